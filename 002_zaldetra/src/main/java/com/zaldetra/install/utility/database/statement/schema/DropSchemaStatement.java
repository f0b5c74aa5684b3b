/*
 * Builds a DROP SCHEMA statement and removes the schema from its catalog in the model.
 * getSQLCommand uses only the schema name and the drop behavior. The catalog is read by
 * updateModel, clone, equals and toString but never written into the SQL.
 */
package com.zaldetra.install.utility.database.statement.schema;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.database.DatabaseModel;
import com.zaldetra.install.utility.database.model.Catalog;
import com.zaldetra.install.utility.database.model.Schema;

public class DropSchemaStatement
        extends AbstractSchemaStatement {
    // Drop behavior.
    private DropBehavior dropBehavior_ = DropBehavior.NOT_SPECIFIED;

    public DropBehavior getDropBehavior() {
        return dropBehavior_;
    }

    /**
     * Null is allowed and, like NOT_SPECIFIED, leaves the statement without a CASCADE or RESTRICT
     * suffix.
     */
    public void setDropBehavior(DropBehavior dropBehavior) {
        this.dropBehavior_ = dropBehavior;
    }

    @Override
    public String getSQLCommand() {
        // Example: schema "app" with CASCADE gives "DROP SCHEMA app CASCADE". The schema must be
        // non-null, and its name is appended without the platform's identifier delimiting.
        StringBuilder result = new StringBuilder();
        Schema schema = getSchema();
        result.append("DROP SCHEMA " + schema.getName());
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
        Catalog catalog = getCatalog();
        Schema schema = getSchema();
        catalog.removeSchema(schema);
    }

    @Override
    public DropSchemaStatement clone() {
        // Copies the database model, catalog and schema through CloneHelper.nullableClone and
        // reuses the drop behavior value.
        DropSchemaStatement result = new DropSchemaStatement();
        DatabaseModel databaseModel = CloneHelper.nullableClone(getDatabaseModel());
        Catalog catalog = CloneHelper.nullableClone(getCatalog());
        Schema schema = CloneHelper.nullableClone(getSchema());
        DropBehavior dropBehavior = getDropBehavior();
        result.setDatabaseModel(databaseModel);
        result.setCatalog(catalog);
        result.setSchema(schema);
        result.setDropBehavior(dropBehavior);
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if ((obj != null) && (obj instanceof DropSchemaStatement)) {
            DropSchemaStatement dropSchemaStatement = (DropSchemaStatement)obj;
            // Perform member comparisons.
            DatabaseModel databaseModel = getDatabaseModel();
            DatabaseModel otherDatabaseModel = dropSchemaStatement.getDatabaseModel();
            Catalog catalog = getCatalog();
            Catalog otherCatalog = dropSchemaStatement.getCatalog();
            Schema schema = getSchema();
            Schema otherSchema = dropSchemaStatement.getSchema();
            DropBehavior dropBehavior = getDropBehavior();
            DropBehavior otherDropBehavior = dropSchemaStatement.getDropBehavior();
            if (
                EqualsHelper.nullableEquals(databaseModel, otherDatabaseModel) &&
                EqualsHelper.nullableEquals(catalog, otherCatalog) &&
                EqualsHelper.nullableEquals(schema, otherSchema) &&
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
        // Each value is appended through its own toString, so a null value shows as "null".
        StringBuilder result = new StringBuilder();
        result.append("[");
        result.append("class=" + this.getClass().getName());
        result.append(",databaseModel=" + getDatabaseModel());
        result.append(",catalog=" + getCatalog());
        result.append(",schema=" + getSchema());
        result.append(",dropBehavior=" + getDropBehavior());
        result.append("]");
        return result.toString();
    }
}
