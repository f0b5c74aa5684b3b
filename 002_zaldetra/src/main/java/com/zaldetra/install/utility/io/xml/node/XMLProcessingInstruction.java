package com.zaldetra.install.utility.io.xml.node;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;

/**
 * This class represents a processing instruction of an XML document; the node name is its target and the node value its data.
 */
public class XMLProcessingInstruction extends XMLNode {

	/**
	 * Node type 7 matches the DOM code for this node type.
	 */
	public XMLProcessingInstruction() {
		super((short) 7);
	}

	public XMLProcessingInstruction clone() {
		// Only the target (node name) and the data (node value) are copied; the node type comes
		// from the constructor.
		XMLProcessingInstruction result = new XMLProcessingInstruction();
		result.setNodeName(CloneHelper.nullableClone(getNodeName()));
		result.setNodeValue(CloneHelper.nullableClone(getNodeValue()));
		return result;
	}

	public boolean equals(Object obj) {
		boolean result = false;
		// Only the target and the data are compared; the node type is not.
		if (obj != null && obj instanceof XMLProcessingInstruction) {
			XMLProcessingInstruction other = (XMLProcessingInstruction) obj;
			if (EqualsHelper.nullableEquals(getNodeName(), other.getNodeName())
					&& EqualsHelper.nullableEquals(getNodeValue(), other.getNodeValue())) {
				result = true;
			}
		}
		return result;
	}

	public int hashCode() {
		// The hash comes from the toString text, which covers the target and data compared in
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
