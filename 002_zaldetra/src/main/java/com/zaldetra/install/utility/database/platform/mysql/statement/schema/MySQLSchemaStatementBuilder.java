/*
 * Hands out the MySQL variants of five drop statements: check, foreign key, index, primary key and
 * unique constraint. Code that asks the generic schema builder for these statements therefore gets
 * the MySQL SQL forms, including the check-constraint statement that produces no command.
 */
package com.zaldetra.install.utility.database.platform.mysql.statement.schema;

import com.zaldetra.install.utility.database.statement.schema.DropCheckTableConstraintStatement;
import com.zaldetra.install.utility.database.statement.schema.DropForeignKeyTableConstraintStatement;
import com.zaldetra.install.utility.database.statement.schema.DropIndexStatement;
import com.zaldetra.install.utility.database.statement.schema.DropPrimaryKeyTableConstraintStatement;
import com.zaldetra.install.utility.database.statement.schema.DropUniqueTableConstraintStatement;
import com.zaldetra.install.utility.database.statement.schema.SchemaStatementBuilder;

/**
 * Overrides only the five drop factories, so any other statement this builder provides comes from
 * SchemaStatementBuilder unchanged.
 */
public class MySQLSchemaStatementBuilder extends SchemaStatementBuilder {

    /**
     * {@inheritDoc}
     */
    @Override
    public DropCheckTableConstraintStatement getDropCheckTableConstraintStatement() {
        // Each call returns a new instance. Model state set on one statement therefore never
        // reaches another.
        return new MySQLDropCheckTableConstraintStatement();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public DropForeignKeyTableConstraintStatement getDropForeignKeyTableConstraintStatement() {
        return new MySQLDropForeignKeyTableConstraintStatement();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public DropIndexStatement getDropIndexStatement() {
        return new MySQLDropIndexStatement();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public DropPrimaryKeyTableConstraintStatement getDropPrimaryKeyTableConstraintStatement() {
        return new MySQLDropPrimaryKeyTableConstraintStatement();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public DropUniqueTableConstraintStatement getDropUniqueTableConstraintStatement() {
        return new MySQLDropUniqueTableConstraintStatement();
    }

}
