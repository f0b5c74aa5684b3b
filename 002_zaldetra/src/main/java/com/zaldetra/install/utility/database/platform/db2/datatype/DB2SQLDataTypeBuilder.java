package com.zaldetra.install.utility.database.platform.db2.datatype;

import com.zaldetra.install.utility.database.datatype.SQLDataTypeBuilder;
import com.zaldetra.install.utility.database.datatype.predefined.AbstractApproximateNumericSQLDataType;
import com.zaldetra.install.utility.database.datatype.predefined.BlobSQLDataType;
import com.zaldetra.install.utility.database.datatype.predefined.ClobSQLDataType;
import com.zaldetra.install.utility.database.datatype.predefined.DoubleSQLDataType;
import com.zaldetra.install.utility.database.datatype.predefined.RealSQLDataType;

/**
 * DB2 overrides of the default data type clauses: approximate numeric types come out as FLOAT,
 * REAL and FLOAT with their precision when one applies, and BLOB and CLOB come out as the bare
 * type name.
 */
public class DB2SQLDataTypeBuilder
        extends SQLDataTypeBuilder {

    @Override
    protected String createDataTypeClause(AbstractApproximateNumericSQLDataType dataType) {
        StringBuilder result = new StringBuilder();

        int size = dataType.getSize();

        if ((dataType instanceof RealSQLDataType) && (size <= 0)) {
            // Default precision for REAL
            size = 24;
        }

        if (size > 53) {
            // Sizes above 53 are left unspecified
            size = 0;
        }

        result.append("FLOAT");

        // DOUBLE takes no precision, so it stays double precision whatever its size.
        if ((size > 0) && !(dataType instanceof DoubleSQLDataType)) {
            result.append('(').append(size).append(')');
        }

        return result.toString();
    }

    @Override
    protected String createDataTypeClause(BlobSQLDataType dataType) {
        // Only the type name is returned, so no length is written after BLOB. For example, a BLOB
        // of any declared size still comes out as just its name.
        return getDataTypeName(dataType);
    }

    @Override
    protected String createDataTypeClause(ClobSQLDataType dataType) {
        return getDataTypeName(dataType);
    }
}
