package com.zaldetra.install.configuration.json;

/**
 * Represents JSON {@code true}.
 * 
 * @see JSONLiteral
 * @see JSONValue
 */
public final class JSONTrue extends JSONLiteral
{
    /**
     * {@inheritDoc}
     */
    @Override
    public JSONValue.ValueType getValueType()
    {
        return JSONValue.ValueType.TRUE;
    }
    
    @Override
    public JSONTrue clone()
    {
        // Returns the shared instance instead of a copy, keeping TRUE the only JSONTrue.
        return this;
    }
    
    @Override
    public boolean equals( Object obj )
    {
        // Identity comparison is enough because the private constructor allows only the single
        // TRUE instance.
        boolean result = false;
        if ( obj == this )
        {
            result = true;
        }
        return result;
    }
    
    @Override
    public int hashCode()
    {
        // Hashes the literal text "true", so the hash code is constant and consistent with equals.
        return toString().hashCode();
    }
    
    /**
     * Returns JSON {@code true} string ({@code "true"}).
     * 
     * @return {@code true} string value
     */
    @Override
    public String toString()
    {
        return "true";
    }
    
    /**
     * Private constructor ensures only a single instance of
     * this class.
     */
    private JSONTrue()
    {
    }
    
    /**
     * Static JSON true value object instance.
     */
    public static final JSONTrue TRUE = new JSONTrue();
}
