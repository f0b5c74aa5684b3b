package com.zaldetra.install.utility.io.xml.node;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;

/**
 * This class represents a comment of an XML document.
 */
public class XMLComment extends XMLNode {

	/**
	 * Node type 8 matches the DOM code for this node type.
	 */
	public XMLComment() {
		super((short) 8);
	}

	public XMLComment clone() {
		// Only the name and value are copied; the node type comes from the constructor.
		XMLComment result = new XMLComment();
		result.setNodeName(CloneHelper.nullableClone(getNodeName()));
		result.setNodeValue(CloneHelper.nullableClone(getNodeValue()));
		return result;
	}

	public boolean equals(Object obj) {
		boolean result = false;
		// Only the name and value are compared; the node type is not.
		if (obj != null && obj instanceof XMLComment) {
			XMLComment other = (XMLComment) obj;
			if (EqualsHelper.nullableEquals(getNodeName(), other.getNodeName())
					&& EqualsHelper.nullableEquals(getNodeValue(), other.getNodeValue())) {
				result = true;
			}
		}
		return result;
	}

	public int hashCode() {
		// The hash comes from the toString text, which covers the name and value compared in
		// equals. Changing toString changes every hash.
		return toString().hashCode();
	}

	public String toString() {
		StringBuilder result = new StringBuilder();
		result.append("[");
		result.append("class=" + getClass().getName());
		result.append(",nodeType=" + getNodeType());
		result.append(",nodeName=" + getNodeName());
		result.append(",nodeValue=" + getNodeValue());
		result.append("]");
		return result.toString();
	}
}
