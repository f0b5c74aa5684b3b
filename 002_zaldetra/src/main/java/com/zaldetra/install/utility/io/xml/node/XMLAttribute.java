/*
 * Models an XML attribute node of type 2, holding a name, a value and a flag for whether the value
 * was given explicitly. Assigning a value through setNodeValue also sets that flag, so clone
 * restores the source's flag afterwards. Equality compares name, value and flag, while the hash
 * comes from the toString text.
 */
package com.zaldetra.install.utility.io.xml.node;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;

/**
* This class represents an XML attribute.
*/
public class XMLAttribute extends XMLNode {
	/**
	* Is true if this value was explicitly specified in the XML document.
	*/
	private boolean specified_;
	
	public XMLAttribute() {
		// Type code 2 goes to XMLNode, and toString reports it as nodeType.
		super((short) 2);
	}
	
	public void setNodeValue(String nodeValue) {
		super.setNodeValue(nodeValue);
		// Any value assignment, null included, marks the attribute as specified; only setSpecified
		// can clear the flag again.
		specified_ = true;
	}
	
	/**
	* Gets this field.
	* 
	* @return Gets the value of this field. 
	*/
	public boolean getSpecified() {
		return specified_;
	}
	
	/**
	* Sets this field.
	* 
	* @param specified Specify whether this value explicitly specified.
	*/
	public void setSpecified(boolean specified) {
		specified_ = specified;
	}
	
	public XMLAttribute clone() {
		String nodeName = CloneHelper.nullableClone(getNodeName());
		String nodeValue = CloneHelper.nullableClone(getNodeValue());
		boolean specified = getSpecified();
		XMLAttribute result = new XMLAttribute();
		result.setNodeName(nodeName);
		result.setNodeValue(nodeValue);
		// This must follow setNodeValue, which would otherwise leave specified true even when the
		// source's flag was false.
		result.setSpecified(specified);
		return result;
	}
	
	public boolean equals(Object obj) {
		boolean result = false;
		if (obj != null && obj instanceof XMLAttribute) {
			XMLAttribute xmlAttribute = (XMLAttribute) obj;
			String nodeName = getNodeName();
			String otherNodeName = xmlAttribute.getNodeName();
			String nodeValue = getNodeValue();
			String otherNodeValue = xmlAttribute.getNodeValue();
			boolean specified = getSpecified();
			boolean otherSpecified = xmlAttribute.getSpecified();
			if (EqualsHelper.nullableEquals(nodeName, otherNodeName) && EqualsHelper.nullableEquals(nodeValue, otherNodeValue) && specified == otherSpecified) {
				result = true;
			}
		}
		return result;
	}
	
	public int hashCode() {
		// The toString text also contains the class name and node type, besides the three fields
		// that equals compares.
		return toString().hashCode();
	}
	
	public String toString() {
		StringBuilder result = new StringBuilder();
		result.append("[");
		result.append("class=" + getClass().getName());
		result.append(",nodeType=" + getNodeType());
		result.append(",nodeName=" + getNodeName());
		result.append(",nodeValue=" + getNodeValue());
		result.append(",specified=" + getSpecified());
		result.append("]");
		return result.toString();
	}
}
