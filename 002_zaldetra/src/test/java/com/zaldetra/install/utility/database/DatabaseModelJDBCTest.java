package com.zaldetra.install.utility.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.zaldetra.install.utility.database.datatype.predefined.SmallintSQLDataType;
import com.zaldetra.install.utility.database.datatype.predefined.VarcharSQLDataType;
import com.zaldetra.install.utility.database.io.DatabaseModelJDBCReader;
import com.zaldetra.install.utility.database.model.AbstractConstraint.ColumnNullableOption;
import com.zaldetra.install.utility.database.model.AbstractConstraint.ConstraintDeferrabilityOption;
import com.zaldetra.install.utility.database.model.AbstractConstraint.ForeignKeyReferentialActionOption;
import com.zaldetra.install.utility.database.model.Catalog;
import com.zaldetra.install.utility.database.model.Column;
import com.zaldetra.install.utility.database.model.ForeignKeyTableConstraint;
import com.zaldetra.install.utility.database.model.NullableColumnConstraint;
import com.zaldetra.install.utility.database.model.Schema;
import com.zaldetra.install.utility.database.model.Table;
import com.zaldetra.install.utility.database.platform.DatabasePlatform;
import com.zaldetra.install.utility.database.platform.DatabasePlatformHelper;
import com.zaldetra.install.utility.database.platform.DatabasePlatformHelper.DatabasePlatformType;
import com.zaldetra.install.utility.database.statement.AbstractDatabaseModelStatement;
import com.zaldetra.install.utility.database.statement.DatabaseModelStatementComparator;
import com.zaldetra.install.utility.encode.Credentials;
import com.zaldetra.install.utility.jdbc.DatabaseHelper;
import com.zaldetra.install.utility.jdbc.DatabaseHelper.DatabaseHelperImplType;
import com.zaldetra.install.utility.jdbc.SQLScriptRunner;
import com.zaldetra.install.utility.jdbc.SQLScriptRunnerProgressListener;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * The model of shop-model.xml on the local PostgreSQL and MariaDB (through MySQL Connector/J)
 * servers (database zaldetra_test, user zaldetra): its CREATE statements build the tables, the JDBC reader reads them back equal to
 * the model, and a changed model (a column added, an index dropped) gives the statements that
 * bring the live schema to it.
 */
public class DatabaseModelJDBCTest {

    @Test
    public void postgreSQLSchemaFollowsTheModel() throws Exception {
        // PostgreSQL reports a key declared without rules as NO ACTION and builds no index for it.
        followTheModel(DatabaseHelperImplType.POSTGRESQL, DatabasePlatformType.POSTGRESQL, "5432", "public",
                ForeignKeyReferentialActionOption.NO_ACTION, false, """
                DROP INDEX public.customer_name_ix
                ALTER TABLE public.orders ADD quantity SMALLINT DEFAULT 0 NOT NULL
                ALTER TABLE public.orders ALTER COLUMN quantity DROP DEFAULT
                """);
    }

    @Test
    public void mariaDBSchemaFollowsTheModel() throws Exception {
        // MySQL keeps its tables in a database, which the reader reads as catalog and schema; it
        // reports a key declared without rules as RESTRICT and backs it with an index of its own.
        followTheModel(DatabaseHelperImplType.MY_SQL, DatabasePlatformType.MY_SQL, "3306", "zaldetra_test",
                ForeignKeyReferentialActionOption.RESTRICT, true, """
                ALTER TABLE zaldetra_test.customer DROP INDEX customer_name_ix
                ALTER TABLE zaldetra_test.orders ADD quantity SMALLINT DEFAULT 0 NOT NULL
                ALTER TABLE zaldetra_test.orders ALTER COLUMN quantity DROP DEFAULT
                """);
    }

    @Test
    public void mariaDBColumnTypeAndNullabilityChangeTogether() throws Exception {
        // The nullability statement carries the new type, so it does not undo the type change.
        DatabaseModel live = DatabaseModelCreateStatementsTest.readModel();
        DatabaseModel file = DatabaseModelCreateStatementsTest.readModel();
        Column name = file.getCatalogs().get(0).getSchemas().get(0).findTable("customer", false).findColumn("name", false);
        ((VarcharSQLDataType) name.getDataType()).setSize(200);
        name.getNullableColumnConstraint().setNullableOption(ColumnNullableOption.NULLABLE);
        DatabaseModelStatementComparator comparator =
                DatabasePlatformHelper.getInstance(DatabasePlatformType.MY_SQL).createDatabaseModelStatementComparator();
        assertEquals("""
                ALTER TABLE customer MODIFY name VARCHAR(200)
                ALTER TABLE customer MODIFY name VARCHAR(200) NULL
                """, DatabaseModelCreateStatementsTest.sqlOf(compare(comparator, live, file, new DatabaseModelOptions())));
    }

    @Test
    public void mariaDBConnectionAsIsReused() throws Exception {
        // A cached connection is checked by the MySQL helper itself, so the second call reuses it.
        DatabaseHelper helper = DatabaseHelper.getInstance(DatabaseHelperImplType.MY_SQL);
        Credentials credentials = new Credentials("zaldetra", "zaldetra");
        Connection first = helper.getConnectionAs("localhost", "3306", "zaldetra_test", credentials, "normal");
        Connection second = helper.getConnectionAs("localhost", "3306", "zaldetra_test", credentials, "normal");
        try {
            assertSame(first, second);
        } finally {
            helper.closeConnection(first);
            helper.closeConnection(second);
        }
    }

    @Test
    public void postgreSQLConnectionAsIsReused() throws Exception {
        // The password reaches the server as given, and the PostgreSQL helper finds its cached
        // connection available, so the second call reuses it.
        DatabaseHelper helper = DatabaseHelper.getInstance(DatabaseHelperImplType.POSTGRESQL);
        Credentials credentials = new Credentials("zaldetra", "zaldetra");
        Connection first = helper.getConnectionAs("localhost", "5432", "zaldetra_test", credentials, "normal");
        Connection second = helper.getConnectionAs("localhost", "5432", "zaldetra_test", credentials, "normal");
        try {
            assertSame(first, second);
            assertTrue(helper.isAvailable(first));
        } finally {
            helper.closeConnection(first);
            helper.closeConnection(second);
        }
    }

    @Test
    public void postgreSQLFindsMissingTablespaces() throws Exception {
        DatabaseHelper helper = DatabaseHelper.getInstance(DatabaseHelperImplType.POSTGRESQL);
        Connection connection = helper.getConnection("localhost", "5432", "zaldetra_test",
                new Credentials("zaldetra", "zaldetra"));
        try {
            assertEquals(Arrays.asList("NO_SUCH_SPACE"),
                    helper.findMissingTablespaces(connection, new String[] { "pg_default", "no_such_space" }));
        } finally {
            helper.closeConnection(connection);
        }
    }

    @Test
    public void postgreSQLDatabaseNameIsValid() {
        assertTrue(DatabaseHelper.getInstance(DatabaseHelperImplType.POSTGRESQL).isValidSchemaInstance("zaldetra_test"));
    }

    @Test
    public void mariaDBScriptWithApostropheInCommentRunsEachStatement() throws Exception {
        DatabaseHelper helper = DatabaseHelper.getInstance(DatabaseHelperImplType.MY_SQL);
        Connection connection = helper.getConnection("localhost", "3306", "zaldetra_test",
                new Credentials("zaldetra", "zaldetra"));
        final List<String> executed = new ArrayList<String>();
        try {
            SQLScriptRunner.getInstance().executeSQL(DatabaseHelperImplType.MY_SQL, new SQLScriptRunnerProgressListener() {
                public boolean executingStatement(String statement, int currentStatement, int totalStatements) {
                    executed.add(statement);
                    return true;
                }

                public void statementFailed(String statement, Exception e) {
                }

                public void progressUpdated(int progress) {
                }
            }, connection, "-- the customer's session\nSET @a = 1;\nSET @b = 2;\n", ";", 0, 100, true);
        } finally {
            helper.closeConnection(connection);
        }
        assertEquals(Arrays.asList("SET @a = 1", "SET @b = 2"), executed);
    }

    private void followTheModel(DatabaseHelperImplType helperType, DatabasePlatformType platformType, String port,
            String schemaName, ForeignKeyReferentialActionOption reportedRule, boolean reportedAutoIndex,
            String expectedChangeSQL) throws Exception {
        DatabaseHelper helper = DatabaseHelper.getInstance(helperType);
        Connection connection = helper.getConnection("localhost", port, "zaldetra_test",
                new Credentials("zaldetra", "zaldetra"));
        try {
            dropTables(helper, connection);
            DatabasePlatform platform = DatabasePlatformHelper.getInstance(platformType);
            DatabaseModelStatementComparator comparator = platform.createDatabaseModelStatementComparator();
            // Tables of other users of the database are left alone.
            DatabaseModelOptions options = new DatabaseModelOptions();
            options.getDatabaseModelCompareOptions().setDropTablesNotInTarget(false);

            DatabaseModel file = DatabaseModelCreateStatementsTest.readModel();
            Catalog fileCatalog = file.getCatalogs().get(0);
            // A nullable column without a default reads back without one.
            Column city = new Column();
            city.setName("city");
            VarcharSQLDataType cityType = new VarcharSQLDataType();
            cityType.setSize(50);
            city.setDataType(cityType);
            fileCatalog.getSchemas().get(0).findTable("customer", false).addColumn(city);

            // 1. The empty database gets the CREATE statements of the model.
            DatabaseModel live = readLive(platform, connection, schemaName);
            List<AbstractDatabaseModelStatement> statements = compare(comparator, live, file, options);
            assertEquals(3, statements.size());
            write(platform, connection, helperType, statements);

            // 2. Read back, the schema is the model's, with the key rules the server filled in.
            Schema expected = fileCatalog.getSchemas().get(0).clone();
            ForeignKeyTableConstraint foreignKey = expected.findTable("orders", false)
                    .findForeignKeyTableConstraint("orders_customer_fk", false);
            foreignKey.setUpdateRule(reportedRule);
            foreignKey.setDeleteRule(reportedRule);
            foreignKey.setDeferrability(ConstraintDeferrabilityOption.NOT_DEFERRABLE);
            foreignKey.setAutoIndexPresent(reportedAutoIndex);
            DatabaseModel expectedModel = modelOf(expected);
            live = readLive(platform, connection, schemaName);
            assertEquals("", DatabaseModelCreateStatementsTest.sqlOf(compare(comparator, live, expectedModel, options)));

            // 3. A column added and an index dropped.
            Column quantity = new Column();
            quantity.setName("quantity");
            quantity.setDataType(new SmallintSQLDataType());
            NullableColumnConstraint notNull = new NullableColumnConstraint();
            notNull.setNullableOption(ColumnNullableOption.NO_NULLS);
            quantity.setNullableColumnConstraint(notNull);
            expected.findTable("orders", false).addColumn(quantity);
            Table customer = expected.findTable("customer", false);
            customer.removeIndex(customer.findIndex("customer_name_ix", false));
            statements = compare(comparator, live, expectedModel, options);
            assertEquals(expectedChangeSQL, DatabaseModelCreateStatementsTest.sqlOf(statements));
            write(platform, connection, helperType, statements);

            live = readLive(platform, connection, schemaName);
            assertEquals("", DatabaseModelCreateStatementsTest.sqlOf(compare(comparator, live, expectedModel, options)));
        } finally {
            dropTables(helper, connection);
            helper.closeConnection(connection);
        }
    }

    /**
     * Reads the live schema into a model of one catalog (the connection's database) and one
     * schema.
     */
    private static DatabaseModel readLive(DatabasePlatform platform, Connection connection, String schemaName)
            throws SQLException {
        DatabaseModelJDBCReader reader = platform.createDatabaseModelJDBCReader(connection);
        DatabaseModel result = modelOf(reader.readSchema(connection.getCatalog(), schemaName));
        result.getCatalogs().get(0).setName(connection.getCatalog());
        return result;
    }

    private static DatabaseModel modelOf(Schema schema) {
        DatabaseModel result = new DatabaseModel();
        Catalog catalog = new Catalog();
        catalog.addSchema(schema);
        result.addCatalog(catalog);
        return result;
    }

    /**
     * The statements that turn the schema of the source model into the one of the target model.
     */
    private static List<AbstractDatabaseModelStatement> compare(DatabaseModelStatementComparator comparator,
            DatabaseModel source, DatabaseModel target, DatabaseModelOptions options) {
        Catalog sourceCatalog = source.getCatalogs().get(0);
        Catalog targetCatalog = target.getCatalogs().get(0);
        return comparator.compareSchemas(source, sourceCatalog, sourceCatalog.getSchemas().get(0),
                target, targetCatalog, targetCatalog.getSchemas().get(0), options);
    }

    private static void write(DatabasePlatform platform, Connection connection, DatabaseHelperImplType helperType,
            List<AbstractDatabaseModelStatement> statements) throws SQLException {
        platform.createDatabaseModelJDBCWriter(connection).writeStatements(helperType, statements, null, 0, 100);
    }

    private static void dropTables(DatabaseHelper helper, Connection connection) throws SQLException {
        helper.executeStatement(connection, "DROP TABLE IF EXISTS orders");
        helper.executeStatement(connection, "DROP TABLE IF EXISTS customer");
    }
}
