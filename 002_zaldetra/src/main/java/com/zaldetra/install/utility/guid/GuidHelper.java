package com.zaldetra.install.utility.guid;

import com.zaldetra.install.utility.net.NetHelper;
import com.zaldetra.install.utility.text.Patterns;

import java.util.Date;
import java.util.Random;
import java.util.regex.Pattern;

/**
* Helper class for managing GUID strings. The default length of GUID strings is 32 characters.
* 
*/
public final class GuidHelper 
{
	/**
	 * Default (only) instance of this class
	 */
	private static GuidHelper instance_ = null;
	
	/**
	 * Returns the default instance of this class.
	 * 
	 * @return the default instance of this class
	 */
	public static GuidHelper getInstance()
	{
		// The check and assignment are not synchronized, so two threads calling this first at the
		// same time can each build an instance and overwrite the shared static fields.
		if (instance_ == null)
		{
			instance_ = new GuidHelper();
		}
		
		return (instance_);
	}

	/**
	 * Returns a random prefix string made of characters from VALID_CHARACTERS.
	 * <br /><br />
	 * The prefix string is 3 characters long.
	 * 
	 * @return a random prefix string
	 */
	public String getGuidPrefix()
	{
		String prefix = "";
		
		while (prefix.length() < PREFIX_LENGTH)
		{
			// Values drawn from 0 to 126 that are not in VALID_CHARACTERS are thrown away and
			// drawn again, so the loop runs until three valid characters are found.
			char ch = (char) random_.nextInt(MAXIMUM_CHARACTER);
			if (VALID_CHARACTERS.indexOf(ch) >= 0) prefix += ch;
		}
		
		return (prefix);
	}
	
	/**
	 * Returns a new GUID string made of the pre-calculated first part (VM ID, IP address and random string),
	 * a base-36 time string and a base-36 counter.
	 * 
	 * @return a new GUID string
	 */
	public String getGuidString()
	{
		StringBuilder buffer = new StringBuilder(MAXIMUM_LENGTH);
		
		// Store the pre-calculated part of the GUID string
		
		buffer.append(guidFirstPart_);
		
		// Append the time string and the counter. The counter is incremented for every GUID string; only when it
		// overflows is a new time string taken and the counter reset to 0.
		
		synchronized (MUTEX)
		{
	        // count_ is a short, so it overflows to a negative value after 32767 increments; only
	        // then is a new time string taken and the counter set back to 0.
	        if (++count_ < 0) 
	        { // Get new time string
	            String timeString = Long.toString(System.currentTimeMillis(), 36);
	            if(timeString.equals(timeString_))
	            {
	                // The time has not changed since the previous time string, so wait a little.
	                try{Thread.sleep(101);}catch(InterruptedException e){}
	                // get a new time string
	                timeString = Long.toString(System.currentTimeMillis(), 36);
	                // if it is still equal to the older one, increment it
	                if (timeString.equals(timeString_))
	                	timeString = Long.toString(Long.parseLong(timeString, 36) + 1, 36);
	            }
	            timeString_ = timeString;
                // reset count_ to 0 so that the next calls generate unique GUIDs until the counter overflows again
	            count_ = 0;
	        }
	        while (timeString_.length() < MAXIMUM_TIME_LENGTH) timeString_ = '0' + timeString_;        
	        buffer.append(timeString_);
	
	        String countString = Long.toString(count_, 36);
	        // The counter is left-padded to 3 characters; 32767 in base 36 is "pa7", so it always
	        // fits.
	        for (int i = 0; i < MAXIMUM_COUNT_LENGTH - countString.length(); i++) buffer.append('0');
	        buffer.append(countString);
		}
        
		// Return the generated GUID string
		
        return (buffer.toString());
	}
	
	/**
	 * Constructor.
	 */
	private GuidHelper()
	{
		initialize();
	}
	
	/**
	 * Initializes all default member variables.
	 */
	private void initialize()
	{
		// Seeding from the current time means two instances started in the same millisecond
		// produce the same random characters.
		random_ = new Random((new Date()).getTime());
		
		// Calculate the single character for the current virtual machine instance.
		
		vmID_ = getRandomChar();
		
		// Calculate the IP address of this machine in a compressed format for the GUID string. IPv4 parts are
		// converted to base 36; IPv6 parts are used as-is. The result is padded with 'Z' and cut to
		// MAXIMUM_IP_LENGTH characters.
		
		String localIPAddress = NetHelper.getLocalHostIP();
		Pattern period = Patterns.PERIOD;
		boolean ipv4 = true;
		// A colon marks an IPv6 address, whose parts are hex and are appended without conversion.
		if (localIPAddress.contains(":"))
		{
			period = Patterns.COLON;
			ipv4 = false;
		}
		String[] parts = period.split(localIPAddress);
		
		StringBuilder ipAddress = new StringBuilder(MAXIMUM_IP_LENGTH);
 		for (int i = 0; i < parts.length; i++)
		{
			if (ipv4)
			{
				// The Long.decode method won't work because the part may have leading zeroes (resulting in octal).
				ipAddress.append(Long.toString(Long.parseLong(parts[i]), 36));
			}
			else
			{
				// For IPv6, use the parts as-is
				ipAddress.append(parts[i]);
			}
		}
		
		while (ipAddress.length() < MAXIMUM_IP_LENGTH) ipAddress.append("Z");
		// The address is padded with 'Z' and then cut to 8 characters, so longer IPv6 text is
		// truncated.
		ipAddress_ = ipAddress.substring(0, MAXIMUM_IP_LENGTH);
		
		// Calculate a random string of characters 11 characters in length
		
		StringBuilder randomString = new StringBuilder(MAXIMUM_RANDOM_LENGTH);
		for (int i = 0; i < MAXIMUM_RANDOM_LENGTH; i++) randomString.append(getRandomChar());
		randomString_ = randomString.toString();
		
		// Calculate and store the initial time string
		
		timeString_ = Long.toString(System.currentTimeMillis(), 36);
		
		// Pre-calculate the first part of the GUID string 
		
		guidFirstPart_ = vmID_ + ipAddress_ + randomString_;
	}
	
	/**
	 * Returns a random character from 0-9, a-z and A-Z.
	 * 
	 * @return a random letter or digit
	 */
	private char getRandomChar()
	{
		int charInt = random_.nextInt(62); // 62 = 10 digits (0-9), 26 lowercase letters, and 26 uppercase letters
		char result;
		// Values 0 to 35 map to '0'-'9' and 'a'-'z'; values 36 to 61 are brought back into 0 to 25
		// and upper-cased to give 'A'-'Z'.
		if (charInt < 36) result = Character.forDigit(charInt, 36);
		else result = Character.toUpperCase(Character.forDigit(charInt - 36, 36));
		
		return (result);
	}
	
	/**
	 * Random generator for this class.
	 */
	private Random random_;
	/**
	 * String of characters of acceptable prefix length string characters.
	 */
	private static final String VALID_CHARACTERS = "bdfghjkmnpqrstwxyzBDFGHJKMNPQRSTWXYZ23456789";
	/**
	 * The length that generated prefix strings should have.
	 */
	private static final int PREFIX_LENGTH = 3; 
	/**
	 * The upper bound (exclusive) of the random character values tried for a prefix string.
	 */
	private static final int MAXIMUM_CHARACTER = 0177;
	/**
	 * The maximum length of GUID strings.
	 */
	private static final int MAXIMUM_LENGTH = 32;
	/**
	 * The length of the IP string representation.
	 */
	private static final int MAXIMUM_IP_LENGTH = 8;
	/**
	 * The length of the random string representation.
	 */
	private static final int MAXIMUM_RANDOM_LENGTH = 11;
	/**
	 * The minimum size of the time string portion of the GUID string; shorter time strings are padded with zeroes.
	 */
	private static final int MAXIMUM_TIME_LENGTH = 9;
	/**
	 * The size of the counter portion of the GUID string.
	 */
	private static final int MAXIMUM_COUNT_LENGTH = 3;
	/**
	 * Simple mutex object for the synchronized keyword used by the getGuidString() method.
	 */
	private static final Object MUTEX = new Object();
	
	/**
	 * The string representation for the IP address of the current virtual machine.
	 */
	private static String ipAddress_;
	/**
	 * The random string representation for the current virtual machine.
	 */
	private static String randomString_;
	/**
	 * The current time string in a base-36 representation.
	 */
	private static String timeString_;
	/**
	 * The character representation for the current virtual machine.
	 */
	private static char vmID_;
	/**
	 * The first part of the GUID string. This is pre-calculated because it will be the same in each GUID string.
	 */
	private static String guidFirstPart_;
	/**
	 * The counter used in the GUID string. The value is incremented with every GUID string created and
	 * is reset to 0 when it overflows.
	 */
	private static short count_ = 0;
}
