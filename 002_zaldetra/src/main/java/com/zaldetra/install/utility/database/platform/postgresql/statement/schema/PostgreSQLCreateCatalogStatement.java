/*
 * Builds the PostgreSQL command that creates a catalog, written as a database. getSQLCommand
 * appends the catalog name after CREATE DATABASE with no quoting, so a catalog named shop gives
 * CREATE DATABASE shop. clone builds a fresh statement and sets on it the database model and
 * catalog, each passed through CloneHelper.nullableClone.
 */
package com.zaldetra.install.utility.database.platform.postgresql.statement.schema;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.database.DatabaseModel;
import com.zaldetra.install.utility.database.model.Catalog;
import com.zaldetra.install.utility.database.statement.schema.CreateCatalogStatement;

/**
 * 
 * The Class PostgreSQLCreateCatalogStatement.
 * <p/>
 */
public class PostgreSQLCreateCatalogStatement extends CreateCatalogStatement {

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.zaldetra.install.utility.database.statement.AbstractSQLStatement#getSQLCommand()
	 */
	@Override
	public String getSQLCommand() {
		StringBuilder result = new StringBuilder();

		Catalog catalog = getCatalog();

		// A catalog must be set before this runs, since its name is read directly.
		result.append("CREATE DATABASE " + catalog.getName());

		return result.toString();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.zaldetra.install.utility.database.statement.schema.CreateCatalogStatement#clone()
	 */
	@Override
	public PostgreSQLCreateCatalogStatement clone() {
		PostgreSQLCreateCatalogStatement result = new PostgreSQLCreateCatalogStatement();

		DatabaseModel databaseModel = CloneHelper.nullableClone(getDatabaseModel());
		Catalog catalog = CloneHelper.nullableClone(getCatalog());

		result.setDatabaseModel(databaseModel);
		result.setCatalog(catalog);

		return result;
	}
}
