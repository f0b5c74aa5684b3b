/*
 * Serializes a ProductRegistry into an XML DOM tree and writes it through the output target
 * inherited from DOMWriter. The print method starts a new document, marshalProductRegistry walks
 * the registry from the top down, and each private marshal helper creates one element, adds
 * children for the values that are present, and returns the element for its caller to append.
 * Install history entries and data structure elements are dispatched on their runtime type, and
 * nested data structures are handled by recursion. Every constructor sets the XML encoding to
 * UTF-8 right after the superclass constructor, so all output targets share that encoding before
 * any print call.
 */
package com.zaldetra.install.product.base.registry.io;

import com.zaldetra.install.product.base.registry.AbstractInstallationEntry;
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
import com.zaldetra.install.utility.datastructure.AbstractDataStructureElement;
import com.zaldetra.install.utility.datastructure.DataStructure;
import com.zaldetra.install.utility.datastructure.DataStructureBundle;
import com.zaldetra.install.utility.datastructure.DataStructurePrimitive;
import com.zaldetra.install.utility.encode.Credentials;
import com.zaldetra.install.utility.io.ServerConnectionInformation;
import com.zaldetra.install.utility.io.ServerConnectionInformation.CredentialsType;
import com.zaldetra.install.utility.io.xml.DOMWriter;
import com.zaldetra.install.utility.property.Property;
import com.zaldetra.install.utility.property.PropertyBundle;
import com.zaldetra.install.utility.version.Version;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * DOMWriter to write a ProductRegistry object to an XML file.
 * 
 */
public class ProductRegistryDOMWriter extends DOMWriter implements ProductRegistryXMLConstants {

  /**
   * Creates a DOMWriter that writes to a file with a given name.
   * 
   * @param file
   *            The file to which the xml document is written.
   * @throws IOException
   *             The file could not be written.
   */
  public ProductRegistryDOMWriter(File file) throws IOException {
    super(file);
    // The encoding can only be set after super has run, and it must be set before print writes
    // anything. Each constructor below repeats this step for its own target.
    this.setXMLEncoding("UTF-8");
  }

  /**
   * Creates a DOMWriter that writes to a file with a given name.
   * 
   * @param file
   *            The file to which the xml document is written.
   * @throws IOException
   *             The file could not be written.
   */
  public ProductRegistryDOMWriter(File file, boolean append)
      throws IOException {
    // The append flag goes to the superclass unchanged; this class makes no decision about
    // appending.
    super(file, append);
    this.setXMLEncoding("UTF-8");
  }

  /**
   * Creates a DOMWriter that writes to a file descriptor.
   * 
   * @param fd
   *            The file descriptor to which the xml document is written.
   */
  public ProductRegistryDOMWriter(FileDescriptor fd) {
    // Unlike the File and String constructors, this one declares no IOException, because the
    // descriptor is already open.
    super(fd);
    this.setXMLEncoding("UTF-8");
  }

  /**
   * Creates a DOMWriter that writes to a file with a given name.
   * 
   * @param fileName
   *            The name of the file to which the xml document is written
   * @throws IOException
   *             The file could not be written.
   */
  public ProductRegistryDOMWriter(String fileName) throws IOException {
    super(fileName);
    this.setXMLEncoding("UTF-8");
  }

  /**
   * Creates a DOMWriter that writes to a file with a given name.
   * 
   * @param fileName
   *            The name of the file to which the xml document is written
   * @throws IOException
   *             The file could not be written.
   */
  public ProductRegistryDOMWriter(String fileName, boolean append)
      throws IOException {
    super(fileName, append);
    this.setXMLEncoding("UTF-8");
  }

  /**
   * Creates a DOMWriter that writes to an output stream.
   * 
   * @param outputStream
   *            The output stream to which the xml document is written
   */
  public ProductRegistryDOMWriter(OutputStream outputStream)
      throws IOException {
    // This constructor declares IOException although it only passes the stream to the superclass
    // and sets the encoding.
    super(outputStream);
    this.setXMLEncoding("UTF-8");
  }

  /**
   * Each call builds a complete new document from the given registry and replaces document_, so
   * nothing from an earlier call is reused. Parser setup failures propagate as
   * FactoryConfigurationError or ParserConfigurationException, and no output is written in that
   * case.
   */
  public void print(ProductRegistry productRegistry)
      throws FactoryConfigurationError, ParserConfigurationException {
    this.setAutomaticIndenting(true);
    document_ = this.createNewDocument();

    // Marshalling runs only after document_ has been replaced, so any use the helpers make of it
    // sees the new document and not the previous one.
    Element productRegistryElement = this.marshalProductRegistry(productRegistry);

    // The root has to be attached to the document before print(document_) serializes it. A
    // detached element would not be part of the output.
    document_.appendChild(productRegistryElement);

    this.print(document_);
  }

  public void println(ProductRegistry productRegistry)
      throws FactoryConfigurationError, ParserConfigurationException {
    // This writes the whole registry document first, then the inherited println() adds the line
    // terminator after it.
    this.print(productRegistry);
    println();
  }

  /**
   * Builds the root element. Its children always come in this fixed order: registryVersion, then
   * all registeredProduct, remoteRegisteredProduct, serverConnectionInformation and
   * registeredSolution elements, then propertyBundle, then dataStructureBundle. A null list or
   * bundle is skipped, and an empty list adds nothing. Within each group, the list order is kept.
   */
  private Element marshalProductRegistry(ProductRegistry productRegistry) {
    Element result = createElement("productRegistry");
    // The namespace and schema location are declared as plain attributes through setAttribute, not
    // through namespace-aware DOM calls.
    result.setAttribute("xmlns", "http://www.zaldetra.com");
    result.setAttribute("xmlns:xsi",
        "http://www.w3.org/2001/XMLSchema-instance");
    result.setAttribute("xsi:schemaLocation",
        "http://www.zaldetra.com ProductRegistry.xsd");

    Version registryVersion = productRegistry.getRegistryVersion();
    if (registryVersion != null) {
      // This uses the two-argument overload so the element is named registryVersion rather than
      // the default version.
      result.appendChild(this.marshalVersion("registryVersion",
          registryVersion));
    }

    List<RegisteredProduct> products = productRegistry.getRegisteredProducts();
    if (products != null) {
      Iterator<RegisteredProduct> iter = products.iterator();
      while (iter.hasNext()) {
        RegisteredProduct registeredProduct = iter.next();
        // Each product becomes one element in list order, and duplicates in the list are written
        // twice.
        result.appendChild(this.marshalRegisteredProduct(registeredProduct));
      }
    }

    List<RemoteRegisteredProduct> remoteProducts = productRegistry.getRemoteRegisteredProducts();
    if (remoteProducts != null) {
      Iterator<RemoteRegisteredProduct> iter = remoteProducts.iterator();
      while (iter.hasNext()) {
        RemoteRegisteredProduct remoteRegisteredProduct = iter.next();
        result.appendChild(this.marshalRemoteRegisteredProduct(remoteRegisteredProduct));
      }
    }

    List<ServerConnectionInformation> serverConnectionInformations = productRegistry.getServerConnectionInformations();
    if (serverConnectionInformations != null) {
      Iterator<ServerConnectionInformation> iter = serverConnectionInformations.iterator();
      while (iter.hasNext()) {
        ServerConnectionInformation serverConnectionInformation = iter.next();
        // Server connection entries are written as siblings of the products, not nested inside
        // them. Remote products refer to them only through an ID text value.
        result.appendChild(this.marshalServerConnectionInformation(serverConnectionInformation));
      }
    }

    List<RegisteredSolution> registeredSolutions = productRegistry.getRegisteredSolutions();
    if (registeredSolutions != null) {
      Iterator<RegisteredSolution> iter = registeredSolutions.iterator();
      while (iter.hasNext()) {
        RegisteredSolution registeredSolution = iter.next();
        result.appendChild(this.marshalRegisteredSolution(registeredSolution));
      }
    }

    PropertyBundle propertyBundle = productRegistry.getPropertyBundle();
    if (propertyBundle != null) {
      result.appendChild(this.marshalPropertyBundle(propertyBundle));
    }

    DataStructureBundle dataStructureBundle = productRegistry.getDataStructureBundle();
    if (dataStructureBundle != null) {
      result.appendChild(this.marshalDataStructureBundle(dataStructureBundle));
    }

    return result;
  }

  /**
   * All history entry helpers use this default element name, version.
   */
  private Element marshalVersion(Version version) {
    return this.marshalVersion("version", version);
  }

  /**
   * Each of the six version parts becomes an attribute only when it is non-null and non-empty, so
   * an empty string is treated the same as null. For example, a Version with only majorVersion "3"
   * and minorVersion "1" set produces an element that carries just those two attributes.
   */
  private Element marshalVersion(String elementName, Version version) {
    Element result = createElement(elementName);

    String product = version.getProduct();
    if ((product != null) && (!product.equals(""))) {
      result.setAttribute("product",
          product);
    }
    String releaseVersion = version.getReleaseVersion();
    if ((releaseVersion != null) && (!releaseVersion.equals(""))) {
      result.setAttribute("releaseVersion",
          releaseVersion);
    }
    String majorVersion = version.getMajorVersion();
    if ((majorVersion != null) && (!majorVersion.equals(""))) {
      result.setAttribute("majorVersion",
          majorVersion);
    }
    String minorVersion = version.getMinorVersion();
    if ((minorVersion != null) && (!minorVersion.equals(""))) {
      result.setAttribute("minorVersion",
          minorVersion);
    }
    String subMinorVersion = version.getSubMinorVersion();
    if ((subMinorVersion != null) && (!subMinorVersion.equals(""))) {
      result.setAttribute(
          "subMinorVersion",
          subMinorVersion);
    }
    String patchVersion = version.getPatchVersion();
    if ((patchVersion != null) && (!patchVersion.equals(""))) {
      result.setAttribute("patchVersion",
          patchVersion);
    }

    return result;
  }

  /**
   * The id attribute is set without a null check. The other fields become child elements only when
   * they are non-null. Unlike marshalVersion, empty strings are kept here, so an empty productHome
   * still yields a productHome child. The child order is productKey, productHome,
   * productHomeVariableName, installedConfigurationFileName, installingConfigurationFileName, then
   * installHistory.
   */
  private Element marshalRegisteredProduct(RegisteredProduct registeredProduct) {
    Element result = createElement("registeredProduct");
        String id = registeredProduct.getID();
    result.setAttribute("id", id);
        String productKey = registeredProduct.getProductKey();
    if (productKey != null) {
      result.appendChild(this.encodeTextValue("productKey", productKey));
    }
        String productHome = registeredProduct.getProductHome();
    if (productHome != null) {
      result.appendChild(this.encodeTextValue("productHome", productHome));
    }
        String productHomeVariableName = registeredProduct.getProductHomeVariableName();
    if (productHomeVariableName != null) {
      result.appendChild(this.encodeTextValue(
          "productHomeVariableName", productHomeVariableName));
    }
        String installedConfigurationFileName = registeredProduct.getInstalledConfigurationFileName();
    if (installedConfigurationFileName != null) {
      result.appendChild(this.encodeTextValue(
          "installedConfigurationFileName", installedConfigurationFileName));
    }
        String installingConfigurationFileName = registeredProduct.getInstallingConfigurationFileName();
    if (installingConfigurationFileName != null) {
      result.appendChild(this.encodeTextValue(
          "installingConfigurationFileName", installingConfigurationFileName));
    }
        InstallHistory installHistory = registeredProduct.getInstallHistory();
    if (installHistory != null) {
      result.appendChild(this.marshalInstallHistory(installHistory));
    }

    return result;
  }

  /**
   * This follows the same field order and null rules as marshalRegisteredProduct, under a
   * different element name. It adds serverConnectionInformationID as the last child, written as
   * plain text with no check here that a matching serverConnectionInformation element is present.
   */
  private Element marshalRemoteRegisteredProduct(RemoteRegisteredProduct remoteRegisteredProduct) {
    Element result = createElement("remoteRegisteredProduct");
    String id = remoteRegisteredProduct.getID();
    result.setAttribute("id", id);
    String productKey = remoteRegisteredProduct.getProductKey();
    if (productKey != null) {
      result.appendChild(this.encodeTextValue("productKey", productKey));
    }
    String productHome = remoteRegisteredProduct.getProductHome();
    if (productHome != null) {
      result.appendChild(this.encodeTextValue("productHome", productHome));
    }
    String productHomeVariableName = remoteRegisteredProduct.getProductHomeVariableName();
    if (productHomeVariableName != null) {
      result.appendChild(this.encodeTextValue(
          "productHomeVariableName", productHomeVariableName));
    }
    String installedConfigurationFileName = remoteRegisteredProduct.getInstalledConfigurationFileName();
    if (installedConfigurationFileName != null) {
      result.appendChild(this.encodeTextValue(
          "installedConfigurationFileName", installedConfigurationFileName));
    }
    String installingConfigurationFileName = remoteRegisteredProduct.getInstallingConfigurationFileName();
    if (installingConfigurationFileName != null) {
      result.appendChild(this.encodeTextValue(
          "installingConfigurationFileName", installingConfigurationFileName));
    }
    InstallHistory installHistory = remoteRegisteredProduct.getInstallHistory();
    if (installHistory != null) {
      result.appendChild(this.marshalInstallHistory(installHistory));
    }
    String serverConnectionInformationID = remoteRegisteredProduct.getServerConnectionInformationID();
    if (serverConnectionInformationID != null) {
      result.appendChild(this.encodeTextValue(
          "serverConnectionInformationID", serverConnectionInformationID));
    }

    return result;
  }

  /**
   * The id is set without a null check, and server becomes a child only when it is non-null.
   */
  private Node marshalServerConnectionInformation(ServerConnectionInformation serverConnectionInformation) {
    Element result = createElement("serverConnectionInformation");
    String id = serverConnectionInformation.getID();
    result.setAttribute("id", id);

    String serverName = serverConnectionInformation.getServer();
    if (serverName != null) {
      result.appendChild(this.encodeTextValue("server", serverName));
    }
    Map<CredentialsType, Credentials> credentialsValues = serverConnectionInformation.getCredentialsValues();
    // The credentials block is left out when the map is null or empty. Feature lists behave
    // differently: an empty list still produces an empty wrapper element.
    if ((credentialsValues != null) && (credentialsValues.size() > 0)) {
      result.appendChild(this.marshalCredentialsValues(credentialsValues));
    }

    return result;

  }

  /**
   * Each history entry is dispatched by instanceof checks in a fixed order, and the first type
   * that matches decides the element. Entries of none of the nine handled types are skipped
   * silently, and so are null entries, since instanceof is false for null. The list order is kept,
   * so the XML shows the history in the order the list holds it.
   */
  private Element marshalInstallHistory(InstallHistory installHistory) {
    Element result = createElement("installHistory");

    List<AbstractInstallationEntry> installEntries = installHistory.getInstallEntries();
    if (installEntries != null) {
      Iterator<AbstractInstallationEntry> iter = installEntries.iterator();
      while (iter.hasNext()) {
        AbstractInstallationEntry installEntry = iter.next();
        // The order of the checks matters if any of these entry types subclass another. For
        // example, an entry that is both an InstallEntry and a patch entry would be written as
        // installEntry.
        if (installEntry instanceof InstallEntry) {
          result.appendChild(this.marshalInstallEntry(
              (InstallEntry) installEntry));
        } else if (installEntry instanceof UninstallEntry) {
          result.appendChild(this.marshalUninstallEntry(
              (UninstallEntry) installEntry));
        } else if (installEntry instanceof UpgradeEntry) {
          result.appendChild(this.marshalUpgradeEntry(
              (UpgradeEntry) installEntry));
        } else if (installEntry instanceof InstallServicePackEntry) {
          result.appendChild(this.marshalInstallServicePackEntry(
              (InstallServicePackEntry) installEntry));
        } else if (installEntry instanceof UninstallServicePackEntry) {
          result.appendChild(this.marshalUninstallServicePackEntry(
              (UninstallServicePackEntry) installEntry));
        } else if (installEntry instanceof InstallPatchEntry) {
          result.appendChild(this.marshalInstallPatchEntry(
              (InstallPatchEntry) installEntry));
        } else if (installEntry instanceof UninstallPatchEntry) {
          result.appendChild(this.marshalUninstallPatchEntry(
              (UninstallPatchEntry) installEntry));
        } else if (installEntry instanceof InstallHotfixEntry) {
          result.appendChild(this.marshalInstallHotfixEntry(
              (InstallHotfixEntry) installEntry));
        } else if (installEntry instanceof UninstallHotfixEntry) {
          result.appendChild(this.marshalUninstallHotfixEntry(
              (UninstallHotfixEntry) installEntry));
        }
      }
    }

    return result;
  }

  /**
   * The timestamp is written three ways, all only when it is non-null: epoch milliseconds via
   * StringHelper.encodeLong, plus separate date and time strings from the inherited encodeDate and
   * encodeTime. The child order is timestamp, date, time, version, installedFeatures, userName.
   */
  private Element marshalInstallEntry(InstallEntry installEntry) {
    Element result = createElement("installEntry");

    java.sql.Timestamp timestamp = installEntry.getTimestamp();
    if (timestamp != null) {
      // This stores the raw millisecond count from getTime, kept alongside the formatted date and
      // time texts.
      result.appendChild(this.encodeTextValue("timestamp", StringHelper
          .encodeLong(timestamp.getTime())));  
      result.appendChild(this.encodeTextValue("date", this.encodeDate(timestamp)));
      result.appendChild(this.encodeTextValue("time", this.encodeTime(timestamp)));
    }
    Version version = installEntry.getVersion();
    if (version != null) {
      result.appendChild(this.marshalVersion(version));
    }
    List<String> installedFeatures = installEntry.getFeatures();
    if (installedFeatures != null) {
      // The feature list is written under installedFeatures. A non-null but empty list still
      // produces the wrapper element.
      result.appendChild(this.marshalFeatureList("installedFeatures",
          installedFeatures));
    }

    String userName = installEntry.getUserName();
    if (userName != null) {
      result.appendChild(this.encodeTextValue("userName", userName));
    }

    return result;
  }

  /**
   * This has the same shape and order as marshalInstallEntry, but the milliseconds are formatted
   * with Long.toString, so a timestamp 1000 ms after the epoch is written as "1000". Features go
   * under removedFeatures.
   */
  private Element marshalUninstallEntry(UninstallEntry uninstallEntry) {
    Element result = createElement("uninstallEntry");

    java.sql.Timestamp timestamp = uninstallEntry.getTimestamp();
    if (timestamp != null) {
      result.appendChild(this.encodeTextValue("timestamp", Long
          .toString(timestamp.getTime())));
      result.appendChild(this.encodeTextValue("date", this.encodeDate(timestamp)));
      result.appendChild(this.encodeTextValue("time", this.encodeTime(timestamp)));
    }
    Version version = uninstallEntry.getVersion();
    if (version != null) {
      result.appendChild(this.marshalVersion(version));
    }
    List<String> removedFeatures = uninstallEntry.getFeatures();
    if (removedFeatures != null) {
      result.appendChild(this.marshalFeatureList("removedFeatures",
          removedFeatures));
    }

    String userName = uninstallEntry.getUserName();
    if (userName != null) {
      result.appendChild(this.encodeTextValue("userName", userName));
    }

    return result;
  }

  /**
   * This mirrors the uninstall entry layout. The features are written under addedFeatures and the
   * element is named upgradeEntry.
   */
  private Element marshalUpgradeEntry(UpgradeEntry upgradeEntry) {
    Element result = createElement("upgradeEntry");

    java.sql.Timestamp timestamp = upgradeEntry.getTimestamp();
    if (timestamp != null) {
      result.appendChild(this.encodeTextValue("timestamp", Long
          .toString(timestamp.getTime())));
      result.appendChild(this.encodeTextValue("date", this.encodeDate(timestamp)));
      result.appendChild(this.encodeTextValue("time", this.encodeTime(timestamp)));
    }
    Version version = upgradeEntry.getVersion();
    if (version != null) {
      result.appendChild(this.marshalVersion(version));
    }
    List<String> addedFeatures = upgradeEntry.getFeatures();
    if (addedFeatures != null) {
      result.appendChild(this.marshalFeatureList("addedFeatures",
          addedFeatures));
    }

    String userName = upgradeEntry.getUserName();
    if (userName != null) {
      result.appendChild(this.encodeTextValue("userName", userName));
    }

    return result;
  }

  /**
   * The layout matches the install entry, with servicePackID inserted between version and the
   * feature list. Features go under servicePackFeatures, and each field stays optional on null.
   */
  private Element marshalInstallServicePackEntry(
      InstallServicePackEntry installServicePackEntry) {
    Element result = createElement("installServicePackEntry");

    java.sql.Timestamp timestamp = installServicePackEntry.getTimestamp();
    if (timestamp != null) {
      result.appendChild(this.encodeTextValue("timestamp", StringHelper
          .encodeLong(timestamp.getTime())));
      result.appendChild(this.encodeTextValue("date", this.encodeDate(timestamp)));
      result.appendChild(this.encodeTextValue("time", this.encodeTime(timestamp)));
    }
    Version version = installServicePackEntry.getVersion();
    if (version != null) {
      result.appendChild(this.marshalVersion(version));
    }

    String servicePackID = installServicePackEntry.getServicePackID();
    if (servicePackID != null) {
      result.appendChild(this
          .encodeTextValue("servicePackID", servicePackID));
    }
    List<String> servicePackFeatures = installServicePackEntry.getFeatures();
    if (servicePackFeatures != null) {
      result.appendChild(this.marshalFeatureList("servicePackFeatures",
          servicePackFeatures));
    }

    String userName = installServicePackEntry.getUserName();
    if (userName != null) {
      result.appendChild(this.encodeTextValue("userName", userName));
    }

    return result;
  }

  /**
   * This uses the same servicePackFeatures and servicePackID names as the install variant, so only
   * the element name uninstallServicePackEntry tells the two apart. The timestamp milliseconds use
   * Long.toString here.
   */
  private Element marshalUninstallServicePackEntry(
      UninstallServicePackEntry uninstallServicePackEntry) {
    Element result = createElement("uninstallServicePackEntry");

    java.sql.Timestamp timestamp = uninstallServicePackEntry.getTimestamp();
    if (timestamp != null) {
      result.appendChild(this.encodeTextValue("timestamp", Long
          .toString(timestamp.getTime())));
      result.appendChild(this.encodeTextValue("date", this.encodeDate(timestamp)));
      result.appendChild(this.encodeTextValue("time", this.encodeTime(timestamp)));
    }
    Version version = uninstallServicePackEntry.getVersion();
    if (version != null) {
      result.appendChild(this.marshalVersion(version));
    }

    String servicePackID = uninstallServicePackEntry.getServicePackID();
    if (servicePackID != null) {
      result.appendChild(this
          .encodeTextValue("servicePackID", servicePackID));
    }
    List<String> servicePackFeatures = uninstallServicePackEntry.getFeatures();
    if (servicePackFeatures != null) {
      result.appendChild(this.marshalFeatureList("servicePackFeatures",
          servicePackFeatures));
    }

    String userName = uninstallServicePackEntry.getUserName();
    if (userName != null) {
      result.appendChild(this.encodeTextValue("userName", userName));
    }

    return result;
  }

  /**
   * In the service pack layout, patchID takes the place of servicePackID and the features go under
   * patchFeatures. The milliseconds are formatted with StringHelper.encodeLong.
   */
  private Element marshalInstallPatchEntry(InstallPatchEntry installPatchEntry) {
    Element result = createElement("installPatchEntry");

    java.sql.Timestamp timestamp = installPatchEntry.getTimestamp();
    if (timestamp != null) {
      result.appendChild(this.encodeTextValue("timestamp", StringHelper
          .encodeLong(timestamp.getTime())));
      result.appendChild(this.encodeTextValue("date", this.encodeDate(timestamp)));
      result.appendChild(this.encodeTextValue("time", this.encodeTime(timestamp)));
    }
    Version version = installPatchEntry.getVersion();
    if (version != null) {
      result.appendChild(this.marshalVersion(version));
    }

    String patchID = installPatchEntry.getPatchID();
    if (patchID != null) {
      result.appendChild(this.encodeTextValue("patchID", patchID));
    }
    List<String> patchFeatures = installPatchEntry.getFeatures();
    if (patchFeatures != null) {
      result.appendChild(this.marshalFeatureList("patchFeatures",
          patchFeatures));
    }

    String userName = installPatchEntry.getUserName();
    if (userName != null) {
      result.appendChild(this.encodeTextValue("userName", userName));
    }

    return result;
  }

  /**
   * The child names are the same as in marshalInstallPatchEntry, and only the element name and the
   * Long.toString millisecond formatting differ.
   */
  private Element marshalUninstallPatchEntry(
      UninstallPatchEntry uninstallPatchEntry) {
    Element result = createElement("uninstallPatchEntry");

    java.sql.Timestamp timestamp = uninstallPatchEntry.getTimestamp();
    if (timestamp != null) {
      result.appendChild(this.encodeTextValue("timestamp", Long
          .toString(timestamp.getTime())));
      result.appendChild(this.encodeTextValue("date", this.encodeDate(timestamp)));
      result.appendChild(this.encodeTextValue("time", this.encodeTime(timestamp)));
    }
    Version version = uninstallPatchEntry.getVersion();
    if (version != null) {
      result.appendChild(this.marshalVersion(version));
    }

    String patchID = uninstallPatchEntry.getPatchID();
    if (patchID != null) {
      result.appendChild(this.encodeTextValue("patchID", patchID));
    }
    List<String> patchFeatures = uninstallPatchEntry.getFeatures();
    if (patchFeatures != null) {
      result.appendChild(this.marshalFeatureList("patchFeatures",
          patchFeatures));
    }

    String userName = uninstallPatchEntry.getUserName();
    if (userName != null) {
      result.appendChild(this.encodeTextValue("userName", userName));
    }

    return result;
  }

  /**
   * This is the hotfix counterpart: hotfixID sits after version and the features are written under
   * hotfixFeatures. The milliseconds use StringHelper.encodeLong.
   */
  private Element marshalInstallHotfixEntry(InstallHotfixEntry installHotfixEntry) {
    Element result = createElement("installHotfixEntry");

    java.sql.Timestamp timestamp = installHotfixEntry.getTimestamp();
    if (timestamp != null) {
      result.appendChild(this.encodeTextValue("timestamp", StringHelper
          .encodeLong(timestamp.getTime())));
      result.appendChild(this.encodeTextValue("date", this.encodeDate(timestamp)));
      result.appendChild(this.encodeTextValue("time", this.encodeTime(timestamp)));
    }
    Version version = installHotfixEntry.getVersion();
    if (version != null) {
      result.appendChild(this.marshalVersion(version));
    }

    String hotfixID = installHotfixEntry.getHotfixID();
    if (hotfixID != null) {
      result.appendChild(this.encodeTextValue("hotfixID", hotfixID));
    }
    List<String> hotfixFeatures = installHotfixEntry.getFeatures();
    if (hotfixFeatures != null) {
      result.appendChild(this.marshalFeatureList("hotfixFeatures",
          hotfixFeatures));
    }

    String userName = installHotfixEntry.getUserName();
    if (userName != null) {
      result.appendChild(this.encodeTextValue("userName", userName));
    }

    return result;
  }

  /**
   * The child names are shared with the install hotfix entry. The milliseconds are written with
   * Long.toString.
   */
  private Element marshalUninstallHotfixEntry(
      UninstallHotfixEntry uninstallHotfixEntry) {
    Element result = createElement("uninstallHotfixEntry");

    java.sql.Timestamp timestamp = uninstallHotfixEntry.getTimestamp();
    if (timestamp != null) {
      result.appendChild(this.encodeTextValue("timestamp", Long
          .toString(timestamp.getTime())));
      result.appendChild(this.encodeTextValue("date", this.encodeDate(timestamp)));
      result.appendChild(this.encodeTextValue("time", this.encodeTime(timestamp)));
    }
    Version version = uninstallHotfixEntry.getVersion();
    if (version != null) {
      result.appendChild(this.marshalVersion(version));
    }

    String hotfixID = uninstallHotfixEntry.getHotfixID();
    if (hotfixID != null) {
      result.appendChild(this.encodeTextValue("hotfixID", hotfixID));
    }
    List<String> hotfixFeatures = uninstallHotfixEntry.getFeatures();
    if (hotfixFeatures != null) {
      result.appendChild(this.marshalFeatureList("hotfixFeatures",
          hotfixFeatures));
    }

    String userName = uninstallHotfixEntry.getUserName();
    if (userName != null) {
      result.appendChild(this.encodeTextValue("userName", userName));
    }

    return result;
  }

  /**
   * Builds a wrapper element with the caller's name and one feature child per string, in list
   * order, keeping any duplicates. For example, ["core", "docs"] under installedFeatures yields
   * two feature children. A null list yields an empty wrapper, but the callers shown never pass
   * null.
   */
  private Element marshalFeatureList(String elementName,
      List<String> features) {
    Element result = createElement(elementName);
    if (features != null) {
      Iterator<String> iter = features.iterator();
      while (iter.hasNext()) {
        result.appendChild(this.encodeTextValue("feature", iter.next()));
      }
    }

    return result;
  }

  private Node marshalCredentialsValues(Map<CredentialsType, Credentials> credentialsValues) {
    Element result = createElement("credentialsValues");
    // One credentialsValue child is written per map entry, in the iteration order of the map
    // supplied by ServerConnectionInformation.
    for (Iterator<Map.Entry<CredentialsType, Credentials>> iter = credentialsValues.entrySet().iterator(); iter.hasNext();) {
      Map.Entry<CredentialsType, Credentials> credentialsValuesEntry = iter.next();
      result.appendChild(this.marshalCredentialsValue(credentialsValuesEntry));
    }

    return result;
  }

  /**
   * Both the key and the value must be non-null. A null key makes name() throw a
   * NullPointerException, and a null value fails when marshalCredentials reads it.
   */
  private Node marshalCredentialsValue(Map.Entry<CredentialsType, Credentials> credentialsValuesEntry) {
    Element result = createElement("credentialsValue");
    
    CredentialsType credentialsType = credentialsValuesEntry.getKey();
    Credentials credentials = credentialsValuesEntry.getValue();
    // The enum constant's declared identifier is written through name(), not through toString().
    // This keeps the text stable even if toString is overridden.
    result.appendChild(this.encodeTextValue("credentialsType", credentialsType.name()));
    result.appendChild(this.marshalCredentials(credentials));

    return result;
  }

  /**
   * Login and password become children only when they are non-null, and their text is written as
   * returned by Credentials. The two case-sensitivity flags are always written after them.
   */
  private Node marshalCredentials(Credentials credentials) {
    Element result = createElement("credentials");
    String login = credentials.getLogin();
    String password = credentials.getPassword();
    boolean loginCaseSensitive = credentials.isLoginCaseSensitive();
    boolean passwordCaseSensitive = credentials.isPasswordCaseSensitive();
    if (login != null) {
      result.appendChild(this.encodeTextValue("login", login));
    }
    if (password != null) {
      result.appendChild(this.encodeTextValue("password", password));
    }
    // The flags are converted to text through StringHelper.encodeBoolean rather than
    // Boolean.toString.
    result.appendChild(this.encodeTextValue("loginCaseSensitive", StringHelper.encodeBoolean(loginCaseSensitive)));
    result.appendChild(this.encodeTextValue("passwordCaseSensitive", StringHelper.encodeBoolean(passwordCaseSensitive)));

    return result;
  }

  /**
   * The id attribute comes from getID without a null check. Local product IDs are written first,
   * then remote product IDs, each as its own child in list order. These are ID texts, and the
   * referenced products are written elsewhere under the root.
   */
  private Node marshalRegisteredSolution(RegisteredSolution registeredSolution) {
    Element result = createElement("registeredSolution");
    result.setAttribute("id", registeredSolution.getID());
    List<String> registeredProductIDs = registeredSolution.getRegisteredProductIDs();
    if (registeredProductIDs != null) {
      for (Iterator<String> iter = registeredProductIDs.iterator(); iter.hasNext();) {
        String registeredProductID = iter.next();
        result.appendChild(this.encodeTextValue("registeredProductID", registeredProductID));
      }
    }
    List<String> remoteRegisteredProductIDs = registeredSolution.getRemoteRegisteredProductIDs();
    if (remoteRegisteredProductIDs != null) {
      for (Iterator<String> iter = remoteRegisteredProductIDs.iterator(); iter.hasNext();) {
        String remoteRegisteredProductID = iter.next();
        result.appendChild(this.encodeTextValue("remoteRegisteredProductID", remoteRegisteredProductID));
      }
    }

    return result;
  }
  
  
  
  /**
   * An empty propertyBundle element is still produced when the bundle has no properties or its
   * iterator is null. Null properties are skipped, so the number of property children can be
   * smaller than the bundle's size.
   */
  private Element marshalPropertyBundle(PropertyBundle propertyBundle) {
    Element result = this.createElement("propertyBundle");

    Iterator<Property> iter = propertyBundle.iterator();
    if (iter != null) {
      while (iter.hasNext()) {
        Property current = iter.next();
        if (current != null) {
          result.appendChild(this.marshalProperty(current));
        }
      }
    }

    return result;
  }

  /**
   * The name and the value are each optional, so a property with a null value produces a property
   * element holding only a name child.
   */
  private Element marshalProperty(Property property) {
    Element result = this.createElement("property");

    String name = property.getName();
    if (name != null) {
      result.appendChild(this.encodeTextValue("name", name));
    }
    String value = property.getValue();
    if (value != null) {
      result.appendChild(this.encodeTextValue("value", value));
    }

    return result;
  }

  /**
   * This applies the same rules as marshalPropertyBundle: a null iterator or no entries gives an
   * empty dataStructureBundle element, and null entries are skipped.
   */
  private Element marshalDataStructureBundle(DataStructureBundle dataStructures) {
    Element result = this.createElement("dataStructureBundle");

    Iterator<DataStructure> iter = dataStructures.iterator();
    if (iter != null) {
      while (iter.hasNext()) {
        DataStructure current = iter.next();
        if (current != null) {
          result.appendChild(this.marshalDataStructure(current));
        }
      }
    }

    return result;
  }

  /**
   * The id attribute is optional. The datatype is first passed through
   * DataStructure.convertToSafeXMLDatatype, and the attribute is omitted if that returns null. The
   * datatypeArgument children come before any nested element children, in array order. Nesting
   * depth in the XML follows the nesting of the structure, through recursion on child structures.
   */
  private Element marshalDataStructure(DataStructure dataStructure) {
    Element result = this.createElement("dataStructure");

    String id = dataStructure.getID();
    if (id != null) {
      result.setAttribute("id", id);
    }
    String datatype = dataStructure.getDatatype();
    // Only composite structures get this conversion. marshalDataStructurePrimitive writes its
    // datatype unchanged.
    datatype = DataStructure.convertToSafeXMLDatatype(datatype);
    if (datatype != null) {
      result.setAttribute("datatype", datatype);
    }
    String[] datatypeArguments = dataStructure.getDatatypeArguments();
    if (datatypeArguments != null) {
      // Arguments keep their array positions as document order, and this is the only thing that
      // distinguishes one argument from another in the output.
      for (int i = 0; i < datatypeArguments.length; i++) {
        result.appendChild(this.encodeTextValue("datatypeArgument",
            datatypeArguments[i]));
      }
    }
    List<AbstractDataStructureElement> dataStructureElements = dataStructure.getDataStructureElements();
    if (dataStructureElements != null) {
      Iterator<AbstractDataStructureElement> iter = dataStructureElements.iterator();
      while (iter.hasNext()) {
        AbstractDataStructureElement current = iter.next();
        // Any element that is not a DataStructurePrimitive is cast to DataStructure without a
        // check and marshalled recursively. Every element in the list must therefore be one of
        // those two kinds, and null elements reach the cast branch as well.
        if (current instanceof DataStructurePrimitive) {
          result.appendChild(this.marshalDataStructurePrimitive((DataStructurePrimitive) current));
        } else {
          result.appendChild(this.marshalDataStructure((DataStructure) current));
        }
      }
    }

    return result;
  }

  /**
   * The id and datatype are optional attributes, and the datatype is written as stored without the
   * safe-datatype conversion. The datatypeArgument children come first, followed by a single value
   * child.
   */
  private Element marshalDataStructurePrimitive(DataStructurePrimitive dataStructurePrimitive) {
    Element result = this.createElement("dataStructurePrimitive");

    String id = dataStructurePrimitive.getID();
    if (id != null) {
      result.setAttribute("id", id);
    }
    String datatype = dataStructurePrimitive.getDatatype();
    if (datatype != null) {
      result.setAttribute("datatype", datatype);
    }
    String[] datatypeArguments = dataStructurePrimitive.getDatatypeArguments();
    if (datatypeArguments != null) {
      for (int i = 0; i < datatypeArguments.length; i++) {
        result.appendChild(this.encodeTextValue("datatypeArgument",
            datatypeArguments[i]));
      }
    }
    String value = dataStructurePrimitive.getValue();
    // The value child is appended without a null check, unlike every other optional field in this
    // class. Every primitive therefore always gets a value child.
    result.appendChild(this.encodeTextValue("value", value));

    return result;
  }

}
