/*
 * Serializes an in-memory JSON tree to a byte stream or character writer by walking it recursively
 * and issuing tokens to a JSONStreamWriter obtained from the factory. Arrays, objects and members
 * carry recorded whitespace strings, which are replayed around brackets, separators and names, so
 * output can reproduce a stored layout. The public print overloads hand work to the array and
 * object printers, which recurse through a private per-value printer. println flushes the stream
 * writer and then writes the line separator directly to the underlying stream or writer. A
 * constructor's initialize call must run first, because every other method uses the stream writer
 * it sets.
 */
package com.zaldetra.install.configuration.json;

import com.zaldetra.install.utility.SystemProperties;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.Iterator;

/**
 * {@code JSONStructureWriter} implementation class.
 *
 * @see JSONStructureWriter
 */
class JSONStructureWriterImpl implements JSONStructureWriter
{
    /**
     * Only ARRAY is checked; any other reported type is cast to JSONObject and printed as an
     * object.
     */
    public void print( JSONStructure jsonStructure )
        throws IOException
    {
        if ( jsonStructure.getValueType() == JSONValue.ValueType.ARRAY )
        {
            print( (JSONArray)jsonStructure );
        }
        else
        {
            print( (JSONObject)jsonStructure );
        }
    }
    
    public void println( JSONStructure jsonStructure )
        throws IOException
    {
        print( jsonStructure );
        // Runs after print, so the separator follows the complete structure.
        println();
    }
    
    public void print( JSONArray jsonArray )
        throws IOException
    {
        // Output order is "[", optional leading spacing, elements joined by commas with optional
        // spacing on each side of every comma, optional trailing spacing, then "]".
        jsonStreamWriter_.writeStartArray();
        String startArrayElementsSpacing = jsonArray.getStartArrayElementsSpacing();
        if ( startArrayElementsSpacing != null )
        {
            jsonStreamWriter_.writeWhitespace( startArrayElementsSpacing );
        }
        Iterator<JSONValue> iter = jsonArray.iterator();
        // Both spacing lists are consumed one entry per comma, in step with the elements. A
        // shorter list leaves the remaining commas without that spacing, extra entries are
        // ignored, and null entries write nothing. Example: three elements with
        // valueSeparatorElementSpacing [" "] and an empty elementValueSeparatorSpacing give "[1,
        // 2,3]".
        Iterator<String> elementValueSeparatorSpacing = jsonArray.getElementValueSeparatorSpacing().iterator();
        Iterator<String> valueSeparatorElementSpacing = jsonArray.getValueSeparatorElementSpacing().iterator();
        while ( iter.hasNext() )
        {
            JSONValue jsonValue = iter.next();
            // Nested arrays and objects re-enter the public printers through the private value
            // dispatcher.
            print( jsonValue );
            // A comma is written only when another element follows, so there is no trailing comma.
            // An empty array gives just the brackets plus any start and end spacing.
            if ( iter.hasNext() )
            {
                if ( elementValueSeparatorSpacing.hasNext() )
                {
                    String spacing = elementValueSeparatorSpacing.next();
                    if ( spacing != null )
                    {
                        jsonStreamWriter_.writeWhitespace( spacing );
                    }
                }
                jsonStreamWriter_.writeValueSeparator();
                if ( valueSeparatorElementSpacing.hasNext() )
                {
                    String spacing = valueSeparatorElementSpacing.next();
                    if ( spacing != null )
                    {
                        jsonStreamWriter_.writeWhitespace( spacing );
                    }
                }
            }
        }
        String elementsEndArraySpacing = jsonArray.getElementsEndArraySpacing();
        if ( elementsEndArraySpacing != null )
        {
            jsonStreamWriter_.writeWhitespace( elementsEndArraySpacing );
        }
        jsonStreamWriter_.writeEndArray();
    }
    
    public void println( JSONArray jsonArray )
        throws IOException
    {
        print( jsonArray );
        println();
    }
    
    public void print( JSONObject jsonObject )
        throws IOException
    {
        // Same scheme as arrays, except each entry is a member: its name, optional spacing, ":",
        // optional spacing, then the value.
        jsonStreamWriter_.writeStartObject();
        String startObjectMembersSpacing = jsonObject.getStartObjectMembersSpacing();
        if ( startObjectMembersSpacing != null )
        {
            jsonStreamWriter_.writeWhitespace( startObjectMembersSpacing );
        }
        Iterator<JSONMember> iter = jsonObject.iterator();
        // Like the array lists, these are consumed one entry per comma between members. Running
        // out or holding null simply omits that spacing.
        Iterator<String> memberValueSeparatorSpacing = jsonObject.getMemberValueSeparatorSpacing().iterator();
        Iterator<String> valueSeparatorMemberSpacing = jsonObject.getValueSeparatorMemberSpacing().iterator();
        while ( iter.hasNext() )
        {
            JSONMember jsonMember = iter.next();
            jsonStreamWriter_.writeKeyName( jsonMember.getName() );
            // Spacing around the colon belongs to each member, unlike comma spacing, which the
            // enclosing object holds.
            String nameSeparatorSpacing = jsonMember.getNameSeparatorSpacing();
            if ( nameSeparatorSpacing != null )
            {
                jsonStreamWriter_.writeWhitespace( nameSeparatorSpacing );
            }
            jsonStreamWriter_.writeNameSeparator();
            String separatorValueSpacing = jsonMember.getSeparatorValueSpacing();
            if ( separatorValueSpacing != null )
            {
                jsonStreamWriter_.writeWhitespace( separatorValueSpacing );
            }
            JSONValue jsonValue = jsonMember.getValue();
            print( jsonValue );
            // Comma only between members; the last member is followed directly by the closing
            // spacing and "}".
            if ( iter.hasNext() )
            {
                if ( memberValueSeparatorSpacing.hasNext() )
                {
                    String spacing = memberValueSeparatorSpacing.next();
                    if ( spacing != null )
                    {
                        jsonStreamWriter_.writeWhitespace( spacing );
                    }
                }
                jsonStreamWriter_.writeValueSeparator();
                if ( valueSeparatorMemberSpacing.hasNext() )
                {
                    String spacing = valueSeparatorMemberSpacing.next();
                    if ( spacing != null )
                    {
                        jsonStreamWriter_.writeWhitespace( spacing );
                    }
                }
            }
        }
        String membersEndObjectSpacing = jsonObject.getMembersEndObjectSpacing();
        if ( membersEndObjectSpacing != null )
        {
            jsonStreamWriter_.writeWhitespace( membersEndObjectSpacing );
        }
        jsonStreamWriter_.writeEndObject();
    }
    
    public void println( JSONObject jsonObject )
        throws IOException
    {
        print( jsonObject );
        println();
    }
    
    public void println()
        throws IOException
    {
        // The separator goes straight to the original stream or writer, bypassing the stream
        // writer. Flushing first makes the JSON already written reach the target before the
        // newline.
        jsonStreamWriter_.flush();
        // Exactly one of the two targets is set, depending on which initialize ran. On the stream
        // path, getBytes() encodes the separator with the platform default charset, not the
        // charset passed to the constructor.
        if ( originalOutputStream_ != null )
        {
            originalOutputStream_.write( lineSeparator_.getBytes() );
        }
        else if ( originalWriter_ != null )
        {
            originalWriter_.write( lineSeparator_ );
        }
    }
    
    /**
     * Writes caller-supplied whitespace through the stream writer, for example between top-level
     * values.
     */
    public void printWhitespace( String whitespace )
        throws IOException
    {
        jsonStreamWriter_.writeWhitespace( whitespace );
    }
    
    public void flush()
        throws IOException
    {
        jsonStreamWriter_.flush();
    }
    
    /**
     * Each resource is closed independently, so a failure closing one still lets the others close.
     * An IOException from closing the stream writer, which writes out the buffered text, is thrown
     * once the others are closed; any other failure is swallowed. Nulling the fields makes a second
     * call do nothing, but any other method called after close will throw a NullPointerException.
     */
    public void close()
        throws IOException
    {
        IOException failure = null;
        if ( jsonStreamWriter_ != null )
        {
            try
            {
                jsonStreamWriter_.close();
            }
            catch ( IOException e )
            {
                failure = e;
            }
            catch ( Throwable t )
            {
            }
            jsonStreamWriter_ = null;
        }
        if ( originalOutputStream_ != null )
        {
            try
            {
                originalOutputStream_.close();
            }
            catch ( Throwable t )
            {
            }
            originalOutputStream_ = null;
        }
        if ( originalWriter_ != null )
        {
            try
            {
                originalWriter_.close();
            }
            catch ( Throwable t )
            {
            }
            originalWriter_ = null;
        }
        if ( failure != null )
        {
            throw failure;
        }
    }
    
    /**
     * Each constructor stores the factory before calling initialize, which needs jsonFactory_ to
     * build the stream writer.
     */
    JSONStructureWriterImpl( JSONFactory jsonFactory, File file )
        throws IOException
    {
        jsonFactory_ = jsonFactory;
        // The stream opened here is recorded as the original target and is closed by close().
        initialize( new FileOutputStream( file ) );
    }
    
    JSONStructureWriterImpl( JSONFactory jsonFactory, File file, boolean append )
        throws IOException
    {
        jsonFactory_ = jsonFactory;
        // With append true, output is added after the existing file contents instead of replacing
        // them.
        initialize( new FileOutputStream( file, append ) );
    }
    
    JSONStructureWriterImpl( JSONFactory jsonFactory, FileDescriptor fd )
        throws IOException
    {
        jsonFactory_ = jsonFactory;
        initialize( new FileOutputStream( fd ) );
    }
    
    JSONStructureWriterImpl( JSONFactory jsonFactory, String fileName )
        throws IOException
    {
        jsonFactory_ = jsonFactory;
        initialize( new FileOutputStream( fileName ) );
    }
    
    JSONStructureWriterImpl( JSONFactory jsonFactory, String fileName, boolean append )
        throws IOException
    {
        jsonFactory_ = jsonFactory;
        initialize( new FileOutputStream( fileName, append ) );
    }
    
    JSONStructureWriterImpl( JSONFactory jsonFactory, OutputStream outputStream )
        throws IOException
    {
        jsonFactory_ = jsonFactory;
        // A caller-supplied stream is also recorded as the original target, so close() closes it
        // too.
        initialize( outputStream );
    }
    
    JSONStructureWriterImpl( JSONFactory jsonFactory, OutputStream outputStream, String charsetName )
        throws IOException
    {
        jsonFactory_ = jsonFactory;
        // The charset name is passed straight to the factory; encoding of the JSON text is handled
        // by the stream writer it returns.
        initialize( outputStream, charsetName );
    }
    
    JSONStructureWriterImpl( JSONFactory jsonFactory, OutputStream outputStream, Charset charset )
        throws IOException
    {
        jsonFactory_ = jsonFactory;
        initialize( outputStream, charset );
    }
    
    JSONStructureWriterImpl( JSONFactory jsonFactory, Writer writer )
        throws IOException
    {
        jsonFactory_ = jsonFactory;
        // Character target: println writes the separator as a String and close() closes this
        // writer.
        initialize( writer );
    }
    
    /**
     * Scalars map to fixed tokens, or to their getValue() for NUMBER and STRING, while ARRAY and
     * OBJECT recurse. A type matched by no case writes nothing.
     */
    private void print( JSONValue jsonValue )
        throws IOException
    {
        JSONValue.ValueType valueType = jsonValue.getValueType();
        switch ( valueType )
        {
        case ARRAY:
            JSONArray jsonArray = (JSONArray)jsonValue;
            print( jsonArray );
            break;
        
        case FALSE:
            jsonStreamWriter_.writeValueFalse();
            break;
        
        case NULL:
            jsonStreamWriter_.writeValueNull();
            break;
        
        case NUMBER:
            JSONNumber jsonNumber = (JSONNumber)jsonValue;
            jsonStreamWriter_.writeValueNumber( jsonNumber.getValue() );
            break;
        
        case OBJECT:
            JSONObject jsonObject = (JSONObject)jsonValue;
            print( jsonObject );
            break;
        
        case STRING:
            JSONString jsonString = (JSONString)jsonValue;
            jsonStreamWriter_.writeValueString( jsonString.getValue() );
            break;
        
        case TRUE:
            jsonStreamWriter_.writeValueTrue();
            break;
        }
    }
    
    /**
     * Records the target, creates the stream writer, then picks the line separator. The system
     * default applies unless the stream writer also implements JSONPrettyPrintOptionsHolder with
     * non-null options, whose separator then wins. Example: options configured with "\n" on a
     * system whose default is "\r\n" make println emit "\n".
     */
    private void initialize( OutputStream outputStream )
        throws IOException
    {
        originalOutputStream_ = outputStream;
        jsonStreamWriter_ = jsonFactory_.createJSONStreamWriter( outputStream );
        lineSeparator_ = SystemProperties.getLineSeparator();
        // The stream writer must be created before this check, since the separator choice depends
        // on its runtime type.
        if ( jsonStreamWriter_ instanceof JSONPrettyPrintOptionsHolder )
        {
            JSONPrettyPrintOptionsHolder jsonPrettyPrintOptionsHolder =
                (JSONPrettyPrintOptionsHolder)jsonStreamWriter_;
            JSONPrettyPrintOptions jsonPrettyPrintOptions =
                jsonPrettyPrintOptionsHolder.getJSONPrettyPrintOptions();
            if ( jsonPrettyPrintOptions != null )
            {
                lineSeparator_ = jsonPrettyPrintOptions.getLineSeparator();
            }
        }
    }
    
    /**
     * Identical to the single-argument stream variant apart from the named charset handed to the
     * factory.
     */
    private void initialize( OutputStream outputStream, String charsetName )
        throws IOException
    {
        originalOutputStream_ = outputStream;
        jsonStreamWriter_ =
            jsonFactory_.createJSONStreamWriter( outputStream, charsetName );
        lineSeparator_ = SystemProperties.getLineSeparator();
        if ( jsonStreamWriter_ instanceof JSONPrettyPrintOptionsHolder )
        {
            JSONPrettyPrintOptionsHolder jsonPrettyPrintOptionsHolder =
                (JSONPrettyPrintOptionsHolder)jsonStreamWriter_;
            JSONPrettyPrintOptions jsonPrettyPrintOptions =
                jsonPrettyPrintOptionsHolder.getJSONPrettyPrintOptions();
            if ( jsonPrettyPrintOptions != null )
            {
                lineSeparator_ = jsonPrettyPrintOptions.getLineSeparator();
            }
        }
    }
    
    /**
     * Identical to the single-argument stream variant apart from the Charset object handed to the
     * factory.
     */
    private void initialize( OutputStream outputStream, Charset charset )
        throws IOException
    {
        originalOutputStream_ = outputStream;
        jsonStreamWriter_ = jsonFactory_.createJSONStreamWriter( outputStream, charset );
        lineSeparator_ = SystemProperties.getLineSeparator();
        if ( jsonStreamWriter_ instanceof JSONPrettyPrintOptionsHolder )
        {
            JSONPrettyPrintOptionsHolder jsonPrettyPrintOptionsHolder =
                (JSONPrettyPrintOptionsHolder)jsonStreamWriter_;
            JSONPrettyPrintOptions jsonPrettyPrintOptions =
                jsonPrettyPrintOptionsHolder.getJSONPrettyPrintOptions();
            if ( jsonPrettyPrintOptions != null )
            {
                lineSeparator_ = jsonPrettyPrintOptions.getLineSeparator();
            }
        }
    }
    
    private void initialize( Writer writer )
        throws IOException
    {
        // Only the writer field is set here, which sends println and close down their writer
        // branches.
        originalWriter_ = writer;
        jsonStreamWriter_ = jsonFactory_.createJSONStreamWriter( writer );
        lineSeparator_ = SystemProperties.getLineSeparator();
        if ( jsonStreamWriter_ instanceof JSONPrettyPrintOptionsHolder )
        {
            JSONPrettyPrintOptionsHolder jsonPrettyPrintOptionsHolder =
                (JSONPrettyPrintOptionsHolder)jsonStreamWriter_;
            JSONPrettyPrintOptions jsonPrettyPrintOptions =
                jsonPrettyPrintOptionsHolder.getJSONPrettyPrintOptions();
            if ( jsonPrettyPrintOptions != null )
            {
                lineSeparator_ = jsonPrettyPrintOptions.getLineSeparator();
            }
        }
    }
    
    private JSONFactory jsonFactory_;
    /**
     * Written by println after each structure; fixed once initialize completes.
     */
    private String lineSeparator_;
    /**
     * Receives every token; set by initialize and nulled by close.
     */
    private JSONStreamWriter jsonStreamWriter_;
    /**
     * Set only by the Writer constructor; the OutputStream field stays null in that case.
     */
    private Writer originalWriter_;
    /**
     * Set by all stream and file constructors; null for the Writer constructor and after close.
     */
    private OutputStream originalOutputStream_;
}
