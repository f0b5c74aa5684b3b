/*
 * Builds the Sybase DROP INDEX statement, which names the index through its table as
 * "table.index", and copies itself. Only the table and index feed the SQL; schema, catalog and
 * drop behaviour are set on clones but never read by getSQLCommand.
 */
package com.zaldetra.install.utility.database.platform.sybase.statement.schema;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.database.DatabaseModel;
import com.zaldetra.install.utility.database.model.Catalog;
import com.zaldetra.install.utility.database.model.Index;
import com.zaldetra.install.utility.database.model.Schema;
import com.zaldetra.install.utility.database.model.Table;
import com.zaldetra.install.utility.database.statement.schema.AbstractCatalogStatement;
import com.zaldetra.install.utility.database.statement.schema.DropIndexStatement;

/**
 * <p>
 * This DropIndexStatement is specific for Sybase.
 * </p>
 */
public class SybaseDropIndexStatement extends DropIndexStatement {
    @Override
    public String getSQLCommand() {
        StringBuilder result = new StringBuilder();

        Table table = getTable();
        Index index = getIndex();

        result.append("DROP INDEX ");

        // Table and index must be set; the table name goes through the platform's delimiting while
        // the index name is appended as stored, so table T and index IX_T give "DROP INDEX " plus
        // delimited T plus ".IX_T".
        result.append(getDatabasePlatform().handleDelimitingIdentifier(table.getName()));

        result.append(".");

        result.append(index.getName());

        return result.toString();
    }

    @Override
    public SybaseDropIndexStatement clone() {
        SybaseDropIndexStatement result = new SybaseDropIndexStatement();

        DatabaseModel databaseModel = CloneHelper.nullableClone(getDatabaseModel());
        Catalog catalog = CloneHelper.nullableClone(getCatalog());
        Schema schema = CloneHelper.nullableClone(getSchema());
        Table table = CloneHelper.nullableClone(getTable());
        Index index = CloneHelper.nullableClone(getIndex());
        // The drop behaviour is handed over without CloneHelper, and the clone keeps its default
        // DatabasePlatform.
        AbstractCatalogStatement.DropBehavior dropBehavior = getDropBehavior();

        result.setDatabaseModel(databaseModel);
        result.setCatalog(catalog);
        result.setSchema(schema);
        result.setTable(table);
        result.setIndex(index);
        result.setDropBehavior(dropBehavior);

        return result;
    }
}
