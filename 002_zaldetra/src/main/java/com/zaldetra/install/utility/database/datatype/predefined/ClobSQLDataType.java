/*
 * Models a CLOB column type: the character string settings from the base class plus a multiplier
 * stored here. clone, equals and toString each handle the same five settings (size, multiplier,
 * length units, character set name and collation name), and hashCode hashes the toString text.
 * When a setting is added, all four methods must change together.
 */
package com.zaldetra.install.utility.database.datatype.predefined;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.database.datatype.AbstractSQLDataType;
import com.zaldetra.install.utility.database.datatype.SQLDataTypeCode;

/**
 * This class represents the SQL CLOB Data Type.
 * 
 */
public class ClobSQLDataType extends AbstractCharacterStringSQLDataType
{
    //**************************************************************************
    //** Attributes
    //**************************************************************************

    private Multiplier multiplier_ = Multiplier.NOT_SPECIFIED;

    //**************************************************************************
    //** Accessor Methods
    //**************************************************************************

    @Override
    public SQLDataTypeCode getSQLDataTypeCode()
    {
        // Fixed code that marks this object as CLOB, whatever its size or multiplier.
        return (SQLDataTypeCode.CLOB);
    }

    /**
     * Plain accessor pair for the multiplier, which starts at NOT_SPECIFIED; the setter stores any
     * value, null included, with no check.
     */
    public Multiplier getMultiplier() {return (multiplier_);}
    public void setMultiplier(Multiplier multiplier) {multiplier_ = multiplier;}

    //**************************************************************************
    //** clone Method
    //**************************************************************************

    @Override
    public ClobSQLDataType clone() // override clone method (returning ClobSQLDataType rather than Object)
    {
        // Created with new rather than super.clone(), so the result is exactly a ClobSQLDataType
        // with default fields until the setters below fill in all five settings.
        ClobSQLDataType result = new ClobSQLDataType();

        // clone numeric (scalar) attributes (note that all are immutable)
        int size = this.getSize();
        // The multiplier and units are copied by reference, so the clone shares those objects with
        // this one.
        AbstractSQLDataType.Multiplier multiplier = this.getMultiplier();
        AbstractSQLDataType.CharacterLengthUnits characterLengthUnits = this.getCharacterLengthUnits();

        // clone string attributes (note that all are immutable)
        String characterSetName = CloneHelper.nullableClone(this.getCharacterSetName());
        String collationName = CloneHelper.nullableClone(this.getCollationName());

        // copy cloned attributes to result
        result.setSize(size);
        // The five setters write independent fields, so their order has no effect on the result.
        result.setMultiplier(multiplier);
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
        // Stays false for null, for non-CLOB objects, and for any difference in the five settings.
        boolean result = false;

        if ((obj != null) &&
            (obj instanceof ClobSQLDataType))
        {
            ClobSQLDataType clobSQLDataType = (ClobSQLDataType)obj;

            // copy numeric (scalar) attributes
            int size = this.getSize();
            int otherSize = clobSQLDataType.getSize();
            // The multiplier is compared with ==, so two CLOBs with the same size but different
            // multiplier objects are not equal.
            Multiplier multiplier = this.getMultiplier();
            Multiplier otherMultiplier = clobSQLDataType.getMultiplier();
            // The units are also compared by identity with ==.
            CharacterLengthUnits characterLengthUnits = this.getCharacterLengthUnits();
            CharacterLengthUnits otherCharacterLengthUnits = clobSQLDataType.getCharacterLengthUnits();

            // copy string attributes
            String characterSetName = this.getCharacterSetName();
            // Both names may still hold their null default, hence the comparison through
            // EqualsHelper.nullableEquals.
            String otherCharacterSetName = clobSQLDataType.getCharacterSetName();
            String collationName = this.getCollationName();
            String otherCollationName = clobSQLDataType.getCollationName();

            // check numeric (scalar) attributes, and if equal, check string attributes
            if ((size == otherSize) &&
                (multiplier == otherMultiplier) &&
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
        // Hash of the toString text, which lists the class name and the five settings that equals
        // compares. Changing only the multiplier changes that text, so the hash follows the same
        // fields equality does.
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

        result.append("class=" + this.getClass().getName());
        result.append(",size=" + this.getSize());
        // Printed between size and units; for example, a CLOB with size 5 and other settings at
        // their defaults begins with the class name, then ",size=5,multiplier=" and the
        // multiplier's text.
        result.append(",multiplier=" + this.getMultiplier());
        result.append(",characterLengthUnits=" + this.getCharacterLengthUnits());
        result.append(",characterSetName=" + this.getCharacterSetName());
        // A collation that was never set appears as "collationName=null".
        result.append(",collationName=" + this.getCollationName());

        result.append("]");

        return (result.toString());
    }
}
