package com.zaldetra.install.utility.database.platform.sybase.statement.schema;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.database.DatabaseModel;
import com.zaldetra.install.utility.database.model.Catalog;
import com.zaldetra.install.utility.database.model.Column;
import com.zaldetra.install.utility.database.model.NullableColumnConstraint;
import com.zaldetra.install.utility.database.model.Schema;
import com.zaldetra.install.utility.database.model.Table;
import com.zaldetra.install.utility.database.statement.schema.AddColumnStatement;

/**
 * <p>
 * This is the Sybase specific implementation of AddColumnStatement.
 * </p>
 */
public class SybaseAddColumnStatement extends AddColumnStatement {
    /**
     * When the Column carries no NullableColumnConstraint, an explicit NULL is emitted instead of
     * deferring to the superclass. Otherwise the superclass builds the clause from the constraint.
     */
    @Override
    public String createColumnNullableConstraintDefinitionClause() {
        String result;

        //Retrieve the Column being added
        Column column = getColumn();

        //Retrieve the nullability for the Column
        NullableColumnConstraint nullableColumnConstraint = column.getNullableColumnConstraint();

        // getColumn() must not be null here, or the constraint lookup above throws
        // NullPointerException.
        if (nullableColumnConstraint == null) {
            //There is no nullability clause; therefore, make the Column nullable
            result = "NULL";
        } else {
            //A nullability is set, so build definition clause
            result = super.createColumnNullableConstraintDefinitionClause();
        }

        //Return the result
        return result;
    }

    /**
     * The clone gets copies of the model, catalog, schema, table and column through nullableClone,
     * so a null field stays null. The DatabasePlatform is not carried over, so the clone starts
     * with a new default platform.
     */
    @Override
    public SybaseAddColumnStatement clone() {
        SybaseAddColumnStatement result = new SybaseAddColumnStatement();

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
