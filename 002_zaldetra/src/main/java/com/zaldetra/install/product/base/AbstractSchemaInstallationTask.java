/*
 * Base class for installation tasks that run SQL against a database schema over one JDBC
 * connection held in connection_. A subclass opens it with createConnection or createConnectionAs,
 * runs work through the executeSQL and executeSQLFile overloads, then calls closeConnection.
 * Overloads without a DatabaseHelperImplType use ORACLE. Script files and delimited SQL go to
 * SQLScriptRunner with this task as the progress listener, while single statements go straight to
 * the DatabaseHelper for the type, which logs the description and detail when a call fails.
 */
package com.zaldetra.install.product.base;

import com.zaldetra.install.task.BusinessTask;
import com.zaldetra.install.utility.encode.Credentials;
import com.zaldetra.install.utility.jdbc.DatabaseHelper;
import com.zaldetra.install.utility.jdbc.DatabaseHelper.DatabaseHelperImplType;
import com.zaldetra.install.utility.jdbc.SQLScriptRunner;
import com.zaldetra.install.utility.jdbc.SQLScriptRunnerProgressListener;

import java.io.File;
import java.sql.Connection;

public abstract class AbstractSchemaInstallationTask
    extends BusinessTask
    implements SQLScriptRunnerProgressListener
{
    /**
     * Answers true for every statement and records no progress.
     */
    public boolean executingStatement(
        final String statement,
        final int currentStatement,
        final int totalStatements
        )
    {
        // Ignore statement progress
        return true;
    }

    /**
     * Only the statement text is logged; the exception itself is neither logged nor rethrown here.
     */
    public void statementFailed(
        final String statement,
        final Exception exception
        )
    {
        logConfigMessage(this, "Failed executing", statement);
    }

    protected void createConnection(
        final String schemaHost,
        final String schemaPort,
        final String schemaInstance,
        final Credentials credentials
        )
    {
        // ORACLE is the database type for this overload.
        createConnection(DatabaseHelperImplType.ORACLE, schemaHost, schemaPort, schemaInstance, credentials);
    }

    protected void createConnection(
        final DatabaseHelperImplType databaseType,
        final String schemaHost,
        final String schemaPort,
        final String schemaInstance,
        final Credentials credentials
        )
    {
        // Any failure is logged and swallowed, so no exception reaches the caller and connection_
        // keeps its earlier value, which is null if no connection was ever made.
        try
        {
            DatabaseHelper databaseHelper = DatabaseHelper.getInstance(databaseType);

            // The URL is built only for the log message; the connection is requested separately
            // from the same host, port and instance.
            String url = databaseHelper.getConnectionURL(schemaHost, schemaPort, schemaInstance);

            logInfoMessage(this, "Creating connection with URL", url);

            // Replaces any earlier connection_ without closing it.
            connection_ = databaseHelper.getConnection(schemaHost, schemaPort, schemaInstance, credentials);
        }
        catch (Throwable throwable)
        {
            logThrowable(this, "Failed to create connection", null, throwable);
        }
    }

    protected void createConnectionAs(
        final String schemaHost,
        final String schemaPort,
        final String schemaInstance,
        final Credentials credentials,
        final String role
        )
    {
        createConnectionAs(DatabaseHelperImplType.ORACLE, schemaHost, schemaPort, schemaInstance, credentials, role);
    }

    protected void createConnectionAs(
        final DatabaseHelperImplType databaseType,
        final String schemaHost,
        final String schemaPort,
        final String schemaInstance,
        final Credentials credentials,
        final String role
        )
    {
        try
        {
            DatabaseHelper databaseHelper = DatabaseHelper.getInstance(databaseType);

            String url = databaseHelper.getConnectionURL(schemaHost, schemaPort, schemaInstance);

            logInfoMessage(this, "Creating connection with URL", url);

            // Same as createConnection except that the role is passed to getConnectionAs; failures
            // are handled the same way.
            connection_ = databaseHelper.getConnectionAs(schemaHost, schemaPort, schemaInstance, credentials, role);
        }
        catch (Throwable throwable)
        {
            logThrowable(this, "Failed to create connection", null, throwable);
        }
    }

    protected void executeSQLFile(
        final File sqlFile,
        final String delimiter,
        final String description,
        final String detail,
        final int startProgress,
        final int stopProgress
        )
        throws Exception
    {
        // failOnFirstError defaults to true here.
        executeSQLFile(sqlFile, delimiter, description, detail, startProgress, stopProgress, true);
    }

    protected void executeSQLFile(
        final File sqlFile,
        final String delimiter,
        final String description,
        final String detail,
        final int startProgress,
        final int stopProgress,
        final boolean failOnFirstError
        )
        throws Exception
    {
        executeSQLFile(DatabaseHelperImplType.ORACLE, sqlFile, delimiter, description, detail, startProgress,
                stopProgress, failOnFirstError);
    }

    protected void executeSQLFile(
        final DatabaseHelperImplType type,
        final File sqlFile,
        final String delimiter,
        final String description,
        final String detail,
        final int startProgress,
        final int stopProgress,
        final boolean failOnFirstError
        )
        throws Exception
    {
        // Description and detail are stored before the runner starts, so they hold this call's
        // values even if the run fails.
        currentDescription_ = description;
        currentDetail_ = detail;

        SQLScriptRunner helper = SQLScriptRunner.getInstance();

        // Exceptions are rethrown unchanged and any other Throwable is wrapped, so callers only
        // ever see Exception; the Exception catch must come first, or the Throwable catch would
        // wrap them too.
        try
        {
            helper.executeSQLFile(type, this, connection_, sqlFile, delimiter, startProgress,
                    stopProgress, failOnFirstError);
        }
        catch (Exception exception)
        {
            throw exception;
        }
        catch (Throwable throwable)
        {
            throw new Exception(throwable);
        }
    }

    protected void executeSQL(
        final String sql,
        final String delimiter,
        final String description,
        final String detail,
        final int startProgress,
        final int stopProgress
        )
        throws Exception
    {
        executeSQL(sql, delimiter, description, detail, startProgress, stopProgress, true);
    }

    protected void executeSQL(
        final String sql,
        final String delimiter,
        final String description,
        final String detail,
        final int startProgress,
        final int stopProgress,
        final boolean failOnFirstError
        )
        throws Exception
    {
        executeSQL(DatabaseHelperImplType.ORACLE, sql, delimiter, description, detail, startProgress,
                stopProgress, failOnFirstError);
    }

    protected void executeSQL(
        final DatabaseHelperImplType type,
        final String sql,
        final String delimiter,
        final String description,
        final String detail,
        final int startProgress,
        final int stopProgress,
        final boolean failOnFirstError
        )
        throws Exception
    {
        currentDescription_ = description;
        currentDetail_ = detail;

        SQLScriptRunner helper = SQLScriptRunner.getInstance();

        // Unlike executeSQLFile, this call does not wrap other Throwables, so an Error passes
        // through unchanged.
        helper.executeSQL(type, this, connection_, sql, delimiter, startProgress,
                stopProgress, failOnFirstError);
    }

    protected void executeSQL(
        final String sql
        )
        throws Exception
    {
        executeSQL(DatabaseHelperImplType.ORACLE, sql);
    }

    protected void executeSQL(
        final DatabaseHelperImplType type,
        final String sql
        )
        throws Exception
    {
        // The description is "Executing" and the SQL text itself serves as the detail for the
        // failure log.
        executeSQL(type, sql, "Executing", sql);
    }

    protected void executeSQL(
        final String sql,
        final String description,
        final String detail
        )
        throws Exception
    {
        executeSQL(DatabaseHelperImplType.ORACLE, sql, description, detail);
    }

    protected void executeSQL(
        final DatabaseHelperImplType type,
        final String sql,
        final String description,
        final String detail
        )
        throws Exception
    {
        // A single statement runs directly through the helper, with no delimiter splitting and no
        // progress listener.
        DatabaseHelper databaseHelper = DatabaseHelper.getInstance(type);

        try
        {
            databaseHelper.executeStatement(connection_, sql);
        }
        catch (Exception exception)
        {
            // Only the description and detail are logged before the exception is rethrown.
            logConfigMessage(this, description, detail);

            throw exception;
        }
        catch (Throwable throwable)
        {
            logConfigMessage(this, description, detail);

            throw new Exception(throwable);
        }
    }

    protected void executeSQL(
        final String sql,
        final String[] parameters
        )
        throws Exception
    {
        executeSQL(DatabaseHelperImplType.ORACLE, sql, parameters);
    }

    protected void executeSQL(
        final DatabaseHelperImplType type,
        final String sql,
        final String[] parameters
        )
        throws Exception
    {
        executeSQL(type, sql, parameters, "Executing", sql);
    }

    protected void executeSQL(
        final String sql,
        final String[] parameters,
        final String description,
        final String detail
        )
        throws Exception
    {
        executeSQL(DatabaseHelperImplType.ORACLE, sql, parameters, description, detail);
    }

    protected void executeSQL(
        final DatabaseHelperImplType type,
        final String sql,
        final String[] parameters,
        final String description,
        final String detail
        )
        throws Exception
    {
        DatabaseHelper databaseHelper = DatabaseHelper.getInstance(type);

        try
        {
            // The parameters are handed to the helper with the SQL for a prepared statement;
            // errors are logged and rethrown as in the plain statement path.
            databaseHelper.executePreparedStatement(connection_, sql, parameters);
        }
        catch (Exception exception)
        {
            logConfigMessage(this, description, detail);

            throw exception;
        }
        catch (Throwable throwable)
        {
            logConfigMessage(this, description, detail);

            throw new Exception(throwable);
        }
    }

    protected void closeConnection()
    {
        // The null check makes this harmless after a failed createConnection; connection_ is not
        // cleared, so it still points at the closed connection afterwards.
        if (connection_ != null)
        {
            try
            {
                connection_.close();
            }
            catch (Throwable throwable)
            {
                // A failure to close is logged and not thrown.
                logThrowable(this, "Failed to close connection", null, throwable);
            }
        }
    }

    /**
     * Shared by every execute method in this class, and null until a createConnection call
     * succeeds.
     */
    protected Connection connection_;
}
