package com.zaldetra.install.utility.language.symbol;

import com.zaldetra.install.utility.PublicallyCloneable;

import java.util.Map;

/**
 * Defines a map of identifiers to their data.
 */
public interface SymbolTable extends Map<SymbolTableKey, SymbolTableValue>,
    PublicallyCloneable<SymbolTable> {
    // ------------------------------
    // - General
    // ------------------------------

    /**
     * Gets the name associated with this table.
     * 
     * @return The name.
     */
    String getName();

    /**
     * Sets the name of this table.
     * 
     * @param name The name.
     */
    void setName(String name);

    /**
     * Deep clones this object.
     */
    SymbolTable clone();
}
