/*
 * Holds an XML entity as a node with a name, a value and public and system identifiers, all plain
 * mutable strings. clone copies these four fields into a new instance, equals compares the same
 * four, and hashCode hashes the toString text built from them.
 */
package com.zaldetra.install.utility.io.xml.node;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;

public class XMLEntity
extends XMLNode
{

	/**
	 * Public identifier; null when unset, which clone, equals and toString all accept.
	 */
	private String publicId_;

	private String systemId_;

    public XMLEntity()
    {
        super(ENTITY_NODE);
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
	 * Copies each field through CloneHelper onto a fresh XMLEntity, whose constructor fixes the
	 * node type.
	 */
	public XMLEntity clone()
	{
		String nodeName = CloneHelper.nullableClone(getNodeName());
		String nodeValue = CloneHelper.nullableClone(getNodeValue());
		String publicId = CloneHelper.nullableClone(getPublicId());
		String systemId = CloneHelper.nullableClone(getSystemId());
		XMLEntity result = new XMLEntity();
		result.setNodeName(nodeName);
		result.setNodeValue(nodeValue);
		result.setPublicId(publicId);
		result.setSystemId(systemId);
		return result;
	}
	
	public boolean equals(Object obj)
	{
		boolean result = false;
		// instanceof admits subclasses, so equality depends on the four string fields only.
		if (obj != null && obj instanceof XMLEntity)
		{
			XMLEntity xmlEntity = (XMLEntity)obj;
			String nodeName = getNodeName();
			String otherNodeName = xmlEntity.getNodeName();
			String nodeValue = getNodeValue();
			String otherNodeValue = xmlEntity.getNodeValue();
			String publicId = getPublicId();
			String otherPublicId = xmlEntity.getPublicId();
			String systemId = getSystemId();
			String otherSystemId = xmlEntity.getSystemId();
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
		// Derived from toString, so the hash covers the fields equals compares plus the class name
		// and node type.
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
