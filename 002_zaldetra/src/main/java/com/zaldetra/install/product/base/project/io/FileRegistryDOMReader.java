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
import com.zaldetra.install.utility.io.xml.DOMReader;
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

/**
 * This class is used to read a file registry object model from a
 * W3C Document Object Model (DOM) based XML file.  It is an extension
 * to the DOMReader helper class.
 */
public class FileRegistryDOMReader extends DOMReader
        implements FileRegistryXMLConstants
{
    /**
     * Constructor.
     * @throws ParserConfigurationException
     * @throws FactoryConfigurationError
     */
    public FileRegistryDOMReader() throws FactoryConfigurationError, ParserConfigurationException {
    }

    /**
     * Reads the specified file registry file from the file system.
     *
     * @param file The local file system file.
     * @exception SAXException
     * @exception IOException
     * @return FileRegistry representing the specified file.
     */
    public FileRegistry readFileRegistry(File file) throws SAXException, IOException {
        Document document = parse(file);
        Element root = document.getDocumentElement();
        // Every readFileRegistry overload differs only in the parse call and then unmarshals from
        // the document root element.
        return unmarshalFileRegistry(root);
    }

    /**
     * Reads the specified input source object as a file registry model.
     *
     * @param inputSource The input source.
     * @exception SAXException
     * @exception IOException
     * @return FileRegistry representing the input source.
     */
    public FileRegistry readFileRegistry(InputSource inputSource) throws SAXException, IOException {
        Document document = parse(inputSource);
        Element root = document.getDocumentElement();
        return unmarshalFileRegistry(root);
    }


    /**
     * This method is used to read a file registry model from an input stream.
     *
     * @param inStream The input stream.
     * @throws SAXException
     * @throws IOException
     * @return FileRegistry
     */
    public FileRegistry readFileRegistry(InputStream inStream) throws SAXException, IOException {
        Document document = parse(inStream);
        Element root = document.getDocumentElement();
        return unmarshalFileRegistry(root);
    }

    /**
     * This method is used to read a file registry model from an input stream.
     *
     *
     * @param inStream The input stream.
     * @param systemId The system ID of the stream.
     * @throws SAXException
     * @throws IOException
     * @return FileRegistry
     */
    public FileRegistry readFileRegistry(InputStream inStream, String systemId)
            throws SAXException, IOException {
        Document document = parse(inStream, systemId);
        Element root = document.getDocumentElement();
        return unmarshalFileRegistry(root);
    }

    /**
     * @param uri file system uri
     * @throws SAXException
     * @throws IOException
     * @return FileRegistry
     */
    public FileRegistry readFileRegistry(String uri) throws SAXException, IOException {
        Document document = parse(uri);
        Element root = document.getDocumentElement();
        return unmarshalFileRegistry(root);
    }

    /**
     * Unmarshals a DOM node to a file registry model object.
     *
     * @param node DOM node.
     * @return FileRegistry the file registry model object.
     */
    private static FileRegistry unmarshalFileRegistry(Node node){
    	
        // Unknown child elements, text, comments and whitespace nodes are skipped, so an empty
        // root yields an empty registry.
        FileRegistry result = new FileRegistry();

        // Get children of specified node.
        NodeList children = node.getChildNodes();

        // Loop through the children.
        if(children != null){
            for(int i=0; i < children.getLength(); i++){
                Node child = children.item(i);    //child.getNodeValue() returns null.
                String nodeName = child.getNodeName();

                switch(child.getNodeType()){
                    case Node.ELEMENT_NODE:
                        // If modelVersion appears more than once, the last one read wins.
                        if(nodeName.equals("modelVersion")){
                            Version modelVersion = unmarshalVersion(child);
                            result.setModelVersion(modelVersion);
                        }else if(nodeName.equals("fileRegistryComponent")){
                        	FileRegistryComponent fileRegistryComponent = unmarshalFileRegistryComponent(child);
                        	// Components and shared components are added in document order, and
                        	// duplicates are kept.
                        	result.addFileRegistryComponent(fileRegistryComponent);
                        }else if(nodeName.equals("fileRegistrySharedComponent")){
                        	FileRegistrySharedComponent fileRegistrySharedComponent = unmarshalFileRegistrySharedComponent(child);
                        	result.addFileRegistrySharedComponent(fileRegistrySharedComponent);
                        }
                        break;
                }
            }
        }

        return result;
    }

    /**
     * Unmarshals a DOM node to a Version object.
     *
     * @param node DOM node.
     * @return Version
     */
    private static Version unmarshalVersion(Node node){
        // A missing attribute is passed on to the Version as whatever getNamedItemValue returns
        // for an absent name.
        NamedNodeMap namedNodeMap = node.getAttributes();
        String product = getNamedItemValue(namedNodeMap, "product");
        String releaseVersion = getNamedItemValue(namedNodeMap, "releaseVersion");
        String majorVersion = getNamedItemValue(namedNodeMap, "majorVersion");
        String minorVersion = getNamedItemValue(namedNodeMap, "minorVersion");
        String subMinorVersion = getNamedItemValue(namedNodeMap, "subMinorVersion");
        String patchVersion = getNamedItemValue(namedNodeMap, "patchVersion");

        return new Version(product, releaseVersion, majorVersion, minorVersion, subMinorVersion, patchVersion);
    }

    /**
     * Unmarshals a DOM node to a file registry component object.
     *
     * @param node DOM node.
     * @return FileRegistryComponent
     */
    private static FileRegistryComponent unmarshalFileRegistryComponent(Node node){
        FileRegistryComponent result = new FileRegistryComponent();

        NamedNodeMap namedNodeMap = node.getAttributes();
        // The id attribute is read before the children so the component has its ID even when it
        // has no child elements.
        String id = getNamedItemValue(namedNodeMap, "id");
        result.setID(id);

        // Get children of specified node.
        NodeList children = node.getChildNodes();

        // Loop through the children.
        if(children != null){
            for(int i=0; i < children.getLength(); i++){
                Node child = children.item(i);    //child.getNodeValue() returns null.
                String nodeName = child.getNodeName();

                switch(child.getNodeType()){
                    case Node.ELEMENT_NODE:
                        if(nodeName.equals("version")){
                            Version version = unmarshalVersion(child);
                            result.setVersion(version);
                        }else if(nodeName.equals("consumingProducts")){
                        	// A repeated consumingProducts, componentDirectories or componentFiles
                        	// element replaces the list from the previous one.
                        	List<ConsumingProduct> consumingProducts = unmarshalConsumingProducts(child);
                        	result.setConsumingProducts(consumingProducts);
                        } else if(nodeName.equals("componentDirectories")){
                        	List<ComponentDirectory> componentDirectories = unmarshalComponentDirectories(child);
                        	result.setComponentDirectories(componentDirectories);
                        } else if(nodeName.equals("componentFiles")){
                        	List<ComponentFile> componentFiles = unmarshalComponentFiles(child);
                        	result.setComponentFiles(componentFiles);
                        }
                        break;
                }
            }
        }

        return result;
    }

    /**
     * Unmarshals a DOM node to a List of ConsumingProduct objects.
     *
     * @param node DOM node.
     * @return List<ConsumingProduct>
     */
    private static List<ConsumingProduct> unmarshalConsumingProducts(Node node){
    	// An element with no consumingProduct children gives an empty list, not null.
    	List<ConsumingProduct> result = new ArrayList<ConsumingProduct>();

        // Get children of specified node.
        NodeList children = node.getChildNodes();

        // Loop through the children.
        if(children != null){
            for(int i=0; i < children.getLength(); i++){
                Node child = children.item(i);    //child.getNodeValue() returns null.
                String nodeName = child.getNodeName();

                switch(child.getNodeType()){
                    case Node.ELEMENT_NODE:
                        if(nodeName.equals("consumingProduct")){
                        	ConsumingProduct consumingProduct = unmarshalConsumingProduct(child);
                            result.add(consumingProduct);
                        }
                        break;
                }
            }
        }

        return result;
    }

    /**
     * Unmarshals a DOM node to a ConsumingProduct object.
     *
     * @param node DOM node.
     * @return ConsumingProduct
     */
    private static ConsumingProduct unmarshalConsumingProduct(Node node){
    	ConsumingProduct result = new ConsumingProduct();

        NamedNodeMap namedNodeMap = node.getAttributes();
        String id = getNamedItemValue(namedNodeMap, "id");
        result.setID(id);

        // Get children of specified node.
        NodeList children = node.getChildNodes();

        // Loop through the children.
        if(children != null){
            for(int i=0; i < children.getLength(); i++){
                Node child = children.item(i);    //child.getNodeValue() returns null.
                String nodeName = child.getNodeName();

                switch(child.getNodeType()){
                    case Node.ELEMENT_NODE:
                        // Repeated text elements overwrite earlier values, while each
                        // consumingFeature is appended.
                        if(nodeName.equals("productHome")){
                            String productHome = readTextValue(child);
                            result.setProductHome(productHome);
                        }else if(nodeName.equals("installedConfigurationFileName")){
                            String installedConfigurationFileName = readTextValue(child);
                            result.setInstalledConfigurationFileName(installedConfigurationFileName);
                        } else if(nodeName.equals("installingConfigurationFileName")){
                            String installingConfigurationFileName = readTextValue(child);
                            result.setInstallingConfigurationFileName(installingConfigurationFileName);
                        } else if(nodeName.equals("consumingFeature")){
                        	ConsumingFeature consumingFeature = unmarshalConsumingFeature(child);
                        	result.addConsumingFeature(consumingFeature);
                        }
                        break;
                }
            }
        }

        return result;
    }

    /**
     * Unmarshals a DOM node to a ConsumingFeature object.
     *
     * @param node DOM node.
     * @return ConsumingFeature
     */
    private static ConsumingFeature unmarshalConsumingFeature(Node node){
    	// Only the id attribute is read, and any content of the element is ignored.
    	ConsumingFeature result = new ConsumingFeature();

        NamedNodeMap namedNodeMap = node.getAttributes();
        String id = getNamedItemValue(namedNodeMap, "id");
        result.setID(id);

        return result;
    }

    /**
     * Unmarshals a DOM node to a List of ComponentDirectory objects.
     *
     * @param node DOM node.
     * @return List<ComponentDirectory>
     */
    private static List<ComponentDirectory> unmarshalComponentDirectories(Node node){
        List<ComponentDirectory> result = new ArrayList<ComponentDirectory>();

        // Get children of specified node.
        NodeList children = node.getChildNodes();

        // Loop through the children.
        if(children != null){
            for(int i=0; i < children.getLength(); i++){
                Node child = children.item(i);    //child.getNodeValue() returns null.
                String nodeName = child.getNodeName();

                switch(child.getNodeType()){
                    case Node.ELEMENT_NODE:
                        if(nodeName.equals("componentDirectory")){
                        	ComponentDirectory componentDirectory = new ComponentDirectory();

                            NamedNodeMap namedNodeMap = child.getAttributes();
                            // Without a removeOption attribute the directory keeps its default
                            // remove option. The value must match an enum constant name exactly,
                            // or valueOf throws IllegalArgumentException.
                            String removeOptionStr = getNamedItemValue(namedNodeMap, "removeOption");
                            if(removeOptionStr != null){
                            	FileModification.RemoveOption removeOption = FileModification.RemoveOption.valueOf(removeOptionStr);
                            	componentDirectory.setRemoveOption(removeOption);
                            }

							// The element's own text is the directory path, and the attribute is
							// read from the same element.
							String directoryPath = readTextValue(child);
							componentDirectory.setDirectory(directoryPath);
                            
                            result.add(componentDirectory);
                        }
                        break;
                }
            }
        }

        return result;
    }

    /**
     * Unmarshals a DOM node to a List of ComponentFile objects.
     *
     * @param node DOM node.
     * @return List<ComponentFile>
     */
    private static List<ComponentFile> unmarshalComponentFiles(Node node){
        List<ComponentFile> result = new ArrayList<ComponentFile>();

        // Get children of specified node.
        NodeList children = node.getChildNodes();

        // Loop through the children.
        if(children != null){
            for(int i=0; i < children.getLength(); i++){
                Node child = children.item(i);    //child.getNodeValue() returns null.
                String nodeName = child.getNodeName();

                switch(child.getNodeType()){
                    case Node.ELEMENT_NODE:
                        if(nodeName.equals("componentFile")){
                        	ComponentFile componentFile = new ComponentFile();

                            NamedNodeMap namedNodeMap = child.getAttributes();
                            // The removeOption name is matched exactly as in directories, so an
                            // unknown name throws IllegalArgumentException.
                            String removeOptionStr = getNamedItemValue(namedNodeMap, "removeOption");
                            if(removeOptionStr != null){
                            	FileModification.RemoveOption removeOption = FileModification.RemoveOption.valueOf(removeOptionStr);
                                componentFile.setRemoveOption(removeOption);
                            }

                            // The checksum is decoded with -1 as the fallback, which is the same
                            // value the writer treats as "no checksum", so it is then omitted when
                            // the registry is written back.
                            String checkSumStr = getNamedItemValue(namedNodeMap, "checksum");
                            if(checkSumStr != null){
                                long checksum = StringHelper.decodeLong(checkSumStr, -1L, -1L);
                                componentFile.setChecksum(checksum);
                            }

                            String filePath = readTextValue(child);
                            componentFile.setFile(filePath);
                            
                            result.add(componentFile);
                        }
                        break;
                }
            }
        }

        return result;
    }

    /**
     * Unmarshals a DOM node to FileRegistrySharedComponent
     * 
     * @param node DOM node.
     * @return FileRegistrySharedComponent the file registry shared component model object.
     */
    private static FileRegistrySharedComponent unmarshalFileRegistrySharedComponent(Node node){
    	FileRegistrySharedComponent result = new FileRegistrySharedComponent();

        NamedNodeMap namedNodeMap = node.getAttributes();
        String id = getNamedItemValue(namedNodeMap, "id");
        result.setID(id);
    	
        // Only fileRegistryFile children are read. If there are several, the last one sets the
        // file.
        NodeList children = node.getChildNodes();
        
        if(children != null){
        	for(int i=0; i < children.getLength(); i++){
        		Node child = children.item(i);
        		String nodeName = child.getNodeName();
        					
        		switch(child.getNodeType()){
                	case Node.ELEMENT_NODE:
                		if(nodeName.equals("fileRegistryFile")) {
                			String fileRegistryFile = readTextValue(child);
                			result.setFileRegistryFile(fileRegistryFile);
                		}
					break;
                }
        	}
        }
        
        return result;
    }
}
