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
import com.zaldetra.install.utility.logging.Log;
import com.zaldetra.install.utility.text.UnicodeHelper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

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
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Notation;
import org.w3c.dom.ProcessingInstruction;
import org.w3c.dom.Text;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class DOMReader
{
    private DocumentBuilderFactory documentBuilderFactory_;
    private DocumentBuilder        documentBuilder_;

    /** Constructors */

    public DOMReader() throws FactoryConfigurationError,
                             ParserConfigurationException
    {
        this(false);
    }

    public DOMReader( boolean validating ) throws FactoryConfigurationError,
                                                  ParserConfigurationException
    {
        this(true, false, false, false, true, validating);
    }

    public DOMReader( boolean coalescing, boolean expandEntityReferences, boolean ignoreComments,
                      boolean ignoreWhitespace, boolean namespaceAware, boolean validating )
            throws FactoryConfigurationError,
                   ParserConfigurationException
    {
        documentBuilderFactory_ = DocumentBuilderFactory.newInstance();
        documentBuilderFactory_.setCoalescing(coalescing);
        documentBuilderFactory_.setExpandEntityReferences(expandEntityReferences);
        documentBuilderFactory_.setIgnoringComments(ignoreComments);
        documentBuilderFactory_.setIgnoringElementContentWhitespace(ignoreWhitespace);
        documentBuilderFactory_.setNamespaceAware(namespaceAware);
        documentBuilderFactory_.setValidating(validating);
        // Turn off external general and parameter entities so parsing never pulls in content from
        // outside the document; setFeature throws ParserConfigurationException if the underlying
        // factory does not recognise a feature name.
        documentBuilderFactory_.setFeature("http://xml.org/sax/features/external-general-entities", false);
        documentBuilderFactory_.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        // Skip loading the external DTD only when not validating, because a validating parse needs
        // the DTD to check the document against.
        if (!validating)
        {
            documentBuilderFactory_.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        }
        documentBuilder_ = documentBuilderFactory_.newDocumentBuilder();
    }

    /**
     * Enables or disables XInclude processing through reflection, so the call still works with
     * factories that lack the method; any failure there yields false rather than an exception. A
     * new DocumentBuilder is always created afterwards so the setting takes effect, which means
     * any EntityResolver or ErrorHandler set earlier is not carried over; set those after this
     * call.
     */
    public boolean setXIncludeAware( boolean xIncludeAware ) throws ParserConfigurationException
    {
        boolean result = false;
        try
        {
            Class<?> clazz = documentBuilderFactory_.getClass();
            Method setXIncludeAwareMethod = clazz.getMethod("setXIncludeAware", boolean.class);
            setXIncludeAwareMethod.invoke(documentBuilderFactory_, new Boolean(xIncludeAware));
            result = true;
        }
        catch (Throwable t)
        {
            result = false;
        }
        // Rebuilt even when the reflective call failed, so the builder always reflects the
        // factory's current state.
        documentBuilder_ = documentBuilderFactory_.newDocumentBuilder();
        return result;
    }
    
    /**
     * Sets the EntityResolver on the document builder. 
     * 
     * @param entityResolver
     */
    public void setEntityResolver( EntityResolver entityResolver )
    {
        documentBuilder_.setEntityResolver(entityResolver);
    }

    /**
     * Sets the ErrorHandler on the document builder. 
     * 
     * @param errorHandler
     */
    public void setErrorHandler( ErrorHandler errorHandler )
    {
        documentBuilder_.setErrorHandler(errorHandler);
    }

    /**
     * Parse the file passed in. 
     * 
     * If an exception is thrown during the first parse attempt, this method
     * will retry the parse on a temporary copy of the file from which all
     * characters below 0x20 or above 0x7F have been removed. 
     * 
     * @param file The File object representing the XML document to parse. 
     * @return The newly created DOM Document. 
     * @throws SAXException
     * @throws IOException
     */
    public Document parse( File file ) throws SAXException, IOException
    {
        Document result = null;
        try
        {
            result = documentBuilder_.parse(file);

        }
        catch (Exception e)
        {
            // Any exception from the first attempt, not only SAXException, triggers the retry on a
            // filtered copy.
            Log.getInstance().logInfoMessage(this, "Received SAX exception", e.getMessage());
            // The filtered copy sits next to the source file, so the source directory must be
            // writable.
            String tmpFileName = file.getAbsolutePath() + ".tmp";
            File newFile = new File(tmpFileName);
            FileHelper.createFile(newFile);
            // The finally block removes the temporary copy whether or not the second parse
            // succeeds; an exception from the second parse propagates to the caller.
            try
            {
                List<String> outputLines = new ArrayList<String>();
                List<String> inputLines = FileHelper.readLines(file, false);
                Iterator<String> iter = inputLines.iterator();
                while (iter.hasNext())
                {
                    // Each line is filtered on its own; line breaks come from how FileHelper reads
                    // and writes lines, not from this loop.
                    char ch[] = iter.next().toCharArray();
                    StringBuilder buffer = new StringBuilder();
                    for (int j = 0; j < ch.length; j++)
                    {
                        // Keeps only characters 32 through 127 inclusive, so tabs and all
                        // non-ASCII characters are dropped. For example "a\tb é" becomes "ab ".
                        if (ch[j] >= 32 && ch[j] <= 127)
                        {
                            buffer.append(ch[j]);
                        }
                    }
                    outputLines.add(buffer.toString());
                }
                FileHelper.writeLines(outputLines, newFile);
                result = documentBuilder_.parse(newFile);
            }
            finally
            {
                FileHelper.deleteFile(newFile);
            }
        }
        return result;
    }

    /**
     * The remaining parse overloads have no retry; exceptions from the builder reach the caller
     * unchanged.
     */
    public Document parse( InputSource inputSource ) throws SAXException, IOException
    {
        return documentBuilder_.parse(inputSource);
    }

    public Document parse( InputStream inputStream ) throws SAXException, IOException
    {
        return documentBuilder_.parse(inputStream);
    }

    public Document parse( InputStream inputStream, String systemID ) throws SAXException,
                                                                      IOException
    {
        return documentBuilder_.parse(inputStream, systemID);
    }

    public Document parse( String uri ) throws SAXException, IOException
    {
        return documentBuilder_.parse(uri);
    }

    /**
     * Returns a node named item value as a String, without unicode decoding.
     * 
     * @param namedNodeMap
     *            the NamedNodeMap.
     * @param name
     *            the name of the named node item in the named node map.
     * @return the value of the named item, or null if the namedNodeMap is null
     *         or does not contain an item with the given name.
     */
    public static String getNamedItemValue( NamedNodeMap namedNodeMap, String name )
    {
        return getNamedItemValue(namedNodeMap, name, false);
    }

    /**
     * Returns a node named item value as a String.
     * 
     * @param namedNodeMap
     *            the NamedNodeMap.
     * @param name
     *            the name of the named node item in the named node map.
     * @param decodeUnicode
     *            the flag specifying whether to decode unicode or not.
     * @return the value of the named item, or null if the namedNodeMap is null
     *         or does not contain an item with the given name.
     */
    public static String getNamedItemValue( NamedNodeMap namedNodeMap, String name,
                                            boolean decodeUnicode )
    {
        // Null is returned both for a null map and for a missing item, so callers cannot tell the
        // two apart.
        String result = null;
        if (namedNodeMap != null)
        {
            Node namedItem = namedNodeMap.getNamedItem(name);
            if (namedItem != null)
            {
                result = namedItem.getNodeValue();
            }
        }
        // Decoding is skipped when there is no value, so a missing item stays null rather than
        // being passed to the decoder.
        if (decodeUnicode && result != null)
        {
            result = UnicodeHelper.decodeString(result);
        }
        return result;
    }

    /**
     * Concatenates the values of the direct text and CDATA children of the
     * passed-in node into a single String. Other child nodes are skipped.
     * 
     * @param node
     *            the node to read the text from.
     * @return the concatenated text, or an empty string if there is none.
     */
    public static String readTextValue( Node node )
    {
        return readTextValue(node, false);
    }

    /**
     * Concatenates the values of the direct text and CDATA children of the
     * passed-in node into a single String. Other child nodes are skipped.
     * 
     * @param node
     *            the node to read the text from.
     * @param decodeUnicode
     *            the flag specifying whether to decode unicode or not.
     * @return the concatenated text, or an empty string if there is none.
     */
    public static String readTextValue( Node node, boolean decodeUnicode )
    {
        // Starts empty so a node with no text or CDATA children yields "" rather than null.
        String value = new String(); // initialize to empty string
        NodeList children = node.getChildNodes();
        if (children != null)
        {
            // Only direct children are read; text inside nested elements is not included. For
            // <a>x<b>y</b>z</a> the result is "xz".
            for (int i = 0; i < children.getLength(); i++)
            {
                Node child = children.item(i);
                short nodeType = child.getNodeType();
                switch (nodeType)
                {
                    case Node.TEXT_NODE:
                    {
                        value += child.getNodeValue();
                        break;
                    }
                    case Node.CDATA_SECTION_NODE:
                    {
                        value += child.getNodeValue();
                        break;
                    }
                    default:
                    {
                        break;
                    }
                }
            }
        }
        // Decoding runs on the joined text, so an encoded sequence split across adjacent text and
        // CDATA children is decoded as one.
        if (decodeUnicode)
        {
            value = UnicodeHelper.decodeString(value);
        }
        return value;
    }

    /**
     * Concatenates the values of the direct text and CDATA children of the
     * passed-in XMLElement into a single String. Other child nodes are
     * skipped; for nodes that are not XMLElements the result is empty.
     * 
     * @param node
     *            the node to read the text from.
     * @return the concatenated text, or an empty string if there is none.
     */
    public static String readTextValue( XMLNode node )
    {
        return readTextValue(node, false);
    }

    /**
     * Concatenates the values of the direct text and CDATA children of the
     * passed-in XMLElement into a single String. Other child nodes are
     * skipped; for nodes that are not XMLElements the result is empty.
     * 
     * @param node
     *            the node to read the text from.
     * @param decodeUnicode
     *            the flag specifying whether to decode unicode or not.
     * @return the concatenated text, or an empty string if there is none.
     */
    public static String readTextValue( XMLNode node, boolean decodeUnicode )
    {
        String value = new String(); // initialize to empty string
        // Any XMLNode that is not an XMLElement yields the empty string, or whatever the decoder
        // returns for it.
        if (node instanceof XMLElement)
        {
            XMLElement xmlElement = (XMLElement) node;
            List<XMLNode> xmlChildNodes = xmlElement.getXMLChildNodes();
            for (XMLNode xmlChildNode : xmlChildNodes)
            {
                if (xmlChildNode instanceof XMLText)
                {
                    value += xmlChildNode.getNodeValue();
                }
                else if (xmlChildNode instanceof XMLCDATASection)
                {
                    value += xmlChildNode.getNodeValue();
                }
            }
        }
        if (decodeUnicode)
        {
            value = UnicodeHelper.decodeString(value);
        }
        return value;
    }

    /**
     * Copies the DOCTYPE name, identifiers and internal subset; returns null when the document has
     * no DOCTYPE.
     */
    public static DocumentTypeData unmarshalDocumentTypeData( Document document )
    {
        DocumentType documentType = document.getDoctype();
        DocumentTypeData result = null;
        if (documentType != null)
        {
            result = new DocumentTypeData();
            result.setName(documentType.getName());
            result.setSystemId(documentType.getSystemId());
            result.setPublicId(documentType.getPublicId());
            result.setInternalSubset(documentType.getInternalSubset());
        }
        return result;
    }
    
    /**
     * Dispatches on the DOM node type to the matching converter. Node types not listed, such as a
     * future type, fall through and yield null.
     */
    public static XMLNode convertNode( Node node )
    {
        XMLNode result = null;
        short nodeType = node.getNodeType();
        switch (nodeType)
        {
            case (Node.ATTRIBUTE_NODE):
            {
                result = convertAttr((Attr) node);
                break;
            }
            case (Node.CDATA_SECTION_NODE):
            {
                result = convertCDATASection((CDATASection) node);
                break;
            }
            case (Node.COMMENT_NODE):
            {
                result = convertComment((Comment) node);
                break;
            }
            case (Node.DOCUMENT_FRAGMENT_NODE):
            {
                result = convertDocumentFragment((DocumentFragment) node);
                break;
            }
            case (Node.DOCUMENT_NODE):
            {
                result = convertDocument((Document) node);
                break;
            }
            case (Node.DOCUMENT_TYPE_NODE):
            {
                result = convertDocumentType((DocumentType) node);
                break;
            }
            case (Node.ELEMENT_NODE):
            {
                result = convertElement((Element) node);
                break;
            }
            case (Node.ENTITY_NODE):
            {
                result = convertEntity((Entity) node);
                break;
            }
            case (Node.ENTITY_REFERENCE_NODE):
            {
                result = convertEntityReference((EntityReference) node);
                break;
            }
            case (Node.NOTATION_NODE):
            {
                result = convertNotation((Notation) node);
                break;
            }
            case (Node.PROCESSING_INSTRUCTION_NODE):
            {
                result = convertProcessingInstruction((ProcessingInstruction) node);
                break;
            }
            case (Node.TEXT_NODE):
            {
                result = convertText((Text) node);
                break;
            }
            default:
            {
                // no op
            }
        }
        return result;

    }

    /**
     * Only name, value and the specified flag are copied; namespace information is not carried
     * over.
     */
    public static XMLAttribute convertAttr( Attr attr )
    {
        XMLAttribute result = new XMLAttribute();
        result.setNodeName(attr.getNodeName());
        result.setNodeValue(attr.getNodeValue());
        result.setSpecified(attr.getSpecified());
        return result;
    }

    public static XMLCDATASection convertCDATASection( CDATASection cdataSection )
    {
        XMLCDATASection result = new XMLCDATASection();
        result.setNodeName(cdataSection.getNodeName());
        result.setNodeValue(cdataSection.getNodeValue());
        return result;
    }

    public static XMLComment convertComment( Comment comment )
    {
        XMLComment result = new XMLComment();
        result.setNodeName(comment.getNodeName());
        result.setNodeValue(comment.getNodeValue());
        return result;
    }

    public static XMLDocument convertDocument( Document document )
    {
        XMLDocument result = new XMLDocument();
        result.setXmlEncoding(document.getXmlEncoding());
        // The standalone flag is copied only when true, leaving the XMLDocument default in place
        // otherwise.
        if (document.getXmlStandalone())
        {
            result.setXmlStandalone(document.getXmlStandalone());
        }
        result.setXmlVersion(document.getXmlVersion());
        result.setNodeName(document.getNodeName());
        // Children are converted recursively through convertNode, so the whole tree is copied;
        // very deep documents use one stack frame per level.
        NodeList children = document.getChildNodes();
        if (children != null)
        {
            for (int i = 0; i < children.getLength(); i++)
            {
                Node child = children.item(i);
                int childNodeType = child.getNodeType();
                // Attributes are never children in DOM, so this check only guards against unusual
                // implementations.
                if (childNodeType != Node.ATTRIBUTE_NODE)
                {
                    XMLNode xmlNode = DOMReader.convertNode(child);
                    // A null from convertNode for an unknown node type is still added as a child.
                    result.addXMLChildNode(xmlNode);
                }
            }
        }
        return result;
    }

    /**
     * DOM document fragments normally have no attributes, so getAttributes usually returns null
     * and the attribute loop is skipped.
     */
    public static XMLNode convertDocumentFragment( DocumentFragment documentFragment )
    {
        XMLDocumentFragment result = new XMLDocumentFragment();
        result.setNodeName(documentFragment.getNodeName());
        NamedNodeMap namedNodeMap = documentFragment.getAttributes();
        if (namedNodeMap != null)
        {
            for (int i = 0; i < namedNodeMap.getLength(); i++)
            {
                // Every item of an element's attribute map is an Attr, so the cast holds for
                // standard DOM implementations.
                Attr attribute = (Attr) namedNodeMap.item(i);
                XMLAttribute xmlAttribute = DOMReader.convertAttr(attribute);
                result.addXMLAttribute(xmlAttribute);
            }
        }
        NodeList children = documentFragment.getChildNodes();
        if (children != null)
        {
            for (int i = 0; i < children.getLength(); i++)
            {
                Node child = children.item(i);
                int childNodeType = child.getNodeType();
                if (childNodeType != Node.ATTRIBUTE_NODE)
                {
                    XMLNode xmlNode = DOMReader.convertNode(child);
                    result.addXMLChildNode(xmlNode);
                }
            }
        }
        return result;
    }

    public static XMLDocumentType convertDocumentType( DocumentType documentType )
    {
        XMLDocumentType result = new XMLDocumentType();
        result.setNodeName(documentType.getNodeName());
        result.setNodeValue(documentType.getNodeValue());
        result.setPublicId(documentType.getPublicId());
        result.setSystemId(documentType.getSystemId());
        result.setInternalSubset(documentType.getInternalSubset());
        return result;
    }

    /**
     * Attributes are copied first, then child nodes in document order, keeping the sibling order
     * of the source tree.
     */
    public static XMLElement convertElement( Element element )
    {
        XMLElement result = new XMLElement();
        result.setNodeName(element.getNodeName());
        NamedNodeMap namedNodeMap = element.getAttributes();
        if (namedNodeMap != null)
        {
            for (int i = 0; i < namedNodeMap.getLength(); i++)
            {
                Attr attribute = (Attr) namedNodeMap.item(i);
                XMLAttribute xmlAttribute = DOMReader.convertAttr(attribute);
                result.addXMLAttribute(xmlAttribute);
            }
        }
        NodeList children = element.getChildNodes();
        if (children != null)
        {
            for (int i = 0; i < children.getLength(); i++)
            {
                Node child = children.item(i);
                int childNodeType = child.getNodeType();
                // Child conversion recurses into nested elements through convertNode.
                if (childNodeType != Node.ATTRIBUTE_NODE)
                {
                    XMLNode xmlNode = DOMReader.convertNode(child);
                    result.addXMLChildNode(xmlNode);
                }
            }
        }
        return result;
    }

    public static XMLEntity convertEntity( Entity entity )
    {
        XMLEntity result = new XMLEntity();
        result.setNodeName(entity.getNodeName());
        result.setNodeValue(entity.getNodeValue());
        result.setPublicId(entity.getPublicId());
        result.setSystemId(entity.getSystemId());
        return result;
    }

    /**
     * Only the reference name and value are copied; any expanded children of the reference are not
     * converted.
     */
    public static XMLEntityReference convertEntityReference( EntityReference entityReference )
    {
        XMLEntityReference result = new XMLEntityReference();
        result.setNodeName(entityReference.getNodeName());
        result.setNodeValue(entityReference.getNodeValue());
        return result;
    }

    public static XMLNotation convertNotation( Notation notation )
    {
        XMLNotation result = new XMLNotation();
        result.setNodeName(notation.getNodeName());
        result.setNodeValue(notation.getNodeValue());
        result.setPublicId(notation.getPublicId());
        result.setSystemId(notation.getSystemId());
        return result;
    }

    public static XMLProcessingInstruction
            convertProcessingInstruction( ProcessingInstruction processingInstruction )
    {
        XMLProcessingInstruction result = new XMLProcessingInstruction();
        result.setNodeName(processingInstruction.getNodeName());
        result.setNodeValue(processingInstruction.getNodeValue());
        return result;
    }

    public static XMLText convertText( Text text )
    {
        XMLText result = new XMLText();
        result.setNodeName(text.getNodeName());
        result.setNodeValue(text.getNodeValue());
        return result;
    }
}
