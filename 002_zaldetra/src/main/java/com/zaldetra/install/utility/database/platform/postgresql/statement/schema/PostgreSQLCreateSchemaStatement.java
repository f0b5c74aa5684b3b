/*
 * Supplies the PostgreSQL variant of the schema creation statement. It returns an empty string
 * from createSchemaCharacterSetOrPathClause, so this variant contributes no character set or path
 * text. clone builds a new statement and sets the database model, catalog and schema, each passed
 * through CloneHelper.nullableClone.
 */
package com.zaldetra.install.utility.database.platform.postgresql.statement.schema;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.database.DatabaseModel;
import com.zaldetra.install.utility.database.model.Catalog;
import com.zaldetra.install.utility.database.model.Schema;
import com.zaldetra.install.utility.database.statement.schema.CreateSchemaStatement;

/**
 * 
 * The Class PostgreSQLCreateSchemaStatement.
 * <p/>
 */
public class PostgreSQLCreateSchemaStatement extends CreateSchemaStatement {

	@Override
	public String createSchemaCharacterSetOrPathClause() {
		return "";
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.zaldetra.install.utility.database.statement.schema.CreateSchemaStatement#clone()
	 */
	@Override
	public PostgreSQLCreateSchemaStatement clone() {
		PostgreSQLCreateSchemaStatement result = new PostgreSQLCreateSchemaStatement();

		DatabaseModel databaseModel = CloneHelper.nullableClone(getDatabaseModel());
		Catalog catalog = CloneHelper.nullableClone(getCatalog());
		Schema schema = CloneHelper.nullableClone(getSchema());

		result.setDatabaseModel(databaseModel);
		result.setCatalog(catalog);
		result.setSchema(schema);

		return result;
	}
}
