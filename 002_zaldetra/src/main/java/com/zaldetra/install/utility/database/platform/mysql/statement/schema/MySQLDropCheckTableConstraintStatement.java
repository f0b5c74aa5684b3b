/*
 * Stands in for dropping a check constraint on MySQL but produces no SQL: getSQLCommand returns
 * null, so any code reading the command must be ready for null. The statement still carries its
 * model state, and clone keeps that state in a MySQL copy.
 */
package com.zaldetra.install.utility.database.platform.mysql.statement.schema;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.database.DatabaseModel;
import com.zaldetra.install.utility.database.model.Catalog;
import com.zaldetra.install.utility.database.model.CheckTableConstraint;
import com.zaldetra.install.utility.database.model.Schema;
import com.zaldetra.install.utility.database.model.Table;
import com.zaldetra.install.utility.database.statement.schema.AbstractCatalogStatement;
import com.zaldetra.install.utility.database.statement.schema.DropCheckTableConstraintStatement;

/**
 * The MySQL DropCheckTableConstraintStatement class.
 */
public class MySQLDropCheckTableConstraintStatement extends DropCheckTableConstraintStatement {

    /**
     * {@inheritDoc}
     */
    @Override
    public String getSQLCommand() {
        // No statement is generated for MySQL.
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public DropCheckTableConstraintStatement clone() {
        // The copy is created as the MySQL class, so it also returns null from getSQLCommand.
        DropCheckTableConstraintStatement result = new MySQLDropCheckTableConstraintStatement();

        // Each model object is passed through CloneHelper.nullableClone. The drop behaviour is
        // assigned as is, without the helper.
        DatabaseModel databaseModel = CloneHelper.nullableClone(getDatabaseModel());
        Catalog catalog = CloneHelper.nullableClone(getCatalog());
        Schema schema = CloneHelper.nullableClone(getSchema());
        Table table = CloneHelper.nullableClone(getTable());
        CheckTableConstraint checkTableConstraint = CloneHelper.nullableClone(getCheckTableConstraint());
        AbstractCatalogStatement.DropBehavior dropBehavior = getDropBehavior();

        // The copy receives exactly these six properties through its setters. Nothing else is set
        // on it here.
        result.setDatabaseModel(databaseModel);
        result.setCatalog(catalog);
        result.setSchema(schema);
        result.setTable(table);
        result.setCheckTableConstraint(checkTableConstraint);
        result.setDropBehavior(dropBehavior);

        return result;
    }

}
