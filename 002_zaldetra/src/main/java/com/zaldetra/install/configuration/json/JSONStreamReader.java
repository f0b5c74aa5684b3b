/*
 * Pull-style JSON reader: hasNext and next step through events, while the getters read the current
 * token as text, as a number of several widths, or as its stream location.
 */
package com.zaldetra.install.configuration.json;

import java.io.Closeable;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.NoSuchElementException;

public interface JSONStreamReader extends Closeable {
	boolean hasNext();

	JSONEvent next() throws IOException, JSONParsingException, NoSuchElementException;

	JSONLocation getLocation();

	String getString();

	BigDecimal getBigDecimal();

	BigInteger getBigInteger();

	double getDouble();

	float getFloat();

	long getLong();

	int getInt();

	short getShort();

	byte getByte();

	boolean isIntegralNumber();

	@Override
	void close() throws IOException;

	JSONEvent getCurrentEvent();

	String getCurrentString();
}
