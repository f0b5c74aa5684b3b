/*
 * Base type shared by elements, entities and notations, storing a fixed node type plus a mutable
 * name and value.
 */
package com.zaldetra.install.utility.io.xml.node;

import com.zaldetra.install.utility.PublicallyCloneable;

public abstract class XMLNode
	implements PublicallyCloneable<XMLNode>
{

    /**
     * Type codes match the DOM Node constants and are passed up by each subclass constructor.
     */
    public static final short ELEMENT_NODE = 1;

    public static final short ENTITY_NODE = 6;

    public static final short NOTATION_NODE = 12;
    
	private short nodeType_;

	private String nodeName_;

	private String nodeValue_;

	/**
	 * Package-private, so only classes in this package can subclass; the type never changes
	 * afterwards.
	 */
	XMLNode(short nodeType)
	{
		nodeType_ = nodeType;
	}

	public short getNodeType()
	{
		return nodeType_;
	}

	public String getNodeName()
	{
		return nodeName_;
	}
	
	public void setNodeName(String nodeName)
	{
		nodeName_ = nodeName;
	}

	public String getNodeValue()
	{
		return nodeValue_;
	}
	
	public void setNodeValue(String nodeValue)
	{
		nodeValue_ = nodeValue;
	}
	
	public abstract XMLNode clone();

}
