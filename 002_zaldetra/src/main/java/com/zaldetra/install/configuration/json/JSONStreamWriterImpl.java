package com.zaldetra.install.configuration.json;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.charset.Charset;

/**
 * Implements the JSONStreamWriter interface.
 * <p>
 * This is the starting point for constructing and writing JSON data. This portion represents the lowest level
 * interface for constructing JSON data and provides constructs that follow the grammar for JSON data.
 */
class JSONStreamWriterImpl implements JSONStreamWriter {

    /** The JSON validator used for validating JSON state. */
    JSONValidator jsonValidator_;
    
    /** Output stream writer for text stream support. */
    private OutputStreamWriter osw_;
    
    /** Writer for output support. */
    private Writer writer_;

    /**
     * {@inheritDoc}
     */
    public JSONStreamWriter writeEndArray() throws IOException {
        // Each write checks the validator before any text goes out, so an out-of-order call throws
        // without corrupting the stream; the validator's state advances only after the write
        // succeeds.
        jsonValidator_.validateNextStateEndArray();
        writer_.write( "]" );
        jsonValidator_.processEndArray();
        return this;
    }

    /**
     * {@inheritDoc}
     */
    public JSONStreamWriter writeEndObject() throws IOException {
        jsonValidator_.validateNextStateEndObject();
        writer_.write( "}" );
        jsonValidator_.processEndObject();
        return this;
    }

    /**
     * {@inheritDoc}
     */
    public JSONStreamWriter writeKeyName( String keyName ) throws IOException {
        // The key content is checked before the grammar state, so an unacceptable name is rejected
        // even where a key would be allowed.
        jsonValidator_.validateKeyName( keyName );
        jsonValidator_.validateNextStateKeyName();
        writer_.write( "\"" );
        // Quotes and control characters in the name are escaped so the key stays one JSON string
        // token.
        writer_.write( JSONStringHelper.encodeJSONString( keyName ) );
        writer_.write( "\"" );
        jsonValidator_.processKeyName( keyName );
        return this;
    }

    /**
     * {@inheritDoc}
     */
    public JSONStreamWriter writeStartArray() throws IOException {
        jsonValidator_.validateNextStateStartArray();
        writer_.write( "[" );
        jsonValidator_.processStartArray();
        return this;
    }

    /**
     * {@inheritDoc}
     */
    public JSONStreamWriter writeStartObject() throws IOException {
        jsonValidator_.validateNextStateStartObject();
        writer_.write( "{" );
        jsonValidator_.processStartObject();
        return this;
    }

    /**
     * {@inheritDoc}
     */
    public JSONStreamWriter writeValueBoolean( boolean value ) throws IOException {
        // Routing through writeValueTrue and writeValueFalse keeps one validation path for each
        // literal.
        if ( value ) {
            writeValueTrue();
        }
        else {
            writeValueFalse();
        }
        return this;
    }

    /**
     * {@inheritDoc}
     */
    public JSONStreamWriter writeValueFalse() throws IOException {
        jsonValidator_.validateNextStateValueFalse();
        writer_.write( "false" );
        jsonValidator_.processValueFalse();
        return this;
    }

    /**
     * {@inheritDoc}
     */
    public JSONStreamWriter writeValueNull() throws IOException {
        jsonValidator_.validateNextStateValueNull();
        writer_.write( "null" );
        jsonValidator_.processValueNull();
        return this;
    }

    /**
     * {@inheritDoc}
     */
    public JSONStreamWriter writeValueNumber( BigDecimal number ) throws IOException {
        jsonValidator_.validateValueNumber( number );
        jsonValidator_.validateNextStateValueNumber();
        // BigDecimal.toString may use exponent notation, such as 1E+3, which JSON's number grammar
        // accepts.
        writer_.write( number.toString() );
        jsonValidator_.processValueNumber( number );
        return this;
    }

    /**
     * {@inheritDoc}
     */
    public JSONStreamWriter writeValueNumber( BigInteger number ) throws IOException {
        jsonValidator_.validateValueNumber( number );
        jsonValidator_.validateNextStateValueNumber();
        writer_.write( number.toString() );
        jsonValidator_.processValueNumber( number );
        return this;
    }

    /**
     * {@inheritDoc}
     */
    public JSONStreamWriter writeValueNumber( double number ) throws IOException {
        jsonValidator_.validateValueNumber( number );
        jsonValidator_.validateNextStateValueNumber();
        // new BigDecimal(double) writes the exact binary value, so 0.1 comes out as
        // 0.1000000000000000055511151231257827021181583404541015625 and not as 0.1.
        BigDecimal bigDecimal = new BigDecimal( number );
        writer_.write( bigDecimal.toString() );
        jsonValidator_.processValueNumber( number );
        return this;
    }

    /**
     * {@inheritDoc}
     */
    public JSONStreamWriter writeValueNumber( float number ) throws IOException {
        jsonValidator_.validateValueNumber( number );
        jsonValidator_.validateNextStateValueNumber();
        // The float widens to double first, so 0.1f is written with the full digits of its binary
        // value.
        BigDecimal bigDecimal = new BigDecimal( number );
        writer_.write( bigDecimal.toString() );
        jsonValidator_.processValueNumber( number );
        return this;
    }

    /**
     * {@inheritDoc}
     */
    public JSONStreamWriter writeValueNumber( long number ) throws IOException {
        jsonValidator_.validateValueNumber( number );
        jsonValidator_.validateNextStateValueNumber();
        // Integral values go through BigDecimal with scale zero, so 42 is written as "42" with no
        // decimal point.
        BigDecimal bigDecimal = new BigDecimal( number );
        writer_.write( bigDecimal.toString() );
        jsonValidator_.processValueNumber( number );
        return this;
    }

    /**
     * {@inheritDoc}
     */
    public JSONStreamWriter writeValueNumber( int number ) throws IOException {
        jsonValidator_.validateValueNumber( number );
        jsonValidator_.validateNextStateValueNumber();
        BigDecimal bigDecimal = new BigDecimal( number );
        writer_.write( bigDecimal.toString() );
        jsonValidator_.processValueNumber( number );
        return this;
    }

    /**
     * {@inheritDoc}
     */
    public JSONStreamWriter writeValueNumber( short number ) throws IOException {
        jsonValidator_.validateValueNumber( number );
        jsonValidator_.validateNextStateValueNumber();
        BigDecimal bigDecimal = new BigDecimal( number );
        writer_.write( bigDecimal.toString() );
        jsonValidator_.processValueNumber( number );
        return this;
    }

    /**
     * {@inheritDoc}
     */
    public JSONStreamWriter writeValueNumber( byte number ) throws IOException {
        jsonValidator_.validateValueNumber( number );
        jsonValidator_.validateNextStateValueNumber();
        BigDecimal bigDecimal = new BigDecimal( number );
        writer_.write( bigDecimal.toString() );
        jsonValidator_.processValueNumber( number );
        return this;
    }

    /**
     * {@inheritDoc}
     */
    public JSONStreamWriter writeValueNumber( String number ) throws IOException {
        jsonValidator_.validateValueNumber( number );
        jsonValidator_.validateNextStateValueNumber();
        // The text is written as given, so the validator's number check is all that keeps the
        // output valid JSON.
        writer_.write( number );
        jsonValidator_.processValueNumber( number );
        return this;
    }

    /**
     * {@inheritDoc}
     */
    public JSONStreamWriter writeValueString( String string ) throws IOException {
        jsonValidator_.validateValueString( string );
        jsonValidator_.validateNextStateValueString();
        writer_.write( "\"" );
        // The value is escaped like a key name and wrapped in quotes.
        writer_.write( JSONStringHelper.encodeJSONString( string ) );
        writer_.write( "\"" );
        jsonValidator_.processValueString( string );
        return this;
    }

    /**
     * {@inheritDoc}
     */
    public JSONStreamWriter writeValueTrue() throws IOException {
        jsonValidator_.validateNextStateValueTrue();
        writer_.write( "true" );
        jsonValidator_.processValueTrue();
        return this;
    }

    /**
     * {@inheritDoc}
     */
    public JSONStreamWriter writeNameSeparator() throws IOException {
        jsonValidator_.validateNextStateNameSeparator();
        writer_.write( ":" );
        jsonValidator_.processNameSeparator();
        return this;
    }

    /**
     * {@inheritDoc}
     */
    public JSONStreamWriter writeValueSeparator() throws IOException {
        jsonValidator_.validateNextStateValueSeparator();
        writer_.write( "," );
        jsonValidator_.processValueSeparator();
        return this;
    }

    /**
     * {@inheritDoc}
     */
    public JSONStreamWriter writeWhitespace( String whitespace ) throws IOException {
        jsonValidator_.validateWhitespace( whitespace );
        jsonValidator_.validateNextStateWhitespace();
        // Whitespace goes out exactly as passed, after the validator has checked it.
        writer_.write( whitespace );
        jsonValidator_.processWhitespace( whitespace );
        return this;
    }

    /**
     * {@inheritDoc}
     * <p>
     * This also flushes and closes the underlying writer.
     */
    public JSONStreamWriter writeEOF() throws IOException {
        // Once the end of input is accepted, the writer is flushed and closed, so no write can
        // follow on this instance.
        jsonValidator_.validateNextStateEOF();
        flush();
        close();
        return this;
    }

    /**
     * {@inheritDoc}
     */
    public void flush() throws IOException {
        // When this instance built the OutputStreamWriter, flushing it pushes encoded bytes to the
        // byte stream; otherwise the caller's writer is flushed.
        if ( osw_ != null ) {
            osw_.flush();
        }
        else {
            if ( writer_ != null ) {
                writer_.flush();
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    public void close() throws IOException {
        // Closing the OutputStreamWriter also closes the byte stream passed in, and references are
        // cleared even when an error is thrown to the caller.
        if ( osw_ != null ) {
            try { osw_.close(); }
            finally {
                osw_ = null;
                // writer_ points to the same OutputStreamWriter, so it is cleared too and the second
                // branch does not close it twice.
                writer_ = null;
            }
        }
        // A writer supplied by the caller is closed here as well, since this object takes
        // ownership of it.
        if ( writer_ != null ) {
            try { writer_.close(); }
            finally {
                // Cleared references make a repeated close, or a flush after close, do nothing.
                writer_ = null;
            }
        }
    }

    /**
     * Constructor taking a byte stream and assuming UTF-8 character encoding.
     * 
     * @param os byte stream to which character data should be written
     * @throws IOException if an I/O error occurs
     */
    JSONStreamWriterImpl( OutputStream os ) throws IOException {
        // With no charset named, output is encoded as UTF-8.
        this( os, "UTF-8" );
    }

    /**
     * Constructor taking a byte stream and character encoding, by name.
     * 
     * @param os byte stream to which character data should be written
     * @param charsetName name of the character encoding for writing output
     * @throws IOException if an I/O error occurs
     */
    JSONStreamWriterImpl( OutputStream os, String charsetName ) throws IOException {
        // An unknown charset name fails here with an UnsupportedEncodingException, before any
        // field besides osw_ is set.
        osw_ = new OutputStreamWriter( os, charsetName );
        initialize( osw_ );
    }

    /**
     * Constructor taking a byte stream and character encoding.
     * 
     * @param os byte stream to which character data should be written
     * @param charset character encoding for writing output
     * @throws IOException if an I/O error occurs
     */
    JSONStreamWriterImpl( OutputStream os, Charset charset ) throws IOException {
        osw_ = new OutputStreamWriter( os, charset );
        initialize( osw_ );
    }

    /**
     * Constructor taking a writer.
     * 
     * @param writer destination for character data.
     * @throws IOException if an I/O error occurs.
     */
    JSONStreamWriterImpl( Writer writer ) throws IOException {
        // osw_ stays null here, which makes flush and close act on the caller's writer directly.
        initialize( writer );
    }

    /**
     * Sets the destination writer and creates a new validator.
     * 
     * @param writer destination for character data.
     */
    private void initialize( Writer writer ) {
        writer_ = writer;
        // Each writer gets a new validator, so grammar state always starts at the beginning of a
        // document.
        jsonValidator_ = new JSONValidator();
    }

}
