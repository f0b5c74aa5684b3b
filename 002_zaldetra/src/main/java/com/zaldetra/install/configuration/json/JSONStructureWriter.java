package com.zaldetra.install.configuration.json;

import java.io.Closeable;
import java.io.IOException;

/**
 * JSONStructureWriter defines the methods supported by JSONStructureWriter implementations. A
 * JSONStructureWriter instance writes all, or part, of a {@link JSONStructure} to the writing
 * destination specified when created.
 */
public interface JSONStructureWriter extends Closeable {

    /**
     * Writes the supplied {@link JSONStructure}.
     *
     * @param jsonStructure the JSONStructure to be written.
     * @throws IOException will be raised if problems occur writing the JSON data.
     */
    void print(JSONStructure jsonStructure) throws IOException;

    /**
     * Writes a new line.
     *
     * @throws IOException will be raised if problems occur writing the JSON data.
     */
    void println() throws IOException;

    /**
     * Writes the supplied {@link JSONStructure}, and then writes a new line.
     *
     * @param jsonStructure the JSONStructure to be written.
     * @throws IOException will be raised if problems occur writing the JSON data.
     */
    void println(JSONStructure jsonStructure) throws IOException;

    /**
     * Writes the supplied {@link JSONArray}.
     *
     * @param jsonArray the JSONArray to be written.
     * @throws IOException will be raised if problems occur writing the JSON data.
     */
    void print(JSONArray jsonArray) throws IOException;

    /**
     * Writes the supplied {@link JSONArray} and then writes a new line.
     *
     * @param jsonArray the JSONArray to be written.
     * @throws IOException will be raised if problems occur writing the JSON data.
     */
    void println(JSONArray jsonArray) throws IOException;

    /**
     * Writes the supplied {@link JSONObject}.
     *
     * @param jsonObject the JSONObject to be written.
     * @throws IOException will be raised if problems occur writing the JSON data.
     */
    void print(JSONObject jsonObject) throws IOException;

    /**
     * Writes the supplied {@link JSONObject} and then writes a new line.
     *
     * @param jsonObject the JSONObject to be written.
     * @throws IOException will be raised if problems occur writing the JSON data.
     */
    void println(JSONObject jsonObject) throws IOException;

    /**
     * Writes the contents of the supplied whitespace string.
     *
     * @param space the String to be written.
     * @throws IOException will be raised if problems occur writing.
     */
    void printWhitespace(String space) throws IOException;

    /**
     * Flush the writer.
     *
     * @throws IOException will be raised if problems occur writing the JSON data.
     */
    void flush() throws IOException;

    /**
     * Closes the writer.
     *
     * @throws IOException will be raised if problems occur writing the JSON data.
     */
    void close() throws IOException;

}
