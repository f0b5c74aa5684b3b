/*
 * Serialises an OsTargets model into the targets XML layout that TargetsDOMReader reads, using the
 * same tag and attribute names from TargetsXMLConstants. Every constructor defers to DOMWriter for
 * the output destination and then sets the declared encoding to UTF-8. print builds a fresh DOM
 * document and fills it through a chain of marshal methods that mirror the model's nesting of
 * targets, expressions and tests. It then hands the document to the inherited printer. The
 * inherited document_ field is replaced on every print call, so no content carries over between
 * calls.
 */
package com.zaldetra.install.utility.osdetect.io;

import com.zaldetra.install.utility.io.xml.DOMWriter;
import com.zaldetra.install.utility.osdetect.OsTarget;
import com.zaldetra.install.utility.osdetect.OsTargetExpression;
import com.zaldetra.install.utility.osdetect.OsTargetExpressionTest;
import com.zaldetra.install.utility.osdetect.OsTargets;
import com.zaldetra.install.utility.version.Version;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;

import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;

/**
 * TargetsDOMWriter provides the ability to write out a targets XML file to a file
 * or print stream, using a dom parser.
 */
public class TargetsDOMWriter extends DOMWriter implements TargetsXMLConstants {
    /**
     * Constructor.
     * @see DOMWriter#DOMWriter(File)
     */
    public TargetsDOMWriter(File file) throws IOException {
        super(file);
        // Set after super so the encoding applies whichever destination the superclass opened; the
        // same two steps repeat in every constructor.
        setXMLEncoding("UTF-8");
    }

    /**
     * Constructor.
     * @see DOMWriter#DOMWriter(File, boolean)
     */
    public TargetsDOMWriter(File file, boolean append) throws IOException {
        super(file, append);
        setXMLEncoding("UTF-8");
    }

    /**
     * Constructor.
     * @see DOMWriter#DOMWriter(FileDescriptor)
     */
    public TargetsDOMWriter(FileDescriptor fd) {
        super(fd);
        setXMLEncoding("UTF-8");
    }

    /**
     * Constructor.
     * @see DOMWriter#DOMWriter(String)
     */
    public TargetsDOMWriter(String fileName) throws IOException {
        super(fileName);
        setXMLEncoding("UTF-8");
    }

    /**
     * Constructor.
     * @see DOMWriter#DOMWriter(String, boolean)
     */
    public TargetsDOMWriter(String fileName, boolean append) throws IOException {
        super(fileName, append);
        setXMLEncoding("UTF-8");
    }

    /**
     * Constructor.
     * @see DOMWriter#DOMWriter(OutputStream)
     */
    public TargetsDOMWriter(OutputStream outputStream) throws IOException {
        super(outputStream);
        setXMLEncoding("UTF-8");
    }

    /**
     * @see com.zaldetra.install.utility.io.xml.DOMWriter#print(Document)
     * @see com.zaldetra.install.utility.io.xml.DOMWriter#createNewDocument()
     * @see #marshalOsTargets(OsTargets)
     */
    public void print(OsTargets osTargets) throws FactoryConfigurationError, ParserConfigurationException {
        // Indenting is switched on for every call, overriding any setting made earlier on this
        // writer.
        setAutomaticIndenting(true);
        // A new document is needed each time because a DOM Document accepts only one root element;
        // appending a second root to a reused document would throw.
        document_ = createNewDocument();

        Element configurationElement = marshalOsTargets(osTargets);
        document_.appendChild(configurationElement);

        print(document_);
    }

    /**
     * @see #print(OsTargets)
     * @see com.zaldetra.install.utility.io.xml.DOMWriter#println()
     */
    public void println(OsTargets osTargets) throws FactoryConfigurationError, ParserConfigurationException {
        print(osTargets);
        // The no-argument println is the inherited method that ends the line after the document.
        println();
    }

    private Element marshalOsTargets(OsTargets osTargets) {
        Element result = createElement(ELEMENT_TARGETS);

        // create the namespace attributes
        result.setAttribute("xmlns", "http://www.vendor.example");
        // The xsi prefix is declared here so the schemaLocation attribute below can use it; both
        // are written as plain attributes on the root element.
        result.setAttribute("xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
        result.setAttribute("xsi:schemaLocation", "http://www.vendor.example Targets.xsd");

        // create the modelVersion element
        Version modelVersion = osTargets.getModelVersion();
        // A null model version writes no modelVersion element. Reading the file back then yields
        // the OsTargets default, Version.FRAMEWORK_VERSION, rather than null.
        if(modelVersion != null) {
            result.appendChild(marshalVersion(ELEMENT_MODEL_VERSION, modelVersion));
        }

        // create the target elements
        for(Iterator<OsTarget> iter = osTargets.getOsTargets().iterator(); iter.hasNext();) {
            // Targets are written in list order, and reading the file back re-adds them in that
            // order, which is the order getFirstQualifiedTargetName tests them in.
            OsTarget current = iter.next();
            result.appendChild(marshalOsTarget(current));
        }

        // return the result
        return result;
    }

    /**
     * Each version part becomes an attribute only when it is non-null and non-empty. For example,
     * a version with product "p", majorVersion "1" and every other part empty produces an element
     * with just those two attributes.
     */
    private Element marshalVersion(String elementName, Version version) {
        Element result = createElement(elementName);

        String product = version.getProduct();
        if(product != null && !product.equals("")) {
            result.setAttribute(ATTRIBUTE_PRODUCT, product);
        }

        String releaseVersion = version.getReleaseVersion();
        if(releaseVersion != null && !releaseVersion.equals("")) {
            result.setAttribute(ATTRIBUTE_RELEASE_VERSION, releaseVersion);
        }

        String majorVersion = version.getMajorVersion();
        if(majorVersion != null && !majorVersion.equals("")) {
            result.setAttribute(ATTRIBUTE_MAJOR_VERSION, majorVersion);
        }

        String minorVersion = version.getMinorVersion();
        if(minorVersion != null && !minorVersion.equals("")) {
            result.setAttribute(ATTRIBUTE_MINOR_VERSION, minorVersion);
        }

        String subMinorVersion = version.getSubMinorVersion();
        if(subMinorVersion != null && !subMinorVersion.equals("")) {
            result.setAttribute(ATTRIBUTE_SUB_MINOR_VERSION, subMinorVersion);
        }

        String patchVersion = version.getPatchVersion();
        if(patchVersion != null && !patchVersion.equals("")) {
            result.setAttribute(ATTRIBUTE_PATCH_VERSION, patchVersion);
        }

        // return the result
        return result;
    }

    private Element marshalOsTarget(OsTarget osTarget) {
        Element result = createElement(ELEMENT_TARGET);

        // create the name attribute
        String name = osTarget.getTargetName();
        // The name is always set, unlike the version attributes, which are skipped when empty.
        result.setAttribute(ATTRIBUTE_NAME, name);

        // create the expression elements
        for(Iterator<OsTargetExpression> iter = osTarget.iterator(); iter.hasNext();) {
            OsTargetExpression current = iter.next();
            // Expressions are written in the order OsTarget's iterator returns them, and each
            // becomes one expression element under this target.
            result.appendChild(marshalOsTargetExpression(current));
        }

        // return the result
        return result;
    }

    private Element marshalOsTargetExpression(OsTargetExpression osTargetExpression) {
        Element result = createElement(ELEMENT_EXPRESSION);

        // create the test elements
        for(Iterator<OsTargetExpressionTest> iter = osTargetExpression.iterator(); iter.hasNext();) {
            OsTargetExpressionTest current = iter.next();
            result.appendChild(marshalOsTargetExpressionTest(current));
        }

        // return the result
        return result;
    }

    /**
     * All three attributes are always written, even when empty. An empty value therefore appears
     * as value="" rather than being dropped the way empty version parts are.
     */
    private Element marshalOsTargetExpressionTest(OsTargetExpressionTest osTargetExpressionTest) {
        Element result = createElement(ELEMENT_TEST);

        String property = osTargetExpressionTest.getProperty();
        String operator = osTargetExpressionTest.getOperator();
        String value = osTargetExpressionTest.getValue();

        // create the property attribute
        result.setAttribute(ATTRIBUTE_PROPERTY, property);

        // create the operator attribute
        result.setAttribute(ATTRIBUTE_OPERATOR, operator);

        // create the value attribute
        result.setAttribute(ATTRIBUTE_VALUE, value);

        // return the result
        return result;
    }
}
