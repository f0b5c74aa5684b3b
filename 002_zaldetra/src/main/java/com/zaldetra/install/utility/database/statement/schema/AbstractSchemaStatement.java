/*
 * Adds the schema to the catalog held by the parent class. This forms the middle link of the
 * catalog, schema and table chain that the table, column, index and constraint statements build
 * on.
 */
package com.zaldetra.install.utility.database.statement.schema;

import com.zaldetra.install.utility.database.model.Schema;

//
// Abstract implementation.
//
public abstract class AbstractSchemaStatement extends AbstractCatalogStatement {

    //
    // Variables - members.
    //
    
    private Schema schema_ = null;
    
    //
    // Constructor.
    //
    
    public AbstractSchemaStatement() {
        super();
    }
    
    //
    // Methods.
    //    
    
    public Schema getSchema() {
        return schema_;
    }
    
    public void setSchema(Schema schema) {
        schema_ = schema;
    }
}
