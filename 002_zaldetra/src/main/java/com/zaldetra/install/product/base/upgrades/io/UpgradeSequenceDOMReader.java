/*
 * Reads an upgrade sequence XML document into an UpgradeSequence object tree. Each public
 * readUpgradeSequence overload hands its source to the inherited parse method and passes the root
 * element to unmarshalUpgradeSequence. That method walks the root's children and builds each
 * upgrade through unmarshalUpgrade, which in turn reads version and upgrade-file children. Only
 * element children are looked at, so text, comments and elements with unknown names are skipped.
 * The unmarshal methods are static and keep no state of their own.
 */
package com.zaldetra.install.product.base.upgrades.io;

import com.zaldetra.install.product.base.upgrades.Upgrade;
import com.zaldetra.install.product.base.upgrades.UpgradeFile;
import com.zaldetra.install.product.base.upgrades.UpgradeFiles;
import com.zaldetra.install.product.base.upgrades.UpgradeSequence;
import com.zaldetra.install.utility.io.xml.DOMReader;
import com.zaldetra.install.utility.version.Version;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class UpgradeSequenceDOMReader extends DOMReader implements UpgradeSequenceXMLConstants {
  public UpgradeSequenceDOMReader() throws FactoryConfigurationError, ParserConfigurationException {
    super();
  }

  public UpgradeSequence readUpgradeSequence(File file) throws SAXException, IOException {
    Document document = parse(file);
    // The root element's own name is not checked; only its children are read.
    return unmarshalUpgradeSequence(document.getDocumentElement());
  }

  public UpgradeSequence readUpgradeSequence(InputSource inputSource) throws SAXException,
    IOException {
    Document document = parse(inputSource);
    return unmarshalUpgradeSequence(document.getDocumentElement());
  }

  public UpgradeSequence readUpgradeSequence(InputStream inputStream) throws SAXException,
    IOException {
    Document document = parse(inputStream);
    return unmarshalUpgradeSequence(document.getDocumentElement());
  }

  public UpgradeSequence readUpgradeSequence(InputStream inputStream, String systemID)
    throws SAXException, IOException {
    Document document = parse(inputStream, systemID);
    return unmarshalUpgradeSequence(document.getDocumentElement());
  }

  public UpgradeSequence readUpgradeSequence(String uri) throws SAXException, IOException {
    Document document = parse(uri);
    return unmarshalUpgradeSequence(document.getDocumentElement());
  }

  /**
   * Model version and upgrades may appear in any order; upgrades are appended in document order,
   * and if modelVersion occurs more than once the last one wins.
   */
  private static UpgradeSequence unmarshalUpgradeSequence(Node node) {
    UpgradeSequence result = new UpgradeSequence();
    NodeList children = node.getChildNodes();
    if ( children != null )
      for ( int i = 0; i < children.getLength(); i++ ) {
        Node child = children.item(i);
        String nodeName = child.getNodeName();
        switch ( child.getNodeType() ) {
          case Node.ELEMENT_NODE:
            if ( nodeName.equals(ELEMENT_MODEL_VERSION) )
              result.setModelVersion(unmarshalVersion(child));
            if ( nodeName.equals(ELEMENT_UPGRADE) )
              result.getUpgrades().add(unmarshalUpgrade(child));
            break;
        }
      }
    return result;
  }

  /**
   * Attribute values come straight from getNamedItemValue, so whatever it yields for an absent
   * attribute is passed to the Upgrade constructor unchanged. startVersion stays null when no
   * startVersion child exists, and the last one wins if there are several.
   */
  private static Upgrade unmarshalUpgrade(Node node) {
    NamedNodeMap namedNodeMap = node.getAttributes();
    String productFeature = getNamedItemValue(namedNodeMap, ATTRIBUTE_PRODUCT_FEATURE);
    String delegate = getNamedItemValue(namedNodeMap, ATTRIBUTE_DELEGATE);
    NodeList children = node.getChildNodes();
    Version startVersion = null;
    UpgradeFiles upgradeFiles = new UpgradeFiles();
    if ( children != null )
      for ( int i = 0; i < children.getLength(); i++ ) {
        Node child = children.item(i);
        String nodeName = child.getNodeName();
        switch ( child.getNodeType() ) {
          case Node.ELEMENT_NODE:
            if ( nodeName.equals(ELEMENT_START_VERSION) )
              startVersion = unmarshalVersion(child);
            else if ( nodeName.equals(ELEMENT_UPGRADE_FILE) )
              upgradeFiles.add(unmarshalUpgradeFile(child));
            break;
        }
      }
    return new Upgrade(productFeature, delegate, startVersion, upgradeFiles);
  }

  /**
   * All six version parts are read as strings, with no parsing or validation here; the same
   * attribute set serves both modelVersion and startVersion elements.
   */
  private static Version unmarshalVersion(Node node) {
    NamedNodeMap namedNodeMap = node.getAttributes();
    String product = getNamedItemValue(namedNodeMap, ATTRIBUTE_PRODUCT);
    String releaseVersion = getNamedItemValue(namedNodeMap, ATTRIBUTE_RELEASE_VERSION);
    String majorVersion = getNamedItemValue(namedNodeMap, ATTRIBUTE_MAJOR_VERSION);
    String minorVersion = getNamedItemValue(namedNodeMap, ATTRIBUTE_MINOR_VERSION);
    String subMinorVersion = getNamedItemValue(namedNodeMap, ATTRIBUTE_SUB_MINOR_VERSION);
    String patchVersion = getNamedItemValue(namedNodeMap, ATTRIBUTE_PATCH_VERSION);
    return new Version(product, releaseVersion, majorVersion, minorVersion, subMinorVersion,
      patchVersion);
  }

  /**
   * The type comes from an attribute, while the file path is the element's text content rather
   * than an attribute.
   */
  private static UpgradeFile unmarshalUpgradeFile(Node node) {
    NamedNodeMap namedNodeMap = node.getAttributes();
    String type = getNamedItemValue(namedNodeMap, ATTRIBUTE_TYPE);
    String file = readTextValue(node);
    return new UpgradeFile(type, file);
  }
}
