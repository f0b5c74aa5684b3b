package com.zaldetra.install.utility.language.symbol;

import java.util.List;

/**
 * Defines a list of symbol tables.
 */
public interface SymbolTableList extends SymbolTable {
    // ------------------------------
    // - Public Members
    // ------------------------------

    /**
     * Gets a {@link List} containing this symbol table list's {@link SymbolTable}.
     * 
     * @return The symbol tables.
     */
    List<SymbolTable> getSymbolTables();
}
