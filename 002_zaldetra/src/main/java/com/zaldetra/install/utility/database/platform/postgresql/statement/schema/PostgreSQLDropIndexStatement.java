/*
 * Builds the PostgreSQL command that drops an index, optionally qualified by schema and followed
 * by a drop behavior keyword. getSQLCommand reads only the schema, the index and the drop
 * behavior. The table and catalog are kept on the statement and copied by clone, but they do not
 * appear in the text. clone passes the model objects through CloneHelper.nullableClone and passes
 * the drop behavior as is.
 */
package com.zaldetra.install.utility.database.platform.postgresql.statement.schema;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.database.DatabaseModel;
import com.zaldetra.install.utility.database.model.Catalog;
import com.zaldetra.install.utility.database.model.Index;
import com.zaldetra.install.utility.database.model.Schema;
import com.zaldetra.install.utility.database.model.Table;
import com.zaldetra.install.utility.database.statement.schema.AbstractCatalogStatement;
import com.zaldetra.install.utility.database.statement.schema.DropIndexStatement;

/**
 * 
 * The Class PostgreSQLDropIndexStatement.
 * <p/>
 */
public class PostgreSQLDropIndexStatement extends DropIndexStatement {

    /*
     * (non-Javadoc)
     * 
     * @see com.zaldetra.install.utility.database.statement.IAbstractSQLStatement#getSQLCommand()
     */
    @Override
    public String getSQLCommand() {
        StringBuilder result = new StringBuilder();

        Schema schema = getSchema();
        Index index = getIndex();

        result.append("DROP INDEX ");
        // The schema prefix is added only when both the schema and its name are present. Otherwise
        // the bare index name is used, with no identifier delimiting in either case.
        if (schema != null && schema.getName() != null) {
            result.append(schema.getName());
            result.append(".");
        }
        result.append(index.getName());

        // A null drop behavior, or any value other than CASCADE or RESTRICT, adds nothing. For
        // example, schema app, index ix_a and CASCADE give DROP INDEX app.ix_a CASCADE.
        AbstractCatalogStatement.DropBehavior dropBehavior = getDropBehavior();
        if (dropBehavior != null) {
            if (dropBehavior.equals(AbstractCatalogStatement.DropBehavior.CASCADE)) {
                result.append(" CASCADE");
            } else if (dropBehavior.equals(AbstractCatalogStatement.DropBehavior.RESTRICT)) {
                result.append(" RESTRICT");
            }
        }

        return result.toString();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.zaldetra.install.utility.database.statement.schema.DropIndexStatement#clone()
     */
    @Override
    public PostgreSQLDropIndexStatement clone() {
        PostgreSQLDropIndexStatement result = new PostgreSQLDropIndexStatement();

        DatabaseModel databaseModel = CloneHelper.nullableClone(getDatabaseModel());
        Catalog catalog = CloneHelper.nullableClone(getCatalog());
        Schema schema = CloneHelper.nullableClone(getSchema());
        Table table = CloneHelper.nullableClone(getTable());
        Index index = CloneHelper.nullableClone(getIndex());

        AbstractCatalogStatement.DropBehavior dropBehavior = getDropBehavior();

        result.setDatabaseModel(databaseModel);
        result.setCatalog(catalog);
        result.setSchema(schema);
        result.setTable(table);
        result.setIndex(index);
        result.setDropBehavior(dropBehavior);

        return result;
    }

}
