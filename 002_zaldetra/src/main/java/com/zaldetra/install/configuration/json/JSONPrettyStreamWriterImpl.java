/*
 * Pretty-printing JSON stream writer: each structural and value call first writes a line separator
 * and indentation through the parent's writeWhitespace, then hands the token itself to the parent.
 * Whitespace passed in by callers is dropped, so layout comes only from the options object. Its
 * Indentation holds a nesting level that start calls raise after the opening bracket and end calls
 * lower before the closing one. Scalar values get their own line only when the validator's top
 * event is an array start or a value separator, so an object member's value stays beside its key.
 */
package com.zaldetra.install.configuration.json;

import com.zaldetra.install.utility.text.Indentation;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.charset.Charset;

/**
 * The options object is created per instance in initialize, so each writer keeps its own
 * indentation level; getJSONPrettyPrintOptions returns that live instance, not a copy, so callers
 * can change layout before writing.
 */
class JSONPrettyStreamWriterImpl extends JSONStreamWriterImpl implements JSONPrettyPrintOptionsHolder {
	// Implementation

	@Override
	public JSONStreamWriter writeEndArray() throws IOException {
		// The line separator is written unconditionally, so even an empty array closes on its own
		// line: "[" then a line break then "]".
		super.writeWhitespace(jsonPrettyPrintOptions_.getLineSeparator());

		Indentation indentation = jsonPrettyPrintOptions_.getIndentation();
		if (indentation.getAutomaticIndenting()) {
			// Decrementing before writing the indentation undoes the increment from
			// writeStartArray, putting the closing bracket one level out from the elements.
			indentation.decrementIndentationLevel();

			super.writeWhitespace(indentation.getIndentation());
		}

		super.writeEndArray();

		return this;
	}

	@Override
	public JSONStreamWriter writeEndObject() throws IOException {
		// Same layout as writeEndArray, undoing the increment made by writeStartObject.
		super.writeWhitespace(jsonPrettyPrintOptions_.getLineSeparator());

		Indentation indentation = jsonPrettyPrintOptions_.getIndentation();
		if (indentation.getAutomaticIndenting()) {
			indentation.decrementIndentationLevel();

			super.writeWhitespace(indentation.getIndentation());
		}

		super.writeEndObject();

		return this;
	}

	@Override
	public JSONStreamWriter writeKeyName(String keyName) throws IOException {
		// Every key starts a new line at the current level, including the first key after an
		// opening brace, because writeValueSeparator adds no line break of its own.
		super.writeWhitespace(jsonPrettyPrintOptions_.getLineSeparator());

		Indentation indentation = jsonPrettyPrintOptions_.getIndentation();
		if (indentation.getAutomaticIndenting()) {
			super.writeWhitespace(indentation.getIndentation());
		}

		super.writeKeyName(keyName);

		return this;
	}

	@Override
	public JSONStreamWriter writeStartArray() throws IOException {
		Indentation indentation = jsonPrettyPrintOptions_.getIndentation();

		// The document's first structure is never preceded by a line break, so output does not
		// open with an empty line; later structures start a new line only when the option asks for
		// it.
		if (wroteFirstStartStructure_ && jsonPrettyPrintOptions_.getStartArrayOnNewLine()) {
			super.writeWhitespace(jsonPrettyPrintOptions_.getLineSeparator());

			if (indentation.getAutomaticIndenting()) {
				super.writeWhitespace(indentation.getIndentation());
			}
		}

		super.writeStartArray();

		// Set only after the bracket is written, so the check above applies to every structure but
		// the first.
		wroteFirstStartStructure_ = true;

		// Raising the level after the bracket makes the contents indent one step deeper, e.g.
		// level 0 to 1 for a top-level array.
		if (indentation.getAutomaticIndenting()) {
			indentation.incrementIndentationLevel();
		}

		return this;
	}

	@Override
	public JSONStreamWriter writeStartObject() throws IOException {
		Indentation indentation = jsonPrettyPrintOptions_.getIndentation();

		if (wroteFirstStartStructure_ && jsonPrettyPrintOptions_.getStartObjectOnNewLine()) {
			super.writeWhitespace(jsonPrettyPrintOptions_.getLineSeparator());

			if (indentation.getAutomaticIndenting()) {
				super.writeWhitespace(indentation.getIndentation());
			}
		}

		super.writeStartObject();

		wroteFirstStartStructure_ = true;

		if (indentation.getAutomaticIndenting()) {
			indentation.incrementIndentationLevel();
		}

		return this;
	}

	@Override
	public JSONStreamWriter writeValueFalse() throws IOException {
		// An array element follows either the opening bracket or a comma, so it goes on its own
		// line; other cases, such as a value after a name separator, stay on the current line.
		JSONEvent event = jsonValidator_.eventStack_.peek();
		if (event == JSONEvent.VALUE_SEPARATOR || event == JSONEvent.START_ARRAY) {
			super.writeWhitespace(jsonPrettyPrintOptions_.getLineSeparator());

			Indentation indentation = jsonPrettyPrintOptions_.getIndentation();
			if (indentation.getAutomaticIndenting()) {
				super.writeWhitespace(indentation.getIndentation());
			}
		}

		super.writeValueFalse();

		return this;
	}

	@Override
	public JSONStreamWriter writeValueNull() throws IOException {
		JSONEvent event = jsonValidator_.eventStack_.peek();
		if (event == JSONEvent.VALUE_SEPARATOR || event == JSONEvent.START_ARRAY) {
			super.writeWhitespace(jsonPrettyPrintOptions_.getLineSeparator());

			Indentation indentation = jsonPrettyPrintOptions_.getIndentation();
			if (indentation.getAutomaticIndenting()) {
				super.writeWhitespace(indentation.getIndentation());
			}
		}

		super.writeValueNull();

		return this;
	}

	@Override
	public JSONStreamWriter writeValueNumber(BigDecimal number) throws IOException {
		// Shared by all nine numeric overloads so each number type gets the same line-break rule
		// as the other scalars.
		innerWriteValueNumber();

		super.writeValueNumber(number);

		return this;
	}

	@Override
	public JSONStreamWriter writeValueNumber(BigInteger number) throws IOException {
		innerWriteValueNumber();

		super.writeValueNumber(number);

		return this;
	}

	@Override
	public JSONStreamWriter writeValueNumber(double number) throws IOException {
		innerWriteValueNumber();

		super.writeValueNumber(number);

		return this;
	}

	@Override
	public JSONStreamWriter writeValueNumber(float number) throws IOException {
		innerWriteValueNumber();

		super.writeValueNumber(number);

		return this;
	}

	@Override
	public JSONStreamWriter writeValueNumber(long number) throws IOException {
		innerWriteValueNumber();

		super.writeValueNumber(number);

		return this;
	}

	@Override
	public JSONStreamWriter writeValueNumber(int number) throws IOException {
		innerWriteValueNumber();

		super.writeValueNumber(number);

		return this;
	}

	@Override
	public JSONStreamWriter writeValueNumber(short number) throws IOException {
		innerWriteValueNumber();

		super.writeValueNumber(number);

		return this;
	}

	@Override
	public JSONStreamWriter writeValueNumber(byte number) throws IOException {
		innerWriteValueNumber();

		super.writeValueNumber(number);

		return this;
	}

	@Override
	public JSONStreamWriter writeValueNumber(String number) throws IOException {
		innerWriteValueNumber();

		super.writeValueNumber(number);

		return this;
	}

	@Override
	public JSONStreamWriter writeValueString(String string) throws IOException {
		JSONEvent event = jsonValidator_.eventStack_.peek();
		if (event == JSONEvent.VALUE_SEPARATOR || event == JSONEvent.START_ARRAY) {
			super.writeWhitespace(jsonPrettyPrintOptions_.getLineSeparator());

			Indentation indentation = jsonPrettyPrintOptions_.getIndentation();
			if (indentation.getAutomaticIndenting()) {
				super.writeWhitespace(indentation.getIndentation());
			}
		}

		super.writeValueString(string);

		return this;
	}

	@Override
	public JSONStreamWriter writeValueTrue() throws IOException {
		JSONEvent event = jsonValidator_.eventStack_.peek();
		if (event == JSONEvent.VALUE_SEPARATOR || event == JSONEvent.START_ARRAY) {
			super.writeWhitespace(jsonPrettyPrintOptions_.getLineSeparator());

			Indentation indentation = jsonPrettyPrintOptions_.getIndentation();
			if (indentation.getAutomaticIndenting()) {
				super.writeWhitespace(indentation.getIndentation());
			}
		}

		super.writeValueTrue();

		return this;
	}

	@Override
	public JSONStreamWriter writeNameSeparator() throws IOException {
		String nameNameSeparatorSpacing = jsonPrettyPrintOptions_.getNameNameSeparatorSpacing();
		String nameSeparatorValueSpacing = jsonPrettyPrintOptions_.getNameSeparatorValueSpacing();

		// A null spacing writes nothing on that side, e.g. null before and " " after yields the
		// name, the colon, then one space.
		if (nameNameSeparatorSpacing != null)
			super.writeWhitespace(nameNameSeparatorSpacing);

		super.writeNameSeparator();

		if (nameSeparatorValueSpacing != null)
			super.writeWhitespace(nameSeparatorValueSpacing);

		return this;
	}

	@Override
	public JSONStreamWriter writeValueSeparator() throws IOException {
		// No line break here: the next value or key writes its own separator and indentation.
		super.writeValueSeparator();

		return this;
	}

	/**
	 * The parent's writeWhitespace is reached only through super calls in this class, so
	 * whitespace from outside, such as what a pipe copies from its input, is dropped and cannot
	 * disturb the computed layout.
	 */
	@Override
	public JSONStreamWriter writeWhitespace(String whitespace) throws IOException {
		// Whitespace is ignored

		return this;
	}

	@Override
	public JSONStreamWriter writeEOF() throws IOException {
		// Ends the output with a line separator before the parent writes end of stream.
		super.writeWhitespace(jsonPrettyPrintOptions_.getLineSeparator());

		super.writeEOF();

		return this;
	}

	@Override
	public JSONPrettyPrintOptions getJSONPrettyPrintOptions() {
		return jsonPrettyPrintOptions_;
	}

	// Implementation

	JSONPrettyStreamWriterImpl(OutputStream outputStream) throws IOException {
		super(outputStream);

		initialize();
	}

	JSONPrettyStreamWriterImpl(OutputStream outputStream, String charsetName) throws IOException {
		super(outputStream, charsetName);

		initialize();
	}

	JSONPrettyStreamWriterImpl(OutputStream outputStream, Charset charset) throws IOException {
		super(outputStream, charset);

		initialize();
	}

	JSONPrettyStreamWriterImpl(Writer writer) throws IOException {
		super(writer);

		initialize();
	}

	// Implementation

	private void initialize() {
		// Every constructor calls this, so the options exist before any write method reads them.
		jsonPrettyPrintOptions_ = new JSONPrettyPrintOptions();
	}

	/**
	 * Same placement rule as writeValueString and the boolean and null writers.
	 */
	private void innerWriteValueNumber() throws IOException {
		JSONEvent event = jsonValidator_.eventStack_.peek();
		if (event == JSONEvent.VALUE_SEPARATOR || event == JSONEvent.START_ARRAY) {
			super.writeWhitespace(jsonPrettyPrintOptions_.getLineSeparator());

			Indentation indentation = jsonPrettyPrintOptions_.getIndentation();
			if (indentation.getAutomaticIndenting()) {
				super.writeWhitespace(indentation.getIndentation());
			}
		}
	}

	// Attributes

	private JSONPrettyPrintOptions jsonPrettyPrintOptions_;
	/**
	 * False until the first start bracket is written; it only suppresses the line break before the
	 * outermost structure.
	 */
	private boolean wroteFirstStartStructure_;
}
