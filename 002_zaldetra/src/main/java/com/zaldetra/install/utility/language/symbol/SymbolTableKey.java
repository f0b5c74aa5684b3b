package com.zaldetra.install.utility.language.symbol;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;

/**
 * Defines a key to be used in a {@link SymbolTable}.
 * 
 * A {@link SymbolTableKey} is composed of a String identifier and a {@link SymbolTableKeyContext}.
 */
public class SymbolTableKey implements PublicallyCloneable<SymbolTableKey> {
    // ------------------------------
    // - Inner Classes
    // ------------------------------

    /**
     * Defines the allowable contexts for keys in the {@link SymbolTable}.
     */
    public enum SymbolTableKeyContext {
        // ------------------------------
        // - List of all available contexts.
        // ------------------------------

        /**
         * Package name context.
         */
        PACKAGE_NAME,

        /**
         * Type name context.
         */
        TYPE_NAME,

        /**
         * Expression name context.
         */
        EXPRESSION_NAME,

        /**
         * Method name context.
         */
        METHOD_NAME
    }

    // ------------------------------
    // - Constructors
    // ------------------------------

    /**
     * Creates a new instance with the specified context and identifier.
     * 
     * @param context The context.
     * @param id The identifier.
     */
    public SymbolTableKey(SymbolTableKeyContext context, String id) {
        context_ = context;
        id_ = id;
    }

    // ------------------------------
    // - Public Methods
    // ------------------------------

    /**
     * Gets the context.
     * 
     * @return The context.
     */
    public SymbolTableKeyContext getContext() {
        return context_;
    }

    /**
     * Sets the context.
     * 
     * @param context The context.
     */
    public void setContext(SymbolTableKeyContext context) {
        context_ = context;
    }

    /**
     * Gets the identifier.
     * 
     * @return The identifier.
     */
    public String getID() {
        return id_;
    }

    /**
     * Sets the identifier.
     * 
     * @param id The identifier.
     */
    public void setID(String id) {
        id_ = id;
    }

    /**
     * Deep clones this object.
     */
    public SymbolTableKey clone() {
        SymbolTableKeyContext context = getContext();
        // Context is an enum, so it is shared as is; only the identifier is copied.
        String id = CloneHelper.nullableClone(getID());

        return new SymbolTableKey(context, id);
    }

    /**
     * Determines whether the specified object is equal to this one.
     * 
     * @param obj The specified object.
     * @return True if the specified object is equal to this one; false, otherwise.
     */
    public boolean equals(Object obj) {
        boolean result = false;

        if (obj != null && obj instanceof SymbolTableKey) {
            SymbolTableKey symbolTableKey = (SymbolTableKey) obj;
            SymbolTableKeyContext thisContext = getContext();
            SymbolTableKeyContext otherContext = symbolTableKey.getContext();
            String thisId = getID();
            String otherId = symbolTableKey.getID();

            // Context is compared with ==, which is enough for enum constants and makes two null
            // contexts equal.
            if (thisContext == otherContext) {
                if (EqualsHelper.nullableEquals(thisId, otherId)) {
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
        result.append(",context=" + getContext());
        result.append(",id=" + getID());
        result.append("]");

        return result.toString();
    }

    /**
     * Returns the hash code for this object.
     * 
     * @return The hash code.
     */
    public int hashCode() {
        // The hash comes from the toString text, which holds class, context and id. Keys that are
        // equal therefore hash alike while they stay the same class. A key whose context or id
        // changes while it sits in a hash map can no longer be found there.
        return toString().hashCode();
    }

    // ------------------------------
    // - Non-public members
    // ------------------------------

    /**
     * The key context.
     */
    private SymbolTableKeyContext context_;

    /**
     * The key identifier.
     */
    private String id_;
}
