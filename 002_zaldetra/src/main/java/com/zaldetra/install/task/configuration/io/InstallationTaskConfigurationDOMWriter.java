/*
 * Turns an installation task configuration tree into an XML DOM document and passes it to the
 * inherited DOMWriter printing. The public print method puts a fresh document in the inherited
 * document_ field, builds the root element, attaches it and prints. The root is built by calling
 * one private marshal method per node type, and those methods call one another recursively. Each
 * marshal method creates its element, copies scalar fields into attributes or text child elements,
 * and recurses into nested structures. A null field is skipped, so absent data leaves neither
 * element nor attribute. The order of the appendChild calls fixes the order of child elements in
 * the written XML.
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
import com.zaldetra.install.utility.datastructure.AbstractDataStructureElement;
import com.zaldetra.install.utility.datastructure.DataStructure;
import com.zaldetra.install.utility.datastructure.DataStructureBundle;
import com.zaldetra.install.utility.datastructure.DataStructurePrimitive;
import com.zaldetra.install.utility.diskspace.DiskSpace;
import com.zaldetra.install.utility.diskspace.RequiredDiskSpace;
import com.zaldetra.install.utility.diskspace.RequiredDiskSpaceMap;
import com.zaldetra.install.utility.diskspace.RequiredRAM;
import com.zaldetra.install.utility.diskspace.RequiredRAMMap;
import com.zaldetra.install.utility.io.xml.DOMWriter;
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
import com.zaldetra.install.utility.text.UnicodeHelper;
import com.zaldetra.install.utility.time.TimeZoneHelper;
import com.zaldetra.install.utility.version.Version;
import com.zaldetra.install.utility.version.VersionChange;
import com.zaldetra.install.utility.version.VersionChanges;
import com.zaldetra.install.utility.version.VersionRange;
import com.zaldetra.install.utility.version.VersionRanges;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;

/**
 * InstallationTaskConfigurationDOMWriter prints an InstallationTaskConfiguration as XML using a Document Object Model (DOM).
 * <p>
 * The InstallationTaskConfigurationDOMWriter marshals the InstallationTaskConfiguration data structure to a DOM document and
 * prints it to a file, file descriptor or stream.
 * <p>
 * Printing an InstallationTaskConfiguration turns on automatic indenting.
 * 
 * @see DOMWriter
 * @see InstallationTaskConfiguration
 */
public class InstallationTaskConfigurationDOMWriter extends DOMWriter implements InstallationTaskConfigurationXMLConstants {
   /**
    * Constructs a new InstallationTaskConfiguration DOM writer for the specified file.
    * <p>
    * The output encoding is set to be UTF-8.
    * 
    * @param file The file to write to.
    * @exception IOException Signals that an I/O exception has occurred.
    * @see DOMWriter#DOMWriter(File)
    * @see DOMWriter#setXMLEncoding(String)
    */
   public InstallationTaskConfigurationDOMWriter(File file) throws IOException {
      // Java requires the superclass call to come first, so the encoding is set right after the
      // output target exists and before any print call can use it.
      super(file);
      setXMLEncoding("UTF-8");
   }

   /**
    * Constructs a new InstallationTaskConfiguration DOM writer for the specified file.
    * <p>
    * The output encoding is set to be UTF-8.
    * 
    * @param file    The file to write to.
    * @param append  Whether or not the XML should be appended to the file.
    * @exception IOException Signals that an I/O exception has occurred.
    * @see DOMWriter#DOMWriter(File, boolean)
    * @see DOMWriter#setXMLEncoding(String)
    */
   public InstallationTaskConfigurationDOMWriter(File file, boolean append) throws IOException {
      // The append flag goes straight to DOMWriter, and the superclass decides what happens to
      // existing file content. The encoding is still forced here afterwards.
      super(file, append);
      setXMLEncoding("UTF-8");
   }

   /**
    * Constructs a new InstallationTaskConfiguration DOM writer for the specified file descriptor.
    * <p>
    * The output encoding is set to be UTF-8.
    * 
    * @param fd The file descriptor.
    * @see DOMWriter#DOMWriter(FileDescriptor)
    * @see DOMWriter#setXMLEncoding(String)
    */
   public InstallationTaskConfigurationDOMWriter(FileDescriptor fd) {
      // Unlike the file and file name variants, this constructor declares no IOException, which
      // means the DOMWriter(FileDescriptor) constructor it calls declares none either.
      super(fd);
      setXMLEncoding("UTF-8");
   }

   /**
    * Constructs a new InstallationTaskConfiguration DOM writer for the specified file.
    * <p>
    * The output encoding is set to be UTF-8.
    * 
    * @param fileName The file name to write to.
    * @exception IOException Signals that an I/O exception has occurred.
    * @see DOMWriter#DOMWriter(String)
    * @see DOMWriter#setXMLEncoding(String)
    */
   public InstallationTaskConfigurationDOMWriter(String fileName) throws IOException {
      // The file name is handed to the superclass unchanged; opening the target and any
      // IOException come from there.
      super(fileName);
      setXMLEncoding("UTF-8");
   }

   /**
    * Constructs a new InstallationTaskConfiguration DOM writer for the specified file.
    * <p>
    * The output encoding is set to be UTF-8.
    * 
    * @param fileName The file name to write to.
    * @param append   Whether or not the XML should be appended to the file.
    * @exception IOException Signals that an I/O exception has occurred.
    * @see DOMWriter#DOMWriter(String, boolean)
    * @see DOMWriter#setXMLEncoding(String)
    */
   public InstallationTaskConfigurationDOMWriter(String fileName, boolean append) throws IOException {
      // Same as the file name constructor, with the append flag forwarded to DOMWriter(String,
      // boolean).
      super(fileName, append);
      setXMLEncoding("UTF-8");
   }

   /**
    * Constructs a new InstallationTaskConfiguration DOM writer for the specified output stream.
    * <p>
    * The output encoding is set to be UTF-8.
    * 
    * @param outputStream The output stream to write to.
    * @exception IOException Signals that an I/O exception has occurred.
    * @see DOMWriter#DOMWriter(OutputStream)
    * @see DOMWriter#setXMLEncoding(String)
    */
   public InstallationTaskConfigurationDOMWriter(OutputStream outputStream) throws IOException {
      // The stream is handed to the superclass; this class never closes it, and the encoding is
      // fixed the same way as in the other constructors.
      super(outputStream);
      setXMLEncoding("UTF-8");
   }

   /**
    * Formats the specified InstallationTaskConfiguration data structure and prints the formatted XML text to the print stream.
    * 
    * @param installationTaskConfiguration The InstallationTaskConfiguration data structure to print.
    * @exception FactoryConfigurationError If no suitable parser is found.
    * @exception ParserConfigurationException If the underlying DocumentBuilder has a problem constructing a new DOM Document object.
    */
   public void print(InstallationTaskConfiguration installationTaskConfiguration) throws FactoryConfigurationError, ParserConfigurationException {
      // Indenting is switched on at every call, so a configuration is always printed indented even
      // if an earlier caller turned indenting off on this writer.
      setAutomaticIndenting(true);
      // A new document replaces document_ on every call, so printing twice with one writer
      // produces two independent documents. A DOM document accepts only one root element, so
      // reusing the old document would fail on the second append.
      document_ = createNewDocument();
      // The whole element tree is built detached, then attached as the document element in one
      // step.
      Element configurationElement = marshalInstallationTaskConfiguration(installationTaskConfiguration);
      document_.appendChild(configurationElement);
      // Delegates to the inherited print overload for documents, which does the actual formatting
      // and writing.
      print(document_);
   }

   /**
    * Formats the specified InstallationTaskConfiguration data structure and prints the formatted XML text to the print stream and then
    * terminates the current line by writing the line separator string.
    * 
    * @param installationTaskConfiguration The InstallationTaskConfiguration data structure to print.
    * @exception FactoryConfigurationError If no suitable parser is found.
    * @exception ParserConfigurationException If the underlying DocumentBuilder has a problem constructing a new DOM Document object.
    */
   public void println(InstallationTaskConfiguration installationTaskConfiguration) throws FactoryConfigurationError, ParserConfigurationException {
      print(installationTaskConfiguration);
      // The no-argument println inherited from DOMWriter writes the line separator only after the
      // whole document has been printed.
      println();
   }

   /**
    * Builds the root element. Each top-level part is added only when its getter returns non-null,
    * so a configuration whose getters all return null still yields a root carrying only the
    * namespace attributes.
    */
   private Element marshalInstallationTaskConfiguration(InstallationTaskConfiguration installationTaskConfiguration) {
      Element result = createElement("installationTaskConfiguration");

      // namespace, etc.
      result.setAttribute("xmlns", "http://www.vendor.example");
      // The xsi prefix is declared before schemaLocation uses it. Per XML Schema instance syntax,
      // the schemaLocation value pairs the default namespace with the schema file name, separated
      // by a space.
      result.setAttribute("xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
      result.setAttribute("xsi:schemaLocation", "http://www.vendor.example InstallationTaskConfiguration.xsd");

      // Uses the named marshalVersion overload so this version appears as a registryVersion
      // element rather than under the default name version.
      Version registryVersion = installationTaskConfiguration.getRegistryVersion();
      if (registryVersion != null) {
         result.appendChild(marshalVersion("registryVersion", registryVersion));
      }

      String installationDirectory = installationTaskConfiguration.getInstallationDirectory();
      if (installationDirectory != null) {
         // The free disk space is read only inside this branch and is written as an attribute of
         // installationDirectory. It is therefore dropped whenever the directory itself is null,
         // even if a free disk space value is set.
         Element child = encodeTextValue("installationDirectory", installationDirectory);
         DiskSpace installationDirectoryFreeDiskSpace = installationTaskConfiguration.getInstallationDirectoryFreeDiskSpace();
         if (installationDirectoryFreeDiskSpace != null) {
            // The attribute text comes from DiskSpace.getEncodedSize; the size format is decided
            // by DiskSpace, not here.
            child.setAttribute("freeDiskSpace", installationDirectoryFreeDiskSpace.getEncodedSize());
         }
         result.appendChild(child);
      }

      String launcherExecutable = installationTaskConfiguration.getLauncherExecutable();
      if (launcherExecutable != null) {
         result.appendChild(encodeTextValue("launcherExecutable", launcherExecutable));
      }
      // A null list omits the launcherArguments element entirely. An empty list still writes an
      // empty launcherArguments element, so the two cases stay distinguishable in the output.
      List<String> launcherArguments = installationTaskConfiguration.getLauncherArguments();
      if (launcherArguments != null) {
         result.appendChild(marshalLauncherArguments(launcherArguments));
      }

      String logDirectory = installationTaskConfiguration.getLogDirectory();
      if (logDirectory != null) {
         result.appendChild(encodeTextValue("logDirectory", logDirectory));
      }

      String libraryDirectory = installationTaskConfiguration.getLibraryDirectory();
      if (libraryDirectory != null) {
         result.appendChild(encodeTextValue("libraryDirectory", libraryDirectory));
      }

      // The remaining parts follow in a fixed sequence: system configuration, product, features,
      // properties, data structures, environment variables, uninstaller data. Reordering these
      // blocks reorders the children in the written file.
      SystemConfiguration systemConfiguration = installationTaskConfiguration.getSystemConfiguration();
      if (systemConfiguration != null) {
         result.appendChild(marshalSystemConfiguration(systemConfiguration));
      }

      Product product = installationTaskConfiguration.getProduct();
      if (product != null) {
         result.appendChild(marshalProduct(product));
      }

      ProductFeatureMap productFeatureMap = installationTaskConfiguration.getProductFeatureMap();
      if (productFeatureMap != null) {
         result.appendChild(marshalProductFeatureMap(productFeatureMap));
      }

      PropertyBundle propertyBundle = installationTaskConfiguration.getPropertyBundle();
      if (propertyBundle != null) {
         result.appendChild(marshalPropertyBundle(propertyBundle));
      }

      DataStructureBundle dataStructureBundle = installationTaskConfiguration.getDataStructureBundle();
      if (dataStructureBundle != null) {
         result.appendChild(marshalDataStructureBundle(dataStructureBundle));
      }

      EnvironmentVariableBundle environmentVariableBundle = installationTaskConfiguration.getEnvironmentVariableBundle();
      if (environmentVariableBundle != null) {
         result.appendChild(marshalEnvironmentVariableBundle(environmentVariableBundle));
      }

      UninstallerConfigurationData uninstallerConfigurationData = installationTaskConfiguration.getUninstallerConfigurationData();
      if (uninstallerConfigurationData != null) {
         result.appendChild(marshalUninstallerConfigurationData(uninstallerConfigurationData));
      }

      return (result);
   }

   /**
    * Each argument becomes its own launcherArgument child in list order, so argument positions are
    * preserved in the output.
    */
   private Element marshalLauncherArguments(List<String> launcherArguments) {
      Element result = createElement("launcherArguments");

      if (launcherArguments != null) {
         for (Iterator<String> iter = launcherArguments.iterator(); iter.hasNext();) {
            // Entries are not filtered, so a null argument string is passed to encodeTextValue as
            // it is.
            result.appendChild(encodeTextValue("launcherArgument", iter.next()));
         }
      }

      return (result);
   }

   /**
    * The separators become attributes of systemConfiguration. User, operating system, Java
    * environment and additional properties become child elements, in that order.
    */
   private Element marshalSystemConfiguration(SystemConfiguration systemConfiguration) {
      Element result = createElement("systemConfiguration");

      String lineSeparator = systemConfiguration.getLineSeparator();
      if (lineSeparator != null) {
         // The line separator is escaped through UnicodeHelper before it becomes an attribute,
         // because XML attribute value normalization turns literal line breaks into spaces when
         // the file is parsed again. The file and path separators below are written unescaped.
         result.setAttribute("lineSeparator", UnicodeHelper.encodeString(lineSeparator, true, false));
      }

      String fileSeparator = systemConfiguration.getFileSeparator();
      if (fileSeparator != null) {
         result.setAttribute("fileSeparator", fileSeparator);
      }

      String pathSeparator = systemConfiguration.getPathSeparator();
      if (pathSeparator != null) {
         result.setAttribute("pathSeparator", pathSeparator);
      }

      // Each nested part has its own marshal method and is appended only when present.
      User user = systemConfiguration.getUser();
      if (user != null) {
         result.appendChild(marshalUser(user));
      }

      OperatingSystem operatingSystem = systemConfiguration.getOperatingSystem();
      if (operatingSystem != null) {
         result.appendChild(marshalOperatingSystem(operatingSystem));
      }

      JavaEnvironment javaEnvironment = systemConfiguration.getJavaEnvironment();
      if (javaEnvironment != null) {
         result.appendChild(marshalJavaEnvironment(javaEnvironment));
      }

      PropertyBundle additionalProperties = systemConfiguration.getAdditionalProperties();
      if (additionalProperties != null) {
         // Uses the named overload so these properties appear as additionalProperties, distinct
         // from the propertyBundle element used at the top level and in features.
         result.appendChild(marshalPropertyBundle("additionalProperties", additionalProperties));
      }

      return (result);
   }

   /**
    * Short scalar values (name, locale, time zone) become attributes, while the two directories
    * become text child elements.
    */
   private Element marshalUser(User user) {
      Element result = createElement("user");

      String name = user.getName();
      if (name != null) {
         result.setAttribute("name", name);
      }

      Locale locale = user.getLocale();
      if (locale != null) {
         // Locale and TimeZone objects have no string form of their own in XML, so LocaleHelper
         // and TimeZoneHelper turn them into attribute strings.
         result.setAttribute("locale", LocaleHelper.encodeLocale(locale));
      }

      TimeZone timeZone = user.getTimeZone();
      if (timeZone != null) {
         result.setAttribute("timeZone", TimeZoneHelper.encodeTimeZone(timeZone));
      }

      String homeDirectory = user.getHomeDirectory();
      if (homeDirectory != null) {
         result.appendChild(encodeTextValue("homeDirectory", homeDirectory));
      }

      String currentWorkingDirectory = user.getCurrentWorkingDirectory();
      if (currentWorkingDirectory != null) {
         result.appendChild(encodeTextValue("currentWorkingDirectory", currentWorkingDirectory));
      }

      return (result);
   }

   /**
    * All three fields are attributes. When every getter returns null, the result is an empty
    * operatingSystem element rather than no element.
    */
   private Element marshalOperatingSystem(OperatingSystem operatingSystem) {
      Element result = createElement("operatingSystem");

      String architecture = operatingSystem.getArchitecture();
      if (architecture != null) {
         result.setAttribute("architecture", architecture);
      }

      String name = operatingSystem.getName();
      if (name != null) {
         result.setAttribute("name", name);
      }

      String version = operatingSystem.getVersion();
      if (version != null) {
         result.setAttribute("version", version);
      }

      return (result);
   }

   /**
    * Versions go through marshalVersion under their own element names, and the directory and path
    * strings become text elements. The runtime environment and virtual machine subtrees come last.
    */
   private Element marshalJavaEnvironment(JavaEnvironment javaEnvironment) {
      Element result = createElement("javaEnvironment");

      Version classVersion = javaEnvironment.getClassVersion();
      if (classVersion != null) {
         result.appendChild(marshalVersion("classVersion", classVersion));
      }

      String jitCompiler = javaEnvironment.getJustInTimeCompiler();
      if (jitCompiler != null) {
         result.appendChild(encodeTextValue("justInTimeCompiler", jitCompiler));
      }

      String homeDirectory = javaEnvironment.getHomeDirectory();
      if (homeDirectory != null) {
         result.appendChild(encodeTextValue("homeDirectory", homeDirectory));
      }

      String temporaryDirectory = javaEnvironment.getTemporaryDirectory();
      if (temporaryDirectory != null) {
         result.appendChild(encodeTextValue("temporaryDirectory", temporaryDirectory));
      }

      String extensionDirectories = javaEnvironment.getExtensionDirectories();
      if (extensionDirectories != null) {
         result.appendChild(encodeTextValue("extensionDirectories", extensionDirectories));
      }

      String classPath = javaEnvironment.getClassPath();
      if (classPath != null) {
         result.appendChild(encodeTextValue("classPath", classPath));
      }

      String libraryPath = javaEnvironment.getLibraryPath();
      if (libraryPath != null) {
         result.appendChild(encodeTextValue("libraryPath", libraryPath));
      }

      JavaRuntimeEnvironment javaRuntimeEnvironment = javaEnvironment.getRuntimeEnvironment();
      if (javaRuntimeEnvironment != null) {
         result.appendChild(marshalJavaRuntimeEnvironment(javaRuntimeEnvironment));
      }

      JavaVirtualMachine javaVirtualMachine = javaEnvironment.getVirtualMachine();
      if (javaVirtualMachine != null) {
         result.appendChild(marshalJavaVirtualMachine(javaVirtualMachine));
      }

      return (result);
   }

   /**
    * Vendor and specification strings become text elements, while the two version values become
    * Version elements with their own names.
    */
   private Element marshalJavaRuntimeEnvironment(JavaRuntimeEnvironment javaRuntimeEnvironment) {
      Element result = createElement("javaRuntimeEnvironment");

      Version version = javaRuntimeEnvironment.getVersion();
      if (version != null) {
         result.appendChild(marshalVersion("version", version));
      }

      String vendor = javaRuntimeEnvironment.getVendor();
      if (vendor != null) {
         result.appendChild(encodeTextValue("vendor", vendor));
      }

      String vendorURL = javaRuntimeEnvironment.getVendorURL();
      if (vendorURL != null) {
         result.appendChild(encodeTextValue("vendorURL", vendorURL));
      }

      String specificationName = javaRuntimeEnvironment.getSpecificationName();
      if (specificationName != null) {
         result.appendChild(encodeTextValue("specificationName", specificationName));
      }

      Version specificationVersion = javaRuntimeEnvironment.getSpecificationVersion();
      if (specificationVersion != null) {
         result.appendChild(marshalVersion("specificationVersion", specificationVersion));
      }

      String specificationVendor = javaRuntimeEnvironment.getSpecificationVendor();
      if (specificationVendor != null) {
         result.appendChild(encodeTextValue("specificationVendor", specificationVendor));
      }

      return (result);
   }

   /**
    * Same shape as the runtime environment element, except that name comes first and there is no
    * vendor URL.
    */
   private Element marshalJavaVirtualMachine(JavaVirtualMachine javaVirtualMachine) {
      Element result = createElement("javaVirtualMachine");

      String name = javaVirtualMachine.getName();
      if (name != null) {
         result.appendChild(encodeTextValue("name", name));
      }

      Version version = javaVirtualMachine.getVersion();
      if (version != null) {
         result.appendChild(marshalVersion("version", version));
      }

      String vendor = javaVirtualMachine.getVendor();
      if (vendor != null) {
         result.appendChild(encodeTextValue("vendor", vendor));
      }

      String specificationName = javaVirtualMachine.getSpecificationName();
      if (specificationName != null) {
         result.appendChild(encodeTextValue("specificationName", specificationName));
      }

      Version specificationVersion = javaVirtualMachine.getSpecificationVersion();
      if (specificationVersion != null) {
         result.appendChild(marshalVersion("specificationVersion", specificationVersion));
      }

      String specificationVendor = javaVirtualMachine.getSpecificationVendor();
      if (specificationVendor != null) {
         result.appendChild(encodeTextValue("specificationVendor", specificationVendor));
      }

      return (result);
   }

   /**
    * The id is an attribute; version, version changes and description follow as children in that
    * order.
    */
   private Element marshalProduct(Product product) {
      Element result = createElement("product");

      String id = product.getID();
      if (id != null) {
         result.setAttribute("id", id);
      }

      Version version = product.getVersion();
      if (version != null) {
         // The single-argument overload names the element version.
         result.appendChild(marshalVersion(version));
      }

      VersionChanges versionChanges = product.getVersionChanges();
      if (versionChanges != null) {
         result.appendChild(marshalVersionChanges(versionChanges));
      }

      String description = product.getDescription();
      if (description != null) {
         result.appendChild(encodeTextValue("description", description));
      }

      return (result);
   }

   /**
    * Service packs, patches and hotfixes carry only an id attribute, so a null id yields a bare
    * element.
    */
   private Element marshalServicePack(ServicePack servicePack) {
      Element result = createElement("servicePack");

      String id = servicePack.getID();
      if (id != null) {
         result.setAttribute("id", id);
      }

      return (result);
   }

   /**
    * Same one-attribute form as marshalServicePack.
    */
   private Element marshalPatch(Patch patch) {
      Element result = createElement("patch");

      String id = patch.getID();
      if (id != null) {
         result.setAttribute("id", id);
      }

      return (result);
   }

   /**
    * Same one-attribute form as marshalServicePack.
    */
   private Element marshalHotfix(Hotfix hotfix) {
      Element result = createElement("hotfix");

      String id = hotfix.getID();
      if (id != null) {
         result.setAttribute("id", id);
      }

      return (result);
   }

   /**
    * Emits one productFeature per entry in the map's iteration order. Unlike the property, data
    * structure and environment variable bundles, entries are not null-checked here, so every entry
    * must be non-null.
    */
   private Element marshalProductFeatureMap(ProductFeatureMap productFeatureMap) {
      Element result = createElement("productFeatureMap");

      for (Iterator<ProductFeature> iter = productFeatureMap.iterator(); iter.hasNext();) {
         ProductFeature current = iter.next();
         result.appendChild(marshalProductFeature(current));
      }

      return (result);
   }

   /**
    * Attributes come first, then child elements. marshalProductFeatureInstance repeats the same
    * sequence for the parts the two share, so a change to one layout usually has a counterpart
    * there.
    */
   private Element marshalProductFeature(ProductFeature productFeature) {
      Element result = createElement("productFeature");

      String id = productFeature.getID();
      if (id != null) {
         result.setAttribute("id", id);
      }

      String parent = productFeature.getParent();
      if (parent != null) {
         result.setAttribute("parent", parent);
      }

      boolean independentOfChildren = productFeature.getIndependentOfChildren();
      // Primitive booleans cannot be null, so independentOfChildren and the reboot, backup and
      // visible flags are written on every feature, each through StringHelper.encodeBoolean.
      result.setAttribute("independentOfChildren", StringHelper.encodeBoolean(independentOfChildren));

      String state = productFeature.getState();
      if (state != null) {
         result.setAttribute("state", state);
      }

      // The two mode attributes are copied as plain strings with no check on their values.
      String requiredDiskSpaceMode = productFeature.getRequiredDiskSpaceMode();
      if (requiredDiskSpaceMode != null) {
         result.setAttribute("requiredDiskSpaceMode", requiredDiskSpaceMode);
      }
      String requiredRAMMode = productFeature.getRequiredRAMMode();
      if (requiredRAMMode != null) {
         result.setAttribute("requiredRAMMode", requiredRAMMode);
      }

      boolean rebootRequiredOnInstall = productFeature.getRebootRequiredOnInstall();
      result.setAttribute("rebootRequiredOnInstall", StringHelper.encodeBoolean(rebootRequiredOnInstall));

      boolean rebootRequiredOnUninstall = productFeature.getRebootRequiredOnUninstall();
      result.setAttribute("rebootRequiredOnUninstall", StringHelper.encodeBoolean(rebootRequiredOnUninstall));

      boolean rebootRequiredOnUpgrade = productFeature.getRebootRequiredOnUpgrade();
      result.setAttribute("rebootRequiredOnUpgrade", StringHelper.encodeBoolean(rebootRequiredOnUpgrade));

      boolean backupOnUpgrade = productFeature.getBackupOnUpgrade();
      result.setAttribute("backupOnUpgrade", StringHelper.encodeBoolean(backupOnUpgrade));

      boolean visible = productFeature.getVisible();
      result.setAttribute("visible", StringHelper.encodeBoolean(visible));

      Version version = productFeature.getVersion();
      if (version != null) {
         result.appendChild(marshalVersion(version));
      }

      VersionChanges versionChanges = productFeature.getVersionChanges();
      if (versionChanges != null) {
         result.appendChild(marshalVersionChanges(versionChanges));
      }

      // Service packs, patches and hotfixes are appended directly under productFeature with no
      // wrapper elements. All service packs therefore precede all patches, and all patches precede
      // all hotfixes, each group in its list order.
      List<ServicePack> servicePacks = productFeature.getServicePacks();
      if (servicePacks != null) {
         for (Iterator<ServicePack> iter = servicePacks.iterator(); iter.hasNext();) {
            ServicePack servicePack = iter.next();
            result.appendChild(marshalServicePack(servicePack));
         }
      }

      List<Patch> patches = productFeature.getPatches();
      if (patches != null) {
         for (Iterator<Patch> iter = patches.iterator(); iter.hasNext();) {
            Patch patch = iter.next();
            result.appendChild(marshalPatch(patch));
         }
      }

      List<Hotfix> hotfixes = productFeature.getHotfixes();
      if (hotfixes != null) {
         for (Iterator<Hotfix> iter = hotfixes.iterator(); iter.hasNext();) {
            Hotfix hotfix = iter.next();
            result.appendChild(marshalHotfix(hotfix));
         }
      }

      // Each map gets its own wrapper element, which is written even for an empty map as long as
      // the map is non-null.
      EmbeddedProductMap embeddedProductMap = productFeature.getEmbeddedProductMap();
      if (embeddedProductMap != null) {
         result.appendChild(marshalEmbeddedProductMap(embeddedProductMap));
      }

      RequiredDiskSpaceMap requiredDiskSpaceMap = productFeature.getRequiredDiskSpaceMap();
      if (requiredDiskSpaceMap != null) {
         result.appendChild(marshalRequiredDiskSpaceMap(requiredDiskSpaceMap));
      }

      RequiredRAMMap requiredRAMMap = productFeature.getRequiredRAMMap();
      if (requiredRAMMap != null) {
         result.appendChild(marshalRequiredRAMMap(requiredRAMMap));
      }

      ProductFeatureReferenceMap productFeatureReferenceMap = productFeature.getProductFeatureReferenceMap();
      if (productFeatureReferenceMap != null) {
         result.appendChild(marshalProductFeatureReferenceMap(productFeatureReferenceMap));
      }

      FileReferenceMap fileReferenceMap = productFeature.getFileReferenceMap();
      if (fileReferenceMap != null) {
         result.appendChild(marshalFileReferenceMap(fileReferenceMap));
      }

      PropertyBundle propertyBundle = productFeature.getPropertyBundle();
      if (propertyBundle != null) {
         result.appendChild(marshalPropertyBundle(propertyBundle));
      }

      DataStructureBundle dataStructureBundle = productFeature.getDataStructureBundle();
      if (dataStructureBundle != null) {
         result.appendChild(marshalDataStructureBundle(dataStructureBundle));
      }

      // Instances are nested inside the feature they belong to, and the feature's description
      // comes after them as the last child.
      ProductFeatureInstanceMap productFeatureInstanceMap = productFeature.getProductFeatureInstanceMap();
      if (productFeatureInstanceMap != null) {
         result.appendChild(marshalProductFeatureInstanceMap(productFeatureInstanceMap));
      }

      String description = productFeature.getDescription();
      if (description != null) {
         result.appendChild(encodeTextValue("description", description));
      }

      return (result);
   }

   private Element marshalProductFeatureInstanceMap(ProductFeatureInstanceMap productFeatureInstanceMap) {
      Element result = createElement("productFeatureInstanceMap");

      for (Iterator<ProductFeatureInstance> iter = productFeatureInstanceMap.iterator(); iter.hasNext();) {
         ProductFeatureInstance current = iter.next();
         result.appendChild(marshalProductFeatureInstance(current));
      }

      return (result);
   }

   /**
    * Differs from marshalProductFeature only in having no service packs, patches, hotfixes or
    * nested instance map. The remaining attributes and children appear in the same order as for a
    * feature.
    */
   private Element marshalProductFeatureInstance(ProductFeatureInstance productFeatureInstance) {
      Element result = createElement("productFeatureInstance");

      String id = productFeatureInstance.getID();
      if (id != null) {
         result.setAttribute("id", id);
      }

      String parent = productFeatureInstance.getParent();
      if (parent != null) {
         result.setAttribute("parent", parent);
      }

      boolean independentOfChildren = productFeatureInstance.getIndependentOfChildren();
      result.setAttribute("independentOfChildren", StringHelper.encodeBoolean(independentOfChildren));

      String state = productFeatureInstance.getState();
      if (state != null) {
         result.setAttribute("state", state);
      }

      String requiredDiskSpaceMode = productFeatureInstance.getRequiredDiskSpaceMode();
      if (requiredDiskSpaceMode != null) {
         result.setAttribute("requiredDiskSpaceMode", requiredDiskSpaceMode);
      }
      String requiredRAMMode = productFeatureInstance.getRequiredRAMMode();
      if (requiredRAMMode != null) {
         result.setAttribute("requiredRAMMode", requiredRAMMode);
      }

      // As with features, these flags are primitives and are written on every instance.
      boolean rebootRequiredOnInstall = productFeatureInstance.getRebootRequiredOnInstall();
      result.setAttribute("rebootRequiredOnInstall", StringHelper.encodeBoolean(rebootRequiredOnInstall));

      boolean rebootRequiredOnUninstall = productFeatureInstance.getRebootRequiredOnUninstall();
      result.setAttribute("rebootRequiredOnUninstall", StringHelper.encodeBoolean(rebootRequiredOnUninstall));

      boolean rebootRequiredOnUpgrade = productFeatureInstance.getRebootRequiredOnUpgrade();
      result.setAttribute("rebootRequiredOnUpgrade", StringHelper.encodeBoolean(rebootRequiredOnUpgrade));

      boolean backupOnUpgrade = productFeatureInstance.getBackupOnUpgrade();
      result.setAttribute("backupOnUpgrade", StringHelper.encodeBoolean(backupOnUpgrade));

      boolean visible = productFeatureInstance.getVisible();
      result.setAttribute("visible", StringHelper.encodeBoolean(visible));

      Version version = productFeatureInstance.getVersion();
      if (version != null) {
         result.appendChild(marshalVersion(version));
      }

      VersionChanges versionChanges = productFeatureInstance.getVersionChanges();
      if (versionChanges != null) {
         result.appendChild(marshalVersionChanges(versionChanges));
      }

      EmbeddedProductMap embeddedProductMap = productFeatureInstance.getEmbeddedProductMap();
      if (embeddedProductMap != null) {
         result.appendChild(marshalEmbeddedProductMap(embeddedProductMap));
      }

      RequiredDiskSpaceMap requiredDiskSpaceMap = productFeatureInstance.getRequiredDiskSpaceMap();
      if (requiredDiskSpaceMap != null) {
         result.appendChild(marshalRequiredDiskSpaceMap(requiredDiskSpaceMap));
      }

      RequiredRAMMap requiredRAMMap = productFeatureInstance.getRequiredRAMMap();
      if (requiredRAMMap != null) {
         result.appendChild(marshalRequiredRAMMap(requiredRAMMap));
      }

      ProductFeatureReferenceMap productFeatureReferenceMap = productFeatureInstance.getProductFeatureReferenceMap();
      if (productFeatureReferenceMap != null) {
         result.appendChild(marshalProductFeatureReferenceMap(productFeatureReferenceMap));
      }

      FileReferenceMap fileReferenceMap = productFeatureInstance.getFileReferenceMap();
      if (fileReferenceMap != null) {
         result.appendChild(marshalFileReferenceMap(fileReferenceMap));
      }

      PropertyBundle propertyBundle = productFeatureInstance.getPropertyBundle();
      if (propertyBundle != null) {
         result.appendChild(marshalPropertyBundle(propertyBundle));
      }

      DataStructureBundle dataStructureBundle = productFeatureInstance.getDataStructureBundle();
      if (dataStructureBundle != null) {
         result.appendChild(marshalDataStructureBundle(dataStructureBundle));
      }

      String description = productFeatureInstance.getDescription();
      if (description != null) {
         result.appendChild(encodeTextValue("description", description));
      }

      return (result);
   }

   /**
    * Default element name version, used by products, features, instances and embedded products.
    */
   private Element marshalVersion(Version version) {
      return marshalVersion("version", version);
   }

   /**
    * Null and empty parts are both left out. For example, a Version whose majorVersion is "2",
    * whose minorVersion is "" and whose other parts are null prints as an element carrying only
    * majorVersion="2". The name parameter lets one encoding serve registryVersion, classVersion,
    * previousVersion, startVersion and the others.
    */
   private Element marshalVersion(String elementName, Version version) {
      Element result = createElement(elementName);

      String product = version.getProduct();
      // The null test must stay before equals(""), otherwise a null part would throw a
      // NullPointerException.
      if (product != null && !product.equals("")) {
         result.setAttribute("product", product);
      }

      String releaseVersion = version.getReleaseVersion();
      if (releaseVersion != null && !releaseVersion.equals("")) {
         result.setAttribute("releaseVersion", releaseVersion);
      }

      String majorVersion = version.getMajorVersion();
      if (majorVersion != null && !majorVersion.equals("")) {
         result.setAttribute("majorVersion", majorVersion);
      }

      String minorVersion = version.getMinorVersion();
      if (minorVersion != null && !minorVersion.equals("")) {
         result.setAttribute("minorVersion", minorVersion);
      }

      String subMinorVersion = version.getSubMinorVersion();
      if (subMinorVersion != null && !subMinorVersion.equals("")) {
         result.setAttribute("subMinorVersion", subMinorVersion);
      }

      String patchVersion = version.getPatchVersion();
      if (patchVersion != null && !patchVersion.equals("")) {
         result.setAttribute("patchVersion", patchVersion);
      }

      return (result);
   }

   /**
    * One versionChange child per entry, in iteration order; an empty collection yields an empty
    * versionChanges element.
    */
   private Element marshalVersionChanges(VersionChanges versionChanges) {
      Element result = createElement("versionChanges");

      for (Iterator<VersionChange> iter = versionChanges.iterator(); iter.hasNext();) {
         VersionChange current = iter.next();
         result.appendChild(marshalVersionChange(current));
      }

      return (result);
   }

   /**
    * Either side may be missing. A change with neither version still produces an empty
    * versionChange element.
    */
   private Element marshalVersionChange(VersionChange versionChange) {
      Element result = createElement("versionChange");

      Version previousVersion = versionChange.getPreviousVersion();
      if (previousVersion != null) {
         result.appendChild(marshalVersion("previousVersion", previousVersion));
      }

      Version nextVersion = versionChange.getNextVersion();
      if (nextVersion != null) {
         result.appendChild(marshalVersion("nextVersion", nextVersion));
      }

      return (result);
   }

   private Element marshalEmbeddedProductMap(EmbeddedProductMap embeddedProductMap) {
      Element result = createElement("embeddedProductMap");

      for (Iterator<EmbeddedProduct> iter = embeddedProductMap.iterator(); iter.hasNext();) {
         EmbeddedProduct current = iter.next();
         result.appendChild(marshalEmbeddedProduct(current));
      }

      return (result);
   }

   /**
    * Same layout as marshalProduct: id attribute, then version, version changes and description.
    */
   private Element marshalEmbeddedProduct(EmbeddedProduct embeddedProduct) {
      Element result = createElement("embeddedProduct");

      String id = embeddedProduct.getID();
      if (id != null) {
         result.setAttribute("id", id);
      }

      Version version = embeddedProduct.getVersion();
      if (version != null) {
         result.appendChild(marshalVersion(version));
      }

      VersionChanges versionChanges = embeddedProduct.getVersionChanges();
      if (versionChanges != null) {
         result.appendChild(marshalVersionChanges(versionChanges));
      }

      String description = embeddedProduct.getDescription();
      if (description != null) {
         result.appendChild(encodeTextValue("description", description));
      }

      return (result);
   }

   /**
    * The disk space and RAM maps share one pattern: one child per entry, each carrying an id and
    * an encoded size.
    */
   private Element marshalRequiredDiskSpaceMap(RequiredDiskSpaceMap requiredDiskSpaceMap) {
      Element result = createElement("requiredDiskSpaceMap");

      for (Iterator<RequiredDiskSpace> iter = requiredDiskSpaceMap.iterator(); iter.hasNext();) {
         RequiredDiskSpace current = iter.next();
         result.appendChild(marshalRequiredDiskSpace(current));
      }

      return (result);
   }

   private Element marshalRequiredDiskSpace(RequiredDiskSpace requiredDiskSpace) {
      Element result = createElement("requiredDiskSpace");

      String id = requiredDiskSpace.getID();
      if (id != null) {
         result.setAttribute("id", id);
      }

      // The size is a DiskSpace object, and its getEncodedSize string becomes the attribute value.
      DiskSpace size = requiredDiskSpace.getSize();
      if (size != null) {
         result.setAttribute("size", size.getEncodedSize());
      }

      return (result);
   }

   private Element marshalRequiredRAMMap(RequiredRAMMap requiredRAMMap) {
      Element result = createElement("requiredRAMMap");

      for (Iterator<RequiredRAM> iter = requiredRAMMap.iterator(); iter.hasNext();) {
         RequiredRAM current = iter.next();
         result.appendChild(marshalRequiredRAM(current));
      }

      return (result);
   }

   private Element marshalRequiredRAM(RequiredRAM requiredRAM) {
      Element result = createElement("requiredRAM");

      String id = requiredRAM.getID();
      if (id != null) {
         result.setAttribute("id", id);
      }

      // RAM requirements reuse the DiskSpace type for their size, so they are encoded exactly like
      // disk requirements.
      DiskSpace size = requiredRAM.getSize();
      if (size != null) {
         result.setAttribute("size", size.getEncodedSize());
      }

      return (result);
   }

   private Element marshalProductFeatureReferenceMap(ProductFeatureReferenceMap productFeatureReferenceMap) {
      Element result = createElement("productFeatureReferenceMap");

      for (Iterator<ProductFeatureReference> iter = productFeatureReferenceMap.iterator(); iter.hasNext();) {
         ProductFeatureReference current = iter.next();
         result.appendChild(marshalProductFeatureReference(current));
      }

      return (result);
   }

   /**
    * Everything except the optional versionRanges child is written as an attribute.
    */
   private Element marshalProductFeatureReference(ProductFeatureReference productFeatureReference) {
      Element result = createElement("productFeatureReference");

      String id = productFeatureReference.getID();
      if (id != null) {
         result.setAttribute("id", id);
      }

      String productFeatureInstance = productFeatureReference.getProductFeatureInstance();
      if (productFeatureInstance != null) {
         result.setAttribute("productFeatureInstance", productFeatureInstance);
      }

      String type = productFeatureReference.getType();
      if (type != null) {
         result.setAttribute("type", type);
      }

      VersionRanges versionRanges = productFeatureReference.getVersionRanges();
      if (versionRanges != null) {
         result.appendChild(marshalVersionRanges(versionRanges));
      }

      return (result);
   }

   /**
    * One versionRange per entry, in iteration order.
    */
   private Element marshalVersionRanges(VersionRanges versionRanges) {
      Element result = createElement("versionRanges");

      for (Iterator<VersionRange> iter = versionRanges.iterator(); iter.hasNext();) {
         VersionRange current = iter.next();
         result.appendChild(marshalVersionRange(current));
      }

      return (result);
   }

   /**
    * A range may lack either bound; a range with only an end version writes just an endVersion
    * child.
    */
   private Element marshalVersionRange(VersionRange versionRange) {
      Element result = createElement("versionRange");

      Version startVersion = versionRange.getStartVersion();
      if (startVersion != null) {
         result.appendChild(marshalVersion("startVersion", startVersion));
      }

      Version endVersion = versionRange.getEndVersion();
      if (endVersion != null) {
         result.appendChild(marshalVersion("endVersion", endVersion));
      }

      return (result);
   }

   private Element marshalFileReferenceMap(FileReferenceMap fileReferenceMap) {
      Element result = createElement("fileReferenceMap");

      for (Iterator<FileReference> iter = fileReferenceMap.iterator(); iter.hasNext();) {
         FileReference current = iter.next();
         result.appendChild(marshalFileReference(current));
      }

      return (result);
   }

   /**
    * The file path is the text content of fileReference itself rather than a child element, and it
    * goes to encodeTextValue without a null check. The id and relative attributes are added
    * afterwards.
    */
   private Element marshalFileReference(FileReference fileReference) {
      String file = fileReference.getFile();
      Element result = encodeTextValue("fileReference", file);

      String id = fileReference.getID();
      if (id != null) {
         result.setAttribute("id", id);
      }

      String relative = fileReference.getRelative();
      if (relative != null) {
         result.setAttribute("relative", relative);
      }

      return (result);
   }

   /**
    * Default element name propertyBundle; systemConfiguration calls the named overload instead to
    * get additionalProperties.
    */
   private Element marshalPropertyBundle(PropertyBundle propertyBundle) {
      return marshalPropertyBundle("propertyBundle", propertyBundle);
   }

   private Element marshalPropertyBundle(String elementName, PropertyBundle propertyBundle) {
      Element result = createElement(elementName);

      // A null iterator and null properties are both skipped, so a bundle holding only nulls
      // produces an empty element.
      Iterator<Property> iter = propertyBundle.iterator();
      if (iter != null) {
         while (iter.hasNext()) {
            Property current = iter.next();
            if (current != null) {
               result.appendChild(marshalProperty(current));
            }
         }
      }

      return (result);
   }

   /**
    * Name and value are text children, each omitted when null, so a property with both null yields
    * an empty property element.
    */
   private Element marshalProperty(Property property) {
      Element result = createElement("property");

      String name = property.getName();
      if (name != null) {
         result.appendChild(encodeTextValue("name", name));
      }
      String value = property.getValue();
      if (value != null) {
         result.appendChild(encodeTextValue("value", value));
      }

      return (result);
   }

   /**
    * Same null handling as marshalPropertyBundle: a null iterator or null entries produce no
    * children.
    */
   private Element marshalDataStructureBundle(DataStructureBundle dataStructures) {
      Element result = createElement("dataStructureBundle");

      Iterator<DataStructure> iter = dataStructures.iterator();
      if (iter != null) {
         while (iter.hasNext()) {
            DataStructure current = iter.next();
            if (current != null) {
               result.appendChild(marshalDataStructure(current));
            }
         }
      }

      return (result);
   }

   /**
    * Recursive. Each nested DataStructure element calls back into this method, so recursion depth
    * equals the nesting depth of the structure.
    */
   private Element marshalDataStructure(DataStructure dataStructure) {
      Element result = createElement("dataStructure");

      String id = dataStructure.getID();
      if (id != null) {
         result.setAttribute("id", id);
      }

      String datatype = dataStructure.getDatatype();
      // The datatype is converted before the null test, so the test applies to the converted
      // string. Primitives, by contrast, write their datatype unconverted.
      datatype = DataStructure.convertToSafeXMLDatatype(datatype);
      if (datatype != null) {
         result.setAttribute("datatype", datatype);
      }

      String[] datatypeArguments = dataStructure.getDatatypeArguments();
      if (datatypeArguments != null) {
         // Each argument becomes a datatypeArgument child in array order, written before any
         // element children; an empty array writes none.
         for (int i = 0; i < datatypeArguments.length; ++i) {
            result.appendChild(encodeTextValue("datatypeArgument", datatypeArguments[i]));
         }
      }

      List<AbstractDataStructureElement> dataStructureElements = dataStructure.getDataStructureElements();
      if (dataStructureElements != null) {
         for (Iterator<AbstractDataStructureElement> iter = dataStructureElements.iterator(); iter.hasNext();) {
            AbstractDataStructureElement current = iter.next();
            // Anything that is not a DataStructurePrimitive is cast to DataStructure, so each
            // element must be one of those two types and non-null. A null entry fails the
            // instanceof test, passes the cast, and then fails on getID inside the recursive call.
            if (current instanceof DataStructurePrimitive) {
               result.appendChild(marshalDataStructurePrimitive((DataStructurePrimitive)current));
            } else {
               result.appendChild(marshalDataStructure((DataStructure)current));
            }
         }
      }

      return (result);
   }

   /**
    * Like marshalDataStructure, but the datatype is not converted and there are no nested
    * elements, only arguments and a value.
    */
   private Element marshalDataStructurePrimitive(DataStructurePrimitive dataStructurePrimitive) {
      Element result = createElement("dataStructurePrimitive");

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
         for (int i = 0; i < datatypeArguments.length; ++i) {
            result.appendChild(encodeTextValue("datatypeArgument", datatypeArguments[i]));
         }
      }

      String value = dataStructurePrimitive.getValue();
      // The value child is appended unconditionally, unlike Property and EnvironmentVariable
      // values. Every primitive therefore has a value element, with whatever encodeTextValue
      // produces for a null value.
      result.appendChild(encodeTextValue("value", value));

      return (result);
   }

   /**
    * Same guarded iteration as the property and data structure bundles: a null iterator or null
    * entries add nothing.
    */
   private Element marshalEnvironmentVariableBundle(EnvironmentVariableBundle environmentVariableBundle) {
      Element result = createElement("environmentVariableBundle");

      Iterator<EnvironmentVariable> iter = environmentVariableBundle.iterator();
      if (iter != null) {
         while (iter.hasNext()) {
            EnvironmentVariable current = iter.next();
            if (current != null) {
               result.appendChild(marshalEnvironmentVariable(current));
            }
         }
      }

      return (result);
   }

   private Element marshalEnvironmentVariable(EnvironmentVariable environmentVariable) {
      Element result = createElement("environmentVariable");

      // EnvironmentVariable.getScopeName maps the integer scope to its name. The scope attribute
      // is set on every variable, with no null check on the returned name.
      int scope = environmentVariable.getScope();
      String scopeName = EnvironmentVariable.getScopeName(scope);
      result.setAttribute("scope", scopeName);

      String name = environmentVariable.getName();
      if (name != null) {
         result.appendChild(encodeTextValue("name", name));
      }
      String value = environmentVariable.getValue();
      if (value != null) {
         result.appendChild(encodeTextValue("value", value));
      }

      return (result);
   }

   /**
    * All five fields are optional text children written in this fixed order: install location,
    * archive name, resource file name, launcher and the uninstaller JVM location.
    */
   private Element marshalUninstallerConfigurationData(UninstallerConfigurationData uninstallerConfigurationData) {
      Element result = createElement("uninstallerConfigurationData");

      String installLocation = uninstallerConfigurationData.getInstallLocation();
      if (installLocation != null) {
         result.appendChild(encodeTextValue("installLocation", installLocation));
      }

      String archiveName = uninstallerConfigurationData.getArchiveName();
      if (archiveName != null) {
         result.appendChild(encodeTextValue("archiveName", archiveName));
      }

      String resourceFileName = uninstallerConfigurationData.getResourceFileName();
      if (resourceFileName != null) {
         result.appendChild(encodeTextValue("resourceFileName", resourceFileName));
      }

      String launcher = uninstallerConfigurationData.getLauncher();
      if (launcher != null) {
         result.appendChild(encodeTextValue("launcher", launcher));
      }

      String uninstallerJVMInstallLocation = uninstallerConfigurationData.getUninstallerJVMInstallLocation();
      if (uninstallerJVMInstallLocation != null) {
         result.appendChild(encodeTextValue("uninstallerJVMInstallLocation", uninstallerJVMInstallLocation));
      }

      return (result);
   }
}
