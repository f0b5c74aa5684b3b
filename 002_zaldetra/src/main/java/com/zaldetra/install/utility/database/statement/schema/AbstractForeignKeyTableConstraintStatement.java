/*
 * Extends the table-level statement with the foreign key constraint that a subclass works on. The
 * constraint sits next to the inherited catalog, schema and table, and subclasses also inherit the
 * builders for match type and referential-action clauses.
 */
package com.zaldetra.install.utility.database.statement.schema;

import com.zaldetra.install.utility.database.model.ForeignKeyTableConstraint;

//
// Abstract implementation.
//
public abstract class AbstractForeignKeyTableConstraintStatement extends AbstractTableStatement {

    //
    // Variables - members.
    //
    
    private ForeignKeyTableConstraint foreignKeyTableConstraint_ = null;
    
    //
    // Constructor.
    //
    
    public AbstractForeignKeyTableConstraintStatement() {
        super();
    }

    //
    // Methods.
    //
    
    public ForeignKeyTableConstraint getForeignKeyTableConstraint() {
        return foreignKeyTableConstraint_;
    }
    
    public void setForeignKeyTableConstraint(ForeignKeyTableConstraint foreignKeyTableConstraint) {
        foreignKeyTableConstraint_ = foreignKeyTableConstraint;
    }
}
