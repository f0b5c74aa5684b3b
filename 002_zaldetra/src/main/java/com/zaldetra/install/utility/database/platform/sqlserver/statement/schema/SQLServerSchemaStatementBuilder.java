/*
 * Maps schema statement requests to their SQL Server subclasses, returning a new instance on every
 * call so callers can configure each statement independently. Requests not overridden here are
 * answered by the generic builder.
 */
package com.zaldetra.install.utility.database.platform.sqlserver.statement.schema;

import com.zaldetra.install.utility.database.statement.schema.AddColumnStatement;
import com.zaldetra.install.utility.database.statement.schema.AddIndexStatement;
import com.zaldetra.install.utility.database.statement.schema.AddPrimaryKeyTableConstraintStatement;
import com.zaldetra.install.utility.database.statement.schema.DropColumnDefaultStatement;
import com.zaldetra.install.utility.database.statement.schema.DropIndexStatement;
import com.zaldetra.install.utility.database.statement.schema.ModifyColumnStatement;
import com.zaldetra.install.utility.database.statement.schema.SchemaStatementBuilder;
import com.zaldetra.install.utility.database.statement.schema.SetColumnDefaultStatement;

public class SQLServerSchemaStatementBuilder extends SchemaStatementBuilder {
	
	/**
	 * The SQL Server add-column statement renders named default constraints and quoted text
	 * defaults.
	 */
	@Override
	public AddColumnStatement getAddColumnStatement() {
		return new SQLServerAddColumnStatement();
	}
	
	@Override
	public AddIndexStatement getAddIndexStatement() {
		return new SQLServerAddIndexStatement();
	}
	
	/**
	 * The primary key statement switches to NONCLUSTERED when the table already has a clustered
	 * index.
	 */
	@Override
	public AddPrimaryKeyTableConstraintStatement getAddPrimaryKeyTableConstraintStatement() {
		return new SQLServerAddPrimaryKeyTableConstraintStatement();
	}
	
	@Override
	public DropColumnDefaultStatement getDropColumnDefaultStatement() {
		return new SQLServerDropColumnDefaultStatement();
	}
	
	@Override
	public DropIndexStatement getDropIndexStatement() {
		return new SQLServerDropIndexStatement();
	}
	
	/**
	 * The modify-column statement renders ALTER COLUMN and obtains an add-column statement to
	 * produce the column definition.
	 */
	@Override
	public ModifyColumnStatement getModifyColumnStatement() {
		return new SQLServerModifyColumnStatement();
	}
	
	@Override
	public SetColumnDefaultStatement getSetColumnDefaultStatement() {
		return new SQLServerSetColumnDefaultStatement();
	}
	
}
