/*
 * Holds the host, port, instance, ID, account list and property bundle needed to reach one
 * database server, and finds accounts in that list by ID or by a PropertyBundleMatcher tested
 * against each account's bundle. Instances are copied through CloneHelper and turned into and back
 * from a DataStructure tree. In that tree scalar fields are named primitives, and accounts are
 * children named "[0]", "[1]" and so on under a "databaseAccounts" node. Equality compares all six
 * fields, while hashCode and toString are both derived from the same text rendering.
 */
package com.zaldetra.install.utility.jdbc;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;
import com.zaldetra.install.utility.ToStringHelper;
import com.zaldetra.install.utility.datastructure.DataStructure;
import com.zaldetra.install.utility.datastructure.DataStructureConverter;
import com.zaldetra.install.utility.datastructure.DataStructurePrimitive;
import com.zaldetra.install.utility.datastructure.IncompatibleDataStructureException;
import com.zaldetra.install.utility.matcher.property.PropertyBundleMatcher;
import com.zaldetra.install.utility.property.PropertyBundle;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Contains information required to talk to a database server
 */
public class DatabaseConnectionParameters
     implements PublicallyCloneable<DatabaseConnectionParameters>, DataStructureConverter<DatabaseConnectionParameters>, Serializable
{
    private static final long serialVersionUID = 1L;

    private String id_;

    private String schemaHost_;
    private String schemaPort_;
    private String schemaInstance_;

    /**
     * Stored by reference as given to the constructor or setter; add and remove change this list
     * in place, so the list supplied must accept modification.
     */
    private List<DatabaseAccount> databaseAccounts_;

    private PropertyBundle propertyBundle_;

    // -----------------------------------------------------------------------

    public DatabaseConnectionParameters()
    {
        // Starts with empty strings, a new mutable account list and an empty bundle, so add calls
        // and lookups on a fresh instance work against a non-null list.
        this("", "", "", "", new ArrayList<DatabaseAccount>(), new PropertyBundle());
    }

    // -----------------------------------------------------------------------

    public DatabaseConnectionParameters(String id, String schemaHost, String schemaPort, String schemaInstance, List<DatabaseAccount> databaseAccounts, PropertyBundle propertyBundle)
    {
        // Every argument is kept as the same reference, with no copy and no null check; later
        // changes to the passed list or bundle show through this object.
        id_ = id;
        schemaHost_ = schemaHost;
        schemaPort_ = schemaPort;
        schemaInstance_ = schemaInstance;
        databaseAccounts_ = databaseAccounts;
        propertyBundle_ = propertyBundle;
    }

    // -----------------------------------------------------------------------
    // - ID
    // -----------------------------------------------------------------------

    public String getID()
    {
        return id_;
    }

    public void setID(String id)
    {
        id_ = id;
    }

    // -----------------------------------------------------------------------

    public String getSchemaHost()
    {
        return schemaHost_;
    }

    public void setSchemaHost(String schemaHost)
    {
        schemaHost_ = schemaHost;
    }

    // -----------------------------------------------------------------------

    public String getSchemaPort()
    {
        return schemaPort_;
    }

    public void setSchemaPort(String schemaPort)
    {
        schemaPort_ = schemaPort;
    }

    // -----------------------------------------------------------------------

    public String getSchemaInstance()
    {
        return schemaInstance_;
    }

    public void setSchemaInstance(String schemaInstance)
    {
        schemaInstance_ = schemaInstance;
    }

    // -----------------------------------------------------------------------

    public List<DatabaseAccount> getDatabaseAccounts()
    {
        // Returns the live internal list, not a copy, so callers that modify it change this
        // object's accounts.
        return databaseAccounts_;
    }

    public void addDatabaseAccount(DatabaseAccount databaseAccount)
    {
        databaseAccounts_.add(databaseAccount);
    }

    public void removeDatabaseAccount(DatabaseAccount databaseAccount)
    {
        // Removes the first element equal to the argument by DatabaseAccount.equals; an absent
        // account leaves the list unchanged.
        databaseAccounts_.remove(databaseAccount);
    }

    public List<DatabaseAccount> findAllDatabaseAccounts(PropertyBundleMatcher matcher)
    {
        // Collects every account whose property bundle satisfies the matcher, keeping list order;
        // the result is a new list holding the same account objects, and it is empty when none
        // match.
        List<DatabaseAccount> result = new ArrayList<DatabaseAccount>();

        Iterator<DatabaseAccount> iter = getDatabaseAccounts().iterator();
        while (iter.hasNext())
        {
            DatabaseAccount current = iter.next();

            if (matcher.matches(current.getPropertyBundle()) == true)
            {
                result.add(current);
            }
        }

        return result;
    }

    public DatabaseAccount findDatabaseAccount(PropertyBundleMatcher matcher)
    {
        DatabaseAccount result = null;

        Iterator<DatabaseAccount> iter = getDatabaseAccounts().iterator();
        // The loop ends at the first match, so with several matching accounts the earliest in list
        // order is returned; null means none matched.
        while (iter.hasNext() == true &&
               result == null)
        {
            DatabaseAccount current = iter.next();

            if (matcher.matches(current.getPropertyBundle()) == true)
            {
                result = current;
            }
        }

        return result;
    }

    public void setDatabaseAccounts(List<DatabaseAccount> databaseAccounts)
    {
        databaseAccounts_ = databaseAccounts;
    }

    public DatabaseAccount getDatabaseAccountByID(String id)
    {
        DatabaseAccount result = null;

        Iterator<DatabaseAccount> iter = getDatabaseAccounts().iterator();
        while (iter.hasNext() == true &&
               result == null)
        {
            DatabaseAccount element = iter.next();

            // Exact, case-sensitive String.equals on the account's ID; the first account with that
            // ID wins, and null is returned when none has it.
            if (element.getID().equals(id))
            {
                result = element;
            }
        }

        return result;
    }

    // -----------------------------------------------------------------------

    public PropertyBundle getPropertyBundle()
    {
        return propertyBundle_;
    }

    public void setPropertyBundle(PropertyBundle propertyBundle)
    {
        propertyBundle_ = propertyBundle;
    }

    // -----------------------------------------------------------------------
    // - PublicallyCloneable Implementation
    // -----------------------------------------------------------------------

    public DatabaseConnectionParameters clone()
    {
        // Each field is passed through CloneHelper.nullableClone and the results go to the full
        // constructor, so the copy is built only from what the helper returns for each field.
        String id = CloneHelper.nullableClone(getID());
        String schemaHost = CloneHelper.nullableClone(getSchemaHost());
        String schemaPort = CloneHelper.nullableClone(getSchemaPort());
        String schemaInstance = CloneHelper.nullableClone(getSchemaInstance());
        List<DatabaseAccount> databaseAccounts = CloneHelper.nullableClone(getDatabaseAccounts());
        PropertyBundle propertyBundle = CloneHelper.nullableClone(getPropertyBundle());

        return new DatabaseConnectionParameters(id, schemaHost, schemaPort, schemaInstance, databaseAccounts, propertyBundle);
    }

    // -----------------------------------------------------------------------
    // - DataStructureConverter Implementation
    // -----------------------------------------------------------------------

    public DatabaseConnectionParameters convertFromDataStructure(DataStructure dataStructure) throws IncompatibleDataStructureException
    {
        // The datatype must equal this class's fully qualified name, otherwise
        // IncompatibleDataStructureException is thrown before any field is read.
        String datatype = dataStructure.getDatatype();
        if (datatype.equals(this.getClass().getName()) == false)
        {
            throw new IncompatibleDataStructureException("Datastructure datatype: " + datatype + " is not compatible with " + getClass().getName());
        }

        // A missing primitive yields the null default, matching convertToDataStructure, which
        // omits null fields; so a null field comes back as null after a round trip while an empty
        // string stays empty.
        String id = dataStructure.getDataStructurePrimitiveValue("id", null);
        String schemaHost = dataStructure.getDataStructurePrimitiveValue("schemaHost", null);
        String schemaPort = dataStructure.getDataStructurePrimitiveValue("schemaPort", null);
        String schemaInstance = dataStructure.getDataStructurePrimitiveValue("schemaInstance", null);

        List<DatabaseAccount> databaseAccounts = new ArrayList<DatabaseAccount>();
        DataStructure databaseAccountsDataStructure = dataStructure.getDataStructure("databaseAccounts");
        int index = 0;
        boolean done = false;

        // convertFromDataStructure is an instance method, so this blank account serves only as the
        // converter that builds each new account.
        DatabaseAccount dummyDatabaseAccount = new DatabaseAccount();

        if (databaseAccountsDataStructure != null)
        {
            while (done == false)
            {
                // Children are read as "[0]", "[1]", ... until the first missing index, the same
                // names convertToDataStructure writes. Example: children "[0]", "[1]" and "[3]"
                // yield two accounts, because the lookup of "[2]" ends the loop. An absent
                // "databaseAccounts" node leaves the list empty.
                DataStructure child = databaseAccountsDataStructure.getDataStructure("[" + index + "]");
                if (child == null)
                {
                    done = true;
                }
                else
                {
                    DatabaseAccount databaseAccount = dummyDatabaseAccount.convertFromDataStructure(child);
                    databaseAccounts.add(databaseAccount);
                }
                index++;
            }
        }

        DataStructure propertyBundleDataStructure = dataStructure.getDataStructure("propertyBundle");
        PropertyBundle propertyBundle = new PropertyBundle();
        // The bundle node is handed to the converter even when it is absent from the structure and
        // therefore null, so what a missing "propertyBundle" yields depends on
        // PropertyBundle.convertFromDataStructure.
        propertyBundle = propertyBundle.convertFromDataStructure(propertyBundleDataStructure);

        return new DatabaseConnectionParameters(id, schemaHost, schemaPort, schemaInstance, databaseAccounts, propertyBundle);
    }

    public DataStructure convertToDataStructure(String id, DatabaseConnectionParameters obj)
    {
        // Only non-null scalar fields are written, each as a primitive typed "String" under the
        // same key the reader looks up.
        DataStructure result = new DataStructure(id, obj.getClass());

        String objId = obj.getID();
        if (objId != null)
        {
            result.add(new DataStructurePrimitive("id", "String", objId));
        }

        String schemaHost = obj.getSchemaHost();
        if (schemaHost != null)
        {
            result.add(new DataStructurePrimitive("schemaHost", "String", schemaHost));
        }

        String schemaPort = obj.getSchemaPort();
        if (schemaPort != null)
        {
            result.add(new DataStructurePrimitive("schemaPort", "String", schemaPort));
        }

        String schemaInstance = obj.getSchemaInstance();
        if (schemaInstance != null)
        {
            result.add(new DataStructurePrimitive("schemaInstance", "String", schemaInstance));
        }

        List<DatabaseAccount> databaseAccounts = obj.getDatabaseAccounts();
        if (databaseAccounts != null)
        {
            // Accounts go under one child node, each converted by its own convertToDataStructure
            // and named by its list position, so the reader rebuilds them in the same order.
            DataStructure databaseAccountsDataStructure = new DataStructure("databaseAccounts", databaseAccounts.getClass());

            Iterator<DatabaseAccount> iter = databaseAccounts.iterator();
            int index = 0;
            while (iter.hasNext() == true)
            {
                DatabaseAccount current = iter.next();
                databaseAccountsDataStructure.add(current.convertToDataStructure("[" + index + "]", current));

                index++;
            }

            result.add(databaseAccountsDataStructure);
        }

        PropertyBundle propertyBundle = obj.getPropertyBundle();
        // The bundle is nested under "propertyBundle" only when present; a null bundle leaves no
        // node.
        if (propertyBundle != null)
        {
            DataStructure propertyBundleDataStructure = propertyBundle.convertToDataStructure("propertyBundle", propertyBundle);
            result.add(propertyBundleDataStructure);
        }

        return result;
    }

    // -----------------------------------------------------------------------
    // Object impl
    // -----------------------------------------------------------------------

    public boolean equals(Object obj)
    {
        // Only another DatabaseConnectionParameters can be equal, and then all six fields must
        // pass EqualsHelper.nullableEquals.
        boolean result = false;

        if (obj != null &&
            obj instanceof DatabaseConnectionParameters)
        {
            DatabaseConnectionParameters inst = (DatabaseConnectionParameters)obj;

            String id = getID();
            String otherId = inst.getID();

            String schemaHost = getSchemaHost();
            String otherSchemaHost = inst.getSchemaHost();

            String schemaPort = getSchemaPort();
            String otherSchemaPort = inst.getSchemaPort();

            String schemaInstance = getSchemaInstance();
            String otherSchemaInstance = inst.getSchemaInstance();

            List<DatabaseAccount> databaseAccounts = getDatabaseAccounts();
            List<DatabaseAccount> otherDatabaseAccounts = inst.getDatabaseAccounts();

            PropertyBundle propertyBundle = getPropertyBundle();
            PropertyBundle otherPropertyBundle = inst.getPropertyBundle();

            if (EqualsHelper.nullableEquals(id, otherId) == true &&
                EqualsHelper.nullableEquals(schemaHost, otherSchemaHost) == true &&
                EqualsHelper.nullableEquals(schemaPort, otherSchemaPort) == true &&
                EqualsHelper.nullableEquals(schemaInstance, otherSchemaInstance) == true &&
                EqualsHelper.nullableEquals(databaseAccounts, otherDatabaseAccounts) == true &&
                EqualsHelper.nullableEquals(propertyBundle, otherPropertyBundle) == true)
            {
                result = true;
            }
        }

        return result;
    }

    public int hashCode()
    {
        // Hashes the toString text, so any change to a field that toString prints changes the
        // hash; an instance mutated while stored in a hashed collection may no longer be found
        // there.
        return toString().hashCode();
    }

    public String toString()
    {
        // Accounts are rendered through ToStringHelper and the bundle through its own toString;
        // the bundle's label reads properties=, not propertyBundle=.
        StringBuilder result = new StringBuilder();

        result.append("[");
        result.append("id=" + getID());
        result.append(",schemaHost=" + getSchemaHost());
        result.append(",schemaPort=" + getSchemaPort());
        result.append(",schemaInstance=" + getSchemaInstance());
        result.append(",databaseAccounts=" + ToStringHelper.toString(getDatabaseAccounts()));
        result.append(",properties=" + getPropertyBundle());
        result.append("]");

        return result.toString();
    }

    // -----------------------------------------------------------------------
    // Deprecated Methods
    // -----------------------------------------------------------------------

    @Deprecated
    public String getSchemInstance()
    {
        // Delegates to getSchemaInstance, so both names read the same field.
        return getSchemaInstance();
    }

    @Deprecated
    public void setSchemInstance(String schemaInstance)
    {
        // Writes through setSchemaInstance, so either setter updates the same field.
        setSchemaInstance(schemaInstance);
    }
}
