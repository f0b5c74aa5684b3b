package com.zaldetra.install.utility.language.symbol;

/**
 * Defines an element that has access to a symbol table.
 */
public interface ScopedElement {
    /**
     * Gets the symbol table associated with this element.
     * 
     * @return The symbol table.
     */
    SymbolTable getSymbolTable();

    /**
     * Sets the symbol table associated with this element.
     * 
     * @param symbolTable The symbol table.
     */
    void setSymbolTable(SymbolTable symbolTable);
}
