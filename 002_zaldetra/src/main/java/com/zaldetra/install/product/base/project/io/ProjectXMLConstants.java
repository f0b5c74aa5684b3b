/*
 * Defines the element and attribute names of the project XML format as string constants, with
 * element names prefixed ELEMENT_ and attribute names prefixed ATTRIBUTE_. Interface fields are
 * implicitly public, static and final, so an implementing class can use them unqualified. Because
 * they are compile-time constants, their text is copied into each class that refers to them, and a
 * changed value takes effect there only after that class is recompiled. A value must match the tag
 * text exactly, including case, since it decides what a reader accepts and what a writer emits.
 */
package com.zaldetra.install.product.base.project.io;

public interface ProjectXMLConstants {

	public static final String ELEMENT_PROJECT = "project";
	public static final String ELEMENT_PRODUCT = "product";
	/**
	 * The ID elements come in a family of three, one each for service packs, hotfixes and patches;
	 * the required, incompatible and obsoleted groups below follow the same three-way split.
	 */
	public static final String ELEMENT_SERVICE_PACK_ID = "servicePackID";
	public static final String ELEMENT_HOTFIX_ID = "hotfixID";
	public static final String ELEMENT_PATCH_ID = "patchID";
	public static final String ELEMENT_LOCALE = "locale";
	/**
	 * Required, incompatible and obsoleted references give nine names in all, one per relation and
	 * kind of update, and each must stay distinct from the others and from the plain ID names
	 * above.
	 */
	public static final String ELEMENT_REQUIRED_PROJECT_SERVICE_PACK = "requiredProjectServicePack";
	public static final String ELEMENT_REQUIRED_PROJECT_HOTFIX = "requiredProjectHotfix";
	public static final String ELEMENT_REQUIRED_PROJECT_PATCH = "requiredProjectPatch";
	public static final String ELEMENT_INCOMPATIBLE_PROJECT_SERVICE_PACK = "incompatibleProjectServicePack";
	public static final String ELEMENT_INCOMPATIBLE_PROJECT_HOTFIX = "incompatibleProjectHotfix";
	public static final String ELEMENT_INCOMPATIBLE_PROJECT_PATCH = "incompatibleProjectPatch";
	public static final String ELEMENT_OBSOLETED_PROJECT_SERVICE_PACK = "obsoletedProjectServicePack";
	public static final String ELEMENT_OBSOLETED_PROJECT_HOTFIX = "obsoletedProjectHotfix";
	public static final String ELEMENT_OBSOLETED_PROJECT_PATCH = "obsoletedProjectPatch";
	public static final String ELEMENT_COMPONENT = "component";
	public static final String ELEMENT_COMPONENT_BUNDLE = "componentBundle";
	public static final String ELEMENT_TASK = "task";
	public static final String ELEMENT_UI = "ui";
	public static final String ELEMENT_CONSOLE_PANEL = "consolePanel";
	public static final String ELEMENT_DEFAULT_LOCALE = "defaultLocale";
	public static final String ELEMENT_SUPPORTED_LOCALES = "supportedLocales";
	public static final String ELEMENT_LOCALIZATION_CONFIGURATION_DATA = "localizationConfigurationData";
	public static final String ELEMENT_PROGRESS_RENDERER = "progressRenderer";
	public static final String ELEMENT_COMMENT = "comment";
	public static final String ELEMENT_VERSION = "version";
	public static final String ELEMENT_GENERATE_SELF_EXTRACTOR = "generateSelfExtractor";
	public static final String ELEMENT_EXPRESSION_PROPERTY = "expressionProperty";
	public static final String ELEMENT_EXPRESSION_PROPERTY_BUNDLE = "expressionPropertyBundle";
	public static final String ELEMENT_PROPERTY = "property";
	public static final String ELEMENT_PROPERTY_BUNDLE = "propertyBundle";
	public static final String ELEMENT_DISPLAY_TEXT = "displayText";
	/**
	 * Attribute names sit among the element names here; ATTRIBUTE_PRODUCT has the same text as
	 * ELEMENT_PRODUCT, so only whether the name is used for an attribute or an element tells them
	 * apart, and a search by value alone finds both.
	 */
	public static final String ATTRIBUTE_ID = "id";
	public static final String ATTRIBUTE_CLASS = "class";
	public static final String ATTRIBUTE_PRODUCT = "product";
	public static final String ELEMENT_SEQUENCE = "sequence";
	public static final String ELEMENT_FEATURE = "feature";
	public static final String ELEMENT_FEATURE_BUNDLE = "featureBundle";
	public static final String ELEMENT_STEP = "step";
	public static final String ELEMENT_STEP_BUNDLE = "stepBundle";
	public static final String ELEMENT_STEP_UPDATE_BUNDLE = "stepUpdateBundle";
	public static final String ELEMENT_STEP_UPDATE = "stepUpdate";
	public static final String ELEMENT_STEP_STATE = "stepState";
	public static final String ELEMENT_STEP_VISIBLE = "stepVisible";
	public static final String ELEMENT_STEP_DISPLAY_NAME = "stepDisplayName";
	public static final String ELEMENT_PANEL = "panel";
	public static final String ELEMENT_SECTION = "section";
	public static final String ELEMENT_STEP_ID = "stepID";
	public static final String ELEMENT_STEP_UPDATE_TYPE = "stepUpdateType";
	public static final String ELEMENT_STEP_UPDATE_VALUE = "stepUpdateValue";
	/**
	 * These share their stem with servicePackID, hotfixID and patchID above, but they are separate
	 * names and are not interchangeable with them.
	 */
	public static final String ELEMENT_SERVICE_PACK = "servicePack";
	public static final String ELEMENT_HOTFIX = "hotfix";
	public static final String ELEMENT_PATCH = "patch";
	public static final String ELEMENT_TARGET_LOCATION = "targetLocation";
	public static final String ELEMENT_MEDIA_RESOURCE_REFERENCE = "mediaResourceReference";
	public static final String ELEMENT_COMPONENT_REFERENCE = "componentReference";
	/**
	 * Several JVM names come in pairs whose text differs only by a trailing "s" (jvmArguments and
	 * jvmArgument, jvmClasspaths and jvmClasspath, jvmExecutablePatterns and jvmExecutablePattern,
	 * jvmOptions and jvmOption, jvmSearchPaths and jvmSearchPath), so picking the wrong constant
	 * of a pair still gives a valid but different name.
	 */
	public static final String ELEMENT_JVM_ARGUMENTS = "jvmArguments";
	public static final String ELEMENT_JVM_ARGUMENT = "jvmArgument";
	public static final String ELEMENT_JVM_CLASSPATHS = "jvmClasspaths";
	public static final String ELEMENT_JVM_CLASSPATH = "jvmClasspath";
	public static final String ELEMENT_WINDOWS_REQUESTED_EXECUTION_LEVEL = "windowsRequestedExecutionLevel";
	public static final String ELEMENT_JVM_EXECUTABLE_PATTERNS = "jvmExecutablePatterns";
	public static final String ELEMENT_JVM_EXECUTABLE_PATTERN = "jvmExecutablePattern";
	public static final String ELEMENT_JVM_INVOKE = "jvmInvoke";
	public static final String ELEMENT_JVM_LAUNCHER_CONFIGURATION = "jvmLauncherConfiguration";
	public static final String ELEMENT_JVM_MAXIMUM_HEAP_SIZE = "jvmMaximumHeapSize";
	public static final String ELEMENT_JVM_MINIMUM_HEAP_SIZE = "jvmMinimumHeapSize";
	public static final String ELEMENT_JVM_OPTIONS = "jvmOptions";
	public static final String ELEMENT_JVM_OPTION = "jvmOption";
	public static final String ELEMENT_JVM_SEARCH_PATHS = "jvmSearchPaths";
	public static final String ELEMENT_JVM_SEARCH_PATH = "jvmSearchPath";
	public static final String ELEMENT_JVM_VALID_BITNESS = "jvmValidBitness";
	public static final String ELEMENT_JVM_VALID_TYPE = "jvmValidType";
	public static final String ELEMENT_JVM_VALID_VERSION = "jvmValidVersion";
	
}
