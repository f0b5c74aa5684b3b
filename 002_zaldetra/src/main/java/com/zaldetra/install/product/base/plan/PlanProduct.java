/*
 * Represents one product entry of a plan: an id, a product key, a version, role and feature name
 * lists, four lists of behavior and dependency objects, and two optional bundles. List accessors
 * expose read-only views, and their add/remove methods recreate a list that a setter left null.
 * clone passes each getter's value through CloneHelper and sets the results on a new instance.
 * convertToDataStructure writes the fields into a tree of named DataStructure nodes, with list
 * elements keyed "[0]", "[1]", and so on; convertFromDataStructure reads that layout back. equals
 * compares all eleven fields null-safely, and hashCode and toString derive from the same printed
 * text.
 */
package com.zaldetra.install.product.base.plan;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;
import com.zaldetra.install.utility.ToStringHelper;
import com.zaldetra.install.utility.datastructure.DataStructure;
import com.zaldetra.install.utility.datastructure.DataStructureBundle;
import com.zaldetra.install.utility.datastructure.DataStructureConverter;
import com.zaldetra.install.utility.datastructure.DataStructurePrimitive;
import com.zaldetra.install.utility.datastructure.IncompatibleDataStructureException;
import com.zaldetra.install.utility.guid.GuidHelper;
import com.zaldetra.install.utility.property.PropertyBundle;
import com.zaldetra.install.utility.version.Version;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class PlanProduct
implements PublicallyCloneable<PlanProduct>,
                     DataStructureConverter<PlanProduct>
{
  // Fields
  private String id_ = GuidHelper.getInstance().getGuidString();
  /**
   * The list fields start as empty ArrayLists, but setters can replace them with any list or with
   * null. Each list accessor group treats null as "no list": the getter returns null, add
   * recreates an ArrayList, and remove returns false.
   */
  private List<String> roles_ = new ArrayList<String>();
  private String productKey_;
  private Version version_;
  private List<String> features_ = new ArrayList<String>();

  private List<PlanProductMultiInstanceBehavior> planProductMultiInstanceBehaviors_ =
    new ArrayList<PlanProductMultiInstanceBehavior>();

  private List<PlanProductUpgradeBehavior> planProductUpgradeBehaviors_ =
    new ArrayList<PlanProductUpgradeBehavior>();

  private List<PlanProductDependency> planProductDependencies_ =
    new ArrayList<PlanProductDependency>();

  private List<PlanConfigurationDependency> planConfigurationDependencies_ =
    new ArrayList<PlanConfigurationDependency>();
    
  /**
   * Both bundles start null and stay null unless set; convertFromDataStructure sets them only when
   * a matching child node exists.
   */
  private PropertyBundle propertyBundle_;
  private DataStructureBundle dataStructureBundle_;



  // Properties
  public String getID() {
    // id_ receives a new GUID string from GuidHelper whenever an instance is constructed, so two
    // freshly built products differ in id and therefore compare unequal. clone and
    // convertFromDataStructure overwrite this id with the source's id, which can be null.
    return id_;
  }
  public void setID(String id) {
    // Stores the value unchecked; a null id is accepted and later omitted by
    // convertToDataStructure.
    id_ = id;
  }

  public String getProductKey() {
    return productKey_;
  }
  public void setProductKey(String productKey) {
    productKey_ = productKey;
  }

  public List<String> getRoles() {
    // Returns a read-only view over the live list rather than a copy. Callers see later
    // addRole/removeRole changes but get UnsupportedOperationException if they modify the view.
    // The result is null only after setRoles(null).
    List<String> result = null;
    if (roles_ != null) {
      result = Collections.unmodifiableList(roles_);
    }
    return result;
  }
  public void setRoles(List<String> roles) {
    // Keeps the caller's list by reference, so the caller's later changes show up here. If the
    // caller passes an unmodifiable list, addRole and removeRole will throw.
    roles_ = roles;
  }
  public boolean addRole(String role) {
    // Lazily recreates the list after setRoles(null), so adding still works. The result comes from
    // List.add, which is true for an ArrayList.
    if (roles_ == null) {
      roles_ = new ArrayList<String>();
    }
    return roles_.add(role);
  }
  public boolean removeRole(String role) {
    boolean result = false;
    if (roles_ != null) {
      // List.remove(Object) drops only the first equal element, so a role added twice needs two
      // removals to disappear.
      result = roles_.remove(role);
    }
    return result;
  }

  public Version getVersion() {
    return version_;
  }
  public void setVersion(Version version) {
    version_ = version;
  }

  public List<String> getFeatures() {
    // Same view semantics as getRoles: the result is live and read-only, and it is null only after
    // setFeatures(null).
    List<String> result = null;
    if (features_ != null) {
      result = Collections.unmodifiableList(features_);
    }
    return result;
  }
  public void setFeatures(List<String> features) {
    // Stores the caller's list by reference, as setRoles does.
    features_ = features;
  }
  public boolean addFeature(String feature) {
    // A null list is replaced with a new ArrayList before adding.
    if (features_ == null) {
      features_ = new ArrayList<String>();
    }
    return features_.add(feature);
  }
  public boolean removeFeature(String feature) {
    boolean result = false;
    if (features_ != null) {
      // Returns false when the list is null or holds no equal element; otherwise removes the first
      // match.
      result = features_.remove(feature);
    }
    return result;
  }

  public List<PlanProductMultiInstanceBehavior> getPlanProductMultiInstanceBehaviors() {
    // Read-only live view; it is null only after the setter was given null.
    List<PlanProductMultiInstanceBehavior> result = null;
    if (planProductMultiInstanceBehaviors_ != null) {
      result = Collections.unmodifiableList(planProductMultiInstanceBehaviors_);
    }
    return result;
  }
  public void setPlanProductMultiInstanceBehaviors(List<PlanProductMultiInstanceBehavior> planProductMultiInstanceBehaviors) {
    planProductMultiInstanceBehaviors_ = planProductMultiInstanceBehaviors;
  }
  /**
   * Recreates the list if null. Duplicates are allowed, and no null check is made on the element.
   */
  public boolean addPlanProductMultiInstanceBehavior(PlanProductMultiInstanceBehavior planProductMultiInstanceBehavior) {
    if (planProductMultiInstanceBehaviors_ == null) {
      planProductMultiInstanceBehaviors_ = new ArrayList<PlanProductMultiInstanceBehavior>();
    }
    return planProductMultiInstanceBehaviors_.add(planProductMultiInstanceBehavior);
  }
  /**
   * Removal relies on the element type's equals to find the first matching element.
   */
  public boolean removePlanProductMultiInstanceBehavior(PlanProductMultiInstanceBehavior planProductMultiInstanceBehavior) {
    boolean result = false;
    if (planProductMultiInstanceBehaviors_ != null) {
      result = planProductMultiInstanceBehaviors_.remove(planProductMultiInstanceBehavior);
    }
    return result;
  }

  public List<PlanProductUpgradeBehavior> getPlanProductUpgradeBehaviors() {
    // Same view pattern as the other list getters.
    List<PlanProductUpgradeBehavior> result = null;
    if (planProductUpgradeBehaviors_ != null) {
      result = Collections.unmodifiableList(planProductUpgradeBehaviors_);
    }
    return result;
  }
  public void setPlanProductUpgradeBehaviors(List<PlanProductUpgradeBehavior> planProductUpgradeBehaviors) {
    planProductUpgradeBehaviors_ = planProductUpgradeBehaviors;
  }
  /**
   * Lazily creates the list, then appends the behavior at the end.
   */
  public boolean addPlanProductUpgradeBehavior(PlanProductUpgradeBehavior planProductUpgradeBehavior) {
    if (planProductUpgradeBehaviors_ == null) {
      planProductUpgradeBehaviors_ = new ArrayList<PlanProductUpgradeBehavior>();
    }
    return planProductUpgradeBehaviors_.add(planProductUpgradeBehavior);
  }
  public boolean removePlanProductUpgradeBehavior(PlanProductUpgradeBehavior planProductUpgradeBehavior) {
    boolean result = false;
    if (planProductUpgradeBehaviors_ != null) {
      result = planProductUpgradeBehaviors_.remove(planProductUpgradeBehavior);
    }
    return result;
  }

  /**
   * Read-only live view, or null after setPlanProductDependencies(null).
   */
  public List<PlanProductDependency> getPlanProductDependencies() {
    List<PlanProductDependency> result = null;
    if (planProductDependencies_ != null) {
      result = Collections.unmodifiableList(planProductDependencies_);
    }
    return result;
  }
  public void setPlanProductDependencies(List<PlanProductDependency> planProductDependencies) {
    planProductDependencies_ = planProductDependencies;
  }
  /**
   * Appends in call order. That order is the index order used later by convertToDataStructure.
   */
  public boolean addPlanProductDependency(PlanProductDependency planProductDependency) {
    if (planProductDependencies_ == null) {
      planProductDependencies_ = new ArrayList<PlanProductDependency>();
    }
    return planProductDependencies_.add(planProductDependency);
  }
  public boolean removePlanProductDependency(PlanProductDependency planProductDependency) {
    boolean result = false;
    if (planProductDependencies_ != null) {
      result = planProductDependencies_.remove(planProductDependency);
    }
    return result;
  }

  /**
   * Read-only live view, or null after setPlanConfigurationDependencies(null).
   */
  public List<PlanConfigurationDependency> getPlanConfigurationDependencies() {
    List<PlanConfigurationDependency> result = null;
    if (planConfigurationDependencies_ != null) {
      result = Collections.unmodifiableList(planConfigurationDependencies_);
    }
    return result;
  }
  public void setPlanConfigurationDependencies(List<PlanConfigurationDependency> planConfigurationDependencies) {
    planConfigurationDependencies_ = planConfigurationDependencies;
  }
  /**
   * Lazily creates the list if a setter left it null.
   */
  public boolean addPlanConfigurationDependency(PlanConfigurationDependency planConfigurationDependency) {
    if (planConfigurationDependencies_ == null) {
      planConfigurationDependencies_ = new ArrayList<PlanConfigurationDependency>();
    }
    return planConfigurationDependencies_.add(planConfigurationDependency);
  }
  public boolean removePlanConfigurationDependency(PlanConfigurationDependency planConfigurationDependency) {
    boolean result = false;
    if (planConfigurationDependencies_ != null) {
      result = planConfigurationDependencies_.remove(planConfigurationDependency);
    }
    return result;
  }

  /**
   * Returns the stored bundle object itself, not a view, so changes made through it affect this
   * product.
   */
  public PropertyBundle getPropertyBundle() {
    return propertyBundle_;
  }
  public void setPropertyBundle(PropertyBundle propertyBundle) {
    propertyBundle_ = propertyBundle;
  }

  /**
   * Returns the stored bundle object itself, like getPropertyBundle.
   */
  public DataStructureBundle getDataStructureBundle() {
    return dataStructureBundle_;
  }
  public void setDataStructureBundle(DataStructureBundle dataStructureBundle) {
    dataStructureBundle_ = dataStructureBundle;
  }



  /**
   * Builds a new PlanProduct from CloneHelper results for each getter. The list getters hand
   * CloneHelper read-only views, and the clone receives whatever CloneHelper returns through the
   * plain setters.
   */
  public PlanProduct clone() {
    // Fields
    String id = CloneHelper.nullableClone(getID());
    String productKey = CloneHelper.nullableClone(getProductKey());
    // String lists go through nullableCloneString, while element-object lists and single objects
    // go through nullableClone.
    List<String> roles = CloneHelper.nullableCloneString(getRoles());
    Version version = CloneHelper.nullableClone(getVersion());
    List<String> features = CloneHelper.nullableCloneString(getFeatures());

    List<PlanProductMultiInstanceBehavior> planProductMultiInstanceBehaviors =
      CloneHelper.nullableClone(getPlanProductMultiInstanceBehaviors());

    List<PlanProductUpgradeBehavior> planProductUpgradeBehaviors =
      CloneHelper.nullableClone(getPlanProductUpgradeBehaviors());

    List<PlanProductDependency> planProductDependencies =
      CloneHelper.nullableClone(getPlanProductDependencies());

    List<PlanConfigurationDependency> planConfigurationDependencies =
      CloneHelper.nullableClone(getPlanConfigurationDependencies());

    PropertyBundle propertyBundle = CloneHelper.nullableClone(getPropertyBundle());
    DataStructureBundle dataStructureBundle = CloneHelper.nullableClone(getDataStructureBundle());

    // The constructor's generated GUID is replaced by setID below, so the clone carries this
    // product's id. It equals this product as long as each CloneHelper result compares equal to
    // its source.
    PlanProduct result = new PlanProduct();

    result.setID(id);
    result.setProductKey(productKey);
    result.setRoles(roles);
    result.setVersion(version);
    result.setFeatures(features);
    result.setPlanProductMultiInstanceBehaviors(planProductMultiInstanceBehaviors);
    result.setPlanProductUpgradeBehaviors(planProductUpgradeBehaviors);
    result.setPlanProductDependencies(planProductDependencies);
    result.setPlanConfigurationDependencies(planConfigurationDependencies);
    result.setPropertyBundle(propertyBundle);
    result.setDataStructureBundle(dataStructureBundle);

    return result;

  }



  /**
   * Builds a new PlanProduct from a DataStructure tree; the receiver's own fields are never read.
   * The expected layout matches what convertToDataStructure writes: "id" and "productKey"
   * primitives, list nodes with children "[0]", "[1]", and so on, and nested nodes for version and
   * the bundles.
   */
  public PlanProduct convertFromDataStructure(DataStructure dataStructure)
    throws IncompatibleDataStructureException
  {
    // Check datatype of the data structure first
    String datatype = dataStructure.getDatatype();

    // Rejects any node whose datatype is not this runtime class's name, such as a node written for
    // Version. The exception is thrown before any field is read.
    if (!datatype.equals(getClass().getName())) {
      throw new IncompatibleDataStructureException("Datastructure datatype: " +
                                                   datatype +
                                                   " is not compatible with " +
                                                   getClass().getName());
    }

    // Both values go straight to the setters below. A null read for "id" therefore leaves the
    // result with a null id, not a GUID.
    String id = dataStructure.getDataStructurePrimitiveValue("id", null);
    String productKey = dataStructure.getDataStructurePrimitiveValue("productKey", null);

    // create the list of String instances
    List<String> roles = new ArrayList<String>();

    // get the list datastructure
    DataStructure rolesDataStructure = dataStructure.getDataStructure("roles");

    // now fill the list of String instances
    int index = 0;
    // index and done are shared by all six list loops and are reset before each one.
    String child;
    boolean done = false;

    if (rolesDataStructure != null) {
      index = 0; done = false;

      // Reads "[0]", "[1]", ... until the first index that yields null. Example: children [0]=a
      // and [1]=b give index 0 adds a, index 1 adds b, index 2 stops, so roles becomes [a, b]. If
      // [1] were absent, an entry at [2] would never be read.
      while (!done) {
        child = rolesDataStructure.getDataStructurePrimitiveValue("[" + index + "]", null);
  
        if (child == null) {
          done = true;
        }else {
          roles.add(child);
        }

        index = index + 1;
      }
    }

    // Get the Version instance exist
    DataStructure versionDataStructure = dataStructure.getDataStructure("version");
    // Version stays null when there is no "version" child. The new Version only supplies the
    // converter, and its result replaces it.
    Version version = null;

    if (versionDataStructure != null) {
      version = new Version();
      version = version.convertFromDataStructure(versionDataStructure);
    }

    // create the list of features
    List<String> features = new ArrayList<String>();

    // now recover the list of features
    DataStructure featuresDataStructure = dataStructure.getDataStructure("features");

    // Same loop as for roles. A missing "features" node yields an empty list, not null, so a
    // product saved with a null features list reads back empty and is then not equal to the
    // original.
    if (featuresDataStructure != null) {
      index = 0; done = false;

      while (!done) {
        child = featuresDataStructure.getDataStructurePrimitiveValue("[" + index + "]", null);
  
        if (child == null) {
          done = true;
        }else {
          features.add(child);
        }

        index = index + 1;
      }
    }

    List<PlanProductMultiInstanceBehavior> planProductMultiInstanceBehaviors =
      new ArrayList<PlanProductMultiInstanceBehavior>();

    // now fill the list of PlanProductMultiInstanceBehavior instances
    DataStructure planProductMultiInstanceBehaviorsDataStructure =
      dataStructure.getDataStructure("planProductMultiInstanceBehaviors");

    // One instance serves as the converter for every element; the list stores the object each call
    // returns.
    PlanProductMultiInstanceBehavior planProductMultiInstanceBehavior = new PlanProductMultiInstanceBehavior();

    DataStructure child2;

    // Elements here are nested DataStructure nodes, fetched with getDataStructure, rather than
    // string primitives.
    index = 0; done = false;

    if (planProductMultiInstanceBehaviorsDataStructure != null) {
      while (!done) {
        child2 = planProductMultiInstanceBehaviorsDataStructure.getDataStructure("[" + index + "]");
  
        if (child2 == null) {
          done = true;
        }else {
          planProductMultiInstanceBehaviors.add(planProductMultiInstanceBehavior.convertFromDataStructure(child2));
        }

        index = index + 1;
      }
    }


    List<PlanProductUpgradeBehavior> planProductUpgradeBehaviors =
      new ArrayList<PlanProductUpgradeBehavior>();

    // now fill the list of PlanProductUpgradeBehavior instances
    DataStructure planProductUpgradeBehaviorsDataStructure =
      dataStructure.getDataStructure("planProductUpgradeBehaviors");

    // Converter instance for the upgrade behavior elements, used the same way as the
    // multi-instance one.
    PlanProductUpgradeBehavior planProductUpgradeBehavior = new PlanProductUpgradeBehavior();


    index = 0; done = false;

    // Stops at the first missing "[n]" node; a missing parent node leaves the list empty.
    if (planProductUpgradeBehaviorsDataStructure != null) {
      while (!done) {
        child2 = planProductUpgradeBehaviorsDataStructure.getDataStructure("[" + index + "]");
  
        if (child2 == null) {
          done = true;
        }else {
          planProductUpgradeBehaviors.add(planProductUpgradeBehavior.convertFromDataStructure(child2));
        }

        index = index + 1;
      }
    }

    List<PlanProductDependency> planProductDependencies =
      new ArrayList<PlanProductDependency>();

    // now fill the list of PlanProductDependency instances
    DataStructure planProductDependenciesDataStructure =
      dataStructure.getDataStructure("planProductDependencies");

    // Converter for dependency elements; each "[n]" child is converted in index order.
    PlanProductDependency planProductDependency = new PlanProductDependency();    

    index = 0; done = false;

    if (planProductDependenciesDataStructure != null) {
      while (!done) {
        child2 = planProductDependenciesDataStructure.getDataStructure("[" + index + "]");
  
        if (child2 == null) {
          done = true;
        }else {
          planProductDependencies.add(planProductDependency.convertFromDataStructure(child2));
        }

        index = index + 1;
      }
    }

    List<PlanConfigurationDependency> planConfigurationDependencies =
      new ArrayList<PlanConfigurationDependency>();

    // now fill the list of PlanConfigurationDependency instances
    DataStructure planConfigurationDependenciesDataStructure =
      dataStructure.getDataStructure("planConfigurationDependencies");

    // Converter for configuration dependency elements.
    PlanConfigurationDependency planConfigurationDependency = new PlanConfigurationDependency();    

    index = 0; done = false;

    if (planConfigurationDependenciesDataStructure != null) {
      while (!done) {
        child2 = planConfigurationDependenciesDataStructure.getDataStructure("[" + index + "]");
  
        if (child2 == null) {
          done = true;
        }else {
          planConfigurationDependencies.add(planConfigurationDependency.convertFromDataStructure(child2));
        }

        index = index + 1;
      }
    }

    // All four object lists and both string lists are set even when empty. Version may be null.
    PlanProduct result = new PlanProduct();

    result.setID(id);
    result.setProductKey(productKey);
    result.setRoles(roles);
    result.setVersion(version);
    result.setFeatures(features);
    result.setPlanProductMultiInstanceBehaviors(planProductMultiInstanceBehaviors);
    result.setPlanProductUpgradeBehaviors(planProductUpgradeBehaviors);
    result.setPlanProductDependencies(planProductDependencies);
    result.setPlanConfigurationDependencies(planConfigurationDependencies);

    DataStructure propertyBundleDataStructure = dataStructure.getDataStructure("propertyBundle");

    // The bundle is set only when its node exists, so an absent node leaves the field null as in a
    // fresh instance.
    if (propertyBundleDataStructure != null) {
      PropertyBundle propertyBundle = new PropertyBundle();
      propertyBundle = propertyBundle.convertFromDataStructure(propertyBundleDataStructure);
      result.setPropertyBundle(propertyBundle);
    }

    DataStructure dataStructureBundleDataStructure =
      dataStructure.getDataStructure("dataStructureBundle");

    // Same presence rule as for the property bundle. The new DataStructureBundle only supplies the
    // converter.
    if (dataStructureBundleDataStructure != null) {
      DataStructureBundle dataStructureBundle = new DataStructureBundle();
      dataStructureBundle = dataStructureBundle.convertFromDataStructure(dataStructureBundleDataStructure);
      result.setDataStructureBundle(dataStructureBundle);
    }

    return result;
  }

  /**
   * Serializes obj, not this; the receiver acts only as a converter. The result node is named by
   * the id argument and typed by obj's class. Null scalars, lists and bundles are omitted
   * entirely. On reading, omitted scalars and bundles come back null, and omitted lists come back
   * empty.
   */
  public DataStructure convertToDataStructure(String id, PlanProduct obj) {
    DataStructure result = new DataStructure(id, obj.getClass());

    String objId = obj.getID();

    // An id of null writes no "id" primitive, which the reader then reads back as a null id.
    if (objId != null) {
      result.add(new DataStructurePrimitive("id", "String", objId));
    }

    String productKey = obj.getProductKey();

    if (productKey != null) {
      result.add(new DataStructurePrimitive("productKey", "String", productKey));
    }

    // first get the list of strings
    List<String> roles = obj.getRoles();

    // save to data structure
    if (roles != null) {
      // The class recorded is that of the list getRoles returns, which is the unmodifiable wrapper
      // from Collections rather than ArrayList. convertFromDataStructure never checks it.
      DataStructure rolesDataStructure = new DataStructure("roles", roles.getClass());

      // fill with strings
      Iterator<String> iter = roles.iterator();
      // Keys follow iteration order: ["x", "y"] becomes primitives "[0]"="x" and "[1]"="y". These
      // are the contiguous keys the reader's loop needs.
      int index = 0;
      String current, key;

      while (iter.hasNext()) {
        current = iter.next();
        key = "[" + index + "]";
        rolesDataStructure.add(new DataStructurePrimitive(key, "String", current));
        index = index + 1;
      }

      result.add(rolesDataStructure);
    }

    Version version = obj.getVersion();

    if (version != null) {
      // Version writes itself as a child node named "version", which is the name
      // convertFromDataStructure looks up.
      result.add(version.convertToDataStructure("version", version));
    }

    // first get the list of features
    List<String> features = obj.getFeatures();

    // save to data structure
    if (features != null) {
      DataStructure featuresDataStructure = new DataStructure("features", features.getClass());

      // fill with strings
      Iterator<String> iter = features.iterator();
      // Index restarts at 0 for features, matching the reader's separate loop.
      int index = 0;
      String current, key;

      while (iter.hasNext()) {
        current = iter.next();
        key = "[" + index + "]";
        featuresDataStructure.add(new DataStructurePrimitive(key, "String", current));
        index = index + 1;
      }

      result.add(featuresDataStructure);
    }

    // first get the list of PlanProductMultiInstanceBehaviors
    List<PlanProductMultiInstanceBehavior> planProductMultiInstanceBehaviors =
      obj.getPlanProductMultiInstanceBehaviors();

    // Converter instance created even when the list is null; it is used only inside the branch
    // below.
    PlanProductMultiInstanceBehavior planProductMultiInstanceBehavior = new PlanProductMultiInstanceBehavior();    

    // save to data structure
    if (planProductMultiInstanceBehaviors != null) {
      DataStructure planProductMultiInstanceBehaviorsDataStructure =
        new DataStructure("planProductMultiInstanceBehaviors", planProductMultiInstanceBehaviors.getClass());

      // fill with PlanProductMultiInstanceBehaviors
      Iterator<PlanProductMultiInstanceBehavior> iter = planProductMultiInstanceBehaviors.iterator();
      // Each element becomes a child node named "[index]" through the element type's own
      // converter, in list order.
      int index = 0;
      PlanProductMultiInstanceBehavior current;

      while (iter.hasNext()) {
        current = iter.next();
        planProductMultiInstanceBehaviorsDataStructure.add(planProductMultiInstanceBehavior.convertToDataStructure("[" + index + "]", current));
        index = index + 1;
      }

      result.add(planProductMultiInstanceBehaviorsDataStructure);
    }

    // first get the list of PlanProductUpgradeBehaviors
    List<PlanProductUpgradeBehavior> planProductUpgradeBehaviors =
      obj.getPlanProductUpgradeBehaviors();

    PlanProductUpgradeBehavior planProductUpgradeBehavior = new PlanProductUpgradeBehavior();    

    // save to data structure
    if (planProductUpgradeBehaviors != null) {
      DataStructure planProductUpgradeBehaviorsDataStructure =
        new DataStructure("planProductUpgradeBehaviors", planProductUpgradeBehaviors.getClass());

      // fill with PlanProductUpgradeBehaviors
      Iterator<PlanProductUpgradeBehavior> iter = planProductUpgradeBehaviors.iterator();
      // Same index keying as the multi-instance list, so read order equals write order.
      int index = 0;
      PlanProductUpgradeBehavior current;

      while (iter.hasNext()) {
        current = iter.next();
        planProductUpgradeBehaviorsDataStructure.add(planProductUpgradeBehavior.convertToDataStructure("[" + index + "]", current));
        index = index + 1;
      }

      result.add(planProductUpgradeBehaviorsDataStructure);
    }

    // first get the list of PlanProductDependencys
    List<PlanProductDependency> planProductDependencies =
      obj.getPlanProductDependencies();

    PlanProductDependency planProductDependency = new PlanProductDependency();    

    // save to data structure
    if (planProductDependencies != null) {
      DataStructure planProductDependenciesDataStructure =
        new DataStructure("planProductDependencies", planProductDependencies.getClass());

      // fill with PlanProductDependencys
      Iterator<PlanProductDependency> iter = planProductDependencies.iterator();
      // Dependencies are written in list order under "[0]", "[1]", and so on.
      int index = 0;
      PlanProductDependency current;

      while (iter.hasNext()) {
        current = iter.next();
        planProductDependenciesDataStructure.add(planProductDependency.convertToDataStructure("[" + index + "]", current));
        index = index + 1;
      }

      result.add(planProductDependenciesDataStructure);
    }

    // first get the list of PlanConfigurationDependencys
    List<PlanConfigurationDependency> planConfigurationDependencies =
      obj.getPlanConfigurationDependencies();

    PlanConfigurationDependency planConfigurationDependency = new PlanConfigurationDependency();    

    // save to data structure
    if (planConfigurationDependencies != null) {
      DataStructure planConfigurationDependenciesDataStructure =
        new DataStructure("planConfigurationDependencies", planConfigurationDependencies.getClass());

      // fill with PlanConfigurationDependencys
      Iterator<PlanConfigurationDependency> iter = planConfigurationDependencies.iterator();
      // Configuration dependencies use the same "[n]" naming that the reader expects.
      int index = 0;
      PlanConfigurationDependency current;

      while (iter.hasNext()) {
        current = iter.next();
        planConfigurationDependenciesDataStructure.add(planConfigurationDependency.convertToDataStructure("[" + index + "]", current));
        index = index + 1;
      }

      result.add(planConfigurationDependenciesDataStructure);
    }

    PropertyBundle propertyBundle = obj.getPropertyBundle();

    if (propertyBundle != null) {
      // The node name "propertyBundle" must match the name convertFromDataStructure looks up.
      result.add(propertyBundle.convertToDataStructure("propertyBundle", propertyBundle));
    }

    DataStructureBundle datastructureBundle = obj.getDataStructureBundle();

    if (datastructureBundle != null) {
      // The node is named "dataStructureBundle", which is the name the reader looks up.
      result.add(datastructureBundle.convertToDataStructure("dataStructureBundle", datastructureBundle));
    }

    return result;
  }

  /**
   * Compares all eleven fields with EqualsHelper.nullableEquals. The id is included, so two
   * products with identical content but separately generated ids are unequal. The list fields are
   * compared through their read-only views.
   */
  public boolean equals(Object obj) {
    boolean result = false;

    if (obj != null) {
      // instanceof also accepts subclass instances, so a subclass object with equal fields
      // compares equal here.
      if (obj instanceof PlanProduct) {
        PlanProduct inst = (PlanProduct) obj;

        // Get fields
        String thisId = getID();
        // Reading through getters means list comparisons use the unmodifiable views, which compare
        // elements in order.
        String otherId = inst.getID();

        String thisProductKey = getProductKey();
        String otherProductKey = inst.getProductKey();

        List<String> thisRoles = getRoles();
        List<String> otherRoles = inst.getRoles();

        Version thisVersion = getVersion();
        Version otherVersion = inst.getVersion();

        List<String> thisFeatures = getFeatures();
        List<String> otherFeatures = inst.getFeatures();

        List<PlanProductMultiInstanceBehavior> thisMultiInstanceBehaviors =
          getPlanProductMultiInstanceBehaviors();

        List<PlanProductMultiInstanceBehavior> otherMultiInstanceBehaviors =
          inst.getPlanProductMultiInstanceBehaviors();

        List<PlanProductUpgradeBehavior> thisUpgradeBehaviors =
          getPlanProductUpgradeBehaviors();

        List<PlanProductUpgradeBehavior> otherUpgradeBehaviors =
          inst.getPlanProductUpgradeBehaviors();

        List<PlanProductDependency> thisProductDependencies =
          getPlanProductDependencies();

        List<PlanProductDependency> otherProductDependencies =
          inst.getPlanProductDependencies();

        List<PlanConfigurationDependency> thisConfigurationDependencies =
          getPlanConfigurationDependencies();

        List<PlanConfigurationDependency> otherConfigurationDependencies =
          inst.getPlanConfigurationDependencies();

        PropertyBundle thisPropertyBundle = getPropertyBundle();
        PropertyBundle otherPropertyBundle = inst.getPropertyBundle();

        DataStructureBundle thisDataStructureBundle = getDataStructureBundle();
        DataStructureBundle otherDataStructureBundle = inst.getDataStructureBundle();

        // Perform null safe equals comparisons
        if (EqualsHelper.nullableEquals(thisId, otherId) &&
            EqualsHelper.nullableEquals(thisProductKey, otherProductKey) &&
            EqualsHelper.nullableEquals(thisRoles, otherRoles) &&
            EqualsHelper.nullableEquals(thisVersion, otherVersion) &&
            EqualsHelper.nullableEquals(thisFeatures, otherFeatures) &&
            EqualsHelper.nullableEquals(thisMultiInstanceBehaviors, otherMultiInstanceBehaviors) &&
            EqualsHelper.nullableEquals(thisUpgradeBehaviors, otherUpgradeBehaviors) &&
            EqualsHelper.nullableEquals(thisProductDependencies, otherProductDependencies) &&
            EqualsHelper.nullableEquals(thisConfigurationDependencies, otherConfigurationDependencies) &&
            EqualsHelper.nullableEquals(thisPropertyBundle, otherPropertyBundle) &&
            EqualsHelper.nullableEquals(thisDataStructureBundle, otherDataStructureBundle)) {
          // Reached only when every field pair matched; any mismatch short-circuits the remaining
          // comparisons.
          result = true; 
        }
      }
    }

    return result;
  }

  /**
   * The hash is built from toString's text on every call, so it costs a full string build. It
   * changes whenever any printed field changes, so a product mutated while stored in a hash-based
   * collection may no longer be found.
   */
  public int hashCode() {
    return toString().hashCode();
  }

  /**
   * Produces text like
   * "[class=com.zaldetra.install.product.base.plan.PlanProduct,id=...,productKey=null,...]", with
   * fields in declaration order.
   */
  public String toString() {
    StringBuilder result = new StringBuilder();

    result.append("[");
    result.append("class=" + getClass().getName());

    // Append fields
    result.append(",id=" + getID());
    // String concatenation prints a null product key as "null".
    result.append(",productKey=" + getProductKey());
    // String and object lists are rendered through ToStringHelper.
    result.append(",roles=" + ToStringHelper.toString(getRoles()));
    // Version and both bundles rely on their own toString through concatenation; a null value
    // prints as "null".
    result.append(",version=" + getVersion());
    result.append(",features=" + ToStringHelper.toString(getFeatures()));
    result.append(",planProductMultiInstanceBehaviors=" + ToStringHelper.toString(getPlanProductMultiInstanceBehaviors()));
    result.append(",planProductUpgradeBehaviors=" + ToStringHelper.toString(getPlanProductUpgradeBehaviors()));
    result.append(",planProductDependencies=" + ToStringHelper.toString(getPlanProductDependencies()));
    result.append(",planConfigurationDependencies=" + ToStringHelper.toString(getPlanConfigurationDependencies()));
    result.append(",propertyBundle=" + getPropertyBundle());
    result.append(",dataStructureBundle=" + getDataStructureBundle());

    result.append("]");

    return result.toString();
  }
}
