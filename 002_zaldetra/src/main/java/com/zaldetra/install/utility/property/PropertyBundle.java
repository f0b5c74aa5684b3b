package com.zaldetra.install.utility.property;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;
import com.zaldetra.install.utility.ToStringHelper;
import com.zaldetra.install.utility.datastructure.DataStructure;
import com.zaldetra.install.utility.datastructure.DataStructureConverter;
import com.zaldetra.install.utility.datastructure.IncompatibleDataStructureException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * A PropertyBundle object represents a group of Properties. The object name was derived 
 * from "bundle" meaning: a group of things bound together, bound is the operative word. <p />
 * The class uses an ArrayList to house the Property(ies), hence the order of the included Property(ies)
 * will be fixed throughout usage of the object. 
 *
 */
public class PropertyBundle implements PublicallyCloneable<PropertyBundle>, DataStructureConverter<PropertyBundle>, Iterable<Property>, Serializable {
        
    /** Unique identifier so that instances of this class can be distingushed during deserialization. */
    private static final long serialVersionUID = 1L;
        
    /** This variable holds the list of properties */
    private List<Property> properties_ = new ArrayList<Property>();

    /**
     * Default Constructor
     */
    public PropertyBundle() {
        super();
    }

    /**
     * Constructor which accepts a list of key/value pairs separated by the '=' sign.
     * @param pairs List of key/value pairs separated by the '=' sign.
     */
    public PropertyBundle( List<String> pairs ){
    	super();
    	    	
    	Iterator<String> iter = pairs.iterator();
    	
    	while ( iter.hasNext() ){
    		    		
    		String line = iter.next();
    		
    		// Splitting only on the first '=' keeps any further '=' as part of the value.
    		String [] tokens = line.split("\\=", 2);
    		
    		if ( tokens.length == 2 ){
    			// Each pair goes through setProperty, so a repeated key later in the list replaces
    			// the earlier value in its original position.
    			this.setProperty(tokens[0], tokens[1]);
    		}
    		else{
    			// A line with no '=' becomes a property with an empty value; tokens[0] is still
    			// the whole line.
    			this.setProperty(tokens[0], "");
    		}
    	}
    }
    
    /**
     * This method returns an unmodifiable List of Property(ies), therefore alteration of the 
     * returned collection will not be permitted, it is pure read-only.
     * @return An unmodifiable List of Property(ies), otherwise null.
     */
    public List<Property> getProperties() {
        List<Property> result = null;
        if ( properties_ != null ) {
            // The view is read-only but live: later changes to this bundle show through a list
            // returned earlier.
            result = Collections.unmodifiableList(properties_);
        }
        return result;
    }
    
    /**
     * This method simply returns the Iterator of Property(ies).
     */
    public Iterator<Property> iterator(){
        return this.getProperties().iterator();
    }

    /**
     * This method simply returns the Property identified by the propertyName.
     * @param propertyName The name of the property.
     * @return Property with this propertyName, otherwise null.
     */
    public Property getProperty(String propertyName) {
        Property result = null;

        Iterator<Property> iter = this.iterator();
        // The loop stops at the first match, and setProperty keeps names unique, so at most one
        // Property can match.
        while (result == null && iter.hasNext()) {
            Property current = iter.next();
            // Names are compared with nullableEquals, so a null name is a valid key that matches a
            // Property whose name is null.
            if (EqualsHelper.nullableEquals(current.getName(), propertyName)) {
                result = current;
            }
        }

        return result;
    }
    
    public String getProperty(String propertyName, String defaultValue){
    	
        // The default is returned only when no Property has the name; a found Property with a null
        // value yields null, not the default.
        String result = defaultValue;
        
        Property property = this.getProperty(propertyName);
        
        if ( property != null ){
        	result = property.getValue();
        }
        
        return result;
    }


    /**
     * This method removes the Property identified by the propertyName.
     * @param propertyName The name of the Property to remove
     * @return The removed Property if found, otherwise 
     * this method will return null.
     */
    public Property removeProperty(String propertyName) {
        Property result = this.getProperty(propertyName);
        if (result != null) {
            this.removeProperty(result);
        }
        return result;
    }

    /**
     * This method looks for the property, if found, the property is removed from 
     * the property bundle and such property is returned. 
     * @param property Property to search for and remove if found.
     * @return The Property if found and removed, otherwise null.
     */
    public Property removeProperty(Property property) {
        Property result = null;
        // Removal uses List.remove, which matches by equals, so an equal but distinct Property
        // instance is removed as well.
        if (this.properties_.remove(property)) {
            result = property;
        }
        return result;
    }

    /**
     * This method removes all Property(ies) from this PropertyBundle.
     */
    public void clear() {
        this.properties_.clear();
    }

    /**
     * This method simply sets the specified name and value into the Property and sets the Property into the PropertyBundle.
     * @param name The name of the Property
     * @param value The value of the Property
     * @return The property that was previously in this PropertyBundle and was replaced, otherwise null.
     */
    public Property setProperty(String name, String value) {
        return this.setProperty(new Property(name, value));
    }

    /**
     * This is the public method of interest for setting a property into a PropertyBundle. 
     * The logic of this method determines whether a Property needs to be set into the Bundle
     * and/or whether the Property already exists in the Bundle. 
     * @param property The Property being set into the PropertyBundle.
     * @return Replaced Property, otherwise null.
     */
    public Property setProperty(Property property) {
        Property result = null;
        String key = property.getName();

        Iterator<Property> iter = this.properties_.iterator();
        boolean done = false;
        // The index is counted by hand beside the iterator so that a match can be replaced in
        // place with set, keeping the bundle's order.
        for (int index = 0; !done && iter.hasNext(); ++index) {
            Property current = iter.next();
            if (EqualsHelper.nullableEquals(current.getName(), key)) {
                // An equal Property is left in place and null is returned, so setting the same
                // name and value again reports no replacement.
                if (!current.equals(property)) {
                    result = this.properties_.set(index, property);
                }
                done = true;
            }
        }
        if (!done) {
            // New names are always appended, which fixes the order of properties by first
            // insertion.
            this.properties_.add(property);
        }
        return result;
    }

    /**
     * This method will append the given propertyBundle properties to this propertyBundle,
     * overwriting existing properties with the same names.
     * @param propertyBundle The properties being appended to the PropertyBundle.
     */
    public void setAll(PropertyBundle propertyBundle){
    	this.setAll(propertyBundle, true);    	
    }
    
    /**
     * This method will append the given propertyBundle properties to this propertyBundle.
     * @param propertyBundle The properties being appended to the PropertyBundle.
     * @param overwriteExisting if true, then the properties from the supplied propertyBundle with the same 
     * names shall overwrite the properties of this propertyBundle, otherwise the supplied parameter 
     * propertyBundle properties shall not overwrite existing properties.
     */
    public void setAll(PropertyBundle propertyBundle, boolean overwriteExisting){
    	
        if ( propertyBundle != null ){
            
            Iterator<Property> iter = propertyBundle.iterator();
            
            if ( iter != null ){
                                
                while( iter.hasNext() ){
                    
                    Property current = iter.next();
                    
                    // When overwriting is off, a name already present is skipped. This checks the
                    // value through the default overload, so a present Property with a null value
                    // does not count as present and gets replaced.
                    if(!overwriteExisting && getProperty( current.getName(), null ) != null ){
                    	continue;
                    }
                    
                    // Property objects are shared with the source bundle, not copied; clone() is
                    // the way to get copies.
                    this.setProperty(current);
                }
            }
        }
    	
    }

    
    /**
     * This method simply gets the Property from the List of Property(ies) at the specified index. 
     * @param index The position of the Property(ies) in the List.
     * @return The Property that resides at this index.
     */
    public Property item(int index) {
        // Throws IndexOutOfBoundsException for an index outside 0 to size()-1.
        return this.getProperties().get(index);
    }

    /**
     * This method returns the count of Property(ies) in this Property(ies) collection.
     */
    public int size() {
        return this.getProperties().size();
    }

    public PropertyBundle clone() {
        PropertyBundle result = new PropertyBundle();
        Iterator<Property> iter = this.iterator();
        while (iter.hasNext()) {
            Property current = iter.next();
            // Each Property is cloned, so changing the copy never affects this bundle's
            // properties.
            result.setProperty(CloneHelper.nullableClone(current));
        }
        return result;
    }

    public PropertyBundle convertFromDataStructure(DataStructure dataStructure) throws IncompatibleDataStructureException {
        String datatype = dataStructure.getDatatype();
        // Only a DataStructure whose datatype equals this class's exact name is accepted; a
        // subclass name is rejected.
        if (!datatype.equals(this.getClass().getName())) {
            throw new IncompatibleDataStructureException("Datastructure datatype: " + datatype + " is not compatible with " + this.getClass().getName());
        }

        PropertyBundle result = new PropertyBundle();

        int index = 0;
        boolean done = false;
        Property dummyProperty = new Property();
        while (!done) {
            // Children are read as "[0]", "[1]", … until the first index with no child, so a gap
            // in the numbering ends the read and later children are lost.
            DataStructure child = dataStructure.getDataStructure("[" + index + "]");
            if (child == null) {
                done = true;
            }
            else {
                // The dummy Property is used only to reach convertFromDataStructure on Property.
                Property property = dummyProperty.convertFromDataStructure(child);
                result.setProperty(property);
            }
            ++index;
        }
        return result;
    }

    public DataStructure convertToDataStructure(String id, PropertyBundle obj) {
        DataStructure result = new DataStructure(id, obj.getClass());

        Iterator<Property> iter = obj.iterator();
        int index = 0;
        while (iter.hasNext()) {
            Property current = iter.next();
            // Children are named "[0]", "[1]", … in list order, which is the naming
            // convertFromDataStructure reads back.
            result.add(current.convertToDataStructure("[" + index + "]", current));
            ++index;
        }
        return result;
    }

    public boolean equals(Object obj) {
        boolean result = false;
        // Equality depends on the same Properties in the same order; two bundles holding the same
        // properties in a different order are not equal.
        if ((obj != null) && (obj instanceof PropertyBundle)) {
            PropertyBundle properties = (PropertyBundle) obj;

            List<Property> thisProperties = this.getProperties();
            List<Property> otherProperties = properties.getProperties();
            if (EqualsHelper.nullableEquals(thisProperties, otherProperties)) {
                result = true;
            }
        }
        return result;
    }
    
    public int hashCode(){
        // The hash comes from toString, so it follows the contents and changes whenever the bundle
        // is modified.
        return this.toString().hashCode();
    }
    
    public String toString() {
        StringBuilder result = new StringBuilder();
        result.append("[");
        result.append("class=" + this.getClass().getName());
        result.append(",elementData=" + ToStringHelper.toString(this));
        result.append("]");
        return result.toString();
    }
}
