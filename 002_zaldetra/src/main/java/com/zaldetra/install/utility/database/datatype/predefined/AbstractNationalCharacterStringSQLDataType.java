/*
 * Holds the settings shared by the national character string data types: a size, the units that
 * size is counted in, and a collation name. Unlike the character string base, it has no character
 * set name field. The getters and setters store whatever they are given with no checks, and
 * subclasses read these fields in clone, equals and toString, so a field added here must be
 * handled there as well.
 */
package com.zaldetra.install.utility.database.datatype.predefined;

import com.zaldetra.install.utility.database.datatype.SizableSQLDataType;

/**
 * This class represents Abstract national character string SQL Data Types.
 * 
 * The subclasses represent the data types NCHAR, NVARCHAR, LONGNVARCHAR, and NCLOB.
 * 
 */
public abstract class AbstractNationalCharacterStringSQLDataType extends AbstractPredefinedSQLDataType
implements SizableSQLDataType
{
    //**************************************************************************
    //** Attributes
    //**************************************************************************

    private int size_ = -1;
    /**
     * Defaults to NOT_SPECIFIED, so an untouched subclass still has a units value to copy, compare
     * and print.
     */
    private CharacterLengthUnits characterLengthUnits_ = CharacterLengthUnits.NOT_SPECIFIED;
    /**
     * Starts as null, which is why subclasses compare it with EqualsHelper.nullableEquals.
     */
    private String collationName_ = null;

    //**************************************************************************
    //** Accessor Methods
    //**************************************************************************

    public int getSize() {return (size_);}
    public void setSize(int size) {size_ = size;}

    public CharacterLengthUnits getCharacterLengthUnits() {return (characterLengthUnits_);}
    public void setCharacterLengthUnits(CharacterLengthUnits characterLengthUnits) {characterLengthUnits_ = characterLengthUnits;}

    public String getCollationName() {return (collationName_);}
    public void setCollationName(String collationName) {collationName_ = collationName;}

}
