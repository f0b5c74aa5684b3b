package com.zaldetra.configcheck;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Parses one XML file when built and hands out its elements by tag name, as the tuning
 * parameter checks read them.
 */
public class XMLDOMWrapper {

	private final Document document;

	/**
	 * External entities and DTDs are not loaded, like the other XML readers of the tool.
	 */
	public XMLDOMWrapper(String fileName) throws ParserConfigurationException, SAXException, IOException {
		DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
		// With external entities and the external DTD not loaded, parsing reads only the named
		// file.
		dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		dbFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		dbFactory.setExpandEntityReferences(false);
		DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
		document = dBuilder.parse(new File(fileName));
		// Normalizing merges adjacent text nodes, so an element's value is a single text node.
		document.getDocumentElement().normalize();
	}

	/**
	 * All elements with this tag name in document order, at any depth.
	 */
	public NodeList getNodeList(String tagName) {
		// Returns an empty list, never null, when no element has this tag.
		return document.getElementsByTagName(tagName);
	}
}
