package com.zaldetra.install.configuration.json;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * JSONStructureReaderImpl reads a {@link JSONStructure} from a number of {@link InputStream} or {@link Reader}
 * input sources. It preserves whitespace (returned via {@link #getLeadingSpace()} and {@link #getTrailingSpace()})
 * around the JSONStructure read.
 *
 */
class JSONStructureReaderImpl implements JSONStructureReader {

    /** The factory, provided on construction, which can create the JSONStreamReader for the underlying reader. */
    private JSONFactory jsonFactory_;

    /** The underlying stream reader used to read from the source. */
    private JSONStreamReader jsonStreamReader_;

    /** Stream used when the supplied input source is a File. */
    private FileInputStream fis_;

    /** Whitespace read before the start of the {@link JSONStructure}. */
    private String leadingSpace_;

    /** Whitespace read after the end of the {@link JSONStructure}. */
    private String trailingSpace_;

    /*
     ******************************************************************************************************************
     * parse method override ...
     ******************************************************************************************************************
     */

    /*
     * (non-Javadoc) @see com.zaldetra.install.configuration.json.JSONStructureReader#parse(java.io.File)
     */

    @Override
    public JSONStructure parse(File file) throws IOException, JSONParsingException {

        // The stream is kept in a field rather than closed here, because the stream reader built
        // on it is still reading; only close() releases it, so callers must call close() after
        // parsing a file.
        fis_ = new FileInputStream(file);
        JSONStructure result = parse(fis_);

        return result;
    }

    /*
     * (non-Javadoc) @see com.zaldetra.install.configuration.json.JSONStructureReader#parse(java.io.InputStream)
     */

    @Override
    public JSONStructure parse(InputStream inputStream) throws IOException, JSONParsingException {

        // Each parse call replaces the stream reader, so one instance reads one source at a time,
        // and the whitespace getters only describe the most recent parse.
        jsonStreamReader_ = jsonFactory_.createJSONStreamReader(inputStream);

        return parse();
    }

    /*
     * (non-Javadoc) @see com.zaldetra.install.configuration.json.JSONStructureReader#parse(java.io.InputStream,
     * java.lang.String)
     */

    @Override
    public JSONStructure parse(InputStream inputStream, String charsetName) throws IOException, JSONParsingException {

        jsonStreamReader_ = jsonFactory_.createJSONStreamReader(inputStream, charsetName);

        return parse();
    }

    /*
     * (non-Javadoc) @see com.zaldetra.install.configuration.json.JSONStructureReader#parse(java.io.InputStream,
     * java.nio.charset.Charset)
     */

    @Override
    public JSONStructure parse(InputStream inputStream, Charset charset) throws IOException, JSONParsingException {

        jsonStreamReader_ = jsonFactory_.createJSONStreamReader(inputStream, charset);

        return parse();
    }

    /*
     * (non-Javadoc) @see com.zaldetra.install.configuration.json.JSONStructureReader#parse(java.io.Reader)
     */

    @Override
    public JSONStructure parse(Reader reader) throws IOException, JSONParsingException {

        jsonStreamReader_ = jsonFactory_.createJSONStreamReader(reader);

        return parse();
    }

    /*
     ******************************************************************************************************************
     * Whitespace support ...
     ******************************************************************************************************************
     */

    /*
     * (non-Javadoc) @see com.zaldetra.install.configuration.json.JSONStructureReader#getLeadingSpace()
     */

    @Override
    public String getLeadingSpace() {
        // Empty, never null, once a parse has run; null before any parse.
        return leadingSpace_;
    }

    /*
     * (non-Javadoc) @see com.zaldetra.install.configuration.json.JSONStructureReader#getTrailingSpace()
     */

    @Override
    public String getTrailingSpace() {
        return trailingSpace_;
    }

    /*
     ******************************************************************************************************************
     * Interface/abstract base overrides ...
     ******************************************************************************************************************
     */

    /*
     * (non-Javadoc) @see com.zaldetra.install.configuration.json.JSONStructureReader#close()
     */

    @Override
    public void close() throws IOException {

        // The stream reader is closed before the file stream it may wrap. Any failure is swallowed
        // so the file stream is still closed.
        if (jsonStreamReader_ != null) {
            try {
                jsonStreamReader_.close();
            } catch (Throwable simplyTryAndCloseTheStream) {
                // ignored - closing is best effort
            }
            // Clearing the field makes a second close() a no-op rather than closing the reader
            // again.
            jsonStreamReader_ = null;
        }

        if (fis_ != null) {
            try {
                fis_.close();
            } catch (Throwable simplyTryAndCloseTheStream) {
                // ignored - closing is best effort
            }
            // Cleared for the same reason, so repeated close() calls are harmless.
            fis_ = null;
        }
    }

    /*
     ******************************************************************************************************************
     * Support methods ...
     ******************************************************************************************************************
     */

    /**
     * Constructor - stores the factory reference.
     *
     * @param jsonFactory the factory which supports the creation of the underlying {@link JSONStreamReader} being
     * used.
     */
    JSONStructureReaderImpl(JSONFactory jsonFactory) {

        jsonFactory_ = jsonFactory;
    }

    /**
     * Parses JSON data taken from the {@link #jsonStreamReader_} input stream, building a suitable in memory JSON
     * object representation.
     *
     * @return a suitable in memory JSON representation of the JSON data that was available as input.
     * @throws IOException reported a problem reading the input stream.
     * @throws JSONParsingException reported if the JSON data contains a problem.
     */
    private JSONStructure parse() throws IOException, JSONParsingException {

        // Stays null if the input holds only whitespace or is empty, so callers get null rather
        // than an exception in that case.
        JSONStructure result = null;

        /*
         * Process JSON data ...
         */
        leadingSpace_ = "";
        // Both are reset on every parse so spacing from an earlier source never leaks into this
        // one.
        trailingSpace_ = "";
        boolean eof = false;
        // The loop ends on an EOF event or when the reader reports no more events, whichever comes
        // first.
        while (!eof && jsonStreamReader_.hasNext()) {

            /*
             * Get next token ...
             */
            JSONEvent event = jsonStreamReader_.next();
            switch (event) {

            /*
             * Start of a JSON array - create the array we set to result and process the data within the array ...
             */
                case START_ARRAY:
                    JSONArray currentArray = new JSONArray();
                    // The nested parse consumes everything up to and including the matching
                    // END_ARRAY, so the next event seen here is whatever follows the array.
                    parseCurrentArray(currentArray);
                    result = currentArray;
                    break;

                /*
                 * Start of a JSON object - create the object we set to result and process the data within the object ...
                 */
                case START_OBJECT:
                    JSONObject currentObject = new JSONObject();
                    parseCurrentObject(currentObject);
                    result = currentObject;
                    break;

                /*
                 * Whitespace detected - can occur before or after the JSON data depending upon whether result is currently
                 * null or not ...
                 */
                case WHITESPACE:
                    // Whether result is null decides the side. For "  {} \n" the leading space is
                    // "  " and the trailing space is " \n".
                    if (result == null) {
                        leadingSpace_ = leadingSpace_ + jsonStreamReader_.getCurrentString();
                    } else {
                        trailingSpace_ = trailingSpace_ + jsonStreamReader_.getCurrentString();
                    }
                    break;

                /*
                 * EOF detected - this signals the end of the input stream - which signals the end of processing ...
                 */
                case EOF:
                    eof = true;
                    break;

                /*
                 * Any other token is invalid at this point in the JSON data ...
                 */
                default:
                    JSONLocation jsonLocation = jsonStreamReader_.getLocation();
                    // Any value, separator or closing event outside a structure lands here, with
                    // its line, column and offset in the message.
                    throw new JSONParsingException("Found invalid token " + event + " " + getLocationMessage(jsonLocation),
                            jsonLocation);
            }
        }

        return result;
    }

    /**
     * Parses the JSON array data taken from the {@link #jsonStreamReader_} input stream, building a suitable in memory
     * JSON object representation. Characters in lists at the same index positions are those which surround the same
     * value within the resulting in memory representation.
     *
     * @param currentArray the array being populated.
     * @throws IOException reported a problem reading the input stream.
     * @throws JSONParsingException reported if the JSON data contains a problem.
     */
    private void parseCurrentArray(JSONArray currentArray) throws IOException, JSONParsingException {

        // done means the closing bracket was seen and eof means the input ended first. Only eof is
        // an error after the loop.
        boolean done = false;
        boolean eof = false;
        String startArrayElementsSpacing = "";
        // These two lists hold the spacing before and after each comma, with entries at the same
        // index belonging to the same comma. For "[ 1 ,2 ]" the start spacing is " ", the
        // before-comma list is [" "], the after-comma list is [""], and the end spacing is " ".
        List<String> elementValueSeparatorSpacing = new ArrayList<String>();
        List<String> valueSeparatorElementSpacing = new ArrayList<String>();
        String elementsEndArraySpacing = "";
        // Collects whitespace seen since the last element or comma. Each value, comma or closing
        // bracket takes what it holds and empties it, so no gap is counted twice.
        StringBuilder currentString = new StringBuilder();
        // Whitespace before the first element belongs to the array start. After that it is
        // buffered in currentString until the next token decides where it belongs.
        boolean seenElement = false;
        while (!done && !eof && jsonStreamReader_.hasNext()) {

            /*
             * Get next token ...
             */
            JSONEvent event = jsonStreamReader_.next();
            switch (event) {

            /*
             * Start of a JSON array - create the array we add to our current array and process the data within the array ...
             */
                case START_ARRAY:
                    // The buffered whitespace follows a comma, so it is recorded as
                    // comma-to-element spacing before the new element is added.
                    if (seenElement) {
                        valueSeparatorElementSpacing.add(currentString.toString());
                        currentString.delete(0, currentString.length());
                    }
                    seenElement = true;
                    JSONArray childArray = new JSONArray();
                    // The child is added before it is parsed, so element order matches the input
                    // even though the child fills in later.
                    currentArray.add(childArray);
                    // On return the child's closing bracket has been consumed, and any whitespace
                    // after it is buffered because seenElement is now true.
                    parseCurrentArray(childArray);
                    break;

                /*
                 * Start of a JSON object - create the object we add to our current array and process the data within the object ...
                 */
                case START_OBJECT:
                    if (seenElement) {
                        valueSeparatorElementSpacing.add(currentString.toString());
                        currentString.delete(0, currentString.length());
                    }
                    seenElement = true;
                    JSONObject childObject = new JSONObject();
                    currentArray.add(childObject);
                    parseCurrentObject(childObject);
                    break;

                /*
                 * Whitespace detected - belongs to the start of the array until the first element has been seen, otherwise
                 * it is collected as spacing around the following separator, element or array end ...
                 */
                case WHITESPACE:
                    if (!seenElement) {
                        startArrayElementsSpacing = startArrayElementsSpacing + jsonStreamReader_.getCurrentString();
                    } else {
                        currentString.append(jsonStreamReader_.getCurrentString());
                    }
                    break;

                /*
                 * EOF detected - this signals the end of the input stream - which signals the end of processing ...
                 */
                case EOF:
                    eof = true;
                    break;

                /*
                 * END_ARRAY detected - signals the end of the JSON array to be parsed ...
                 */
                case END_ARRAY:
                    // Whitespace after the last element, or after the opening bracket when the
                    // array is empty and has no elements, goes into the start spacing instead,
                    // since seenElement is still false.
                    elementsEndArraySpacing = currentString.toString();
                    done = true;
                    break;

                case END_OBJECT:
                    // These tokens raise an unchecked exception instead of a JSONParsingException,
                    // so callers catching only the declared exceptions do not see them.
                    throw new IllegalStateException("Should never see an END_OBJECT in an array");
                case KEY_NAME:
                    throw new IllegalStateException("Should never see a KEY_NAME in an array");
                case VALUE_FALSE:
                    if (seenElement) {
                        valueSeparatorElementSpacing.add(currentString.toString());
                        currentString.delete(0, currentString.length());
                    }
                    seenElement = true;
                    currentArray.addFalse();
                    break;
                case VALUE_NULL:
                    if (seenElement) {
                        valueSeparatorElementSpacing.add(currentString.toString());
                        currentString.delete(0, currentString.length());
                    }
                    seenElement = true;
                    currentArray.addNull();
                    break;
                case VALUE_NUMBER:
                    if (seenElement) {
                        valueSeparatorElementSpacing.add(currentString.toString());
                        currentString.delete(0, currentString.length());
                    }
                    seenElement = true;
                    currentArray.addNumber(jsonStreamReader_.getBigDecimal());
                    break;
                case VALUE_STRING:
                    if (seenElement) {
                        valueSeparatorElementSpacing.add(currentString.toString());
                        currentString.delete(0, currentString.length());
                    }
                    seenElement = true;
                    currentArray.addString(jsonStreamReader_.getString());
                    break;
                case VALUE_TRUE:
                    if (seenElement) {
                        valueSeparatorElementSpacing.add(currentString.toString());
                        currentString.delete(0, currentString.length());
                    }
                    seenElement = true;
                    currentArray.addTrue();
                    break;
                case NAME_SEPARATOR:
                    throw new IllegalStateException("Should never see a NAME_SEPARATOR in an array");
                case VALUE_SEPARATOR:
                    // The buffered whitespace here lies between the previous element and this
                    // comma. Nothing is added to the after-comma list until the next element
                    // arrives.
                    elementValueSeparatorSpacing.add(currentString.toString());
                    currentString.delete(0, currentString.length());
                    break;

                /*
                 * Any other token is invalid at this point in the JSON data ...
                 */
                default:
                    JSONLocation jsonLocation = jsonStreamReader_.getLocation();
                    throw new JSONParsingException("Found invalid token " + event + " " + getLocationMessage(jsonLocation),
                            jsonLocation);
            }
        }

        // A truncated array is reported from the reader's current location, and its spacing
        // setters are never called.
        if (eof) {
            JSONLocation jsonLocation = jsonStreamReader_.getLocation();
            throw new JSONParsingException("Found EOF before end of current array", jsonLocation);
        }

        // Also reached when the reader runs out without an EOF event and without a closing
        // bracket; the spacing gathered so far is stored.
        currentArray.setStartArrayElementsSpacing(startArrayElementsSpacing);
        currentArray.setElementValueSeparatorSpacing(elementValueSeparatorSpacing);
        currentArray.setValueSeparatorElementSpacing(valueSeparatorElementSpacing);
        currentArray.setElementsEndArraySpacing(elementsEndArraySpacing);
    }

    /**
     * Parses the JSON object data taken from the {@link #jsonStreamReader_} input stream, building a suitable in
     * memory JSON object representation. Characters in lists at the same index positions are those which surround the
     * same value within the resulting in memory representation.
     *
     * @param currentObject the object being populated.
     * @throws IOException reported a problem reading the input stream.
     * @throws JSONParsingException reported if the JSON data contains a problem.
     */
    private void parseCurrentObject(JSONObject currentObject) throws IOException, JSONParsingException {

        boolean done = false;
        boolean eof = false;
        // Holds the name of the member being built. It is set by KEY_NAME and cleared at each
        // comma.
        String keyName = null;
        String startObjectMembersSpacing = "";
        // Same index pairing as in arrays. For {"a" : 1 , "b":2} member a has name spacing " " and
        // value spacing " ", both comma lists are [" "], and member b has "" for both.
        List<String> memberValueSeparatorSpacing = new ArrayList<String>();
        List<String> valueSeparatorMemberSpacing = new ArrayList<String>();
        String membersEndObjectSpacing = "";
        StringBuilder currentString = new StringBuilder();
        JSONMember currentMember = null;
        boolean seenMember = false;
        // Whitespace between a key and its colon. It is not reset at commas, so each member relies
        // on its own NAME_SEPARATOR event to overwrite it.
        String nameSeparatorSpacing = "";
        while (!done && !eof && jsonStreamReader_.hasNext()) {

            /*
             * Get next token ...
             */
            JSONEvent event = jsonStreamReader_.next();
            switch (event) {

            /*
             * Start of a JSON array - create the array we add to the member and process the data within the array ...
             */
                case START_ARRAY:
                    JSONArray childArray = new JSONArray();
                    // The member is added to the object before the child is parsed, keeping member
                    // order and letting the child fill in afterwards.
                    currentMember = new JSONMember(keyName, childArray);
                    currentMember.setNameSeparatorSpacing(nameSeparatorSpacing);
                    // The whitespace buffered since the colon is the colon-to-value spacing for
                    // this member.
                    currentMember.setSeparatorValueSpacing(currentString.toString());
                    currentString.delete(0, currentString.length());
                    currentObject.add(currentMember);
                    parseCurrentArray(childArray);
                    break;

                /*
                 * Start of a JSON object - create the object we add to the member and process the data within the object ...
                 */
                case START_OBJECT:
                    JSONObject childObject = new JSONObject();
                    currentMember = new JSONMember(keyName, childObject);
                    currentMember.setNameSeparatorSpacing(nameSeparatorSpacing);
                    currentMember.setSeparatorValueSpacing(currentString.toString());
                    currentString.delete(0, currentString.length());
                    currentObject.add(currentMember);
                    parseCurrentObject(childObject);
                    break;

                /*
                 * Whitespace detected - belongs to the start of the object until the first member has been seen, otherwise
                 * it is collected as spacing around the following separator, value or object end ...
                 */
                case WHITESPACE:
                    // seenMember becomes true on the first key, so whitespace before the first
                    // key, or inside an empty object, is start spacing.
                    if (!seenMember) {
                        startObjectMembersSpacing = startObjectMembersSpacing + jsonStreamReader_.getCurrentString();
                    } else {
                        currentString.append(jsonStreamReader_.getCurrentString());
                    }
                    break;

                /*
                 * EOF detected - this signals the end of the input stream - which signals the end of processing ...
                 */
                case EOF:
                    eof = true;
                    break;

                /*
                 * END_OBJECT detected - signals the end of the JSON object to be parsed ...
                 */
                case END_OBJECT:
                    membersEndObjectSpacing = currentString.toString();
                    done = true;
                    break;

                case END_ARRAY:
                    throw new IllegalStateException("Should never see an END_ARRAY in an object");

                case KEY_NAME:
                    // The key is read before the buffer is flushed. Buffered whitespace here sits
                    // between the previous comma and this key.
                    keyName = jsonStreamReader_.getString();
                    if (seenMember) {
                        valueSeparatorMemberSpacing.add(currentString.toString());
                        currentString.delete(0, currentString.length());
                    }
                    seenMember = true;
                    break;

                case VALUE_FALSE:
                    // Each scalar value completes a member using the current key and the two
                    // spacings gathered around the colon.
                    currentMember = new JSONMember(keyName, JSONFalse.FALSE);
                    currentMember.setNameSeparatorSpacing(nameSeparatorSpacing);
                    currentMember.setSeparatorValueSpacing(currentString.toString());
                    currentString.delete(0, currentString.length());
                    currentObject.add(currentMember);
                    break;

                case VALUE_NULL:
                    currentMember = new JSONMember(keyName, JSONNull.NULL);
                    currentMember.setNameSeparatorSpacing(nameSeparatorSpacing);
                    currentMember.setSeparatorValueSpacing(currentString.toString());
                    currentString.delete(0, currentString.length());
                    currentObject.add(currentMember);
                    break;

                case VALUE_NUMBER:
                    currentMember = new JSONMember(keyName, new JSONNumber(jsonStreamReader_.getBigDecimal()));
                    currentMember.setNameSeparatorSpacing(nameSeparatorSpacing);
                    currentMember.setSeparatorValueSpacing(currentString.toString());
                    currentString.delete(0, currentString.length());
                    currentObject.add(currentMember);
                    break;

                case VALUE_STRING:
                    currentMember = new JSONMember(keyName, new JSONString(jsonStreamReader_.getString()));
                    currentMember.setNameSeparatorSpacing(nameSeparatorSpacing);
                    currentMember.setSeparatorValueSpacing(currentString.toString());
                    currentString.delete(0, currentString.length());
                    currentObject.add(currentMember);
                    break;

                case VALUE_TRUE:
                    currentMember = new JSONMember(keyName, JSONTrue.TRUE);
                    currentMember.setNameSeparatorSpacing(nameSeparatorSpacing);
                    currentMember.setSeparatorValueSpacing(currentString.toString());
                    currentString.delete(0, currentString.length());
                    currentObject.add(currentMember);
                    break;

                case NAME_SEPARATOR:
                    // Whitespace between the key and the colon, then the buffer is emptied so that
                    // only post-colon whitespace reaches the value.
                    nameSeparatorSpacing = currentString.toString();
                    currentString.delete(0, currentString.length());
                    break;

                case VALUE_SEPARATOR:
                    // Clearing the key means a value that arrives without a new key after a comma
                    // gets a null name.
                    keyName = null;
                    memberValueSeparatorSpacing.add(currentString.toString());
                    currentString.delete(0, currentString.length());
                    break;

                /*
                 * Any other token is invalid at this point in the JSON data ...
                 */
                default:
                    JSONLocation jsonLocation = jsonStreamReader_.getLocation();
                    throw new JSONParsingException("Found invalid token " + event + " " + getLocationMessage(jsonLocation),
                            jsonLocation);
            }
        }

        // A truncated object is reported from the reader's current location, and its spacing
        // setters are never called.
        if (eof) {
            JSONLocation jsonLocation = jsonStreamReader_.getLocation();
            throw new JSONParsingException("Found EOF before end of current object", jsonLocation);
        }

        currentObject.setStartObjectMembersSpacing(startObjectMembersSpacing);
        currentObject.setMemberValueSeparatorSpacing(memberValueSeparatorSpacing);
        currentObject.setValueSeparatorMemberSpacing(valueSeparatorMemberSpacing);
        currentObject.setMembersEndObjectSpacing(membersEndObjectSpacing);

    }

    /**
     * Generate a String documenting the supplied location, usually used when reporting JSON parsing problems.
     *
     * @param jsonLocation the location being reported.
     * @return generates a sensible string representation of the location.
     */
    private String getLocationMessage(JSONLocation jsonLocation) {

        // Produces text such as "at lineNumber=3,columnNumber=7,streamOffset=42", which is
        // appended to token error messages.
        return "at lineNumber=" + jsonLocation.getLineNumber() + ",columnNumber=" + jsonLocation.getColumnNumber()
                + ",streamOffset=" + jsonLocation.getStreamOffset();
    }
}
