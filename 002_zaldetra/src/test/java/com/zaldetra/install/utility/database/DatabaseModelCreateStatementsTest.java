package com.zaldetra.install.utility.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zaldetra.install.utility.database.io.DatabaseModelDOMReader;
import com.zaldetra.install.utility.database.model.Catalog;
import com.zaldetra.install.utility.database.model.CheckColumnConstraint;
import com.zaldetra.install.utility.database.model.Schema;
import com.zaldetra.install.utility.database.platform.DatabasePlatform;
import com.zaldetra.install.utility.database.platform.DatabasePlatformHelper;
import com.zaldetra.install.utility.database.platform.DatabasePlatformHelper.DatabasePlatformType;
import com.zaldetra.install.utility.database.statement.AbstractDatabaseModelStatement;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;
import org.junit.runners.Parameterized.Parameters;

/**
 * The model of shop-model.xml compared with an empty database gives the CREATE statements of
 * each platform's dialect: its type names, its identifier delimiter for the keyword column
 * "date", Informix's trailing constraint name and Sybase's quoted_identifier brackets.
 */
@RunWith(Parameterized.class)
public class DatabaseModelCreateStatementsTest {

    static final String MODEL = "shop-model.xml";

    @Parameters(name = "{0}")
    public static Collection<Object[]> platforms() {
        return Arrays.asList(new Object[][] {
            { DatabasePlatformType.DB2, """
                CREATE TABLE customer ( id INTEGER NOT NULL, name VARCHAR(100) NOT NULL, balance DECIMAL(10,2) NOT NULL, PRIMARY KEY ( id ) )
                CREATE INDEX customer_name_ix ON customer ( name )
                CREATE TABLE orders ( id INTEGER NOT NULL, customer_id INTEGER NOT NULL, "date" DATE NOT NULL, PRIMARY KEY ( id ), CONSTRAINT orders_customer_fk FOREIGN KEY ( customer_id ) REFERENCES customer ( id ) )
                """ },
            { DatabasePlatformType.INFORMIX, """
                CREATE TABLE customer ( id INTEGER NOT NULL, name VARCHAR(100) NOT NULL, balance DECIMAL(10,2) NOT NULL, PRIMARY KEY ( id ) )
                CREATE INDEX customer_name_ix ON customer ( name )
                CREATE TABLE orders ( id INTEGER NOT NULL, customer_id INTEGER NOT NULL, "date" DATE NOT NULL, PRIMARY KEY ( id ), FOREIGN KEY ( customer_id ) REFERENCES customer ( id ) CONSTRAINT orders_customer_fk  )
                """ },
            { DatabasePlatformType.MY_SQL, """
                CREATE TABLE customer ( id INTEGER NOT NULL, name VARCHAR(100) NOT NULL, balance DECIMAL(10,2) NOT NULL, PRIMARY KEY ( id ) )
                CREATE INDEX customer_name_ix ON customer ( name )
                CREATE TABLE orders ( id INTEGER NOT NULL, customer_id INTEGER NOT NULL, `date` DATE NOT NULL, PRIMARY KEY ( id ), CONSTRAINT orders_customer_fk FOREIGN KEY ( customer_id ) REFERENCES customer ( id ) )
                """ },
            { DatabasePlatformType.ORACLE, """
                CREATE TABLE customer ( id INTEGER NOT NULL, name VARCHAR2(100) NOT NULL, balance NUMBER(10,2) NOT NULL, PRIMARY KEY ( id ) )
                CREATE INDEX customer_name_ix ON customer ( name )
                CREATE TABLE orders ( id INTEGER NOT NULL, customer_id INTEGER NOT NULL, "date" DATE NOT NULL, PRIMARY KEY ( id ), CONSTRAINT orders_customer_fk FOREIGN KEY ( customer_id ) REFERENCES customer ( id ) )
                """ },
            { DatabasePlatformType.POSTGRESQL, """
                CREATE TABLE customer ( id INTEGER NOT NULL, name VARCHAR(100) NOT NULL, balance NUMERIC(10,2) NOT NULL, PRIMARY KEY ( id ) )
                CREATE INDEX customer_name_ix ON customer ( name )
                CREATE TABLE orders ( id INTEGER NOT NULL, customer_id INTEGER NOT NULL, "date" DATE NOT NULL, PRIMARY KEY ( id ), CONSTRAINT orders_customer_fk FOREIGN KEY ( customer_id ) REFERENCES customer ( id ) )
                """ },
            { DatabasePlatformType.SQL_SERVER, """
                CREATE TABLE customer ( id INT NOT NULL, name VARCHAR(100) NOT NULL, balance DECIMAL(10,2) NOT NULL, PRIMARY KEY ( id ) )
                CREATE INDEX customer_name_ix ON customer ( name )
                CREATE TABLE orders ( id INT NOT NULL, customer_id INT NOT NULL, "date" DATE NOT NULL, PRIMARY KEY ( id ), CONSTRAINT orders_customer_fk FOREIGN KEY ( customer_id ) REFERENCES customer ( id ) )
                """ },
            { DatabasePlatformType.SYBASE, """
                CREATE TABLE customer ( id INT NOT NULL, name VARCHAR(100) NOT NULL, balance DECIMAL(10,2) NOT NULL, PRIMARY KEY ( id ) )
                CREATE INDEX customer_name_ix ON customer ( name )
                SET quoted_identifier ON
                CREATE TABLE orders ( id INT NOT NULL, customer_id INT NOT NULL, "date" DATE NOT NULL, PRIMARY KEY ( id ), CONSTRAINT orders_customer_fk FOREIGN KEY ( customer_id ) REFERENCES customer ( id ) )
                SET quoted_identifier OFF
                """ },
        });
    }

    private final DatabasePlatformType type_;
    private final String expected_;

    public DatabaseModelCreateStatementsTest(DatabasePlatformType type, String expected) {
        type_ = type;
        expected_ = expected;
    }

    @Test
    public void emptyModelComparedWithFileModelGivesCreateStatements() throws Exception {
        DatabaseModel model = readModel();
        List<AbstractDatabaseModelStatement> statements = DatabasePlatformHelper.getInstance(type_)
                .createDatabaseModelStatementComparator()
                .compareDatabaseModels(emptyModelLike(model), model, new DatabaseModelOptions());

        assertEquals(expected_, sqlOf(statements));
    }

    @Test(timeout = 20000)
    public void checkOnALiteralHoldingTheIdentifierDelimiterIsWritten() throws Exception {
        // A text holding one identifier delimiter, as in 'say "hi', leaves that delimited part
        // unclosed.
        DatabaseModel model = readModel();
        DatabasePlatform platform = DatabasePlatformHelper.getInstance(type_);
        String literal = "'say " + platform.getDatabasePlatformInformation().getDelimiterToken() + "hi'";
        CheckColumnConstraint check = new CheckColumnConstraint();
        check.setSearchCondition("name <> " + literal);
        model.getCatalogs().get(0).getSchemas().get(0).findTable("customer", false)
                .findColumn("name", false).addCheckColumnConstraint(check);
        List<AbstractDatabaseModelStatement> statements = platform.createDatabaseModelStatementComparator()
                .compareDatabaseModels(emptyModelLike(model), model, new DatabaseModelOptions());

        assertTrue(sqlOf(statements).contains("name <> " + literal));
    }

    /**
     * Reads shop-model.xml: tables customer (with an index) and orders (with a foreign key to
     * customer), in one unnamed catalog and schema.
     */
    static DatabaseModel readModel() throws Exception {
        try (InputStream in = DatabaseModelCreateStatementsTest.class.getResourceAsStream(MODEL)) {
            return new DatabaseModelDOMReader().readDatabaseModel(in);
        }
    }

    /**
     * A model with the catalogs and schemas of the given one but no tables: an empty database.
     */
    static DatabaseModel emptyModelLike(DatabaseModel model) {
        DatabaseModel result = new DatabaseModel();
        for (Catalog catalog : model.getCatalogs()) {
            Catalog emptyCatalog = new Catalog();
            emptyCatalog.setName(catalog.getName());
            for (Schema schema : catalog.getSchemas()) {
                Schema emptySchema = new Schema();
                emptySchema.setName(schema.getName());
                emptyCatalog.addSchema(emptySchema);
            }
            result.addCatalog(emptyCatalog);
        }
        return result;
    }

    /**
     * The SQL of the statements, one per line.
     */
    static String sqlOf(List<AbstractDatabaseModelStatement> statements) {
        List<String> lines = new ArrayList<String>();
        for (AbstractDatabaseModelStatement statement : statements) {
            lines.add(statement.getSQLCommand() + "\n");
        }
        return String.join("", lines);
    }
}
