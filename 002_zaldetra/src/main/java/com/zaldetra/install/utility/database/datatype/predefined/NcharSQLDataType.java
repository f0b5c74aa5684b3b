/*
 * Models an NCHAR column type on top of the national character string base: size, length units and
 * collation name, with no character set name. clone, equals and toString each work through those
 * same three getters, and hashCode hashes the toString output. A setting added in the base must
 * therefore be added to all of these methods.
 */
package com.zaldetra.install.utility.database.datatype.predefined;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.database.datatype.AbstractSQLDataType;
import com.zaldetra.install.utility.database.datatype.SQLDataTypeCode;

/**
 * This class represents the SQL NCHAR Data Type.
 * 
 */
public class NcharSQLDataType extends AbstractNationalCharacterStringSQLDataType
{
    //**************************************************************************
    //** Accessor Methods
    //**************************************************************************

    @Override
    public SQLDataTypeCode getSQLDataTypeCode()
    {
        // Fixed code that marks this object as NCHAR.
        return (SQLDataTypeCode.NCHAR);
    }

    //**************************************************************************
    //** clone Method
    //**************************************************************************

    @Override
    public NcharSQLDataType clone() // override clone method (returning NcharSQLDataType rather than Object)
    {
        // Made with new instead of super.clone(), so the copy is exactly an NcharSQLDataType that
        // starts from the defaults and then receives the three copied settings.
        NcharSQLDataType result = new NcharSQLDataType();

        // clone numeric (scalar) attributes (note that all are immutable)
        int size = this.getSize();
        // Units are carried over by reference, shared by the original and the copy.
        AbstractSQLDataType.CharacterLengthUnits characterLengthUnits = this.getCharacterLengthUnits();

        // clone string attributes (note that all are immutable)
        String collationName = CloneHelper.nullableClone(this.getCollationName());

        // copy cloned attributes to result
        result.setSize(size);
        // Order is irrelevant here, since each setter writes a distinct field.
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
        // Stays false for null, for any object that is not an NcharSQLDataType, and for any
        // mismatch in the three settings.
        boolean result = false;

        if ((obj != null) &&
            (obj instanceof NcharSQLDataType))
        {
            NcharSQLDataType ncharSQLDataType = (NcharSQLDataType)obj;

            // copy numeric (scalar) attributes
            int size = this.getSize();
            int otherSize = ncharSQLDataType.getSize();
            // Compared with == below, so the units must be the same object on both sides.
            CharacterLengthUnits characterLengthUnits = this.getCharacterLengthUnits();
            CharacterLengthUnits otherCharacterLengthUnits = ncharSQLDataType.getCharacterLengthUnits();

            // copy string attributes
            String collationName = this.getCollationName();
            // The collation name defaults to null, so it is compared with
            // EqualsHelper.nullableEquals.
            String otherCollationName = ncharSQLDataType.getCollationName();

            // check numeric (scalar) attributes, and if equal, check string attributes
            if ((size == otherSize) &&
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
        // Hashes the toString text, which covers the class name plus the three compared settings.
        // For example, an NCHAR of size 1 and one of size 2 print differently and so usually hash
        // differently.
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

        // The class name goes first, separating this text from a LONGNVARCHAR that has the same
        // settings.
        result.append("class=" + this.getClass().getName());
        // A size never set shows as -1.
        result.append(",size=" + this.getSize());
        result.append(",characterLengthUnits=" + this.getCharacterLengthUnits());
        // A collation never set shows as "collationName=null".
        result.append(",collationName=" + this.getCollationName());

        result.append("]");

        return (result.toString());
    }
}
