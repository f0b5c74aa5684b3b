package com.zaldetra.install.utility.language.symbol;

import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;

/**
 * Defines a value to be used in a {@link SymbolTable}.
 * 
 * A {@link SymbolTableValue} has an associated type along with some arbitrary data of that type.
 */
public class SymbolTableValue implements PublicallyCloneable<SymbolTableValue> {
    // ------------------------------
    // - Constructors
    // ------------------------------

    /**
     * Creates a new instance with the specified type and data.
     * 
     * @param type The type (to associate with the data).
     * @param data The data.
     */
    public SymbolTableValue(Class<?> type, Object data) {
        type_ = type;
        data_ = data;
    }

    // ------------------------------
    // - Public Methods
    // ------------------------------

    /**
     * Gets the type.
     * 
     * @return The type.
     */
    public Class<?> getType() {
        return type_;
    }

    /**
     * Gets the associated data.
     * 
     * @return The data.
     */
    public Object getData() {
        return data_;
    }

    /**
     * Sets the associated data.
     * 
     * @param data The data.
     */
    public void setData(Object data) {
        data_ = data;
    }

    /**
     * Clones this object; the data itself is shared with the clone.
     */
    public SymbolTableValue clone() {
        // Type and data are shared, so changing the data object through one copy is seen through
        // the other. setData on the clone does not affect the original.
        return new SymbolTableValue(getType(), getData());
    }

    /**
     * Determines whether the specified object is equal to this one.
     * 
     * @param obj The specified object.
     * @return True if the specified object is equal to this one; false, otherwise.
     */
    public boolean equals(Object obj) {
        boolean result = false;

        if (obj != null && obj instanceof SymbolTableValue) {
            SymbolTableValue symbolTableValue = (SymbolTableValue) obj;
            Class<?> thisType = getType();
            Class<?> otherType = symbolTableValue.getType();
            Object thisData = getData();
            Object otherData = symbolTableValue.getData();

            // Both type and data must match; two values with equal data but different type are not
            // equal.
            if (EqualsHelper.nullableEquals(thisType, otherType)) {
                if (EqualsHelper.nullableEquals(thisData, otherData)) {
                    result = true;
                }
            }
        }

        return result;
    }

    /**
     * Gets the string representation of this object.
     * 
     * @return The string representation.
     */
    public String toString() {
        StringBuilder result = new StringBuilder();

        result.append("[");
        result.append("class=" + getClass().getName());
        // This throws NullPointerException when the type is null, and hashCode calls this method,
        // so a value with a null type cannot be stored in a hash map.
        result.append(",type=" + getType().getName());
        result.append(",data=" + getData());
        result.append("]");

        return result.toString();
    }

    /**
     * Returns the hash code for this object.
     * 
     * @return The hash code.
     */
    public int hashCode() {
        // The hash follows the data's toString text. Equal data with different toString text
        // breaks the hashCode contract, and changing the data while it sits in a hash set makes it
        // unreachable there.
        return toString().hashCode();
    }

    // ------------------------------
    // - Non-public members
    // ------------------------------

    /**
     * The associated type;
     */
    private Class<?> type_;

    /**
     * The associated data.
     */
    private Object data_;
}
