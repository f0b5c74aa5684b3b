/*
 * Supplies the Sybase schema statement builder in place of the generic one.
 */
package com.zaldetra.install.utility.database.platform.sybase.statement;

import com.zaldetra.install.utility.database.platform.sybase.statement.schema.SybaseSchemaStatementBuilder;
import com.zaldetra.install.utility.database.statement.StatementBuilder;
import com.zaldetra.install.utility.database.statement.schema.SchemaStatementBuilder;

public class SybaseStatementBuilder extends StatementBuilder {
	/**
	 * Returns a new SybaseSchemaStatementBuilder on every call; nothing is cached.
	 */
	public SchemaStatementBuilder getSchemaStatementBuilder() {
		return new SybaseSchemaStatementBuilder();
	}
}
