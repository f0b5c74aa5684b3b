package com.zaldetra.install.configuration.syslog.matcher;

import com.zaldetra.install.configuration.syslog.SyslogConfigurationFile;
import com.zaldetra.install.configuration.syslog.SyslogHeader;
import com.zaldetra.install.configuration.syslog.SyslogMessage;
import com.zaldetra.install.configuration.syslog.SyslogPriority;
import com.zaldetra.install.ui.UISettings;
import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.ToStringHelper;
import com.zaldetra.install.utility.collection.ListHelper;
import com.zaldetra.install.utility.localization.LocalizationConstants;
import com.zaldetra.install.utility.localization.LocalizationHelper;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Matches a message when the name of its facility number is in the configured list of facility
 * names.
 */
public final class SyslogMessageFacilityStringSyslogMatcher extends SyslogMatcher implements LocalizationConstants
  {
  //--------------------------------------------------------------------------
  // Constructor
  //--------------------------------------------------------------------------


  public SyslogMessageFacilityStringSyslogMatcher(List<String> facilityStrings)
    {
    // The list is stored as passed, not copied, so later changes by the caller are seen here.
    // Names passed this way are not upper-cased.
    facilityStrings_ = facilityStrings;
    }


  //--------------------------------------------------------------------------
  // Public Methods
  //--------------------------------------------------------------------------


  public List<String> getFacilityStrings()
    {
    return facilityStrings_;
    }


  public void setFacilityStrings(List<String> facilityStrings)
    {
    facilityStrings_ = facilityStrings;
    }


  public void addFacilityString(String facilityString)
    {
    // if the facilityStrings is null
    if(facilityStrings_ == null)
      {
      // The list is created on the first add, so a matcher built with null can still collect
      // names.
      facilityStrings_ = new ArrayList<String>();
      }

    // if facilityString is not null
    if(facilityString != null)
      {
      // uppercase the facilityString
      String data = facilityString.toUpperCase(Locale.US);

      // if facilityStrings_ does not contain the string
      if(!facilityStrings_.contains(data))
        {
        facilityStrings_.add(data);
        }
      }
    }


  public void removeFacilityString(String facilityString)
    {
    // if facilityStrings is not null
    if(facilityStrings_ != null)
      {
      // Both the name as given and its upper-cased form are removed, since add upper-cases
      // the names it stores.
      facilityStrings_.remove(facilityString);
      if(facilityString != null)
        {
        facilityStrings_.remove(facilityString.toUpperCase(Locale.US));
        }
      }
    }


  //--------------------------------------------------------------------------
  // Public Methods: SyslogMatcher
  //--------------------------------------------------------------------------


  /**
   * {@inheritDoc}.
   */
  @Override
  public boolean matches(SyslogConfigurationFile syslogConfigurationFile, SyslogMessage syslogMessage)
    {
    // variables
    boolean result = false;

    // get the header, if syslogMessage is not null
    SyslogHeader header = (syslogMessage != null) ? syslogMessage.getHeader() : null;
    if(header != null)
      {
      // get the priority
      SyslogPriority priority = header.getPriority();

      // if the priority is not null
      if(priority != null)
        {
        // get the facility
        int facility = priority.getFacility();

        // if the facility was found
        if(facility >= 0 && facility < FACILITIES.length)
          {
          // get the facility string
          String facilityString = FACILITIES[facility];

          // get the facility strings
          List<String> facilityStrings = getFacilityStrings();

          // if the facilityString and facility strings are not null,
          // and the facilityStrings contains the facilityString
          if(facilityString != null &&
             facilityStrings != null &&
             facilityStrings.contains(facilityString))
            {
            // the facility string was found
            result = true;
            }
          }
        }
      }

    return result;
    }


  @Override
  public String getMatcherQuery()
    {
    String[] displayStrings = getDisplayStrings(false);
    return formatQuery(displayStrings);
    }


  @Override
  public String getLocalizedMatcherQuery()
    {
    String[] displayStrings = getDisplayStrings(true);
    return formatQuery(displayStrings);
    }


  @Override
  public String getSwingHTMLQueryInsert(boolean localized, UISettings uiSettings)
    {
    String[] displayStrings = getDisplayStrings(localized);
    return formatQuerySwingHTMLInsert(displayStrings, uiSettings);
    }


  /**
   * {@inheritDoc}.
   */
  @Override
  public SyslogMessageFacilityStringSyslogMatcher clone()
    {
    // variables
    DateFormat dateFormat = CloneHelper.nullableClone(getDateFormat());
    // The list is copied, so changing the clone's list does not change this matcher.
    List<String> facilityStrings = CloneHelper.nullableCloneString(getFacilityStrings());

    // create the new SyslogMessageFacilityStringSyslogMatcher
    SyslogMessageFacilityStringSyslogMatcher result = new SyslogMessageFacilityStringSyslogMatcher(facilityStrings);
    result.setDateFormat(dateFormat);

    return result;
    }


  /**
   * {@inheritDoc}.
   */
  @Override
  public boolean equals(Object obj)
    {
    // assume they are different
    boolean result = false;

    if(obj != null &&
       obj instanceof SyslogMessageFacilityStringSyslogMatcher)
      {
      // if the members are equal
      SyslogMessageFacilityStringSyslogMatcher syslogMessageFacilityStringSyslogMatcher =
        (SyslogMessageFacilityStringSyslogMatcher)obj;
      DateFormat dateFormat = getDateFormat();
      DateFormat otherDateFormat = syslogMessageFacilityStringSyslogMatcher.getDateFormat();
      List<String> facilityStrings = getFacilityStrings();
      List<String> otherFacilityStrings = syslogMessageFacilityStringSyslogMatcher.getFacilityStrings();
      // Lists compare in order, so the same names in a different order are not equal.
      if(EqualsHelper.nullableEquals(dateFormat, otherDateFormat) &&
         EqualsHelper.nullableEquals(facilityStrings, otherFacilityStrings))
        {
        result = true;
        }
      }

    return result;
    }


  /**
   * {@inheritDoc}.
   */
  @Override
  public int hashCode()
    {
    // Like equals, this depends on list order, since toString prints the names in order.
    return toString().hashCode();
    }


  /**
   * {@inheritDoc}.
   */
  @Override
  public String toString()
    {
    // initialize the result
    StringBuilder result = new StringBuilder();
    result.append("[");
    result.append("class=" + this.getClass().getName());
    result.append(",dateFormat=" + ToStringHelper.toString(getDateFormat()));
    result.append(",facilityStrings=" + ToStringHelper.toString(getFacilityStrings()));
    result.append("]");

    return result.toString();    
    }


  //--------------------------------------------------------------------------
  // Private Methods
  //--------------------------------------------------------------------------


  /**
   * Get the display strings.
   * @param localized If true, get localized display strings.
   * @return The display strings.
   */
  private String[] getDisplayStrings(boolean localized)
    {
    // variables
    String facilityKey = "";
    String logMatchInKey = "";
    String facilityStringsValues = "";

    // get the facility strings
    List<String> myFacilityStrings = getFacilityStrings();

    // if the display strings are localized
    if(localized)
      {
      // get the localized display strings
      facilityKey = LocalizationHelper.localizeMessage("CommonMessages", FACILITY_KEY);
      logMatchInKey = LocalizationHelper.localizeMessage("CommonMessages", LOG_MATCH_IN_KEY);

      // get the localized facility strings
      List<String> facilityStrings = new ArrayList<String>();
      // A null list gives no names here. Each name is looked up under
      // FACILITY_PREFIX plus the name, so "MAIL_SYSTEM" uses the key
      // syslogTable.facility.MAIL_SYSTEM.
      if(myFacilityStrings != null)
        {
        for(String myFacilityString : myFacilityStrings)
          {
          String localizedFacilityString = LocalizationHelper.localizeMessage("CommonMessages",
                                                                              FACILITY_PREFIX + myFacilityString);
          facilityStrings.add(localizedFacilityString);
          }
        }
      // The localized names are joined with ',' into one string, which is shown inside a single
      // pair of quotes.
      facilityStringsValues = ListHelper.encodeList(facilityStrings, ',');
      }
    // otherwise, use the display strings
    else
      {
      facilityKey = "Facility";
      logMatchInKey = "in";
      facilityStringsValues = ListHelper.encodeList(myFacilityStrings, ',');
      }

    // Index 0 holds the field label, index 1 the operator and index 2 the joined names; both
    // formatters read these positions.
    return new String[]{facilityKey, logMatchInKey, facilityStringsValues};
    }


  /**
   * Format the query, using the display strings.
   * @param displayStrings The display strings.
   * @return The formatted query.
   */
  private String formatQuery(String[] displayStrings)
    {
    // get the display strings
    String facilityKey = displayStrings[0];
    String logMatchInKey = displayStrings[1];
    String facilityStringsValues = displayStrings[2];

    // initialize the result
    StringBuilder result = new StringBuilder();
    result.append('(');
    result.append(' ');
    result.append(facilityKey);
    result.append(' ');
    result.append(logMatchInKey);
    result.append(' ');
    result.append('\'');
    result.append(facilityStringsValues);
    result.append('\'');
    result.append(' ');
    result.append(')');

    return result.toString();
    }


  /**
   * Format the query insert, using the display strings and the UISettings.
   * @param displayStrings The display strings.
   * @param uiSettings The uiSettings.
   * @return The formatted query insert.
   */
  private String formatQuerySwingHTMLInsert(String[] displayStrings, UISettings uiSettings)
    {
    // variables
    String logMatcherKeywordColorHex = null;
    String logMatcherStringColorHex = null;
    String baseSpace = "";
    String indentation = "";

    // if uiSettings is not null
    if(uiSettings != null)
      {
      // get the colors
      logMatcherKeywordColorHex = uiSettings.getString("SyslogMatcher.UI.KeywordColorHex", null);
      logMatcherStringColorHex = uiSettings.getString("SyslogMatcher.UI.StringColorHex", null);
      baseSpace = uiSettings.getString("SyslogMatcher.UI.HTMLBaseSpace", "");
      indentation = uiSettings.getString("SyslogMatcher.UI.HTMLIndentation", "");
      }

    // get the display strings
    String levelKey = displayStrings[0];
    String logMatchInKey = displayStrings[1];
    String facilityStringsValues = displayStrings[2];

    StringBuilder result = new StringBuilder();
    result.append(baseSpace + indentation);
    result.append("<b>");
    result.append('(');
    result.append("</b>");
    result.append(' ');
    result.append(levelKey);
    result.append(' ');
    if(logMatcherKeywordColorHex != null)
      {
      result.append("<font color=" + logMatcherKeywordColorHex + ">");
      }
    result.append(logMatchInKey);
    if(logMatcherKeywordColorHex != null)
      {
      result.append("</font>");
      }
    result.append(' ');
    if(logMatcherStringColorHex != null)
      {
      result.append("<font color=" + logMatcherStringColorHex + ">");
      }
    result.append('\'');
    // The joined names are not HTML-escaped here.
    result.append(facilityStringsValues);
    result.append('\'');
    if(logMatcherStringColorHex != null)
      {
      result.append("</font>");
      }
    result.append(' ');
    result.append("<b>");
    result.append(')');
    result.append("</b>");
    result.append(baseSpace);

    return result.toString();
    }


  //--------------------------------------------------------------------------
  // Private Members
  //--------------------------------------------------------------------------


  // variables
  private List<String> facilityStrings_;


  // static
  public static final String[] FACILITIES = new String[]{"KERNEL_MESSAGES",
                                                         "USER_LEVEL_MESSAGES",
                                                         "MAIL_SYSTEM",
                                                         "SYSTEM_DAEMONS",
                                                         "SECURITY_AUTHORIZATION_MESSAGES",
                                                         "SYSLOG_INTERNAL_MESSAGES",
                                                         "LINE_PRINTER_SUBSYSTEM",
                                                         "NETWORK_NEWS_SUBSYSTEM",
                                                         "UUCP_SUBSYSTEM",
                                                         "CLOCK_DAEMON",
                                                         "SECURITY_AUTHORIZATION_MESSAGES2",
                                                         "FTP_DAEMON",
                                                         "NTP_SUBSYSTEM",
                                                         "LOG_AUDIT",
                                                         "LOG_ALERT",
                                                         "CLOCK_DAEMON2",
                                                         "LOCAL_USE_0",
                                                         "LOCAL_USE_1",
                                                         "LOCAL_USE_2",
                                                         "LOCAL_USE_3",
                                                         "LOCAL_USE_4",
                                                         "LOCAL_USE_5",
                                                         "LOCAL_USE_6",
                                                         "LOCAL_USE_7"};
  private static final String FACILITY_KEY = "syslogTable.facility";
  private static final String LOG_MATCH_IN_KEY = "logMatch.in";
  /**
   * The stored facility name is appended to this prefix to form its localization key.
   */
  private static final String FACILITY_PREFIX = "syslogTable.facility.";
  }
