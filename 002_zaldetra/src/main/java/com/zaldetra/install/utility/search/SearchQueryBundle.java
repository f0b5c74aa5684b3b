package com.zaldetra.install.utility.search;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;
import com.zaldetra.install.utility.ToStringHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Class containing a list of search queries.
 */
public class SearchQueryBundle implements PublicallyCloneable<SearchQueryBundle>
{
    /**
     * The list of search queries.
     */
    private List<SearchQuery> searchQueries_ = new ArrayList<SearchQuery>();

    /**
     * Creates a SearchQueryBundle with an empty list of search queries.
     */
    public SearchQueryBundle()
    {
    }

    /**
     * Returns the searchQueries.
     * @return The searchQueries.
     */
    public List<SearchQuery> getSearchQueries()
    {
        // Declare and init local variables.
        List<SearchQuery> result = null;

        // Make a read-only view of the internal structure.
        if (null != searchQueries_)
        {
            // Initialize the read-only result.
            result = Collections.unmodifiableList(searchQueries_);
        }

        // Return the result.
        return result;
    }

    /**
     * Sets the searchQueries.
     * @param searchQueries The searchQueries to set.
     */
    public void setSearchQueries(List<SearchQuery> searchQueries)
    {
        // Stored without copying, so later changes by the caller show through this bundle; a null
        // makes the getter return null.
        searchQueries_ = searchQueries;
    }

    /**
     * Adds a search query a to the internal list of search query.
     * @param searchQuery The search query to add.
     */
    public boolean addSearchQuery(SearchQuery searchQuery)
    {
        // Declare and init local variables.
        boolean result = false;

        // If the list doesn't exist, create it.
        if (null == searchQueries_)
        {
            // Recreates the list lazily after a null was set.
            searchQueries_ = new ArrayList<SearchQuery>();
        }

        // Add the search query to the list.
        result = searchQueries_.add(searchQuery);

        // Return the result.
        return result;
    }

    /**
     * Removes a search query from the internal list of search query.
     * @param searchQuery The search query to remove.
     */
    public boolean removeSearchQuery(SearchQuery searchQuery)
    {
        // Declare and init local variables.
        boolean result = false;

        // If the list exists, remove from it.
        if (null != searchQueries_)
        {
            // Remove the search query from the list.
            result = searchQueries_.remove(searchQuery);
        }

        // Return the result.
        return result;
    }

    /* (non-Javadoc)
     * @see com.zaldetra.install.utility.PublicallyCloneable#clone()
     */
    @Override
    public SearchQueryBundle clone()
    {
        // Declare and init local variables.
        List<SearchQuery> searchQueries = CloneHelper.nullableClone(getSearchQueries());
        // The constructor's empty list is replaced by the cloned one below, so a null source list
        // stays null.
        SearchQueryBundle result = new SearchQueryBundle();

        // Clone members and return.
        result.setSearchQueries(searchQueries);
        return result;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj)
    {
        // Declare and init local variables.
        boolean result = false;
        // The instanceof test already rejects null, so a null argument gives false.
        if ((null != obj) && (obj instanceof SearchQueryBundle))
        {
            // Cast the object to the proper class.
            SearchQueryBundle searchQueryBundle = (SearchQueryBundle)obj;

            // Get members.
            List<SearchQuery> searchQueries = getSearchQueries();
            List<SearchQuery> otherSearchQueries = searchQueryBundle.getSearchQueries();

            // Compare members, one by one.
            if (EqualsHelper.nullableEquals(searchQueries, otherSearchQueries))
            {
                // Both objects have the same members. Set the result to true.
                result = true;
            }
        }

        // Return result.
        return result;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode()
    {
        // Computed from toString of the whole query list, so it matches equals but costs time in
        // proportion to the bundle size and changes when the bundle changes.
        return toString().hashCode();
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString()
    {
        // Declare and init local variables.
        StringBuilder result = new StringBuilder();

        // Format the string.
        result.append("[");
        result.append("class=" + getClass().getName());
        // ToStringHelper formats the list, so a null list is passed to it rather than printed
        // directly.
        result.append(",searchQueries=" + ToStringHelper.toString(getSearchQueries()));
        result.append("]");

        // Return result.
        return result.toString();
    }
}
