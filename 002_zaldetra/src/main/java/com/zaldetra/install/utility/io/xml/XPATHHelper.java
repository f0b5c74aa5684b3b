package com.zaldetra.install.utility.io.xml;

import java.util.ArrayList;
import java.util.List;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class provides helper functions to select the nodes of a DOM document
 * with an XPath expression.
 */
public final class XPATHHelper
{
	/**
	 * Private constructor to prevent instantiation.
	 */
	private XPATHHelper()
	{
		// Hide the constructor.
	}

	/**
	 * Gets the nodes matching an XPath expression.
	 * 
	 * @param document The document to search.
	 * @param xpathString The XPath expression.
	 * 
	 * @return The matching nodes in document order (an empty list if none matches), or
	 *         <code>null</code> if the expression is not a valid XPath.
	 */
	public static List<Node> getNodes(Document document, String xpathString)
	{
		List<Node> result = null;
		try
		{
			XPath xpath = XPathFactory.newInstance().newXPath();
			// If the result cannot be read as a node set, as with "count(//a)", evaluate throws
			// XPathExpressionException. That case is also answered with null.
			NodeList nodeList = (NodeList) xpath.evaluate(xpathString, document, XPathConstants.NODESET);
			result = new ArrayList<Node>();
			for (int i = 0; i < nodeList.getLength(); i++)
			{
				result.add(nodeList.item(i));
			}
		}
		catch (XPathExpressionException xee)
		{
			// Null keeps an invalid expression apart from a valid one that matches nothing, which
			// gives an empty list.
			result = null;
		}
		return result;
	}

	/**
	 * Gets the first node matching an XPath expression.
	 * 
	 * @param document The document to search.
	 * @param xpathString The XPath expression.
	 * 
	 * @return The first matching node, or <code>null</code> if none matches or the expression
	 *         is not a valid XPath.
	 */
	public static Node getNode(Document document, String xpathString)
	{
		Node result = null;
		List<Node> nodes = getNodes(document, xpathString);
		// Here an invalid expression and an empty match both give null, so the caller cannot tell
		// them apart.
		if (nodes != null && nodes.size() > 0)
		{
			result = nodes.get(0);
		}
		return result;
	}
}
