package com.zaldetra.install.utility.system;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;
import com.zaldetra.install.utility.SystemProperties;
import com.zaldetra.install.utility.version.Version;

import java.text.ParseException;

/**
 * A structure composed of details about the Java runtime environment in which this application is
 * running.
 */
public class JavaRuntimeEnvironment
    implements
        PublicallyCloneable<JavaRuntimeEnvironment>
{
    /**
     * The Java runtime environment version.
     */
    private Version version_;
    /**
     * The Java runtime environment vendor.
     */
    private String vendor_;
    /**
     * The Java vendor URL.
     */
    private String vendorURL_;
    /**
     * The Java runtime environment specification name (sometimes called
     * java.specification.name).
     */
    private String specificationName_;
    /**
     * The Java runtime environment specification version (sometimes called
     * java.specification.version).
     */
    private Version specificationVersion_;
    /**
     * The Java runtime environment specification vendor (sometimes called
     * java.specification.vendor).
     */
    private String specificationVendor_;
    
    /**
     * Constructs an instance of this structure from the information in the system properties.
     * @throws ParseException When there is a problem parsing version strings.
     */
     public JavaRuntimeEnvironment()
        throws ParseException
     {
        // Both the runtime version and the specification version are parsed, and ParseException
        // from either one aborts construction; the other properties are kept as raw strings.
        String versionString = SystemProperties.getJavaVersion();
        version_ = Version.parseVersion(versionString);
        vendor_ = SystemProperties.getJavaVendor();
        vendorURL_ = SystemProperties.getJavaVendorUrl();
        specificationName_ = SystemProperties.getJavaSpecificationName();
        String specificationVersionString = SystemProperties.getJavaSpecificationVersion();
        specificationVersion_ = Version.parseVersion(specificationVersionString);
        specificationVendor_ = SystemProperties.getJavaSpecificationVendor();
     }
    
    /**
     * Constructs an instance of this structure from the specified details.
     * @param version The Java runtime environment version (sometimes called java.version).
     * @param vendor The Java runtime environment vendor (sometimes called java.vendor).
     * @param vendorURL The Java vendor URL (sometimes called java.vendor.url).
     * @param specificationName The Java runtime environment specification name (sometimes called
     * java.specification.name).
     * @param specificationVersion The Java runtime environment specification version (sometimes
     * called java.specification.version).
     * @param specificationVendor The Java runtime environment specification vendor (sometimes
     * called java.specification.vendor).
     */
    public JavaRuntimeEnvironment
        (
            Version version,
            String vendor,
            String vendorURL,
            String specificationName,
            Version specificationVersion,
            String specificationVendor
        )
    {
        // The values are stored as given, with no copying and no null checks, so the Version
        // objects are shared with the caller.
        version_ = version;
        vendor_ = vendor;
        vendorURL_ = vendorURL;
        specificationName_ = specificationName;
        specificationVersion_ = specificationVersion;
        specificationVendor_ = specificationVendor;
     }

    /**
     * Retrieves the Java runtime environment version (sometimes called java.version).
     * @return The Java runtime environment version (sometimes called java.version).
     */
    public Version getVersion()
    {
        return version_;
    }
    
    /**
     * Retrieves the Java runtime environment vendor (sometimes called java.vendor).
     * @return The Java runtime environment vendor (sometimes called java.vendor).
     */
    public String getVendor()
    {
        return vendor_;
    }
    
    /**
     * Retrieves the Java vendor URL (sometimes called java.vendor.url).
     * @return The Java vendor URL (sometimes called java.vendor.url).
     */
    public String getVendorURL()
    {
        return vendorURL_;
    }
    
    /**
     * Retrieves the Java runtime environment specification name (sometimes called
     * java.specification.name).
     * @return The Java runtime environment specification name (sometimes called
     * java.specification.name).
     */
    public String getSpecificationName()
    {
        return specificationName_;
    }
    
    /**
     * Retrieves the Java runtime environment specification version (sometimes called
     * java.specification.version).
     * @return The Java runtime environment specification version (sometimes called
     * java.specification.version).
     */
    public Version getSpecificationVersion()
    {
        return specificationVersion_;
    }
    
    /**
     * Retrieves the Java runtime environment specification vendor (sometimes called
     * java.specification.vendor).
     * @return The Java runtime environment specification vendor (sometimes called
     * java.specification.vendor).
     */
    public String getSpecificationVendor()
    {
        return specificationVendor_;
    }
    
    /**
     * Implements PublicallyCloneable.
     */
    @Override
    public JavaRuntimeEnvironment clone()
    {
        // nullableClone keeps null fields null, and the two Version fields are cloned so that the
        // copy does not share them with this instance.
        Version version = CloneHelper.nullableClone(getVersion());
        String vendor = CloneHelper.nullableClone(getVendor());
        String vendorURL = CloneHelper.nullableClone(getVendorURL());
        String specificationName = CloneHelper.nullableClone(getSpecificationName());
        Version specificationVersion = CloneHelper.nullableClone(getSpecificationVersion());
        String specificationVendor = CloneHelper.nullableClone(getSpecificationVendor());
        
        // The copy is built from the cloned values and never rereads the system properties.
        return new JavaRuntimeEnvironment
            (
                version,
                vendor,
                vendorURL,
                specificationName,
                specificationVersion,
                specificationVendor
            );
    }

    /**
     * Implements the equals operator.
     */
    @Override
    public boolean equals(Object obj)
    {
        boolean result = false;
        
        // The instanceof test alone already rejects null, and subclass instances are compared by
        // their fields just like instances of this class.
        if ((obj != null) && (obj instanceof JavaRuntimeEnvironment))
        {
            JavaRuntimeEnvironment jre = (JavaRuntimeEnvironment) obj;
            
            Version version = getVersion();
            Version otherVersion = jre.getVersion();
            
            String vendor = getVendor();
            String otherVendor = jre.getVendor();
            
            String vendorURL = getVendorURL();
            String otherVendorURL = jre.getVendorURL();
            
            String specificationName = getSpecificationName();
            String otherSpecificationName = jre.getSpecificationName();
            
            Version specificationVersion = getSpecificationVersion();
            Version otherSpecificationVersion = jre.getSpecificationVersion();
            
            String specificationVendor = getSpecificationVendor();
            String otherSpecificationVendor = jre.getSpecificationVendor();
            
            // All six fields must match, and two null values in the same field count as equal.
            if
                (
                    EqualsHelper.nullableEquals(version, otherVersion) &&
                    EqualsHelper.nullableEquals(vendor, otherVendor) &&
                    EqualsHelper.nullableEquals(vendorURL, otherVendorURL) &&
                    EqualsHelper.nullableEquals(specificationName, otherSpecificationName) &&
                    EqualsHelper.nullableEquals
                    (
                        specificationVersion,
                        otherSpecificationVersion
                    ) &&
                    EqualsHelper.nullableEquals
                    (
                        specificationVendor,
                        otherSpecificationVendor
                    )
                )
            {
                result = true;
            }
        }

        return result;
    }
    
    /**
     * Overrides hashCode() to be consistent with equals().
     */
    @Override
    public int hashCode()
    {
        // The hash is derived from toString, which prints every field that equals compares, so
        // equal objects hash alike. Both methods must be kept in step when fields are added or
        // removed.
        return toString().hashCode();
    }
    
    /**
     * Returns a simple representation of this object, this method produces output in the standard
     * <br>[variable=value,variable=value] style.
     * @return A simple representation of this object.
     */
    @Override
    public String toString()
    {
        StringBuilder result = new StringBuilder();
        
        result.append("[");
        // The runtime class name is part of the text, so the hash of a subclass instance differs
        // from that of a base instance with the same fields.
        result.append("class=" + getClass().getName());
        result.append(",version=" + getVersion());
        result.append(",vendor=" + getVendor());
        result.append(",vendorURL=" + getVendorURL());
        result.append(",specificationName=" + getSpecificationName());
        result.append(",specificationVersion=" + getSpecificationVersion());
        result.append(",specificationVendor=" + getSpecificationVendor());
        result.append("]");
        
        return result.toString();
    }
}
