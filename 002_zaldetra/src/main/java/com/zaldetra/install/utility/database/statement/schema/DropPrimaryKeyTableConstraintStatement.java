/*
 * Builds and applies an ALTER TABLE ... DROP CONSTRAINT statement for a table's primary key, using
 * the schema, table and constraint held by the inherited statement base. getSQLCommand takes the
 * constraint name from the stored constraint object. updateModel clears the table's primary-key
 * slot rather than removing that object. clone, equals, hashCode and toString all cover the
 * database model, catalog, schema, table, primary-key constraint and drop behavior.
 */
package com.zaldetra.install.utility.database.statement.schema;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.database.DatabaseModel;
import com.zaldetra.install.utility.database.model.Catalog;
import com.zaldetra.install.utility.database.model.PrimaryKeyTableConstraint;
import com.zaldetra.install.utility.database.model.Schema;
import com.zaldetra.install.utility.database.model.Table;

public class DropPrimaryKeyTableConstraintStatement
        extends AbstractPrimaryKeyTableConstraintStatement {
    // Drop behavior.
    private DropBehavior dropBehavior_ = DropBehavior.NOT_SPECIFIED;

    public DropBehavior getDropBehavior() {
        return dropBehavior_;
    }

    /**
     * Any value is stored, null included. In getSQLCommand, null and NOT_SPECIFIED both yield no
     * trailing keyword.
     */
    public void setDropBehavior(DropBehavior dropBehavior) {
        this.dropBehavior_ = dropBehavior;
    }

    @Override
    public String getSQLCommand() {
        // Example: schema "app", table "orders", constraint "pk_orders" and RESTRICT give "ALTER
        // TABLE app." plus the platform's rendering of "orders", then " DROP CONSTRAINT pk_orders
        // RESTRICT".
        StringBuilder result = new StringBuilder();
        Schema schema = getSchema();
        // Both the table and the constraint must be non-null, since getName is called on each
        // without a check. The schema may be null.
        Table table = getTable();
        PrimaryKeyTableConstraint primaryKeyTableConstraint = getPrimaryKeyTableConstraint();
        // Only the table name is delimited. The schema qualifier is emitted only when the schema
        // has a name, and is not delimited.
        result.append("ALTER TABLE ");
        if (schema != null && schema.getName() != null) {
            result.append(schema.getName());
            result.append(".");
        }
        result.append(this.getDatabasePlatform().handleDelimitingIdentifier(table.getName()));
        result.append(" DROP CONSTRAINT " + primaryKeyTableConstraint.getName());
        DropBehavior dropBehavior = getDropBehavior();
        // CASCADE and RESTRICT map to their keywords. Every other value adds nothing.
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
        Table table = getTable();
        table.setPrimaryKeyTableConstraint(null);
    }

    @Override
    public DropPrimaryKeyTableConstraintStatement clone() {
        // Builds the copy by cloning each model reference on its own through
        // CloneHelper.nullableClone. It carries over the same drop behavior value.
        DropPrimaryKeyTableConstraintStatement result = new DropPrimaryKeyTableConstraintStatement();
        DatabaseModel databaseModel = CloneHelper.nullableClone(getDatabaseModel());
        Catalog catalog = CloneHelper.nullableClone(getCatalog());
        Schema schema = CloneHelper.nullableClone(getSchema());
        Table table = CloneHelper.nullableClone(getTable());
        PrimaryKeyTableConstraint primaryKeyTableConstraint = CloneHelper.nullableClone(
                                                                  getPrimaryKeyTableConstraint());
        DropBehavior dropBehavior = getDropBehavior();
        result.setDatabaseModel(databaseModel);
        result.setCatalog(catalog);
        result.setSchema(schema);
        result.setTable(table);
        result.setPrimaryKeyTableConstraint(primaryKeyTableConstraint);
        result.setDropBehavior(dropBehavior);
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if ((obj != null) && (obj instanceof DropPrimaryKeyTableConstraintStatement)) {
            DropPrimaryKeyTableConstraintStatement dropPrimaryKeyTableConstraintStatement
                = (DropPrimaryKeyTableConstraintStatement)obj;
            // Perform member comparisons.
            DatabaseModel databaseModel = getDatabaseModel();
            DatabaseModel otherDatabaseModel = dropPrimaryKeyTableConstraintStatement.getDatabaseModel();
            Catalog catalog = getCatalog();
            Catalog otherCatalog = dropPrimaryKeyTableConstraintStatement.getCatalog();
            Schema schema = getSchema();
            Schema otherSchema = dropPrimaryKeyTableConstraintStatement.getSchema();
            Table table = getTable();
            Table otherTable = dropPrimaryKeyTableConstraintStatement.getTable();
            PrimaryKeyTableConstraint primaryKeyTableConstraint = getPrimaryKeyTableConstraint();
            PrimaryKeyTableConstraint otherPrimaryKeyTableConstraint
                = dropPrimaryKeyTableConstraintStatement.getPrimaryKeyTableConstraint();
            DropBehavior dropBehavior = getDropBehavior();
            DropBehavior otherDropBehavior = dropPrimaryKeyTableConstraintStatement.getDropBehavior();
            if (
                EqualsHelper.nullableEquals(databaseModel, otherDatabaseModel) &&
                EqualsHelper.nullableEquals(catalog, otherCatalog) &&
                EqualsHelper.nullableEquals(schema, otherSchema) &&
                EqualsHelper.nullableEquals(table, otherTable) &&
                EqualsHelper.nullableEquals(primaryKeyTableConstraint, otherPrimaryKeyTableConstraint) &&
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
        // Lists the class name and the six values in a fixed order inside brackets. Any null value
        // prints as "null".
        StringBuilder result = new StringBuilder();
        result.append("[");
        result.append("class=" + this.getClass().getName());
        result.append(",databaseModel=" + getDatabaseModel());
        result.append(",catalog=" + getCatalog());
        result.append(",schema=" + getSchema());
        result.append(",table=" + getTable());
        result.append(",primaryKeyTableConstraint=" + getPrimaryKeyTableConstraint());
        result.append(",dropBehavior=" + getDropBehavior());
        result.append("]");
        return result.toString();
    }
}
