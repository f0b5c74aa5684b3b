/*
 * Supplies the SQL Server schema statement builder to the generic statement builder, so schema
 * statements requested through it come from that builder; each call returns a new builder
 * instance.
 */
package com.zaldetra.install.utility.database.platform.sqlserver.statement;

import com.zaldetra.install.utility.database.platform.sqlserver.statement.schema.SQLServerSchemaStatementBuilder;
import com.zaldetra.install.utility.database.statement.StatementBuilder;
import com.zaldetra.install.utility.database.statement.schema.SchemaStatementBuilder;

public class SQLServerStatementBuilder extends StatementBuilder {
	
	@Override
	public SchemaStatementBuilder getSchemaStatementBuilder() {
		return new SQLServerSchemaStatementBuilder();
	}
	
}
