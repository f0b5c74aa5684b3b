package com.zaldetra.install.utility.system;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;
import com.zaldetra.install.utility.SystemProperties;
import com.zaldetra.install.utility.version.Version;

import java.text.ParseException;

/**
 * A structure composed of details about the Java virtual machine in which this application is
 * running.
 */
public class JavaVirtualMachine
    implements
        PublicallyCloneable<JavaVirtualMachine>
{
    /**
     * The name of the Java virtual machine.
     */
    private String name_;
    /**
     * The version of the Java virtual machine.
     */
    private Version version_;
    /**
     * The vendor of the Java virtual machine implementation.
     */
    private String vendor_;
    /**
     * The Java virtual machine specification name (sometimes called
     * java.vm.specification.name).
     */
    private String specificationName_;
    /**
     * The Java virtual machine specification version (sometimes called
     * java.vm.specification.version).
     */
    private Version specificationVersion_;
    /**
     * The Java virtual machine specification vendor (sometimes called
     * java.vm.specification.vendor).
     */
    private String specificationVendor_;
    
    /**
     * Constructs an instance of this structure from the information in the system properties.
     * @throws ParseException When there is a problem parsing version strings.
     */
     public JavaVirtualMachine()
        throws ParseException
     {
        // The name is read before any version is parsed, but if either version string fails to
        // parse, the constructor throws and no object is produced.
        name_ = SystemProperties.getJavaVmName();
        String versionString = SystemProperties.getJavaVmVersion();
        version_ = Version.parseVersion(versionString);
        vendor_ = SystemProperties.getJavaVmVendor();
        specificationName_ = SystemProperties.getJavaVmSpecificationName();
        String specificationVersionString = SystemProperties.getJavaVmSpecificationVersion();
        specificationVersion_ = Version.parseVersion(specificationVersionString);
        specificationVendor_ = SystemProperties.getJavaVmSpecificationVendor();
     }
    
    /**
     * Constructs an instance of this structure from the specified details.
     * @param name The name of the Java virtual machine.
     * @param version The version of the Java virtual machine.
     * @param vendor The vendor of the Java virtual machine implementation.
     * @param specificationName The Java virtual machine specification name (sometimes
     * called java.vm.specification.name).
     * @param specificationVersion The Java virtual machine specification version (sometimes called
     * java.vm.specification.version).
     * @param specificationVendor The Java virtual machine specification vendor (sometimes called
     * java.vm.specification.vendor).
     */
    public JavaVirtualMachine
        (
            String name,
            Version version,
            String vendor,
            String specificationName,
            Version specificationVersion,
            String specificationVendor
        )
    {
        // The values are stored as given, with no copying and no null checks.
        name_ = name;
        version_ = version;
        vendor_ = vendor;
        specificationName_ = specificationName;
        specificationVersion_ = specificationVersion;
        specificationVendor_ = specificationVendor;
     }

    /**
     * Retrieves the name of the Java virtual machine.
     * @return The name of the Java virtual machine.
     */
    public String getName()
    {
        return name_;
    }
    
    /**
     * Retrieves the version of the Java virtual machine.
     * @return The version of the Java virtual machine.
     */
    public Version getVersion()
    {
        return version_;
    }
    
    /**
     * Retrieves the vendor of the Java virtual machine implementation.
     * @return The vendor of the Java virtual machine implementation.
     */
    public String getVendor()
    {
        return vendor_;
    }
    
    /**
     * Retrieves the Java virtual machine specification name (sometimes called
     * java.vm.specification.name).
     * @return The Java virtual machine specification name (sometimes called
     * java.vm.specification.name).
     */
    public String getSpecificationName()
    {
        return specificationName_;
    }
    
    /**
     * Retrieves the Java virtual machine specification version (sometimes called
     * java.vm.specification.version).
     * @return The Java virtual machine specification version (sometimes called
     * java.vm.specification.version).
     */
    public Version getSpecificationVersion()
    {
        return specificationVersion_;
    }
    
    /**
     * Retrieves the Java virtual machine specification vendor (sometimes called
     * java.vm.specification.vendor).
     * @return The Java virtual machine specification vendor (sometimes called
     * java.vm.specification.vendor).
     */
    public String getSpecificationVendor()
    {
        return specificationVendor_;
    }
    
    /**
     * Implements PublicallyCloneable.
     */
    @Override
    public JavaVirtualMachine clone()
    {
        // nullableClone leaves null fields null, and the Version fields are cloned rather than
        // shared with this instance.
        String name = CloneHelper.nullableClone(getName());
        Version version = CloneHelper.nullableClone(getVersion());
        String vendor = CloneHelper.nullableClone(getVendor());
        String specificationName = CloneHelper.nullableClone(getSpecificationName());
        Version specificationVersion = CloneHelper.nullableClone(getSpecificationVersion());
        String specificationVendor = CloneHelper.nullableClone(getSpecificationVendor());
        
        return new JavaVirtualMachine
            (
                name,
                version,
                vendor,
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
        
        // The null check is redundant with instanceof, and a subclass instance can compare equal
        // to a base instance with the same fields.
        if ((obj != null) && (obj instanceof JavaVirtualMachine))
        {
            JavaVirtualMachine virtualMachine = (JavaVirtualMachine) obj;
            
            String name = getName();
            String otherName = virtualMachine.getName();
            
            Version version = getVersion();
            Version otherVersion = virtualMachine.getVersion();
            
            String vendor = getVendor();
            String otherVendor = virtualMachine.getVendor();
            
            String specificationName = getSpecificationName();
            String otherSpecificationName = virtualMachine.getSpecificationName();
            
            Version specificationVersion = getSpecificationVersion();
            Version otherSpecificationVersion = virtualMachine.getSpecificationVersion();
            
            String specificationVendor = getSpecificationVendor();
            String otherSpecificationVendor = virtualMachine.getSpecificationVendor();
            
            // Equality needs all six fields to match, and two nulls in the same field count as a
            // match.
            if
                (
                    EqualsHelper.nullableEquals(name, otherName) &&
                    EqualsHelper.nullableEquals(version, otherVersion) &&
                    EqualsHelper.nullableEquals(vendor, otherVendor) &&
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
        // The hash comes from toString, which lists the same fields that equals compares, so both
        // methods must change together.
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
        // Including the runtime class name makes the text, and so the hash, differ between a
        // subclass and the base class even when the fields are equal.
        result.append("class=" + getClass().getName());
        result.append(",name=" + getName());
        result.append(",version=" + getVersion());
        result.append(",vendor=" + getVendor());
        result.append(",specificationName=" + getSpecificationName());
        result.append(",specificationVersion=" + getSpecificationVersion());
        result.append(",specificationVendor=" + getSpecificationVendor());
        result.append("]");
        
        return result.toString();
    }
}
