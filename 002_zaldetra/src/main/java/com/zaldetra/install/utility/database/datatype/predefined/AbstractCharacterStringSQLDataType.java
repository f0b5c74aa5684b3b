/*
 * Holds the settings shared by the character string data types: a size, the units that size is
 * counted in, a character set name and a collation name. Each has a plain getter and setter that
 * stores any value with no check. Subclasses read these fields through the getters in their clone,
 * equals and toString methods, so a field added here is not copied, compared or printed until each
 * subclass handles it too.
 */
package com.zaldetra.install.utility.database.datatype.predefined;

import com.zaldetra.install.utility.database.datatype.SizableSQLDataType;

/**
 * This class represents Abstract character string SQL Data Types.
 * 
 * The subclasses represent the data types CHAR, VARCHAR, LONGVARCHAR, and CLOB.
 * 
 */
public abstract class AbstractCharacterStringSQLDataType extends AbstractPredefinedSQLDataType
implements SizableSQLDataType
{
    //**************************************************************************
    //** Attributes
    //**************************************************************************

    private int size_ = -1;
    /**
     * Starts as NOT_SPECIFIED rather than null, so a fresh object already has a units value to
     * compare and print.
     */
    private CharacterLengthUnits characterLengthUnits_ = CharacterLengthUnits.NOT_SPECIFIED;
    /**
     * Both names start as null until set, so subclasses compare them through
     * EqualsHelper.nullableEquals instead of calling equals on them directly.
     */
    private String characterSetName_ = null;
    private String collationName_ = null;

    //**************************************************************************
    //** Accessor Methods
    //**************************************************************************

    public int getSize() {return (size_);}
    public void setSize(int size) {size_ = size;}

    public CharacterLengthUnits getCharacterLengthUnits() {return (characterLengthUnits_);}
    public void setCharacterLengthUnits(CharacterLengthUnits characterLengthUnits) {characterLengthUnits_ = characterLengthUnits;}

    public String getCharacterSetName() {return (characterSetName_);}
    public void setCharacterSetName(String characterSetName) {characterSetName_ = characterSetName;}

    public String getCollationName() {return (collationName_);}
    public void setCollationName(String collationName) {collationName_ = collationName;}

}
