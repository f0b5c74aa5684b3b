/*
 * Rebuilds a ProductRegistry object graph from its XML form through a DOM parse. Each public
 * readProductRegistry overload differs only in the input it hands to the inherited parse method;
 * every one then passes the root element of the resulting Document to one static unmarshaller.
 * From there a tree of private static methods walks child elements by name, each building one
 * model object and returning it to its caller: products, remote products, server connection
 * information with credentials, solutions, install histories with nine entry kinds, property
 * bundles, and recursive data structures. The unmarshalling methods keep no state between calls,
 * so the result depends only on the document and its element order. At every level, text, comments
 * and elements with unrecognized names are skipped without error.
 */
package com.zaldetra.install.product.base.registry.io;

import com.zaldetra.install.product.base.registry.InstallEntry;
import com.zaldetra.install.product.base.registry.InstallHistory;
import com.zaldetra.install.product.base.registry.InstallHotfixEntry;
import com.zaldetra.install.product.base.registry.InstallPatchEntry;
import com.zaldetra.install.product.base.registry.InstallServicePackEntry;
import com.zaldetra.install.product.base.registry.ProductRegistry;
import com.zaldetra.install.product.base.registry.RegisteredProduct;
import com.zaldetra.install.product.base.registry.RegisteredSolution;
import com.zaldetra.install.product.base.registry.RemoteRegisteredProduct;
import com.zaldetra.install.product.base.registry.UninstallEntry;
import com.zaldetra.install.product.base.registry.UninstallHotfixEntry;
import com.zaldetra.install.product.base.registry.UninstallPatchEntry;
import com.zaldetra.install.product.base.registry.UninstallServicePackEntry;
import com.zaldetra.install.product.base.registry.UpgradeEntry;
import com.zaldetra.install.utility.StringHelper;
import com.zaldetra.install.utility.datastructure.DataStructure;
import com.zaldetra.install.utility.datastructure.DataStructureBundle;
import com.zaldetra.install.utility.datastructure.DataStructurePrimitive;
import com.zaldetra.install.utility.encode.Credentials;
import com.zaldetra.install.utility.guid.GuidHelper;
import com.zaldetra.install.utility.io.ServerConnectionInformation;
import com.zaldetra.install.utility.io.xml.DOMReader;
import com.zaldetra.install.utility.property.Property;
import com.zaldetra.install.utility.property.PropertyBundle;
import com.zaldetra.install.utility.version.Version;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * The product registry DOM reader.
 * @see DOMReader
 */
public class ProductRegistryDOMReader
extends DOMReader
implements ProductRegistryXMLConstants
{
   /**
    * Constructs an object of type ProductRegistryDOMReader.
    * @exception FactoryConfigurationError Thrown if a factory configuration error will occur.
    * @exception ParserConfigurationException Thrown if a serious configuration error is caught.
    */
   public ProductRegistryDOMReader()
   throws FactoryConfigurationError, ParserConfigurationException
   {
   }

   /**
    * Reads an XML file that contains a serialized product registry.
    * @param xmlFile File that contains a serialized product registry.
    * @return Product registry.
    * @exception SAXException Thrown on parsing errors.
    * @exception IOException Thrown on input/output operation errors.
    */
   public ProductRegistry readProductRegistry(File xmlFile)
   throws SAXException, IOException
   {
      // The whole file is parsed into an in-memory Document by the inherited parse before any
      // registry object is built, so a parse failure throws before unmarshalling begins and no
      // partial registry is returned.
      Document d = parse (xmlFile);
      // Only the children of the root element are examined; the root's own tag name is never
      // checked, so any root element holding the expected children yields a registry.
      return unmarshalProductRegistry(d.getDocumentElement());
   }


   /**
    * Reads a serialized product registry from the specified SAX input source.
    * @param inputSource SAX input source that contains a serialized product registry.
    * @return Product registry.
    * @exception SAXException Thrown on parsing errors.
    * @exception IOException Thrown on input/output operation errors.
    */
   public ProductRegistry readProductRegistry(InputSource inputSource)
   throws SAXException, IOException
   {
      // Same two steps as the File overload: the SAX InputSource goes to the inherited parse, then
      // the root element is unmarshalled.
      Document d = parse (inputSource);
      // Unmarshalling is shared by all overloads, so the registry built is the same whatever the
      // input kind.
      return unmarshalProductRegistry(d.getDocumentElement());
   }


   /**
    * Parses the contents of this input stream in XML and creates a product registry.
    * @param inputStream Parses the contents of this input stream.
    * @return Product registry.
    * @exception SAXException Thrown on parsing errors.
    * @exception IOException Thrown on input/output operation errors.
    */
   public ProductRegistry readProductRegistry(InputStream inputStream)
   throws SAXException, IOException
   {
      // This overload passes no system ID to parse; the two-argument overload below is the one
      // that supplies a base URI.
      Document d = parse (inputStream);
      return unmarshalProductRegistry(d.getDocumentElement());
   }


   /**
    * Parses the contents of this input stream in XML and creates a product registry.
    * @param inputStream Parses the contents of this input stream.
    * @param systemID Base URI of the document being parsed or null.
    * @return Product registry.
    * @exception SAXException Thrown on parsing errors.
    * @exception IOException Thrown on input/output operation errors.
    */
   public ProductRegistry readProductRegistry(InputStream inputStream, String systemID)
   throws SAXException, IOException
   {
      // parse and read
      Document d = parse (inputStream, systemID);
      // The system ID is forwarded to parse together with the stream; unmarshalling afterwards is
      // identical to the other overloads.
      return unmarshalProductRegistry(d.getDocumentElement());
   }


   /**
    * Reads the contents of the specified URI in XML and creates a product registry.
    * @param uri The location of the content being parsed.
    * @return Product registry.
    * @exception SAXException Thrown on parsing errors.
    * @exception IOException Thrown on input/output operation errors.
    */
   public ProductRegistry readProductRegistry(String uri)
   throws SAXException, IOException
   {
      // parse and read
      Document d = parse (uri);
      // The string goes to the inherited parse(String), whose parameter is the location of the
      // content rather than the XML text itself.
      return unmarshalProductRegistry(d.getDocumentElement());
   }


   ///////////////////////////////////////////////////////////////////////////
   //                              Private Methods                          //
   ///////////////////////////////////////////////////////////////////////////
   /**
    * Unmarshalls a product registry from the specified XML node.
    * @param node XML node to unmarshall.
    * @return Product registry.
    */
   private static ProductRegistry unmarshalProductRegistry(Node node)
   {
      // The registry starts empty; any section absent from the XML is left at whatever the
      // ProductRegistry constructor sets.
      ProductRegistry result = new ProductRegistry();

      /* Exploring down the child nodes */
      NodeList children = node.getChildNodes();
      // A root element with no children gives a list of length zero, so the loop never runs and
      // the empty registry is returned.
      if (children != null)
      {
         for (int i = 0; i < children.getLength(); i++)
         {
            Node child = children.item(i);
            String nodeName = child.getNodeName();
            // Only element nodes are handled; whitespace text, comments and other node kinds
            // between elements match no case and are skipped.
            switch (child.getNodeType())
            {
               case Node.ELEMENT_NODE:
                  // The single-valued sections registryVersion, propertyBundle and
                  // dataStructureBundle are set, so a repeated one replaces the earlier value;
                  // products, remote products, connections and solutions are added once per
                  // element, in document order.
                  if (nodeName.equals("registryVersion"))
                  {
                     Version version = unmarshalVersion(child);
                     result.setRegistryVersion(version);
                  }
                  else if (nodeName.equals("registeredProduct"))
                  {
                     // One product is added per registeredProduct element; a product with no id
                     // attribute receives a generated id in unmarshalRegisteredProduct.
                     result.addRegisteredProduct(unmarshalRegisteredProduct(child));
                  }
                  else if (nodeName.equals("remoteRegisteredProduct"))
                  {
                     // Remote products refer to a connection only by an ID string; nothing here
                     // checks that a matching serverConnectionInformation element exists.
                     result.addRemoteRegisteredProduct(unmarshalRemoteRegisteredProduct(child));
                  }
                  else if (nodeName.equals("serverConnectionInformation"))
                  {
                     // Connection entries are added independently of the products that refer to
                     // them, so their order relative to remoteRegisteredProduct elements does not
                     // matter to this reader.
                     result.addServerConnectionInformation(unmarshalServerConnectionInformation(child));
                  }
                  else if (nodeName.equals("registeredSolution"))
                  {
                     // A solution holds product and remote product IDs as plain strings; they are
                     // not resolved against the products read above.
                     result.addRegisteredSolution(unmarshalRegisteredSolution(child));
                  }
                  else if (nodeName.equals("propertyBundle"))
                  {
                     PropertyBundle propertyBundle = unmarshalPropertyBundle(child);
                     result.setPropertyBundle(propertyBundle);
                  }
                  else if (nodeName.equals("dataStructureBundle"))
                  {
                     DataStructureBundle dataStructureBundle = unmarshalDataStructureBundle(child);
                     result.setDataStructureBundle(dataStructureBundle);
                  }
                  // Elements with unrecognized names reach this break with no effect, so
                  // misspelled or unknown tags are dropped silently instead of raising an error.
                  break;
            }
         }
      }

      return result;
   }


   /**
    * Unmarshalls a version from the specified XML node.
    * @param node XML node to unmarshall.
    * @return Version.
    */
   private static Version unmarshalVersion(Node node)
   {
      // Get attribute values
      NamedNodeMap namedNodeMap = node.getAttributes();
      // Only attributes are read for a version; any child elements or text inside the version
      // element are ignored.
      String product = getNamedItemValue(namedNodeMap, "product");
      String releaseVersion = getNamedItemValue(namedNodeMap, "releaseVersion");
      String majorVersion = getNamedItemValue(namedNodeMap, "majorVersion");
      String minorVersion = getNamedItemValue(namedNodeMap, "minorVersion");
      String subMinorVersion = getNamedItemValue(namedNodeMap, "subMinorVersion");
      // All six values reach the Version constructor as the raw strings obtained from
      // getNamedItemValue, with no conversion or checking in this method.
      String patchVersion = getNamedItemValue(namedNodeMap, "patchVersion");

      // construct
      return new Version(product, releaseVersion, majorVersion, minorVersion, subMinorVersion, patchVersion);
   }


   /**
    * Unmarshalls a registered product from the specified XML node.
    * @param node XML node to unmarshall.
    * @return Registered product.
    */
   private static RegisteredProduct unmarshalRegisteredProduct(Node node)
   {
      // retrieve the ID attribute
      NamedNodeMap namedNodeMap = node.getAttributes();
      // The id is an attribute, while every other product field is read from child elements below.
      String id = getNamedItemValue(namedNodeMap, "id");

      // if no id found, generate one
      if (id == null)
      {
         // When the attribute yields null, the id is taken from GuidHelper instead of the
         // document, so the product's id appears nowhere in the source XML; only a null result
         // triggers this.
         id = GuidHelper.getInstance().getGuidString();
      }

      /* Exploring down the child nodes */
      NodeList children = node.getChildNodes();
      // Every field starts null, so any child element that is absent reaches the RegisteredProduct
      // constructor as null, installHistory included.
      String productKey = null;
      String productHome = null;
      String productHomeVariableName = null;
      String installedConfigurationFileName = null;
      String installingConfigurationFileName = null;
      InstallHistory installHistory = null;
      if (children != null)
      {
         for (int i = 0; i < children.getLength(); i++)
         {
            Node child = children.item(i);
            String nodeName = child.getNodeName();
            switch (child.getNodeType())
            {
               case Node.ELEMENT_NODE:
                  // Each recognized field is a plain overwrite, so if an element such as
                  // productKey repeats, the last occurrence wins.
                  if (nodeName.equals("productKey"))
                  {
                     // readTextValue is inherited from DOMReader and supplies the element's text
                     // content for each scalar field.
                     productKey = readTextValue(child);
                  }
                  else if (nodeName.equals("productHome"))
                  {
                     productHome = readTextValue(child);
                  }
                  else if (nodeName.equals("productHomeVariableName"))
                  {
                     productHomeVariableName = readTextValue(child);
                  }
                  else if (nodeName.equals("installedConfigurationFileName"))
                  {
                     installedConfigurationFileName = readTextValue(child);
                  }
                  else if (nodeName.equals("installingConfigurationFileName"))
                  {
                     installingConfigurationFileName = readTextValue(child);
                  }
                  else if (nodeName.equals("installHistory"))
                  {
                     // The nested history is fully built before the product exists; values are
                     // gathered into locals first because the constructor needs all seven of them
                     // at once.
                     installHistory = unmarshalInstallHistory(child);
                  }
                  break;
            }
         }
      }

      // construct
      RegisteredProduct result = new RegisteredProduct(
         id,
         productKey,
         productHome, 
         productHomeVariableName, 
         installedConfigurationFileName, 
         installingConfigurationFileName,
         installHistory);
      return result;
   }


   /**
    * Unmarshalls a remote registered product from the specified XML node.
    * @param node XML node to unmarshall.
    * @return Remote registered product.
    */
   private static RemoteRegisteredProduct unmarshalRemoteRegisteredProduct(Node node)
   {
      // retrieve the ID attribute
      NamedNodeMap namedNodeMap = node.getAttributes();
      // Unlike unmarshalRegisteredProduct, no id is generated here; a remote product without an id
      // attribute keeps whatever getNamedItemValue returned.
      String id = getNamedItemValue(namedNodeMap, "id");

      /* Exploring down the child nodes */
      NodeList children = node.getChildNodes();
      String productKey = null;
      String productHome = null;
      String productHomeVariableName = null;
      String installedConfigurationFileName = null;
      String installingConfigurationFileName = null;
      InstallHistory installHistory = null;
      // The connection ID is the one field RegisteredProduct does not have; it links to a
      // serverConnectionInformation element by its id text.
      String serverConnectionInformationID = null;
      if (children != null)
      {
         for (int i = 0; i < children.getLength(); i++)
         {
            Node child = children.item(i);
            String nodeName = child.getNodeName();
            switch (child.getNodeType())
            {
               case Node.ELEMENT_NODE:
                  if (nodeName.equals("productKey"))
                  {
                     productKey = readTextValue(child);
                  }
                  else if (nodeName.equals("productHome"))
                  {
                     productHome = readTextValue(child);
                  }
                  else if (nodeName.equals("productHomeVariableName"))
                  {
                     productHomeVariableName = readTextValue(child);
                  }
                  else if (nodeName.equals("installedConfigurationFileName"))
                  {
                     installedConfigurationFileName = readTextValue(child);
                  }
                  else if (nodeName.equals("installingConfigurationFileName"))
                  {
                     installingConfigurationFileName = readTextValue(child);
                  }
                  else if (nodeName.equals("installHistory"))
                  {
                     // Remote products carry the same install history structure as local ones,
                     // built by the same unmarshaller.
                     installHistory = unmarshalInstallHistory(child);
                  }
                  else if (nodeName.equals("serverConnectionInformationID"))
                  {
                     // Only the ID string is stored; the connection object itself is read
                     // separately at registry level.
                     serverConnectionInformationID = readTextValue(child);
                  }
                  break;
            }
         }
      }

      // construct
      RemoteRegisteredProduct result = new RemoteRegisteredProduct(
         id,
         productKey,
         productHome,
         productHomeVariableName,
         installedConfigurationFileName,
         installingConfigurationFileName,
         installHistory);
      // The constructor takes the same seven arguments as RegisteredProduct's, so the extra
      // connection ID is applied afterwards through its setter, even when it is null.
      result.setServerConnectionInformationID(serverConnectionInformationID);
      return result;
   }


   /**
    * Unmarshalls a server connection information from the specified XML node.
    * @param node XML node to unmarshall.
    * @return Server connection information.
    */
   private static ServerConnectionInformation unmarshalServerConnectionInformation(Node node)
   {
      // construct
      ServerConnectionInformation result = new ServerConnectionInformation();

      // retrieve the ID attribute
      NamedNodeMap namedNodeMap = node.getAttributes();
      // Unlike products, the connection is constructed first and filled through setters, so the id
      // is applied as read, null included, with no generated fallback.
      String id = getNamedItemValue(namedNodeMap, "id");
      result.setID(id);

      /* Exploring down the child nodes */
      NodeList children = node.getChildNodes();
      String serverName = null;
      if (children != null)
      {
         for (int i = 0; i < children.getLength(); i++)
         {
            Node child = children.item(i);
            String nodeName = child.getNodeName();
            switch (child.getNodeType())
            {
               case Node.ELEMENT_NODE:
                  if (nodeName.equals("server"))
                  {
                     // The local variable only carries the text to setServer; a repeated server
                     // element calls the setter again, and the last call is the one made last.
                     serverName = readTextValue(child);
                     result.setServer(serverName);
                  }
                  else if (nodeName.equals("credentialsValues"))
                  {
                     // Each credentialsValues element yields one complete map, built from its
                     // credentialsValue children, that is handed to setCredentialsValues.
                     result.setCredentialsValues(unmarshalCredentialsValues(child));
                  }
                  break;
            }
         }
      }

      return result;
   }


   /**
    * Unmarshalls an install history from the specified XML node.
    * @param node XML node to unmarshall.
    * @return Install history.
    */
   private static InstallHistory unmarshalInstallHistory(Node node)
   {
      // Construct
      InstallHistory result = new InstallHistory();

      /* Exploring down the child nodes */
      NodeList children = node.getChildNodes();
      // An installHistory element with no children produces an empty history.
      if (children != null)
      {
         for (int i = 0; i < children.getLength(); i++)
         {
            Node child = children.item(i);
            String nodeName = child.getNodeName();
            switch (child.getNodeType())
            {
               case Node.ELEMENT_NODE:
                  // Every entry kind, from installEntry through uninstallHotfixEntry, is passed to
                  // the same addInstallEntry method, so entries reach the history in document
                  // order and only the class of each object records its kind.
                  if (nodeName.equals("installEntry"))
                  {
                     result.addInstallEntry(unmarshalInstallEntry(child));
                  }
                  else if (nodeName.equals("uninstallEntry"))
                  {
                     // Uninstall entries go into the same history as installs; the element name
                     // alone decides which unmarshaller, and therefore which entry class, is used.
                     result.addInstallEntry(unmarshalUninstallEntry(child));
                  }
                  else if (nodeName.equals("upgradeEntry"))
                  {
                     result.addInstallEntry(unmarshalUpgradeEntry(child));
                  }
                  else if (nodeName.equals("installServicePackEntry"))
                  {
                     result.addInstallEntry(unmarshalInstallServicePackEntry(child));
                  }
                  else if (nodeName.equals("uninstallServicePackEntry"))
                  {
                     result.addInstallEntry(unmarshalUninstallServicePackEntry(child));
                  }
                  else if (nodeName.equals("installPatchEntry"))
                  {
                     result.addInstallEntry(unmarshalInstallPatchEntry(child));
                  }
                  else if (nodeName.equals("uninstallPatchEntry"))
                  {
                     result.addInstallEntry(unmarshalUninstallPatchEntry(child));
                  }
                  else if (nodeName.equals("installHotfixEntry"))
                  {
                     result.addInstallEntry(unmarshalInstallHotfixEntry(child));
                  }
                  else if (nodeName.equals("uninstallHotfixEntry"))
                  {
                     result.addInstallEntry(unmarshalUninstallHotfixEntry(child));
                  }
                  // An entry element with any other name is dropped, so only these nine tags add
                  // to the history.
                  break;
            }
         }
      }

      return result;
   }


   /**
    * Unmarshalls an install entry from the specified XML node.
    * @param node XML node to unmarshall.
    * @return Install entry.
    */
   private static InstallEntry unmarshalInstallEntry(Node node)
   {
      /* Exploring down the child nodes */
      NodeList children = node.getChildNodes();
      // Version, timestamp and user name stay null unless their child elements appear.
      Version version = null;
      Timestamp timestamp = null;
      String userName = null;

      // The list starts empty rather than null so the copy loop after parsing works when no
      // installedFeatures element exists.
      List<String> featureList = new ArrayList<String>();

      if (children != null)
      {
         for (int i = 0; i < children.getLength(); i++)
         {
            Node child = children.item(i);
            String nodeName = child.getNodeName();
            switch (child.getNodeType())
            {
               case Node.ELEMENT_NODE:
                  if (nodeName.equals("timestamp"))
                  {
                     // The current time is read before decoding and passed as both fallback
                     // arguments of decodeLong, so whichever fallback it takes, the entry is
                     // stamped with the moment of reading instead of the read failing.
                     long defaultTimestamp = System.currentTimeMillis();
                     long time = StringHelper.decodeLong(
                                    readTextValue(child),
                                    defaultTimestamp,
                                    defaultTimestamp);
                     // java.sql.Timestamp takes milliseconds since the epoch; a decoded value of
                     // 1000 is one second after it. Without a timestamp element, this line never
                     // runs and null goes to the constructor.
                     timestamp = new Timestamp(time);
                  }
                  else if (nodeName.equals("version"))
                  {
                     version = unmarshalVersion(child);
                  }
                  else if (nodeName.equals("installedFeatures"))
                  {
                     // readFeatureList returns a fresh list, so a second installedFeatures element
                     // replaces the first list whole and only the last group's features are kept.
                     featureList = readFeatureList(child);
                  }
                  else if (nodeName.equals("userName"))
                  {
                     userName = readTextValue(child);
                  }
                  break;
            }
         }
      }

      // Timestamp and version are constructor arguments; features and user name have no
      // constructor parameters, so they are applied afterwards.
      InstallEntry result = new InstallEntry(timestamp, version);

      // Features are added one at a time in list order; duplicates in the XML cause repeated
      // addFeature calls, and how those combine is up to InstallEntry.
      Iterator<String> iter = featureList.iterator();
      while (iter.hasNext())
      {
         result.addFeature(iter.next());
      }

      // setUserName is called even when no userName element was present, passing null.
      result.setUserName(userName);

      return result;
   }


   /**
    * Unmarshalls an uninstall entry from the specified XML node.
    * @param node XML node to unmarshall.
    * @return Uninstall entry.
    */
   private static UninstallEntry unmarshalUninstallEntry(Node node)
   {
      /* Exploring down the child nodes */
      NodeList children = node.getChildNodes();
      Version version = null;
      Timestamp timestamp = null;
      String userName = null;

      List<String> featureList = new ArrayList<String>();

      if (children != null)
      {
         for (int i = 0; i < children.getLength(); i++)
         {
            Node child = children.item(i);
            String nodeName = child.getNodeName();
            switch (child.getNodeType())
            {
               case Node.ELEMENT_NODE:
                  if (nodeName.equals("timestamp"))
                  {
                     // The same current-time fallback as in unmarshalInstallEntry, so a missing or
                     // undecodable value stamps the entry with the moment of reading.
                     long defaultTimestamp = System.currentTimeMillis();
                     long time = StringHelper.decodeLong(
                                    readTextValue(child),
                                    defaultTimestamp,
                                    defaultTimestamp);
                     timestamp = new Timestamp(time);
                  }
                  else if (nodeName.equals("version"))
                  {
                     version = unmarshalVersion(child);
                  }
                  else if (nodeName.equals("removedFeatures"))
                  {
                     // Only the removedFeatures element is read here; an installedFeatures element
                     // inside an uninstallEntry is ignored.
                     featureList = readFeatureList(child);
                  }
                  else if (nodeName.equals("userName"))
                  {
                     userName = readTextValue(child);
                  }
                  break;
            }
         }
      }

      // The entry is built only after all children are read, because timestamp and version are
      // constructor arguments.
      UninstallEntry result = new UninstallEntry(timestamp, version);

      Iterator<String> iter = featureList.iterator();
      while (iter.hasNext())
      {
         result.addFeature(iter.next());
      }

      // A null user name is passed through when the element is absent.
      result.setUserName(userName);

      return result;
   }


   /**
    * Unmarshalls an upgrade entry from the specified XML node.
    * @param node XML node to unmarshall.
    * @return Upgrade entry.
    */
   private static UpgradeEntry unmarshalUpgradeEntry(Node node)
   {
      /* Exploring down the child nodes */
      NodeList children = node.getChildNodes();
      Version version = null;
      Timestamp timestamp = null;
      String userName = null;

      List<String> featureList = new ArrayList<String>();

      if (children != null)
      {
         for (int i = 0; i < children.getLength(); i++)
         {
            Node child = children.item(i);
            String nodeName = child.getNodeName();
            switch (child.getNodeType())
            {
               case Node.ELEMENT_NODE:
                  if (nodeName.equals("timestamp"))
                  {
                     // Timestamp decoding matches the install and uninstall entries, including the
                     // current-time fallback.
                     long defaultTimestamp = System.currentTimeMillis();
                     long time = StringHelper.decodeLong(
                                    readTextValue(child),
                                    defaultTimestamp,
                                    defaultTimestamp);
                     timestamp = new Timestamp(time);
                  }
                  else if (nodeName.equals("version"))
                  {
                     version = unmarshalVersion(child);
                  }
                  else if (nodeName.equals("addedFeatures"))
                  {
                     // An upgrade entry reads its features from addedFeatures; other feature
                     // element names inside it are ignored.
                     featureList = readFeatureList(child);
                  }
                  else if (nodeName.equals("userName"))
                  {
                     userName = readTextValue(child);
                  }
                  break;
            }
         }
      }

      // Built like InstallEntry: constructor arguments first, then features in document order,
      // then the user name.
      UpgradeEntry result = new UpgradeEntry(timestamp, version);

      Iterator<String> iter = featureList.iterator();
      while (iter.hasNext())
      {
         result.addFeature(iter.next());
      }

      result.setUserName(userName);

      return result;
   }


   /**
    * Unmarshalls an install service-pack entry from the specified XML node.
    * @param node XML node to unmarshall.
    * @return Install service-pack entry.
    */
   private static InstallServicePackEntry unmarshalInstallServicePackEntry(Node node)
   {
      /* Exploring down the child nodes */
      NodeList children = node.getChildNodes();
      Version version = null;
      Timestamp timestamp = null;
      // The service-pack ID is one more field than the plain entries have; it stays null if no
      // servicePackID element appears.
      String servicePackID = null;
      String userName = null;

      List<String> featureList = new ArrayList<String>();

      if (children != null)
      {
         for (int i = 0; i < children.getLength(); i++)
         {
            Node child = children.item(i);
            String nodeName = child.getNodeName();
            switch (child.getNodeType())
            {
               case Node.ELEMENT_NODE:
                  if (nodeName.equals("timestamp"))
                  {
                     // Same current-time fallback for the timestamp as the other entry kinds.
                     long defaultTimestamp = System.currentTimeMillis();
                     long time = StringHelper.decodeLong(
                                    readTextValue(child),
                                    defaultTimestamp,
                                    defaultTimestamp);
                     timestamp = new Timestamp(time);
                  }
                  else if (nodeName.equals("version"))
                  {
                     version = unmarshalVersion(child);
                  }
                  else if (nodeName.equals("servicePackID"))
                  {
                     // A repeated servicePackID element overwrites the earlier value, so the last
                     // one wins.
                     servicePackID = readTextValue(child);
                  }
                  else if (nodeName.equals("servicePackFeatures"))
                  {
                     // Service-pack entries read their features from servicePackFeatures; a
                     // repeated element replaces the earlier list.
                     featureList = readFeatureList(child);
                  }
                  else if (nodeName.equals("userName"))
                  {
                     userName = readTextValue(child);
                  }
                  break;
            }
         }
      }

      // The ID comes first in the constructor, before timestamp and version; a missing
      // servicePackID element passes null.
      InstallServicePackEntry result = new InstallServicePackEntry(servicePackID, timestamp, version);

      Iterator<String> iter = featureList.iterator();
      while (iter.hasNext())
      {
         result.addFeature(iter.next());
      }

      result.setUserName(userName);

      return result;
   }


   /**
    * Unmarshalls an uninstall service-pack entry from the specified XML node.
    * @param node XML node to unmarshall.
    * @return Uninstall service-pack entry.
    */
   private static UninstallServicePackEntry unmarshalUninstallServicePackEntry(Node node)
   {
      /* Exploring down the child nodes */
      NodeList children = node.getChildNodes();
      Version version = null;
      Timestamp timestamp = null;
      // The child element names here are exactly those of the install service-pack entry, so only
      // the enclosing tag chosen in unmarshalInstallHistory separates an install from an
      // uninstall.
      String servicePackID = null;
      String userName = null;

      List<String> featureList = new ArrayList<String>();

      if (children != null)
      {
         for (int i = 0; i < children.getLength(); i++)
         {
            Node child = children.item(i);
            String nodeName = child.getNodeName();
            switch (child.getNodeType())
            {
               case Node.ELEMENT_NODE:
                  if (nodeName.equals("timestamp"))
                  {
                     long defaultTimestamp = System.currentTimeMillis();
                     long time = StringHelper.decodeLong(
                                    readTextValue(child),
                                    defaultTimestamp,
                                    defaultTimestamp);
                     timestamp = new Timestamp(time);
                  }
                  else if (nodeName.equals("version"))
                  {
                     version = unmarshalVersion(child);
                  }
                  else if (nodeName.equals("servicePackID"))
                  {
                     servicePackID = readTextValue(child);
                  }
                  else if (nodeName.equals("servicePackFeatures"))
                  {
                     // Features come from the same servicePackFeatures element name as for an
                     // install.
                     featureList = readFeatureList(child);
                  }
                  else if (nodeName.equals("userName"))
                  {
                     userName = readTextValue(child);
                  }
                  break;
            }
         }
      }

      // Constructor order matches the install variant: ID, timestamp, version.
      UninstallServicePackEntry result = new UninstallServicePackEntry(servicePackID, timestamp, version);

      Iterator<String> iter = featureList.iterator();
      while (iter.hasNext())
      {
         result.addFeature(iter.next());
      }

      result.setUserName(userName);

      return result;
   }


   /**
    * Unmarshalls an install patch entry from the specified XML node.
    * @param node XML node to unmarshall.
    * @return Install patch entry.
    */
   private static InstallPatchEntry unmarshalInstallPatchEntry(Node node)
   {
      /* Exploring down the child nodes */
      NodeList children = node.getChildNodes();
      Version version = null;
      Timestamp timestamp = null;
      // Patch entries use patchID and patchFeatures in place of the service-pack element names;
      // everything else follows the same pattern.
      String patchID = null;
      String userName = null;

      List<String> featureList = new ArrayList<String>();

      if (children != null)
      {
         for (int i = 0; i < children.getLength(); i++)
         {
            Node child = children.item(i);
            String nodeName = child.getNodeName();
            switch (child.getNodeType())
            {
               case Node.ELEMENT_NODE:
                  if (nodeName.equals("timestamp"))
                  {
                     // Same current-time fallback for the timestamp as the other entry kinds.
                     long defaultTimestamp = System.currentTimeMillis();
                     long time = StringHelper.decodeLong(
                                    readTextValue(child),
                                    defaultTimestamp,
                                    defaultTimestamp);
                     timestamp = new Timestamp(time);
                  }
                  else if (nodeName.equals("version"))
                  {
                     version = unmarshalVersion(child);
                  }
                  else if (nodeName.equals("patchID"))
                  {
                     patchID = readTextValue(child);
                  }
                  else if (nodeName.equals("patchFeatures"))
                  {
                     // A repeated patchFeatures element replaces the earlier list rather than
                     // extending it.
                     featureList = readFeatureList(child);
                  }
                  else if (nodeName.equals("userName"))
                  {
                     userName = readTextValue(child);
                  }
                  break;
            }
         }
      }

      // ID first, then timestamp and version; a missing patchID element passes null.
      InstallPatchEntry result = new InstallPatchEntry(patchID, timestamp, version);

      Iterator<String> iter = featureList.iterator();
      while (iter.hasNext())
      {
         result.addFeature(iter.next());
      }

      result.setUserName(userName);

      return result;
   }


   /**
    * Unmarshalls an uninstall patch entry from the specified XML node.
    * @param node XML node to unmarshall.
    * @return Uninstall patch entry.
    */
   private static UninstallPatchEntry unmarshalUninstallPatchEntry(Node node)
   {
      /* Exploring down the child nodes */
      NodeList children = node.getChildNodes();
      Version version = null;
      Timestamp timestamp = null;
      // The element names match the install patch entry; only the enclosing uninstallPatchEntry
      // tag selects this class.
      String patchID = null;
      String userName = null;

      List<String> featureList = new ArrayList<String>();

      if (children != null)
      {
         for (int i = 0; i < children.getLength(); i++)
         {
            Node child = children.item(i);
            String nodeName = child.getNodeName();
            switch (child.getNodeType())
            {
               case Node.ELEMENT_NODE:
                  if (nodeName.equals("timestamp"))
                  {
                     long defaultTimestamp = System.currentTimeMillis();
                     long time = StringHelper.decodeLong(
                                    readTextValue(child),
                                    defaultTimestamp,
                                    defaultTimestamp);
                     timestamp = new Timestamp(time);
                  }
                  else if (nodeName.equals("version"))
                  {
                     version = unmarshalVersion(child);
                  }
                  else if (nodeName.equals("patchID"))
                  {
                     patchID = readTextValue(child);
                  }
                  else if (nodeName.equals("patchFeatures"))
                  {
                     featureList = readFeatureList(child);
                  }
                  else if (nodeName.equals("userName"))
                  {
                     userName = readTextValue(child);
                  }
                  break;
            }
         }
      }

      // Built the same way as the install patch entry, with features and user name applied after
      // construction.
      UninstallPatchEntry result = new UninstallPatchEntry(patchID, timestamp, version);

      Iterator<String> iter = featureList.iterator();
      while (iter.hasNext())
      {
         result.addFeature(iter.next());
      }

      result.setUserName(userName);

      return result;
   }


   /**
    * Unmarshalls an install hotfix entry from the specified XML node.
    * @param node XML node to unmarshall.
    * @return Install hotfix entry.
    */
   private static InstallHotfixEntry unmarshalInstallHotfixEntry(Node node)
   {
      /* Exploring down the child nodes */
      NodeList children = node.getChildNodes();
      Version version = null;
      Timestamp timestamp = null;
      // Hotfix entries use hotfixID and hotfixFeatures; otherwise they follow the service-pack and
      // patch pattern.
      String hotfixID = null;
      String userName = null;

      List<String> featureList = new ArrayList<String>();

      if (children != null)
      {
         for (int i = 0; i < children.getLength(); i++)
         {
            Node child = children.item(i);
            String nodeName = child.getNodeName();
            switch (child.getNodeType())
            {
               case Node.ELEMENT_NODE:
                  if (nodeName.equals("timestamp"))
                  {
                     // Same current-time fallback for the timestamp as the other entry kinds.
                     long defaultTimestamp = System.currentTimeMillis();
                     long time = StringHelper.decodeLong(
                                    readTextValue(child),
                                    defaultTimestamp,
                                    defaultTimestamp);
                     timestamp = new Timestamp(time);
                  }
                  else if (nodeName.equals("version"))
                  {
                     version = unmarshalVersion(child);
                  }
                  else if (nodeName.equals("hotfixID"))
                  {
                     hotfixID = readTextValue(child);
                  }
                  else if (nodeName.equals("hotfixFeatures"))
                  {
                     featureList = readFeatureList(child);
                  }
                  else if (nodeName.equals("userName"))
                  {
                     userName = readTextValue(child);
                  }
                  break;
            }
         }
      }

      // ID first, then timestamp and version; a missing hotfixID element passes null.
      InstallHotfixEntry result = new InstallHotfixEntry(hotfixID, timestamp, version);

      Iterator<String> iter = featureList.iterator();
      while (iter.hasNext())
      {
         result.addFeature(iter.next());
      }

      result.setUserName(userName);

      return result;
   }


   /**
    * Unmarshalls an uninstall hotfix entry from the specified XML node.
    * @param node XML node to unmarshall.
    * @return Uninstall hotfix entry.
    */
   private static UninstallHotfixEntry unmarshalUninstallHotfixEntry(Node node)
   {
      /* Exploring down the child nodes */
      NodeList children = node.getChildNodes();
      Version version = null;
      Timestamp timestamp = null;
      // The element names match the install hotfix entry; only the enclosing uninstallHotfixEntry
      // tag selects this class.
      String hotfixID = null;
      String userName = null;

      List<String> featureList = new ArrayList<String>();

      if (children != null)
      {
         for (int i = 0; i < children.getLength(); i++)
         {
            Node child = children.item(i);
            String nodeName = child.getNodeName();
            switch (child.getNodeType())
            {
               case Node.ELEMENT_NODE:
                  if (nodeName.equals("timestamp"))
                  {
                     long defaultTimestamp = System.currentTimeMillis();
                     long time = StringHelper.decodeLong(
                                    readTextValue(child),
                                    defaultTimestamp,
                                    defaultTimestamp);
                     timestamp = new Timestamp(time);
                  }
                  else if (nodeName.equals("version"))
                  {
                     version = unmarshalVersion(child);
                  }
                  else if (nodeName.equals("hotfixID"))
                  {
                     hotfixID = readTextValue(child);
                  }
                  else if (nodeName.equals("hotfixFeatures"))
                  {
                     featureList = readFeatureList(child);
                  }
                  else if (nodeName.equals("userName"))
                  {
                     userName = readTextValue(child);
                  }
                  break;
            }
         }
      }

      // Constructed like the install hotfix entry; features and user name follow in the same
      // order.
      UninstallHotfixEntry result = new UninstallHotfixEntry(hotfixID, timestamp, version);

      Iterator<String> iter = featureList.iterator();
      while (iter.hasNext())
      {
         result.addFeature(iter.next());
      }

      result.setUserName(userName);

      return result;
   }


   /**
    * Reads the feature list from the specified XML node.
    * @param node XML node to parse.
    * @return List of feature names.
    */
  private static List<String> readFeatureList(Node node)
  {
      // A new list on every call lets callers replace their own list outright when a feature group
      // element repeats.
      List<String> result = new ArrayList<String>();

      /* Exploring down the child nodes */
      NodeList children = node.getChildNodes();
      if (children != null)
      {
         for (int i = 0; i < children.getLength(); i++)
         {
            Node child = children.item(i);
            String nodeName = child.getNodeName();
            switch (child.getNodeType())
            {
               case Node.ELEMENT_NODE:
                  // Only feature children count, each appended in document order with duplicates
                  // kept: feature elements A, B, A give the list [A, B, A].
                  if (nodeName.equals("feature"))
                  {
                     result.add(readTextValue(child));
                  }
                  break;
            }
         }
      }

      return result;
   }


   /**
    * Unmarshalls a map of credentials from the specified XML node.
    * @param node XML node to unmarshall.
    * @return Map.
    */
   private static Map<ServerConnectionInformation.CredentialsType, Credentials> unmarshalCredentialsValues(Node node)
   {
      // An empty credentialsValues element produces an empty map, not null.
      Map<ServerConnectionInformation.CredentialsType, Credentials> result = new HashMap<ServerConnectionInformation.CredentialsType, Credentials>();

      /* Exploring down the child nodes */
      NodeList children = node.getChildNodes();
      if (children != null)
      {
         for (int i = 0; i < children.getLength(); i++)
         {
            Node child = children.item(i);
            String nodeName = child.getNodeName();
            switch (child.getNodeType())
            {
               case Node.ELEMENT_NODE:
                  if (nodeName.equals("credentialsValue"))
                  {
                     // Each credentialsValue yields a one-entry map that putAll merges in, so when
                     // two share a credentialsType the later one replaces the earlier.
                     result.putAll(unmarshalCredentialsValue(child));
                  }

                  break;
            }
         }
      }

      return result;
   }


   /**
    * Unmarshalls a map entry from the specified XML node.
    * @param node XML node to unmarshall.
    * @return Map entry.
    */
   private static Map<ServerConnectionInformation.CredentialsType, Credentials> unmarshalCredentialsValue(Node node)
   {
      // A single-entry map is returned instead of a key and value pair so the caller can merge it
      // with putAll.
      Map<ServerConnectionInformation.CredentialsType, Credentials> result = new HashMap<ServerConnectionInformation.CredentialsType, Credentials>();
      // Key and value stay null until their elements are read; nothing checks that both appeared.
      ServerConnectionInformation.CredentialsType key = null;
      Credentials value = null;

      /* Exploring down the child nodes */
      NodeList children = node.getChildNodes();
      if (children != null)
      {
         for (int i = 0; i < children.getLength(); i++)
         {
            Node child = children.item(i);
            String nodeName = child.getNodeName();
            switch (child.getNodeType())
            {
               case Node.ELEMENT_NODE:
                  if (nodeName.equals("credentialsType"))
                  {
                     String keyString = readTextValue(child);
                     // The text must convert through CredentialsType.valueOf; nothing here catches
                     // an exception it throws, so one would end the whole registry read.
                     key = ServerConnectionInformation.CredentialsType.valueOf(keyString);
                  }
                  else if (nodeName.equals("credentials"))
                  {
                     // A repeated credentials element replaces the earlier value.
                     value = unmarshalCredentials(child);
                  }
                  break;
            }
         }
      }

      // NOTE: key and value can be null here
      result.put(key, value);

      // HashMap accepts a null key and null values, so an incomplete credentialsValue becomes an
      // entry keyed or valued by null in the merged map.
      return result;
   }


   /**
    * Unmarshalls credentials from the specified XML node.
    * @param node XML node to unmarshall.
    * @return Credentials.
    */
   private static Credentials unmarshalCredentials(Node node)
   {
      // default login and password
      String login = "";
      // The Credentials object is created up front with empty strings, and each recognized child
      // then updates it through a setter, so an absent login or password stays an empty string
      // rather than null.
      String password = "";

      // construct the credentials
      Credentials result = new Credentials(login, password);

      /* Exploring down the child nodes */
      NodeList children = node.getChildNodes();
      if (children != null)
      {
         for (int i = 0; i < children.getLength(); i++)
         {
            Node child = children.item(i);
            String nodeName = child.getNodeName();
            switch (child.getNodeType())
            {
               case Node.ELEMENT_NODE:
                  if (nodeName.equals("login"))
                  {
                     login = readTextValue(child);
                     // The local login variable only carries the text to setLogin; a repeated
                     // login element calls the setter again.
                     result.setLogin(login);
                  }
                  else if (nodeName.equals("password"))
                  {
                     password = readTextValue(child);
                     result.setPassword(password);
                  }
                  else if (nodeName.equals("loginCaseSensitive"))
                  {
                     String booleanString = readTextValue(child);
                     // The case-sensitivity flag is set only when its element exists; its text is
                     // decoded by decodeBoolean with false as the fallback.
                     result.setLoginCaseSensitive(StringHelper.decodeBoolean(booleanString, false));
                  }
                  else if (nodeName.equals("passwordCaseSensitive"))
                  {
                     String booleanString = readTextValue(child);
                     // Same decoding as for the login flag; without the element,
                     // setPasswordCaseSensitive is never called and the constructor's setting
                     // stands.
                     result.setPasswordCaseSensitive(StringHelper.decodeBoolean(booleanString, false));
                  }

                  break;
            }
         }
      }

      return result;
   }


   /**
    * Unmarshalls a registered solution from the specified XML node.
    * @param node XML node to unmarshall.
    * @return Registered solution.
    */
   private static RegisteredSolution unmarshalRegisteredSolution(Node node)
   {
      // construct
      RegisteredSolution result = new RegisteredSolution();

      // retrieve the ID attribute
      NamedNodeMap namedNodeMap = node.getAttributes();
      String id = getNamedItemValue(namedNodeMap, "id");
      // The id is set exactly as read; unlike a registered product, a solution never gets a
      // generated id.
      result.setID(id);

      /* Exploring down the child nodes */
      NodeList children = node.getChildNodes();

      String registeredProductID = null;
      String remoteRegisteredProductID = null;
      if (children != null)
      {
         for (int i = 0; i < children.getLength(); i++)
         {
            Node child = children.item(i);
            String nodeName = child.getNodeName();
            switch (child.getNodeType())
            {
               case Node.ELEMENT_NODE:
                  if (nodeName.equals("registeredProductID"))
                  {
                     registeredProductID = readTextValue(child);
                     // Product IDs accumulate: every registeredProductID element adds one, and the
                     // local variable only carries each value to the add call.
                     result.addRegisteredProductID(registeredProductID);
                  }
                  else if (nodeName.equals("remoteRegisteredProductID"))
                  {
                     remoteRegisteredProductID = readTextValue(child);
                     // Remote product IDs are kept in a separate collection from local ones and
                     // are added in document order.
                     result.addRemoteRegisteredProductID(remoteRegisteredProductID);
                  }
                  break;
            }
         }
      }

      return result;
   }


   /**
    * Unmarshalls a property bundle from the specified XML node.
    * @param node XML node to unmarshall.
    * @return Property bundle.
    */
   private static PropertyBundle unmarshalPropertyBundle(Node node)
   {
      // construct
      PropertyBundle result = new PropertyBundle();

      /* Exploring down the child nodes */
      NodeList children = node.getChildNodes();
      if (children != null)
      {
         for (int i = 0; i < children.getLength(); i++)
         {
            Node child = children.item(i);
            String nodeName = child.getNodeName();
            switch (child.getNodeType())
            {
               case Node.ELEMENT_NODE:
                  if (nodeName.equals("property"))
                  {
                     // Each property element is handed to setProperty in document order; how a
                     // repeated name is handled is up to PropertyBundle.
                     result.setProperty(unmarshalProperty(child));
                  }

                  break;
            }
         }
      }

      return result;
   }


   /**
    * Unmarshalls a property from the specified XML node.
    * @param node XML node to unmarshall.
    * @return Property.
    */
   private static Property unmarshalProperty(Node node)
   {
      /* Exploring down the child nodes */
      NodeList children = node.getChildNodes();
      // Name and value stay null when their elements are missing and reach the Property
      // constructor as null.
      String name = null;
      String value = null;
      if (children != null)
      {
         for (int i = 0; i < children.getLength(); i++)
         {
            Node child = children.item(i);
            String nodeName = child.getNodeName();
            switch (child.getNodeType())
            {
               case Node.ELEMENT_NODE:
                  if (nodeName.equals("name"))
                  {
                     name = readTextValue(child);
                  }
                  else if (nodeName.equals("value"))
                  {
                     value = readTextValue(child);
                  }

                  break;
            }
         }
      }

      // A property is built only after both children are read, because both are constructor
      // arguments.
      return new Property(name, value);
   }


   /**
    * Unmarshalls a data structure bundle from the specified XML node.
    * @param node XML node to unmarshall.
    * @return Data structure bundle.
    */
   private static DataStructureBundle unmarshalDataStructureBundle(Node node)
   {
      // construct
      DataStructureBundle result = new DataStructureBundle();

      /* Exploring down the child nodes */
      NodeList children = node.getChildNodes();
      if (children != null)
      {
         for (int i = 0; i < children.getLength(); i++)
         {
            Node child = children.item(i);
            String nodeName = child.getNodeName();
            switch (child.getNodeType())
            {
               case Node.ELEMENT_NODE:
                  if (nodeName.equals("dataStructure"))
                  {
                     // Only top-level dataStructure children are read here; deeper nesting is
                     // handled recursively in unmarshalDataStructure.
                     result.setDataStructure(unmarshalDataStructure(child));
                  }

                  break;
            }
         }
      }

      return result;
   }

   /**
    * Unmarshalls a data structure from the specified XML node.
    * @param node XML node to unmarshall.
    * @return Data structure.
    */
   private static DataStructure unmarshalDataStructure(Node node)
   {
      NamedNodeMap namedNodeMap = node.getAttributes();
      String id        = getNamedItemValue(namedNodeMap, "id");
      // The datatype attribute is read in its XML-safe form and converted back by
      // convertFromSafeXMLDatatype before construction.
      String datatype  = getNamedItemValue(namedNodeMap, "datatype");
      
      // convert the XML-safe datatype back to its original form
      datatype = DataStructure.convertFromSafeXMLDatatype(datatype);

      // The structure is built before its children are read so that nested structures and
      // primitives can be added to it as they are met.
      DataStructure result = new DataStructure(id, datatype);

      /* Exploring down the child nodes */
      NodeList children = node.getChildNodes();
      // Datatype arguments are gathered separately because they are applied once, as an array,
      // after the loop.
      List<String> datatypeArgumentsList = new ArrayList<String>();
      if (children != null)
      {
         for (int i = 0; i < children.getLength(); i++)
         {
            Node child = children.item(i);
            String nodeName = child.getNodeName();
            switch (child.getNodeType())
            {
               case Node.ELEMENT_NODE:
                  // Children are a mix of arguments, nested structures and primitives; nested
                  // items are added in document order regardless of how they interleave with
                  // arguments.
                  if (nodeName.equals("datatypeArgument"))
                  {
                     datatypeArgumentsList.add(readTextValue(child));
                  }
                  else if (nodeName.equals("dataStructure"))
                  {
                     // Nested structures go through this same method, so the recursion depth
                     // equals the nesting depth in the XML.
                     result.add(unmarshalDataStructure(child));
                  }
                  else if (nodeName.equals("dataStructurePrimitive"))
                  {
                     result.add(unmarshalDataStructurePrimitive(child));
                  }
                  break;
            }
         }
      }

      int size = datatypeArgumentsList.size();
      // setDatatypeArguments is called only when at least one argument was present; with none, the
      // structure keeps whatever its constructor set.
      if (size > 0)
      {
         String[] datatypeArguments = new String[size];
         Iterator<String> iter = datatypeArgumentsList.iterator();
         int index = 0;
         while (iter.hasNext())
         {
            // The copy keeps document order: arguments K then V give an array of length 2 holding
            // K at index 0 and V at index 1.
            datatypeArguments[index] = iter.next();
            index++;
         }

         result.setDatatypeArguments(datatypeArguments);
      }

      return result;
   }

   /**
    * Unmarshalls a data structure primitive from the specified XML node.
    * @param node XML node to unmarshall.
    * @return Data structure primitive.
    */
   private static DataStructurePrimitive unmarshalDataStructurePrimitive(Node node)
   {
      NamedNodeMap namedNodeMap = node.getAttributes();
      String id        = getNamedItemValue(namedNodeMap, "id");
      // The primitive's datatype is passed on as read from the attribute, without the
      // convertFromSafeXMLDatatype step that unmarshalDataStructure applies.
      String datatype  = getNamedItemValue(namedNodeMap, "datatype");

      /* Exploring down the child nodes */
      NodeList children = node.getChildNodes();
      List<String> datatypeArgumentsList = new ArrayList<String>();
      // The value stays null when no value element exists, and a repeated value element overwrites
      // the earlier one.
      String value = null;
      if (children != null)
      {
         for (int i = 0; i < children.getLength(); i++)
         {
            Node child = children.item(i);
            String nodeName = child.getNodeName();
            switch (child.getNodeType())
            {
               case Node.ELEMENT_NODE:
                  if (nodeName.equals("datatypeArgument"))
                  {
                     datatypeArgumentsList.add(readTextValue(child));
                  }
                  else if (nodeName.equals("value"))
                  {
                     value = readTextValue(child);
                  }
                  break;
            }
         }
      }

      // Unlike DataStructure, the primitive needs its value in the constructor, so it is created
      // only after all children are read.
      DataStructurePrimitive result = new DataStructurePrimitive(id, datatype, value);

      int size = datatypeArgumentsList.size();
      // Arguments are applied only when present, copied into an array in document order just as
      // for data structures.
      if (size > 0)
      {
         String[] datatypeArguments = new String[size];
         Iterator<String> iter = datatypeArgumentsList.iterator();
         int index = 0;
         while (iter.hasNext())
         {
            datatypeArguments[index] = iter.next();
            index++;
         }

         result.setDatatypeArguments(datatypeArguments);
      }

      return result;
   }
}
