/*
 * Builds a DROP TABLE statement and removes the table from its schema in the model. getSQLCommand
 * prefixes the schema name when one exists, delimits the table name through the database platform,
 * and appends an optional drop-behavior keyword. updateModel removes the referenced table object
 * from the referenced schema. clone, equals, hashCode and toString cover the database model,
 * catalog, schema, table and drop behavior.
 */
package com.zaldetra.install.utility.database.statement.schema;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.database.DatabaseModel;
import com.zaldetra.install.utility.database.model.Catalog;
import com.zaldetra.install.utility.database.model.Schema;
import com.zaldetra.install.utility.database.model.Table;

public class DropTableStatement
        extends AbstractTableStatement {
    // Drop behavior.
    private DropBehavior dropBehavior_ = DropBehavior.NOT_SPECIFIED;

    public DropBehavior getDropBehavior() {
        return dropBehavior_;
    }

    /**
     * Stores any value, null included. Only CASCADE and RESTRICT change the generated SQL.
     */
    public void setDropBehavior(DropBehavior dropBehavior) {
        this.dropBehavior_ = dropBehavior;
    }

    @Override
    public String getSQLCommand() {
        // Example: schema "app", table "orders" and CASCADE give "DROP TABLE app." plus the
        // platform's rendering of "orders", then " CASCADE". With no schema, the statement starts
        // directly with the table name.
        StringBuilder result = new StringBuilder();
        Schema schema = getSchema();
        // Stays null both when there is no schema and when the schema has no name, and either case
        // omits the prefix.
        String schemaName = null;
        if (schema != null) {
            schemaName = schema.getName();
        }
        Table table = getTable();
        result.append("DROP TABLE ");
        if (schemaName != null) {
            result.append(schemaName);
            result.append(".");
        }
        // The table must be non-null, or getName throws NullPointerException.
        result.append(this.getDatabasePlatform().handleDelimitingIdentifier(table.getName()));
        DropBehavior dropBehavior = getDropBehavior();
        if (dropBehavior != null) {
            if (dropBehavior.equals(DropBehavior.CASCADE)) {
                result.append(" CASCADE");
            } else if (dropBehavior.equals(DropBehavior.RESTRICT)) {
                result.append(" RESTRICT");
            }
        }
        return result.toString();
    }

    @Override
    public void updateModel() {
        Schema schema = getSchema();
        Table table = getTable();
        schema.removeTable(table);
    }

    @Override
    public DropTableStatement clone() {
        // Clones each model reference independently through CloneHelper.nullableClone. The drop
        // behavior is carried over unchanged.
        DropTableStatement result = new DropTableStatement();
        DatabaseModel databaseModel = CloneHelper.nullableClone(getDatabaseModel());
        Catalog catalog = CloneHelper.nullableClone(getCatalog());
        Schema schema = CloneHelper.nullableClone(getSchema());
        Table table = CloneHelper.nullableClone(getTable());
        DropBehavior dropBehavior = getDropBehavior();
        result.setDatabaseModel(databaseModel);
        result.setCatalog(catalog);
        result.setSchema(schema);
        result.setTable(table);
        result.setDropBehavior(dropBehavior);
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if ((obj != null) && (obj instanceof DropTableStatement)) {
            DropTableStatement dropTableStatement = (DropTableStatement)obj;
            // Perform member comparisons.
            DatabaseModel databaseModel = getDatabaseModel();
            DatabaseModel otherDatabaseModel = dropTableStatement.getDatabaseModel();
            Catalog catalog = getCatalog();
            Catalog otherCatalog = dropTableStatement.getCatalog();
            Schema schema = getSchema();
            Schema otherSchema = dropTableStatement.getSchema();
            Table table = getTable();
            Table otherTable = dropTableStatement.getTable();
            DropBehavior dropBehavior = getDropBehavior();
            DropBehavior otherDropBehavior = dropTableStatement.getDropBehavior();
            if (
                EqualsHelper.nullableEquals(databaseModel, otherDatabaseModel) &&
                EqualsHelper.nullableEquals(catalog, otherCatalog) &&
                EqualsHelper.nullableEquals(schema, otherSchema) &&
                EqualsHelper.nullableEquals(table, otherTable) &&
                (dropBehavior == otherDropBehavior)) {
                result = true;
            }
        }
        return result;
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    @Override
    public String toString() {
        // Writes the class name and five values in brackets. A null value prints as "null" through
        // string concatenation.
        StringBuilder result = new StringBuilder();
        result.append("[");
        result.append("class=" + this.getClass().getName());
        result.append(",databaseModel=" + getDatabaseModel());
        result.append(",catalog=" + getCatalog());
        result.append(",schema=" + getSchema());
        result.append(",table=" + getTable());
        result.append(",dropBehavior=" + getDropBehavior());
        result.append("]");
        return result.toString();
    }
}
