/*
 * Builds the Sybase ALTER TABLE ... DROP statement for one column and copies itself. getSQLCommand
 * joins an optional schema prefix, the delimited table and column names and an optional drop
 * behaviour; clone copies the model parts plus the drop behaviour into a new instance.
 */
package com.zaldetra.install.utility.database.platform.sybase.statement.schema;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.database.DatabaseModel;
import com.zaldetra.install.utility.database.model.Catalog;
import com.zaldetra.install.utility.database.model.Column;
import com.zaldetra.install.utility.database.model.Schema;
import com.zaldetra.install.utility.database.model.Table;
import com.zaldetra.install.utility.database.statement.schema.AbstractCatalogStatement;
import com.zaldetra.install.utility.database.statement.schema.DropColumnStatement;

/**
 * <p>
 * This DropColumnStatement is specific for Sybase.
 * </p>
 */
public class SybaseDropColumnStatement extends DropColumnStatement {
    @Override
    public String getSQLCommand() {
        StringBuilder result = new StringBuilder();

        Schema schema = getSchema();
        Table table = getTable();
        Column column = getColumn();

        result.append("ALTER TABLE ");

        // A "schema." prefix is added only when a schema with a name is set, and that name is not
        // delimited.
        if (schema != null && schema.getName() != null) {
            result.append(schema.getName());
            result.append(".");
        }

        // Table and column must be non-null here; either one missing throws NullPointerException.
        result.append(getDatabasePlatform().handleDelimitingIdentifier(table.getName()));

        result.append(" DROP " + getDatabasePlatform().handleDelimitingIdentifier(column.getName()));

        AbstractCatalogStatement.DropBehavior dropBehavior = getDropBehavior();

        // A null drop behaviour adds nothing, giving "ALTER TABLE dbo.T DROP C" for schema dbo
        // when the platform leaves T and C as they are; CASCADE or RESTRICT append that keyword,
        // and any other value is left out.
        if (dropBehavior != null) {
            if (dropBehavior.equals(AbstractCatalogStatement.DropBehavior.CASCADE)) {
                result.append(" CASCADE");
            } else if (dropBehavior.equals(AbstractCatalogStatement.DropBehavior.RESTRICT)) {
                result.append(" RESTRICT");
            }
        }

        return result.toString();
    }

    @Override
    public SybaseDropColumnStatement clone() {
        SybaseDropColumnStatement result = new SybaseDropColumnStatement();

        DatabaseModel databaseModel = CloneHelper.nullableClone(getDatabaseModel());
        Catalog catalog = CloneHelper.nullableClone(getCatalog());
        Schema schema = CloneHelper.nullableClone(getSchema());
        Table table = CloneHelper.nullableClone(getTable());
        Column column = CloneHelper.nullableClone(getColumn());
        // The drop behaviour goes to the copy directly rather than through CloneHelper, so both
        // statements hold the same value; the DatabasePlatform is not carried over.
        AbstractCatalogStatement.DropBehavior dropBehavior = getDropBehavior();

        result.setDatabaseModel(databaseModel);
        result.setCatalog(catalog);
        result.setSchema(schema);
        result.setTable(table);
        result.setColumn(column);
        result.setDropBehavior(dropBehavior);

        return result;
    }
}
