/*
 * Declares the writing side of the JSON event model, with one write method for each event the
 * reader reports: brackets, keys, values, both separators, whitespace and EOF. It adds a boolean
 * helper and number overloads for each numeric type and for text. Separators and whitespace are
 * explicit calls, so the caller chooses the layout. Every write method returns a JSONStreamWriter,
 * which allows calls to be chained.
 */
package com.zaldetra.install.configuration.json;

import java.io.Closeable;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;

public interface JSONStreamWriter extends Closeable {
	JSONStreamWriter writeEndArray() throws IOException;
	JSONStreamWriter writeEndObject() throws IOException;
	JSONStreamWriter writeKeyName(String keyName) throws IOException;
	JSONStreamWriter writeStartArray() throws IOException;
	JSONStreamWriter writeStartObject() throws IOException;
	JSONStreamWriter writeValueBoolean(boolean booleanValue) throws IOException;
	JSONStreamWriter writeValueFalse() throws IOException;
	JSONStreamWriter writeValueNull() throws IOException;
	JSONStreamWriter writeValueNumber(BigDecimal bigDecimal) throws IOException;
	JSONStreamWriter writeValueNumber(BigInteger bigInteger) throws IOException;
	JSONStreamWriter writeValueNumber(double d) throws IOException;
	JSONStreamWriter writeValueNumber(float f) throws IOException;
	JSONStreamWriter writeValueNumber(long i) throws IOException;
	JSONStreamWriter writeValueNumber(int i) throws IOException;
	JSONStreamWriter writeValueNumber(short i) throws IOException;
	JSONStreamWriter writeValueNumber(byte i) throws IOException;
	/**
	 * Takes the number as text, in the form getString() yields for a VALUE_NUMBER event.
	 */
	JSONStreamWriter writeValueNumber(String numberString) throws IOException;
	JSONStreamWriter writeValueString(String stringValue) throws IOException;
	JSONStreamWriter writeValueTrue() throws IOException;
	JSONStreamWriter writeNameSeparator() throws IOException;
	JSONStreamWriter writeValueSeparator() throws IOException;
	/**
	 * Whitespace is written as a call of its own, matching the reader's WHITESPACE event.
	 */
	JSONStreamWriter writeWhitespace(String whitespace) throws IOException;
	JSONStreamWriter writeEOF() throws IOException;
	void flush() throws IOException;
	void close() throws IOException;
}
