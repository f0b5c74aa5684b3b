/*
 * Reads a table's primary key and its indexes from JDBC metadata into the install utility's model
 * objects, and copes with drivers that use different column labels. Each method opens one metadata
 * result set and collects its rows into maps keyed by sequence number or index name. It then
 * rebuilds the ordered column lists by walking positions from 1 upward until the first gap. The
 * result set is closed in a finally block. Index rows are grouped by index name in the order each
 * name first appears, and statistic entries are dropped.
 */
package com.zaldetra.install.utility.database.platform.sybase.io;

import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.database.io.DatabaseModelJDBCReader;
import com.zaldetra.install.utility.database.model.Index;
import com.zaldetra.install.utility.database.model.Index.IndexColumn;
import com.zaldetra.install.utility.database.model.Index.IndexColumnAscendingOrDescendingOption;
import com.zaldetra.install.utility.database.model.Index.IndexTypeOption;
import com.zaldetra.install.utility.database.model.PrimaryKeyTableConstraint;
import com.zaldetra.install.utility.database.platform.DatabasePlatform;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SybaseDatabaseModelJDBCReader extends DatabaseModelJDBCReader {
	public SybaseDatabaseModelJDBCReader(DatabasePlatform databasePlatform, Connection connection) {
		super(databasePlatform, connection);
	}
	@Override
	public PrimaryKeyTableConstraint readPrimaryKeyTableConstraint(String catalogName, String schemaName, String tableName)
			throws SQLException {
		PrimaryKeyTableConstraint result = null;
		DatabaseMetaData databaseMetaData = getConnection().getMetaData();
		ResultSet resultSet = null;
		try {
			resultSet = databaseMetaData.getPrimaryKeys(catalogName, schemaName, tableName);
			String name = null;
			// Maps KEY_SEQ to column name so rows can arrive in any order; if a KEY_SEQ repeats,
			// the column read last wins.
			Map<Short, String> columnMap = new HashMap<Short, String>();
			while (resultSet.next()) {
				String columnName = resultSet.getString("COLUMN_NAME");
				short keySequence = resultSet.getShort("KEY_SEQ");
				columnMap.put(keySequence, columnName);
				// The constraint name is taken from the first row only; if the driver rejects the
				// PK_NAME label with an SQLException, INDEX_NAME is read instead.
				if (name == null) {
					try {
						name = resultSet.getString("PK_NAME");
					} catch (SQLException sqle) {
						name = resultSet.getString("INDEX_NAME");
					}
				}
			}
			// When the metadata returns no rows, result stays null rather than becoming an empty
			// constraint.
			if (columnMap.size() > 0) {
				result = new PrimaryKeyTableConstraint();
				result.setName(name);
				// Columns are added from KEY_SEQ 1 upward and the loop stops at the first missing
				// number, so sequences 1, 2 and 4 yield only the first two columns.
				for (short keySequence = 1; ; keySequence++) {
					String columnName = columnMap.get(keySequence);
					if (columnName == null)
						break;
					result.addColumn(columnName);
				}
			}
		} finally {
			if (resultSet != null) {
				resultSet.close();
			}
		}
		return result;
	}
	@Override
	public List<Index> readIndexes(String catalogName, String schemaName, String tableName) throws SQLException {
		List<Index> result = new ArrayList<Index>();
		// Once reading ORDINAL_POSITION or ASC_OR_DESC fails, this flag stays false, so that row
		// and every later row read SEQ_IN_INDEX and COLLATION without trying again.
		boolean jdbcCompliant = true;
		DatabaseMetaData databaseMetaData = getConnection().getMetaData();
		ResultSet resultSet = null;
		try {
			// Passing unique=false asks for all indexes, not only unique ones; approximate=true
			// lets the driver return approximate cardinality and page values.
			resultSet = databaseMetaData.getIndexInfo(catalogName, schemaName, tableName, false, true);
			// nameList keeps index names in the order they first appear, and the maps below hold
			// each index's attributes keyed by that name.
			List<String> nameList = new ArrayList<String>();
			Map<String, String> indexQualifierMap = new HashMap<String, String>();
			Map<String, IndexTypeOption> typeMap = new HashMap<String, IndexTypeOption>();
			Map<String, Boolean> uniqueMap = new HashMap<String, Boolean>();
			Map<String, Map<Short, IndexColumn>> indexColumnsMap = new HashMap<String, Map<Short, IndexColumn>>();
			Map<String, Integer> cardinalityMap = new HashMap<String, Integer>();
			Map<String, Integer> pagesMap = new HashMap<String, Integer>();
			Map<String, String> filterConditionMap = new HashMap<String, String>();
			while (resultSet.next()) {
				String name = resultSet.getString("INDEX_NAME");
				String indexQualifier = resultSet.getString("INDEX_QUALIFIER");
				// A qualifier equal to the table or schema name, ignoring case, is treated as no
				// qualifier and stored as null.
				if (EqualsHelper.nullableEqualsIgnoreCase(indexQualifier, tableName) || EqualsHelper.nullableEqualsIgnoreCase(indexQualifier, schemaName)) {
					indexQualifier = null;
				}
				short type = resultSet.getShort("TYPE");
				boolean unique = !resultSet.getBoolean("NON_UNIQUE");
				short ordinalPosition = -1;
				String ascendingOrDescending = null;
				if (jdbcCompliant) {
					try {
						ordinalPosition = resultSet.getShort("ORDINAL_POSITION");
						ascendingOrDescending = resultSet.getString("ASC_OR_DESC");
					} catch (SQLException sqle) {
						jdbcCompliant = false;
					}
				}
				if (!jdbcCompliant) {
					ordinalPosition = resultSet.getShort("SEQ_IN_INDEX");
					ascendingOrDescending = resultSet.getString("COLLATION");
				}
				String columnName = resultSet.getString("COLUMN_NAME");
				// JDBC getInt returns 0 for SQL NULL, so a missing cardinality or page count is
				// read as 0.
				int cardinality = resultSet.getInt("CARDINALITY");							
				int pages = resultSet.getInt("PAGES");								
				String filterCondition = resultSet.getString("FILTER_CONDITION");
		
				// Qualifier, type, uniqueness, cardinality, pages and filter come from the first
				// row seen for each index name; later rows for that index only add columns.
				if (!nameList.contains(name)) {
					nameList.add(name);
					indexQualifierMap.put(name, indexQualifier);
					typeMap.put(name, IndexTypeOption.lookupDatabaseMetaDataCode(type));
					uniqueMap.put(name, unique);
					indexColumnsMap.put(name, new HashMap<Short, IndexColumn>());
					
			  		cardinalityMap.put(name, cardinality);
					pagesMap.put(name, pages);
					filterConditionMap.put(name, filterCondition);
				}
				IndexColumn indexColumn = new IndexColumn();
				indexColumn.setColumnName(columnName);
				indexColumn.setAscendingOrDescending(IndexColumnAscendingOrDescendingOption.lookupDatabaseMetaDataCode(ascendingOrDescending));
				// Columns are keyed by ordinal position, so a repeated position replaces the
				// column stored before it.
				indexColumnsMap.get(name).put(ordinalPosition, indexColumn);
			}
			Iterator<String> nameListIter = nameList.iterator();

			while (nameListIter.hasNext()) {
				String name = nameListIter.next();
				Index index = new Index();
				index.setName(name);
				index.setIndexQualifier(indexQualifierMap.get(name));
				index.setType(typeMap.get(name));
				index.setUnique(uniqueMap.get(name).booleanValue());
				Map<Short, IndexColumn> indexColumns = indexColumnsMap.get(name);
				// Walks from position 1 until the first gap, so columns at position 0 or after a
				// gap are left out; for example, positions 1, 2 and 3 give three columns in that
				// order.
				for (short ordinalPosition = 1; ; ordinalPosition++) {
					IndexColumn indexColumn = indexColumns.get(ordinalPosition);
					if (indexColumn == null)
						break;
					index.addIndexColumn(indexColumn);
				}
				index.setCardinality(cardinalityMap.get(name));
				index.setPages(pagesMap.get(name));
				index.setFilterCondition(filterConditionMap.get(name));
				// Indexes of type STATISTIC are built but are not returned.
				if(index.getType().equals(IndexTypeOption.STATISTIC)==false)					
					result.add(index);
			}
		} finally {
			if (resultSet != null) {
				resultSet.close();
			}
		}
		return result;
	}
}
