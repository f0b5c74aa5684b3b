/*
 * Renders a DB2 ALTER TABLE ... ALTER COLUMN command by comparing the current column with the next
 * column, and makes deep copies of the statement. Only differences produce actions. A changed data
 * type clause adds SET DATA TYPE. A switch between NO_NULLS and NULLABLE adds DROP NOT NULL or SET
 * NOT NULL. The data type text for both columns comes from the statement's SQLDataTypeBuilder, so
 * the comparison is between rendered clauses, not between data type objects.
 */
package com.zaldetra.install.utility.database.platform.db2.statement.schema;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.database.DatabaseModel;
import com.zaldetra.install.utility.database.datatype.SQLDataTypeBuilder;
import com.zaldetra.install.utility.database.model.AbstractConstraint;
import com.zaldetra.install.utility.database.model.Catalog;
import com.zaldetra.install.utility.database.model.Column;
import com.zaldetra.install.utility.database.model.NullableColumnConstraint;
import com.zaldetra.install.utility.database.model.Schema;
import com.zaldetra.install.utility.database.model.Table;
import com.zaldetra.install.utility.database.statement.schema.ModifyColumnStatement;

/**
 * Represents a DB2 modify column statement
 */
public class DB2ModifyColumnStatement extends ModifyColumnStatement {

    /**
     * SQL equivalent:<br/>
     * <br/>
     * ALTER TABLE table-name ALTER COLUMN column-name [SET DATA TYPE data-type] [DROP NOT NULL | SET NOT NULL]
     */
    @Override
    public String getSQLCommand() {
        StringBuilder result = new StringBuilder();
        Table table = getTable();
        Schema schema = getSchema();
        Column sourceColumn = getColumn();
        // The next column is cloned before renaming so the statement's own next column is not
        // changed; it must be non-null.
        Column targetColumn = getNextColumn().clone();
        // The command keeps the current column name, so a name change between the two columns is
        // never rendered here.
        targetColumn.setName(sourceColumn.getName());

        result.append("ALTER TABLE ");
        if (schema != null && schema.getName() != null) {
            result.append(schema.getName());
            result.append(".");
        }
        result.append(getDatabasePlatform().handleDelimitingIdentifier(table.getName()));
        result.append(" ALTER COLUMN ");
        result.append(getDatabasePlatform().handleDelimitingIdentifier(targetColumn.getName()));
        SQLDataTypeBuilder sqlDataTypeBuilder = getSQLDataTypeBuilder();
        // Both types are rendered to strings and compared with nullableEquals; for example
        // VARCHAR(50) against VARCHAR(100) appends " SET DATA TYPE VARCHAR(100)", while equal
        // strings append nothing.
        String currentColumnType = sqlDataTypeBuilder.createDataTypeClause(sourceColumn.getDataType());
        String newColumnType = getSQLDataTypeBuilder().createDataTypeClause(targetColumn.getDataType());
        if (!EqualsHelper.nullableEquals(currentColumnType, newColumnType)) {
            result.append(" SET DATA TYPE ");
            result.append(newColumnType);
        }

        NullableColumnConstraint currentNullConstraint = sourceColumn.getNullableColumnConstraint();
        NullableColumnConstraint targetNullConstraint = targetColumn.getNullableColumnConstraint();
        // Only the nullable option drives the output. Constraints that differ in some other way
        // but share an option produce no clause.
        if (!EqualsHelper.nullableEquals(currentNullConstraint, targetNullConstraint)) {
            // If only one side has a constraint, no clause is emitted. When both exist, each must
            // return a non-null option, since equals is called on the current one's option. With
            // no type or nullability change, the result is only the ALTER COLUMN prefix with no
            // action.
            if (currentNullConstraint == null || targetNullConstraint == null) {
                // nothing to compare against
            } else if (currentNullConstraint.getNullableOption().equals(AbstractConstraint.ColumnNullableOption.NO_NULLS)
                    && targetNullConstraint.getNullableOption().equals(AbstractConstraint.ColumnNullableOption.NULLABLE)) {
                // drop the current not null constraint
                result.append(" DROP NOT NULL");
            } else if (currentNullConstraint.getNullableOption().equals(AbstractConstraint.ColumnNullableOption.NULLABLE)
                    && targetNullConstraint.getNullableOption().equals(AbstractConstraint.ColumnNullableOption.NO_NULLS)) {
                // add the new not null constraint
                result.append(" SET NOT NULL");
            }
        }
        return result.toString();
    }

    @Override
    public DB2ModifyColumnStatement clone() {
        // Copies all six model parts, including the next column, through
        // CloneHelper.nullableClone, so changes to the clone do not reach this statement.
        DB2ModifyColumnStatement result = new DB2ModifyColumnStatement();
        DatabaseModel databaseModel = CloneHelper.nullableClone(getDatabaseModel());
        Catalog catalog = CloneHelper.nullableClone(getCatalog());
        Schema schema = CloneHelper.nullableClone(getSchema());
        Table table = CloneHelper.nullableClone(getTable());
        Column column = CloneHelper.nullableClone(getColumn());
        Column nextColumn = CloneHelper.nullableClone(getNextColumn());
        result.setDatabaseModel(databaseModel);
        result.setCatalog(catalog);
        result.setSchema(schema);
        result.setTable(table);
        result.setColumn(column);
        result.setNextColumn(nextColumn);
        return result;
    }

}
