/*
 * Extends the table-level statement with the unique constraint that a subclass works on, stored
 * next to the inherited catalog, schema and table. The constraint remains null until
 * setUniqueTableConstraint is called.
 */
package com.zaldetra.install.utility.database.statement.schema;

import com.zaldetra.install.utility.database.model.UniqueTableConstraint;

//
// Abstract implementation.
//
public abstract class AbstractUniqueTableConstraintStatement extends AbstractTableStatement {
    
    //
    // Variables - members.
    //
    
    private UniqueTableConstraint uniqueTableConstraint_ = null;
    
    //
    // Constructor.
    //
    
    public AbstractUniqueTableConstraintStatement() {
        super();
    }

    //
    // Methods.
    //    
    
    public UniqueTableConstraint getUniqueTableConstraint() {
        return uniqueTableConstraint_;
    }
    
    public void setUniqueTableConstraint(UniqueTableConstraint uniqueTableConstraint) {
        uniqueTableConstraint_ = uniqueTableConstraint;
    }
}
