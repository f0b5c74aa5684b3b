/*
 * Builds an in-memory MediaRegistry object graph from a media registry XML document by walking its
 * DOM tree. Each public readMediaRegistry overload parses its source with the inherited parse
 * method, takes the document element and hands it to a chain of private static unmarshal methods,
 * one per element kind, which call each other and themselves down the tree. Every unmarshal method
 * follows the same pattern: create an empty object, copy attributes such as id, then scan the
 * direct child nodes, acting only on element nodes whose names it recognizes. No fields are kept
 * between calls; the finished graph is carried entirely by return values.
 */
package com.zaldetra.install.product.base.project.io;

import com.zaldetra.install.condition.ConditionParameter;
import com.zaldetra.install.product.base.project.ProjectCondition;
import com.zaldetra.install.product.base.project.mediaregistry.FileModification;
import com.zaldetra.install.product.base.project.mediaregistry.FilePermissions;
import com.zaldetra.install.product.base.project.mediaregistry.Media;
import com.zaldetra.install.product.base.project.mediaregistry.MediaFile;
import com.zaldetra.install.product.base.project.mediaregistry.MediaFiles;
import com.zaldetra.install.product.base.project.mediaregistry.MediaRegistry;
import com.zaldetra.install.product.base.project.mediaregistry.MediaResource;
import com.zaldetra.install.utility.StringHelper;
import com.zaldetra.install.utility.io.resource.DirectoryResource;
import com.zaldetra.install.utility.io.resource.FileResource;
import com.zaldetra.install.utility.io.resource.GZResource;
import com.zaldetra.install.utility.io.resource.Resource;
import com.zaldetra.install.utility.io.resource.ResourceSet;
import com.zaldetra.install.utility.io.resource.TarResource;
import com.zaldetra.install.utility.io.resource.ZipResource;
import com.zaldetra.install.utility.io.resource.filter.ResourceFileFilter;
import com.zaldetra.install.utility.io.resource.filter.ResourceFileFilterParameter;
import com.zaldetra.install.utility.io.xml.DOMReader;
import com.zaldetra.install.utility.language.io.AbstractProgramDOMReader;
import com.zaldetra.install.utility.language.syntax.SyntaxTreeNode;
import com.zaldetra.install.utility.language.syntax.expression.Expression;
import com.zaldetra.install.utility.language.syntax.expression.ExpressionProperty;
import com.zaldetra.install.utility.language.syntax.expression.ExpressionPropertyBundle;
import com.zaldetra.install.utility.logging.Log;
import com.zaldetra.install.utility.property.Property;
import com.zaldetra.install.utility.property.PropertyBundle;
import com.zaldetra.install.utility.version.Version;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class MediaRegistryDOMReader
extends AbstractProgramDOMReader
implements MediaRegistryXMLConstants
{
	/**
	 * The checked exceptions come from the superclass constructor, which sets up the XML parser
	 * used by every parse call below.
	 */
	public MediaRegistryDOMReader()
	throws FactoryConfigurationError, ParserConfigurationException
	{
		super();
	}

	/**
	 * Read, build, and return a <code>MediaRegistry</code> object from the
	 * media registry file specified.
	 * 
	 * @param file The media registry file to be read.
	 * 
	 * @return A new <code>MediaRegistry</code> object.
	 * 
	 * @throws SAXException If a parsing error occurs.
	 * @throws IOException If an I/O error occurs.
	 * 
	 * @see MediaRegistry
	 */
	public MediaRegistry readMediaRegistry(File file)
	throws SAXException, IOException
	{
		// Parsing completes before any registry object is built, so a malformed document fails
		// here with SAXException and nothing is returned.
		Document document = parse(file);

		Element documentElement = document.getDocumentElement();

		return unmarshalMediaRegistry(documentElement);
	}

	/**
	 * Read, build, and return a <code>MediaRegistry</code> object from the
	 * media registry document represented by the input source specified.
	 * 
	 * @param inputSource The input source representing the media registry
	 * document to be read.
	 * 
	 * @return A new <code>MediaRegistry</code> object.
	 * 
	 * @throws SAXException If a parsing error occurs.
	 * @throws IOException If an I/O error occurs.
	 * 
	 * @see MediaRegistry
	 */
	public MediaRegistry readMediaRegistry(InputSource inputSource)
	throws SAXException, IOException
	{
		// Same flow as the File overload: parse the source, take the document element, then
		// unmarshal from it.
		Document document = parse(inputSource);

		Element documentElement = document.getDocumentElement();

		return unmarshalMediaRegistry(documentElement);
	}

	/**
	 * Read, build, and return a <code>MediaRegistry</code> object from the
	 * media registry document in the input stream specified.
	 * 
	 * @param inputStream The input stream from which the media registry
	 * document will be read.
	 * 
	 * @return A new <code>MediaRegistry</code> object.
	 * 
	 * @throws SAXException If a parsing error occurs.
	 * @throws IOException If an I/O error occurs.
	 * 
	 * @see MediaRegistry
	 */
	public MediaRegistry readMediaRegistry(InputStream inputStream)
	throws SAXException, IOException
	{
		// Same flow as the other overloads, reading the document from the stream.
		Document document = parse(inputStream);

		Element documentElement = document.getDocumentElement();

		return unmarshalMediaRegistry(documentElement);
	}

	/**
	 * Read, build, and return a <code>MediaRegistry</code> object from the
	 * media registry document in the input stream and system identifier
	 * specified.
	 * 
	 * @param inputStream The input stream from which the media registry
	 * document will be read.
	 * @param systemID The system ID representing the location of the media
	 * registry document.
	 * 
	 * @return A new <code>MediaRegistry</code> object.
	 * 
	 * @throws SAXException If a parsing error occurs.
	 * @throws IOException If an I/O error occurs.
	 * 
	 * @see MediaRegistry
	 */
	public MediaRegistry readMediaRegistry(InputStream inputStream,
		String systemID)
	throws SAXException, IOException
	{
		// The system ID gives the parser a base location, so relative references in the document
		// can be resolved against it.
		Document document = parse(inputStream, systemID);

		Element documentElement = document.getDocumentElement();

		return unmarshalMediaRegistry(documentElement);
	}

	/**
	 * Read, build, and return a <code>MediaRegistry</code> object from the
	 * media registry document represented by the specified URI.
	 * 
	 * @param uri The URI representing the media registry document to be read.
	 * 
	 * @return A new <code>MediaRegistry</code> object.
	 * 
	 * @throws SAXException If a parsing error occurs.
	 * @throws IOException If an I/O error occurs.
	 * 
	 * @see MediaRegistry
	 */
	public MediaRegistry readMediaRegistry(String uri)
	throws SAXException, IOException
	{
		// Same flow as the other overloads, with the parser loading the document from the given
		// URI.
		Document document = parse(uri);

		Element documentElement = document.getDocumentElement();

		return unmarshalMediaRegistry(documentElement);
	}

	/**
	 * Reads the root element's children into a new MediaRegistry. A modelVersion or resources
	 * element is passed to a setter, so if either appears twice the later one is what was last
	 * set. Each media element is passed to addMedia in document order. The registry is returned
	 * even if no child is recognized.
	 */
	private static MediaRegistry unmarshalMediaRegistry(Node parentNode)
	{
		MediaRegistry mediaRegistry = new MediaRegistry();

		NodeList childNodes = parentNode.getChildNodes();

		// An element with no children yields an empty NodeList, so the loop simply does not run
		// and the empty registry is returned.
		if (childNodes != null)
		{
			for (int i = 0; i < childNodes.getLength(); i++)
			{
				Node childNode = childNodes.item(i);

				String childNodeName = childNode.getNodeName();

				// Only ELEMENT_NODE has a case and there is no default. Whitespace text, comments
				// and processing instructions between elements are skipped.
				switch (childNode.getNodeType())
				{
					case Node.ELEMENT_NODE:
						// Names are compared exactly and case-sensitively against getNodeName,
						// which returns the qualified name. A prefixed element such as x:media
						// would therefore not match and would be ignored.
						if (childNodeName.equals("modelVersion"))
						{
							Version version = unmarshalVersion(childNode);

							mediaRegistry.setModelVersion(version);
						}
						else if (childNodeName.equals("resources"))
						{
							List<Resource> resources = unmarshalResources(childNode);

							mediaRegistry.setResources(resources);
						}
						else if (childNodeName.equals("media"))
						{
							Media media = unmarshalMedia(childNode);

							mediaRegistry.addMedia(media);
						}
				}
			}
		}

		return mediaRegistry;
	}

	/**
	 * Converts each recognized resource element (file, directory, resourceSet, gz, tar, zip) into
	 * its Resource type, keeping document order. The result is a new list that is empty rather
	 * than null when nothing matches, and unknown element names are dropped.
	 */
	private static List<Resource> unmarshalResources(Node parentNode)
	{
		List<Resource> resources = new ArrayList<Resource>();

		NodeList childNodes = parentNode.getChildNodes();

		if (childNodes != null)
		{
			for (int i = 0; i < childNodes.getLength(); i++)
			{
				Node childNode = childNodes.item(i);

				String childNodeName = childNode.getNodeName();

				switch (childNode.getNodeType())
				{
					case Node.ELEMENT_NODE:
						if (childNodeName.equals("file"))
						{
							FileResource fileResource =
								unmarshalFileResource(childNode);

							resources.add(fileResource);
						}
						else if (childNodeName.equals("directory"))
						{
							DirectoryResource directoryResource =
								unmarshalDirectoryResource(childNode);

							resources.add(directoryResource);
						}
						else if (childNodeName.equals("resourceSet"))
						{
							ResourceSet resourceSet = unmarshalResourceSet(childNode);

							resources.add(resourceSet);
						}
						else if (childNodeName.equals("gz"))
						{
							GZResource gzResource = unmarshalGZResource(childNode);

							resources.add(gzResource);
						}
						else if (childNodeName.equals("tar"))
						{
							TarResource tarResource = unmarshalTarResource(childNode);

							resources.add(tarResource);
						}
						else if (childNodeName.equals("zip"))
						{
							ZipResource zipResource = unmarshalZipResource(childNode);

							resources.add(zipResource);
						}
				}
			}
		}

		return resources;
	}

	/**
	 * Builds a FileResource from the id attribute plus path and entryName child text. Each
	 * matching child calls its setter again, so with repeated path elements the last one in the
	 * document is the one applied last.
	 */
	private static FileResource unmarshalFileResource(Node parentNode)
	{
		FileResource fileResource = new FileResource();

		// The file's ID attribute, if any
		NamedNodeMap namedNodeMap = parentNode.getAttributes();

		String id = DOMReader.getNamedItemValue(namedNodeMap, "id");

		fileResource.setID(id);

		NodeList childNodes = parentNode.getChildNodes();

		if (childNodes != null)
		{
			for (int i = 0; i < childNodes.getLength(); i++)
			{
				Node childNode = childNodes.item(i);

				String childNodeName = childNode.getNodeName();

				switch (childNode.getNodeType())
				{
					case Node.ELEMENT_NODE:
						if (childNodeName.equals("path"))
						{
							String path = readTextValue(childNode);

							fileResource.setPath(path);
						}
						else if (childNodeName.equals("entryName"))
						{
							String entryName = readTextValue(childNode);

							fileResource.setEntryName(entryName);
						}
				}
			}
		}

		return fileResource;
	}

	/**
	 * Like the file resource, but a resourceFileFilter child is also unmarshalled, recursively,
	 * and attached to the directory.
	 */
	private static DirectoryResource unmarshalDirectoryResource(Node parentNode)
	{
		DirectoryResource directoryResource = new DirectoryResource();

		// The directory's ID attribute, if any
		NamedNodeMap namedNodeMap = parentNode.getAttributes();

		String id = DOMReader.getNamedItemValue(namedNodeMap, "id");

		directoryResource.setID(id);

		NodeList childNodes = parentNode.getChildNodes();

		if (childNodes != null)
		{
			for (int i = 0; i < childNodes.getLength(); i++)
			{
				Node childNode = childNodes.item(i);

				String childNodeName = childNode.getNodeName();

				switch (childNode.getNodeType())
				{
					case Node.ELEMENT_NODE:
						if (childNodeName.equals("path"))
						{
							String path = readTextValue(childNode);

							directoryResource.setPath(path);
						}
						else if (childNodeName.equals("entryName"))
						{
							String entryName = readTextValue(childNode);

							directoryResource.setEntryName(entryName);
						}
						else if (childNodeName.equals("resourceFileFilter"))
						{
							ResourceFileFilter resourceFileFilter =
								unmarshalResourceFileFilter(childNode);

							directoryResource.setResourceFileFilter(resourceFileFilter);
						}
				}
			}
		}

		return directoryResource;
	}

	/**
	 * Builds a ResourceSet whose children may be any resource kind, including further resource
	 * sets. Through gz, tar and zip this method and the other resource readers call one another,
	 * so nesting depth follows the document. The base child text is stored separately from the
	 * children.
	 */
	private static ResourceSet unmarshalResourceSet(Node parentNode)
	{
		ResourceSet resourceSet = new ResourceSet();

		// The set's ID attribute, if any
		NamedNodeMap namedNodeMap = parentNode.getAttributes();

		String id = DOMReader.getNamedItemValue(namedNodeMap, "id");

		resourceSet.setID(id);

		NodeList childNodes = parentNode.getChildNodes();

		if (childNodes != null)
		{
			// Children are gathered into a local list and attached only after the loop, so
			// document order is kept and the set receives one list holding every recognized child.
			List<Resource> resourceChildren = new ArrayList<Resource>();

			for (int i = 0; i < childNodes.getLength(); i++)
			{
				Node childNode = childNodes.item(i);

				String childNodeName = childNode.getNodeName();

				switch (childNode.getNodeType())
				{
					case Node.ELEMENT_NODE:
						if (childNodeName.equals("base"))
						{
							String base = readTextValue(childNode);

							resourceSet.setBase(base);
						}
						else if (childNodeName.equals("file"))
						{
							FileResource fileResource =
								unmarshalFileResource(childNode);

							resourceChildren.add(fileResource);
						}
						else if (childNodeName.equals("directory"))
						{
							DirectoryResource directoryResource =
								unmarshalDirectoryResource(childNode);

							resourceChildren.add(directoryResource);
						}
						else if (childNodeName.equals("resourceSet"))
						{
							ResourceSet childResourceSet =
								unmarshalResourceSet(childNode);

							resourceChildren.add(childResourceSet);
						}
						else if (childNodeName.equals("gz"))
						{
							GZResource gzResource = unmarshalGZResource(childNode);

							resourceChildren.add(gzResource);
						}
						else if (childNodeName.equals("tar"))
						{
							TarResource tarResource = unmarshalTarResource(childNode);

							resourceChildren.add(tarResource);
						}
						else if (childNodeName.equals("zip"))
						{
							ZipResource zipResource = unmarshalZipResource(childNode);

							resourceChildren.add(zipResource);
						}
				}
			}

			// Runs whenever the child NodeList exists, so a set with no recognized children still
			// receives an empty list.
			resourceSet.setResourceChildren(resourceChildren);
		}

		return resourceSet;
	}

	/**
	 * Builds a GZResource with an entryName and a child taken from a file or tar element. setChild
	 * is called once per such element in document order. Other resource kinds directly under gz,
	 * such as zip or directory, are ignored.
	 */
	private static GZResource unmarshalGZResource(Node parentNode)
	{
		GZResource gzResource = new GZResource();

		// The GZ resource's ID attribute, if any
		NamedNodeMap namedNodeMap = parentNode.getAttributes();

		String id = DOMReader.getNamedItemValue(namedNodeMap, "id");

		gzResource.setID(id);

		NodeList childNodes = parentNode.getChildNodes();

		if (childNodes != null)
		{
			for (int i = 0; i < childNodes.getLength(); i++)
			{
				Node childNode = childNodes.item(i);

				String childNodeName = childNode.getNodeName();

				switch (childNode.getNodeType())
				{
					case Node.ELEMENT_NODE:
						// entryName is handled here exactly as in the other archive readers: the
						// element's text passes straight to the setter.
						if (childNodeName.equals("entryName"))
						{
							String entryName = readTextValue(childNode);

							gzResource.setEntryName(entryName);
						}
						else if (childNodeName.equals("file"))
						{
							FileResource fileResource = unmarshalFileResource(childNode);

							// A gz wrapping a tar lets a tar resource, with its resource sets, be
							// reached through this method.
							gzResource.setChild(fileResource);
						}
						else if (childNodeName.equals("tar"))
						{
							TarResource tarResource = unmarshalTarResource(childNode);

							gzResource.setChild(tarResource);
						}
				}
			}
		}

		return gzResource;
	}

	/**
	 * Builds a TarResource from the id attribute, an entryName and any number of resourceSet
	 * children. Each set is appended through addResourceSetChild in document order. A file,
	 * directory or other archive element placed directly under tar is not read.
	 */
	private static TarResource unmarshalTarResource(Node parentNode)
	{
		TarResource tarResource = new TarResource();

		// The tar resource's ID attribute, if any
		NamedNodeMap namedNodeMap = parentNode.getAttributes();

		String id = DOMReader.getNamedItemValue(namedNodeMap, "id");

		tarResource.setID(id);

		NodeList childNodes = parentNode.getChildNodes();

		if (childNodes != null)
		{
			for (int i = 0; i < childNodes.getLength(); i++)
			{
				Node childNode = childNodes.item(i);

				String childNodeName = childNode.getNodeName();

				switch (childNode.getNodeType())
				{
					case Node.ELEMENT_NODE:
						if (childNodeName.equals("entryName"))
						{
							String entryName = readTextValue(childNode);

							tarResource.setEntryName(entryName);
						}
						else if (childNodeName.equals("resourceSet"))
						{
							ResourceSet resourceSet = unmarshalResourceSet(childNode);

							tarResource.addResourceSetChild(resourceSet);
						}
				}
			}
		}

		return tarResource;
	}

	/**
	 * Mirrors the tar reader: id attribute, entryName text, and resourceSet children appended in
	 * document order. Other element kinds directly under zip are skipped.
	 */
	private static ZipResource unmarshalZipResource(Node parentNode)
	{
		ZipResource zipResource = new ZipResource();

		// The ZIP resource's ID attribute, if any
		NamedNodeMap namedNodeMap = parentNode.getAttributes();

		String id = DOMReader.getNamedItemValue(namedNodeMap, "id");

		zipResource.setID(id);

		NodeList childNodes = parentNode.getChildNodes();

		if (childNodes != null)
		{
			for (int i = 0; i < childNodes.getLength(); i++)
			{
				Node childNode = childNodes.item(i);

				String childNodeName = childNode.getNodeName();

				switch (childNode.getNodeType())
				{
					case Node.ELEMENT_NODE:
						if (childNodeName.equals("entryName"))
						{
							String entryName = readTextValue(childNode);

							zipResource.setEntryName(entryName);
						}
						else if (childNodeName.equals("resourceSet"))
						{
							ResourceSet resourceSet = unmarshalResourceSet(childNode);

							zipResource.addResourceSetChild(resourceSet);
						}
				}
			}
		}

		return zipResource;
	}

	/**
	 * Builds a ResourceFileFilter from the id and delegate attributes, parameter children and
	 * nested resourceFileFilter children. Nested filters are read by recursion and attached one by
	 * one as they are met.
	 */
	private static ResourceFileFilter unmarshalResourceFileFilter(
		Node parentNode)
	{
		ResourceFileFilter resourceFileFilter = new ResourceFileFilter();

		// The filter's ID and delegate attributes, if any
		NamedNodeMap namedNodeMap = parentNode.getAttributes();

		String id = DOMReader.getNamedItemValue(namedNodeMap, "id");

		resourceFileFilter.setID(id);

		String delegate = DOMReader.getNamedItemValue(namedNodeMap, "delegate");

		resourceFileFilter.setDelegate(delegate);

		// Parameters are collected locally and attached once after the loop, so a filter with no
		// parameter elements still gets an empty list instead of keeping whatever its constructor
		// left.
		List<ResourceFileFilterParameter> parameters =
			new ArrayList<ResourceFileFilterParameter>();

		NodeList childNodes = parentNode.getChildNodes();

		if (childNodes != null)
		{
			for (int i = 0; i < childNodes.getLength(); i++)
			{
				Node childNode = childNodes.item(i);

				String childNodeName = childNode.getNodeName();

				switch (childNode.getNodeType())
				{
					case Node.ELEMENT_NODE:
						if (childNodeName.equals("parameter"))
						{
							ResourceFileFilterParameter resourceFileFilterParameter =
								unmarshalResourceFileFilterParameter(childNode);

							parameters.add(resourceFileFilterParameter);
						}
						else if (childNodeName.equals("resourceFileFilter"))
						{
							ResourceFileFilter childResourceFileFilter =
								unmarshalResourceFileFilter(childNode);

							resourceFileFilter.addResourceFileFilterChild(childResourceFileFilter);
						}
				}
			}
		}

		resourceFileFilter.setParameters(parameters);

		return resourceFileFilter;
	}

	/**
	 * Unlike the other leaf values, a parameter takes its name from the name attribute and its
	 * value from the element's own text, for example name="pattern" with the text as the value.
	 */
	private static ResourceFileFilterParameter unmarshalResourceFileFilterParameter(
		Node parentNode)
	{
		// The parameter attributes
		NamedNodeMap namedNodeMap = parentNode.getAttributes();

		String name = DOMReader.getNamedItemValue(namedNodeMap, "name");

		String value = readTextValue(parentNode);

		ResourceFileFilterParameter resourceFileFilterParameter =
			new ResourceFileFilterParameter(name, value);

		return resourceFileFilterParameter;
	}

	/**
	 * Builds one Media from the id attribute, a display name, a media number and any number of
	 * mediaResource children. Each mediaResource is added in document order.
	 */
	private static Media unmarshalMedia(Node parentNode)
	{
		Media media = new Media();

		// The media's ID attribute, if any
		NamedNodeMap namedNodeMap = parentNode.getAttributes();

		String id = DOMReader.getNamedItemValue(namedNodeMap, "id");

		media.setID(id);

		NodeList childNodes = parentNode.getChildNodes();

		if (childNodes != null)
		{
			for (int i = 0; i < childNodes.getLength(); i++)
			{
				Node childNode = childNodes.item(i);

				String childNodeName = childNode.getNodeName();

				switch (childNode.getNodeType())
				{
					case Node.ELEMENT_NODE:
						if (childNodeName.equals("mediaDisplayName"))
						{
							String mediaDisplayName = readTextValue(childNode);

							media.setMediaDisplayName(mediaDisplayName);
						}
						else if (childNodeName.equals("mediaNumber"))
						{
							// The number's text goes through StringHelper.decodeInt with both
							// extra arguments set to 0, so the int conversion follows that
							// helper's rules rather than Integer.parseInt.
							int mediaNumber = StringHelper.decodeInt(readTextValue(childNode), 0, 0);

							media.setMediaNumber(mediaNumber);
						}
						else if (childNodeName.equals("mediaResource"))
						{
							MediaResource mediaResource = unmarshalMediaResource(childNode);

							media.addMediaResource(mediaResource);
						}
				}
			}
		}

		return media;
	}

	/**
	 * Builds a MediaResource from its id and up to four child kinds: the media file list, file
	 * permissions, file modification and a condition. Each is passed to a setter, so a repeated
	 * child kind is set again by its later occurrence.
	 */
	private static MediaResource unmarshalMediaResource(Node parentNode)
	{
		MediaResource mediaResource = new MediaResource();

		// The media resource's ID attribute, if any
		NamedNodeMap namedNodeMap = parentNode.getAttributes();

		String id = DOMReader.getNamedItemValue(namedNodeMap, "id");

		mediaResource.setID(id);

		NodeList childNodes = parentNode.getChildNodes();

		if (childNodes != null)
		{
			for (int i = 0; i < childNodes.getLength(); i++)
			{
				Node childNode = childNodes.item(i);

				String childNodeName = childNode.getNodeName();

				switch (childNode.getNodeType())
				{
					case Node.ELEMENT_NODE:
						if (childNodeName.equals("mediaFiles"))
						{
							MediaFiles mediaFiles = unmarshalMediaFiles(childNode);

							mediaResource.setMediaFiles(mediaFiles);
						}
						else if (childNodeName.equals("filePermissions"))
						{
							FilePermissions filePermissions =
								unmarshalFilePermissions(childNode);

							mediaResource.setFilePermissions(filePermissions);
						}
						else if (childNodeName.equals("fileModification"))
						{
							FileModification fileModification =
								unmarshalFileModification(childNode);

							mediaResource.setFileModification(fileModification);
						}
						else if (childNodeName.equals("condition"))
						{
							// Conditions are read by the same reflective reader used for media
							// files, so a class attribute here can also select a ProjectCondition
							// subtype.
							mediaResource.setProjectCondition(unmarshalProjectCondition(childNode));
						}
				}
			}
		}

		return mediaResource;
	}

	/**
	 * Wraps every mediaFile child, in document order, in one MediaFiles object. An element with no
	 * mediaFile children gives an empty MediaFiles.
	 */
	private static MediaFiles unmarshalMediaFiles(Node parentNode)
	{
		MediaFiles mediaFiles = new MediaFiles();

		NodeList childNodes = parentNode.getChildNodes();

		if (childNodes != null)
		{
			for (int i = 0; i < childNodes.getLength(); i++)
			{
				Node childNode = childNodes.item(i);

				String childNodeName = childNode.getNodeName();

				switch (childNode.getNodeType())
				{
					case Node.ELEMENT_NODE:
						if (childNodeName.equals("mediaFile"))
						{
							MediaFile mediaFile = unmarshalMediaFile(childNode);

							mediaFiles.addMediaFile(mediaFile);
						}
				}
			}
		}

		return mediaFiles;
	}

	/**
	 * Builds one MediaFile. The format attribute is required in practice, and the id, prefix,
	 * resourceID, file, parentMediaFileID and an optional condition are read from attributes and
	 * child elements.
	 */
	private static MediaFile unmarshalMediaFile(Node parentNode)
	{
		MediaFile mediaFile = new MediaFile();

		// The media file's ID and format attributes
		NamedNodeMap namedNodeMap = parentNode.getAttributes();

		String id = DOMReader.getNamedItemValue(namedNodeMap, "id");

		mediaFile.setID(id);

		String enumText = DOMReader.getNamedItemValue(namedNodeMap, "format");

		// The format text must exactly match a MediaFileFormat constant name, case included. Any
		// other value makes valueOf throw IllegalArgumentException, which is not caught here and
		// aborts the whole readMediaRegistry call.
		mediaFile.setMediaFileFormat(MediaFile.MediaFileFormat.valueOf(enumText));

		NodeList childNodes = parentNode.getChildNodes();

		if (childNodes != null)
		{
			for (int i = 0; i < childNodes.getLength(); i++)
			{
				Node childNode = childNodes.item(i);

				String childNodeName = childNode.getNodeName();

				switch (childNode.getNodeType())
				{
					case Node.ELEMENT_NODE:
						if (childNodeName.equals("prefix"))
						{
							String prefix = readTextValue(childNode);

							mediaFile.setPrefix(prefix);
						}
						else if (childNodeName.equals("resourceID"))
						{
							String resourceID = readTextValue(childNode);

							mediaFile.setResourceID(resourceID);
						}
						else if (childNodeName.equals("file"))
						{
							// The file child is stored as plain text through setFile; it is not
							// unmarshalled into a FileResource as file elements under resources
							// are.
							String value = readTextValue(childNode);

							mediaFile.setFile(value);
						}
						else if (childNodeName.equals("parentMediaFileID"))
						{
							// parentMediaFileID is kept as text only. Nothing here checks that
							// another media file with that id exists.
							String parentMediaFileID = readTextValue(childNode);

							mediaFile.setParentMediaFileID(parentMediaFileID);
						}
						else if (childNodeName.equals("condition"))
						{
							mediaFile.setProjectCondition(unmarshalProjectCondition(childNode));
						}
				}
			}
		}

		return mediaFile;
	}

	/**
	 * Reads only the expressionPropertyBundle child into the permissions object. Any other child
	 * element is ignored.
	 */
	private static FilePermissions unmarshalFilePermissions(Node parentNode)
	{
		FilePermissions filePermissions = new FilePermissions();

		NodeList childNodes = parentNode.getChildNodes();

		if (childNodes != null)
		{
			for (int i = 0; i < childNodes.getLength(); i++)
			{
				Node childNode = childNodes.item(i);

				String childNodeName = childNode.getNodeName();

				switch (childNode.getNodeType())
				{
					case Node.ELEMENT_NODE:
						if (childNodeName.equals("expressionPropertyBundle"))
						{
							filePermissions.setPropertyBundle(unmarshalExpressionPropertyBundle(childNode));
						}
				}
			}
		}

		return filePermissions;
	}

	/**
	 * Same shape as the permissions reader: only an expressionPropertyBundle child is read,
	 * everything else is skipped.
	 */
	private static FileModification unmarshalFileModification(Node parentNode)
	{
		FileModification fileModification = new FileModification();

		NodeList childNodes = parentNode.getChildNodes();

		if (childNodes != null)
		{
			for (int i = 0; i < childNodes.getLength(); i++)
			{
				Node childNode = childNodes.item(i);

				String childNodeName = childNode.getNodeName();

				switch (childNode.getNodeType())
				{
					case Node.ELEMENT_NODE:
						if (childNodeName.equals("expressionPropertyBundle"))
						{
							fileModification.setPropertyBundle(unmarshalExpressionPropertyBundle(childNode));
						}
				}
			}
		}

		return fileModification;
	}

	/**
	 * Creates the condition object reflectively from the class attribute, then fills it with id,
	 * delegate, display text, comment, property bundles, parameters and nested conditions. Nested
	 * condition elements recurse into this method and are attached with add, so conditions form a
	 * tree. For example, class="" falls back to ProjectCondition, while a name that cannot be
	 * loaded is logged and also falls back.
	 */
	private static ProjectCondition unmarshalProjectCondition(Node parentNode)
	{
		NamedNodeMap namedNodeMap = parentNode.getAttributes();

		String id = DOMReader.getNamedItemValue(namedNodeMap, "id");

		// The condition class to instantiate; falls back to ProjectCondition
		String clazz = DOMReader.getNamedItemValue(namedNodeMap, "class");
		ProjectCondition projectCondition = null;

		// A missing or empty class attribute selects the base ProjectCondition itself, so plain
		// conditions need no class attribute.
		if (clazz == null || clazz.equals(""))
			clazz = ProjectCondition.class.getName();

		try
		{
			Class<?> clazz2 = Class.forName(clazz);
			// newInstance needs an accessible no-argument constructor. A class that is not a
			// ProjectCondition subtype fails at this cast with ClassCastException, which the
			// Throwable handler below also catches.
			projectCondition = (ProjectCondition) clazz2.newInstance();
		}
		catch (Throwable x)
		{
			// The condition is still read as a plain condition, but the failure is reported.
			Log.getInstance().logThrowable(MediaRegistryDOMReader.class, "Cannot create condition class", clazz, x);
			// Because every failure path ends with a usable object, the rest of this method can
			// run without a null check.
			projectCondition = new ProjectCondition();
		}

		// Attributes are applied only after the instance exists, because its concrete type is not
		// known until reflection succeeds or falls back.
		String delegate = DOMReader.getNamedItemValue(namedNodeMap, "delegate");

		projectCondition.setID(id);
		projectCondition.setDelegate(delegate);

		// Parameter elements are collected here and attached once after the loop, so the condition
		// always receives a list, possibly empty.
		List<ConditionParameter> parameters = new ArrayList<ConditionParameter>();

		NodeList childNodes = parentNode.getChildNodes();

		if (childNodes != null)
		{
			for (int i = 0; i < childNodes.getLength(); i++)
			{
				Node childNode = childNodes.item(i);

				String childNodeName = childNode.getNodeName();

				switch (childNode.getNodeType())
				{
					case Node.ELEMENT_NODE:
						if (childNodeName.equals("displayText"))
						{
							String displayText = readTextValue(childNode);

							projectCondition.setDisplayText(displayText);
						}
						else if (childNodeName.equals("comment"))
						{
							String comment = readTextValue(childNode);

							projectCondition.setComment(comment);
						}
						else if (childNodeName.equals("expressionPropertyBundle"))
						{
							ExpressionPropertyBundle expressionPropertyBundle =
								unmarshalExpressionPropertyBundle(childNode);

							projectCondition.setExpressionPropertyBundle(expressionPropertyBundle);
						}
						else if (childNodeName.equals("propertyBundle"))
						{
							PropertyBundle propertyBundle = unmarshalPropertyBundle(childNode);

							projectCondition.setPropertyBundle(propertyBundle);
						}
						else if (childNodeName.equals("parameter"))
						{
							ConditionParameter conditionParameter = unmarshalConditionParameter(childNode);

							parameters.add(conditionParameter);
						}
						else if (childNodeName.equals("condition"))
						{
							ProjectCondition childProjectCondition =
								unmarshalProjectCondition(childNode);

							// Each nested condition is fully built, with its own children and
							// parameters, before it is added to its parent.
							projectCondition.add(childProjectCondition);
						}
				}
			}
		}

		projectCondition.setParameters(parameters);

		return projectCondition;
	}

	/**
	 * Same approach as the filter parameter: the name comes from the attribute and the value from
	 * the element's own text.
	 */
	private static ConditionParameter unmarshalConditionParameter(Node parentNode)
	{
		// The parameter attributes
		NamedNodeMap namedNodeMap = parentNode.getAttributes();

		String name = DOMReader.getNamedItemValue(namedNodeMap, "name");

		String value = readTextValue(parentNode);

		ConditionParameter conditionParameter = new ConditionParameter(name, value);

		return conditionParameter;
	}

	/**
	 * Adds one Property per property child through setProperty, in document order. Any handling of
	 * repeated names is left to PropertyBundle.
	 */
	private static PropertyBundle unmarshalPropertyBundle(Node parentNode)
	{
		PropertyBundle propertyBundle = new PropertyBundle();

		NodeList childNodes = parentNode.getChildNodes();

		if (childNodes != null)
		{
			for (int i = 0; i < childNodes.getLength(); i++)
			{
				Node childNode = childNodes.item(i);

				String childNodeName = childNode.getNodeName();

				switch (childNode.getNodeType())
				{
					case Node.ELEMENT_NODE:
						if (childNodeName.equals("property"))
						{
							Property property = unmarshalProperty(childNode);

							propertyBundle.setProperty(property);
						}
				}
			}
		}

		return propertyBundle;
	}

	/**
	 * The name and value come from child elements, not attributes. Each starts as null and stays
	 * null if its element is missing. If either is repeated, the later text overwrites the
	 * earlier, and the Property is built once after the scan.
	 */
	private static Property unmarshalProperty(Node parentNode)
	{
		NodeList childNodes = parentNode.getChildNodes();

		String name = null;
		String value = null;

		if (childNodes != null)
		{
			for (int i = 0; i < childNodes.getLength(); i++)
			{
				Node childNode = childNodes.item(i);

				String childNodeName = childNode.getNodeName();

				switch (childNode.getNodeType())
				{
					case Node.ELEMENT_NODE:
						if (childNodeName.equals("name"))
						{
							name = readTextValue(childNode);
						}
						else if (childNodeName.equals("value"))
						{
							value = readTextValue(childNode);
						}
				}
			}
		}

		Property property = new Property(name, value);

		return property;
	}

	/**
	 * Collects expressionProperty children through setExpressionProperty in document order. Other
	 * element names are ignored.
	 */
	private static ExpressionPropertyBundle unmarshalExpressionPropertyBundle(Node parentNode)
	{
		ExpressionPropertyBundle expressionPropertyBundle =
			new ExpressionPropertyBundle();

		NodeList childNodes = parentNode.getChildNodes();

		if (childNodes != null)
		{
			for (int i = 0; i < childNodes.getLength(); i++)
			{
				Node childNode = childNodes.item(i);

				String childNodeName = childNode.getNodeName();

				switch (childNode.getNodeType())
				{
					case Node.ELEMENT_NODE:
						if (childNodeName.equals("expressionProperty"))
						{
							ExpressionProperty expressionProperty =
								unmarshalExpressionProperty(childNode);

							expressionPropertyBundle.setExpressionProperty(expressionProperty);
						}
				}
			}
		}

		return expressionPropertyBundle;
	}

	/**
	 * Reads a name from text and a value parsed as an expression syntax tree by the inherited
	 * unmarshalSyntaxTreeNodes. If parsing fails, the value stays null, or keeps the one from an
	 * earlier value element, and the property is still built.
	 */
	private static ExpressionProperty unmarshalExpressionProperty(Node parentNode)
	{
		NodeList childNodes = parentNode.getChildNodes();

		String name = null;
		Expression<?> value = null;

		if (childNodes != null)
		{
			for (int i = 0; i < childNodes.getLength(); i++)
			{
				Node childNode = childNodes.item(i);

				String childNodeName = childNode.getNodeName();

				switch (childNode.getNodeType())
				{
					case Node.ELEMENT_NODE:
						if (childNodeName.equals("name"))
						{
							name = readTextValue(childNode);
						}
						else if (childNodeName.equals("value"))
						{
							try
							{
								List<SyntaxTreeNode> syntaxTreeNodes = unmarshalSyntaxTreeNodes(childNode);

								// Only the first parsed node is used, and it must be an
								// Expression. An empty list throws IndexOutOfBoundsException, and
								// a node of another type throws ClassCastException. Both are
								// caught below.
								value = (Expression<?>) syntaxTreeNodes.get(0);
							}
							catch (Throwable x)
							{
								// The failure is printed to standard error rather than sent
								// through Log as in the condition reader. The caller gets no
								// signal beyond a value left null or unchanged.
								x.printStackTrace();
							}
						}
				}
			}
		}

		// Built even when the name or value is null, so consumers of ExpressionProperty must
		// accept null fields.
		ExpressionProperty expressionProperty = new ExpressionProperty(name, value);

		return expressionProperty;
	}
}
