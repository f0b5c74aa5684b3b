package com.zaldetra.install.product.base.plan;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;
import com.zaldetra.install.utility.ToStringHelper;
import com.zaldetra.install.utility.datastructure.DataStructure;
import com.zaldetra.install.utility.datastructure.DataStructureConverter;
import com.zaldetra.install.utility.datastructure.DataStructurePrimitive;
import com.zaldetra.install.utility.datastructure.IncompatibleDataStructureException;
import com.zaldetra.install.utility.guid.GuidHelper;
import com.zaldetra.install.utility.platform.OperatingSystem;
import com.zaldetra.install.utility.property.PropertyBundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Represents a host within an installation plan.
 * A host aggregates the following information together:
 * <li>a friendly host name
 * <li>an {@link OperatingSystem} which describes the platform characteristics of the host
 * <li>an optional product list which documents what products belong to the host
 * <li>an optional property bundle that can be used to document properties associated with the host
 * 
 * All hosts are uniquely identified by an ID.
 */
public class Host implements PublicallyCloneable<Host>,DataStructureConverter<Host> {
    
    /** UUID for the host. */
    private String id_ = GuidHelper.getInstance().getGuidString();
    
    /** The friendly name of the host. */
    private String hostName_;
    
    /** The operating system characteristics of the host. */
    private OperatingSystem operatingSystem_;
    
    /** The list of product IDs on the host. */
    private List<String> productList_;
    
    /** Generic property bundle for the host. */
    private PropertyBundle propertyBundle_ = new PropertyBundle();

    /**
     * Constructor.
     */
    public Host() {
        // The product list starts empty rather than null, so getProductList returns an empty
        // read-only list until setProductList(null) is called.
        productList_ = new ArrayList<String>();
    }

    /**
     * Constructor.
     * 
     * @param hostName the friendly name of the host
     */
    public Host(String hostName) {
        // Chaining to the no-argument constructor keeps the empty product list and the generated
        // ID for named hosts too.
        this();
        hostName_ = hostName;
    }
    
    /**
     * @return the id
     */
    public String getID() {
        return id_;
    }

    /**
     * @param id the id to set
     */
    public void setID(String id) {
        // Replaces the generated ID; conversion and cloning rely on this so a restored host keeps
        // its original identity.
        id_ = id;
    }

    /**
     * @return the friendly name of the host
     */
    public String getHostName() {
        return hostName_;
    }
    
    /**
     * Sets the friendly name of the host.
     */
    public void setHostName(String hostName) {
        hostName_ = hostName;
    }
    
    /**
     * @return the operatingSystem
     */
    public OperatingSystem getOperatingSystem() {
        return operatingSystem_;
    }

    /**
     * @param operatingSystem the operatingSystem to set
     */
    public void setOperatingSystem(OperatingSystem operatingSystem) {
        operatingSystem_ = operatingSystem;
    }
    
    /**
     * @return the readonly product list or null if the product list has been set to null.
     */
    public List<String> getProductList() {
        List<String> result = null;
        if (productList_ != null) {
            // The view is read-only but live: later addProduct or removeProduct calls on this host
            // show through it, and changes made through a list passed to setProductList also
            // appear.
            result = Collections.unmodifiableList(productList_);
        }
        return result;
    }
    
    /**
     * Sets the internal product list reference.
     * 
     * @param productList the new internal product list.
     */
    public void setProductList(List<String> productList) {
        // The list is stored by reference, not copied, so the caller's later changes to it alter
        // this host; passing null makes getProductList return null.
        productList_ = productList;
    }
    
    /**
     * Adds a product.
     * 
     * @param product the product to add
     * @return true if the product was added, false otherwise.
     */
    public boolean addProduct(String product) {
        // A list nulled by setProductList is recreated on the first add, so adding never fails on
        // a null list.
        if (productList_ == null) {
            productList_ = new ArrayList<String>();
        }
        // Duplicates and null entries are accepted as given; the list does not enforce uniqueness.
        return productList_.add(product);
    }
    
    /**
     * Removes a product.
     * 
     * @param product the product to remove
     * @return true if the product was removed, false otherwise.
     */
    public boolean removeProduct(String product) {
        boolean result = false;
        if (productList_ != null) {
            // Removes only the first matching entry when the product occurs more than once.
            result = productList_.remove(product);
        }
        return result;
    }
    
    /**
     * @return the property bundle
     */
    public PropertyBundle getPropertyBundle() {
        return propertyBundle_;
    }

    /**
     * @param propertyBundle the propertyBundle to set
     */
    public void setPropertyBundle(PropertyBundle propertyBundle) {
        propertyBundle_ = propertyBundle;
    }

    /**
     * Returns a clone of this object.
     * 
     * @return a clone of this object.
     */
    @Override
    public Host clone() {
        // The clone gets the same ID as this host, so the clone and the original compare equal.
        String id = CloneHelper.nullableClone(getID());
        String hostName = CloneHelper.nullableClone(getHostName());
        OperatingSystem operatingSystem = CloneHelper.nullableClone(getOperatingSystem());
        List<String> productList = CloneHelper.nullableCloneString(getProductList());
        PropertyBundle propertyBundle = CloneHelper.nullableClone(getPropertyBundle());
        // The no-argument constructor generates a fresh ID and product list, both replaced by the
        // setters below.
        Host result = new Host();
        result.setID(id);
        result.setHostName(hostName);
        result.setOperatingSystem(operatingSystem);
        result.setProductList(productList);
        result.setPropertyBundle(propertyBundle);
        return result;
    }

    /** {@inheritDoc} */
    public Host convertFromDataStructure(DataStructure dataStructure)
            throws IncompatibleDataStructureException {
        String datatype = dataStructure.getDatatype();
        // The datatype must name this exact class, so a structure written for a subclass is
        // rejected here.
        if (!datatype.equals(this.getClass().getName())) {
            throw new IncompatibleDataStructureException("Datastructure datatype: "+
                    datatype+" is not compatible with "+this.getClass().getName());
        }

        String id = dataStructure.getDataStructurePrimitiveValue("id",null);
        String hostName = dataStructure.getDataStructurePrimitiveValue("hostName",null);
        // A missing id or hostName yields null for that field, because null is passed as the
        // default.
        Host result = new Host(hostName);
        // Setting the stored ID, even null, overwrites the one generated by the constructor.
        result.setID(id);
        
        DataStructure operatingSystemBundleDataStructure = dataStructure.getDataStructure("operatingSystem");
        // Extract the operating system.
        if (operatingSystemBundleDataStructure != null) {
            OperatingSystem operatingSystem = new OperatingSystem();
            operatingSystem = operatingSystem.convertFromDataStructure(operatingSystemBundleDataStructure);
            result.setOperatingSystem(operatingSystem);
        }

        // Extract the ordered product list.
        List<String> productList = new ArrayList<String>();
        DataStructure productListDataStructure = dataStructure.getDataStructure("productList");
        int index = 0;
        boolean done = false;
        if (productListDataStructure != null) {
            while (!done) {
                // Entries are read as "[0]", "[1]", ... and reading stops at the first missing
                // index; for example keys [0], [1] and [3] load only the first two products.
                String child = productListDataStructure.getDataStructurePrimitiveValue("["+index+"]",null);
                if (child == null) {
                    done = true;
                }
                else {
                    productList.add(child);
                }
                index++;
            }
            for (String product : productList) {
                result.addProduct(product);
            }
        }
        
        DataStructure propertyBundleDataStructure = dataStructure.getDataStructure("propertyBundle");
        // Extract the property bundle.
        if (propertyBundleDataStructure != null) {
            // With no propertyBundle section the host keeps the empty bundle from its field
            // initializer.
            PropertyBundle propertyBundle = new PropertyBundle();
            propertyBundle = propertyBundle.convertFromDataStructure(propertyBundleDataStructure);
            result.setPropertyBundle(propertyBundle);        
        }
        return result;
    }

    /** {@inheritDoc} */
    public DataStructure convertToDataStructure(String id, Host obj) {
        // Absent (null) fields are simply left out, matching the null defaults used when reading
        // back.
        DataStructure result = new DataStructure(id,obj.getClass());

        String objectId = obj.getID();
        if ( objectId != null ) result.add(new DataStructurePrimitive("id","String",objectId));

        String hostName = obj.getHostName();
        if ( hostName != null ) result.add(new DataStructurePrimitive("hostName","String",hostName));
        
        OperatingSystem operatingSystem = obj.getOperatingSystem();
        if ( operatingSystem != null ) result.add(operatingSystem.convertToDataStructure("operatingSystem",operatingSystem));
        
        List<String> productList = obj.getProductList();
        if (productList != null) {
            DataStructure productListDataStructure = new DataStructure("productList",productList.getClass());
            Iterator<String> iter = productList.iterator();
            int index = 0;
            while (iter.hasNext()) {
                String current = iter.next();
                // Index keys must stay contiguous from zero, since convertFromDataStructure stops
                // at the first gap.
                productListDataStructure.add(new DataStructurePrimitive("["+index+"]","String",current));
                index++;
            }
            result.add(productListDataStructure);
        }
        
        PropertyBundle propertyBundle = obj.getPropertyBundle();
        if (propertyBundle != null)      result.add(propertyBundle.convertToDataStructure("propertyBundle",propertyBundle));

        return result;
    }

    /**
     * Determines if this object is equal to the given object.
     * 
     * @return true if the objects are equal, false otherwise.
     */
    @Override
    public boolean equals(Object obj) { 
        boolean result = false;
        // Two hosts are equal only when ID and every field match, so hosts with the same name but
        // different IDs differ.
        if (obj != null && obj instanceof Host) {
            Host host = (Host) obj;
            String id = getID();
            String otherId = host.getID();
            String hostName = getHostName();
            String otherHostName = host.getHostName();
            OperatingSystem operatingSystem = getOperatingSystem();
            OperatingSystem otherOperatingSystem = host.getOperatingSystem();
            // Comparing the read-only views compares contents in order, so an empty list and a
            // null list are not equal.
            List<String> productList = getProductList();
            List<String> otherProductList = host.getProductList();
            PropertyBundle propertyBundle = getPropertyBundle();
            PropertyBundle otherPropertyBundle = host.getPropertyBundle();
            if (EqualsHelper.nullableEquals(id, otherId) &&
                    EqualsHelper.nullableEquals(hostName, otherHostName) &&
                    EqualsHelper.nullableEquals(operatingSystem, otherOperatingSystem) &&
                    EqualsHelper.nullableEquals(productList, otherProductList) &&
                    EqualsHelper.nullableEquals(propertyBundle, otherPropertyBundle)) {
                result = true;
            }
        }
        return result;
    }
    
    /**
     * Returns a hash code value for this object as defined by the
     * toString() method.
     * 
     * @return a hash code value for this object.
     */
    @Override
    public int hashCode() {
        // Derived from toString so that equal hosts, whose fields all match, produce the same
        // string and hash; any field added to equals must also appear in toString.
        return toString().hashCode();
    }
    
    /**
     * Returns a string representation of this object. The string representation consists of a list of 
     * the object's fields. The following example illustrates
     * the representation for a TestObject class that contains 3 fields: f1, f2, and f3 of types 
     * Integer, String, and Boolean, respectively:
     * <br><br>
     * [class=TestObject,f1=100,f2=Hello World,f3=true]
     *  
     * 
     * @return a string representation of this object.
     */
    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        result.append("[");
        result.append("class="+getClass().getName());
        result.append(",id="+getID());
        result.append(",hostName="+getHostName());
        result.append(",operatingSystem="+getOperatingSystem());
        result.append(",productList="+ToStringHelper.toString(getProductList()));
        result.append(",propertyBundle="+getPropertyBundle());
        result.append("]");
        return result.toString();
    }
}
