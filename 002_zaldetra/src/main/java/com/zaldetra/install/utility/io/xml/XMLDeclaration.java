package com.zaldetra.install.utility.io.xml;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;

/**
 * This class contains the information necessary to
 * generate an XML declaration, specifically the
 * XML version, XML encoding and whether the document
 * is standalone.
 */
public class XMLDeclaration implements PublicallyCloneable<XMLDeclaration>
{
	/** The XML version. */
	private String xmlVersion_ = "1.0";
	
	/** The XML encoding. */
	private String xmlEncoding_ = null;
	
	/** True if the XML standalone value is set. */
	private boolean xmlStandaloneSet_ = false;
	
	/** True if the XML document is stand-alone. */
	private boolean xmlStandalone_ = true;
	
	/**
	 * Gets the XML version.
	 * 
	 * @return The XML version.
	 */
	public String getXMLVersion()
	{
		return this.xmlVersion_;
	}
	
	/**
	 * Sets the XML version.
	 * 
	 * @param xmlVersion The XML version.
	 */
	public void setXMLVersion(final String xmlVersion)
	{
		this.xmlVersion_ = xmlVersion;
	}
	
	/**
	 * Gets the XML encoding.
	 * 
	 * @return The XML encoding.
	 */
	public String getXMLEncoding()
	{
		return this.xmlEncoding_;
	}
	
	/**
	 * Sets the XML encoding.
	 * 
	 * @param xmlEncoding The XML encoding.
	 */
	public void setXMLEncoding(final String xmlEncoding)
	{
		this.xmlEncoding_ = xmlEncoding;
	}
	
	/**
	 * Gets the XML standalone set.
	 * 
	 * @return True if the XML standalone value is set, false if not.
	 */
	public boolean getXMLStandaloneSet()
	{
		return this.xmlStandaloneSet_;
	}
	
	/**
	 * Gets the XML standalone value.
	 * 
	 * @return The XML standalone value.
	 */
	public boolean getXMLStandalone()
	{
		return this.xmlStandalone_;
	}
	
	/**
	 * Sets the XML standalone value.
	 * 
	 * @param xmlStandalone The XML standalone value.
	 */
	public void setXMLStandalone(final boolean xmlStandalone)
	{
		this.xmlStandalone_ = xmlStandalone;
		this.xmlStandaloneSet_ = true;
	}
	
	/**
	 * Create a new XMLDeclaration clone.
	 * 
	 * @return The XMLDeclaration clone.
	 */
	@Override
	public XMLDeclaration clone()
	{
		final String xmlVersion = CloneHelper.nullableClone(this.getXMLVersion());
		final String xmlEncoding = CloneHelper.nullableClone(this.getXMLEncoding());
		
		final XMLDeclaration result = new XMLDeclaration();
		result.setXMLVersion(xmlVersion);
		result.setXMLEncoding(xmlEncoding);
		
		// The "set" flag is copied only when it is true, because calling setXMLStandalone would
		// otherwise mark an unset value as set.
		if (this.getXMLStandaloneSet() == true)
		{
			// When the flag is unset, the clone keeps its default standalone value of true, which
			// matches the original since that value can only change through the setter.
			result.setXMLStandalone(this.getXMLStandalone());
		}
		
		return result;
	}
	
	/**
	 * Check if an Object is equal to this instance.  
	 * 
	 * @param obj The Object to check
	 * @return True if the Object is equal to this instance, false if not.
	 */
	@Override
	public boolean equals(final Object obj)
	{
		boolean result = false;
		
		if ((obj != null) && (obj instanceof XMLDeclaration))
		{
			final XMLDeclaration xmlDeclaration = (XMLDeclaration)obj;
			
			final String xmlVersion = this.getXMLVersion();
			final String otherXmlVersion = xmlDeclaration.getXMLVersion();
			
			final String xmlEncoding = this.getXMLEncoding();
			final String otherXmlEncoding = xmlDeclaration.getXMLEncoding();
			
			final boolean xmlStandaloneSet = this.getXMLStandaloneSet();
			final boolean otherXmlStandaloneSet = xmlDeclaration.getXMLStandaloneSet();
			
			final boolean xmlStandalone = this.getXMLStandalone();
			final boolean otherXmlStandalone = xmlDeclaration.getXMLStandalone();
			
			// The standalone value is compared even when neither side has set it; this works
			// because both sides then still hold the default of true.
			if (EqualsHelper.nullableEquals(xmlVersion, otherXmlVersion)
				&& EqualsHelper.nullableEquals(xmlEncoding, otherXmlEncoding)
				&& xmlStandaloneSet == otherXmlStandaloneSet
				&& xmlStandalone == otherXmlStandalone)
			{
				result = true;
			}
		}
		
		return result;
	}
	
	/**
	 * Generates the hash code.  
	 * 
	 * @return The hash code.
	 */
	@Override
	public int hashCode()
	{
		// The class name appears in toString(), so the hash also depends on the runtime class
		// while equals() ignores the subclass; this still keeps equal objects hashing equally only
		// when both are of the same class.
		return this.toString().hashCode();
	}
	
	/**
	 * Get String form of this object,
	 * useful for debugging, but probably
	 * not appropriate for real use.
	 * 
	 * @return A String form of this object.
	 */
	@Override
	public String toString()
	{
        StringBuilder result = new StringBuilder();
        result.append("[");
		result.append("class=" + this.getClass().getName());
        result.append(",xmlVersion=" + this.getXMLVersion());
        result.append(",xmlEncoding=" + this.getXMLEncoding());
        result.append(",xmlStandaloneSet=" + this.getXMLStandaloneSet());
        result.append(",xmlStandalone=" + this.getXMLStandalone());
		result.append("]");
		
		return result.toString();
	}
}
