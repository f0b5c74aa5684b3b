package com.zaldetra.install.utility.search;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;
import com.zaldetra.install.utility.ToStringHelper;
import com.zaldetra.install.utility.guid.GuidHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Class containing the search data, file name patterns and details of a search item.
 */
public class SearchQuery implements PublicallyCloneable<SearchQuery>
{
    /**
     * A GUID that uniquely identifies the search query.
     */
    private String id_ = GuidHelper.getInstance().getGuidString();

    /**
     * The search data associated with this search query.
     */
    private SearchData searchData_;

    /**
     * The list of file name patterns.
     */
    private List<SearchFilePattern> searchFilePatterns_ = new ArrayList<SearchFilePattern>();

    /**
     * The list of localized search details.
     */
    private List<SearchDetail> searchDetails_ = new ArrayList<SearchDetail>();

    /**
     * Creates a SearchQuery with a new id and empty lists of file name patterns and details.
     */
    public SearchQuery()
    {
    }

    /**
     * Returns the id.
     * @return The id.
     */
    public String getID()
    {
        // Each new query gets a fresh GUID at construction, so two separately built queries differ
        // by id even with identical data.
        return id_;
    }

    /**
     * Sets the id.
     * @param id The id to set.
     */
    public void setID(String id)
    {
        // Setting an id is the only way to make two queries compare equal, since equals includes
        // the id.
        id_ = id;
    }

    /**
     * Returns the search data.
     * @return The search data.
     */
    public SearchData getSearchData()
    {
        return searchData_;
    }

    /**
     * Sets the search data.
     * @param searchData The search data to set.
     */
    public void setSearchData(SearchData searchData)
    {
        searchData_ = searchData;
    }

    /**
     * Returns the file name patters.
     * @return The file name patters.
     */
    public List<SearchFilePattern> getSearchFilePatterns()
    {
        // Declare and init local variables.
        List<SearchFilePattern> result = null;

        // Make a read-only view of the internal structure.
        if (null != searchFilePatterns_)
        {
            // Initialize the read-only result.
            result = Collections.unmodifiableList(searchFilePatterns_);
        }

        // Return the result.
        return result;
    }

    /**
     * Sets the file name patters.
     * @param searchFilePatterns The file name patters to set.
     */
    public void setSearchFilePatterns(List<SearchFilePattern> searchFilePatterns)
    {
        // The list is stored without copying, so the caller keeps the ability to change it; a null
        // makes the getter return null.
        searchFilePatterns_ = searchFilePatterns;
    }

    /**
     * Adds a  file name pattern to the internal list of file name patterns.
     * @param searchFilePattern The file name pattern to add.
     */
    public boolean addSearchFilePattern(SearchFilePattern searchFilePattern)
    {
        // Declare and init local variables.
        boolean result = false;

        // If the list doesn't exist, create it.
        if (null == searchFilePatterns_)
        {
            // Recreates the list lazily after a null was set.
            searchFilePatterns_ = new ArrayList<SearchFilePattern>();
        }

        // Add the file name pattern to the list.
        result = searchFilePatterns_.add(searchFilePattern);

        // Return the result.
        return result;
    }

    /**
     * Removes a file name pattern from the internal list of file name patterns.
     * @param searchFilePattern The file name pattern to remove.
     */
    public boolean removeSearchFilePattern(SearchFilePattern searchFilePattern)
    {
        // Declare and init local variables.
        boolean result = false;

        // If the list exists, remove from it.
        if (null != searchFilePatterns_)
        {
            // Removal relies on equals of the pattern and drops only the first equal entry.
            result = searchFilePatterns_.remove(searchFilePattern);
        }

        // Return the result.
        return result;
    }

    /**
     * Returns the searchDetails.
     * @return The searchDetails.
     */
    public List<SearchDetail> getSearchDetails()
    {
        // Declare and init local variables.
        List<SearchDetail> result = null;

        // Make a read-only view of the internal structure.
        if (null != searchDetails_)
        {
            // Initialize the read-only result.
            result = Collections.unmodifiableList(searchDetails_);
        }

        // Return the result.
        return result;
    }

    /**
     * Returns the first search detail of the given type, or null if there is none.
     * @param searchDetailType The searchDetailType to look for.
     */
    public SearchDetail getSearchDetailByType(SearchDetail.SearchDetailType searchDetailType)
    {
        // Declare and init local variables.
        SearchDetail result = null;
        // The getter returns null when the list was set to null, which the check below handles.
        List<SearchDetail> searchDetails = getSearchDetails();

        // Iterate through the list of details, trying to find one that matches the required type.
        if (null != searchDetails)
        {
            // Iterate through the list of details.
            for (Iterator<SearchDetail> searchDetailsIter = searchDetails.iterator();
                 (null == result) && searchDetailsIter.hasNext();)
            {
                // Declare and init local variables.
                SearchDetail current = searchDetailsIter.next();

                // If the detail matches the type asked for, then select that detail and stop iterating.
                if (current.getSearchDetailType() == searchDetailType)
                {
                    // Setting the result ends the loop through its condition, so the first detail
                    // of the type is returned even if later ones share it.
                    result = current;
                }
            }
        }

        // Return the result.
        return result;
    }

    /**
     * Sets the searchDetails.
     * @param searchDetails The searchDetails to set.
     */
    public void setSearchDetails(List<SearchDetail> searchDetails)
    {
        // Stored without copying; a null list makes lookups by type return null.
        searchDetails_ = searchDetails;
    }

    /**
     * Adds a search detail to the internal list of search details.
     * @param searchDetail The search detail to add.
     */
    public boolean addSearchDetail(SearchDetail searchDetail)
    {
        // Declare and init local variables.
        boolean result = false;

        // If the list doesn't exist, create it.
        if (null == searchDetails_)
        {
            // Recreates the list lazily after a null was set.
            searchDetails_ = new ArrayList<SearchDetail>();
        }

        // Add the search detail to the list.
        result = searchDetails_.add(searchDetail);

        // Return the result.
        return result;
    }

    /**
     * Removes a search detail from the internal list of search details.
     * @param searchDetail The search detail to remove.
     */
    public boolean removeSearchDetail(SearchDetail searchDetail)
    {
        // Declare and init local variables.
        boolean result = false;

        // If the list exists, remove from it.
        if (null != searchDetails_)
        {
            // Removal uses equals, so a detail with the same type and messages is removed even if
            // it is a different instance.
            result = searchDetails_.remove(searchDetail);
        }

        // Return the result.
        return result;
    }

    /* (non-Javadoc)
     * @see com.zaldetra.install.utility.PublicallyCloneable#clone()
     */
    @Override
    public SearchQuery clone()
    {
        // Declare and init local variables.
        String id = CloneHelper.nullableClone(getID());
        // The id is copied as well, so the clone compares equal to the source rather than getting
        // the new GUID the constructor assigns.
        SearchData searchData = CloneHelper.nullableClone(getSearchData());
        List<SearchFilePattern> searchFilePatterns = CloneHelper.nullableClone(getSearchFilePatterns());
        List<SearchDetail> searchDetails = CloneHelper.nullableClone(getSearchDetails());
        SearchQuery result = new SearchQuery();

        // Clone members and return.
        result.setID(id);
        result.setSearchData(searchData);
        result.setSearchFilePatterns(searchFilePatterns);
        // These setters replace the empty lists and the GUID the new instance was created with.
        result.setSearchDetails(searchDetails);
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
        if ((null != obj) && (obj instanceof SearchQuery))
        {
            // Cast the object to the proper class.
            SearchQuery searchQuery = (SearchQuery)obj;

            // Get members.
            String id = getID();
            String otherId = searchQuery.getID();
            SearchData searchData = getSearchData();
            SearchData otherSearchData = searchQuery.getSearchData();
            List<SearchFilePattern> searchFilePatterns = getSearchFilePatterns();
            List<SearchFilePattern> otherSearchFilePatterns = searchQuery.getSearchFilePatterns();
            List<SearchDetail> searchDetails = getSearchDetails();
            List<SearchDetail> otherSearchDetails = searchQuery.getSearchDetails();

            // Compare members, one by one.
            if (EqualsHelper.nullableEquals(id, otherId) &&
                EqualsHelper.nullableEquals(searchData, otherSearchData) &&
                EqualsHelper.nullableEquals(searchFilePatterns, otherSearchFilePatterns) &&
                EqualsHelper.nullableEquals(searchDetails, otherSearchDetails))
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
        // Based on toString, which includes the id, data and both lists, so it matches equals;
        // mutation changes the hash, so a query should not change while held in a hashed
        // collection.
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
        result.append(",id=" + getID());
        result.append(",searchData=" + getSearchData());
        result.append(",searchFilePatterns=" + ToStringHelper.toString(getSearchFilePatterns()));
        result.append(",searchDetails=" + ToStringHelper.toString(getSearchDetails()));
        result.append("]");

        // Return result.
        return result.toString();
    }
}
