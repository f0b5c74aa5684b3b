package com.zaldetra.install.utility.property;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;
import com.zaldetra.install.utility.datastructure.DataStructure;
import com.zaldetra.install.utility.datastructure.DataStructureConverter;
import com.zaldetra.install.utility.datastructure.DataStructurePrimitive;
import com.zaldetra.install.utility.datastructure.IncompatibleDataStructureException;

import java.io.Serializable;

/**
 * A Property object is a name/value pair of Strings. Properties are grouped in a
 * {@link PropertyBundle}, which keeps their names unique.
 *
 */
public class Property implements PublicallyCloneable<Property>, DataStructureConverter<Property>, Serializable {

    /** Unique identifier so that instances of this class can be distingushed during deserialization. */
    private static final long serialVersionUID = 1L;

    /** The name of the property. */
    private String name_;

    /** The value of the property. */
    private String value_;

    /**
     * Default Constructor; name and value are null.
     */
    public Property() {
        super();
    }

    /**
     * Constructor which sets the name and the value.
     * @param name The name of the property.
     * @param value The value of the property.
     */
    public Property(String name, String value) {
        super();
        name_ = name;
        value_ = value;
    }

    /**
     * This method returns the name of the property.
     * @return The name of the property.
     */
    public String getName() {
        return name_;
    }

    /**
     * This method returns the value of the property.
     * @return The value of the property.
     */
    public String getValue() {
        return value_;
    }

    public Property clone() {
        // Both strings are copied through CloneHelper, so a null name or value stays null in the
        // clone.
        return new Property(CloneHelper.nullableClone(getName()), CloneHelper.nullableClone(getValue()));
    }

    /**
     * The datatype must be exactly the runtime class name of this object, so a structure written
     * for another class, a subclass included, is rejected. The result is built only from the
     * structure and never from this object's own fields.
     */
    public Property convertFromDataStructure(DataStructure dataStructure) throws IncompatibleDataStructureException {
        String datatype = dataStructure.getDatatype();
        if (!datatype.equals(this.getClass().getName())) {
            throw new IncompatibleDataStructureException("Datastructure datatype: " + datatype + " is not compatible with " + this.getClass().getName());
        }

        // A missing name or value comes back as null, which is how convertToDataStructure leaves
        // out a null field.
        String name = dataStructure.getDataStructurePrimitiveValue("name", (String) null);
        String value = dataStructure.getDataStructurePrimitiveValue("value", (String) null);
        return new Property(name, value);
    }

    /**
     * Only obj is read, not this. A null name or value is left out instead of being stored, and
     * convertFromDataStructure turns a missing entry back into null.
     */
    public DataStructure convertToDataStructure(String id, Property obj) {
        DataStructure result = new DataStructure(id, obj.getClass());

        String name = obj.getName();
        if (name != null) {
            result.add(DataStructurePrimitive.createString("name", name));
        }
        String value = obj.getValue();
        if (value != null) {
            result.add(DataStructurePrimitive.createString("value", value));
        }
        return result;
    }

    public boolean equals(Object obj) {
        boolean result = false;
        if ((obj != null) && (obj instanceof Property)) {
            Property property = (Property) obj;
            // Two properties with null names, or with null values, count as equal in that field.
            if (EqualsHelper.nullableEquals(getName(), property.getName())
                    && EqualsHelper.nullableEquals(getValue(), property.getValue())) {
                result = true;
            }
        }
        return result;
    }

    public int hashCode() {
        // The hash comes from toString, which lists the class, name and value, so changing
        // toString changes every hash.
        return this.toString().hashCode();
    }

    public String toString() {
        StringBuilder result = new StringBuilder();
        result.append("[");
        result.append("class=" + this.getClass().getName());
        result.append(",name=" + getName());
        result.append(",value=" + getValue());
        result.append("]");
        return result.toString();
    }
}
