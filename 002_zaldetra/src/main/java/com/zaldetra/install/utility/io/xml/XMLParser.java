package com.zaldetra.install.utility.io.xml;

import com.zaldetra.install.utility.logging.Log;
import com.zaldetra.install.utility.text.Indentation;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XMLParser
{
    //
    // Atributes
    //
    private String            fileName_;						// The file name of the parsed XML
    private Document          document_;					    // The parsed XML document
    private XMLFormatter      xmlFormatter_;
    private Indentation       indentation_;
    private String            charset_;

    public XMLParser(String file) throws Exception
    {
    	this(file, null);
    }

    public XMLParser(InputStream file) throws Exception
    {
    	this(file, null);
    }
    
    public XMLParser(String file, DocumentBuilder documentBuilder) throws Exception
    {
        this.fileName_ = file;

        DocumentBuilder builder = documentBuilder;
        // A caller-supplied builder is used as is, so the external-entity features below are
        // applied only to the builder created here.
        if (null == documentBuilder) {
        	DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        	// Do not resolve external entities
        	factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        	factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        	builder = factory.newDocumentBuilder();
        }
        
        // Parses from the file path; fileName_ is kept so that commit() can write back to the same
        // file.
        this.document_ = builder.parse(new File(file));
        
        this.xmlFormatter_  = new XMLFormatter();
        this.indentation_   = new Indentation();
        // Defaults to ISO-8859-1; commit writes both the XML declaration and the file bytes in
        // this charset, so changing it with setCharset changes the output encoding.
        this.charset_       = "ISO-8859-1";
    }

    public XMLParser(InputStream file, DocumentBuilder documentBuilder) throws Exception
    {
    	// A stream has no file name, so commit() on a parser built this way passes a null name to
    	// FileOutputStream, which fails and is only logged.
    	this.fileName_ = null;

      	DocumentBuilder builder = documentBuilder;
    	if (null == documentBuilder) {
    		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    		// Do not resolve external entities
    		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
    		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    		builder = factory.newDocumentBuilder();
    	}
       	this.document_ = builder.parse(file);
        
        this.xmlFormatter_  = new XMLFormatter();
        this.indentation_   = new Indentation();
        this.charset_       = "ISO-8859-1";
    }
    
    public Indentation getIndentation()
    {
    	return indentation_;
    }
    
    public void setIndentation(Indentation indentation)
    {
       	indentation_ = indentation;
    }
    
    public String getCharset()
    {
    	return charset_;
    }
    
    public void setCharset(String charset)
    {
    	charset_ = charset;
    }
    
    /**
     * Never returns null: a null result from XPATHHelper becomes an exception naming the XPath. An
     * XPath matching nothing still gives an empty list.
     */
    public List<Node> getNodeList(String xpathString) throws Exception
    {
        List<Node> nodeList = XPATHHelper.getNodes(document_, xpathString);
        if (nodeList ==  null) {
            throw new Exception( "The XPath string was written incorect - please verify..." +
                                 "[" + xpathString + "]"
                               );
        }
        return nodeList;
    }
    
    /**
     * This methos returns the text values of the nodes matching the XPath...
     * 
     * Open Issues:
     * =============
     * Please consider that by updating/changing the nodes positions in the XML...the XPath
     * that should have pointed to a node will now point to a different node.
     */
    public List<String> getNodesValue(String xpathString) throws Exception
    {
        List<String> entities = new ArrayList<String>();
        List<Node> nodeList = this.getNodeList(xpathString);
        Iterator<Node> iter = nodeList.iterator();
        while(iter.hasNext())
        {
        	Node node = iter.next();
            NodeList childsNodes = node.getChildNodes();
            Node child = childsNodes.item(0);
            String tagValue = "";
            if (child != null) {	// Some might have no child or a text value between them <br> for exemple (not allowed but...) 
                tagValue = child.getNodeValue();
            }
            entities.add(tagValue);			
        }
        
        return entities;
    }
    
    /**
     * Gets the The 'attributeName' XML attribute for a set of XML elements
     * 
     * @param xpathString Path of the elements whose attribute should be read
     * @param attributeName Name of the attr of the elements for which the value should be read
     * @return A list with the value for every XML element
     * 
     * @throws Exception
     */
    public List<String> getNodesAttributes(String xpathString, String attributeName) throws Exception
    {
        List<String> attributes = new ArrayList<String>();
        List<Node> nodeList = this.getNodeList(xpathString);
        Iterator<Node> iter = nodeList.iterator();
        while(iter.hasNext())
        {
        	Node node = iter.next();
        	// Throws NullPointerException if any matched node lacks the attribute, because
        	// getNamedItem returns null for a missing name.
        	String attributeValue = node.getAttributes().getNamedItem(attributeName).getNodeValue();
        	attributes.add(attributeValue);			
        }
        
        return attributes;    	
    }
    
    /**
     * This methods returns an text node value...
     * 
     * @throws Exception 
     * 
     * Open Issues:
     * =============
     * Please consider that by updating/changing the nodes positions in the XML...the XPath
     * that should have pointed to a node will now point to a different node.
     */
    public String getNodeValue(String xpathString) throws Exception
    {
        // getChild throws when the XPath matches nothing, so the else branch runs only for a
        // matched node without children.
        Node child = this.getChild(xpathString);

        String initialValue = new String("");
        if (child != null)
        {
            initialValue = child.getNodeValue();  // this will be the text child
        }
        else
        {
	    // The cast assumes the match is an Element; for an Element, getNodeValue is null by the
	    // DOM rules, so a childless element yields null here rather than an empty string.
	    Element parent =  (Element) XPATHHelper.getNode(document_, xpathString);
            initialValue = parent.getNodeValue();
        }
        
        return initialValue;
    }
    
    /**
     * This methods returns a formatted XML based on the current node
     * 
     * @throws Exception 
     * 
     */
    public String getSubNodes(String xpathString) throws Exception
    {
    	StringBuilder result = new StringBuilder();
    	
        List<Node> nodeList = this.getNodeList(xpathString);
        Iterator<Node> iter = nodeList.iterator();
        while(iter.hasNext())
        {
        	Node node = iter.next();
        	// Each matched node is formatted separately and concatenated with no separator, using
        	// the current indentation.
        	result.append(this.xmlFormatter_.format(node, this.getIndentation()));
        }
        
    	return result.toString();
    }
    
    /**
     * This methos updates the tag values in the XML
     */
    public void updateNodesValue(String xpathString, List<String> values) throws Exception
    {
    	
        List<Node> nodeList = this.getNodeList(xpathString);
        Iterator<Node> iter = nodeList.iterator();
        int i=0;
        while(iter.hasNext())
        {
        	Node node = iter.next();
        	String value = values.get(i);
            NodeList childsNodes = node.getChildNodes();
            Node child = childsNodes.item(0);
            if (child != null) {	// Some might have no child or a text value between them <br> for exemple (not allowed but...) 
            	child.setNodeValue(value);			
            } else {
            	// A childless match is cast to Element, so a non-element match with no children
            	// throws ClassCastException.
            	Element parent = (Element) node;
            	child = parent.getFirstChild();
            	parent.appendChild(document_.createTextNode(value));
            }
            i++;
        }
    }
    
    /**
     * This methook updates the value of a certain nodes 
     * 
     * @param xpathString
     * @param value
     * @throws Exception
     */
    public void updateNodeValue(String xpathString, String value) throws Exception
    {
        // Three cases: first child exists and its value is replaced; element without children gets
        // a new text child; attribute node has its own value set. Other node types are left
        // unchanged.
        Node child = this.getChild(xpathString);
        if (child != null) {
        	child.setNodeValue(value);			
        } else {
        	Node node = XPATHHelper.getNode(document_, xpathString);
        	if (node.getNodeType() == Node.ELEMENT_NODE) {
        		Element parent = (Element) node;
            	child = parent.getFirstChild();
            	
            	if (child == null) { // Empty element: add a text child
            		parent.appendChild(document_.createTextNode(value));
            	} else { 
            		child.setNodeValue(value);
            	} 
        	} else if (node.getNodeType() == Node.ATTRIBUTE_NODE) {
        		// Attribute nodes hold their value directly, so no child lookup is needed.
        		node.setNodeValue(value);
        	}
        }

    }
    
    /**
     * This method allows us to add an attribute to an Element XML node
     */
    public void addAttributeToElement(String xpathString, String name, String value) throws Exception 
    {
    	Node root = XPATHHelper.getNode(document_, xpathString);
    	if (root == null) {
            throw new Exception(  "The XPath string was written incorect - please verify..." );
        }
    	
    	if (root.getNodeType() != Node.ELEMENT_NODE) {
    		throw new Exception(  "The input xpath should be an element" );
    	}
    	
    	Element e = (Element) root;
    	e.setAttribute(name, value);
    }

    public void addElementToElement(String xpathString, String element) throws Exception {
    	addElementToElement(xpathString, element, null);
    }

    /**
     * This method allows us to append (as a child) a new element under an existing Element XML node
     */
    public void addElementToElement(String xpathString, String element, String value) throws Exception
    {
    	Node root = XPATHHelper.getNode(document_, xpathString);
    	if (root == null) {
            throw new Exception(  "The XPath string was written incorect - please verify..." );
        }
    	
    	if (root.getNodeType() != Node.ELEMENT_NODE) {
    		throw new Exception(  "The input XPath should be an element" );
    	}
        
        Element item = document_.createElement(element);
        if ( value != null ) {
            item.appendChild(document_.createTextNode(value));
        }
    	root.appendChild(item);
    }    

    /**
     * This method allows us to append (as a child) a new element carrying one attribute
     * under an existing Element XML node
     */
    public void addElementToElement(String xpathString, String element, String value, String attributeName, String attributeValue) throws Exception
    {
    	Node root = XPATHHelper.getNode(document_, xpathString);
    	if (root == null) {
            throw new Exception(  "The XPath string was written incorect - please verify..." );
        }
    	
    	if (root.getNodeType() != Node.ELEMENT_NODE) {
    		throw new Exception(  "The input XPath should be an element" );
    	}
        
        Element item = document_.createElement(element);
        item.setAttribute(attributeName, attributeValue); 
        
        if ( value != null ) {
            item.appendChild(document_.createTextNode(value));
        }
    	root.appendChild(item);
    }    

    /**
     * This method allows us to insert a new element on the same level as an existing Element XML node
     */
    public void addElementAfterElement(String xpathString, String element, String value) throws Exception
    {
    	Node root = XPATHHelper.getNode(document_, xpathString);
    	if (root == null) {
            throw new Exception(  "The XPath string was written incorect - please verify..." );
        }
    	
    	if (root.getNodeType() != Node.ELEMENT_NODE) {
    		throw new Exception(  "The input XPath should be an element" );
    	}
    	
        Element item = document_.createElement(element);
        if ( value != null ) {
            item.appendChild(document_.createTextNode(value));
        }
    	// insertBefore with a null next sibling appends at the end, so this also works when the
    	// matched element is the last child.
    	root.getParentNode().insertBefore(item, root.getNextSibling());
    }

    /**
     * This method allows us to insert a new element on the same level as an existing Element XML node
     */
    public void addElementAfterElement(String xpathString, String element, String value, String attributeName, String attributeValue) throws Exception
    {
    	Node root = XPATHHelper.getNode(document_, xpathString);
    	if (root == null) {
            throw new Exception(  "The XPath string was written incorect - please verify..." );
        }
    	
    	if (root.getNodeType() != Node.ELEMENT_NODE) {
    		throw new Exception(  "The input XPath should be an element" );
    	}
    	
        Element item = document_.createElement(element);
        item.setAttribute(attributeName, attributeValue);
        if ( value != null ) {
            item.appendChild(document_.createTextNode(value));
        }
    	root.getParentNode().insertBefore(item, root.getNextSibling());
    }
    
    /**
     * Appends a node to an existing element node
     */
    public void appendNode(String xpathString, Node node) throws Exception
    {
    	Node root = XPATHHelper.getNode(document_, xpathString);
    	if (root == null) {
            throw new Exception(  "The XPath string was written incorect - please verify..." );
        }
    	
    	if (root.getNodeType() != Node.ELEMENT_NODE) {
    		throw new Exception(  "The input XPath should be an element" );
    	}

    	// importNode with deep=true copies the node and its subtree into this document, so nodes
    	// owned by another Document can be passed in.
    	Node tempNode = document_.importNode(node, true);
    	root.appendChild(tempNode);
    }
    
    public Node getNode(String xpathString) throws Exception
    {
    	Node node = XPATHHelper.getNode(document_, xpathString);
    	if (node == null) {
            throw new Exception(  "The XPath string was written incorect - please verify..." );
        }
    	
    	if (node.getNodeType() != Node.ELEMENT_NODE) {
    		throw new Exception(  "The input XPath should be an element" );
    	}	  

    	// Unlike getNodeList, this rejects matches that are not elements.
    	return node;
    }
    
    public void removeNode(String xpathString) throws Exception  
    {
    	// Throws NullPointerException when nothing matches or the match has no parent, since
    	// neither case is checked.
    	Node node = XPATHHelper.getNode(document_, xpathString);
    	node.getParentNode().removeChild(node);
    }

    /**
     * This methook updates the XML file
     */
    public void commit()
    {
    	this.commit(this.fileName_, null, null);
    }

    /**
     * This methook updates the XML file using a DTD
     * 
     * @param doctypeSystem
     */
    public void commitWithDTD(String doctypeSystem)
    {
    	this.commit(this.fileName_, doctypeSystem, null);
    }
    
    /**
     * This methook updates the XML file using a DTD and a Public ID
     * 
     * @param doctypeSystem
     * @param doctypePublic
     */
    public void commitWithDTD(String doctypeSystem, String doctypePublic)
    {
    	this.commit(this.fileName_, doctypeSystem, doctypePublic);
    }
    
    /**
     * This method updates the XML file
     */
    private void commit(String fileName, String doctypeSystem, String doctypePublic)
    {
        TransformerFactory transformerFactory = TransformerFactory.newInstance();
        Transformer transformer = null;
        
        try
        {
           	transformer = transformerFactory.newTransformer();
           	if (doctypePublic != null) {
           		transformer.setOutputProperty(OutputKeys.DOCTYPE_PUBLIC, doctypePublic);
           	}
           	if (doctypeSystem != null) {
           		transformer.setOutputProperty(OutputKeys.DOCTYPE_SYSTEM, doctypeSystem);
           	}
           	transformer.setOutputProperty(OutputKeys.METHOD, "xml");
           	transformer.setOutputProperty(OutputKeys.ENCODING, this.getCharset());
           	
           	String increment = this.getIndentation().getIndentationIncrement();
           	String indentAmount = "2";
           	if (increment != null) {
           		// The indent width is the length of the indentation increment string, so an
           		// increment of four spaces gives indent-amount "4"; a null increment falls back to
           		// 2.
           		indentAmount= Integer.toString(increment.length());
           	}
           	// This is supported only by some Transformers !!!
           	transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", indentAmount);
           	transformer.setOutputProperty(OutputKeys.INDENT, "yes");     	           	
        }
        catch (TransformerConfigurationException tce)
        {
            Log.getInstance().logThrowable(this, "Transformer configuration exception", null, tce);
        }

        DOMSource source = new DOMSource(document_);
        
        FileOutputStream fos = null;
        OutputStreamWriter osw = null;
        StreamResult result = null;
        
        try
        {
            // Opening the stream truncates the file before the transform runs, so a later
            // transform error leaves it empty or partial.
            fos = new FileOutputStream(fileName);
            osw = new OutputStreamWriter(fos, this.getCharset());
            result = new StreamResult(osw);
        }
        catch (FileNotFoundException fnfe)
        {
            Log.getInstance().logThrowable(this, "File not found", fileName, fnfe); 
        }
        catch (UnsupportedEncodingException uee)
        {
            Log.getInstance().logThrowable(this, "Character set not supported", this.getCharset(), uee); 
        }    
        
        try
        {
        	// If opening the file failed, result stays null and the transform fails on it; that
        	// TransformerException is only logged.
        	if (transformer != null) // in the event of an failing to set the "transformer" occurring 
        		transformer.transform(source, result);
        }
        catch (TransformerException te)
        {
            Log.getInstance().logThrowable(this, "Transformer exception", null, te); 
        }
        finally
        {
            // The writer is closed first so buffered characters are flushed to fos before the
            // underlying stream is closed. Close errors are swallowed.
            if (osw != null)
            {
                try { osw.close(); } catch (Throwable t) { }
            }

            if (fos != null)
            {
                try { fos.close(); } catch (Throwable t) { }
            }
        }
    } 
    
    //
    // Private methods
    //
    /**
     * This method returns an child node from a given XPath
     */
    private Node getChild(String xpathString) throws Exception 
    {
    	Node node = XPATHHelper.getNode(document_, xpathString);
    	if (node == null) {
            throw new Exception(  "The XPath string was written incorect - please verify..." +
                                  "[" + xpathString + "]"
                               );
        }
    	
    	return node.getFirstChild();
    }
}
