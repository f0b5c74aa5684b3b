package com.zaldetra.install.utility.search;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;

/**
 * Class containing a file name pattern that a search query is restricted to.
 */
public class SearchFilePattern implements PublicallyCloneable<SearchFilePattern>
{
    /**
     * The content of the pattern.
     */
    private String content_;

    /**
     * SearchFilePattern constructor.
     */
    public SearchFilePattern()
    {
    }

    /**
     * Returns the content.
     * @return The content.
     */
    public String getContent()
    {
        return content_;
    }

    /**
     * Sets the content.
     * @param content The content to set.
     */
    public void setContent(String content)
    {
        content_ = content;
    }

    @Override
    public SearchFilePattern clone()
    {
        SearchFilePattern result = new SearchFilePattern();
        result.setContent(CloneHelper.nullableClone(getContent()));
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        boolean result = false;
        if ((null != obj) && (obj instanceof SearchFilePattern))
        {
            SearchFilePattern searchFilePattern = (SearchFilePattern)obj;
            // Two patterns with null content are equal.
            result = EqualsHelper.nullableEquals(getContent(), searchFilePattern.getContent());
        }
        return result;
    }

    @Override
    public int hashCode()
    {
        // The hash comes from toString. It stays consistent with equals as long as toString lists
        // the content.
        return toString().hashCode();
    }

    @Override
    public String toString()
    {
        StringBuilder result = new StringBuilder();
        result.append("[");
        result.append("class=" + getClass().getName());
        result.append(",content=" + getContent());
        result.append("]");
        return result.toString();
    }
}
