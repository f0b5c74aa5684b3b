/*
 * Builds the MySQL command that removes a foreign key: ALTER TABLE, an optional schema prefix, the
 * table name, then DROP FOREIGN KEY with the constraint name. The text comes from the schema,
 * table and constraint set on the statement when getSQLCommand is called, so these must be set
 * first. clone produces a MySQL copy of the same state.
 */
package com.zaldetra.install.utility.database.platform.mysql.statement.schema;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.database.DatabaseModel;
import com.zaldetra.install.utility.database.model.Catalog;
import com.zaldetra.install.utility.database.model.ForeignKeyTableConstraint;
import com.zaldetra.install.utility.database.model.Schema;
import com.zaldetra.install.utility.database.model.Table;
import com.zaldetra.install.utility.database.statement.schema.AbstractCatalogStatement;
import com.zaldetra.install.utility.database.statement.schema.DropForeignKeyTableConstraintStatement;

/**
 * The MySQL DropForeignKeyTableConstraintStatement class.
 */
public class MySQLDropForeignKeyTableConstraintStatement extends
        DropForeignKeyTableConstraintStatement {

    /**
     * {@inheritDoc}
     */
    @Override
    public String getSQLCommand() {
        // The table and the foreign key must be set before this call, because their names are read
        // without a null check. The schema is optional.
        StringBuilder result = new StringBuilder();

        Schema schema = getSchema();
        Table table = getTable();
        ForeignKeyTableConstraint foreignKeyTableConstraint = getForeignKeyTableConstraint();

        // ALTER TABLE [schema.]name DROP FOREIGN KEY constraintName

        result.append("ALTER TABLE ");
        // The schema prefix is written only when both the schema and its name are present. The
        // schema name goes in as given; only the table name passes through the platform's
        // handleDelimitingIdentifier.
        if (schema != null && schema.getName() != null) {
            result.append(schema.getName());
            result.append(".");
        }
        result.append(getDatabasePlatform().handleDelimitingIdentifier(table.getName()));

        // Example: schema app, table orders and constraint fk_customer give ALTER TABLE app.X DROP
        // FOREIGN KEY fk_customer, where X is what handleDelimitingIdentifier returns for orders.
        result.append(" DROP FOREIGN KEY " + foreignKeyTableConstraint.getName());

        return result.toString();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public MySQLDropForeignKeyTableConstraintStatement clone() {
        MySQLDropForeignKeyTableConstraintStatement result = new MySQLDropForeignKeyTableConstraintStatement();

        // Each model object is passed through CloneHelper.nullableClone, and the drop behaviour is
        // assigned as is. getSQLCommand stores the drop behaviour but never reads it.
        DatabaseModel databaseModel = CloneHelper.nullableClone(getDatabaseModel());
        Catalog catalog = CloneHelper.nullableClone(getCatalog());
        Schema schema = CloneHelper.nullableClone(getSchema());
        Table table = CloneHelper.nullableClone(getTable());
        ForeignKeyTableConstraint foreignKeyTableConstraint = CloneHelper.nullableClone(getForeignKeyTableConstraint());
        AbstractCatalogStatement.DropBehavior dropBehavior = getDropBehavior();

        result.setDatabaseModel(databaseModel);
        result.setCatalog(catalog);
        result.setSchema(schema);
        result.setTable(table);
        result.setForeignKeyTableConstraint(foreignKeyTableConstraint);
        result.setDropBehavior(dropBehavior);

        return result;
    }

}
