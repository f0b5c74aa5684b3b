/*
 * Gives code working through the generic StatementBuilder the MySQL schema statement builder, so
 * the drop statements it creates are the MySQL variants. A new builder is made on each call.
 */
package com.zaldetra.install.utility.database.platform.mysql.statement;

import com.zaldetra.install.utility.database.platform.mysql.statement.schema.MySQLSchemaStatementBuilder;
import com.zaldetra.install.utility.database.statement.StatementBuilder;
import com.zaldetra.install.utility.database.statement.schema.SchemaStatementBuilder;

/**
 * A MySQL StatementBuilder implementation.
 */
public class MySQLStatementBuilder extends StatementBuilder {

    /**
     * {@inheritDoc}
     */
    @Override
    public SchemaStatementBuilder getSchemaStatementBuilder() {
        return new MySQLSchemaStatementBuilder();
    }

}
