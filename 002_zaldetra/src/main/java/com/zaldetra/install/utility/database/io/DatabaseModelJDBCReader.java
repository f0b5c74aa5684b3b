package com.zaldetra.install.utility.database.io;

import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.database.DatabaseModel;
import com.zaldetra.install.utility.database.datatype.AbstractSQLDataType;
import com.zaldetra.install.utility.database.datatype.SQLDataTypeCode;
import com.zaldetra.install.utility.database.datatype.ScalableSQLDataType;
import com.zaldetra.install.utility.database.datatype.SizableSQLDataType;
import com.zaldetra.install.utility.database.datatype.predefined.AbstractCharacterStringSQLDataType;
import com.zaldetra.install.utility.database.datatype.predefined.AbstractNationalCharacterStringSQLDataType;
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
import com.zaldetra.install.utility.database.model.AbstractConstraint;
import com.zaldetra.install.utility.database.model.Catalog;
import com.zaldetra.install.utility.database.model.CheckTableConstraint;
import com.zaldetra.install.utility.database.model.Column;
import com.zaldetra.install.utility.database.model.ForeignKeyTableConstraint;
import com.zaldetra.install.utility.database.model.Index;
import com.zaldetra.install.utility.database.model.NullableColumnConstraint;
import com.zaldetra.install.utility.database.model.PrimaryKeyTableConstraint;
import com.zaldetra.install.utility.database.model.Schema;
import com.zaldetra.install.utility.database.model.Table;
import com.zaldetra.install.utility.database.model.UniqueTableConstraint;
import com.zaldetra.install.utility.database.platform.DatabasePlatform;
import com.zaldetra.install.utility.database.platform.DatabasePlatformInformation;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Reads a database model from a database. The reader works off the
 * JDBC {@code DatabaseMetaData} class to read the database model.<br>
 * <br>
 * A platform package is intended to define a platform-specific
 * {@link DatabaseModelJDBCReader} instance of the platform(s) it applies to,
 * as well as a platform-specific {@link DatabasePlatformInformation}
 * instance of the platform(s) it applies to.<br>
 * <br>
 * <b>Database Connectivity Note:</b>&nbsp;&nbsp;&nbsp;&nbsp; The
 * {@link DatabaseModelJDBCReader} requires a valid JDBC Connection
 * object.&nbsp;&nbsp;&nbsp;&nbsp; The user is solely
 * responsible for Connection creation and disposal.
 */
public class DatabaseModelJDBCReader
{
   /**
    * The Constant DEFAULT_CATALOG_NAME_PATTERN.
    * <ul>
    *    <li>{@value}</li>
    * </ul>
    */
   public static final String DEFAULT_CATALOG_NAME_PATTERN = "%";

   /**
    * The Constant DEFAULT_SCHEMA_NAME_PATTERN.
    * <ul>
    *    <li>{@value}</li>
    * </ul>
    */
   public static final String DEFAULT_SCHEMA_NAME_PATTERN = "%";

   /**
    * The Constant DEFAULT_TABLE_NAME_PATTERN.
    * <ul>
    *    <li>{@value}</li>
    * </ul>
    */
   public static final String DEFAULT_TABLE_NAME_PATTERN = "%";

   /**
    * The Constant DEFAULT_COLUMN_NAME_PATTERN.
    * <ul>
    *    <li>{@value}</li>
    * </ul>
    */
   public static final String DEFAULT_COLUMN_NAME_PATTERN = "%";


   /**
    * Closes the supplied database resources, using the approriate
    * {@code close()} method for each resource.<br>
    * <br>
    * Any errors that occur are ignored.
    * 
    * @param statement The Statement to be closed.&nbsp;&nbsp;&nbsp;&nbsp;
    *                  Can be null.
    * @param resultSet The ResultSet to be closed.&nbsp;&nbsp;&nbsp;&nbsp;
    *                  Can be null.
    */
   public static void closeDatabaseResources(
         Statement         statement,
         ResultSet         resultSet)
   {
      // The ResultSet is closed before its Statement. Errors from either close are swallowed so
      // that the other one still gets closed.
      if (resultSet != null) {
         try {
            resultSet.close();
         } catch (SQLException sqle) {
            // Do nothing about errors...
         }
      }
      try {
         if (statement != null) {
            statement.close();
         }
      } catch (SQLException sqle) {
         // Do nothing about errors...
      }
   }


   /**
    * Constructor.
    * 
    * @param databasePlatform The platform that the model is based on.&nbsp;&nbsp;&nbsp;&nbsp;
    *                         Cannot be null.
    * @param connection A pre-constructed JDBC Connection object.&nbsp;&nbsp;&nbsp;&nbsp;
    *                   Cannot be null.
    * 
    * @see #databasePlatform_
    * @see #getDatabasePlatform()
    * @see #connection_
    * @see #getConnection()
    */
   public DatabaseModelJDBCReader(
         DatabasePlatform  databasePlatform,
         Connection        connection)
   {
      databasePlatform_ = databasePlatform;
      connection_ = connection;
   }


   /**
    * Gets the {@link DatabasePlatform} supplied at construction.
    * 
    * @return The platform that the model is based on.
    * 
    * @see #databasePlatform_
    */
   public DatabasePlatform getDatabasePlatform()
   {
      return databasePlatform_;
   }


   /**
    * The helper getter method for the
    * {@link DatabasePlatformInformation} instance of the database platform.
    * 
    * @return The database platform information instance.
    * 
    * @see #databasePlatform_
    * @see #getDatabasePlatform()
    */
   public final DatabasePlatformInformation getDatabasePlatformInformation()
   {
      return getDatabasePlatform().getDatabasePlatformInformation();
   }


   /**
    * Gets the JDBC Connection object currently in use.
    * 
    * @return The pre-constructed JDBC Connection object.
    * 
    * @see #connection_
    * @see #setConnection(Connection)
    */
   public Connection getConnection()
   {
      return connection_;
   }


   /**
    * Sets the JDBC Connection object for this instance.
    * 
    * @param connection A pre-constructed JDBC Connection object.&nbsp;&nbsp;&nbsp;&nbsp;
    *                   Cannot be null.
    * 
    * @see #connection_
    * @see #getConnection()
    */
   public void setConnection(Connection connection)
   {
      connection_ = connection;
   }


   /**
    * Reads from a database, using the {@code Connection} object
    * (via {@link #getConnection() getConnection}), and
    * constructs a {@link DatabaseModel} object.
    * 
    * @return The generated database model object.&nbsp;&nbsp;&nbsp;&nbsp;
    *         Will not be null.
    */
   public DatabaseModel readDatabaseModel()
         throws SQLException
   {
      DatabaseModel result = new DatabaseModel();
      
      result.setCatalogs(readCatalogs());
      
      return result;
   }


   /**
    * Reads the catalog list of the database.
    * 
    * @see #readCatalog(String)
    */
   public List<Catalog> readCatalogs()
         throws SQLException
   {
      List<Catalog> result = new ArrayList<Catalog>();
      
      List<String> catalogNames = readCatalogNames();
      if ((catalogNames != null) && catalogNames.isEmpty()) {
         // No catalogs are reported, so the schemas are read under a null catalog.
         catalogNames = new ArrayList<String>();
         catalogNames.add(null);
      }
      // readCatalogNames never returns null, so this check only protects overrides.
      if (catalogNames != null) {
         Iterator<String> catalogNamesIter = catalogNames.iterator();
         while (catalogNamesIter.hasNext()) {
            String catalogName = catalogNamesIter.next();
            result.add(readCatalog(catalogName));
         }
      }
      
      return result;
   }


   /**
    * Reads the catalog name list of the database.
    * 
    * @see #readCatalog(String)
    */
   public List<String> readCatalogNames()
         throws SQLException
   {
      List<String> result = new ArrayList<String>();
      
      DatabaseMetaData databaseMetaData = getConnection().getMetaData();
      
      ResultSet resultSet = null;
      try {
         resultSet = databaseMetaData.getCatalogs();
         while (resultSet.next()) {
            // A database without catalogs returns no rows, in which case readCatalogs reads a
            // single null catalog.
            String catalogName = resultSet.getString("TABLE_CAT");
            result.add(catalogName);
         }
      } finally {
         if (resultSet != null) {
            resultSet.close();
         }
      }
      
      return result;
   }


   /**
    * Reads the catalog with the specified name, together with its schemas.
    * 
    * @param catalogName The name of the catalog to be read.
    * 
    * @return The generated catalog object.&nbsp;&nbsp;&nbsp;&nbsp;
    *         Will not be null.
    * 
    * @see #readCatalogNames()
    */
   public Catalog readCatalog(
         String            catalogName)
         throws SQLException
   {
      Catalog result = new Catalog();
      
      // Table catalog name:
      result.setName(catalogName);
      
      // Schema list:
      List<String> schemaNames = readSchemaNames(catalogName);
      if (schemaNames != null) {
         Iterator<String> schemaNamesIter = schemaNames.iterator();
         while (schemaNamesIter.hasNext()) {
            String schemaName = schemaNamesIter.next();
            result.addSchema(readSchema(catalogName, schemaName));
         }
      }
      
      return result;
   }


   /**
    * Reads the names of the schemas belonging to the specified catalog.
    * 
    * @param catalogName The name of the catalog to query.&nbsp;&nbsp;&nbsp;&nbsp;
    *                    Can be null.<br>
    *                    For RDBMSs that do not support catalogs, it should
    *                    be null.
    * 
    * @see #readSchema(String, String)
    */
   public List<String> readSchemaNames(
         String            catalogName)
         throws SQLException
   {
      List<String> result = new ArrayList<String>();
      
      DatabaseMetaData databaseMetaData = getConnection().getMetaData();
      
      ResultSet resultSet = null;
      try {
         resultSet = databaseMetaData.getSchemas();
         while (resultSet.next()) {
            String tableSchema = resultSet.getString("TABLE_SCHEM");
            String tableCatalog = resultSet.getString("TABLE_CATALOG");
            // getSchemas() takes no arguments and returns every schema, so filtering by catalog
            // happens here. A null catalogName matches only rows whose TABLE_CATALOG is null.
            if (EqualsHelper.nullableEquals(catalogName, tableCatalog)) {
               result.add(tableSchema);
            }
         }
      } finally {
         if (resultSet != null) {
            resultSet.close();
         }
      }
      
      return result;
   }


   /**
    * Reads the schema with the specified name, together with its tables.
    * 
    * @param catalogName The name of the catalog to be read.&nbsp;&nbsp;&nbsp;&nbsp;
    *                    Can be null.<br>
    *                    For RDBMSs that do not support catalogs, it should
    *                    be null.
    * @param schemaName The name of the schema to be read.
    * 
    * @return The generated schema object.&nbsp;&nbsp;&nbsp;&nbsp;
    *         Will not be null.
    * 
    * @see #readSchemaNames(String)
    */
   public Schema readSchema(
         String            catalogName,
         String            schemaName)
         throws SQLException
   {
      Schema result = new Schema();
      
      // Table schema name:
      result.setName(schemaName);
      
      // Read the schema tables:
      List<Table> tables = readSchemaTables(catalogName, schemaName);
      if (tables != null) {
         result.setTables(tables);
      }
      
      return result;
   }


   /**
    * Reads the list of table names within the specified schema.<br>
    * <br>
    * Only tables of the types in {@link #DEFAULT_TABLE_TYPES} are listed.
    * 
    * @param catalogName The name of the catalog to query.&nbsp;&nbsp;&nbsp;&nbsp;
    *                    Can be null.<br>
    *                    For RDBMSs that do not support catalogs, it should
    *                    be null.
    * @param schemaName The name of the schema to query.
    * 
    * @see #readTable(String, String, String)
    */
   public List<String> readTableNames(
         String            catalogName,
         String            schemaName)
         throws SQLException
   {
      List<String> result = new ArrayList<String>();

      DatabaseMetaData databaseMetaData = getConnection().getMetaData();
      
      String tableNamePattern = DEFAULT_TABLE_NAME_PATTERN;
      String[] types = DEFAULT_TABLE_TYPES;
      
      ResultSet resultSet = null;
      try {
         resultSet = databaseMetaData.getTables(
               catalogName, schemaName,
               tableNamePattern, types);

         // The null check guards against a driver returning no ResultSet from getTables.
         if (resultSet != null) {
            while (resultSet.next()) {
               // Table name:
               String tableName = resultSet.getString("TABLE_NAME");
               result.add(tableName);
            }
         }
      } finally {
         if (resultSet != null) {
            resultSet.close();
         }
      }

      return result;
   }


   /**
    * Reads the table with the specified name, together with its columns,
    * constraints and indexes.
    * 
    * @param catalogName The name of the catalog to query.&nbsp;&nbsp;&nbsp;&nbsp;
    *                    Can be null.<br>
    *                    For RDBMSs that do not support catalogs, it should
    *                    be null.
    * @param schemaName The name of the schema to query.
    * @param tableName The name of the table to query.
    * 
    * @see #readSchemaTables(String, String)
    */
   public Table readTable(
         String            catalogName,
         String            schemaName,
         String            tableName)
         throws SQLException
   {
      Table result = new Table();

      // Table name:
      result.setName(tableName);

      DatabaseMetaData databaseMetaData = getConnection().getMetaData();
      
      String[] types = DEFAULT_TABLE_TYPES;
      
      ResultSet resultSet = null;
      try {
         resultSet = databaseMetaData.getTables(
               catalogName, schemaName, tableName,
               types);

         // If more than one row matches, for example because tableName contains the pattern
         // characters _ or %, the scope and remarks of the last row win. If no row matches, the
         // table still gets a name and its children.
         while (resultSet.next()) {
            // 1. Table Scope:
            String tableType = resultSet.getString("TABLE_TYPE");
            Table.TableScopeOption tableScope = Table.TableScopeOption.TABLE;
            // The types requested from getTables are TABLE, GLOBAL TEMPORARY and LOCAL TEMPORARY,
            // so the SYSTEM TABLE and unknown branches are reached only if a driver returns other
            // types anyway.
            if (EqualsHelper.nullableEquals(tableType, "GLOBAL TEMPORARY")) {
               tableScope = Table.TableScopeOption.GLOBAL_TEMPORARY;
            } else if (EqualsHelper.nullableEquals(tableType, "LOCAL TEMPORARY")) {
               tableScope = Table.TableScopeOption.LOCAL_TEMPORARY;
            } else if (EqualsHelper.nullableEquals(tableType, "SYSTEM TABLE")) {
               tableScope = Table.TableScopeOption.SYSTEM_TABLE;
            } else if (EqualsHelper.nullableEquals(tableType, "TABLE")) {
               tableScope = Table.TableScopeOption.TABLE;
            } else {
               tableScope = Table.TableScopeOption.NOT_SPECIFIED;
            }
            result.setTableScope(tableScope);
   
            // 2. Remarks:
            String remarks = resultSet.getString("REMARKS");
            result.setRemarks(remarks);
         }

         // 3. Read the table columns:
         result.setColumns(readColumns(catalogName, schemaName, tableName));

         // 4. Primary Key:
         result.setPrimaryKeyTableConstraint(
               readPrimaryKeyTableConstraint(
                     catalogName, schemaName, tableName));

         // 5. Unique Constraints:
         result.setUniqueTableConstraints(
               readUniqueTableConstraints(catalogName, schemaName, tableName));

         // 6. Foreign Keys:
         result.setForeignKeyTableConstraints(
               readForeignKeyTableConstraints(catalogName, schemaName, tableName));

         // 7. Check Constraints:
         result.setCheckTableConstraints(
               readCheckTableConstraints(catalogName, schemaName, tableName));

         // 8. Indices:
         result.setIndexes(
               readIndexes(catalogName, schemaName, tableName));
      } finally {
         if (resultSet != null) {
            resultSet.close();
         }
      }

      // System index removal runs last because it relies on the primary key, the unique
      // constraints, the foreign keys and the indexes all being set.
      if (areSystemIndexesReturned()) {
         removeSystemIndexes(result);
      }

      return result;
   }


   /**
    * The list of table types that are read from the database.
    * 
    * <ul>
    *    <li>"TABLE"</li>
    *    <li>"GLOBAL TEMPORARY"</li>
    *    <li>"LOCAL TEMPORARY"</li>
    * </ul>
    * 
    * @see #readTable(String, String, String)
    * @see #readSchemaTables(String, String)
    */
   public static final String[] DEFAULT_TABLE_TYPES = new String[]{"TABLE","GLOBAL TEMPORARY","LOCAL TEMPORARY"};


   /**
    * Reads all tables within a particular catalog and schema within the
    * database, as identified by <code>catalogName</code> and
    * <code>schemaName</code>.
    *
    * @param catalogName The name of the catalog to query.&nbsp;&nbsp;&nbsp;&nbsp;
    *                    Can be null.<br>
    *                    For RDBMSs that do not support catalogs, it should
    *                    be null.
    * @param schemaName The name of the schema to query.
    * 
    * @return The table list within the supplied catalog and schema.&nbsp;&nbsp;&nbsp;&nbsp;
    *                      Can be an empty list.&nbsp;&nbsp;&nbsp;&nbsp;
    *                      Either way, will not be null.
    * 
    * @see #readTable(String, String, String)
    * @see #readTableNames(String, String)
    */
   public List<Table> readSchemaTables(
         String            catalogName,
         String            schemaName)
         throws SQLException
   {
      List<Table> result = new ArrayList<Table>();

      DatabaseMetaData databaseMetaData = getConnection().getMetaData();
      
      String tableNamePattern = DEFAULT_TABLE_NAME_PATTERN;
      String[] types = DEFAULT_TABLE_TYPES;
      
      ResultSet resultSet = null;
      
      // The names are read in a separate query before the main loop, so a table created between
      // the two calls is skipped. The tables arrive in the driver's getTables order.
      List<String> tablesToProcess = readTableNames(catalogName, schemaName);
      
      try {
         resultSet = databaseMetaData.getTables(
               catalogName, schemaName,
               tableNamePattern, types);

         // The outer ResultSet stays open while nested metadata queries run for each table.
         // Drivers that allow only one open result per connection may fail here.
         while (resultSet.next()) {
            // Table name:
            String tableName = resultSet.getString("TABLE_NAME");
            
            // contains() is a linear scan, so n tables cost about n² comparisons.
            if (tablesToProcess.contains(tableName)) {
               Table table = new Table();
   
               table.setName(tableName);
               
               // 1. Table Scope:
               String tableType = resultSet.getString("TABLE_TYPE");
               Table.TableScopeOption tableScope = Table.TableScopeOption.TABLE;
               if (EqualsHelper.nullableEquals(tableType, "GLOBAL TEMPORARY")) {
                  tableScope = Table.TableScopeOption.GLOBAL_TEMPORARY;
               } else if (EqualsHelper.nullableEquals(tableType, "LOCAL TEMPORARY")) {
                  tableScope = Table.TableScopeOption.LOCAL_TEMPORARY;
               } else if (EqualsHelper.nullableEquals(tableType, "SYSTEM TABLE")) {
                  tableScope = Table.TableScopeOption.SYSTEM_TABLE;
               } else if (EqualsHelper.nullableEquals(tableType, "TABLE")) {
                  tableScope = Table.TableScopeOption.TABLE;
               } else {
                  tableScope = Table.TableScopeOption.NOT_SPECIFIED;
               }
               table.setTableScope(tableScope);
      
               // 2. Remarks:
               String remarks = resultSet.getString("REMARKS");
               table.setRemarks(remarks);
               
               // 3. Read the table columns:
               table.setColumns(
                     readColumns(catalogName, schemaName, tableName));
      
               // 4. Primary Key:
               table.setPrimaryKeyTableConstraint(
                     readPrimaryKeyTableConstraint(catalogName, schemaName, tableName));
      
               // 5. Unique Constraints:
               table.setUniqueTableConstraints(
                     readUniqueTableConstraints(catalogName, schemaName, tableName));
      
               // 6. Foreign Keys:
               table.setForeignKeyTableConstraints(
                     readForeignKeyTableConstraints(catalogName, schemaName, tableName));
      
               // 7. Check Constraints:
               table.setCheckTableConstraints(
                     readCheckTableConstraints(catalogName, schemaName, tableName));
      
               // 8. Indices:
               table.setIndexes(
                     readIndexes(catalogName, schemaName, tableName));
               
               if (areSystemIndexesReturned()) {
                  removeSystemIndexes(table);
               }
               
               result.add(table);
            }
         }
      } finally {
         if (resultSet != null) {
            resultSet.close();
         }
      }

      return result;
   }


   /**
    * Returns the list of columns associated with the table supplied.<br>
    * <br>
    * Both the actual column data and the data type are determined here.
    * 
    * @param catalogName The name of the catalog to query.&nbsp;&nbsp;&nbsp;&nbsp;
    *                    Can be null.<br>
    *                    For RDBMSs that do not support catalogs, it should
    *                    be null.
    * @param schemaName The name of the schema to query.
    * @param tableName The name of the table to query.
    * 
    * @return The list of columns which are a part of the table supplied.&nbsp;&nbsp;&nbsp;&nbsp;
    *             Will not be null, but it may be the case that the table
    *             has no columns.
    * 
    * @see #readColumnDataType(ResultSet)
    * @see #postProcessColumn(String, Column, ResultSet)
    */
   public List<Column> readColumns(
         String            catalogName,
         String            schemaName,
         String            tableName)
         throws SQLException
   {
      List<Column> result = new ArrayList<Column>();
      
      DatabaseMetaData databaseMetaData = getConnection().getMetaData();
      
      ResultSet resultSet = null;
      try {
         resultSet = databaseMetaData.getColumns(
               catalogName, schemaName, tableName, DEFAULT_COLUMN_NAME_PATTERN);

         Map<Integer, Column> columnMap = new HashMap<Integer, Column>();
         while (resultSet.next()) {
            Column column = new Column();

            // 1. Column name:
            String name = resultSet.getString("COLUMN_NAME");
            
            // 2. Remarks:
            String remarks = resultSet.getString("REMARKS");
            
            // 3. Default value:
            String columnDef = resultSet.getString("COLUMN_DEF");
            
            // 4. Ordinal position:
            int ordinalPosition = resultSet.getInt("ORDINAL_POSITION");
            
            // 5. Nullability:
            String isNullable = resultSet.getString("IS_NULLABLE");
            int nullable = resultSet.getInt("NULLABLE");
            
            column.setName(name);
            column.setRemarks(remarks);
            
            // 6. Data Type:
            column.setDataType(readColumnDataType(resultSet));

            // 7. Default value; numeric defaults lose enclosing parentheses:
            if ((columnDef != null) &&
                (column.getDataType() instanceof AbstractNumericSQLDataType)) {
               // The trim runs before the parenthesis check, so " (5) " also becomes "5". Only one
               // outer pair is removed, so "((5))" becomes "(5)".
               columnDef = columnDef.trim();
               if ((columnDef.startsWith("(")) && (columnDef.endsWith(")"))) {
                  // This runs only when the value both starts with "(" and ends with ")". A lone
                  // "(" of length 1 passes both tests, and substring(1, 0) then throws.
                  columnDef = columnDef.substring(1, columnDef.length() - 1);
               }
            }
            column.setDefaultValue(columnDef);
            
            // 8. Nullability Constraint:
            if (isNullable != null) {
               isNullable = isNullable.trim();
            }
            // A nullability constraint is attached only when IS_NULLABLE is exactly "NO" or "YES"
            // after trimming. An empty string, meaning unknown, leaves the column without one. The
            // NULLABLE code, not the text, chooses the option.
            if ((EqualsHelper.nullableEquals(isNullable, "NO")) ||
                (EqualsHelper.nullableEquals(isNullable, "YES"))) {
               NullableColumnConstraint nullableColumnConstraint = new NullableColumnConstraint();
               column.setNullableColumnConstraint(nullableColumnConstraint);
               
               nullableColumnConstraint.setNullableOption(
                     AbstractConstraint.ColumnNullableOption.lookupDatabaseMetaDataCode(nullable));
            }

            // Platform-specific post-processing:
            postProcessColumn(tableName, column, resultSet);
            
            // Place the column into the map:
            columnMap.put(ordinalPosition, column);
         }
         
         // Add the columns in ORDINAL_POSITION order, stopping at the
         // first missing position:
         Column column;
         // Columns are added starting at ORDINAL_POSITION 1 and stop at the first gap. If
         // positions are 1, 2 and 4, only the first two columns are kept. A driver that numbers
         // from 0 yields an empty list. A repeated position keeps the row read last.
         for (int ordinalPosition = 1;
              (column = columnMap.get(ordinalPosition)) != null;
              ordinalPosition++) {
            result.add(column);
         }
      } finally {
         if (resultSet != null) {
            resultSet.close();
         }
      }
      
      return result;
   }


   /**
    * Gets the {@link AbstractSQLDataType} for the column data type
    * related to the {@link ResultSet} instance supplied.
    * 
    * @param resultSet The JDBC {@code ResultSet} containing meta-data
    *                  for the current column.&nbsp;&nbsp;&nbsp;&nbsp;
    *                  Cannot be null.
    * 
    * @return The column's data type.&nbsp;&nbsp;&nbsp;&nbsp;
    *         Null if the current data type is unsupported.
    * 
    * @see #readColumns(String, String, String)
    * @see AbstractSQLDataType
    */
   public AbstractSQLDataType readColumnDataType(
         ResultSet         resultSet)
         throws SQLException
   {
      AbstractSQLDataType result = null;
      
      int dataType = resultSet.getInt("DATA_TYPE");
      // COLUMN_SIZE is read for every column but applied only to sizable types. getInt returns 0
      // when the value is SQL NULL.
      int columnSize = resultSet.getInt("COLUMN_SIZE");

      if (dataType == SQLDataTypeCode.BIGINT.getJDBCType()) {
         result = new BigintSQLDataType();
      } else if (dataType == SQLDataTypeCode.BINARY.getJDBCType()) {
         result = new BinarySQLDataType();
      } else if (dataType == SQLDataTypeCode.BIT.getJDBCType()) {
         result = new BitSQLDataType();
      } else if (dataType == SQLDataTypeCode.BLOB.getJDBCType()) {
         result = new BlobSQLDataType();
      } else if (dataType == SQLDataTypeCode.BOOLEAN.getJDBCType()) {
         result = new BooleanSQLDataType();
      } else if (dataType == SQLDataTypeCode.CHAR.getJDBCType()) {
         result = new CharSQLDataType();
      } else if (dataType == SQLDataTypeCode.CLOB.getJDBCType()) {
         result = new ClobSQLDataType();
      } else if (dataType == SQLDataTypeCode.DATE.getJDBCType()) {
         result = new DateSQLDataType();
      } else if (dataType == SQLDataTypeCode.DECIMAL.getJDBCType()) {
         result = new DecimalSQLDataType();
      } else if (dataType == SQLDataTypeCode.DOUBLE.getJDBCType()) {
         result = new DoubleSQLDataType();
      } else if (dataType == SQLDataTypeCode.FLOAT.getJDBCType()) {
         result = new FloatSQLDataType();
      } else if (dataType == SQLDataTypeCode.INTEGER.getJDBCType()) {
         result = new IntegerSQLDataType();
      } else if (dataType == SQLDataTypeCode.LONGNVARCHAR.getJDBCType()) {
         result = new LongnvarcharSQLDataType();
      } else if (dataType == SQLDataTypeCode.LONGVARBINARY.getJDBCType()) {
         result = new LongvarbinarySQLDataType();
      } else if (dataType == SQLDataTypeCode.LONGVARCHAR.getJDBCType()) {
         result = new LongvarcharSQLDataType();
      } else if (dataType == SQLDataTypeCode.NCHAR.getJDBCType()) {
         result = new NcharSQLDataType();
      } else if (dataType == SQLDataTypeCode.NCLOB.getJDBCType()) {
         result = new NclobSQLDataType();
      } else if (dataType == SQLDataTypeCode.NUMERIC.getJDBCType()) {
         result = new NumericSQLDataType();
      } else if (dataType == SQLDataTypeCode.NVARCHAR.getJDBCType()) {
         result = new NvarcharSQLDataType();
      } else if (dataType == SQLDataTypeCode.OTHER.getJDBCType()) {
         // OTHER keeps the driver's TYPE_NAME so the native type can still be named.
         // NUM_PREC_RADIX is 0 when the driver reports NULL.
         OtherSQLDataType otherSQLDataType = new OtherSQLDataType();
         
         String typeName = resultSet.getString("TYPE_NAME");
         otherSQLDataType.setTypeName(typeName);
         
         int precisionRadix = resultSet.getInt("NUM_PREC_RADIX");
         otherSQLDataType.setPrecisionRadix(precisionRadix);
         
         result = otherSQLDataType;
      } else if (dataType == SQLDataTypeCode.REAL.getJDBCType()) {
         result = new RealSQLDataType();
      } else if (dataType == SQLDataTypeCode.SMALLINT.getJDBCType()) {
         result = new SmallintSQLDataType();
      } else if (dataType == SQLDataTypeCode.TIME.getJDBCType()) {
         result = new TimeSQLDataType();
      } else if (dataType == SQLDataTypeCode.TIMESTAMP.getJDBCType()) {
         result = new TimestampSQLDataType();
      } else if (dataType == SQLDataTypeCode.TINYINT.getJDBCType()) {
         result = new TinyintSQLDataType();
      } else if (dataType == SQLDataTypeCode.VARBINARY.getJDBCType()) {
         result = new VarbinarySQLDataType();
      } else if (dataType == SQLDataTypeCode.VARCHAR.getJDBCType()) {
         // An unmatched DATA_TYPE leaves result null. None of the instanceof checks below match
         // null, so no size, scale or radix is read for it.
         result = new VarcharSQLDataType();
      }

      // Now, handle size/scale/precisionRadix:
      if (result instanceof SizableSQLDataType) {
         ((SizableSQLDataType) result).setSize(columnSize);
      }
      // DECIMAL_DIGITS is read only for scalable types. A NULL scale comes back as 0.
      if (result instanceof ScalableSQLDataType) {
         int decimalDigits = resultSet.getInt("DECIMAL_DIGITS");
         ((ScalableSQLDataType) result).setScale(decimalDigits);
      }
      if (result instanceof AbstractNumericSQLDataType) {
         int precisionRadix = resultSet.getInt("NUM_PREC_RADIX");
         ((AbstractNumericSQLDataType) result).setPrecisionRadix(precisionRadix);
      }
      
      return result;
   }


   /**
    * Returns the primary key {@code TableConstraint}
    * related to the table supplied.<br>
    *
    * @param catalogName The name of the catalog to query.&nbsp;&nbsp;&nbsp;&nbsp;
    *                    Can be null.<br>
    *                    For RDBMSs that do not support catalogs, it should
    *                    be null.
    * @param schemaName The name of the schema to query.
    * @param tableName The name of the table to query.
    * 
    * @return The primary key constraint which is a part of the table supplied.&nbsp;&nbsp;&nbsp;&nbsp;
    *             Null if the table does <b>NOT</b> have a primary key.
    * 
    * @see #postProcessPrimaryKey(String, String, String, PrimaryKeyTableConstraint)
    */
   public PrimaryKeyTableConstraint readPrimaryKeyTableConstraint(
         String            catalogName,
         String            schemaName,
         String            tableName)
         throws SQLException
   {
      PrimaryKeyTableConstraint result = null;

      DatabaseMetaData databaseMetaData = getConnection().getMetaData();

      ResultSet resultSet = null;
      try {
         resultSet = databaseMetaData.getPrimaryKeys(
               catalogName, schemaName, tableName);

         String name = null;
         Map<Short, String> columnMap = new HashMap<Short, String>();
         while (resultSet.next()) {
            String columnName = resultSet.getString("COLUMN_NAME");
            short keySequence = resultSet.getShort("KEY_SEQ");
            
            columnMap.put(keySequence, columnName);

            // PK_NAME is taken from the first row only, and later rows are assumed to carry the
            // same name. The name may still be null if the driver reports none.
            if (name == null) {
               name = resultSet.getString("PK_NAME");
            }
         }

         // A primary key object is created only when at least one row came back. Otherwise the
         // result stays null, which callers treat as "no primary key".
         if (columnMap.size() > 0) {
            result = new PrimaryKeyTableConstraint();
            result.setName(name);

            // Add the columns in KEY_SEQ order, stopping at the first
            // missing sequence number:
            String columnName;
            // The primary key columns are rebuilt from KEY_SEQ 1 upward and stop at the first
            // missing number. If KEY_SEQ values are 1, 2 and 4, the key holds two columns even
            // though three rows were read.
            for (short keySequence = 1;
                 (columnName = columnMap.get(keySequence)) != null;
                 keySequence++) {
               result.addColumn(columnName);
            }

            postProcessPrimaryKey(catalogName, schemaName, tableName, result);
         }
      } finally {
         if (resultSet != null) {
            resultSet.close();
         }
      }

      return result;
   }


   /**
    * Reads the list of unique table constraints associated with the table supplied.<br>
    * <br>
    * The default implementation does not read any unique constraints and
    * always returns an empty list.
    * 
    * @param catalogName The name of the catalog to query.&nbsp;&nbsp;&nbsp;&nbsp;
    *                    Can be null.<br>
    *                    For RDBMSs that do not support catalogs, it should
    *                    be null.
    * @param schemaName The name of the schema to query.
    * @param tableName The name of the table to query.
    * 
    * @return The list of unique table constraints which are a part of the table supplied.&nbsp;&nbsp;&nbsp;&nbsp;
    *             Will not be null.
    */
   public List<UniqueTableConstraint> readUniqueTableConstraints(
         String            catalogName,
         String            schemaName,
         String            tableName)
         throws SQLException
   {
      List<UniqueTableConstraint> result = new ArrayList<UniqueTableConstraint>();

      return result;
   }


   /**
    * Reads the foreign key {@code TableConstraint}
    * entries related to the table supplied.
    * 
    * @param catalogName The name of the catalog to query.&nbsp;&nbsp;&nbsp;&nbsp;
    *                    Can be null.<br>
    *                    For RDBMSs that do not support catalogs, it should
    *                    be null.
    * @param schemaName The name of the schema to query.
    * @param tableName The name of the table to query.
    * 
    * @return The list of foreign key constraints which are a part of the table supplied.&nbsp;&nbsp;&nbsp;&nbsp;
    *             Can be an empty list.&nbsp;&nbsp;&nbsp;&nbsp;
    *             Either way, will not be null.
    */
   public List<ForeignKeyTableConstraint> readForeignKeyTableConstraints(
         String            catalogName,
         String            schemaName,
         String            tableName)
         throws SQLException
   {
      List<ForeignKeyTableConstraint> result = new ArrayList<ForeignKeyTableConstraint>();

      DatabaseMetaData databaseMetaData = getConnection().getMetaData();

      ResultSet resultSet = null;
      try {
         resultSet = databaseMetaData.getImportedKeys(
               catalogName, schemaName, tableName);

         // Rows belonging to the same foreign key share the same FK_NAME,
         // one row per column pair.  The data is gathered into a list of
         // names and maps keyed by name, and transferred into constraint
         // objects afterwards:
         //
         //     Name            PKTable  FKTable  KeySeq  PK      FK
         //     ------------------------------------------------------
         //  1  a_to_b          A        B        1       A1      B1
         //  2  a_to_b          A        B        2       A4      B4
         //  3  a_to_b          A        B        3       A3      B3
         //  4  a2_to_b2        A        B        1       A1      B2
         //  5  a2_to_b2        A        B        2       A2      B1
         //
         // 1..3 => an FKEY definition with 3 elements listed.
         // 4..5 => an FKEY definition with 2 elements listed.
         List<String> nameList = new ArrayList<String>();
         Map<String, Map<Short, String>> referencingColumnsMap = new HashMap<String, Map<Short, String>>();
         Map<String, String> referencedTableMap = new HashMap<String, String>();
         Map<String, Map<Short, String>> referencedColumnsMap = new HashMap<String, Map<Short, String>>();

         Map<String, AbstractConstraint.ForeignKeyReferentialActionOption> updateRuleMap = new HashMap<String, AbstractConstraint.ForeignKeyReferentialActionOption>();
         Map<String, AbstractConstraint.ForeignKeyReferentialActionOption> deleteRuleMap = new HashMap<String, AbstractConstraint.ForeignKeyReferentialActionOption>();
         Map<String, AbstractConstraint.ConstraintDeferrabilityOption> deferrabilityMap = new HashMap<String, AbstractConstraint.ConstraintDeferrabilityOption>();

         while (resultSet.next()) {
            String name = resultSet.getString("FK_NAME");
            String referencedTable = resultSet.getString("PKTABLE_NAME");
            short keySequence = resultSet.getShort("KEY_SEQ");
            String referencingColumn = resultSet.getString("FKCOLUMN_NAME");
            String referencedColumn = resultSet.getString("PKCOLUMN_NAME");
            short updateRule = resultSet.getShort("UPDATE_RULE");
            short deleteRule = resultSet.getShort("DELETE_RULE");
            short deferrability = resultSet.getShort("DEFERRABILITY");

            // FK_NAME is the grouping key for foreign key rows. The referenced table, the rules
            // and the deferrability are taken from the first row seen for a name. Rows whose
            // FK_NAME is null all merge into one group.
            if (!nameList.contains(name)) {
               nameList.add(name);
   
               referencingColumnsMap.put(
                     name, new HashMap<Short, String>());
               referencedTableMap.put(name, referencedTable);
               referencedColumnsMap.put(
                     name, new HashMap<Short, String>());

               updateRuleMap.put(
                     name, AbstractConstraint.ForeignKeyReferentialActionOption.lookupDatabaseMetaDataCode(updateRule));
               deleteRuleMap.put(
                     name, AbstractConstraint.ForeignKeyReferentialActionOption.lookupDatabaseMetaDataCode(deleteRule));
               deferrabilityMap.put(
                     name, AbstractConstraint.ConstraintDeferrabilityOption.lookupDatabaseMetaDataCode(deferrability));
            }
            
            // Use a map to sort the key columns by their KEY_SEQ field:
            referencingColumnsMap.get(name).put(keySequence, referencingColumn);
            referencedColumnsMap.get(name).put(keySequence, referencedColumn);
         }

         // At this point, we can create and set up the foreign key
         // constraint instances.
         Iterator<String> nameListIter = nameList.iterator();
         while (nameListIter.hasNext()) {
            String name = nameListIter.next();

            ForeignKeyTableConstraint foreignKeyTableConstraint = new ForeignKeyTableConstraint();
            foreignKeyTableConstraint.setName(name);
            // The constraint is added to the result before its fields are filled in. The list
            // keeps first-seen FK_NAME order, not the order of the maps.
            result.add(foreignKeyTableConstraint);
            
            Map<Short, String> referencingColumns = referencingColumnsMap.get(name);
            String referencingColumnName;
            // Referencing and referenced columns are each read from sequence 1 up to the first
            // gap. A gap in one list but not the other leaves the two lists with different
            // lengths.
            for (short referencingKeySequence = 1;
                 (referencingColumnName = referencingColumns.get(referencingKeySequence)) != null;
                 referencingKeySequence++) {
               foreignKeyTableConstraint.addReferencingColumn(referencingColumnName);
            }

            foreignKeyTableConstraint.setReferencedTable(referencedTableMap.get(name));
            Map<Short, String> referencedColumns = referencedColumnsMap.get(name);
            String referencedColumnName;
            for (short referencedKeySequence = 1;
                 (referencedColumnName = referencedColumns.get(referencedKeySequence)) != null;
                 referencedKeySequence++) {
               foreignKeyTableConstraint.addReferencedColumn(referencedColumnName);
            }

            foreignKeyTableConstraint.setUpdateRule(updateRuleMap.get(name));
            foreignKeyTableConstraint.setDeleteRule(deleteRuleMap.get(name));
            foreignKeyTableConstraint.setDeferrability(deferrabilityMap.get(name));
         }
      } finally {
         if (resultSet != null) {
            resultSet.close();
         }
      }

      return result;
   }


   /**
    * Reads the list of check table constraints associated with the table supplied.<br>
    * <br>
    * The default implementation does not read any check constraints and
    * always returns an empty list.
    *
    * @param catalogName The name of the catalog to query.&nbsp;&nbsp;&nbsp;&nbsp;
    *                    Can be null.<br>
    *                    For RDBMSs that do not support catalogs, it should
    *                    be null.
    * @param schemaName The name of the schema to query.
    * @param tableName The name of the table to query.
    * 
    * @return The list of check table constraints which are a part of the table supplied.&nbsp;&nbsp;&nbsp;&nbsp;
    *             Will not be null.
    */
   public List<CheckTableConstraint> readCheckTableConstraints(
         String            catalogName,
         String            schemaName,
         String            tableName)
         throws SQLException
   {
      List<CheckTableConstraint> result = new ArrayList<CheckTableConstraint>();

      return result;
   }


   /**
    * Reads the indices associated with the table supplied.<br>
    * <br>
    * Statistic entries are not returned.
    *
    * @param catalogName The name of the catalog to query.&nbsp;&nbsp;&nbsp;&nbsp;
    *                    Can be null.<br>
    *                    For RDBMSs that do not support catalogs, it should
    *                    be null.
    * @param schemaName The name of the schema to query.
    * @param tableName The name of the table to query.
    * 
    * @return The list of indices which are a part of the table supplied.&nbsp;&nbsp;&nbsp;&nbsp;
    *             Will not be null, but it may be the case that the table
    *             has no indices.
    * 
    * @see #readPrimaryKeyTableConstraint(String, String, String)
    * @see #readForeignKeyTableConstraints(String, String, String)
    */
   public List<Index> readIndexes(
         String            catalogName,
         String            schemaName,
         String            tableName)
         throws SQLException
   {
      List<Index> result = new ArrayList<Index>();

      DatabaseMetaData databaseMetaData = getConnection().getMetaData();

      ResultSet resultSet = null;
      try {
         // The two flags ask for all indexes, not only unique ones, and allow approximate
         // statistics. Statistic rows therefore come back as well and are dropped further down.
         resultSet = databaseMetaData.getIndexInfo(
               catalogName, schemaName, tableName,
               false, true);

         // This is a repeat of the logic in readForeignKeyTableConstraints:
         List<String> nameList = new ArrayList<String>();
         Map<String, String> indexQualifierMap = new HashMap<String, String>();
         Map<String, Index.IndexTypeOption> typeMap = new HashMap<String, Index.IndexTypeOption>();
         Map<String, Boolean> uniqueMap = new HashMap<String, Boolean>();
         Map<String, Map<Short, Index.IndexColumn>> indexColumnsMap = new HashMap<String, Map<Short, Index.IndexColumn>>();

         Map<String, Integer> cardinalityMap = new HashMap<String, Integer>();
         Map<String, Integer> pagesMap = new HashMap<String, Integer>();
         Map<String, String> filterConditionMap = new HashMap<String, String>();

         while (resultSet.next()) {
            String name = resultSet.getString("INDEX_NAME");
            
            String indexQualifier = resultSet.getString("INDEX_QUALIFIER");
            // A qualifier that matches the table or schema name, ignoring case, is stored as null.
            // A null qualifier matches neither name and also stays null.
            if ((EqualsHelper.nullableEqualsIgnoreCase(indexQualifier, tableName)) ||
                (EqualsHelper.nullableEqualsIgnoreCase(indexQualifier, schemaName))) {
               // A qualifier equal to the table or schema name is not
               // kept as an index qualifier:
               indexQualifier = null;
            }
            
            short type = resultSet.getShort("TYPE");
            // The unique flag is the inverse of NON_UNIQUE. A NULL NON_UNIQUE reads as false, so
            // the index is treated as unique.
            boolean unique = !resultSet.getBoolean("NON_UNIQUE");
            
            short ordinalPosition = resultSet.getShort("ORDINAL_POSITION");
            String columnName = resultSet.getString("COLUMN_NAME");
            String ascendingOrDescending = resultSet.getString("ASC_OR_DESC");
            
            int cardinality = resultSet.getInt("CARDINALITY");
            int pages = resultSet.getInt("PAGES");
            
            String filterCondition = resultSet.getString("FILTER_CONDITION");

            // Type, uniqueness, cardinality, pages, filter and qualifier are kept from the first
            // row of each INDEX_NAME. Statistic rows often have a null INDEX_NAME, so they fold
            // into a single group.
            if (!nameList.contains(name)) {
               nameList.add(name);
               
               indexQualifierMap.put(name, indexQualifier);
               typeMap.put(name, Index.IndexTypeOption.lookupDatabaseMetaDataCode(type));
               uniqueMap.put(name, unique);
               
               indexColumnsMap.put(
                     name, new HashMap<Short, Index.IndexColumn>());
               
               cardinalityMap.put(name, cardinality);
               pagesMap.put(name, pages);
               filterConditionMap.put(name, filterCondition);
            }

            // Use a map to sort the index columns by their ORDINAL_POSITION field:
            Index.IndexColumn indexColumn = new Index.IndexColumn();
            indexColumn.setColumnName(columnName);
            indexColumn.setAscendingOrDescending(Index.IndexColumnAscendingOrDescendingOption.lookupDatabaseMetaDataCode(ascendingOrDescending));
            // Index columns are keyed by ORDINAL_POSITION. A repeated position replaces the
            // earlier column, and the rebuild loop below stops at the first gap.
            indexColumnsMap.get(name).put(ordinalPosition, indexColumn);
         }

         // At this point, we can create and set up the index
         // instances.
         Iterator<String> nameListIter = nameList.iterator();
         while (nameListIter.hasNext()) {
            String name = nameListIter.next();
            
            Index index = new Index();
            index.setName(name);
            
            index.setIndexQualifier(indexQualifierMap.get(name));
            index.setType(typeMap.get(name));
            // The uniqueness value was stored for every name in nameList, so unboxing it here
            // cannot find a missing entry.
            index.setUnique(uniqueMap.get(name).booleanValue());
            
            Map<Short, Index.IndexColumn> indexColumns = indexColumnsMap.get(name);
            Index.IndexColumn indexColumn;
            for (short ordinalPosition = 1;
                 (indexColumn = indexColumns.get(ordinalPosition)) != null;
                 ordinalPosition++) {
               index.addIndexColumn(indexColumn);
            }
            
            index.setCardinality(cardinalityMap.get(name).intValue());
            index.setPages(pagesMap.get(name).intValue());
            index.setFilterCondition(filterConditionMap.get(name));
            
            // Table statistics entries are not indexes, so they are skipped:
            if (!index.getType().equals(Index.IndexTypeOption.STATISTIC)) {
               result.add(index);
            }
         }
      } finally {
         if (resultSet != null) {
            resultSet.close();
         }
      }

      return result;
   }


   /**
    * The {@code toString()} method conversion for a
    * {@link DatabaseModelJDBCReader}.
    * 
    * @return The string representation of this object.&nbsp;&nbsp;&nbsp;&nbsp;
    *         Will not be null.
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
    * Method call to complete any implementation-specific functions on
    * the newly created column, such as stripping of quotation marks
    * from default value strings.<br>
    * <br>
    * <b>NOTE:</b>&nbsp;&nbsp;&nbsp;&nbsp; This method should <b>NOT</b>
    * attempt to modify the {@code ResultSet} whatsoever, as it is already
    * being used by the parent method from which the call is being invoked.
    * 
    * @param tableName The unqualified table name to which this columns belongs.
    * @param column The column which is currently being built.&nbsp;&nbsp;&nbsp;&nbsp;
    *               Cannot be null.<br>
    *               Post-processing operations may modify this object.
    * @param columnResultSet The {@code ResultSet} at the reader position.&nbsp;&nbsp;&nbsp;&nbsp;
    *                        This <b>MUST NOT</b> be moved or closed.
    * 
    * @throws SQLException This will be thrown whenever a database error occurs.
    * 
    * @see #readColumns(String, String, String)
    */
   protected void postProcessColumn(
         String            tableName,
         Column            column,
         ResultSet         columnResultSet)
         throws SQLException
   {
      // If the column has a default value, it is clipped based on the
      // database platform information settings:
      String defaultValue = column.getDefaultValue();
      if (defaultValue != null) {
         defaultValue = defaultValue.trim();

         AbstractSQLDataType dataType = column.getDataType();
         if (dataType instanceof AbstractNumericSQLDataType) {
            String numberColumnDefaultPrefixToken = getDatabasePlatformInformation().getNumberColumnDefaultPrefixToken();
            String numberColumnDefaultSuffixToken = getDatabasePlatformInformation().getNumberColumnDefaultSuffixToken();
            // Both tokens must be non-empty, and the value must be at least as long as the two
            // together. A value made only of the overlapping tokens, such as a single quote used
            // as both, would otherwise give a negative substring range. The check assumes the
            // platform getters never return null, since length() would throw.
            if (numberColumnDefaultPrefixToken.length() > 0 &&
                numberColumnDefaultSuffixToken.length() > 0 &&
                defaultValue.startsWith(numberColumnDefaultPrefixToken) &&
                defaultValue.endsWith(numberColumnDefaultSuffixToken) &&
                defaultValue.length() >= numberColumnDefaultPrefixToken.length() + numberColumnDefaultSuffixToken.length()) {
               // Only one prefix and one suffix are removed. For the value "'7'" with ' as both
               // tokens the result is 7. The trim above is kept only when the tokens are removed.
               defaultValue = defaultValue.substring(
                     numberColumnDefaultPrefixToken.length(), defaultValue.length() - numberColumnDefaultSuffixToken.length());
               column.setDefaultValue(defaultValue);
            }
         } else if ((dataType instanceof AbstractCharacterStringSQLDataType) ||
                    (dataType instanceof AbstractNationalCharacterStringSQLDataType)) {
            String textQuotePrefixToken = getDatabasePlatformInformation().getTextQuotePrefixToken();
            String textQuoteSuffixToken = getDatabasePlatformInformation().getTextQuoteSuffixToken();
            // This is the same length guard as for numeric defaults. With ' as both tokens, the
            // value "'" has length 1, which is less than 2, so it is left unchanged.
            if (textQuotePrefixToken.length() > 0 &&
                textQuoteSuffixToken.length() > 0 &&
                defaultValue.startsWith(textQuotePrefixToken) &&
                defaultValue.endsWith(textQuoteSuffixToken) &&
                defaultValue.length() >= textQuotePrefixToken.length() + textQuoteSuffixToken.length()) {
               // Embedded doubled quotes are left as they are. For example, 'it''s' becomes it''s.
               defaultValue = defaultValue.substring(
                     textQuotePrefixToken.length(), defaultValue.length() - textQuoteSuffixToken.length());
               column.setDefaultValue(defaultValue);
            }
         }
      }
   }


   /**
    * Method call to complete any implementation-specific functions on
    * the newly created primary key.<br>
    * <br>
    * <b>NOTE:</b>&nbsp;&nbsp;&nbsp;&nbsp; This method should <b>NOT</b>
    * attempt to modify the {@code ResultSet} whatsoever, as it is already
    * being used by the parent method from which the call is being invoked.
    * 
    * @param catalogName The name of the catalog to query.&nbsp;&nbsp;&nbsp;&nbsp;
    *                    Can be null.<br>
    *                    For RDBMSs that do not support catalogs, it should
    *                    be null.
    * @param schemaName The name of the schema to query.
    * @param tableName The name of the table to query.
    * @param primaryKeyTableConstraint The primary key which is currently
    *                                  being built.&nbsp;&nbsp;&nbsp;&nbsp;
    *                                  Cannot be null.<br>
    *                                  Post-processing operations may modify
    *                                  this object.
    * 
    * @throws SQLException This will be thrown whenever a database error occurs.
    * 
    * @see #readPrimaryKeyTableConstraint(String, String, String)
    */
   protected void postProcessPrimaryKey(
         String                    catalogName,
         String                    schemaName,
         String                    tableName,
         PrimaryKeyTableConstraint primaryKeyTableConstraint)
         throws SQLException
   {
      // No post-processing by default.
   }


   /**
    * Removes the indices that are believed to be system indices backing
    * the primary key, the unique constraints and the foreign keys of the
    * table.<br>
    * <br>
    * This is only called when {@link #areSystemIndexesReturned()} is true.
    * Constraints whose backing index was removed are flagged as having an
    * "AutoIndex Present" attribute ({@code autoIndexPresent == true}).
    * 
    * @param table The table to be processed.&nbsp;&nbsp;&nbsp;&nbsp;
    *              Can be null, in which case nothing is done.
    * 
    * @see #removeInternalPrimaryKeyIndex(Table)
    * @see #removeInternalUniqueConstraintIndexes(Table)
    * @see #removeInternalForeignKeyIndex(Table, ForeignKeyTableConstraint)
    */
   protected void removeSystemIndexes(
         Table             table)
   {
      if (table != null) {
         // The primary key index is removed before the unique and foreign key indexes. An index
         // matching both primary key and unique columns is therefore claimed by the primary key,
         // and the later passes no longer see it.
         removeInternalPrimaryKeyIndex(table);
         removeInternalUniqueConstraintIndexes(table);
   
         List<ForeignKeyTableConstraint> foreignKeyTableConstraints = table.getForeignKeyTableConstraints();
         if (foreignKeyTableConstraints != null) {
            Iterator<ForeignKeyTableConstraint> foreignKeyTableConstraintsIter = foreignKeyTableConstraints.iterator();
            while (foreignKeyTableConstraintsIter.hasNext()) {
               removeInternalForeignKeyIndex(
                     table, foreignKeyTableConstraintsIter.next());
            }
         }
      }
   }


   /**
    * Removes the indices that are believed to be the internal primary key
    * index.<br>
    * <br>
    * A unique index with the same columns as the primary key, which
    * {@link #isInternalPrimaryKeyIndex(Table, Index)} accepts, is removed
    * and the primary key is flagged as having a backing index.
    * 
    * @param table The table to be processed.&nbsp;&nbsp;&nbsp;&nbsp;
    *              Can be null, in which case nothing is done.
    * 
    * @see #removeSystemIndexes(Table)
    * @see #isInternalPrimaryKeyIndex(Table, Index)
    */
   protected void removeInternalPrimaryKeyIndex(
         Table             table)
   {
      if (table != null) {
         PrimaryKeyTableConstraint primaryKeyTableConstraint = table.getPrimaryKeyTableConstraint();
         List<Index> indexes = table.getIndexes();
   
         if ((primaryKeyTableConstraint != null) && (indexes != null)) {
            List<String> primaryKeyColumns = primaryKeyTableConstraint.getColumns();
   
            if (primaryKeyColumns != null) {
               List<Index> indexesToRemove = new ArrayList<Index>();
               // Matches are gathered first and removed afterwards. Removing inside the for-each
               // over the table's own list could throw ConcurrentModificationException.
               for(Index index: indexes) {
                  List<String> indexColumnNames = index.getIndexColumnNames();
                 
                  // If the column lists are equal and the index is flagged
                  // as a Unique and an Internal Primary Key index, then
                  // it is removed and the primary key is informed.
                  if (index.getUnique() &&
                      EqualsHelper.nullableEquals(primaryKeyColumns, indexColumnNames) &&
                      isInternalPrimaryKeyIndex(table, index)) {
                     primaryKeyTableConstraint.setAutoIndexPresent(true);
                     indexesToRemove.add(index);
                  }
               }
               
               for (Index index : indexesToRemove) {
                  table.removeIndex(index);
               }
            }
         }
      }
   }


   /**
    * Removes the indices that are believed to be the internal unique
    * constraint indices.<br>
    * <br>
    * Every unique index whose column list equals that of a Unique Constraint
    * is removed, and that Unique Constraint is flagged as having a backing
    * index.
    * 
    * @param table The table to be processed.&nbsp;&nbsp;&nbsp;&nbsp;
    *              Can be null, in which case nothing is done.
    * 
    * @see #removeSystemIndexes(Table)
    */
   protected void removeInternalUniqueConstraintIndexes(
         Table             table)
   {
      if (table != null) {
         List<UniqueTableConstraint> uniqueTableConstraints = table.getUniqueTableConstraints();
         List<Index> indexes = table.getIndexes();
   
         if ((uniqueTableConstraints != null) && (indexes != null)) {
            List<Index> indexesToRemove = new ArrayList<Index>();
            Iterator<UniqueTableConstraint> uniqueTableConstraintsIter = uniqueTableConstraints.iterator();
            while (uniqueTableConstraintsIter.hasNext()) {
               UniqueTableConstraint uniqueConstraint = uniqueTableConstraintsIter.next();
               List<String> uniqueKeyColumns = uniqueConstraint.getColumns();
   
               if (uniqueKeyColumns != null) {
                  for(Index index: indexes) {
                     List<String> indexColumnNames = index.getIndexColumnNames();
                    
                     // If the column lists are equal and the index is
                     // unique, it is removed and the unique constraint
                     // is informed.
                     if (index.getUnique() &&
                         EqualsHelper.nullableEquals(uniqueKeyColumns, indexColumnNames)) {
                        uniqueConstraint.setAutoIndexPresent(true);
                        indexesToRemove.add(index);
                     }
                  }
               }
            }
            
            for (Index index : indexesToRemove) {
               table.removeIndex(index);
            }
         }
      }
   }


   /**
    * Removes the indices that are believed to be the internal index of the
    * given foreign key.<br>
    * <br>
    * An index with the same columns as the foreign key, which
    * {@link #isInternalForeignKeyIndex(Table, ForeignKeyTableConstraint, Index)}
    * accepts, is removed and the foreign key is flagged as having a backing
    * index.  The index must be unique exactly when every foreign key column
    * is part of the primary key and
    * {@link #isSystemForeignKeyIndicesAlwaysNonUnique()} is false.
    * 
    * @param table The table to be processed.&nbsp;&nbsp;&nbsp;&nbsp;
    *              Can be null, in which case nothing is done.
    * @param foreignKeyTableConstraint The foreign key of the table.&nbsp;&nbsp;&nbsp;&nbsp;
    *              Can be null, in which case nothing is done.
    * 
    * @see #removeSystemIndexes(Table)
    * @see #isInternalForeignKeyIndex(Table, ForeignKeyTableConstraint, Index)
    */
   protected void removeInternalForeignKeyIndex(
         Table table,
         ForeignKeyTableConstraint foreignKeyTableConstraint)
   {
      if ((table != null) && (foreignKeyTableConstraint != null)) {
         PrimaryKeyTableConstraint primaryKeyTableConstraint = table.getPrimaryKeyTableConstraint();
         // Without a primary key no foreign key index is removed at all, even one that would
         // otherwise match.
         if (primaryKeyTableConstraint != null) {
            List<String> primaryKeyColumnNames = primaryKeyTableConstraint.getColumns();
   
            List<String> foreignKeyLocalColumnNames = foreignKeyTableConstraint.getReferencingColumns();
            
            List<Index> indexes = table.getIndexes();
   
            if ((primaryKeyColumnNames != null) && (foreignKeyLocalColumnNames != null) && (indexes != null)) {
               // If every local element is present within the primary key and
               // the database platform doesn't always create non-unique
               // indices for such elements, then the backing index is unique.
               boolean mustBeUnique = !isSystemForeignKeyIndicesAlwaysNonUnique();
               Iterator<String> columnNamesIter = foreignKeyLocalColumnNames.iterator();
               while (columnNamesIter.hasNext()) {
                  String columnName = columnNamesIter.next();
                  if (!primaryKeyColumnNames.contains(columnName)) {
                     mustBeUnique = false;
                  }
               }
               
               Iterator<Index> indexesIter = indexes.iterator();
               List<Index> indexesToRemove = new ArrayList<Index>();
               while (indexesIter.hasNext()) {
                  Index index = indexesIter.next();
                  List<String> indexColumnNames = index.getIndexColumnNames();
                 
                  // If the column lists are equal and the index is flagged
                  // as an Internal Foreign Key Index, then it is removed
                  // and the foreign key is informed.
                  if ((mustBeUnique == index.getUnique()) &&
                      EqualsHelper.nullableEquals(foreignKeyLocalColumnNames, indexColumnNames) &&
                      isInternalForeignKeyIndex(table, foreignKeyTableConstraint, index)) {
                     foreignKeyTableConstraint.setAutoIndexPresent(true);
                     indexesToRemove.add(index);
                  }
               }
               
               for (Index index : indexesToRemove) {
                  table.removeIndex(index);
               }
            }
         }
      }
   }


   /**
    * Whether the database always creates a <b>NON-UNIQUE</b> index for a
    * foreign key, even when all foreign key columns are part of the
    * primary key of the same table.<br>
    * <br>
    * Returns false by default; platform-specific readers override it when
    * this condition exists.
    * 
    * @return Whether or not the database always creates a
    *         <b>NON-UNIQUE</b> index when all foreign key columns are
    *         present within the primary key for the same table.
    * 
    * @see #removeInternalForeignKeyIndex(Table, ForeignKeyTableConstraint)
    */
   protected boolean isSystemForeignKeyIndicesAlwaysNonUnique()
   {
      return false;
   }


   /**
    * Whether or not the database metadata returns system-created indexes
    * that back constraints, so that they need to be removed.
    * 
    * @return Whether or not system indexes should be removed.&nbsp;&nbsp;&nbsp;&nbsp;
    *         True by default, unless overridden within
    *         the platform-specific database metadata reader.
    * 
    * @see #removeSystemIndexes(Table)
    */
   protected boolean areSystemIndexesReturned()
   {
      return true;
   }


   /**
    * Whether the index is the system-created index backing the primary key
    * of the table: its name equals the primary key name, or it starts with
    * the platform's system-generated primary key backing index name prefix.
    * 
    * @param table The table under consideration.&nbsp;&nbsp;&nbsp;&nbsp;
    *              Cannot be null, and must have a primary key.
    * @param index The index to check.&nbsp;&nbsp;&nbsp;&nbsp;
    *              Cannot be null.
    * 
    * @return Whether or not the index backs the primary key.
    * 
    * @see #getDatabasePlatformInformation()
    * @see #removeInternalPrimaryKeyIndex(Table)
    */
   protected boolean isInternalPrimaryKeyIndex(
         Table             table,
         Index             index)
   {
      String primaryKeyBackingIndexNamePrefix = getDatabasePlatformInformation().getSystemGeneratedPrimaryKeyBackingIndexNamePrefix();

      boolean result = false;

      String indexName = index.getName();
      String primaryKeyName = table.getPrimaryKeyTableConstraint().getName();
      // indexName.equals() throws if the index has no name, and
      // table.getPrimaryKeyTableConstraint() must not be null. removeInternalPrimaryKeyIndex calls
      // this only when a key exists.
      if ((indexName.equals(primaryKeyName)) ||
          ((primaryKeyBackingIndexNamePrefix != null) && 
           (primaryKeyBackingIndexNamePrefix.length() > 0) &&
           (indexName.startsWith(primaryKeyBackingIndexNamePrefix)))) {
         result = true;
      }

      return result;
   }


   /**
    * Whether the index is a system-created index backing a unique
    * constraint.&nbsp;&nbsp;&nbsp;&nbsp; Returns false by default.
    *
    * @param table The table under consideration.&nbsp;&nbsp;&nbsp;&nbsp;
    *              Cannot be null.
    * @param index The index to check.&nbsp;&nbsp;&nbsp;&nbsp;
    *              Cannot be null.
    * 
    * @return Whether or not the index backs a unique constraint.
    */
   protected boolean isInternalUniqueConstraintIndex(
         Table             table,
         Index             index)
   {
      return false;
   }


   /**
    * Whether the index is the system-created index backing the given
    * foreign key, which by default is the case when the index has the
    * same name as the foreign key.
    *
    * @param table The table under consideration.&nbsp;&nbsp;&nbsp;&nbsp;
    *              Cannot be null.
    * @param foreignKeyTableConstraint The foreign key under consideration.&nbsp;&nbsp;&nbsp;&nbsp;
    *                                  Cannot be null.
    * @param index The index to check.&nbsp;&nbsp;&nbsp;&nbsp;
    *              Cannot be null.
    * 
    * @return Whether or not the index backs the foreign key.
    * 
    * @see #removeInternalForeignKeyIndex(Table, ForeignKeyTableConstraint)
    */
   protected boolean isInternalForeignKeyIndex(
         Table                              table,
         ForeignKeyTableConstraint foreignKeyTableConstraint,
         Index                              index)
   {
      boolean result = false;

      String indexName = index.getName();

      // The index and the foreign key share the same name:
      String fkName = foreignKeyTableConstraint.getName();
      // A null index name throws here. A null foreign key name never matches.
      if (indexName.equals(fkName)) {
         result = true;
      }

      return result;
   }


   /**
    * The database platform for the generated model.
    * 
    * @see #getDatabasePlatform()
    */
   private DatabasePlatform databasePlatform_;


   /**
    * The database connection used to read the metadata.
    * 
    * @see #getConnection()
    * @see #setConnection(Connection)
    */
   private Connection connection_;
}
