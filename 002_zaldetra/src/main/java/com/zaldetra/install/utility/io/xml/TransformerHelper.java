package com.zaldetra.install.utility.io.xml;

import java.io.InputStream;
import java.io.Writer;
import java.util.Enumeration;
import java.util.Properties;

import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

/**
 * This class provides some helper functions to make
 * using XSL Transformer objects easier.
 */
public final class TransformerHelper
{
	/**
	 * Private constructor to prevent instantiation.
	 */
	private TransformerHelper()
	{
		// Hide the constructor.
	}
	
	/**
	 * Convenience method to transform using the given InputStreams
	 * and a Writer.  Some XSL transformations don't need
	 * parameters, so this method provides a shortcut.
	 *
	 * @param xsl The InputStream with the XSL stylesheet.
	 * @param xml The InputStream with the XML document to transform.
	 * @param result The Writer to receive the transformation result.
	 * @throws javax.xml.transform.TransformerFactoryConfigurationError
	 * @throws javax.xml.transform.TransformerConfigurationException
	 * @throws javax.xml.transform.TransformerException
	 */
    public static void transform(final InputStream xsl, final InputStream xml, final Writer result) throws TransformerFactoryConfigurationError, TransformerConfigurationException, TransformerException
    {
    	// All overloads funnel into the Source-based method, which passes null for each absent
    	// system ID or parameter set.
    	TransformerHelper.transformWithSystemIDs(xsl,
    											 xml,
    											 result,
    											 null,	// No XSL systemID
    											 null);	// No XML systemID
    }
	
	/**
	 * Convenience method to transform using the given InputStreams
	 * and a Writer.  Some XSL transformations don't need
	 * parameters, so this method provides a shortcut.
	 *
	 * @param xsl The InputStream with the XSL stylesheet.
	 * @param xml The InputStream with the XML document to transform.
	 * @param result The Writer to receive the transformation result.
	 * @param xslSystemID The System ID for the XSL stylesheet.
	 * @param xmlSystemID The System ID for the XML document to transform.
	 * @throws javax.xml.transform.TransformerFactoryConfigurationError
	 * @throws javax.xml.transform.TransformerConfigurationException
	 * @throws javax.xml.transform.TransformerException
	 */
    public static void transformWithSystemIDs(final InputStream xsl, final InputStream xml, final Writer result, final String xslSystemID, final String xmlSystemID) throws TransformerFactoryConfigurationError, TransformerConfigurationException, TransformerException
    {
    	TransformerHelper.transformWithSystemIDs(xsl,
					    						 xml,
					    						 result,
					    						 null, // No parameters
					    						 xslSystemID,
					    						 xmlSystemID);
    }
	
	/**
	 * Convenience method to transform using the given InputStreams,
	 * Writer and a list of parameters.
	 *
	 * @param xsl The InputStream with the XSL stylesheet.
	 * @param xml The InputStream with the XML document to transform.
	 * @param result The Writer to receive the transformation result.
	 * @param parameters The Properties containing transformer parameters.
	 * @throws javax.xml.transform.TransformerFactoryConfigurationError
	 * @throws javax.xml.transform.TransformerConfigurationException
	 * @throws javax.xml.transform.TransformerException
	 */
    public static void transform(final InputStream xsl, final InputStream xml, final Writer result, final Properties parameters) throws TransformerFactoryConfigurationError, TransformerConfigurationException, TransformerException
    {
    	TransformerHelper.transformWithSystemIDs(xsl,
    											 xml,
    											 result,
												 parameters,
    											 null, 	// No XSL systemID
    											 null);	// No XML systemID
    }
	
	/**
	 * Convenience method to transform using the given InputStreams,
	 * Writer and a list of parameters.
	 *
	 * @param xsl The InputStream with the XSL stylesheet.
	 * @param xml The InputStream with the XML document to transform.
	 * @param result The Writer to receive the transformation result.
	 * @param parameters The Properties containing transformer parameters.
	 * @param xslSystemID The System ID for the XSL stylesheet.
	 * @param xmlSystemID The System ID for the XML document to transform.
	 * @throws javax.xml.transform.TransformerFactoryConfigurationError
	 * @throws javax.xml.transform.TransformerConfigurationException
	 * @throws javax.xml.transform.TransformerException
	 */
    public static void transformWithSystemIDs(final InputStream xsl, final InputStream xml, final Writer result, final Properties parameters, final String xslSystemID, final String xmlSystemID) throws TransformerFactoryConfigurationError, TransformerConfigurationException, TransformerException
    {
    	// The caller keeps ownership of the streams and the Writer; none of them is closed here,
    	// and the Writer is not flushed.
    	TransformerHelper.transformWithSystemIDs(new StreamSource(xsl),
    											 new StreamSource(xml),
    											 new StreamResult(result),
    											 parameters,
    											 xslSystemID,
    											 xmlSystemID);
    }

	/**
	 * Convenience method to transform using the given Sources
	 * and Result.
	 *
	 * @param xsl The Source with the XSL stylesheet.
	 * @param xml The Source with the XML document to transform.
	 * @param result The Result to receive the transformation result.
	 * @throws javax.xml.transform.TransformerFactoryConfigurationError
	 * @throws javax.xml.transform.TransformerConfigurationException
	 * @throws javax.xml.transform.TransformerException
	 */
    public static void transform(final Source xsl, final Source xml, final Result result) throws TransformerFactoryConfigurationError, TransformerConfigurationException, TransformerException
    {
    	TransformerHelper.transformWithSystemIDs(xsl,
					    						 xml,
					    						 result,
					    						 null,	// No XSL systemID
					    						 null);	// No XML systemID
    }
    
	/**
	 * Convenience method to transform using the given Sources
	 * and Result with the given System IDs.
	 *
	 * @param xsl The Source with the XSL stylesheet.
	 * @param xml The Source with the XML document to transform.
	 * @param result The Result to receive the transformation result.
	 * @param xslSystemID The System ID for the XSL stylesheet.
	 * @param xmlSystemID The System ID for the XML document to transform.
	 * @throws javax.xml.transform.TransformerFactoryConfigurationError
	 * @throws javax.xml.transform.TransformerConfigurationException
	 * @throws javax.xml.transform.TransformerException
	 */
    public static void transformWithSystemIDs(final Source xsl, final Source xml, final Result result, final String xslSystemID, final String xmlSystemID) throws TransformerFactoryConfigurationError, TransformerConfigurationException, TransformerException
    {
    	TransformerHelper.transformWithSystemIDs(xsl,
					    						 xml,
					    						 result,
					    						 null, 	// No parameters
					    						 xslSystemID,
					    						 xmlSystemID);
    }
	
	/**
	 * Convenience method to transform using the given Sources,
	 * Result and a list of parameters.
	 *
	 * @param xsl The Source with the XSL stylesheet.
	 * @param xml The Source with the XML document to transform.
	 * @param result The Result to receive the transformation result.
	 * @param parameters The Properties containing transformer parameters.
	 * @throws javax.xml.transform.TransformerFactoryConfigurationError
	 * @throws javax.xml.transform.TransformerConfigurationException
	 * @throws javax.xml.transform.TransformerException
	 */
    public static void transform(final Source xsl, final Source xml, final Result result, final Properties parameters) throws TransformerFactoryConfigurationError, TransformerConfigurationException, TransformerException
    {
    	TransformerHelper.transformWithSystemIDs(xsl,
    											 xml,
    											 result,
												 parameters,
    											 null, 	// No XSL systemID
    											 null);	// No XML systemID
    }
    
	/**
	 * Transforms the given Sources into the Result, using
	 * a list of parameters and System IDs.
	 *
	 * @param xsl The Source with the XSL stylesheet.
	 * @param xml The Source with the XML document to transform.
	 * @param result The Result to receive the transformation result.
	 * @param parameters The Properties containing transformer parameters.
	 * @param xslSystemID The System ID for the XSL stylesheet.
	 * @param xmlSystemID The System ID for the XML document to transform.
	 * @throws javax.xml.transform.TransformerFactoryConfigurationError
	 * @throws javax.xml.transform.TransformerConfigurationException
	 * @throws javax.xml.transform.TransformerException
	 */
    public static void transformWithSystemIDs(final Source xsl, final Source xml, final Result result, final Properties parameters, final String xslSystemID, final String xmlSystemID) throws TransformerFactoryConfigurationError, TransformerConfigurationException, TransformerException
    {
    	// Set the system IDs if given.
    	if (xslSystemID != null)
    	{
    		// A system ID lets relative references, such as xsl:include or document(), resolve
    		// against a base location; without one, relative URIs may fail to resolve when the
    		// source is a plain stream.
    		xsl.setSystemId(xslSystemID);
    	}
    	
    	if (xmlSystemID != null)
    	{
    		xml.setSystemId(xmlSystemID);
    	}
    	
    	// Generate a transformer factory.
    	final TransformerFactory transformerFactory = TransformerFactory.newInstance();
    	
    	// Generate the transformer.
    	final Transformer transformer = transformerFactory.newTransformer(xsl);
    	
    	// Set the parameters, if given.
    	if (parameters != null)
    	{
	        // keys() ignores default properties, so parameters held only in a Properties defaults
	        // table are not passed to the transformer.
	        final Enumeration<Object> names = parameters.keys();
	        while (names.hasMoreElements())
	        {
	        	// The cast assumes every key is a String; a non-String key put in directly through
	        	// the Hashtable API throws ClassCastException here.
	        	final String name = (String)names.nextElement();
	        	// getProperty returns null for a key whose value is not a String, and passing null
	        	// to setParameter is likely to fail.
	        	final String value = parameters.getProperty(name);
	        	
	        	transformer.setParameter(name, value);
	        }
    	}
        
        // Perform the transformation.
    	transformer.transform(xml, result);
    }
}
