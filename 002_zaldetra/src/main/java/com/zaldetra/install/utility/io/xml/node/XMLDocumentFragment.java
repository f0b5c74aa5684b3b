package com.zaldetra.install.utility.io.xml.node;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.ToStringHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** 
* A lightweight node that holds a fragment of a document: a list of attributes and a list of child nodes.
*/ 
public class XMLDocumentFragment extends XMLNode {
 	
 	/**
 	* A list of XMLAttribute objects.
 	*/
 	private List<XMLAttribute> xmlAttributes_;
 	
 	/**
 	* A list of XMLNode objects.
 	*/
 	private List<XMLNode> xmlChildNodes_;
 	
 	/**
 	 * Node type 11 matches the DOM code for a document fragment; both lists start empty rather
 	 * than null.
 	 */
 	public XMLDocumentFragment() {
 		super((short) 11);
 		setNodeName("#document-fragment");
 		xmlAttributes_ = new ArrayList<XMLAttribute>();
 		xmlChildNodes_ = new ArrayList<XMLNode>();
 	}
 	
	/**
	* This method returns the xmlAttributes_ instance variable.
	* @return java.util.List<com.zaldetra.install.utility.io.xml.node.XMLAttribute>
	*/
 	public List<XMLAttribute> getXMLAttributes() {
 		List<XMLAttribute> result = null;
 		// A list set to null through setXMLAttributes still reads back as an empty read-only list.
 		if (xmlAttributes_ != null) {
 			result = Collections.unmodifiableList(xmlAttributes_);
 		} else {
 			result = Collections.unmodifiableList(new ArrayList<XMLAttribute>());
 		}
 		return result;
 	}

	/**
	* This method sets the xmlAttributes_ instance variable.
	* @param xmlAttributes java.util.List<com.zaldetra.install.utility.io.xml.node.XMLAttribute>
	*/
 	public void setXMLAttributes(List<XMLAttribute> xmlAttributes) {
 		// The list is kept by reference; later edits by the caller change this fragment.
 		xmlAttributes_ = xmlAttributes;
 	}
 	
 	/**
 	* Add an XMLAttribute object to the internal collection.
 	*/
 	public boolean addXMLAttribute(XMLAttribute xmlAttribute) {
 		// The list is recreated here in case setXMLAttributes left it null.
 		if (xmlAttributes_ == null) {
 			xmlAttributes_ = new ArrayList<XMLAttribute>();
 		}
 		return xmlAttributes_.add(xmlAttribute);
 	}

 	/**
 	* Remove XMLAttribute object from the internal collection.
 	*/
 	public boolean removeXMLAttribute(XMLAttribute xmlAttribute) {
 		boolean result = false;
 		if (xmlAttributes_ != null) {
 			// Removal uses XMLAttribute.equals, so any attribute with the same name, value and
 			// specified flag is removed, and only the first such one.
 			result = xmlAttributes_.remove(xmlAttribute);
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
 		xmlChildNodes_ = xmlChildNodes;
 	}
 
 	/**
 	* Add an XMLNode object to the internal collection.
 	*/
 	public boolean addXMLChildNode(XMLNode xmlNode) {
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
 	* This method is used to clone the model representing this instance.
 	* 
 	* @return a clone of this object
 	*/
 	public XMLDocumentFragment clone() {
 		String nodeName = CloneHelper.nullableClone(getNodeName());
 		String nodeValue = CloneHelper.nullableClone(getNodeValue());
 		List<XMLAttribute> xmlAttributes;
 		// If the reflective copy fails for any reason, the clone shares the read-only attribute
 		// view from this fragment instead of a copy.
 		try {
 			xmlAttributes = CloneHelper.nullableCloneWithReflection(getXMLAttributes());
 		} catch(Throwable t) {
 			xmlAttributes = getXMLAttributes();
 		}
 		List<XMLNode> xmlChildNodes = CloneHelper.nullableClone(getXMLChildNodes());
 		XMLDocumentFragment result = new XMLDocumentFragment();
 		result.setNodeName(nodeName);
 		result.setNodeValue(nodeValue);
 		result.setXMLAttributes(xmlAttributes);
 		result.setXMLChildNodes(xmlChildNodes);
 		return result;
 	}
 	
	public boolean equals(Object obj) {
		boolean result = false;
		if (obj != null && obj instanceof XMLDocumentFragment) {
			XMLDocumentFragment xmlDocumentFragment = (XMLDocumentFragment) obj;
			String nodeName = getNodeName();
			String otherNodeName = xmlDocumentFragment.getNodeName();
			String nodeValue = getNodeValue();
			String otherNodeValue = xmlDocumentFragment.getNodeValue();
			List<XMLAttribute> xmlAttributes = getXMLAttributes();
			List<XMLAttribute> otherXmlAttributes = xmlDocumentFragment.getXMLAttributes();
			List<XMLNode> xmlChildNodes = getXMLChildNodes();
			List<XMLNode> otherXmlChildNodes = xmlDocumentFragment.getXMLChildNodes();
			if (EqualsHelper.nullableEquals(nodeName, otherNodeName) &&
			    EqualsHelper.nullableEquals(nodeValue, otherNodeValue) &&
 	    	    EqualsHelper.nullableEquals(xmlAttributes, otherXmlAttributes) &&
 	    	    EqualsHelper.nullableEquals(xmlChildNodes, otherXmlChildNodes)) {
				result = true;
			}
		}
		return result;
	}
	
	public int hashCode() {
		// Equal fragments print the same text, so this hash agrees with equals.
		return toString().hashCode();
	}
	
	public String toString() {
		StringBuilder result = new StringBuilder();
		result.append("[");
		result.append("class=" + getClass().getName());
		result.append(",nodeType=" + getNodeType());
		result.append(",nodeName=" + getNodeName());
		result.append(",nodeValue=" + getNodeValue());
		result.append(",xmlAttributes=" + ToStringHelper.toString(getXMLAttributes()));
		result.append(",xmlChildNodes=" + ToStringHelper.toString(getXMLChildNodes()));
		result.append("]");
		return result.toString();
	}
}
