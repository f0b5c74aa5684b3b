package com.zaldetra.install.utility.language.io;

import com.zaldetra.install.utility.language.syntax.Program;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.io.OutputStream;

import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;

/**
 * The <b>ProgramDOMWriter</b> is the class which provides the ability to write a
 * representation of a program into an XML file.  This writer is able to write
 * most of the normal syntax tree nodes out to where they can be read again
 * using the <b>ProgramDOMReader</b>.  The primary exception to this is that
 * comments are not preserved.
 * <p>
 * Please refer to the example code for the <b>ProgramDOMReader</b> for how
 * to use this complementary class.
 *
 */
public class ProgramDOMWriter extends AbstractProgramDOMWriter
{
    /**
     * Constructs a <b>ProgramDOMWriter</b> with the specified open file
     * @param file the open file to which to write XML data
     * @throws IOException when an I/O error occurs
     */
    public ProgramDOMWriter(File file)
    throws IOException
    {
        // Every constructor sets UTF-8 right after the superclass opens the target, so the
        // declared encoding is fixed before anything can be printed.
        super(file);
        this.setXMLEncoding("UTF-8");
    }

    /**
     * Constructs a <b>ProgramDOMWriter</b> with the specified open file
     * @param file the file over which characters are written
     * @param append optional flag specifying if the characters are to be appended
     * @throws IOException when an I/O error occurs
     */
    public ProgramDOMWriter(File file, boolean append)
    throws IOException
    {
        super(file, append);
        this.setXMLEncoding("UTF-8");
    }
    
    /**
     * Constructs a <b>ProgramDOMWriter</b> with the specified open file
     * @param fileDescriptor the file descriptor over which characters are written
     */
    public ProgramDOMWriter(FileDescriptor fileDescriptor)
    {
        super(fileDescriptor);
        this.setXMLEncoding("UTF-8");
    }
    
    /**
     * Constructs a <b>ProgramDOMWriter</b> with the specified open file
     * @param fileName the file name over which characters are written
     * @throws IOException when an I/O error occurs
     */
    public ProgramDOMWriter(String fileName)
    throws IOException
    {
        super(fileName);
        this.setXMLEncoding("UTF-8");
    }
    
    /**
     * Constructs a <b>ProgramDOMWriter</b> with the specified open file
     * @param fileName the file name over which characters are written
     * @param append optional flag specifying if the characters are to be appended
     * @throws IOException when an I/O error occurs
     */
    public ProgramDOMWriter(String fileName, boolean append)
    throws IOException
    {
        super(fileName, append);
        this.setXMLEncoding("UTF-8");
    }
    
    /**
     * Constructs a <b>ProgramDOMWriter</b> with the specified open file
     * @param outputStream the output stream over which characters are written
     * @throws IOException when an I/O error occurs
     */
    public ProgramDOMWriter(OutputStream outputStream)
    throws IOException
    {
        super(outputStream);
        this.setXMLEncoding("UTF-8");
    }

    /**
     * Prints the specified program to the underlying writer.
     * @param program the program to print
     * @throws FactoryConfigurationError if the document factory cannot be obtained
     * @throws ParserConfigurationException if a parser cannot be created which satisfies the requested configuration
     */
    public void print(Program program)
    throws FactoryConfigurationError, ParserConfigurationException
    {
        // Indenting is switched on for every print, overriding any earlier setting made on this
        // writer.
        this.setAutomaticIndenting(true);
        // A fresh document is built per call, so printing several programs through one writer
        // never mixes their nodes; document_ is replaced each time.
        document_ = this.createNewDocument();
        // The marshalled element must belong to document_, which is why the document is created
        // before marshalling.
        Element element = this.marshalProgram(program);
        document_.appendChild(element);
        
        // Delegates to the inherited document printer; output goes to whatever target the
        // constructor opened.
        this.print(document_);
    }


    /**
     * Prints the specified program to the underlying writer.
     * A trailing end of line marker is printed as well.
     * @param program the program to print
     * @throws FactoryConfigurationError if the document factory cannot be obtained
     * @throws ParserConfigurationException if a parser cannot be created which satisfies the requested configuration
     */
    public void println(Program program)
    throws FactoryConfigurationError, ParserConfigurationException
    {
        // The end-of-line marker follows the whole document, not each element.
        this.print(program);
        this.println();
    }
}
