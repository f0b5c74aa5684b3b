package com.zaldetra.install.product.base.registry;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;
import com.zaldetra.install.utility.ToStringHelper;
import com.zaldetra.install.utility.datastructure.DataStructure;
import com.zaldetra.install.utility.datastructure.DataStructureConverter;
import com.zaldetra.install.utility.datastructure.DataStructurePrimitive;
import com.zaldetra.install.utility.datastructure.IncompatibleDataStructureException;
import com.zaldetra.install.utility.guid.GuidHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Handles all the information we need to know about a solution in the
 * registry.
 *
 */
public class RegisteredSolution implements PublicallyCloneable<RegisteredSolution>,
        DataStructureConverter<RegisteredSolution>, Serializable {

    /** For serialization. */
    private static final long serialVersionUID = 1L;

    /** The unique identifier for this instance. */
    private String id_ = GuidHelper.getInstance().getGuidString();

    /** The list of registered product IDs for local products. */
    private List<String> registeredProductIDs_ = new ArrayList<String>();

    /** The list of registered product IDs for remote products. */
    private List<String> remoteRegisteredProductIDs_ = new ArrayList<String>();

    /**
     * Returns the unique identifier for this instance.
     *
     * @return  the unique identifier for this instance
     *
     */
    public String getID() {
        // Each new instance starts with a freshly generated GUID; convertFromDataStructure and
        // clone overwrite it, possibly with null.
        return id_;
    }

    /**
     * Sets the unique identifier for this instance.
     *
     * @param   id the unique identifier for this instance
     *
     */
    public void setID(final String id) {
        id_ = id;
    }

    /**
     * Returns a read-only list of registered product IDs for local products. If
     * the list is not set, we will return null.
     *
     * @return  a read-only list of registered products IDs
     *
     */
    public List<String> getRegisteredProductIDs() {
        // The returned view is backed by the live list, so later adds and removes through this
        // object show through it.
        List<String> result = null;
        if (registeredProductIDs_ != null) {
            result = Collections.unmodifiableList(registeredProductIDs_);
        }
        return result;
    }

    /**
     * Sets the list of registered products IDs for local products.
     *
     * @param   registeredProductIDs the list of registered product IDs for
     *              local products
     *
     */
    public void setRegisteredProductIDs(final List<String>
                                            registeredProductIDs) {
        // The list is stored by reference, not copied, so later changes by the caller alter this
        // solution; null is allowed and leads to a lazily created list on the next add.
        registeredProductIDs_ = registeredProductIDs;
    }

    /**
     * Adds a registered product ID for a local product.
     *
     * @param   registeredProductID the registered product ID to add
     *
     */
    public boolean addRegisteredProductID(final String registeredProductID) {
        boolean result;
        if (registeredProductIDs_ == null) {
            registeredProductIDs_ = new ArrayList<String>();
        }
        // Duplicates are kept; the list's add always returns true.
        result = registeredProductIDs_.add(registeredProductID);
        return result;
    }

    /**
     * Removes a registered product ID for a local product. If the local
     * registered product ID is not in the list, returns false. If the local
     * registered product ID is in the list, returns true.
     *
     * @param   registeredProductID the registered product ID to remove
     *
     */
    public boolean removeRegisteredProductID(final String
                                                 registeredProductID) {
        boolean result = false;
        if (registeredProductIDs_ != null) {
            // Only the first matching occurrence is removed when duplicates exist.
            result = registeredProductIDs_.remove(registeredProductID);
        }
        return result;
    }

    /**
     * Returns a read-only list of registered product IDs for remote products.
     * If the list is not set, we will return null.
     *
     * @return  a read-only list of remote registered products IDs
     *
     */
    public List<String> getRemoteRegisteredProductIDs() {
        List<String> result = null;
        if (remoteRegisteredProductIDs_ != null) {
            result = Collections.unmodifiableList(
                remoteRegisteredProductIDs_);
        }
        return result;
    }

    /**
     * Sets the list of registered products IDs for remote products.
     *
     * @param   remoteRegisteredProductIDs the list of registered product IDs
     *              for remote products
     *
     */
    public void setRemoteRegisteredProductIDs(
        final List<String> remoteRegisteredProductIDs) {
        // Stored by reference like the local list; null is allowed.
        remoteRegisteredProductIDs_ = remoteRegisteredProductIDs;
    }

    /**
     * Adds a registered product ID for a remote product.
     *
     * @param   remoteRegisteredProductID the registered product ID to add
     *
     */
    public boolean addRemoteRegisteredProductID(
        final String remoteRegisteredProductID) {
        boolean result;
        if (remoteRegisteredProductIDs_ == null) {
            // Created lazily so an add works after the list was set to null.
            remoteRegisteredProductIDs_ = new ArrayList<String>();
        }
        result = remoteRegisteredProductIDs_.add(remoteRegisteredProductID);
        return result;
    }

    /**
     * Removes a registered product ID for a remote product. If the remote
     * registered product ID is not in the list, returns false. If the remote
     * registered product ID is in the list, returns true.
     *
     * @param   remoteRegisteredProductID the registered product ID to remove
     *
     */
    public boolean removeRemoteRegisteredProductID(
        final String remoteRegisteredProductID) {
        boolean result = false;
        if (remoteRegisteredProductIDs_ != null) {
            // Removes only the first occurrence of the ID.
            result = remoteRegisteredProductIDs_.remove(
                remoteRegisteredProductID);
        }
        return result;
    }

    /**
     * Converts the information in the <code>dataStructure</code> into an
     * instance of <code>RegisteredSolution</code> and returns it. A missing
     * ID is left null.
     *
     * @param   dataStructure the data structure being converted
     *
     */
    public RegisteredSolution convertFromDataStructure(
        final DataStructure dataStructure) throws
            IncompatibleDataStructureException {
        String datatype = dataStructure.getDatatype();
        if (!(datatype.equals(getClass().getName()))) {
            throw new IncompatibleDataStructureException(
                "Datastructure datatype: " + datatype +
                " is not compatible with " + getClass().getName());
        }
        // A missing "id" leaves the ID null, replacing the GUID the new instance was given.
        String id = dataStructure.getDataStructurePrimitiveValue("id", null);
        List<String> registeredProductIDs = new ArrayList<String>();
        DataStructure dataStructureRegisteredProductIDs = dataStructure.
            getDataStructure("registeredProductIDs");
        String currentRegisteredProductIDs;
        int index = 0;
        boolean done = false;
        if (dataStructureRegisteredProductIDs != null) {
            // Reads "[0]", "[1]", ... and stops at the first missing index, so any entry after a
            // gap is dropped.
            while (!done) {
                currentRegisteredProductIDs = dataStructureRegisteredProductIDs.
                    getDataStructurePrimitiveValue("[" + index + "]", null);
                if (currentRegisteredProductIDs == null) {
                    done = true;
                } else {
                    registeredProductIDs.add(currentRegisteredProductIDs);
                }
                index++;
            }
        }
        List<String> remoteRegisteredProductIDs = new ArrayList<String>();
        DataStructure dataStructureRemoteRegisteredProductIDs =
            dataStructure.getDataStructure(
                "remoteRegisteredProductIDs");
        String currentRemoteRegisteredProductIDs;
        // The counter and flag are reset so the remote list is read from index zero.
        index = 0;
        done = false;
        if (dataStructureRemoteRegisteredProductIDs != null) {
            while (!done) {
                currentRemoteRegisteredProductIDs =
                    dataStructureRemoteRegisteredProductIDs.
                        getDataStructurePrimitiveValue("[" + index + "]", null);
                if (currentRemoteRegisteredProductIDs == null) {
                    done = true;
                } else {
                    remoteRegisteredProductIDs.add(
                        currentRemoteRegisteredProductIDs);
                }
                index++;
            }
        }
        // Missing lists come back empty rather than null, so a null list written out returns as
        // empty on reading.
        RegisteredSolution registeredSolution = new RegisteredSolution();
        registeredSolution.setID(id);
        for (String registeredProductID : registeredProductIDs) {
            registeredSolution.addRegisteredProductID(registeredProductID);
        }
        for (String remoteRegisteredProductID : remoteRegisteredProductIDs) {
            registeredSolution.addRemoteRegisteredProductID(
                remoteRegisteredProductID);
        }
        return registeredSolution;
    }

    /**
     * Converts the specified <code>object</code> into a
     * <code>dataStructure</code> with the specified <code>name</code> and
     * returns it. Null values are not added to the data structure.
     *
     * @param   name the name of the data structure being created
     * @param   object the object being converted
     *
     */
    public DataStructure convertToDataStructure(final String name,
                                                final RegisteredSolution
                                                    object) {
        DataStructure dataStructure = new DataStructure(name,
            object.getClass());
        String id = object.getID();
        if (id != null) {
            dataStructure.add(new DataStructurePrimitive("id", "String", id));
        }
        List<String> registeredProductIDs = object.getRegisteredProductIDs();
        // A null list is omitted; an empty list still produces an empty child structure.
        if (registeredProductIDs != null) {
            DataStructure dataStructureRegisteredProductIDs =
                new DataStructure("registeredProductIDs",
                    registeredProductIDs.getClass());
            Iterator<String> iter = registeredProductIDs.iterator();
            String currentRegisteredProductIDs;
            int index = 0;
            while (iter.hasNext()) {
                currentRegisteredProductIDs = iter.next();
                // Each ID is written at its zero-based position, the form convertFromDataStructure
                // reads back until the first gap.
                dataStructureRegisteredProductIDs.add(
                    new DataStructurePrimitive("[" + index + "]",
                        "String", currentRegisteredProductIDs));
                index++;
            }
            dataStructure.add(dataStructureRegisteredProductIDs);
        }
        List<String> remoteRegisteredProductIDs =
            object.getRemoteRegisteredProductIDs();
        if (remoteRegisteredProductIDs != null) {
            DataStructure dataStructureRemoteRegisteredProductIDs =
                new DataStructure("remoteRegisteredProductIDs",
                    remoteRegisteredProductIDs.getClass());
            Iterator<String> iter = remoteRegisteredProductIDs.iterator();
            String currentRemoteRegisteredProductIDs;
            int index = 0;
            while (iter.hasNext()) {
                currentRemoteRegisteredProductIDs = iter.next();
                dataStructureRemoteRegisteredProductIDs.add(
                    new DataStructurePrimitive("[" + index + "]",
                        "String", currentRemoteRegisteredProductIDs));
                index++;
            }
            dataStructure.add(dataStructureRemoteRegisteredProductIDs);
        }
        return dataStructure;
    }

    /**
     * Returns a clone of this object.
     *
     * @return  the cloned object
     *
     */
    @Override
    public RegisteredSolution clone() {
        String id = CloneHelper.nullableClone(getID());
        // The lists are copied so the clone does not share them with this instance; the read-only
        // views from the getters are the source.
        List<String> registeredProductIDs = CloneHelper.nullableCloneString(
            getRegisteredProductIDs());
        List<String> remoteRegisteredProductIDs = CloneHelper.
            nullableCloneString(getRemoteRegisteredProductIDs());
        RegisteredSolution registeredSolution = new RegisteredSolution();
        registeredSolution.setID(id);
        registeredSolution.setRegisteredProductIDs(registeredProductIDs);
        registeredSolution.setRemoteRegisteredProductIDs(
            remoteRegisteredProductIDs);
        return registeredSolution;
    }

    /**
     * Returns true if <code>object</code> and this are equal (the field values
     * are the same). Note that <code>null</code> values are considered to be
     * the same for a given field.
     *
     * @param   object the object being compared to
     *
     */
    @Override
    public boolean equals(final Object object) {
        boolean result = false;
        // The ID and both lists, in order, must match; two nulls count as equal for each field.
        if ((object != null) && (object instanceof RegisteredSolution)) {
            RegisteredSolution registeredSolution =
                (RegisteredSolution)object;
            String id = getID();
            String otherID = registeredSolution.getID();
            List<String> registeredProductIDs = getRegisteredProductIDs();
            List<String> otherRegisteredProductIDs =
                registeredSolution.getRegisteredProductIDs();
            List<String> remoteRegisteredProductIDs =
                getRemoteRegisteredProductIDs();
            List<String> otherRemoteRegisteredProductIDs =
                registeredSolution.getRemoteRegisteredProductIDs();
            if (EqualsHelper.nullableEquals(id, otherID) &&
                EqualsHelper.nullableEquals(registeredProductIDs,
                    otherRegisteredProductIDs) &&
                EqualsHelper.nullableEquals(remoteRegisteredProductIDs,
                    otherRemoteRegisteredProductIDs)) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Returns the hash code for this instance.
     *
     * @return  the hash code
     *
     */
    @Override
    public int hashCode() {
        // Derived from toString(), which prints exactly the fields equals compares, so equal
        // solutions hash alike.
        return this.toString().hashCode();
    }

    /**
     * Returns the string representation of this entity.
     *
     * @return  the string representation of this object
     *
     */
    @Override
    public String toString() {
        StringBuilder toStringBuilder = new StringBuilder();
        toStringBuilder.append("[");
        toStringBuilder.append("class=" + this.getClass().getName());
        toStringBuilder.append(",id=" + this.getID());
        toStringBuilder.append(",registeredProductIDs=" +
            ToStringHelper.toString(this.getRegisteredProductIDs()));
        toStringBuilder.append(",remoteRegisteredProductIDs=" +
            ToStringHelper.toString(this.getRemoteRegisteredProductIDs()));
        toStringBuilder.append("]");
        return toStringBuilder.toString();
    }

}
