/*
 * Represents an XML notation as a node carrying a name, a value and public and system identifiers,
 * each a mutable string. clone, equals and toString all handle these same four fields, and
 * hashCode is taken from the toString text.
 */
package com.zaldetra.install.utility.io.xml.node;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;

public class XMLNotation
extends XMLNode
{

	/**
	 * Public identifier; may stay null, which clone, equals and toString all accept.
	 */
	private String publicId_;

	private String systemId_;

    public XMLNotation()
    {
        super(NOTATION_NODE);
    }

	public String getPublicId()
	{
		return publicId_;
	}
	
	public void setPublicId(String publicId)
	{
		publicId_ = publicId;
	}

	public String getSystemId()
	{
		return systemId_;
	}
	
	public void setSystemId(String systemId)
	{
		systemId_ = systemId;
	}
	
	/**
	 * Builds a fresh XMLNotation, whose constructor sets the notation type, and copies each field
	 * into it through CloneHelper.
	 */
	public XMLNotation clone()
	{
		String nodeName = CloneHelper.nullableClone(getNodeName());
		String nodeValue = CloneHelper.nullableClone(getNodeValue());
		String publicId = CloneHelper.nullableClone(getPublicId());
		String systemId = CloneHelper.nullableClone(getSystemId());
		XMLNotation result = new XMLNotation();
		result.setNodeName(nodeName);
		result.setNodeValue(nodeValue);
		result.setPublicId(publicId);
		result.setSystemId(systemId);
		return result;
	}
	
	public boolean equals(Object obj)
	{
		boolean result = false;
		// Because instanceof admits subclasses, only the four string fields decide equality.
		if (obj != null && obj instanceof XMLNotation)
		{
			XMLNotation xmlNotation = (XMLNotation)obj;
			String nodeName = getNodeName();
			String otherNodeName = xmlNotation.getNodeName();
			String nodeValue = getNodeValue();
			String otherNodeValue = xmlNotation.getNodeValue();
			String publicId = getPublicId();
			String otherPublicId = xmlNotation.getPublicId();
			String systemId = getSystemId();
			String otherSystemId = xmlNotation.getSystemId();
			if (EqualsHelper.nullableEquals(nodeName, otherNodeName) == true
					&& EqualsHelper.nullableEquals(nodeValue, otherNodeValue) == true
					&& EqualsHelper.nullableEquals(publicId, otherPublicId) == true
					&& EqualsHelper.nullableEquals(systemId, otherSystemId) == true)
			{
				result = true;
			}
		}
		return result;
	}
	
	public int hashCode()
	{
		// Hashing the toString text makes the hash cover the fields equals compares, plus the
		// class name and node type.
		return toString().hashCode();
	}
	
	public String toString()
	{
		StringBuilder result = new StringBuilder();
		result.append("[");
		result.append("class=" + getClass().getName());
		result.append(",nodeType=" + getNodeType());
		result.append(",nodeName=" + getNodeName());
		result.append(",nodeValue=" + getNodeValue());
		result.append(",publicId=" + getPublicId());
		result.append(",systemId=" + getSystemId());
		result.append("]");
		return result.toString();
	}

}
