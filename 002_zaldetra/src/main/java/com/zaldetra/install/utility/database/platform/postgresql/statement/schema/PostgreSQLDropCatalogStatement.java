/*
 * Builds the PostgreSQL command that drops a catalog as a database, writing DROP DATABASE followed
 * by the unquoted catalog name, so a catalog named shop gives DROP DATABASE shop. getSQLCommand
 * writes no drop behavior into the command. clone still copies the drop behavior, passing it as
 * is, while the database model and catalog go through CloneHelper.nullableClone.
 */
package com.zaldetra.install.utility.database.platform.postgresql.statement.schema;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.database.DatabaseModel;
import com.zaldetra.install.utility.database.model.Catalog;
import com.zaldetra.install.utility.database.statement.schema.AbstractCatalogStatement;
import com.zaldetra.install.utility.database.statement.schema.DropCatalogStatement;

/**
 * 
 * The Class PostgreSQLDropCatalogStatement.
 * <p/>
 */
public class PostgreSQLDropCatalogStatement extends DropCatalogStatement {

    /*
     * (non-Javadoc)
     * 
     * @see com.zaldetra.install.utility.database.statement.AbstractSQLStatement#getSQLCommand()
     */
    @Override
    public String getSQLCommand() {
        StringBuilder result = new StringBuilder();

        Catalog catalog = getCatalog();
        // The catalog must be set before this is called, because its name is read without a null
        // check.
        result.append("DROP DATABASE " + catalog.getName());

        return result.toString();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.zaldetra.install.utility.database.statement.schema.DropCatalogStatement#clone()
     */
    @Override
    public PostgreSQLDropCatalogStatement clone() {
        PostgreSQLDropCatalogStatement result = new PostgreSQLDropCatalogStatement();

        DatabaseModel databaseModel = CloneHelper.nullableClone(getDatabaseModel());
        Catalog catalog = CloneHelper.nullableClone(getCatalog());
        // The drop behavior is handed over unchanged rather than cloned like the model objects.
        AbstractCatalogStatement.DropBehavior dropBehavior = getDropBehavior();

        result.setDatabaseModel(databaseModel);
        result.setCatalog(catalog);
        result.setDropBehavior(dropBehavior);

        return result;
    }
}
