/*
 * Keeps an ordered ArrayList of DatabaseConnectionParameters and offers lookups over it. A lookup
 * returns the first or all entries whose property bundle matches a PropertyBundleMatcher, or the
 * first entry with a given ID or schema instance. Cloning copies each entry through its own clone.
 * Conversion to a DataStructure nests every entry under a "databaseConnectionParametersList" node
 * as children "[0]", "[1]" and so on, each built by the DatabaseConnectionParameters converter,
 * and reading walks those indices back in order. Equality compares the lists, and hashCode hashes
 * the toString text.
 */
package com.zaldetra.install.utility.jdbc;

import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;
import com.zaldetra.install.utility.ToStringHelper;
import com.zaldetra.install.utility.datastructure.DataStructure;
import com.zaldetra.install.utility.datastructure.DataStructureConverter;
import com.zaldetra.install.utility.datastructure.IncompatibleDataStructureException;
import com.zaldetra.install.utility.matcher.property.PropertyBundleMatcher;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Represents a list of database connection parameters objects
 */
public class DatabaseConnectionParametersList
     implements PublicallyCloneable<DatabaseConnectionParametersList>, DataStructureConverter<DatabaseConnectionParametersList>, Iterable<DatabaseConnectionParameters>, Serializable
{
    private static final long serialVersionUID = 1L;

    /**
     * Initialized at construction and never reassigned in this class, which has no setter, so add
     * and remove always have a list to work on.
     */
    private List<DatabaseConnectionParameters> databaseConnectionParametersList_ = new ArrayList<DatabaseConnectionParameters>();

    // -----------------------------------------------------------------------

    public Iterator<DatabaseConnectionParameters> iterator()
    {
        // Iterates the internal list directly, so removing through this iterator removes from the
        // list; the lookups below walk entries through it in insertion order.
        Iterator<DatabaseConnectionParameters> result = null;

        List<DatabaseConnectionParameters> databaseConnectionParametersList = getDatabaseConnectionParametersList();
        if (databaseConnectionParametersList != null)
        {
            result = databaseConnectionParametersList.iterator();
        }

        return result;
    }

    // -----------------------------------------------------------------------

    public List<DatabaseConnectionParameters> getDatabaseConnectionParametersList()
    {
        return databaseConnectionParametersList_;
    }

    // -----------------------------------------------------------------------

    public DatabaseConnectionParameters findDatabaseConnectionParameters(PropertyBundleMatcher matcher)
    {
        DatabaseConnectionParameters result = null;

        Iterator<DatabaseConnectionParameters> iter = iterator();
        // Stops at the first entry whose bundle the matcher accepts; null when none does.
        while (iter.hasNext() == true &&
               result == null)
        {
            DatabaseConnectionParameters current = iter.next();

            if (matcher.matches(current.getPropertyBundle()) == true)
            {
                result = current;
            }
        }

        return result;
    }

    public DatabaseConnectionParametersList findAllDatabaseConnectionParameters(PropertyBundleMatcher matcher)
    {
        // Builds a new list holding the same parameter objects, not clones, in original order; it
        // is empty when nothing matches.
        DatabaseConnectionParametersList result = new DatabaseConnectionParametersList();

        Iterator<DatabaseConnectionParameters> iter = iterator();
        while (iter.hasNext() == true)
        {
            DatabaseConnectionParameters current = iter.next();

            if (matcher.matches(current.getPropertyBundle()) == true)
            {
                result.addDatabaseConnectionParameters(current);
            }
        }

        return result;
    }

    // -----------------------------------------------------------------------

    public DatabaseConnectionParameters getDatabaseConnectionParameters(String id)
    {
        DatabaseConnectionParameters result = null;

        Iterator<DatabaseConnectionParameters> iter = iterator();
        while (iter.hasNext() == true &&
               result == null)
        {
            DatabaseConnectionParameters element = iter.next();

            // Exact String.equals on each entry's ID; the earliest entry with that ID is returned,
            // or null.
            if (element.getID().equals(id))
            {
                result = element;
            }
        }

        return result;
    }

    // -----------------------------------------------------------------------

    public DatabaseConnectionParameters getDatabaseConnectionParametersByInstance(String instanceName)
    {
        DatabaseConnectionParameters result = null;

        Iterator<DatabaseConnectionParameters> iter = iterator();
        while (iter.hasNext() == true &&
               result == null)
        {
            DatabaseConnectionParameters element = iter.next();

            // Matches on the schema instance rather than the ID, using case-sensitive
            // String.equals; for example a stored "Main" does not match "main".
            if (element.getSchemaInstance().equals(instanceName))
            {
                result = element;
            }
        }

        return result;
    }

    // -----------------------------------------------------------------------
    // - Modification
    // -----------------------------------------------------------------------

    public void addDatabaseConnectionParameters(DatabaseConnectionParameters databaseConnectionParameters)
    {
        databaseConnectionParametersList_.add(databaseConnectionParameters);
    }

    public void removeDatabaseConnectionParameters(DatabaseConnectionParameters databaseConnectionParameters)
    {
        // Adding makes no duplicate check, so one object can be listed twice; this removal drops
        // only its first equal occurrence.
        databaseConnectionParametersList_.remove(databaseConnectionParameters);
    }

    // -----------------------------------------------------------------------
    // - PublicallyCloneable Implementation
    // -----------------------------------------------------------------------

    public DatabaseConnectionParametersList clone()
    {
        // Each entry is cloned individually, so setting a field on an entry of the copy leaves
        // this list's entries unchanged.
        DatabaseConnectionParametersList result = new DatabaseConnectionParametersList();

        Iterator<DatabaseConnectionParameters> iter = iterator();
        while (iter.hasNext() == true)
        {
            result.addDatabaseConnectionParameters(iter.next().clone());
        }

        return result;
    }

    // -----------------------------------------------------------------------
    // - DataStructureConverter Implementation
    // -----------------------------------------------------------------------

    public DatabaseConnectionParametersList convertFromDataStructure(DataStructure dataStructure) throws IncompatibleDataStructureException
    {
        // Rejects any structure whose datatype is not this class's name before reading children.
        String datatype = dataStructure.getDatatype();
        if (datatype.equals(this.getClass().getName()) == false)
        {
            throw new IncompatibleDataStructureException("Datastructure datatype: " + datatype + " is not compatible with " + getClass().getName());
        }

        DatabaseConnectionParametersList result = new DatabaseConnectionParametersList();

        DataStructure databaseConnectionParametersListStructure = dataStructure.getDataStructure("databaseConnectionParametersList");
        int index = 0;
        boolean done = false;

        // Blank instance used only to call the instance method convertFromDataStructure for each
        // child; an exception from any child stops the whole conversion.
        DatabaseConnectionParameters dummyDatabaseConnectionParameters = new DatabaseConnectionParameters();

        if (databaseConnectionParametersListStructure != null)
        {
            while (done == false)
            {
                // Reads "[0]", "[1]", ... until an index is missing. Example: three children "[0]"
                // to "[2]" give three entries, and the lookup of "[3]" ends the loop; a missing
                // list node yields an empty list.
                DataStructure child = databaseConnectionParametersListStructure.getDataStructure("[" + index + "]");
                if (child == null)
                {
                    done = true;
                }
                else
                {
                    DatabaseConnectionParameters databaseAccount = dummyDatabaseConnectionParameters.convertFromDataStructure(child);
                    result.addDatabaseConnectionParameters(databaseAccount);
                }
                index++;
            }
        }

        return result;
    }

    public DataStructure convertToDataStructure(String id, DatabaseConnectionParametersList obj)
    {
        // Unlike the single-entry converter, this one always writes the list node, even with no
        // entries, so an empty list round-trips to an empty list.
        DataStructure result = new DataStructure(id, obj.getClass());

        List<DatabaseConnectionParameters> databaseConnectionParameters = obj.getDatabaseConnectionParametersList();

        DataStructure databaseConnectionParametersList = new DataStructure("databaseConnectionParametersList", databaseConnectionParameters.getClass());

        if (databaseConnectionParameters != null)
        {
            Iterator<DatabaseConnectionParameters> iter = databaseConnectionParameters.iterator();
            int index = 0;
            while (iter.hasNext() == true)
            {
                DatabaseConnectionParameters current = iter.next();
                // Each entry is converted by its own converter under its position name, the same
                // names convertFromDataStructure reads back.
                databaseConnectionParametersList.add(current.convertToDataStructure("[" + index + "]", current));

                index++;
            }
        }

        result.add(databaseConnectionParametersList);

        return result;
    }

    // -----------------------------------------------------------------------
    // Object Implementation
    // -----------------------------------------------------------------------

    public boolean equals(Object obj)
    {
        // Two lists are equal when their internal lists pass EqualsHelper.nullableEquals; the type
        // check excludes other Iterable types.
        boolean result = false;

        if (obj != null &&
            obj instanceof DatabaseConnectionParametersList)
        {
            DatabaseConnectionParametersList inst = (DatabaseConnectionParametersList)obj;

            List<DatabaseConnectionParameters> list = getDatabaseConnectionParametersList();
            List<DatabaseConnectionParameters> otherList = inst.getDatabaseConnectionParametersList();

            if (EqualsHelper.nullableEquals(list, otherList))
            {
                result = true;
            }
        }

        return result;
    }

    public int hashCode()
    {
        // Derived from the toString text, so the hash follows whatever toString renders.
        return toString().hashCode();
    }

    public String toString()
    {
        // Prefixes the class name and renders the elements by passing this Iterable to
        // ToStringHelper.
        StringBuilder result = new StringBuilder();

        result.append("[");
        result.append("class=" + getClass().getName());
        result.append(",elementData=" + ToStringHelper.toString(this));
        result.append("]");

        return result.toString();
    }
}
