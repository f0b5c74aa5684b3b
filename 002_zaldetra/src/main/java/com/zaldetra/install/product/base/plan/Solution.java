/*
 * Models a named installation solution made of an identifier, a name and a property bundle; the
 * deployment type has no field of its own and lives in the bundle under a fixed key. clone copies
 * the three fields into a new object, and the two converter methods write them to, and rebuild
 * them from, a DataStructure keyed "id", "solutionName" and "propertyBundle". Neither converter
 * reads this instance's fields, so any Solution can act as the converter. equals compares the same
 * three fields, and hashCode is derived from toString, which prints them.
 */
package com.zaldetra.install.product.base.plan;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;
import com.zaldetra.install.utility.datastructure.DataStructure;
import com.zaldetra.install.utility.datastructure.DataStructureConverter;
import com.zaldetra.install.utility.datastructure.DataStructurePrimitive;
import com.zaldetra.install.utility.datastructure.IncompatibleDataStructureException;
import com.zaldetra.install.utility.guid.GuidHelper;
import com.zaldetra.install.utility.property.PropertyBundle;

public class Solution implements PublicallyCloneable<Solution>, DataStructureConverter<Solution>{

    /**
     * Because the deployment type is stored in the bundle under this key, it is copied, compared
     * and serialized along with the bundle.
     */
    private static final String DEPLOYMENT_TYPE="DEPLOYMENT_TYPE";

    /**
     * Unique identifier
     */
    private String id_;

    /**
     * Name of the solution
     *
     */
    private String solutionName_;

    /**
     * Set by every constructor, but setPropertyBundle accepts null, and then getDeploymentType and
     * setDeploymentType throw NullPointerException.
     */
    private PropertyBundle propertyBundle_;

    ////////////////////////////////////////////////////////////////////////////
    //                                                         Constructors/Init
    ////////////////////////////////////////////////////////////////////////////

	public Solution() {
		super();
        // Every new instance, including those built inside clone and convertFromDataStructure,
        // gets a fresh GUID, which those methods then overwrite.
        id_ = GuidHelper.getInstance().getGuidString();
        propertyBundle_ = new PropertyBundle();
	}



    ////////////////////////////////////////////////////////////////////////////
    //                                                             Public Methods
    ////////////////////////////////////////////////////////////////////////////

    /**
     * Constructor for Solution.
     * @param name
     */
    public Solution(String name) {
        // Delegating to the no-argument constructor first gives a named solution the same
        // generated id and empty bundle.
        this();
        this.solutionName_=name;
    }

    public String getID() {
        return id_;
    }

    public void setID(String id) {
        this.id_ = id;
    }

    public String getSolutionName() {
        return solutionName_;
    }

    public void setSolutionName(String solutionName) {
        this.solutionName_ = solutionName;
    }

    public PropertyBundle getPropertyBundle(){
        return propertyBundle_;
    }
    public void setPropertyBundle(PropertyBundle propertyBundle){
        this.propertyBundle_=propertyBundle;
    }
    public String getDeploymentType(){
        return getPropertyBundle().getProperty(DEPLOYMENT_TYPE, "");
    }
    public void setDeploymentType(String deploymentType){
        getPropertyBundle().setProperty(DEPLOYMENT_TYPE, deploymentType);
    }



    ////////////////////////////////////////////////////////////////////////////
    //                                                        PublicallyCloneable
    ////////////////////////////////////////////////////////////////////////////

     /*
     * @see com.zaldetra.install.utility.PublicallyCloneable#clone()
     */
    @Override
	public Solution clone() {
         // The copies are taken before the new object exists, so the clone ends up with the
         // source's id instead of the GUID its constructor generates.
         String id = CloneHelper.nullableClone(getID());
         String solutionName = CloneHelper.nullableClone(getSolutionName());
         PropertyBundle propertyBundle = CloneHelper.nullableClone(getPropertyBundle());
         // Built with new Solution() rather than super.clone(), so cloning a subclass instance
         // returns a plain Solution.
         Solution result = new Solution();
         result.setID(id);
         result.setSolutionName(solutionName);
         result.setPropertyBundle(propertyBundle);
         return result;


    }



    ////////////////////////////////////////////////////////////////////////////
    //                                                    DataStructureConverter
    ////////////////////////////////////////////////////////////////////////////

    /* (non-Javadoc)
     * @see com.zaldetra.install.utility.datastructure.DataStructureConverter#convertFromDataStructure(com.zaldetra.install.utility.datastructure.DataStructure)
     */
    @Override
	public Solution convertFromDataStructure(DataStructure dataStructure)
            throws IncompatibleDataStructureException {

        String datatype = dataStructure.getDatatype();
        // The datatype must match the exact runtime class name, so a subclass calling this only
        // accepts structures tagged with the subclass name, yet still returns a plain Solution.
        if (!datatype.equals(getClass().getName()))
        {
            throw new IncompatibleDataStructureException("Datastructure " +
                    "datatype: " + datatype + " is not compatible with " +
                    getClass().getName());
        }

        // A missing key yields the null default, and setID then replaces the generated GUID with
        // null, which mirrors convertToDataStructure leaving out a null id.
        String id = dataStructure.getDataStructurePrimitiveValue("id",null);
        String solutionName = dataStructure.getDataStructurePrimitiveValue("solutionName",null);
        Solution result = new Solution(solutionName);
        result.setID(id);
        DataStructure propertyBundleDataStructure = dataStructure.getDataStructure("propertyBundle");
        // With no nested bundle the result keeps the empty bundle made by its constructor, never a
        // null one.
        if (propertyBundleDataStructure != null){
            PropertyBundle propertyBundle = new PropertyBundle();
            propertyBundle = propertyBundle.convertFromDataStructure(propertyBundleDataStructure);
            result.setPropertyBundle(propertyBundle);
        }

        return result;
    }


    /* (non-Javadoc)
     * @see com.zaldetra.install.utility.datastructure.DataStructureConverter#convertToDataStructure(java.lang.String, java.lang.Object)
     */
    @Override
	public DataStructure convertToDataStructure(String id,
            Solution obj) {

        // Uses obj's class, not this one's, so the structure describes the object passed in.
        DataStructure result = new DataStructure(id,obj.getClass());

        String objId=obj.getID();
        // Null fields are left out, and the null defaults on read turn them back into null.
        if (objId != null) {
            result.add(new DataStructurePrimitive("id",
                    "String", objId));
        }
        String name =obj.getSolutionName();
        if (name != null) {
            result.add(new DataStructurePrimitive("solutionName",
                    "String", name));
        }

        PropertyBundle propertyBundle = obj.getPropertyBundle();
        if (propertyBundle != null){
            // Nested under the same "propertyBundle" key that convertFromDataStructure looks up.
            result.add(propertyBundle.convertToDataStructure("propertyBundle", propertyBundle));
        }



        return result;
    }


    ////////////////////////////////////////////////////////////////////////////
    //                                                           Object Overrides
    ////////////////////////////////////////////////////////////////////////////

    @Override
	public boolean equals(Object obj) {
        boolean result = false;
        // Because of instanceof, a subclass instance can equal a Solution whose three fields
        // match.
        if (obj != null && obj instanceof Solution) {
            Solution solution = (Solution)obj;

            String id = getID();
            String otherId = solution.getID();
            String name = getSolutionName();
            String otherName = solution.getSolutionName();
            PropertyBundle propertyBundle = getPropertyBundle();
            PropertyBundle otherPropertyBundle = solution.getPropertyBundle();

            result = EqualsHelper.nullableEquals(id, otherId) &&
                    EqualsHelper.nullableEquals(name, otherName)&&
                    EqualsHelper.nullableEquals(propertyBundle, otherPropertyBundle);
        }
        return result;
    }

    @Override
	public int hashCode() {
        // The hash covers the id, name and bundle text, so changing any of them changes the hash;
        // mutating a Solution held in a hash-based collection leaves it under a stale bucket.
        return toString().hashCode();
    }

    @Override
	public String toString() {
        StringBuilder result = new StringBuilder();

        result.append("[");
        // The runtime class name is part of the text, and through hashCode, of the hash.
        result.append("class=" + getClass().getName());
        result.append(",id=" + getID());
        result.append(",solutionName=" + getSolutionName());
        result.append(",propertyBundle=" + getPropertyBundle());
        result.append("]");

        return result.toString();
    }

}
