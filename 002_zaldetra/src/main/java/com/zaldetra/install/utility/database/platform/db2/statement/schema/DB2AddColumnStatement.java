/*
 * Produces the DB2 column constraint text for an add column statement and a deep copy of the
 * statement. The nullable clause is built from the column's NullableColumnConstraint. Only a
 * NO_NULLS option yields text, optionally preceded by a constraint name and followed by a
 * deferrability clause. The clone copies each model part so the copy can be changed without
 * touching the original.
 */
package com.zaldetra.install.utility.database.platform.db2.statement.schema;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.database.DatabaseModel;
import com.zaldetra.install.utility.database.model.AbstractConstraint;
import com.zaldetra.install.utility.database.model.Catalog;
import com.zaldetra.install.utility.database.model.Column;
import com.zaldetra.install.utility.database.model.NullableColumnConstraint;
import com.zaldetra.install.utility.database.model.Schema;
import com.zaldetra.install.utility.database.model.Table;
import com.zaldetra.install.utility.database.statement.schema.AddColumnStatement;

/**
 * Represents a DB2 add column statement
 */
public class DB2AddColumnStatement extends AddColumnStatement {

    /**
     * The DB2 implementation for creating a column nullable constraint definition clause
     */
    @Override
    public String createColumnNullableConstraintDefinitionClause() {
        // Stays empty unless a NO_NULLS option is found, so the caller gets "" for a missing
        // constraint, a missing option or a NULLABLE column.
        StringBuilder result = new StringBuilder();
        // The column must already be set: a null column makes the next line throw.
        Column column = getColumn();
        NullableColumnConstraint nullableColumnConstraint = column.getNullableColumnConstraint();
        if (nullableColumnConstraint != null) {
            AbstractConstraint.ColumnNullableOption columnNullableOption = nullableColumnConstraint.getNullableOption();
            if (columnNullableOption != null) {
                String constraintName = nullableColumnConstraint.getName();
                // The deferrability clause is built before the option is checked, so it is
                // computed even when the option is NULLABLE and the result is discarded.
                String deferrabilityOptionClause = createConstraintDeferrabilityOptionClause(nullableColumnConstraint
                        .getDeferrability());
                if (columnNullableOption.equals(AbstractConstraint.ColumnNullableOption.NO_NULLS)) {
                    // A null or empty name drops the CONSTRAINT prefix; for example the name NN_ID
                    // with an empty deferrability clause gives "CONSTRAINT NN_ID NOT NULL", while
                    // no name gives just "NOT NULL".
                    if (constraintName != null && constraintName.length() > 0) {
                        result.append("CONSTRAINT " + constraintName + " ");
                    }
                    result.append("NOT NULL");
                    if (deferrabilityOptionClause != null && deferrabilityOptionClause.length() > 0) {
                        result.append(" " + deferrabilityOptionClause);
                    }
                } else if (columnNullableOption.equals(AbstractConstraint.ColumnNullableOption.NULLABLE)) {
                    // Nullable columns need no clause; do nothing
                }
            }
        }
        return result.toString();
    }

    @Override
    public DB2AddColumnStatement clone() {
        // Builds a fresh instance and gives it copies of the five model parts, each passed through
        // CloneHelper.nullableClone, rather than the original references.
        DB2AddColumnStatement result = new DB2AddColumnStatement();
        DatabaseModel databaseModel = CloneHelper.nullableClone(getDatabaseModel());
        Catalog catalog = CloneHelper.nullableClone(getCatalog());
        Schema schema = CloneHelper.nullableClone(getSchema());
        Table table = CloneHelper.nullableClone(getTable());
        Column column = CloneHelper.nullableClone(getColumn());
        result.setDatabaseModel(databaseModel);
        result.setCatalog(catalog);
        result.setSchema(schema);
        result.setTable(table);
        result.setColumn(column);
        return result;
    }

}
