package com.zaldetra.install.configuration.webserver;

import com.zaldetra.install.configuration.AbstractEntry;
import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;

import java.text.ParseException;
import java.util.StringTokenizer;

/**
 * Class representing an entry in the hosts file.
 */
public class HostsEntry extends AbstractEntry
{
    // //////////////////////////////////////////////////////////////////////////
    // //////////////////////////////////////////////////////////////////////////
    // //////////////////////////////////////////////////////////////////////////
    // 
    // Constants
    // 
    // //////////////////////////////////////////////////////////////////////////
    // //////////////////////////////////////////////////////////////////////////
    // //////////////////////////////////////////////////////////////////////////

    public static final int TYPE = 400;
    
    // //////////////////////////////////////////////////////////////////////////
    // //////////////////////////////////////////////////////////////////////////
    // //////////////////////////////////////////////////////////////////////////
    // 
    // Helper Methods
    // 
    // //////////////////////////////////////////////////////////////////////////
    // //////////////////////////////////////////////////////////////////////////
    // //////////////////////////////////////////////////////////////////////////
    
    /**
     * Parses a hosts file line and returns the corresponding hosts entry.
     * 
     * @param line The line from a hosts file.
     * 
     * @return The corresponding hosts entry.
     */
    public static HostsEntry parseHostsEntry(String line) throws ParseException
    {
        // A null line is reported as a ParseException with an unknown offset of -1, rather than as
        // a NullPointerException.
        if (line == null)
        {
            throw new ParseException("HostsEntry cannot come from null line",
                                     -1);
        }
        
        String content = line;
        String ip = null;
        String[] aliases = null;
        String comment = null;
        
        //
        // Handle comment.
        //
        int index = content.indexOf('#');
        if (index >= 0)
        {
            comment = content.substring(index + 1);
            content = content.substring(0, index);
        }
        
        //
        // Get IP / Aliases
        //
        StringTokenizer tokenizer = new StringTokenizer(content);
        int count = tokenizer.countTokens();
        if (count == 0)
        {
            throw new ParseException("HostsEntry line has no IP address", 0);
        }
        ip = tokenizer.nextToken();
        aliases = new String[count - 1];
        for (int i = 0; i < aliases.length; ++i)
        {
            aliases[i] = tokenizer.nextToken();
        }
        
        return new HostsEntry(ip, aliases, comment);
    }
    
    /////////////////////////////////////////////////////////////////////////// 
    // 
    // Instance Variables 
    // 
    /////////////////////////////////////////////////////////////////////////// 

    /**
     * IP address.
     */
    private String ip_;

    /**
     * Hosts aliases.
     */
    private String[] aliases_;

    /**
     * Comment, or null if no comment.
     */
    private String comment_;
    
    /////////////////////////////////////////////////////////////////////////// 
    // 
    // Constructor 
    // 
    ///////////////////////////////////////////////////////////////////////////
    
    /**
     * Creates a new HostsEntry with the supplied values.
     * 
     * @param ip The IP address.
     * @param aliases The IP aliases.
     * @param comment The comment, or null if no comment.
     */
    public HostsEntry(String ip,
                      String[] aliases,
                      String comment)
    {
        // The aliases array is stored as given, not copied. Later changes to the caller's array
        // show through this entry.
        ip_ = ip;
        aliases_ = aliases;
        comment_ = comment;
    }

    ///////////////////////////////////////////////////////////////////////////
    // 
    // Getters / Setters
    // 
    ///////////////////////////////////////////////////////////////////////////
    
    /* (non-Javadoc)
     * @see com.zaldetra.install.configuration.AbstractEntry#getType()
     */
    @Override
    public int getType()
    {
        return TYPE;
    }

    /**
     * Gets the IP.
     * 
     * @return The IP.
     */
    public String getIP()
    {
        return ip_;
    }

    /**
     * Sets the IP.
     * 
     * @param ip The IP.
     */
    public void setIP(String ip)
    {
        ip_ = ip;
    }

    /**
     * Gets the aliases.
     * 
     * @return The aliases.
     */
    public String[] getAliases()
    {
        return aliases_;
    }

    /**
     * Sets the aliases.
     * 
     * @param aliases The aliases.
     */
    public void setAliases(String[] aliases)
    {
        aliases_ = aliases;
    }

    /**
     * Gets the comment.
     * 
     * @return The comment.
     */
    public String getComment()
    {
        return comment_;
    }

    /**
     * Sets the comment.
     * 
     * @param comment The comment.
     */
    public void setComment(String comment)
    {
        comment_ = comment;
    }
    
    /* (non-Javadoc)
     * @see com.zaldetra.install.configuration.AbstractEntry#clone()
     */
    @Override
    public HostsEntry clone()
    {
        String ip = CloneHelper.nullableClone(getIP());
        // Each field is cloned separately so that the copy does not share the aliases array with
        // this entry.
        String[] aliases = CloneHelper.nullableClone(getAliases());
        String comment = CloneHelper.nullableClone(getComment());
        return new HostsEntry(ip, aliases, comment);
    }

    /* (non-Javadoc)
     * @see com.zaldetra.install.configuration.AbstractEntry#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj)
    {
        boolean result = false;
        
        if ((obj != null) &&
            (obj instanceof HostsEntry == true))
        {
            HostsEntry hostsEntry = (HostsEntry)obj;
            String ip = getIP();
            String otherIp = hostsEntry.getIP();
            String[] aliases = getAliases();
            String[] otherAliases = hostsEntry.getAliases();
            String comment = getComment();
            String otherComment = hostsEntry.getComment();
            
            // All three fields take part, including the comment. Alias order matters, so {a, b}
            // does not equal {b, a}.
            if ((EqualsHelper.nullableEquals(ip, otherIp) == true) &&
                (EqualsHelper.nullableEquals(aliases, otherAliases) == true) &&
                (EqualsHelper.nullableEquals(comment, otherComment) == true))
            {
                result = true;
            }
        }
        
        return result;
    }

    /**
     * Gets the hash code of this HostsEntry.
     * 
     * @return The hash code of this HostsEntry.
     */
    @Override
    public int hashCode()
    {
        // The hash is derived from toString, which covers the same three fields that equals
        // compares. Entries that are equal therefore hash alike.
        return toString().hashCode();
    }
    
    /* (non-Javadoc)
     * @see com.zaldetra.install.configuration.AbstractEntry#toString()
     */
    @Override
    public String toString()
    {
        StringBuilder result = new StringBuilder();
        
        String ip = getIP();
        String[] aliases = getAliases();
        String comment = getComment();
        
        //
        // Handle main portion of entry.
        //
        result.append(ip);
        result.append('\t');
        for (int i = 0; i < aliases.length; ++i)
        {
            result.append(aliases[i]);
            if (i != (aliases.length - 1))
            {
                result.append(' ');
            }
        }
        
        //
        // Handle comment.
        //
        if (comment != null)
        {
            // The comment is written back after a tab and a '#', which restores the marker that
            // parse stripped off.
            result.append('\t');
            result.append('#');
            result.append(comment);
        }
        
        return result.toString();
    }
}
