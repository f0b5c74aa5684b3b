/*
 * Turns an installation task configuration XML document into an InstallationTaskConfiguration
 * object graph. Each public read method parses its source with the inherited parse method and
 * passes the root element to a static unmarshal method. That method hands each known child element
 * to a static helper for that element's kind, and those helpers call further helpers for their own
 * children. Every helper visits only the element children of its node, matches them by exact tag
 * name, and skips text, comments and unknown names. Scalar values come from attributes or element
 * text, and collections are filled as matching children are met. The helpers share no fields and
 * build new objects on each call, passing values only through the node argument and their return
 * values.
 */
package com.zaldetra.install.task.configuration.io;

import com.zaldetra.install.task.configuration.InstallationTaskConfiguration;
import com.zaldetra.install.task.configuration.UninstallerConfigurationData;
import com.zaldetra.install.task.configuration.feature.EmbeddedProduct;
import com.zaldetra.install.task.configuration.feature.EmbeddedProductMap;
import com.zaldetra.install.task.configuration.feature.FileReference;
import com.zaldetra.install.task.configuration.feature.FileReferenceMap;
import com.zaldetra.install.task.configuration.feature.Hotfix;
import com.zaldetra.install.task.configuration.feature.Patch;
import com.zaldetra.install.task.configuration.feature.Product;
import com.zaldetra.install.task.configuration.feature.ProductFeature;
import com.zaldetra.install.task.configuration.feature.ProductFeatureInstance;
import com.zaldetra.install.task.configuration.feature.ProductFeatureInstanceMap;
import com.zaldetra.install.task.configuration.feature.ProductFeatureMap;
import com.zaldetra.install.task.configuration.feature.ProductFeatureReference;
import com.zaldetra.install.task.configuration.feature.ProductFeatureReferenceMap;
import com.zaldetra.install.task.configuration.feature.ServicePack;
import com.zaldetra.install.utility.StringHelper;
import com.zaldetra.install.utility.datastructure.DataStructure;
import com.zaldetra.install.utility.datastructure.DataStructureBundle;
import com.zaldetra.install.utility.datastructure.DataStructurePrimitive;
import com.zaldetra.install.utility.diskspace.DiskSpace;
import com.zaldetra.install.utility.diskspace.RequiredDiskSpace;
import com.zaldetra.install.utility.diskspace.RequiredDiskSpaceMap;
import com.zaldetra.install.utility.diskspace.RequiredRAM;
import com.zaldetra.install.utility.diskspace.RequiredRAMMap;
import com.zaldetra.install.utility.io.xml.DOMReader;
import com.zaldetra.install.utility.localization.LocaleHelper;
import com.zaldetra.install.utility.platform.EnvironmentVariable;
import com.zaldetra.install.utility.platform.EnvironmentVariableBundle;
import com.zaldetra.install.utility.platform.OperatingSystem;
import com.zaldetra.install.utility.property.Property;
import com.zaldetra.install.utility.property.PropertyBundle;
import com.zaldetra.install.utility.system.JavaEnvironment;
import com.zaldetra.install.utility.system.JavaRuntimeEnvironment;
import com.zaldetra.install.utility.system.JavaVirtualMachine;
import com.zaldetra.install.utility.system.SystemConfiguration;
import com.zaldetra.install.utility.system.User;
import com.zaldetra.install.utility.time.TimeZoneHelper;
import com.zaldetra.install.utility.version.Version;
import com.zaldetra.install.utility.version.VersionChange;
import com.zaldetra.install.utility.version.VersionChanges;
import com.zaldetra.install.utility.version.VersionRange;
import com.zaldetra.install.utility.version.VersionRanges;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * InstallationTaskConfigurationDOMReader provides methods for reading an InstallationTaskConfiguration from a
 * DOM tree.
 */
public class InstallationTaskConfigurationDOMReader extends DOMReader implements InstallationTaskConfigurationXMLConstants {

    /**
     * Creates a new InstallationTaskConfigurationDOMReader.
     * @throws FactoryConfigurationError If a DocumentBuilderFactory cannot be created
     * @throws ParserConfigurationException If a DocumentBuilder cannot be
     *         created which satisfies the configuration requested.
     */
    public InstallationTaskConfigurationDOMReader() throws FactoryConfigurationError, ParserConfigurationException {
    }

    /**
     * Reads an InstallationTaskConfiguration from the given file.
     * @param file The file to be read from.
     * @return An installation task configuration.
     * @throws SAXException If any system parse-related error occurs.
     * @throws IOException If any I/O error occurs.
     */
    public InstallationTaskConfiguration readInstallationTaskConfiguration(File file) throws SAXException, IOException {
        // The root element's tag name is not checked here or in the unmarshal method, so whatever
        // element the document starts with is treated as the configuration. Only its recognized
        // children decide what gets filled in.
        Document document = parse(file);
        return unmarshalInstallationTaskConfiguration(document.getDocumentElement());
    }

    /**
     * Reads an InstallationTaskConfiguration from the given InputSource.
     * @param inputSource The InputSource from which is read for the
     *        configuration data.
     * @return An installation task configuration.
     * @throws SAXException If any system parse-related error occurs.
     * @throws IOException If any I/O error occurs.
     */
    public InstallationTaskConfiguration readInstallationTaskConfiguration(InputSource inputSource) throws SAXException,
    IOException {
        // Uses the same two steps as the File overload: parse to a Document, then unmarshal from
        // its root element. A parse failure surfaces as SAXException or IOException before any
        // configuration object is built.
        Document document = parse(inputSource);
        return unmarshalInstallationTaskConfiguration(document.getDocumentElement());
    }

    /**
     * Reads an InstallationTaskConfiguration from the given InputStream.
     * @param inputStream The InputStream from which is read for the
     *        configuration data.
     * @return An installation task configuration.
     * @throws SAXException If any system parse-related error occurs.
     * @throws IOException If any I/O error occurs.
     */
    public InstallationTaskConfiguration readInstallationTaskConfiguration(InputStream inputStream) throws SAXException,
    IOException {
        // The stream is parsed without a base URI, so relative references inside the document have
        // nothing to resolve against. The overload that also takes a systemID supplies one.
        Document document = parse(inputStream);
        return unmarshalInstallationTaskConfiguration(document.getDocumentElement());
    }

    /**
     * Reads an InstallationTaskConfiguration from the given InputStream.
     * @param inputStream The InputStream from which is read for the
     *        configuration data.
     * @param systemID The base URI for resolving relative URIs.
     * @return An InstallationTaskConfiguration
     * @throws SAXException If any system parse-related error occurs.
     * @throws IOException If any I/O error occurs.
     */
    public InstallationTaskConfiguration readInstallationTaskConfiguration(InputStream inputStream, String systemID) throws SAXException,
    IOException {
        // The systemID is given only to parse, as the base for relative references; the
        // unmarshalling step never sees it.
        Document document = parse(inputStream, systemID);
        return unmarshalInstallationTaskConfiguration(document.getDocumentElement());
    }

    /**
     * Reads an InstallationTaskConfiguration from the resource with the given URI.
     * @param uri The URI of the resource, which is read to obtain
     *        the configuration data.
     * @return An InstallationTaskConfiguration
     * @throws SAXException If any system parse-related error occurs.
     * @throws IOException If any I/O error occurs.
     */
    public InstallationTaskConfiguration readInstallationTaskConfiguration(String uri) throws SAXException,
    IOException {
        // The uri names the resource that parse reads. The resulting root element is unmarshalled
        // exactly as in the other overloads.
        Document document = parse(uri);
        return unmarshalInstallationTaskConfiguration(document.getDocumentElement());
    }

    /**
     * Collects the top-level settings from the root's children into locals, then builds one
     * InstallationTaskConfiguration from them. Any element absent from the document leaves its
     * local null, so the constructor or setter receives null for that value. An element that
     * appears twice replaces the earlier value, because each branch assigns rather than merges.
     */
    private static InstallationTaskConfiguration unmarshalInstallationTaskConfiguration(Node node) {
        // Starts as null but is always assigned below. The constructor call sits after the child
        // loop and runs even when the root has no children at all.
        InstallationTaskConfiguration result = null;

        // getChildNodes returns every kind of child, including whitespace text between elements.
        // This is why the switch below filters on node type before comparing names.
        NodeList children = node.getChildNodes();

        {
            // Every local starts null and keeps that value unless a matching element is found.
            // launcherExecutable and launcherArguments are not constructor parameters, so they are
            // applied afterwards through setters.
            Version registryVersion = null;
            String installationDirectory = null;
            DiskSpace installationDirectoryFreeDiskSpace = null;
            String launcherExecutable = null;
            List<String> launcherArguments = null;
            String libraryDirectory = null;
            String logDirectory = null;
            SystemConfiguration systemConfiguration = null;
            Product product = null;
            ProductFeatureMap productFeatureMap = null;
            PropertyBundle propertyBundle = null;
            DataStructureBundle dataStructureBundle = null;
            EnvironmentVariableBundle environmentVariableBundle = null;
            UninstallerConfigurationData uninstallerConfigurationData = null;

            if (children != null) {
                // Children are visited in document order, so for a repeated single-valued element
                // the last one wins. For example, two registryVersion elements leave only the
                // Version built from the second.
                for (int i = 0; i < children.getLength(); i ++) {
                    Node child = children.item(i);

                    // For an element node this is its tag name. That name is the only thing the
                    // branches below compare, using exact, case-sensitive equals.
                    String nodeName = child.getNodeName();

                    // Only element nodes reach the name checks; text, comment and other node types
                    // fall out of the switch with no effect. The same switch-on-type pattern is
                    // repeated in every helper in this class.
                    switch (child.getNodeType()) {
                    case Node.ELEMENT_NODE: {
                        if (nodeName.equals("registryVersion")) {
                            registryVersion = unmarshalVersion(child);
                        } else if (nodeName.equals("installationDirectory")) {
                            // The directory path is the element's text, while its free disk space
                            // comes from the freeDiskSpace attribute on the same element. Both
                            // values therefore depend on a single installationDirectory element.
                            installationDirectory = readTextValue(child);
                            NamedNodeMap attributes = child.getAttributes();
                            String installationDirectoryFreeDiskSpaceString = getNamedItemValue(attributes, "freeDiskSpace");
                            // A DiskSpace is constructed whenever an installationDirectory element
                            // exists, whether or not it carries the attribute. If the element is
                            // missing altogether, installationDirectoryFreeDiskSpace stays null.
                            installationDirectoryFreeDiskSpace = new DiskSpace(installationDirectoryFreeDiskSpaceString);
                        } else if (nodeName.equals("launcherExecutable")) {
                            launcherExecutable = readTextValue(child);
                        } else if (nodeName.equals("launcherArguments")) {
                            // Replaces any list read earlier instead of appending to it. Arguments
                            // spread over two launcherArguments elements are therefore not merged;
                            // only the later element's arguments survive.
                            launcherArguments = unmarshalLauncherArguments(child);
                        } else if (nodeName.equals("logDirectory")) {
                            logDirectory = readTextValue(child);
                        } else if (nodeName.equals("libraryDirectory")) {
                            libraryDirectory = readTextValue(child);
                        } else if (nodeName.equals("systemConfiguration")) {
                            // The system configuration is a nested object graph of user, operating
                            // system, Java environment and extra properties, built by its own
                            // chain of helpers below.
                            systemConfiguration = unmarshalSystemConfiguration(child);
                        } else if (nodeName.equals("product")) {
                            product = unmarshalProduct(child);
                        } else if (nodeName.equals("productFeatureMap")) {
                            // Each feature inside may carry its own version data, maps, bundles
                            // and instance map, so this call can reach most of the helpers in this
                            // class.
                            productFeatureMap = unmarshalProductFeatureMap(child);
                        }
                        else if (nodeName.equals("propertyBundle")) {
                            // The same bundle helpers are reused for feature-level propertyBundle
                            // and dataStructureBundle elements. What makes this one top-level is
                            // only its position directly under the root.
                            propertyBundle = unmarshalPropertyBundle(child);
                        } else if (nodeName.equals("dataStructureBundle")) {
                            dataStructureBundle = unmarshalDataStructureBundle(child);
                        } else if (nodeName.equals("environmentVariableBundle")) {
                            environmentVariableBundle = unmarshalEnvironmentVariableBundle(child);
                        } else if (nodeName.equals("uninstallerConfigurationData")) {
                            uninstallerConfigurationData = unmarshalUninstallerConfigurationData(child);
                        }
                        break;
                    }
                    }
                }
            }

            // Passes the twelve constructor values in a fixed positional order. logDirectory
            // precedes libraryDirectory here, although the branches above test them in the reverse
            // order. Any change to the constructor's parameter order must be mirrored in this
            // call, because several neighbouring arguments share the String type and would not be
            // caught by the compiler.
            result = new InstallationTaskConfiguration(registryVersion, installationDirectory, installationDirectoryFreeDiskSpace, logDirectory,
                    libraryDirectory, systemConfiguration, product, productFeatureMap, propertyBundle, dataStructureBundle, environmentVariableBundle, uninstallerConfigurationData);
            // The launcher settings are applied by setters after construction, since the
            // constructor has no parameters for them. Either value may be null if its element was
            // missing.
            result.setLauncherExecutable(launcherExecutable);
            result.setLauncherArguments(launcherArguments);
        }

        return result;
    }

    /**
     * Returns a new list, empty but never null, holding the text of each launcherArgument child in
     * document order. For example, children with the texts -a and -b give the two-element list
     * [-a, -b]. Elements with any other name inside launcherArguments are skipped.
     */
    private static List<String> unmarshalLauncherArguments(Node node) {
        List<String> result = new ArrayList<String>();

        NodeList children = node.getChildNodes();

        if (children != null) {
            for (int i = 0; i < children.getLength(); i ++) {
                Node child = children.item(i);

                String nodeName = child.getNodeName();

                switch (child.getNodeType()) {
                case Node.ELEMENT_NODE: {
                    if (nodeName.equals("launcherArgument")) {
                        // Every occurrence appends, so repeated launcherArgument elements are all
                        // kept, duplicates included.
                        result.add(readTextValue(child));
                    }
                    break;
                }
                }
            }
        }

        return result;
    }

    /**
     * Separators come from attributes of the systemConfiguration element. The nested user,
     * operating system, Java environment and additional properties come from child elements, and
     * each stays null when its child is absent.
     */
    private static SystemConfiguration unmarshalSystemConfiguration(Node node) {
        NamedNodeMap attributes = node.getAttributes();
        // Only lineSeparator is read with the three-argument form of getNamedItemValue and a true
        // flag. The file and path separators use the plain two-argument form.
        String lineSeparator = getNamedItemValue(attributes, "lineSeparator", true);
        String fileSeparator = getNamedItemValue(attributes, "fileSeparator");
        String pathSeparator = getNamedItemValue(attributes, "pathSeparator");

        User user = null;
        OperatingSystem operatingSystem = null;
        JavaEnvironment javaEnvironment = null;
        PropertyBundle additionalProperties = null;

        NodeList children = node.getChildNodes();

        if (children != null) {
            for (int i = 0; i < children.getLength(); i ++) {
                Node child = children.item(i);

                String nodeName = child.getNodeName();

                switch (child.getNodeType()) {
                case Node.ELEMENT_NODE: {
                    if (nodeName.equals("user")) {
                        user = unmarshalUser(child);
                    } else if (nodeName.equals("operatingSystem")) {
                        operatingSystem = unmarshalOperatingSystem(child);
                    } else if (nodeName.equals("javaEnvironment")) {
                        javaEnvironment = unmarshalJavaEnvironment(child);
                    } else if (nodeName.equals("additionalProperties")) {
                        // An additionalProperties element has the same structure as a
                        // propertyBundle, so the bundle helper is reused; only the tag name that
                        // selects it differs.
                        additionalProperties = unmarshalPropertyBundle(child);
                    }
                    break;
                }
                }
            }
        }

        // All seven values go to the constructor positionally, with the three separator strings
        // first in the same order they were read.
        return new SystemConfiguration(lineSeparator, fileSeparator, pathSeparator, user, operatingSystem, javaEnvironment, additionalProperties);
    }

    /**
     * Name, locale and time zone come from attributes, while the home and working directories come
     * from child element text. Either directory stays null if its element is missing.
     */
    private static User unmarshalUser(Node node) {
        NamedNodeMap attributes = node.getAttributes();
        String name = getNamedItemValue(attributes, "name");
        String localeString = getNamedItemValue(attributes, "locale");
        // The locale string is converted by LocaleHelper and the time zone string by
        // TimeZoneHelper. Whatever those helpers return for an absent attribute is passed straight
        // to the User constructor.
        Locale locale = LocaleHelper.decodeLocale(localeString);
        String timeZoneString = getNamedItemValue(attributes, "timeZone");
        TimeZone timeZone = TimeZoneHelper.decodeTimeZone(timeZoneString);

        String homeDirectory = null;
        String currentWorkingDirectory = null;

        NodeList children = node.getChildNodes();

        if (children != null) {
            for (int i = 0; i < children.getLength(); i ++) {
                Node child = children.item(i);

                String nodeName = child.getNodeName();

                switch (child.getNodeType()) {
                case Node.ELEMENT_NODE: {
                    if (nodeName.equals("homeDirectory")) {
                        homeDirectory = readTextValue(child);
                    } else if (nodeName.equals("currentWorkingDirectory")) {
                        currentWorkingDirectory = readTextValue(child);
                    }
                    break;
                }
                }
            }
        }

        return new User(name, locale, timeZone, homeDirectory, currentWorkingDirectory);
    }

    /**
     * Reads three attribute strings and ignores any child content. The version is kept as a plain
     * string here, unlike the other versions in this reader, which are unmarshalled into Version
     * objects.
     */
    private static OperatingSystem unmarshalOperatingSystem(Node node) {
        NamedNodeMap attributes = node.getAttributes();
        String architecture = getNamedItemValue(attributes, "architecture");
        String name = getNamedItemValue(attributes, "name");
        String version = getNamedItemValue(attributes, "version");

        return new OperatingSystem(architecture, name, version);
    }

    /**
     * classVersion becomes a Version, and the runtime environment and virtual machine become
     * nested objects; the other six values are raw element text. extensionDirectories, classPath
     * and libraryPath are each kept as one string and not split on any separator.
     */
    private static JavaEnvironment unmarshalJavaEnvironment(Node node) {
        Version classVersion = null;
        String justInTimeCompiler = null;
        String homeDirectory = null;
        String temporaryDirectory = null;
        String extensionDirectories = null;
        String classPath = null;
        String libraryPath = null;
        JavaRuntimeEnvironment runtimeEnvironment = null;
        JavaVirtualMachine virtualMachine = null;

        NodeList children = node.getChildNodes();

        if (children != null) {
            for (int i = 0; i < children.getLength(); i ++) {
                Node child = children.item(i);

                String nodeName = child.getNodeName();

                switch (child.getNodeType()) {
                case Node.ELEMENT_NODE: {
                    if (nodeName.equals("classVersion")) {
                        classVersion = unmarshalVersion(child);
                    } else if (nodeName.equals("justInTimeCompiler")) {
                        justInTimeCompiler = readTextValue(child);
                    } else if (nodeName.equals("homeDirectory")) {
                        homeDirectory = readTextValue(child);
                    } else if (nodeName.equals("temporaryDirectory")) {
                        temporaryDirectory = readTextValue(child);
                    } else if (nodeName.equals("extensionDirectories")) {
                        extensionDirectories = readTextValue(child);
                    } else if (nodeName.equals("classPath")) {
                        classPath = readTextValue(child);
                    } else if (nodeName.equals("libraryPath")) {
                        libraryPath = readTextValue(child);
                    } else if (nodeName.equals("javaRuntimeEnvironment")) {
                        // The tag names javaRuntimeEnvironment and javaVirtualMachine differ from
                        // the local names, so renaming a local does not affect which element is
                        // matched.
                        runtimeEnvironment = unmarshalJavaRuntimeEnvironment(child);
                    } else if (nodeName.equals("javaVirtualMachine")) {
                        virtualMachine = unmarshalJavaVirtualMachine(child);
                    }
                    break;
                }
                }
            }
        }

        return new JavaEnvironment(classVersion, justInTimeCompiler, homeDirectory, temporaryDirectory,
                extensionDirectories, classPath, libraryPath, runtimeEnvironment, virtualMachine);
    }

    /**
     * version and specificationVersion are both unmarshalled through unmarshalVersion. vendor,
     * vendorURL, specificationName and specificationVendor are taken as element text. Any value
     * whose element is absent is passed to the constructor as null.
     */
    private static JavaRuntimeEnvironment unmarshalJavaRuntimeEnvironment(Node node) {
        Version version = null;
        String vendor = null;
        String vendorURL = null;
        String specificationName = null;
        Version specificationVersion = null;
        String specificationVendor = null;

        NodeList children = node.getChildNodes();

        if (children != null) {
            for (int i = 0; i < children.getLength(); i ++) {
                Node child = children.item(i);

                String nodeName = child.getNodeName();

                switch (child.getNodeType()) {
                case Node.ELEMENT_NODE: {
                    // The tag name version is also matched by other helpers, but each helper only
                    // sees its own node's children, so there is no clash between them.
                    if (nodeName.equals("version")) {
                        version = unmarshalVersion(child);
                    } else if (nodeName.equals("vendor")) {
                        vendor = readTextValue(child);
                    } else if (nodeName.equals("vendorURL")) {
                        vendorURL = readTextValue(child);
                    } else if (nodeName.equals("specificationName")) {
                        specificationName = readTextValue(child);
                    } else if (nodeName.equals("specificationVersion")) {
                        specificationVersion = unmarshalVersion(child);
                    } if (nodeName.equals("specificationVendor")) {
                        specificationVendor = readTextValue(child);
                    }
                    break;
                }
                }
            }
        }

        return new JavaRuntimeEnvironment(version, vendor, vendorURL, specificationName, specificationVersion, specificationVendor);
    }

    /**
     * Reads the same child set as the runtime environment, except that it has a name element and
     * no vendorURL. The two Version fields go through unmarshalVersion, and the rest is element
     * text.
     */
    private static JavaVirtualMachine unmarshalJavaVirtualMachine(Node node) {
        String name = null;
        Version version = null;
        String vendor = null;
        String specificationName = null;
        Version specificationVersion = null;
        String specificationVendor = null;

        NodeList children = node.getChildNodes();

        if (children != null) {
            for (int i = 0; i < children.getLength(); i ++) {
                Node child = children.item(i);

                String nodeName = child.getNodeName();

                switch (child.getNodeType()) {
                case Node.ELEMENT_NODE: {
                    if (nodeName.equals("name")) {
                        name = readTextValue(child);
                    } else if (nodeName.equals("version")) {
                        version = unmarshalVersion(child);
                    } else if (nodeName.equals("vendor")) {
                        vendor = readTextValue(child);
                    } else if (nodeName.equals("specificationName")) {
                        specificationName = readTextValue(child);
                    } else if (nodeName.equals("specificationVersion")) {
                        specificationVersion = unmarshalVersion(child);
                    } if (nodeName.equals("specificationVendor")) {
                        specificationVendor = readTextValue(child);
                    }
                    break;
                }
                }
            }
        }

        return new JavaVirtualMachine(name, version, vendor, specificationName, specificationVersion, specificationVendor);
    }

    /**
     * The id comes from an attribute; version, versionChanges and description come from child
     * elements. The same shape is read for embedded products further below.
     */
    private static Product unmarshalProduct(Node node) {
        NamedNodeMap attributes = node.getAttributes();
        String id = getNamedItemValue(attributes, "id");
        Version version = null;
        VersionChanges versionChanges = null;
        String description = null;

        NodeList children = node.getChildNodes();

        if (children != null) {
            for (int i = 0; i < children.getLength(); i ++) {
                Node child = children.item(i);

                String nodeName = child.getNodeName();

                switch (child.getNodeType()) {
                case Node.ELEMENT_NODE: {
                    if (nodeName.equals("version")) {
                        version = unmarshalVersion(child);
                    } else if (nodeName.equals("versionChanges")) {
                        versionChanges = unmarshalVersionChanges(child);
                    } else if (nodeName.equals("description")) {
                        description = readTextValue(child);
                    }
                    break;
                }
                }
            }
        }

        return new Product(id, version, versionChanges, description);
    }

    /**
     * Always returns a map, which is empty if there are no productFeature children. Each parsed
     * feature is handed to put, and ProductFeatureMap decides how it is keyed and what happens if
     * the same feature appears twice.
     */
    private static ProductFeatureMap unmarshalProductFeatureMap(Node node) {
        ProductFeatureMap result = new ProductFeatureMap();

        NodeList children = node.getChildNodes();

        if (children != null) {
            for (int i = 0; i < children.getLength(); i ++) {
                Node child = children.item(i);

                String nodeName = child.getNodeName();

                switch (child.getNodeType()) {
                case Node.ELEMENT_NODE: {
                    if (nodeName.equals("productFeature")) {
                        result.put(unmarshalProductFeature(child));
                    }
                    break;
                }
                }
            }
        }

        return result;
    }

    /**
     * Builds one feature from a dozen attributes and up to thirteen kinds of child elements. Flag
     * attributes are turned into booleans, and the mode attributes and parent are kept as raw
     * strings.
     */
    private static ProductFeature unmarshalProductFeature(Node node) {
        NamedNodeMap attributes = node.getAttributes();
        String id = getNamedItemValue(attributes, "id");
        String parent = getNamedItemValue(attributes, "parent");
        String independentOfChildrenString = getNamedItemValue(attributes, "independentOfChildren");
        boolean independentOfChildren = StringHelper.decodeBoolean(independentOfChildrenString, false);
        String state = getNamedItemValue(attributes, "state");
        String requiredDiskSpaceMode = getNamedItemValue(attributes, "requiredDiskSpaceMode");
        String requiredRAMMode = getNamedItemValue(attributes, "requiredRAMMode");
        String rebootRequiredOnInstallString = getNamedItemValue(attributes, "rebootRequiredOnInstall");
        boolean rebootRequiredOnInstall = StringHelper.decodeBoolean(rebootRequiredOnInstallString, false);
        String rebootRequiredOnUninstallString = getNamedItemValue(attributes, "rebootRequiredOnUninstall");
        boolean rebootRequiredOnUninstall = StringHelper.decodeBoolean(rebootRequiredOnUninstallString, false);
        String rebootRequiredOnUpgradeString = getNamedItemValue(attributes, "rebootRequiredOnUpgrade");
        boolean rebootRequiredOnUpgrade = StringHelper.decodeBoolean(rebootRequiredOnUpgradeString, false);
        String backupOnUpgradeString = getNamedItemValue(attributes, "backupOnUpgrade");
        boolean backupOnUpgrade = StringHelper.decodeBoolean(backupOnUpgradeString, false);
        String visibleString = getNamedItemValue(attributes, "visible");
        boolean visible = StringHelper.decodeBoolean(visibleString, true);
        Version version = null;
        VersionChanges versionChanges = null;
        // The three lists are created empty up front, so the setters below always receive a list
        // even when no servicePack, patch or hotfix element exists. Every map and bundle, by
        // contrast, stays null when its element is missing.
        List<ServicePack> servicePacks = new ArrayList<ServicePack>();
        List<Patch> patches = new ArrayList<Patch>();
        List<Hotfix> hotfixes = new ArrayList<Hotfix>();
        EmbeddedProductMap embeddedProductMap = null;
        RequiredDiskSpaceMap requiredDiskSpaceMap = null;
        RequiredRAMMap requiredRAMMap = null;
        ProductFeatureReferenceMap productFeatureReferenceMap = null;
        FileReferenceMap fileReferenceMap = null;
        PropertyBundle propertyBundle = null;
        DataStructureBundle dataStructureBundle = null;
        ProductFeatureInstanceMap productFeatureInstanceMap = null;
        String description = null;

        NodeList children = node.getChildNodes();

        if (children != null) {
            for (int i = 0; i < children.getLength(); i ++) {
                Node child = children.item(i);

                String nodeName = child.getNodeName();

                switch (child.getNodeType()) {
                case Node.ELEMENT_NODE: {
                    if (nodeName.equals("version")) {
                        version = unmarshalVersion(child);
                    } else if (nodeName.equals("versionChanges")) {
                        versionChanges = unmarshalVersionChanges(child);
                    } else if (nodeName.equals("servicePack")) {
                        ServicePack servicePack = unmarshalServicePack(child);
                        servicePacks.add(servicePack);
                    } else if (nodeName.equals("patch")) {
                        Patch patch = unmarshalPatch(child);
                        patches.add(patch);
                    } else if (nodeName.equals("hotfix")) {
                        Hotfix hotfix = unmarshalHotfix(child);
                        hotfixes.add(hotfix);
                    } else if (nodeName.equals("embeddedProductMap")) {
                        // Map and bundle children are single-valued, so a second
                        // embeddedProductMap or similar element replaces the first rather than
                        // merging with it.
                        embeddedProductMap = unmarshalEmbeddedProductMap(child);
                    } else if (nodeName.equals("requiredDiskSpaceMap")) {
                        requiredDiskSpaceMap = unmarshalRequiredDiskSpaceMap(child);
                    } else if (nodeName.equals("requiredRAMMap")) {
                        requiredRAMMap = unmarshalRequiredRAMMap(child);
                    } else if (nodeName.equals("productFeatureReferenceMap")) {
                        productFeatureReferenceMap = unmarshalProductFeatureReferenceMap(child);
                    } else if (nodeName.equals("fileReferenceMap")) {
                        fileReferenceMap = unmarshalFileReferenceMap(child);
                    } else if (nodeName.equals("propertyBundle")) {
                        propertyBundle = unmarshalPropertyBundle(child);
                    } else if (nodeName.equals("dataStructureBundle")) {
                        dataStructureBundle = unmarshalDataStructureBundle(child);
                    } else if (nodeName.equals("productFeatureInstanceMap")) {
                        productFeatureInstanceMap = unmarshalProductFeatureInstanceMap(child);
                    } else if (nodeName.equals("description")) {
                        description = readTextValue(child);
                    }
                    break;
                }
                }
            }
        }

        // The constructor covers the core values. parent, independentOfChildren, visible,
        // requiredRAMMode, the three lists and requiredRAMMap have no constructor parameters and
        // are applied afterwards through setters.
        ProductFeature result = new ProductFeature(id, state, requiredDiskSpaceMode, rebootRequiredOnInstall,
            rebootRequiredOnUninstall, rebootRequiredOnUpgrade, backupOnUpgrade, version, versionChanges,
            embeddedProductMap, requiredDiskSpaceMap, productFeatureReferenceMap, fileReferenceMap,
            propertyBundle, dataStructureBundle, productFeatureInstanceMap, description);
        // The parent is stored as the raw attribute string. No feature lookup or check against the
        // feature map happens here.
        result.setParent(parent);
        result.setIndependentOfChildren(independentOfChildren);
        result.setVisible(visible);
        result.setRequiredRAMMode(requiredRAMMode);
        result.setServicePacks(servicePacks);
        result.setPatches(patches);
        result.setHotfixes(hotfixes);
        result.setRequiredRAMMap(requiredRAMMap);

        return result;
    }

    /**
     * A service pack is built from its id attribute alone, and any child content of the element is
     * ignored. Patches and hotfixes below are read the same way.
     */
    private static ServicePack unmarshalServicePack(Node node) {
        ServicePack result = new ServicePack();

        NamedNodeMap attributes = node.getAttributes();
        String id = getNamedItemValue(attributes, "id");
        result.setID(id);

        return result;
    }

    /**
     * Reads only the id attribute onto a new Patch; any nested content is ignored.
     */
    private static Patch unmarshalPatch(Node node) {
        Patch result = new Patch();

        NamedNodeMap attributes = node.getAttributes();
        String id = getNamedItemValue(attributes, "id");
        result.setID(id);

        return result;
    }

    /**
     * Reads only the id attribute onto a new Hotfix; any nested content is ignored.
     */
    private static Hotfix unmarshalHotfix(Node node) {
        Hotfix result = new Hotfix();

        NamedNodeMap attributes = node.getAttributes();
        String id = getNamedItemValue(attributes, "id");
        result.setID(id);

        return result;
    }

    /**
     * Always returns a map, which is empty without productFeatureInstance children. Each instance
     * is passed to put in document order, and ProductFeatureInstanceMap decides how entries are
     * keyed.
     */
    private static ProductFeatureInstanceMap unmarshalProductFeatureInstanceMap(Node node) {
        ProductFeatureInstanceMap result = new ProductFeatureInstanceMap();

        NodeList children = node.getChildNodes();

        if (children != null) {
            for (int i = 0; i < children.getLength(); i ++) {
                Node child = children.item(i);

                String nodeName = child.getNodeName();

                switch (child.getNodeType()) {
                case Node.ELEMENT_NODE: {
                    if (nodeName.equals("productFeatureInstance")) {
                        result.put(unmarshalProductFeatureInstance(child));
                    }
                    break;
                }
                }
            }
        }

        return result;
    }

    /**
     * Reads the same attributes as unmarshalProductFeature, with the same boolean defaults. It
     * recognizes no servicePack, patch, hotfix or nested productFeatureInstanceMap children, so
     * such elements inside an instance are skipped.
     */
    private static ProductFeatureInstance unmarshalProductFeatureInstance(Node node) {
        NamedNodeMap attributes = node.getAttributes();
        String id = getNamedItemValue(attributes, "id");
        String parent = getNamedItemValue(attributes, "parent");
        String independentOfChildrenString = getNamedItemValue(attributes, "independentOfChildren");
        boolean independentOfChildren = StringHelper.decodeBoolean(independentOfChildrenString, false);
        String state = getNamedItemValue(attributes, "state");
        String requiredDiskSpaceMode = getNamedItemValue(attributes, "requiredDiskSpaceMode");
        String requiredRAMMode = getNamedItemValue(attributes, "requiredRAMMode");
        String rebootRequiredOnInstallString = getNamedItemValue(attributes, "rebootRequiredOnInstall");
        boolean rebootRequiredOnInstall = StringHelper.decodeBoolean(rebootRequiredOnInstallString, false);
        String rebootRequiredOnUninstallString = getNamedItemValue(attributes, "rebootRequiredOnUninstall");
        boolean rebootRequiredOnUninstall = StringHelper.decodeBoolean(rebootRequiredOnUninstallString, false);
        String rebootRequiredOnUpgradeString = getNamedItemValue(attributes, "rebootRequiredOnUpgrade");
        boolean rebootRequiredOnUpgrade = StringHelper.decodeBoolean(rebootRequiredOnUpgradeString, false);
        String backupOnUpgradeString = getNamedItemValue(attributes, "backupOnUpgrade");
        boolean backupOnUpgrade = StringHelper.decodeBoolean(backupOnUpgradeString, false);
        String visibleString = getNamedItemValue(attributes, "visible");
        boolean visible = StringHelper.decodeBoolean(visibleString, true);
        Version version = null;
        VersionChanges versionChanges = null;
        EmbeddedProductMap embeddedProductMap = null;
        RequiredDiskSpaceMap requiredDiskSpaceMap = null;
        RequiredRAMMap requiredRAMMap = null;
        ProductFeatureReferenceMap productFeatureReferenceMap = null;
        FileReferenceMap fileReferenceMap = null;
        PropertyBundle propertyBundle = null;
        DataStructureBundle dataStructureBundle = null;
        String description = null;

        NodeList children = node.getChildNodes();

        if (children != null) {
            for (int i = 0; i < children.getLength(); i ++) {
                Node child = children.item(i);

                String nodeName = child.getNodeName();

                switch (child.getNodeType()) {
                case Node.ELEMENT_NODE: {
                    if (nodeName.equals("version")) {
                        version = unmarshalVersion(child);
                    } else if (nodeName.equals("versionChanges")) {
                        versionChanges = unmarshalVersionChanges(child);
                    } else if (nodeName.equals("embeddedProductMap")) {
                        embeddedProductMap = unmarshalEmbeddedProductMap(child);
                    } else if (nodeName.equals("requiredDiskSpaceMap")) {
                        requiredDiskSpaceMap = unmarshalRequiredDiskSpaceMap(child);
                    } else if (nodeName.equals("requiredRAMMap")) {
                        requiredRAMMap = unmarshalRequiredRAMMap(child);
                    } else if (nodeName.equals("productFeatureReferenceMap")) {
                        productFeatureReferenceMap = unmarshalProductFeatureReferenceMap(child);
                    } else if (nodeName.equals("fileReferenceMap")) {
                        fileReferenceMap = unmarshalFileReferenceMap(child);
                    } else if (nodeName.equals("propertyBundle")) {
                        propertyBundle = unmarshalPropertyBundle(child);
                    } else if (nodeName.equals("dataStructureBundle")) {
                        dataStructureBundle = unmarshalDataStructureBundle(child);
                    } else if (nodeName.equals("description")) {
                        description = readTextValue(child);
                    }
                    break;
                }
                }
            }
        }

        // This constructor has no instance-map parameter. parent, independentOfChildren, visible,
        // requiredRAMMode and requiredRAMMap are again applied through setters after construction.
        ProductFeatureInstance result = new ProductFeatureInstance(id, state, requiredDiskSpaceMode, rebootRequiredOnInstall,
            rebootRequiredOnUninstall, rebootRequiredOnUpgrade, backupOnUpgrade, version, versionChanges,
            embeddedProductMap, requiredDiskSpaceMap, productFeatureReferenceMap, fileReferenceMap,
            propertyBundle, dataStructureBundle, description);
        result.setParent(parent);
        result.setIndependentOfChildren(independentOfChildren);
        result.setVisible(visible);
        result.setRequiredRAMMode(requiredRAMMode);
        result.setRequiredRAMMap(requiredRAMMap);

        return result;
    }

    /**
     * Shared by every version-bearing element, whose tag names include registryVersion,
     * classVersion, version, specificationVersion, previousVersion, nextVersion, startVersion and
     * endVersion. All six parts are taken as attribute strings and passed unchanged to the Version
     * constructor; no parsing happens here.
     */
    private static Version unmarshalVersion(Node node) {
        NamedNodeMap attributes = node.getAttributes();
        String product = getNamedItemValue(attributes, "product");
        String releaseVersion = getNamedItemValue(attributes, "releaseVersion");
        String majorVersion = getNamedItemValue(attributes, "majorVersion");
        String minorVersion = getNamedItemValue(attributes, "minorVersion");
        String subMinorVersion = getNamedItemValue(attributes, "subMinorVersion");
        String patchVersion = getNamedItemValue(attributes, "patchVersion");

        return new Version(product, releaseVersion, majorVersion, minorVersion, subMinorVersion, patchVersion);
    }

    /**
     * Returns a collection, which is empty if there are no versionChange children. Each change is
     * passed to add in document order.
     */
    private static VersionChanges unmarshalVersionChanges(Node node) {
        VersionChanges result = new VersionChanges();

        NodeList children = node.getChildNodes();

        if (children != null) {
            for (int i = 0; i < children.getLength(); i ++) {
                Node child = children.item(i);

                String nodeName = child.getNodeName();

                switch (child.getNodeType()) {
                case Node.ELEMENT_NODE: {
                    if (nodeName.equals("versionChange")) {
                        result.add(unmarshalVersionChange(child));
                    }
                    break;
                }
                }
            }
        }

        return result;
    }

    /**
     * Either Version stays null when its child element is absent, so a change may be built with
     * only a previous or only a next version.
     */
    private static VersionChange unmarshalVersionChange(Node node) {
        Version previousVersion = null;
        Version nextVersion = null;

        NodeList children = node.getChildNodes();

        if (children != null) {
            for (int i = 0; i < children.getLength(); i ++) {
                Node child = children.item(i);

                String nodeName = child.getNodeName();

                switch (child.getNodeType()) {
                case Node.ELEMENT_NODE: {
                    if (nodeName.equals("previousVersion")) {
                        previousVersion = unmarshalVersion(child);
                    } else if (nodeName.equals("nextVersion")) {
                        nextVersion = unmarshalVersion(child);
                    }
                    break;
                }
                }
            }
        }

        return new VersionChange(previousVersion, nextVersion);
    }

    /**
     * Always returns a map, which is empty without embeddedProduct children. Entries are passed to
     * put one by one in document order.
     */
    private static EmbeddedProductMap unmarshalEmbeddedProductMap(Node node) {
        EmbeddedProductMap result = new EmbeddedProductMap();

        NodeList children = node.getChildNodes();

        if (children != null) {
            for (int i = 0; i < children.getLength(); i ++) {
                Node child = children.item(i);

                String nodeName = child.getNodeName();

                switch (child.getNodeType()) {
                case Node.ELEMENT_NODE: {
                    if (nodeName.equals("embeddedProduct")) {
                        result.put(unmarshalEmbeddedProduct(child));
                    }
                    break;
                }
                }
            }
        }

        return result;
    }

    /**
     * Reads the same id attribute and version, versionChanges and description children as
     * unmarshalProduct, but builds an EmbeddedProduct.
     */
    private static EmbeddedProduct unmarshalEmbeddedProduct(Node node) {
        NamedNodeMap attributes = node.getAttributes();
        String id = getNamedItemValue(attributes, "id");
        Version version = null;
        VersionChanges versionChanges = null;
        String description = null;

        NodeList children = node.getChildNodes();

        if (children != null) {
            for (int i = 0; i < children.getLength(); i ++) {
                Node child = children.item(i);

                String nodeName = child.getNodeName();

                switch (child.getNodeType()) {
                case Node.ELEMENT_NODE: {
                    if (nodeName.equals("version")) {
                        version = unmarshalVersion(child);
                    } else if (nodeName.equals("versionChanges")) {
                        versionChanges = unmarshalVersionChanges(child);
                    } else if (nodeName.equals("description")) {
                        description = readTextValue(child);
                    }
                    break;
                }
                }
            }
        }

        return new EmbeddedProduct(id, version, versionChanges, description);
    }

    /**
     * Always returns a map; each requiredDiskSpace child is converted and passed to put.
     */
    private static RequiredDiskSpaceMap unmarshalRequiredDiskSpaceMap(Node node) {
        RequiredDiskSpaceMap result = new RequiredDiskSpaceMap();

        NodeList children = node.getChildNodes();

        if (children != null) {
            for (int i = 0; i < children.getLength(); i ++) {
                Node child = children.item(i);

                String nodeName = child.getNodeName();

                switch (child.getNodeType()) {
                case Node.ELEMENT_NODE: {
                    if (nodeName.equals("requiredDiskSpace")) {
                        result.put(unmarshalRequiredDiskSpace(child));
                    }
                    break;
                }
                }
            }
        }

        return result;
    }

    /**
     * The size attribute string is wrapped in a DiskSpace even when the attribute is missing; how
     * a null or malformed string is handled is left to DiskSpace.
     */
    private static RequiredDiskSpace unmarshalRequiredDiskSpace(Node node) {
        NamedNodeMap attributes = node.getAttributes();
        String id = getNamedItemValue(attributes, "id");
        String sizeString = getNamedItemValue(attributes, "size");
        DiskSpace size = new DiskSpace(sizeString);

        return new RequiredDiskSpace(id, size);
    }

    /**
     * Always returns a map; each requiredRAM child is converted and passed to put.
     */
    private static RequiredRAMMap unmarshalRequiredRAMMap(Node node) {
        RequiredRAMMap result = new RequiredRAMMap();

        NodeList children = node.getChildNodes();

        if (children != null) {
            for (int i = 0; i < children.getLength(); i ++) {
                Node child = children.item(i);

                String nodeName = child.getNodeName();

                switch (child.getNodeType()) {
                case Node.ELEMENT_NODE: {
                    if (nodeName.equals("requiredRAM")) {
                        result.put(unmarshalRequiredRAM(child));
                    }
                    break;
                }
                }
            }
        }

        return result;
    }

    /**
     * RAM sizes reuse the DiskSpace type, so a memory size is read in the same string form as a
     * disk size.
     */
    private static RequiredRAM unmarshalRequiredRAM(Node node) {
        NamedNodeMap attributes = node.getAttributes();
        String id = getNamedItemValue(attributes, "id");
        String sizeString = getNamedItemValue(attributes, "size");
        DiskSpace size = new DiskSpace(sizeString);

        return new RequiredRAM(id, size);
    }

    /**
     * Always returns a map, which is empty without productFeatureReference children; entries are
     * put in document order.
     */
    private static ProductFeatureReferenceMap unmarshalProductFeatureReferenceMap(Node node) {
        ProductFeatureReferenceMap result = new ProductFeatureReferenceMap();

        NodeList children = node.getChildNodes();

        if (children != null) {
            for (int i = 0; i < children.getLength(); i ++) {
                Node child = children.item(i);

                String nodeName = child.getNodeName();

                switch (child.getNodeType()) {
                case Node.ELEMENT_NODE: {
                    if (nodeName.equals("productFeatureReference")) {
                        result.put(unmarshalProductFeatureReference(child));
                    }
                    break;
                }
                }
            }
        }

        return result;
    }

    /**
     * The id, target productFeatureInstance and type are raw attribute strings; only versionRanges
     * is read from a child. The productFeatureInstance attribute is not resolved against any map
     * here.
     */
    private static ProductFeatureReference unmarshalProductFeatureReference(Node node) {
        NamedNodeMap attributes = node.getAttributes();
        String id = getNamedItemValue(attributes, "id");
        String productFeatureInstance = getNamedItemValue(attributes, "productFeatureInstance");
        String type = getNamedItemValue(attributes, "type");
        VersionRanges versionRanges = null;

        NodeList children = node.getChildNodes();

        if (children != null) {
            for (int i = 0; i < children.getLength(); i ++) {
                Node child = children.item(i);

                String nodeName = child.getNodeName();

                switch (child.getNodeType()) {
                case Node.ELEMENT_NODE: {
                    if (nodeName.equals("versionRanges")) {
                        versionRanges = unmarshalVersionRanges(child);
                    }
                    break;
                }
                }
            }
        }

        return new ProductFeatureReference(id, productFeatureInstance, type, versionRanges);
    }

    /**
     * Returns a collection, which is empty if there are no versionRange children; each range is
     * passed to add in document order.
     */
    private static VersionRanges unmarshalVersionRanges(Node node) {
        VersionRanges result = new VersionRanges();

        NodeList children = node.getChildNodes();

        if (children != null) {
            for (int i = 0; i < children.getLength(); i ++) {
                Node child = children.item(i);

                String nodeName = child.getNodeName();

                switch (child.getNodeType()) {
                case Node.ELEMENT_NODE: {
                    if (nodeName.equals("versionRange")) {
                        result.add(unmarshalVersionRange(child));
                    }
                    break;
                }
                }
            }
        }

        return result;
    }

    /**
     * Either bound stays null if its element is missing, so a range may be built with only a start
     * or only an end version.
     */
    private static VersionRange unmarshalVersionRange(Node node) {
        Version startVersion = null;
        Version endVersion = null;

        NodeList children = node.getChildNodes();

        if (children != null) {
            for (int i = 0; i < children.getLength(); i ++) {
                Node child = children.item(i);

                String nodeName = child.getNodeName();

                switch (child.getNodeType()) {
                case Node.ELEMENT_NODE: {
                    if (nodeName.equals("startVersion")) {
                        startVersion = unmarshalVersion(child);
                    } else if (nodeName.equals("endVersion")) {
                        endVersion = unmarshalVersion(child);
                    }
                    break;
                }
                }
            }
        }

        return new VersionRange(startVersion, endVersion);
    }

    /**
     * Always returns a map; each fileReference child is converted and passed to put.
     */
    private static FileReferenceMap unmarshalFileReferenceMap(Node node) {
        FileReferenceMap result = new FileReferenceMap();

        NodeList children = node.getChildNodes();

        if (children != null) {
            for (int i = 0; i < children.getLength(); i ++) {
                Node child = children.item(i);

                String nodeName = child.getNodeName();

                switch (child.getNodeType()) {
                case Node.ELEMENT_NODE: {
                    if (nodeName.equals("fileReference")) {
                        result.put(unmarshalFileReference(child));
                    }
                    break;
                }
                }
            }
        }

        return result;
    }

    /**
     * The file path is the text of the fileReference element itself, not of a child element. The
     * relative attribute is kept as a raw string.
     */
    private static FileReference unmarshalFileReference(Node node) {
        NamedNodeMap attributes = node.getAttributes();
        String id = getNamedItemValue(attributes, "id");
        String relative = getNamedItemValue(attributes, "relative");

        String file = readTextValue(node);

        return new FileReference(id, relative, file);
    }

    /**
     * Each property child is passed to setProperty in document order. Whether a later property
     * with the same name overrides an earlier one is decided by PropertyBundle.
     */
    private static PropertyBundle unmarshalPropertyBundle(Node node) {
        PropertyBundle result = new PropertyBundle();

        NodeList children = node.getChildNodes();

        if (children != null) {
            for (int i = 0; i < children.getLength(); i ++) {
                Node child = children.item(i);

                String nodeName = child.getNodeName();

                switch (child.getNodeType()) {
                case Node.ELEMENT_NODE: {
                    if (nodeName.equals("property")) {
                        result.setProperty(unmarshalProperty(child));
                    }
                    break;
                }
                }
            }
        }

        return result;
    }

    /**
     * Name and value are child elements, not attributes, so an attribute-style property element
     * yields a Property with both values null.
     */
    private static Property unmarshalProperty(Node node) {
        String name = null;
        String value = null;

        NodeList children = node.getChildNodes();

        if (children != null) {
            for (int i = 0; i < children.getLength(); i ++) {
                Node child = children.item(i);

                String nodeName = child.getNodeName();

                switch (child.getNodeType()) {
                case Node.ELEMENT_NODE: {
                    if (nodeName.equals("name")) {
                        name = readTextValue(child);
                    } else if (nodeName.equals("value")) {
                        value = readTextValue(child);
                    }
                    break;
                }
                }
            }
        }

        return new Property(name, value);
    }

    /**
     * Each dataStructure child is passed to setDataStructure in document order; duplicate handling
     * belongs to DataStructureBundle.
     */
    private static DataStructureBundle unmarshalDataStructureBundle(Node node) {
        DataStructureBundle result = new DataStructureBundle();

        NodeList children = node.getChildNodes();

        if (children != null) {
            for (int i = 0; i < children.getLength(); i ++) {
                Node child = children.item(i);

                String nodeName = child.getNodeName();

                switch (child.getNodeType()) {
                case Node.ELEMENT_NODE: {
                    if (nodeName.equals("dataStructure")) {
                        result.setDataStructure(unmarshalDataStructure(child));
                    }
                    break;
                }
                }
            }
        }

        return result;
    }

    /**
     * Builds a data structure tree recursively. Nested dataStructure children call this method
     * again, and dataStructurePrimitive children form the leaves, so the depth of the result
     * follows the nesting depth of the XML.
     */
    private static DataStructure unmarshalDataStructure(Node node) {
        NamedNodeMap attributes = node.getAttributes();
        String id = getNamedItemValue(attributes, "id");
        String datatype = getNamedItemValue(attributes, "datatype");
        // The datatype attribute is converted with convertFromSafeXMLDatatype before the structure
        // is created, so the constructor receives the converted form.
        datatype = DataStructure.convertFromSafeXMLDatatype(datatype);
        // The result is created before the children are read, so nested structures and primitives
        // can be added to it as they are met, in document order.
        DataStructure result = new DataStructure(id, datatype);

        NodeList children = node.getChildNodes();

        // datatypeArgument elements may be interleaved with nested structures. They are gathered
        // here in order and applied only after the loop.
        List<String> datatypeArgumentsList = new ArrayList<String>();
        if (children != null) {
            for (int i = 0; i < children.getLength(); i ++) {
                Node child = children.item(i);

                String nodeName = child.getNodeName();

                switch (child.getNodeType()) {
                case Node.ELEMENT_NODE: {
                    if (nodeName.equals("datatypeArgument")) {
                        datatypeArgumentsList.add(readTextValue(child));
                    } else if (nodeName.equals("dataStructure")) {
                        result.add(unmarshalDataStructure(child));
                    } else if (nodeName.equals("dataStructurePrimitive")) {
                        result.add(unmarshalDataStructurePrimitive(child));
                    }
                    break;
                }
                }
            }
        }

        // Copies the collected arguments into an array in the same order. For example, arguments
        // read as "a" then "b" give the array {"a", "b"} of length 2.
        int size = datatypeArgumentsList.size();
        // setDatatypeArguments is called only when at least one argument exists. With none, the
        // structure keeps whatever arguments its constructor gave it.
        if (size > 0) {
            String[] datatypeArguments = new String[size];
            Iterator<String> iter = datatypeArgumentsList.iterator();
            int index = 0;
            while (iter.hasNext()) {
                datatypeArguments[index] = iter.next();
                index ++;
            }
            result.setDatatypeArguments(datatypeArguments);
        }

        return result;
    }

    /**
     * Reads a leaf value with its own id and datatype attributes. The datatype is passed to the
     * constructor as read, without the conversion applied in unmarshalDataStructure.
     */
    private static DataStructurePrimitive unmarshalDataStructurePrimitive(Node node) {
        NamedNodeMap attributes = node.getAttributes();
        String id = getNamedItemValue(attributes, "id");
        String datatype = getNamedItemValue(attributes, "datatype");

        NodeList children = node.getChildNodes();

        // Arguments and value are gathered during the loop because the constructor needs the
        // value, so the primitive can only be built after all children are read.
        List<String> datatypeArgumentsList = new ArrayList<String>();
        String value = null;
        if (children != null) {
            for (int i = 0; i < children.getLength(); i ++) {
                Node child = children.item(i);

                String nodeName = child.getNodeName();

                switch (child.getNodeType()) {
                case Node.ELEMENT_NODE: {
                    if (nodeName.equals("datatypeArgument")) {
                        datatypeArgumentsList.add(readTextValue(child));
                    } else if (nodeName.equals("value")) {
                        // A missing value element leaves value null, and a repeated one keeps the
                        // last text read.
                        value = readTextValue(child);
                    }
                    break;
                }
                }
            }
        }

        DataStructurePrimitive result = new DataStructurePrimitive(id, datatype, value);
        // Uses the same list-to-array copy as for data structures. Arguments are set only when at
        // least one datatypeArgument element was found.
        int size = datatypeArgumentsList.size();
        if (size > 0) {
            String[] datatypeArguments = new String[size];
            Iterator<String> iter = datatypeArgumentsList.iterator();
            int index = 0;
            while (iter.hasNext()) {
                datatypeArguments[index] = iter.next();
                index ++;
            }
            result.setDatatypeArguments(datatypeArguments);
        }

        return result;
    }

    /**
     * Always returns a bundle; each environmentVariable child is passed to setEnvironmentVariable
     * in document order.
     */
    private static EnvironmentVariableBundle unmarshalEnvironmentVariableBundle(Node node) {
        EnvironmentVariableBundle result = new EnvironmentVariableBundle();

        NodeList children = node.getChildNodes();

        if (children != null) {
            for (int i = 0; i < children.getLength(); i ++) {
                Node child = children.item(i);

                String nodeName = child.getNodeName();

                switch (child.getNodeType()) {
                case Node.ELEMENT_NODE: {
                    if (nodeName.equals("environmentVariable")) {
                        result.setEnvironmentVariable(unmarshalEnvironmentVariable(child));
                    }
                    break;
                }
                }
            }
        }

        return result;
    }

    /**
     * The scope comes from an attribute, while the name and value come from child elements and
     * stay null if missing.
     */
    private static EnvironmentVariable unmarshalEnvironmentVariable(Node node) {
        NamedNodeMap attributes = node.getAttributes();
        String scope = getNamedItemValue(attributes, "scope");
        String name = null;
        String value = null;

        NodeList children = node.getChildNodes();

        if (children != null) {
            for (int i = 0; i < children.getLength(); i ++) {
                Node child = children.item(i);

                String nodeName = child.getNodeName();

                switch (child.getNodeType()) {
                case Node.ELEMENT_NODE: {
                    if (nodeName.equals("name")) {
                        name = readTextValue(child);
                    } else if (nodeName.equals("value")) {
                        value = readTextValue(child);
                    }
                    break;
                }
                }
            }
        }

        // The scope string is converted to the int code that the constructor takes. How an absent
        // or unknown scope string maps is decided by getScopeValue.
        int scopeValue = EnvironmentVariable.getScopeValue(scope);
        return new EnvironmentVariable(scopeValue, name, value);
    }


    /**
     * Reads five text children into a new UninstallerConfigurationData; each one is null when its
     * element is absent. Unknown children are skipped like everywhere else in this reader.
     */
    private static UninstallerConfigurationData unmarshalUninstallerConfigurationData(Node node) {
        String installLocation  = null;
        String archiveName = null;
        String resourceFileName = null;
        String launcher = null;
        String uninstallerJVMInstallLocation = null;

        NodeList children = node.getChildNodes();
        if (children != null) {
            for (int i = 0; i < children.getLength(); i ++) {
                Node child = children.item(i);

                String nodeName = child.getNodeName();

                switch (child.getNodeType()) {
                case Node.ELEMENT_NODE: {
                    if (nodeName.equals("installLocation")) {
                        installLocation = readTextValue(child);
                    } else if (nodeName.equals("archiveName")) {
                        archiveName  = readTextValue(child);
                    } else if (nodeName.equals("resourceFileName")) {
                        resourceFileName = readTextValue(child);
                    } else if (nodeName.equals("launcher")) {
                        launcher  = readTextValue(child);
                    } else if (nodeName.equals("uninstallerJVMInstallLocation")) {
                        //can potentially be null for old uninstaller configurations
                        uninstallerJVMInstallLocation  = readTextValue(child);
                    }
                    break;
                }
                }
            }
        }

        // All five strings are passed positionally, in the same order the branches above test for
        // them.
        return new UninstallerConfigurationData(installLocation , archiveName, resourceFileName, launcher, uninstallerJVMInstallLocation);
    }

}
