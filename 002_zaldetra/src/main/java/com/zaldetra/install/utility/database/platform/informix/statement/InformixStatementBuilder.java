/*
 * Supplies the Informix schema statement builder: each call to getSchemaStatementBuilder returns a
 * new InformixSchemaStatementBuilder.
 */
package com.zaldetra.install.utility.database.platform.informix.statement;

import com.zaldetra.install.utility.database.platform.informix.statement.schema.InformixSchemaStatementBuilder;
import com.zaldetra.install.utility.database.statement.StatementBuilder;
import com.zaldetra.install.utility.database.statement.schema.SchemaStatementBuilder;

public class InformixStatementBuilder extends StatementBuilder {

	@Override
	public SchemaStatementBuilder getSchemaStatementBuilder() {
		return new InformixSchemaStatementBuilder();
	}

}
