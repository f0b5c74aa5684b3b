package com.zaldetra.install.utility.database.platform.postgresql.datatype;

import com.zaldetra.install.utility.database.datatype.AbstractSQLDataType;
import com.zaldetra.install.utility.database.datatype.SQLDataTypeBuilder;
import com.zaldetra.install.utility.database.datatype.SQLDataTypeCode;
import com.zaldetra.install.utility.database.datatype.predefined.BinarySQLDataType;
import com.zaldetra.install.utility.database.datatype.predefined.BitSQLDataType;
import com.zaldetra.install.utility.database.datatype.predefined.BlobSQLDataType;
import com.zaldetra.install.utility.database.datatype.predefined.BooleanSQLDataType;
import com.zaldetra.install.utility.database.datatype.predefined.CharSQLDataType;
import com.zaldetra.install.utility.database.datatype.predefined.ClobSQLDataType;
import com.zaldetra.install.utility.database.datatype.predefined.FloatSQLDataType;
import com.zaldetra.install.utility.database.datatype.predefined.LongnvarcharSQLDataType;
import com.zaldetra.install.utility.database.datatype.predefined.LongvarbinarySQLDataType;
import com.zaldetra.install.utility.database.datatype.predefined.LongvarcharSQLDataType;
import com.zaldetra.install.utility.database.datatype.predefined.NcharSQLDataType;
import com.zaldetra.install.utility.database.datatype.predefined.NclobSQLDataType;
import com.zaldetra.install.utility.database.datatype.predefined.NvarcharSQLDataType;
import com.zaldetra.install.utility.database.datatype.predefined.VarbinarySQLDataType;
import com.zaldetra.install.utility.database.datatype.predefined.VarcharSQLDataType;

/**
 * Class for building / determining the SQL data type
 * statements for PostgreSQL.<br><br>
 */
public class PostgreSQLSQLDataTypeBuilder extends SQLDataTypeBuilder
{
	/*
	 * (non-Javadoc)
	 * @see com.zaldetra.install.utility.database.datatype.SQLDataTypeBuilder#getDefaultEmptyValue(com.zaldetra.install.utility.database.datatype.AbstractSQLDataType)
	 */
	@Override
	public String getDefaultEmptyValue(AbstractSQLDataType dataType)
	{
		// PostgreSQL needs a boolean literal as the empty default for BOOLEAN columns; every other
		// data type keeps the superclass value.
		String result;
		
		// Do we have a boolean data type?
		if ((dataType instanceof BooleanSQLDataType)) {
			result = "FALSE";
		
		// Defer to superclass
		} else {
			result = super.getDefaultEmptyValue(dataType);
		}

		return result;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.zaldetra.install.utility.database.datatype.SQLDataTypeBuilder#getDataTypeName(com.zaldetra.install.utility.database.datatype.AbstractSQLDataType)
	 */
	@Override
	public String getDataTypeName(AbstractSQLDataType dataType)
	{
		// Stays null when the data type or its code is null, so callers must allow a null name.
		String result = null;

		if (dataType != null) {
			SQLDataTypeCode sqlDataTypeCode = dataType.getSQLDataTypeCode();

			if (sqlDataTypeCode != null) {
				switch (sqlDataTypeCode) {
					case BIGINT:
						result = "BIGINT";
						break;
					// Every binary kind (BINARY, BLOB, LONGVARBINARY, VARBINARY) maps to BYTEA,
					// which has no length, so the binary clauses below never append a size.
					case BINARY:
						result = "BYTEA";
						break;
					// BIT maps to BOOLEAN rather than a bit string, so a BIT column takes the same
					// empty default as BOOLEAN only if its object is a BooleanSQLDataType;
					// getDefaultEmptyValue checks the class, not this code.
					case BIT:
						result = "BOOLEAN";
						break;
					case BLOB:
						result = "BYTEA";
						break;
					case BOOLEAN:
						result = "BOOLEAN";
						break;
					case CHAR:
						result = "CHAR";
						break;
					// Every large character kind (CLOB, NCLOB, LONGVARCHAR, LONGNVARCHAR) maps to
					// TEXT, so their clauses add a collation but never a size.
					case CLOB:
						result = "TEXT";
						break;
					case DATE:
						result = "DATE";
						break;
					case DECIMAL:
						result = "NUMERIC";
						break;
					case DOUBLE:
						result = "DOUBLE PRECISION";
						break;
					// FLOAT and DOUBLE both become DOUBLE PRECISION; only REAL gives the single
					// precision type.
					case FLOAT:
						result = "DOUBLE PRECISION";
						break;
					case INTEGER:
						result = "INTEGER";
						break;
					case LONGNVARCHAR:
						result = "TEXT";
						break;
					case LONGVARBINARY:
						result = "BYTEA";
						break;
					case LONGVARCHAR:
						result = "TEXT";
						break;
					// The national types NCHAR and NVARCHAR map to the plain CHAR and VARCHAR
					// names, so their clauses match the non-national ones.
					case NCHAR:
						result = "CHAR";
						break;
					case NCLOB:
						result = "TEXT";
						break;
					case NUMERIC:
						result = "NUMERIC";
						break;
					case NVARCHAR:
						result = "VARCHAR";
						break;
					// OTHER and any code not listed fall through to the superclass name.
					case OTHER:
						result = super.getDataTypeName(dataType);
						break;
					case REAL:
						result = "REAL";
						break;
					case SMALLINT:
						result = "SMALLINT";
						break;
					case TIME:
						result = "TIME";
						break;
					case TIMESTAMP:
						result = "TIMESTAMP";
						break;
					// TINYINT widens to SMALLINT, the smallest integer type in this mapping.
					case TINYINT:
						result = "SMALLINT";
						break;
					case VARBINARY:
						result = "BYTEA";
						break;
					case VARCHAR:
						result = "VARCHAR";
						break;
					default:
						result = super.getDataTypeName(dataType);
				}
			}
		}
		
		return result;
	}

	/*
	 * (non-Javadoc)
	 * @see com.zaldetra.install.utility.database.datatype.SQLDataTypeBuilder#createDataTypeClause(com.zaldetra.install.utility.database.datatype.predefined.BinarySQLDataType)
	 */
	@Override
	protected String createDataTypeClause(BinarySQLDataType dataType)
	{
		// The binary clause is the bare type name; any size set on the data type is ignored, since
		// BYTEA takes none.
		StringBuilder result = new StringBuilder();
		
		result.append(getDataTypeName(dataType));
		
		// Return to the caller
		return result.toString();
	}

	/*
	 * (non-Javadoc)
	 * @see com.zaldetra.install.utility.database.datatype.SQLDataTypeBuilder#createDataTypeClause(com.zaldetra.install.utility.database.datatype.predefined.BitSQLDataType)
	 */
	@Override
	protected String createDataTypeClause(BitSQLDataType dataType)
	{
		// Bit becomes BOOLEAN, which takes no size.
		StringBuilder result = new StringBuilder();
		
		result.append(getDataTypeName(dataType));
		
		// Return to the caller
		return result.toString();
	}

	/*
	 * (non-Javadoc)
	 * @see com.zaldetra.install.utility.database.datatype.SQLDataTypeBuilder#createDataTypeClause(com.zaldetra.install.utility.database.datatype.predefined.BlobSQLDataType)
	 */
	@Override
	protected String createDataTypeClause(BlobSQLDataType dataType)
	{
		StringBuilder result = new StringBuilder();
		
		result.append(getDataTypeName(dataType));
		
		// Return to the caller
		return result.toString();
	}

	/*
	 * (non-Javadoc)
	 * @see com.zaldetra.install.utility.database.datatype.SQLDataTypeBuilder#createDataTypeClause(com.zaldetra.install.utility.database.datatype.predefined.CharSQLDataType)
	 */
	@Override
	protected String createDataTypeClause(CharSQLDataType dataType)
	{
		// Builds the name, then an optional size, then an optional collation, in that order; for
		// example size 10 with collation "C" gives CHAR(10) COLLATE C.
		StringBuilder result = new StringBuilder();
		
		// Store certain internal variables to minimize repeated method invocations
		int    size          = dataType.getSize();
		// The collation name is appended as it stands, with no quoting, so it must already be a
		// valid identifier.
		String collationName = dataType.getCollationName();
		
		result.append(getDataTypeName(dataType));
		
		// Do we have a defined size?
		if (size > 0) {
			result.append("(" + size + ")");
		}
		
		// Do we have a collation?
		if (collationName != null && collationName.length() > 0) {
			result.append(" COLLATE " + collationName);
		}
		
		// Return to the caller
		return result.toString();
	}

	/*
	 * (non-Javadoc)
	 * @see com.zaldetra.install.utility.database.datatype.SQLDataTypeBuilder#createDataTypeClause(com.zaldetra.install.utility.database.datatype.predefined.ClobSQLDataType)
	 */
	@Override
	protected String createDataTypeClause(ClobSQLDataType dataType)
	{
		// TEXT has no length, so only a collation is added, for example TEXT COLLATE C.
		StringBuilder result = new StringBuilder();
		
		// Store certain internal variables to minimize repeated method invocations
		String collationName = dataType.getCollationName();
		
		result.append(getDataTypeName(dataType));
		
		// Do we have a collation?
		if (collationName != null && collationName.length() > 0) {
			result.append(" COLLATE " + collationName);
		}

		// Return to the caller
		return result.toString();
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.zaldetra.install.utility.database.datatype.SQLDataTypeBuilder#createDataTypeClause(com.zaldetra.install.utility.database.datatype.predefined.FloatSQLDataType)
	 */
	@Override
	protected String createDataTypeClause(FloatSQLDataType dataType)
	{
		// DOUBLE PRECISION takes no precision argument here, so any precision set on the data type
		// is not emitted.
		StringBuilder result = new StringBuilder();

		result.append(getDataTypeName(dataType));

		// Return to the caller
		return result.toString();
	}

	/*
	 * (non-Javadoc)
	 * @see com.zaldetra.install.utility.database.datatype.SQLDataTypeBuilder#createDataTypeClause(com.zaldetra.install.utility.database.datatype.predefined.LongnvarcharSQLDataType)
	 */
	@Override
	protected String createDataTypeClause(LongnvarcharSQLDataType dataType)
	{
		// Same shape as the CLOB clause: TEXT plus an optional collation.
		StringBuilder result = new StringBuilder();
		
		// Store certain internal variables to minimize repeated method invocations
		String collationName = dataType.getCollationName();
		
		result.append(getDataTypeName(dataType));
		
		// Do we have a collation?
		if (collationName != null && collationName.length() > 0) {
			result.append(" COLLATE " + collationName);
		}

		// Return to the caller
		return result.toString();
	}

	/*
	 * (non-Javadoc)
	 * @see com.zaldetra.install.utility.database.datatype.SQLDataTypeBuilder#createDataTypeClause(com.zaldetra.install.utility.database.datatype.predefined.LongvarbinarySQLDataType)
	 */
	@Override
	protected String createDataTypeClause(LongvarbinarySQLDataType dataType)
	{
		// BYTEA only; no length is emitted.
		StringBuilder result = new StringBuilder();
		
		result.append(getDataTypeName(dataType));

		// Return to the caller
		return result.toString();
	}

	/*
	 * (non-Javadoc)
	 * @see com.zaldetra.install.utility.database.datatype.SQLDataTypeBuilder#createDataTypeClause(com.zaldetra.install.utility.database.datatype.predefined.LongvarcharSQLDataType)
	 */
	@Override
	protected String createDataTypeClause(LongvarcharSQLDataType dataType)
	{
		// Same shape as the CLOB clause: TEXT plus an optional collation.
		StringBuilder result = new StringBuilder();
		
		// Store certain internal variables to minimize repeated method invocations
		String collationName = dataType.getCollationName();
		
		result.append(getDataTypeName(dataType));
		
		// Do we have a collation?
		if (collationName != null && collationName.length() > 0) {
			result.append(" COLLATE " + collationName);
		}

		// Return to the caller
		return result.toString();
	}

	/*
	 * (non-Javadoc)
	 * @see com.zaldetra.install.utility.database.datatype.SQLDataTypeBuilder#createDataTypeClause(com.zaldetra.install.utility.database.datatype.predefined.NcharSQLDataType)
	 */
	@Override
	protected String createDataTypeClause(NcharSQLDataType dataType)
	{
		// Same output as the CHAR clause, because NCHAR maps to CHAR.
		StringBuilder result = new StringBuilder();
		
		// Store certain internal variables to minimize repeated method invocations
		int    size          = dataType.getSize();
		String collationName = dataType.getCollationName();
		
		result.append(getDataTypeName(dataType));
		
		// Do we have a defined size?
		if (size > 0) {
			result.append("(" + size + ")");
		}
		
		// Do we have a collation?
		if (collationName != null && collationName.length() > 0) {
			result.append(" COLLATE " + collationName);
		}
		
		// Return to the caller
		return result.toString();
	}

	/*
	 * (non-Javadoc)
	 * @see com.zaldetra.install.utility.database.datatype.SQLDataTypeBuilder#createDataTypeClause(com.zaldetra.install.utility.database.datatype.predefined.NclobSQLDataType)
	 */
	@Override
	protected String createDataTypeClause(NclobSQLDataType dataType)
	{
		// Same shape as the CLOB clause: TEXT plus an optional collation.
		StringBuilder result = new StringBuilder();
		
		// Store certain internal variables to minimize repeated method invocations
		String collationName = dataType.getCollationName();
		
		result.append(getDataTypeName(dataType));
		
		// Do we have a collation?
		if (collationName != null && collationName.length() > 0) {
			result.append(" COLLATE " + collationName);
		}

		// Return to the caller
		return result.toString();
	}

	/*
	 * (non-Javadoc)
	 * @see com.zaldetra.install.utility.database.datatype.SQLDataTypeBuilder#createDataTypeClause(com.zaldetra.install.utility.database.datatype.predefined.NvarcharSQLDataType)
	 */
	@Override
	protected String createDataTypeClause(NvarcharSQLDataType dataType)
	{
		// Same output as the VARCHAR clause, because NVARCHAR maps to VARCHAR.
		StringBuilder result = new StringBuilder();
		
		// Store certain internal variables to minimize repeated method invocations
		int    size          = dataType.getSize();
		String collationName = dataType.getCollationName();
		
		result.append(getDataTypeName(dataType));
		
		// Do we have a defined size?
		if (size > 0) {
			result.append("(" + size + ")");
		}
		
		// Do we have a collation?
		if (collationName != null && collationName.length() > 0) {
			result.append(" COLLATE " + collationName);
		}
		
		// Return to the caller
		return result.toString();
	}

	/*
	 * (non-Javadoc)
	 * @see com.zaldetra.install.utility.database.datatype.SQLDataTypeBuilder#createDataTypeClause(com.zaldetra.install.utility.database.datatype.predefined.VarbinarySQLDataType)
	 */
	@Override
	protected String createDataTypeClause(VarbinarySQLDataType dataType)
	{
		// BYTEA only; no length is emitted.
		StringBuilder result = new StringBuilder();
		
		result.append(getDataTypeName(dataType));

		// Return to the caller
		return result.toString();
	}

	/*
	 * (non-Javadoc)
	 * @see com.zaldetra.install.utility.database.datatype.SQLDataTypeBuilder#createDataTypeClause(com.zaldetra.install.utility.database.datatype.predefined.VarcharSQLDataType)
	 */
	@Override
	protected String createDataTypeClause(VarcharSQLDataType dataType)
	{
		// Without a positive size this yields an unbounded VARCHAR, for example size 0 gives
		// VARCHAR and size 255 gives VARCHAR(255).
		StringBuilder result = new StringBuilder();
		
		// Store certain internal variables to minimize repeated method invocations
		int    size          = dataType.getSize();
		String collationName = dataType.getCollationName();
		
		result.append(getDataTypeName(dataType));
		
		// Do we have a defined size?
		if (size > 0) {
			result.append("(" + size + ")");
		}
		
		// Do we have a collation?
		if (collationName != null && collationName.length() > 0) {
			result.append(" COLLATE " + collationName);
		}
		
		// Return to the caller
		return result.toString();
	}
}
