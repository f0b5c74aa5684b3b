package com.zaldetra.install.product.base.zipper.io;

import com.zaldetra.install.product.base.zipper.OperatingSystemData;
import com.zaldetra.install.utility.StringHelper;
import com.zaldetra.install.utility.diskspace.DiskSpace;
import com.zaldetra.install.utility.io.xml.DOMReader;
import com.zaldetra.install.utility.localization.LocalizationList;
import com.zaldetra.install.utility.logging.Log;
import com.zaldetra.install.utility.platform.EnvironmentVariable;
import com.zaldetra.install.utility.platform.IPCSegment;
import com.zaldetra.install.utility.platform.IPCSemaphore;
import com.zaldetra.install.utility.platform.KernelParameter;
import com.zaldetra.install.utility.platform.OsPackage;
import com.zaldetra.install.utility.platform.OsPatch;
import com.zaldetra.install.utility.platform.OsServicePack;
import com.zaldetra.install.utility.platform.OsServicePackUpdate;
import com.zaldetra.install.utility.platform.Partition;
import com.zaldetra.install.utility.platform.ResourceControlParameter;
import com.zaldetra.install.utility.platform.SystemMemory;
import com.zaldetra.install.utility.platform.SystemProcess;
import com.zaldetra.install.utility.platform.windows.dep.DEPApplicationCheckInformation;
import com.zaldetra.install.utility.platform.windows.dep.DEPInformation;
import com.zaldetra.install.utility.platform.windows.registry.RegistryKey;
import com.zaldetra.install.utility.platform.windows.registry.RegistryValue;
import com.zaldetra.install.utility.platform.windows.terminalservices.TerminalServicesInformation;
import com.zaldetra.install.utility.processhelper.ProcessInformation;
import com.zaldetra.install.utility.processhelper.ProcessMessage;
import com.zaldetra.install.utility.version.Version;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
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
 * Reads operating system data information, using a DOMReader.
 */
public class OperatingSystemDataDOMReader extends DOMReader implements OperatingSystemDataXMLConstants {

   /**
    * Default constructor
    * 
    * @throws FactoryConfigurationError unable to configure the parser factory
    * @throws ParserConfigurationException unable to construct the document
    *            builder
    */
   public OperatingSystemDataDOMReader() throws FactoryConfigurationError, ParserConfigurationException {
      // The parent constructor sets up the parser. Configuration failures surface here rather than
      // on the first read.
      super();
   }

   /**
    * Read operating system data from the specified file.
    * 
    * @param file the file
    * @return operating system data read from the file
    * @throws SAXException a parsing error occurred
    * @throws IOException an I/O error occurred
    */
   public OperatingSystemData readOperatingSystemData(File file) throws SAXException, IOException {
      // Get the document
      Document document = parse(file);
      // Parse the document into an object
      return unmarshalOperatingSystemData(document.getDocumentElement());
   }

   /**
    * Read operating system data from the specified input source.
    * 
    * @param inputSource the input source
    * @return operating system data read from the input source
    * @throws SAXException a parsing error occurred
    * @throws IOException an I/O error occurred
    */
   public OperatingSystemData readOperatingSystemData(InputSource inputSource) throws SAXException, IOException {
      // Get the document
      Document document = parse(inputSource);
      // Parse the document into an object
      return unmarshalOperatingSystemData(document.getDocumentElement());
   }

   /**
    * Read operating system data from the specified input stream.
    * 
    * @param inputStream the input stream
    * @return operating system data read from the input stream
    * @throws SAXException a parsing error occurred
    * @throws IOException an I/O error occurred
    */
   public OperatingSystemData readOperatingSystemData(InputStream inputStream) throws SAXException, IOException {
      // Get the document
      Document document = parse(inputStream);
      // Parse the document into an object
      return unmarshalOperatingSystemData(document.getDocumentElement());
   }

   /**
    * Read operating system data from the specified input stream and system ID.
    * 
    * @param inputStream the input stream
    * @param systemID the system ID for the SAX2 input source
    * @return operating system data read from the input stream
    * @throws SAXException a parsing error occurred
    * @throws IOException an I/O error occurred
    */
   public OperatingSystemData readOperatingSystemData(InputStream inputStream, String systemID) throws SAXException,
         IOException {
      // Get the document
      Document document = parse(inputStream, systemID);
      // Parse the document into an object
      return unmarshalOperatingSystemData(document.getDocumentElement());
   }

   /**
    * Read operating system data from the specified URI.
    * 
    * @param uri uri of the document
    * @return operating system data read from the URI
    * @throws SAXException a parsing error occurred
    * @throws IOException an I/O error occurred
    */
   public OperatingSystemData readOperatingSystemData(String uri) throws SAXException, IOException {
      // Get the document
      Document document = parse(uri);
      // Parse the document into an object
      return unmarshalOperatingSystemData(document.getDocumentElement());
   }

   /**
    * Converts the specified node into operating system data.
    * 
    * @param node the node
    * @return operating system data
    */
   private static OperatingSystemData unmarshalOperatingSystemData(Node node) {
      // Only direct children of the root element are examined. Elements with unknown names are
      // ignored, and the root element's own name is never checked.
      NodeList nodeList = node.getChildNodes();
      short type;
      String name;
      Version version = null;
      // Every section starts as null. A section missing from the document reaches its setter as
      // null, while a present but empty section arrives as an empty list.
      List<EnvironmentVariable> environmentVariables = null;
      List<OsServicePack> osServicePacks = null;
      List<OsPatch> osPatches = null;
      List<OsPackage> osPackages = null;
      List<SystemProcess> systemProcesses = null;
      List<IPCSegment> ipcSegments = null;
      List<IPCSemaphore> ipcSemaphores = null;
      List<KernelParameter> kernelParameters = null;
      List<ResourceControlParameter> resourceControlParameters = null;
      SystemMemory systemMemory = null;
      List<Partition> partitions = null;
      List<RegistryKey> registryKeys = null;
      List<String> serviceNames = null;
      TerminalServicesInformation terminalServicesInformation = null;
      DEPInformation depInformation = null;
      List<ProcessInformation> processInformationList = null;

      // Loop through children of node
      if (nodeList != null) {
         for (int i = 0; i < nodeList.getLength(); i++) {
            // Get child node
            node = nodeList.item(i);
            // Get name of child node
            name = node.getNodeName();
            // Get type of child node
            type = node.getNodeType();

            // See if it is an element
            switch (type) {
               // Only element nodes are handled. Text, whitespace, comments and other node types
               // fall through to default and are skipped.
               case Node.ELEMENT_NODE:
                  // version and modelVersion fill the same variable. Whichever appears later in
                  // the document wins.
                  if (name.equals("version")) {
                     version = unmarshalVersion(node);
                  } else if (name.equals("modelVersion")) {
                     version = unmarshalVersion(node);
                  } else if (name.equals("environmentVariables")) {
                     environmentVariables = unmarshalEnvironmentVariables(node);
                  } else if (name.equals("osServicePacks")) {
                     osServicePacks = unmarshalOsServicePacks(node);
                  } else if (name.equals("osPatches")) {
                     osPatches = unmarshalOsPatches(node);
                  } else if (name.equals("osPackages")) {
                     osPackages = unmarshalOsPackages(node);
                  } else if (name.equals("systemProcesses")) {
                     systemProcesses = unmarshalSystemProcesses(node);
                  } else if (name.equals("ipcSegments")) {
                     ipcSegments = unmarshalIPCSegments(node);
                  } else if (name.equals("ipcSemaphores")) {
                     ipcSemaphores = unmarshalIPCSemaphores(node);
                  } else if (name.equals("kernelParameters")) {
                     kernelParameters = unmarshalKernelParameters(node);
                  } else if (name.equals("resourceControlParameters")) {
                     resourceControlParameters = unmarshalResourceControlParameters(node);
                  } else if (name.equals("systemMemory")) {
                     systemMemory = unmarshalSystemMemory(node);
                  } else if (name.equals("partitions")) {
                     partitions = unmarshalPartitions(node);
                  } else if (name.equals("registryKeys")) {
                     registryKeys = unmarshalRegistryKeys(node);
                  } else if (name.equals("services")) {
                     serviceNames = unmarshalServiceNames(node);
                  } else if (name.equals("terminalServices")) {
                     terminalServicesInformation = unmarshalTerminalServicesInformation(node);
                  } else if (name.equals("dataExecutionPrevention")) {
                     depInformation = unmarshalDEPInformation(node);
                  } else if (name.equals("processInformations")) {
                     processInformationList = unmarshalProcessInformations(node);
                  }
                  break;
               default:
                  break;
            }
         }
      }

      // Construct the data object
      OperatingSystemData data = new OperatingSystemData(version);
      data.setEnvironmentVariables(environmentVariables);
      data.setOSServicePacks(osServicePacks);
      data.setOSPatches(osPatches);
      data.setOSPackages(osPackages);
      data.setSystemProcesses(systemProcesses);
      data.setIPCSegments(ipcSegments);
      data.setIPCSemaphores(ipcSemaphores);
      data.setKernelParameters(kernelParameters);
      data.setResourceControlParameters(resourceControlParameters);
      data.setSystemMemory(systemMemory);
      data.setPartitions(partitions);
      // All setters run unconditionally, so sections that were absent are passed as null.
      data.setDEPInformation(depInformation);
      data.setRegistryKeys(registryKeys);
      data.setServiceNames(serviceNames);
      data.setTerminalServicesInformation(terminalServicesInformation);
      data.setProcessInformations(processInformationList);

      return data;
   }

   /**
    * Converts the specified node into a version.
    * 
    * @param node the node
    * @return version
    */
   private static Version unmarshalVersion(Node node) {
      String product;
      String releaseVersion;
      String majorVersion;
      String minorVersion;
      String subMinorVersion;
      String patchVersion;

      // Get node attributes
      NamedNodeMap namedNodeMap = node.getAttributes();
      // Each version part is read as an attribute string and passed to Version unconverted.
      product = DOMReader.getNamedItemValue(namedNodeMap, "product");
      releaseVersion = DOMReader.getNamedItemValue(namedNodeMap, "releaseVersion");
      majorVersion = DOMReader.getNamedItemValue(namedNodeMap, "majorVersion");
      minorVersion = DOMReader.getNamedItemValue(namedNodeMap, "minorVersion");
      subMinorVersion = DOMReader.getNamedItemValue(namedNodeMap, "subMinorVersion");
      patchVersion = DOMReader.getNamedItemValue(namedNodeMap, "patchVersion");

      // Construct the data object
      Version version = new Version(product, releaseVersion, majorVersion, minorVersion, subMinorVersion, patchVersion);

      return version;
   }

   /**
    * Converts the specified node into a list of environment variables.
    * 
    * @param node the node
    * @return a list of environment variables
    */
   private static List<EnvironmentVariable> unmarshalEnvironmentVariables(Node node) {
      // This always returns a list, which is empty when no environmentVariable children exist.
      List<EnvironmentVariable> variables = new ArrayList<EnvironmentVariable>();
      NodeList nodeList = node.getChildNodes();
      String name;
      short type;

      // Loop through children of node
      if (nodeList != null) {
         for (int i = 0; i < nodeList.getLength(); i++) {
            // Get child node
            node = nodeList.item(i);
            // Get name of child node
            name = node.getNodeName();
            // Get type of child node
            type = node.getNodeType();

            // See if it is an element
            switch (type) {
               case Node.ELEMENT_NODE:
                  if (name.equals("environmentVariable")) {
                     // Only environmentVariable children are collected. Other element names are
                     // skipped.
                     variables.add(unmarshalEnvironmentVariable(node));
                  }
                  break;
               default:
                  break;
            }
         }
      }

      return variables;
   }

   /**
    * Converts the specified node into an environment variable.
    * 
    * @param node the node
    * @return an environment variable
    */
   private static EnvironmentVariable unmarshalEnvironmentVariable(Node node) {
      NodeList nodeList = node.getChildNodes();
      String name;
      String scopeString;
      int scope;
      String variableName = null;
      String value = null;
      short type;

      // Get node attributes
      NamedNodeMap namedNodeMap = node.getAttributes();
      // The scope attribute is read before the loop, while node still refers to the
      // environmentVariable element.
      scopeString = DOMReader.getNamedItemValue(namedNodeMap, "scope");
      scope = EnvironmentVariable.getScopeValue(scopeString);

      // Loop through children of node
      if (nodeList != null) {
         for (int i = 0; i < nodeList.getLength(); i++) {
            // Get child node
            node = nodeList.item(i);
            // Get name of child node
            name = node.getNodeName();
            // Get type of child node
            type = node.getNodeType();

            // See if it is an element
            switch (type) {
               case Node.ELEMENT_NODE:
                  if (name.equals("name")) {
                     // If name or value is repeated, the last occurrence wins.
                     variableName = readTextValue(node);
                  } else if (name.equals("value")) {
                     value = readTextValue(node);
                  }
                  break;
               default:
                  break;
            }
         }
      }

      // A missing name or value child leaves that argument null.
      return new EnvironmentVariable(scope, variableName, value);
   }

   /**
    * Converts the specified node into a list of OS service packs.
    * 
    * @param node the node
    * @return a list of OS service packs
    */
   private static List<OsServicePack> unmarshalOsServicePacks(Node node) {
      NodeList nodeList = node.getChildNodes();
      String name;
      short type;
      List<OsServicePack> patches = new ArrayList<OsServicePack>();

      // Loop through children of node
      if (nodeList != null) {
         for (int i = 0; i < nodeList.getLength(); i++) {
            // Get child node
            node = nodeList.item(i);
            // Get name of child node
            name = node.getNodeName();
            // Get type of child node
            type = node.getNodeType();

            // See if it is an element
            switch (type) {
               case Node.ELEMENT_NODE:
                  if (name.equals("osServicePack")) {
                     patches.add(unmarshalOsServicePack(node));
                  }
                  break;
               default:
                  break;
            }
         }
      }

      return patches;
   }

   /**
    * Converts the specified node into an OS service pack.
    * 
    * @param node the node
    * @return an OS service pack
    */
   private static OsServicePack unmarshalOsServicePack(Node node) {
      String name;
      short type;
      // The service pack starts with an empty name, which stays when no name element is present.
      OsServicePack servicePack = new OsServicePack("");

      NodeList nodeList = node.getChildNodes();
      if (nodeList != null) {
         for (int i = 0; i < nodeList.getLength(); i++) {
            // Get child node
            node = nodeList.item(i);
            // Get name of child node
            name = node.getNodeName();
            // Get type of child node
            type = node.getNodeType();

            // See if it is an element
            switch (type) {
               case Node.ELEMENT_NODE:
                  if (name.equals("name")) {
                     servicePack.setName(readTextValue(node));
                  } else if (name.equals("osServicePackUpdate")) {
                     // Updates are added in document order, one per osServicePackUpdate element.
                     servicePack.addServicePackUpdate(unmarshalOsServicePackUpdate(node));
                  }
                  break;
               default:
                  break;
            }
         }
      }

      return servicePack;
   }

   /**
    * Converts the specified node into an OS service pack update.
    * 
    * @param node the node
    * @return an OS service pack update
    */
   private static OsServicePackUpdate unmarshalOsServicePackUpdate(Node node) {
      NodeList nodeList = node.getChildNodes();
      String name;
      short type;
      String updateName = null;
      String description = null;
      String installedBy = null;
      String installedDate = null;

      // Loop through children of node
      if (nodeList != null) {
         for (int i = 0; i < nodeList.getLength(); i++) {
            // Get child node
            node = nodeList.item(i);
            // Get name of child node
            name = node.getNodeName();
            // Get type of child node
            type = node.getNodeType();

            // See if it is an element
            switch (type) {
               case Node.ELEMENT_NODE:
                  if (name.equals("name")) {
                     updateName = readTextValue(node);
                  } else if (name.equals("description")) {
                     description = readTextValue(node);
                  } else if (name.equals("installedBy")) {
                     installedBy = readTextValue(node);
                  } else if (name.equals("installedDate")) {
                     installedDate = readTextValue(node);
                  }
                  break;
               default:
                  break;
            }
         }
      }

      // Construct and return the OS service pack update
      return new OsServicePackUpdate(updateName, description, installedBy, installedDate);
   }

   /**
    * Converts the specified node into a list of OS patches.
    * 
    * @param node the node
    * @return a list of OS patches
    */
   private static List<OsPatch> unmarshalOsPatches(Node node) {
      NodeList nodeList = node.getChildNodes();
      String name;
      short type;
      // This always returns a list, possibly empty, and never null.
      List<OsPatch> patches = new ArrayList<OsPatch>();
      OsPatch patch = null;

      // Loop through children of node
      if (nodeList != null) {
         for (int i = 0; i < nodeList.getLength(); i++) {
            // Get child node
            node = nodeList.item(i);
            // Get name of child node
            name = node.getNodeName();
            // Get type of child node
            type = node.getNodeType();

            // See if it is an element
            switch (type) {
               case Node.ELEMENT_NODE:
                  if (name.equals("osPatch")) {
                     patch = unmarshalOsPatch(node);
                     patches.add(patch);
                  }
                  break;
               default:
                  break;
            }
         }
      }

      return patches;
   }

   /**
    * Converts the specified node into an OS patch.
    * 
    * @param node the node
    * @return an OS patch
    */
   private static OsPatch unmarshalOsPatch(Node node) {
      OsPatch patch = new OsPatch();
      NodeList nodeList = node.getChildNodes();
      String name;
      short type;
      String value;

      // Loop through children of node
      if (nodeList != null) {
         for (int i = 0; i < nodeList.getLength(); i++) {
            // Get child node
            node = nodeList.item(i);
            // Get name of child node
            name = node.getNodeName();
            // Get type of child node
            type = node.getNodeType();

            // See if it is an element
            switch (type) {
               case Node.ELEMENT_NODE:
                  if (name.equals("patch")) {
                     value = readTextValue(node);
                     // Each field is stored as its raw text and is not split or parsed here.
                     patch.setPatch(value);
                  } else if (name.equals("obsoletes")) {
                     value = readTextValue(node);
                     patch.setObsoletes(value);
                  } else if (name.equals("requires")) {
                     value = readTextValue(node);
                     patch.setRequires(value);
                  } else if (name.equals("incompatibles")) {
                     value = readTextValue(node);
                     patch.setIncompatibles(value);
                  } else if (name.equals("packages")) {
                     value = readTextValue(node);
                     patch.setPackages(value);
                  }
                  break;
               default:
                  break;
            }
         }
      }
      return patch;
   }

   /**
    * Converts the specified node into a list of OS packages.
    * 
    * @param node the node
    * @return a list of OS packages
    */
   private static List<OsPackage> unmarshalOsPackages(Node node) {
      NodeList nodeList = node.getChildNodes();
      String name;
      short type;
      List<OsPackage> packages = new ArrayList<OsPackage>();

      // Loop through children of node
      if (nodeList != null) {
         for (int i = 0; i < nodeList.getLength(); i++) {
            // Get child node
            node = nodeList.item(i);
            // Get name of child node
            name = node.getNodeName();
            // Get type of child node
            type = node.getNodeType();

            // See if it is an element
            switch (type) {
               case Node.ELEMENT_NODE:
                  if (name.equals("osPackage")) {
                     packages.add(unmarshalOsPackage(node));
                  }
                  break;
               default:
                  break;
            }
         }
      }

      return packages;
   }

   /**
    * Converts the specified node into an OS package.
    * 
    * @param node the node
    * @return an OS package
    */
   private static OsPackage unmarshalOsPackage(Node node) {
      // Fields whose elements are absent keep the OsPackage defaults.
      OsPackage aPackage = new OsPackage();
      NodeList nodeList = node.getChildNodes();
      String name;
      short type;
      String value;

      // Loop through children of node
      if (nodeList != null) {
         for (int i = 0; i < nodeList.getLength(); i++) {
            // Get child node
            node = nodeList.item(i);
            // Get name of child node
            name = node.getNodeName();
            // Get type of child node
            type = node.getNodeType();

            // See if it is an element
            switch (type) {
               case Node.ELEMENT_NODE:
                  if (name.equals("packageInstance")) {
                     value = readTextValue(node);
                     aPackage.setPackageInstance(value);
                  } else if (name.equals("category")) {
                     value = readTextValue(node);
                     aPackage.setCategory(value);
                  } else if (name.equals("description")) {
                     value = readTextValue(node);
                     aPackage.setDescription(value);
                  } else if (name.equals("names")) {
                     value = readTextValue(node);
                     aPackage.setDescription(value);
                  }
                  break;
               default:
                  break;
            }
         }
      }
      return aPackage;
   }

   /**
    * Converts the specified node into a list of system processes.
    * 
    * @param node the node
    * @return a list of system processes
    */
   private static List<SystemProcess> unmarshalSystemProcesses(Node node) {
      NodeList nodeList = node.getChildNodes();
      String name;
      short type;
      List<SystemProcess> systemProcesses = new ArrayList<SystemProcess>();

      // Loop through children of node
      if (nodeList != null) {
         for (int i = 0; i < nodeList.getLength(); i++) {
            // Get child node
            node = nodeList.item(i);
            // Get name of child node
            name = node.getNodeName();
            // Get type of child node
            type = node.getNodeType();

            // See if it is an element
            switch (type) {
               case Node.ELEMENT_NODE:
                  if (name.equals("systemProcess")) {
                     systemProcesses.add(unmarshalSystemProcess(node));
                  }
                  break;
               default:
                  break;
            }
         }
      }

      return systemProcesses;
   }

   /**
    * Converts the specified node into a system process.
    * 
    * @param node the node
    * @return a system process
    */
   private static SystemProcess unmarshalSystemProcess(Node node) {
      NodeList nodeList = node.getChildNodes();
      String name;
      short type;
      String processName = null;
      String pid = null;
      String ppid = null;
      String priority = null;
      String command = null;
      List<String> arguments = null;

      // Loop through children of node
      if (nodeList != null) {
         for (int i = 0; i < nodeList.getLength(); i++) {
            // Get child node
            node = nodeList.item(i);
            // Get name of child node
            name = node.getNodeName();
            // Get type of child node
            type = node.getNodeType();

            // See if it is an element
            switch (type) {
               case Node.ELEMENT_NODE:
                  if (name.equals("name")) {
                     // All fields are kept as text, including pid, ppid and priority, which are
                     // not converted to numbers here.
                     processName = readTextValue(node);
                  } else if (name.equals("pid")) {
                     pid = readTextValue(node);
                  } else if (name.equals("ppid")) {
                     ppid = readTextValue(node);
                  } else if (name.equals("priority")) {
                     priority = readTextValue(node);
                  } else if (name.equals("command")) {
                     command = readTextValue(node);
                  } else if (name.equals("arguments")) {
                     arguments = unmarshalSystemProcessArguments(node);
                  }
                  break;
               default:
                  break;
            }
         }
      }

      // Construct the object and return it
      SystemProcess systemProcess = new SystemProcess(processName, pid, ppid, priority, command);
      // arguments stays null when there is no arguments element, which differs from an empty list.
      systemProcess.setArguments(arguments);
      return systemProcess;
   }

   /**
    * Converts the specified node into a list of system process arguments.
    * 
    * @param node the node
    * @return a list of system process arguments
    */
   private static List<String> unmarshalSystemProcessArguments(Node node) {
      List<String> arguments = new ArrayList<String>();
      NodeList nodeList = node.getChildNodes();
      String name;
      short type;

      // Loop through children of node
      if (nodeList != null) {
         for (int i = 0; i < nodeList.getLength(); i++) {
            // Get child node
            node = nodeList.item(i);
            // Get name of child node
            name = node.getNodeName();
            // Get type of child node
            type = node.getNodeType();

            // See if it is an element
            switch (type) {
               case Node.ELEMENT_NODE:
                  if (name.equals("argument")) {
                     // Arguments keep document order, since the order of command arguments is
                     // significant.
                     arguments.add(readTextValue(node));
                  }
                  break;

               default:
                  break;
            }
         }
      }
      return arguments;
   }

   /**
    * Converts the specified node into a list of IPC segments.
    * 
    * @param node the node
    * @return a list of IPC segments
    */
   private static List<IPCSegment> unmarshalIPCSegments(Node node) {
      List<IPCSegment> ipcSegments = new ArrayList<IPCSegment>();
      NodeList nodeList = node.getChildNodes();
      String name;
      short type;

      // Loop through children of node
      if (nodeList != null) {
         for (int i = 0; i < nodeList.getLength(); i++) {
            // Get child node
            node = nodeList.item(i);
            // Get name of child node
            name = node.getNodeName();
            // Get type of child node
            type = node.getNodeType();

            // See if it is an element
            switch (type) {
               case Node.ELEMENT_NODE:
                  if (name.equals("ipcSegment")) {
                     ipcSegments.add(unmarshalIPCSegment(node));
                  }
                  break;
               default:
                  break;
            }
         }
      }

      return ipcSegments;
   }

   /**
    * Converts the specified node into an IPC segment.
    * 
    * @param node the node
    * @return an IPC segment
    */
   private static IPCSegment unmarshalIPCSegment(Node node) {
      NodeList nodeList = node.getChildNodes();
      String name;
      short type;
      String id = null;
      String key = null;
      String owner = null;
      String group = null;
      String creator = null;
      String creatorGroup = null;
      String numberAttachedProcesses = null;
      String creatorPID = null;
      String lastAccessPID = null;

      // Loop through children of node
      if (nodeList != null) {
         for (int i = 0; i < nodeList.getLength(); i++) {
            // Get child node
            node = nodeList.item(i);
            // Get name of child node
            name = node.getNodeName();
            // Get type of child node
            type = node.getNodeType();

            // See if it is an element
            switch (type) {
               case Node.ELEMENT_NODE:
                  if (name.equals("id")) {
                     id = readTextValue(node);
                  } else if (name.equals("key")) {
                     key = readTextValue(node);
                  } else if (name.equals("owner")) {
                     owner = readTextValue(node);
                  } else if (name.equals("group")) {
                     group = readTextValue(node);
                  } else if (name.equals("creator")) {
                     creator = readTextValue(node);
                  } else if (name.equals("creatorGroup")) {
                     creatorGroup = readTextValue(node);
                  } else if (name.equals("numberAttachedProcesses")) {
                     numberAttachedProcesses = readTextValue(node);
                  } else if (name.equals("creatorPID")) {
                     creatorPID = readTextValue(node);
                  } else if (name.equals("lastAccessPID")) {
                     lastAccessPID = readTextValue(node);
                  }
                  break;
               default:
                  break;
            }
         }
      }
      // All nine fields are passed as raw text, and any that are absent are null.
      return new IPCSegment(id, key, owner, group, creator, creatorGroup, numberAttachedProcesses, creatorPID,
            lastAccessPID);
   }

   /**
    * Converts the specified node into a list of IPC semaphores.
    * 
    * @param node the node
    * @return a list of IPC semaphores
    */
   private static List<IPCSemaphore> unmarshalIPCSemaphores(Node node) {
      List<IPCSemaphore> ipcSemaphores = new ArrayList<IPCSemaphore>();
      NodeList nodeList = node.getChildNodes();
      String name;
      short type;

      // Loop through children of node
      if (nodeList != null) {
         for (int i = 0; i < nodeList.getLength(); i++) {
            // Get child node
            node = nodeList.item(i);
            // Get name of child node
            name = node.getNodeName();
            // Get type of child node
            type = node.getNodeType();

            // See if it is an element
            switch (type) {
               case Node.ELEMENT_NODE:
                  if (name.equals("ipcSemaphore")) {
                     ipcSemaphores.add(unmarshalIPCSemaphore(node));
                  }
                  break;
               default:
                  break;
            }
         }
      }

      return ipcSemaphores;
   }

   /**
    * Converts the specified node into an IPC semaphore.
    * 
    * @param node the node
    * @return an IPC semaphore
    */
   private static IPCSemaphore unmarshalIPCSemaphore(Node node) {
      NodeList nodeList = node.getChildNodes();
      String name;
      short type;
      String id = null;
      String key = null;
      String owner = null;
      String group = null;
      String creator = null;
      String creatorGroup = null;

      // Loop through children of node
      if (nodeList != null) {
         for (int i = 0; i < nodeList.getLength(); i++) {
            // Get child node
            node = nodeList.item(i);
            // Get name of child node
            name = node.getNodeName();
            // Get type of child node
            type = node.getNodeType();

            // See if it is an element
            switch (type) {
               case Node.ELEMENT_NODE:
                  if (name.equals("id")) {
                     id = readTextValue(node);
                  } else if (name.equals("key")) {
                     key = readTextValue(node);
                  } else if (name.equals("owner")) {
                     owner = readTextValue(node);
                  } else if (name.equals("group")) {
                     group = readTextValue(node);
                  } else if (name.equals("creator")) {
                     creator = readTextValue(node);
                  } else if (name.equals("creatorGroup")) {
                     creatorGroup = readTextValue(node);
                  }
                  break;
               default:
                  break;
            }
         }
      }

      // Any field that is absent is passed as null.
      return new IPCSemaphore(id, key, owner, group, creator, creatorGroup);
   }

   /**
    * Converts the specified node into a list of kernel parameters.
    * 
    * @param node the node
    * @return a list of kernel parameters
    */
   private static List<KernelParameter> unmarshalKernelParameters(Node node) {
      NodeList nodeList = node.getChildNodes();
      String name;
      short type;
      List<KernelParameter> kernelParameters = new ArrayList<KernelParameter>();

      // Loop through children of node
      if (nodeList != null) {
         for (int i = 0; i < nodeList.getLength(); i++) {
            // Get child node
            node = nodeList.item(i);
            // Get name of child node
            name = node.getNodeName();
            // Get type of child node
            type = node.getNodeType();

            // See if it is an element
            switch (type) {
               case Node.ELEMENT_NODE:
                  if (name.equals("kernelParameter")) {
                     kernelParameters.add(unmarshalKernelParameter(node));
                  }
                  break;
               default:
                  break;
            }
         }
      }
      return kernelParameters;
   }

   /**
    * Converts the specified node into a kernel parameter.
    * 
    * @param node The node
    * @return a kernel parameter
    */
   private static KernelParameter unmarshalKernelParameter(Node node) {
      NodeList nodeList = node.getChildNodes();
      String name;
      short type;
      String value = null;
      String parameterName = null;

      // Loop through children of node
      if (nodeList != null) {
         for (int i = 0; i < nodeList.getLength(); i++) {
            // Get child node
            node = nodeList.item(i);
            // Get name of child node
            name = node.getNodeName();
            // Get type of child node
            type = node.getNodeType();

            // See if it is an element
            switch (type) {
               case Node.ELEMENT_NODE:
                  if (name.equals("name")) {
                     parameterName = readTextValue(node);
                  } else if (name.equals("value")) {
                     value = readTextValue(node);
                  }
                  break;
               default:
                  break;
            }
         }
      }

      // A parameter without a name or value child gets null for that field.
      KernelParameter result = new KernelParameter();
      result.setName(parameterName);
      result.setValue(value);
      return result;
   }

   /**
    * Converts the specified node into a list of resource control parameters.
    * 
    * @param node the node
    * @return a list of resource control parameters
    */
   private static List<ResourceControlParameter> unmarshalResourceControlParameters(Node node) {
      NodeList nodeList = node.getChildNodes();
      String name;
      short type;
      List<ResourceControlParameter> resourceControlParameters = new ArrayList<ResourceControlParameter>();

      // Loop through children of node
      if (nodeList != null) {
         for (int i = 0; i < nodeList.getLength(); i++) {
            // Get child node
            node = nodeList.item(i);
            // Get name of child node
            name = node.getNodeName();
            // Get type of child node
            type = node.getNodeType();

            // See if it is an element
            switch (type) {
               case Node.ELEMENT_NODE:
                  if (name.equals("resourceControlParameter")) {
                     resourceControlParameters.add(unmarshalResourceControlParameter(node));
                  }
                  break;
               default:
                  break;
            }
         }
      }

      return resourceControlParameters;
   }

   /**
    * Converts the specified node into a resource control parameter.
    * 
    * @param node the node
    * @return a resource control parameter
    */
   private static ResourceControlParameter unmarshalResourceControlParameter(Node node) {
      NodeList nodeList = node.getChildNodes();
      String name;
      short type;
      // This starts at 0 so that a parameter without a value element still yields a number.
      long value = 0;
      String parameterName = null;
      String valueString;

      // Loop through children of node
      if (nodeList != null) {
         for (int i = 0; i < nodeList.getLength(); i++) {
            // Get child node
            node = nodeList.item(i);
            // Get name of child node
            name = node.getNodeName();
            // Get type of child node
            type = node.getNodeType();

            // See if it is an element
            switch (type) {
               case Node.ELEMENT_NODE:
                  if (name.equals("name")) {
                     parameterName = readTextValue(node);
                  } else if (name.equals("value")) {
                     valueString = readTextValue(node);
                     // When no value element is present, value stays at its initial 0. Otherwise
                     // it is decoded with 0L passed for both fallback arguments.
                     value = StringHelper.decodeLong(valueString, 0L, 0L);
                  }
                  break;
               default:
                  break;
            }
         }
      }
      ResourceControlParameter result = new ResourceControlParameter();
      result.setName(parameterName);
      result.setValue(value);
      return result;
   }

   /**
    * Converts the specified node into a system memory.
    * 
    * @param node the node
    * @return a system memory
    */
   private static SystemMemory unmarshalSystemMemory(Node node) {
      NodeList nodeList = node.getChildNodes();
      String name;
      short type;
      DiskSpace physicalMemory = null;
      DiskSpace availablePhysicalMemory = null;
      DiskSpace swapSpace = null;
      DiskSpace availableSwapSpace = null;

      // Loop through children of node
      if (nodeList != null) {
         for (int i = 0; i < nodeList.getLength(); i++) {
            // Get child node
            node = nodeList.item(i);
            // Get name of child node
            name = node.getNodeName();
            // Get type of child node
            type = node.getNodeType();

            // See if it is an element
            switch (type) {
               case Node.ELEMENT_NODE:
                  if (name.equals("physicalMemory")) {
                     // Memory sizes come from the size attribute of each element, not from its
                     // text. The raw string is handed to DiskSpace.
                     String physicalMemoryString = DOMReader.getNamedItemValue(node.getAttributes(), "size");
                     physicalMemory = new DiskSpace(physicalMemoryString);
                  } else if (name.equals("availablePhysicalMemory")) {
                     String availablePhysicalMemoryString = DOMReader.getNamedItemValue(node.getAttributes(),
                           "size");
                     availablePhysicalMemory = new DiskSpace(availablePhysicalMemoryString);
                  } else if (name.equals("swapSpace")) {
                     String swapSpaceString = DOMReader.getNamedItemValue(node.getAttributes(), "size");
                     swapSpace = new DiskSpace(swapSpaceString);
                  } else if (name.equals("availableSwapSpace")) {
                     String availableSwapSpaceString = DOMReader.getNamedItemValue(node.getAttributes(), "size");
                     availableSwapSpace = new DiskSpace(availableSwapSpaceString);
                  }
                  break;
               default:
                  break;
            }
         }
      }

      // Any size element that is absent leaves its field null.
      SystemMemory result = new SystemMemory();
      result.setPhysicalMemory(physicalMemory);
      result.setAvailablePhysicalMemory(availablePhysicalMemory);
      result.setSwapSpace(swapSpace);
      result.setAvailableSwapSpace(availableSwapSpace);
      return result;
   }

   /**
    * Converts the specified node into a list of partitions.
    * 
    * @param node the node
    * @return a list of partitions
    */
   private static List<Partition> unmarshalPartitions(Node node) {
      NodeList nodeList = node.getChildNodes();
      String name;
      short type;
      List<Partition> partitions = new ArrayList<Partition>();

      // Loop through children of node
      if (nodeList != null) {
         for (int i = 0; i < nodeList.getLength(); i++) {
            // Get child node
            node = nodeList.item(i);
            // Get name of child node
            name = node.getNodeName();
            // Get type of child node
            type = node.getNodeType();

            // See if it is an element
            switch (type) {
               case Node.ELEMENT_NODE:
                  if (name.equals("partition")) {
                     partitions.add(unmarshalPartition(node));
                  }
                  break;
               default:
                  break;
            }
         }
      }

      return partitions;
   }

   /**
    * Converts the specified node into a partition.
    * 
    * @param node the node
    * @return a partition
    */
   private static Partition unmarshalPartition(Node node) {
      // Fields whose elements are absent keep the Partition defaults.
      Partition partition = new Partition();
      NodeList nodeList = node.getChildNodes();
      String name;
      short type;

      // Loop through children of node
      if (nodeList != null) {
         for (int i = 0; i < nodeList.getLength(); i++) {
            // Get child node
            node = nodeList.item(i);
            // Get name of child node
            name = node.getNodeName();
            // Get type of child node
            type = node.getNodeType();

            // See if it is an element
            switch (type) {
               case Node.ELEMENT_NODE:
                  if (name.equals("name")) {
                     partition.setName(readTextValue(node));
                  } else if (name.equals("totalDiskSpace")) {
                     // As with memory, disk sizes come from the size attribute rather than the
                     // element text.
                     String totalDiskSpaceString = DOMReader.getNamedItemValue(node.getAttributes(), "size");
                     partition.setTotalDiskSpace(new DiskSpace(totalDiskSpaceString));
                  } else if (name.equals("freeDiskSpace")) {
                     String freeDiskSpaceString = DOMReader.getNamedItemValue(node.getAttributes(), "size");
                     partition.setFreeDiskSpace(new DiskSpace(freeDiskSpaceString));
                  }
                  break;
               default:
                  break;
            }
         }
      }
      return partition;
   }

   /**
    * Converts the specified node into a list of registry keys.
    * 
    * @param node the node
    * @return a list of registry keys
    */
   private static List<RegistryKey> unmarshalRegistryKeys(Node node) {
      NodeList nodeList = node.getChildNodes();
      String name;
      short type;
      List<RegistryKey> registryKeys = new ArrayList<RegistryKey>();

      // Loop through children of node
      if (nodeList != null) {
         for (int i = 0; i < nodeList.getLength(); i++) {
            // Get child node
            node = nodeList.item(i);
            // Get name of child node
            name = node.getNodeName();
            // Get type of child node
            type = node.getNodeType();

            // See if it is an element
            switch (type) {
               case Node.ELEMENT_NODE:
                  if (name.equals("registryKey")) {
                     registryKeys.add(unmarshalRegistryKey(node));
                  }
                  break;
               default:
                  break;
            }
         }
      }

      return registryKeys;
   }

   /**
    * Converts the specified node into a registry key.
    * 
    * @param node the node
    * @return a registry key
    */
   private static RegistryKey unmarshalRegistryKey(Node node) {
      NodeList nodeList = node.getChildNodes();
      String name;
      short type;
      String headKeyString;
      int headKey;
      String path = null;
      List<RegistryKey> subkeyList = null;
      List<RegistryValue> valueList = null;

      // Get node attributes
      NamedNodeMap namedNodeMap = node.getAttributes();
      // The headKey attribute is read from the registryKey element itself, before the loop
      // reassigns node to its children.
      headKeyString = DOMReader.getNamedItemValue(namedNodeMap, "headKey");
      headKey = RegistryKey.translateHKEY(headKeyString);

      // Loop through children of node
      if (nodeList != null) {
         for (int i = 0; i < nodeList.getLength(); i++) {
            // Get child node
            node = nodeList.item(i);
            // Get name of child node
            name = node.getNodeName();
            // Get type of child node
            type = node.getNodeType();

            // See if it is an element
            switch (type) {
               case Node.ELEMENT_NODE:
                  if (name.equals("path")) {
                     path = readTextValue(node);
                  } else if (name.equals("subkeyList")) {
                     // Nested keys reuse the list reader, so a subkeyList may hold registryKey
                     // elements to any depth, and each is built recursively.
                     subkeyList = unmarshalRegistryKeys(node);
                  } else if (name.equals("valueList")) {
                     valueList = unmarshalRegistryValues(node);
                  }
                  break;
               default:
                  break;
            }
         }
      }

      // The key is built only after every child has been read. Its subkeys and values are then
      // added in document order.
      RegistryKey key = new RegistryKey(headKey, path);
      // subkeyList and valueList stay null when their elements are absent, so each is guarded
      // before iterating.
      if (subkeyList != null) {
         Iterator<RegistryKey> subKeyIter = subkeyList.iterator();
         while (subKeyIter.hasNext()) {
            key.addSubkey(subKeyIter.next());
         }
      }
      if (valueList != null) {
         Iterator<RegistryValue> valueIter = valueList.iterator();
         while (valueIter.hasNext()) {
            key.addValue(valueIter.next());
         }
      }
      return key;
   }

   /**
    * Converts the specified node into a list of registry values.
    * 
    * @param node the node
    * @return a list of registry values
    */
   private static List<RegistryValue> unmarshalRegistryValues(Node node) {
      NodeList nodeList = node.getChildNodes();
      String name;
      short type;
      List<RegistryValue> registryValues = new ArrayList<RegistryValue>();

      // Loop through children of node
      if (nodeList != null) {
         for (int i = 0; i < nodeList.getLength(); i++) {
            // Get child node
            node = nodeList.item(i);
            // Get name of child node
            name = node.getNodeName();
            // Get type of child node
            type = node.getNodeType();

            // See if it is an element
            switch (type) {
               case Node.ELEMENT_NODE:
                  if (name.equals("registryValue")) {
                     registryValues.add(unmarshalRegistryValue(node));
                  }
                  break;
               default:
                  break;
            }
         }
      }

      return registryValues;
   }

   /**
    * Converts the specified node into a registry value.
    * 
    * @param node the node
    * @return a registry value
    */
   private static RegistryValue unmarshalRegistryValue(Node node) {
      NodeList nodeList = node.getChildNodes();
      String name;
      short type;
      String datatypeString;
      int datatype;
      String value = null;
      String valueName = null;

      // Get node attributes
      NamedNodeMap namedNodeMap = node.getAttributes();
      // The datatype attribute is read before the child loop because the loop reuses node for each
      // child. It must also be read first because the value handling below branches on it.
      datatypeString = DOMReader.getNamedItemValue(namedNodeMap, "datatype");
      datatype = RegistryValue.translateDatatype(datatypeString);

      // Loop through children of node
      if (nodeList != null) {
         for (int i = 0; i < nodeList.getLength(); i++) {
            // Get child node
            node = nodeList.item(i);
            // Get name of child node
            name = node.getNodeName();
            // Get type of child node
            type = node.getNodeType();

            // See if it is an element
            switch (type) {
               case Node.ELEMENT_NODE:
                  if (name.equals("name")) {
                     valueName = readTextValue(node);
                  } else if (name.equals("value")) {
                     // For multi strings (REG_MULTI_SZ) there may be several value elements
                     if (datatype == RegistryValue.REG_MULTI_SZ) {
                        // Each later value element is joined to the text so far with a single '\0'
                        // separator. The first one is stored as is, so the result never starts
                        // with a separator.
                        if (value != null) {
                           value = value + '\0' + readTextValue(node);
                        } else {
                           value = readTextValue(node);
                        }
                     } else {
                        // For every other datatype, repeated value elements overwrite each other,
                        // so the last one wins.
                        value = readTextValue(node);
                     }
                  }
                  break;
               default:
                  break;
            }
         }
      }
      // The REG_MULTI_SZ terminator is appended once, after all value elements are joined. It is
      // added only when at least one value element was present, so a multi-string with no values
      // stays null. Example: values "a" and "b" become "a" + '\0' + "b" + REG_MULTI_SZ_TERMINATOR.
      if ((datatype == RegistryValue.REG_MULTI_SZ) && (value != null)) {
         value = value + RegistryValue.REG_MULTI_SZ_TERMINATOR;
      }
      return new RegistryValue(valueName, value, datatype);
   }

   /**
    * Converts the specified node into a list of service names.
    * 
    * @param node the node
    * @return a list of service names
    */
   private static List<String> unmarshalServiceNames(Node node) {
      NodeList nodeList = node.getChildNodes();
      String name;
      short type;
      List<String> serviceNames = new ArrayList<String>();

      // Loop through children of node
      if (nodeList != null) {
         for (int i = 0; i < nodeList.getLength(); i++) {
            // Get child node
            node = nodeList.item(i);
            // Get name of child node
            name = node.getNodeName();
            // Get type of child node
            type = node.getNodeType();

            // See if it is an element
            switch (type) {
               case Node.ELEMENT_NODE:
                  if (name.equals("service")) {
                     // Each service element adds one entry, even when its serviceName lookup
                     // returns null.
                     serviceNames.add(unmarshalServiceName(node));
                  }
                  break;
               default:
                  break;
            }
         }
      }

      return serviceNames;
   }

   /**
    * Converts the specified node into a service name.
    * 
    * @param node the node
    * @return a service name
    */
   private static String unmarshalServiceName(Node node) {
      NodeList nodeList = node.getChildNodes();
      String name;
      short type;
      String serviceName = null;

      // Loop through children of node
      if (nodeList != null) {
         for (int i = 0; i < nodeList.getLength(); i++) {
            // Get child node
            node = nodeList.item(i);
            // Get name of child node
            name = node.getNodeName();
            // Get type of child node
            type = node.getNodeType();

            // See if it is an element
            switch (type) {
               case Node.ELEMENT_NODE:
                  if (name.equals("serviceName")) {
                     serviceName = readTextValue(node);
                  }
                  break;
               default:
                  break;
            }
         }
      }

      // This returns null when there is no serviceName child. If serviceName repeats, the last one
      // wins.
      return serviceName;
   }

   /**
    * Converts the specified node into Terminal Services information.
    * 
    * @param node the node
    * @return Terminal Services information
    */
   private static TerminalServicesInformation unmarshalTerminalServicesInformation(Node node) {
      // Fields whose elements are absent keep the defaults from the no-argument constructor.
      TerminalServicesInformation terminalServicesInformation = new TerminalServicesInformation();
      NodeList nodeList = node.getChildNodes();
      String name;
      short type;

      // Loop through children of node
      if (nodeList != null) {
         for (int i = 0; i < nodeList.getLength(); i++) {
            // Get child node
            node = nodeList.item(i);
            // Get name of child node
            name = node.getNodeName();
            // Get type of child node
            type = node.getNodeType();

            // See if it is an element
            switch (type) {
               case Node.ELEMENT_NODE:
                  if (name.equals("isTerminalServicesSession")) {
                     // The flag falls back to false when the text is missing or cannot be decoded.
                     terminalServicesInformation.setIsTerminalServicesSession(StringHelper.decodeBoolean(
                           readTextValue(node), false));
                  } else if (name.equals("validateTerminalServices")) {
                     String value = readTextValue(node);
                     // A parse failure is logged and the field is left unset. Reading then
                     // continues with the remaining children instead of failing the document.
                     try {
                        LocalizationList validateTerminalServices = LocalizationList.parseLocalizationList(value);
                        terminalServicesInformation.setValidateTerminalServices(validateTerminalServices);
                     } catch (ParseException pe) {
                        Log.getInstance().logThrowable(OperatingSystemDataDOMReader.class,
                              "Failed to parse validateTerminalServices", value, pe);
                     }
                  }
                  break;
               default:
                  break;
            }
         }
      }
      return terminalServicesInformation;
   }

   /**
    * Converts the specified node into information describing the Data Execution
    * Prevention settings.
    * 
    * @param node the node
    * @return Data Execution Prevention information
    */
   private static DEPInformation unmarshalDEPInformation(Node node) {
      NodeList nodeList = node.getChildNodes();
      String name;
      short type;
      DEPInformation depInformation = new DEPInformation();

      // Loop through children of node
      if (nodeList != null) {
         for (int i = 0; i < nodeList.getLength(); i++) {
            // Get child node
            node = nodeList.item(i);
            // Get name of child node
            name = node.getNodeName();
            // Get type of child node
            type = node.getNodeType();

            // See if it is an element
            switch (type) {
               case Node.ELEMENT_NODE:
                  if (name.equals("isDEPVersionOfWindows")) {
                     // Both DEP flags fall back to false when the text is missing or cannot be
                     // decoded.
                     depInformation.setIsDEPVersionOfWindows(StringHelper.decodeBoolean(readTextValue(node), false));
                  } else if (name.equals("isDEPEnabled")) {
                     depInformation.setIsDEPEnabled(StringHelper.decodeBoolean(readTextValue(node), false));
                  } else if (name.equals("depApplicationCheck")) {
                     // Each depApplicationCheck element adds one entry, in document order.
                     depInformation.addDEPApplicationCheck(unmarshalDEPApplicationCheckInformation(node));
                  }
                  break;
               default:
                  break;
            }
         }
      }
      return depInformation;
   }

   /**
    * Converts the specified node into information describing an individual
    * application setting for the Data Execution Prevention configuration.
    * 
    * @param node the node
    * @return Data Execution Prevention application information
    */
   private static DEPApplicationCheckInformation unmarshalDEPApplicationCheckInformation(Node node) {
      NodeList nodeList = node.getChildNodes();
      String name;
      short type;
      DEPApplicationCheckInformation depApplicationCheckInformation = new DEPApplicationCheckInformation();

      // Loop through children of node
      if (nodeList != null) {
         for (int i = 0; i < nodeList.getLength(); i++) {
            // Get child node
            node = nodeList.item(i);
            // Get name of child node
            name = node.getNodeName();
            // Get type of child node
            type = node.getNodeType();

            // See if it is an element
            switch (type) {
               case Node.ELEMENT_NODE:
                  if (name.equals("application")) {
                     depApplicationCheckInformation.setApplication(readTextValue(node));
                  } else if (name.equals("laxApplicationMatch")) {
                     depApplicationCheckInformation.setLaxApplicationMatch(StringHelper.decodeBoolean(
                           readTextValue(node), false));
                  } else if (name.equals("isDEPEnabled")) {
                     depApplicationCheckInformation.setIsDEPEnabled(StringHelper.decodeBoolean(readTextValue(node),
                           false));
                  } else if (name.equals("validateDEP")) {
                     String value = readTextValue(node);
                     // As with terminal services, a validateDEP parse failure is logged and
                     // skipped, so the rest of the entry is still read.
                     try {
                        LocalizationList validateDEP = LocalizationList.parseLocalizationList(value);
                        depApplicationCheckInformation.setValidateDEP(validateDEP);
                     } catch (ParseException pe) {
                        Log.getInstance().logThrowable(OperatingSystemDataDOMReader.class,
                              "Failed to parse validateTerminalServices", value, pe);
                     }
                  }
                  break;
               default:
                  break;
            }
         }
      }
      return depApplicationCheckInformation;
   }

   /**
    * Converts the specified node into a list of information describing
    * processes
    * 
    * @param node the node
    * @return list of process information objects
    */
   private static List<ProcessInformation> unmarshalProcessInformations(Node node) {
      List<ProcessInformation> processInformationList = new ArrayList<ProcessInformation>();
      NodeList nodeList = node.getChildNodes();
      String name;
      short type;
      ProcessInformation processInformation;

      // Loop through children of node
      if (nodeList != null) {
         for (int i = 0; i < nodeList.getLength(); i++) {
            // Get child node
            node = nodeList.item(i);
            // Get name of child node
            name = node.getNodeName();
            // Get type of child node
            type = node.getNodeType();

            // See if it is an element
            switch (type) {
               case Node.ELEMENT_NODE:
                  if (name.equals("processInformation")) {
                     processInformation = unmarshalProcessInformation(node);
                     // A null result is skipped, so the list holds only built entries.
                     if (processInformation != null) {
                        processInformationList.add(processInformation);
                     }
                  }
                  break;
               default:
                  break;
            }
         }
      }

      return processInformationList;
   }

   /**
    * Converts the specified node into information describing a process
    * 
    * @param node the node
    * @return process information object
    */
   private static ProcessInformation unmarshalProcessInformation(Node node) {
      // Fields whose elements are absent keep whatever ProcessInformation sets in its constructor.
      ProcessInformation processInformation = new ProcessInformation();
      NodeList nodeList = node.getChildNodes();
      String name;
      short type;
      List<String> maskedCommand = null;
      List<String> command = null;
      List<EnvironmentVariable> environmentVariables;
      List<ProcessMessage> processMessageList = null;

      // Loop through children of node
      if (nodeList != null) {
         for (int i = 0; i < nodeList.getLength(); i++) {
            // Get child node
            node = nodeList.item(i);
            // Get name of child node
            name = node.getNodeName();
            // Get type of child node
            type = node.getNodeType();

            // See if it is an element
            switch (type) {
               case Node.ELEMENT_NODE:
                  if (name.equals("command")) {
                     command = unmarshalCommandArguments(node);
                     // unmarshalCommandArguments always returns a list, possibly empty. An empty
                     // command element therefore still sets an empty command.
                     if (command != null) {
                        processInformation.setCommand(command);
                     }
                  } else if (name.equals("maskedCommand")) {
                     maskedCommand = unmarshalCommandArguments(node);
                     if (maskedCommand != null) {
                        processInformation.setMaskedCommand(maskedCommand);
                     }
                  } else if (name.equals("environmentVariables")) {
                     environmentVariables = unmarshalEnvironmentVariables(node);
                     // The variables are collapsed into a map keyed by name. If a name appears
                     // twice, the later value replaces the earlier one, and document order is not
                     // kept.
                     Map<String, String> environment = new HashMap<String, String>();
                     for (EnvironmentVariable environmentVariable : environmentVariables) {
                        environment.put(environmentVariable.getName(), environmentVariable.getValue());
                     }
                     processInformation.setEnvironment(environment);
                  } else if (name.equals("user")) {
                     processInformation.setUser(readTextValue(node));
                  } else if (name.equals("workingDirectory")) {
                     processInformation.setWorkingDirectory(new File(readTextValue(node)));
                  } else if (name.equals("timeout")) {
                     // timeout and joinTimeout fall back to 0 through the 0L arguments when the
                     // text cannot be decoded as a long.
                     processInformation.setTimeout(StringHelper.decodeLong(readTextValue(node), 0L, 0L));
                  } else if (name.equals("joinTimeout")) {
                     processInformation.setJoinTimeout(StringHelper.decodeLong(readTextValue(node), 0L, 0L));
                  } else if (name.equals("closeOutputStream")) {
                     // Boolean flags fall back to false when their text cannot be decoded.
                     processInformation.setCloseOutputStream(StringHelper.decodeBoolean(readTextValue(node), false));
                  } else if (name.equals("runAsSeparateThread")) {
                     processInformation.setRunAsSeparateThread(StringHelper.decodeBoolean(readTextValue(node), false));
                  } else if (name.equals("logRunningCommand")) {
                     processInformation.setLogRunningCommand(StringHelper.decodeBoolean(readTextValue(node), false));
                  } else if (name.equals("bufferMaximumLines")) {
                     // The -1 arguments differ from the 0 used for the other numeric fields below.
                     // They apply when the text cannot be decoded as an int.
                     processInformation.setBufferMaximumLines(StringHelper.decodeInt(readTextValue(node), -1, -1));
                  } else if (name.equals("processMessages")) {
                     processMessageList = unmarshalProcessMessages(node);
                     if (processMessageList != null) {
                        processInformation.setProcessMessages(processMessageList);
                     }
                  } else if (name.equals("commandLaunchedSuccessfully")) {
                     processInformation.setCommandLaunchedSuccessfully(StringHelper.decodeBoolean(readTextValue(node),
                           false));
                  } else if (name.equals("exitValue")) {
                     // exitValue falls back to 0 through the 0 arguments when the text cannot be
                     // decoded as an int.
                     processInformation.setExitValue(StringHelper.decodeInt(readTextValue(node), 0, 0));
                  }
                  break;
               default:
                  break;
            }
         }
      }

      return processInformation;
   }

   /**
    * Converts the specified node into a list of command arguments.
    * 
    * @param node the node
    * @return list of command arguments
    */
   private static List<String> unmarshalCommandArguments(Node node) {
      List<String> result = new ArrayList<String>();
      NodeList nodeList = node.getChildNodes();
      String name;
      short type;

      // Loop through children of node
      if (nodeList != null) {
         for (int i = 0; i < nodeList.getLength(); i++) {
            // Get child node
            node = nodeList.item(i);
            // Get name of child node
            name = node.getNodeName();
            // Get type of child node
            type = node.getNodeType();

            // See if it is an element
            switch (type) {
               case Node.ELEMENT_NODE:
                  if (name.equals("argument")) {
                     // Only argument children are kept, in document order. The result is never
                     // null.
                     result.add(readTextValue(node));
                  }
                  break;
               default:
                  break;
            }
         }
      }

      return result;
   }

   /**
    * Converts the specified node into a list of process messages.
    * 
    * @param node the node
    * @return list of process messages
    */
   private static List<ProcessMessage> unmarshalProcessMessages(Node node) {
      List<ProcessMessage> processMessageList = new ArrayList<ProcessMessage>();
      NodeList nodeList = node.getChildNodes();
      String name;
      short type;

      // Loop through children of node
      if (nodeList != null) {
         for (int i = 0; i < nodeList.getLength(); i++) {
            // Get child node
            node = nodeList.item(i);
            // Get name of child node
            name = node.getNodeName();
            // Get type of child node
            type = node.getNodeType();

            // See if it is an element
            switch (type) {
               case Node.ELEMENT_NODE:
                  if (name.equals("processMessage")) {
                     // Messages are added in document order.
                     processMessageList.add(unmarshalProcessMessage(node));
                  }
                  break;
               default:
                  break;
            }
         }
      }
      return processMessageList;
   }

   /**
    * Converts the specified node into a process message.
    * 
    * @param node the node
    * @return process message
    */
   private static ProcessMessage unmarshalProcessMessage(Node node) {
      String type;
      ProcessMessage processMessage = new ProcessMessage();

      // Get node attributes
      NamedNodeMap namedNodeMap = node.getAttributes();
      type = DOMReader.getNamedItemValue(namedNodeMap, "type");
      // Enum.valueOf needs the type attribute to match a ProcessMessageType constant name exactly,
      // case included. Any other text throws IllegalArgumentException, and a null name throws
      // NullPointerException. Either exception propagates out of the whole read.
      processMessage.setMessageType(ProcessMessage.ProcessMessageType.valueOf(type));

      // Get the text value
      processMessage.setMessage(readTextValue(node));
      return processMessage;
   }
}
