/*
 * Maps each schema statement request to its PostgreSQL subclass. It overrides the builder methods
 * for creating and dropping a catalog, creating a schema, dropping an index and modifying a
 * column, and each returns a new instance per call. Callers then fill the returned statement
 * through its setters before asking for its SQL command. Any statement kind not overridden here
 * comes from the inherited SchemaStatementBuilder.
 */
package com.zaldetra.install.utility.database.platform.postgresql.statement.schema;

import com.zaldetra.install.utility.database.statement.schema.CreateCatalogStatement;
import com.zaldetra.install.utility.database.statement.schema.CreateSchemaStatement;
import com.zaldetra.install.utility.database.statement.schema.DropCatalogStatement;
import com.zaldetra.install.utility.database.statement.schema.DropIndexStatement;
import com.zaldetra.install.utility.database.statement.schema.ModifyColumnStatement;
import com.zaldetra.install.utility.database.statement.schema.SchemaStatementBuilder;

/**
 * 
 * The Class PostgreSQLSchemaStatementBuilder.
 * <p/>
 */
public class PostgreSQLSchemaStatementBuilder extends SchemaStatementBuilder {

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.zaldetra.install.utility.database.statement.schema.SchemaStatementBuilder#getCreateCatalogStatement()
	 */
	@Override
	public CreateCatalogStatement getCreateCatalogStatement() {
		// A new instance per call keeps the state set on one statement from leaking into another.
		return new PostgreSQLCreateCatalogStatement();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.zaldetra.install.utility.database.statement.schema.SchemaStatementBuilder#getCreateSchemaStatement()
	 */
	@Override
	public CreateSchemaStatement getCreateSchemaStatement() {
		return new PostgreSQLCreateSchemaStatement();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.zaldetra.install.utility.database.statement.schema.SchemaStatementBuilder#getDropCatalogStatement()
	 */
	@Override
	public DropCatalogStatement getDropCatalogStatement() {
		return new PostgreSQLDropCatalogStatement();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.zaldetra.install.utility.database.statement.schema.SchemaStatementBuilder#getDropIndexStatement()
	 */
	@Override
	public DropIndexStatement getDropIndexStatement() {
		// The returned drop-index statement qualifies the index with the schema name, not the
		// table name.
		return new PostgreSQLDropIndexStatement();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.zaldetra.install.utility.database.statement.schema.SchemaStatementBuilder#getModifyColumnStatement()
	 */
	@Override
	public ModifyColumnStatement getModifyColumnStatement() {
		// The returned statement emits either a type change or a nullability change, depending on
		// how the column and next column compare.
		return new PostgreSQLModifyColumnStatement();
	}
}
