package com.zaldetra.install.utility.database.platform.oracle.datatype;

import com.zaldetra.install.utility.database.datatype.AbstractSQLDataType;
import com.zaldetra.install.utility.database.datatype.SQLDataTypeBuilder;
import com.zaldetra.install.utility.database.datatype.predefined.AbstractCharacterStringSQLDataType;
import com.zaldetra.install.utility.database.datatype.predefined.AbstractDatetimeSQLDataType;
import com.zaldetra.install.utility.database.datatype.predefined.AbstractNationalCharacterStringSQLDataType;
import com.zaldetra.install.utility.database.datatype.predefined.BlobSQLDataType;
import com.zaldetra.install.utility.database.datatype.predefined.ClobSQLDataType;
import com.zaldetra.install.utility.database.datatype.predefined.DecimalSQLDataType;
import com.zaldetra.install.utility.database.datatype.predefined.DoubleSQLDataType;
import com.zaldetra.install.utility.database.datatype.predefined.LongvarbinarySQLDataType;
import com.zaldetra.install.utility.database.datatype.predefined.LongvarcharSQLDataType;
import com.zaldetra.install.utility.database.datatype.predefined.NumericSQLDataType;
import com.zaldetra.install.utility.database.datatype.predefined.TimeSQLDataType;
import com.zaldetra.install.utility.database.datatype.predefined.VarcharSQLDataType;
import com.zaldetra.install.utility.database.model.AbstractConstraint;
import com.zaldetra.install.utility.database.model.Column;
import com.zaldetra.install.utility.database.model.NullableColumnConstraint;

/**
 * Class used to build SQL data type clauses.
 */
public class OracleSQLDataTypeBuilder
extends SQLDataTypeBuilder
{
	/**
	 * Constructor.
	 */
	public OracleSQLDataTypeBuilder()
	{
		super();
	}

	/**
	 * Gets the data type name.
	 *
	 * @param dataType The data type whose name is to be determined.
	 * @return The data type name.
	 */
	@Override
	public String getDataTypeName(AbstractSQLDataType dataType)
	{
		// The base name is kept for every type except TIME, which is emitted as TIMESTAMP.
		String result = super.getDataTypeName(dataType);

		// Overwrite the data type name
		if (dataType instanceof TimeSQLDataType)
		{
			result = "TIMESTAMP";
		}

		return(result);
	}

	/**
	 * Determines an "empty" value for a column based on the column's data type that is to be used in generated
	 * SELECT statements of an SQL statement.
	 *
	 * @param column The column to be used to determine an "empty" value.
	 * @return An "empty" value for a column based on the column's data type or <code>null</code>
	 * if the column is <code>null</code>.
	 */
	@Override
	public String getDefaultEmptyValue(Column column)
	{
		// A null column gives null; a non-character column gets the value from the data type
		// overload.
		String result = null;

		if (column != null)
		{
			AbstractSQLDataType dataType = column.getDataType();
			result = this.getDefaultEmptyValue(dataType);

			// A NOT NULL character column that has no default gets a single space, so the
			// generated SELECT never yields the empty string the data type overload returns.
			if (dataType instanceof AbstractCharacterStringSQLDataType ||
				dataType instanceof AbstractNationalCharacterStringSQLDataType)
			{
				// Check if NOT NULL is in effect
				NullableColumnConstraint nullableColumnConstraint = column.getNullableColumnConstraint();
				if (nullableColumnConstraint != null)
				{
					AbstractConstraint.ColumnNullableOption columnNullableOption = nullableColumnConstraint.getNullableOption();
					// Null option or NULLS_ALLOWED keeps the empty string; a declared default also
					// keeps it, since the default can fill the column.
					if (columnNullableOption != null &&
						columnNullableOption.equals(AbstractConstraint.ColumnNullableOption.NO_NULLS) &&
						column.getDefaultValue() == null)
					{
						result = " ";
					}
				}
			}
		}

		return(result);
	}

	/**
	 * Determines an "empty" value for a data type that is to be used in generated
	 * SELECT statements of an SQL statement.
	 *
	 * @param dataType The datatype to be used to determine an "empty" value.
	 * @return An "empty" value for a data type that is to be used in generated
	 * SELECT statements of an SQL statement.
	 */
	@Override
	public String getDefaultEmptyValue(AbstractSQLDataType dataType)
	{
		// Numeric and any other non-character, non-datetime type defaults to "0".
		String result = "0";

		// Determine an appropriate empty value using the type of the column
		if (dataType instanceof AbstractCharacterStringSQLDataType ||
			dataType instanceof AbstractNationalCharacterStringSQLDataType)
		{
			result = "";
		}
		else
		{
			if (dataType instanceof AbstractDatetimeSQLDataType)
			{
				// Datetime columns take the current database date, not a literal.
				result = "SYSDATE";
			}
		}

		return(result);
	}

	/**
	 * Creates an SQL data type clause for a <code>VarcharSQLDataType</code> type.
	 *
	 * @param dataType The type of data type that is to be used to create an SQL data type clause.
	 * @return An SQL data type clause.
	 */
	@Override
	protected String createDataTypeClause(VarcharSQLDataType dataType)
	{
		StringBuilder result = new StringBuilder();

		int size = dataType.getSize();
		String characterSetName = dataType.getCharacterSetName();
		String collationName = dataType.getCollationName();

		result.append("VARCHAR2");
		// A size of zero or below falls back to 4000, giving "VARCHAR2(4000)"; size 50 gives
		// "VARCHAR2(50)".
		if (size > 0)
		{
			result.append("(" + size + ")");
		}
		else
		{
			result.append("(4000)");
		}

		// Null or empty character set and collation names are left out, so only non-empty values
		// add a clause, e.g. "VARCHAR2(50) CHARACTER SET X COLLATE Y".
		if (characterSetName != null && characterSetName.length() > 0)
		{
			result.append(" CHARACTER SET " + characterSetName);
		}

		if (collationName != null && collationName.length() > 0)
		{
			result.append(" COLLATE " + collationName);
		}

		return(result.toString());
	}

	/**
	 * Creates an SQL data type clause for a <code>BlobSQLDataType</code> type.
	 *
	 * @param dataType The type of data type that is to be used to create an SQL data type clause.
	 * @return An SQL data type clause.
	 */
	@Override
	protected String createDataTypeClause(BlobSQLDataType dataType)
	{
		// BLOB and CLOB take no size or options, so the clause is the type name alone.
		return(this.getDataTypeName(dataType));
	}

	/**
	 * Creates an SQL data type clause for a <code>ClobSQLDataType</code> type.
	 *
	 * @param dataType The type of data type that is to be used to create an SQL data type clause.
	 * @return An SQL data type clause.
	 */
	@Override
	protected String createDataTypeClause(ClobSQLDataType dataType)
	{
		return(this.getDataTypeName(dataType));
	}

	/**
	 * Creates an SQL data type clause for a <code>DecimalSQLDataType</code> type.
	 *
	 * @param dataType The type of data type that is to be used to create an SQL data type clause.
	 * @return An SQL data type clause.
	 */
	@Override
	protected String createDataTypeClause(DecimalSQLDataType dataType)
	{
		StringBuilder result = new StringBuilder();

		int size = dataType.getSize();
		int scale = dataType.getScale();

		result.append("NUMBER");
		// Without a positive size a bare NUMBER is emitted and any scale is ignored; size 10 and
		// scale 2 give "NUMBER(10,2)", while scale 0 gives "NUMBER(10)".
		if (size > 0)
		{
			result.append("(");
			result.append(size);
			if (scale > 0)
			{
				result.append("," + scale);
			}
			result.append(")");
		}

		return(result.toString());
	}

	/**
	 * Creates an SQL data type clause for a <code>DoubleSQLDataType</code> type.
	 *
	 * @param dataType The type of data type that is to be used to create an SQL data type clause.
	 * @return An SQL data type clause.
	 */
	@Override
	protected String createDataTypeClause(DoubleSQLDataType dataType)
	{
		return("DOUBLE PRECISION");
	}

	/**
	 * Creates an SQL data type clause for a <code>LongvarbinarySQLDataType</code> type.
	 *
	 * @param dataType The type of data type that is to be used to create an SQL data type clause.
	 * @return An SQL data type clause.
	 */
	@Override
	protected String createDataTypeClause(LongvarbinarySQLDataType dataType)
	{
		// Long binary data maps to BLOB with no length.
		return("BLOB");
	}

	/**
	 * Creates an SQL data type clause for a <code>LongvarcharSQLDataType</code> type.
	 *
	 * @param dataType The type of data type that is to be used to create an SQL data type clause.
	 * @return An SQL data type clause.
	 */
	@Override
	protected String createDataTypeClause(LongvarcharSQLDataType dataType)
	{
		StringBuilder result = new StringBuilder();

		String characterSetName = dataType.getCharacterSetName();
		String collationName = dataType.getCollationName();

		// Long character data maps to CLOB; the character set and collation are added under the
		// same non-empty rule as VARCHAR2.
		result.append("CLOB");

		if (characterSetName != null && characterSetName.length() > 0)
		{
			result.append(" CHARACTER SET " + characterSetName);
		}

		if (collationName != null && collationName.length() > 0)
		{
			result.append(" COLLATE " + collationName);
		}

		return(result.toString());
	}

	/**
	 * Creates an SQL data type clause for a <code>NumericSQLDataType</code> type.
	 *
	 * @param dataType The type of data type that is to be used to create an SQL data type clause.
	 * @return An SQL data type clause.
	 */
	@Override
	protected String createDataTypeClause(NumericSQLDataType dataType)
	{
		StringBuilder result = new StringBuilder();

		int size = dataType.getSize();
		int scale = dataType.getScale();

		result.append("NUMBER");
		// Same mapping as DECIMAL: size 8 and scale 3 give "NUMBER(8,3)", and a size of zero or
		// below gives "NUMBER".
		if (size > 0)
		{
			result.append("(");
			result.append(size);
			if (scale > 0)
			{
				result.append("," + scale);
			}
			result.append(")");
		}

		return(result.toString());
	}
}
