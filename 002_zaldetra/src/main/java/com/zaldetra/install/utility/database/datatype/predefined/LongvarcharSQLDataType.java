/*
 * Models a LONGVARCHAR column type with the four character string settings from the base class:
 * size, length units, character set name and collation name. clone copies all four, equals
 * compares all four, and toString prints them after the class name. hashCode hashes that text, so
 * these methods must list the same fields, or equal objects could end up with different hashes.
 */
package com.zaldetra.install.utility.database.datatype.predefined;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.database.datatype.AbstractSQLDataType;
import com.zaldetra.install.utility.database.datatype.SQLDataTypeCode;

/**
 * This class represents the SQL LONGVARCHAR Data Type.
 * 
 */
public class LongvarcharSQLDataType extends AbstractCharacterStringSQLDataType
{
    //**************************************************************************
    //** Accessor Methods
    //**************************************************************************

    @Override
    public SQLDataTypeCode getSQLDataTypeCode()
    {
        // Fixed code that marks this object as LONGVARCHAR, independent of its settings.
        return (SQLDataTypeCode.LONGVARCHAR);
    }

    //**************************************************************************
    //** clone Method
    //**************************************************************************

    @Override
    public LongvarcharSQLDataType clone() // override clone method (returning LongvarcharSQLDataType rather than Object)
    {
        // Created with new rather than super.clone(), so the copy is exactly a
        // LongvarcharSQLDataType that gets all four settings from the setters below.
        LongvarcharSQLDataType result = new LongvarcharSQLDataType();

        // clone numeric (scalar) attributes (note that all are immutable)
        int size = this.getSize();
        // The units object is not duplicated; the copy refers to the same one.
        AbstractSQLDataType.CharacterLengthUnits characterLengthUnits = this.getCharacterLengthUnits();

        // clone string attributes (note that all are immutable)
        String characterSetName = CloneHelper.nullableClone(this.getCharacterSetName());
        String collationName = CloneHelper.nullableClone(this.getCollationName());

        // copy cloned attributes to result
        result.setSize(size);
        // The setters write independent fields, so the order of these calls is free.
        result.setCharacterLengthUnits(characterLengthUnits);
        result.setCharacterSetName(characterSetName);
        result.setCollationName(collationName);

        return (result);
    }

    //**************************************************************************
    //** equals Method
    //**************************************************************************

    @Override
    public boolean equals(Object obj)
    {
        // Stays false for null, for objects that are not LongvarcharSQLDataType, and whenever any
        // of the four settings differ.
        boolean result = false;

        if ((obj != null) &&
            (obj instanceof LongvarcharSQLDataType))
        {
            LongvarcharSQLDataType longvarcharSQLDataType = (LongvarcharSQLDataType)obj;

            // copy numeric (scalar) attributes
            int size = this.getSize();
            int otherSize = longvarcharSQLDataType.getSize();
            // Units are compared with ==, so equality needs the very same units object on both
            // sides.
            CharacterLengthUnits characterLengthUnits = this.getCharacterLengthUnits();
            CharacterLengthUnits otherCharacterLengthUnits = longvarcharSQLDataType.getCharacterLengthUnits();

            // copy string attributes
            String characterSetName = this.getCharacterSetName();
            // Both names may still be null from their defaults, so they are compared with
            // EqualsHelper.nullableEquals.
            String otherCharacterSetName = longvarcharSQLDataType.getCharacterSetName();
            String collationName = this.getCollationName();
            String otherCollationName = longvarcharSQLDataType.getCollationName();

            // check numeric (scalar) attributes, and if equal, check string attributes
            if ((size == otherSize) &&
                (characterLengthUnits == otherCharacterLengthUnits) &&
                EqualsHelper.nullableEquals(characterSetName, otherCharacterSetName) &&
                EqualsHelper.nullableEquals(collationName, otherCollationName))
            {
                // if check completes, it returns true
                result = true;
            }
        }

        return (result);
    }

    //**************************************************************************
    //** hashCode Method
    //**************************************************************************

    @Override
    public int hashCode()
    {
        // Uses the hash of the toString text, which covers the class name and the four compared
        // settings. For example, two LONGVARCHARs that differ only in collation name produce
        // different text.
        return (this.toString().hashCode());
    }

    //**************************************************************************
    //** toString Method
    //**************************************************************************

    @Override
    public String toString()
    {
        StringBuilder result = new StringBuilder();

        result.append("[");

        // The class name leads the text, so a CHAR with identical settings yields a different
        // string and hash.
        result.append("class=" + this.getClass().getName());
        result.append(",size=" + this.getSize());
        result.append(",characterLengthUnits=" + this.getCharacterLengthUnits());
        // A character set that was never set prints as "characterSetName=null".
        result.append(",characterSetName=" + this.getCharacterSetName());
        result.append(",collationName=" + this.getCollationName());

        result.append("]");

        // Returns text shaped as
        // "[class=...,size=...,characterLengthUnits=...,characterSetName=...,collationName=...]".
        return (result.toString());
    }
}
