/*
 * Extends the table-level statement with the index that a subclass works on, next to the inherited
 * catalog, schema and table. The index stays null until it is set.
 */
package com.zaldetra.install.utility.database.statement.schema;

import com.zaldetra.install.utility.database.model.Index;

//
// Abstract implementation.
//
public abstract class AbstractIndexStatement extends AbstractTableStatement {

    //
    // Variables - members.
    //
    
    private Index index_ = null;
    
    //
    // Constructor.
    //
    
    public AbstractIndexStatement() {
        super();
    }

    //
    // Methods.
    //

    public Index getIndex() {
        return index_;
    }
    
    public void setIndex(Index index) {
        index_ = index;
    }
}
