/*
 * Writes a PropertyBundle as XML through the inherited DOMWriter. Each call to print builds a
 * fresh document and, when the bundle key is set, wraps every property element in a root element
 * of that name. When the key is null or empty, it prints each property element on its own with no
 * root. The key fields and encode flags choose element names and whether name and value become
 * child elements or attributes, so they must be set before printing. They must also match the
 * reader's settings for the output to read back.
 */
package com.zaldetra.install.configuration.shared;

import com.zaldetra.install.utility.io.xml.DOMWriter;
import com.zaldetra.install.utility.property.Property;
import com.zaldetra.install.utility.property.PropertyBundle;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;

import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;

public class PropertyBundleDOMWriter
	extends DOMWriter
{
	private String propertyBundleKey_;
	private String propertyKey_;
	private String propertyNameKey_;
	private String propertyValueKey_;
	private boolean encodePropertyNameAsElement_;
	private boolean encodePropertyValueAsElement_;
	
	/**
	 * The file and append mode go to DOMWriter. The encoding is set to UTF-8 before the key
	 * defaults are filled in.
	 */
	public PropertyBundleDOMWriter(File file, boolean append)
		throws IOException
	{
		super(file, append);
		
		setXMLEncoding("UTF-8");
		propertyBundleKey_ = "propertyBundle";
		propertyKey_ = "property";
		propertyNameKey_ = "name";
		propertyValueKey_ = "value";
		encodePropertyNameAsElement_ = true;
		encodePropertyValueAsElement_ = true;
	}
	
	public String getPropertyBundleKey()
	{
		return propertyBundleKey_;
	}
	
	public void setPropertyBundleKey(String propertyBundleKey)
	{
		propertyBundleKey_ = propertyBundleKey;
	}

	public String getPropertyKey()
	{
		return propertyKey_;
	}
	
	public void setPropertyKey(String propertyKey)
	{
		propertyKey_ = propertyKey;
	}

	public String getPropertyNameKey()
	{
		return propertyNameKey_;
	}
	
	public void setPropertyNameKey(String propertyNameKey)
	{
		propertyNameKey_ = propertyNameKey;
	}

	public String getPropertyValueKey()
	{
		return propertyValueKey_;
	}
	
	public void setPropertyValueKey(String propertyValueKey)
	{
		propertyValueKey_ = propertyValueKey;
	}
	
	public boolean getEncodePropertyNameAsElement()
	{
		return encodePropertyNameAsElement_;
	}
	
	public void setEncodePropertyNameAsElement(boolean encodePropertyNameAsElement)
	{
		encodePropertyNameAsElement_ = encodePropertyNameAsElement;
	}

	public boolean getEncodePropertyValueAsElement()
	{
		return encodePropertyValueAsElement_;
	}
	
	public void setEncodePropertyValueAsElement(boolean encodePropertyValueAsElement)
	{
		encodePropertyValueAsElement_ = encodePropertyValueAsElement;
	}
	
	/**
	 * In the rootless branch each property element is printed by itself and never appended to
	 * document_. That yields a sequence without a root, the form the reader's wrapping path
	 * expects. A bundle with no properties then prints nothing.
	 */
	public void print(PropertyBundle propertyBundle) throws FactoryConfigurationError, ParserConfigurationException{
		setAutomaticIndenting(true);
		document_ = createNewDocument();
		
		String propertyBundleKey = getPropertyBundleKey();
		if((propertyBundleKey == null) || (propertyBundleKey.equals(""))){
			Iterator propertiesIterator = propertyBundle.iterator();
			while(propertiesIterator.hasNext()){
				Property property = (Property) propertiesIterator.next();
				print(marshalProperty(property));
			}
		}else{
			Element propertyBundleElement = marshalPropertyBundle(propertyBundle);		
			document_.appendChild(propertyBundleElement);
			print(document_);
		}
	}
	/**
	 * Prints the bundle, then ends the line.
	 */
	public void println(PropertyBundle properties) throws FactoryConfigurationError,
		ParserConfigurationException
	{
		print(properties);
		println();
	}

	/**
	 * Null entries in the bundle are skipped and produce no element.
	 */
	private Element marshalPropertyBundle(PropertyBundle propertyBundle)
	{
		Element result = createElement(getPropertyBundleKey());
				
    	Iterator iter = propertyBundle.iterator();
    	if (iter != null)
    	{
    		Property current = null;
    		while (iter.hasNext())
    		{
    			current = (Property) iter.next();
    			if (current != null)
    			{
    				result.appendChild(marshalProperty(current));
    			}
    		}
    	}
    	
    	return result;
	}
	
	/**
	 * A null name or value is omitted entirely, and the reader then gets null back for that part.
	 * For example, name "a" with a null value in element mode gives
	 * <property><name>a</name></property>. In attribute mode it gives <property name="a"/>.
	 */
	private Element marshalProperty(Property property)
	{
		Element result = createElement(getPropertyKey());
		
		String name = property.getName();
		if (name != null)
		{
			if (getEncodePropertyNameAsElement())
			{
				result.appendChild(encodeTextValue(getPropertyNameKey(), name));
			}
			else
			{
				result.setAttribute(getPropertyNameKey(),property.getName());
			}
		}
		
		String value = property.getValue();
		if (value != null)
		{
			if (getEncodePropertyValueAsElement())
			{
				result.appendChild(encodeTextValue(getPropertyValueKey(), value));
			}
			else
			{
				result.setAttribute(getPropertyValueKey(),property.getValue());
			}				
		}
		
		return result;
	}
	
	
}
