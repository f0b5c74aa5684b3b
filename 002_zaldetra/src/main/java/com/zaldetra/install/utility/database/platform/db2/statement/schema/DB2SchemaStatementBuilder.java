/*
 * Maps the add index, modify column and add column statement requests to their DB2 subclasses, so
 * their SQL text and clones follow DB2 syntax.
 */
package com.zaldetra.install.utility.database.platform.db2.statement.schema;

import com.zaldetra.install.utility.database.statement.schema.AddColumnStatement;
import com.zaldetra.install.utility.database.statement.schema.AddIndexStatement;
import com.zaldetra.install.utility.database.statement.schema.ModifyColumnStatement;
import com.zaldetra.install.utility.database.statement.schema.SchemaStatementBuilder;

public class DB2SchemaStatementBuilder extends SchemaStatementBuilder {

    @Override
    public AddIndexStatement getAddIndexStatement() {
        // Each getter returns a new instance per call, so statements handed out never share model
        // state.
        return new DB2AddIndexStatement();
    }

    @Override
    public ModifyColumnStatement getModifyColumnStatement() {
        return new DB2ModifyColumnStatement();
    }

    @Override
    public AddColumnStatement getAddColumnStatement() {
        return new DB2AddColumnStatement();
    }
}
