/*
 * Describes an NVARCHAR column type through the size, length units and collation name held by its
 * national-character-string superclass. clone copies those three values into a fresh instance,
 * equals compares the same three, and toString prints them. hashCode is derived from that text, so
 * it agrees with equals for instances of this class. No character set name is copied, compared or
 * printed here.
 */
package com.zaldetra.install.utility.database.datatype.predefined;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.database.datatype.SQLDataTypeCode;

public class NvarcharSQLDataType extends AbstractNationalCharacterStringSQLDataType {

    @Override
    public SQLDataTypeCode getSQLDataTypeCode() {
        return SQLDataTypeCode.NVARCHAR;
    }

    @Override
    public NvarcharSQLDataType clone() {
        NvarcharSQLDataType result = new NvarcharSQLDataType();

        int size = getSize();
        CharacterLengthUnits characterLengthUnits = getCharacterLengthUnits();
        // Only the collation name passes through CloneHelper.nullableClone; size and length units
        // are assigned as they are.
        String collationName = CloneHelper.nullableClone(getCollationName());

        result.setSize(size);
        result.setCharacterLengthUnits(characterLengthUnits);
        result.setCollationName(collationName);

        return result;
    }

    @Override
    public boolean equals(Object obj) {
    boolean result = false;

    // Null, or an object of any other class, compares unequal.
    if((obj != null) && (obj instanceof NvarcharSQLDataType)) {
        NvarcharSQLDataType nvarcharSQLDataType = (NvarcharSQLDataType)obj;

        int size = getSize();
        int otherSize = nvarcharSQLDataType.getSize();

        CharacterLengthUnits characterLengthUnits = getCharacterLengthUnits();
        CharacterLengthUnits otherCharacterLengthUnits = nvarcharSQLDataType.getCharacterLengthUnits();

        String collationName = getCollationName();
        String otherCollationName = nvarcharSQLDataType.getCollationName();

        // All three values must match: length units by reference with ==, and the collation name
        // through EqualsHelper.nullableEquals.
        if((size == otherSize) &&
           (characterLengthUnits == otherCharacterLengthUnits) &&
           (EqualsHelper.nullableEquals(collationName, otherCollationName))) {
            result = true;
        }
    }

    return result;
    }

    @Override
    public int hashCode() {
        // Because the hash comes from the toString text, any field added to equals must also be
        // printed in toString to keep equal objects hashing alike.
        return toString().hashCode();
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();

        result.append("[");

        result.append("class=" + this.getClass().getName());
        result.append(",size=" + getSize());
        result.append(",characterLengthUnits=" + getCharacterLengthUnits());
        // A null collation name is printed as "null" by the string concatenation.
        result.append(",collationName=" + getCollationName());

        result.append("]");

        return result.toString();
    }
}
