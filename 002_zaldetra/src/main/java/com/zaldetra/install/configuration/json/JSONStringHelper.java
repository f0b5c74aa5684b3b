package com.zaldetra.install.configuration.json;

/**
 * Converts between Java strings and the content of JSON string literals (the text between the
 * quotes), following the escapes of RFC 8259.
 */
final class JSONStringHelper {

    /**
     * Escapes a string for use between the quotes of a JSON string literal: quotation mark,
     * reverse solidus and the control characters below U+0020 are escaped, using the short forms
     * (\b \f \n \r \t) where they exist and \\u00XX otherwise. Other characters are kept as they
     * are.
     * 
     * @param string the string to escape.
     * @return the escaped string.
     */
    static String encodeJSONString( String string ) {
        // The eight extra characters leave room for a few escapes before the builder has to grow.
        StringBuilder result = new StringBuilder( string.length() + 8 );

        for ( int i = 0; i < string.length(); i++ ) {
            char c = string.charAt( i );

            switch ( c ) {
                case '"':
                    result.append( "\\\"" );
                    break;
                case '\\':
                    result.append( "\\\\" );
                    break;
                case '\b':
                    result.append( "\\b" );
                    break;
                case '\f':
                    result.append( "\\f" );
                    break;
                case '\n':
                    result.append( "\\n" );
                    break;
                case '\r':
                    result.append( "\\r" );
                    break;
                case '\t':
                    result.append( "\\t" );
                    break;
                default:
                    if ( c < 0x20 ) {
                        String hex = Integer.toHexString( c );
                        result.append( "\\u" );
                        for ( int j = hex.length(); j < 4; j++ ) {
                            result.append( '0' );
                        }
                        result.append( hex );
                    } else {
                        // Everything else, '/' and non-ASCII characters included, is written as it
                        // is.
                        result.append( c );
                    }
                    break;
            }
        }

        return result.toString();
    }

    /**
     * Resolves the escapes of the content of a JSON string literal. An escape that is not one of
     * JSON's (or a \\u not followed by four hexadecimal digits) is kept as it was written.
     * 
     * @param string the content between the quotes, escapes unresolved.
     * @return the string value.
     */
    static String decodeJSONString( String string ) {
        StringBuilder result = new StringBuilder( string.length() );
        int length = string.length();
        int i = 0;

        while ( i < length ) {
            char c = string.charAt( i );

            // A backslash that is the last character has nothing to escape and is kept as it is.
            if ( ( c != '\\' ) || ( i + 1 >= length ) ) {
                result.append( c );
                i++;
                continue;
            }

            char e = string.charAt( i + 1 );
            switch ( e ) {
                case '"':
                case '\\':
                // "\/" is accepted on reading, although encoding never writes it.
                case '/':
                    result.append( e );
                    i += 2;
                    break;
                case 'b':
                    result.append( '\b' );
                    i += 2;
                    break;
                case 'f':
                    result.append( '\f' );
                    i += 2;
                    break;
                case 'n':
                    result.append( '\n' );
                    i += 2;
                    break;
                case 'r':
                    result.append( '\r' );
                    i += 2;
                    break;
                case 't':
                    result.append( '\t' );
                    i += 2;
                    break;
                case 'u':
                    int code = -1;
                    if ( i + 6 <= length ) {
                        try {
                            code = Integer.parseInt( string.substring( i + 2, i + 6 ), 16 );
                        } catch ( NumberFormatException nfe ) {
                            code = -1;
                        }
                    }
                    if ( code >= 0 ) {
                        result.append( (char) code );
                        i += 6;
                    } else {
                        // Only the backslash is taken here; the 'u' and what follows are copied on
                        // the next passes.
                        result.append( c );
                        i++;
                    }
                    break;
                default:
                    // Unknown escapes such as "\x" work the same way: the backslash is kept, and
                    // the next character follows as text.
                    result.append( c );
                    i++;
                    break;
            }
        }

        return result.toString();
    }

    /**
     * Class is not instantiable.
     */
    private JSONStringHelper() {
        // no instances
    }

}
