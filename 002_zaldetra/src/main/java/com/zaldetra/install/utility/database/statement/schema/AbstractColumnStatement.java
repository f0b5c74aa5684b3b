/*
 * Extends the table-level statement with the column that a subclass works on, next to the
 * inherited catalog, schema and table. Subclasses may override setColumn to reset their own state.
 */
package com.zaldetra.install.utility.database.statement.schema;

import com.zaldetra.install.utility.database.model.Column;

//
// Abstract implementation.
//
public abstract class AbstractColumnStatement extends AbstractTableStatement {

    //
    // Variables - members.
    //
    
    private Column column_ = null;
    
    //
    // Constructor.
    //
    
    public AbstractColumnStatement() {
        super();
    }
    
    //
    // Methods.
    //
    
    public Column getColumn() {
        return column_;
    }
    
    public void setColumn(Column column) {
        column_ = column;
    }
}
