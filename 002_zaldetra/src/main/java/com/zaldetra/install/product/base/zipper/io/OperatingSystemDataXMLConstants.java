/*
 * Names the XML elements and attributes of an operating-system data document as string constants,
 * with no methods or state. Element names carry the ELEMENT_ prefix, attribute names the
 * ATTRIBUTE_ prefix, and two element names are marked DEPRECATED_. Many names come in plural and
 * singular pairs, such as arguments and argument or kernelParameters and kernelParameter. Every
 * field is a compile-time String constant, so the Java compiler copies each value into any class
 * that refers to it, and a changed value reaches such a class only after that class is recompiled.
 */
package com.zaldetra.install.product.base.zipper.io;

/**
 * Fields of an interface are implicitly public, static and final, so the explicit modifiers below
 * change nothing; a class that implements this interface can use the names without qualifying
 * them.
 */
public interface OperatingSystemDataXMLConstants
{
	/**
	 * XML element and attribute names are case-sensitive, so each value has to match the documents
	 * exactly, letter for letter and in the same case.
	 */
	public static final String ELEMENT_OPERATING_SYSTEM_DATA = "operatingSystemData";

	public static final String ELEMENT_MODEL_VERSION = "modelVersion";

	public static final String ELEMENT_PACKAGES = "packages";

	public static final String ELEMENT_PACKAGE_INSTANCE = "packageInstance";

	/**
	 * Each plural constant and its singular partner differ only by a trailing s, so mistaking one
	 * for the other still yields a valid-looking name.
	 */
	public static final String ELEMENT_ARGUMENTS = "arguments";
	public static final String ELEMENT_ARGUMENT = "argument";

	public static final String ELEMENT_PROCESS_MESSAGES = "processMessages";
	public static final String ELEMENT_PROCESS_MESSAGE = "processMessage";

	public static final String ELEMENT_CATEGORY = "category";
	public static final String ELEMENT_DESCRIPTION = "description";
	public static final String ELEMENT_ENVIRONMENT_VARIABLES = "environmentVariables";
	public static final String ELEMENT_ENVIRONMENT_VARIABLE = "environmentVariable";
	public static final String ELEMENT_EXIT_VALUE = "exitValue";
	public static final String ELEMENT_RESOURCE_CONTROL_PARAMETERS = "resourceControlParameters";
	public static final String ELEMENT_RESOURCE_CONTROL_PARAMETER = "resourceControlParameter";
	public static final String ELEMENT_KERNEL_PARAMETERS = "kernelParameters";
	public static final String ELEMENT_KERNEL_PARAMETER = "kernelParameter";
	public static final String ELEMENT_IPC_SEMAPHORES = "ipcSemaphores";
	public static final String ELEMENT_IPC_SEMAPHORE = "ipcSemaphore";
	public static final String ELEMENT_IPC_SEGMENTS = "ipcSegments";
	public static final String ELEMENT_IPC_SEGMENT = "ipcSegment";

	/**
	 * The DEPRECATED_ prefix sets this apart from the current element names; its value, names, is
	 * a different string from the value of ELEMENT_NAME, which has no trailing s.
	 */
	public static final String DEPRECATED_ELEMENT_NAMES = "names";

	public static final String ELEMENT_ID = "id";

	public static final String ELEMENT_NAME = "name";
	public static final String ELEMENT_FREE_DISK_SPACE = "freeDiskSpace";
	public static final String ELEMENT_TOTAL_DISK_SPACE = "totalDiskSpace";
	public static final String ELEMENT_SYSTEM_MEMORY = "systemMemory";
	public static final String ELEMENT_PHYSICAL_MEMORY = "physicalMemory";
	public static final String ELEMENT_SWAP_SPACE = "swapSpace";
	public static final String ELEMENT_AVAILABLE_PHYSICAL_MEMORY = "availablePhysicalMemory";
	public static final String ELEMENT_AVAILABLE_SWAP_SPACE = "availableSwapSpace";
	public static final String ELEMENT_PARTITIONS = "partitions";
	public static final String ELEMENT_PARTITION = "partition";
	public static final String ELEMENT_PATH = "path";
	public static final String ELEMENT_LAX_APPLICATION_MATCH = "laxApplicationMatch";
	public static final String ELEMENT_TERMINAL_SERVICES = "terminalServices";
	public static final String ELEMENT_DEP_APPLICATION_CHECK = "depApplicationCheck";
	public static final String ELEMENT_APPLICATION = "application";

	public static final String ELEMENT_OWNER = "owner";
	public static final String ELEMENT_GROUP = "group";
	public static final String ELEMENT_CREATOR = "creator";
	public static final String ELEMENT_CREATOR_PID = "creatorPID";
	public static final String ELEMENT_CREATOR_GROUP = "creatorGroup";
	public static final String ELEMENT_LAST_ACCESS_PID = "lastAccessPID";
	public static final String ELEMENT_NUMBER_ATTACHED_PROCESSES = "numberAttachedProcesses";

	public static final String ELEMENT_WORKING_DIRECTORY = "workingDirectory";
	public static final String ELEMENT_COMMAND = "command";
	public static final String ELEMENT_RUN_AS_SEPARATE_THREAD = "runAsSeparateThread";
	public static final String ELEMENT_JOIN_TIMEOUT = "joinTimeout";
	public static final String ELEMENT_COMMAND_LAUNCHED_SUCCESSFULLY = "commandLaunchedSuccessfully";
	public static final String ELEMENT_USER = "user";
	public static final String ELEMENT_TIMEOUT = "timeout";
	public static final String ELEMENT_LOG_RUNNING_COMMAND = "logRunningCommand";
	public static final String ELEMENT_MASKED_COMMAND = "maskedCommand";
	public static final String ELEMENT_BUFFER_MAXIMUM_LINES = "bufferMaximumLines";
	public static final String ELEMENT_PRIORITY = "priority";

	public static final String ELEMENT_REQUIRES = "requires";
	public static final String ELEMENT_INCOMPATIBLES = "incompatibles";
	public static final String ELEMENT_OBSOLETES = "obsoletes";

	public static final String ELEMENT_OS_PACKAGES = "osPackages";
	public static final String ELEMENT_OS_PACKAGE = "osPackage";

	public static final String ELEMENT_DATA_EXECUTION_PREVENTION = "dataExecutionPrevention";
	/**
	 * isDEPVersionOfWindows and isDEPEnabled keep DEP in capitals, while depApplicationCheck
	 * spells it in lower case; the casing is part of each name and has to be kept.
	 */
	public static final String ELEMENT_IS_DEP_VERSION_OF_WINDOWS = "isDEPVersionOfWindows";
	public static final String ELEMENT_IS_DEP_ENABLED = "isDEPEnabled";
	public static final String ELEMENT_IS_TERMINAL_SERVICES_SESSION = "isTerminalServicesSession";
	public static final String ELEMENT_VALIDATE_TERMINAL_SERVICES = "validateTerminalServices";
	public static final String ELEMENT_VALIDATE_DEP = "validateDEP";

	public static final String ELEMENT_PATCH = "patch";
	public static final String ELEMENT_OS_PATCHES = "osPatches";
	public static final String ELEMENT_OS_PATCH = "osPatch";
	public static final String ELEMENT_SERVICE_NAME = "serviceName";
	public static final String ELEMENT_OS_SERVICE_PACKS = "osServicePacks";
	public static final String ELEMENT_OS_SERVICE_PACK = "osServicePack";
	public static final String ELEMENT_OS_SERVICE_PACK_UPDATE = "osServicePackUpdate";

	public static final String ELEMENT_VALUE = "value";
	public static final String ELEMENT_VALUE_LIST = "valueList";

	/**
	 * The registry names form one group with key, registryValue and subkeyList below, and with the
	 * headKey attribute.
	 */
	public static final String ELEMENT_REGISTRY_KEYS = "registryKeys";
	public static final String ELEMENT_REGISTRY_KEY = "registryKey";
	/**
	 * Its value, version, is separate from the ATTRIBUTE_ version names such as majorVersion and
	 * minorVersion, which are distinct strings.
	 */
	public static final String DEPRECATED_ELEMENT_VERSION = "version";

	public static final String ELEMENT_CLOSE_OUTPUT_STREAM = "closeOutputStream";
	public static final String ELEMENT_KEY = "key";
	public static final String ELEMENT_REGISTRY_VALUE = "registryValue";
	public static final String ELEMENT_SUBKEY_LIST = "subkeyList";

	public static final String ELEMENT_INSTALLED_BY = "installedBy";
	public static final String ELEMENT_INSTALLED_DATE = "installedDate";

	/**
	 * These are attribute names rather than element names; the version is split into five
	 * separately named parts, from major to patch.
	 */
	public static final String ATTRIBUTE_MAJOR_VERSION = "majorVersion";
	public static final String ATTRIBUTE_MINOR_VERSION = "minorVersion";
	public static final String ATTRIBUTE_RELEASE_VERSION = "releaseVersion";
	public static final String ATTRIBUTE_SUB_MINOR_VERSION = "subMinorVersion";
	public static final String ATTRIBUTE_PATCH_VERSION = "patchVersion";
	public static final String ATTRIBUTE_PRODUCT = "product";
	public static final String ATTRIBUTE_SIZE = "size";
	public static final String ATTRIBUTE_SCOPE = "scope";
	/**
	 * datatype is written entirely in lower case, unlike the camel-case names around it, and has
	 * to be matched in that exact form.
	 */
	public static final String ATTRIBUTE_DATATYPE = "datatype";
	public static final String ATTRIBUTE_HEAD_KEY = "headKey";
	public static final String ATTRIBUTE_TYPE = "type";

	/**
	 * The process names continue the plural and singular pattern used elsewhere in this interface,
	 * with systemProcesses and systemProcess as one pair.
	 */
	public static final String ELEMENT_SYSTEM_PROCESSES = "systemProcesses";
	public static final String ELEMENT_SYSTEM_PROCESS = "systemProcess";
	/**
	 * processInformations keeps an added s even though its singular partner is processInformation,
	 * so it has to be spelled exactly as shown.
	 */
	public static final String ELEMENT_PROCESS_INFORMATIONS = "processInformations";
	public static final String ELEMENT_PROCESS_INFORMATION = "processInformation";
	/**
	 * pid and ppid are written in lower case, while creatorPID and lastAccessPID write the same
	 * letters in capitals; each casing has to be kept as it stands.
	 */
	public static final String ELEMENT_PID = "pid";
	public static final String ELEMENT_PPID = "ppid";
	public static final String ELEMENT_SERVICES = "services";
	public static final String ELEMENT_SERVICE = "service";
}
