/*
 * Pulls JSON from a character stream one token at a time. Each next() call reads characters
 * through read(), which keeps one character of pushback and tracks line, column and offset. It
 * then sorts the token into a JSONEvent, stores its text, and passes the event to a JSONValidator
 * through validateNext(). Whitespace, separators and brackets come back as events of their own, so
 * callers see layout text as well as values. A string is told apart as key or value using the
 * lookingForValue_ flag, set by ':', and the validator's structure stack. The typed getters parse
 * the stored number text again on every call.
 */
package com.zaldetra.install.configuration.json;

import com.zaldetra.install.utility.io.BOMInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.util.NoSuchElementException;

class JSONStreamReaderImpl implements JSONStreamReader {
	/**
	 * Slots of location_, which read() and unread() update and which getLocation() and the error
	 * messages report.
	 */
	private static final int LINE_NUMBER_INDEX = 0;
	private static final int COLUMN_NUMBER_INDEX = 1;
	private static final int STREAM_OFFSET_INDEX = 2;

	JSONValidator jsonValidator_;
	private BOMInputStream bis_;
	private InputStreamReader isr_;
	private Reader reader_;
	private long[] location_;
	/**
	 * Single pushback slot. A value of -2 means empty; it is kept apart from -1 so that an
	 * end-of-stream result can be pushed back and returned again by the next read().
	 */
	private int unreadChar_;
	/**
	 * The two most recent characters read. read() uses them to count a \r\n or \n\r pair as one
	 * line break, and unread() uses them to undo that count.
	 */
	private int lastChar_;
	private int lastLastChar_;
	/**
	 * True only between a ':' and the next value. Whitespace leaves it unchanged, so in {"a": "b"}
	 * the "b" is still read as a value.
	 */
	private boolean lookingForValue_;
	private JSONEvent currentEvent_;
	private String currentString_;

	public boolean hasNext() {
		// Also true before the first next(), since currentEvent_ starts null. It is false once EOF
		// has been returned or close() has cleared reader_.
		return ((currentEvent_ != JSONEvent.EOF) && (reader_ != null));
	}

	public JSONEvent next() throws IOException, JSONParsingException, NoSuchElementException {
		if ((currentEvent_ == JSONEvent.EOF) || (reader_ == null)) {
			throw new NoSuchElementException("No more parsing states");
		}

		int c = read();

		if (c == -1) {
			currentEvent_ = JSONEvent.EOF;
			currentString_ = null;
		} else if (c == '[') {
			lookingForValue_ = false;
			currentEvent_ = JSONEvent.START_ARRAY;
			currentString_ = "[";
		} else if (c == ']') {
			currentEvent_ = JSONEvent.END_ARRAY;
			currentString_ = "]";
		} else if (c == '{') {
			lookingForValue_ = false;
			currentEvent_ = JSONEvent.START_OBJECT;
			currentString_ = "{";
		} else if (c == '}') {
			currentEvent_ = JSONEvent.END_OBJECT;
			currentString_ = "}";
		} else if (c == ':') {
			lookingForValue_ = true;
			currentEvent_ = JSONEvent.NAME_SEPARATOR;
			currentString_ = ":";
		}else if (c == ',') {
			lookingForValue_ = false;
			currentEvent_ = JSONEvent.VALUE_SEPARATOR;
			currentString_ = ",";
		} else if ((c == ' ') || (c == '\t') || (c == '\r') || (c == '\n')) {
			// Gathers a whole run of whitespace into one event. The first non-whitespace
			// character, or -1 at end of stream, is pushed back so the next call starts on it; for
			// example, space, newline, { gives WHITESPACE with the space and newline, then
			// START_OBJECT.
			StringBuilder whitespaceBuffer = new StringBuilder();
			whitespaceBuffer.append((char)c);

			c = read();

			while ((c == ' ') || (c == '\t') || (c == '\r') || (c == '\n')) {
				whitespaceBuffer.append((char)c);
				c = read();
			}

			unread();

			currentEvent_ = JSONEvent.WHITESPACE;
			currentString_ = whitespaceBuffer.toString();
		} else {
			// Literals are checked letter by letter after their first character. The character
			// after the last letter is not read, so anything trailing shows up as the next token.
			if (c == 't') {
				readTrue();
				currentEvent_ = JSONEvent.VALUE_TRUE;
				currentString_ = "true";
			} else if (c == 'f') {
				readFalse();
				currentEvent_ = JSONEvent.VALUE_FALSE;
				currentString_ = "false";
			} else if (c == 'n') {
				readNull();
				currentEvent_ = JSONEvent.VALUE_NULL;
				currentString_ = "null";
			} else if (c == '\"') {
				// A string is a value after ':' or directly inside an array, otherwise a key. In
				// ["x"] the '[' cleared lookingForValue_, so only START_ARRAY on top of the
				// validator's stack makes "x" a VALUE_STRING.
				JSONEvent event = jsonValidator_.structureStack_.peek();

				if ((lookingForValue_ == true) || event == JSONEvent.START_ARRAY) {
					currentEvent_ = JSONEvent.VALUE_STRING;
				} else {
					currentEvent_ = JSONEvent.KEY_NAME;
				}

				currentString_ = readString();
			} else {
				// Any other character is taken as the start of a number. It is pushed back so that
				// readNumber() sees it, including a leading '-'.
				unread();
				currentEvent_ = JSONEvent.VALUE_NUMBER;
				currentString_ = readNumber();
			}

			// A finished value ends the wait that a ':' started.
			lookingForValue_ = false;
		}

		// Every event, EOF included, goes through the validator before it is returned.
		validateNext();

		return currentEvent_;
	}

	public JSONLocation getLocation() {
		// Reports the position after the last character consumed, not the start of the current
		// token.
		return new JSONLocation(location_[LINE_NUMBER_INDEX], location_[COLUMN_NUMBER_INDEX], location_[STREAM_OFFSET_INDEX]);
	}

	public String getString() {
		// Structural, literal and whitespace events also store text in currentString_, but only
		// getCurrentString() exposes it.
		if ((currentEvent_ == JSONEvent.KEY_NAME)
		 || (currentEvent_ == JSONEvent.VALUE_STRING)
		 || (currentEvent_ == JSONEvent.VALUE_NUMBER)) {
			return currentString_;
		} else {
			throw new IllegalStateException("getString() is valid only KEY_NAME, VALUE_STRING, VALUE_NUMBER parser states. But current parser state is " + currentEvent_);
		}
	}

	public BigDecimal getBigDecimal() {
		if (currentEvent_ == JSONEvent.VALUE_NUMBER) {
			// Each getter builds a fresh BigDecimal from the stored text, so repeated calls parse
			// it again.
			return new BigDecimal(currentString_);
		} else {
			throw new IllegalStateException("getBigDecimal() is valid only VALUE_NUMBER parser state. But current parser state is " + currentEvent_);
		}
	}

	public BigInteger getBigInteger() {
		if (currentEvent_ == JSONEvent.VALUE_NUMBER) {
			// toBigInteger drops any fraction, so 2.9 gives 2.
			return new BigDecimal(currentString_).toBigInteger();
		} else {
			throw new IllegalStateException("getBigInteger() is valid only VALUE_NUMBER parser state. But current parser state is " + currentEvent_);
		}
	}

	public double getDouble() {
		if (currentEvent_ == JSONEvent.VALUE_NUMBER) {
			return new BigDecimal(currentString_).doubleValue();
		} else {
			throw new IllegalStateException("getDouble() is valid only VALUE_NUMBER parser state. But current parser state is " + currentEvent_);
		}
	}

	public float getFloat() {
		if (currentEvent_ == JSONEvent.VALUE_NUMBER) {
			return new BigDecimal(currentString_).floatValue();
		} else {
			throw new IllegalStateException("getFloat() is valid only VALUE_NUMBER parser state. But current parser state is " + currentEvent_);
		}
	}

	public long getLong() {
		if (currentEvent_ == JSONEvent.VALUE_NUMBER) {
			// BigDecimal narrowing truncates toward zero and keeps only the low-order bits instead
			// of throwing.
			return new BigDecimal(currentString_).longValue();
		} else {
			throw new IllegalStateException("getLong() is valid only VALUE_NUMBER parser state. But current parser state is " + currentEvent_);
		}
	}

	public int getInt() {
		if (currentEvent_ == JSONEvent.VALUE_NUMBER) {
			// For example, 3000000000 returns -1294967296 here, and 7.8 returns 7.
			return new BigDecimal(currentString_).intValue();
		} else {
			throw new IllegalStateException("getInt() is valid only VALUE_NUMBER parser state. But current parser state is " + currentEvent_);
		}
	}

	public short getShort() {
		if (currentEvent_ == JSONEvent.VALUE_NUMBER) {
			return new BigDecimal(currentString_).shortValue();
		} else {
			throw new IllegalStateException("getShort() is valid only VALUE_NUMBER parser state. But current parser state is " + currentEvent_);
		}
	}

	public byte getByte() {
		if (currentEvent_ == JSONEvent.VALUE_NUMBER) {
			return new BigDecimal(currentString_).byteValue();
		} else {
			throw new IllegalStateException("getByte() is valid only VALUE_NUMBER parser state. But current parser state is " + currentEvent_);
		}
	}

	public boolean isIntegralNumber() {
		if (currentEvent_ == JSONEvent.VALUE_NUMBER) {
			BigDecimal bigDecimal = new BigDecimal(currentString_);
			// The scale decides, not the value: 1.0 has scale 1 and gives false, while 1e3 has
			// scale -3 and gives true.
			return (bigDecimal.scale() <= 0);
		} else {
			throw new IllegalStateException("isIntegralNumber() is valid only VALUE_NUMBER parser state. But current parser state is " + currentEvent_);
		}
	}

	public void close() throws IOException {
		// Closes in wrapping order and ignores any failure so the remaining steps still run. A
		// Reader passed to the Reader constructor is held in neither field, so it is left to the
		// caller.
		if (bis_ != null) {
			try {
				bis_.close();
			} catch (Throwable ignore) {
				;
			}

			bis_ = null;
		}

		if (isr_ != null) {
			try {
				isr_.close();
			} catch (Throwable ignore) {
				;
			}

			isr_ = null;
		}

		// Clearing reader_ is what makes hasNext() false and makes later read() and unread() calls
		// throw.
		reader_ = null;
	}

	public JSONEvent getCurrentEvent() {
		return currentEvent_;
	}

	public String getCurrentString() {
		return currentString_;
	}

	JSONStreamReaderImpl(InputStream inputStream) throws IOException {
		// The BOM-aware stream's getCharset() result names the charset that the InputStreamReader
		// decodes with.
		bis_ = new BOMInputStream(inputStream, true, true);
		String charset = bis_.getCharset();
		isr_ = new InputStreamReader(bis_, charset);
		initialize(isr_);
	}

	JSONStreamReaderImpl(InputStream inputStream, String charsetName) throws IOException {
		isr_ = new InputStreamReader(inputStream, charsetName);
		initialize(isr_);
	}

	JSONStreamReaderImpl(InputStream inputStream, Charset charset) throws IOException {
		isr_ = new InputStreamReader(inputStream, charset);
		initialize(isr_);
	}

	JSONStreamReaderImpl(Reader reader) throws IOException {
		initialize(reader);
	}

	private JSONLocation makeJSONLocation() {
		return new JSONLocation(location_[LINE_NUMBER_INDEX], location_[COLUMN_NUMBER_INDEX], location_[STREAM_OFFSET_INDEX]);
	}

	private void initialize(Reader reader) {
		reader_ = reader;
		location_ = new long[3];
		location_[LINE_NUMBER_INDEX] = 1;
		location_[COLUMN_NUMBER_INDEX] = 1;
		location_[STREAM_OFFSET_INDEX] = 0;
		unreadChar_ = -2;
		lastChar_ = -2;
		lastLastChar_ = -2;
		lookingForValue_ = false;
		currentEvent_ = null;
		currentString_ = null;
		jsonValidator_ = new JSONValidator();
	}

	private void readTrue() throws IOException, JSONParsingException {
		int c;

		c = read();

		if (c != 'r') {
			// The message shows the letters matched so far plus the one that failed.
			throw new JSONParsingException("Unknown token starting [t" + ((char) c) + "] " + getLocationMessage(), makeJSONLocation());
		}

		c = read();

		if (c != 'u') {
			throw new JSONParsingException("Unknown token starting [tr" + ((char) c) + "] " + getLocationMessage(), makeJSONLocation());
		}

		c = read();

		if (c != 'e') {
			throw new JSONParsingException("Unknown token starting [tru" + ((char) c) + "] " + getLocationMessage(), makeJSONLocation());
		}
	}

	private void readFalse() throws IOException, JSONParsingException {
		int c;

		c = read();

		if (c != 'a') {
			throw new JSONParsingException("Unknown token starting [f" + ((char) c) + "] " + getLocationMessage(), makeJSONLocation());
		}

		c = read();

		if (c != 'l') {
			throw new JSONParsingException("Unknown token starting [fa" + ((char) c) + "] " + getLocationMessage(), makeJSONLocation());
		}

		c = read();

		if (c != 's') {
			throw new JSONParsingException("Unknown token starting [fal" + ((char) c) + "] " + getLocationMessage(), makeJSONLocation());
		}

		c = read();

		if (c != 'e') {
			throw new JSONParsingException("Unknown token starting [fals" + ((char) c) + "] " + getLocationMessage(), makeJSONLocation());
		}
	}

	private void readNull() throws IOException, JSONParsingException {
		int c;

		c = read();

		if (c != 'u') {
			throw new JSONParsingException("Unknown token starting [n" + ((char) c) + "] " + getLocationMessage(), makeJSONLocation());
		}

		c = read();

		if (c != 'l') {
			throw new JSONParsingException("Unknown token starting [nu" + ((char) c) + "] " + getLocationMessage(), makeJSONLocation());
		}

		c = read();

		if (c != 'l') {
			throw new JSONParsingException("Unknown token starting [nul" + ((char) c) + "] " + getLocationMessage(), makeJSONLocation());
		}
	}

	/**
	 * Reads from just after the opening quote to the closing one. readingBackslash flips on each
	 * backslash, so an odd run escapes what follows: in a, backslash, quote, the quote is kept,
	 * but in a, two backslashes, quote, the quote closes the string.
	 */
	private String readString() throws IOException, JSONParsingException {
		boolean readingBackslash = false;
		boolean done = false;
		StringBuilder buffer;
		int c;

		buffer = new StringBuilder();

		c = read();

		while ((done == false) && (c != -1)) {
			if ((readingBackslash == false) && (c == '\"')) {
				done = true;
				continue;
			}

			buffer.append((char) c);

			if (c == '\\') {
				readingBackslash = !readingBackslash;
			} else {
				readingBackslash = false;
			}

			c = read();
		}

		if (done == false) {
			throw new JSONParsingException("Found end of stream before end of string [" + buffer.toString() + "] " + getLocationMessage(), makeJSONLocation());
		}

		// The raw text, escapes included, goes to JSONStringHelper.decodeJSONString, whose result
		// is returned.
		String result = JSONStringHelper.decodeJSONString(buffer.toString());

		return result;
	}

	/**
	 * Accepts '-' only as the first character, at most one '.', and digits, stopping at the first
	 * other character, which is pushed back. An exponent always ends the number: after e or E it
	 * takes one sign or digit, then more digits. For example, -1.5e+3, gives -1.5e+3 and leaves
	 * the comma unread.
	 */
	private String readNumber() throws IOException, JSONParsingException {
		boolean done = false;
		StringBuilder buffer;
		boolean readPeriod = false;
		boolean readExponent = false;
		int c;

		buffer = new StringBuilder();

		c = read();

		while ((done == false) && (c != -1)) {
			if ((c == '-') && (buffer.length() == 0)) {
				buffer.append((char) c);
			} else if ((c >= '0') && (c <= '9')) {
				buffer.append((char) c);
			} else if ((readPeriod == false) && (c == '.')) {
				buffer.append((char) c);
				readPeriod = true;
			} else if ((readExponent == false) && ((c == 'e') || (c == 'E'))) {
				boolean doneExponent = false;

				buffer.append((char) c);
				c = read();

				// End of stream directly after e or E is reported here.
				if (c == -1) {
					throw new JSONParsingException("Found end of stream before end of number [" + buffer.toString() + "] " + getLocationMessage(), makeJSONLocation());
				}

				if (c == '+') {
					buffer.append((char) c);
				} else if (c == '-') {
					buffer.append((char) c);
				} else if ((c >= '0') && (c <= '9')) {
					buffer.append((char) c);
				}

				c = read();

				while ((doneExponent == false) && (c != -1)) {
					if ((c >= '0') && (c <= '9')) {
						buffer.append((char) c);
					} else {
						doneExponent = true;
						continue;
					}

					c = read();
				}

				// The character that stopped the exponent digits is pushed back for the next
				// token.
				done = true;
				unread();
				readExponent = true;
			} else {
				done = true;
				unread();
			}

			if (done == false) {
				c = read();
			}
		}

		// Reached only when the stream ends while the number is still being read.
		if (done == false) {
			throw new JSONParsingException("Found end of stream before end of number [" + buffer.toString() + "] " + getLocationMessage(), makeJSONLocation());
		}

		return buffer.toString();
	}

	/**
	 * Returns the pushed-back character if there is one, otherwise reads from reader_. Every call,
	 * including one that returns -1, advances the offset.
	 */
	private int read() throws IOException {
		if (reader_ == null) {
			throw new IOException("Stream already closed");
		}

		int c;

		if (unreadChar_ != -2) {
			c = unreadChar_;
			unreadChar_ = -2;
		} else {
			c = reader_.read();
		}

		location_[STREAM_OFFSET_INDEX]++;

		// A \r or \n starts a new line unless it follows the other one, so \r\n counts once. Any
		// other character advances the column, which is therefore one past the last character: 3
		// after reading ab on a line.
		if (c == '\r') {
			if (lastChar_ != '\n') {
				location_[LINE_NUMBER_INDEX]++;
				location_[COLUMN_NUMBER_INDEX] = 1;
			}
		} else if (c == '\n') {
			if (lastChar_ != '\r') {
				location_[LINE_NUMBER_INDEX]++;
				location_[COLUMN_NUMBER_INDEX] = 1;
			}
		} else {
			location_[COLUMN_NUMBER_INDEX]++;
		}

		lastLastChar_ = lastChar_;
		lastChar_ = c;

		return c;
	}

	/**
	 * Pushes back the last character read and reverses its position change. There is a single
	 * slot, so each unread() must follow a read().
	 */
	private void unread() throws IOException {
		if (reader_ == null) {
			throw new IOException("Stream already closed");
		}

		int c = lastChar_;
		unreadChar_ = c;

		location_[STREAM_OFFSET_INDEX]--;

		// Mirrors read(): a line break is undone only if it was counted, judged by the character
		// before it, and the column is then set to 1.
		if (c == '\r') {
			if (lastLastChar_ != '\n') {
				location_[LINE_NUMBER_INDEX]--;
				location_[COLUMN_NUMBER_INDEX] = 1;
			}
		} else if (c == '\n') {
			if (lastLastChar_ != '\r') {
				location_[LINE_NUMBER_INDEX]--;
				location_[COLUMN_NUMBER_INDEX] = 1;
			}
		} else {
			location_[COLUMN_NUMBER_INDEX]--;
		}

		lastChar_ = lastLastChar_;
		lastLastChar_ = -1;
	}

	private String getLocationMessage() {
		return "at lineNumber=" + location_[LINE_NUMBER_INDEX] + ",columnNumber=" + location_[COLUMN_NUMBER_INDEX] + ",streamOffset=" + location_[STREAM_OFFSET_INDEX];
	}

	private void validateNext() {
		// For each event, the validator's next-state check runs before its process call. Key,
		// string, number and whitespace events also have their text checked first.
		switch (currentEvent_) {
		case END_ARRAY:
			jsonValidator_.validateNextStateEndArray();
			jsonValidator_.processEndArray();
			break;

		case END_OBJECT:
			jsonValidator_.validateNextStateEndObject();
			jsonValidator_.processEndObject();
			break;

		case KEY_NAME:
			jsonValidator_.validateKeyName(currentString_);
			jsonValidator_.validateNextStateKeyName();
			jsonValidator_.processKeyName(currentString_);
			break;

		case START_ARRAY:
			jsonValidator_.validateNextStateStartArray();
			jsonValidator_.processStartArray();
			break;

		case START_OBJECT:
			jsonValidator_.validateNextStateStartObject();
			jsonValidator_.processStartObject();
			break;

		case VALUE_FALSE:
			jsonValidator_.validateNextStateValueFalse();
			jsonValidator_.processValueFalse();
			break;

		case VALUE_NULL:
			jsonValidator_.validateNextStateValueNull();
			jsonValidator_.processValueNull();
			break;

		case VALUE_NUMBER: {
			jsonValidator_.validateValueNumber(currentString_);
			jsonValidator_.validateNextStateValueNumber();
			jsonValidator_.processValueNumber(currentString_);
			break;
		}

		case VALUE_STRING:
			jsonValidator_.validateValueString(currentString_);
			jsonValidator_.validateNextStateValueString();
			jsonValidator_.processValueString(currentString_);
			break;

		case VALUE_TRUE:
			jsonValidator_.validateNextStateValueTrue();
			jsonValidator_.processValueTrue();
			break;

		case NAME_SEPARATOR:
			jsonValidator_.validateNextStateNameSeparator();
			jsonValidator_.processNameSeparator();
			break;

		case VALUE_SEPARATOR:
			jsonValidator_.validateNextStateValueSeparator();
			jsonValidator_.processValueSeparator();
			break;

		case WHITESPACE:
			jsonValidator_.validateWhitespace(currentString_);
			jsonValidator_.validateNextStateWhitespace();
			jsonValidator_.processWhitespace(currentString_);
			break;

		case EOF:
			jsonValidator_.validateNextStateEOF();
			jsonValidator_.processEOF();
			break;

		default:
			throw new IllegalStateException("Unknown state " + currentEvent_.name());
		}
	}
}
