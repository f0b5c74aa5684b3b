package com.zaldetra.install.product.base.plan;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.StringHelper;
import com.zaldetra.install.utility.ToStringHelper;
import com.zaldetra.install.utility.datastructure.DataStructure;
import com.zaldetra.install.utility.datastructure.DataStructureBundle;
import com.zaldetra.install.utility.datastructure.DataStructurePrimitive;
import com.zaldetra.install.utility.datastructure.IncompatibleDataStructureException;
import com.zaldetra.install.utility.guid.GuidHelper;
import com.zaldetra.install.utility.property.PropertyBundle;
import com.zaldetra.install.utility.version.Version;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * A node in a plan. This plan node represents an installable capability.
 */
public class PlanApplicationNode extends PlanItemNode<PlanApplicationNode> {
	public static final String INSTALLED_STATE 						= "INSTALLED";
	public static final String NOT_INSTALLING_STATE					= "NOT_INSTALLING";
	public static final String INSTALLING_STATE 					= "INSTALLING";
	public static final String UPGRADING_STATE 						= "UPGRADING";
	public static final String UNINSTALLING_STATE 					= "UNINSTALLING";
	public static final String UNINSTALLED_STATE 					= "UNINSTALLED";
	
	public static final String SUCCESS_COMPLETION					= "SUCCESS";
	public static final String FAILED_COMPLETION					= "FAILED";
	public static final String WARNED_COMPLETION					= "WARNED";
	
	public static enum RegisteredProductType {
		UNKNOWN,
		LOCAL,
		REMOTE,
	}

	// ---- Fields ----
	
	private String registeredProductID_;
	private RegisteredProductType registeredProductType_;
	private String state_;
	private String completion_; 
	private Version version_;
	private List<String> features_;	
	private List<String> solutionIDs_;
	
	// ---- Public Methods ----
	
	public PlanApplicationNode() {
		// Every new node starts with a fresh GUID as its ID, is visible, has type UNKNOWN and has
		// empty, non-null feature and solution ID lists.
		setID(GuidHelper.getInstance().getGuidString());
		setVisible(true);
		
		registeredProductType_ = RegisteredProductType.UNKNOWN;
		features_ = new ArrayList<String>();
		solutionIDs_ = new ArrayList<String>();
	}
	
	// ---- Public Properties ----

	/**
	 * Returns the unique id of the registered product in the local registration repository.
	 * 
	 * @return The unique id of the registered product in the local registration repository.
	 * 	Returns <code>null</code> to indicate nothing has been set.
	 * 
	 */
	public String getRegisteredProductID() {
		return registeredProductID_;
	}
	
	/**
	 * Sets the unique id of the registered product in the local registration repository.
	 * 
	 * @param newRegisteredProductID The new unique id of the registered product in the local registration repository.
	 * 	May be <code>null</code>.
	 * 
	 */
	public void setRegisteredProductID(String newRegisteredProductID) {
		registeredProductID_ = newRegisteredProductID;
	}
	
	/**
	 * Returns the type of the registered product in the local registration repository.
	 * 
	 * @return The type of the registered product in the local registration repository.
	 * 	Defaults to <code>UNKNOWN</code>; may be <code>null</code> if set so.
	 * 
	 */
	public RegisteredProductType getRegisteredProductType() {
		return registeredProductType_;
	}
	
	/**
	 * Sets the type of the registered product in the local registration repository.
	 * 
	 * @param newRegisteredProductType The type of the registered product in the local registration repository.
	 *	May be <code>null</code>.
	 * 
	 */
	public void setRegisteredProductType(RegisteredProductType newRegisteredProductType) {
		registeredProductType_ = newRegisteredProductType;
	}
	
	/**
	 * Returns the state of the product.
	 * 
	 * @return The state of the product.
	 * 
	 */
	public String getState() {
		return state_;
	}
	
	/**
	 * Sets the state of the product.
	 * 
	 * @param newState The new state of the product.
	 * 	Accepts a value that is not in the list of available states.
	 * 
	 * @see #getState()
	 */
	public void setState(String newState) {
		state_ = newState;
	}

	/**
	 * Returns the state of the completion.
	 * 
	 * @return The state of the completion.
	 * 
	 * @see #setCompletion(String)
	 */
	public String getCompletion() {
		return completion_;
	}
	
	/**
	 * Sets the state of the completion.
	 * 
	 * @param newCompletion The new state of the completion.
	 * 	Accepts a value that is not in the list of available completion states.
	 * 
	 * @see #getCompletion()
	 */
	public void setCompletion(String newCompletion) {
		completion_ = newCompletion;
	}

	/**
	 * Returns the version.
	 * 
	 * @return The version.
	 * 	Returns <code>null</code> to indicate a version has not been set.
	 * 
	 */
	public Version getVersion() {
		return version_;
	}
	
	/**
	 * Sets the version.
	 * 
	 * @param newVersion The new version.
	 * 	The version may be <code>null</code>.
	 * 
	 */
	public void setVersion(Version newVersion) {
		version_ = newVersion;
	}
	
	/**
	 * Returns the features.
	 * 
	 * @return An unmodifiable view of the features.
	 * 	Returns <code>null</code> to indicate features have not been set.
	 * 	The contents of the list are kept sorted in ascending natural order.
	 * 
	 */	
	public List<String> getFeatures() {
		List<String> result = null;
		
		if (features_!=null) {
			// The view is read-only but reflects later changes to this node's list.
			result = Collections.unmodifiableList(features_);
		}
		
		return result;
	}
	
	/**
	 * Sets the features.
	 * 
	 * @param newFeatures The new features.
	 * 	The features may be <code>null</code>.
	 * 
	 */
	public void setFeatures(List<String> newFeatures) {
		features_ = newFeatures;

		if (features_!=null) {
			// The list passed in is stored and sorted in place, so the caller's own list is
			// reordered and later adds and removes through this node also change it.
			Collections.sort(features_);
		}
	}
	
	/**
	 * Adds a feature.
	 * 
	 * @param feature The feature to add.
	 * 	The feature must not be <code>null</code>.
	 * @return <code>true</code> to indicate the feature was added.
	 * 	<code>false</code> to indicate the feature was not added and
	 * 	was already in the implementing data structure. 
	 * 
	 */
	public boolean addFeature(String feature) {
		boolean result = false;
		
		// A features list set to null is recreated on the first add.
		if (features_==null) {
			features_ = new ArrayList<String>();
		}
		
		if (!features_.contains(feature)) {
			result = features_.add(feature);
		
			// Re-sorting after each add keeps features in ascending natural order; a null feature
			// would fail here when compared with another entry.
			Collections.sort(features_);
		}
		
		return result;
	}
	
	/**
	 * Removes a feature.
	 * 
	 * @param feature The feature to remove.
	 * 	The feature must not be <code>null</code>.
	 * @return <code>true</code> to indicate the feature was removed.
	 * 	<code>false</code> to indicate the feature was not removed and
	 * 	was not added. 
	 * 
	 */
	public boolean removeFeature(String feature) {
		boolean result = false;
		
		if (features_!=null) {		
			// Removing does not change the order, so the list stays sorted without another sort.
			result = features_.remove(feature);
		}
		
		return result;
	}
	
	/**
	 * Returns the solution IDs.
	 * 
	 * @return An unmodifiable view of the solution IDs.
	 * 	Returns <code>null</code> to indicate solution IDs have not been set.
	 * 
	 */	
	public List<String> getSolutionIDs() {
		List<String> result = null;
		
		if (solutionIDs_!=null) {
			result = Collections.unmodifiableList(solutionIDs_);
		}
		
		return result;
	}
	
	/**
	 * Sets the solution IDs.
	 * 
	 * @param newSolutionIDs The new solutionIDs.
	 * 	The solutionIDs may be <code>null</code>.
	 * 
	 * @throws IllegalArgumentException If <code>newSolutionIDs</code> contains
	 * 	at least one duplicate solutionID.
	 * 
	 */
	public void setSolutionIDs(List<String> newSolutionIDs) {
		// The duplicate check runs before the list is stored, so a rejected list leaves the
		// previous solution IDs untouched.
		if (hasDuplicates(newSolutionIDs)) {
			throw new IllegalArgumentException("Duplicate solution ID in list " + newSolutionIDs);
		}
		solutionIDs_ = newSolutionIDs;
		
		if (solutionIDs_!=null) {
			// Sorting after the duplicate check keeps the stored list ordered and free of repeats,
			// the same rule addSolutionID keeps.
			Collections.sort(solutionIDs_);
		}
	}
	
	/**
	 * Adds a solutionID.
	 * 
	 * @param solutionID The solutionID to add.
	 * 	The solutionID must not be <code>null</code>.
	 * @return <code>true</code> to indicate the solutionID was added.
	 * 
	 * @throws IllegalArgumentException If <code>solutionID</code> is 
	 * 	already present.
	 * 
	 */
	public boolean addSolutionID(String solutionID) {
		if (solutionIDs_==null) {
			solutionIDs_ = new ArrayList<String>();
		}
		
		// Unlike addFeature, which quietly returns false for a repeat, a repeated solution ID
		// throws, so callers must check first or catch the exception.
		if (solutionIDs_.contains(solutionID)) {
			throw new IllegalArgumentException("Duplicate solution ID - " + solutionID);
		}
		
		boolean result = solutionIDs_.add(solutionID);
		
		// Sorting after each add keeps the list in the same order that setSolutionIDs produces,
		// which equals and toString rely on.
		Collections.sort(solutionIDs_);

		return result;
	}
	
	/**
	 * Removes a solutionID.
	 * 
	 * @param solutionID The solutionID to remove.
	 * 	The solutionID must not be <code>null</code>.
	 * @return <code>true</code> to indicate the solutionID was removed.
	 * 	<code>false</code> to indicate the solutionID was not removed and
	 * 	was not added. 
	 * 
	 */
	public boolean removeSolutionID(String solutionID) {
		boolean result = false;
		
		if (solutionIDs_!=null) {		
			result = solutionIDs_.remove(solutionID);
		}
		
		return result;
	}
	
	// ---- Public Methods (Overrides Object) ----
	
	/**
	 * Returns a deep clone of this instance.
	 * 
	 * @return A deep clone of this instance.
	 * 
	 */
	@Override
	public PlanApplicationNode clone() {
		String id = CloneHelper.nullableClone(getID());
		boolean visible = getVisible();
		String name = CloneHelper.nullableClone(getName());
		String value = CloneHelper.nullableClone(getValue());
		String registeredProductID = CloneHelper.nullableClone(getRegisteredProductID());		
		// Enum constants are shared, so the value is used directly rather than copied.
		RegisteredProductType registeredProductType = getRegisteredProductType(); 
		String state = CloneHelper.nullableClone(getState());
		String completion = CloneHelper.nullableClone(getCompletion());				
		Version version = CloneHelper.nullableClone(getVersion());			
		// The lists are copied from the read-only views so the clone owns lists it can sort and
		// change on its own.
		List<String> features = CloneHelper.nullableCloneString(getFeatures());			
		List<String> solutionIDs = CloneHelper.nullableCloneString(getSolutionIDs());
		PropertyBundle propertyBundle = CloneHelper.nullableClone(getPropertyBundle());	
		DataStructureBundle dataStructureBundle = CloneHelper.nullableClone(getDataStructureBundle());
		
		// The constructor gives the new node its own GUID, which is overwritten by the source ID
		// below, so the clone equals the source.
		PlanApplicationNode result = new PlanApplicationNode();
		
		result.setID(id);
		result.setVisible(visible);
		result.setName(name);
		result.setValue(value);
		result.setRegisteredProductID(registeredProductID);
		result.setRegisteredProductType(registeredProductType);
		result.setState(state);
		result.setCompletion(completion);
		result.setVersion(version);
		result.setFeatures(features);
		// A list with duplicates cannot reach this point, since the source list already passed the
		// same duplicate check.
		result.setSolutionIDs(solutionIDs);
		result.setPropertyBundle(propertyBundle);
		result.setDataStructureBundle(dataStructureBundle);
		
		return result;
	}
	
	// ---- Public Methods (Overrides PlanObject) ----
	
	/**
	 * Converts and returns a new instance of a this class from a DataStructure representation. 
	 * 
	 * @param dataStructure The data structure to convert.
	 * 	The parameter must not be <code>null</code>.
	 * 
	 * @throws IncompatibleDataStructureException If the <code>DataStructure</code> was not generated
	 * 	from the class that is overriding this method.
	 * 
	 * @return A new instance of this class converted from a <code>DataStructure</code> representation.
	 * 
	 */
	@Override
	public PlanApplicationNode convertFromDataStructure(DataStructure dataStructure) throws IncompatibleDataStructureException {
		String datatype = dataStructure.getDatatype();
		
		// The datatype must name this exact class, so data written for a subclass is rejected
		// here.
		if (!datatype.equals(getClass().getName())) {
			throw new IncompatibleDataStructureException("Datastructure datatype: " + datatype + " is not compatible with " + getClass().getName());
		}
		
		PlanApplicationNode result = new PlanApplicationNode();
		
		String id = dataStructure.getDataStructurePrimitiveValue("id", null);
		// The constructor already assigned a fresh GUID; this replaces it, with null if no "id"
		// was stored.
		result.setID(id);
		
		// When "visible" is absent the encoded default true is read back, and the second argument
		// is used if the text cannot be decoded.
		boolean visible = StringHelper.decodeBoolean(dataStructure.getDataStructurePrimitiveValue("visible", StringHelper.encodeBoolean(true)),true);
		result.setVisible(visible);

		String name = dataStructure.getDataStructurePrimitiveValue("name", null);
		result.setName(name);

		String value = dataStructure.getDataStructurePrimitiveValue("value", null);
		result.setValue(value);

		String registeredProductID = dataStructure.getDataStructurePrimitiveValue("registeredProductID", null);
		result.setRegisteredProductID(registeredProductID);
		
		String registeredProductTypeString = dataStructure.getDataStructurePrimitiveValue("registeredProductType", null);
		// A missing type falls back to UNKNOWN; a name that matches no constant makes valueOf
		// throw IllegalArgumentException.
		RegisteredProductType registeredProductType = RegisteredProductType.UNKNOWN;
		
		if (registeredProductTypeString!=null) {
			registeredProductType = RegisteredProductType.valueOf(registeredProductTypeString);
		}
		
		result.setRegisteredProductType(registeredProductType);

		String state = dataStructure.getDataStructurePrimitiveValue("state", null);
		result.setState(state);
		
		String completion = dataStructure.getDataStructurePrimitiveValue("completion", null);
		result.setCompletion(completion);
		
		DataStructure versionDataStructure = dataStructure.getDataStructure("version");
		Version version = null;
		
		if (versionDataStructure !=null) {
			version = new Version();
			version = version.convertFromDataStructure(versionDataStructure);
		}
		
		result.setVersion(version);
		
		List<String> features = new ArrayList<String>();
		DataStructure featuresDataStructure = dataStructure.getDataStructure("features");
		
		if (featuresDataStructure!=null) {
			int i = 0;
			boolean done = false;
			
			while (!done) {
				// Elements are read under keys "[0]", "[1]", and so on until the first missing
				// key, so a gap ends the list early; for example with keys "[0]" and "[2]" only
				// the first element is read.
				String child = featuresDataStructure.getDataStructurePrimitiveValue("[" + i + "]", null);
				
				if (child == null) {
					done = true;
				}
				else {
					features.add(child);
				}
				
				i++;
			}
		}
		
		// A missing "features" entry yields an empty list rather than null, so a node with null
		// features comes back with an empty list and is no longer equal to the one that was
		// written.
		result.setFeatures(features);
		
		List<String> solutionIDs = new ArrayList<String>();
		DataStructure solutionIDsDataStructure = dataStructure.getDataStructure("solutionIDs");
		
		if (solutionIDsDataStructure!=null) {
			int j = 0;
			boolean done = false;
			
			while (!done) {
				String solution = solutionIDsDataStructure.getDataStructurePrimitiveValue("[" + j + "]", null);
				
				if (solution == null) {
					done = true;
				}
				else {
					solutionIDs.add(solution);
				}
				
				j++;
			}
		}
		
		// Duplicate IDs in the stored data make setSolutionIDs throw IllegalArgumentException, not
		// IncompatibleDataStructureException.
		result.setSolutionIDs(solutionIDs);

		DataStructure propertyBundleDataStructure = dataStructure.getDataStructure("propertyBundle");
		
		if (propertyBundleDataStructure!=null) {
			PropertyBundle propertyBundle = new PropertyBundle();			
			propertyBundle = propertyBundle.convertFromDataStructure(propertyBundleDataStructure);
			result.setPropertyBundle(propertyBundle);
		}
		
		DataStructure dataStructureBundleDataStructure = dataStructure.getDataStructure("dataStructureBundle");
		
		if (dataStructureBundleDataStructure!=null) {
			DataStructureBundle dataStructureBundle = new DataStructureBundle();
			dataStructureBundle = dataStructureBundle.convertFromDataStructure(dataStructureBundleDataStructure);
			result.setDataStructureBundle(dataStructureBundle);
		}
		
		return result;
	}
	
	/**
	 * Generates and returns a new DataStructure representation. 
	 * 
	 * @param dataBundleName The name that should be used for the generated
	 * 	<code>DataStructure</code>.
	 * @param obj The <code>PlanApplicationNode</code> to use
	 * 	to generate the DataStructure.
	 * 
	 * @return The corresponding <code>DataStructure</code> of the <code>PlanApplicationNode</code>.
	 * 	This method will never return <code>null</code>.
	 * 
	 */
	@Override
	public DataStructure convertToDataStructure(String dataBundleName, PlanApplicationNode obj) {
		// The datatype is taken from obj's runtime class, which convertFromDataStructure compares
		// against its own class name.
		DataStructure result = new DataStructure(dataBundleName, obj.getClass());
				
		String objID = obj.getID();
		if (objID != null) {
			result.add(new DataStructurePrimitive("id", "String", objID));
		}
		
		boolean visible = obj.getVisible();
		result.add(new DataStructurePrimitive("visible", "boolean", StringHelper.encodeBoolean(visible)));

		String name = obj.getName();
		if (name != null) {
			result.add(new DataStructurePrimitive("name", "String", name));
		}

		String value = obj.getValue();
		if (value != null) {
			result.add(new DataStructurePrimitive("value", "String", value));
		}
		
		String registeredProductID = obj.getRegisteredProductID();
		if (registeredProductID != null) {
			result.add(new DataStructurePrimitive("registeredProductID", "String", registeredProductID));
		}

		RegisteredProductType registeredProductType = obj.getRegisteredProductType();
		if (registeredProductType != null) {
			// The enum is written by name() so that valueOf can read it back; renaming a constant
			// breaks data already stored.
			result.add(new DataStructurePrimitive("registeredProductType", "String", registeredProductType.name()));
		}
		
		String state = obj.getState();		
		if (state != null) {
			result.add(new DataStructurePrimitive("state", "String", state));
		}
		
		String completion = obj.getCompletion();		
		if (completion != null) {
			result.add(new DataStructurePrimitive("completion", "String", completion));
		}
		
		Version version = obj.getVersion();
		if (version != null) {
			result.add(version.convertToDataStructure("version",version));
		}
		
		List<String> features = obj.getFeatures();
		if (features != null) {
			// The nested structure is tagged with the runtime class of the unmodifiable view
			// returned by getFeatures, not with ArrayList.
			DataStructure featuresDataStructure = new DataStructure("features", features.getClass());
			
			Iterator<String> iter = features.iterator();
			int i = 0;
			
			while (iter.hasNext()) {
				String current = iter.next();
				// Keys follow iteration order, and the list is kept sorted, so "[0]" holds the
				// smallest feature; convertFromDataStructure reads these keys back in the same
				// order.
				featuresDataStructure.add(new DataStructurePrimitive("[" + i + "]", "String", current));
				i++;
			}
			
			result.add(featuresDataStructure);
		}
		
		List<String> solutionIDs = obj.getSolutionIDs();
		if (solutionIDs != null) {
			DataStructure solutionIDsDataStructure = new DataStructure("solutionIDs", solutionIDs.getClass());
			
			Iterator<String> iter = solutionIDs.iterator();
			int i = 0;

			while (iter.hasNext()) {
				String current = iter.next();
				solutionIDsDataStructure.add(new DataStructurePrimitive("[" + i + "]", "String", current));
				i++;
			}

			result.add(solutionIDsDataStructure);
		}
		
		PropertyBundle propertyBundle = obj.getPropertyBundle();
		if (propertyBundle!=null) {
			result.add(propertyBundle.convertToDataStructure("propertyBundle", propertyBundle));
		}
			
		DataStructureBundle datastructureBundle = obj.getDataStructureBundle();
		if (datastructureBundle!=null) {
			result.add(datastructureBundle.convertToDataStructure("dataStructureBundle", datastructureBundle));
		}
		
		return result;
	}
	
	// ---- Public Methods (Overrides Object) ----
	
	/**
	 * Returns <code>true</code> if this object is same
	 * as the passed object.
	 * 
	 * @param obj The object to compare to.
	 * 
	 * @see Object#equals
	 */
	@Override
	public boolean equals(Object obj) {
		boolean result = false;
		
		if ((obj != null) && (obj instanceof PlanApplicationNode)) {
			PlanApplicationNode planApplicationNode;
			String id;
			String otherId;
			boolean visible;
			boolean otherVisible;
			String name;
			String otherName;
			String value;
			String otherValue;
			String registeredProductID;
			String otherRegisteredProductID;
			RegisteredProductType registeredProductType;
			RegisteredProductType otherRegisteredProductType;
			String state;
			String otherState;	
			String completion;
			String otherCompletion;		
			Version version;
			Version otherVersion;				
			List<String> features;
			List<String> otherFeatures;			
			List<String> solutionIDs;
			List<String> otherSolutionIDs;
			PropertyBundle propertyBundle;
			PropertyBundle otherPropertyBundle;
			DataStructureBundle dataStructureBundle;
			DataStructureBundle otherDataStructureBundle;
			
			planApplicationNode = (PlanApplicationNode)obj;
			
			id = getID();
			otherId = planApplicationNode.getID();
			visible = getVisible();
			otherVisible = planApplicationNode.getVisible();			
			name = getName();
			otherName = planApplicationNode.getName();					
			value = getValue();
			otherValue = planApplicationNode.getValue();	
			registeredProductID = getRegisteredProductID();
			otherRegisteredProductID = planApplicationNode.getRegisteredProductID();	
			registeredProductType = getRegisteredProductType();
			otherRegisteredProductType = planApplicationNode.getRegisteredProductType();	
			state = getState();
			otherState = planApplicationNode.getState();	
			completion = getCompletion();
			otherCompletion = planApplicationNode.getCompletion();				
			version = getVersion();
			otherVersion = planApplicationNode.getVersion();															
			// The lists are copied before comparing; both are already sorted, so lists with the
			// same elements in any insertion order compare equal.
			features = CloneHelper.nullableCloneString(getFeatures());
			otherFeatures = CloneHelper.nullableCloneString(planApplicationNode.getFeatures());	
			solutionIDs = CloneHelper.nullableCloneString(getSolutionIDs());
			otherSolutionIDs = CloneHelper.nullableCloneString(planApplicationNode.getSolutionIDs());
			propertyBundle = getPropertyBundle();
			otherPropertyBundle = planApplicationNode.getPropertyBundle();
			dataStructureBundle = getDataStructureBundle();
			otherDataStructureBundle = planApplicationNode.getDataStructureBundle();			
			
			if ( EqualsHelper.nullableEquals(id,otherId) &&
				 visible == otherVisible &&
				 EqualsHelper.nullableEquals(name,otherName) &&
				 EqualsHelper.nullableEquals(value,otherValue) &&
				 EqualsHelper.nullableEquals(registeredProductID,otherRegisteredProductID) &&
				 registeredProductType == otherRegisteredProductType &&
				 EqualsHelper.nullableEquals(state,otherState) &&
				 EqualsHelper.nullableEquals(completion,otherCompletion) &&
				 EqualsHelper.nullableEquals(version,otherVersion) &&
				 EqualsHelper.nullableEquals(features,otherFeatures) &&
				 EqualsHelper.nullableEquals(solutionIDs,otherSolutionIDs) &&
				 EqualsHelper.nullableEquals(propertyBundle,otherPropertyBundle) &&
				 EqualsHelper.nullableEquals(dataStructureBundle,otherDataStructureBundle) ) {
					result = true;
			}
		}
		
		return result;
	}
	
	/**
	 * Returns a hash code for this instance. 
	 * 
	 * @return A hash code for this instance.
	 * 
	 * @see Object#hashCode
	 */
	@Override
	public int hashCode() {		
		// The hash is derived from toString, which prints every field that equals compares, so
		// equal nodes print alike and hash alike as long as the field types print consistently.
		return (toString().hashCode());
	}
	
	@Override
	public String toString() {
		StringBuilder result = new StringBuilder();
		
		result.append("[");
		result.append("class=" + this.getClass().getName());
		result.append(",id=" + getID());
		result.append(",visible=" + getVisible());
		result.append(",name=" + getName());
		result.append(",value=" + getValue());
		result.append(",registeredProductID=" + getRegisteredProductID());
		result.append(",registeredProductType=" + getRegisteredProductType());		
		result.append(",state=" + getState());
		result.append(",completion=" + getCompletion());		
		result.append(",version=" + getVersion());		
		result.append(",features=" + ToStringHelper.toString(getFeatures()));
		result.append(",solutionIDs=" + ToStringHelper.toString(getSolutionIDs()));
		result.append(",propertyBundle=" + getPropertyBundle());
		result.append(",dataStructureBundle=" + getDataStructureBundle());
		result.append("]");
		
		return result.toString();
	}
	
	// ---- Private Methods ----

	private boolean hasDuplicates(List<String> solutionIDs) {
		boolean result;
		
		result = false;
		
		if (solutionIDs != null) {
			Set<String> testSet = new HashSet<String>();
			
			Iterator<String> solutionIDIterator = solutionIDs.iterator();
			String currentID;
			
			// The loop stops at the first value the set already holds; a repeated null also counts
			// as a duplicate.
			while (solutionIDIterator.hasNext() && !result) {
				currentID = solutionIDIterator.next();		
				result = !testSet.add(currentID);
			}
		}
		
		return result;		
	}
}
