/*
 * Builds and applies a DROP INDEX statement, using the schema, table and index held by the
 * inherited statement base. getSQLCommand asks the platform information whether the drop must be
 * wrapped in an ALTER TABLE prefix, then appends the schema-qualified index name and an optional
 * drop-behavior keyword. updateModel removes the index object from the table in the model. clone,
 * equals, hashCode and toString cover the database model, catalog, schema, table, index and drop
 * behavior.
 */
package com.zaldetra.install.utility.database.statement.schema;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.database.DatabaseModel;
import com.zaldetra.install.utility.database.model.Catalog;
import com.zaldetra.install.utility.database.model.Index;
import com.zaldetra.install.utility.database.model.Schema;
import com.zaldetra.install.utility.database.model.Table;

public class DropIndexStatement
        extends AbstractIndexStatement {
    // Drop behavior.
    private DropBehavior dropBehavior_ = DropBehavior.NOT_SPECIFIED;

    public DropBehavior getDropBehavior() {
        return dropBehavior_;
    }

    /**
     * Null is accepted and, like NOT_SPECIFIED, produces no CASCADE or RESTRICT keyword.
     */
    public void setDropBehavior(DropBehavior dropBehavior) {
        this.dropBehavior_ = dropBehavior;
    }

    @Override
    public String getSQLCommand() {
        // Example: schema "app", table "orders", index "idx_date" and RESTRICT. A platform needing
        // ALTER TABLE gets "ALTER TABLE app." plus the delimited "orders", then " DROP INDEX
        // app.idx_date RESTRICT". Other platforms get "DROP INDEX app.idx_date RESTRICT".
        StringBuilder result = new StringBuilder();
        Schema schema = getSchema();
        Table table = getTable();
        Index index = getIndex();
        // Some platforms require the index to be dropped through ALTER TABLE.
        if (getDatabasePlatformInformation().getAlterTableForDropIndex()) {
            result.append("ALTER TABLE ");
            if (schema != null && schema.getName() != null) {
                result.append(schema.getName());
                result.append(".");
            }
            // The table is read only on this branch, so a null table raises NullPointerException
            // here only when the platform asks for ALTER TABLE.
            result.append(getDatabasePlatform().handleDelimitingIdentifier(table.getName()));
            result.append(" ");
        }
        result.append("DROP INDEX ");
        // The schema prefix is added before the index name whether or not the ALTER TABLE branch
        // ran. The index name itself is appended without the platform's delimiting.
        if (schema != null && schema.getName() != null) {
            result.append(schema.getName());
            result.append(".");
        }
        result.append(index.getName());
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
        Table table = getTable();
        Index index = getIndex();
        table.removeIndex(index);
    }

    @Override
    public DropIndexStatement clone() {
        DropIndexStatement result = new DropIndexStatement();
        DatabaseModel databaseModel = CloneHelper.nullableClone(getDatabaseModel());
        Catalog catalog = CloneHelper.nullableClone(getCatalog());
        Schema schema = CloneHelper.nullableClone(getSchema());
        Table table = CloneHelper.nullableClone(getTable());
        Index index = CloneHelper.nullableClone(getIndex());
        DropBehavior dropBehavior = getDropBehavior();
        result.setDatabaseModel(databaseModel);
        result.setCatalog(catalog);
        result.setSchema(schema);
        result.setTable(table);
        result.setIndex(index);
        result.setDropBehavior(dropBehavior);
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if ((obj != null) && (obj instanceof DropIndexStatement)) {
            DropIndexStatement dropIndexStatement = (DropIndexStatement)obj;
            // Perform member comparisons.
            DatabaseModel databaseModel = getDatabaseModel();
            DatabaseModel otherDatabaseModel = dropIndexStatement.getDatabaseModel();
            Catalog catalog = getCatalog();
            Catalog otherCatalog = dropIndexStatement.getCatalog();
            Schema schema = getSchema();
            Schema otherSchema = dropIndexStatement.getSchema();
            Table table = getTable();
            Table otherTable = dropIndexStatement.getTable();
            Index index = getIndex();
            Index otherIndex = dropIndexStatement.getIndex();
            DropBehavior dropBehavior = getDropBehavior();
            DropBehavior otherDropBehavior = dropIndexStatement.getDropBehavior();
            if (
                EqualsHelper.nullableEquals(databaseModel, otherDatabaseModel) &&
                EqualsHelper.nullableEquals(catalog, otherCatalog) &&
                EqualsHelper.nullableEquals(schema, otherSchema) &&
                EqualsHelper.nullableEquals(table, otherTable) &&
                EqualsHelper.nullableEquals(index, otherIndex) &&
                EqualsHelper.nullableEquals(index, otherIndex) &&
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
        // Renders each value through its own toString, and a null value appears as "null" by
        // string concatenation.
        StringBuilder result = new StringBuilder();
        result.append("[");
        result.append("class=" + this.getClass().getName());
        result.append(",databaseModel=" + getDatabaseModel());
        result.append(",catalog=" + getCatalog());
        result.append(",schema=" + getSchema());
        result.append(",table=" + getTable());
        result.append(",index=" + getIndex());
        result.append(",dropBehavior=" + getDropBehavior());
        result.append("]");
        return result.toString();
    }
}
