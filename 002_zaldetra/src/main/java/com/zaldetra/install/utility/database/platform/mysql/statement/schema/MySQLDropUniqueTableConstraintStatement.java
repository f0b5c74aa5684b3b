/*
 * Builds the MySQL command that removes a unique constraint: ALTER TABLE, an optional schema
 * prefix, the table name, then DROP INDEX with the constraint name. MySQL keeps a unique
 * constraint as an index, which is why DROP INDEX is used rather than a constraint-specific form.
 * The command reads the schema, table and constraint set on the statement, and clone reproduces
 * that state in a MySQL copy.
 */
package com.zaldetra.install.utility.database.platform.mysql.statement.schema;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.database.DatabaseModel;
import com.zaldetra.install.utility.database.model.Catalog;
import com.zaldetra.install.utility.database.model.Schema;
import com.zaldetra.install.utility.database.model.Table;
import com.zaldetra.install.utility.database.model.UniqueTableConstraint;
import com.zaldetra.install.utility.database.statement.schema.AbstractCatalogStatement;
import com.zaldetra.install.utility.database.statement.schema.DropUniqueTableConstraintStatement;

/**
 * The MySQL DropUniqueTableConstraintStatement class.
 */
public class MySQLDropUniqueTableConstraintStatement extends
        DropUniqueTableConstraintStatement {

    /**
     * {@inheritDoc}
     */
    @Override
    public String getSQLCommand() {
        // The table and the unique constraint must be set before this call, because their names
        // are read without a null check. The schema is optional.
        StringBuilder result = new StringBuilder();

        Schema schema = getSchema();
        Table table = getTable();
        UniqueTableConstraint uniqueTableConstraint = getUniqueTableConstraint();

        // ALTER TABLE [schema.]name DROP INDEX constraintName

        result.append("ALTER TABLE ");
        // The schema prefix needs both a schema and a non-null name. It is written as given, while
        // only the table name goes through the platform's delimiting handler.
        if (schema != null && schema.getName() != null) {
            result.append(schema.getName());
            result.append(".");
        }
        result.append(getDatabasePlatform().handleDelimitingIdentifier(table.getName()));

        // The constraint's name is used as the index name. Example: table users and constraint
        // uq_email give ALTER TABLE X DROP INDEX uq_email, with X the delimited table name.
        result.append(" DROP INDEX " + uniqueTableConstraint.getName());

        return result.toString();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public MySQLDropUniqueTableConstraintStatement clone() {
        MySQLDropUniqueTableConstraintStatement result = new MySQLDropUniqueTableConstraintStatement();

        // Each model object is passed through CloneHelper.nullableClone, and the drop behaviour is
        // assigned as is.
        DatabaseModel databaseModel = CloneHelper.nullableClone(getDatabaseModel());
        Catalog catalog = CloneHelper.nullableClone(getCatalog());
        Schema schema = CloneHelper.nullableClone(getSchema());
        Table table = CloneHelper.nullableClone(getTable());
        UniqueTableConstraint uniqueTableConstraint = CloneHelper.nullableClone(getUniqueTableConstraint());
        AbstractCatalogStatement.DropBehavior dropBehavior = getDropBehavior();

        result.setDatabaseModel(databaseModel);
        result.setCatalog(catalog);
        result.setSchema(schema);
        result.setTable(table);
        result.setUniqueTableConstraint(uniqueTableConstraint);
        result.setDropBehavior(dropBehavior);

        return result;
    }

}
