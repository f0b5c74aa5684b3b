package com.zaldetra.install.utility.database.io;

import com.zaldetra.install.utility.database.platform.DatabasePlatform;
import com.zaldetra.install.utility.database.platform.DatabasePlatformInformation;
import com.zaldetra.install.utility.database.statement.AbstractDatabaseModelStatement;
import com.zaldetra.install.utility.jdbc.DatabaseHelper;
import com.zaldetra.install.utility.jdbc.SQLScriptRunnerProgressListener;
import com.zaldetra.install.utility.logging.Log;
import com.zaldetra.install.utility.progress.ProgressListener;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

/**
 * A utility class for writing the statements of a {@link com.zaldetra.install.utility.database.model.DatabaseModel model} to a database using JDBC.
 */
public class DatabaseModelJDBCWriter
{

    private DatabasePlatform databasePlatform_;

    private JDBCWriterErrorHandler jdbcWriterErrorHandler_;

    private Connection connection_;

    /**
     * Create an instance of this JDBC writer for a given database platform and connection.
     * 
     * @param databasePlatform
     *            The database platform that this JDBC writer corresponds to.
     * 
     * @param connection
     *            The database connection used for installing the statements in a model.
     */
    public DatabaseModelJDBCWriter(DatabasePlatform databasePlatform, Connection connection)
    {
        this.databasePlatform_ = databasePlatform;
        this.connection_ = connection;
    }

    /**
     * Get the database platform that this JDBC writer corresponds to.
     * 
     * @return The database platform that this JDBC writer corresponds to.
     */
    public DatabasePlatform getDatabasePlatform()
    {
        return databasePlatform_;
    }

    /**
     * Get the information for the database platform that this JDBC writer corresponds to.
     * 
     * @return The information of the database platform {@link #getDatabasePlatform()}.
     */
    public final DatabasePlatformInformation getDatabasePlatformInformation()
    {
        return getDatabasePlatform().getDatabasePlatformInformation();
    }

    /**
     * Get the database connection used for installing the statements in a model.
     * 
     * @return The database connection used for installing the statements in a model.
     */
    public Connection getConnection()
    {
        return connection_;
    }

    /**
     * Set the database connection used for installing the statements in a model.
     * 
     * @param connection
     *            The database connection used for installing the statements in a model.
     */
    public void setConnection(Connection connection)
    {
        // Replacing the connection affects only later writeStatements calls, because each call
        // reads it once at the start.
        connection_ = connection;
    }

    /**
     * Get the JDBC writer error handler used for handling exceptions that occur when installing the statements in a <code>DatabaseModel</code> to the database exposed by the JDBC
     * <code>Connection</code>.
     * 
     * @return The JDBC writer error handler.
     */
    JDBCWriterErrorHandler getJDBCWriterErrorHandler()
    {
        // Package-private getter, whereas the setter is public. A null handler means every
        // execution failure is rethrown.
        return jdbcWriterErrorHandler_;
    }

    /**
     * Set the JDBC writer error handler used for handling exceptions that occur when installing the statements in a <code>DatabaseModel</code> to the database exposed by the JDBC
     * <code>Connection</code>.
     * 
     * @param jdbcWriterErrorHandler
     *            The JDBC writer error handler to be set.
     */
    public void setJDBCWriterErrorHandler(JDBCWriterErrorHandler jdbcWriterErrorHandler)
    {
        this.jdbcWriterErrorHandler_ = jdbcWriterErrorHandler;
    }

    /**
     * Write a set of database model statements to the database to which the <tt>JDBC Connection</tt> is connected, committing after each statement.
     * 
     * @param databaseHelperImplType
     *            The type of the database helper implementation used to write the statements.
     * 
     * @param statements
     *            A list of database model statements to be written.
     * 
     * @param listener
     *            An optional listener to monitor the progress of the write operation.
     * 
     * @param startProgress
     *            The value at which to start incrementing the progress updates from.
     * 
     * @param stopProgress
     *            The value at which the progress should be considered complete.
     * 
     * @throws SQLException
     *             If the JDBC driver has experienced a problem writing to the database.
     */
    public void writeStatements(DatabaseHelper.DatabaseHelperImplType databaseHelperImplType, List<AbstractDatabaseModelStatement> statements, ProgressListener listener, int startProgress,
        int stopProgress) throws SQLException
    {
        // Commits after every statement when the connection is not in auto-commit mode.
        writeStatements(databaseHelperImplType, statements, listener, startProgress, stopProgress, true);
    }
    
    /**
     * Write a set of database model statements to the database to which the <tt>JDBC Connection</tt> is connected.
     * 
     * @param databaseHelperImplType
     *            The type of the database helper implementation used to write the statements.
     * 
     * @param statements
     *            A list of database model statements to be written.
     * 
     * @param listener
     *            An optional listener to monitor the progress of the write operation.
     * 
     * @param startProgress
     *            The value at which to start incrementing the progress updates from.
     * 
     * @param stopProgress
     *            The value at which the progress should be considered complete.
     * 
     * @param commitAfterEachStatement
     *                      If true, then commits are invoked for each statement when the connection is not in auto-commit mode. If false,
     *                      commits are not invoked 
     * 
     * @throws SQLException
     *             If the JDBC driver has experienced a problem writing to the database.
     */
    public void writeStatements(DatabaseHelper.DatabaseHelperImplType databaseHelperImplType, List<AbstractDatabaseModelStatement> statements, ProgressListener listener, int startProgress,
        int stopProgress, boolean commitAfterEachStatement) throws SQLException
    {
        // If statements are null (no error) then just exit
        if (statements == null)
            return;

        // Only a SQLScriptRunnerProgressListener receives per-statement notices and failure
        // notices; any other listener only gets the numeric progress updates further down.
        SQLScriptRunnerProgressListener sqlScriptRunnerProgressListener = null;

        if (listener instanceof SQLScriptRunnerProgressListener)
        {
            sqlScriptRunnerProgressListener = (SQLScriptRunnerProgressListener) listener;
        }

        // Notify listener about progress made in the JDBC writer
        final double difference = stopProgress - startProgress;
        final int totalStatements = statements.size();
        // Progress units per statement. An empty list divides by zero and yields Infinity or NaN;
        // the loop body never runs then, so nothing is reported. Example: start 10, stop 30, 8
        // statements gives a scale of 2.5.
        double scale = difference / totalStatements;
        // Starts at -1 so the first computed value, which is 0, always differs and is reported.
        int lastValue = -1;

        // Get the helper implementation for the specific installation JDBC driver type
        DatabaseHelper jdbcDatabaseHelper = DatabaseHelper.getInstance(databaseHelperImplType);
        String sqlCommand = null;
        int statementCount = 0;
        Connection connection = getConnection();

        try
        {
            // Write each statement exposed to the JDBC writer by the model to the database
            for (AbstractDatabaseModelStatement currentStatement : statements)
            {
                // Get the specific SQL command from a database model statement
                sqlCommand = currentStatement.getSQLCommand();

                // Give the derived classes a chance to modify the SQL command prior to executing the statement
                sqlCommand = preExecuteStatement(connection, currentStatement, sqlCommand, jdbcDatabaseHelper);
                
                // A null command from preExecuteStatement skips execution, the post hook and the
                // commit. The statement still counts toward progress.
                if (sqlCommand != null)
                {
                    if (sqlScriptRunnerProgressListener != null)
                    {
                        // The statement index passed here is 1-based; statementCount itself is
                        // 0-based.
                        sqlScriptRunnerProgressListener.executingStatement(sqlCommand, statementCount + 1, totalStatements);
                    }
	
	    			// An error handler may absorb the failure by returning null. Execution then
	    			// falls through to postExecuteStatement and the commit as if the statement had
	    			// succeeded.
	    			try
	                {
		                // Execute the SQL command on the connection
		                jdbcDatabaseHelper.executeStatement(connection, sqlCommand);
	                }
	                catch (SQLException sqle)
	                {
	                    // Without a handler, every execution failure is rethrown.
	                    if (jdbcWriterErrorHandler_ != null)
	                        sqle = jdbcWriterErrorHandler_.handleError(connection, currentStatement, sqlCommand, jdbcDatabaseHelper, sqle);	                        
	                    if (sqle != null)
	                        throw sqle;
	                }
	                
	                // Give the derived classes a chance to perform some action after a statement is executed
	                postExecuteStatement(connection, currentStatement, sqlCommand, jdbcDatabaseHelper);			                
	
	                // Commit only when asked and only outside auto-commit mode, where the driver
	                // already commits each statement.
	                if(commitAfterEachStatement && !connection.getAutoCommit())
		                connection.commit();
                }

                // Calculate a progress value
                int value = (int) (statementCount * scale);

                // The value uses the count before this statement is added, so a listener sees 0
                // after the first statement. The final update is start + (n-1)*scale, never
                // stopProgress itself. With scale 2.5 over 8 statements, the values are
                // 0,2,5,7,10,12,15,17.
                if (value != lastValue)
                {
                    if (listener != null)
                    {
                        // A failing listener must not abort the install, so any Throwable from it
                        // is only logged.
                        try
                        {
                            listener.progressUpdated(startProgress + value);
                        }
                        catch (Throwable t)
                        {
                            Log.getInstance().logWarningMessage(this,
                                "Throwable thrown by listener when notifying of updated progress",
                                "Listener: " + listener.getClass());
                        }
                    }

                    lastValue = value;
                }

                // The counter is incremented even for skipped statements, so progress reaches the
                // same points whether or not commands run.
                ++statementCount;
            }
        }
        catch (SQLException sqle)
        {
            // The catch also covers SQLExceptions thrown by the pre/post hooks, getAutoCommit and
            // commit. sqlCommand then holds the latest command, which may be null if
            // preExecuteStatement threw.
            if (sqlScriptRunnerProgressListener != null)
            {
                sqlScriptRunnerProgressListener.statementFailed(sqlCommand, sqle);
                // A script runner listener is told about the failure and gets the original
                // exception unchanged.
                throw sqle;
            }
            else
            {
                // Otherwise the exception is wrapped so its message names the failing command, and
                // the original is chained with setNextException rather than set as the cause.
                SQLException exception = new SQLException("Failed to run SQL statement [" + sqlCommand + "]" + " Due to [" + sqle.getMessage() + "]");
                exception.setNextException(sqle);
                throw exception;
            }
        }

    }

    /**
     * Provides a textual representation of this database model writer.
     * 
     * @return A textual representation of this database model writer.
     */
    @Override
    public String toString()
    {
        StringBuilder result = new StringBuilder();
        result.append("[");
        result.append("class=" + getClass().getName());
        result.append(",databasePlatform=" + getDatabasePlatform());
        result.append("]");
        return result.toString();
    }

    /**
     * Give a derived class an opportunity to modify a SQL command prior to executing it.
     * 
     * <p>
     * This method returns the given SQL command. This method should be overridden if the subclass needs to modify the given SQL before it executes.
     * 
     * @param connection
     *            The database connection the statement is executed on.
     * 
     * @param currentStatement
     *            The database model statement to be executed.
     * 
     * @param sqlCommand
     *            The SQL command corresponding to the database model statement.
     * 
     * @param jdbcDatabaseHelper
     *            The JDBC helper for installing the database model statement.
     * 
     * @return The modified SQL command or null to not execute the statement.
     * @throws SQLException
     *             If a database access error occurs in a derived implementation.
     */
    @SuppressWarnings("unused")
    protected String preExecuteStatement(Connection connection, AbstractDatabaseModelStatement currentStatement, String sqlCommand, DatabaseHelper jdbcDatabaseHelper)
        throws SQLException
    {
        // Returning null here tells writeStatements to skip this statement.
        return sqlCommand;
    }

    /**
     * Perform an action after successfully executing a SQL command. This method does nothing. It should be overridden if the subclass needs to take action after a statement executes
     * successfully.
     * 
     * @param connection
     *            The database connection the statement was executed on.
     * 
     * @param currentStatement
     *            The database model statement that was executed.
     * 
     * @param sqlCommand
     *            The SQL command corresponding to the database model statement.
     * 
     * @param jdbcDatabaseHelper
     *            The JDBC helper for installing the database model statement.
     * @throws SQLException
     *             If a database access error occurs in a derived implementation.
     */
    @SuppressWarnings("unused")
    protected void postExecuteStatement(Connection connection, AbstractDatabaseModelStatement currentStatement, String sqlCommand, DatabaseHelper jdbcDatabaseHelper)
        throws SQLException
    {

    }

}
