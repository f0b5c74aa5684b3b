/*
 * Describes a VARCHAR column type through the size, length units, character set name and collation
 * name held by its character-string superclass. clone copies those four values into a fresh
 * instance, equals compares the same four, and toString prints them. hashCode is derived from that
 * text, so it agrees with equals for instances of this class. Unlike the NVARCHAR type, the
 * character set name takes part in copying, comparing and printing.
 */
package com.zaldetra.install.utility.database.datatype.predefined;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.database.datatype.SQLDataTypeCode;

public class VarcharSQLDataType extends AbstractCharacterStringSQLDataType {

    @Override
    public SQLDataTypeCode getSQLDataTypeCode() {
        return SQLDataTypeCode.VARCHAR;
    }

    @Override
    public VarcharSQLDataType clone() {
        VarcharSQLDataType result = new VarcharSQLDataType();

        int size = getSize();
        CharacterLengthUnits characterLengthUnits = getCharacterLengthUnits();
        // Both names pass through CloneHelper.nullableClone, while size and length units are
        // assigned directly.
        String characterSetName = CloneHelper.nullableClone(getCharacterSetName());
        String collationName = CloneHelper.nullableClone(getCollationName());

        result.setSize(size);
        result.setCharacterLengthUnits(characterLengthUnits);
        result.setCharacterSetName(characterSetName);
        result.setCollationName(collationName);

        return result;
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;

        // A null argument or an object of another class leaves the result false.
        if((obj != null) && (obj instanceof VarcharSQLDataType)) {
            VarcharSQLDataType varcharSQLDataType = (VarcharSQLDataType)obj;

            int size = getSize();
            int otherSize = varcharSQLDataType.getSize();

            CharacterLengthUnits characterLengthUnits = getCharacterLengthUnits();
            CharacterLengthUnits otherCharacterLengthUnits = varcharSQLDataType.getCharacterLengthUnits();

            String characterSetName = getCharacterSetName();
            String otherCharacterSetName = varcharSQLDataType.getCharacterSetName();

            String collationName = getCollationName();
            String otherCollationName = varcharSQLDataType.getCollationName();

            // All four values must match: length units by reference with ==, and each name through
            // EqualsHelper.nullableEquals.
            if((size == otherSize) &&
               (characterLengthUnits == otherCharacterLengthUnits) &&
               (EqualsHelper.nullableEquals(characterSetName, otherCharacterSetName)) &&
               (EqualsHelper.nullableEquals(collationName, otherCollationName))) {
                result = true;
            }
        }

        return result;
    }

    @Override
    public int hashCode() {
        // The hash comes from the toString text, so any field added to equals must also be printed
        // there to keep equal objects hashing alike.
        return toString().hashCode();
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();

        result.append("[");

        result.append("class=" + this.getClass().getName());
        result.append(",size=" + getSize());
        result.append(",characterLengthUnits=" + getCharacterLengthUnits());
        // A null character set or collation name is printed as "null" by the string concatenation,
        // so two instances with both names unset produce the same text.
        result.append(",characterSetName=" + getCharacterSetName());
        result.append(",collationName=" + getCollationName());

        result.append("]");

        return result.toString();
    }
}
