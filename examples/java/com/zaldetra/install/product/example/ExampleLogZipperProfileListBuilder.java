package com.zaldetra.install.product.example;

import com.zaldetra.install.product.base.zipper.LogZipperProfile;
import com.zaldetra.install.product.base.zipper.LogZipperProfileListBuilder;
import com.zaldetra.install.utility.io.FileHelper;
import com.zaldetra.install.utility.jdbc.BaseSQLScriptInformation;
import com.zaldetra.install.utility.jdbc.DatabaseAccount;
import com.zaldetra.install.utility.jdbc.DatabaseConnectionParameters;
import com.zaldetra.install.utility.jdbc.DatabaseHelper;
import com.zaldetra.install.utility.jdbc.SQLScriptInformation;
import com.zaldetra.install.utility.logging.Log;
import com.zaldetra.install.utility.property.PropertyBundle;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * The example product's part of LogZipper: the files of $EXAMPLE_HOME/logs, the java processes,
 * the kernel's shared memory limit, the memory and the output of $EXAMPLE_HOME/sql/diagnostics.sql
 * run on the product's PostgreSQL database, which $EXAMPLE_HOME/conf/database.properties names.
 */
public class ExampleLogZipperProfileListBuilder implements LogZipperProfileListBuilder
{
    public List<LogZipperProfile> createLogZipperProfileList()
    {
        // The environment variable is used here, not the installation property; both fall back to
        // the same default.
        String home = System.getenv("EXAMPLE_HOME");
        if (home == null)
        {
            home = "/opt/bmc/Example";
        }
        LogZipperProfile profile = new LogZipperProfile();
        // listFiles gives null when logs is missing or not a directory, and then no files are
        // added.
        File[] logs = new File(home, "logs").listFiles();
        if (logs != null)
        {
            profile.addFiles(logs);
        }
        profile.addLogSystemProcessName("java");
        profile.addLogKernelParameterName("kernel.shmmax");
        profile.setLogSystemMemory(true);

        File script = new File(home, "sql/diagnostics.sql");
        File database = new File(home, "conf/database.properties");
        // The SQL step is added only when both the script and the connection properties exist.
        if (script.exists() && database.exists())
        {
            try
            {
                profile.addLogSQLScriptInformation(createSQLScriptInformation(database, script));
            }
            catch (IOException e)
            {
                // A read failure is logged, and the profile is still returned without the SQL
                // step.
                Log.getInstance().logThrowable(this, "Failed to read the database diagnostics", home, e);
            }
        }
        List<LogZipperProfile> result = new ArrayList<LogZipperProfile>();
        result.add(profile);
        return result;
    }

    /**
     * Runs the statements of the script, separated by semicolons and without "--" comment lines, on
     * the database whose host, port, name, user and password the properties file holds.
     */
    private SQLScriptInformation createSQLScriptInformation(File database, File script) throws IOException
    {
        Properties properties = new Properties();
        FileInputStream in = new FileInputStream(database);
        try
        {
            properties.load(in);
        }
        finally
        {
            // Closed in finally so a failed load does not leave the file open.
            in.close();
        }
        StringBuilder sql = new StringBuilder();
        for (String line : FileHelper.readLines(script, true))
        {
            // Only lines that begin with "--" are dropped.
            if (!line.startsWith("--"))
            {
                // Lines are joined with newlines, so a statement split over lines keeps its words
                // apart.
                sql.append(line).append('\n');
            }
        }
        List<String> statements = new ArrayList<String>();
        for (String statement : sql.toString().split(DatabaseHelper.SQL_DELIMITER_SEMICOLON_REGEX))
        {
            // Blank pieces are skipped, e.g. the empty text after the last semicolon; "select
            // 1;\nselect 2;\n" gives two statements.
            if (statement.trim().length() > 0)
            {
                statements.add(statement.trim());
            }
        }
        List<DatabaseAccount> accounts = new ArrayList<DatabaseAccount>();
        accounts.add(new DatabaseAccount("example", properties.getProperty("user"),
            properties.getProperty("password"), new PropertyBundle()));
        DatabaseConnectionParameters parameters = new DatabaseConnectionParameters("example",
            properties.getProperty("host"), properties.getProperty("port"), properties.getProperty("name"),
            accounts, null);
        return new BaseSQLScriptInformation(DatabaseHelper.DatabaseHelperImplType.POSTGRESQL, parameters,
            statements, "ExampleDiagnostics.txt");
    }
}
