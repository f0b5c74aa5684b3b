package com.zaldetra.install.utility.io.xml.node;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;

/**
 * This class represents a CDATA section of an XML document.
 */
public class XMLCDATASection extends XMLNode {

	/**
	 * Node type 4 matches the DOM code for this node type.
	 */
	public XMLCDATASection() {
		super((short) 4);
	}

	public XMLCDATASection clone() {
		// Only the name and value are copied; the node type comes from the constructor.
		XMLCDATASection result = new XMLCDATASection();
		result.setNodeName(CloneHelper.nullableClone(getNodeName()));
		result.setNodeValue(CloneHelper.nullableClone(getNodeValue()));
		return result;
	}

	public boolean equals(Object obj) {
		boolean result = false;
		// Only the name and value are compared; the node type is not.
		if (obj != null && obj instanceof XMLCDATASection) {
			XMLCDATASection other = (XMLCDATASection) obj;
			if (EqualsHelper.nullableEquals(getNodeName(), other.getNodeName())
					&& EqualsHelper.nullableEquals(getNodeValue(), other.getNodeValue())) {
				result = true;
			}
		}
		return result;
	}

	public int hashCode() {
		// The hash comes from the text of toString, which covers the name and value compared in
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
