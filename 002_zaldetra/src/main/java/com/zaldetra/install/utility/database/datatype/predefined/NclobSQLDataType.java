/*
 * Models an NCLOB column type: the national character string settings (size, length units and
 * collation name) plus a multiplier stored here, and no character set name. clone, equals and
 * toString each handle those four settings, and hashCode hashes the toString text. All four
 * methods must be updated together when a setting is added.
 */
package com.zaldetra.install.utility.database.datatype.predefined;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.database.datatype.AbstractSQLDataType;
import com.zaldetra.install.utility.database.datatype.SQLDataTypeCode;

/**
 * This class represents the SQL NCLOB Data Type.
 * 
 */
public class NclobSQLDataType extends AbstractNationalCharacterStringSQLDataType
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
        // Fixed code that marks this object as NCLOB, whatever its size or multiplier.
        return (SQLDataTypeCode.NCLOB);
    }

    /**
     * Plain accessor pair for the multiplier, which defaults to NOT_SPECIFIED; the setter stores
     * any value without checking it.
     */
    public Multiplier getMultiplier() {return (multiplier_);}
    public void setMultiplier(Multiplier multiplier) {multiplier_ = multiplier;}

    //**************************************************************************
    //** clone Method
    //**************************************************************************

    @Override
    public NclobSQLDataType clone() // override clone method (returning NclobSQLDataType rather than Object)
    {
        // Built with new rather than super.clone(), so the copy is exactly an NclobSQLDataType and
        // starts at the defaults until the four setters run.
        NclobSQLDataType result = new NclobSQLDataType();

        // clone numeric (scalar) attributes (note that all are immutable)
        int size = this.getSize();
        // The multiplier and units are copied by reference, so the clone and this object share
        // them.
        AbstractSQLDataType.Multiplier multiplier = this.getMultiplier();
        AbstractSQLDataType.CharacterLengthUnits characterLengthUnits = this.getCharacterLengthUnits();

        // clone string attributes (note that all are immutable)
        String collationName = CloneHelper.nullableClone(this.getCollationName());

        // copy cloned attributes to result
        result.setSize(size);
        // Each setter writes a separate field, so the order of these calls has no effect.
        result.setMultiplier(multiplier);
        result.setCharacterLengthUnits(characterLengthUnits);
        result.setCollationName(collationName);

        return (result);
    }

    //**************************************************************************
    //** equals Method
    //**************************************************************************

    @Override
    public boolean equals(Object obj)
    {
        // Stays false for null, for objects that are not NclobSQLDataType, and for any difference
        // in size, multiplier, units or collation name.
        boolean result = false;

        if ((obj != null) &&
            (obj instanceof NclobSQLDataType))
        {
            NclobSQLDataType nclobSQLDataType = (NclobSQLDataType)obj;

            // copy numeric (scalar) attributes
            int size = this.getSize();
            int otherSize = nclobSQLDataType.getSize();
            // The multiplier is compared with ==, so NCLOBs of equal size but with different
            // multiplier objects are unequal.
            Multiplier multiplier = this.getMultiplier();
            Multiplier otherMultiplier = nclobSQLDataType.getMultiplier();
            // The units are also compared by identity with ==.
            CharacterLengthUnits characterLengthUnits = this.getCharacterLengthUnits();
            CharacterLengthUnits otherCharacterLengthUnits = nclobSQLDataType.getCharacterLengthUnits();

            // copy string attributes
            String collationName = this.getCollationName();
            // The collation may still be its null default, hence EqualsHelper.nullableEquals
            // below.
            String otherCollationName = nclobSQLDataType.getCollationName();

            // check numeric (scalar) attributes, and if equal, check string attributes
            if ((size == otherSize) &&
                (multiplier == otherMultiplier) &&
                (characterLengthUnits == otherCharacterLengthUnits) &&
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
        // Hash of the toString text, which holds the class name and the four settings that equals
        // checks. Changing only the multiplier changes that text, so the hash follows the same
        // fields as equality.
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
        // For example, an NCLOB of size 3 with other settings at their defaults prints its class
        // name, then ",size=3,multiplier=" and the multiplier's text.
        result.append(",multiplier=" + this.getMultiplier());
        result.append(",characterLengthUnits=" + this.getCharacterLengthUnits());
        // A null collation appears as the word null through string concatenation.
        result.append(",collationName=" + this.getCollationName());

        result.append("]");

        return (result.toString());
    }
}
