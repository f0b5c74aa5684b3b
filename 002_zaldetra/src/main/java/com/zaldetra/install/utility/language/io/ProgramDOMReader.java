package com.zaldetra.install.utility.language.io;

import com.zaldetra.install.utility.language.syntax.Program;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * The <b>ProgramDOMReader</b> is the class which provides the ability to read a
 * representation of a program from an XML file.  This reader is DOM-based and 
 * as such (a) it is easy to use, (b) it is somewhat slow for extremely large
 * programs, and (c) programs which are large will experience an increased 
 * negative impact on performance on low end machines.
 *  
 * <p>
 * <a name="example"><b>Example:</b></a>
 * 
 * <blockquote><pre>
 * File programFile = new File("Program.xml");
 * ProgramDOMReader reader = new ProgramDOMReader();
 * Program program = reader.readProgram(programFile);
 * </pre></blockquote> 
 * 
 * In the example above, the file <b>Program.xml</b> is read into a <b>Program</b>.
 * The file is in the format specified by <b>Program.xsd</b>, which dictates how a
 * <b>Program</b> can be serialized in XML.
 */
public class ProgramDOMReader extends AbstractProgramDOMReader
{
    /**
     * Constructs a new DOM-based program reader.
     * @throws FactoryConfigurationError if the document factory cannot be obtained
     * @throws ParserConfigurationException  if a parser cannot be created which satisfies the requested configuration
     */
    public ProgramDOMReader()
    throws FactoryConfigurationError, ParserConfigurationException
    {
        super();
    }
        
    /**
     * Reads and returns a program from the specified XML file.
     * @param file the file from which to read the program in XML
     * @return the program which was read
     * @throws SAXException when a DOM parsing error occurs
     * @throws IOException when an I/O error occurs
     * @throws ClassNotFoundException when the extension framework class to use for instantiation cannot be found at runtime.
     */
    public Program readProgram(File file)
    throws SAXException, IOException, ClassNotFoundException
    {
        // parse and unmarshalProgram are inherited; the root element of the parsed document is
        // taken to be the program element, so a file whose root is anything else reaches
        // unmarshalProgram unchanged.
        Document document = this.parse(file);
        Element element = document.getDocumentElement();
        return this.unmarshalProgram(element);
    }
    
    /**
     * Reads and returns a program from the specified XML file input source.
     * @param inputSource the input source from which to read the program in XML
     * @return the program which was read
     * @throws SAXException when a DOM parsing error occurs
     * @throws IOException when an I/O error occurs
     * @throws ClassNotFoundException when the extension framework class to use for instantiation cannot be found at runtime.
     */
    public Program readProgram(InputSource inputSource)
    throws SAXException, IOException, ClassNotFoundException
    {
        // Same three steps as the File overload; only the source handed to the parser differs, so
        // behaviour stays consistent across all readProgram overloads.
        Document document = this.parse(inputSource);
        Element element = document.getDocumentElement();
        return this.unmarshalProgram(element);
    }
    
    /**
     * Reads and returns a program from the specified XML file input stream.
     * @param inputStream the input stream from which to read the program in XML
     * @return the program which was read
     * @throws SAXException when a DOM parsing error occurs
     * @throws IOException when an I/O error occurs
     * @throws ClassNotFoundException when the extension framework class to use for instantiation cannot be found at runtime.
     */
    public Program readProgram(InputStream inputStream)
    throws SAXException, IOException, ClassNotFoundException
    {
        // With no system identifier, relative references inside the stream (such as includes) have
        // no base URI to resolve against; use the overload taking systemID when the XML refers to
        // other files.
        Document document = this.parse(inputStream);
        Element element = document.getDocumentElement();
        return this.unmarshalProgram(element);
    }
    
    /**
     * Reads and returns a program from the specified XML file input stream. 
     * The <b>systemID</b> is used as this document's base URI for resolving
     * relative URI references (as when including files, etc.).
     * @param inputStream the input stream from which to read the program in XML
     * @param systemID the system identifier (URI reference) for this document
     * @return the program which was read
     * @throws SAXException when a DOM parsing error occurs
     * @throws IOException when an I/O error occurs
     * @throws ClassNotFoundException when the extension framework class to use for instantiation cannot be found at runtime.
     */
    public Program readProgram(InputStream inputStream, String systemID)
    throws SAXException, IOException, ClassNotFoundException
    {
        // The systemID becomes the document's base URI, so relative includes resolve against it
        // rather than against the working directory.
        Document document = this.parse(inputStream, systemID);
        Element element = document.getDocumentElement();
        return this.unmarshalProgram(element);
    }
    
    /**
     * Reads and returns a program from the specified XML file resource.
     * @param uri a URI reference to the XML file from which to read the program
     * @return the program which was read
     * @throws SAXException when a DOM parsing error occurs
     * @throws IOException when an I/O error occurs
     * @throws ClassNotFoundException when the extension framework class to use for instantiation cannot be found at runtime.
     */
    public Program readProgram(String uri)
    throws SAXException, IOException, ClassNotFoundException
    {
        // The string is treated as a URI reference to the XML resource, not as XML content.
        Document document = this.parse(uri);
        Element element = document.getDocumentElement();
        return this.unmarshalProgram(element);
    }
}
