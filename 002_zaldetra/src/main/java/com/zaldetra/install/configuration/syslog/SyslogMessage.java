package com.zaldetra.install.configuration.syslog;

import com.zaldetra.install.configuration.AbstractEntry;
import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * SyslogMessage Entry Implementation.
 */
public class SyslogMessage extends AbstractEntry
{
  /**
   * The type indicator for syslog message entries.
   */
  public static final int TYPE = 910;
  
  /**
   * Nil value string.
   */
  private static final String NILVALUE = "-";

  /**
   * Syslog timestamp format string. This format includes the timezone in a way
   * indicating that it is in GMT-0. Milliseconds not truncated to seconds.
   * This value has a 'Z' at the end, so its purpose is to format from the 
   * formats in a way that the value can be printed to comply with the RFC.
   */
  private static final SimpleDateFormat SIMPLE_DATE_FORMAT_3Z;

  /**
   * Syslog timestamp format string. Milliseconds not truncated to seconds.
   * This value has a time offset at the end, so its purpose is to parse
   * timestamps that carry a time offset.
   */
  private static final SimpleDateFormat SIMPLE_DATE_FORMAT_3TZ;
  
  /**
   * A map of timezone objects to SimpleDateFormat for the 3TZ pattern. This will
   * be used to lookup date formats based on alternative timezones. Timezones
   * not found in this map can be added. The key is the timezone. The value is
   * the corresponding date format. A null key maps to a format that uses the
   * default timezone, to handle the case where timezone is not specified.
   */
  private static final Map<TimeZone,SimpleDateFormat> SIMPLE_DATE_FORMATS_3TZ = new HashMap<TimeZone,SimpleDateFormat>();
  
  /**
   * Byte Order Mark character.
   */
  private static final char BOM = (char) 65279; // 0xEF,0xBB,0xBF
  
  static
  {
    // The 'Z' is a literal in this pattern, so the formatter's zone must be GMT for the printed
    // time to match the 'Z'.
    SIMPLE_DATE_FORMAT_3Z = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
    SIMPLE_DATE_FORMAT_3Z.setTimeZone(TimeZone.getTimeZone("GMT-0"));        
    
    // No zone is set on this formatter. It is only used to parse, and when parsing the offset in
    // the text sets the instant.
    SIMPLE_DATE_FORMAT_3TZ = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
  }
  
  /**
   * Parses a given data string into a syslog message. Note that this
   * will not perform a validation on the message. In other words, the message
   * that is being parsed or easily parsable does not imply that it complies
   * with the RFC5424 syslog standards. The message that is returned needs to
   * validate prior to using the values.
   * 
   * @param data data that is being parsed.
   * @return instance of this.
   * @throws ParseException upon inability to parse the data.
   */
  public static SyslogMessage parseSyslogMessage(String data)
    throws ParseException
  {
    // Check data.
    if (data == null)
    {
      throw(new ParseException("Data cannot be null", 0));
    }
    
    // Prepare defaults.
    SyslogMessage result;
    int index;
    
    // New instance.
    result = new SyslogMessage();
    
    // Initialize results.
    index = 0;
    
    // Parse out the syslog header.
    index = parseSyslogHeader(result, data, index);
    
    // Parse out the syslog structured data.
    index = parseSyslogStructuredData(result,data,index);
    
    // The remaining data is the message.
    if (index < data.length())
    {
      String message;
      
      // Move to the message.
      message = data.substring(index);
      
      // Check the first character for a BOM.
      if (message.charAt(0) == BOM)
      {
        // Skip.
        message = message.substring(1);
      }
      
      // Set the message.
      result.setMessage(message);
    }
    
    // Done.
    return(result);
  }
  
  /**
   * Parses out the syslog header.
   * @param message syslog message target.
   * @param data data being parsed.
   * @param startIndex starting index.
   * @return new index where next parse pointer should point to.
   * @throws ParseException upon inability to parse the data.
   */
  private static int parseSyslogHeader(SyslogMessage message, String data, int startIndex)
    throws ParseException
  {
    // Prepare defaults.
    String line = data;
    int index = line.indexOf('>',startIndex);
    
    // Check the first character for the '<' and validate that the '>' is found.
    if ((line.charAt(startIndex) != '<') ||
        (index < 0))
    {
      // Error.
      throw(new ParseException("Line must start with <pri>",0));
    }
    else
    {
      int lastIndex;
      String pri;
      SyslogPriority priority;
      SyslogHeader header;
      
      // Set the last index.
      lastIndex = startIndex + 1;
      
      // Extract the priority value.
      // This should be a value from 0 to 191.
      pri = line.substring(lastIndex,index);
      
      // Create the priority value.
      priority = new SyslogPriority();
      priority.setPriority(Integer.parseInt(pri));
      
      // Create the header.
      header = new SyslogHeader();
      header.setPriority(priority);
      
      // Move to the version.
      lastIndex = index + 1;
      index = line.indexOf(' ',lastIndex);
      
      // Check.
      if (index < 0)
      {
        // Error....
        throw(new ParseException("Not able to find version",0));        
      }
      
      // Extract the version.
      String version = line.substring(lastIndex,index);
      
      // Move to the timestamp.
      lastIndex = index + 1;
      index = line.indexOf(' ',lastIndex);
      
      // Check.
      if (index < 0)
      {
        // Error....
        throw(new ParseException("Not able to find timestamp",0));        
      }
      
      // Extract the timestamp.
      String timestamp = line.substring(lastIndex,index);
      
      // Move to the hostname.
      lastIndex = index + 1;
      index = line.indexOf(' ',lastIndex);
      
      // Check.
      if (index < 0)
      {
        // Error....
        throw(new ParseException("Not able to find host name",0));        
      }
      
      // Extract the hostname.
      String hostName = line.substring(lastIndex,index);
      // "-" is the nil value for each header field and is stored as null. asSyslogMessageString
      // writes null or empty back as "-".
      if (hostName.equals(NILVALUE))
      {
        hostName = null;
      }
      
      // Move to the application name.
      lastIndex = index + 1;
      index = line.indexOf(' ',lastIndex);
      
      // Check.
      if (index < 0)
      {
        // Error....
        throw(new ParseException("Not able to find application name",0));        
      }
      
      // Extract the application name.
      String applicationName = line.substring(lastIndex,index);
      if (applicationName.equals(NILVALUE))
      {
        applicationName = null;
      }
      
      // Move to the process id.
      lastIndex = index + 1;
      index = line.indexOf(' ',lastIndex);
      
      // Check.
      if (index < 0)
      {
        // Error....
        throw(new ParseException("Not able to find process ID",0));        
      }
      
      // Extract the process id.
      String processID = line.substring(lastIndex,index);
      if (processID.equals(NILVALUE))
      {
        processID = null;
      }
      
      // Move to the message id.
      lastIndex = index + 1;
      index = line.indexOf(' ',lastIndex);
      
      // Check.
      if (index < 0)
      {
        // Error....
        throw(new ParseException("Not able to find message ID",0));        
      }
      
      // Extract the message id.
      String messageID = line.substring(lastIndex,index);
      if (messageID.equals(NILVALUE))
      {
        messageID = null;
      }
      
      // Populate the syslog message into the object.
      header.setVersion(Integer.parseInt(version));
      header.setTimestamp(convertTimestamp(timestamp));
      header.setHostName(hostName);
      header.setApplicationName(applicationName);
      header.setProcessID(processID);
      header.setMessageID(messageID);
      
      // Set the header.
      message.setHeader(header);
      
      // Set the index to find the next set of data.
      index += 1;
    }
    
    // Done.
    return(index);
  }
  
  /**
   * Converts the String to a timestamp object.
   * @param data time string being converted.
   * @return timestamp object.
   * @throws ParseException upon inability to parse the data.
   */
  private static Timestamp convertTimestamp(String data)
    throws ParseException
  {
    // Prepare defaults.
    Timestamp result = null;
    
    // Check data.
    if ((data != null) &&
        (!data.equals(NILVALUE)))
    {
      // Prepare defaults.
      String timestamp = data;
      // By default the fraction runs to the end of the string. The offset checks below move this
      // end back to the sign or to before the 'Z'.
      int fractionalSecondsEnd = timestamp.length();
      int index;
      
      // Check for a negative timezone offset.
      index = timestamp.lastIndexOf('-');
      // The date part "yyyy-MM-dd" already holds hyphens at positions 4 and 7, so only a '-' found
      // after position 7 can be the sign of a negative offset. For example, in
      // "2003-10-11T22:14:15.003-07:00" the last '-' is at 23.
      if (index > 7)
      {
        // Set the time and time offset separator.
        fractionalSecondsEnd = index;
        
        // Check for a ':'.
        if (timestamp.charAt(index + 3) == ':')
        {
          // Strip.
          timestamp = timestamp.substring(0,index + 3) + timestamp.substring(index + 4);
        }
      }
      else
      {
        // Check for a positive timezone offset.
        index = timestamp.lastIndexOf('+');
        // A '+' never occurs in the date or time part, so any '+' marks the start of a positive
        // offset.
        if (index > 0)
        {
          // Set the time and time offset separator.
          fractionalSecondsEnd = index;
          
          // Check for a ':'.
          if (timestamp.charAt(index + 3) == ':')
          {
            // Strip.
            timestamp = timestamp.substring(0,index + 3) + timestamp.substring(index + 4);
          }
        }
        else
        {
          // Check for the Z.
          if (timestamp.endsWith("Z"))
          {
            // Exclude the Z from the fractional seconds.
            fractionalSecondsEnd--;
          }
        }
      }
      
      // Check for a fractional seconds section.
      int nanoseconds = 0;
      index = timestamp.indexOf('.');
      // fractionalSecondsEnd minus the '.' index is the digit count plus one. ".003" gives 4,
      // ".12" gives 3 and ".5" gives 2.
      if (index > 0)
      {
        // Check the number of milliseconds.
        if ((fractionalSecondsEnd - index) > 3)
        {
          // RFC 5424.
          
          // Check for more data.
          String x = timestamp.substring(index + 4,fractionalSecondsEnd);
          
          // Remove all sections above 3 digits.
          timestamp = 
            timestamp.substring(0,index + 4) + 
            timestamp.substring(fractionalSecondsEnd);
          
          // Check.
          if (x.length() == 0)
          {
            // x is padded on the right so it reads as microseconds. For example, "4" becomes
            // "400", which is 400 microseconds.
            x += "000";
          }
          else if (x.length() == 1)
          {
            x += "00";
          }
          else if (x.length() == 2)
          {
            x += "0";
          }
          
          // Set.
          try
          {
            // Multiplying microseconds by 1000 gives nanoseconds, so "456" becomes 456000. x is
            // not cut to three digits, so "4567" gives 4567000.
            nanoseconds = (Integer.parseInt(x) * 1000);
          }
          catch (NumberFormatException nfe)
          {
            throw(new ParseException("Nanoseconds cannot be parsed [" + data + "]",0));
          }
        }
        else if ((fractionalSecondsEnd - index) == 3)
        {
          // Two fractional digits are padded on the right so SSS still reads milliseconds: ".12"
          // becomes ".120", or 120 ms rather than 12.
          timestamp = 
            timestamp.substring(0,(fractionalSecondsEnd)) +
            "0" +
            timestamp.substring(fractionalSecondsEnd);
        }
        else if ((fractionalSecondsEnd - index) == 2)
        {
          // One fractional digit is padded the same way: ".5" becomes ".500".
          timestamp = 
            timestamp.substring(0,(fractionalSecondsEnd)) +
            "00" +
            timestamp.substring(fractionalSecondsEnd);
        }
        
      }
      else
      {
        // Add the milliseconds.
        timestamp = 
          timestamp.substring(0,(fractionalSecondsEnd)) +
          ".000" +
          timestamp.substring(fractionalSecondsEnd);
      }
      
      
      // Convert.
      SimpleDateFormat simpleDateFormat = SIMPLE_DATE_FORMAT_3TZ;
      // A 'Z' suffix is parsed with the 'Z'-literal format, which is fixed to GMT-0. Every other
      // form carries a numeric offset, which the 3TZ pattern reads itself.
      if (timestamp.endsWith("Z"))
      {
        simpleDateFormat = SIMPLE_DATE_FORMAT_3Z;
      }
      // This changes the shared static formatter, so the lenient setting stays in place for every
      // later call.
      simpleDateFormat.setLenient(true);
      
      // Parse is.
      Date date = simpleDateFormat.parse(timestamp);
      
      // Set the object.
      result = new Timestamp(date.getTime());
      
      // Adjust the nanoseconds.
      result.setNanos(result.getNanos()+nanoseconds);
    }
    
    // Done.
    return(result);
  }
  
  /**
   * Parses out the structured data.
   * @param message syslog message target.
   * @param data data being parsed.
   * @param startIndex starting index.
   * @return new index where next parse pointer should point to.
   * @throws ParseException upon inability to parse the data.
   */
  private static int parseSyslogStructuredData(SyslogMessage message, String data, int startIndex)
    throws ParseException
  {
    // Prepare defaults.
    int index = startIndex;
    
    // Check the first character. If it is a '-', then this is nil value.
    if (data.charAt(startIndex) == NILVALUE.charAt(0))
    {
      // Set the index.
      index = startIndex + 1;
    }
    else
    {
      SyslogStructuredData structuredData;
      
      // Create.
      structuredData = new SyslogStructuredData();
      
      // Assign.
      message.setStructuredData(structuredData);
      
      // Go through each of the structured data elements.
      boolean done = false;
      while ((!done) && 
             (index < data.length()) &&
             (data.charAt(index) == '['))
      {
        boolean escaping;
        boolean dataElementDone;
        int lastIndex;
        int nextIndex;
        
        // Set.
        lastIndex = index;
        
        // Prepare.
        dataElementDone = false;
        escaping = false;
        
        // Go through the data.
        nextIndex = index;
        while ((!dataElementDone) && (nextIndex < data.length()))
        {
          // Check for the escape character.
          if (data.charAt(nextIndex) == '\\')
          {
            // Each backslash flips the flag, so an even run cancels itself: in "\\\\]" the ']'
            // still closes the element.
            escaping = !(escaping);
          }
          else if (
                   // Validate that not in escape.
                   (!(escaping)) &&
                   // Found the next set.
                   (data.charAt(nextIndex) == ']'))
          {
            // The element spans from its '[' to this ']' inclusive, so endIndex is one past the
            // ']'.
            try
            {
              SyslogStructuredDataElement structuredDataElement;
              
              // Parse.
              structuredDataElement = parseSyslogStructuredDataElement(data,lastIndex,nextIndex + 1);

              // Add it.
              structuredData.addElement(structuredDataElement);

              // Done.
              dataElementDone = true;
              
              // Move the start of this to the next position.
              index = nextIndex + 1;
            }
            catch (ParseException pe)
            {
              // This may not be a structured data element.
              // This may be just part of the next message.
              done = true;
            }
          }
          else
          {
            // Not escaping.
            escaping = false;
          }
          
          // Next.
          nextIndex++;
        }
        
        // No closing ']' was found, so stop looking for elements.
        if (!dataElementDone)
        {
          // With no closing ']', index still points at the unfinished '[', so that text is left
          // for the message.
          done = true;
        }
      }

      // Check for no elements.
      if (structuredData.getElements().size() == 0)
      {
        // Structured data that is neither '-' nor at least one element is rejected. A message with
        // no SD field therefore fails here.
        throw(new ParseException("No structured data elements or nil value",0));
      }
      
      // Done.
    }
    
    // Skip the space if present.
    if (
        // Make sure that there is another character after this.
        (
         (index < data.length() - 1) &&
         // Has the data.
         (data.charAt(index) == ' ')
        ))
    {
      index++;
    }
    
    // Done.
    return(index);
  }

  /**
   * Parses out the structured data element.
   * @param data data being parsed.
   * @param startIndex starting index.
   * @param endIndex ending index.
   * @return new element.
   * @throws ParseException upon inability to parse the data.
   */
  private static SyslogStructuredDataElement parseSyslogStructuredDataElement(String data, int startIndex, int endIndex)
    throws ParseException
  {
    // Prepare defaults.
    int index = data.indexOf(' ',startIndex);
    
    // Check.
    if ((index < 0) || (index > endIndex - 1))
    {
      // Just a name is on this.
      index = endIndex - 1;
    }
    
    // Create storage for this element.
    SyslogStructuredDataElement result = new SyslogStructuredDataElement();
    
    // Parse out the name.
    String name = data.substring(startIndex+1,index);
    
    // Set the name.
    result.setName(name);
    
    // Check for any parameters.
    while (index < (endIndex - 1))
    {
      int lastIndex;
      String parameterName;
      String parameterValue;
      boolean foundEndQuoteIndex;

      // Move past the space
      index++;
      
      // Go to the index of the equal sign.
      int equalsIndex = data.indexOf("=", index);
      // A '=' that is missing or at the very end cannot begin name="value", so the caller treats
      // the text as message content.
      if (equalsIndex < 0 || equalsIndex == data.length() - 1) {
        throw(new ParseException("Appears to be a message and not a structured data element", 0));        
      }

      if (data.charAt(equalsIndex + 1) != '"')
      {
        // Not a structured data element.
        throw(new ParseException("Appears to be a message and not a structured data element",0));
      }

      // Move past the quotation
      lastIndex = equalsIndex + 2;
      foundEndQuoteIndex = false;
      boolean escaping = false;
      
      // The loop ends by finding an unescaped quote. A value with no closing quote runs to
      // the end of data and is then rejected below.
      while ((!foundEndQuoteIndex) && (lastIndex < data.length())) {
        char c = data.charAt(lastIndex);
        if (c == '\\')
        {
          escaping = !escaping;
          lastIndex++;
        } 
        else if (!escaping && c == '"')
        {
          foundEndQuoteIndex = true;
        } 
        else
        {
          // Move to the next character.
          lastIndex++;
          escaping = false;
        }
      }

      if (!foundEndQuoteIndex)
      {
        throw(new ParseException("Appears to be a message and not a structured data element",0));
      }

      // Extract the parameter name.
      parameterName = data.substring(index,equalsIndex);

      // Extract the parameter value
      parameterValue = data.substring(equalsIndex + 2,lastIndex);
      
      // Decode
      parameterValue = decodeParameterValue(parameterValue);
      
      // Create a new parameter object.
      SyslogStructuredDataParameter structuredDataElementParameter;
      structuredDataElementParameter = new SyslogStructuredDataParameter();
      
      // Set.
      structuredDataElementParameter.setName(parameterName);
      structuredDataElementParameter.setValue(parameterValue);
      
      // Add the parameter into the element.
      result.addParameter(structuredDataElementParameter);
      
      // Move to the next value.
      index = lastIndex + 1;
    }
    
    // Done.
    return(result);
  }
  
  /**
   * Decodes the parameter value.
   * @param parameterValue parameter value being checked
   * @return parameter value.
   */
  private static String decodeParameterValue(String parameterValue)
  {
    // Prepare defaults.
    StringBuilder result;
    
    // Create.
    result = new StringBuilder();
    
    // Set.
    result.append(parameterValue);
    
    // Check the first character for the BOM.
    if ((result.length() > 0) &&
        (result.charAt(0) == BOM))
    {
      // Remove it.
      result.deleteCharAt(0);
    }
    
    // Remove all '\\' that precede '\\', '"', and ']'.
    for (int i=0; i<result.length()-1; i++)
    {
      // After a delete, the escaped character moves to i, and the loop's i++ steps over it. So
      // "\\\\" gives one backslash and that backslash does not escape what follows.
      if (result.charAt(i) == '\\')
      {
        char c = result.charAt(i+1);
        if ((c == '\\') ||
            (c == '"') ||
            (c == ']'))
        {
          // Remove; the escaped character is now at i and is skipped by the loop.
          result.deleteCharAt(i);
        }
      }
    }
    
    // Done.
    return(result.toString());
  }
  
  /**
   * @return header.
   */
  public SyslogHeader getHeader()
  {
    return(header_);
  }
  /**
   * @param header header to set.
   */
  public void setHeader(SyslogHeader header)
  {
    header_ = header;
  }
  
  /**
   * @return structured data elements.
   */
  public SyslogStructuredData getStructuredData()
  {
    return(structuredData_);
  }
  /**
   * @param structuredData structured data to set.
   */
  public void setStructuredData(SyslogStructuredData structuredData)
  {
    structuredData_ = structuredData;
  }
  
  /**
   * @return message in this entry.
   */
  public String getMessage()
  {
    return(message_);
  }
  /**
   * @param message message to set.
   */
  public void setMessage(String message)
  {
    message_ = message;
  }
  
  /**
   * @return message encoding.
   */
  public SyslogMessageEncoding getMessageEncoding()
  {
    return(messageEncoding_);
  }
  /**
   * @param messageEncoding message encoding to set.
   */
  public void setMessageEncoding(SyslogMessageEncoding messageEncoding)
  {
    messageEncoding_ = messageEncoding;
  }
  
  /**
   * @return format used with this object.
   */
  public SyslogMessageFormat getSyslogMessageFormat()
  {
    return(format_);
  }
  /**
   * @param format format to use when generating the message string.
   */
  public void setSyslogMessageFormat(SyslogMessageFormat format)
  {
    format_ = format;
  }
  
  /**
   * @return type indicator for this entry.
   */
  @Override
  public int getType()
  {
    return(TYPE);
  }
  
  /**
   * @return new instance of this entry.
   */
  @Override
  public SyslogMessage clone()
  {
    // Prepare.
    SyslogHeader header = CloneHelper.nullableClone(getHeader());
    SyslogStructuredData structuredData = CloneHelper.nullableClone(getStructuredData());
    String message = CloneHelper.nullableClone(getMessage());
    // The encoding is an enum constant, so it is shared and not cloned.
    SyslogMessageEncoding messageEncoding = getMessageEncoding();
    SyslogMessageFormat format = CloneHelper.nullableClone(getSyslogMessageFormat());
    
    // Create.
    SyslogMessage result = new SyslogMessage();
    
    // Set.
    result.setHeader(header);
    result.setStructuredData(structuredData);
    result.setMessage(message);
    result.setMessageEncoding(messageEncoding);
    result.setSyslogMessageFormat(format);
    
    // Done.
    return(result);
  }
  
  /**
   * @param obj object to check for equality.
   * @return true upon equality.
   */
  @Override
  public boolean equals(Object obj)
  {
    // Prepare defaults.
    boolean result = false;
    
    // Check.
    if ((obj != null) &&
        (obj instanceof SyslogMessage))
    {
      // Convert.
      SyslogMessage syslogMessage = (SyslogMessage)obj;
      
      // Check.
      SyslogHeader header = getHeader();
      SyslogHeader otherHeader = syslogMessage.getHeader();
      SyslogStructuredData structuredData = getStructuredData();
      SyslogStructuredData otherStructuredData = syslogMessage.getStructuredData();
      String m = getMessage();
      String otherM = syslogMessage.getMessage();
      SyslogMessageEncoding encoding = getMessageEncoding();
      SyslogMessageEncoding otherEncoding = syslogMessage.getMessageEncoding();
      SyslogMessageFormat format = getSyslogMessageFormat();
      SyslogMessageFormat otherFormat = syslogMessage.getSyslogMessageFormat();
      
      // Compare.
      if (
          // Header...
          (EqualsHelper.nullableEquals(header,otherHeader)) &&
          // Elements...
          (EqualsHelper.nullableEquals(structuredData,otherStructuredData)) &&
          // Message...
          (EqualsHelper.nullableEquals(m,otherM)) &&
          // Encoding...
          (encoding == otherEncoding) &&
          // Format...
          (EqualsHelper.nullableEquals(format,otherFormat))
         )
      {
        // Set.
        result = true;
      }
    }
    
    // Done.
    return(result);
  }
  
  /**
   * @return unique hashcode based on the representation of this object.
   */
  @Override
  public int hashCode()
  {
    // The hash is taken from the formatted output, so objects that give the same text hash the
    // same.
    return(toString().hashCode());
  }
  
  /**
   * @return string representation of this object.
   * @see #asSyslogMessageString(SyslogMessage)
   */
  @Override
  public String toString()
  {
    return(asSyslogMessageString(this));
  }
  
  /**
   * Converts the syslog message object into a string representation defined
   * by the RFC5424 standard.
   * @return string representation of this object
   */
  public String asSyslogMessageString(SyslogMessage syslogMessage)
  {
    // Prepare defaults.
    StringBuilder result = new StringBuilder();
    
    // Prepare the timestamp.
    SyslogHeader header = syslogMessage.getHeader();
    // A header is needed here, so toString, and hashCode with it, need a header to be set.
    SyslogPriority priority = header.getPriority();
    Timestamp timestamp = header.getTimestamp();
    
    // Validate values.
    String hostName = header.getHostName();
    if ((hostName == null) ||
        (hostName.equals("")))
    {
      hostName = NILVALUE;
    }
    String applicationName = header.getApplicationName();
    if ((applicationName == null) ||
        (applicationName.equals("")))
    {
      applicationName = NILVALUE;
    }
    String processID = header.getProcessID();
    if ((processID == null) ||
        (processID.equals("")))
    {
      processID = NILVALUE;
    }
    String messageID = header.getMessageID();
    if ((messageID == null) ||
        (messageID.equals("")))
    {
      messageID = NILVALUE;
    }
    
    // Construct the entry.
    result.append('<');
    result.append(priority.getPriority());
    result.append('>');
    result.append(header.getVersion());
    result.append(' ');
    result.append(formatTimestamp(timestamp));
    result.append(' ');
    result.append(hostName);
    result.append(' ');
    result.append(applicationName);
    result.append(' ');
    result.append(processID);
    result.append(' ');
    result.append(messageID);
    result.append(' ');
    
    // Get the structured data.
    SyslogStructuredData structuredData = syslogMessage.getStructuredData();
    
    // Add the structured data.
    result.append(asSyslogMessageString(structuredData));
    
    // Add the message.
    String message = syslogMessage.getMessage();
    // A null or empty message adds no trailing space, so the output ends with the structured data.
    if ((message != null) &&
        (message.length() != 0))
    {
      // Add the space separation.
      result.append(' ');
      
      // Prepare BOM.
      boolean includeBOMOnMessage = true;
      // Without a format, a BOM is put before the message. In encodeParameterValue, by contrast,
      // the BOM is left out unless the format asks for it.
      SyslogMessageFormat format = syslogMessage.getSyslogMessageFormat();
      if (format != null)
      {
        includeBOMOnMessage = format.getIncludeBOMOnMessage();
      }
      
      // Check to see if the BOM is included on the message.
      if (includeBOMOnMessage)
      {
        result.append(BOM);
      }
      
      result.append(message);
    }
    
    // Done.
    return(result.toString());
  }
  
  /**
   * Converts the structure data into a string.
   * @param structuredData structured data being converted.
   * @return structured data as a string.
   */
  public String asSyslogMessageString(SyslogStructuredData structuredData)
  {
    // Prepare defaults.
    StringBuilder result;
    
    // Create storage for the results.
    result = new StringBuilder();
    
    // Check for an empty set.
    if ((structuredData == null) ||
        (structuredData.getElements().size() == 0))
    {
      // Nil value.
      result.append(NILVALUE);
    }
    else
    {
      // Extract the elements.
      List<SyslogStructuredDataElement> structuredDataElements = structuredData.getElements();
      for (SyslogStructuredDataElement structuredDataElement : structuredDataElements)
      {
        // Add the start of the element.
        result.append('[');
        
        // Add the name.
        result.append(structuredDataElement.getName());
        
        // Add the parameters.
        List<SyslogStructuredDataParameter> structuredDataElementParameters = 
          structuredDataElement.getParameters();
        // A null parameter list writes the element as only "[name]".
        if (
            // Has the parameters.
            (structuredDataElementParameters != null)
           )
        {
          // Go through the parameters.
          for (SyslogStructuredDataParameter structuredDataParameter : structuredDataElementParameters)
          {
            // Add the space.
            result.append(' ');
            
            // Add the parameter.
            result.append(asSyslogMessageString(structuredDataParameter));
          }
        }
        
        // End this element.
        result.append(']');
      }
    }
    
    // Done.
    return(result.toString());
  }
  
  /**
   * Converts the structure data parameter into a string.
   * @param structuredDataParameter structured data parameter being converted.
   * @return structured date parameter as a string.
   */
  public String asSyslogMessageString(SyslogStructuredDataParameter structuredDataParameter)
  {
    // Prepare.
    StringBuilder result;
    
    // Create.
    result = new StringBuilder();
    
    // Add the parameter name with the equal sign.
    result.append(structuredDataParameter.getName());
    result.append('=');
    result.append('"');
    
    // Get the value.
    String parameterValue = structuredDataParameter.getValue();
    
    // Add the parameter after encoding.
    result.append(encodeParameterValue(parameterValue));
    
    // End the parameter.
    result.append('"');
    
    // Done.
    return(result.toString());
  }
  
  /**
   * Timestamp is formatted for the timestamp.
   * @param timestamp timestamp being printed.
   * @return formatted timestamp.
   */
  private String formatTimestamp(Timestamp timestamp)
  {
    // Prepare.
    StringBuilder result;
    
    // Check the timestamp.
    result = new StringBuilder();
    
    // A null timestamp is written as the nil value "-", the same as the parse side reads it.
    if (timestamp == null)
    {
      result.append(NILVALUE);
    }
    else
    {
      String timestampDisplay;
      
      // Define the properties of the timestamp.
      int fractionalSecondDigits = 3;
      boolean showTimeOffset = true;
      TimeZone timeZone = null;
      
      // Acquire formatting properties.
      SyslogMessageFormat format = getSyslogMessageFormat();
      if (format != null)
      {
        fractionalSecondDigits = format.getFractionalSecondDigits();
        // Without a format, the defaults are 3 digits, a numeric offset and the default zone.
        showTimeOffset = format.getShowTimeOffset();
        timeZone = format.getTimeZone();
      }
      
      // Format the basic start of the time.
      if (showTimeOffset)
      {
        // Use the 3TZ version.
        // Check to see if it already exists.
        SimpleDateFormat simpleDateFormat = SIMPLE_DATE_FORMATS_3TZ.get(timeZone);
        if (simpleDateFormat == null)
        {
          // It does not exist. Create it based on timezone.
          simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
          
          // If defined, set the timezone.
          if (timeZone != null)
          {
            simpleDateFormat.setTimeZone(timeZone);
          }
          
          // Store for later.
          SIMPLE_DATE_FORMATS_3TZ.put(timeZone,simpleDateFormat);
        }
        
        // Show the date.
        timestampDisplay = simpleDateFormat.format(timestamp);
        
        // Add the ':'.
        timestampDisplay = 
          timestampDisplay.substring(0,timestampDisplay.length() - 2) +
          ":" +
          timestampDisplay.substring(timestampDisplay.length() - 2);
      }
      else
      {
        // Use the 3Z version.
        timestampDisplay = SIMPLE_DATE_FORMAT_3Z.format(timestamp);
      }
      
      // Add the seconds section.
      if (fractionalSecondDigits < 3)
      {
        // Remove some of the digits.
        int index = timestampDisplay.indexOf('.');
        // The display always holds ".SSS" here, so index + 4 is the first character after the
        // milliseconds. With zero digits, ".123" and its '.' are removed.
        if (fractionalSecondDigits == 0)
        {
          // Remove the entire section since not showing.
          timestampDisplay = 
            timestampDisplay.substring(0,(index)) + 
            timestampDisplay.substring(index + 4);
        }
        else if (fractionalSecondDigits == 1)
        {
          // Truncate for 1 digit.
          timestampDisplay =
            timestampDisplay.substring(0,(index + 2)) + 
            timestampDisplay.substring(index + 4);
        }
        else if (fractionalSecondDigits == 2)
        {
          // Truncate for 2 digits.
          timestampDisplay =
            timestampDisplay.substring(0,(index + 3)) + 
            timestampDisplay.substring(index + 4);
        }
      }
      else if (fractionalSecondDigits > 3)
      {
        // Need to reformat.
        int index = timestampDisplay.indexOf('.');
        // This takes the microseconds below the millisecond. For nanos 123456789, dividing by 1000
        // gives 123456, and % 1000 gives 456.
        int extraNanoDigits = (timestamp.getNanos() / 1000) % 1000;

        // Ensure that the nanos extra digits are prepared for this.
        String extraNanoDigitsDisplay = Integer.toString(extraNanoDigits);
        // Padding on the left keeps place values correct: 7 microseconds becomes "007", so four
        // digits show ".1230" and not ".1237".
        if (extraNanoDigitsDisplay.length() == 1)
        {
          extraNanoDigitsDisplay = "00" + extraNanoDigitsDisplay;
        }
        else if (extraNanoDigitsDisplay.length() == 2)
        {
          extraNanoDigitsDisplay = "0" + extraNanoDigitsDisplay;
        }
        
        // Check for each of the sub sections.
        if (fractionalSecondDigits == 4)
        {
          // Have 4 fractional second digits.
          timestampDisplay =
            timestampDisplay.substring(0,(index + 4)) + 
            extraNanoDigitsDisplay.substring(0,1) + 
            timestampDisplay.substring(index + 4);
        }
        else if (fractionalSecondDigits == 5)
        {
          // Have 5 fractional second digits.
          timestampDisplay =
            timestampDisplay.substring(0,(index + 4)) + 
            extraNanoDigitsDisplay.substring(0,2) + 
            timestampDisplay.substring(index + 4);
        }
        else if (fractionalSecondDigits == 6)
        {
          // Have 6 fractional second digits.
          timestampDisplay =
            timestampDisplay.substring(0,(index + 4)) + 
            extraNanoDigitsDisplay + 
            timestampDisplay.substring(index + 4);
        }
      }
      
      // Result.
      result.append(timestampDisplay);
    }
    
    // Done.
    return(result.toString());
  }

  /**
   * Encodes the parameter value.
   * @param parameterValue parameter value being checked
   * @return parameter value.
   */
  private String encodeParameterValue(String parameterValue)
  {
    // Prepare defaults.
    StringBuilder result;
    
    // Create.
    result = new StringBuilder();
    
    // Set.
    result.append(parameterValue);
    
    // Escape each '\\', '"', and ']' with a '\\'.
    for (int i=0; i<result.length(); i++)
    {
      // Check to see if the character meets the pattern.
      char c = result.charAt(i);
      // Backslash, quote and ']' are the characters that decodeParameterValue removes the escape
      // from, so the two methods round-trip.
      if ((c == '\\') ||
          (c == '"') ||
          (c == ']'))
      {
        // Add it.
        result.insert(i,'\\');
        // The inserted '\\' shifts the matched character to i + 1. Stepping past it stops that
        // character from being escaped again.
        i++;
      }
    }    
    
    // Prepare BOM.
    boolean includeBOMOnParameterValue = false;
    SyslogMessageFormat format = getSyslogMessageFormat();
    if (format != null)
    {
      includeBOMOnParameterValue = format.getIncludeBOMOnParameterValue();
    }
    
    // Check to see if a BOM is included on a parameter value.
    if (includeBOMOnParameterValue)
    {
      // Add the BOM
      result.insert(0,BOM);
    }
    
    // Done.
    return(result.toString());
  }
  
  /**
   * Encoding type used for the syslog message.
   */
  public static enum SyslogMessageEncoding 
  {
    OCTET,
    UTF8
  }
  
  // Internal Reference.
  private SyslogHeader header_;
  private SyslogStructuredData structuredData_;
  private String message_;
  /**
   * New messages, including parsed ones, start with UTF8.
   */
  private SyslogMessageEncoding messageEncoding_ = SyslogMessageEncoding.UTF8;
  private SyslogMessageFormat format_;
}
