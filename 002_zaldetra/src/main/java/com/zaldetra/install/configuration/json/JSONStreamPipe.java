/*
 * Declares a closeable JSON processing step run by process, which may fail with I/O or parsing
 * errors.
 */
package com.zaldetra.install.configuration.json;

import java.io.Closeable;
import java.io.IOException;

public interface JSONStreamPipe extends Closeable {
	void process() throws IOException, JSONParsingException;

	@Override
	void close() throws IOException;
}
