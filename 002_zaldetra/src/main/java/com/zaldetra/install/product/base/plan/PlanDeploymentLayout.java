/*
 * Holds one plan deployment layout: a model version, an environment, and four lists of plan
 * product groups, plan products, plan configurations and plan application groups. Each list has
 * the same members: a getter that returns a read-only view, a setter, add and remove, and a lookup
 * by ID that searches through that view. The constructor and every list setter replace a null list
 * with an empty one, so the list fields start non-null and stay non-null. The layout can be turned
 * into a DataStructure and rebuilt from one, with each part stored under a fixed key. Copying,
 * equality and hashing are built from the same six parts, and the hash is taken from the toString
 * text.
 */
package com.zaldetra.install.product.base.plan;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;
import com.zaldetra.install.utility.ToStringHelper;
import com.zaldetra.install.utility.datastructure.DataStructure;
import com.zaldetra.install.utility.datastructure.DataStructureConverter;
import com.zaldetra.install.utility.datastructure.DataStructureListConverter;
import com.zaldetra.install.utility.datastructure.IncompatibleDataStructureException;
import com.zaldetra.install.utility.version.Version;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * This class is the "data structure" class for the plan deployment layout.
 * It provides access to and the removal of the following:
 *   - Model version
 *   - Environment
 *   - Plan product groups
 *   - Plan products
 *   - Plan configurations
 *   - Plan application groups
 * 
 * It provides the following:
 *   - An implemenation for java.lang.Object methods
 *     - clone()
 *     - toString()
 *     - equals()
 *   - convertToDataStructure() and convertFromDataStructure()
 */
public class PlanDeploymentLayout
    implements PublicallyCloneable<PlanDeploymentLayout>, DataStructureConverter<PlanDeploymentLayout> {

    /**
     * Starts as Version.FRAMEWORK_VERSION, but setModelVersion and convertFromDataStructure can
     * leave it null; clone, convertToDataStructure, equals and toString all accept a null value
     * here.
     */
    private Version modelVersion_;
    /**
     * Starts as a new Environment, but it may become null through setEnvironment or when a stored
     * structure has no "environment" child.
     */
    private Environment environment_;
    /**
     * The four list fields below hold whatever list object the setters receive, not a copy, so a
     * caller that keeps its own reference and changes it also changes this layout.
     */
    private List<PlanProductGroup> planProductGroups_;
    private List<PlanProduct> planProducts_;
    private List<PlanConfiguration> planConfigurations_;
    private List<PlanApplicationGroup> planApplicationGroups_;

    
    /**
     * A new layout has the framework model version, a fresh Environment and four empty mutable
     * lists, so the add methods can be called at once.
     */
    public PlanDeploymentLayout() {
        modelVersion_ = Version.FRAMEWORK_VERSION;
        
        environment_ = new Environment();
        
        planProductGroups_ = new ArrayList<PlanProductGroup>();
        planProducts_ = new ArrayList<PlanProduct>();
        planConfigurations_ = new ArrayList<PlanConfiguration>();
        planApplicationGroups_ = new ArrayList<PlanApplicationGroup>();
    }

    // ***** Model Version *****
    
    public Version getModelVersion() {
        return modelVersion_;
    }

    public void setModelVersion(Version modelVersion) {
        modelVersion_ = modelVersion;
    }
    
    
    // ***** Environment *****
    
    public Environment getEnvironment() {
        return environment_;
    }
    
    public void setEnvironment(Environment environment) {
        environment_ = environment;
    }


    // ***** Plan Product Groups *****
    
    public List<PlanProductGroup> getPlanProductGroups() {
        // Returns an unmodifiable view over the live list, so callers see later adds and removes
        // but must change contents through addPlanProductGroup and removePlanProductGroup; the
        // null branch is taken only if the field is null.
        List<PlanProductGroup> result = null;
        
        if (planProductGroups_ != null) {
            result = Collections.unmodifiableList(planProductGroups_);
        }
        
        return result;
    }
    
    public void setPlanProductGroups(List<PlanProductGroup> planProductGroups) {
        // A null argument becomes a new empty list, so setPlanProductGroups(null) clears the
        // groups rather than leaving the field null.
        planProductGroups_ = planProductGroups;
        
        if (planProductGroups_ == null) {
            planProductGroups_ = new ArrayList<PlanProductGroup>();
        }
    }
    
    public void addPlanProductGroup(PlanProductGroup planProductGroup) {
        // No check for duplicates or nulls is made, so the same group can be added twice and will
        // then appear twice in the list.
        planProductGroups_.add(planProductGroup);
    }
    
    public void removePlanProductGroup(PlanProductGroup planProductGroup) {
        // Uses List.remove(Object), which drops only the first element that is equal to the
        // argument and does nothing when no element matches.
        planProductGroups_.remove(planProductGroup);
    }
    
    /**
     * Linear search through the read-only view that returns the first group whose getID() matches
     * under EqualsHelper.nullableEquals, or null when none does; for IDs "a", "b", "a" and id "a",
     * the first element is returned.
     */
    public PlanProductGroup getPlanProductGroupByID(String id) {
        PlanProductGroup result = null;
        List<PlanProductGroup> planProductGroups = getPlanProductGroups();
        Iterator<PlanProductGroup> planProductGroupsIter = planProductGroups.iterator();
        
        // The result == null condition ends the loop at the first match, so later items with the
        // same ID are never looked at.
        while (planProductGroupsIter.hasNext() && result == null) {
            PlanProductGroup current = planProductGroupsIter.next();
            
            if (EqualsHelper.nullableEquals(id, current.getID())) {
                result = current;
            }
        }
        
        return result;
    }
    
    
    // ***** Plan Products *****
    
    public List<PlanProduct> getPlanProducts() {
        // Same read-only view pattern as getPlanProductGroups: live contents that cannot be
        // changed through the returned list.
        List<PlanProduct> result = null;
        
        if (planProducts_ != null) {
            result = Collections.unmodifiableList(planProducts_);
        }
        
        return result;
    }
    
    public void setPlanProducts(List<PlanProduct> planProducts) {
        // The caller's list is stored by reference, and null is replaced by an empty list.
        planProducts_ = planProducts;
        
        if (planProducts_ == null) {
            planProducts_ = new ArrayList<PlanProduct>();
        }
    }
    
    public void addPlanProduct(PlanProduct planProduct) {
        planProducts_.add(planProduct);
    }
    
    public void removePlanProduct(PlanProduct planProduct) {
        planProducts_.remove(planProduct);
    }
    
    /**
     * Returns the first product with a matching ID, or null; the scan stops as soon as one is
     * found.
     */
    public PlanProduct getPlanProductByID(String id) {
        PlanProduct result = null;
        List<PlanProduct> planProducts = getPlanProducts();
        Iterator<PlanProduct> planProductsIter = planProducts.iterator();
        
        while (planProductsIter.hasNext() && result == null) {
            PlanProduct current = planProductsIter.next();
            
            if (EqualsHelper.nullableEquals(id, current.getID())) {
                result = current;
            }
        }
        
        return result;
    }
    
    
    // ***** Plan Configurations *****
    
    public List<PlanConfiguration> getPlanConfigurations() {
        // Read-only view over the live configuration list.
        List<PlanConfiguration> result = null;
        
        if (planConfigurations_ != null) {
            result = Collections.unmodifiableList(planConfigurations_);
        }
        
        return result;
    }
    
    public void setPlanConfigurations(List<PlanConfiguration> planConfigurations) {
        // Stores the given list itself; null becomes an empty list.
        planConfigurations_ = planConfigurations;
        
        if (planConfigurations_ == null) {
            planConfigurations_ = new ArrayList<PlanConfiguration>();
        }
    }
    
    public void addPlanConfiguration(PlanConfiguration planConfiguration) {
        planConfigurations_.add(planConfiguration);
    }
    
    public void removePlanConfiguration(PlanConfiguration planConfiguration) {
        planConfigurations_.remove(planConfiguration);
    }
    
    /**
     * Returns the first configuration whose ID matches under EqualsHelper.nullableEquals, or null
     * when there is no match.
     */
    public PlanConfiguration getPlanConfigurationByID(String id) {
        PlanConfiguration result = null;
        List<PlanConfiguration> planConfigurations = getPlanConfigurations();
        Iterator<PlanConfiguration> planConfigurationsIter = planConfigurations.iterator();
        
        while (planConfigurationsIter.hasNext() && result == null) {
            PlanConfiguration current = planConfigurationsIter.next();
            
            if (EqualsHelper.nullableEquals(id, current.getID())) {
                result = current;
            }
        }
        
        return result;
    }
    
    
    // ***** Plan Application Group *****

    public List<PlanApplicationGroup> getPlanApplicationGroups() {
        // Read-only view over the live application group list.
        List<PlanApplicationGroup> result = null;
        
        if (planApplicationGroups_ != null) {
            result = Collections.unmodifiableList(planApplicationGroups_);
        }
        
        return result;
    }
    
    public void setPlanApplicationGroups(List<PlanApplicationGroup> planApplicationGroups) {
        // Stores the given list itself; null becomes an empty list.
        planApplicationGroups_ = planApplicationGroups;
        
        if (planApplicationGroups_ == null) {
            planApplicationGroups_ = new ArrayList<PlanApplicationGroup>();
        }
    }
    
    public void addPlanApplicationGroup(PlanApplicationGroup planApplicationGroup) {
        planApplicationGroups_.add(planApplicationGroup);
    }
    
    public void removePlanApplicationGroup(PlanApplicationGroup planApplicationGroup) {
        planApplicationGroups_.remove(planApplicationGroup);
    }
    
    /**
     * Returns the first application group whose ID matches, or null; the scan stops at the first
     * hit.
     */
    public PlanApplicationGroup getPlanApplicationGroupByID(String id) {
        PlanApplicationGroup result = null;
        List<PlanApplicationGroup> planApplicationGroups = getPlanApplicationGroups();
        Iterator<PlanApplicationGroup> planApplicationGroupsIter = planApplicationGroups.iterator();
        
        while (planApplicationGroupsIter.hasNext() && result == null) {
            PlanApplicationGroup current = planApplicationGroupsIter.next();
            
            if (EqualsHelper.nullableEquals(id, current.getID())) {
                result = current;
            }
        }
        
        return result;
    }


    // ***** Object Overrides *****
    
    @Override
    public PlanDeploymentLayout clone() {
        // Each part is copied with CloneHelper.nullableClone; the lists are passed in as their
        // read-only views from the getters.
        Version modelVersion = CloneHelper.nullableClone(getModelVersion());
        Environment environment = CloneHelper.nullableClone(getEnvironment());
        List<PlanProductGroup> planProductGroups = CloneHelper.nullableClone(getPlanProductGroups());
        List<PlanProduct> planProducts = CloneHelper.nullableClone(getPlanProducts());
        List<PlanConfiguration> planConfigurations = CloneHelper.nullableClone(getPlanConfigurations());
        List<PlanApplicationGroup> planApplicationGroups = CloneHelper.nullableClone(getPlanApplicationGroups());

        // The defaults set by the constructor are overwritten by the setters, so a null model
        // version or environment is kept as null, while a null list clone becomes an empty list.
        PlanDeploymentLayout result = new PlanDeploymentLayout();
        
        result.setModelVersion(modelVersion);
        result.setEnvironment(environment);
        result.setPlanProductGroups(planProductGroups);
        result.setPlanProducts(planProducts);
        result.setPlanConfigurations(planConfigurations);
        result.setPlanApplicationGroups(planApplicationGroups);
        
        return result;       
    }
    
    public PlanDeploymentLayout convertFromDataStructure(DataStructure dataStructure)
            throws IncompatibleDataStructureException {
        
        // The structure must carry this class's exact fully qualified name as its datatype;
        // anything else fails before any child is read.
        String datatype = dataStructure.getDatatype();
        
        // getClass() is the runtime class, so on a subclass instance the expected datatype is the
        // subclass name and not PlanDeploymentLayout.
        if (!datatype.equals(getClass().getName())) { 
            throw new IncompatibleDataStructureException(
                "Datastructure datatype: " + datatype + " is not compatible with " +
                getClass().getName());
        }
        
        // A single list converter is used to unpack all four list sections.
        DataStructureListConverter dataStructureListConverter = new DataStructureListConverter();
        
        // Creating model version
        
        DataStructure modelVersionDataStructure = dataStructure.getDataStructure("modelVersion");
        
        // A missing "modelVersion" child leaves the version null, not the FRAMEWORK_VERSION that
        // the constructor would set.
        Version modelVersion = null;
        if (modelVersionDataStructure != null) {
            // The fresh Version is used only to call convertFromDataStructure, and its return
            // value is what is kept.
            modelVersion = new Version();
            modelVersion = modelVersion.convertFromDataStructure(modelVersionDataStructure);
        }

        // Creating environment
        
        DataStructure environmentDataStructure = dataStructure.getDataStructure("environment");
        
        // A missing "environment" child leaves the environment null.
        Environment environment = null;
        if (environmentDataStructure != null) {
            environment = new Environment();
            environment = environment.convertFromDataStructure(environmentDataStructure);
        }
        
        // Creating plan application groups
        
        List<PlanApplicationGroup> planApplicationGroups = new ArrayList<PlanApplicationGroup>();
        List<DataStructure> planApplicationGroupDataStructureList = new ArrayList<DataStructure>();

        // Unpacks the "planApplicationGroups" child into the per-item structures that
        // convertToDataStructure wrote under the key "planApplicationGroup".
        planApplicationGroupDataStructureList =
            dataStructureListConverter.convertFromDataStructure(
                dataStructure.getDataStructure("planApplicationGroups"));

        // Each converted item is added to the list and also becomes the receiver for the next
        // convertFromDataStructure call.
        PlanApplicationGroup currentPlanApplicationGroup = new PlanApplicationGroup();
        for(DataStructure planApplicationGroupDataStructure : planApplicationGroupDataStructureList) {
            currentPlanApplicationGroup =
                currentPlanApplicationGroup.convertFromDataStructure(planApplicationGroupDataStructure);
            planApplicationGroups.add(currentPlanApplicationGroup);
        }
        
        // Creating plan configurations
        
        List<PlanConfiguration> planConfigurations = new ArrayList<PlanConfiguration>();
        List<DataStructure> planConfigurationDataStructureList = new ArrayList<DataStructure>();

        // Unpacks the per-configuration structures stored under "planConfigurations".
        planConfigurationDataStructureList =
            dataStructureListConverter.convertFromDataStructure(
                dataStructure.getDataStructure("planConfigurations"));

        // Each converted configuration is added and then used as the receiver for the next
        // conversion.
        PlanConfiguration currentPlanConfiguration = new PlanConfiguration();
        for(DataStructure planConfigurationDataStructure : planConfigurationDataStructureList) {
            currentPlanConfiguration = 
                currentPlanConfiguration.convertFromDataStructure(planConfigurationDataStructure);
            
            planConfigurations.add(currentPlanConfiguration);
        }
        
        // Creating plan product groups
        
        List<PlanProductGroup> planProductGroups = new ArrayList<PlanProductGroup>();
        List<DataStructure> planProductGroupDataStructureList = new ArrayList<DataStructure>();

        // Unpacks the per-group structures stored under "planProductGroups".
        planProductGroupDataStructureList =
            dataStructureListConverter.convertFromDataStructure(
                dataStructure.getDataStructure("planProductGroups"));

        // Each converted group is added and then used as the receiver for the next conversion.
        PlanProductGroup currentPlanProductGroup = new PlanProductGroup();
        for(DataStructure planProductGroupDataStructure : planProductGroupDataStructureList) {
            currentPlanProductGroup =
                currentPlanProductGroup.convertFromDataStructure(planProductGroupDataStructure);
            planProductGroups.add(currentPlanProductGroup);
        }
        
        // Creating plan products
        
        List<PlanProduct> planProducts = new ArrayList<PlanProduct>();
        List<DataStructure> planProductDataStructureList = new ArrayList<DataStructure>();

        // Unpacks the per-product structures stored under "planProducts".
        planProductDataStructureList =
            dataStructureListConverter.convertFromDataStructure(
                dataStructure.getDataStructure("planProducts"));

        // Each converted product is added and then used as the receiver for the next conversion.
        PlanProduct currentPlanProduct = new PlanProduct();
        for(DataStructure planProductDataStructure : planProductDataStructureList) {
            currentPlanProduct =
                currentPlanProduct.convertFromDataStructure(planProductDataStructure);
            planProducts.add(currentPlanProduct);
        }
        
        // Creating the new PlanDeploymentLayout instance

        PlanDeploymentLayout result = new PlanDeploymentLayout();
        
        // All parts are converted before the first setter runs, so an exception from any child
        // conversion leaves no partly built layout behind.
        result.setModelVersion(modelVersion);
        result.setEnvironment(environment);
        result.setPlanApplicationGroups(planApplicationGroups);
        result.setPlanConfigurations(planConfigurations);
        result.setPlanProductGroups(planProductGroups);
        result.setPlanProducts(planProducts);
        
        return result;        
    }
    
    /**
     * Serializes the obj argument, not this, so any instance can serve as the converter; the
     * children are written in the order model version, environment, application groups,
     * configurations, product groups, products.
     */
    public DataStructure convertToDataStructure(String id, PlanDeploymentLayout obj) {
        DataStructureListConverter dataStructureListConverter = new DataStructureListConverter();
        DataStructure result = null;

        // The result carries the given id and obj's runtime class, and each part is added to it as
        // a named child.
        result = new DataStructure(id, obj.getClass());

        // Model Version
        
        Version modelVersion = obj.getModelVersion();
        // A null version writes no "modelVersion" child, and convertFromDataStructure then reads
        // the version back as null.
        if (modelVersion != null) {
            result.add(modelVersion.convertToDataStructure("modelVersion", modelVersion));
        }
        
        // Environment
        
        Environment environment = obj.getEnvironment();
        // A null environment writes no "environment" child, and it reads back as null.
        if (environment != null) {
            result.add(environment.convertToDataStructure("environment", environment));
        }
        
        // Plan Application Groups
        
        List<PlanApplicationGroup> planApplicationGroups = obj.getPlanApplicationGroups();
        // The four list blocks below share one shape: each item becomes a child named in the
        // singular, and the children are wrapped into a single structure named in the plural,
        // which is the key that convertFromDataStructure looks up.
        if (planApplicationGroups != null) {
            List<DataStructure> planApplicationGroupsDataStructureList
                    = new ArrayList<DataStructure>();
            
            for(PlanApplicationGroup currentPlanApplicationGroup : planApplicationGroups) {
                planApplicationGroupsDataStructureList.add(
                    currentPlanApplicationGroup.convertToDataStructure("planApplicationGroup",
                                                                      currentPlanApplicationGroup));
            }
            
            // Wraps the per-item structures under "planApplicationGroups" so they can be unpacked
            // as a group later.
            DataStructure planApplicationGroupsDataStructureListDataStructure =
                    dataStructureListConverter.convertToDataStructure("planApplicationGroups",
                                                                      planApplicationGroupsDataStructureList);
            
            result.add(planApplicationGroupsDataStructureListDataStructure);
        }
        
        // Plan Configurations
        
        List<PlanConfiguration> planConfigurations = obj.getPlanConfigurations();
        if (planConfigurations != null) {
            List<DataStructure> planConfigurationsDataStructureList
                    = new ArrayList<DataStructure>();
            
            for(PlanConfiguration currentPlanConfiguration : planConfigurations) {
                planConfigurationsDataStructureList.add(
                    currentPlanConfiguration.convertToDataStructure("planConfiguration", currentPlanConfiguration));
            }
            
            // Wraps the per-configuration structures under "planConfigurations".
            DataStructure planConfigurationsDataStructureListDataStructure =
                    dataStructureListConverter.convertToDataStructure("planConfigurations",
                                                                      planConfigurationsDataStructureList);
            
            result.add(planConfigurationsDataStructureListDataStructure);            
        }
        
        // Plan Product Groups

        List<PlanProductGroup> planProductGroups = obj.getPlanProductGroups();
        if (planProductGroups != null) {
            List<DataStructure> planProductGroupsDataStructureList
                    = new ArrayList<DataStructure>();
            
            for(PlanProductGroup currentPlanProductGroup : planProductGroups) {
                planProductGroupsDataStructureList.add(
                    currentPlanProductGroup.convertToDataStructure("planProductGroup",
                                                                   currentPlanProductGroup));
            }
            
            // Wraps the per-group structures under "planProductGroups".
            DataStructure planProductGroupsDataStructureListDataStructure =
                    dataStructureListConverter.convertToDataStructure("planProductGroups",
                                                                      planProductGroupsDataStructureList);
            
            result.add(planProductGroupsDataStructureListDataStructure);            
        }
        
        // Plan Products
        
        List<PlanProduct> planProducts = obj.getPlanProducts();
        if (planProducts != null) {
            List<DataStructure> planProductsDataStructureList
                    = new ArrayList<DataStructure>();
            
            for(PlanProduct currentPlanProduct : planProducts) {
                planProductsDataStructureList.add(
                    currentPlanProduct.convertToDataStructure("planProduct",
                                                              currentPlanProduct));
            }
            
            // Wraps the per-product structures under "planProducts".
            DataStructure planProductsDataStructureListDataStructure =
                    dataStructureListConverter.convertToDataStructure("planProducts",
                                                                      planProductsDataStructureList);
            
            result.add(planProductsDataStructureListDataStructure);            
        }

        return result;
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        
        // The instanceof test is already false for null, and it also admits subclass instances.
        if ((obj != null) && (obj instanceof PlanDeploymentLayout)) {
            PlanDeploymentLayout inst = (PlanDeploymentLayout) obj;

            // The lists compared below are the read-only views from the getters, so the comparison
            // reaches the live lists behind them.
            Version modelVersion = getModelVersion();
            Version otherModelVersion = inst.getModelVersion();

            Environment environment = getEnvironment();
            Environment otherEnvironment = inst.getEnvironment();
            
            List<PlanProductGroup> planProductGroups = getPlanProductGroups();
            List<PlanProductGroup> otherPlanProductGroups = inst.getPlanProductGroups();
            
            List<PlanProduct> planProducts = getPlanProducts();
            List<PlanProduct> otherPlanProducts = inst.getPlanProducts();
            
            List<PlanConfiguration> planConfigurations = getPlanConfigurations();
            List<PlanConfiguration> otherPlanConfigurations = inst.getPlanConfigurations();
            
            List<PlanApplicationGroup> planApplicationGroups = getPlanApplicationGroups();
            List<PlanApplicationGroup> otherPlanApplicationGroups = inst.getPlanApplicationGroups();

            // All six parts must match under EqualsHelper.nullableEquals, and && stops at the
            // first part that differs.
            if (EqualsHelper.nullableEquals(modelVersion, otherModelVersion) &&
                EqualsHelper.nullableEquals(environment, otherEnvironment) &&
                EqualsHelper.nullableEquals(planProductGroups, otherPlanProductGroups) &&
                EqualsHelper.nullableEquals(planProducts, otherPlanProducts) &&
                EqualsHelper.nullableEquals(planConfigurations, otherPlanConfigurations) && 
                EqualsHelper.nullableEquals(planApplicationGroups, otherPlanApplicationGroups)) {

                result = true;
            }
        }
        
        return result;    
    }
    
    @Override
    public int hashCode() {
        // The hash comes from the toString text, so two layouts with identical text, which covers
        // the class name and all six parts, get the same hash code.
        return toString().hashCode();
    }
    
    @Override
    public String toString() {
        // Produces
        // "[class=<name>,modelVersion=...,environment=...,planProductGroups=...,planProducts=...,planConfigurations=...,planApplicationGroups=...]";
        // the version and environment are concatenated directly, so null prints as "null", and
        // each list goes through ToStringHelper.
        StringBuilder result = new StringBuilder();
        
        result.append("[");

        result.append("class=" + getClass().getName());
        result.append(",modelVersion=" + getModelVersion());
        result.append(",environment=" + getEnvironment());
        result.append(",planProductGroups=" + ToStringHelper.toString(getPlanProductGroups()));
        result.append(",planProducts=" + ToStringHelper.toString(getPlanProducts()));
        result.append(",planConfigurations=" + ToStringHelper.toString(getPlanConfigurations()));
        result.append(",planApplicationGroups=" + ToStringHelper.toString(getPlanApplicationGroups()));
        
        result.append("]");
        
        return result.toString();
    }    
}
