/*
 * Builds, parses and validates MySQL JDBC connection settings, and strips comments from SQL text.
 * getConnection composes a jdbc:mysql URL from host, port, instance and a property bundle through
 * getConnectionURL, sets the DriverManager login timeout from the JDBC_LOGIN_TIMEOUT installation
 * property, and opens the connection with the decrypted password. The getXFromConnectionURL
 * methods take such a URL apart again, so their parsing follows the host:port/instance?name=value
 * layout that getConnectionURL writes. removeComments first cuts closed slash-star blocks, then
 * runs a character state machine over the rest to drop line comments and turn line breaks into
 * spaces.
 */
package com.zaldetra.install.utility.jdbc.impl;

import com.zaldetra.install.configuration.ConfigurationConstants;
import com.zaldetra.install.task.InstallationPropertiesHelper;
import com.zaldetra.install.utility.encode.Credentials;
import com.zaldetra.install.utility.jdbc.DatabaseHelperInternalPropertyNames;
import com.zaldetra.install.utility.net.NetHelper;
import com.zaldetra.install.utility.parsing.ParsingHelper;
import com.zaldetra.install.utility.property.Property;
import com.zaldetra.install.utility.property.PropertyBundle;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class MySQLDatabaseHelperImpl extends AbstractDatabaseHelperImpl implements ConfigurationConstants {
   /**
    * Loaded by name in getConnection; if the class is not on the classpath, the
    * ClassNotFoundException is rethrown as an SQLException.
    */
   private static final String DRIVER_CLASS = "com.mysql.jdbc.Driver";
   /**
    * Seconds given to DriverManager.setLoginTimeout when JDBC_LOGIN_TIMEOUT is absent or is not an
    * integer.
    */
   private static final int DEFAULT_MYSQL_JDBC_LOGIN_TIMEOUT = 60;

   public Connection getConnection(String schemaHost, String schemaPort, String schemaInstance, Credentials credentials, PropertyBundle propertyBundle) throws SQLException {
      try {
         String url = this.getConnectionURL(schemaHost, schemaPort, schemaInstance, propertyBundle);
         // Loading the class lets the driver register itself with DriverManager before
         // getConnection looks for a driver that accepts the URL.
         Class.forName(DRIVER_CLASS);
         // setLoginTimeout is static DriverManager state, so the value also applies to any later
         // DriverManager connection in the JVM.
         DriverManager.setLoginTimeout(this.getJdbcLoginTimeout());
         return DriverManager.getConnection(url, credentials.getLogin(), credentials.getDecryptedPassword());
      } catch (ClassNotFoundException cnfe) {
         // Only the exception text is kept; the original exception is not attached as the cause.
         throw new SQLException(cnfe.toString());
      }
   }

   public Connection getConnectionAs(String schemaHost, String schemaPort, String schemaInstance, Credentials credentials, String role, PropertyBundle propertyBundle) throws SQLException {
     // The role argument is not used, so this behaves exactly like getConnection.
     return this.getConnection(schemaHost, schemaPort, schemaInstance, credentials, propertyBundle);
}

   public String getConnectionURL(String schemaHost, String schemaPort, String schemaInstance, PropertyBundle propertyBundle) {
      StringBuilder result = new StringBuilder();
      result.append("jdbc:mysql://");
      if (schemaHost != null) {
         // IPv6 literals are bracketed so their colons are not read as the port separator, e.g.
         // ::1 becomes [::1].
         if (NetHelper.isIPv6LiteralAddress(schemaHost)) {
            result.append("[" + schemaHost + "]");
         } else {
            result.append(schemaHost);
         }
      }
      result.append(":");
      if (schemaPort != null) {
         result.append(schemaPort);
      }
      result.append("/");
      if (schemaInstance != null) {
         result.append(schemaInstance);
      }
      if (propertyBundle != null && propertyBundle.size() > 0) {
         result.append("?");
         Iterator<Property> propertyBundleIter = propertyBundle.iterator();
         while (propertyBundleIter.hasNext() == true) {
            Property currentProperty = propertyBundleIter.next();
            // Internal property names are kept out of the URL even though they travel in the same
            // bundle.
            if (DatabaseHelperInternalPropertyNames.isInternalPropertyName(currentProperty.getName()) == false) {
               result.append(currentProperty.getName() + "=" + currentProperty.getValue());
               // The separator is written whenever any property follows, even one that will be
               // skipped as internal.
               if (propertyBundleIter.hasNext() == true) {
                 result.append("&");
               }
            }
          }
      }
      // Drops one separator left dangling when the trailing properties were internal or all were,
      // e.g. "...app?a=1&" becomes "...app?a=1" and "...app?" becomes "...app".
      char c = result.charAt(result.length() - 1);
      if (c == '?' || c == '&') {
         result.deleteCharAt(result.length() - 1);
      }
      return result.toString();
   }

   public String getHostFromConnectionURL(String url) {
      String result = "";
      try {
          String prefix = "jdbc:mysql://";

          int index;
          String temp = url;

          //remove jdbc:mysql://
          if (temp.startsWith(prefix)) {
             temp = temp.substring(prefix.length());
          }

          //remove database name and schema properties if any
          index = temp.indexOf("/");
          // With no '/', indexOf gives -1 and substring throws, so the catch turns the result into
          // null.
          temp = temp.substring(0, index);
          index = temp.indexOf("?");
          if (index >= 0) {
             temp = temp.substring(0, index);
          }

          //For multi-host support, just return the first instance.

          index = temp.indexOf(",");
          if (index >= 0) {
             temp = temp.substring(0, index);
          }

          // lastIndexOf keeps the inner colons of a bracketed IPv6 literal, e.g. "[fe80::1]:3306"
          // becomes "[fe80::1]" and then "fe80::1".
          index = temp.lastIndexOf(":");
          if (index >= 0) {
             temp = temp.substring(0, index);
          }

          // Take care of IPV6 address
          if (temp.startsWith("[") && temp.endsWith("]")) {
        	  temp = temp.substring(1, temp.length() - 1);
          }
          
          result = temp;
      } catch (Exception e) {
          result = null;
      }
      return result;
   }

   /**
    * Uses the same cuts as getHostFromConnectionURL but keeps what follows the last colon:
    * "h1:3306,h2:3307/app" gives "3306", a host with no colon gives "", and a null url or one
    * without '/' gives null.
    */
   public String getPortFromConnectionURL(String url) {
      String result = "";
      try {
         String prefix = "jdbc:mysql://";

         int index;
         String temp = url;

         //remove jdbc:mysql://
         if (temp.startsWith(prefix)) {
            temp = temp.substring(prefix.length());
         }

         //remove database name and schema properties if any
         index = temp.indexOf("/");
         temp = temp.substring(0, index);
         index = temp.indexOf("?");
         if (index >= 0) {
            temp = temp.substring(0, index);
         }

         //For multi-host support, just return the first instance.

         index = temp.indexOf(",");
         if (index >= 0) {
            temp = temp.substring(0, index);
         }

         index = temp.lastIndexOf(":");
         if (index >= 0) {
            temp = temp.substring(index+1);
         } else {
     		// no port given
        	temp = "";
         }

         result = temp;
      } catch (Exception e) {
         result = null;
      }
      return result;
   }

	public String getInstanceFromConnectionURL(String url) {
      String result = "";
      try {
         String prefix = "jdbc:mysql://";

         int index;
         String temp = url;

         //Strip jdbc stuff from the beginning of the string
         if (temp.startsWith(prefix) == true) {
            temp = temp.substring(prefix.length());
         }

         index = temp.indexOf('/');
         temp = temp.substring(index + 1);

         // Now remove any connection property stuff (?...) if it exists
         index = temp.indexOf("?");
         if (index >= 0) {
            temp = temp.substring(0, index);
         }

         // Now use the current unchanged string as the instance
         result = temp;

      } catch (Exception e) {
        result = null;
      }
          return result;
    }

    /**
     * A url with no '?', or with '?' as its first character, yields an empty bundle. A null url
     * throws NullPointerException, since nothing here catches it.
     */
    public PropertyBundle getPropertiesFromConnectionURL(String url) {
       PropertyBundle propertyBundle = new PropertyBundle();
       String temp = url;

       // parse the name=value pairs following the '?' if any
       int index = temp.indexOf("?");
       if (index > 0) {
          temp = temp.substring(index + 1);
          String[] tokens = temp.split("&");
          if (tokens != null) {
             for (int i = 0; i < tokens.length; i++) {
                // The limit of 2 keeps later '=' inside the value, e.g. "a=b=c" gives name "a" and
                // value "b=c"; a token with no '=' is dropped.
                String[] nameValue = tokens[i].split("=", 2);
                if (nameValue != null && nameValue.length >= 2) {
                   propertyBundle.setProperty(new Property(nameValue[0], nameValue[1]));
                } 
             }
          }
       }
       return propertyBundle;
   }

   /**
    * Names are compared case-insensitively, and the missing ones come back upper-cased in input
    * order; a name repeated in the input is reported once per occurrence.
    */
   public List<String> findMissingTablespaces(Connection connection, String[] tablespaceNames) throws SQLException {
      List<String> missingTablespaces = new ArrayList<String>();
     ResultSet resultSet = null;
     try {
        String sqlCommand = "SELECT unique( tablespace_name ) FROM partitions";
        List<String> existingTablespaces = new ArrayList<String>();
        resultSet = executeStatementWithResultSet(connection, sqlCommand);
        // A null result set is reported as an SQLException rather than being taken as an empty
        // list.
        if (resultSet == null) {
           throw new SQLException("Null result set returned from query");
        } else {
           while (resultSet.next()) {
              String current = resultSet.getString("TABLESPACE_NAME");
              // Locale.US keeps the upper-casing independent of the default locale, whose case
              // rules, as in Turkish, can map letters differently.
              existingTablespaces.add(current.toUpperCase(Locale.US));
           }
           for (int i = 0; i < tablespaceNames.length; ++i) {
              String current = tablespaceNames[i].toUpperCase(Locale.US);
              if (existingTablespaces.contains(current) == false) {
                 missingTablespaces.add(current);
              }
           }
           return missingTablespaces;
        }
     } finally {
        if (resultSet != null) {
           // Closing the owning statement also closes its result set under JDBC rules, so both are
           // released on success and on failure.
           resultSet.getStatement().close();
        }
     }
   }

    // TODO - See if there is anything else that we should check for ....
    public boolean isValidSchemaInstance(String schemaInstance) {
         // Valid only if not null or empty by ParsingHelper's test, at most 64 bytes, not ending
         // in whitespace, free of '\0', and free of any char with a 0xFF byte.
         boolean result = true;
         if (ParsingHelper.isNullOrEmpty(schemaInstance, true) == true) {
            result = false;
         } else if (schemaInstance.getBytes().length > 64) {
            result = false;
         } else {
            char[] c = schemaInstance.toCharArray();

            // The last character cannot be whitespace.
            if (Character.isWhitespace(c[c.length - 1])) {
               result = false;
            } else {
               // The characters '\0' and 0xFF are not allowed.
               int j = 0;
               boolean done = false;

               while (j < c.length && !done) {
                  if (c[j] == '\0') {
                     result = false;
                     done = true;
                  }

                  j++;
               }

               j = 0;
               done = false;

               while (j < c.length && !done) {
                  // Tests the low and the high byte of each UTF-16 char; for example U+00FF fails
                  // on its low byte and U+FF01 on its high byte, while U+00FE passes.
                  if ((byte) (c[j] & 0xFF) == (byte) 0xFF || (byte) ((c[j] >> 8) & 0xFF) == (byte) 0xFF) {
                     result = false;
                     done = true;
                  }

                  j++;
               }
            }
         }

         return result;

    }

   public boolean isValidSchemaLogin(String schemaLogin) {
      boolean result = true;
      if (ParsingHelper.isNullOrEmpty(schemaLogin, true) == true) {
         result = false;
      } else if (schemaLogin.length() > 16) {
         result = false;
      }


      return result;
    }

   public boolean isValidSchemaPassword(String schemaPassword) {
      boolean result = true;
      // Passwords are only checked for being present, with no length or character rule.
      if (ParsingHelper.isNullOrEmpty(schemaPassword, true) == true) {
         result = false;
      }
      return result;
    }

  public String removeComments(String sql) {
      String result = sql.trim();

      int startIndex = result.indexOf("/*");
      int stopIndex = result.indexOf("*/", startIndex);

      // Get rid of comment blocks that start with slash-star and continue
      // until star-slash; blocks starting with slash-star-bang are kept.
      while (startIndex >= 0 && stopIndex >= 0 && stopIndex > startIndex) {
         if (result.charAt(startIndex + 2) == '!') {
            // If we have a "/*!", then we do not alter anything!
            startIndex = result.indexOf("/*", startIndex + 1);
            stopIndex = result.indexOf("*/", startIndex);
         } else {
            String head = result.substring(0, startIndex);
            String tail = result.substring(stopIndex + 2);
            result = head + tail;
            // The search restarts at the front because the splice shifted every later index.
            startIndex = result.indexOf("/*");
            stopIndex = result.indexOf("*/", startIndex);
         }
      }

     // Individual characters are going to be used for strings that traverse
     // multiple lines. That is why the conversion to character arrays.
      StringBuilder buffer = new StringBuilder();
      boolean readingApostrophes = false;
      boolean readingQuotes = false;
      boolean readingDashDashComment = false;
      boolean readingSlashStarComment = false;
      boolean readingHashComment = false;
      char[] c = result.toCharArray();

      for (int i = 0; i < c.length; ++i) {
         // "--" counts as a comment only when followed by whitespace or a control character, so
         // "a--b" is kept. The first dash is never appended, and i++ skips the second.
         if (c[i] == '-' && i + 2 < c.length && c[i + 1] == '-' && (Character.isWhitespace(c[i + 2]) || Character.isISOControl(c[i + 2])) && 
               readingSlashStarComment == false && readingDashDashComment == false && readingApostrophes == false && readingQuotes == false) {
            // Skip -- followed by whitespace or control char.
            i++;
            readingDashDashComment = true;
         } else if (c[i] == '#' && readingSlashStarComment == false && readingDashDashComment == false && readingHashComment == false && 
               readingApostrophes == false && readingQuotes == false) {
            // Skip # comment.
            readingHashComment = true;
         } else if (c[i] == '\r' || c[i] == '\n') {
            if (readingDashDashComment == true) {
               readingDashDashComment = false;
            }
            if (readingHashComment == true) {
               readingHashComment = false;
            }
            if (readingSlashStarComment == false) {
               // Replace end of line with whitespace and make sure we properly skip
               // the \r\n combo.
               if (c[i] == '\r' && i != c.length - 1) {
                  if (c[i + 1] == '\n') {
                     i++;
                  }
               }
               buffer.append(' ');
            }
         } else if (c[i] == '/' && i + 2 < c.length && c[i + 1] == '*' && c[i + 2] != '!' && readingSlashStarComment == false && 
               readingDashDashComment == false && readingApostrophes == false && readingQuotes == false) {
            // Start slash star comment, skip "/*" that do not contain a "!".
            i++;
            readingSlashStarComment = true;
          } else if (c[i] == '*' && readingSlashStarComment == true && i + 1 < c.length && c[i + 1] == '/') {
            // Stop slash star comment, skip "*/".
            i++;
            readingSlashStarComment = false;
          } else if (readingQuotes == false && readingDashDashComment == false && readingHashComment == false && readingSlashStarComment == false && c[i] == '\'') {
            buffer.append(c[i]);
            readingApostrophes = !readingApostrophes;
         } else if (readingApostrophes == false && readingDashDashComment == false && readingHashComment == false && readingSlashStarComment == false && c[i] == '"') {
            buffer.append(c[i]);
            readingQuotes = !readingQuotes;
         } else {
            if (readingSlashStarComment == false && readingDashDashComment == false && readingHashComment == false) {
               buffer.append(c[i]);
            }
         }
      }

      return buffer.toString();
    }

    // TODO - Is this really the best way that we can handle this???
    public String getSafeSQLString(String sql) {
       // Same result as removeComments; no other transformation is applied.
       return this.removeComments(sql);
    }

   public boolean acceptLine(String line) {
      boolean result = true;
      // Every non-null line is accepted, including an empty one.
      if (line == null) {
         result = false;
      }
      return result;
   }

   private int getJdbcLoginTimeout() {
      int result = MySQLDatabaseHelperImpl.DEFAULT_MYSQL_JDBC_LOGIN_TIMEOUT;
      // The default is passed as text so that a missing property parses to 60 like any other
      // value.
      String timeoutString = InstallationPropertiesHelper.getProperty("JDBC_LOGIN_TIMEOUT", Integer.toString(MySQLDatabaseHelperImpl.DEFAULT_MYSQL_JDBC_LOGIN_TIMEOUT));
      try {
         // Any parse failure, such as "abc" or an empty string, falls back to 60 seconds.
         result = Integer.parseInt(timeoutString);
      } catch (Throwable t) {
         // Do nothing and we will just fall back to the default value ....
         result = MySQLDatabaseHelperImpl.DEFAULT_MYSQL_JDBC_LOGIN_TIMEOUT;
      }
    return result;
   }

}
