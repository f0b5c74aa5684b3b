package com.zaldetra.install.utility.search;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;

/**
 * Plain holder of a viewer and content string, compared by value; clone copies both fields through
 * CloneHelper.nullableClone, so null fields are carried over as null.
 */
public class SearchData implements PublicallyCloneable<SearchData>
{
    private String viewer_;

    private String content_;

    public SearchData()
    {
    }

    public String getViewer()
    {
        return viewer_;
    }

    /**
     * @param viewer the viewer to set
     */
    public void setViewer(String viewer)
    {
        viewer_ = viewer;
    }

    public String getContent()
    {
        return content_;
    }

    /**
     * @param content the content to set
     */
    public void setContent(String content)
    {
        content_ = content;
    }

    @Override
    public SearchData clone()
    {
        // Declare and init local variables.
        String viewer = CloneHelper.nullableClone(getViewer());
        String content = CloneHelper.nullableClone(getContent());
        SearchData result = new SearchData();

        // Clone members and return.
        result.setViewer(viewer);
        result.setContent(content);
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        // Declare and init local variables.
        boolean result = false;
        // The instanceof test already rejects null, so a null argument gives false rather than an
        // exception.
        if ((null != obj) && (obj instanceof SearchData))
        {
            // Cast the object to the proper class.
            SearchData searchData = (SearchData)obj;

            // Get members.
            String viewer = getViewer();
            String otherViewer = searchData.getViewer();
            String content = getContent();
            String otherContent = searchData.getContent();

            // Compare members, one by one.
            if (EqualsHelper.nullableEquals(viewer, otherViewer) && EqualsHelper.nullableEquals(content, otherContent))
            {
                // Both objects have the same members. Set the result to true.
                result = true;
            }
        }

        // Return result.
        return result;
    }

    @Override
    public int hashCode()
    {
        // Hashing the toString form keeps hashCode consistent with equals, since toString prints
        // exactly the fields equals compares plus the class name.
        return toString().hashCode();
    }

    @Override
    public String toString()
    {
        // Declare and init local variables.
        StringBuilder result = new StringBuilder();

        // Format the string.
        result.append("[");
        // The class name is part of the text, so a subclass instance with the same fields hashes
        // differently from a plain SearchData.
        result.append("class=" + getClass().getName());
        result.append(",viewer=" + getViewer());
        result.append(",content=" + getContent());
        result.append("]");

        // Return result.
        return result.toString();
    }
}
