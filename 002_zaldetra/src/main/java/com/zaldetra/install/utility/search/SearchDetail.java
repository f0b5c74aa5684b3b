package com.zaldetra.install.utility.search;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;
import com.zaldetra.install.utility.ToStringHelper;
import com.zaldetra.install.utility.localization.LocaleHelper;
import com.zaldetra.install.utility.localization.LocalizationHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Class containing the details and locale specific messages of a search item.
 */
public class SearchDetail implements PublicallyCloneable<SearchDetail>
{
    /**
     * Enumeration of all possible detail types.
     */
    public enum SearchDetailType {SHORT_DESCRIPTION,
                                  /**
                                   * Order matters only to ordinal-based use; detail lookups
                                   * compare these constants by identity.
                                   */
                                  LONG_DESCRIPTION,
                                  SOURCE_DESCRIPTION,
                                  RESOLUTION_DESCRIPTION};

    /**
     * The type of search detail.
     */
    private SearchDetailType searchDetailType_;

    /**
     * The list of locale specific messages.
     */
    private List<SearchDetailMessage> searchDetailMessages_ = new ArrayList<SearchDetailMessage>();

    /**
     * SearchDetail constructor.
     */
    public SearchDetail()
    {
    }

    /**
     * Returns the searchDetailType.
     * @return The searchDetailType.
     */
    public SearchDetailType getSearchDetailType()
    {
        return searchDetailType_;
    }

    /**
     * Sets the searchDetailType.
     * @param searchDetailType The searchDetailType to set.
     */
    public void setSearchDetailType(SearchDetailType searchDetailType)
    {
        searchDetailType_ = searchDetailType;
    }

    /**
     * Returns the SearchDetailMessage in the specified (or closest) available Locale or null if not found..
     * @param locale The Locale to use for searching the list of SearchDetailMessage for the best match.
     */
    public SearchDetailMessage getSearchDetailMessage(Locale locale)
    {
        // Declare and init local variables.
        SearchDetailMessage result = null;
        // This list is built in the same order as the messages, so an index found in it is also
        // the index of the matching message.
        List<Locale> locales = new ArrayList<Locale>();
        List<SearchDetailMessage> searchDetailMessages = getSearchDetailMessages();

        // Get the list of locales represented by the search detail messages.
        for (Iterator<SearchDetailMessage> searchDetailMessagesIter = searchDetailMessages.iterator();
             searchDetailMessagesIter.hasNext();)
        {
            // Get the locale from the message.
            locales.add(searchDetailMessagesIter.next().getLocale());
        }

        // Now that we have a list of the locales this class implements, find the best match.
        Locale defaultLocale = LocalizationHelper.getLocale();
        // The closest match is chosen among the locales the messages carry, with the system locale
        // as the fallback; a result not in that list leaves the index at -1 and the method returns
        // null.
        Locale bestLocaleMatch = LocaleHelper.findBestLocaleMatch(locale, defaultLocale, locales);

        // Get the index of the best match in the list of search detail messages and return the result if found.
        int index = locales.indexOf(bestLocaleMatch);
        // indexOf returns the first position, so when two messages share a locale the earlier one
        // wins.
        if (0 <= index)
        {
            // The best match was found in the list.
            result = searchDetailMessages.get(index);
        }

        // Return the result.
        return result;
    }

    /**
     * Returns the SearchDetailMessage in the current system Locale or null if not found..
     */
    public SearchDetailMessage getSearchDetailMessage()
    {
        // Passing the system locale as both the wanted and the default locale makes the fallback
        // the same as the request.
        return getSearchDetailMessage(LocalizationHelper.getLocale());
    }

    /**
     * Returns the searchDetailMessages.
     * @return The searchDetailMessages.
     */
    public List<SearchDetailMessage> getSearchDetailMessages()
    {
        // Declare and init local variables.
        List<SearchDetailMessage> result = null;

        // Make a read-only view of the internal structure.
        if (null != searchDetailMessages_)
        {
            // Initialize the read-only result.
            result = Collections.unmodifiableList(searchDetailMessages_);
        }

        // Return the result.
        return result;
    }

    /**
     * Sets the searchDetailMessages.
     * @param searchDetailMessages The searchDetailMessages to set.
     */
    public void setSearchDetailMessages(List<SearchDetailMessage> searchDetailMessages)
    {
        // The given list is stored as is, not copied; later changes to it by the caller show
        // through this object, and a null list makes the getter return null until the next add.
        searchDetailMessages_ = searchDetailMessages;
    }

    /**
     * Adds a search detail message to the internal list of search detail messages.
     * @param searchDetailMessage The search detail message to add.
     */
    public boolean addSearchDetailMessage(SearchDetailMessage searchDetailMessage)
    {
        // Declare and init local variables.
        boolean result = false;

        // If the list doesn't exist, create it.
        if (null == searchDetailMessages_)
        {
            // Recreates the list lazily after a null was set, so adding always succeeds
            // afterwards.
            searchDetailMessages_ = new ArrayList<SearchDetailMessage>();
        }

        // Add the search detail message to the list.
        result = searchDetailMessages_.add(searchDetailMessage);

        // Return the result.
        return result;
    }

    /**
     * Removes a search detail message from the internal list of search detail messages.
     * @param searchDetailMessage The search detail message to remove.
     */
    public boolean removeSearchDetailMessage(SearchDetailMessage searchDetailMessage)
    {
        // Declare and init local variables.
        boolean result = false;

        // If the list exists, remove from it.
        if (null != searchDetailMessages_)
        {
            // Removal uses equals, so any message with the same locale and content is removed, not
            // only the same instance; only the first such entry goes.
            result = searchDetailMessages_.remove(searchDetailMessage);
        }

        // Return the result.
        return result;
    }

    /* (non-Javadoc)
     * @see com.zaldetra.install.utility.PublicallyCloneable#clone()
     */
    @Override
    public SearchDetail clone()
    {
        // Declare and init local variables.
        SearchDetailType searchDetailType = getSearchDetailType();
        // Cloning works on the read-only view returned by the getter, so a null list stays null in
        // the copy.
        List<SearchDetailMessage> searchDetailMessages = CloneHelper.nullableClone(getSearchDetailMessages());
        SearchDetail result = new SearchDetail();

        // Clone members and return.
        result.setSearchDetailType(searchDetailType);
        result.setSearchDetailMessages(searchDetailMessages);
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
        if ((null != obj) && (obj instanceof SearchDetail))
        {
            // Cast the object to the proper class.
            SearchDetail searchDetail = (SearchDetail)obj;

            // Get members.
            SearchDetailType searchDetailType = getSearchDetailType();
            SearchDetailType otherSearchDetailType = searchDetail.getSearchDetailType();
            List<SearchDetailMessage> searchDetailMessages = getSearchDetailMessages();
            List<SearchDetailMessage> otherSearchDetailMessages = searchDetail.getSearchDetailMessages();

            // Compare members, one by one.
            if (((searchDetailType == otherSearchDetailType) &&
                (EqualsHelper.nullableEquals(searchDetailMessages, otherSearchDetailMessages))))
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
        // Derived from toString so that objects equal by type and messages produce the same hash;
        // the value changes whenever a message is added or removed.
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
        result.append(",searchDetailType=" + getSearchDetailType());
        result.append(",searchDetailMessages=" + ToStringHelper.toString(getSearchDetailMessages()));
        result.append("]");

        // Return result.
        return result.toString();
    }
}
