/*
 * Collects, as string constants in an interface, the attribute and element names used for plan
 * deployment layouts, so readers and writers share one spelling of each tag. Each value is a
 * compile-time constant, so the compiler copies it into every class that uses it, and those
 * classes must be recompiled after a value changes. XML names are case-sensitive, so a value's
 * exact letters, such as the uppercase "ID" suffixes, must match what is in the file.
 */
package com.zaldetra.install.product.base.plan.io;

/**
 * This interface is used to collect together the XML element (tag) names that
 * are used when plan deployment layouts are persisted to and loaded from an XML
 * file.
 */
public interface PlanDeploymentLayoutXMLConstants
{
    //===========================================
    // ATTRIBUTE TAG NAMES
    //===========================================
    public static final String ATTRIBUTE_ARCHITECTURE = "architecture";
    /**
     * "datatype" is the same word DataStructure uses for the class name that
     * Solution.convertFromDataStructure checks.
     */
    public static final String ATTRIBUTE_DATATYPE = "datatype";
    public static final String ATTRIBUTE_ID = "id";
    public static final String ATTRIBUTE_IS_SOFT_DEPENDENCY =
        "isSoftDependency";
    /**
     * The five version parts are separate attributes, and ATTRIBUTE_VERSION names a different
     * attribute, "version".
     */
    public static final String ATTRIBUTE_MAJOR_VERSION = "majorVersion";
    public static final String ATTRIBUTE_MINOR_VERSION = "minorVersion";
    /**
     * ELEMENT_NAME has the same value, so "name" occurs both as an attribute and as an element.
     */
    public static final String ATTRIBUTE_NAME = "name";
    public static final String ATTRIBUTE_PATCH_VERSION = "patchVersion";
    public static final String ATTRIBUTE_PRODUCT = "product";
    public static final String ATTRIBUTE_RELEASE_VERSION = "releaseVersion";
    public static final String ATTRIBUTE_SUB_MINOR_VERSION = "subMinorVersion";
    /**
     * ELEMENT_VERSION has the same value, "version", for the element form.
     */
    public static final String ATTRIBUTE_VERSION = "version";
    public static final String ATTRIBUTE_VISIBLE = "visible";

    //===========================================
    // ELEMENT TAG NAMES
    //===========================================
    static final String ELEMENT_COMPLETION = "completion";
    /**
     * These constants carry no modifiers, but interface fields are implicitly public, static and
     * final, so they are as visible as the attribute names above.
     */
    static final String ELEMENT_CONFIGURATION_KEY = "configurationKey";
    /**
     * These three values repeat, in lower camel case, the names of the DataStructure and
     * DataStructurePrimitive types that Solution converts to and from.
     */
    static final String ELEMENT_DATA_STRUCTURE = "dataStructure";
    static final String ELEMENT_DATA_STRUCTURE_BUNDLE = "dataStructureBundle";
    static final String ELEMENT_DATA_STRUCTURE_PRIMITIVE =
        "dataStructurePrimitive";
    static final String ELEMENT_DATATYPE_ARGUMENT = "datatypeArgument";
    static final String ELEMENT_END_VERSION = "endVersion";
    static final String ELEMENT_ENVIRONMENT = "environment";
    static final String ELEMENT_ENVIRONMENT_NAME = "environmentName";
    static final String ELEMENT_FEATURE = "feature";
    static final String ELEMENT_HOST = "host";
    static final String ELEMENT_HOST_NAME = "hostName";
    static final String ELEMENT_INSTANCES = "instances";
    static final String ELEMENT_MODEL_VERSION = "modelVersion";
    static final String ELEMENT_NAME = "name";
    static final String ELEMENT_OPERATING_SYSTEM = "operatingSystem";
    static final String ELEMENT_PLAN_APPLICATION = "planApplication";
    /**
     * The singular and plural constants differ only by a trailing "s", in both name and value, so
     * choosing the wrong one is easy to miss.
     */
    static final String ELEMENT_PLAN_APPLICATION_GROUP =
        "planApplicationGroup";
    static final String ELEMENT_PLAN_APPLICATION_GROUPS =
        "planApplicationGroups";
    static final String ELEMENT_SOLUTION = "solution";
    /**
     * "solutionName" is also the key Solution writes for its name primitive, so renaming only one
     * of them splits the two spellings.
     */
    static final String ELEMENT_SOLUTION_NAME = "solutionName";
    static final String ELEMENT_PLAN_APPLICATION_NODE =
        "planApplicationNode";
    static final String ELEMENT_PLAN_APPLICATION_GROUP_NODE_ID =
        "planApplicationGroupNodeID";
    static final String ELEMENT_PLAN_APPLICATION_NODE_ID =
        "planApplicationNodeID";
    static final String ELEMENT_PLAN_CONFIGURATION = "planConfiguration";
    static final String ELEMENT_PLAN_CONFIGURATIONS = "planConfigurations";
    static final String ELEMENT_PLAN_CONFIGURATION_DEPENDENCIES =
        "planConfigurationDependencies";
    static final String ELEMENT_PLAN_CONFIGURATION_DEPENDENCY =
        "planConfigurationDependency";
    /**
     * Like the other ID values, this ends in uppercase "ID", unlike the lowercase "id" attribute.
     */
    static final String ELEMENT_PLAN_CONFIGURATION_ID = "planConfigurationID";
    static final String ELEMENT_PLAN_DEPLOYMENT_LAYOUT =
        "planDeploymentLayout";
    static final String ELEMENT_PLAN_PRODUCT = "planProduct";
    static final String ELEMENT_PLAN_PRODUCT_GROUP = "planProductGroup";
    static final String ELEMENT_PLAN_PRODUCT_GROUP_MULTI_INSTANCE_BEHAVIOR =
        "planProductGroupMultiInstanceBehavior";
    static final String ELEMENT_PLAN_PRODUCT_GROUP_MULTI_INSTANCE_BEHAVIORS =
        "planProductGroupMultiInstanceBehaviors";
    static final String ELEMENT_PLAN_PRODUCT_GROUPS = "planProductGroups";
    static final String ELEMENT_PLAN_PRODUCTS = "planProducts";
    static final String ELEMENT_PLAN_PRODUCT_DEPENDENCIES =
        "planProductDependencies";
    static final String ELEMENT_PLAN_PRODUCT_DEPENDENCY =
        "planProductDependency";
    static final String ELEMENT_PLAN_PRODUCT_GROUP_DEPENDENCIES =
        "planProductGroupDependencies";
    static final String ELEMENT_PLAN_PRODUCT_GROUP_DEPENDENCY =
        "planProductGroupDependency";
    static final String ELEMENT_PLAN_PRODUCT_GROUP_ID = "planProductGroupID";
    static final String ELEMENT_PLAN_PRODUCT_ID = "planProductID";
    static final String ELEMENT_PLAN_PRODUCT_MULTI_INSTANCE_BEHAVIOR =
        "planProductMultiInstanceBehavior";
    static final String ELEMENT_PLAN_PRODUCT_MULTI_INSTANCE_BEHAVIORS =
        "planProductMultiInstanceBehaviors";
    static final String ELEMENT_PLAN_PRODUCT_REQUIRED_PLAN_PRODUCT =
        "planProductRequiredPlanProduct";
    static final String ELEMENT_PLAN_PRODUCT_UPGRADE_BEHAVIOR =
        "planProductUpgradeBehavior";
    static final String ELEMENT_PLAN_PRODUCT_UPGRADE_BEHAVIORS =
        "planProductUpgradeBehaviors";
    static final String ELEMENT_PLAN_PRODUCT_UPGRADE_BEHAVIOR_RANGE =
        "planProductUpgradeBehaviorRange";
    /**
     * The update node constants follow the same node and nodeID pattern as the application node
     * constants.
     */
    static final String ELEMENT_PLAN_UPDATE = "planUpdate";
    static final String ELEMENT_PLAN_UPDATE_NODE = "planUpdateNode";
    static final String ELEMENT_PLAN_UPDATE_NODE_ID = "planUpdateNodeID";
    static final String ELEMENT_PRODUCT_GROUP_KEY = "productGroupKey";
    static final String ELEMENT_PRODUCT_KEY = "productKey";
    static final String ELEMENT_PROPERTY = "property";
    /**
     * "propertyBundle" is also the key under which Solution nests its bundle structure.
     */
    static final String ELEMENT_PROPERTY_BUNDLE = "propertyBundle";
    static final String ELEMENT_PROPERTY_NAME = "propertyName";
    static final String ELEMENT_REGISTERED_PRODUCT_ID = "registeredProductID";
    static final String ELEMENT_REGISTERED_PRODUCT_TYPE =
        "registeredProductType";
    static final String ELEMENT_REQUIRED_PLAN_CONFIGURATION =
        "requiredPlanConfiguration";
    static final String ELEMENT_REQUIRED_PLAN_PRODUCT_GROUP =
        "requiredPlanProductGroup";
    static final String ELEMENT_ROLE = "role";
    static final String ELEMENT_START_VERSION = "startVersion";
    static final String ELEMENT_STATE = "state";
    static final String ELEMENT_TYPE = "type";
    static final String ELEMENT_VALUE = "value";
    static final String ELEMENT_VERSION = "version";
    /**
     * The range, start and end version elements are distinct from the version element and the
     * version attributes above.
     */
    static final String ELEMENT_VERSION_RANGE = "versionRange";
}
