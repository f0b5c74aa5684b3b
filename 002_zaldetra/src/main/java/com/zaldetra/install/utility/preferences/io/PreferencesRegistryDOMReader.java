package com.zaldetra.install.utility.preferences.io;

import com.zaldetra.install.utility.io.xml.DOMReader;
import com.zaldetra.install.utility.localization.LocaleHelper;
import com.zaldetra.install.utility.preferences.PreferencesRegistry;
import com.zaldetra.install.utility.search.SearchData;
import com.zaldetra.install.utility.search.SearchDetail;
import com.zaldetra.install.utility.search.SearchDetailMessage;
import com.zaldetra.install.utility.search.SearchFilePattern;
import com.zaldetra.install.utility.search.SearchQuery;
import com.zaldetra.install.utility.search.SearchQueryBundle;
import com.zaldetra.install.utility.version.Version;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Utility class for reading PreferencesRegistry model objects from XML structured documents.
 */
public class PreferencesRegistryDOMReader extends DOMReader implements PreferencesRegistryXMLConstants {

    /**
     * Public constructor that establishes an XML parser.
     *
     * @throws javax.xml.parsers.FactoryConfigurationError if the factory is not available.
     * @throws javax.xml.parsers.ParserConfigurationException
     *                                     if a parser cannot be created which satisfies the
     *                                     requested configuration.
     */
    public PreferencesRegistryDOMReader()
            throws FactoryConfigurationError, ParserConfigurationException {
        super();
    }

    /**
     * Parses the document that has a SystemId supplied as a <i>File</i> object, builds a
     * DOM representation, then creates and propagates a PreferencesRegistry model object.
     *
     * @param inputFile the parsed document.
     * @return the built object.
     * @throws org.xml.sax.SAXException
     *          thrown by the parser to signal an error.
     * @throws java.io.IOException
     *          thrown by the parser to signal an error.
     */
    public PreferencesRegistry readPreferencesRegistry(File inputFile)
            throws SAXException, IOException {
        Document document = parse(inputFile);
        return unmarshalPreferencesRegistry(document.getDocumentElement());
    }

    /**
     * Parses the document that is supplied as a <i>InputSource</i> structure, builds a
     * DOM representation, then creates and propagates a PreferencesRegistry model object.
     *
     * @param inputSource the parsed document.
     * @return the built object.
     * @throws org.xml.sax.SAXException
     *          thrown by the parser to signal an error.
     * @throws java.io.IOException
     *          thrown by the parser to signal an error.
     */
    public PreferencesRegistry readPreferencesRegistry(InputSource inputSource)
            throws SAXException, IOException {
        Document document = parse(inputSource);
        return unmarshalPreferencesRegistry(document.getDocumentElement());
    }

    /**
     * Parses the document that is supplied as a <i>InputStream</i> structure, builds a
     * DOM representation, then creates and propagates a PreferencesRegistry model object.
     *
     * @param inputStream the parsed document stream.
     * @return the built object.
     * @throws org.xml.sax.SAXException
     *          thrown by the parser to signal an error.
     * @throws java.io.IOException
     *          thrown by the parser to signal an error.
     */
    public PreferencesRegistry readPreferencesRegistry(InputStream inputStream)
            throws SAXException, IOException {
        Document document = parse(inputStream);
        return unmarshalPreferencesRegistry(document.getDocumentElement());
    }

    /**
     * Parses the document that is supplied as a <i>InputStream</i> structure, builds a
     * DOM representation, then creates and propagates a PreferencesRegistry model object.
     *
     * @param inputStream   the parsed document stream.
     * @param inputSystemID the system identifier of the document.
     * @return the built object.
     * @throws org.xml.sax.SAXException
     *          thrown by the parser to signal an error.
     * @throws java.io.IOException
     *          thrown by the parser to signal an error.
     */
    public PreferencesRegistry readPreferencesRegistry(InputStream inputStream,
                                                       String inputSystemID)
            throws SAXException, IOException {
        Document document = parse(inputStream, inputSystemID);
        return unmarshalPreferencesRegistry(document.getDocumentElement());
    }

    /**
     * Parses the document that has a SystemId supplied as a <i>String</i> object, builds a
     * DOM representation, then creates and propagates a PreferencesRegistry model object.
     *
     * @param systemID the symbolic name of the document.
     * @return the built object.
     * @throws org.xml.sax.SAXException
     *          thrown by the parser to signal an error.
     * @throws java.io.IOException
     *          thrown by the parser to signal an error.
     */
    public PreferencesRegistry readPreferencesRegistry(String systemID)
            throws SAXException, IOException {
        Document document = parse(systemID);
        return unmarshalPreferencesRegistry(document.getDocumentElement());
    }

    /**
     * Unmarshals the <i>preferencesRegistry</i> element.
     *
     * @param element the element tree.
     * @return the built <i>PreferencesRegistry</i> object.
     */
    private static PreferencesRegistry unmarshalPreferencesRegistry(Node element) {
        // Every child that is not an element (whitespace text, comments, processing instructions)
        // falls through the switch without effect. Element names are matched exactly, so prefixed
        // or differently cased names are ignored too.
        PreferencesRegistry result = null;

        ///////////////////////////////////////////////////////////////////////
        // Parse the root element tree.
        NodeList list = element.getChildNodes();

        Version modelVersion = null;
        SearchQueryBundle searchQueryBundle = null;

        if (list != null) {
            // The root element's own name is never checked, so any root element is accepted as
            // long as its children match the expected names.
            for (int i = 0; i < list.getLength(); i++) {
                Node node = list.item(i);
                String name = node.getNodeName();
                switch (node.getNodeType()) {
                    case Node.ELEMENT_NODE:
                        // Parse model version.
                        if (name.equals(ELEMENT_MODEL_VERSION)) modelVersion = unmarshalVersion(node);
                        // Parse search query bundle.
                        else if (name.equals(ELEMENT_SEARCH_QUERY_BUNDLE)) searchQueryBundle = unmarshalSearchQueryBundle(node);
                        // Unknown element.
                        else {
                            // Ignore.
                        }
                        break;
                }
            }
        }

        ///////////////////////////////////////////////////////////////////////
        // Build the PreferencesRegistry object.
        result = new PreferencesRegistry();
        result.setModelVersion(modelVersion);
        result.setSearchQueryBundle(searchQueryBundle);
        return result;
    }

    /**
     * Unmarshals the <i>version</i> element.
     *
     * @param element the element tree.
     * @return the built <i>Version</i> object.
     */
    private static Version unmarshalVersion(Node element) {
        // An absent attribute gives whatever getNamedItemValue returns for a missing item. The
        // writer omits empty version parts, so a part written as "" comes back as absent rather
        // than as an empty string.
        NamedNodeMap attributes = element.getAttributes(); // attributes
        String product = getNamedItemValue(attributes, ATTRIBUTE_PRODUCT);
        String releaseVersion = getNamedItemValue(attributes, ATTRIBUTE_RELEASE_VERSION);
        String majorVersion = getNamedItemValue(attributes, ATTRIBUTE_MAJOR_VERSION);
        String minorVersion = getNamedItemValue(attributes, ATTRIBUTE_MINOR_VERSION);
        String subMinorVersion = getNamedItemValue(attributes, ATTRIBUTE_SUB_MINOR_VERSION);
        String patchVersion = getNamedItemValue(attributes, ATTRIBUTE_PATCH_VERSION);

        return new Version(product, releaseVersion, majorVersion, minorVersion, subMinorVersion, patchVersion);
    }

    /**
     * Unmarshals the <i>searchQueryBundle</i> element.
     *
     * @param element the element tree.
     * @return the built <i>SearchQueryBundle</i> object.
     */
    private static SearchQueryBundle unmarshalSearchQueryBundle(Node element) {
        // An empty bundle still gets a non-null, empty query list. This differs from the root,
        // where a missing bundle stays null.
        SearchQueryBundle result = new SearchQueryBundle();

        ///////////////////////////////////////////////////////////////////////
        // Parse the element tree.
        NodeList list = element.getChildNodes();
        List<SearchQuery> searchQueries = new ArrayList<>();

        if (list != null) {
            for (int i = 0; i < list.getLength(); i++) {
                Node node = list.item(i);
                String name = node.getNodeName();
                switch (node.getNodeType()) {
                    case Node.ELEMENT_NODE:
                        // Parse search queries.
                        if (name.equals(ELEMENT_SEARCH_QUERY)) {
                            SearchQuery searchQuery = unmarshalSearchQuery(node);
                            // Queries are kept in document order, and unmarshalSearchQuery never
                            // returns null, so every searchQuery element produces one entry.
                            searchQueries.add(searchQuery);
                        }
                        // Unknown element.
                        else {
                            // Ignore.
                        }
                        break;
                }
            }
        }

        ///////////////////////////////////////////////////////////////////////
        // Build the SearchQueryBundle object.
        result.setSearchQueries(searchQueries);
        return result;
    }

    /**
     * Unmarshals the <i>searchQuery</i> element.
     *
     * @param element the element tree.
     * @return the built <i>SearchQuery</i> object.
     */
    private static SearchQuery unmarshalSearchQuery(Node element) {
        SearchQuery result = new SearchQuery();

        NamedNodeMap attributes = element.getAttributes(); // attributes
        String id = getNamedItemValue(attributes, ATTRIBUTE_ID);

        ///////////////////////////////////////////////////////////////////////
        // Parse the element tree.
        NodeList list = element.getChildNodes();
        // Sub-parts start as null. A query with no searchFilePatterns or searchDetails element
        // therefore ends up with null lists, while an empty wrapper element gives empty lists.
        // Callers must handle both cases.
        SearchData searchData = null;
        List<SearchFilePattern> searchFilePatterns = null;
        List<SearchDetail> searchDetails = null;

        if (list != null) {
            for (int i = 0; i < list.getLength(); i++) {
                Node node = list.item(i);
                String name = node.getNodeName();
                switch (node.getNodeType()) {
                    case Node.ELEMENT_NODE:
                        // Parse search data.
                        if (name.equals(ELEMENT_SEARCH_DATA)) searchData = unmarshalSearchData(node);
                        // Parse search file patterns.
                        else if (name.equals(ELEMENT_SEARCH_FILE_PATTERNS)) searchFilePatterns = unmarshalSearchFilePatterns(node);
                        // Parse search details.
                        else if (name.equals(ELEMENT_SEARCH_DETAILS)) searchDetails = unmarshalSearchDetails(node);
                        // Unknown element.
                        else {
                            // Ignore.
                        }
                        break;
                }
            }
        }
        ///////////////////////////////////////////////////////////////////////
        // Build the SearchQuery object.
        result.setID(id);
        result.setSearchData(searchData);
        result.setSearchDetails(searchDetails);
        result.setSearchFilePatterns(searchFilePatterns);
        return result;
    }

    /**
     * Unmarshals the <i>searchData</i> element.
     *
     * @param element the element tree.
     * @return the built <i>SearchData</i> object.
     */
    private static SearchData unmarshalSearchData(Node element) {
        SearchData result = new SearchData();

        NamedNodeMap attributes = element.getAttributes(); // attributes
        String viewer = getNamedItemValue(attributes, ATTRIBUTE_VIEWER);

        ///////////////////////////////////////////////////////////////////////
        // Parse the element tree.
        NodeList list = element.getChildNodes();
        // If there is no content child, content stays null. If there are several, the last one
        // wins. Text placed directly inside searchData, outside a content element, is not read.
        String content = null;

        if (list != null) {
            for (int i = 0; i < list.getLength(); i++) {
                Node node = list.item(i);
                String name = node.getNodeName();
                switch (node.getNodeType()) {
                    case Node.ELEMENT_NODE:
                        // Parse content.
                        if (name.equals(ELEMENT_CONTENT)) content = readTextValue(node);
                        // Unknown element.
                        else {
                            // Ignore.
                        }
                        break;
                }
            }
        }
        ///////////////////////////////////////////////////////////////////////
        // Build the SearchData object.
        result.setViewer(viewer);
        result.setContent(content);
        return result;
    }

    /**
     * Unmarshals the <i>searchFilePatterns</i> element.
     *
     * @param element the element tree.
     * @return the built <i>SearchFilePattern</i> objects.
     */
    private static List<SearchFilePattern> unmarshalSearchFilePatterns(Node element) {
        List<SearchFilePattern> result = new ArrayList<>();

        ///////////////////////////////////////////////////////////////////////
        // Parse the element tree.
        NodeList list = element.getChildNodes();

        if (list != null) {
            for (int i = 0; i < list.getLength(); i++) {
                Node node = list.item(i);
                String name = node.getNodeName();
                switch (node.getNodeType()) {
                    case Node.ELEMENT_NODE:
                        // Parse search file pattern.
                        if (name.equals(ELEMENT_SEARCH_FILE_PATTERN)) {
                            SearchFilePattern searchFilePattern = unmarshalSearchFilePattern(node);
                            // This null check never filters anything, because
                            // unmarshalSearchFilePattern always returns an object. A pattern with
                            // no content child is still added, with null content.
                            if (searchFilePattern != null) result.add(searchFilePattern);
                        }
                        // Unknown element.
                        else {
                            // Ignore.
                        }
                        break;
                }
            }
        }
        ///////////////////////////////////////////////////////////////////////
        return result;
    }

    /**
     * Unmarshals the <i>searchFilePattern</i> element.
     *
     * @param element the element tree.
     * @return the built <i>SearchFilePattern</i> object.
     */
    private static SearchFilePattern unmarshalSearchFilePattern(Node element) {
        SearchFilePattern result = new SearchFilePattern();

        ///////////////////////////////////////////////////////////////////////
        // Parse the element tree.
        NodeList list = element.getChildNodes();
        String content = null;

        if (list != null) {
            for (int i = 0; i < list.getLength(); i++) {
                Node node = list.item(i);
                String name = node.getNodeName();
                switch (node.getNodeType()) {
                    case Node.ELEMENT_NODE:
                        // Parse content.
                        if (name.equals(ELEMENT_CONTENT)) content = readTextValue(node);
                        // Unknown element.
                        else {
                            // Ignore.
                        }
                        break;
                }
            }
        }
        ///////////////////////////////////////////////////////////////////////
        // Build the SearchFilePattern object.
        result.setContent(content);
        return result;
    }

    /**
     * Unmarshals the <i>searchDetails</i> element.
     *
     * @param element the element tree.
     * @return the built <i>SearchDetail</i> objects.
     */
    private static List<SearchDetail> unmarshalSearchDetails(Node element) {
        List<SearchDetail> result = new ArrayList<>();

        ///////////////////////////////////////////////////////////////////////
        // Parse the element tree.
        NodeList list = element.getChildNodes();

        if (list != null) {
            for (int i = 0; i < list.getLength(); i++) {
                Node node = list.item(i);
                String name = node.getNodeName();
                switch (node.getNodeType()) {
                    case Node.ELEMENT_NODE:
                        // Parse search detail.
                        if (name.equals(ELEMENT_SEARCH_DETAIL)) {
                            SearchDetail searchDetail = unmarshalSearchDetail(node);
                            // unmarshalSearchDetail never returns null, so every searchDetail
                            // element is kept, including ones with an unknown type.
                            if (searchDetail != null) result.add(searchDetail);
                        }
                        // Unknown element.
                        else {
                            // Ignore.
                        }
                        break;
                }
            }
        }
        ///////////////////////////////////////////////////////////////////////
        return result;
    }

    /**
     * Unmarshals the <i>searchDetail</i> element.
     *
     * @param element the element tree.
     * @return the built <i>SearchDetail</i> object.
     */
    private static SearchDetail unmarshalSearchDetail(Node element) {
        SearchDetail result = new SearchDetail();

        NamedNodeMap attributes = element.getAttributes(); // attributes
        String type_ = getNamedItemValue(attributes, ATTRIBUTE_TYPE);

        // A missing type and an unrecognised type both leave the type null, so they cannot be told
        // apart afterwards. Enum names are matched exactly, including case.
        SearchDetail.SearchDetailType type = null;

        // Converts "type" to enum.
        if (type_ != null) {
            // valueOf throws IllegalArgumentException for names that are not constants. Catching
            // Throwable makes a bad type value non-fatal, so the detail is still built with its
            // messages.
            try {
                type = SearchDetail.SearchDetailType.valueOf(type_);
            } catch (Throwable th) {
                // Ignore.
            }
        }

        ///////////////////////////////////////////////////////////////////////
        // Parse the element tree.
        NodeList list = element.getChildNodes();
        // The message list is never null, even when there are no message elements. Order follows
        // the document.
        List<SearchDetailMessage> searchDetailMessages = new ArrayList<>();

        if (list != null) {
            for (int i = 0; i < list.getLength(); i++) {
                Node node = list.item(i);
                String name = node.getNodeName();
                switch (node.getNodeType()) {
                    case Node.ELEMENT_NODE:
                        // Parse search detail message.
                        if (name.equals(ELEMENT_SEARCH_DETAIL_MESSAGE)) {
                            SearchDetailMessage searchDetailMessage = unmarshalSearchDetailMessage(node);
                            if (searchDetailMessage != null) searchDetailMessages.add(searchDetailMessage);
                        }
                        // Unknown element.
                        else {
                            // Ignore.
                        }
                        break;
                }
            }
        }
        ///////////////////////////////////////////////////////////////////////
        // Build the SearchDetail object.
        result.setSearchDetailType(type);
        result.setSearchDetailMessages(searchDetailMessages);
        return result;
    }

    /**
     * Unmarshals the <i>searchDetailMessage</i> element.
     *
     * @param element the element tree.
     * @return the built <i>SearchDetailMessage</i> object.
     */
    private static SearchDetailMessage unmarshalSearchDetailMessage(Node element) {
        SearchDetailMessage result = new SearchDetailMessage();

        NamedNodeMap attributes = element.getAttributes(); // attributes
        String locale = getNamedItemValue(attributes, ATTRIBUTE_LOCALE);

        // The locale is set only when the attribute is present. Otherwise the message keeps
        // whatever default a new SearchDetailMessage has.
        if (locale != null) result.setLocale(LocaleHelper.decodeLocale(locale));

        ///////////////////////////////////////////////////////////////////////
        // Parse the element tree.
        NodeList list = element.getChildNodes();
        // As in the other content readers, the last content child wins, and a missing one leaves
        // the content null.
        String content = null;

        if (list != null) {
            for (int i = 0; i < list.getLength(); i++) {
                Node node = list.item(i);
                String name = node.getNodeName();
                switch (node.getNodeType()) {
                    case Node.ELEMENT_NODE:
                        // Parse content.
                        if (name.equals(ELEMENT_CONTENT)) content = readTextValue(node);
                        // Unknown element.
                        else {
                            // Ignore.
                        }
                        break;
                }
            }
        }
        ///////////////////////////////////////////////////////////////////////
        // Build the SearchDetailMessage object.
        result.setContent(content);
        return result;
    }
}
