package com.zaldetra.install.configuration.json;

/**
 * Represents a JSON string value.
 */
public final class JSONString extends JSONPrimitive {

    /** The string value. */
    private String value_;
    
    /**
     * Constructor for JSONString.
     * <p>
     * The initial value is the empty string.
     */
    public JSONString() {
        // An empty string is the default because null values are not allowed.
        this( "" );
    }

    /**
     * Constructor for JSONString with a specified initial value.
     * 
     * @param value the string value, may be an empty string.
     */
    public JSONString( String value ) {
        setValue( value );
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ValueType getValueType() {
        return ValueType.STRING;
    }

    /**
     * @return the string value.
     */
    public String getValue() {
        return value_;
    }

    /**
     * Sets the string value.
     * 
     * @param value string value, may be an empty string.
     */
    public void setValue( String value ) {
        // Rejecting null here, and routing the constructors through this method, keeps value_
        // non-null for getValue, toString and hashCode.
        if ( value == null ) {
            throw new IllegalArgumentException( "String value may not be null" );  //$NON-NLS-1$
        }
        value_ = value;
    }

    /**
     * Clones the JSONString.
     * 
     * @return a JSONString having the same value.
     */
    @Override
    public JSONString clone() {
        String value = getValue();
        return new JSONString( value );
    }

    /**
     * Determines if another object is equal to this one.
     * <p>
     * Objects are equal if they are both JSONStrings and their values are equal.
     * 
     * @return true if the other object is logically equal to this object; otherwise false.
     */
    @Override
    public boolean equals( Object obj ) {
        boolean result = false;
        if ( ( obj != null ) && ( obj instanceof JSONString ) ) {
            JSONString jsonString = ( JSONString ) obj;
            String thisValue = getValue();
            String otherValue = jsonString.getValue();
            // The reference check makes identical strings equal at once; since setValue keeps
            // values non-null, the null branch cannot be reached.
            if ( thisValue == otherValue ) {
                result = true;
            }
            else if ( ( thisValue != null ) && ( otherValue != null ) ) {
                result = thisValue.equals( otherValue );
            }
        }
        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode() {
        // The hash comes from the encoded and quoted text, which follows the raw value, so strings
        // that are equal get the same hash.
        return toString().hashCode();
    }

    /**
     * Gets a string representation of this JSON value.
     * 
     * @return a string representation of this JSON value.
     */
    @Override
    public String toString() {
        // The value is escaped and quoted, so the result is a JSON string literal: a value holding
        // a quote mark, for example, prints with that mark escaped.
        return "\"" + JSONStringHelper.encodeJSONString( getValue() ) + "\"";
    }

}
