/*
 * Supplies the Sybase variants of five schema statements to callers of SchemaStatementBuilder, so
 * the SQL for adding and dropping columns, dropping indexes and setting or clearing column
 * defaults follows Sybase syntax. Statement types not overridden here come from the base builder.
 */
package com.zaldetra.install.utility.database.platform.sybase.statement.schema;

import com.zaldetra.install.utility.database.statement.schema.AddColumnStatement;
import com.zaldetra.install.utility.database.statement.schema.DropColumnDefaultStatement;
import com.zaldetra.install.utility.database.statement.schema.DropColumnStatement;
import com.zaldetra.install.utility.database.statement.schema.DropIndexStatement;
import com.zaldetra.install.utility.database.statement.schema.SchemaStatementBuilder;
import com.zaldetra.install.utility.database.statement.schema.SetColumnDefaultStatement;

/**
 * <p>
 * This SchemaStatementBuilder is specific for Sybase.
 * </p>
 */
public class SybaseSchemaStatementBuilder extends SchemaStatementBuilder {
    /**
     * Each call returns a new, empty statement; the caller must set the model parts and platform
     * before asking for SQL.
     */
    @Override
    public AddColumnStatement getAddColumnStatement() {
        return new SybaseAddColumnStatement();
    }

    @Override
    public DropColumnDefaultStatement getDropColumnDefaultStatement() {
        return new SybaseDropColumnDefaultStatement();
    }

    @Override
    public DropColumnStatement getDropColumnStatement() {
        return new SybaseDropColumnStatement();
    }

    @Override
    public DropIndexStatement getDropIndexStatement() {
        return new SybaseDropIndexStatement();
    }

    @Override
    public SetColumnDefaultStatement getSetColumnDefaultStatement() {
        return new SybaseSetColumnDefaultStatement();
    }
}
