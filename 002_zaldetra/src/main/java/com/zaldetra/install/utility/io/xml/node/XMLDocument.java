package com.zaldetra.install.utility.io.xml.node;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.ToStringHelper;
import com.zaldetra.install.utility.io.xml.XMLDeclaration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
* This class represents a Document Object Model for XML.
*/
public class XMLDocument extends XMLNode {
	/**
	* This is the container that contains the XML declaration information. 
	*/
	private XMLDeclaration xmlDeclaration_;
 	
 	/**
 	* A list of XMLNode objects.
 	*/
 	private List<XMLNode> xmlChildNodes_;
 	
 	/**
 	 * Node type 9 matches the DOM code for a document node; a fresh document starts with an empty
 	 * declaration rather than null.
 	 */
 	public XMLDocument() {
 		super((short) 9);
 		setNodeName("#document");
 		xmlDeclaration_ = new XMLDeclaration();
 		xmlChildNodes_ = new ArrayList<XMLNode>();
 	}
 	
	/**
	* This method returns the xmlDeclaration_ instance variable.
	* @return com.zaldetra.install.utility.io.xml.XMLDeclaration
	*/
 	public XMLDeclaration getXMLDeclaration() {
 		return xmlDeclaration_;
 	}

	/**
	* This method sets the xmlDeclaration_ instance variable.
	* @param xmlDeclaration container that contains the XML declaration information.
	*/
 	public void setXMLDeclaration(XMLDeclaration xmlDeclaration) {
 		xmlDeclaration_ = xmlDeclaration;
 	}
 	
 	/**
 	* Gets the value of the encoding property from the XML declaration.
 	*
 	* @return string value of the encoding property, or null if there is no XML declaration.
 	*/
 	public String getXmlEncoding() {
 		// Null is returned both when there is no declaration and when the declaration holds no
 		// encoding.
 		String result = null;
 		XMLDeclaration xmlDeclaration = getXMLDeclaration();
 		if (xmlDeclaration != null) {
 			result = xmlDeclaration.getXMLEncoding();
 		}
 		return result;
 	}
 	
 	/**
 	* Sets the value of the xmlEncoding property of the XML declaration.
 	*
 	* @param xmlEncoding the value of the xmlEncoding property.
 	*/
 	public void setXmlEncoding(String xmlEncoding) {
 		XMLDeclaration xmlDeclaration = getXMLDeclaration();
 		// A declaration is created on demand, so setting one property on a document whose
 		// declaration was nulled never throws.
 		if (xmlDeclaration == null) {
 			xmlDeclaration = new XMLDeclaration();
 			setXMLDeclaration(xmlDeclaration);
 		}
 		xmlDeclaration.setXMLEncoding(xmlEncoding);
 	}
 	
 	/**
 	* Gets the value of the standalone property from the XML declaration.
 	*
 	* @return boolean value of the standalone property.
 	*/
 	public boolean getXmlStandalone() {
 		// Without a declaration the document reports not standalone.
 		boolean result = false;
 		XMLDeclaration xmlDeclaration = getXMLDeclaration();
 		if (xmlDeclaration != null) {
 			result = xmlDeclaration.getXMLStandalone();
 		}
 		return result;
 	}
 	
 	/**
 	* Sets the value of the standalone property of the XML declaration.
 	*
 	* @param xmlStandalone the value of the standalone property.
 	*/
 	public void setXmlStandalone(boolean xmlStandalone) {
 		XMLDeclaration xmlDeclaration = getXMLDeclaration();
 		if (xmlDeclaration == null) {
 			xmlDeclaration = new XMLDeclaration();
 			setXMLDeclaration(xmlDeclaration);
 		}
 		xmlDeclaration.setXMLStandalone(xmlStandalone);
 	}
 	
 	/**
 	* Gets the value of the version property from the XML declaration.
 	*
 	* @return string value of the version property.
 	*/
 	public String getXmlVersion() {
 		String result = null;
 		XMLDeclaration xmlDeclaration = getXMLDeclaration();
 		if (xmlDeclaration != null) {
 			result = xmlDeclaration.getXMLVersion();
 		}
 		return result;
 	}
 	
 	/**
 	* Sets the value of the version property of the XML declaration.
 	*
 	* @param xmlVersion the value of the version property.
 	*/
 	public void setXmlVersion(String xmlVersion) {
 		XMLDeclaration xmlDeclaration = getXMLDeclaration();
 		if (xmlDeclaration == null) {
 			xmlDeclaration = new XMLDeclaration();
 			setXMLDeclaration(xmlDeclaration);
 		}
 		xmlDeclaration.setXMLVersion(xmlVersion);
 	}

 	/**
 	* Builds a list of the element nodes in the tree whose tag name matches the given name.
 	* The name "*" matches every element.
 	*
 	* @param name the tag name to use to search for matching tags.
 	* @return an empty list whenever there wasn't any node in the tree/sub-tree whose tag matched name.
 	*/
 	public List<XMLNode> getXMLElementsByTagName(String name) {
 		List<XMLNode> result = new ArrayList<XMLNode>();
 		if (xmlChildNodes_ != null) {
 			Iterator<XMLNode> xmlChildNodesIter = xmlChildNodes_.iterator();
 			while (xmlChildNodesIter.hasNext()) {
 				XMLNode node = xmlChildNodesIter.next();
 				// Only elements are matched and searched further, and the
 				// cast below relies on that check.
 				if (node.getNodeType() == ELEMENT_NODE) {
 					// Each match is added before its own descendants, so the result is in document
 					// order, depth first.
 					if (EqualsHelper.nullableEquals("*", name) || EqualsHelper.nullableEquals(node.getNodeName(), name)) { 					
 						result.add(node);
 					}
 					XMLElement xmlElement = (XMLElement) node;
 					result.addAll(xmlElement.getXMLElementsByTagName(name));
 				}
 			}
 		}
 		return result;
 	}
 	
 	/**
 	* Get the child node instance variable(s).
 	*
 	* @return an unmodifiable list, empty if this node has no children.
 	*/
 	public List<XMLNode> getXMLChildNodes() {
 		List<XMLNode> result = null;
 		// The child list may have been set to null through setXMLChildNodes; callers still get an
 		// empty read-only list.
 		if (xmlChildNodes_ != null) {
 			result = Collections.unmodifiableList(xmlChildNodes_);
 		} else {
 			result = Collections.unmodifiableList(new ArrayList<XMLNode>());
 		}
 		return result;
 	}
 	
 	/**
 	* Set the child node instance variable(s).
 	*
 	* @param xmlChildNodes List of child node references.
 	*/
 	public void setXMLChildNodes(List<XMLNode> xmlChildNodes) {
 		// The list is stored as given, not copied, so later changes the caller makes to it show
 		// through this document.
 		xmlChildNodes_ = xmlChildNodes;
 	}
 
 	/**
 	* Add an XMLNode object to the internal collection.
 	*/
 	public boolean addXMLChildNode(XMLNode xmlNode) {
 		// The list is recreated here in case setXMLChildNodes left it null.
 		if (xmlChildNodes_ == null) {
 			xmlChildNodes_ = new ArrayList<XMLNode>();
 		}
 		return xmlChildNodes_.add(xmlNode);
 	}
 	
 	/**
 	* Remove XMLNode object from the internal collection.
 	*/
 	public boolean removeXMLChildNode(XMLNode xmlNode) {
 		boolean result = false;
 		if (xmlChildNodes_ != null) {
 			result = xmlChildNodes_.remove(xmlNode);
 		}
 		return result;
 	}
 	
	/**
	* Returns a reference to the first document type child node.
	*
	* @return <null> where no document type node was found.
	*/ 	
 	public XMLDocumentType getXMLDoctype() {
 		XMLDocumentType result = null;
		if (xmlChildNodes_ != null) {
 			Iterator<XMLNode> xmlChildNodesIter = xmlChildNodes_.iterator();
 			// The loop stops at the first child of type 10, the document type node; any later ones
 			// are ignored.
 			while (result == null && xmlChildNodesIter.hasNext()) {
 				XMLNode xmlChildNode = xmlChildNodesIter.next();
 				if (xmlChildNode.getNodeType() == 10) {
 					result = (XMLDocumentType) xmlChildNode;
 				}
 			}
		}
		return result;
 	}
 	
 	/**
 	* Gets the Document Element object for the document.
 	*/ 	
 	public XMLElement getXMLDocumentElement() {
 		XMLElement result = null;
		if (xmlChildNodes_ != null) {
 			Iterator<XMLNode> xmlChildNodesIter = xmlChildNodes_.iterator();
 			// Only the first element child is returned; null when the document has no element
 			// child.
 			while (result == null && xmlChildNodesIter.hasNext()) {
 				XMLNode xmlChildNode = xmlChildNodesIter.next();
 				if (xmlChildNode.getNodeType() == ELEMENT_NODE) {
 					result = (XMLElement) xmlChildNode;
 				}
 			}
 		}
 		return result;
 	}
 	
 	/**
 	* This method is used to clone the model representing this instance.
 	* 
 	* @return a clone of this object
 	*/
 	public XMLDocument clone() {
 		XMLDeclaration xmlDeclaration = CloneHelper.nullableClone(getXMLDeclaration());
 		String nodeName = CloneHelper.nullableClone(getNodeName());
 		String nodeValue = CloneHelper.nullableClone(getNodeValue());
 		// The read-only view from getXMLChildNodes is passed in, so the copy comes from that view,
 		// never from the raw field.
 		List<XMLNode> xmlChildNodes = CloneHelper.nullableClone(getXMLChildNodes());
 		// The constructor's defaults are overwritten by every setter below, including a null
 		// declaration.
 		XMLDocument result = new XMLDocument();
 		result.setXMLDeclaration(xmlDeclaration);
 		result.setNodeName(nodeName);
 		result.setNodeValue(nodeValue);
 		result.setXMLChildNodes(xmlChildNodes);
 		return result;
 	}
 	
	public boolean equals(Object obj) {
		boolean result = false;
		if (obj != null && obj instanceof XMLDocument) {
			XMLDocument xmlDocument = (XMLDocument) obj;
			XMLDeclaration xmlDeclaration = getXMLDeclaration();
			XMLDeclaration otherXmlDeclaration = xmlDocument.getXMLDeclaration();
			String nodeName = getNodeName();
			String otherNodeName = xmlDocument.getNodeName();
			String nodeValue = getNodeValue();
			String otherNodeValue = xmlDocument.getNodeValue();
			List<XMLNode> xmlChildNodes = getXMLChildNodes();
			List<XMLNode> otherXmlChildNodes = xmlDocument.getXMLChildNodes();
			// Child lists are compared in order, so the same children in a different order are not
			// equal.
			if (EqualsHelper.nullableEquals(xmlDeclaration, otherXmlDeclaration) &&
			    EqualsHelper.nullableEquals(nodeName, otherNodeName) && 
				EqualsHelper.nullableEquals(nodeValue, otherNodeValue) &&  
 	    	   EqualsHelper.nullableEquals(xmlChildNodes, otherXmlChildNodes)) {
				result = true;
			}
		}
		return result;
	}
	
	public int hashCode() {
		// The hash is built from the full printed tree, so its cost grows with document size.
		return toString().hashCode();
	}
	
	public String toString() {
		StringBuilder result = new StringBuilder();
		result.append("[");
		result.append("class=" + getClass().getName());
		result.append(",xmlDeclaration=" + getXMLDeclaration());
		result.append(",nodeType=" + getNodeType());
		result.append(",nodeName=" + getNodeName());
		result.append(",nodeValue=" + getNodeValue());
		result.append(",xmlChildNodes=" + ToStringHelper.toString(getXMLChildNodes()));
		result.append("]");
		return result.toString();
	}
}
