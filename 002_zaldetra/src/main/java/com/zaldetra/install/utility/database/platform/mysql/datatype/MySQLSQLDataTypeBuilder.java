/*
 * Turns CLOB, NCLOB and FLOAT type descriptions into MySQL column type clauses, replacing the
 * generic builder's versions for these three types. The two large-object methods follow the same
 * steps. They scale the declared size by its multiplier into bytes, then pick the smallest MySQL
 * text type whose limit covers that byte count, then append optional character set and collation
 * clauses.
 */
package com.zaldetra.install.utility.database.platform.mysql.datatype;

import com.zaldetra.install.utility.database.datatype.AbstractSQLDataType;
import com.zaldetra.install.utility.database.datatype.SQLDataTypeBuilder;
import com.zaldetra.install.utility.database.datatype.predefined.ClobSQLDataType;
import com.zaldetra.install.utility.database.datatype.predefined.FloatSQLDataType;
import com.zaldetra.install.utility.database.datatype.predefined.NclobSQLDataType;

/**
 * A MySQL-specific SQLDataTypeBuilder class.
 */
public class MySQLSQLDataTypeBuilder extends SQLDataTypeBuilder {

    /**
     * {@inheritDoc}
     */
    @Override
    protected String createDataTypeClause(ClobSQLDataType dataType) {
        // The clause is built in this order: the text type, then CHARACTER SET, then COLLATE.
        StringBuilder result = new StringBuilder();

        long size = dataType.getSize();
        String characterSetName = dataType.getCharacterSetName();
        String collationName = dataType.getCollationName();

        // Determine byte size.
        if (size > 0) {
            // Only a positive size is scaled. Zero or a negative size skips this step and, being
            // at most 255, ends as TINYTEXT. An unrecognised multiplier leaves the size unscaled.
            AbstractSQLDataType.Multiplier multiplier = dataType.getMultiplier();

            if (multiplier != null) {
                if (multiplier.equals(AbstractSQLDataType.Multiplier.K)) {
                    // Example: 64 with K becomes 65536, one past the TEXT limit, so MEDIUMTEXT is
                    // chosen. 16 with M becomes 16777216, one past the MEDIUMTEXT limit, so
                    // LONGTEXT is chosen.
                    size *= 1024;
                } else if (multiplier.equals(AbstractSQLDataType.Multiplier.M)) {
                    size *= 1048576;
                } else if (multiplier.equals(AbstractSQLDataType.Multiplier.G)) {
                    size *= 1073741824;
                }
            }
        }

        // Pick the smallest text type that can hold the size.

        if (size <= 255) {
            // Each limit is inclusive: a byte size of 255 stays TINYTEXT and 256 becomes TEXT.
            result.append("TINYTEXT");
        } else if (size <= 65535) {
            result.append("TEXT");
        } else if (size <= 16777215) {
            result.append("MEDIUMTEXT");
        } else {
            result.append("LONGTEXT");
        }

        // Each clause is skipped for a null or empty name, so a bare type name is returned when
        // neither is set.
        if (characterSetName != null && characterSetName.length() > 0) {
            result.append(" CHARACTER SET " + characterSetName);
        }

        if (collationName != null && collationName.length() > 0) {
            result.append(" COLLATE " + collationName);
        }

        return result.toString();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected String createDataTypeClause(NclobSQLDataType dataType) {
        // Uses the same size-to-type steps as the CLOB method but reads no character set, so only
        // a COLLATE clause can follow the type name.
        StringBuilder result = new StringBuilder();

        long size = dataType.getSize();
        String collationName = dataType.getCollationName();

        // Determine byte size.
        if (size > 0) {
            AbstractSQLDataType.Multiplier multiplier = dataType.getMultiplier();

            if (multiplier != null) {
                if (multiplier.equals(AbstractSQLDataType.Multiplier.K)) {
                    size *= 1024;
                } else if (multiplier.equals(AbstractSQLDataType.Multiplier.M)) {
                    size *= 1048576;
                } else if (multiplier.equals(AbstractSQLDataType.Multiplier.G)) {
                    size *= 1073741824;
                }
            }
        }

        // Pick the smallest text type that can hold the size.

        if (size <= 255) {
            result.append("TINYTEXT");
        } else if (size <= 65535) {
            result.append("TEXT");
        } else if (size <= 16777215) {
            result.append("MEDIUMTEXT");
        } else {
            result.append("LONGTEXT");
        }

        if (collationName != null && collationName.length() > 0) {
            result.append(" COLLATE " + collationName);
        }

        return result.toString();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected String createDataTypeClause(FloatSQLDataType dataType) {
        // Nothing is appended after the name returned by the inherited getDataTypeName, so this
        // method adds no size or precision text.
        StringBuilder result = new StringBuilder();

        result.append(getDataTypeName(dataType));

        return result.toString();
    }

}
