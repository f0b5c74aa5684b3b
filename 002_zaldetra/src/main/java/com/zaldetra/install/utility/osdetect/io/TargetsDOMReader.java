/*
 * Turns a targets XML document into an OsTargets model. Each readOsTargets overload lets the
 * inherited DOMReader parse its kind of source, then hands the root element to unmarshalOsTargets.
 * That method walks the tree top-down: the root holds modelVersion and target elements, each
 * target holds expression elements, and each expression holds test elements. Each unmarshal step
 * inspects only direct element children carrying the expected tag from TargetsXMLConstants and
 * skips everything else, so text, comments and unknown elements are ignored without error. The
 * unmarshal helpers are static and keep no state between calls.
 */
package com.zaldetra.install.utility.osdetect.io;

import com.zaldetra.install.utility.io.xml.DOMReader;
import com.zaldetra.install.utility.osdetect.OsTarget;
import com.zaldetra.install.utility.osdetect.OsTargetExpression;
import com.zaldetra.install.utility.osdetect.OsTargetExpressionTest;
import com.zaldetra.install.utility.osdetect.OsTargets;
import com.zaldetra.install.utility.version.Version;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * TargetsDOMReader provides the ability to read in a targets XML file using a dom parser
 * and to create an OsTargets data structure from that file.
 */
public class TargetsDOMReader extends DOMReader implements TargetsXMLConstants {
    /**
     * Constructor.
     * @throws FactoryConfigurationError error configuring the dom factory
     * @throws ParserConfigurationException error configuring the dom parser
     */
    public TargetsDOMReader() throws FactoryConfigurationError, ParserConfigurationException {
        // Parser setup happens in DOMReader, so its configuration errors surface here, before any
        // source is read.
        super();
    }

    /**
     * Read the OS targets from the given file.
     * @see DOMReader#parse(File)
     */
    public OsTargets readOsTargets(File file) throws SAXException, IOException {
        // The root element's own name is never checked; only its children are inspected.
        Document d = parse(file);
        return unmarshalOsTargets(d.getDocumentElement());
    }

    /**
     * Read the OS targets from the given input source.
     * @see DOMReader#parse(InputSource)
     */
    public OsTargets readOsTargets(InputSource inputSource) throws SAXException, IOException {
        Document d = parse(inputSource);
        return unmarshalOsTargets(d.getDocumentElement());
    }

    /**
     * Read the OS targets from the given input stream.
     * @see DOMReader#parse(InputStream)
     */
    public OsTargets readOsTargets(InputStream inputStream) throws SAXException, IOException {
        Document d = parse(inputStream);
        return unmarshalOsTargets(d.getDocumentElement());
    }

    /**
     * Read the OS targets from the given input stream.
     * @see DOMReader#parse(InputStream, String)
     */
    public OsTargets readOsTargets(InputStream inputStream, String systemID) throws SAXException, IOException {
        Document d = parse(inputStream, systemID);
        return unmarshalOsTargets(d.getDocumentElement());
    }

    /**
     * Read the OS targets from the given file URI.
     * @see DOMReader#parse(String)
     */
    public OsTargets readOsTargets(String uri) throws SAXException, IOException {
        Document d = parse(uri);
        return unmarshalOsTargets(d.getDocumentElement());
    }

    /**
     * A document without a modelVersion child keeps the default that the OsTargets constructor
     * sets, Version.FRAMEWORK_VERSION. If several modelVersion elements appear, the last one read
     * wins because each setModelVersion call overwrites the previous value.
     */
    private static OsTargets unmarshalOsTargets(Node node) {
        OsTargets result = new OsTargets();

        NodeList children = node.getChildNodes();
        if(children != null) {
            for(int i = 0; i < children.getLength(); i++) {
                Node child = children.item(i);
                String nodeName = child.getNodeName();
                int nodeType = child.getNodeType();
                // Only element nodes are considered; whitespace text and comment nodes between
                // elements fall outside the single case and are skipped.
                switch(nodeType) {
                    case Node.ELEMENT_NODE : {
                        if(nodeName.equals(ELEMENT_MODEL_VERSION)) {
                            result.setModelVersion(unmarshalVersion(child));
                        } else if(nodeName.equals(ELEMENT_TARGET)) {
                            // OsTargets.add merges a target into an existing one with the same
                            // name instead of appending it, so two target elements sharing a name
                            // end up as one OsTarget.
                            result.add(unmarshalOsTarget(child));
                        }
                    }
                }
            }
        }

        // return the result
        return result;
    }

    /**
     * The six attributes are read by name and passed to the Version constructor by position, so
     * the argument order here must match the constructor's parameter order.
     */
    private static Version unmarshalVersion(Node node) {
        NamedNodeMap namedNodeMap = node.getAttributes();

        String product = DOMReader.getNamedItemValue(namedNodeMap, ATTRIBUTE_PRODUCT);
        String releaseVersion = DOMReader.getNamedItemValue(namedNodeMap, ATTRIBUTE_RELEASE_VERSION);
        String majorVersion = DOMReader.getNamedItemValue(namedNodeMap, ATTRIBUTE_MAJOR_VERSION);
        String minorVersion = DOMReader.getNamedItemValue(namedNodeMap, ATTRIBUTE_MINOR_VERSION);
        String subMinorVersion = DOMReader.getNamedItemValue(namedNodeMap, ATTRIBUTE_SUB_MINOR_VERSION);
        String patchVersion = DOMReader.getNamedItemValue(namedNodeMap, ATTRIBUTE_PATCH_VERSION);

        return new Version(product,
                           releaseVersion,
                           majorVersion,
                           minorVersion,
                           subMinorVersion,
                           patchVersion);
    }

    /**
     * The name attribute is read first so the target exists before it receives its expressions;
     * children other than expression elements are ignored.
     */
    private static OsTarget unmarshalOsTarget(Node node) {
        NamedNodeMap namedNodeMap = node.getAttributes();
        String name = DOMReader.getNamedItemValue(namedNodeMap, ATTRIBUTE_NAME);
        OsTarget result = new OsTarget(name);

        NodeList children = node.getChildNodes();
        if(children != null) {
            for(int i = 0; i < children.getLength(); i++) {
                Node child = children.item(i);
                String nodeName = child.getNodeName();
                int nodeType = child.getNodeType();
                switch(nodeType) {
                    case Node.ELEMENT_NODE : {
                        if(nodeName.equals(ELEMENT_EXPRESSION)) {
                            result.add(unmarshalOsTargetExpression(child));
                        }
                    }
                }
            }
        }

        // return the result
        return result;
    }

    /**
     * An expression element with no test children still produces an empty OsTargetExpression,
     * which is added to its target.
     */
    private static OsTargetExpression unmarshalOsTargetExpression(Node node) {
        OsTargetExpression result = new OsTargetExpression();

        NodeList children = node.getChildNodes();
        if(children != null) {
            for(int i = 0; i < children.getLength(); i++) {
                Node child = children.item(i);
                String nodeName = child.getNodeName();
                int nodeType = child.getNodeType();
                switch(nodeType) {
                    case Node.ELEMENT_NODE : {
                        if(nodeName.equals(ELEMENT_TEST)) {
                            result.add(unmarshalOsTargetExpressionTest(child));
                        }
                    }
                }
            }
        }

        // return the result
        return result;
    }

    /**
     * Attribute strings are taken as they are, with no checking. An operator spelled differently
     * from the OsTargetExpressionTest constants is accepted here and only shows up later, when
     * evaluate returns false for it.
     */
    private static OsTargetExpressionTest unmarshalOsTargetExpressionTest(Node node) {
        NamedNodeMap namedNodeMap = node.getAttributes();

        String property = DOMReader.getNamedItemValue(namedNodeMap, ATTRIBUTE_PROPERTY);
        String operator = DOMReader.getNamedItemValue(namedNodeMap, ATTRIBUTE_OPERATOR);
        String value = DOMReader.getNamedItemValue(namedNodeMap, ATTRIBUTE_VALUE);

        return new OsTargetExpressionTest(property, operator, value);
    }
}
