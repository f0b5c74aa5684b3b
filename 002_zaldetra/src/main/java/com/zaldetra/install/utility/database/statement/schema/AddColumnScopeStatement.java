/*
 * Builds an ALTER TABLE ... ALTER COLUMN ... ADD SCOPE statement for the held column, using the
 * inherited schema, table and column together with a next scope supplied by the caller. The model
 * is left untouched when the statement runs. The column setter also clears the stored original
 * scope. Clone, equals and toString all work over the held database model, catalog, schema, table,
 * column and next scope, and toString additionally reports the original scope.
 */
package com.zaldetra.install.utility.database.statement.schema;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.database.DatabaseModel;
import com.zaldetra.install.utility.database.model.Catalog;
import com.zaldetra.install.utility.database.model.Column;
import com.zaldetra.install.utility.database.model.Schema;
import com.zaldetra.install.utility.database.model.Table;

public class AddColumnScopeStatement extends AbstractColumnStatement {

    //
    // Variables - members.
    //
    
    private String originalScope_;
    private String nextScope_;
    
    //
    // Constructor.
    //
    
    public AddColumnScopeStatement() {
        super();
    }

    //
    // Methods.
    //
    
    @Override
    public void setColumn(Column column) {
        // Any call, even with the same column, leaves getOriginalScope returning null afterwards.
        originalScope_ = null;
        
        super.setColumn(column);
    }
    
    public String getOriginalScope() {
        return originalScope_;
    }
    
    public String getNextScope() {
        return nextScope_;
    }
    
    public void setNextScope(String nextScope) {
        nextScope_ = nextScope;
    }
    
    @Override
    public String getSQLCommand() {
        StringBuilder result = new StringBuilder();
        Schema schema = getSchema();
        Table table = getTable();
        Column column = getColumn();
        
        //
        // ALTER SQL Command.
        //
        result.append("ALTER TABLE ");
        if (schema != null && schema.getName() != null) {
            result.append(schema.getName());
            result.append(".");
        }
        // The table name is delimited by the platform, while the schema name above is written
        // without delimiting.
        result.append(getDatabasePlatform().handleDelimitingIdentifier(table.getName()));
        
        //
        // Change
        //
        result.append(" ALTER COLUMN " + getDatabasePlatform().handleDelimitingIdentifier(column.getName()));
        // The scope is appended exactly as given, with no delimiting. For example, schema s, table
        // t, column c and scope x give ALTER TABLE s.T ALTER COLUMN C ADD SCOPE x, where T and C
        // are the platform's delimited forms of t and c.
        result.append(" ADD SCOPE " + getNextScope());
        
        return result.toString();
    }

    @Override
    public void updateModel() {
        // The model is left unchanged.
    }
    
    @Override
    public AddColumnScopeStatement clone() {
        // Because setColumn runs on the new object and clears the original scope, the copy's
        // original scope is always null.
        AddColumnScopeStatement result = new AddColumnScopeStatement();
        
        DatabaseModel databaseModel = CloneHelper.nullableClone(getDatabaseModel());
        Catalog catalog = CloneHelper.nullableClone(getCatalog());
        Schema schema = CloneHelper.nullableClone(getSchema());
        Table table = CloneHelper.nullableClone(getTable());
        Column column = CloneHelper.nullableClone(getColumn());
        // The next scope goes through the same nullable clone helper as the model objects, so a
        // null scope stays null.
        String nextScope = CloneHelper.nullableClone(getNextScope());
        
        result.setDatabaseModel(databaseModel);
        result.setCatalog(catalog);
        result.setSchema(schema);
        result.setTable(table);
        result.setColumn(column);
        result.setNextScope(nextScope);
        
        return result;
    }
    
    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        
        if (obj != null && obj instanceof AddColumnScopeStatement) {
            AddColumnScopeStatement addColumnScopeStatement = (AddColumnScopeStatement)obj;
            
            DatabaseModel databaseModel = getDatabaseModel();
            DatabaseModel otherDatabaseModel = addColumnScopeStatement.getDatabaseModel();
           
            Catalog catalog = getCatalog();
            Catalog otherCatalog = addColumnScopeStatement.getCatalog();
            
            Schema schema = getSchema();
            Schema otherSchema = addColumnScopeStatement.getSchema();
            
            Table table = getTable();
            Table otherTable = addColumnScopeStatement.getTable();
            
            Column column = getColumn();
            Column otherColumn = addColumnScopeStatement.getColumn();
            
            String nextScope = getNextScope();
            String otherNextScope = addColumnScopeStatement.getNextScope();
            
            // The six values are compared pairwise with EqualsHelper.nullableEquals, and all of
            // them must pass.
            if (EqualsHelper.nullableEquals(databaseModel, otherDatabaseModel) && 
                EqualsHelper.nullableEquals(catalog, otherCatalog) && 
                EqualsHelper.nullableEquals(schema, otherSchema) && 
                EqualsHelper.nullableEquals(table, otherTable) && 
                EqualsHelper.nullableEquals(column, otherColumn) && 
                EqualsHelper.nullableEquals(nextScope, otherNextScope)) {
                result = true;
            }
        }
        
        return result;
    }

    @Override
    public int hashCode() {
        // The hash comes from the toString text, which also covers the class name and the original
        // scope.
        return toString().hashCode();
    }
    
    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        
        result.append("[");        
        
        result.append("class=" + this.getClass().getName());
        result.append(",databaseModel=" + getDatabaseModel());
        result.append(",catalog=" + getCatalog());
        result.append(",schema=" + getSchema());
        result.append(",table=" + getTable());
        result.append(",column=" + getColumn());
        result.append(",originalScope=" + getOriginalScope());
        result.append(",nextScope=" + getNextScope());
        
        result.append("]");
        
        return result.toString();
    }
}
