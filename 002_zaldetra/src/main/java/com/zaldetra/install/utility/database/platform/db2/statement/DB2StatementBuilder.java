/*
 * Supplies the schema statement factory for DB2, so that schema statements built through it come
 * from the DB2 subclasses.
 */
package com.zaldetra.install.utility.database.platform.db2.statement;

import com.zaldetra.install.utility.database.platform.db2.statement.schema.DB2SchemaStatementBuilder;
import com.zaldetra.install.utility.database.statement.StatementBuilder;
import com.zaldetra.install.utility.database.statement.schema.SchemaStatementBuilder;

public class DB2StatementBuilder extends StatementBuilder {

    @Override
    public SchemaStatementBuilder getSchemaStatementBuilder() {
        // A new builder is created on every call, so no state is shared between callers.
        return new DB2SchemaStatementBuilder();
    }
}
