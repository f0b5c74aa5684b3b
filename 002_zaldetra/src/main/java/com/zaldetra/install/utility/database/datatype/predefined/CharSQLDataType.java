/*
 * Models a CHAR column type whose size, length units, character set name and collation name come
 * from the character string base. clone, equals and toString each go through the same four
 * getters: equals decides equality from them, toString prints them, and hashCode is taken from the
 * toString text. A setting added to the base must therefore be added to all three methods here.
 */
package com.zaldetra.install.utility.database.datatype.predefined;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.database.datatype.AbstractSQLDataType;
import com.zaldetra.install.utility.database.datatype.SQLDataTypeCode;

/**
 * This class represents the SQL CHAR Data Type.
 * 
 */
public class CharSQLDataType extends AbstractCharacterStringSQLDataType
{
    //**************************************************************************
    //** Accessor Methods
    //**************************************************************************

    @Override
    public SQLDataTypeCode getSQLDataTypeCode()
    {
        // Fixed code that marks this object as CHAR, whatever its settings are.
        return (SQLDataTypeCode.CHAR);
    }

    //**************************************************************************
    //** clone Method
    //**************************************************************************

    @Override
    public CharSQLDataType clone() // override clone method (returning CharSQLDataType rather than Object)
    {
        // Built with new rather than super.clone(), so the copy is exactly a CharSQLDataType that
        // starts from the field defaults, which the four setters below then overwrite.
        CharSQLDataType result = new CharSQLDataType();

        // clone numeric (scalar) attributes (note that all are immutable)
        int size = this.getSize();
        // The units value is carried over by reference, so the copy and this object share the same
        // units object.
        AbstractSQLDataType.CharacterLengthUnits characterLengthUnits = this.getCharacterLengthUnits();

        // clone string attributes (note that all are immutable)
        String characterSetName = CloneHelper.nullableClone(this.getCharacterSetName());
        String collationName = CloneHelper.nullableClone(this.getCollationName());

        // copy cloned attributes to result
        result.setSize(size);
        // Each setter writes a separate field, so the order of these calls does not matter.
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
        // Stays false for null, for any object that is not a CharSQLDataType, and whenever any one
        // of the four settings differs.
        boolean result = false;

        if ((obj != null) &&
            (obj instanceof CharSQLDataType))
        {
            CharSQLDataType charSQLDataType = (CharSQLDataType)obj;

            // copy numeric (scalar) attributes
            int size = this.getSize();
            int otherSize = charSQLDataType.getSize();
            // Units are compared with ==, so they match only when both sides hold the same object.
            CharacterLengthUnits characterLengthUnits = this.getCharacterLengthUnits();
            CharacterLengthUnits otherCharacterLengthUnits = charSQLDataType.getCharacterLengthUnits();

            // copy string attributes
            String characterSetName = this.getCharacterSetName();
            // These names start as null, so they go through EqualsHelper.nullableEquals below
            // rather than String.equals.
            String otherCharacterSetName = charSQLDataType.getCharacterSetName();
            String collationName = this.getCollationName();
            String otherCollationName = charSQLDataType.getCollationName();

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
        // Hashes the toString text, which holds the class name and the same four settings that
        // equals checks. For example, sizes 10 and 20 give different text and so usually different
        // hashes. Any new setting must go into toString as well as equals to keep the two in step.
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

        // The class name comes first, so a subclass with identical settings prints, and therefore
        // hashes, differently.
        result.append("class=" + this.getClass().getName());
        // A size that was never set prints as -1.
        result.append(",size=" + this.getSize());
        result.append(",characterLengthUnits=" + this.getCharacterLengthUnits());
        // A null name is printed as the word null by string concatenation.
        result.append(",characterSetName=" + this.getCharacterSetName());
        result.append(",collationName=" + this.getCollationName());

        result.append("]");

        return (result.toString());
    }
}
