/*
 * Builds the Sybase statement that replaces a column's default with a new value, and copies
 * itself. getSQLCommand combines the optional schema, the delimited table and column names and the
 * next default value, letting the column's data type decide whether the platform quotes that
 * value; clone copies the model parts and both default-value strings.
 */
package com.zaldetra.install.utility.database.platform.sybase.statement.schema;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.database.DatabaseModel;
import com.zaldetra.install.utility.database.datatype.AbstractSQLDataType;
import com.zaldetra.install.utility.database.datatype.predefined.AbstractCharacterStringSQLDataType;
import com.zaldetra.install.utility.database.datatype.predefined.AbstractNationalCharacterStringSQLDataType;
import com.zaldetra.install.utility.database.model.Catalog;
import com.zaldetra.install.utility.database.model.Column;
import com.zaldetra.install.utility.database.model.Schema;
import com.zaldetra.install.utility.database.model.Table;
import com.zaldetra.install.utility.database.statement.schema.SetColumnDefaultStatement;

/**
 * <p>
 * This SetColumnDefaultStatement is specific for Sybase.
 * </p>
 */
public class SybaseSetColumnDefaultStatement extends SetColumnDefaultStatement {
    /**
     * Builds "ALTER TABLE [schema.]table REPLACE column DEFAULT value". The default
     * is quoted only for character and national character string types; every other type is
     * inserted verbatim.
     */
    @Override
    public String getSQLCommand() {
        StringBuilder result = new StringBuilder();

        Schema schema = getSchema();
        Table table = getTable();
        Column column = getColumn();
        // The default is held as raw SQL text; with a type that is not quoted, a null value is
        // appended by StringBuilder as the text "null".
        String nextDefaultValue = getNextDefaultValue();
        // Reading the data type needs a set column; a null column throws NullPointerException
        // here.
        AbstractSQLDataType dataType = column.getDataType();

        result.append("ALTER TABLE ");
        // Only a named schema adds a "schema." prefix, and that name is not delimited.
        if (schema != null && schema.getName() != null) {
            result.append(schema.getName());
            result.append(".");
        }
        result.append(getDatabasePlatform().handleDelimitingIdentifier(table.getName()));

        result.append(" REPLACE " + getDatabasePlatform().handleDelimitingIdentifier(column.getName()));

        result.append(" DEFAULT ");

        // A null data type fails both instanceof tests, so its value goes in verbatim. For a type
        // extending AbstractCharacterStringSQLDataType, value abc becomes the platform's quoted
        // text, while a type outside both families with value 0 gives "... DEFAULT 0".
        if (dataType instanceof AbstractCharacterStringSQLDataType ||
                dataType instanceof AbstractNationalCharacterStringSQLDataType) {
            nextDefaultValue = getDatabasePlatform().handleQuotingText(nextDefaultValue);
        }

        result.append(nextDefaultValue);

        return result.toString();
    }

    @Override
    public SybaseSetColumnDefaultStatement clone() {
        SybaseSetColumnDefaultStatement result = new SybaseSetColumnDefaultStatement();

        DatabaseModel databaseModel = CloneHelper.nullableClone(getDatabaseModel());
        Catalog catalog = CloneHelper.nullableClone(getCatalog());
        Schema schema = CloneHelper.nullableClone(getSchema());
        Table table = CloneHelper.nullableClone(getTable());
        Column column = CloneHelper.nullableClone(getColumn());
        String nextDefaultValue = CloneHelper.nullableClone(getNextDefaultValue());
        // The constraint name is copied to the clone but not read by this getSQLCommand; the
        // DatabasePlatform is not copied.
        String nextDefaultValueConstraintName = CloneHelper.nullableClone(getNextDefaultValueConstraintName());

        result.setDatabaseModel(databaseModel);
        result.setCatalog(catalog);
        result.setSchema(schema);
        result.setTable(table);
        result.setColumn(column);
        result.setNextDefaultValue(nextDefaultValue);
        result.setNextDefaultValueConstraintName(nextDefaultValueConstraintName);

        return result;
    }
}
