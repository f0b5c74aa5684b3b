/*
 * Builds and applies an ALTER TABLE ... DROP CONSTRAINT statement for a foreign key, using the
 * schema, table and constraint held by the inherited statement base. getSQLCommand renders SQL
 * text from those references and the drop behavior. updateModel removes the same constraint object
 * from the in-memory table, and the model matches the database only when a caller runs both.
 * clone, equals, hashCode and toString all cover the same six values: database model, catalog,
 * schema, table, constraint and drop behavior.
 */
package com.zaldetra.install.utility.database.statement.schema;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.database.DatabaseModel;
import com.zaldetra.install.utility.database.model.Catalog;
import com.zaldetra.install.utility.database.model.ForeignKeyTableConstraint;
import com.zaldetra.install.utility.database.model.Schema;
import com.zaldetra.install.utility.database.model.Table;

public class DropForeignKeyTableConstraintStatement
        extends AbstractForeignKeyTableConstraintStatement {
    // Drop behavior.
    private DropBehavior dropBehavior_ = DropBehavior.NOT_SPECIFIED;

    public DropBehavior getDropBehavior() {
        return dropBehavior_;
    }

    /**
     * Accepts any value, including null. Null and NOT_SPECIFIED both leave the generated SQL
     * without a drop-behavior keyword, but equals still tells them apart because it compares them
     * with ==.
     */
    public void setDropBehavior(DropBehavior dropBehavior) {
        this.dropBehavior_ = dropBehavior;
    }

    @Override
    public String getSQLCommand() {
        // Example: schema "app", table "orders", constraint "fk_cust" and CASCADE give "ALTER
        // TABLE app." followed by the platform's rendering of "orders", then " DROP CONSTRAINT
        // fk_cust CASCADE".
        StringBuilder result = new StringBuilder();
        Schema schema = getSchema();
        // The table must be set, because a null table throws NullPointerException at the getName
        // call below. A null schema only drops the prefix.
        Table table = getTable();
        ForeignKeyTableConstraint foreignKeyTableConstraint = getForeignKeyTableConstraint();
        // Only the table name goes through the platform's delimiting; the schema prefix, written
        // when the schema has a name, and the constraint name are appended as given.
        result.append("ALTER TABLE ");
        if (schema != null && schema.getName() != null) {
            result.append(schema.getName());
            result.append(".");
        }
        result.append(this.getDatabasePlatform().handleDelimitingIdentifier(table.getName()));
        result.append(" DROP CONSTRAINT " + foreignKeyTableConstraint.getName());
        DropBehavior dropBehavior = getDropBehavior();
        // Only CASCADE and RESTRICT add a keyword. Any other value, such as NOT_SPECIFIED, ends
        // the statement at the constraint name.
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
        ForeignKeyTableConstraint foreignKeyTableConstraint = getForeignKeyTableConstraint();
        table.removeForeignKeyTableConstraint(foreignKeyTableConstraint);
    }

    @Override
    public DropForeignKeyTableConstraintStatement clone() {
        // Passes each model reference through CloneHelper.nullableClone independently. The drop
        // behavior is copied as the same value rather than cloned.
        DropForeignKeyTableConstraintStatement result = new DropForeignKeyTableConstraintStatement();
        DatabaseModel databaseModel = CloneHelper.nullableClone(getDatabaseModel());
        Catalog catalog = CloneHelper.nullableClone(getCatalog());
        Schema schema = CloneHelper.nullableClone(getSchema());
        Table table = CloneHelper.nullableClone(getTable());
        ForeignKeyTableConstraint foreignKeyTableConstraint = CloneHelper.nullableClone(
                                                                  getForeignKeyTableConstraint());
        DropBehavior dropBehavior = getDropBehavior();
        result.setDatabaseModel(databaseModel);
        result.setCatalog(catalog);
        result.setSchema(schema);
        result.setTable(table);
        result.setForeignKeyTableConstraint(foreignKeyTableConstraint);
        result.setDropBehavior(dropBehavior);
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if ((obj != null) && (obj instanceof DropForeignKeyTableConstraintStatement)) {
            DropForeignKeyTableConstraintStatement dropForeignKeyTableConstraintStatement
                = (DropForeignKeyTableConstraintStatement)obj;
            // Perform member comparisons.
            DatabaseModel databaseModel = getDatabaseModel();
            DatabaseModel otherDatabaseModel = dropForeignKeyTableConstraintStatement.getDatabaseModel();
            Catalog catalog = getCatalog();
            Catalog otherCatalog = dropForeignKeyTableConstraintStatement.getCatalog();
            Schema schema = getSchema();
            Schema otherSchema = dropForeignKeyTableConstraintStatement.getSchema();
            Table table = getTable();
            Table otherTable = dropForeignKeyTableConstraintStatement.getTable();
            ForeignKeyTableConstraint foreignKeyTableConstraint = getForeignKeyTableConstraint();
            ForeignKeyTableConstraint otherForeignKeyTableConstraint
                = dropForeignKeyTableConstraintStatement.getForeignKeyTableConstraint();
            DropBehavior dropBehavior = getDropBehavior();
            DropBehavior otherDropBehavior = dropForeignKeyTableConstraintStatement.getDropBehavior();
            if (
                EqualsHelper.nullableEquals(databaseModel, otherDatabaseModel) &&
                EqualsHelper.nullableEquals(catalog, otherCatalog) &&
                EqualsHelper.nullableEquals(schema, otherSchema) &&
                EqualsHelper.nullableEquals(table, otherTable) &&
                EqualsHelper.nullableEquals(foreignKeyTableConstraint, otherForeignKeyTableConstraint) &&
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
        // Produces text such as "[class=...,databaseModel=...,...,dropBehavior=CASCADE]". Each
        // value is rendered by its own toString, and string concatenation shows a null value as
        // "null".
        StringBuilder result = new StringBuilder();
        result.append("[");
        result.append("class=" + this.getClass().getName());
        result.append(",databaseModel=" + getDatabaseModel());
        result.append(",catalog=" + getCatalog());
        result.append(",schema=" + getSchema());
        result.append(",table=" + getTable());
        result.append(",foreignKeyTableConstraint=" + getForeignKeyTableConstraint());
        result.append(",dropBehavior=" + getDropBehavior());
        result.append("]");
        return result.toString();
    }
}
