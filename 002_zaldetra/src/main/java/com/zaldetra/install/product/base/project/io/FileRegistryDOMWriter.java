package com.zaldetra.install.product.base.project.io;

import com.zaldetra.install.product.base.project.fileregistry.ComponentDirectory;
import com.zaldetra.install.product.base.project.fileregistry.ComponentFile;
import com.zaldetra.install.product.base.project.fileregistry.ConsumingFeature;
import com.zaldetra.install.product.base.project.fileregistry.ConsumingProduct;
import com.zaldetra.install.product.base.project.fileregistry.FileRegistry;
import com.zaldetra.install.product.base.project.fileregistry.FileRegistryComponent;
import com.zaldetra.install.product.base.project.fileregistry.FileRegistrySharedComponent;
import com.zaldetra.install.product.base.project.mediaregistry.FileModification;
import com.zaldetra.install.utility.StringHelper;
import com.zaldetra.install.utility.io.xml.DOMWriter;
import com.zaldetra.install.utility.version.Version;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;

/**
 * This class is used to write a file registry object model to a
 * W3C Document Object Model (DOM) based XML file.  It is an extension
 * to the DOMWriter helper class.
 */
public class FileRegistryDOMWriter extends DOMWriter
        implements FileRegistryXMLConstants
{
    /**
     * Constructor.
     *
     * @param file The file to write to.
     * @exception IOException
     */
    public FileRegistryDOMWriter(File file) throws IOException {
        // Every constructor sets UTF-8 after super, so a subclass that wants a different encoding
        // must set it after construction.
        super(file);

        // Default the XML encoding.
        setXMLEncoding("UTF-8");
    }

    /**
     * Constructor.
     *
     * @param file The file to write to.
     * @param append true if the file is to be appended.
     * @exception IOException
     */
    public FileRegistryDOMWriter(File file, boolean append) throws IOException {
        super(file, append);

        // Default the XML encoding.
        setXMLEncoding("UTF-8");
    }

    /**
     * Constructor.
     *
     * @param fd FileDescriptor object.
     */
    public FileRegistryDOMWriter(FileDescriptor fd) {
        super(fd);

        // Default the XML encoding.
        setXMLEncoding("UTF-8");
    }

    /**
     * Constructor.
     *
     * @param name The system dependent file name.
     * @exception IOException
     */
    public FileRegistryDOMWriter(String name) throws IOException {
        super(name);

        // Default the XML encoding.
        setXMLEncoding("UTF-8");
    }

    /**
     * Constructor.
     *
     * @param name The system dependent file name.
     * @param append true if the file is to be appended.
     * @exception IOException
     */
    public FileRegistryDOMWriter(String name, boolean append) throws IOException {
        super(name, append);

        // Default the XML encoding.
        setXMLEncoding("UTF-8");
    }

    /**
     * Constructor.
     *
     * @param outputStream The output stream to write to.
     * @exception IOException
     */
    public FileRegistryDOMWriter(OutputStream outputStream) throws IOException {
        super(outputStream);

        // Default the XML encoding.
        setXMLEncoding("UTF-8");
    }

    /**
     * Writes a file registry object model to a file.
     *
     * @param fileRegistry the file registry object.
     * @exception FactoryConfigurationError
     * @exception ParserConfigurationException
     */
    public void print(FileRegistry fileRegistry)
            throws FactoryConfigurationError, ParserConfigurationException {

        // Default to automatic indenting.
        setAutomaticIndenting(true);

        // Create the new XML document.
        document_ = createNewDocument();

        // Marshal the file registry to a DOM element.
        Element fileRegistryElement = marshalFileRegistry(fileRegistry);

        // Set the file registry element as the root element of the document.
        document_.appendChild(fileRegistryElement);

        // Write the document to the stream.
        print(document_);
    }

    /**
     * Writes a file registry object model to a file.
     *
     * @param fileRegistry the file registry object.
     * @exception FactoryConfigurationError
     * @exception ParserConfigurationException
     */
    public void println(FileRegistry fileRegistry)
            throws FactoryConfigurationError, ParserConfigurationException {

        // Print the object model to file.
        print(fileRegistry);

        // New line
        println();
    }

    /**
     * Marshals a file registry model object to a DOM element.
     *
     * @param fileRegistry FileRegistry object.
     * @return Element the DOM element.
     */
    private Element marshalFileRegistry(FileRegistry fileRegistry){
        // Create the file registry element.
        Element result = createElement("fileRegistry");
        
        // Set the namespace attributes.
        result.setAttribute("xmlns", "http://www.installer.example");
        // These attributes are set as plain attributes on a non-namespaced element, so the
        // namespace appears in the text output but not in the DOM's namespace model.
        result.setAttribute("xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
        result.setAttribute("xsi:schemaLocation", "http://www.installer.example FileRegistry.xsd");

        // Elements are written in the order model version, components, shared components, the same
        // order the reader accepts in any sequence.
        Version modelVersion = fileRegistry.getModelVersion();
        if(modelVersion != null){
            result.appendChild(marshalVersion("modelVersion", modelVersion));
        }

        // File registry components.
        List<FileRegistryComponent> fileRegistryComponents = fileRegistry.getFileRegistryComponents();
        // A null component list writes no elements. It is read back as an empty list.
        if(fileRegistryComponents != null){
        	Iterator<FileRegistryComponent> iter = fileRegistryComponents.iterator();
            while(iter.hasNext()){
            	FileRegistryComponent fileRegistryComponent = iter.next();
                result.appendChild(marshalFileRegistryComponent(fileRegistryComponent));
            }
        }

        List<FileRegistrySharedComponent> fileRegistrySharedComponents = fileRegistry.getFileRegistrySharedComponents();
        if(fileRegistrySharedComponents != null){
        	Iterator<FileRegistrySharedComponent> iter = fileRegistrySharedComponents.iterator();
        	while(iter.hasNext()){
        		FileRegistrySharedComponent fileRegistrySharedComponent = iter.next();
        		result.appendChild(marshalFileRegistrySharedComponent(fileRegistrySharedComponent));
        	}
        }
        
        return result;
    }


	/**
     * Marshals a Version oject to a DOM element.
     *
     * @param elementName the name of the element.
     * @param version Version object.
     * @return Element the DOM element.
     */
    private Element marshalVersion(String elementName, Version version){
        Element result = createElement(elementName);

        String product = version.getProduct();
        // Null and empty parts are both left out, so an empty part reads back as a missing
        // attribute.
        if(product != null && !product.equals("")){
            result.setAttribute("product", product);
        }

        String releaseVersion = version.getReleaseVersion();
        if(releaseVersion != null && !releaseVersion.equals("")){
            result.setAttribute("releaseVersion", releaseVersion);
        }

        String majorVersion = version.getMajorVersion();
        if(majorVersion != null && !majorVersion.equals("")){
            result.setAttribute("majorVersion", majorVersion);
        }

        String minorVersion = version.getMinorVersion();
        if(minorVersion != null && !minorVersion.equals("")){
            result.setAttribute("minorVersion", minorVersion);
        }

        String subMinorVersion = version.getSubMinorVersion();
        if(subMinorVersion != null && !subMinorVersion.equals("")){
            result.setAttribute("subMinorVersion", subMinorVersion);
        }

        String patchVersion = version.getPatchVersion();
        if(patchVersion != null && !patchVersion.equals("")){
            result.setAttribute("patchVersion", patchVersion);
        }

        return result;
    }

    /**
     * Marshals a FileRegistryComponent model object to a DOM element.
     *
     * @param fileRegistryComponent FileRegistryComponent object.
     * @return Element the DOM element.
     */
    private Element marshalFileRegistryComponent(FileRegistryComponent fileRegistryComponent){
        Element result = createElement("fileRegistryComponent");

        String id = fileRegistryComponent.getID();
        // A null ID writes no id attribute.
        if(id != null){
            result.setAttribute("id", id);
        }

        Version version = fileRegistryComponent.getVersion();
        if(version != null){
            result.appendChild(marshalVersion("version", version));
        }

        List<ConsumingProduct> consumingProducts = fileRegistryComponent.getConsumingProducts();
        // A non-null but empty list still writes an empty wrapper element. Only null leaves the
        // wrapper out.
        if(consumingProducts != null){
            result.appendChild(marshalConsumingProducts(consumingProducts));
        }
        
        List<ComponentDirectory> componentDirectories = fileRegistryComponent.getComponentDirectories();
        if(componentDirectories != null){
            result.appendChild(marshalComponentDirectories(componentDirectories));
        }

        List<ComponentFile> componentFiles = fileRegistryComponent.getComponentFiles();
        if(componentFiles != null){
            result.appendChild(marshalComponentFiles(componentFiles));
        }

        return result;
    }

    /**
     * Marshals a List of ConsumingProduct objects to a DOM element.
     *
     * @param consumingProducts List<ConsumingProduct>
     * @return Element the DOM element.
     */
    private Element marshalConsumingProducts(List<ConsumingProduct> consumingProducts){
        Element result = createElement("consumingProducts");

        Iterator<ConsumingProduct> iter = consumingProducts.iterator();
        while(iter.hasNext()){
            ConsumingProduct consumingProduct = iter.next();
            result.appendChild(marshalConsumingProduct(consumingProduct));
        }

        return result;
    }

    /**
     * Marshals a ConsumingProduct object to a DOM element.
     *
     * @param consumingProduct ConsumingProduct object.
     * @return Element the DOM element.
     */
    private Element marshalConsumingProduct(ConsumingProduct consumingProduct){
        Element result = createElement("consumingProduct");

        String id = consumingProduct.getID();
        if(id != null){
            result.setAttribute("id", id);
        }

        String productHome = consumingProduct.getProductHome();
        if(productHome != null){
            result.appendChild(encodeTextValue("productHome", productHome));
        }

        String installedConfigurationFileName = consumingProduct.getInstalledConfigurationFileName();
        if(installedConfigurationFileName != null){
            result.appendChild(encodeTextValue("installedConfigurationFileName",
                    installedConfigurationFileName));
        }

        String installingConfigurationFileName = consumingProduct.getInstallingConfigurationFileName();
        if(installingConfigurationFileName != null){
            result.appendChild(encodeTextValue("installingConfigurationFileName",
                    installingConfigurationFileName));
        }

        List<ConsumingFeature> consumingFeatures = consumingProduct.getConsumingFeatures();
        if(consumingFeatures != null){
        	Iterator<ConsumingFeature> iter = consumingFeatures.iterator();
            while(iter.hasNext()){
            	ConsumingFeature consumingFeature = iter.next();
                result.appendChild(marshalConsumingFeature(consumingFeature));
            }
        }

        return result;
    }

    /**
     * Marshals a ConsumingFeature object to a DOM element.
     *
     * @param consumingFeature ConsumingFeature object.
     * @return Element the DOM element.
     */
    private Element marshalConsumingFeature(ConsumingFeature consumingFeature){
        Element result = createElement("consumingFeature");

        String id = consumingFeature.getID();
        if(id != null){
            result.setAttribute("id", id);
        }

        return result;
    }

    /**
     * Marshals a List of ComponentDirectory objects to a DOM element.
     *
     * @param componentDirectories List<ComponentDirectory>
     * @return Element the DOM element.
     */
    private Element marshalComponentDirectories(List<ComponentDirectory> componentDirectories){
        Element result = createElement("componentDirectories");

        Iterator<ComponentDirectory> iter = componentDirectories.iterator();
        while(iter.hasNext()){
        	ComponentDirectory componentDirectory = iter.next();
            String directory = componentDirectory.getDirectory();
            // Directories with a null path are dropped silently, because the path is the element's
            // text.
            if( directory != null) {
                result.appendChild(marshalComponentDirectory(componentDirectory));
            }
        }

        return result;
    }

    /**
     * Marshals a ComponentDirectory object to a DOM element.
     *
     * @param componentDirectory ComponentDirectory object.
     * @return Element the DOM element.
     */
    private Element marshalComponentDirectory(ComponentDirectory componentDirectory){
        Element result = encodeTextValue("componentDirectory", componentDirectory.getDirectory());
        
        FileModification.RemoveOption removeOption = componentDirectory.getRemoveOption();
        // The remove option is written unconditionally, so a null option here throws
        // NullPointerException.
        result.setAttribute("removeOption", removeOption.name());

        return result;
    }

    /**
     * Marshals a List of ComponentFile objects to a DOM element.
     *
     * @param componentFiles List<ComponentFile>
     * @return Element the DOM element.
     */
    private Element marshalComponentFiles(List<ComponentFile> componentFiles){
        Element result = createElement("componentFiles");

        Iterator<ComponentFile> iter = componentFiles.iterator();
        while(iter.hasNext()){
        	ComponentFile componentFile = iter.next();
            String file = componentFile.getFile();
            if( file != null) {
                result.appendChild(marshalComponentFile(componentFile));
            }
        }

        return result;
    }

    /**
     * Marshals a ComponentFile object to a DOM element.
     *
     * @param componentFile ComponentFile object.
     * @return Element the DOM element.
     */
    private Element marshalComponentFile(ComponentFile componentFile){
        Element result = encodeTextValue("componentFile", componentFile.getFile());
        
        FileModification.RemoveOption removeOption = componentFile.getRemoveOption();
        // As with directories, a null remove option throws NullPointerException.
        result.setAttribute("removeOption", removeOption.name());
        
        long checksum = componentFile.getChecksum();
        // The value -1 means "no checksum" and matches the reader's decode fallback.
        if(checksum != -1){
            result.setAttribute("checksum", StringHelper.encodeLong(checksum));
        }

        return result;
    }

    /**
     * Marshals a FileRegistrySharedComponent model object to a DOM element.
     * 
     * @param fileRegistrySharedComponent FileRegistrySharedComponent object.
     * @return Element the DOM element.
     */
    private Element marshalFileRegistrySharedComponent(FileRegistrySharedComponent fileRegistrySharedComponent) {
    	Element result = createElement("fileRegistrySharedComponent");
    	
    	String id = fileRegistrySharedComponent.getID();	
        if(id != null){
            result.setAttribute("id", id);
        }
        
        String fileRegistryFile = fileRegistrySharedComponent.getFileRegistryFile();
        // A shared component with a null file writes only its id, and reading it back leaves the
        // file null.
        if(fileRegistryFile != null) {
        	result.appendChild(encodeTextValue("fileRegistryFile",
        										fileRegistryFile));
        }
        
    	return result;
    }
}
