package com.zaldetra.install.product.base.plan;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;
import com.zaldetra.install.utility.ToStringHelper;
import com.zaldetra.install.utility.datastructure.DataStructure;
import com.zaldetra.install.utility.datastructure.DataStructurePrimitive;
import com.zaldetra.install.utility.datastructure.IncompatibleDataStructureException;
import com.zaldetra.install.utility.guid.GuidHelper;
import com.zaldetra.install.utility.property.PropertyBundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * This class represents an environment made up of hosts and solutions.
 *
 */
public class Environment implements PublicallyCloneable<Environment> {

    /**
     * Default constructor.
     */
    public Environment() {

        // Intentionally left blank.
    }

    /**
     * Constructor that takes the name of the environment.
     *
     * @param name of the environment.
     */
    public Environment(String name) {

        // The instance initializer has already run, so the environment has a new GUID id, an empty
        // property bundle and empty host and solution lists.
        this();

        this.environmentName_ = name;
    }

    /**
     * Returns the id of this environment.
     *
     * @return the id
     */
    public String getID() {

        return id_;
    }

    /**
     * Sets the id for this environment.
     *
     * @param id the id
     */
    public void setID(String id) {
        this.id_ = id;
    }

    /**
     * Returns the environment name for this environment.
     *
     * @return the environment name
     */
    public String getEnvironmentName() {
        return environmentName_;
    }

    /**
     * Sets the environment name for this environment.
     *
     * @param environmentName the environment name
     */
    public void setEnvironmentName(String environmentName) {
        this.environmentName_ = environmentName;
    }

    /**
     * Returns the property bundle for this environment.
     *
     * @return the property bundle
     */
    public PropertyBundle getPropertyBundle() {
        return propertyBundle_;
    }

    /**
     * Sets the property bundle for this environment.
     *
     * @param propertyBundle the property bundle
     */
    public void setPropertyBundle(PropertyBundle propertyBundle) {
        this.propertyBundle_ = propertyBundle;
    }

    /**
     * Returns the list of hosts associated with this environment.
     *
     * @return the list of hosts
     */
    public List<Host> getHosts() {
        // This is a read-only view over the live list, not a copy: later addHost calls show
        // through it. It is null only after setHosts(null).
        List<Host> result = null;

        if (hosts_ != null) {
            result = Collections.unmodifiableList(hosts_);
        }

        return result;
    }

    /**
     * Sets the list of hosts associated with this environment.
     *
     * @param hosts the list of hosts
     */
    public void setHosts(List<Host> hosts) {
        // The list is stored by reference. addHost and removeHost then change the caller's list.
        this.hosts_ = hosts;
    }

    /**
     * Adds a host to the environment's list of hosts.
     *
     * @param host the host to add
     * @return whether the environment was changed as a result of the invocation
     * @throws IllegalArgumentException if the host name is null or empty
     */
    public boolean addHost(Host host) {

        boolean result = false;

        boolean alreadyExists = false;

        // Make sure the host doesn't already exist, per case-insensitive name comparison.
        String newHostName = host.getHostName();
        // A name that is null or empty is refused before the duplicate check, so every host added
        // through here has a usable name.
        if ((newHostName == null) || (newHostName.length() == 0)) {
            throw new IllegalArgumentException("Host name cannot be null or empty");
        }

        for (Host currentHost : hosts_) {
            // Duplicates are found by host name, ignoring case. For example "HostA" is refused
            // when "hosta" is present, and the method then returns false without changing the
            // list.
            if (currentHost.getHostName().equalsIgnoreCase(newHostName)) {
                alreadyExists = true;
                break;
            }
        }

        if (!alreadyExists) {
            result = hosts_.add(host);
        }

        return result;
    }

    /**
     * Removes a host from the environment's list of hosts.
     *
     * @param host the host to remove
     * @return whether the environment was changed as a result of the invocation
     */
    public boolean removeHost(Host host) {
        // Removal uses Host.equals, not the case-insensitive name match that addHost uses.
        return hosts_.remove(host);
    }

    /**
     * Returns the list of solutions associated with this environment.
     *
     * @return the list of solutions
     */
    public List<Solution> getSolutions() {
        List<Solution> result = null;

        if (solutions_ != null) {
            result = Collections.unmodifiableList(solutions_);
        }

        return result;
    }

    /**
     * Sets the list of solutions associated with this environment.
     *
     * @param solutions the list of solutions
     */
    public void setSolutions(List<Solution> solutions) {
        this.solutions_ = solutions;
    }

    /**
     * Adds a solution to the environment's list of solutions.
     *
     * @param solution the solution to add
     * @return whether the environment was changed as a result of the invocation
     * @throws IllegalArgumentException if the solution name is null or empty
     */
    public boolean addSolution(Solution solution) {

        boolean result = false;

        boolean alreadyExists = false;

        // Make sure the solution doesn't already exist, per case-insensitive name comparison.
        String newSolutionName = solution.getSolutionName();
        if ((newSolutionName == null) || (newSolutionName.length() == 0)) {
            throw new IllegalArgumentException("Solution name cannot be null or empty");
        }

        // The same rules apply here as for hosts: no empty names, and a name that matches ignoring
        // case is rejected with a false result.
        for (Solution currentSolution : solutions_) {
            if (currentSolution.getSolutionName().equalsIgnoreCase(newSolutionName)) {
                alreadyExists = true;
                break;
            }
        }

        if (!alreadyExists) {
            result = solutions_.add(solution);
        }

        return result;
    }

    /**
     * Removes a solution from the environment's list of solutions.
     *
     * @param solution the solution to remove
     * @return whether the environment was changed as a result of the invocation
     */
    public boolean removeSolution(Solution solution) {
        return solutions_.remove(solution);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Environment clone() {

        // The fields are read through the getters, so the host and solution lists are taken from
        // the read-only views. The id is copied as well, so the clone keeps the same id and not a
        // newly generated one.
        String id = CloneHelper.nullableClone(getID());
        String environmentName = CloneHelper.nullableClone(getEnvironmentName());
        PropertyBundle propertyBundle = CloneHelper.nullableClone(getPropertyBundle());
        List<Host> hosts = CloneHelper.nullableClone(getHosts());
        List<Solution> solutions = CloneHelper.nullableClone(getSolutions());

        Environment result = new Environment();
        result.setID(id);
        result.setEnvironmentName(environmentName);
        result.setPropertyBundle(propertyBundle);
        result.setHosts(hosts);
        result.setSolutions(solutions);

        return result;
    }

    /**
     * Converts a DataStructure into an instance of this class.
     *
     * @param dataStructure the data structure to convert
     * @return the resulting instance of this class
     * @throws IncompatibleDataStructureException if the data structure cannot be converted into an instance of this
     *         class
     */
    public Environment convertFromDataStructure(DataStructure dataStructure) throws IncompatibleDataStructureException {

        Environment result;

        // Make sure the data structure is of the correct data type
        String datatype = dataStructure.getDatatype();
        // The datatype must match this class's full name exactly. This object is only used to
        // dispatch the call; its own state is never read.
        if (!datatype.equals(this.getClass().getName())) {
            throw new IncompatibleDataStructureException("Datastructure datatype: " + datatype
                    + " is not compatible with " + this.getClass().getName());
        }

        String id = dataStructure.getDataStructurePrimitiveValue("id", null);
        String environmentName = dataStructure.getDataStructurePrimitiveValue("environmentName", null);

        result = new Environment(environmentName);
        // A missing "id" gives null here, which replaces the GUID generated for the new instance.
        result.setID(id);

        // property bundle
        DataStructure propertyBundleDataStructure = dataStructure.getDataStructure("propertyBundle");
        // If there is no "propertyBundle" child, the result keeps the empty bundle from the
        // initializer.
        if (propertyBundleDataStructure != null) {
            PropertyBundle propertyBundle = new PropertyBundle();
            propertyBundle = propertyBundle.convertFromDataStructure(propertyBundleDataStructure);
            result.setPropertyBundle(propertyBundle);
        }

        // solutions
        List<Solution> solutions = new ArrayList<Solution>();

        DataStructure solutionsDataStructure = dataStructure.getDataStructure("solutions");
        Solution solution = new Solution();

        int index = 0;
        boolean done = false;

        if (solutionsDataStructure != null) {
            while (!done) {
                // Children are read as "[0]", "[1]" and so on, stopping at the first missing
                // index. Keys "[0]", "[1]", "[3]" would give two solutions. If the "solutions"
                // child is absent the list stays empty, never null.
                DataStructure child = solutionsDataStructure.getDataStructure("[" + index + "]");
                if (child == null) {
                    done = true;
                } else {
                    solutions.add(solution.convertFromDataStructure(child));
                }
                index++;
            }
        }

        result.setSolutions(solutions);

        // hosts
        List<Host> hosts = new ArrayList<Host>();

        DataStructure hostsDataStructure = dataStructure.getDataStructure("hosts");
        Host host = new Host();

        index = 0;
        done = false;

        if (hostsDataStructure != null) {
            while (!done) {
                DataStructure child = hostsDataStructure.getDataStructure("[" + index + "]");
                if (child == null) {
                    done = true;
                } else {
                    hosts.add(host.convertFromDataStructure(child));
                }
                index++;
            }
        }

        result.setHosts(hosts);

        return result;
    }

    /**
     * Converts an instance of this class into a DataStructure.
     *
     * @param id to go on the data structure
     * @param obj the instance of this class to convert
     * @return the resulting data structure
     */
    public DataStructure convertToDataStructure(String id, Environment obj) {
        // Null id, name or bundle is simply left out. On reading it back, a missing id becomes
        // null and a missing bundle becomes empty.
        DataStructure result = new DataStructure(id, obj.getClass());

        String id2 = obj.getID();
        if (id2 != null) {
            result.add(new DataStructurePrimitive("id", "String", id2));
        }

        String name = obj.getEnvironmentName();
        if (name != null) {
            result.add(new DataStructurePrimitive("environmentName", "String", name));
        }

        // property bundle
        PropertyBundle propertyBundle = obj.getPropertyBundle();
        if (propertyBundle != null) {
            result.add(propertyBundle.convertToDataStructure("propertyBundle", propertyBundle));
        }

        List<Solution> solutions = obj.getSolutions();
        Solution solution = new Solution();

        if (solutions != null) {
            // The child is named "solutions" and records the runtime class of the list returned by
            // the getter. Its items use the same "[n]" keys that convertFromDataStructure reads.
            DataStructure solutionsDataStructure = new DataStructure("solutions", solutions.getClass());
            Iterator<Solution> iter = solutions.iterator();
            int index = 0;
            while (iter.hasNext()) {
                Solution current = iter.next();
                solutionsDataStructure.add(solution.convertToDataStructure("[" + index + "]", current));
                index++;
            }

            result.add(solutionsDataStructure);
        }

        List<Host> hosts = obj.getHosts();
        Host host = new Host();

        if (hosts != null) {
            // This holds the hosts despite its variable name; it is written under the "hosts" key.
            DataStructure solutionsDataStructure = new DataStructure("hosts", hosts.getClass());
            Iterator<Host> iter = hosts.iterator();
            int index = 0;
            while (iter.hasNext()) {
                Host current = iter.next();
                solutionsDataStructure.add(host.convertToDataStructure("[" + index + "]", current));
                index++;
            }

            result.add(solutionsDataStructure);
        }

        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(Object obj) {

        boolean result = false;

        // Every field is part of equality, including the generated id. The lists are compared in
        // order, so the same hosts in a different order are not equal.
        if ((obj != null) && (obj instanceof Environment)) {
            Environment environment = (Environment)obj;

            String id = getID();
            String otherId = environment.getID();

            String environmentName = getEnvironmentName();
            String otherEnvironmentName = environment.getEnvironmentName();

            PropertyBundle propertyBundle = getPropertyBundle();
            PropertyBundle otherPropertyBundle = environment.getPropertyBundle();

            List<Host> hosts = getHosts();
            List<Host> otherHosts = environment.getHosts();

            List<Solution> solutions = getSolutions();
            List<Solution> otherSolutions = environment.getSolutions();

            if (EqualsHelper.nullableEquals(id, otherId)
                    && EqualsHelper.nullableEquals(environmentName, otherEnvironmentName)
                    && EqualsHelper.nullableEquals(propertyBundle, otherPropertyBundle)
                    && EqualsHelper.nullableEquals(hosts, otherHosts)
                    && EqualsHelper.nullableEquals(solutions, otherSolutions)) {
                result = true;
            }
        }

        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode() {
        // The hash is taken from toString, so every field that toString prints affects it.
        // Changing an instance while it is stored in a hash-based collection makes it impossible
        // to find there.
        return this.toString().hashCode();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();

        result.append("[");
        result.append("class=" + getClass().getName());
        result.append(",id=" + getID());
        result.append(",environmentName=" + getEnvironmentName());
        result.append(",propertyBundle=" + getPropertyBundle());
        result.append(",hosts=" + ToStringHelper.toString(getHosts()));
        result.append(",solutions=" + ToStringHelper.toString(getSolutions()));
        result.append("]");

        return result.toString();
    }

    private String id_;

    private String environmentName_;

    private PropertyBundle propertyBundle_;

    private List<Host> hosts_;

    private List<Solution> solutions_;

    {

        // This runs before every constructor body, so each new instance, including clones and
        // converted ones, starts with a new GUID, an empty bundle and empty lists. Code that wants
        // a different id must set it afterwards.
        this.id_ = GuidHelper.getInstance().getGuidString();
        this.propertyBundle_ = new PropertyBundle();

        this.hosts_ = new ArrayList<Host>();
        this.solutions_ = new ArrayList<Solution>();
    }
}
