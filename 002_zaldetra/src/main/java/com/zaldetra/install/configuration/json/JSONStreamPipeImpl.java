/*
 * Copies a JSON event stream from a reader to a writer: process pulls events until hasNext is
 * false, maps each one to the matching writer call and flushes after every event, so output
 * appears as it is read. Events that carry text pass the reader's current string. Closing shuts
 * the writer and then the reader, ignoring failures from either.
 */
package com.zaldetra.install.configuration.json;

import java.io.IOException;

class JSONStreamPipeImpl implements JSONStreamPipe {
	@Override
	public void process() throws IOException, JSONParsingException {
		while (jsonStreamReader_.hasNext()) {
			JSONEvent event = jsonStreamReader_.next();
			switch (event) {
			case START_ARRAY: {
				jsonStreamWriter_.writeStartArray();
				break;
			}
			case END_ARRAY: {
				jsonStreamWriter_.writeEndArray();
				break;
			}
			case END_OBJECT: {
				jsonStreamWriter_.writeEndObject();
				break;
			}
			case KEY_NAME: {
				// Keys, strings, numbers and whitespace all pass the reader's raw current text
				// rather than a converted value.
				jsonStreamWriter_.writeKeyName(jsonStreamReader_.getCurrentString());
				break;
			}
			case START_OBJECT: {
				jsonStreamWriter_.writeStartObject();
				break;
			}
			case VALUE_FALSE:
				jsonStreamWriter_.writeValueFalse();
				break;
			case VALUE_NULL:
				jsonStreamWriter_.writeValueNull();
				break;
			case VALUE_NUMBER:
				// The number's source text goes to the String overload, so no conversion through a
				// numeric type changes its digits.
				jsonStreamWriter_.writeValueNumber(jsonStreamReader_.getCurrentString());
				break;
			case VALUE_STRING:
				jsonStreamWriter_.writeValueString(jsonStreamReader_.getCurrentString());
				break;
			case VALUE_TRUE:
				jsonStreamWriter_.writeValueTrue();
				break;
			case NAME_SEPARATOR:
				jsonStreamWriter_.writeNameSeparator();
				break;
			case VALUE_SEPARATOR:
				jsonStreamWriter_.writeValueSeparator();
				break;
			case WHITESPACE:
				// Input whitespace is forwarded as is; a pretty writer discards it and lays out
				// its own.
				jsonStreamWriter_.writeWhitespace(jsonStreamReader_.getCurrentString());
				break;
			case EOF:
				jsonStreamWriter_.writeEOF();
				break;
			default:
				JSONLocation jsonLocation = jsonStreamReader_.getLocation();
				// Reports where reading stopped, e.g. "Unexpected token at
				// lineNumber=3,columnNumber=5,streamOffset=20".
				throw new JSONParsingException("Unexpected token " + getLocationMessage(jsonLocation), jsonLocation);
			}

			// Flushing after each event pushes written text to the underlying output right away
			// instead of buffering.
			jsonStreamWriter_.flush();
		}
	}

	@Override
	public void close() throws IOException {
		// Each close failure is swallowed so the reader is still closed even if closing the writer
		// throws.
		if (jsonStreamWriter_ != null) {
			try {
				jsonStreamWriter_.close();
			}
			catch (Throwable ignored) {
			}

			// Clearing the field makes a second close call skip this block.
			jsonStreamWriter_ = null;
		}

		if (jsonStreamReader_ != null) {
			try {
				jsonStreamReader_.close();
			}
			catch (Throwable ignored) {
			}

			jsonStreamReader_ = null;
		}
	}

	JSONStreamPipeImpl(JSONStreamReader jsonStreamReader, JSONStreamWriter jsonStreamWriter) {
		jsonStreamReader_ = jsonStreamReader;
		jsonStreamWriter_ = jsonStreamWriter;
	}

	private String getLocationMessage(JSONLocation jsonLocation) {
		return "at lineNumber=" + jsonLocation.getLineNumber() + ",columnNumber=" + jsonLocation.getColumnNumber() + ",streamOffset=" + jsonLocation.getStreamOffset();
	}

	// Attributes

	private JSONStreamReader jsonStreamReader_;
	private JSONStreamWriter jsonStreamWriter_;
}
