package com.zaldetra.install.utility.encode.plugins;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;

import java.io.Serializable;

/**
 * {@link EncodeIdentifier} -- Class encapsulates the information for encode and decode commands. <br>
 * <br>
 * This class encapsulates
 * <ul>
 * <li>a) prefix and</li>
 * <li>b) and charset name.</li>
 * </ul>
 * The prefix will be used to detect an encode / decode algorithm. The prefix is a
 * string symbol prepended to the encoded string (e.g. &quot;Base64:&quot; - or other
 * as desired).
 *
 */
public final class EncodeIdentifier implements PublicallyCloneable<EncodeIdentifier>, Serializable {

	/**
	 * Serial ID of this class.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Prefix specifying the encryption algorithm. 
	 */
	private String prefix_;
	
	/**
	 * Charset name to use for the encryption.
	 * <br>
	 * Default: null, this uses the default charset name supported by the environment. 
	 */
	private String charsetName_;

	/**
	 * Constructor. Creates a new {@link EncodeIdentifier} instance which
	 * reflects an encode / decode algorithm.
	 * 
	 * @param prefix Prefix specifying the encryption algorithm (e.g. "Obfuscate1:").
	 */	
	public EncodeIdentifier(String prefix) {
		prefix_ = prefix;
		charsetName_ = null; // default value
	}
	
	/**
	 * Returns the prefix instance for the encode / decode algorithm identification.
	 * 
	 * @return The prefix instance. 
	 */
	public String getPrefix() {
		return prefix_;
	}
	
	/**
	 * Sets the prefix instance for the encode / decode algorithm identification. 
	 * 
	 * @param prefix The prefix instance (e.g. "Obfuscate1:").  
	 */
	public void setPrefix(String prefix) {
		prefix_ = prefix;
	}
	
	/**
	 * Returns the charset name instance used to transform the string into an array of bytes. 
	 * 
	 * @return The charset name instance. 
	 */
	public String getCharsetName() {
		return charsetName_;
	}
	
	/**
	 * Sets the charset name instance used to transform the string into an array of bytes. 
	 * 
	 * @param charsetName The charsetName as instance. 
	 */
	public void setCharsetName(String charsetName) {
		charsetName_ = charsetName;
	}
	
	/**
	 * Clone this {@link EncodeIdentifier} instance and return an exact 
	 * copy (deep clone) of this instance.
	 * 
	 * @return An exact copy of this {@link EncodeIdentifier}.
	 * @see java.lang.Object#clone()
	 */
	public EncodeIdentifier clone() {
		// Both fields go into a new instance, so the setters on the copy do not affect this one.
		String prefix = CloneHelper.nullableClone(getPrefix());
		String charsetName = CloneHelper.nullableClone(getCharsetName());
		
		EncodeIdentifier result = new EncodeIdentifier(prefix);
		result.setCharsetName(charsetName);
		
		return result;
	}

	/**
	 * Compares this instance with the given parameter. Returns true if the given
	 * instance is not null and refers to a prefix and charset name, which are 
	 * the same to the prefix and charset name of this instance. 
	 * 
	 * @return True if the given object is not null and an {@link EncodeIdentifier}
	 *         with an equal prefix and charset name as this instance, otherwise false. 
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object obj) {
		boolean result = false;
		
		// The charset name is part of identity. "Base64:" with a charset set is not equal to
		// "Base64:" with a null charset, so EncodeHelper will not find a command registered under
		// the other one.
		if (obj != null && obj instanceof EncodeIdentifier) {
			EncodeIdentifier encodeIdentifier = (EncodeIdentifier) obj;
			String prefix = getPrefix();
			String otherPrefix = encodeIdentifier.getPrefix(); 
			
			String charsetName = getCharsetName();
			String otherCharsetName = encodeIdentifier.getCharsetName();
			
			if (EqualsHelper.nullableEquals(prefix, otherPrefix) && 
				EqualsHelper.nullableEquals(charsetName, otherCharsetName)) {
				result = true;
			}
		}	
		
		return result;	
	}
	
	/**
	 * Returns the hash code of this instance from the the string representation.
	 * 
	 * @return The hash code of this instance from the the string representation.
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode() {
		// toString covers the same two fields as equals, so equal instances share a hash code.
		// Both fields have setters: changing one after the instance is used as a hash key changes
		// its hash. Changing toString also changes hashCode.
		return toString().hashCode();
	}
	
	/**
	 * Returns the string representation of this instance.
	 * 
	 * @return The string representation of this instance.
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		StringBuilder result = new StringBuilder();
		result.append("[");
		result.append("prefix=" + getPrefix());
		result.append(",charsetName=" + getCharsetName());
		result.append("]");
		return result.toString();
	}
}
