package com.zaldetra.install.configuration.unix.termcap;

import com.zaldetra.install.configuration.AbstractEntry;
import com.zaldetra.install.configuration.unix.termcap.TermcapCapability.TermcapCapabilityType;
import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.SystemProperties;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

/**
 * A logical entry in a {@link TermcapConfigurationFile}.
 */
public class TermcapEntry extends AbstractEntry
{
  /**
   * Entry type of a {@link TermcapEntry}.
   */
  public static final int TYPE = 0xd2;
  
  /**
   * Parses the specified <code>lines</code> into a {@link TermcapEntry}.
   * The <code>lines</code> can be a one-line termcap entry or one that is
   * spread across multiple lines.
   * @param lines The lines to parse.
   * @return The {@link TermcapEntry} that was parsed.
   * @throws ParseException Thrown if a parsing error occurs when parsing the
   *  <code>lines</code>.
   */
  public static TermcapEntry parseTermcapEntry(List<String> lines)
    throws ParseException
  {
    // An empty list throws instead of producing an entry with no aliases.
    if ((lines == null) || (lines.size() == 0))
    {
      throw new ParseException("Need at least 1 line to parse", 0);
    }
    
    String data;
    Iterator<String> iter = lines.iterator();
    StringBuilder buffer = new StringBuilder();
    
    /*
     * Trim each line and get rid of continuation characters at end of line.
     */
    
    while (iter.hasNext())
    {
      // Lines are trimmed before the trailing backslash is removed, so a backslash followed by
      // trailing spaces is still treated as a continuation.
      String current = iter.next().trim();
      
      if (current.endsWith("\\"))
      {
        current = current.substring(0, current.length() - 1);
      }
      
      buffer.append(current);
    }
    
    data = buffer.toString();
    
    // Everything before the first ':' is the alias list; for example "vt100|vt-100:co#80" gives
    // the aliases "vt100" and "vt-100" and the capabilities "co#80".
    int index = data.indexOf(':');
    String aliases;
    String capabilities;
    
    if (index < 0)
    {
      aliases = data;
      capabilities = "";
    }
    else
    {
      aliases = data.substring(0, index);
      capabilities = data.substring(index + 1);
    }
    
    TermcapEntry result = new TermcapEntry();
    // StringTokenizer skips empty tokens, so "a||b" gives only the aliases "a" and "b", and
    // duplicates are dropped by addAlias.
    StringTokenizer tokenizer = new StringTokenizer(aliases, "|");
    
    while (tokenizer.hasMoreTokens())
    {
      result.addAlias(tokenizer.nextToken());
    }
    
    tokenizer = new StringTokenizer(capabilities, ":");
    
    while (tokenizer.hasMoreTokens())
    {
      String capabilityToken = tokenizer.nextToken();
      
      if (capabilityToken.equals(""))
      {
        /*
         * Skip blank tokens.
         */
      }
      else
      {
        /*
         * Check for equal sign quickly... there should be only 1 between the
         * name and the value.  Maximum capability name length is currently 2
         * characters.
         */
        
        index = capabilityToken.indexOf('=');
        
        // '=' has to be at position 1 or 2, so the name is one or two characters long; for example
        // "kb=^H" gives the name "kb" and the value "^H". A value may itself contain '='.
        if ((index > 0) && (index < 3))
        {
          String name = capabilityToken.substring(0, index);
          String value = capabilityToken.substring(index + 1);
          
          result.addCapability(new StringTermcapCapability(name, value));
        }
        else
        {
          /*
           * See if we have a numerical termcap capability.
           */
          
          index = capabilityToken.indexOf('#');
          
          // For example "co#80" gives the name "co" and the value 80; a value that cannot be
          // parsed fails the whole entry with offset 0.
          if ((index > 0) && (index < 3))
          {
            String name = capabilityToken.substring(0, index);
            String stringValue = capabilityToken.substring(index + 1);
            
            try
            {
              long value = Long.parseLong(stringValue);
              
              result.addCapability(new NumericTermcapCapability(name, value));
            }
            catch (NumberFormatException nfe)
            {
              throw new ParseException("Number format exception", 0);
            }
          }
          else
          {
            /*
             * Try to determine if we are canceling a capability.
             */
            
            index = capabilityToken.indexOf('@');
            
            // The name is the token with its last character removed, so "am@" gives "am"; this
            // assumes '@' is the last character.
            if ((index > 0) && (index < 3))
            {
              String cancelledName =
                capabilityToken.substring(0, capabilityToken.length() - 1);
              
              result.addCapability(new CanceledTermcapCapability(cancelledName));
            }
            else
            {
              // Any other token, including a long token with '=', '#' or '@' further in, is kept
              // whole as a boolean name.
              result.addCapability(new BooleanTermcapCapability(capabilityToken));
            }
          }
        }
      }
    }
    
    return result;
  }
  
  /**
   * Holds no duplicates and no nulls when filled through addAlias.
   */
  private List<String> aliases_ = new ArrayList<String>();
  /**
   * Holds at most one capability per name, because addCapability replaces any existing one with
   * that name.
   */
  private List<TermcapCapability> capabilities_ =
    new ArrayList<TermcapCapability>();
  
  /**
   * Gets a list of termcap aliases for this {@link TermcapEntry}.
   * @return A {@link List} of strings that represent the aliases for this
   *  {@link TermcapEntry}.
   */
  public List<String> getAliases()
  {
    // Returns a copy, so callers cannot change aliases_ through it.
    List<String> result = new ArrayList<String>();
    
    for (String alias : aliases_)
    {
      result.add(alias);
    }
    
    return result;
  }
  
  /**
   * Adds a new alias for this {@link TermcapEntry}.  If the specified
   * <code>alias</code> is {@link null} or already exists in this
   * {@link TermcapEntry}, then nothing happens.
   * @param alias The alias to add to this {@link TermcapEntry}.
   */
  public void addAlias(String alias)
  {
    if ((alias != null) && !aliases_.contains(alias))
    {
      aliases_.add(alias);
    }
  }
  
  /**
   * Removes the given alias from this {@link TermcapEntry}. If the specified
   * <code>alias</code> is {@link null}, then nothing happens. If this
   * {@link TermcapEntry} does not contain the <code>alias</code>, then nothing
   * happens.
   * @param alias The alias to remove from this {@link TermcapEntry}.
   */
  public void removeAlias(String alias)
  {
    if (alias != null)
    {
      aliases_.remove(alias);
    }
  }
  
  /**
   * Checks to see if this {@link TermcapEntry} contains the specified
   * <code>alias</code>.
   * @param alias Alias to check for.
   * @return A {@link boolean} value indicating if this {@link TermcapEntry}
   *  contains the specified <code>alias</code>.
   */
  public boolean containsAlias(String alias)
  {
    boolean result = false;
    Iterator<String> iter = aliases_.iterator();
    
    while (!result && iter.hasNext())
    {
      String currentAlias = iter.next();
      
      if (EqualsHelper.nullableEquals(alias, currentAlias))
      {
        result = true;
      }
    }
    
    return result;
  }
  
  /**
   * Gets a list of {@link TermcapCapability} objects for this
   * {@link TermcapEntry}.
   * @return A {@link List} of {@link TermcapCapability} objects.
   */
  public List<TermcapCapability> getCapabilities()
  {
    // The capabilities are cloned, so changing a returned capability does not change this entry;
    // use addCapability to update it.
    List<TermcapCapability> result = new ArrayList<TermcapCapability>();
    
    for (TermcapCapability capability : capabilities_)
    {
      result.add(CloneHelper.nullableClone(capability));
    }
    
    return result;
  }
  
  /**
   * Adds the specified <code>capability</code> to this {@link TermcapEntry}.
   * If <code>capability</code> is {@link null}, then nothing happens.
   * @param capability The {@link TermcapCapability} to add to this
   *  {@link TermcapEntry}.
   */
  public void addCapability(TermcapCapability capability)
  {
    // A capability with the same name is replaced even when its type differs, and the new one is
    // moved to the end of the list.
    if (capability != null)
    {
      TermcapCapability foundCapability =
        findCapability(capability.getName());
      
      if (foundCapability != null)
      {
        capabilities_.remove(foundCapability);
      }
      
      capabilities_.add(capability);
    }
  }
  
  /**
   * Removes the specified <code>capability</code> from this
   * {@link TermcapEntry}.  If the <code>capability</code> is {@link null} or it
   * is not found, then nothing happens.
   * @param capability The {@link TermcapCapability} to remove from this
   *  {@link TermcapEntry}.
   */
  public void removeCapability(TermcapCapability capability)
  {
    if (capability != null)
    {
      // Removal uses equals, so the value has to match as well as the name; a capability with the
      // same name but another value is not removed.
      capabilities_.remove(capability);
    }
  }
  
  /**
   * Finds a {@link TermcapCapability} with the specified <code>name</code> in
   * this {@link TermcapEntry}.  This can be used to check for the existance of
   * a capability before calling {@link #removeCapability(TermcapCapability)}.
   * @param name String that represents the name of the
   *  {@link TermcapCapability} object.
   * @return The {@link TermcapCapability} object or {@link null} if it cannot
   *  be located.
   */
  public TermcapCapability findCapability(String name)
  {
    TermcapCapability result = null;
    Iterator<TermcapCapability> iter = capabilities_.iterator();
    
    while (result == null && iter.hasNext())
    {
      TermcapCapability current = iter.next();
      
      // Throws if a stored capability has a null name; a null argument simply finds nothing.
      if (current.getName().equals(name))
      {
        result = current;
      }
    }
    
    return result;
  }
  
  /**
   * Finds a {@link BooleanTermcapCapability} that has the specified
   * <code>name</code>.
   * @param name Name of the {@link BooleanTermcapCapability} to find.
   * @return The {@link BooleanTermcapCapability} or {@link null} if it cannot
   *  be located.
   */
  public BooleanTermcapCapability findBooleanCapability(String name)
  {
    BooleanTermcapCapability result = null;
    Iterator<TermcapCapability> iter = capabilities_.iterator();
    
    while (result == null && iter.hasNext())
    {
      TermcapCapability current = iter.next();
      
      if (current.getTermcapCapabilityType() ==
        TermcapCapabilityType.BOOLEAN)
      {
        if (current.getName().equals(name))
        {
          result = (BooleanTermcapCapability) current;
        }
      }
    }
    
    return result;
  }
  
  /**
   * Finds a {@link NumericTermcapCapability} that has the specified
   * <code>name</code>.
   * @param name Name of the {@link NumericTermcapCapability} to find.
   * @return The {@link NumericTermcapCapability} or {@link null} if it cannot
   *  be located.
   */
  public NumericTermcapCapability findNumericCapability(String name)
  {
    NumericTermcapCapability result = null;
    Iterator<TermcapCapability> iter = capabilities_.iterator();
    
    while (result == null && iter.hasNext())
    {
      TermcapCapability current = iter.next();
      
      if (current.getTermcapCapabilityType() ==
        TermcapCapabilityType.NUMERIC)
      {
        if (current.getName().equals(name))
        {
          result = (NumericTermcapCapability) current;
        }
      }
    }
    
    return result;
  }
  
  /**
   * Finds a {@link StringTermcapCapability} that has the specified
   * <code>name</code>.
   * @param name Name of the {@link StringTermcapCapability} to find.
   * @return The {@link StringTermcapCapability} or {@link null} if it cannot
   *  be located.
   */
  public StringTermcapCapability findStringCapability(String name)
  {
    StringTermcapCapability result = null;
    Iterator<TermcapCapability> iter = capabilities_.iterator();
    
    while (result == null && iter.hasNext())
    {
      TermcapCapability current = iter.next();
      
      if (current.getTermcapCapabilityType() ==
        TermcapCapabilityType.STRING)
      {
        if (current.getName().equals(name))
        {
          result = (StringTermcapCapability) current;
        }
      }
    }
    
    return result;
  }
  
  @Override public int getType()
  {
    return TYPE;
  }
  
  @Override public TermcapEntry clone()
  {
    TermcapEntry result = new TermcapEntry();
    
    for (String alias : aliases_)
    {
      result.addAlias(CloneHelper.nullableClone(alias));
    }
    
    for (TermcapCapability capability : capabilities_)
    {
      result.addCapability(CloneHelper.nullableClone(capability));
    }
    
    return result;
  }
  
  /**
   * Equality depends on order: the aliases and capabilities have to be in the same order, because
   * the lists are compared in sequence.
   */
  @Override public boolean equals(Object obj)
  {
    boolean result = false;
    
    if ((obj != null) && obj instanceof TermcapEntry)
    {
      TermcapEntry termcapEntry = (TermcapEntry) obj;
      
      List<String> aliases = getAliases();
      List<String> otherAliases = termcapEntry.getAliases();
      
      List<TermcapCapability> capabilities = getCapabilities();
      List<TermcapCapability> otherCapabilities =
        termcapEntry.getCapabilities();
      
      if (EqualsHelper.nullableEquals(aliases, otherAliases) &&
        EqualsHelper.nullableEquals(capabilities, otherCapabilities))
      {
        result = true;
      }
    }
    
    return result;
  }
  
  @Override public int hashCode()
  {
    return toString().hashCode();
  }
  
  @Override public String toString()
  {
    StringBuilder result = new StringBuilder();
    Iterator<String> aliasesIter = aliases_.iterator();
    
    while (aliasesIter.hasNext())
    {
      result.append(aliasesIter.next());
      
      if (aliasesIter.hasNext())
      {
        result.append("|");
      }
    }
    
    String lineContinuation = "\\";
    String lineSeparator = SystemProperties.getLineSeparator();
    String indent = "\t";
    
    // The ':' after the aliases is always written, even when there are no capabilities.
    result.append(":");
    
    if (capabilities_.size() > 0)
    {
      // Capabilities always start on a new indented line that begins with ':', and each capability
      // ends with its own ':'.
      result.append(lineContinuation + lineSeparator + indent + ":");
    }
    
    Iterator<TermcapCapability> capabilitiesIter =
      capabilities_.iterator();
    int currentLineLength = 0;
    
    while (capabilitiesIter.hasNext())
    {
      TermcapCapability current = capabilitiesIter.next();
      TermcapCapabilityType type = current.getTermcapCapabilityType();
      String currentCapability = "";
      
      if (type == TermcapCapabilityType.BOOLEAN)
      {
        currentCapability = current.getName() + ":";
      }
      else if (type == TermcapCapabilityType.NUMERIC)
      {
        NumericTermcapCapability numericTermcapCapability =
          (NumericTermcapCapability) current;
        
        currentCapability = current.getName() + "#" +
          numericTermcapCapability.getValue() + ":";
      }
      else if (type == TermcapCapabilityType.STRING)
      {
        StringTermcapCapability stringTermcapCapability =
          (StringTermcapCapability) current;
        
        currentCapability = current.getName() + "=" +
          stringTermcapCapability.getValue() + ":";
      }
      else if (type == TermcapCapabilityType.CANCELED)
      {
        // A canceled capability is written as "name@:", which parses back to the same name.
        currentCapability = current.getName() + "@:";
      }
      
      /*
       * Wrap only after at least one capability has been written on the
       * current line.
       */
      
      if (currentLineLength != 0 &&
        (currentLineLength + currentCapability.length() > 69))
      {
        result.append(lineContinuation + lineSeparator + indent + ":");
        currentLineLength = 0;
      }
      
      result.append(currentCapability);
      currentLineLength += currentCapability.length();
    }
    
    return result.toString();
  }
}
