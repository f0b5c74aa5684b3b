/*
 * Plugs PostgreSQL schema statements into the statement-building framework by returning a
 * PostgreSQLSchemaStatementBuilder from getSchemaStatementBuilder, creating a new builder on each
 * call.
 */
package com.zaldetra.install.utility.database.platform.postgresql.statement;

import com.zaldetra.install.utility.database.platform.postgresql.statement.schema.PostgreSQLSchemaStatementBuilder;
import com.zaldetra.install.utility.database.statement.StatementBuilder;
import com.zaldetra.install.utility.database.statement.schema.SchemaStatementBuilder;

/**
 * 
 * The Class PostgreSQLStatementBuilder.
 * <p/>
 */
public class PostgreSQLStatementBuilder extends StatementBuilder {

    @Override
    public SchemaStatementBuilder getSchemaStatementBuilder() {
        return new PostgreSQLSchemaStatementBuilder();
    }
}
