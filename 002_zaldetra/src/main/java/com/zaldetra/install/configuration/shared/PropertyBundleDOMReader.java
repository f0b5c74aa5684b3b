/*
 * Parses XML into a PropertyBundle. Each readPropertyBundle overload reduces its input to a byte
 * stream, or in one case to an InputSource, and parses it with the inherited parse. It then hands
 * the document element to unmarshalPropertyBundle, which builds a Property from each matching
 * child through unmarshalProperty. The key fields and the two encode flags are state shared by the
 * unmarshalling steps, so they must be set before reading. They choose the element names looked
 * for and whether name and value come from child elements or from attributes. A null or empty
 * bundle key means the input is a run of property elements with no single root.
 */
package com.zaldetra.install.configuration.shared;

import com.zaldetra.install.utility.io.xml.DOMReader;
import com.zaldetra.install.utility.property.Property;
import com.zaldetra.install.utility.property.PropertyBundle;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.SequenceInputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class PropertyBundleDOMReader
	extends DOMReader
{
	/**
	 * When null or empty, the input is wrapped in a synthetic root before parsing. Otherwise the
	 * input must have one root, whose name is not compared with this key while reading.
	 */
	private String propertyBundleKey_;
	private String propertyKey_;
	private String propertyNameKey_;
	private String propertyValueKey_;
	/**
	 * True reads the name or value from a child element named by the matching key; false reads it
	 * from an attribute of that name on the property element.
	 */
	private boolean encodePropertyNameAsElement_;
	private boolean encodePropertyValueAsElement_;

	/**
	 * The defaults match PropertyBundleDOMWriter's, so
	 * <propertyBundle><property><name>a</name><value>b</value></property></propertyBundle> reads
	 * back as one property a=b.
	 */
	public PropertyBundleDOMReader()
		throws FactoryConfigurationError, ParserConfigurationException
	{
		super();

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

	public void setEncodePropertyNameAsElement(
		boolean encodePropertyNameAsElement)
	{
		encodePropertyNameAsElement_ = encodePropertyNameAsElement;
	}

	public boolean getEncodePropertyValueAsElement()
	{
		return encodePropertyValueAsElement_;
	}

	public void setEncodePropertyValueAsElement(
		boolean encodePropertyValueAsElement)
	{
		encodePropertyValueAsElement_ = encodePropertyValueAsElement;
	}

	/**
	 * Close failures are swallowed so they cannot replace the parse result or a parse exception
	 * already in flight.
	 */
	public PropertyBundle readPropertyBundle(File file)
		throws SAXException, IOException
	{
		PropertyBundle result = null;
		FileInputStream fis = null;
		try
		{
			fis = new FileInputStream(file);

			result = readPropertyBundle(fis);
		}
		finally
		{
			if (fis != null)
			{
				try
				{
					fis.close();
				}
				catch (Throwable t)
				{
				}
			}
		}

		return result;
	}

	/**
	 * Sources are tried in this order: byte stream, then character stream, then system ID.
	 */
	public PropertyBundle readPropertyBundle(InputSource inputSource)
		throws SAXException, IOException
	{
		InputStream byteStream = inputSource.getByteStream();
		String propertyBundleKey = getPropertyBundleKey();
		// Only the rooted case can parse the source directly. Without a root key, the input must
		// go through the byte-stream overload, because that overload prepends and appends the
		// wrapper as bytes.
		if ((byteStream == null) && (propertyBundleKey != null) && !propertyBundleKey.equals(""))
		{
			// With a root element the parser reads the character stream or system ID itself. Turning
			// the characters into bytes would make it decode them by the XML declaration's encoding.
			Document document = parse(inputSource);
			return unmarshalPropertyBundle(document.getDocumentElement());
		}
		if (byteStream == null)
		{
			Reader reader = inputSource.getCharacterStream();
			if (reader != null)
			{
				// The whole character stream is buffered in memory, and the reader is left open
				// for the caller.
				StringBuilder text = new StringBuilder();
				char[] buffer = new char[4096];
				int count;
				while ((count = reader.read(buffer)) != -1)
				{
					text.append(buffer, 0, count);
				}
				// The bundle key is empty on this path, so the text gets wrapped after "<foo>".
				// That leaves no encoding declaration at the start, and the parser falls back to
				// UTF-8, which matches these bytes.
				return readPropertyBundle(new ByteArrayInputStream(
					text.toString().getBytes("UTF-8")));
			}
			String systemId = inputSource.getSystemId();
			if (systemId != null)
			{
				// This method opens the URL stream, so it closes the stream itself, even when
				// parsing throws.
				InputStream is = new URL(systemId).openStream();
				try
				{
					return readPropertyBundle(is);
				}
				finally
				{
					try
					{
						is.close();
					}
					catch (Throwable t)
					{
					}
				}
			}
		}
		return readPropertyBundle(byteStream);
	}

	/**
	 * In the wrapping branch, closing the sequence streams also closes inputStream, because a
	 * SequenceInputStream closes the streams it reads from.
	 */
	public PropertyBundle readPropertyBundle(InputStream inputStream)
		throws SAXException, IOException
	{
		PropertyBundle result = null;
		String propertyBundleKey = getPropertyBundleKey();
		if ((propertyBundleKey == null) || propertyBundleKey.equals(""))
		{
			// Input streams to wrap the inputStream in a
			// 'foo' root element.
			//
			ByteArrayInputStream start = null;
			ByteArrayInputStream end = null;
			SequenceInputStream sis = null;
			SequenceInputStream sis2 = null;
			try
			{
				// For example, "<property>..</property><property>..</property>" becomes
				// "<foo><property>..</property><property>..</property></foo>", which is one
				// well-formed document. The name foo is never checked afterwards.
				String startString = "<foo>";
				start = new ByteArrayInputStream(startString.getBytes());
				String endString = "</foo>";
				end = new ByteArrayInputStream(endString.getBytes());

				// The nesting fixes the byte order as start tag, then caller data, then end tag.
				sis = new SequenceInputStream(start, inputStream);
				sis2 = new SequenceInputStream(sis, end);

				Document document = parse(sis2);
				result = unmarshalPropertyBundle(document.getDocumentElement());
			}
			finally
			{
				if (sis2 != null)
				{
					try
					{
						sis2.close();
					}
					catch (Throwable t)
					{
					}
				}
				if (sis != null)
				{
					try
					{
						sis.close();
					}
					catch (Throwable t)
					{
					}
				}
				if (end != null)
				{
					try
					{
						end.close();
					}
					catch (Throwable t)
					{
					}
				}
				if (start != null)
				{
					try
					{
						start.close();
					}
					catch (Throwable t)
					{
					}
				}
			}
		}
		else
		{
			// With a root key the stream must already hold exactly one root element, or parsing
			// fails.
			Document document = parse(inputStream);
			result = unmarshalPropertyBundle(document.getDocumentElement());
		}

		return result;
	}

	public PropertyBundle readPropertyBundle(InputStream inputStream,
		String systemID) throws SAXException, IOException
	{
		InputSource inputSource = new InputSource();
		inputSource.setByteStream(inputStream);
		inputSource.setSystemId(systemID);

		return readPropertyBundle(inputSource.getByteStream());
	}

	/**
	 * The string must be an absolute file: URI, otherwise new File(URI) throws
	 * IllegalArgumentException.
	 */
	public PropertyBundle readPropertyBundle(String uri)
		throws SAXException, IOException, URISyntaxException
	{
		PropertyBundle result = null;
		URI fileUri = new URI(uri);
		File file = new File(fileUri);
		FileInputStream fis = null;
		try
		{
			fis = new FileInputStream(file);

			result = readPropertyBundle(fis);
		}
		finally
		{
			if (fis != null)
			{
				try
				{
					fis.close();
				}
				catch (Throwable t)
				{
				}
			}
		}

		return result;
	}

	/**
	 * Only direct element children named by the property key become properties. Text, comments and
	 * other elements are skipped, and a root with no such children yields an empty bundle.
	 */
	private PropertyBundle unmarshalPropertyBundle(Node node)
	{
		PropertyBundle result = new PropertyBundle();
		NodeList children = node.getChildNodes();
		if (children != null)
		{
			Node child = null;
			String nodeName = null;
			for (int i = 0; i < children.getLength(); i++)
			{
				child = children.item(i);
				nodeName = child.getNodeName();
				switch (child.getNodeType())
				{
				case Node.ELEMENT_NODE:
					if (nodeName.equals(getPropertyKey()))
					{
						result.setProperty(unmarshalProperty(child));
					}
					break;
				}

			}
		}

		return result;
	}

	/**
	 * Attributes are read first and only for parts not encoded as elements. Child elements are
	 * read only for parts that are. A part found nowhere stays null. If the name child appears
	 * twice, the last one wins. If both keys are equal in element mode, the else-if makes each
	 * such child count as the name.
	 */
	private Property unmarshalProperty(Node node)
	{
		String name = null;
		String value = null;
		NamedNodeMap namedNodeMap = node.getAttributes();
		if (!getEncodePropertyNameAsElement())
		{
			name = getNamedItemValue(namedNodeMap, getPropertyNameKey());
		}
		if (!getEncodePropertyValueAsElement())
		{
			value = getNamedItemValue(namedNodeMap, getPropertyValueKey());
		}

		NodeList children = node.getChildNodes();
		if (children != null)
		{
			Node child = null;
			String nodeName = null;
			for (int i = 0; i < children.getLength(); i++)
			{
				child = children.item(i);
				nodeName = child.getNodeName();
				switch (child.getNodeType())
				{
				case Node.ELEMENT_NODE:
					if (getEncodePropertyNameAsElement() &&
						nodeName.equals(getPropertyNameKey()))
					{
						name = readTextValue(child);
					}
					else if (getEncodePropertyValueAsElement() &&
						nodeName.equals(getPropertyValueKey()))
					{
						value = readTextValue(child);
					}
					break;
				}
			}

		}

		return new Property(name, value);
	}

}
