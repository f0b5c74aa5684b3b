/*
 * Builds the Sybase statement that clears a column's default by replacing it with NULL, and copies
 * itself. getSQLCommand reads the schema, table and column set through the inherited setters and
 * asks the DatabasePlatform to delimit the table and column names; clone copies those model parts
 * into a new instance.
 */
package com.zaldetra.install.utility.database.platform.sybase.statement.schema;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.database.DatabaseModel;
import com.zaldetra.install.utility.database.model.Catalog;
import com.zaldetra.install.utility.database.model.Column;
import com.zaldetra.install.utility.database.model.Schema;
import com.zaldetra.install.utility.database.model.Table;
import com.zaldetra.install.utility.database.statement.schema.DropColumnDefaultStatement;

/**
 * <p>
 * This DropColumnDefaultStatement is specific for Sybase.
 * </p>
 */
public class SybaseDropColumnDefaultStatement extends DropColumnDefaultStatement {
    @Override
    public String getSQLCommand() {
        StringBuilder result = new StringBuilder();

        Schema schema = getSchema();
        Table table = getTable();
        Column column = getColumn();

        result.append("ALTER TABLE ");

        // The schema is optional: with no schema, or one with a null name, the delimited table
        // name stands alone after "ALTER TABLE ". A schema name is appended as stored, without
        // delimiting.
        if (schema != null && schema.getName() != null) {
            result.append(schema.getName());
            result.append(".");
        }

        // Table and column must be set before this call; a null table or column throws
        // NullPointerException here or on the next append.
        result.append(getDatabasePlatform().handleDelimitingIdentifier(table.getName()));

        result.append(" REPLACE " + getDatabasePlatform().handleDelimitingIdentifier(column.getName()));

        result.append(" DEFAULT NULL");

        return result.toString();
    }

    @Override
    public SybaseDropColumnDefaultStatement clone() {
        SybaseDropColumnDefaultStatement result = new SybaseDropColumnDefaultStatement();

        // The platform is not copied, so the clone keeps the default DatabasePlatform from its
        // field initializer until setDatabasePlatform is called.
        DatabaseModel databaseModel = CloneHelper.nullableClone(getDatabaseModel());
        Catalog catalog = CloneHelper.nullableClone(getCatalog());
        Schema schema = CloneHelper.nullableClone(getSchema());
        Table table = CloneHelper.nullableClone(getTable());
        Column column = CloneHelper.nullableClone(getColumn());

        result.setDatabaseModel(databaseModel);
        result.setCatalog(catalog);
        result.setSchema(schema);
        result.setTable(table);
        result.setColumn(column);

        return result;
    }
}
