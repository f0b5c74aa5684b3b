/*
 * Builds the MySQL command that removes an index from a table: ALTER TABLE, an optional schema
 * prefix, the table name, then DROP INDEX with the index name. The text is assembled from the
 * statement's current schema, table and index. clone makes a MySQL copy of that state.
 */
package com.zaldetra.install.utility.database.platform.mysql.statement.schema;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.database.DatabaseModel;
import com.zaldetra.install.utility.database.model.Catalog;
import com.zaldetra.install.utility.database.model.Index;
import com.zaldetra.install.utility.database.model.Schema;
import com.zaldetra.install.utility.database.model.Table;
import com.zaldetra.install.utility.database.statement.schema.AbstractCatalogStatement;
import com.zaldetra.install.utility.database.statement.schema.DropIndexStatement;

/**
 * The MySQL DropIndexStatement class.
 */
public class MySQLDropIndexStatement extends DropIndexStatement {

    /**
     * {@inheritDoc}
     */
    @Override
    public String getSQLCommand() {
        // The table and the index must be set before this call, because their names are read
        // without a null check. The schema may be absent.
        StringBuilder result = new StringBuilder();

        Schema schema = getSchema();
        Table table = getTable();
        Index index = getIndex();

        // ALTER TABLE [schema.]name DROP INDEX indexName

        result.append("ALTER TABLE ");
        // The prefix needs both a schema and a non-null schema name. The schema name is not passed
        // through the platform's delimiting handler, but the table name is.
        if (schema != null && schema.getName() != null) {
            result.append(schema.getName());
            result.append(".");
        }
        result.append(getDatabasePlatform().handleDelimitingIdentifier(table.getName()));

        // Example: table orders and index idx_date, with no schema, give ALTER TABLE X DROP INDEX
        // idx_date, where X is the delimited form of orders.
        result.append(" DROP INDEX " + index.getName());

        return result.toString();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public MySQLDropIndexStatement clone() {
        MySQLDropIndexStatement result = new MySQLDropIndexStatement();

        // Each model object goes through CloneHelper.nullableClone, while the drop behaviour is
        // assigned directly. The copy gets these six properties and no others here.
        DatabaseModel databaseModel = CloneHelper.nullableClone(getDatabaseModel());
        Catalog catalog = CloneHelper.nullableClone(getCatalog());
        Schema schema = CloneHelper.nullableClone(getSchema());
        Table table = CloneHelper.nullableClone(getTable());
        Index index = CloneHelper.nullableClone(getIndex());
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
