/*
 * Defines the fixed XML vocabulary of installation task configuration documents as string
 * constants: attribute names carry the ATTRIBUTE_ prefix and element names the ELEMENT_ prefix.
 * The interface has no methods, and every field of an interface is implicitly public, static and
 * final, so each value is a compile-time constant that a class can reach by qualified name, or
 * unqualified after implementing the interface. Java inlines such String constants into the
 * classes that reference them, so after a value here changes, those classes must be recompiled to
 * see it. Code that reads and writes these documents must use these exact, case-sensitive strings.
 */
package com.zaldetra.install.task.configuration.io;

/**
 * This class provides Installation Task Configuration XML-specific constants.
 * 
 */
public interface InstallationTaskConfigurationXMLConstants {
	/**
	 * Attribute names; XML matches names case-sensitively, so each value must keep its exact camel
	 * case, for example backupOnUpgrade and not backuponupgrade.
	 */
	public static final String ATTRIBUTE_ARCHITECTURE = "architecture";
	public static final String ATTRIBUTE_BACKUP_ON_UPGRADE = "backupOnUpgrade";
	public static final String ATTRIBUTE_DATATYPE = "datatype";
	public static final String ATTRIBUTE_FILE_SEPARATOR = "fileSeparator";
	public static final String ATTRIBUTE_FREE_DISK_SPACE = "freeDiskSpace";
	public static final String ATTRIBUTE_ID = "id";
	public static final String ATTRIBUTE_INDEPENDENT_OF_CHILDREN = "independentOfChildren";
	public static final String ATTRIBUTE_LINE_SEPARATOR = "lineSeparator";
	public static final String ATTRIBUTE_LOCALE = "locale";
	public static final String ATTRIBUTE_MAJOR_VERSION = "majorVersion";
	public static final String ATTRIBUTE_MINOR_VERSION = "minorVersion";
	/**
	 * The same string "name" is also the value of ELEMENT_NAME, so a comparison by value alone
	 * cannot tell whether an attribute or an element was meant; only the kind of node being
	 * examined decides.
	 */
	public static final String ATTRIBUTE_NAME = "name";
	public static final String ATTRIBUTE_PARENT = "parent";
	public static final String ATTRIBUTE_PATCH_VERSION = "patchVersion";
	public static final String ATTRIBUTE_PATH_SEPARATOR = "pathSeparator";
	/**
	 * Shares its value "product" with ELEMENT_PRODUCT; the next constant likewise shares
	 * "productFeatureInstance" with ELEMENT_PRODUCT_FEATURE_INSTANCE.
	 */
	public static final String ATTRIBUTE_PRODUCT = "product";
	public static final String ATTRIBUTE_PRODUCT_FEATURE_INSTANCE = "productFeatureInstance";
	public static final String ATTRIBUTE_REBOOT_REQUIRED_ON_INSTALL = "rebootRequiredOnInstall";
	public static final String ATTRIBUTE_REBOOT_REQUIRED_ON_UNINSTALL = "rebootRequiredOnUninstall";
	public static final String ATTRIBUTE_REBOOT_REQUIRED_ON_UPGRADE = "rebootRequiredOnUpgrade";
	public static final String ATTRIBUTE_RELATIVE = "relative";
	public static final String ATTRIBUTE_RELEASE_VERSION = "releaseVersion";
	public static final String ATTRIBUTE_REQUIRED_DISK_SPACE_MODE = "requiredDiskSpaceMode";
	/**
	 * The value spells RAM in capitals, "requiredRAMMode", the same way as the element names
	 * requiredRAM and requiredRAMMap below, so a lower-case "Ram" spelling would not match.
	 */
	public static final String ATTRIBUTE_REQUIRED_RAM_MODE = "requiredRAMMode";
	public static final String ATTRIBUTE_SCOPE = "scope";
	public static final String ATTRIBUTE_SIZE = "size";
	public static final String ATTRIBUTE_STATE = "state";
	public static final String ATTRIBUTE_SUB_MINOR_VERSION = "subMinorVersion";
	public static final String ATTRIBUTE_TIME_ZONE = "timeZone";
	public static final String ATTRIBUTE_TYPE = "type";
	/**
	 * Same value "version" as ELEMENT_VERSION; the finer-grained version attributes above use
	 * separate names such as majorVersion, minorVersion and patchVersion.
	 */
	public static final String ATTRIBUTE_VERSION = "version";
	public static final String ATTRIBUTE_VISIBLE = "visible";
	
	/**
	 * Element names; several come in pairs that differ only by a Map or Bundle suffix or a
	 * trailing s, so picking the wrong constant still yields a well-formed but different tag.
	 */
	public static final String ELEMENT_ADDITIONAL_PROPERTIES = "additionalProperties";
	public static final String ELEMENT_ARCHIVE_NAME = "archiveName";
	public static final String ELEMENT_CLASS_PATH = "classPath";
	public static final String ELEMENT_CLASS_VERSION = "classVersion";
	public static final String ELEMENT_CURRENT_WORKING_DIRECTORY = "currentWorkingDirectory";
	public static final String ELEMENT_DATA_STRUCTURE = "dataStructure";
	/**
	 * dataStructureBundle and dataStructurePrimitive both begin with the dataStructure value, so a
	 * startsWith test on "dataStructure" would match all three names instead of just one.
	 */
	public static final String ELEMENT_DATA_STRUCTURE_BUNDLE = "dataStructureBundle";
	public static final String ELEMENT_DATA_STRUCTURE_PRIMITIVE = "dataStructurePrimitive";
	public static final String ELEMENT_DATATYPE_ARGUMENT = "datatypeArgument";
	public static final String ELEMENT_DESCRIPTION = "description";
	public static final String ELEMENT_EMBEDDED_PRODUCT = "embeddedProduct";
	public static final String ELEMENT_EMBEDDED_PRODUCT_MAP = "embeddedProductMap";
	public static final String ELEMENT_END_VERSION = "endVersion";
	public static final String ELEMENT_ENVIRONMENT_VARIABLE = "environmentVariable";
	public static final String ELEMENT_ENVIRONMENT_VARIABLE_BUNDLE = "environmentVariableBundle";
	public static final String ELEMENT_EXTENSION_DIRECTORIES = "extensionDirectories";
	public static final String ELEMENT_FILE_REFERENCE = "fileReference";
	public static final String ELEMENT_FILE_REFERENCE_MAP = "fileReferenceMap";
	public static final String ELEMENT_HOME_DIRECTORY = "homeDirectory";
	public static final String ELEMENT_HOTFIX = "hotfix";
	public static final String ELEMENT_INSTALL_LOCATION = "installLocation";
	public static final String ELEMENT_INSTALLATION_DIRECTORY = "installationDirectory";
	public static final String ELEMENT_INSTALLATION_TASK_CONFIGURATION = "installationTaskConfiguration";
	public static final String ELEMENT_JAVA_ENVIRONMENT = "javaEnvironment";
	public static final String ELEMENT_JAVA_RUNTIME_ENVIRONMENT = "javaRuntimeEnvironment";
	public static final String ELEMENT_JAVA_VIRTUAL_MACHINE = "javaVirtualMachine";
	public static final String ELEMENT_JUST_IN_TIME_COMPILER = "justInTimeCompiler";
	public static final String ELEMENT_LAUNCHER = "launcher";
	public static final String ELEMENT_LAUNCHER_ARGUMENT = "launcherArgument";
	public static final String ELEMENT_LAUNCHER_ARGUMENTS = "launcherArguments";
	public static final String ELEMENT_LAUNCHER_EXECUTABLE = "launcherExecutable";
	public static final String ELEMENT_LIBRARY_DIRECTORY = "libraryDirectory";
	public static final String ELEMENT_LIBRARY_PATH = "libraryPath";
	public static final String ELEMENT_LOG_DIRECTORY = "logDirectory";
	/**
	 * Equal in value to ATTRIBUTE_NAME.
	 */
	public static final String ELEMENT_NAME = "name";
	public static final String ELEMENT_NEXT_VERSION = "nextVersion";
	public static final String ELEMENT_OPERATING_SYSTEM = "operatingSystem";
	public static final String ELEMENT_PATCH = "patch";
	public static final String ELEMENT_PREVIOUS_VERSION = "previousVersion";
	public static final String ELEMENT_PRODUCT = "product";
	public static final String ELEMENT_PRODUCT_FEATURE = "productFeature";
	public static final String ELEMENT_PRODUCT_FEATURE_INSTANCE = "productFeatureInstance";
	public static final String ELEMENT_PRODUCT_FEATURE_INSTANCE_MAP = "productFeatureInstanceMap";
	public static final String ELEMENT_PRODUCT_FEATURE_MAP = "productFeatureMap";
	public static final String ELEMENT_PRODUCT_FEATURE_REFERENCE = "productFeatureReference";
	public static final String ELEMENT_PRODUCT_FEATURE_REFERENCE_MAP = "productFeatureReferenceMap";
	public static final String ELEMENT_PROPERTY = "property";
	public static final String ELEMENT_PROPERTY_BUNDLE = "propertyBundle";
	public static final String ELEMENT_REGISTRY_VERSION = "registryVersion";
	public static final String ELEMENT_REQUIRED_DISK_SPACE = "requiredDiskSpace";
	public static final String ELEMENT_REQUIRED_DISK_SPACE_MAP = "requiredDiskSpaceMap";
	public static final String ELEMENT_REQUIRED_RAM = "requiredRAM";
	public static final String ELEMENT_REQUIRED_RAM_MAP = "requiredRAMMap";
	public static final String ELEMENT_RESOURCE_FILE_NAME = "resourceFileName";
	public static final String ELEMENT_SERVICE_PACK = "servicePack";
	public static final String ELEMENT_SPECIFICATION_NAME = "specificationName";
	public static final String ELEMENT_SPECIFICATION_VENDOR = "specificationVendor";
	public static final String ELEMENT_SPECIFICATION_VERSION = "specificationVersion";
	public static final String ELEMENT_START_VERSION = "startVersion";
	public static final String ELEMENT_SYSTEM_CONFIGURATION = "systemConfiguration";
	public static final String ELEMENT_TEMPORARY_DIRECTORY = "temporaryDirectory";
	public static final String ELEMENT_UNINSTALLER_CONFIGURATION_DATA = "uninstallerConfigurationData";
	public static final String ELEMENT_UNINSTALLER_JVM_INSTALL_LOCATION = "uninstallerJVMInstallLocation";
	public static final String ELEMENT_USER = "user";
	public static final String ELEMENT_VALUE = "value";
	public static final String ELEMENT_VENDOR = "vendor";
	public static final String ELEMENT_VENDOR_URL = "vendorURL";
	/**
	 * Equal in value to ATTRIBUTE_VERSION; the class, registry, start, end, next and previous
	 * version elements each have their own distinct tag.
	 */
	public static final String ELEMENT_VERSION = "version";
	public static final String ELEMENT_VERSION_CHANGE = "versionChange";
	/**
	 * versionChanges and versionRanges differ from versionChange and versionRange by a single
	 * trailing s, so an exact comparison is needed to tell each pair apart.
	 */
	public static final String ELEMENT_VERSION_CHANGES = "versionChanges";
	public static final String ELEMENT_VERSION_RANGE = "versionRange";
	public static final String ELEMENT_VERSION_RANGES = "versionRanges";
	
}
