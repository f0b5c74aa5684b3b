/*
 * Serializes an in-memory MediaRegistry model to XML by building a DOM tree and handing it to the
 * inherited writer, which sends it to the stream, file or descriptor given at construction. The
 * print method starts a new document and asks marshalMediaRegistry for the root element. From
 * there one private marshal method per model type creates an element, copies each non-null field
 * into an attribute or a text child, and recurses into children. Resource sets, tar and zip
 * archives nest inside one another to any depth, and so do resource file filters and project
 * conditions. Most tag names come from MediaRegistryXMLConstants, but a few are written inline.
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
import com.zaldetra.install.utility.collection.SimpleTreeNode;
import com.zaldetra.install.utility.io.resource.DirectoryResource;
import com.zaldetra.install.utility.io.resource.FileResource;
import com.zaldetra.install.utility.io.resource.GZResource;
import com.zaldetra.install.utility.io.resource.Resource;
import com.zaldetra.install.utility.io.resource.ResourceSet;
import com.zaldetra.install.utility.io.resource.TarResource;
import com.zaldetra.install.utility.io.resource.ZipResource;
import com.zaldetra.install.utility.io.resource.filter.ResourceFileFilter;
import com.zaldetra.install.utility.io.resource.filter.ResourceFileFilterParameter;
import com.zaldetra.install.utility.language.io.AbstractProgramDOMWriter;
import com.zaldetra.install.utility.language.syntax.expression.Expression;
import com.zaldetra.install.utility.language.syntax.expression.ExpressionProperty;
import com.zaldetra.install.utility.language.syntax.expression.ExpressionPropertyBundle;
import com.zaldetra.install.utility.property.Property;
import com.zaldetra.install.utility.property.PropertyBundle;
import com.zaldetra.install.utility.version.Version;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;

/**
 * Implementing the constants interface lets every ELEMENT_ and ATTRIBUTE_ name be used here
 * without qualification.
 */
public class MediaRegistryDOMWriter extends AbstractProgramDOMWriter implements
		MediaRegistryXMLConstants {

	/**
	 * Each constructor hands its target to the superclass and then fixes the XML encoding at
	 * UTF-8, so every output form declares the same encoding.
	 */
	public MediaRegistryDOMWriter(OutputStream outputStream)
			throws IOException {
		super(outputStream);
		setXMLEncoding("UTF-8");
	}

	public MediaRegistryDOMWriter(File file) throws IOException {
		super(file);
		setXMLEncoding("UTF-8");
	}

	public MediaRegistryDOMWriter(File file, boolean append)
			throws IOException {
		super(file, append);
		setXMLEncoding("UTF-8");
	}

	public MediaRegistryDOMWriter(String fileName) throws IOException {
		super(fileName);
		setXMLEncoding("UTF-8");
	}

	public MediaRegistryDOMWriter(String fileName, boolean append)
			throws IOException {
		super(fileName, append);
		setXMLEncoding("UTF-8");
	}

	/**
	 * Unlike the other constructors, this one declares no IOException, matching the superclass
	 * constructor it calls.
	 */
	public MediaRegistryDOMWriter(FileDescriptor fd) {
		super(fd);
		setXMLEncoding("UTF-8");
	}

	/**
	 * Writes one complete document per call. It builds the whole tree in memory first and only
	 * then prints it, so a model whose marshalling fails leaves nothing half-written by this
	 * method. The exceptions declared here come from creating the document.
	 */
	public void print(MediaRegistry mediaRegistry)
			throws FactoryConfigurationError, ParserConfigurationException {
		// Indenting is switched on for every call, overriding any earlier setting made on this
		// writer.
		setAutomaticIndenting(true);
		// The inherited document_ field is replaced on each call, so a second print does not carry
		// over elements from the first.
		document_ = createNewDocument();
		Element mediaRegistryElement = marshalMediaRegistry(mediaRegistry);
		document_.appendChild(mediaRegistryElement);
		print(document_);
	}

	/**
	 * Same as print, followed by the inherited println(), which ends the output with a line break.
	 */
	public void println(MediaRegistry mediaRegistry)
			throws FactoryConfigurationError, ParserConfigurationException {
		print(mediaRegistry);
		println();
	}

	/**
	 * Builds the root element. Its children come in a fixed order: modelVersion if present, then
	 * one resources wrapper, then one media element per Media. Each part is skipped when its
	 * source is null.
	 */
	private Element marshalMediaRegistry(MediaRegistry mediaRegistry) {
		Element result = createElement(ELEMENT_MEDIA_REGISTRY);
		// The default namespace, the XSI prefix and the schema location are set as plain
		// attributes with setAttribute, so they appear literally on the root element when it is
		// serialized.
		result.setAttribute("xmlns", "http://www.vendor.example");
		result.setAttribute("xmlns:xsi",
				"http://www.w3.org/2001/XMLSchema-instance");
		result.setAttribute("xsi:schemaLocation",
				"http://www.vendor.example MediaRegistry.xsd");
		Version modelVersion = mediaRegistry.getModelVersion();
		if (modelVersion != null) {
			// The version element's name, modelVersion, is passed inline rather than taken from
			// the constants.
			result.appendChild(marshalVersion("modelVersion", modelVersion));
		}
		List<Resource> resources = mediaRegistry.getResources();
		// A null list and an empty list both produce no resources element, so the two cases give
		// identical output.
		if (resources != null && resources.size() > 0) {
			result.appendChild(marshalResources(resources));
		}
		List<Media> medias = mediaRegistry.getMedias();
		if (medias != null) {
			// Media elements sit directly under the root with no wrapper, in list order.
			for (Iterator<Media> iter = medias.iterator(); iter.hasNext();) {
				Media media = iter.next();
				result.appendChild(marshalMedia(media));
			}
		}
		return result;
	}

	/**
	 * Chooses the element by instanceof in a fixed order, and the first match wins. A subtype of
	 * an earlier-listed class would therefore be written as that earlier class.
	 */
	private Element marshalResources(List<Resource> resources) {
		Element result = createElement(ELEMENT_RESOURCES);
		// A resource that matches none of the six classes falls through every check and adds no
		// child, so it drops out of the output without any error.
		for (Iterator<Resource> iter = resources.iterator(); iter.hasNext();) {
			Resource resource = iter.next();
			if (resource instanceof FileResource) {
				result.appendChild(marshalFileResource((FileResource) resource));
				continue;
			}
			if (resource instanceof DirectoryResource) {
				result.appendChild(marshalDirectoryResource((DirectoryResource) resource));
				continue;
			}
			if (resource instanceof ResourceSet) {
				result.appendChild(marshalResourceSet((ResourceSet) resource));
				continue;
			}
			if (resource instanceof GZResource) {
				result.appendChild(marshalGZResource((GZResource) resource));
				continue;
			}
			if (resource instanceof TarResource) {
				result.appendChild(marshalTarResource((TarResource) resource));
				continue;
			}
			if (resource instanceof ZipResource) {
				result.appendChild(marshalZipResource((ZipResource) resource));
				continue;
			}
		}
		return result;
	}
	
	/**
	 * Writes the id as an attribute and the path and entry name as text children, omitting each
	 * one that is null.
	 */
	private Element marshalFileResource(FileResource fileResource) {
		Element result = createElement(ELEMENT_FILE);
		String id = fileResource.getID();
		if (id != null) {
			result.setAttribute(ATTRIBUTE_ID, id);
		}
		String path = fileResource.getPath();
		if (path != null) {
			result.appendChild(encodeTextValue(ELEMENT_PATH, path));
		}
		String entryName = fileResource.getEntryName();
		if (entryName != null) {
			result.appendChild(encodeTextValue(ELEMENT_ENTRY_NAME, entryName));
		}
		return result;
	}

	/**
	 * Same shape as a file resource, plus an optional nested resourceFileFilter element holding
	 * the filter tree.
	 */
	private Element marshalDirectoryResource(DirectoryResource directoryResource) {
		Element result = createElement(ELEMENT_DIRECTORY);
		String id = directoryResource.getID();
		if (id != null) {
			result.setAttribute(ATTRIBUTE_ID, id);
		}
		String path = directoryResource.getPath();
		if (path != null) {
			result.appendChild(encodeTextValue(ELEMENT_PATH, path));
		}
		String entryName = directoryResource.getEntryName();
		if (entryName != null) {
			result.appendChild(encodeTextValue(ELEMENT_ENTRY_NAME, entryName));
		}
		ResourceFileFilter resourceFileFilter = directoryResource
				.getResourceFileFilter();
		if (resourceFileFilter != null) {
			result.appendChild(marshalResourceFileFilter(resourceFileFilter));
		}
		return result;
	}

	/**
	 * Writes an optional id and base, then each child with the same instanceof dispatch as
	 * marshalResources. A child that is itself a set, tar or zip recurses back through this
	 * method.
	 */
	private Element marshalResourceSet(ResourceSet resourceSet) {
		Element result = createElement(ELEMENT_RESOURCE_SET);
		String id = resourceSet.getID();
		if (id != null) {
			result.setAttribute(ATTRIBUTE_ID, id);
		}
		String base = resourceSet.getBase();
		if (base != null) {
			result.appendChild(encodeTextValue(ELEMENT_BASE, base));
		}
		// The child list is iterated with no null check, so getResourceChildren must return a
		// list, which may be empty.
		List<Resource> resourceChildren = resourceSet.getResourceChildren();
		for (Iterator<Resource> iter = resourceChildren.iterator(); iter
				.hasNext();) {
			Resource resource = iter.next();
			if (resource instanceof FileResource) {
				result.appendChild(marshalFileResource((FileResource) resource));
				continue;
			}
			if (resource instanceof DirectoryResource) {
				result.appendChild(marshalDirectoryResource((DirectoryResource) resource));
				continue;
			}
			if (resource instanceof ResourceSet) {
				result.appendChild(marshalResourceSet((ResourceSet) resource));
				continue;
			}
			if (resource instanceof GZResource) {
				result.appendChild(marshalGZResource((GZResource) resource));
				continue;
			}
			if (resource instanceof TarResource) {
				result.appendChild(marshalTarResource((TarResource) resource));
				continue;
			}
			if (resource instanceof ZipResource) {
				result.appendChild(marshalZipResource((ZipResource) resource));
				continue;
			}
		}
		return result;
	}
	
	/**
	 * A gz element holds at most one child. Only a file or a tar child is written, and a child of
	 * any other resource class is left out.
	 */
	private Element marshalGZResource(GZResource gzResource) {
		Element result = createElement(ELEMENT_GZ);
		String id = gzResource.getID();
		if (id != null) {
			result.setAttribute(ATTRIBUTE_ID, id);
		}
		String entryName = gzResource.getEntryName();
		if (entryName != null) {
			result.appendChild(encodeTextValue(ELEMENT_ENTRY_NAME, entryName));
		}
		Resource child = gzResource.getChild();
		if (child != null) {
			if (child instanceof FileResource) {
				result.appendChild(marshalFileResource((FileResource) child));
			} else if (child instanceof TarResource) {
				result.appendChild(marshalTarResource((TarResource) child));
			}
		}
		return result;
	}
	
	/**
	 * Each child is a resource set, which may in turn hold further tar or zip entries, so archives
	 * can nest to any depth. The child list must be non-null.
	 */
	private Element marshalTarResource(TarResource tarResource) {
		Element result = createElement(ELEMENT_TAR);
		String id = tarResource.getID();
		if (id != null) {
			result.setAttribute(ATTRIBUTE_ID, id);
		}
		String entryName = tarResource.getEntryName();
		if (entryName != null) {
			result.appendChild(encodeTextValue(ELEMENT_ENTRY_NAME, entryName));
		}
		List<ResourceSet> resourceSetChildren = tarResource.getResourceSetChildren();
		for (Iterator<ResourceSet> iter = resourceSetChildren.iterator(); iter
				.hasNext();) {
			result.appendChild(marshalResourceSet(iter.next()));
		}
		return result;
	}
	
	/**
	 * Mirrors marshalTarResource exactly except for the tag name. Any change to one should be
	 * checked against the other.
	 */
	private Element marshalZipResource(ZipResource zipResource) {
		Element result = createElement(ELEMENT_ZIP);
		String id = zipResource.getID();
		if (id != null) {
			result.setAttribute(ATTRIBUTE_ID, id);
		}
		String entryName = zipResource.getEntryName();
		if (entryName != null) {
			result.appendChild(encodeTextValue(ELEMENT_ENTRY_NAME, entryName));
		}
		List<ResourceSet> resourceSetChildren = zipResource.getResourceSetChildren();
		for (Iterator<ResourceSet> iter = resourceSetChildren.iterator(); iter
				.hasNext();) {
			result.appendChild(marshalResourceSet(iter.next()));
		}
		return result;
	}

	/**
	 * Writes id and delegate as attributes, then one parameter element per parameter, then each
	 * child filter recursively after all the parameters. Null lists and null attributes are
	 * skipped.
	 */
	private Element marshalResourceFileFilter(
			ResourceFileFilter resourceFileFilter) {
		Element result = createElement(ELEMENT_RESOURCE_FILE_FILTER);
		String id = resourceFileFilter.getID();
		if (id != null) {
			result.setAttribute(ATTRIBUTE_ID, id);
		}
		String delegate = resourceFileFilter.getDelegate();
		if (delegate != null) {
			// The delegate attribute name is written inline rather than through a constant.
			result.setAttribute("delegate", delegate);
		}
		List<ResourceFileFilterParameter> parameters = resourceFileFilter
				.getParameters();
		if (parameters != null) {
			for (ResourceFileFilterParameter parameter : parameters) {
				result.appendChild(marshalResourceFileFilterParameter(parameter));
			}
		}
		List<ResourceFileFilter> resourceFileFilterChildren = resourceFileFilter
				.getResourceFileFilterChildren();
		if (resourceFileFilterChildren != null) {
			for (ResourceFileFilter resourceFileFilterChild : resourceFileFilterChildren) {
				result
						.appendChild(marshalResourceFileFilter(resourceFileFilterChild));
			}
		}
		return result;
	}

	/**
	 * The value becomes the text of a parameter element before the name check, and the name is
	 * added as an attribute only when it is non-null.
	 */
	private Element marshalResourceFileFilterParameter(
			ResourceFileFilterParameter resourceFileFilterParameter) {
		String value = resourceFileFilterParameter.getValue();
		Element result = encodeTextValue("parameter", value);
		String name = resourceFileFilterParameter.getName();
		if (name != null) {
			result.setAttribute("name", name);
		}
		return result;
	}

	/**
	 * Writes the id attribute, the optional display name, the media number and one mediaResource
	 * element per entry, in that order.
	 */
	private Element marshalMedia(Media media) {
		Element result = createElement(ELEMENT_MEDIA);
		String id = media.getID();
		if (id != null) {
			result.setAttribute(ATTRIBUTE_ID, id);
		}
		String mediaDisplayName = media.getMediaDisplayName();
		if (mediaDisplayName != null) {
			result.appendChild(encodeTextValue(ELEMENT_MEDIA_DISPLAY_NAME, mediaDisplayName));
		}
		int mediaNumber = media.getMediaNumber();
		// The number is a primitive int, so unlike the optional fields it is always written, even
		// when it is zero.
		result.appendChild(encodeTextValue(ELEMENT_MEDIA_NUMBER, StringHelper.encodeInt(mediaNumber)));
		List<MediaResource> mediaResources = media.getMediaResources();
		if (mediaResources != null) {
			for (Iterator<MediaResource> iter = mediaResources.iterator(); iter.hasNext();) {
				MediaResource mediaResource = iter.next();
				result.appendChild(marshalMediaResource(mediaResource));
			}
		}
		return result;
	}

	/**
	 * Each part is optional. Permissions and modifications are written only when their bundle
	 * holds at least one entry, so empty ones leave no element behind.
	 */
	private Element marshalMediaResource(MediaResource mediaResource) {
		Element result = createElement(ELEMENT_MEDIA_RESOURCE);
		String id = mediaResource.getID();
		if (id != null) {
			result.setAttribute(ATTRIBUTE_ID, id);
		}
		MediaFiles mediaFiles = mediaResource.getMediaFiles();
		if (mediaFiles != null && mediaFiles.size() > 0) {
			result.appendChild(marshalMediaFiles(mediaFiles));
		}
		FilePermissions filePermissions = mediaResource.getFilePermissions();
		if (filePermissions != null) {
			ExpressionPropertyBundle propertyBundle = filePermissions.getPropertyBundle();
			if (propertyBundle != null && propertyBundle.size() > 0) {
				result.appendChild(marshalFilePermissions(filePermissions));
			}
		}
		FileModification fileModification = mediaResource.getFileModification();
		if (fileModification != null) {
			ExpressionPropertyBundle propertyBundle = fileModification.getPropertyBundle();
			if (propertyBundle != null && propertyBundle.size() > 0) {
				result.appendChild(marshalFileModification(fileModification));
			}
		}
		ProjectCondition projectCondition = mediaResource.getProjectCondition();
		if (projectCondition != null) {
			result.appendChild(marshalProjectCondition(projectCondition));
		}
		return result;
	}

	/**
	 * Iterates the MediaFiles collection directly; callers in this class pass it only when it is
	 * non-empty.
	 */
	private Element marshalMediaFiles(MediaFiles mediaFiles) {
		Element result = createElement(ELEMENT_MEDIA_FILES);
		for (Iterator<MediaFile> iter = mediaFiles.iterator(); iter.hasNext();) {
			MediaFile mediaFile = iter.next();
			result.appendChild(marshalMediaFile(mediaFile));
		}
		return result;
	}

	/**
	 * Writes id and format as attributes, then prefix, resourceID, file, parentMediaFileID and the
	 * condition as children, each omitted when null.
	 */
	private Element marshalMediaFile(MediaFile mediaFile) {
		Element result = createElement(ELEMENT_MEDIA_FILE);
		String id = mediaFile.getID();
		if (id != null) {
			result.setAttribute(ATTRIBUTE_ID, id);
		}
		MediaFile.MediaFileFormat mediaFileFormat = mediaFile.getMediaFileFormat();
		if (mediaFileFormat != null) {
			// name() writes the enum constant's identifier exactly as declared, so renaming a
			// constant changes the XML.
			result.setAttribute(ATTRIBUTE_FORMAT, mediaFileFormat.name());
		}
		String prefix = mediaFile.getPrefix();
		if (prefix != null) {
			result.appendChild(encodeTextValue(ELEMENT_PREFIX, prefix));
		}
		String resourceID = mediaFile.getResourceID();
		if (resourceID != null) {
			result.appendChild(encodeTextValue(ELEMENT_RESOURCE_ID, resourceID));
		}
		String file = mediaFile.getFile();
		if (file != null) {
			// Reuses the tag name of a file resource element, but here it is a plain text child.
			// Its meaning depends on whether the parent is mediaFile or resources.
			result.appendChild(encodeTextValue(ELEMENT_FILE, file));
		}
		String parentMediaFileID = mediaFile.getParentMediaFileID();
		if (parentMediaFileID != null) {
			result.appendChild(encodeTextValue(ELEMENT_PARENT_MEDIA_FILE_ID, parentMediaFileID));
		}
		ProjectCondition projectCondition = mediaFile.getProjectCondition();
		if (projectCondition != null) {
			result.appendChild(marshalProjectCondition(projectCondition));
		}
		return result;
	}

	/**
	 * Wraps a single expressionPropertyBundle element. The only caller passes permissions whose
	 * bundle is non-empty.
	 */
	private Element marshalFilePermissions(FilePermissions filePermissions) {
		Element result = createElement(ELEMENT_FILE_PERMISSIONS);
		ExpressionPropertyBundle propertyBundle = filePermissions.getPropertyBundle();
		if (propertyBundle != null) {
			result.appendChild(marshalExpressionPropertyBundle(propertyBundle));
		}
		return result;
	}
	
	/**
	 * Same wrapper as marshalFilePermissions under a different tag, and it is likewise reached
	 * only with a non-empty bundle.
	 */
	private Element marshalFileModification(FileModification fileModification) {
		Element result = createElement(ELEMENT_FILE_MODIFICATION);
		ExpressionPropertyBundle propertyBundle = fileModification.getPropertyBundle();
		if (propertyBundle != null) {
			result.appendChild(marshalExpressionPropertyBundle(propertyBundle));
		}
		return result;
	}
	
	/**
	 * Writes a condition tree recursively. The element carries id, class and delegate attributes,
	 * then its text, bundles and parameters, then nested condition elements for the child nodes.
	 */
	private Element marshalProjectCondition(ProjectCondition condition) {
		Element result = createElement("condition");
		String id = condition.getID();
		if (id != null) {
			result.setAttribute(ATTRIBUTE_ID, id);
		}
		// Uses the runtime class of the object, not the declared type, so each subclass of
		// ProjectCondition records its own fully qualified name.
		String clazz = condition.getClass().getName();
		result.setAttribute(ATTRIBUTE_CLASS, clazz);
		String delegate = condition.getDelegate();
		if (delegate != null) {
			result.setAttribute("delegate", delegate);
		}
		String displayText = condition.getDisplayText();
		if (displayText != null) {
			result.appendChild(encodeTextValue(ELEMENT_DISPLAY_TEXT, displayText));
		}
		String comment = condition.getComment();
		if (comment != null) {
			result.appendChild(encodeTextValue(ELEMENT_COMMENT, comment));
		}
		// An expression bundle is written whenever it is non-null, even if empty, while the plain
		// property bundle below also needs at least one entry.
		ExpressionPropertyBundle expressionPropertyBundle = condition.getExpressionPropertyBundle();
		if (expressionPropertyBundle != null) {
			result.appendChild(marshalExpressionPropertyBundle(expressionPropertyBundle));
		}
		PropertyBundle propertyBundle = condition.getPropertyBundle();
		if (propertyBundle != null && propertyBundle.size() > 0) {
			result.appendChild(marshalPropertyBundle(propertyBundle));
		}
		List<ConditionParameter> parameters = condition.getParameters();
		if (parameters != null) {
			for (ConditionParameter parameter : parameters) {
				result.appendChild(marshalConditionParameter(parameter));
			}
		}
		// Children come from the SimpleTreeNode tree. Nodes that are null or not ProjectCondition
		// instances are skipped, and each kept node recurses into this method.
		Enumeration<SimpleTreeNode> conditionEnum = condition.children();
		while (conditionEnum.hasMoreElements()) {
			SimpleTreeNode node = conditionEnum.nextElement();
			if (node != null && node instanceof ProjectCondition) {
				ProjectCondition childCondition = (ProjectCondition) node;
				result.appendChild(marshalProjectCondition(childCondition));
			}
		}
		return result;
	}

	/**
	 * Same layout as a file-filter parameter: the value is the text of a parameter element, and
	 * the name is an attribute.
	 */
	private Element marshalConditionParameter(ConditionParameter conditionParameter) {
		String value = conditionParameter.getValue();
		Element result = encodeTextValue("parameter", value);
		String name = conditionParameter.getName();
		if (name != null) {
			result.setAttribute("name", name);
		}
		return result;
	}
	
	/**
	 * A null iterator yields an empty propertyBundle element, and null properties are skipped.
	 */
	private Element marshalPropertyBundle(PropertyBundle propertyBundle) {
		Element result = createElement(ELEMENT_PROPERTY_BUNDLE);
		Iterator<Property> iter = propertyBundle.iterator();
		if (iter != null) {
			while (iter.hasNext()) {
				Property current = iter.next();
				if (current != null) {
					result.appendChild(marshalProperty(current));
				}
			}
		}
		return result;
	}

	/**
	 * The name and value are child elements rather than attributes, and either is omitted when
	 * null.
	 */
	private Element marshalProperty(Property property) {
		Element result = createElement(ELEMENT_PROPERTY);
		String name = property.getName();
		if (name != null) {
			result.appendChild(encodeTextValue("name", name));
		}
		String value = property.getValue();
		if (value != null) {
			result.appendChild(encodeTextValue("value", value));
		}
		return result;
	}
	
	/**
	 * Same walk as marshalPropertyBundle, but over expression properties. A null iterator gives an
	 * empty element.
	 */
	private Element marshalExpressionPropertyBundle(ExpressionPropertyBundle expressionPropertyBundle) {
		Element result = createElement(ELEMENT_EXPRESSION_PROPERTY_BUNDLE);
		Iterator<ExpressionProperty> iter = expressionPropertyBundle
				.iterator();
		if (iter != null) {
			while (iter.hasNext()) {
				ExpressionProperty current = iter.next();
				if (current != null) {
					result.appendChild(marshalExpressionProperty(current));
				}
			}
		}
		return result;
	}
	
	/**
	 * Unlike a plain property, the value is wrapped in a value element whose child comes from
	 * marshalExpression, so it can be structured rather than only text.
	 */
	private Element marshalExpressionProperty(ExpressionProperty expressionProperty) {
		Element result = createElement(ELEMENT_EXPRESSION_PROPERTY);
		String name = expressionProperty.getName();
		if (name != null) {
			result.appendChild(encodeTextValue("name", name));
		}
		Expression<?> value = expressionProperty.getValue();
		if (value != null) {
			Element elementValue = createElement("value");
			elementValue.appendChild(marshalExpression(value));
			result.appendChild(elementValue);
		}
		return result;
	}
}
