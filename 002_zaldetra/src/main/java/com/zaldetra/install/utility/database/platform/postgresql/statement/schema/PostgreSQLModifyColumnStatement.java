/*
 * Builds a PostgreSQL ALTER TABLE ... ALTER COLUMN command that moves a column from its current
 * definition to the next one. getSQLCommand compares the nullability of the two definitions
 * through isColumnNullabilitySame. When that check reports a change, only SET NOT NULL or DROP NOT
 * NULL is emitted. Otherwise only the data type, plus an optional collation, is emitted, so a
 * single call never produces both kinds of change. clone copies the model, catalog, schema, table
 * and both columns through CloneHelper.nullableClone.
 */
package com.zaldetra.install.utility.database.platform.postgresql.statement.schema;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.database.DatabaseModel;
import com.zaldetra.install.utility.database.model.AbstractConstraint;
import com.zaldetra.install.utility.database.model.Catalog;
import com.zaldetra.install.utility.database.model.Column;
import com.zaldetra.install.utility.database.model.NullableColumnConstraint;
import com.zaldetra.install.utility.database.model.Schema;
import com.zaldetra.install.utility.database.model.Table;
import com.zaldetra.install.utility.database.statement.schema.ModifyColumnStatement;

/**
 * 
 * The Class PostgreSQLModifyColumnStatement.
 * <p/>
 */
public class PostgreSQLModifyColumnStatement extends ModifyColumnStatement {

    /*
     * (non-Javadoc)
     * 
     * @see com.zaldetra.install.utility.database.statement.schema.ModifyColumnStatement#getSQLCommand()
     */
    @Override
    public String getSQLCommand() {
        StringBuilder result = new StringBuilder();

        Schema schema = getSchema();
        Table table = getTable();
        Column sourceColumn = getColumn();
        // The target definition comes from the next column. It is cloned so that renaming it below
        // leaves the object returned by getNextColumn untouched.
        Column targetColumn = getNextColumn().clone();

        // Giving the target the source name makes the statement address the existing column by its
        // current name, while the type, collation and nullability come from the next column.
        targetColumn.setName(sourceColumn.getName());

        result.append("ALTER TABLE ");
        if (schema != null && schema.getName() != null) {
            result.append(schema.getName());
            result.append(".");
        }
        // The table and column names pass through the platform's identifier delimiting, but the
        // schema prefix above is appended raw.
        result.append(getDatabasePlatform().handleDelimitingIdentifier(table.getName()));
        result.append(" ALTER COLUMN ");
        result.append(getDatabasePlatform().handleDelimitingIdentifier(targetColumn.getName()));

        NullableColumnConstraint sourceNullableColumnConstraint = sourceColumn.getNullableColumnConstraint();
        NullableColumnConstraint targetNullableColumnConstraint = targetColumn.getNullableColumnConstraint();
        boolean isColumnNullabilitySame = isColumnNullabilitySame(sourceNullableColumnConstraint,
                targetNullableColumnConstraint);

        if (isColumnNullabilitySame) {
            // Change only the datatype
            result.append(" TYPE");
            // The type text is whatever the SQL data type builder produces for the target type,
            // for example ALTER TABLE app.t ALTER COLUMN c TYPE followed by that clause.
            String dataTypeClause = getSQLDataTypeBuilder().createDataTypeClause(targetColumn.getDataType());
            result.append(" " + dataTypeClause);

            // The collation is appended only when it is non-null and non-empty.
            String collationName = targetColumn.getCollationName();
            if (collationName != null && collationName.length() > 0) {
                result.append(" COLLATE " + collationName);
            }
        } else {
            // Modify the nullability

            AbstractConstraint.ColumnNullableOption columnNullableOption = targetNullableColumnConstraint.getNullableOption();
            if (columnNullableOption.equals(AbstractConstraint.ColumnNullableOption.NO_NULLS)) {
                result.append(" SET NOT NULL");
            } else {
                result.append(" DROP NOT NULL");
            }
        }

        return result.toString();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.zaldetra.install.utility.database.statement.schema.ModifyColumnStatement#clone()
     */
    @Override
    public PostgreSQLModifyColumnStatement clone() {
        PostgreSQLModifyColumnStatement result = new PostgreSQLModifyColumnStatement();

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

    /**
     * Decides whether nullability differs between the two definitions. A null constraint or a null
     * option counts as NOT_SPECIFIED. The result is false only when both options are specified and
     * unequal. For example, NO_NULLS against NOT_SPECIFIED yields true, so the caller takes the
     * type branch. NO_NULLS against any other specified option yields false.
     */
    private boolean isColumnNullabilitySame(NullableColumnConstraint sourceNullableColumnConstraint,
            NullableColumnConstraint targetNullableColumnConstraint) {
        boolean result = true;

        AbstractConstraint.ColumnNullableOption sourceNullableOption = null;
        AbstractConstraint.ColumnNullableOption targetNullableOption = null;

        if (sourceNullableColumnConstraint != null) {
            sourceNullableOption = sourceNullableColumnConstraint.getNullableOption();
        }

        if (sourceNullableOption == null) {
            sourceNullableOption = AbstractConstraint.ColumnNullableOption.NOT_SPECIFIED;
        }

        if (targetNullableColumnConstraint != null) {
            targetNullableOption = targetNullableColumnConstraint.getNullableOption();
        }

        if (targetNullableOption == null) {
            targetNullableOption = AbstractConstraint.ColumnNullableOption.NOT_SPECIFIED;
        }

        // An unspecified side is treated as matching anything, so leaving nullability unspecified
        // never triggers SET NOT NULL or DROP NOT NULL.
        if (!sourceNullableOption.equals(targetNullableOption)) {
            if (!(sourceNullableOption.equals(AbstractConstraint.ColumnNullableOption.NOT_SPECIFIED) || targetNullableOption
                    .equals(AbstractConstraint.ColumnNullableOption.NOT_SPECIFIED))) {
                result = false;
            }
        }

        return result;
    }
}
