package com.zaldetra.install.utility.io.xml;

import com.zaldetra.install.utility.io.FileHelper;
import com.zaldetra.install.utility.io.xml.node.XMLAttribute;
import com.zaldetra.install.utility.io.xml.node.XMLCDATASection;
import com.zaldetra.install.utility.io.xml.node.XMLComment;
import com.zaldetra.install.utility.io.xml.node.XMLDocument;
import com.zaldetra.install.utility.io.xml.node.XMLDocumentFragment;
import com.zaldetra.install.utility.io.xml.node.XMLDocumentType;
import com.zaldetra.install.utility.io.xml.node.XMLElement;
import com.zaldetra.install.utility.io.xml.node.XMLEntity;
import com.zaldetra.install.utility.io.xml.node.XMLEntityReference;
import com.zaldetra.install.utility.io.xml.node.XMLNode;
import com.zaldetra.install.utility.io.xml.node.XMLNotation;
import com.zaldetra.install.utility.io.xml.node.XMLProcessingInstruction;
import com.zaldetra.install.utility.io.xml.node.XMLText;
import com.zaldetra.install.utility.text.Indentation;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Attr;
import org.w3c.dom.CDATASection;
import org.w3c.dom.Comment;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;
import org.w3c.dom.Entity;
import org.w3c.dom.EntityReference;
import org.w3c.dom.Node;
import org.w3c.dom.Notation;
import org.w3c.dom.ProcessingInstruction;
import org.w3c.dom.Text;

/**
 * A class that wraps a PrintWriter to enable the writing of DOM objects.
 * this is useful in the case where the developer wants to generate a file by writing
 * the objects in a manner that approximates the output of the XML parsers.
 */
public class DOMWriter
{
	/**
	 * Create a new XML Document.
	 * 
	 * @return The new XML Document.
	 * @throws javax.xml.parsers.FactoryConfigurationError
	 * @throws javax.xml.parsers.ParserConfigurationException
	 */
    public static Document createNewDocument() throws FactoryConfigurationError, ParserConfigurationException
    {
    	return DOMWriter.createNewDocument(false);
    }
    
	/**
	 * Create a new XML Document.
	 * 
	 * @param validating Should the parser be validating?
	 * @return The new XML Document.
	 * @throws javax.xml.parsers.FactoryConfigurationError
	 * @throws javax.xml.parsers.ParserConfigurationException
	 */
    public static Document createNewDocument(final boolean validating) throws FactoryConfigurationError, ParserConfigurationException
    {
    	// Coalescing and namespace awareness are turned on here, while entity references stay
    	// unexpanded and comments and ignorable whitespace are kept.
    	return DOMWriter.createNewDocument(true, false, false, false, true, validating);
    }
    
	/**
	 * Create a new XML Document.
	 * 
	 * @param coalescing Should the parser should convert CDATA nodes to Text nodes and append it to the adjacent (if any) text node?
	 * @param expandEntityReferences Should the parser expand entity reference nodes?
	 * @param ignoreComments Should the parser ignore comments?
	 * @param ignoreWhitespace Should the parser ignore ignorable whitespace in element content?
	 * @param namespaceAware Should the parser be namespace aware?
	 * @param validating Should the parser be validating?
	 * @return The new XML Document.
	 * @throws javax.xml.parsers.FactoryConfigurationError
	 * @throws javax.xml.parsers.ParserConfigurationException
	 */
    public static Document createNewDocument(final boolean coalescing, final boolean expandEntityReferences, final boolean ignoreComments, final boolean ignoreWhitespace, final boolean namespaceAware, final boolean validating) throws FactoryConfigurationError, ParserConfigurationException
    {
        // A fresh factory is built on every call, so these settings never leak between documents
        // and the result is not shared state.
        final DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
        
        documentBuilderFactory.setCoalescing(coalescing);
        documentBuilderFactory.setExpandEntityReferences(expandEntityReferences);
        documentBuilderFactory.setIgnoringComments(ignoreComments);
        documentBuilderFactory.setIgnoringElementContentWhitespace(ignoreWhitespace);
        documentBuilderFactory.setNamespaceAware(namespaceAware);
        documentBuilderFactory.setValidating(validating);
        
        // The builder is only used to create an empty Document; none of the parser flags matter
        // until something parses with a builder configured this way.
        final DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
        return documentBuilder.newDocument();
    }
    
	/** The original OutputStream. */
	private OutputStream originalOutputStream_;
	
	/** The OutputStreamWriter. */
	private OutputStreamWriter osw_;
	
	/** The BufferedWriter. */
	private BufferedWriter bw_;
	
	/** The PrintWriter. */
	private PrintWriter writer_;
	
	/** The XMLFormatter. */
	private XMLFormatter xmlFormatter_;
	
	/** The Indentation. */
	private Indentation indentation_;

	/** 
	 * The underlying Document to which the DOM Elements are added. 
	 */
	protected Document document_;

	/**
	 * Creates a new DOMWriter for the given File.
	 * If the File does not exist, it will be created.
	 * Any existing File will be replaced.
	 * 
	 * @param file The File with which to associate the new DOMWriter.
	 * @see com.zaldetra.install.utility.io.FileHelper#createFile(File)
	 * @throws IOException
	 */
    public DOMWriter(final File file) throws IOException
	{
		// The file is created first so that its path exists before the stream opens; the
		// FileOutputStream opened without append then truncates any existing content.
		FileHelper.createFile(file);
		this.initialize(new FileOutputStream(file));
	}
	
	/**
	 * Creates a new DOMWriter for the given File.
	 * If the File does not exist, it will be created.
	 * 
	 * @param file The File with which to associate the new DOMWriter.
	 * @param append Data is written to the end of the file
	 *        rather than the beginning, if <code>true</code>.
	 * @see com.zaldetra.install.utility.io.FileHelper#createFile(File)
	 * @throws IOException
	 */
    public DOMWriter(final File file, final boolean append) throws IOException
	{
		// With append true, existing content is kept and new output is added after it, so a second
		// XML declaration can end up in the same file.
		FileHelper.createFile(file);
		this.initialize(new FileOutputStream(file, append));
	}
 	
	/**
	 * Creates a new DOMWriter for the given FileDescriptor.
	 * 
	 * @param fd The FileDescriptor.
	 */
	public DOMWriter(final FileDescriptor fd)
	{
		// No file is created here; the descriptor must already be open for writing.
		this.initialize(new FileOutputStream(fd));
	}
 	
	/**
	 * Creates a new DOMWriter for the given filename.
	 * If the File is not found, it will be created.
	 * Any existing File will be replaced.
	 * 
	 * @param filename A String containing the filename with which to associate the new DOMWriter.
	 * @see com.zaldetra.install.utility.io.FileHelper#createFile(File)
	 * @throws IOException
	 */
	public DOMWriter(final String filename) throws IOException
	{
		FileHelper.createFile(new File(filename));
		this.initialize(new FileOutputStream(filename));
	}

	/**
	 * Creates a new DOMWriter for the given File.
	 * If the File does not exist, it will be created.
	 * 
	 * @param filename A String containing the filename with which to associate the new DOMWriter.
	 * @param append Data is written to the end of the file
	 *        rather than the beginning, if <code>true</code>.
	 * @see com.zaldetra.install.utility.io.FileHelper#createFile(File)
	 * @throws IOException
	 */
	public DOMWriter(final String filename, final boolean append) throws IOException
	{
		FileHelper.createFile(new File(filename));
		this.initialize(new FileOutputStream(filename, append));
	}

	/**
	 * Creates a new DOMWriter with the given OutputStream.
	 * 
	 * @param outputStream The new OutputStream.
	 */
	public DOMWriter(final OutputStream outputStream)
	{
		// This DOMWriter takes ownership of the stream, and close() closes it.
		this.initialize(outputStream);
	}
	
	/**
	 * Gets the XMLDeclaration.
	 * 
	 * @return The XMLDeclaration.
	 */
	public XMLDeclaration getXMLDeclaration()
	{
		return this.getXMLFormatter().getXMLDeclaration();
	}
	
	/**
	 * Gets the XML encoding.
	 * 
	 * @return The XML encoding.
	 */
	public String getXMLEncoding()
	{
		return this.getXMLDeclaration().getXMLEncoding();
	}
	
	/**
	 * Sets the XML encoding.
	 * 
	 * @param xmlEncoding The XML encoding.
	 */
	public void setXMLEncoding(final String xmlEncoding)
	{
		// The encoding only takes effect if it is set before the first write, because the writer
		// chain is built once and keeps the encoding it was built with.
		this.getXMLDeclaration().setXMLEncoding(xmlEncoding);
	}
	
	/**
	 * Gets the Indentation.
	 * 
	 * @return The Indentation.
	 */
	public Indentation getIndentation()
	{
		return this.indentation_;
	}
	
	/**
	 * Sets whether the Indentation uses automatic indenting.
	 * 
	 * @param automaticIndenting Set the indentation type to automatic indenting?
	 */
	public void setAutomaticIndenting(final boolean automaticIndenting)
	{
		this.getIndentation().setAutomaticIndenting(automaticIndenting);
	}
	
	/**
	 * Sets whether all whitespace before, after or between Text Nodes shall be trimmed.
	 * 
	 * @param trimTextNodes Should all whitespace before, after or between Text Nodes be trimmed?
	 */
	public void setTrimTextNodes(final boolean trimTextNodes)
	{
		this.getXMLFormatter().setTrimTextNodes(trimTextNodes);
	}
	
	/**
	 * Gets whether all whitespace before, after or between Text Nodes shall be trimmed.
	 * 
	 * @return Should all whitespace before, after or between Text Nodes be trimmed?
	 */
	public boolean getTrimTextNodes()
	{
		return this.getXMLFormatter().getTrimTextNodes();
	}
	
	/**
	 * Flushes the stream.
	 * 
	 * @see java.io.PrintWriter#flush
	 */
	public void flush()
	{
		this.getWriter().flush();
	}
	
	/**
	 * Closes the stream.
	 * 
	 * @see java.io.PrintWriter#close
	 */
	public void close()
	{
		// The chain is closed from the outermost wrapper inward, and each close is guarded
		// separately so that a failure in one layer still lets the rest close.
		if (this.writer_ != null)
		{
			try
			{
				// Closing the PrintWriter also flushes the buffered text; if it failed, the later
				// closes of the inner layers still release the stream.
				this.writer_.close();
			}
			catch (final Throwable t)
			{
				// Do nothing...
			}
		}

		if (this.bw_ != null)
		{
			try
			{
				this.bw_.close();
			}
			catch (final Throwable t)
			{
				// Do nothing...
			}
		}

		if (this.osw_ != null)
		{
			try
			{
				this.osw_.close();
			}
			catch (final Throwable t)
			{
				// Do nothing...
			}
		}
		
		// This runs even when no writer was ever created, so a DOMWriter that never printed still
		// releases its stream.
		if (this.originalOutputStream_ != null)
		{
			try
			{
				this.originalOutputStream_.close();
			}
			catch (final Throwable t)
			{
				// Do nothing...
			}
		}
	}
	
	/**
	 * Prints a boolean value.
	 * 
	 * @param b A boolean to be printed.
	 * @see java.io.PrintWriter#print(boolean)
	 */
	public void print(final boolean b)
	{
		this.getWriter().print(b);
	}
	
	/**
	 * Prints an unicode character.
	 * 
	 * @param c An unicode character to be printed.
	 * @see java.io.PrintWriter#print(char)
	 */
	public void print(final char c)
	{
		this.getWriter().print(c);
	}
	
	/**
	 * Prints an array of character.
	 * 
	 * @param s An array of character to be printed.
	 * @see java.io.PrintWriter#print(char[])
	 */
	public void print(final char[] s)
	{
		this.getWriter().print(s);
	}
	
	/**
	 * Prints a double-precision floating-point number.
	 * 
	 * @param d A double to be printed.
	 * @see java.io.PrintWriter#print(double)
	 */
	public void print(final double d)
	{
		this.getWriter().print(d);
	}
	
	/**
	 * Prints a single-precision floating-point number.
	 * 
	 * @param f A float to be printed.
	 * @see java.io.PrintWriter#print(float)
	 */
	public void print(final float f)
	{
		this.getWriter().print(f);
	}
	
	/**
	 * Prints an integer.
	 * 
	 * @param i An int to be printed.
	 * @see java.io.PrintWriter#print(int)
	 */
	public void print(final int i)
	{
		this.getWriter().print(i);
	}
	
	/**
	 * Prints a long integer.
	 * 
	 * @param l A long to be printed.
	 * @see java.io.PrintWriter#print(long)
	 */
	public void print(final long l)
	{
		this.getWriter().print(l);
	}
	
	/**
	 * Prints an Object.
	 * 
	 * @param obj A Object to be printed.
	 * @see java.io.PrintWriter#print(Object)
	 */
	public void print(final Object obj)
	{
		this.getWriter().print(obj);
	}
	
	/**
	 * Prints a String.
	 * 
	 * @param s A String to be printed.
	 * @see java.io.PrintWriter#print(String)
	 */
	public void print(final String s)
	{
		this.getWriter().print(s);
	}
	
	/**
	 * Prints a line separator.
	 * 
	 * @see java.io.PrintWriter#println()
	 */
	public void println()
	{
		this.getWriter().println();
	}
	
	/**
	 * Prints a boolean value and then terminates the line.
	 * 
	 * @param b A boolean to be printed.
	 * @see java.io.PrintWriter#println(boolean)
	 */
	public void println(final boolean b)
	{
		this.getWriter().println(b);
	}
	
	/**
	 * Prints an unicode character and then terminates the line.
	 * 
	 * @param c An unicode character to be printed.
	 * @see java.io.PrintWriter#println(char)
	 */
	public void println(final char c)
	{
		this.getWriter().println(c);
	}
	
	/**
	 * Prints an array of character and then terminates the line.
	 * 
	 * @param s An array of character to be printed.
	 * @see java.io.PrintWriter#println(char[])
	 */
	public void println(final char[] s)
	{
		this.getWriter().println(s);
	}
	
	/**
	 * Prints a double-precision floating-point number and then terminates the line.
	 * 
	 * @param d A double to be printed.
	 * @see java.io.PrintWriter#println(double)
	 */
	public void println(final double d)
	{
		this.getWriter().println(d);
	}
	
	/**
	 * Prints a single-precision floating-point number and then terminates the line.
	 * 
	 * @param f A float to be printed.
	 * @see java.io.PrintWriter#println(float)
	 */
	public void println(final float f)
	{
		this.getWriter().println(f);
	}
	
	/**
	 * Prints an integer and then terminates the line.
	 * 
	 * @param i An int to be printed.
	 * @see java.io.PrintWriter#println(int)
	 */
	public void println(final int i)
	{
		this.getWriter().println(i);
	}
	
	/**
	 * Prints a long integer and then terminates the line.
	 * 
	 * @param l A long to be printed.
	 * @see java.io.PrintWriter#println(long)
	 */
	public void println(final long l)
	{
		this.getWriter().println(l);
	}
	
	/**
	 * Prints an Object and then terminates the line.
	 * 
	 * @param obj An Object to be printed.
	 * @see java.io.PrintWriter#println(Object)
	 */
	public void println(final Object obj)
	{
		// Node objects are routed to the DOM formatter instead of PrintWriter.println, which would
		// print only their toString() form.
		if (obj instanceof Node)
		{
			this.print((Node)obj);
			this.getWriter().println();
		}
		else
		{
			this.getWriter().println(obj);
		}
	}
	
	/**
	 * Prints a String and then terminates the line.
	 * 
	 * @param s A String to be printed.
	 * @see java.io.PrintWriter#println(String)
	 */
	public void println(final String s)
	{
		this.getWriter().println(s);
	}
	
	/**
	 * Writes the XML declaration as formatted by the XMLFormatter.
	 */
	public void printXMLDeclaration()
	{
		// The declaration text is taken from the formatter, so it reflects the version, encoding
		// and standalone values as they are at the moment of this call.
		this.getWriter().print(this.getXMLFormatter().formatXMLDeclaration());
	}
	
	/**
	 * Prints a Node.
	 * 
	 * @param node A Node to be printed.
	 */
	public void print(final Node node)
	{
		// Dispatch uses the DOM node type code and not the runtime class; a node type not listed
		// here prints nothing.
		switch (node.getNodeType())
		{
			case Node.ELEMENT_NODE:
				this.print((Element)node);
				break;
			case Node.ATTRIBUTE_NODE:
				this.print((Attr)node);
				break;
			case Node.TEXT_NODE:
				this.print((Text)node);
				break;
			case Node.CDATA_SECTION_NODE:
				this.print((CDATASection)node);
				break;
			case Node.ENTITY_REFERENCE_NODE:
				this.print((EntityReference)node);
				break;
			case Node.ENTITY_NODE:
				this.print((Entity)node);
				break;
			case Node.PROCESSING_INSTRUCTION_NODE:
				this.print((ProcessingInstruction)node);
				break;
			case Node.COMMENT_NODE:
				this.print((Comment)node);
				break;
			case Node.DOCUMENT_NODE:
				this.print((Document)node);
				break;
			case Node.DOCUMENT_TYPE_NODE:
				this.print((DocumentType)node);
				break;
			case Node.DOCUMENT_FRAGMENT_NODE:
				this.print((DocumentFragment)node);
				break;
			case Node.NOTATION_NODE:
				this.print((Notation)node);
				break;
		}
	}
	
	/**
	 * Prints an Attr.
	 * 
	 * @param attribute An Attr to be printed.
	 */
	public void print(final Attr attribute)
	{
		// Attributes that were not explicitly specified, such as defaults supplied by a DTD, are
		// skipped, so that only attributes present in the source are written.
		if (attribute.getSpecified())
		{
			this.getWriter().print(this.getXMLFormatter().format(attribute, this.getIndentation()));
		}
	}
	
	/**
	 * Prints a CDATASection.
	 * 
	 * @param cdataSection A CDATASection to be printed.
	 */
	public void print(final CDATASection cdataSection)
	{
		this.getWriter().print(this.getXMLFormatter().format(cdataSection, this.getIndentation()));
	}
	
	/**
	 * Prints a Comment.
	 * 
	 * @param comment A Comment to be printed.
	 */
	public void print(final Comment comment)
	{
		this.getWriter().print(this.getXMLFormatter().format(comment, this.getIndentation()));
	}
	
	/**
	 * Prints a Document.
	 * 
	 * @param document A Document to be printed.
	 */
	public void print(final Document document)
	{
		this.getWriter().print(this.getXMLFormatter().format(document, this.getIndentation()));
	}

	/**
	 * Prints a Document.
	 * 
	 * @param document A Document to be printed.
	 * @param includeXMLDeclaration Include the XML declaration?
	 */
	public void print(final Document document, final boolean includeXMLDeclaration)
	{
		this.getWriter().print(this.getXMLFormatter().format(document, this.getIndentation(), includeXMLDeclaration));
	}

	/**
	 * Prints a DocumentFragment.
	 * 
	 * @param documentFragment A DocumentFragment to be printed.
	 */
	public void print(final DocumentFragment documentFragment)
	{
		this.getWriter().print(this.getXMLFormatter().format(documentFragment, this.getIndentation()));
	}
	
	/**
	 * Prints a DocumentType.
	 * 
	 * @param documentType A DocumentType to be printed.
	 */
	public void print(final DocumentType documentType)
	{
		this.getWriter().print(this.getXMLFormatter().format(documentType, this.getIndentation()));
	}
	
	/**
	 * Prints an Element.
	 * 
	 * @param element An Element to be printed.
	 */
	public void print(final Element element)
	{
		this.getWriter().print(this.getXMLFormatter().format(element, this.getIndentation()));
	}
	
	/**
	 * Prints an Entity.
	 * 
	 * @param entity An Entity to be printed.
	 */
	public void print(final Entity entity)
	{
		this.getWriter().print(this.getXMLFormatter().format(entity, this.getIndentation()));
	}
	
	/**
	 * Prints an EntityReference.
	 * 
	 * @param entityReference An EntityReference to be printed.
	 */
	public void print(final EntityReference entityReference)
	{
		this.getWriter().print(this.getXMLFormatter().format(entityReference, this.getIndentation()));
	}
	
	/**
	 * Prints a Notation.
	 * 
	 * @param notation A Notation to be printed.
	 */
	public void print(final Notation notation)
	{
		this.getWriter().print(this.getXMLFormatter().format(notation, this.getIndentation()));
	}
	
	/**
	 * Prints a ProcessingInstruction.
	 * 
	 * @param processingInstruction A ProcessingInstruction to be printed.
	 */
	public void print(final ProcessingInstruction processingInstruction)
	{
		this.getWriter().print(this.getXMLFormatter().format(processingInstruction, this.getIndentation()));
	}
	
	/**
	 * Prints a Text.
	 * 
	 * @param text A Text node to be printed.
	 */
	public void print(final Text text)
	{
		this.getWriter().print(this.getXMLFormatter().format(text, this.getIndentation()));
	}
	
	/**
	 * Prints an XMLNode.
	 * 
	 * @param node A XMLNode to be printed.
	 */
	public void print(final XMLNode node)
	{
		// The XML wrapper types are dispatched by the same DOM type codes; the cast assumes each
		// code maps to the matching XML wrapper class.
		switch (node.getNodeType())
		{
			case Node.ELEMENT_NODE:
				this.print((XMLElement)node);
				break;
			case Node.ATTRIBUTE_NODE:
				this.print((XMLAttribute)node);
				break;
			case Node.TEXT_NODE:
				this.print((XMLText)node);
				break;
			case Node.CDATA_SECTION_NODE:
				this.print((XMLCDATASection)node);
				break;
			case Node.ENTITY_REFERENCE_NODE:
				this.print((XMLEntityReference)node);
				break;
			case Node.ENTITY_NODE:
				this.print((XMLEntity)node);
				break;
			case Node.PROCESSING_INSTRUCTION_NODE:
				this.print((XMLProcessingInstruction)node);
				break;
			case Node.COMMENT_NODE:
				this.print((XMLComment)node);
				break;
			case Node.DOCUMENT_NODE:
				this.print((XMLDocument)node);
				break;
			case Node.DOCUMENT_TYPE_NODE:
				this.print((XMLDocumentType)node);
				break;
			case Node.DOCUMENT_FRAGMENT_NODE:
				this.print((XMLDocumentFragment)node);
				break;
			case Node.NOTATION_NODE:
				this.print((XMLNotation)node);
				break;
		}
	}
	
	/**
	 * Prints an XMLAttribute.
	 * 
	 * @param attribute An XMLAttribute to be printed.
	 */
	public void print(final XMLAttribute attribute)
	{
		// As with DOM attributes, an attribute that was not specified produces no output.
		if (attribute.getSpecified())
		{
			this.getWriter().print(this.getXMLFormatter().format(attribute, this.getIndentation()));
		}
	}
	
	/**
	 * Prints an XMLCDATASection.
	 * 
	 * @param cdataSection An XMLCDATASection to be printed.
	 */
	public void print(final XMLCDATASection cdataSection)
	{
		this.getWriter().print(this.getXMLFormatter().format(cdataSection, this.getIndentation()));
	}
	
	/**
	 * Prints an XMLComment.
	 * 
	 * @param comment An XMLComment to be printed.
	 */
	public void print(final XMLComment comment)
	{
		this.getWriter().print(this.getXMLFormatter().format(comment, this.getIndentation()));
	}
	
	/**
	 * Prints an XMLDocument.
	 * 
	 * @param document An XMLDocument to be printed.
	 */
	public void print(final XMLDocument document)
	{
		this.getWriter().print(this.getXMLFormatter().format(document, this.getIndentation()));
	}

	/**
	 * Prints an XMLDocument.
	 * 
	 * @param document An XMLDocument to be printed.
	 * @param includeXMLDeclaration Include the XML declaration?
	 */
	public void print(final XMLDocument document, final boolean includeXMLDeclaration)
	{
		this.getWriter().print(this.getXMLFormatter().format(document, this.getIndentation(), includeXMLDeclaration));
	}

	/**
	 * Prints an XMLDocumentFragment.
	 * 
	 * @param documentFragment An XMLDocumentFragment to be printed.
	 */
	public void print(final XMLDocumentFragment documentFragment)
	{
		this.getWriter().print(this.getXMLFormatter().format(documentFragment, this.getIndentation()));
	}
	
	/**
	 * Prints an XMLDocumentType.
	 * 
	 * @param documentType An XMLDocumentType to be printed.
	 */
	public void print(final XMLDocumentType documentType)
	{
		this.getWriter().print(this.getXMLFormatter().format(documentType, this.getIndentation()));
	}
	
	/**
	 * Prints an XMLElement.
	 * 
	 * @param element An XMLElement to be printed.
	 */
	public void print(final XMLElement element)
	{
		this.getWriter().print(this.getXMLFormatter().format(element, this.getIndentation()));
	}
	
	/**
	 * Prints an XMLEntity.
	 * 
	 * @param entity An XMLEntity to be printed.
	 */
	public void print(final XMLEntity entity)
	{
		this.getWriter().print(this.getXMLFormatter().format(entity, this.getIndentation()));
	}
	
	/**
	 * Prints an XMLEntityReference.
	 * 
	 * @param entityReference An XMLEntityReference to be printed.
	 */
	public void print(final XMLEntityReference entityReference)
	{
		this.getWriter().print(this.getXMLFormatter().format(entityReference, this.getIndentation()));
	}
	
	/**
	 * Prints an XMLNotation.
	 * 
	 * @param notation An XMLNotation to be printed.
	 */
	public void print(final XMLNotation notation)
	{
		this.getWriter().print(this.getXMLFormatter().format(notation, this.getIndentation()));
	}
	
	/**
	 * Prints an XMLProcessingInstruction.
	 * 
	 * @param processingInstruction An XMLProcessingInstruction to be printed.
	 */
	public void print(final XMLProcessingInstruction processingInstruction)
	{
		this.getWriter().print(this.getXMLFormatter().format(processingInstruction, this.getIndentation()));
	}
	
	/**
	 * Prints an XMLText.
	 * 
	 * @param text An XMLText node to be printed.
	 */
	public void print(final XMLText text)
	{
		this.getWriter().print(this.getXMLFormatter().format(text, this.getIndentation()));
	}
	
	/**
	 * Escapes the given data for XML.
	 * 
	 * @param data The data to check.
	 * @return The escaped data.
	 */
	public String escape(final String data)
	{
		return XMLFormatter.escape(data);
	}
	
	/**
	 * Handles ampersands as they should be in XML data.
	 * 
	 * @param data The data to check.
	 * @return The escaped data.
	 */
	public String handleAmpersands(final String data)
	{
		return XMLFormatter.handleAmpersands(data);
	}
	
	/**
	 * Gets the DocumentTypeData.
	 * 
	 * @return The DocumentTypeData.
	 */
	public DocumentTypeData getDocumentTypeData()
	{
		return this.getXMLFormatter().getDocumentTypeData();
	}
	
	/**
	 * Sets the DocumentTypeData.
	 * 
	 * @param documentTypeData The DocumentTypeData.
	 */
	public void setDocumentTypeData(final DocumentTypeData documentTypeData)
	{
		this.getXMLFormatter().setDocumentTypeData(documentTypeData);
	}
	
	/**
	 * A convenience method to create a new Element.
	 * 
	 * @param name The name of the new Element.
	 * @return The new Element.
	 */
	protected Element createElement(final String name)
	{
		// document_ is never assigned in this class, so a subclass must set it before calling this
		// method or a NullPointerException follows.
		return this.document_.createElement(name);
	}
	
	/**
	 * A convenience method to create a new Element.
	 * 
	 * @param name The name of the new Element.
	 * @param value The text value of the new Element.
	 * @return The new Element.
	 */
	protected Element encodeTextValue(final String name, final String value)
	{
		final Element result = this.createElement(name);
		// The value goes into a Text node, so characters such as '<' are handled by the formatter
		// when the element is printed.
		result.appendChild(this.document_.createTextNode(value));
		return result;
	}
	
	/**
	 * Encode a Java date into a string in date format
	 * LONG in Locale US.
	 * @param date The date to format.
	 * @return The encoded date.
	 */
	protected static String encodeDate(final Date date)
	{
		// The US locale keeps the output the same on every host, for example "January 2, 2006"; a
		// new format object is built each call because DateFormat is not thread-safe.
		final DateFormat format = DateFormat.getDateInstance(DateFormat.LONG, Locale.US); 
		return format.format(date);
	}

	/**
	 * Encode a Java time into a string in time format
	 * LONG in Locale US.
	 * @param date The time to format.
	 * @return The encoded time.
	 */
	protected static String encodeTime(final Date date)
	{
		// The LONG time style includes the time zone, for example "3:04:05 PM PST", and it too is
		// fixed to the US locale.
		final DateFormat format = DateFormat.getTimeInstance(DateFormat.LONG, Locale.US); 
		return format.format(date);
	}
	
	/**
	 * Sets the OutputStream and creates the XMLFormatter and Indentation.
	 * 
	 * @param outputStream The OutputStream to which to stream the output.
	 */
	private void initialize(final OutputStream outputStream)
	{
		// Only the raw stream is stored here; the writer layers are built lazily so that an
		// encoding set after construction is still honoured.
		this.originalOutputStream_ = outputStream;
		this.xmlFormatter_ = new XMLFormatter();
		this.indentation_ = new Indentation();
	}
	
	/**
	 * Return the internal PrintWriter, creating it on first use.
	 * 
	 * @return The PrintWriter.
	 */
	private PrintWriter getWriter()
	{
		if (this.writer_ == null)
		{
			// With no declared encoding, the platform default charset is used, which may not match
			// what a parser later assumes for the output.
			if (this.getXMLEncoding() == null)
			{
				this.osw_ = new OutputStreamWriter(this.originalOutputStream_);
				this.bw_ = new BufferedWriter(this.osw_);
				this.writer_ = new PrintWriter(this.bw_);
			}
			else
			{
				try
				{
					// An unknown encoding name makes OutputStreamWriter throw, and the catch below
					// then falls back to the platform default; the declaration still names the
					// requested encoding, so it can disagree with the bytes written.
					this.osw_ = new OutputStreamWriter(this.originalOutputStream_, this.getXMLEncoding());
					this.bw_ = new BufferedWriter(this.osw_);
					this.writer_ = new PrintWriter(this.bw_);
				}
				catch (final Throwable t)
				{
					// Force the default...
					this.osw_ = new OutputStreamWriter(this.originalOutputStream_);
					this.bw_ = new BufferedWriter(this.osw_);
					this.writer_ = new PrintWriter(this.bw_);
				}
			}
		}
		
		return this.writer_;
	}
	
	/**
	 * Gets the XMLFormatter.
	 * 
	 * @return The XMLFormatter.
	 */
	private XMLFormatter getXMLFormatter()
	{
		return this.xmlFormatter_;
	}
}
