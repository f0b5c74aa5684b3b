/*
 * Reads the column definitions of a DB2 table into Column objects. It first uses the inherited
 * JDBC metadata path, and once that path throws, it queries the SYSCAT.COLUMNS catalog view
 * directly instead. An instance flag records the failure, so later calls go straight to the
 * catalog query until setConnection clears the flag. Each catalog row becomes a Column with a data
 * type built by getColumnDataType, a default value, an optional nullability constraint and a
 * postProcessColumn pass. The columns are then put back in table order by column number.
 */
package com.zaldetra.install.utility.database.platform.db2.io;

import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.database.datatype.AbstractSQLDataType;
import com.zaldetra.install.utility.database.datatype.SQLDataTypeCode;
import com.zaldetra.install.utility.database.datatype.ScalableSQLDataType;
import com.zaldetra.install.utility.database.datatype.SizableSQLDataType;
import com.zaldetra.install.utility.database.datatype.predefined.AbstractNumericSQLDataType;
import com.zaldetra.install.utility.database.datatype.predefined.BigintSQLDataType;
import com.zaldetra.install.utility.database.datatype.predefined.BinarySQLDataType;
import com.zaldetra.install.utility.database.datatype.predefined.BitSQLDataType;
import com.zaldetra.install.utility.database.datatype.predefined.BlobSQLDataType;
import com.zaldetra.install.utility.database.datatype.predefined.BooleanSQLDataType;
import com.zaldetra.install.utility.database.datatype.predefined.CharSQLDataType;
import com.zaldetra.install.utility.database.datatype.predefined.ClobSQLDataType;
import com.zaldetra.install.utility.database.datatype.predefined.DateSQLDataType;
import com.zaldetra.install.utility.database.datatype.predefined.DecimalSQLDataType;
import com.zaldetra.install.utility.database.datatype.predefined.DoubleSQLDataType;
import com.zaldetra.install.utility.database.datatype.predefined.FloatSQLDataType;
import com.zaldetra.install.utility.database.datatype.predefined.IntegerSQLDataType;
import com.zaldetra.install.utility.database.datatype.predefined.LongnvarcharSQLDataType;
import com.zaldetra.install.utility.database.datatype.predefined.LongvarbinarySQLDataType;
import com.zaldetra.install.utility.database.datatype.predefined.LongvarcharSQLDataType;
import com.zaldetra.install.utility.database.datatype.predefined.NcharSQLDataType;
import com.zaldetra.install.utility.database.datatype.predefined.NclobSQLDataType;
import com.zaldetra.install.utility.database.datatype.predefined.NumericSQLDataType;
import com.zaldetra.install.utility.database.datatype.predefined.NvarcharSQLDataType;
import com.zaldetra.install.utility.database.datatype.predefined.OtherSQLDataType;
import com.zaldetra.install.utility.database.datatype.predefined.RealSQLDataType;
import com.zaldetra.install.utility.database.datatype.predefined.SmallintSQLDataType;
import com.zaldetra.install.utility.database.datatype.predefined.TimeSQLDataType;
import com.zaldetra.install.utility.database.datatype.predefined.TimestampSQLDataType;
import com.zaldetra.install.utility.database.datatype.predefined.TinyintSQLDataType;
import com.zaldetra.install.utility.database.datatype.predefined.VarbinarySQLDataType;
import com.zaldetra.install.utility.database.datatype.predefined.VarcharSQLDataType;
import com.zaldetra.install.utility.database.io.DatabaseModelJDBCReader;
import com.zaldetra.install.utility.database.model.AbstractConstraint;
import com.zaldetra.install.utility.database.model.Column;
import com.zaldetra.install.utility.database.model.NullableColumnConstraint;
import com.zaldetra.install.utility.database.platform.DatabasePlatform;
import com.zaldetra.install.utility.logging.Log;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DB2DatabaseModelJDBCReader extends DatabaseModelJDBCReader
{
   public DB2DatabaseModelJDBCReader(final DatabasePlatform databasePlatform,
                                     final Connection connection)
   {
      super(databasePlatform,
            connection);
   }

   /**
    * Returns the table's columns in table order. The JDBC path runs only while the flag is clear,
    * and an SQLException from it is logged rather than thrown. The same call then falls through to
    * the catalog query, so the caller never sees that first error. An SQLException from the
    * catalog query itself propagates. catalogName is used only by the JDBC path.
    */
   public List<Column> readColumns(final String catalogName,
                                   final String schemaName,
                                   final String tableName) throws SQLException
   {
      // Starts as an empty list, so a catalog query that finds no rows returns an empty list
      // rather than null.
      List<Column> result = new ArrayList<Column>();
      if (!getColumnErrorSeen_)
      {
         try
         {
            // -------------------------------------------------------------------
            // Pull the column information via JDBC DatabaseMetaData interface

            result = super.readColumns(catalogName,
                                       schemaName,
                                       tableName);
         }
         catch (SQLException sqle)
         {
            // -------------------------------------------------------------------
            // If we get an error, set the flag getColumnErrorSeen_ and switch
            // to querying column information via DB2 catalog queries.

            getColumnErrorSeen_ = true;
            Log.getInstance().logInfoMessage(this,
                                             "Switching to DB2 catalog queries for database",
                                             "Received an error from DB2 when attempting to query columns via JDBC DatabaseMetaData calls");
         }
      }

      // This is a second check rather than an else, so a flag set in the catch block above sends
      // this same call on to the catalog query.
      if (getColumnErrorSeen_)
      {
         Connection connection = getConnection();
         PreparedStatement preparedStatement = null;
         ResultSet resultSet = null;
         try
         {
            // ----------------------------------------------------------------
            // Build a prepared statement to interrogate the DB2 catalog
            // tables.

            if (schemaName == null)
            {
               // Without a schema, the query matches the table name in every schema.
               preparedStatement = connection.prepareStatement(SQL_GET_COLUMNS_WITHOUT_SCHEMA);
            }
            else
            {
               preparedStatement = connection.prepareStatement(SQL_GET_COLUMNS_WITH_SCHEMA);
            }
            // Parameter 1 is always TABNAME. Parameter 2, TABSCHEMA, exists only in the
            // with-schema query, which is why schemaName is tested again below.
            preparedStatement.setString(1,
                                        tableName);
            if (schemaName != null)
            {
               preparedStatement.setString(2,
                                           schemaName);
            }

            // ----------------------------------------------------------------
            // Run the query and process the result set, creating a Column
            // object for each column found.

            resultSet = preparedStatement.executeQuery();

            // Columns are keyed by 1-based ordinal position, because the queries have no ORDER BY
            // and rows may arrive in any order. The loop after this one reads them back in table
            // order.
            Map<Integer, Column> columnMap = new HashMap<Integer, Column>();
            Column column;

            while (resultSet.next())
            {
               column = new Column();

               String name = resultSet.getString("COLNAME");
               String remarks = resultSet.getString("REMARKS");
               String columnDef = resultSet.getString("DEFAULT");
               // COLNO is zero-based in the catalog, and adding 1 gives the 1-based key the
               // reassembly loop starts from. For example, COLNO 0 becomes position 1 and COLNO 3
               // becomes position 4.
               int ordinalPosition = resultSet.getInt("COLNO") + 1; // Catalog data is offset by 1
               String nulls = resultSet.getString("NULLS");
               String typeName = resultSet.getString("TYPENAME");
               // getInt returns 0 for an SQL NULL, so a missing LENGTH or SCALE reaches
               // getColumnDataType as 0.
               int length = resultSet.getInt("LENGTH");
               int scale = resultSet.getInt("SCALE");

               column.setName(name);
               column.setRemarks(remarks);
               column.setDataType(getColumnDataType(typeName,
                                                    length,
                                                    scale));
               // Only numeric types are unwrapped. For example, a default of " (5) " on an INTEGER
               // column becomes "5". A default on any other type keeps its text exactly,
               // untrimmed.
               if (columnDef != null && column.getDataType() instanceof AbstractNumericSQLDataType)
               {
                  // ----------------------------------------------------------
                  // If the default value is surrounded by parens, and it is a 
                  // numeric type, remove the parens.

                  columnDef = columnDef.trim();
                  // Only one outer pair of parentheses is removed, so "((5))" becomes "(5)".
                  // "(1)+(2)" would also lose its first and last characters and become "1)+(2".
                  if (columnDef.startsWith("(") && columnDef.endsWith(")"))
                  {
                     columnDef = columnDef.substring(1,
                                                     columnDef.length() - 1);
                  }
               }
               column.setDefaultValue(columnDef);
               // Any NULLS value other than "N" or "Y" leaves the column without a nullable
               // constraint.
               if (EqualsHelper.nullableEquals(nulls,
                                               "N") || EqualsHelper.nullableEquals(nulls,
                                                                                   "Y"))
               {
                  NullableColumnConstraint nullableColumnConstraint = new NullableColumnConstraint();
                  column.setNullableColumnConstraint(nullableColumnConstraint);

                  AbstractConstraint.ColumnNullableOption nullableOption = null;
                  // The guard above admits only "N" or "Y", so every value that is not "Y" is "N"
                  // and maps to NO_NULLS.
                  if (nulls.equals("Y"))
                  {
                     nullableOption = AbstractConstraint.ColumnNullableOption.NULLABLE;
                  }
                  else
                  {
                     nullableOption = AbstractConstraint.ColumnNullableOption.NO_NULLS;
                  }
                  nullableColumnConstraint.setNullableOption(nullableOption);
               }

               // This runs while the result set is still on the current row, so it can read
               // further columns of that same row before the column is stored.
               postProcessColumn(tableName,
                                 column,
                                 resultSet);

               // A later row with the same ordinal position replaces the earlier column under that
               // key.
               columnMap.put(ordinalPosition,
                             column);
            }

            // ----------------------------------------------------------------
            // Now that we have all of the columns, we need to sort them into
            // ordinal position ascending (i.e. in the order they actually
            // occur in the table so we assemble the List<Column> accordingly.

            int ordinalPosition = 1;
            // Walks positions 1, 2, 3 and so on, stopping at the first one that is missing. For
            // example, stored positions 1, 2 and 4 yield only the first two columns.
            while ((column = columnMap.get(ordinalPosition)) != null)
            {
               result.add(column);
               ++ordinalPosition;
            }
         }
         finally
         {
            // The result set is closed before its statement. Close failures are ignored, so they
            // never replace an exception already thrown by the query.
            if (resultSet != null)
            {
               try
               {
                  resultSet.close();
               }
               catch (SQLException sql)
               {
                  // TODO Handle this exception?
               }
            }
            if (preparedStatement != null)
            {
               try
               {
                  preparedStatement.close();
               }
               catch (SQLException sqle)
               {
                  // TODO Handle this exception?
               }
            }
         }
      }

      return (result);
   }

   /**
    * Maps a DB2 catalog TYPENAME to a new data type object through its SQLDataTypeCode constant,
    * then sets size and scale on types that accept them. Two DB2 spellings are renamed first, and
    * any other name must match a constant name exactly or valueOf throws IllegalArgumentException.
    * A null dataType throws NullPointerException at the first equals.
    */
   public AbstractSQLDataType getColumnDataType(final String dataType,
                                                final int columnSize,
                                                final int decimalDigits) throws SQLException
   {
      AbstractSQLDataType result = null;

      String typeName = dataType;
      // DB2 reports "CHARACTER" and "LONG VARCHAR", which cannot match the constants CHAR and
      // LONGVARCHAR; "LONG VARCHAR" cannot be an enum constant name at all because of its space.
      if (typeName.equals("CHARACTER"))
      {
         typeName = "CHAR";
      }
      else if (typeName.equals("LONG VARCHAR"))
      {
         typeName = "LONGVARCHAR";
      }

      SQLDataTypeCode dataTypeCode = SQLDataTypeCode.valueOf(typeName);

      switch (dataTypeCode)
      {

         case BIGINT:
            result = new BigintSQLDataType();
            break;
         case BINARY:
            result = new BinarySQLDataType();
            break;
         case BIT:
            result = new BitSQLDataType();
            break;
         case BLOB:
            result = new BlobSQLDataType();
            break;
         case BOOLEAN:
            result = new BooleanSQLDataType();
            break;
         case CHAR:
            result = new CharSQLDataType();
            break;
         case CLOB:
            result = new ClobSQLDataType();
            break;
         case DATE:
            result = new DateSQLDataType();
            break;
         case DECIMAL:
            result = new DecimalSQLDataType();
            break;
         case DOUBLE:
            result = new DoubleSQLDataType();
            break;
         case FLOAT:
            result = new FloatSQLDataType();
            break;
         case INTEGER:
            result = new IntegerSQLDataType();
            break;
         case LONGNVARCHAR:
            result = new LongnvarcharSQLDataType();
            break;
         case LONGVARBINARY:
            result = new LongvarbinarySQLDataType();
            break;
         case LONGVARCHAR:
            result = new LongvarcharSQLDataType();
            break;
         case NCHAR:
            result = new NcharSQLDataType();
            break;
         case NCLOB:
            result = new NclobSQLDataType();
            break;
         case NUMERIC:
            result = new NumericSQLDataType();
            break;
         case NVARCHAR:
            result = new NvarcharSQLDataType();
            break;
         case OTHER:
            result = new OtherSQLDataType();
            break;
         case REAL:
            result = new RealSQLDataType();
            break;
         case SMALLINT:
            result = new SmallintSQLDataType();
            break;
         case TIME:
            result = new TimeSQLDataType();
            break;
         case TIMESTAMP:
            result = new TimestampSQLDataType();
            break;
         case TINYINT:
            result = new TinyintSQLDataType();
            break;
         case VARBINARY:
            result = new VarbinarySQLDataType();
            break;
         case VARCHAR:
            result = new VarcharSQLDataType();
            break;
         // A constant with no case here leaves result null, so null is returned and the size and
         // scale steps are skipped.
         default:
            break;
      }

      // instanceof is false for null, so these checks need no separate null test. A type that
      // implements both interfaces gets both values: for example, LENGTH 10 and SCALE 2 give size
      // 10 and scale 2.
      if (result instanceof SizableSQLDataType)
      {
         ((SizableSQLDataType) result).setSize(columnSize);
      }
      if (result instanceof ScalableSQLDataType)
      {
         ((ScalableSQLDataType) result).setScale(decimalDigits);
      }

      return (result);
   }

   /**
    * Clearing the flag means the new connection tries the JDBC metadata path first again.
    */
   public void setConnection(final Connection connection)
   {
      super.setConnection(connection);
      getColumnErrorSeen_ = false;
   }

   /**
    * Set when the JDBC path throws in readColumns, and stays set for this instance until
    * setConnection clears it.
    */
   private boolean getColumnErrorSeen_ = false;

   /**
    * Both queries select the same columns, which the row loop reads by name. They differ only in
    * the TABSCHEMA filter and its second parameter.
    */
   private static final String SQL_GET_COLUMNS_WITHOUT_SCHEMA = "SELECT COLNAME, TYPENAME, LENGTH, SCALE, REMARKS, DEFAULT, COLNO, NULLS FROM SYSCAT.COLUMNS WHERE TABNAME = ?";
   private static final String SQL_GET_COLUMNS_WITH_SCHEMA = "SELECT COLNAME, TYPENAME, LENGTH, SCALE, REMARKS, DEFAULT, COLNO, NULLS FROM SYSCAT.COLUMNS WHERE TABNAME = ? AND TABSCHEMA = ?";
}
