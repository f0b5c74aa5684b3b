/*
 * Adds a postExecuteStatement step to the JDBC writer for DB2 column modifications. When a
 * modification changes the column's nullable constraint, it runs a REORG TABLE through the
 * ADMIN_CMD procedure on the same connection. All other behaviour comes from the superclass.
 */
package com.zaldetra.install.utility.database.platform.db2.io;

import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.database.io.DatabaseModelJDBCWriter;
import com.zaldetra.install.utility.database.model.Column;
import com.zaldetra.install.utility.database.model.NullableColumnConstraint;
import com.zaldetra.install.utility.database.model.Schema;
import com.zaldetra.install.utility.database.platform.DatabasePlatform;
import com.zaldetra.install.utility.database.platform.db2.statement.schema.DB2ModifyColumnStatement;
import com.zaldetra.install.utility.database.statement.AbstractDatabaseModelStatement;
import com.zaldetra.install.utility.jdbc.DatabaseHelper;
import com.zaldetra.install.utility.logging.Log;

import java.sql.Connection;
import java.sql.SQLException;

public class DB2DatabaseModelJDBCWriter extends DatabaseModelJDBCWriter
{
   public DB2DatabaseModelJDBCWriter(final DatabasePlatform databasePlatform,
                                     final Connection connection)
   {
      super(databasePlatform,
            connection);
   }

   /**
    * Statements of any other type pass through with no action. The current and target columns
    * count as different whenever EqualsHelper.nullableEquals reports their nullable constraints
    * unequal.
    */
   protected void postExecuteStatement(final Connection connection,
                                       final AbstractDatabaseModelStatement statement,
                                       final String sqlStatement,
                                       final DatabaseHelper databaseHelper) throws SQLException
   {
      if (statement instanceof DB2ModifyColumnStatement)
      {
         DB2ModifyColumnStatement modifyColumnStatement = (DB2ModifyColumnStatement) statement;

         Column currentColumn = modifyColumnStatement.getColumn();
         Column targetColumn = modifyColumnStatement.getNextColumn();

         // ---------------------------------------------------------------------
         // If we detect a nullable constraint difference between the current
         // column and the target column(s), then issue an "REORG TABLE" on the 
         // altered table.

         NullableColumnConstraint currentNullConstraint = currentColumn.getNullableColumnConstraint();
         NullableColumnConstraint targetNullConstraint = targetColumn.getNullableColumnConstraint();

         if (!EqualsHelper.nullableEquals(currentNullConstraint,
                                          targetNullConstraint))
         {
            // The table name is schema-qualified only when both the schema and its name are
            // non-null. For example, a table ORDERS in schema APP gives "APP.ORDERS", otherwise
            // just "ORDERS".
            String objectString = "";

            Schema schema = modifyColumnStatement.getSchema();
            if (schema != null)
            {
               String schemaName = schema.getName();
               if (schemaName != null)
               {
                  objectString = schemaName + ".";
               }
            }
            objectString += modifyColumnStatement.getTable().getName();
            // For the example above, this builds: call ADMIN_CMD('REORG TABLE APP.ORDERS').
            String reorgCommand = "call ADMIN_CMD('REORG TABLE " + objectString + "')";

            Log.getInstance().logInfoMessage(this,
                                             "REORG DB2 table",
                                             objectString);

            // Runs on the connection passed in, through the given helper. An SQLException from it
            // propagates to the caller of postExecuteStatement.
            databaseHelper.executeStatement(connection,
                                            reorgCommand);
         }
      }
   }
}
