package com.zaldetra.install.utility.database.platform.informix.datatype;

import com.zaldetra.install.utility.database.datatype.SQLDataTypeBuilder;
import com.zaldetra.install.utility.database.datatype.predefined.AbstractApproximateNumericSQLDataType;
import com.zaldetra.install.utility.database.datatype.predefined.BlobSQLDataType;
import com.zaldetra.install.utility.database.datatype.predefined.ClobSQLDataType;
import com.zaldetra.install.utility.database.datatype.predefined.LongvarbinarySQLDataType;
import com.zaldetra.install.utility.database.datatype.predefined.LongvarcharSQLDataType;
import com.zaldetra.install.utility.database.datatype.predefined.RealSQLDataType;

/**
 * This SQLDataTypeBuilder implementation generates Informix specific SQL data types
 * based on information contained in SQLDataType implementations.
 * 
 */
public class InformixSQLDataTypeBuilder extends SQLDataTypeBuilder {

	/**
	 * Informix gets a bare FLOAT for every approximate numeric type. The size adjustments below
	 * (REAL with no size becomes 24, sizes above 53 become 0) have no effect on the output.
	 */
	@Override
	protected String createDataTypeClause(AbstractApproximateNumericSQLDataType dataType) {
		StringBuilder result = new StringBuilder();
		int size = dataType.getSize();
		if (dataType instanceof RealSQLDataType && size <= 0) {
			size = 24;
		}
		if (size > 53) {
			size = 0;
		}

		// The size is ignored; FLOAT is always generated without a precision.
		result.append("FLOAT");
		return result.toString();
	}

	/**
	 * BLOB keeps its own name. LONGVARBINARY is mapped onto BLOB and LONGVARCHAR onto CLOB.
	 */
	@Override
	protected String createDataTypeClause(BlobSQLDataType dataType) {
		return getDataTypeName(dataType);
	}

	/**
	 * LONGVARBINARY is emitted under the BLOB type name, as a binary large object.
	 */
	@Override
	protected String createDataTypeClause(LongvarbinarySQLDataType dataType) {
		return getDataTypeName(new BlobSQLDataType());
	}

	/**
	 * LONGVARCHAR is emitted under the CLOB type name.
	 */
	@Override
	protected String createDataTypeClause(LongvarcharSQLDataType dataType) {
		return getDataTypeName(new ClobSQLDataType());
	}

	@Override
	protected String createDataTypeClause(ClobSQLDataType dataType) {
		return getDataTypeName(dataType);
	}

}
