package com.zaldetra.install.configuration.json;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.nio.charset.Charset;

/**
 * Base reader interface for reading objects and arrays.
 */
public interface JSONStructureReader extends Closeable {

    /**
     * Parses JSON text received by a file and returns a JSON structure.
     * <p>
     * At the end, the file is open.
     * 
     * @param file file reference containing ONLY a top-level object or array.
     * @return a JSON object or array.
     * @throws IOException if an I/O error occurs.
     * @throws JSONParsingException if an error encountered while parsing text.
     */
    public JSONStructure parse( File file ) throws IOException, JSONParsingException;

    /**
     * Parses JSON text received by a byte input stream using UTF-8 text encoding and returns a JSON structure.
     * <p>
     * At the end, the byte input stream is open.
     * 
     * @param os byte input stream containing ONLY a top-level object or array.
     * @return a JSON object or array.
     * @throws IOException if an I/O error occurs.
     * @throws JSONParsingException if an error encountered while parsing text.
     */
    public JSONStructure parse( InputStream os ) throws IOException, JSONParsingException;

    /**
     * Parses JSON text received by a byte input stream, having a given text encoding, and returns a JSON structure.
     * <p>
     * At the end, the byte input stream is open.
     * 
     * @param os byte input stream containing ONLY a top-level object or array.
     * @param charsetName character encoding by name.
     * @return a JSON object or array.
     * @throws IOException if an I/O error occurs.
     * @throws JSONParsingException if an error encountered while parsing text.
     */
    public JSONStructure parse( InputStream os, String charsetName ) throws IOException, JSONParsingException;

    /**
     * Parses JSON text received by a byte input stream, having a given text encoding, and returns a JSON structure.
     * <p>
     * At the end, the byte input stream is open.
     * 
     * @param os byte input stream containing ONLY a top-level object or array.
     * @param charset character encoding.
     * @return a JSON object or array.
     * @throws IOException if an I/O error occurs.
     * @throws JSONParsingException if an error encountered while parsing text.
     */
    public JSONStructure parse( InputStream os, Charset charset ) throws IOException, JSONParsingException;

    /**
     * Parses JSON text received by a character input stream, and returns a JSON structure.
     * <p>
     * At the end, the character input stream is open.
     * 
     * @param r character input stream containing ONLY a top-level object or array.
     * @return a JSON object or array.
     * @throws IOException if an I/O error occurs.
     * @throws JSONParsingException if an error encountered while parsing text.
     */
    public JSONStructure parse( Reader r ) throws IOException, JSONParsingException;

    /**
     * @return the white space leading up to the top-level object or array.
     */
    public String getLeadingSpace();

    /**
     * @return the white space trailing but not including the top-level object or array.
     */
    public String getTrailingSpace();

    /**
     * Closes the reader and releases resources.
     * <p>
     * WARNING: This close does NOT close the underlying input source.
     */
    public void close() throws IOException;

}
