package com.zaldetra.install.product.base.zipper.io;

import com.zaldetra.install.product.base.zipper.OperatingSystemData;
import com.zaldetra.install.utility.StringHelper;
import com.zaldetra.install.utility.diskspace.DiskSpace;
import com.zaldetra.install.utility.io.xml.DOMWriter;
import com.zaldetra.install.utility.localization.LocalizationList;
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
import java.io.FileDescriptor;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;

/**
 * <p>
 * The operating system data writer writes the operating system information <code>Java</code> object
 * to a <code>File</code> as an XML document.
 * </p>
 * 
 * 
 * @see DOMWriter
 */
public class OperatingSystemDataDOMWriter extends DOMWriter implements OperatingSystemDataXMLConstants
{
	/**
	 * <p>
	 * Construct a <code>DOMWriter</code> to write to the specified <code>File</code>.
	 * </p>
	 * 
	 * 
	 * @param file the <code>File</code> to write the <code>DOM</code> to.
	 * 
	 * @exception IOException if <code>file</code> does not exist, is a <code>directory</code> rather
	 * than a regular file, or for some other reason cannot be opened for reading.
	 */
	public OperatingSystemDataDOMWriter(final File file)
		throws IOException
	{
		super(file);
		// Every constructor sets UTF-8 after the superclass constructor runs, so all output
		// targets use the same declared encoding.
		this.setXMLEncoding("UTF-8");
	}


	/**
	 * <p>
	 * Construct a <code>DOMWriter</code> to write to the specified <code>File</code>.
	 * </p>
	 * 
	 * 
	 * @param file the <code>File</code> to write the <code>DOM</code> to.
	 * @param append
	 *            <code>true</code> if the file can be appended,<code>false</code> otherwise.
	 * 
	 * @exception IOException if <code>file</code> does not exist, is a <code>directory</code> rather
	 * than a regular file, or for some other reason cannot be opened for reading.
	 */
	public OperatingSystemDataDOMWriter(final File file, final boolean append)
		throws IOException
	{
		super(file, append);
		this.setXMLEncoding("UTF-8");
	}


	/**
	 * <p>
	 * Construct a <code>DOMWriter</code> to write to the specified <code>FileDescriptor</code>.
	 * </p>
	 * 
	 * 
	 * @param fileDescriptor the <code>FileDescriptor</code> to write the <code>DOM</code> to.
	 */
	public OperatingSystemDataDOMWriter(final FileDescriptor fileDescriptor)
	{
		super(fileDescriptor);
		this.setXMLEncoding("UTF-8");
	}


	/**
	 * <p>
	 * Construct a <code>DOMWriter</code> to write to the specified <code>File</code>.
	 * </p>
	 * 
	 * 
	 * @param fileName the name of the <code>File</code> to write the <code>DOM</code> to.
	 * 
	 * @exception IOException if <code>fileName</code> does not exist, is a <code>directory</code>
	 * rather than a regular file, or for some other reason cannot be opened for reading.
	 */
	public OperatingSystemDataDOMWriter(final String fileName)
		throws IOException
	{
		super(fileName);
		this.setXMLEncoding("UTF-8");
	}


	/**
	 * <p>
	 * Construct a <code>DOMWriter</code> to write to the specified <code>File</code>.
	 * </p>
	 * 
	 * 
	 * @param fileName the name of the <code>File</code> to write the <code>DOM</code> to.
	 * @param append
	 *            <code>true</code> if the file can be appended,<code>false</code> otherwise.
	 * 
	 * @exception IOException if <code>fileName</code> does not exist, is a <code>directory</code>
	 * rather than a regular file, or for some other reason cannot be opened for reading.
	 */
	public OperatingSystemDataDOMWriter(final String fileName, final boolean append)
		throws IOException
	{
		super(fileName, append);
		this.setXMLEncoding("UTF-8");
	}


	/**
	 * Writes the DOM to the given stream, which is handed to the superclass; the encoding is set
	 * to UTF-8 as in the other constructors.
	 */
	public OperatingSystemDataDOMWriter(final OutputStream stream)
		throws IOException
	{
		super(stream);
		this.setXMLEncoding("UTF-8");
	}


	/**
	 * <p>
	 * Print the <code>DOM Document</code> corresponding to the specified
	 * <code>OperatingSystemData</code> to the <code>File</code>.
	 * </p>
	 * 
	 * 
	 * @param config the <code>OperatingSystemData</code> to be persisted.
	 * 
	 * @exception FactoryConfigurationError if some sort of <code>XML</code> factory error occurs.
	 * @exception ParserConfigurationException if an exception occurs while parsing the <code>XML</code>
	 *            document.
	 */
	public void print(final OperatingSystemData config)
		throws FactoryConfigurationError, ParserConfigurationException
	{
		// Indenting is switched on for every call. The document is rebuilt from scratch, so each
		// print writes one complete document and replaces document_.
		this.setAutomaticIndenting(true);
		this.document_ = this.createNewDocument();
		final Element configurationElement = this.marshalOperatingSystemData(config);
		this.document_.appendChild(configurationElement);

		this.print(this.document_);
	}


	/**
	 * <p>
	 * Print the <code>DOM Document</code> corresponding to the specified
	 * <code>OperatingSystemData</code> to the <code>File</code>, followed by a line separator.
	 * </p>
	 * 
	 * 
	 * @param config the <code>OperatingSystemData</code> to be persisted.
	 * 
	 * @exception FactoryConfigurationError if some sort of <code>XML</code> factory error occurs.
	 * @exception ParserConfigurationException if an exception occurs while parsing the <code>XML</code>.
	 */
	public void println(final OperatingSystemData config)
		throws FactoryConfigurationError, ParserConfigurationException
	{
		this.print(config);
		// The line separator is written only after the whole document has been printed.
		this.println();
	}


	/**
	 * <p>
	 * Given a <code>OperatingSystemData</code> object, return a <code>DOM</code> <code>Element</code>
	 * with a <code>Tag Name</code> of <code>"operatingSystemData"</code> and
	 * <code>DOM</code> <code>Element</code> children representing the table object.
	 * </p>
	 * 
	 * 
	 * @param config the <code>OperatingSystemData</code> object to marshal into a <code>DOM</code>
	 * <code>Element</code> .
	 * 
	 * @return a <code>DOM</code> <code>Element</code> representing the <code>OperatingSystemData</code> object.
	 */
	private Element marshalOperatingSystemData(final OperatingSystemData config)
	{
		// The children are appended in a fixed order: modelVersion, lists, memory, partitions,
		// registry, services, terminal services, DEP and processes. A reader or schema that
		// depends on that order needs matching changes here.
		final Element result = this.createElement("operatingSystemData");

		// The namespace and schema location are written as plain attributes on the root element,
		// not through namespace-aware DOM calls.
		result.setAttribute("xmlns", "http://www.vendor.example");
		result.setAttribute("xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
		result.setAttribute("xsi:schemaLocation", "http://www.vendor.example OperatingSystemData.xsd");

		Version modelVersion = config.getModelVersion();
		if (modelVersion != null)
		{
			result.appendChild(this.marshalVersion(modelVersion));
		}

		List<EnvironmentVariable> environmentVariables = config.getEnvironmentVariables();
		// Each list section is written only when the list is non-null and has at least one entry,
		// so an empty list and a missing list both leave out the wrapping element.
		if ((environmentVariables != null) && (environmentVariables.size() > 0))
		{
			result.appendChild(this.marshalEnvironmentVariables(environmentVariables));
		}

		List<OsServicePack> osServicePacks = config.getOSServicePacks();
		if ((osServicePacks != null) && (osServicePacks.size() > 0))
		{
			result.appendChild(this.marshalOsServicePacks(osServicePacks));
		}

		List<OsPatch> osPatches = config.getOSPatches();
		if ((osPatches != null) && (osPatches.size() > 0))
		{
			result.appendChild(this.marshalOsPatches(osPatches));
		}

		List<OsPackage> osPackages = config.getOSPackages();
		if ((osPackages != null) && (osPackages.size() > 0))
		{
			result.appendChild(this.marshalOsPackages(osPackages));
		}

		List<SystemProcess> systemProcesses = config.getSystemProcesses();
		if ((systemProcesses != null) && (systemProcesses.size() > 0))
		{
			result.appendChild(this.marshalSystemProcesses(systemProcesses));
		}

		List<IPCSegment> ipcSegments = config.getIPCSegments();
		if ((ipcSegments != null) && (ipcSegments.size() > 0))
		{
			result.appendChild(this.marshalIPCSegments(ipcSegments));
		}

		List<IPCSemaphore> ipcSemaphores = config.getIPCSemaphores();
		if ((ipcSemaphores != null) && (ipcSemaphores.size() > 0))
		{
			result.appendChild(this.marshalIPCSemaphores(ipcSemaphores));
		}

		List<KernelParameter> kernelParameters = config.getKernelParameters();
		if ((kernelParameters != null) && (kernelParameters.size() > 0))
		{
			result.appendChild(this.marshalKernelParameters(kernelParameters));
		}

		List<ResourceControlParameter> resourceControlParameters = config.getResourceControlParameters();
		if ((resourceControlParameters != null) && (resourceControlParameters.size() > 0))
		{
			result.appendChild(this.marshalResourceControlParameters(resourceControlParameters));
		}

		SystemMemory systemMemory = config.getSystemMemory();
		if (systemMemory != null)
		{
			result.appendChild(this.marshalSystemMemory(systemMemory));
		}

		List<Partition> partitions = config.getPartitions();
		if ((partitions != null) && (partitions.size() > 0))
		{
			result.appendChild(this.marshalPartitions(partitions));
		}

		List<RegistryKey> registryKeys = config.getRegistryKeys();
		if ((registryKeys != null) && (registryKeys.size() > 0))
		{
			// The same list marshaller is used for nested subkeys; only the wrapping tag name
			// differs.
			result.appendChild(this.marshalRegistryKeys(registryKeys, "registryKeys"));
		}

		List<String> serviceNames = config.getServiceNames();
		if ((serviceNames != null) && (serviceNames.size() > 0))
		{
			result.appendChild(this.marshalServiceNames(serviceNames));
		}

		TerminalServicesInformation terminalServicesInformation = config.getTerminalServicesInformation();
		if (terminalServicesInformation != null)
		{
			result.appendChild(this.marshalTerminalServicesInformation(terminalServicesInformation));
		}

		DEPInformation depInformation = config.getDEPInformation();
		if (depInformation != null)
		{
			result.appendChild(this.marshalDEPInformation(depInformation));
		}

		List<ProcessInformation> processInformations = config.getProcessInformations();
		if ((processInformations != null) && (processInformations.size() > 0))
		{
			result.appendChild(this.marshalProcessInformations(processInformations));
		}

		return result;
	}


	/**
	 * <p>
	 * Given a <code>Version</code> object, return a <code>DOM</code> <code>Element</code> with a
	 * tag name of <code>"modelVersion"</code> representing the <code>Version</code> object.
	 * </p>
	 * 
	 * 
	 * @param version the <code>Version</code> object to marshal into a <code>DOM Element</code>.
	 * 
	 * @return a <code>DOM</code> <code>Element</code> representing the <code>Version</code> object.
	 */
	private Element marshalVersion(final Version version)
	{
		final Element result = this.createElement("modelVersion");

		String var = version.getProduct();

		// Unlike the elements elsewhere in this class, version attributes skip empty strings as
		// well as null values.
		if ((var != null) && !var.equals(""))
		{
			result.setAttribute("product", var);
		}

		var = version.getReleaseVersion();

		if ((var != null) && !var.equals(""))
		{
			result.setAttribute("releaseVersion", var);
		}

		var = version.getMajorVersion();

		if ((var != null) && !var.equals(""))
		{
			result.setAttribute("majorVersion", var);
		}

		var = version.getMinorVersion();

		if ((var != null) && !var.equals(""))
		{
			result.setAttribute("minorVersion", var);
		}

		var = version.getSubMinorVersion();

		if ((var != null) && !var.equals(""))
		{
			result.setAttribute("subMinorVersion", var);
		}

		var = version.getPatchVersion();

		if ((var != null) && !var.equals(""))
		{
			result.setAttribute("patchVersion", var);
		}

		return result;
	}


	/**
	 * <p>
	 * Given a <code>List</code> of <code>EnvironmentVariable</code> objects, return a
	 * <code>DOM</code> <code>Element</code> with a tag name of <code>"environmentVariables"</code>
	 * representing the <code>List</code> objects.
	 * </p>
	 * 
	 * 
	 * @param variables the <code>List</code> object to marshal a into a <code>DOM Element</code>.
	 * 
	 * @return a <code>DOM</code> <code>Element</code> representing the <code>List</code> object.
	 */
	private Element marshalEnvironmentVariables(final List<EnvironmentVariable> variables)
	{
		final Element result = this.createElement("environmentVariables");

		Iterator<EnvironmentVariable> iter = variables.iterator();

		while (iter.hasNext())
		{
			result.appendChild(this.marshalEnvironmentVariable(iter.next()));
		}

		return result;
	}


	/**
	 * <p>
	 * Given a <code>EnvironmentVariable</code> object, return a <code>DOM</code> <code>Element</code>
	 * with a tag name of <code>"environmentVariable"</code> .
	 * </p>
	 * 
	 * 
	 * @param variable the <code>EnvironmentVariable</code> object to marshal a into a
	 * <code>DOM Element</code>.
	 * 
	 * @return a <code>DOM</code> <code>Element</code> representing the <code>EnvironmentVariable</code>
	 * object.
	 */
	private Element marshalEnvironmentVariable(final EnvironmentVariable variable)
	{
		final Element result = this.createElement("environmentVariable");
		// The scope is turned into its name form; the attribute is left out when the scope has no
		// name.
		String str = EnvironmentVariable.getScopeName(variable.getScope());

		if (str != null)
		{
			result.setAttribute("scope", str);
		}

		str = variable.getName();

		if (str != null)
		{
			result.appendChild(this.encodeTextValue("name", str));
		}

		str = variable.getValue();

		if (str != null)
		{
			result.appendChild(this.encodeTextValue("value", str));
		}

		return result;
	}


	/**
	 * <p>
	 * Given a <code>List</code> of <code>OsServicePack</code> objects, return a
	 * <code>DOM</code> <code>Element</code> with a tag name of <code>"osServicePacks"</code>
	 * representing the <code>List</code>objects.
	 * </p>
	 * 
	 * 
	 * @param osServicePacks the <code>List</code> of <code>OsServicePack</code> object to marshal into a
	 * <code>DOM Element</code>.
	 * 
	 * @return a <code>DOM</code> <code>Element</code> representing the <code>List</code> of
	 * <code>OsServicePack</code> object.
	 */
	private Element marshalOsServicePacks(final List<OsServicePack> osServicePacks)
	{
		final Element result = this.createElement("osServicePacks");

		Iterator<OsServicePack> iter = osServicePacks.iterator();

		while (iter.hasNext())
		{
			result.appendChild(this.marshalOsServicePack(iter.next()));
		}

		return result;
	}


	/**
	 * <p>
	 * Given a <code>OsServicePack</code> object, return a <code>DOM</code> <code>Element</code>
	 * with a tag name of <code>"osServicePack"</code> and <code>DOM</code> <code>Element</code>
	 * children representing the <code>OsServicePack</code>.
	 * </p>
	 * 
	 * @param osServicePack the <code>OsServicePack</code> object to marshal  into a
	 *            <code>DOM Element</code> .
	 * 
	 * @return a <code>DOM</code> <code>Element</code> representing the <code>OsServicePack</code> object.
	 */
	private Element marshalOsServicePack(final OsServicePack osServicePack)
	{
		final Element result = this.createElement("osServicePack");
		String str = osServicePack.getName();

		if (str != null)
		{
			result.appendChild(this.encodeTextValue("name", str));
		}

		final List<OsServicePackUpdate> updates = osServicePack.getServicePackUpdates();

		// Updates are appended directly under "osServicePack" with no wrapping list element, after
		// the name.
		if (updates != null)
		{
			Iterator<OsServicePackUpdate> iter = updates.iterator();

			while (iter.hasNext())
			{
				result.appendChild(this.marshalOsServicePackUpdate(iter.next()));
			}
		}

		return result;
	}


	/**
	 * <p>
	 * Given a <code>OsServicePackUpdate</code> object, return a <code>DOM </code><code>Element</code>
	 * with a tag name of <code>"osServicePackUpdate"</code> and <code>DOM</code> <code>Element</code>
	 * children representing the <code>OsServicePackUpdate</code> object.
	 * </p>
	 * 
	 * 
	 * @param osServicePackUpdate the <code>OsServicePackUpdate</code> object to marshal into a
	 * <code>DOM Element</code>.
	 * 
	 * @return a <code>DOM</code> <code>Element</code> representing the <code>OsServicePackUpdate</code>
	 * object.
	 */
	private Element marshalOsServicePackUpdate(final OsServicePackUpdate osServicePackUpdate)
	{
		final Element result = this.createElement("osServicePackUpdate");
		String str = osServicePackUpdate.getName();

		if (str != null)
		{
			result.appendChild(this.encodeTextValue("name", str));
		}

		str = osServicePackUpdate.getDescription();

		if (str != null)
		{
			result.appendChild(this.encodeTextValue("description", str));
		}

		str = osServicePackUpdate.getInstalledBy();

		if (str != null)
		{
			result.appendChild(this.encodeTextValue("installedBy", str));
		}

		str = osServicePackUpdate.getInstalledDate();

		if (str != null)
		{
			result.appendChild(this.encodeTextValue("installedDate", str));
		}

		return result;
	}


	/**
	 * The <code>OsPatch</code> objects as a <code>DOM</code> <code>Element</code>
	 * with a tag name of <code>"osPatches"</code>.
	 * 
	 * 
	 * @param osPatches the <code>List</code> of <code>OsPatch</code> to marshal as a
	 * <code>DOM Element.</code>.
	 * 
	 * @return a <code>DOM</code> <code>Element</code> representing the table.
	 */
	private Element marshalOsPatches(final List<OsPatch> osPatches)
	{
		final Element result = this.createElement("osPatches");

		Iterator<OsPatch> iter = osPatches.iterator();

		while (iter.hasNext())
		{
			result.appendChild(this.marshalOsPatch(iter.next()));
		}

		return result;
	}


	/**
	 * <p>
	 * Given a <code>OsPatch</code> object, return a
	 * <code>DOM</code> <code>Element</code> with a tag name of <code>"osPatch"</code> and
	 * <code>DOM</code> <code>Element</code> children representing the <code>OsPatch</code> object.
	 * </p>
	 * 
	 * 
	 * @param osPatch the <code>OsPatch</code> object to marshal into a <code>DOM Element</code>
	 * 
	 * @return a <code>DOM</code> <code>Element</code> representing the <code>OsPatch</code> object.
	 */
	private Element marshalOsPatch(final OsPatch osPatch)
	{
		final Element result = this.createElement("osPatch");
		String str = osPatch.getPatch();

		if (str != null)
		{
			result.appendChild(this.encodeTextValue("patch", str));
		}

		str = osPatch.getObsoletes();

		if (str != null)
		{
			result.appendChild(this.encodeTextValue("obsoletes", str));
		}

		str = osPatch.getRequires();

		if (str != null)
		{
			result.appendChild(this.encodeTextValue("requires", str));
		}

		str = osPatch.getIncompatibles();

		if (str != null)
		{
			result.appendChild(this.encodeTextValue("incompatibles", str));
		}

		str = osPatch.getPackages();

		if (str != null)
		{
			result.appendChild(this.encodeTextValue("packages", str));
		}

		return result;
	}


	/**
	 * <p>
	 * Given a <code>OsPackages</code> objects, return a
	 * <code>DOM</code> <code>Element</code> with a tag name of <code>"osPackages"</code>.
	 * </p>
	 * 
	 * 
	 * @param osPackages the <code>List</code> to marshal into a <code>DOM Element</code>.
	 * 
	 * @return a <code>DOM</code> <code>Element</code> representing the table.
	 */
	private Element marshalOsPackages(final List<OsPackage> osPackages)
	{
		final Element result = this.createElement("osPackages");

		Iterator<OsPackage> iter = osPackages.iterator();

		while (iter.hasNext())
		{
			result.appendChild(this.marshalOsPackage(iter.next()));
		}

		return result;
	}


	/**
	 * <p>
	 * Given a <code>OsPackage</code> object, return a <code>DOM </code><code>Element</code>
	 * with a tag name of <code>"osPackage"</code> and <code>DOM</code> <code>Element</code>
	 * children representing the <code> OsPackage</code> object.
	 * </p>
	 * 
	 * 
	 * @param osPackage the <code>OsPackage</code> object to marshal into a <code>DOM Element</code>.
	 * 
	 * @return a <code>DOM</code> <code>Element</code> representing the <code>OsPackage</code> object.
	 */
	private Element marshalOsPackage(final OsPackage osPackage)
	{
		final Element result = this.createElement("osPackage");
		String str = osPackage.getPackageInstance();

		if (str != null)
		{
			result.appendChild(this.encodeTextValue("packageInstance", str));
		}

		str = osPackage.getCategory();

		if (str != null)
		{
			result.appendChild(this.encodeTextValue("category", str));
		}

		str = osPackage.getDescription();

		if (str != null)
		{
			result.appendChild(this.encodeTextValue("description", str));
		}

		return result;
	}


	/**
	 * <p>
	 * Given a <code> SystemProcess</code> objects, return a
	 * <code>DOM</code> <code>Element</code> with a tag name of <code>"systemProcesses"</code>.
	 * </p>
	 * 
	 * 
	 * @param systemProcesses the <code>List</code> to be marshal into a <code>DOM Element</code>.
	 * 
	 * @return a <code>DOM</code> <code>Element</code> representing the table.
	 */
	private Element marshalSystemProcesses(final List<SystemProcess> systemProcesses)
	{
		final Element result = this.createElement("systemProcesses");

		Iterator<SystemProcess> iter = systemProcesses.iterator();

		while (iter.hasNext())
		{
			result.appendChild(this.marshalSystemProcess(iter.next()));
		}

		return result;
	}


	/**
	 * <p>
	 * Given a <code> SystemProcess</code> object, return a
	 * <code>DOM</code> <code>Element</code> with a tag name of
	 * <code>"systemProcess"</code> and <code>DOM</code> <code>Element</code>
	 * children representing the <code> SystemProcess</code> object.
	 * </p>
	 * 
	 * 
	 * @param systemProcess the <code>SystemProcess</code> object to marshal into a
	 * <code>DOM Element</code>.
	 * 
	 * @return a <code>DOM</code> <code>Element</code> representing the <code>SystemProcess</code>
	 * object.
	 */
	private Element marshalSystemProcess(final SystemProcess systemProcess)
	{
		final Element result = this.createElement("systemProcess");
		String str = systemProcess.getName();

		if (str != null)
		{
			result.appendChild(this.encodeTextValue("name", str));
		}

		str = systemProcess.getPid();

		if (str != null)
		{
			result.appendChild(this.encodeTextValue("pid", str));
		}

		str = systemProcess.getPpid();

		if (str != null)
		{
			result.appendChild(this.encodeTextValue("ppid", str));
		}

		str = systemProcess.getPriority();

		if (str != null)
		{
			result.appendChild(this.encodeTextValue("priority", str));
		}

		str = systemProcess.getCommand();

		if (str != null)
		{
			result.appendChild(this.encodeTextValue("command", str));
		}

		final List<String> arguments = systemProcess.getArguments();

		// A non-null argument list always produces an "arguments" element, even when it is empty.
		// A null list omits it.
		if (arguments != null)
		{
			result.appendChild(this.marshalSystemProcessArguments(arguments));
		}

		return result;
	}


	/**
	 * <p>
	 * Given a <code>List</code> of <code> argument</code> objects, return a
	 * <code>DOM</code> <code>Element</code> with a tag name of <code>"arguments"</code>
	 * representing the <code> argument</code> table.
	 * </p>
	 * 
	 * 
	 * @param arguments the <code> List</code> object to marshal into a <code>DOM Element</code>
	 * 
	 * @return a <code>DOM</code> <code>Element</code> representing the of <code> argument</code> Table.
	 */
	private Element marshalSystemProcessArguments(final List<String> arguments)
	{
		final Element result = this.createElement("arguments");

		// This repeats the caller's null check, so the method also works on its own.
		if (arguments != null)
		{
			Iterator<String> iter = arguments.iterator();

			while (iter.hasNext())
			{
				// Each argument is written as its own "argument" element in list order, so
				// arguments that contain spaces stay separate.
				result.appendChild(this.encodeTextValue("argument", iter.next()));
			}
		}

		return result;
	}


	/**
	 * <p>
	 * Given a <code> IPCSegment</code> objects, return a <code>DOM</code>
	 * <code>Element</code> with a tag name of <code>"ipcSegments"</code>.
	 * </p>
	 * 
	 * 
	 * @param ipcSegments the <code>List</code> to be marshal into a <code>DOM Element</code>.
	 * 
	 * @return a <code>DOM</code> <code>Element</code> representing the table.
	 */
	private Element marshalIPCSegments(final List<IPCSegment> ipcSegments)
	{
		final Element result = this.createElement("ipcSegments");

		Iterator<IPCSegment> iter = ipcSegments.iterator();

		while (iter.hasNext())
		{
			result.appendChild(this.marshalIPCSegment(iter.next()));
		}

		return result;
	}


	/**
	 * <p>
	 * Given a <code> IPCSegment</code> object, return a
	 * <code>DOM</code> <code>Element</code> with a tag name of <code>"ipcSegment"</code> and
	 * <code>DOM</code> <code>Element</code> children representing the <code> IPCSegment</code> object.
	 * </p>
	 * 
	 * 
	 * @param ipcSegment the <code>IPCSegment</code> object to marshal into a <code>DOM Element</code>.
	 * 
	 * @return a <code>DOM</code> <code>Element</code> representing the <code>IPCSegment</code>
	 * object.
	 */
	private Element marshalIPCSegment(final IPCSegment ipcSegment)
	{
		final Element result = this.createElement("ipcSegment");
		String str = ipcSegment.getId();

		if (str != null)
		{
			result.appendChild(this.encodeTextValue("id", str));
		}

		str = ipcSegment.getKey();

		if (str != null)
		{
			result.appendChild(this.encodeTextValue("key", str));
		}

		str = ipcSegment.getOwner();

		if (str != null)
		{
			result.appendChild(this.encodeTextValue("owner", str));
		}

		str = ipcSegment.getGroup();

		if (str != null)
		{
			result.appendChild(this.encodeTextValue("group", str));
		}

		str = ipcSegment.getCreator();

		if (str != null)
		{
			result.appendChild(this.encodeTextValue("creator", str));
		}

		str = ipcSegment.getCreatorGroup();

		if (str != null)
		{
			result.appendChild(this.encodeTextValue("creatorGroup", str));
		}

		str = ipcSegment.getNumberAttachedProcesses();

		if (str != null)
		{
			result.appendChild(this.encodeTextValue("numberAttachedProcesses", str));
		}

		str = ipcSegment.getCreatorPID();

		if (str != null)
		{
			result.appendChild(this.encodeTextValue("creatorPID", str));
		}

		str = ipcSegment.getLastAccessPID();

		if (str != null)
		{
			result.appendChild(this.encodeTextValue("lastAccessPID", str));
		}

		return result;
	}


	/**
	 * <p>
	 * Given a <code>IPCSemaphore</code> objects, return a <code>DOM</code>
	 * <code>Element</code> with a tag name of <code>"ipcSemaphores"</code>.
	 * </p>
	 * 
	 * 
	 * @param ipcSemaphores the <code>List</code> to marshal into a <code>DOM Element</code>.
	 * 
	 * @return a <code>DOM</code> <code>Element</code> representing the table.
	 */
	private Element marshalIPCSemaphores(final List<IPCSemaphore> ipcSemaphores)
	{
		final Element result = this.createElement("ipcSemaphores");

		Iterator<IPCSemaphore> iter = ipcSemaphores.iterator();

		while (iter.hasNext())
		{
			result.appendChild(this.marshalIPCSemaphore(iter.next()));
		}

		return result;
	}


	/**
	 * <p>
	 * Given a <code>IPCSemaphore</code> object, return a <code>DOM</code>
	 * <code>Element</code> with a tag name of <code>"ipcSemaphore"</code> and
	 * <code>DOM</code> <code>Element</code> children representing
	 * <code>IPCSemaphores</code> object.
	 * </p>
	 * 
	 * 
	 * @param ipcSemaphore the <code>IPCSemaphore</code> object to marshal into a
	 * <code>DOM Element</code>.
	 * 
	 * @return a <code>DOM</code> <code>Element</code> representing the <code>IPCSemaphore</code>
	 * object.
	 */
	private Element marshalIPCSemaphore(final IPCSemaphore ipcSemaphore)
	{
		final Element result = this.createElement("ipcSemaphore");
		String str = ipcSemaphore.getId();

		if (str != null)
		{
			result.appendChild(this.encodeTextValue("id", str));
		}

		str = ipcSemaphore.getKey();

		if (str != null)
		{
			result.appendChild(this.encodeTextValue("key", str));
		}

		str = ipcSemaphore.getOwner();

		if (str != null)
		{
			result.appendChild(this.encodeTextValue("owner", str));
		}

		str = ipcSemaphore.getGroup();

		if (str != null)
		{
			result.appendChild(this.encodeTextValue("group", str));
		}

		str = ipcSemaphore.getCreator();

		if (str != null)
		{
			result.appendChild(this.encodeTextValue("creator", str));
		}

		str = ipcSemaphore.getCreatorGroup();

		if (str != null)
		{
			result.appendChild(this.encodeTextValue("creatorGroup", str));
		}

		return result;
	}


	/**
	 * <p>
	 * Given a <code>List</code> of <code> KernelParameter</code> objects,
	 * return a <code>DOM</code> <code>Element</code> with a tag name of <code>"kernelParameters"</code>
	 * representing the <code> KernelParameter</code> objects.
	 * </p>
	 * 
	 * 
	 * @param kernelParameters the <code>List</code> to marshal into a <code>DOM Element</code>.
	 * 
	 * @return a <code>DOM</code> <code>Element</code> representing the table.
	 */
	private Element marshalKernelParameters(final List<KernelParameter> kernelParameters)
	{
		final Element result = this.createElement("kernelParameters");

		Iterator<KernelParameter> iter = kernelParameters.iterator();

		while (iter.hasNext())
		{
			result.appendChild(this.marshalKernelParameter(iter.next()));
		}

		return result;
	}


	/**
	 * <p>
	 * Given a <code> KernelParameter</code> object, return a
	 * <code>DOM</code> <code>Element</code> with a tag name of <code>"kernelParameter"</code> and
	 * <code>DOM</code> <code>Element</code> children representing the <code> KernelParameter</code>
	 * object.
	 * </p>
	 * 
	 * 
	 * @param kernelParameter the <code>KernelParameter</code> object to marshal into a
	 * <code>DOM Element</code>.
	 * 
	 * @return a <code>DOM</code> <code>Element</code> representing the <code>KernelParameter</code>
	 * object.
	 */
	private Element marshalKernelParameter(final KernelParameter kernelParameter)
	{
		final Element result = this.createElement("kernelParameter");
		String str = kernelParameter.getName();

		if (str != null)
		{
			result.appendChild(this.encodeTextValue("name", str));
		}

		str = kernelParameter.getValue();

		if (str != null)
		{
			result.appendChild(this.encodeTextValue("value", str));
		}

		return result;
	}


	/**
	 * <p>
	 * Given a <code>List</code> of <code> ResourceControlParameter</code> objects,
	 * return a <code>DOM</code> <code>Element</code> with a tag name of <code>"resourceControlParameters"</code>
	 * representing the <code> ResourceControlParameter</code> objects.
	 * </p>
	 * 
	 * 
	 * @param resourceControlParameters the <code>List</code> to marshal into a <code>DOM Element</code>.
	 * 
	 * @return a <code>DOM</code> <code>Element</code> representing the table.
	 */
	private Element marshalResourceControlParameters(final List<ResourceControlParameter> resourceControlParameters)
	{
		final Element result = this.createElement("resourceControlParameters");

		Iterator<ResourceControlParameter> iter = resourceControlParameters.iterator();

		while (iter.hasNext())
		{
			result.appendChild(this.marshalResourceControlParameter(iter.next()));
		}

		return result;
	}


	/**
	 * <p>
	 * Given a <code>ResourceControlParameter</code> object, return a
	 * <code>DOM</code> <code>Element</code> with a tag name of <code>"resourceControlParameter"</code>
	 * and <code>DOM</code> <code>Element</code> children representing the <code>ResourceControlParameter</code>
	 * object.
	 * </p>
	 * 
	 * 
	 * @param resourceControlParameter the <code>ResourceControlParameter</code> object to marshal into
	 * a <code>DOM Element</code>.
	 * 
	 * @return a <code>DOM</code> <code>Element</code> representing the
	 * <code>ResourceControlParameter</code> object.
	 */
	private Element marshalResourceControlParameter(final ResourceControlParameter resourceControlParameter)
	{
		final Element result = this.createElement("resourceControlParameter");
		String str = resourceControlParameter.getName();

		if (str != null)
		{
			result.appendChild(this.encodeTextValue("name", str));
		}

		long value = resourceControlParameter.getValue();
		// A long always has a value, so "value" is always written, with no null case. The same is
		// true for the numeric and boolean fields of ProcessInformation below.
		result.appendChild(this.encodeTextValue("value", StringHelper.encodeLong(value)));

		return result;
	}


	/**
	 * <p>
	 * Given a <code>SystemMemory</code> object, return a
	 * <code>DOM</code> <code>Element</code> with a tag name of <code>"systemMemory"</code>
	 * attributes and <code>DOM</code> <code>Element</code> children representing the
	 * <code>SystemMemory</code> object.
	 * </p>
	 * 
	 * 
	 * @param systemMemory the <code>SystemMemory</code> object to marshal into a <code>DOM Element</code>
	 * 
	 * @return a <code>DOM</code> <code>Element</code> representing the <code>SystemMemory</code>
	 * object.
	 */
	private Element marshalSystemMemory(final SystemMemory systemMemory)
	{
		final Element result = this.createElement("systemMemory");

		DiskSpace size = systemMemory.getPhysicalMemory();
		Element child;

		if (size != null)
		{
			child = this.createElement("physicalMemory");
			// Sizes are written as the DiskSpace encoded-size string in a "size" attribute, not as
			// text content; a null size leaves out the whole child element.
			child.setAttribute("size", size.getEncodedSize());
			result.appendChild(child);
		}

		size = systemMemory.getAvailablePhysicalMemory();

		if (size != null)
		{
			child = this.createElement("availablePhysicalMemory");
			child.setAttribute("size", size.getEncodedSize());
			result.appendChild(child);
		}

		size = systemMemory.getSwapSpace();

		if (size != null)
		{
			child = this.createElement("swapSpace");
			child.setAttribute("size", size.getEncodedSize());
			result.appendChild(child);
		}

		size = systemMemory.getAvailableSwapSpace();

		if (size != null)
		{
			child = this.createElement("availableSwapSpace");
			child.setAttribute("size", size.getEncodedSize());
			result.appendChild(child);
		}

		return result;
	}


	/**
	 * <p>
	 * Given a <code>List</code> of <code> Partition</code> objects,
	 * return a <code>DOM</code> <code>Element</code> with a tag name of <code>"partitions"</code>
	 * representing the <code> Partition</code> table.
	 * </p>
	 * 
	 * 
	 * @param partitions the <code>List</code> of partitions to marshal into a <code>DOM Element</code>.
	 * 
	 * @return a <code>DOM</code> <code>Element</code> representing the <code> Partition</code> table.
	 */
	private Element marshalPartitions(final List<Partition> partitions)
	{
		Element result = this.createElement("partitions");

		Iterator<Partition> iter = partitions.iterator();

		while (iter.hasNext())
		{
			result.appendChild(this.marshalPartition(iter.next()));
		}

		return result;
	}


	/**
	 * <p>
	 * Given a <code>Partition</code> object, return a <code>DOM</code> <code>Element</code> with a
	 * tag name of <code>"partition"</code> and <code>DOM</code> <code>Element</code> children
	 * representing the <code>Partition</code> object.
	 * </p>
	 * 
	 * 
	 * @param partition the <code>Partition</code> object to marshal into a <code>DOM Element</code>
	 * 
	 * @return a <code>DOM</code> <code>Element</code> representing the <code>Partition</code> object.
	 */
	private Element marshalPartition(final Partition partition)
	{
		final Element result = this.createElement("partition");
		String str = partition.getName();

		if (str != null)
		{
			result.appendChild(this.encodeTextValue("name", str));
		}

		DiskSpace size = partition.getTotalDiskSpace();
		Element child;

		if (size != null)
		{
			child = this.createElement("totalDiskSpace");
			child.setAttribute("size", size.getEncodedSize());
			result.appendChild(child);
		}

		size = partition.getFreeDiskSpace();

		if (size != null)
		{
			child = this.createElement("freeDiskSpace");
			child.setAttribute("size", size.getEncodedSize());
			result.appendChild(child);
		}

		return result;
	}


	/**
	 * <p>
	 * Given a <code>List</code> of <code>RegistryKey</code> objects, return a
	 * <code>DOM</code> <code>Element</code> with the given tag name
	 * representing the <code>RegistryKey</code> Table.
	 * </p>
	 * 
	 * 
	 * @param registryKeys the <code>List</code> of <code>RegistryKey</code> objects to marshal into a
	 * <code>DOM Element</code>.
	 * @param tagName the name of the tag to assign to the element.
	 * 
	 * @return a <code>DOM</code> <code>Element</code> with the given tag name
	 * representing the <code>RegistryKey</code> Table.
	 */
	private Element marshalRegistryKeys(final List<RegistryKey> registryKeys, final String tagName)
	{
		Element result = this.createElement(tagName);

		Iterator<RegistryKey> iter = registryKeys.iterator();

		while (iter.hasNext())
		{
			result.appendChild(this.marshalRegistryKey(iter.next()));
		}

		return result;
	}


	/**
	 * <p>
	 * Given a <code>RegistryKey</code> object, return a
	 * <code>DOM</code> <code>Element</code> with a tag name of <code>"registryKey"</code> and
	 * <code>DOM</code> <code>Element</code> children representing the <code>RegistryKey</code> object.
	 * </p>
	 * 
	 * 
	 * @param registryKey the <code>RegistryKey</code> object to marshal into a <code>DOM Element</code>
	 * 
	 * @return a <code>DOM</code> <code>Element</code> representing the <code>RegistryKey</code> object.
	 */
	private Element marshalRegistryKey(final RegistryKey registryKey)
	{
		final Element result = this.createElement("registryKey");
		// The head key is translated to its name form, with false passed as the second argument,
		// and is written as an attribute. The path is written as a child element.
		String str = RegistryKey.translateHKEY(registryKey.getHeadKey(), false);

		if (str != null)
		{
			result.setAttribute("headKey", str);
		}

		str = registryKey.getPath();

		if (str != null)
		{
			result.appendChild(this.encodeTextValue("path", str));
		}

		List<RegistryKey> subkeyList = registryKey.getSubkeys();

		if (subkeyList != null)
		{
			// Subkeys reuse the list marshaller under the tag "subkeyList", so nested keys recurse
			// to any depth. A non-null empty list still produces an empty "subkeyList" element.
			result.appendChild(this.marshalRegistryKeys(subkeyList, "subkeyList"));
		}

		List<RegistryValue> valueList = registryKey.getValues();

		if (valueList != null)
		{
			// An empty non-null value list gives an empty "valueList" element, while a null list
			// omits it.
			result.appendChild(this.marshalRegistryValues(valueList));
		}

		return result;
	}


	/**
	 * <p>
	 * Given a <code>List</code> of <code>RegistryValue</code> objects, return a
	 * <code>DOM</code> <code>Element</code> with a tag name of <code>"valueList"</code>
	 * representing the <code>RegistryValue</code> table.
	 * </p>
	 * 
	 * 
	 * @param registryValues the <code>List</code> of <code>RegistryValue</code> object to marshal into
	 * a <code>DOM Element</code>.
	 * 
	 * @return a <code>DOM</code> <code>Element</code> representing <code>RegistryValue</code> table.
	 */
	private Element marshalRegistryValues(final List<RegistryValue> registryValues)
	{
		final Element result = this.createElement("valueList");

		Iterator<RegistryValue> iter = registryValues.iterator();

		while (iter.hasNext())
		{
			result.appendChild(this.marshalRegistryValue(iter.next()));
		}

		return result;
	}


	/**
	 * <p>
	 * Given a <code>RegistryValue</code> object, return a
	 * <code>DOM</code> <code>Element</code> with a tag name of <code>"registryValue"</code> and
	 * <code>DOM</code> <code>Element</code> children representing the <code>RegistryValue</code> object.
	 * </p>
	 * 
	 * 
	 * @param registryValue the <code>RegistryValue</code> object to marshal into a <code>DOM Element</code>
	 * 
	 * @return a <code>DOM</code> <code>Element</code> representing the <code>RegistryValue</code> object.
	 */
	private Element marshalRegistryValue(final RegistryValue registryValue)
	{
		final Element result = this.createElement("registryValue");
		String str = RegistryValue.translateDatatype(registryValue.getDatatype(), false);

		if (str != null)
		{
			result.setAttribute("datatype", str);
		}

		str = registryValue.getName();

		if (str != null)
		{
			result.appendChild(this.encodeTextValue("name", str));
		}

		str = registryValue.getValue();

		if (str != null)
		{
			// datatype 7 (multi-string): write each null-separated part as its own value
			if (registryValue.getDatatype() == RegistryValue.REG_MULTI_SZ)
			{
				// A trailing multi-string terminator is cut off first, so the split below does not
				// leave an extra empty value at the end; the terminator's length is taken from the
				// constant, not assumed to be one character.
				if (str.endsWith(RegistryValue.REG_MULTI_SZ_TERMINATOR))
				{
					str = str.substring(0, (str.length() - RegistryValue.REG_MULTI_SZ_TERMINATOR.length()));
				}

				// Splitting on the NUL character gives one "value" element per part, in order.
				// String.split drops trailing empty strings, but empty parts in the middle are
				// kept and are written as empty "value" elements.
				String[] values = str.split(Character.toString('\0'));
				for (int i = 0; i < values.length; i++)
				{
					result.appendChild(this.encodeTextValue("value", values[i]));
				}

			}
			else
			{
				result.appendChild(this.encodeTextValue("value", str));
			}
		}

		return result;
	}


	/**
	 * <p>
	 * Given a <code>List</code> of <code>serviceNames</code> objects, return a
	 * <code>DOM</code> <code>Element</code> with a tag name of <code>"services"</code>
	 * representing the service names.
	 * </p>
	 * 
	 * 
	 * @param serviceNames the <code>List</code> to marshal into a <code>DOM Element</code>.
	 * 
	 * @return a <code>DOM</code> <code>Element</code> representing the service table.
	 */
	private Element marshalServiceNames(final List<String> serviceNames)
	{
		final Element result = this.createElement("services");

		Iterator<String> iter = serviceNames.iterator();

		while (iter.hasNext())
		{
			result.appendChild(this.marshalServiceName(iter.next()));
		}

		return result;
	}


	/**
	 * <p>
	 * Given a <code>serviceName</code> object, return a
	 * <code>DOM</code> <code>Element</code> with a tag name of <code>"service"</code>.
	 * </p>
	 * 
	 * 
	 * @param serviceName the <code>String</code> serviceName to marshal into a <code>DOM Element</code>.
	 * 
	 * @return a <code>DOM</code> <code>Element</code> representing the service name.
	 */
	private Element marshalServiceName(final String serviceName)
	{
		final Element result = this.createElement("service");
		// Each service name is wrapped in its own "service" element that holds a "serviceName"
		// child, not written as bare text.
		result.appendChild(this.encodeTextValue("serviceName", serviceName));
		return result;
	}


	/**
	 * <p>
	 * Given a <code>TerminalServicesInformation</code> object, return a
	 * <code>DOM</code> <code>Element</code> with a tag name of <code>"terminalServices"</code>
	 * representing the TerminalServicesInformation, and children including an
	 * <code>isTerminalServicesSession</code> <code>DOM</code> <code>Element</code>
	 * and an optional
	 * <code>validateTerminalServices</code> <code>DOM</code> <code>Element</code>.
	 * </p>
	 * 
	 * 
	 * @param terminalServicesInformation the <code>TerminalServicesInformation</code> object to marshal
	 * into a <code>DOM Element</code>.
	 * 
	 * @return a <code>DOM</code> <code>Element</code> representing the TerminalServicesInformation.
	 */
	private Element marshalTerminalServicesInformation(final TerminalServicesInformation terminalServicesInformation)
	{
		final Element result = this.createElement("terminalServices");
		// The session flag is always written; only the localization list is optional, and it is
		// written through its toString form.
		result.appendChild(this.encodeTextValue("isTerminalServicesSession", StringHelper.encodeBoolean(terminalServicesInformation.getIsTerminalServicesSession())));

		final LocalizationList validateTerminalServices = terminalServicesInformation.getValidateTerminalServices();

		if (validateTerminalServices != null)
		{
			result.appendChild(this.encodeTextValue("validateTerminalServices", validateTerminalServices.toString()));
		}

		return result;
	}


	/**
	 * <p>
	 * Given a <code>DEPInformation</code> object, return a
	 * <code>DOM</code> <code>Element</code> with a tag name of <code>"dataExecutionPrevention"</code>
	 * representing the DEPInformation, and children including an
	 * <code>isDEPVersionOfWindows</code> <code>DOM</code> <code>Element</code>,
	 * an <code>isDEPEnabled</code> <code>DOM</code> <code>Element</code>, and one
	 * <code>depApplicationCheck</code> <code>DOM</code> <code>Element</code> per application check.
	 * </p>
	 * 
	 * 
	 * @param depInformation the <code>DEPInformation</code> object to marshal into a <code>DOM Element</code>.
	 * 
	 * @return a <code>DOM</code> <code>Element</code> representing the <code>DEPInformation</code> object.
	 */
	private Element marshalDEPInformation(final DEPInformation depInformation)
	{
		final Element result = this.createElement("dataExecutionPrevention");
		result.appendChild(this.encodeTextValue("isDEPVersionOfWindows", StringHelper.encodeBoolean(depInformation.getIsDEPVersionOfWindows())));
		result.appendChild(this.encodeTextValue("isDEPEnabled", StringHelper.encodeBoolean(depInformation.getIsDEPEnabled())));

		// getDEPApplicationChecks() is iterated without a null check, so it must return a list,
		// which may be empty, for this to succeed.
		final Iterator<DEPApplicationCheckInformation> iter = depInformation.getDEPApplicationChecks().iterator();

		while (iter.hasNext())
		{
			result.appendChild(this.marshalDEPApplicationCheckInformation(iter.next()));
		}

		return result;
	}


	/**
	 * <p>
	 * Given a <code>DEPApplicationCheckInformation</code> object, return a
	 * <code>DOM</code> <code>Element</code> with a tag name of <code>"depApplicationCheck"</code>
	 * representing the DEPApplicationCheckInformation, and children including an
	 * <code>application</code> <code>DOM</code> <code>Element</code>,
	 * a <code>laxApplicationMatch</code> <code>DOM</code> <code>Element</code>,
	 * an <code>isDEPEnabled</code> <code>DOM</code> <code>Element</code>, and an optional
	 * <code>validateDEP</code> <code>DOM</code> <code>Element</code>.
	 * </p>
	 * 
	 * 
	 * @param depApplicationCheckInformation the <code>DEPApplicationCheckInformation</code> object to
	 *            marshal into a <code>DOM Element</code>.
	 * 
	 * @return a <code>DOM</code> <code>Element</code> representing the
	 *         <code>DEPApplicationCheckInformation</code> object.
	 */
	private Element marshalDEPApplicationCheckInformation(final DEPApplicationCheckInformation depApplicationCheckInformation)
	{
		final Element result = this.createElement("depApplicationCheck");
		// The application name is encoded without a null check, unlike the optional fields
		// elsewhere in this class.
		result.appendChild(this.encodeTextValue("application", depApplicationCheckInformation.getApplication()));
		result.appendChild(this.encodeTextValue("laxApplicationMatch", StringHelper.encodeBoolean(depApplicationCheckInformation.getLaxApplicationMatch())));
		result.appendChild(this.encodeTextValue("isDEPEnabled", StringHelper.encodeBoolean(depApplicationCheckInformation.getIsDEPEnabled())));

		final LocalizationList validateDEP = depApplicationCheckInformation.getValidateDEP();

		if (validateDEP != null)
		{
			result.appendChild(this.encodeTextValue("validateDEP", validateDEP.toString()));
		}

		return result;
	}


	/**
	 * <p>
	 * Given a List of ProcessInformation objects, return a
	 * <code>DOM</code> <code>Element</code> with a tag name of <code>"processInformations"</code>
	 * representing the ProcessInformations.
	 * </p>
	 * 
	 * 
	 * @param processInformations the List of <code>ProcessInformation</code> objects to marshal into a
	 *            <code>DOM Element</code>.
	 * 
	 * @return a <code>DOM</code> <code>Element</code> representing the ProcessInformations.
	 */
	private Element marshalProcessInformations(final List<ProcessInformation> processInformations)
	{
		final Element result = this.createElement("processInformations");
		final Iterator<ProcessInformation> iter = processInformations.iterator();

		while (iter.hasNext())
		{
			result.appendChild(this.marshalProcessInformation(iter.next()));
		}

		return result;
	}


	/**
	 * <p>
	 * Given a <code>ProcessInformation</code> object, return a
	 * <code>DOM</code> <code>Element</code> with a tag name of <code>"processInformation"</code>
	 * representing the processInformation.
	 * </p>
	 * 
	 * 
	 * @param processInformation the <code>ProcessInformation</code> object to marshal into a
	 *            <code>DOM Element</code>.
	 * 
	 * @return a <code>DOM</code> <code>Element</code> representing the ProcessInformation.
	 */
	private Element marshalProcessInformation(final ProcessInformation processInformation)
	{
		final Element result = this.createElement("processInformation");
		final List<String> command = processInformation.getCommand();
		final List<String> maskedCommand = processInformation.getMaskedCommand();

		// A masked command takes precedence, so when both forms are present only "maskedCommand"
		// is written and the plain command never appears in the output. With neither present, no
		// command element is written.
		if (maskedCommand != null)
		{
			result.appendChild(this.marshalCommand(maskedCommand, true));
		}
		else if (command != null)
		{
			result.appendChild(this.marshalCommand(command, false));
		}

		final Map<String, String> environment = processInformation.getEnvironment();

		if (environment != null)
		{
			final List<EnvironmentVariable> environmentVariables = new ArrayList<EnvironmentVariable>();
			final Set<Map.Entry<String, String>> entrySet = environment.entrySet();

			for (Map.Entry<String, String> entry : entrySet)
			{
				// Each process environment entry is wrapped as an EnvironmentVariable with scope
				// 2, so it is written through the same "environmentVariable" layout as the
				// top-level variables. The order follows the map's entry set order.
				final EnvironmentVariable environmentVariable =
					new EnvironmentVariable(2, entry.getKey(), entry.getValue());
				environmentVariables.add(environmentVariable);
			}

			// Unlike the top-level list, this element is written even when the map is empty, which
			// gives an empty "environmentVariables" element.
			result.appendChild(this.marshalEnvironmentVariables(environmentVariables));
		}

		final String user = processInformation.getUser();

		if (user != null)
		{
			result.appendChild(this.encodeTextValue("user", user));
		}

		final File workingDirectory = processInformation.getWorkingDirectory();

		if (workingDirectory != null)
		{
			result.appendChild(this.encodeTextValue("workingDirectory", workingDirectory.toString()));
		}

		long timeout = processInformation.getTimeout();
		// Timeouts are always written, including zero or negative values; no value is treated as a
		// marker for "absent".
		result.appendChild(this.encodeTextValue("timeout", StringHelper.encodeLong(timeout)));

		long joinTimeout = processInformation.getJoinTimeout();
		result.appendChild(this.encodeTextValue("joinTimeout", StringHelper.encodeLong(joinTimeout)));

		result.appendChild(this.encodeTextValue("closeOutputStream", StringHelper.encodeBoolean(processInformation.getCloseOutputStream())));
		result.appendChild(this.encodeTextValue("runAsSeparateThread", StringHelper.encodeBoolean(processInformation.getRunAsSeparateThread())));
		result.appendChild(this.encodeTextValue("logRunningCommand", StringHelper.encodeBoolean(processInformation.getLogRunningCommand())));

		int bufferMaximumLines = processInformation.getBufferMaximumLines();
		result.appendChild(this.encodeTextValue("bufferMaximumLines", StringHelper.encodeInt(bufferMaximumLines)));

		final List<ProcessMessage> processMessages = processInformation.getProcessMessages();

		if (processMessages != null)
		{
			result.appendChild(this.marshalProcessMessages(processMessages));
		}

		result.appendChild(this.encodeTextValue("commandLaunchedSuccessfully", StringHelper.encodeBoolean(processInformation.getCommandLaunchedSuccessfully())));

		int exitValue = processInformation.getExitValue();
		result.appendChild(this.encodeTextValue("exitValue", StringHelper.encodeInt(exitValue)));

		return result;
	}


	/**
	 * <p>
	 * Given a List of String objects representing a command, return a
	 * <code>DOM</code> <code>Element</code> with a tag name of <code>"command"</code> or
	 * <code>"maskedCommand"</code>, depending upon the value of <code>masked</code>,
	 * representing the command.
	 * </p>
	 * 
	 * 
	 * @param command the List of String objects to marshal into a <code>DOM Element</code>
	 * @param masked true if this <code>processInformation</code> has a masked command; false,
	 *            otherwise.
	 * 
	 * @return a <code>DOM</code> <code>Element</code> representing the command.
	 */
	private Element marshalCommand(final List<String> command, final boolean masked)
	{
		Element result;

		if (masked)
		{
			result = this.createElement("maskedCommand");
		}
		else
		{
			result = this.createElement("command");
		}

		// This repeats the caller's null checks, so it also works on its own; each command part
		// becomes an "argument" element in order.
		if (command != null)
		{
			final Iterator<String> iter = command.iterator();

			while (iter.hasNext())
			{
				result.appendChild(this.encodeTextValue("argument", iter.next()));
			}
		}

		return result;
	}


	/**
	 * <p>
	 * Given a List of ProcessMessage objects, return a
	 * <code>DOM</code> <code>Element</code> with a tag name of <code>"processMessages"</code>
	 * representing the processMessages.
	 * </p>
	 * 
	 * 
	 * @param processMessages the List of <code>ProcessMessage</code> objects to marshal into a
	 *            <code>DOM Element</code>.
	 * 
	 * @return a <code>DOM</code> <code>Element</code> representing the processMessages.
	 */
	private Element marshalProcessMessages(final List<ProcessMessage> processMessages)
	{
		final Element result = this.createElement("processMessages");
		final Iterator<ProcessMessage> iter = processMessages.iterator();

		while (iter.hasNext())
		{
			result.appendChild(this.marshalProcessMessage(iter.next()));
		}

		return result;
	}


	/**
	 * <p>
	 * Given a <code>ProcessMessage</code> object, return a
	 * <code>DOM</code> <code>Element</code> with a tag name of <code>"processMessage"</code>
	 * representing the processMessage.
	 * </p>
	 * 
	 * 
	 * @param processMessage the <code>ProcessMessage</code> object to marshal into a
	 *            <code>DOM Element</code>.
	 * 
	 * @return a <code>DOM</code> <code>Element</code> representing the ProcessMessage.
	 */
	private Element marshalProcessMessage(final ProcessMessage processMessage)
	{
		// The message text becomes the element's own text content, and the type is written as an
		// attribute of that same element rather than as a child.
		final Element result = this.encodeTextValue("processMessage", processMessage.getMessage());

		// getMessageType() is dereferenced before the null check, so a null message type throws
		// here; the check only guards a null returned by toString().
		String messageType = processMessage.getMessageType().toString();

		if (messageType != null)
		{
			result.setAttribute("type", messageType);
		}

		return result;
	}
}
