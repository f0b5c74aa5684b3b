/*
 * Reads an Informix database model over JDBC with two changes to the generic reader. Decimal
 * columns whose scale is out of range get that scale reset. A unique index whose name mirrors the
 * table's primary key name is treated as the key's own index.
 */
package com.zaldetra.install.utility.database.platform.informix.io;

import com.zaldetra.install.utility.database.datatype.AbstractSQLDataType;
import com.zaldetra.install.utility.database.datatype.predefined.DecimalSQLDataType;
import com.zaldetra.install.utility.database.io.DatabaseModelJDBCReader;
import com.zaldetra.install.utility.database.model.Column;
import com.zaldetra.install.utility.database.model.Index;
import com.zaldetra.install.utility.database.model.PrimaryKeyTableConstraint;
import com.zaldetra.install.utility.database.model.Table;
import com.zaldetra.install.utility.database.platform.DatabasePlatform;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

public class InformixDatabaseModelJDBCReader extends DatabaseModelJDBCReader {

	public InformixDatabaseModelJDBCReader(DatabasePlatform databasePlatform, Connection connection) {
		super(databasePlatform, connection);
	}

	@Override
	protected void postProcessColumn(String tableName, Column column, ResultSet columnResultSet) throws SQLException {
		// The base processing runs first, and the decimal check then works on the column as that
		// processing left it.
		super.postProcessColumn(tableName, column, columnResultSet);

		if (column != null) {
			AbstractSQLDataType dataType = column.getDataType();
			if (dataType != null && dataType instanceof DecimalSQLDataType) {
				DecimalSQLDataType decimalSQLDataType = (DecimalSQLDataType) dataType;
				
				int size = decimalSQLDataType.getSize();
				int scale = decimalSQLDataType.getScale();
				
				// Reset scale values above 32 or above the size, since the
				// scale can never exceed the size.
				if (scale > 32 || scale > size) {
					// A DECIMAL read with size 10 and scale 40, or with size 5 and scale 8, ends
					// with scale 0. Size 10 with scale 2 is kept.
					decimalSQLDataType.setScale(0);
				}
			}
		}
	}

	@Override
	protected boolean isInternalPrimaryKeyIndex(Table table, Index index) {
		boolean result = false;

		PrimaryKeyTableConstraint primaryKey = table.getPrimaryKeyTableConstraint();
		if (index.getUnique() && primaryKey != null) {
			String primaryKeyName = primaryKey.getName();
			// Both conditions must hold: the index is unique, and the key name starts with u. The
			// index name must then be the key name with that u replaced by a space. Key u123
			// matches only an index named " 123".
			if (primaryKeyName != null && primaryKeyName.startsWith("u")) {
				String expectedIndexName = " " + primaryKeyName.substring(1);
				String indexName = index.getName();
				if (expectedIndexName.equals(indexName)) {
					result = true;
				}
			}
		}

		return result;
	}

}
