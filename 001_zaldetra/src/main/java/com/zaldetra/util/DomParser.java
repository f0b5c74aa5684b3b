package com.zaldetra.util;

import java.io.File;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads single values out of product XML files such as the web server's server.xml.
 */
public class DomParser {

	static Logger logger = Logger.getLogger(DomParser.class);

	/**
	 * Returns the attribute of the first element named tagName, "" when that element has no such
	 * attribute, and null when the file is missing, cannot be parsed or has no such element.
	 */
	public static String getValueForTag(String xmlFilePath, String tagName, String attributeName) {
		File xmlFile = new File(xmlFilePath);
		if (!xmlFile.exists()) {
			logger.info("File " + xmlFile.getAbsolutePath() + " not found, no value for " + tagName + "/@" + attributeName);
			return null;
		}
		try {
			DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
			// External general and parameter entities and the external DTD are not loaded, so
			// parsing reads only the file itself. A parser that lacks one of these features throws
			// here, and the method returns null.
			dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			dbFactory.setExpandEntityReferences(false);
			DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
			Document doc = dBuilder.parse(xmlFile);
			// Matches at any depth in document order; only the first is read.
			NodeList nodes = doc.getElementsByTagName(tagName);
			if (nodes.getLength() == 0) {
				return null;
			}
			// DOM returns "" rather than null for a missing attribute.
			return ((Element) nodes.item(0)).getAttribute(attributeName);
		} catch (Exception e) {
			logger.error("Error in reading " + tagName + "/@" + attributeName + " from " + xmlFile.getAbsolutePath(), e);
		}
		return null;
	}
}
