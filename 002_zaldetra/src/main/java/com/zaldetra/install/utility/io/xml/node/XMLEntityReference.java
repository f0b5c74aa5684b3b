package com.zaldetra.install.utility.io.xml.node;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;

/**
 * This class represents an entity reference in an XML document; the node name is the name of the entity.
 */
public class XMLEntityReference extends XMLNode {

	/**
	 * Node type 5 matches the DOM code for this node type.
	 */
	public XMLEntityReference() {
		super((short) 5);
	}

	public XMLEntityReference clone() {
		// Only the entity name and the value are copied; the node type comes from the constructor.
		XMLEntityReference result = new XMLEntityReference();
		result.setNodeName(CloneHelper.nullableClone(getNodeName()));
		result.setNodeValue(CloneHelper.nullableClone(getNodeValue()));
		return result;
	}

	public boolean equals(Object obj) {
		boolean result = false;
		// Only the entity name and the value are compared; the node type is not.
		if (obj != null && obj instanceof XMLEntityReference) {
			XMLEntityReference other = (XMLEntityReference) obj;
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
