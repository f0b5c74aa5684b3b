/*
 * Extends the table-level statement with the check constraint that a subclass works on. The
 * constraint sits next to the catalog, schema and table held by the superclasses. It stays null
 * until setCheckTableConstraint is called.
 */
package com.zaldetra.install.utility.database.statement.schema;

import com.zaldetra.install.utility.database.model.CheckTableConstraint;

//
// Abstract implementation.
//
public abstract class AbstractCheckTableConstraintStatement extends AbstractTableStatement {

    //
    // Variables - members.
    //
    
    private CheckTableConstraint checkTableConstraint_ = null;
    
    //
    // Constructor.
    //
    
    public AbstractCheckTableConstraintStatement() {
        super();
    }

    //
    // Methods.
    //    
    
    public CheckTableConstraint getCheckTableConstraint() {
        return checkTableConstraint_;
    }
    
    public void setCheckTableConstraint(CheckTableConstraint checkTableConstraint) {
        checkTableConstraint_ = checkTableConstraint;
    }
}
