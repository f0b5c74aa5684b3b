/*
 * Decides whether a syslog message's header version stands in a chosen relation to a configured
 * integer, and renders that condition as a query string. matches reads the header version,
 * compares it with the configured value and branches on the match type. The three query methods
 * build the same three display strings (label, operator, value) and pass them to either a plain
 * formatter or a Swing HTML formatter. clone, equals and toString each cover the inherited date
 * format as well as the match type and version.
 */
package com.zaldetra.install.configuration.syslog.matcher;

import com.zaldetra.install.configuration.syslog.SyslogConfigurationFile;
import com.zaldetra.install.configuration.syslog.SyslogHeader;
import com.zaldetra.install.configuration.syslog.SyslogMessage;
import com.zaldetra.install.ui.UISettings;
import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.ToStringHelper;
import com.zaldetra.install.utility.localization.LocalizationConstants;
import com.zaldetra.install.utility.localization.LocalizationHelper;

import java.text.DateFormat;

public final class SyslogMessageVersionSyslogMatcher 
   extends SyslogMatcher
   implements LocalizationConstants
{

   // private static members

   private static final String VERSION_KEY      = "syslogTable.version";


   // Public enumerations

   public enum VersionMatchType
   {
      /**
       * Each constant names how the message version relates to the configured version; for example
       * GREATER_THAN matches when the message version is larger.
       */
      EQUALS,
      GREATER_THAN,
      GREATER_THAN_OR_EQUALS,
      LESS_THAN,
      LESS_THAN_OR_EQUALS;
   }


   // instance members

   private VersionMatchType    versionMatchType_;
   /**
    * No range check is applied, so any int is accepted, including negatives that can only match
    * headerless messages or the LESS forms.
    */
   private int                 version_;


   // Constructors

   public SyslogMessageVersionSyslogMatcher ( 
      VersionMatchType versionMatchType, 
      int version)
   {
      // Neither argument is validated; a null match type makes matches return false and makes the
      // display strings fall back to "=".
      versionMatchType_ = versionMatchType;
      version_ = version;
   }


   // Instance properties

   public VersionMatchType getVersionMatchType()
   {
      return versionMatchType_;
   }
   public void setVersionMatchType(VersionMatchType versionMatchType)
   {
      versionMatchType_ = versionMatchType;
   }

   public int getVersion()
   {
      return version_;
   }
   public void setVersion(int version)
   {
      version_ = version;
   }


   // Public overridden methods from SyslogMatcher

   public boolean matches( 
      SyslogConfigurationFile syslogConfigurationFile,
      SyslogMessage            syslogMessage)
   {
      boolean result = false;

      // Get the message version

      int messageVersion = -1;

      SyslogHeader header = syslogMessage.getHeader();

      // With no header the message version stays -1, so a configured version of 1 with LESS_THAN
      // still matches a headerless message.
      if (header != null) {

         messageVersion = header.getVersion();
      }


      // Get the version

      int version = getVersion();


      // Compare them

      int compare = (new Integer(messageVersion)).compareTo(Integer.valueOf(version));



      // Evaluate the SyslogMatcher

      VersionMatchType versionMatchType = getVersionMatchType();

      // compare carries the sign of message version minus configured version; message 1 against
      // configured 2 gives a negative value, so only LESS_THAN and LESS_THAN_OR_EQUALS match. A
      // null match type falls through every branch and leaves result false.
      if (versionMatchType == VersionMatchType.EQUALS) {

         if (compare == 0) {

            result = true;
         }
      }
      else if (versionMatchType == VersionMatchType.GREATER_THAN) {

         if (compare > 0) {

            result = true;
         }
      }
      else if (versionMatchType == VersionMatchType.GREATER_THAN_OR_EQUALS) {

         if (compare >= 0) {

            result = true;
         }
      }
      else if (versionMatchType == VersionMatchType.LESS_THAN) {

         if (compare < 0) {

            result = true;
         }
      }
      else if (versionMatchType == VersionMatchType.LESS_THAN_OR_EQUALS) {

         if (compare <= 0) {

            result = true;
         }
      }

      return result;
   }


   /**
    * Uses the fixed English label "Version"; version 1 with GREATER_THAN_OR_EQUALS yields "(
    * Version >= '1' )".
    */
   public String getMatcherQuery()
   {
      String[] displayStrings = getDisplayStrings(false);

      return formatQuery(displayStrings);
   }

   /**
    * Same shape as the plain query, but the label comes from the CommonMessages bundle under
    * VERSION_KEY.
    */
   public String getLocalizedMatcherQuery()
   {
      String[] displayStrings = getDisplayStrings(true);

      return formatQuery(displayStrings);
   }

   /**
    * The localized flag only chooses which label the HTML fragment shows; the operator and value
    * are the same either way.
    */
   public String getSwingHTMLQueryInsert(boolean localized, UISettings uiSettings)
   {
      String[] displayStrings = getDisplayStrings(localized);

      return formatQuerySwingHTMLInsert(displayStrings, uiSettings);
   }

   /**
    * The date format goes through CloneHelper.nullableClone, while the enum and int values are
    * passed straight to the new instance.
    */
   public SyslogMessageVersionSyslogMatcher clone()
   {
      // Get the members

      DateFormat dateFormat = CloneHelper.nullableClone(getDateFormat());

      VersionMatchType versionMatchType = getVersionMatchType();

      int version = getVersion();


      // Create the clone

      SyslogMessageVersionSyslogMatcher result = new SyslogMessageVersionSyslogMatcher(versionMatchType, version);


      // Set the SyslogMatcher-level members

      result.setDateFormat(dateFormat);


      return result;
   }

   /**
    * Equal when the date formats agree under nullableEquals and the match type and version are the
    * same; the enum can be compared with == because each constant is a single instance.
    */
   public boolean equals(Object obj)
   {
      boolean result = false;

      if ((obj != null) && (obj instanceof SyslogMessageVersionSyslogMatcher)) {

         SyslogMessageVersionSyslogMatcher syslogMessageVersionSyslogMatcher = (SyslogMessageVersionSyslogMatcher)obj;

         // Get the members

         DateFormat dateFormat = getDateFormat();
         DateFormat otherDateFormat = syslogMessageVersionSyslogMatcher.getDateFormat();

         VersionMatchType versionMatchType = getVersionMatchType();
         VersionMatchType otherVersionMatchType = syslogMessageVersionSyslogMatcher.getVersionMatchType();

         int version = getVersion();
         int otherVersion = syslogMessageVersionSyslogMatcher.getVersion();


         // Do they match?

         if (EqualsHelper.nullableEquals(dateFormat, otherDateFormat) &&
             (versionMatchType == otherVersionMatchType) &&
             (version == otherVersion)) {

            result = true;
         }
      }

      return result;
   }

   /**
    * The hash follows the toString text, which lists the class, date format, match type and
    * version, the same fields equals compares.
    */
   public int hashCode()
   {
      return toString().hashCode();
   }

   public String toString()
   {
      StringBuilder result = new StringBuilder();

      result.append("[");

      result.append("class=" + this.getClass().getName());

      result.append(",dateFormat=" + ToStringHelper.toString(getDateFormat()));

      result.append(",versionMatchType=" + getVersionMatchType());

      result.append(",version=" + getVersion());

      result.append("]");

      return result.toString();
   }


   // Private helper methods

   private String[] getDisplayStrings(boolean localized)
   {
      String versionKey = "";
      String matchTypeKey = "";
      String versionString = "";

      // The two branches differ only in the label; the operator symbols are never localized, and a
      // null match type maps to "=" in both.
      if (localized) {

         versionKey  = LocalizationHelper.localizeMessage("CommonMessages", VERSION_KEY);

         VersionMatchType versionMatchType = getVersionMatchType();

         if (versionMatchType == VersionMatchType.EQUALS) {

            matchTypeKey = "=";
         }
         else if (versionMatchType == VersionMatchType.GREATER_THAN) {

            matchTypeKey = ">";
         }
         else if (versionMatchType == VersionMatchType.GREATER_THAN_OR_EQUALS) {

            matchTypeKey = ">=";
         }
         else if (versionMatchType == VersionMatchType.LESS_THAN) {

            matchTypeKey = "<";
         }
         else if (versionMatchType == VersionMatchType.LESS_THAN_OR_EQUALS) {

            matchTypeKey = "<=";
         }
         else {

            matchTypeKey = "=";
         }

         versionString = Integer.toString(getVersion());
      }
      else {

         versionKey  = "Version";

         VersionMatchType versionMatchType = getVersionMatchType();

         if (versionMatchType == VersionMatchType.EQUALS) {

            matchTypeKey = "=";
         }
         else if (versionMatchType == VersionMatchType.GREATER_THAN) {

            matchTypeKey = ">";
         }
         else if (versionMatchType == VersionMatchType.GREATER_THAN_OR_EQUALS) {

            matchTypeKey = ">=";
         }
         else if (versionMatchType == VersionMatchType.LESS_THAN) {

            matchTypeKey = "<";
         }
         else if (versionMatchType == VersionMatchType.LESS_THAN_OR_EQUALS) {

            matchTypeKey = "<=";
         }
         else {

            matchTypeKey = "=";
         }

         versionString = Integer.toString(getVersion());
      }


      // Both formatters read this array by position: 0 is the label, 1 the operator and 2 the
      // version text.
      return new String[] {versionKey, matchTypeKey, versionString};
   }

   private String formatQuery(String[] displayStrings)
   {
      String versionKey = displayStrings[0];
      String matchTypeKey = displayStrings[1];
      String versionString = displayStrings[2];


      StringBuilder result = new StringBuilder();

      result.append('(');
      result.append(' ');
      result.append(versionKey);
      result.append(' ');
      result.append(matchTypeKey);
      result.append(' ');
      // The numeric version is wrapped in single quotes, giving "( Version = '3' )" for version 3
      // with EQUALS.
      result.append('\'');
      result.append(versionString);
      result.append('\'');
      result.append(' ');
      result.append(')');

      return result.toString();
   }

   private String formatQuerySwingHTMLInsert(String[] displayStrings, UISettings uiSettings)
   {
      String logMatcherStringColorHex  = null;
      String baseSpace                 = "";
      String indentation               = "";

      // Without settings no font colour is applied and both spacing strings stay empty, so the
      // fragment starts directly with the bold parenthesis.
      if (uiSettings != null) {

         logMatcherStringColorHex   = uiSettings.getString("SyslogMatcher.UI.StringColorHex", null);
         baseSpace                  = uiSettings.getString("SyslogMatcher.UI.HTMLBaseSpace", "");
         indentation                = uiSettings.getString("SyslogMatcher.UI.HTMLIndentation", "");
      }

      String dateTimeKey = displayStrings[0];
      String matchTypeKey = displayStrings[1];
      String versionString = displayStrings[2];


      StringBuilder result = new StringBuilder();

      result.append(baseSpace + indentation);

      result.append("<b>");
      result.append('(');
      result.append("</b>");

      result.append(' ');

      result.append(dateTimeKey);

      result.append(' ');

      String safeMatchTypeKey = matchTypeKey;

      // The operator symbols contain angle brackets, which would otherwise be parsed as HTML tags;
      // "<=" becomes "&lt;=" so Swing shows it as text.
      safeMatchTypeKey = safeMatchTypeKey.replace("<", "&lt;");
      safeMatchTypeKey = safeMatchTypeKey.replace(">", "&gt;");

      result.append("<b>");
      result.append(safeMatchTypeKey);
      result.append("</b>");

      result.append(' ');

      // The colour wraps only the quoted version, and the opening and closing tags are guarded by
      // the same null test so they always appear as a pair.
      if (logMatcherStringColorHex != null) {

         result.append("<font color=" + logMatcherStringColorHex + ">");
      }

      result.append('\'');
      result.append(versionString);
      result.append('\'');

      if (logMatcherStringColorHex != null) {

         result.append("</font>");
      }

      result.append(' ');

      result.append("<b>");
      result.append(')');
      result.append("</b>");

      // The base space is appended after the closing parenthesis as well as before the opening
      // one, while the indentation appears only at the start.
      result.append(baseSpace);


      return result.toString();
   }



} // end class SyslogMessageVersionSyslogMatcher
