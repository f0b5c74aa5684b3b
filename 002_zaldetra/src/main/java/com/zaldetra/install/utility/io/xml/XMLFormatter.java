/*
 * Serializes XML trees into strings. It handles both standard DOM nodes and the package's own
 * XMLNode tree, through two parallel families of format overloads. In each family a dispatcher
 * switches on the node type code and calls the typed overload. Element, document and fragment
 * overloads call the dispatcher again for each child, so one call on a document yields the whole
 * text. Two pieces of state are shared during a call: the caller's Indentation object, whose level
 * is raised and lowered around nested elements, and the openElement_ flag, which element overloads
 * set and comment overloads read. The static escape helpers process text and attribute values.
 */
package com.zaldetra.install.utility.io.xml;

import com.zaldetra.install.utility.SystemProperties;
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
import com.zaldetra.install.utility.parsing.ParsingHelper;
import com.zaldetra.install.utility.text.Indentation;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.List;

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

/**
 * Capable of serializing XML to a string. By default, this object uses
 * a standard XML declaration. The declaration, doctype and indenting
 * information can all be specified.
 * 
 * For a normal dom-like output, use the format functions with Nodes instead
 * of XMLNodes - all extra formatting information will be discarded.
 * 
 * For a more fine-grained output, use the format functions with XMLNodes
 * instead of Nodes.
 */
public class XMLFormatter
{
    
    /**
     * Declaration used by formatXMLDeclaration() and by the DOM document overload, and used as the
     * fallback for XML documents that carry none of their own. It may be set to null, and then no
     * declaration text is produced.
     */
    private XMLDeclaration xmlDeclaration_ = new XMLDeclaration();
    
    /**
     * DOCTYPE settings written by the document overloads, but only for documents without a doctype
     * of their own. It is null by default, so by default nothing extra is written.
     */
    private DocumentTypeData documentTypeData_;
    
    /**
     * When true, both Text overloads trim the node value before escaping it. It defaults to false,
     * so whitespace in text is kept exactly.
     */
    private boolean trimTextNodes_;
    /**
     * Set to true by the element overloads after the start tag's name and attributes are written,
     * and set back to false once the closing tag is written. A nested element also clears it, so a
     * comment that follows a child element within the same parent sees false. The comment
     * overloads read it to choose their line layout.
     */
    private boolean openElement_ = false;
    
    public XMLDeclaration getXMLDeclaration()
    {
        return xmlDeclaration_;
    }
    
    /**
     * Passing null is accepted. formatXMLDeclaration() then returns an empty string, but the
     * document overloads still append a line separator after it.
     */
    public void setXMLDeclaration(XMLDeclaration xmlDeclaration)
    {
        xmlDeclaration_ = xmlDeclaration;
    }
    
    public DocumentTypeData getDocumentTypeData()
    {
        return documentTypeData_;
    }
    
    public void setDocumentTypeData(DocumentTypeData documentTypeData)
    {
        documentTypeData_ = documentTypeData;
    }
    
    /**
     * Entry point for DOM nodes. It casts the node to the interface that matches its type code and
     * calls that overload. The typed overloads call this method for every child, so recursion
     * through a tree always passes through here.
     */
    public String format(Node node, Indentation indentation)
    {
        String result;
        
        switch (node.getNodeType())
        {
        case Node.ELEMENT_NODE:
            result = format((Element) node, indentation);
            break;
        case Node.ATTRIBUTE_NODE:
            result = format((Attr) node, indentation);
            break;
        case Node.TEXT_NODE:
            result = format((Text) node, indentation);
            break;
        case Node.CDATA_SECTION_NODE:
            result = format((CDATASection) node, indentation);
            break;
        case Node.ENTITY_REFERENCE_NODE:
            result = format((EntityReference) node, indentation);
            break;
        case Node.ENTITY_NODE:
            result = format((Entity) node, indentation);
            break;
        case Node.PROCESSING_INSTRUCTION_NODE:
            result = format((ProcessingInstruction) node, indentation);
            break;
        case Node.COMMENT_NODE:
            result = format((Comment) node, indentation);
            break;
        case Node.DOCUMENT_NODE:
            result = format((Document) node, indentation);
            break;
        case Node.DOCUMENT_TYPE_NODE:
            result = format((DocumentType) node, indentation);
            break;
        case Node.DOCUMENT_FRAGMENT_NODE:
            result = format((DocumentFragment) node, indentation);
            break;
        case Node.NOTATION_NODE:
            result = format((Notation) node, indentation);
            break;
        // Any other type code produces an empty string, so such children are silently left out of
        // the parent's output.
        default:
            result = "";
        }
        
        return result;
    }
    
    /**
     * Produces name="value", or an empty string when the attribute was not specified in the
     * source. Example: name "id" with value a<b becomes id="a&lt;b" once the value is escaped. The
     * indentation argument does not affect the result.
     */
    public String format(Attr attribute, Indentation indentation)
    {
        StringBuilder result = new StringBuilder();
        
        // don't print attributes that are not specified
        if (attribute.getSpecified())
        {
            String nodeName = attribute.getNodeName();
            result.append(nodeName);
            result.append("=");
            
            String nodeValue = escape(attribute.getNodeValue());
            // The value has already been escaped, so quote characters from the attribute normally
            // arrive here as entities. The checks below pick the enclosing quote. Double quotes
            // are the default. Single quotes are used when only a double quote is present, and
            // when both are present single quotes are converted to "&apos;" inside double quotes.
            int index = nodeValue.indexOf("\"");
            
            if (index >= 0)
            {
                index = nodeValue.indexOf("'");
                
                if (index >= 0)
                {
                    result.append("\"" + nodeValue.replaceAll("'", "&apos;") + "\"");
                }
                else
                {
                    result.append("'" + nodeValue + "'");
                }
            }
            else
            {
                result.append("\"" + nodeValue + "\"");
            }
        }
        
        return result.toString();
    }
    
    /**
     * Wraps the raw node value in a CDATA section without escaping anything else. Example: the
     * value x]]>y is written as <![CDATA[x]]&gt;y]]>.
     */
    public String format(CDATASection cdataSection, Indentation indentation)
    {
        StringBuilder result = new StringBuilder();
        result.append("<![CDATA[");
        
        String cdataValue = cdataSection.getNodeValue();
        // A literal "]]>" inside the data would end the section early, so its closing bracket is
        // rewritten as "&gt;" before the terminator is added.
        cdataValue = cdataValue.replaceAll("]]>", "]]&gt;");
        result.append(cdataValue);
        result.append("]]>");
        
        return result.toString();
    }
    
    /**
     * With automatic indenting, the layout depends on openElement_. While it is set, the comment
     * starts on a new line with one extra increment plus the current indentation, and no separator
     * follows it. Otherwise it gets the current indentation and a trailing separator. The content
     * is trimmed and padded with one space on each side, so "  note " becomes <!-- note -->.
     * Without automatic indenting, the value is written verbatim.
     */
    public String format(Comment comment, Indentation indentation)
    {
        StringBuilder result = new StringBuilder();
        
        String ls = SystemProperties.getLineSeparator();
        
        if (indentation.getAutomaticIndenting())
        {
            // The level is only raised when an element's first child element appears. A comment
            // that comes before any child element therefore needs getIndentationIncrement() added
            // to sit one step deeper than its parent's tag.
            if (openElement_)
            {
                result.append(ls);
                result.append(indentation.getIndentationIncrement());
            }
            
            result.append(indentation.getIndentation());
        }
        
        result.append("<!--");
        
        String nodeValue = comment.getNodeValue();
        
        if (indentation.getAutomaticIndenting())
        {
            nodeValue = " " + nodeValue.trim() + " ";
        }
        
        result.append(nodeValue);
        result.append("-->");
        
        // Omitting the separator while an element is open keeps whatever follows, such as a
        // sibling or the parent's closing tag, on the comment's line.
        if (indentation.getAutomaticIndenting() && ! openElement_)
        {
            result.append(ls);
        }
        
        return result.toString();
    }
    
    /**
     * Writes the formatter's XML declaration by default.
     */
    public String format(Document document, Indentation indentation)
    {
        return format(document, indentation, true);
    }
    
    /**
     * Output order is the declaration and a line separator, then the formatter's DOCTYPE if it
     * applies, then every child of the document in order. The document node itself contributes no
     * tags. A doctype node among the children is written by the DocumentType overload when the
     * loop reaches it.
     */
    public String format(Document document, Indentation indentation, boolean printXMLDeclaration)
    {
        StringBuilder result = new StringBuilder();
        
        String ls = SystemProperties.getLineSeparator();
        
        if (printXMLDeclaration)
        {
            // The declaration comes only from the formatter's own setting here. DOM documents are
            // not asked for theirs.
            result.append(formatXMLDeclaration());
            result.append(ls);
        }
        
        DocumentTypeData documentTypeData = getDocumentTypeData();
        
        // For DOM documents the formatter's DOCTYPE settings are written before the children, but
        // only when the document has no doctype of its own, so only one DOCTYPE is written.
        if ((documentTypeData != null) && (document.getDoctype() == null))
        {
            result.append(format(documentTypeData.getName(), documentTypeData.getPublicId(),
                                 documentTypeData.getSystemId(), documentTypeData.getInternalSubset(),
                                 indentation));
        }
        
        NodeList children = document.getChildNodes();
        
        if (children != null)
        {
            // Children are formatted in document order through the dispatcher. These include
            // comments, processing instructions, the doctype node and the root element.
            for (int i = 0; i < children.getLength(); i++)
            {
                Node child = children.item(i);
                result.append(format(child, indentation));
            }
        }
        
        return result.toString();
    }
    
    /**
     * Writes the fragment as a tag named by getNodeName() around its children. The layout and
     * indentation rules are the same as for elements, but openElement_ is not touched, so comments
     * directly inside follow whatever state the flag already has.
     */
    public String format(DocumentFragment documentFragment, Indentation indentation)
    {
        StringBuilder result = new StringBuilder();
        String ls = SystemProperties.getLineSeparator();
        
        if (indentation.getAutomaticIndenting())
        {
            result.append(indentation.getIndentation());
        }
        
        result.append("<");
        
        String nodeName = documentFragment.getNodeName();
        result.append(nodeName);
        NamedNodeMap namedNodeMap = documentFragment.getAttributes();
        
        if (namedNodeMap != null)
        {
            for (int i = 0; i < namedNodeMap.getLength(); i++)
            {
                Attr attribute = (Attr) namedNodeMap.item(i);
                if (attribute.getSpecified())
                {
                    result.append(" ");
                    result.append(format(attribute, indentation));
                }
            }
        }
        
        boolean hasBody = false;
        boolean hasChildElement = false;
        NodeList children = documentFragment.getChildNodes();
        
        if (children != null)
        {
            for (int i = 0; i < children.getLength(); i++)
            {
                Node child = children.item(i);
                int childNodeType = child.getNodeType();
                
                // Attribute-type children are skipped because attributes come from the attribute
                // map. The first other child closes the start tag with ">". If there is none, the
                // tag ends as "/>".
                if (childNodeType != Node.ATTRIBUTE_NODE)
                {
                    if (! hasBody)
                    {
                        result.append(">");
                        hasBody = true;
                    }
                    
                    // Only the first element child starts a new line and raises the level. Text
                    // before it stays on the start tag's line, as in "<a>x" followed by a
                    // separator.
                    if (indentation.getAutomaticIndenting() && ! hasChildElement &&
                            (childNodeType == Node.ELEMENT_NODE))
                    {
                        result.append(ls);
                        indentation.incrementIndentationLevel();
                        hasChildElement = true;
                    }
                    
                    result.append(format(child, indentation));
                }
            }
        }
        
        // If the level was raised for child elements, it is lowered again before the closing tag
        // is indented. This leaves the caller's Indentation at the level it had on entry.
        if (indentation.getAutomaticIndenting())
        {
            if (hasBody)
            {
                if (hasChildElement)
                {
                    indentation.decrementIndentationLevel();
                    result.append(indentation.getIndentation());
                }
                
                result.append("</" + nodeName + ">" + ls);
            }
            else
            {
                result.append("/>" + ls);
            }
        }
        else
        {
            if (hasBody)
            {
                result.append("</" + nodeName + ">");
            }
            else
            {
                result.append("/>");
            }
        }
        
        return result.toString();
    }
    
    /**
     * Uses whatever declaration is currently set on this formatter, including null.
     */
    public String formatXMLDeclaration()
    {
        return formatXMLDeclaration(getXMLDeclaration());
    }
    
    /**
     * Builds the declaration from version, optional encoding and optional standalone. Encoding is
     * written only when non-null, and standalone only when getXMLStandaloneSet() is true. Example:
     * version "1.0", encoding null, standalone set to false gives <?xml version="1.0"
     * standalone="no"?>. A null declaration gives an empty string.
     */
    public String formatXMLDeclaration(XMLDeclaration xmlDeclaration)
    {
        StringBuilder result = new StringBuilder();
        
        if (xmlDeclaration != null)
        {
            String version = xmlDeclaration.getXMLVersion();
            String encoding = xmlDeclaration.getXMLEncoding();
            boolean standalone = xmlDeclaration.getXMLStandalone();
            result.append("<?xml version=\"" + version + "\"");
            
            if (encoding != null)
            {
                result.append(" encoding=\"" + encoding + "\"");
            }
            
            if (xmlDeclaration.getXMLStandaloneSet())
            {
                result.append(" standalone=");
                
                if (standalone)
                {
                    result.append("\"yes\"");
                }
                else
                {
                    result.append("\"no\"");
                }
            }
            
            result.append("?>");
        }
        
        return result.toString();
    }
    
    /**
     * Delegates to the shared DOCTYPE writer with the node's own name, identifiers and internal
     * subset.
     */
    public String format(DocumentType documentType, Indentation indentation)
    {
        return format(documentType.getNodeName(), documentType.getPublicId(),
                      documentType.getSystemId(), documentType.getInternalSubset(), indentation);
    }
    
    /**
     * Writes one element and, through the dispatcher, all of its descendants. With automatic
     * indenting, <a><b/></a> becomes the indented "<a>" and a separator, then "<b/>" and a
     * separator one level deeper, then the indented "</a>" and a separator. Without it, the same
     * tree is written on one line as <a><b/></a>.
     */
    public String format(Element element, Indentation indentation)
    {
        String ls = SystemProperties.getLineSeparator();
        StringBuilder result = new StringBuilder();
        
        // The prefix is written only in automatic mode. Parents add a line separator before the
        // first child element, so nested elements start at the beginning of a line.
        if (indentation.getAutomaticIndenting())
        {
            result.append(indentation.getIndentation());
        }
        
        result.append("<");
        
        String nodeName = element.getNodeName();
        result.append(nodeName);
        
        NamedNodeMap namedNodeMap = element.getAttributes();
        
        // The specified check here as well as in format(Attr) keeps an unspecified attribute from
        // leaving a stray space in the start tag.
        if (namedNodeMap != null)
        {
            for (int i = 0; i < namedNodeMap.getLength(); i++)
            {
                Attr attribute = (Attr) namedNodeMap.item(i);
                if (attribute.getSpecified())  // don't print attributes that havent been specified
                {
                    result.append(" ");
                    result.append(format(attribute, indentation));
                }
            }
        }
        
        // Set before the children are visited so that a comment among them starts on a new line.
        // It is cleared again at the end of this method.
        openElement_ = true;
        
        boolean hasBody = false;
        boolean hasChildElement = false;
        NodeList children = element.getChildNodes();
        
        if (children != null)
        {
            for (int i = 0; i < children.getLength(); i++)
            {
                Node child = children.item(i);
                int childNodeType = child.getNodeType();
                
                // Attribute-type children are skipped because the attributes were already written
                // from the map above.
                if (childNodeType != Node.ATTRIBUTE_NODE)
                {
                    if (! hasBody)
                    {
                        result.append(">");
                        hasBody = true;
                    }
                    
                    // Only the first element child raises the indentation level, and it does so
                    // once for the whole element. Mixed content keeps leading text on the start
                    // tag's line.
                    if (indentation.getAutomaticIndenting() && ! hasChildElement &&
                            (childNodeType == Node.ELEMENT_NODE))
                    {
                        result.append(ls);
                        indentation.incrementIndentationLevel();
                        hasChildElement = true;
                    }
                    
                    result.append(format(child, indentation));
                }
            }
        }
        
        // In automatic mode every element ends with a line separator. The level raised for child
        // elements is lowered before the closing tag, keeping Indentation balanced across the
        // call.
        if (indentation.getAutomaticIndenting())
        {
            if (hasBody)
            {
                if (hasChildElement)
                {
                    indentation.decrementIndentationLevel();
                    result.append(indentation.getIndentation());
                }
                
                result.append("</" + nodeName + ">" + ls);
            }
            else
            {
                result.append("/>" + ls);
            }
        }
        else
        {
            if (hasBody)
            {
                result.append("</" + nodeName + ">");
            }
            else
            {
                result.append("/>");
            }
        }
        
        // Cleared after the closing tag, which also clears it for an enclosing element that is
        // still being written.
        openElement_ = false;
        
        return result.toString();
    }
    
    /**
     * Writes an entity declaration. A public id takes precedence and is followed by the system id.
     * Otherwise a system id is written alone, and the value comes last in quotes, unescaped.
     * Example: name "copy" with no ids and value "(c)" gives <!ENTITY copy "(c)">. A separator
     * follows only in automatic mode.
     */
    public String format(Entity entity, Indentation indentation)
    {
        StringBuilder result = new StringBuilder();
        String name = entity.getNodeName();
        String publicID = entity.getPublicId();
        String systemID = entity.getSystemId();
        String nodeValue = entity.getNodeValue();
        
        result.append("<!ENTITY");
        result.append(" ");
        result.append(name);
        
        if (publicID != null)
        {
            result.append(" PUBLIC ");
            result.append("\"" + publicID + "\" ");
            result.append("\"" + systemID + "\"");
        }
        else if (systemID != null)
        {
            result.append(" SYSTEM ");
            result.append("\"" + systemID + "\"");
        }
        
        if (nodeValue != null)
        {
            result.append(" \"" + nodeValue + "\"");
        }
        
        result.append(">");
        
        if (indentation.getAutomaticIndenting())
        {
            String ls = SystemProperties.getLineSeparator();
            result.append(ls);
        }
        
        return result.toString();
    }
    
    /**
     * Written as &name; from the node name alone. The node's children are not looked at, so the
     * reference is never expanded.
     */
    public String format(EntityReference entityReference, Indentation indentation)
    {
        StringBuilder result = new StringBuilder();
        result.append("&");
        result.append(entityReference.getNodeName());
        result.append(";");
        
        return result.toString();
    }
    
    /**
     * Writes a notation declaration with the same identifier rules as entities, but with no value.
     * Example: name "gif" with system id "viewer" gives <!NOTATION gif SYSTEM "viewer">.
     */
    public String format(Notation notation, Indentation indentation)
    {
        StringBuilder result = new StringBuilder();
        String name = notation.getNodeName();
        String publicID = notation.getPublicId();
        String systemID = notation.getSystemId();
        
        result.append("<!NOTATION ");
        result.append(name);
        
        if (publicID != null)
        {
            result.append(" PUBLIC ");
            result.append("\"" + publicID + "\" ");
            result.append("\"" + systemID + "\"");
        }
        else if (systemID != null)
        {
            result.append(" SYSTEM ");
            result.append("\"" + systemID + "\"");
        }
        
        result.append(">");
        
        if (indentation.getAutomaticIndenting())
        {
            String ls = SystemProperties.getLineSeparator();
            result.append(ls);
        }
        
        return result.toString();
    }
    
    /**
     * Writes the target and data separated by exactly one space, even when the data is empty.
     * Example: target "xml-stylesheet" with data href="a.css" gives <?xml-stylesheet
     * href="a.css"?>. The data is not escaped, and no indentation prefix is written.
     */
    public String format(ProcessingInstruction processingInstruction, Indentation indentation)
    {
        StringBuilder result = new StringBuilder();
        String nodeName = processingInstruction.getNodeName();
        String nodeValue = processingInstruction.getNodeValue();
        
        result.append("<?");
        result.append(nodeName);
        result.append(" ");
        result.append(nodeValue);
        result.append("?>");
        
        if (indentation.getAutomaticIndenting())
        {
            String ls = SystemProperties.getLineSeparator();
            result.append(ls);
        }
        
        return result.toString();
    }
    
    /**
     * Text gets no indentation and no line separators, so it sits directly against the
     * neighbouring tags. Example: " a & b " with trimming on gives "a &amp; b".
     */
    public String format(Text text, Indentation indentation)
    {
        String nodeValue = text.getNodeValue();
        if (getTrimTextNodes()) nodeValue = nodeValue.trim();
        return escape(nodeValue);
    }
    
    /**
     * Dispatcher for the package's own node tree. It uses the same DOM type codes, and each cast
     * expects the node's class to match its code. A mismatch would throw ClassCastException.
     * Unknown codes give an empty string.
     */
    public String format(XMLNode node, Indentation indentation)
    {
        String result;
        
        switch (node.getNodeType())
        {
        case Node.ELEMENT_NODE:
            result = format((XMLElement) node, indentation);
            break;
        case Node.ATTRIBUTE_NODE:
            result = format((XMLAttribute) node, indentation);
            break;
        case Node.TEXT_NODE:
            result = format((XMLText) node, indentation);
            break;
        case Node.CDATA_SECTION_NODE:
            result = format((XMLCDATASection) node, indentation);
            break;
        case Node.ENTITY_REFERENCE_NODE:
            result = format((XMLEntityReference) node, indentation);
            break;
        case Node.ENTITY_NODE:
            result = format((XMLEntity) node, indentation);
            break;
        case Node.PROCESSING_INSTRUCTION_NODE:
            result = format((XMLProcessingInstruction) node, indentation);
            break;
        case Node.COMMENT_NODE:
            result = format((XMLComment) node, indentation);
            break;
        case Node.DOCUMENT_NODE:
            result = format((XMLDocument) node, indentation);
            break;
        case Node.DOCUMENT_TYPE_NODE:
            result = format((XMLDocumentType) node, indentation);
            break;
        case Node.DOCUMENT_FRAGMENT_NODE:
            result = format((XMLDocumentFragment) node, indentation);
            break;
        case Node.NOTATION_NODE:
            result = format((XMLNotation) node, indentation);
            break;
        default:
            result = "";
        }
        
        return result;
    }
    
    /**
     * Same quoting and specified-only rule as the DOM attribute overload, applied to the package's
     * attribute type.
     */
    public String format(XMLAttribute attribute, Indentation indentation)
    {
        StringBuilder result = new StringBuilder();
        
        // don't print attributes that are not specified
        if (attribute.getSpecified())
        {
            String nodeName = attribute.getNodeName();
            result.append(nodeName);
            result.append("=");
            
            String nodeValue = escape(attribute.getNodeValue());
            // Same quoting rule as the DOM attribute overload. Double quotes are the default,
            // single quotes are used when the value holds only a double quote, and when both kinds
            // are present single quotes become "&apos;".
            int index = nodeValue.indexOf("\"");
            
            if (index >= 0)
            {
                index = nodeValue.indexOf("'");
                
                if (index >= 0)
                {
                    result.append("\"" + nodeValue.replaceAll("'", "&apos;") + "\"");
                }
                else
                {
                    result.append("'" + nodeValue + "'");
                }
            }
            else
            {
                result.append("\"" + nodeValue + "\"");
            }
        }
        
        return result.toString();
    }
    
    /**
     * Same rule as the DOM CDATA overload: an embedded ]]> has its final bracket rewritten as
     * &gt;.
     */
    public String format(XMLCDATASection cdataSection, Indentation indentation)
    {
        StringBuilder result = new StringBuilder();
        result.append("<![CDATA[");
        
        String cdataValue = cdataSection.getNodeValue();
        cdataValue = cdataValue.replaceAll("]]>", "]]&gt;");
        result.append(cdataValue);
        result.append("]]>");
        
        return result.toString();
    }
    
    /**
     * Same layout as the DOM comment overload. It reads the openElement_ flag that the XMLElement
     * overload sets and clears.
     */
    public String format(XMLComment comment, Indentation indentation)
    {
        StringBuilder result = new StringBuilder();
        
        String ls = SystemProperties.getLineSeparator();
        
        if (indentation.getAutomaticIndenting())
        {
            if (openElement_)
            {
                result.append(ls);
                result.append(indentation.getIndentationIncrement());
            }
            
            result.append(indentation.getIndentation());
        }
        
        result.append("<!--");
        
        String nodeValue = comment.getNodeValue();
        
        if (indentation.getAutomaticIndenting())
        {
            nodeValue = " " + nodeValue.trim() + " ";
        }
        
        result.append(nodeValue);
        result.append("-->");
        
        if (indentation.getAutomaticIndenting() && ! openElement_)
        {
            result.append(ls);
        }
        
        return result.toString();
    }
    
    /**
     * Writes the XML declaration by default.
     */
    public String format(XMLDocument document, Indentation indentation)
    {
        return format(document, indentation, true);
    }
    
    /**
     * Unlike the DOM overload, this one prefers the declaration stored on the document and falls
     * back to the formatter's own only when the document has none.
     */
    public String format(XMLDocument document, Indentation indentation, boolean printXMLDeclaration)
    {
        StringBuilder result = new StringBuilder();
        
        String ls = SystemProperties.getLineSeparator();
        
        if (printXMLDeclaration)
        {
            XMLDeclaration xmlDeclaration = document.getXMLDeclaration();
            
            if (xmlDeclaration == null)
            {
                xmlDeclaration = getXMLDeclaration();
            }
            
            result.append(formatXMLDeclaration(xmlDeclaration));
            result.append(ls);
        }
        
        // The formatter's DOCTYPE is written only when the document has no doctype of its own, so
        // the output never holds two from these two sources.
        if (document.getXMLDoctype() == null)
        {
            DocumentTypeData documentTypeData = getDocumentTypeData();
            
            if (documentTypeData != null)
            {
                result.append(format(documentTypeData.getName(), documentTypeData.getPublicId(),
                                     documentTypeData.getSystemId(), documentTypeData.getInternalSubset(),
                                     indentation));
            }
        }
        
        // Children come from the package's list rather than a NodeList, and each is formatted
        // through the XMLNode dispatcher.
        List<XMLNode> children = document.getXMLChildNodes();
        
        if (children != null)
        {
            for (XMLNode child : children)
            {
                result.append(format(child, indentation));
            }
        }
        
        return result.toString();
    }
    
    /**
     * Same tag shape as the XMLElement overload, with attributes taken from getXMLAttributes(). It
     * does not change openElement_.
     */
    public String format(XMLDocumentFragment documentFragment, Indentation indentation)
    {
        StringBuilder result = new StringBuilder();
        String ls = SystemProperties.getLineSeparator();
        
        if (indentation.getAutomaticIndenting())
        {
            result.append(indentation.getIndentation());
        }
        
        result.append("<");
        
        String nodeName = documentFragment.getNodeName();
        result.append(nodeName);
        List<XMLAttribute> attributes = documentFragment.getXMLAttributes();
        
        if (attributes != null)
        {
            for (XMLAttribute attribute : attributes)
            {
                if (attribute.getSpecified())
                {
                    result.append(" ");
                    result.append(format(attribute, indentation));
                }
            }
        }
        
        boolean hasBody = false;
        boolean hasChildElement = false;
        List<XMLNode> children = documentFragment.getXMLChildNodes();
        
        if (children != null)
        {
            for (XMLNode child : children)
            {
                int childNodeType = child.getNodeType();
                
                // Attribute-type nodes in the child list are skipped, since attributes were
                // written from the attribute list.
                if (childNodeType != Node.ATTRIBUTE_NODE)
                {
                    if (! hasBody)
                    {
                        result.append(">");
                        hasBody = true;
                    }
                    
                    if (indentation.getAutomaticIndenting() && ! hasChildElement &&
                            (childNodeType == Node.ELEMENT_NODE))
                    {
                        result.append(ls);
                        indentation.incrementIndentationLevel();
                        hasChildElement = true;
                    }
                    
                    result.append(format(child, indentation));
                }
            }
        }
        
        // Lowers the level raised for child elements before the closing tag, so the caller's
        // Indentation ends where it started.
        if (indentation.getAutomaticIndenting())
        {
            if (hasBody)
            {
                if (hasChildElement)
                {
                    indentation.decrementIndentationLevel();
                    result.append(indentation.getIndentation());
                }
                
                result.append("</" + nodeName + ">" + ls);
            }
            else
            {
                result.append("/>" + ls);
            }
        }
        else
        {
            if (hasBody)
            {
                result.append("</" + nodeName + ">");
            }
            else
            {
                result.append("/>");
            }
        }
        
        return result.toString();
    }
    
    /**
     * Uses the same shared DOCTYPE writer as the DOM overload.
     */
    public String format(XMLDocumentType documentType, Indentation indentation)
    {
        return format(documentType.getNodeName(), documentType.getPublicId(),
                      documentType.getSystemId(), documentType.getInternalSubset(), indentation);
    }
    
    /**
     * Same algorithm as the DOM element overload, reading attributes and children from the
     * package's lists. It writes the indented start tag with its specified attributes, the
     * children, then either "/>" or the closing tag.
     */
    public String format(XMLElement element, Indentation indentation)
    {
        String ls = SystemProperties.getLineSeparator();
        StringBuilder result = new StringBuilder();
        
        if (indentation.getAutomaticIndenting())
        {
            result.append(indentation.getIndentation());
        }
        
        result.append("<");
        
        String nodeName = element.getNodeName();
        result.append(nodeName);
        
        List<XMLAttribute> attributes = element.getXMLAttributes();
        
        if (attributes != null)
        {
            for (XMLAttribute attribute : attributes)
            {
                if (attribute.getSpecified())  // don't print attributes that havent been specified
                {
                    result.append(" ");
                    result.append(format(attribute, indentation));
                }
            }
        }
        
        // Set before children are formatted so that comments inside see an open element. It is
        // cleared at the end, as in the DOM overload.
        openElement_ = true;
        
        boolean hasBody = false;
        boolean hasChildElement = false;
        List<XMLNode> children = element.getXMLChildNodes();
        
        if (children != null)
        {
            for (XMLNode child : children)
            {
                int childNodeType = child.getNodeType();
                
                if (childNodeType != Node.ATTRIBUTE_NODE)
                {
                    if (! hasBody)
                    {
                        result.append(">");
                        hasBody = true;
                    }
                    
                    // The first element child adds a separator and raises the level once. Any
                    // later element children are laid out by their own indentation and trailing
                    // separators.
                    if (indentation.getAutomaticIndenting() && ! hasChildElement &&
                            (childNodeType == Node.ELEMENT_NODE))
                    {
                        result.append(ls);
                        indentation.incrementIndentationLevel();
                        hasChildElement = true;
                    }
                    
                    result.append(format(child, indentation));
                }
            }
        }
        
        // Restores the indentation level before the closing tag so the level is balanced on
        // return.
        if (indentation.getAutomaticIndenting())
        {
            if (hasBody)
            {
                if (hasChildElement)
                {
                    indentation.decrementIndentationLevel();
                    result.append(indentation.getIndentation());
                }
                
                result.append("</" + nodeName + ">" + ls);
            }
            else
            {
                result.append("/>" + ls);
            }
        }
        else
        {
            if (hasBody)
            {
                result.append("</" + nodeName + ">");
            }
            else
            {
                result.append("/>");
            }
        }
        
        openElement_ = false;
        
        return result.toString();
    }
    
    /**
     * Same declaration layout as the DOM entity overload. A public id is written together with the
     * system id, and a non-null value is quoted last.
     */
    public String format(XMLEntity entity, Indentation indentation)
    {
        StringBuilder result = new StringBuilder();
        String name = entity.getNodeName();
        String publicID = entity.getPublicId();
        String systemID = entity.getSystemId();
        String nodeValue = entity.getNodeValue();
        
        result.append("<!ENTITY");
        result.append(" ");
        result.append(name);
        
        if (publicID != null)
        {
            result.append(" PUBLIC ");
            result.append("\"" + publicID + "\" ");
            result.append("\"" + systemID + "\"");
        }
        else if (systemID != null)
        {
            result.append(" SYSTEM ");
            result.append("\"" + systemID + "\"");
        }
        
        if (nodeValue != null)
        {
            result.append(" \"" + nodeValue + "\"");
        }
        
        result.append(">");
        
        if (indentation.getAutomaticIndenting())
        {
            String ls = SystemProperties.getLineSeparator();
            result.append(ls);
        }
        
        return result.toString();
    }
    
    /**
     * Writes &name; without expanding the referenced entity.
     */
    public String format(XMLEntityReference entityReference, Indentation indentation)
    {
        StringBuilder result = new StringBuilder();
        result.append("&");
        result.append(entityReference.getNodeName());
        result.append(";");
        
        return result.toString();
    }
    
    /**
     * Same layout as the DOM notation overload: PUBLIC with both ids, SYSTEM with one, or just the
     * name.
     */
    public String format(XMLNotation notation, Indentation indentation)
    {
        StringBuilder result = new StringBuilder();
        String name = notation.getNodeName();
        String publicID = notation.getPublicId();
        String systemID = notation.getSystemId();
        
        result.append("<!NOTATION ");
        result.append(name);
        
        if (publicID != null)
        {
            result.append(" PUBLIC ");
            result.append("\"" + publicID + "\" ");
            result.append("\"" + systemID + "\"");
        }
        else if (systemID != null)
        {
            result.append(" SYSTEM ");
            result.append("\"" + systemID + "\"");
        }
        
        result.append(">");
        
        if (indentation.getAutomaticIndenting())
        {
            String ls = SystemProperties.getLineSeparator();
            result.append(ls);
        }
        
        return result.toString();
    }
    
    /**
     * Writes <?target data?> with one space between them, and a separator only in automatic mode.
     */
    public String format(XMLProcessingInstruction processingInstruction, Indentation indentation)
    {
        StringBuilder result = new StringBuilder();
        String nodeName = processingInstruction.getNodeName();
        String nodeValue = processingInstruction.getNodeValue();
        
        result.append("<?");
        result.append(nodeName);
        result.append(" ");
        result.append(nodeValue);
        result.append("?>");
        
        if (indentation.getAutomaticIndenting())
        {
            String ls = SystemProperties.getLineSeparator();
            result.append(ls);
        }
        
        return result.toString();
    }
    
    /**
     * Trims only when trimming is enabled on this formatter, then escapes markup characters.
     */
    public String format(XMLText text, Indentation indentation)
    {
        String nodeValue = text.getNodeValue();
        if (getTrimTextNodes()) nodeValue = nodeValue.trim();
        return escape(nodeValue);
    }
    
    /**
     * Affects both Text overloads for every later format call on this instance.
     */
    public void setTrimTextNodes(boolean trimTextNodes)
    {
        trimTextNodes_ = trimTextNodes;
    }
    
    public boolean getTrimTextNodes()
    {
        return trimTextNodes_;
    }
    
    /**
     * Returns null for null input. Otherwise it escapes raw ampersands and replaces <, >, " and '
     * with entities. Example: x & "y" < z becomes x &amp; &quot;y&quot; &lt; z. An existing
     * reference such as &lt; is left alone.
     */
    public static String escape(String data)
    {
        String result = data;
        
        if (result != null)
        {
            // Ampersands must be handled before the other replacements. Otherwise the ampersands
            // these lines introduce in "&lt;", "&gt;" and so on would be escaped a second time,
            // giving "&amp;lt;".
            result = handleAmpersands(result);
            result = result.replaceAll("<", "&lt;");
            result = result.replaceAll(">", "&gt;");
            result = result.replaceAll("\"", "&quot;");
            result = result.replaceAll("'", "&apos;");
        }
        
        return result;
    }
    
    /**
     * Escapes each ampersand that does not already start a reference
     * (an ampersand followed by non-whitespace text and a semicolon).
     */
    public static String handleAmpersands(String data)
    {
        String result = data;
        
        if (result != null)
        {
            // Only the first ampersand is examined here. The rest of the string is handled by the
            // recursive call, so the recursion depth equals the number of ampersands.
            int ampersandIndex = data.indexOf('&');
            
            if (ampersandIndex >= 0)
            {
                // Each call handles only the first ampersand in the string and recurses on the
                // rest. For example, "a&b&amp;" becomes "a&amp;" followed by the result for
                // "b&amp;". That result is "b&amp;", because "amp" is taken as a reference. The
                // final output is "a&amp;b&amp;".
                boolean containsRawAmpersand = true;
                String head = data.substring(0, ampersandIndex);
                String tail = data.substring(ampersandIndex + 1);
                int semicolonIndex = tail.indexOf(';');
                ampersandIndex = tail.indexOf('&');
                
                // A reference needs a semicolon before any later ampersand. Example: in a&b&c; the
                // tail is b&c;, where the next ampersand is at 1 and the semicolon at 3. The first
                // ampersand is therefore raw and becomes &amp;.
                if ((semicolonIndex >= 0) && ((ampersandIndex < 0) || (semicolonIndex < ampersandIndex)))
                {
                    // The text between the ampersand and the semicolon. Example: in "x & y;" this
                    // is " y", which contains whitespace, so the ampersand is escaped.
                    String possibleReference = tail.substring(0, semicolonIndex);
                    
                    if (isReference(possibleReference))
                    {
                        containsRawAmpersand = false;
                    }
                }
                
                // The ampersand itself is always kept. Only "amp;" is inserted after it, so an
                // existing reference such as "&lt;" passes through unchanged.
                result = head + '&';
                
                if (containsRawAmpersand)
                {
                    result += "amp;";
                }
                
                // The tail begins just after the ampersand, so the same ampersand is never
                // examined twice.
                result += handleAmpersands(tail);
            }
        }
        
        return result;
    }
    
    /**
     * Returns true for any non-null, non-empty text without whitespace. The name is not checked
     * against known entities. Examples: "amp", "foo" and "#38" pass, while "" (from "&;") and " b"
     * fail.
     */
    public static boolean isReference(String text)
    {
        boolean result = false;
        
        if (text != null)
        {
            if (! ParsingHelper.containsWhitespace(text) && (text.length() > 0))
            {
                result = true;
            }
        }
        
        return result;
    }
    
    /**
     * Shared DOCTYPE writer for both families. Example: name "html", public "p", system "s" gives
     * <!DOCTYPE html PUBLIC "p" "s">. With an internal subset, " [" follows, then each subset line
     * one level deeper, then "]" and ">".
     */
    private String format(String name, String publicID, String systemID, String internalSubset, Indentation indentation)
    {
        StringBuilder result = new StringBuilder();
        
        String ls = SystemProperties.getLineSeparator();
        
        if (indentation.getAutomaticIndenting())
        {
            result.append(indentation.getIndentation());
        }
        
        result.append("<!DOCTYPE ");
        result.append(name);
        
        if (publicID != null)
        {
            result.append(" PUBLIC ");
            result.append("\"" + publicID + "\" ");
            result.append("\"" + systemID + "\"");
        }
        else if (systemID != null)
        {
            result.append(" SYSTEM ");
            result.append("\"" + systemID + "\"");
        }
        
        if (internalSubset != null)
        {
            result.append(" [");
            // The level is raised in every mode and lowered again after the subset, so Indentation
            // is left balanced. It is done before any line is read so that the subset lines get
            // the deeper prefix.
            indentation.incrementIndentationLevel();
            
            if (indentation.getAutomaticIndenting())
            {
                result.append(ls);
            }
            
            try
            {
                StringReader sr = null;
                BufferedReader reader = null;
                
                try
                {
                    sr = new StringReader(internalSubset);
                    reader = new BufferedReader(sr);
                    String line;
                    
                    // readLine drops the original line terminators, whether \n, \r or \r\n. Each
                    // line is rewritten with the platform separator, and in automatic mode with
                    // the current indentation before it.
                    while ((line = reader.readLine()) != null)
                    {
                        if (indentation.getAutomaticIndenting())
                        {
                            result.append(indentation.getIndentation());
                        }
                        
                        result.append(line);
                        result.append(ls);
                    }
                }
                finally
                {
                    // Both readers are closed in the finally block, and failures while closing are
                    // ignored, so they never reach the outer handler.
                    if (reader != null)
                    {
                        try
                        {
                            reader.close();
                        }
                        catch (Throwable t)
                        {
                            // ignore close failures
                        }
                    }
                    
                    if (sr != null)
                    {
                        try
                        {
                            sr.close();
                        }
                        catch (Throwable t)
                        {
                            // ignore close failures
                        }
                    }
                }
            }
            catch (Throwable t)
            {
                // If reading the subset fails, the raw subset text is appended as it is.
                result.append(internalSubset);
            }
            
            indentation.decrementIndentationLevel();
            
            if (indentation.getAutomaticIndenting())
            {
                result.append(indentation.getIndentation());
            }
            
            // In automatic mode the closing bracket sits on its own line at the DOCTYPE's
            // indentation. The last subset line already ended with a separator.
            result.append("]");
        }
        
        result.append(">");
        
        if (indentation.getAutomaticIndenting())
        {
            result.append(ls);
        }
        
        return result.toString();
    }
}
