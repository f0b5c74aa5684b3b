/*
 * Reads XML into a DOM Document and writes it back out indented, both as a command-line tool and
 * as a reusable helper. Every read builds a fresh DOMReader with fixed settings in getReader.
 * Every write creates a DOMWriter for its target and hands it to writeDocument, which turns on
 * indenting and text trimming, applies the encoding held in xmlEncoding_, then prints, flushes and
 * closes. The encoding must be set with setXMLEncoding before a write for it to apply; main sets
 * it to UTF-8.
 */
package com.zaldetra.install.utility.io.xml;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class XMLPrettyPrinter
{
    /**
     * Pretty-prints a single XML file (optionally into a second file) or every .xml file of a directory in place
     */
    public static void main(String[] args)
    {
        // Any failure, including a missing args[0], is caught below and only printed, so main ends
        // normally even when nothing was written.
        try
        {
            XMLPrettyPrinter xmlPrettyPrinter = new XMLPrettyPrinter();
            xmlPrettyPrinter.setXMLEncoding("UTF-8");
            
            File originalFile = new File(args[0]);
            if (originalFile.isDirectory())
            {
                // listFiles returns null when the directory cannot be listed. Subdirectories are
                // not descended, and the suffix check is case-sensitive, so "a.XML" is skipped.
                File[] files = originalFile.listFiles();
                if (files != null)
                {
                    for (File file : files)
                    {
                        if (file.getName().endsWith(".xml"))
                        {
                            // Each file is fully parsed into memory before write opens it, which
                            // is what lets the same file serve as both input and output.
                            Document document = xmlPrettyPrinter.read(file);
                            xmlPrettyPrinter.write(document, file);
                        }
                    }
                }
            }
            else
            {
                File inputFile = new File(args[0]);

                File outputFile;
                // With one argument the input file is rewritten in place; a second argument sends
                // the output to another file instead.
                if (args.length > 1)
                {
                    outputFile = new File(args[1]);
                }
                else
                {
                    outputFile = new File(args[0]);
                }

                Document document = xmlPrettyPrinter.read(inputFile);
                xmlPrettyPrinter.write(document, outputFile);
            }
        }
        catch (Throwable t)
        {
            t.printStackTrace();
        }
    }

    /**
     * Stays null until setXMLEncoding is called, and is passed to every DOMWriter in
     * writeDocument.
     */
    private String xmlEncoding_ = null;

    public Document read(File file) throws SAXException, IOException, FactoryConfigurationError,
            ParserConfigurationException
    {
        // getReader builds a new DOMReader on each call, so separate reads share no parser state.
        return getReader().parse(file);
    }

    public Document read(InputSource inputSource) throws SAXException, IOException, FactoryConfigurationError,
            ParserConfigurationException
    {
        return getReader().parse(inputSource);
    }

    public Document read(InputStream inputStream) throws SAXException, IOException, FactoryConfigurationError,
            ParserConfigurationException
    {
        return getReader().parse(inputStream);
    }

    public Document read(InputStream inputStream, String systemID) throws SAXException, IOException,
            FactoryConfigurationError, ParserConfigurationException
    {
        return getReader().parse(inputStream, systemID);
    }

    public Document read(String uri) throws SAXException, IOException, FactoryConfigurationError,
            ParserConfigurationException
    {
        return getReader().parse(uri);
    }

    public void write(Document document, File file) throws IOException
    {
        DOMWriter writer = new DOMWriter(file);
        writeDocument(writer, document);
    }

    public void write(Document document, File file, boolean append) throws IOException
    {
        DOMWriter writer = new DOMWriter(file, append);
        writeDocument(writer, document);
    }

    public void write(Document document, FileDescriptor fd) throws IOException
    {
        DOMWriter writer = new DOMWriter(fd);
        writeDocument(writer, document);
    }

    public void write(Document document, String fileName) throws IOException
    {
        DOMWriter writer = new DOMWriter(fileName);
        writeDocument(writer, document);
    }

    public void write(Document document, String fileName, boolean append) throws IOException
    {
        DOMWriter writer = new DOMWriter(fileName, append);
        writeDocument(writer, document);
    }

    public void write(Document document, OutputStream outputStream) throws IOException
    {
        DOMWriter writer = new DOMWriter(outputStream);
        writeDocument(writer, document);
    }

    /**
     * Unlike the other write overloads, this one declares no IOException and lets the caller
     * choose whether the XML declaration is printed.
     */
    public void write(Document document, OutputStream outputStream, boolean includeXMLDeclaration)
    {
        DOMWriter writer = new DOMWriter(outputStream);
        writeDocument(writer, document, includeXMLDeclaration);
    }

    public String getXMLEncoding()
    {
        return xmlEncoding_;
    }

    public void setXMLEncoding(String xmlEncoding)
    {
        xmlEncoding_ = xmlEncoding;
    }

    private DOMReader getReader() throws FactoryConfigurationError, ParserConfigurationException
    {
        // These flags are passed to DOMReader by position, so swapping two of them would still
        // compile but change how documents are read.
        boolean coalescing = true;
        boolean expandEntityReferences = false;
        boolean ignoreComments = false;
        boolean ignoreWhitespace = true;
        boolean namespaceAware = true;
        boolean validating = false;

        return new DOMReader(coalescing, expandEntityReferences, ignoreComments, ignoreWhitespace, namespaceAware,
                             validating);
    }

    private void writeDocument(DOMWriter writer, Document document)
    {
        try
        {
            // Each writer is fresh, so these settings must be applied before print on every call.
            writer.setAutomaticIndenting(true);
            writer.setTrimTextNodes(true);
            writer.setXMLEncoding(getXMLEncoding());

            writer.print(document);
            writer.flush();
        }
        finally
        {
            // close runs in finally, so the output is closed even when print or flush throws; the
            // exception still reaches the caller.
            writer.close();
        }
    }

    /**
     * Same steps as the overload above, except that print also receives includeXMLDeclaration.
     */
    private void writeDocument(DOMWriter writer, Document document, boolean includeXMLDeclaration)
    {
        try
        {
            writer.setAutomaticIndenting(true);
            writer.setTrimTextNodes(true);
            writer.setXMLEncoding(getXMLEncoding());

            writer.print(document, includeXMLDeclaration);
            writer.flush();
        }
        finally
        {
            writer.close();
        }
    }
}
