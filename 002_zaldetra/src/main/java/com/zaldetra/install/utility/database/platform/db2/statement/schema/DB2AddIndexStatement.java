/*
 * Renders a DB2 CREATE INDEX command from the statement's schema, table and index, and makes deep
 * copies of the statement. The schema name, when present, qualifies both the index name and the
 * table name. Only the table name goes through the platform's identifier delimiting. The column
 * list comes from the inherited createIndexColumnListClause. A clustered index type appends
 * CLUSTER.
 */
package com.zaldetra.install.utility.database.platform.db2.statement.schema;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.database.DatabaseModel;
import com.zaldetra.install.utility.database.model.Catalog;
import com.zaldetra.install.utility.database.model.Index;
import com.zaldetra.install.utility.database.model.Schema;
import com.zaldetra.install.utility.database.model.Table;
import com.zaldetra.install.utility.database.statement.schema.AddIndexStatement;

/**
 * Represents a DB2 add index statement
 */
public class DB2AddIndexStatement extends AddIndexStatement {

    /**
     * SQL equivalent:<br/>
     * <br/>
     * CREATE [UNIQUE] INDEX index-name ON table-name (column-name [, column-name]...) [CLUSTER]
     */
    @Override
    public String getSQLCommand() {
        // The index and table must be set: both are dereferenced without a null check.
        StringBuilder result = new StringBuilder();
        Schema schema = getSchema();
        Table table = getTable();
        Index index = getIndex();
        result.append("CREATE");
        if (index.getUnique()) {
            result.append(" UNIQUE");
        }
        result.append(" INDEX ");
        // Kept in a local so the same qualifier is reused for the table name after ON; it stays
        // null when the schema or its name is null, leaving both names unqualified.
        String schemaName = null;
        if (schema != null) {
            schemaName = schema.getName();
            if (schemaName != null) {
                result.append(schemaName);
                result.append(".");
            }
        }
        result.append(index.getName());
        result.append(" ON ");
        if (schemaName != null) {
            result.append(schemaName);
            result.append(".");
        }
        // The table name passes through handleDelimitingIdentifier, but the index name above is
        // appended as given.
        result.append(getDatabasePlatform().handleDelimitingIdentifier(table.getName()));
        result.append(" " + createIndexColumnListClause());
        // The type must be non-null because equals is called on it. For example, a unique
        // clustered index IX_A on table T in schema APP renders as "CREATE UNIQUE INDEX APP.IX_A
        // ON APP.<delimited T> <column list> CLUSTER".
        Index.IndexTypeOption indexType = index.getType();
        if (indexType.equals(Index.IndexTypeOption.CLUSTERED)) {
            result.append(" CLUSTER");
        }
        return result.toString();
    }

    @Override
    public DB2AddIndexStatement clone() {
        // Copies the model parts through CloneHelper.nullableClone, the index included, so the
        // clone shares no model objects with this statement.
        DB2AddIndexStatement result = new DB2AddIndexStatement();
        DatabaseModel databaseModel = CloneHelper.nullableClone(getDatabaseModel());
        Catalog catalog = CloneHelper.nullableClone(getCatalog());
        Schema schema = CloneHelper.nullableClone(getSchema());
        Table table = CloneHelper.nullableClone(getTable());
        Index index = CloneHelper.nullableClone(getIndex());
        result.setDatabaseModel(databaseModel);
        result.setCatalog(catalog);
        result.setSchema(schema);
        result.setTable(table);
        result.setIndex(index);
        return result;
    }
}
