/*
 * Models an XML element as a mutable node holding an ordered attribute list and an ordered
 * child-node list, either of which may be replaced or set to null through its setter. Attribute
 * lookups, updates and removals walk the list by name and act on the first match only.
 * addXMLAttribute and addXMLChildNode append, and recreate a missing list first.
 * getXMLElementsByTagName searches the child tree depth first, and clone, equals, hashCode and
 * toString all cover name, value, attributes and children together.
 */
package com.zaldetra.install.utility.io.xml.node;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.ToStringHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public class XMLElement
extends XMLNode
{

    /**
     * Ordered attributes; may become null through setXMLAttributes, so every reader checks for
     * null before use. Names are not kept unique, because addXMLAttribute appends without
     * checking.
     */
    private List<XMLAttribute> xmlAttributes_ = new ArrayList<XMLAttribute>();

    /**
     * Ordered children of any node type; like the attribute list it may be set to null and is
     * recreated on the next add.
     */
    private List<XMLNode> xmlChildNodes_ = new ArrayList<XMLNode>();

    public XMLElement()
    {
        super(ELEMENT_NODE);
    }

    /**
     * Returns the value of the first attribute whose name matches, or null both when none matches
     * and when the match itself holds a null value.
     */
    public String getXMLAttribute(String name)
    {
        String result = null;
        XMLAttribute xmlAttribute = getXMLAttributeNode(name);
        if (xmlAttribute != null)
        {
            result = xmlAttribute.getNodeValue();
        }
        return result;
    }

    public XMLAttribute getXMLAttributeNode(String name)
    {
        XMLAttribute result = null;
        if (xmlAttributes_ != null)
        {
            Iterator<XMLAttribute> xmlAttributesIter = xmlAttributes_.iterator();
            // The loop stops at the first match, so with duplicate names the earliest-added
            // attribute wins.
            while (result == null && xmlAttributesIter.hasNext() == true)
            {
                XMLAttribute xmlAttribute = xmlAttributesIter.next();
                if (EqualsHelper.nullableEquals(xmlAttribute.getNodeName(), name) == true)
                {
                    result = xmlAttribute;
                }
            }
        }
        return result;
    }

    /**
     * Same name search as getXMLAttributeNode, reporting only whether a match exists.
     */
    public boolean hasXMLAttribute(String name)
    {
    	boolean result = false;
    	if (xmlAttributes_ != null)
    	{
    		Iterator<XMLAttribute> xmlAttributesIter = xmlAttributes_.iterator();
    		while (result == false && xmlAttributesIter.hasNext() == true)
    		{
    			XMLAttribute xmlAttribute = xmlAttributesIter.next();
    			if (EqualsHelper.nullableEquals(xmlAttribute.getNodeName(), name) == true)
    			{
    				result = true;
    			}
    		}
    	}
    	return result;
    }

    /**
     * Removes only the first attribute with that name, so later duplicates stay in place; a
     * missing name or a null list leaves everything unchanged.
     */
    public void removeXMLAttribute(String name)
    {
        if (xmlAttributes_ != null)
        {
            ListIterator<XMLAttribute> xmlAttributesIter = xmlAttributes_.listIterator();
            boolean found = false;
            while (found == false && xmlAttributesIter.hasNext() == true)
            {
                XMLAttribute xmlAttribute = xmlAttributesIter.next();
                if (EqualsHelper.nullableEquals(xmlAttribute.getNodeName(), name) == true)
                {
                    xmlAttributesIter.remove();
                    found = true;
                }
            }
        }
    }

    /**
     * Matches by the argument's name rather than by identity, removes the first such entry and
     * returns the stored instance, or null if none matched.
     */
    public XMLAttribute removeXMLAttributeNode(XMLAttribute attribute)
    {
        XMLAttribute result = null;
        if (xmlAttributes_ != null)
        {
            ListIterator<XMLAttribute> xmlAttributesIter = xmlAttributes_.listIterator();
            while (result == null && xmlAttributesIter.hasNext() == true)
            {
                XMLAttribute xmlAttribute = xmlAttributesIter.next();
                if (EqualsHelper.nullableEquals(xmlAttribute.getNodeName(), attribute.getNodeName()) == true)
                {
                    result = xmlAttribute;
                    xmlAttributesIter.remove();
                }
            }
        }
        return result;
    }

    /**
     * Overwrites the value of the first same-named attribute in place; if none exists, including
     * when the list is null, appends a new attribute. Calling with "id","7" twice leaves one "id"
     * entry holding "7".
     */
    public void setXMLAttribute(String name, String value)
    {
        boolean found = false;
        if (xmlAttributes_ != null)
        {
            ListIterator<XMLAttribute> xmlAttributesIter = xmlAttributes_.listIterator();
            while (found == false && xmlAttributesIter.hasNext() == true)
            {
                XMLAttribute xmlAttribute = xmlAttributesIter.next();
                if (EqualsHelper.nullableEquals(xmlAttribute.getNodeName(), name) == true)
                {
                	xmlAttribute.setNodeValue(value);
                    found = true;
                }
            }
        }
        if (found == false)
        {
            XMLAttribute attribute = new XMLAttribute();
            attribute.setNodeName(name);
            attribute.setNodeValue(value);
            addXMLAttribute(attribute);
        }
    }

    public XMLAttribute setXMLAttributeNode(XMLAttribute attribute)
    {
        XMLAttribute result = null;
        if (xmlAttributes_ != null)
        {
            ListIterator<XMLAttribute> xmlAttributesIter = xmlAttributes_.listIterator();
            while (result == null && xmlAttributesIter.hasNext() == true)
            {
                XMLAttribute xmlAttribute = xmlAttributesIter.next();
                if (EqualsHelper.nullableEquals(xmlAttribute.getNodeName(), attribute.getNodeName()) == true)
                {
                	// The clone is taken before the value is overwritten, so the caller receives
                	// the attribute as it was. Only the value is copied from the argument; the
                	// argument object is not stored, and when no name matches nothing is added and
                	// null is returned.
                	result = xmlAttribute.clone();
                	xmlAttribute.setNodeValue(attribute.getNodeValue());
                }
            }
        }
        return result;
    }

    /**
     * Returns a read-only view backed by the live list, so later additions show through it and
     * writes through it throw UnsupportedOperationException; a null list yields an empty view.
     */
    public List<XMLAttribute> getXMLAttributes()
    {
        List<XMLAttribute> result = null;
        if (xmlAttributes_ != null)
        {
            result = Collections.unmodifiableList(xmlAttributes_);
        }
        else
        {
            result = Collections.unmodifiableList(new ArrayList<XMLAttribute>());
        }
        return result;
    }

    /**
     * Stores the given list itself without copying, so later changes the caller makes to it change
     * this element.
     */
    public void setXMLAttributes(List<XMLAttribute> xmlAttributes)
    {
        this.xmlAttributes_ = xmlAttributes;
    }

    public boolean addXMLAttribute(XMLAttribute xmlAttribute)
    {
        if (xmlAttributes_ == null)
        {
            xmlAttributes_ = new ArrayList<XMLAttribute>();
        }
        return xmlAttributes_.add(xmlAttribute);
    }

    /**
     * Relies on List.remove, so matching uses XMLAttribute's equals and only the first equal entry
     * is removed.
     */
    public boolean removeXMLAttribute(XMLAttribute xmlAttribute)
    {
        boolean result = false;
        if (xmlAttributes_ != null)
        {
            result = xmlAttributes_.remove(xmlAttribute);
        }
        return result;
    }

    /**
     * Collects matching descendants pre-order, depth first: each element child is tested, then
     * searched recursively before its next sibling. "*" matches every element, so for children a
     * (containing b) and c the result is a, b, c. Non-element children are skipped along with
     * anything beneath them.
     */
    public List<XMLNode> getXMLElementsByTagName(String name)
    {
    	List<XMLNode> result = new ArrayList<XMLNode>();
        if (xmlChildNodes_ != null)
        {
            for (XMLNode node : xmlChildNodes_)
            {
            	if (node.getNodeType() == ELEMENT_NODE)
            	{
                    if (EqualsHelper.nullableEquals("*", name) == true
                            || EqualsHelper.nullableEquals(node.getNodeName(), name) == true)
                    {
                    	result.add(node);
                    }
                    // Descends into every element child, matched or not, so deeper matches under a
                    // non-matching parent are still found; the cast assumes each ELEMENT_NODE
                    // child is an XMLElement.
                    XMLElement xmlElement = (XMLElement) node;
                    result.addAll(xmlElement.getXMLElementsByTagName(name));
            	}
            }
        }
        return result;
    }

    public List<XMLNode> getXMLChildNodes()
    {
        List<XMLNode> result = null;
        if (xmlChildNodes_ != null)
        {
            result = Collections.unmodifiableList(xmlChildNodes_);
        }
        else
        {
            result = Collections.unmodifiableList(new ArrayList<XMLNode>());
        }
        return result;
    }

    public void setXMLChildNodes(List<XMLNode> xmlChildNodes)
    {
        this.xmlChildNodes_ = xmlChildNodes;
    }

    public boolean addXMLChildNode(XMLNode xmlNode)
    {
        if (xmlChildNodes_ == null)
        {
            xmlChildNodes_ = new ArrayList<XMLNode>();
        }
        return xmlChildNodes_.add(xmlNode);
    }

    public boolean removeXMLChildNode(XMLNode xmlNode)
    {
        boolean result = false;
        if (xmlChildNodes_ != null)
        {
            result = xmlChildNodes_.remove(xmlNode);
        }
        return result;
    }

    /**
     * Builds a new element from copies obtained through CloneHelper rather than through
     * Object.clone.
     */
    public XMLElement clone()
    {
        String nodeName = CloneHelper.nullableClone(getNodeName());
        String nodeValue = CloneHelper.nullableClone(getNodeValue());
        List<XMLAttribute> xmlAttributes = null;
        try
        {
        	xmlAttributes = CloneHelper.nullableCloneWithReflection(getXMLAttributes());
        }
        catch (Throwable t)
        {
        	xmlAttributes = getXMLAttributes();
        }
        List<XMLNode> xmlChildNodes = CloneHelper.nullableClone(getXMLChildNodes());
        XMLElement result = new XMLElement();
        result.setNodeName(nodeName);
        result.setNodeValue(nodeValue);
        result.setXMLAttributes(xmlAttributes);
        result.setXMLChildNodes(xmlChildNodes);
        return result;
    }

    public boolean equals(Object obj)
    {
    	boolean result = false;
    	if (obj != null && obj instanceof XMLElement)
    	{
        	XMLElement xmlElement = (XMLElement)obj;
            String nodeName = getNodeName();
            String otherNodeName = xmlElement.getNodeName();
            String nodeValue = getNodeValue();
            String otherNodeValue = xmlElement.getNodeValue();
            List<XMLAttribute> xmlAttributes = getXMLAttributes();
            List<XMLAttribute> otherXmlAttributes = xmlElement.getXMLAttributes();
            List<XMLNode> xmlChildNodes = getXMLChildNodes();
            List<XMLNode> otherXmlChildNodes = xmlElement.getXMLChildNodes();
            // Equal only when name, value, attribute list and child list all match; the lists are
            // compared in order.
            if (EqualsHelper.nullableEquals(nodeName, otherNodeName) == true
            		&& EqualsHelper.nullableEquals(nodeValue, otherNodeValue) == true
            		&& EqualsHelper.nullableEquals(xmlAttributes, otherXmlAttributes) == true
            		&& EqualsHelper.nullableEquals(xmlChildNodes, otherXmlChildNodes) == true)
            {
            	result = true;
            }
    	}
    	return result;
    }

    public int hashCode()
    {
    	// Hashes the toString text, which covers the same fields equals compares plus the class
    	// name and node type.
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
    	result.append(",xmlAttributes=" + ToStringHelper.toString(getXMLAttributes()));
    	result.append(",xmlChildNodes=" + ToStringHelper.toString(getXMLChildNodes()));
    	result.append("]");
    	return result.toString();
    }

}
