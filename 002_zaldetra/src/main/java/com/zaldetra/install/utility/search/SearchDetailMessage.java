package com.zaldetra.install.utility.search;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;
import com.zaldetra.install.utility.ToStringHelper;

import java.util.Locale;

/**
 * Class containing the locale specific messages of a search detail item.
 */
public class SearchDetailMessage implements PublicallyCloneable<SearchDetailMessage>
{
    /**
     * The locale of the message.
     */
    private Locale locale_;

    /**
     * The content of the message.
     */
    private String content_;

    /**
     * SearchDetailMessage constructor.
     */
    public SearchDetailMessage()
    {
    }

    /**
     * Returns the locale.
     * @return The locale.
     */
    public Locale getLocale()
    {
        // Messages are matched by this locale in SearchDetail, so a null here leaves a null entry
        // in the locale list given to the best match search.
        return locale_;
    }

    /**
     * Sets the locale.
     * @param locale The locale to set.
     */
    public void setLocale(Locale locale)
    {
        locale_ = locale;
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
    public SearchDetailMessage clone()
    {
        // Declare and init local variables.
        Locale locale = CloneHelper.nullableClone(getLocale());
        // Locale and content are copied through nullableClone, so either may be null in the source
        // and stays null in the copy.
        String content = CloneHelper.nullableClone(getContent());
        SearchDetailMessage result = new SearchDetailMessage();

        // Clone members and return.
        result.setLocale(locale);
        result.setContent(content);
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        // Declare and init local variables.
        boolean result = false;
        // The instanceof test already rejects null, so a null argument gives false.
        if ((null != obj) && (obj instanceof SearchDetailMessage))
        {
            // Cast the object to the proper class.
            SearchDetailMessage searchDetailMessage = (SearchDetailMessage)obj;

            // Get members.
            Locale locale = getLocale();
            Locale otherLocale = searchDetailMessage.getLocale();
            String content = getContent();
            String otherContent = searchDetailMessage.getContent();

            // Compare members, one by one.
            if (EqualsHelper.nullableEquals(locale, otherLocale) &&
                EqualsHelper.nullableEquals(content, otherContent))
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
        // Computed from toString, which lists locale and content, so equal messages give equal
        // hashes.
        return toString().hashCode();
    }

    @Override
    public String toString()
    {
        // Declare and init local variables.
        StringBuilder result = new StringBuilder();

        // Format the string.
        result.append("[");
        result.append("class=" + getClass().getName());
        result.append(",locale=" + ToStringHelper.toString(getLocale()));
        result.append(",content=" + getContent());
        result.append("]");

        // Return result.
        return result.toString();
    }
}
