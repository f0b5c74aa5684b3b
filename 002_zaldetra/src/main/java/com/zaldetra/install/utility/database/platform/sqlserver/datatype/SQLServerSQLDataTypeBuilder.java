/*
 * Turns abstract column data types into SQL Server type names, size clauses and default empty
 * values. getDataTypeName picks the name from the type code, and the unicode flag can switch
 * character strings to national types. The createDataTypeClause overloads call it and then add a
 * size or (max), plus any character set or collation. All binary overloads share one private
 * helper.
 */
package com.zaldetra.install.utility.database.platform.sqlserver.datatype;

import com.zaldetra.install.utility.database.datatype.AbstractSQLDataType;
import com.zaldetra.install.utility.database.datatype.SQLDataTypeBuilder;
import com.zaldetra.install.utility.database.datatype.SQLDataTypeCode;
import com.zaldetra.install.utility.database.datatype.predefined.AbstractApproximateNumericSQLDataType;
import com.zaldetra.install.utility.database.datatype.predefined.AbstractBinarySQLDataType;
import com.zaldetra.install.utility.database.datatype.predefined.AbstractCharacterStringSQLDataType;
import com.zaldetra.install.utility.database.datatype.predefined.AbstractDatetimeSQLDataType;
import com.zaldetra.install.utility.database.datatype.predefined.AbstractNationalCharacterStringSQLDataType;
import com.zaldetra.install.utility.database.datatype.predefined.BlobSQLDataType;
import com.zaldetra.install.utility.database.datatype.predefined.CharSQLDataType;
import com.zaldetra.install.utility.database.datatype.predefined.DateSQLDataType;
import com.zaldetra.install.utility.database.datatype.predefined.FloatSQLDataType;
import com.zaldetra.install.utility.database.datatype.predefined.LongvarbinarySQLDataType;
import com.zaldetra.install.utility.database.datatype.predefined.NcharSQLDataType;
import com.zaldetra.install.utility.database.datatype.predefined.TimeSQLDataType;
import com.zaldetra.install.utility.database.datatype.predefined.TimestampSQLDataType;
import com.zaldetra.install.utility.database.datatype.predefined.VarbinarySQLDataType;

/**
 * Builder for creating the SQL data type
 */
public class SQLServerSQLDataTypeBuilder extends SQLDataTypeBuilder {

    /**
     * {@inheritDoc}
     */
    @Override
    public String getDataTypeName(AbstractSQLDataType dataType) {
        // Stays null when the type or its code is null, so callers can receive null.
        String result = null;

        if (dataType != null) {
            SQLDataTypeCode sqlDataTypeCode = dataType.getSQLDataTypeCode();

            if (sqlDataTypeCode != null) {
                // The unicode branch covers only character string types. With unicode on, VARCHAR,
                // CLOB and LONGVARCHAR all become NVARCHAR and CHAR becomes NCHAR. Other character
                // codes fall to the superclass.
                if (getUnicode() && dataType instanceof AbstractCharacterStringSQLDataType) {
                    switch (sqlDataTypeCode) {
                        case CHAR:  result = "NCHAR";                         break;
                        case CLOB:
                        case VARCHAR:
                        case LONGVARCHAR: result = "NVARCHAR";                      break;
                        default:  result = super.getDataTypeName(dataType);   break;
                    }
                } else {
                    // Without unicode, or for any non-character type, this table applies. Note
                    // that TIMESTAMP maps to DATETIME.
                    switch (sqlDataTypeCode) {
                        case CHAR:      result = "CHAR";           break;
                        case CLOB:
                        case VARCHAR:
                        case LONGVARCHAR:     result = "VARCHAR";        break;
                        case DATE:        result = "DATE";           break;
                        case TIME:        result = "TIME";           break;
                        case TIMESTAMP:   result = "DATETIME";       break;
                        case NVARCHAR:
                        case LONGNVARCHAR:
                        case NCLOB:       result = "NVARCHAR";       break;
                        case BLOB:        // BLOB types also map to VARBINARY
                        case VARBINARY:
                        case LONGVARBINARY:   result = "VARBINARY";      break;
                        // All three approximate numeric codes share the single FLOAT name.
                        case FLOAT:
                        case REAL:
                        case DOUBLE:      result = "FLOAT";          break;
                        case INTEGER:     result = "INT";            break;
                        // Codes not listed, for example any exact numeric other than INTEGER, take
                        // the superclass name.
                        default:          result = super.getDataTypeName(dataType); break;
                    }
                }
            }
        }

        return(result);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getDefaultEmptyValue(AbstractSQLDataType dataType) {
        // "0" is returned for any type not matched below, including a null argument, since
        // instanceof is false for null.
        String result = "0";

        // Both plain and national string types get an empty string.
        if (dataType instanceof AbstractCharacterStringSQLDataType || dataType instanceof AbstractNationalCharacterStringSQLDataType) {
            result = "";
        } else {
            if (dataType instanceof DateSQLDataType) {
                // DATE and TIMESTAMP default to the current date and time through getdate(). TIME
                // defaults to the literal midnight value.
                result = "( getdate() )";
            } else {
                if (dataType instanceof TimeSQLDataType) {
                    result = "( '00:00:00' )";
                } else {
                    if (dataType instanceof TimestampSQLDataType) {
                        result = "( getdate() )";
                    }
                }
            }
        }

        return(result);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected String createDataTypeClause(CharSQLDataType dataType) {
        // Forwards to the superclass clause unchanged for CHAR types.
        return(super.createDataTypeClause(dataType));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected String createDataTypeClause(AbstractNationalCharacterStringSQLDataType dataType) {
        StringBuilder result          = (new StringBuilder());
        int           size            = dataType.getSize();
        String        collationName   = dataType.getCollationName();

        result.append(getDataTypeName(dataType));

        // NCHAR always keeps its size, even 0 or over 8000, since (max) is only for variable
        // length types; other national strings over 4000 or not positive become (max), e.g. size
        // 9000 gives NVARCHAR(max).
        if ((size > 0 && size <= 4000) || dataType instanceof NcharSQLDataType) {
            result.append("(" + size + ")");
        } else {
            result.append("(max)");
        }

        // Collation is added only when it is non-empty.
        if (collationName != null && collationName.length() > 0) {
            result.append(" COLLATE " + collationName);
        }

        return(result.toString());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected String createDataTypeClause(AbstractCharacterStringSQLDataType dataType) {
        StringBuilder result            = (new StringBuilder());
        int           size              = dataType.getSize();
        String        characterSetName  = dataType.getCharacterSetName();
        String        collationName     = dataType.getCollationName();

        result.append(getDataTypeName(dataType));

        // The limit is 8000 even when the name becomes NVARCHAR under unicode. For example,
        // unicode VARCHAR size 6000 gives NVARCHAR(6000), while size 0 or 9000 gives (max). CHAR
        // always keeps its size.
        if ((size > 0 && size <= 8000) || dataType instanceof CharSQLDataType) {
            result.append("(" + size + ")");
        } else {
            result.append("(max)");
        }

        // The character set comes before the collation when both are present.
        if (characterSetName != null && characterSetName.length() > 0) {
            result.append(" CHARACTER SET " + characterSetName);
        }

        if (collationName != null && collationName.length() > 0) {
            result.append(" COLLATE " + collationName);
        }

        return(result.toString());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected String createDataTypeClause(BlobSQLDataType dataType) {
        // BLOB, LONGVARBINARY and VARBINARY all produce the same VARBINARY clause through the
        // shared helper.
        return(createVarbinaryDataTypeClause(dataType));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected String createDataTypeClause(LongvarbinarySQLDataType dataType) {
        return(createVarbinaryDataTypeClause(dataType));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected String createDataTypeClause(VarbinarySQLDataType dataType) {
        return(createVarbinaryDataTypeClause(dataType));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected String createDataTypeClause(AbstractApproximateNumericSQLDataType dataType) {
        // The argument's precision is never read. The name is looked up for a new
        // FloatSQLDataType, so no size is written.
        StringBuilder result = (new StringBuilder());

        // All approximate numeric types are written as FLOAT
        result.append(getDataTypeName(new FloatSQLDataType()));

        return(result.toString());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected String createDataTypeClause(AbstractDatetimeSQLDataType dataType) {
        // Datetime types get their bare name with no precision, for example TIMESTAMP gives
        // DATETIME.
        return(getDataTypeName(dataType));
    }

    /**
     * Create the create data type clause for the VARBINARY data type
     *
     * @param dataType The varbinary data type
     *
     * @return The create data type clause
     */
    private String createVarbinaryDataTypeClause(AbstractBinarySQLDataType dataType) {
        StringBuilder result = (new StringBuilder());
        int           size   = dataType.getSize();

        // The name comes from a new VarbinarySQLDataType rather than the argument, so BLOB and
        // LONGVARBINARY columns are also written as VARBINARY.
        result.append(getDataTypeName(new VarbinarySQLDataType()));

        // Sizes 1 to 8000 are kept. For example, 500 gives VARBINARY(500), and 0, a negative size
        // or 10000 gives VARBINARY(max).
        if (size > 0 && size <= 8000) {
            result.append("(" + size + ")");
        } else {
            result.append("(max)");
        }

        return(result.toString());
    }
}
