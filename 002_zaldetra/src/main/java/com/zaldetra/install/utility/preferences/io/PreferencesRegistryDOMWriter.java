package com.zaldetra.install.utility.preferences.io;

import com.zaldetra.install.utility.io.xml.DOMWriter;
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
import java.io.FileDescriptor;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;

/**
 * Utility class for writing PreferencesRegistry model objects to XML structured documents.
 */
public class PreferencesRegistryDOMWriter extends DOMWriter implements PreferencesRegistryXMLConstants {

    /**
     * Constructor that connects to a file.
     *
     * @param file to be printed.
     * @throws IOException if the file cannot be opened.
     */
    public PreferencesRegistryDOMWriter(File file) throws IOException {
        super(file);
        // The encoding is set after the superclass constructor has opened the target. It must be
        // set before anything is printed, because the declared encoding has to match the bytes
        // that are written. This applies to every constructor.
        setXMLEncoding("UTF-8");
    }

    /**
     * Constructor that connects to a file, and appends to it if desired.
     *
     * @param file to be printed.
     * @param append to enable appending to the end of file, if it exists already.
     * @throws IOException if the file cannot be opened.
     */
    public PreferencesRegistryDOMWriter(File file, boolean append) throws IOException {
        super(file, append);
        setXMLEncoding("UTF-8");
    }

    /**
     * Constructor that connects to a file descriptor.
     *
     * @param fileDescriptor to be written to.
     */
    public PreferencesRegistryDOMWriter(FileDescriptor fileDescriptor) {
        super(fileDescriptor);
        setXMLEncoding("UTF-8");
    }

    /**
     * Constructor that connects to a named file.
     *
     * @param fileName of the file to be written to.
     * @throws IOException if the file cannot be opened.
     */
    public PreferencesRegistryDOMWriter(String fileName) throws IOException {
        super(fileName);
        setXMLEncoding("UTF-8");
    }

    /**
     * Constructor that connects to a named file, and appends to it if desired.
     *
     * @param fileName of the file to be written to.
     * @param append to enable appending to the end of file, if it exists already.
     * @throws IOException if the file cannot be opened.
     */
    public PreferencesRegistryDOMWriter(String fileName, boolean append) throws IOException {
        super(fileName, append);
        setXMLEncoding("UTF-8");
    }

    /**
     * Constructor that connects to a stream.
     *
     * @param outputStream for printing.
     * @throws IOException if the stream cannot be used.
     */
    public PreferencesRegistryDOMWriter(OutputStream outputStream) throws IOException {
        super(outputStream);
        setXMLEncoding("UTF-8");
    }

    /**
     * Prints an XML structured document that represents the
     * <i>PreferencesRegistry</i> object.
     *
     * @param preferencesRegistry to be printed out.
     * @throws javax.xml.parsers.FactoryConfigurationError if the factory is not available.
     * @throws javax.xml.parsers.ParserConfigurationException
     *                                     if a parser cannot be created which satisfies the
     *                                     requested configuration.
     */
    public void print(PreferencesRegistry preferencesRegistry)
            throws FactoryConfigurationError, ParserConfigurationException {
        // Sets the automatic indenting feature.
        setAutomaticIndenting(true);

        // A fresh document is created on each call, so one writer can print several registries
        // without nodes from an earlier call being carried over.
        document_ = createNewDocument();

        Element configurationElement = marshalPreferencesRegistry(preferencesRegistry);
        // preferencesRegistry must be non-null; marshalling calls its getters directly.
        document_.appendChild(configurationElement);

        print(document_);
    }

    /**
     * Prints an XML structured document that represents the <i>PreferencesRegistry</i>,
     * followed by an end of line.
     *
     * @param preferencesRegistry to be printed out.
     * @throws javax.xml.parsers.FactoryConfigurationError if the factory is not available.
     * @throws javax.xml.parsers.ParserConfigurationException
     *                                     if a parser cannot be created which satisfies the
     *                                     requested configuration.
     */
    public void println(PreferencesRegistry preferencesRegistry)
            throws FactoryConfigurationError, ParserConfigurationException {
        print(preferencesRegistry);
        println();
    }

    private Element marshalPreferencesRegistry(PreferencesRegistry preferencesRegistry) {
        Element result = createElement(ELEMENT_PREFERENCES_REGISTRY);

        ///////////////////////////////////////////////////////////////////////
        // Add namespace.
        result.setAttribute("xmlns", "http://www.zaldetra.com");
        result.setAttribute("xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
        result.setAttribute("xsi:schemaLocation", "http://www.zaldetra.com PreferencesRegistry.xsd");

        ///////////////////////////////////////////////////////////////////////
        // Create model version.
        Version modelVersion = preferencesRegistry.getModelVersion();
        // A null version or bundle is omitted entirely. The reader then sets the field back to
        // null, so null survives a round trip.
        if (modelVersion != null)
            result.appendChild(marshalVersion(ELEMENT_MODEL_VERSION, modelVersion));

        ///////////////////////////////////////////////////////////////////////
        // Create search query bundle.
        SearchQueryBundle searchQueryBundle = preferencesRegistry.getSearchQueryBundle();
        if (searchQueryBundle != null)
            result.appendChild(marshalSearchQueryBundle(searchQueryBundle));

        return result;
    }

    private Element marshalVersion(String elementName, Version version) {
        Element result = createElement(elementName);

        ///////////////////////////////////////////////////////////////////////
        // <product>
        String product = version.getProduct();
        // Null and empty parts are both omitted, so an empty string is read back as absent rather
        // than as "".
        if (product != null && !product.equals(""))
            result.setAttribute(ATTRIBUTE_PRODUCT, product);

        ///////////////////////////////////////////////////////////////////////
        // <releaseVersion>
        String releaseVersion = version.getReleaseVersion();
        if (releaseVersion != null && !releaseVersion.equals(""))
            result.setAttribute(ATTRIBUTE_RELEASE_VERSION, releaseVersion);

        ///////////////////////////////////////////////////////////////////////
        // <majorVersion>
        String majorVersion = version.getMajorVersion();
        if (majorVersion != null && !majorVersion.equals(""))
            result.setAttribute(ATTRIBUTE_MAJOR_VERSION, majorVersion);

        ///////////////////////////////////////////////////////////////////////
        // <minorVersion>
        String minorVersion = version.getMinorVersion();
        if (minorVersion != null && !minorVersion.equals(""))
            result.setAttribute(ATTRIBUTE_MINOR_VERSION, minorVersion);

        ///////////////////////////////////////////////////////////////////////
        // <subMinorVersion>
        String subMinorVersion = version.getSubMinorVersion();
        if (subMinorVersion != null && !subMinorVersion.equals(""))
            result.setAttribute(ATTRIBUTE_SUB_MINOR_VERSION, subMinorVersion);

        ///////////////////////////////////////////////////////////////////////
        // <patchVersion>
        String patchVersion = version.getPatchVersion();
        if (patchVersion != null && !patchVersion.equals(""))
            result.setAttribute(ATTRIBUTE_PATCH_VERSION, patchVersion);

        //////////////////
        return result;
    }

    private Element marshalSearchQueryBundle(SearchQueryBundle searchQueryBundle) {
        Element result = createElement(ELEMENT_SEARCH_QUERY_BUNDLE);

        ///////////////////////////////////////////////////////////////////////
        // <searchQuery>
        List<SearchQuery> searchQueries = searchQueryBundle.getSearchQueries();
        // Null entries inside the list are skipped silently, so the written document can contain
        // fewer queries than the list holds.
        if (searchQueries != null && searchQueries.size() > 0) {
            for (int i = 0; i < searchQueries.size(); i++) {
                SearchQuery searchQuery = searchQueries.get(i);
                if (searchQuery != null)
                    result.appendChild(marshalSearchQuery(searchQuery));
            }
        }

        //////////////////
        return result;
    }

    private Element marshalSearchQuery(SearchQuery searchQuery) {
        Element result = createElement(ELEMENT_SEARCH_QUERY);

        ///////////////////////////////////////////////////////////////////////
        // id
        String id = searchQuery.getID();
        // The literal "id" matches ATTRIBUTE_ID, which the reader uses. The two must stay equal or
        // ids will be lost on read.
        if (id != null) result.setAttribute("id", id);

        ///////////////////////////////////////////////////////////////////////
        // <searchData>
        SearchData searchData = searchQuery.getSearchData();
        if (searchData != null)
            result.appendChild(marshalSearchData(searchData));

        ///////////////////////////////////////////////////////////////////////
        // <searchFilePatterns>
        List<SearchFilePattern> searchFilePatterns = searchQuery.getSearchFilePatterns();
        // A null list and an empty list both produce no wrapper element. The reader returns null
        // for both.
        if (searchFilePatterns != null && searchFilePatterns.size() > 0)
            result.appendChild(marshalSearchFilePatterns(searchFilePatterns));

        ///////////////////////////////////////////////////////////////////////
        // <searchDetails>
        List<SearchDetail> searchDetails = searchQuery.getSearchDetails();
        if (searchDetails != null && searchDetails.size() > 0)
            result.appendChild(marshalSearchDetails(searchDetails));

        //////////////////
        return result;
    }

    private Element marshalSearchData(SearchData searchData) {
        Element result = createElement(ELEMENT_SEARCH_DATA);

        ///////////////////////////////////////////////////////////////////////
        // viewer
        String viewer = searchData.getViewer();
        if (viewer != null) result.setAttribute(ATTRIBUTE_VIEWER, viewer);

        ///////////////////////////////////////////////////////////////////////
        // <content>
        String content = searchData.getContent();
        // Content is written as a child element, not as text inside searchData, because the reader
        // only looks for a content child.
        if (content != null) result.appendChild(encodeTextValue(ELEMENT_CONTENT, content));

        //////////////////
        return result;
    }

    private Element marshalSearchFilePatterns(List<SearchFilePattern> searchFilePatterns) {
        Element result = createElement(ELEMENT_SEARCH_FILE_PATTERNS);

        ///////////////////////////////////////////////////////////////////////
        // <searchFilePattern>
        for (int i = 0; i < searchFilePatterns.size(); i++) {
            SearchFilePattern searchFilePattern = searchFilePatterns.get(i);
            if (searchFilePattern != null)
                result.appendChild(marshalSearchFilePattern(searchFilePattern));
        }

        //////////////////
        return result;
    }

    private Element marshalSearchFilePattern(SearchFilePattern searchFilePattern) {
        Element result = createElement(ELEMENT_SEARCH_FILE_PATTERN);

        ///////////////////////////////////////////////////////////////////////
        // <content>
        String content = searchFilePattern.getContent();
        if (content != null) result.appendChild(encodeTextValue(ELEMENT_CONTENT, content));

        //////////////////
        return result;
    }

    private Element marshalSearchDetails(List<SearchDetail> searchDetails) {
        Element result = createElement(ELEMENT_SEARCH_DETAILS);

        ///////////////////////////////////////////////////////////////////////
        // <searchDetail>
        for (int i = 0; i < searchDetails.size(); i++) {
            SearchDetail searchDetail = searchDetails.get(i);
            if (searchDetail != null)
                result.appendChild(marshalSearchDetail(searchDetail));
        }

        //////////////////
        return result;
    }

    private Element marshalSearchDetail(SearchDetail searchDetail) {
        Element result = createElement(ELEMENT_SEARCH_DETAIL);

        ///////////////////////////////////////////////////////////////////////
        // type
        SearchDetail.SearchDetailType searchDetailType = searchDetail.getSearchDetailType(); // type
        // The enum's name() is written, which is the exact form valueOf expects on read.
        if (searchDetailType != null)
            result.setAttribute(ATTRIBUTE_TYPE, searchDetailType.name());

        ///////////////////////////////////////////////////////////////////////
        // <searchDetailMessage>
        List<SearchDetailMessage> searchDetailMessages = searchDetail.getSearchDetailMessages();
        // Messages are placed directly under searchDetail with no wrapper element, which matches
        // the reader.
        if (searchDetailMessages != null && searchDetailMessages.size() > 0) {

            for (int i = 0; i < searchDetailMessages.size(); i++) {

                SearchDetailMessage searchDetailMessage = searchDetailMessages.get(i);
                if (searchDetailMessage != null)
                    result.appendChild(marshalSearchDetailMessage(searchDetailMessage));

            }

        }

        //////////////////
        return result;
    }

    private Element marshalSearchDetailMessage(SearchDetailMessage searchDetailMessage) {
        Element result = createElement(ELEMENT_SEARCH_DETAIL_MESSAGE);

        ///////////////////////////////////////////////////////////////////////
        // locale
        Locale locale = searchDetailMessage.getLocale();
        // encodeLocale here must produce text that LocaleHelper.decodeLocale accepts when the file
        // is read.
        if (locale != null) result.setAttribute(ATTRIBUTE_LOCALE, LocaleHelper.encodeLocale(locale));

        ///////////////////////////////////////////////////////////////////////
        // <content>
        String content = searchDetailMessage.getContent();
        if (content != null) result.appendChild(encodeTextValue(ELEMENT_CONTENT, content));

        //////////////////
        return result;
    }
}
