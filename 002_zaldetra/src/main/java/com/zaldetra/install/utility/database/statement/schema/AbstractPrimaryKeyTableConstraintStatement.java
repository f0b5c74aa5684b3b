/*
 * Extends the table-level statement with the primary key constraint that a subclass works on, next
 * to the inherited catalog, schema and table. The constraint starts as null and is only replaced
 * through setPrimaryKeyTableConstraint.
 */
package com.zaldetra.install.utility.database.statement.schema;

import com.zaldetra.install.utility.database.model.PrimaryKeyTableConstraint;

//
// Abstract implementation.
//
public abstract class AbstractPrimaryKeyTableConstraintStatement extends AbstractTableStatement {

    //
    // Variables - members.
    //
    
    private PrimaryKeyTableConstraint primaryKeyTableConstraint_ = null;
    
    //
    // Constructor.
    //
    
    public AbstractPrimaryKeyTableConstraintStatement() {
        super();
    }

    //
    // Methods.
    //
    
    public PrimaryKeyTableConstraint getPrimaryKeyTableConstraint() {
        return primaryKeyTableConstraint_;
    }
    
    public void setPrimaryKeyTableConstraint(PrimaryKeyTableConstraint primaryKeyTableConstraint) {
        primaryKeyTableConstraint_ = primaryKeyTableConstraint;
    }
}
