/*
 * Builds the MySQL command that removes a table's primary key: ALTER TABLE, an optional schema
 * prefix, the table name, then DROP PRIMARY KEY. MySQL identifies the primary key by the table
 * alone, so the command uses only the schema and table set on the statement. clone copies the full
 * state, including the constraint, into a MySQL instance.
 */
package com.zaldetra.install.utility.database.platform.mysql.statement.schema;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.database.DatabaseModel;
import com.zaldetra.install.utility.database.model.Catalog;
import com.zaldetra.install.utility.database.model.PrimaryKeyTableConstraint;
import com.zaldetra.install.utility.database.model.Schema;
import com.zaldetra.install.utility.database.model.Table;
import com.zaldetra.install.utility.database.statement.schema.AbstractCatalogStatement;
import com.zaldetra.install.utility.database.statement.schema.DropPrimaryKeyTableConstraintStatement;

/**
 * The MySQL DropPrimaryKeyTableConstraintStatement class.
 */
public class MySQLDropPrimaryKeyTableConstraintStatement extends
        DropPrimaryKeyTableConstraintStatement {

    /**
     * {@inheritDoc}
     */
    @Override
    public String getSQLCommand() {
        // The table must be set before this call, because its name is read without a null check.
        // The schema may be missing.
        StringBuilder result = new StringBuilder();

        Schema schema = getSchema();
        Table table = getTable();

        // ALTER TABLE [schema.]name DROP PRIMARY KEY

        result.append("ALTER TABLE ");
        // The prefix is written only when the schema and its name are both non-null. Only the
        // table name passes through handleDelimitingIdentifier.
        if (schema != null && schema.getName() != null) {
            result.append(schema.getName());
            result.append(".");
        }
        result.append(getDatabasePlatform().handleDelimitingIdentifier(table.getName()));

        // No constraint name follows, so the primary key constraint set on the statement does not
        // affect the command text. Example: schema app and table orders give ALTER TABLE app.X
        // DROP PRIMARY KEY, with X the delimited table name.
        result.append(" DROP PRIMARY KEY");

        return result.toString();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public MySQLDropPrimaryKeyTableConstraintStatement clone() {
        MySQLDropPrimaryKeyTableConstraintStatement result = new MySQLDropPrimaryKeyTableConstraintStatement();

        // Each model object is passed through CloneHelper.nullableClone, including the constraint
        // that getSQLCommand never reads. The drop behaviour is assigned directly.
        DatabaseModel databaseModel = CloneHelper.nullableClone(getDatabaseModel());
        Catalog catalog = CloneHelper.nullableClone(getCatalog());
        Schema schema = CloneHelper.nullableClone(getSchema());
        Table table = CloneHelper.nullableClone(getTable());
        PrimaryKeyTableConstraint primaryKeyTableConstraint = CloneHelper.nullableClone(getPrimaryKeyTableConstraint());
        AbstractCatalogStatement.DropBehavior dropBehavior = getDropBehavior();

        result.setDatabaseModel(databaseModel);
        result.setCatalog(catalog);
        result.setSchema(schema);
        result.setTable(table);
        result.setPrimaryKeyTableConstraint(primaryKeyTableConstraint);
        result.setDropBehavior(dropBehavior);

        return result;
    }

}
