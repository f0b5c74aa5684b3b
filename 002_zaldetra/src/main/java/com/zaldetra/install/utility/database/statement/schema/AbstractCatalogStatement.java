/*
 * Holds the catalog that a schema-level statement works on, and reaches the schema statement
 * builder through the statement builder inherited from the superclass. DropBehavior lets callers
 * compare two drop modes loosely, so that a missing or unspecified mode counts as compatible with
 * any other mode.
 */
package com.zaldetra.install.utility.database.statement.schema;

import com.zaldetra.install.utility.database.model.Catalog;
import com.zaldetra.install.utility.database.statement.AbstractDatabaseModelStatement;

//
// Abstract implementation.
//
public abstract class AbstractCatalogStatement extends AbstractDatabaseModelStatement {
    
    //
    // Variables - members.
    //
    
    private Catalog catalog_ = null;
    
    //
    // Constructor.
    //
    
    public AbstractCatalogStatement() {
        super();
    }
    
    //
    // Methods.
    //    
    
    public final SchemaStatementBuilder getSchemaStatementBuilder() {
        return getStatementBuilder().getSchemaStatementBuilder();
    }
    
    public Catalog getCatalog() {
        return catalog_;
    }
    
    public void setCatalog(Catalog catalog) {
        catalog_ = catalog;
    }
    
    //
    // Classes.
    //
    
    public enum DropBehavior {
        CASCADE,
        RESTRICT,        
        NOT_SPECIFIED;
        
        /**
         * Returns false only when both values are set, they differ, and neither one is
         * NOT_SPECIFIED. For example, CASCADE with RESTRICT gives false, while CASCADE with null,
         * CASCADE with NOT_SPECIFIED, or null with null all give true.
         */
        public static boolean potentiallySame(DropBehavior value1, DropBehavior value2) {
            boolean result = false;
            if (value1 == value2) {
                result = true;
            } else if (value1 == null || value2 == null) {
                result = true;
            } else {
                if (value1 == NOT_SPECIFIED || value2 == NOT_SPECIFIED) {
                    result = true;
                }
            }
            return result;
        }
    }
}
