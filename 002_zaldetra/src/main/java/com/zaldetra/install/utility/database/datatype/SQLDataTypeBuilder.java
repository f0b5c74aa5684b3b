/*
 * Turns an in-memory SQL data type object into the text of its SQL type clause, such as a name
 * followed by size, scale, precision, character set, collation or time zone parts. The public
 * createDataTypeClause accepts any AbstractSQLDataType and passes predefined types down a chain of
 * overloads. Each step tests the object with instanceof, casts it, and lets Java's compile-time
 * overload resolution pick the next, narrower method. Every leaf method starts from
 * getDataTypeName and appends only the parts that its type carries. Because all of these overloads
 * are protected, a subclass can override any single one to change the text for that type.
 * getDefaultEmptyValue separately supplies a default literal for a column or type.
 */
package com.zaldetra.install.utility.database.datatype;

import com.zaldetra.install.utility.database.datatype.AbstractSQLDataType.Multiplier;
import com.zaldetra.install.utility.database.datatype.predefined.AbstractApproximateNumericSQLDataType;
import com.zaldetra.install.utility.database.datatype.predefined.AbstractBinarySQLDataType;
import com.zaldetra.install.utility.database.datatype.predefined.AbstractBooleanSQLDataType;
import com.zaldetra.install.utility.database.datatype.predefined.AbstractCharacterStringSQLDataType;
import com.zaldetra.install.utility.database.datatype.predefined.AbstractDatetimeSQLDataType;
import com.zaldetra.install.utility.database.datatype.predefined.AbstractDatetimeSQLDataType.WithOrWithoutTimeZone;
import com.zaldetra.install.utility.database.datatype.predefined.AbstractExactNumericSQLDataType;
import com.zaldetra.install.utility.database.datatype.predefined.AbstractNationalCharacterStringSQLDataType;
import com.zaldetra.install.utility.database.datatype.predefined.AbstractNumericSQLDataType;
import com.zaldetra.install.utility.database.datatype.predefined.AbstractPredefinedSQLDataType;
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
import com.zaldetra.install.utility.database.model.Column;

import java.util.Locale;

/**
 * This class is responsible for building SQL data type clauses. The SQL data
 * type clause is built using the internal object representation of a SQL
 * data type.
 */
public class SQLDataTypeBuilder
{
    //
    // Private members
    //

    private boolean unicode_ = false;

    //
    // Accessors/Mutators
    //

    public boolean getUnicode()
    {
        return unicode_;
    }

    public void setUnicode(boolean b)
    {
        unicode_ = b;
    }

    //
    // Public methods
    //

    public String getDefaultEmptyValue(Column c)
    {
        // The result stays null when no column is given, unlike the type overload, which always
        // returns a value.
        String result = null;

        if (c != null)
        {
            // Delegates to the AbstractSQLDataType overload, so a column whose data type is null
            // still gets "0".
            result = getDefaultEmptyValue(c.getDataType());
        }

        return result;
    }

    public String getDefaultEmptyValue(AbstractSQLDataType dt)
    {
        // "0" is the fallback for every type not matched below, including numeric, binary and
        // boolean types. Since instanceof is false for null, a null dt also gets "0".
        String result = "0";

        // Both the character and the national character families get an empty string. For example,
        // a VARCHAR column defaults to "" while an INTEGER or BLOB column defaults to "0".
        if (    dt instanceof AbstractCharacterStringSQLDataType
             || dt instanceof AbstractNationalCharacterStringSQLDataType)
        {
            result = "";
        }
        else if (dt instanceof DateSQLDataType)
        {
            // Date, time and timestamp types get the SQL current-value keywords rather than quoted
            // literals. The tests run in order and the first match wins.
            result = "CURRENT_DATE";
        }
        else if (dt instanceof TimeSQLDataType)
        {
            result = "CURRENT_TIME";
        }
        else if (dt instanceof TimestampSQLDataType)
        {
            result = "CURRENT_TIMESTAMP";
        }

        return result;
    }

    /**
     * Returns null when dt or its type code is null. Otherwise the name is either the code
     * constant's declared identifier or, for OTHER, the object's own type name.
     */
    public String getDataTypeName(AbstractSQLDataType dt)
    {
        String result = null;

        if (dt != null)
        {
            SQLDataTypeCode sqlDataTypeCode = dt.getSQLDataTypeCode();

            if (sqlDataTypeCode != null)
            {
                // Non-standard types carry their own type name
                if (sqlDataTypeCode == SQLDataTypeCode.OTHER)
                {
                    // This cast requires that a type reporting code OTHER really is an
                    // OtherSQLDataType; otherwise a ClassCastException is thrown.
                    OtherSQLDataType otherSQLDataType = (OtherSQLDataType)dt;

                    result = otherSQLDataType.getTypeName();

                    if (result != null)
                    {
                        result = result.toUpperCase(Locale.US);
                    }
                }
                else
                {
                    result = sqlDataTypeCode.name();
                }
            }
        }

        return result;
    }

    /**
     * Only predefined types produce text. A null dt or any other kind of type yields an empty
     * string, never null.
     */
    public String createDataTypeClause(AbstractSQLDataType dt)
    {
        StringBuilder result = new StringBuilder();

        if (dt instanceof AbstractPredefinedSQLDataType)
        {
            // The cast makes the compiler bind to the protected AbstractPredefinedSQLDataType
            // overload rather than recursing into this method.
            String dataTypeClause = createDataTypeClause
                                        ((AbstractPredefinedSQLDataType)dt);

            result.append(dataTypeClause);
        }

        return result.toString();
    }

    /**
     * Returns a textual representation of this builder.
     */
    @Override
    public String toString()
    {
        // Gives only the runtime class name, e.g.
        // "[class=com.zaldetra.install.utility.database.datatype.SQLDataTypeBuilder]". A subclass
        // reports its own name because getClass is resolved at run time.
        StringBuilder result = new StringBuilder();

        result.append("[");
        result.append("class=" + getClass().getName());
        result.append("]");

        return result.toString();
    }

    //
    // Protected methods
    //

    protected String createDataTypeClause(AbstractPredefinedSQLDataType dt)
    {
        // Routes the type to its family overload. A predefined type matching none of the seven
        // families yields an empty string.
        StringBuilder result = new StringBuilder();

        if (dt instanceof AbstractCharacterStringSQLDataType)
        {
            String dataTypeClause = createDataTypeClause
                                    ((AbstractCharacterStringSQLDataType)dt);

            result.append(dataTypeClause);
        }
        else if (dt instanceof AbstractNationalCharacterStringSQLDataType)
        {
            String dataTypeClause = createDataTypeClause
                                    ((AbstractNationalCharacterStringSQLDataType)dt);

            result.append(dataTypeClause);
        }
        else if (dt instanceof AbstractBinarySQLDataType)
        {
            String dataTypeClause = createDataTypeClause
                                    ((AbstractBinarySQLDataType)dt);

            result.append(dataTypeClause);
        }
        else if (dt instanceof AbstractNumericSQLDataType)
        {
            String dataTypeClause = createDataTypeClause
                                    ((AbstractNumericSQLDataType)dt);

            result.append(dataTypeClause);
        }
        else if (dt instanceof AbstractBooleanSQLDataType)
        {
            String dataTypeClause = createDataTypeClause
                                    ((AbstractBooleanSQLDataType)dt);

            result.append(dataTypeClause);
        }
        else if (dt instanceof AbstractDatetimeSQLDataType)
        {
            String dataTypeClause = createDataTypeClause
                                    ((AbstractDatetimeSQLDataType)dt);

            result.append(dataTypeClause);
        }
        else if (dt instanceof OtherSQLDataType)
        {
            String dataTypeClause = createDataTypeClause
                                    ((OtherSQLDataType)dt);

            result.append(dataTypeClause);
        }

        return result.toString();
    }

    /**
     * Selects among the four character-string leaf types. An unmatched subtype yields an empty
     * string.
     */
    protected String createDataTypeClause(AbstractCharacterStringSQLDataType dt)
    {
        StringBuilder result = new StringBuilder();

        if (dt instanceof CharSQLDataType)
        {
            result.append(createDataTypeClause((CharSQLDataType)dt));
        }
        else if (dt instanceof ClobSQLDataType)
        {
            result.append(createDataTypeClause((ClobSQLDataType)dt));
        }
        else if (dt instanceof LongvarcharSQLDataType)
        {
            result.append(createDataTypeClause((LongvarcharSQLDataType)dt));
        }
        else if (dt instanceof VarcharSQLDataType)
        {
            result.append(createDataTypeClause((VarcharSQLDataType)dt));
        }

        return result.toString();
    }

    protected String createDataTypeClause(CharSQLDataType dt)
    {
        // The character-string leaves share one pattern: the name, then a size in parentheses,
        // then optional CHARACTER SET and COLLATE parts, in that order.
        StringBuilder result = new StringBuilder();

        int    size             = dt.getSize();
        String characterSetName = dt.getCharacterSetName();
        String collationName    = dt.getCollationName();

        // If getDataTypeName returns null, StringBuilder appends the four letters "null".
        result.append(getDataTypeName(dt));

        // A size of zero or below drops the parentheses. For example, with type name N, size 10
        // gives N(10) and size 0 gives just N.
        if (size > 0)
        {
            result.append("(" + size + ")");
        }

        // A null or empty character set name is skipped. Otherwise the name is appended verbatim,
        // without quoting. For example, size 10 with set utf8 and collation utf8_bin yields N(10)
        // CHARACTER SET utf8 COLLATE utf8_bin.
        if (characterSetName != null && characterSetName.length() > 0)
        {
            result.append(" CHARACTER SET " + characterSetName);
        }

        if (collationName != null && collationName.length() > 0)
        {
            result.append(" COLLATE " + collationName);
        }

        return result.toString();
    }

    /**
     * Like the CHAR leaf, but the size may carry a multiplier.
     */
    protected String createDataTypeClause(ClobSQLDataType dt)
    {
        StringBuilder result = new StringBuilder();

        int    size             = dt.getSize();
        String characterSetName = dt.getCharacterSetName();
        String collationName    = dt.getCollationName();

        result.append(getDataTypeName(dt));

        // The multiplier is only looked at when a positive size is present, so a multiplier with
        // size 0 produces no parentheses at all.
        if (size > 0)
        {
            Multiplier m = dt.getMultiplier();

            // A null or NOT_SPECIFIED multiplier leaves a plain size. Any other multiplier's
            // string form is appended directly after the number with no space. For example, size 2
            // with a multiplier printing as M gives N(2M).
            if (    m != null
                 && (!m.equals(Multiplier.NOT_SPECIFIED)))
            {
                result.append("(" + size + m + ")");
            }
            else
            {
                result.append("(" + size + ")");
            }
        }

        if (characterSetName != null && characterSetName.length() > 0)
        {
            result.append(" CHARACTER SET " + characterSetName);
        }

        if (collationName != null && collationName.length() > 0)
        {
            result.append(" COLLATE " + collationName);
        }

        return result.toString();
    }

    /**
     * Same output pattern as the CHAR leaf: name, optional size, character set, collation.
     */
    protected String createDataTypeClause(LongvarcharSQLDataType dt)
    {
        StringBuilder result = new StringBuilder();

        int    size             = dt.getSize();
        String characterSetName = dt.getCharacterSetName();
        String collationName    = dt.getCollationName();

        result.append(getDataTypeName(dt));

        if (size > 0)
        {
            result.append("(" + size + ")");
        }

        if (characterSetName != null && characterSetName.length() > 0)
        {
            result.append(" CHARACTER SET " + characterSetName);
        }

        if (collationName != null && collationName.length() > 0)
        {
            result.append(" COLLATE " + collationName);
        }

        return result.toString();
    }

    /**
     * Same output pattern as the CHAR leaf: name, optional size, character set, collation.
     */
    protected String createDataTypeClause(VarcharSQLDataType dt)
    {
        StringBuilder result = new StringBuilder();

        int    size             = dt.getSize();
        String characterSetName = dt.getCharacterSetName();
        String collationName    = dt.getCollationName();

        result.append(getDataTypeName(dt));

        if (size > 0)
        {
            result.append("(" + size + ")");
        }

        if (characterSetName != null && characterSetName.length() > 0)
        {
            result.append(" CHARACTER SET " + characterSetName);
        }

        if (collationName != null && collationName.length() > 0)
        {
            result.append(" COLLATE " + collationName);
        }

        return result.toString();
    }

    /**
     * Selects among the four national character leaf types. An unmatched subtype yields an empty
     * string.
     */
    protected String createDataTypeClause
    (AbstractNationalCharacterStringSQLDataType dt)
    {
        StringBuilder result = new StringBuilder();

        if (dt instanceof NcharSQLDataType)
        {
            result.append(createDataTypeClause((NcharSQLDataType)dt));
        }
        else if (dt instanceof NclobSQLDataType)
        {
            result.append(createDataTypeClause((NclobSQLDataType)dt));
        }
        else if (dt instanceof LongnvarcharSQLDataType)
        {
            result.append(createDataTypeClause((LongnvarcharSQLDataType)dt));
        }
        else if (dt instanceof NvarcharSQLDataType)
        {
            result.append(createDataTypeClause((NvarcharSQLDataType)dt));
        }

        return result.toString();
    }

    /**
     * The national leaves emit no CHARACTER SET part, only the name, an optional size and an
     * optional COLLATE part. For example, size 20 with collation c gives N(20) COLLATE c.
     */
    protected String createDataTypeClause(NcharSQLDataType dt)
    {
        StringBuilder result = new StringBuilder();

        int    size          = dt.getSize();
        String collationName = dt.getCollationName();

        result.append(getDataTypeName(dt));

        if (size > 0)
        {
            result.append("(" + size + ")");
        }

        if (collationName != null && collationName.length() > 0)
        {
            result.append(" COLLATE " + collationName);
        }

        return result.toString();
    }

    /**
     * Uses the same size and multiplier rule as the CLOB leaf, then an optional collation.
     */
    protected String createDataTypeClause(NclobSQLDataType dt)
    {
        StringBuilder result = new StringBuilder();

        int    size          = dt.getSize();
        String collationName = dt.getCollationName();

        result.append(getDataTypeName(dt));

        if (size > 0)
        {
            Multiplier m = dt.getMultiplier();

            // The multiplier text follows the size without a space, and is omitted when it is null
            // or NOT_SPECIFIED.
            if (    m != null
                 && (!m.equals(Multiplier.NOT_SPECIFIED)))
            {
                result.append("(" + size + m + ")");
            }
            else
            {
                result.append("(" + size + ")");
            }
        }

        if (collationName != null && collationName.length() > 0)
        {
            result.append(" COLLATE " + collationName);
        }

        return result.toString();
    }

    /**
     * Name, size when positive, and collation when non-empty.
     */
    protected String createDataTypeClause(LongnvarcharSQLDataType dt)
    {
        StringBuilder result = new StringBuilder();

        int    size          = dt.getSize();
        String collationName = dt.getCollationName();

        result.append(getDataTypeName(dt));

        if (size > 0)
        {
            result.append("(" + size + ")");
        }

        if (collationName != null && collationName.length() > 0)
        {
            result.append(" COLLATE " + collationName);
        }

        return result.toString();
    }

    /**
     * Name, size when positive, and collation when non-empty.
     */
    protected String createDataTypeClause(NvarcharSQLDataType dt)
    {
        StringBuilder result = new StringBuilder();

        int    size          = dt.getSize();
        String collationName = dt.getCollationName();

        result.append(getDataTypeName(dt));

        if (size > 0)
        {
            result.append("(" + size + ")");
        }

        if (collationName != null && collationName.length() > 0)
        {
            result.append(" COLLATE " + collationName);
        }

        return result.toString();
    }

    /**
     * Selects among the five binary leaf types. An unmatched subtype yields an empty string.
     */
    protected String createDataTypeClause(AbstractBinarySQLDataType dt)
    {
        StringBuilder result = new StringBuilder();

        if (dt instanceof BinarySQLDataType)
        {
            result.append(createDataTypeClause((BinarySQLDataType)dt));
        }
        else if (dt instanceof BitSQLDataType)
        {
            result.append(createDataTypeClause((BitSQLDataType)dt));
        }
        else if (dt instanceof BlobSQLDataType)
        {
            result.append(createDataTypeClause((BlobSQLDataType)dt));
        }
        else if (dt instanceof LongvarbinarySQLDataType)
        {
            result.append(createDataTypeClause((LongvarbinarySQLDataType)dt));
        }
        else if (dt instanceof VarbinarySQLDataType)
        {
            result.append(createDataTypeClause((VarbinarySQLDataType)dt));
        }

        return result.toString();
    }

    /**
     * The binary leaves carry no character set or collation, only an optional size, e.g. N(16), or
     * N when the size is 0 or below.
     */
    protected String createDataTypeClause(BinarySQLDataType dt)
    {
        StringBuilder result = new StringBuilder();

        int size = dt.getSize();

        result.append(getDataTypeName(dt));

        if (size > 0)
        {
            result.append("(" + size + ")");
        }

        return result.toString();
    }

    /**
     * Name plus size when positive, e.g. N(8).
     */
    protected String createDataTypeClause(BitSQLDataType dt)
    {
        StringBuilder result = new StringBuilder();

        int size = dt.getSize();

        result.append(getDataTypeName(dt));

        if (size > 0)
        {
            result.append("(" + size + ")");
        }

        return result.toString();
    }

    /**
     * The only binary leaf that appends a multiplier, under the same rules as the CLOB leaf: size
     * required, multiplier omitted when null or NOT_SPECIFIED.
     */
    protected String createDataTypeClause(BlobSQLDataType dt)
    {
        StringBuilder result = new StringBuilder();

        int size = dt.getSize();

        result.append(getDataTypeName(dt));

        if (size > 0)
        {
            Multiplier m = dt.getMultiplier();

            if (    m != null
                 && (!m.equals(Multiplier.NOT_SPECIFIED)))
            {
                result.append("(" + size + m + ")");
            }
            else
            {
                result.append("(" + size + ")");
            }
        }

        return result.toString();
    }

    /**
     * Name plus size when positive.
     */
    protected String createDataTypeClause(LongvarbinarySQLDataType dt)
    {
        StringBuilder result = new StringBuilder();

        int size = dt.getSize();

        result.append(getDataTypeName(dt));

        if (size > 0)
        {
            result.append("(" + size + ")");
        }

        return result.toString();
    }

    /**
     * Name plus size when positive.
     */
    protected String createDataTypeClause(VarbinarySQLDataType dt)
    {
        StringBuilder result = new StringBuilder();

        int size = dt.getSize();

        result.append(getDataTypeName(dt));

        if (size > 0)
        {
            result.append("(" + size + ")");
        }

        return result.toString();
    }

    /**
     * Splits numeric types into exact and approximate families. A numeric type in neither family
     * yields an empty string.
     */
    protected String createDataTypeClause(AbstractNumericSQLDataType dt)
    {
        StringBuilder result = new StringBuilder();

        if (dt instanceof AbstractExactNumericSQLDataType)
        {
            result.append(createDataTypeClause((AbstractExactNumericSQLDataType)dt));
        }
        else if (dt instanceof AbstractApproximateNumericSQLDataType)
        {
            result.append(createDataTypeClause((AbstractApproximateNumericSQLDataType)dt));
        }

        return result.toString();
    }

    /**
     * Selects among the six exact numeric leaf types. An unmatched subtype yields an empty string.
     */
    protected String createDataTypeClause
    (AbstractExactNumericSQLDataType dt)
    {
        StringBuilder result = new StringBuilder();

        if (dt instanceof BigintSQLDataType)
        {
            result.append(createDataTypeClause((BigintSQLDataType)dt));
        }
        else if (dt instanceof DecimalSQLDataType)
        {
            result.append(createDataTypeClause((DecimalSQLDataType)dt));
        }
        else if (dt instanceof IntegerSQLDataType)
        {
            result.append(createDataTypeClause((IntegerSQLDataType)dt));
        }
        else if (dt instanceof NumericSQLDataType)
        {
            result.append(createDataTypeClause((NumericSQLDataType)dt));
        }
        else if (dt instanceof SmallintSQLDataType)
        {
            result.append(createDataTypeClause((SmallintSQLDataType)dt));
        }
        else if (dt instanceof TinyintSQLDataType)
        {
            result.append(createDataTypeClause((TinyintSQLDataType)dt));
        }

        return result.toString();
    }

    /**
     * Emits the name alone, with no size or scale.
     */
    protected String createDataTypeClause(BigintSQLDataType dt)
    {
        StringBuilder result = new StringBuilder();

        result.append(getDataTypeName(dt));

        return result.toString();
    }

    /**
     * Precision and scale share one pair of parentheses. Size 10 with scale 2 gives N(10,2), and
     * size 10 with scale 0 gives N(10).
     */
    protected String createDataTypeClause(DecimalSQLDataType dt)
    {
        StringBuilder result = new StringBuilder();

        int size  = dt.getSize();
        int scale = dt.getScale();

        result.append(getDataTypeName(dt));

        // A scale is never written without a positive size, so size 0 with scale 2 gives just N.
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

        return result.toString();
    }

    /**
     * Emits the name alone.
     */
    protected String createDataTypeClause(IntegerSQLDataType dt)
    {
        StringBuilder result = new StringBuilder();

        result.append(getDataTypeName(dt));

        return result.toString();
    }

    /**
     * Uses the same precision and scale rules as the DECIMAL leaf: for example, size 8 with scale
     * 3 gives N(8,3).
     */
    protected String createDataTypeClause(NumericSQLDataType dt)
    {
        StringBuilder result = new StringBuilder();

        int size  = dt.getSize();
        int scale = dt.getScale();

        result.append(getDataTypeName(dt));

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

        return result.toString();
    }

    /**
     * Emits the name alone.
     */
    protected String createDataTypeClause(SmallintSQLDataType dt)
    {
        StringBuilder result = new StringBuilder();

        result.append(getDataTypeName(dt));

        return result.toString();
    }

    /**
     * Emits the name alone.
     */
    protected String createDataTypeClause(TinyintSQLDataType dt)
    {
        StringBuilder result = new StringBuilder();

        result.append(getDataTypeName(dt));

        return result.toString();
    }

    /**
     * Selects among the three approximate numeric leaf types. An unmatched subtype yields an empty
     * string.
     */
    protected String createDataTypeClause(AbstractApproximateNumericSQLDataType dt)
    {
        StringBuilder result = new StringBuilder();

        if (dt instanceof DoubleSQLDataType)
        {
            result.append(createDataTypeClause((DoubleSQLDataType)dt));
        }
        else if (dt instanceof FloatSQLDataType)
        {
            result.append(createDataTypeClause((FloatSQLDataType)dt));
        }
        else if (dt instanceof RealSQLDataType)
        {
            result.append(createDataTypeClause((RealSQLDataType)dt));
        }

        return result.toString();
    }

    /**
     * Emits the name alone.
     */
    protected String createDataTypeClause(DoubleSQLDataType dt)
    {
        StringBuilder result = new StringBuilder();

        result.append(getDataTypeName(dt));

        return result.toString();
    }

    /**
     * The only approximate type that takes a number, e.g. size 24 gives N(24).
     */
    protected String createDataTypeClause(FloatSQLDataType dt)
    {
        StringBuilder result = new StringBuilder();

        int size = dt.getSize();

        result.append(getDataTypeName(dt));

        if (size > 0)
        {
            result.append("(" + size + ")");
        }

        return result.toString();
    }

    /**
     * Emits the name alone.
     */
    protected String createDataTypeClause(RealSQLDataType dt)
    {
        StringBuilder result = new StringBuilder();

        result.append(getDataTypeName(dt));

        return result.toString();
    }

    /**
     * Only BooleanSQLDataType is handled; any other boolean-family subtype yields an empty string.
     */
    protected String createDataTypeClause(AbstractBooleanSQLDataType dt)
    {
        StringBuilder result = new StringBuilder();

        if (dt instanceof BooleanSQLDataType)
        {
            result.append(createDataTypeClause((BooleanSQLDataType)dt));
        }

        return result.toString();
    }

    protected String createDataTypeClause(BooleanSQLDataType dt)
    {
        StringBuilder result = new StringBuilder();

        result.append(getDataTypeName(dt));

        return result.toString();
    }

    /**
     * Selects among the date, time and timestamp leaf types. An unmatched subtype yields an empty
     * string.
     */
    protected String createDataTypeClause(AbstractDatetimeSQLDataType dt)
    {
        StringBuilder result = new StringBuilder();

        if (dt instanceof DateSQLDataType)
        {
            result.append(createDataTypeClause((DateSQLDataType)dt));
        }
        else if (dt instanceof TimeSQLDataType)
        {
            result.append(createDataTypeClause((TimeSQLDataType)dt));
        }
        else if (dt instanceof TimestampSQLDataType)
        {
            result.append(createDataTypeClause((TimestampSQLDataType)dt));
        }

        return result.toString();
    }

    /**
     * Emits the name alone.
     */
    protected String createDataTypeClause(DateSQLDataType dt)
    {
        StringBuilder result = new StringBuilder();

        result.append(getDataTypeName(dt));

        return result.toString();
    }

    /**
     * Here precision is an Integer tested against null, not against zero, so a precision of 0 is
     * written as (0), unlike the size checks elsewhere.
     */
    protected String createDataTypeClause(TimeSQLDataType dt)
    {
        StringBuilder result = new StringBuilder();

        Integer             precision            = dt.getPrecision();
        WithOrWithoutTimeZone withOrWithoutTimeZone = dt.getWithOrWithoutTimeZone();

        result.append(getDataTypeName(dt));

        if (precision != null)
        {
            result.append("(" + precision + ")");
        }

        // Only the two known enum constants add text. A null value, or any other constant, appends
        // nothing. For example, precision 3 with WITH_TIME_ZONE gives N(3) WITH TIME ZONE.
        if (withOrWithoutTimeZone != null)
        {
            if (withOrWithoutTimeZone.equals(WithOrWithoutTimeZone.WITH_TIME_ZONE))
            {
                result.append(" WITH TIME ZONE");
            }
            else if (withOrWithoutTimeZone.equals(WithOrWithoutTimeZone.WITHOUT_TIME_ZONE))
            {
                result.append(" WITHOUT TIME ZONE");
            }
        }

        return result.toString();
    }

    /**
     * Uses the same precision and time zone rules as the TIME leaf, e.g. precision 6 with
     * WITHOUT_TIME_ZONE gives N(6) WITHOUT TIME ZONE.
     */
    protected String createDataTypeClause(TimestampSQLDataType dt)
    {
        StringBuilder result = new StringBuilder();

        Integer             precision            = dt.getPrecision();
        WithOrWithoutTimeZone withOrWithoutTimeZone = dt.getWithOrWithoutTimeZone();

        result.append(getDataTypeName(dt));

        if (precision != null)
        {
            result.append("(" + precision + ")");
        }

        if (withOrWithoutTimeZone != null)
        {
            if (withOrWithoutTimeZone.equals(WithOrWithoutTimeZone.WITH_TIME_ZONE))
            {
                result.append(" WITH TIME ZONE");
            }
            else if (withOrWithoutTimeZone.equals(WithOrWithoutTimeZone.WITHOUT_TIME_ZONE))
            {
                result.append(" WITHOUT TIME ZONE");
            }
        }

        return result.toString();
    }

    /**
     * The text is the type's own upper-cased type name from getDataTypeName, with no size or other
     * parts.
     */
    protected String createDataTypeClause(OtherSQLDataType dt)
    {
        StringBuilder result = new StringBuilder();

        result.append(getDataTypeName(dt));

        return result.toString();
    }
}
