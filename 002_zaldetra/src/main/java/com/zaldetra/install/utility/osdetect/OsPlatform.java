/*
 * Holds one platform's detection results as a fixed set of typed properties, each created empty in
 * the constructor and later filled by type name. Values arrive through set, either directly,
 * through add, or from properties text parsed by setFromInputStream. Both setFromFile and
 * setFromString end in that parser; setFromFile first runs a detection utility and captures its
 * output. Keys that name no known property are dropped, except ScriptMethod, which sets a separate
 * flag. Numeric types parse their text as doubles, so a non-numeric value for one of them throws
 * NumberFormatException.
 */
package com.zaldetra.install.utility.osdetect;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;
import com.zaldetra.install.utility.ToStringHelper;
import com.zaldetra.install.utility.platform.OperatingSystem;
import com.zaldetra.install.utility.platform.openvms.OpenVMSOperatingSystemFamily;
import com.zaldetra.install.utility.platform.windows.WindowsOperatingSystemFamily;
import com.zaldetra.install.utility.processhelper.InteractiveProcessHelper;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

/**
 * Represents a target platform with all of its 
 * OsDetect information
 */
public class OsPlatform implements PublicallyCloneable<OsPlatform>, Iterable<OsProperty>
{
    /**
     * Eighteen properties in a fixed order, added only in the constructor; set and add change
     * their values but never the list, so every instance lists the same types in the same order.
     */
    private List<OsProperty> osProperties_;
    /**
     * Set by set from a ScriptMethod key rather than stored as a property.
     */
    private boolean scriptMethod_;

    public OsPlatform()
    {
        osProperties_ = new ArrayList<OsProperty>(17);
        osProperties_.add(new OsPropertyString("OsHostname"));
        osProperties_.add(new OsPropertyString("OsType"));
        osProperties_.add(new OsPropertyNumeric("OsMajorVer"));
        osProperties_.add(new OsPropertyNumeric("OsMinorVer"));
        osProperties_.add(new OsPropertyNumeric("OsRevision"));
        osProperties_.add(new OsPropertyNumeric("OsPatchLevel"));
        osProperties_.add(new OsPropertyString("OsArch"));
        osProperties_.add(new OsPropertyString("OsCpuType"));
        osProperties_.add(new OsPropertyNumeric("OsKernelBits"));
        osProperties_.add(new OsPropertyNumeric("OsAbiBits"));
        osProperties_.add(new OsPropertyString("OsVendor"));
        osProperties_.add(new OsPropertyNumeric("OsVendorMajor"));
        osProperties_.add(new OsPropertyNumeric("OsVendorMinor"));
        osProperties_.add(new OsPropertyNumeric("OsVendorRel"));
        osProperties_.add(new OsPropertyString("OsVendorBundle"));
        osProperties_.add(new OsPropertyNumeric("WinSpMajor"));
        osProperties_.add(new OsPropertyNumeric("WinSpMinor"));
        osProperties_.add(new OsPropertyNumeric("WinBuildNum"));
        
        scriptMethod_ = false;
    }

    /**
     * Clears every property value to null through each property's reset; the script method flag
     * keeps its value.
     */
    public void reset()
    {
        Iterator<OsProperty> iter = iterator();
        while (iter.hasNext() == true)
            iter.next().reset();
    }

    public Iterator<OsProperty> iterator()
    {
        return getOsProperties().iterator();
    }
    
    /**
     * Read-only view over the live list: callers cannot add or remove entries, but the property
     * objects are the ones this platform holds, so setValue on one of them changes this platform.
     */
    public List<OsProperty> getOsProperties()
    {
        List<OsProperty> result = null;
        if (osProperties_ != null)
            result = Collections.unmodifiableList(osProperties_);
        return result;
    }
    
    /**
     * Linear, case-sensitive search on the type name that returns the first match, or null when
     * none matches; for example "osType" finds nothing because the stored name is "OsType".
     */
    public OsProperty getOsProperty(String propertyKey)
    {
        OsProperty result = null;
        Iterator<OsProperty> iter = iterator();
        while (iter.hasNext() == true && result == null)
        {
            OsProperty current = iter.next();
            if (current.getType().equals(propertyKey))
                result = current;
        }
        return result;
    }
    
    /**
     * Does not append: copies the given property's value into this platform's property of the same
     * type and ignores types it lacks, which is what clone relies on.
     */
    public void add(OsProperty osProperty)
    {
        set(osProperty.getType(), osProperty.getValue());
    }
    
    public void set(String type, String value)
    {
        // ScriptMethod is checked before the property lookup; the flag becomes true when the value
        // has at least one character and no line terminators, so an empty value sets it to false.
        if (type.equals("ScriptMethod"))
        {
            scriptMethod_ = value.matches(".+");
        }
        else
        {
            OsProperty osProperty = getOsProperty(type);
            // Unknown types leave the platform unchanged; a null value clears the property instead
            // of storing text.
            if (osProperty != null)
            {
                if (value != null)
                    osProperty.setValue(value);
                else
                    osProperty.reset();
            }
        }
    }

    /**
     * When path is a directory, runs the platform's detection utility in it and parses its output
     * as properties. When path is not a directory, FileNotFoundException is thrown.
     */
    public void setFromFile(File path) throws IOException
    {
        ByteArrayInputStream bais = null;
        InteractiveProcessHelper interactiveProcessHelper = null;
        if (path.isDirectory() == true)
        {
            // The utility name depends on the operating system family: OsDetect.exe for Windows,
            // @OSDETECT for OpenVMS, and ./OsDetect for all others.
            String command;
            OperatingSystem os = new OperatingSystem();
            if (WindowsOperatingSystemFamily.isMember(os) == true)
                command = "OsDetect.exe";
            else if (OpenVMSOperatingSystemFamily.isMember(os) == true)
                command = "@OSDETECT";
            else
                command = "./OsDetect";
            File utility = new File(path, command);
            if (utility.exists() == false)
                throw new FileNotFoundException(utility.getAbsolutePath());
            String[] commandArray = new String[1];
            // The canonical path is preferred; if resolving it throws, the absolute path is used
            // instead.
            try
            {
                commandArray[0] = utility.getCanonicalPath();
            }
            catch (Throwable t)
            {
                commandArray[0] = utility.getAbsolutePath();
            }
            List<String> commandList = Arrays.asList(commandArray);
            interactiveProcessHelper = new InteractiveProcessHelper(commandList);
            try
            {
                interactiveProcessHelper.execute();
            }
            catch (InterruptedException ie)
            {
                // An interrupted run is reported as an IOException carrying the interruption's
                // text, so callers handle a single exception type.
                throw new IOException(ie.toString());
            }
            // The captured output is turned into UTF-8 bytes so it can be parsed like any other
            // properties stream.
            String output = interactiveProcessHelper.getOutput();
            bais = new ByteArrayInputStream(output.getBytes("UTF-8"));
        }
        else
            throw new FileNotFoundException(path.getAbsolutePath());

        setFromInputStream(bais);
        
        if (interactiveProcessHelper != null)
            interactiveProcessHelper.clearOutput();
    }
    
    public void setFromString(String data) throws IOException
    {
        ByteArrayInputStream bais = null;
        try
        {
            bais = new ByteArrayInputStream(data.getBytes());
            setFromInputStream(bais);
        }
        finally
        {
            if (bais != null)
            {
                try {bais.close();} catch(Throwable t) {}
            }
        }
    }
    
    public void setFromInputStream(InputStream is) throws IOException
    {
        Properties properties = new Properties();
        // Standard properties syntax, with key=value or key:value lines and # or ! comments. Keys
        // come back in no fixed order, so when a numeric value fails to parse, whichever keys were
        // visited before it have already been applied.
        properties.load(is);
        Enumeration<Object> keys = properties.keys();
        while (keys.hasMoreElements() == true)
        {
            String type = (String)keys.nextElement();
            // Values from Properties are never null, so set never takes its reset branch on this
            // path.
            String value = properties.getProperty(type);
            set(type, value);
        }
    }

    public boolean getScriptMethod()
    {
        return scriptMethod_;
    }
    
    public void setScriptMethod(boolean scriptMethod)
    {
        scriptMethod_ = scriptMethod;
    }
    
    public OsPlatform clone()
    {
        // A fresh platform already has the full property list, so each cloned property goes
        // through add, which copies its value into the matching entry; the flag is copied
        // separately.
        OsPlatform result = new OsPlatform();
        Iterator<OsProperty> iter = iterator();
        while (iter.hasNext() == true)
        {
            OsProperty current = iter.next();
            result.add(CloneHelper.nullableClone(current));
        }

        result.setScriptMethod(getScriptMethod());
        
        return result;
    }
    
    /**
     * Compares only the property lists; scriptMethod_ is ignored here even though toString
     * includes it.
     */
    public boolean equals(Object obj)
    {
        boolean result = false;
        if (obj != null &&
            obj instanceof OsPlatform == true)
        {
            OsPlatform osPlatform = (OsPlatform)obj;
            // Both views list the properties in the same constructor order, so properties of the
            // same type sit at the same position.
            List<OsProperty> properties = getOsProperties();
            List<OsProperty> otherProperties = osPlatform.getOsProperties();
            if (EqualsHelper.nullableEquals(properties, otherProperties))
                result = true;
        }
        return result;
    }
    
    /**
     * Derived from the string form of the properties only, so scriptMethod_ is excluded, as in
     * equals().
     */
    public int hashCode()
    {
        return ToStringHelper.toString(iterator()).hashCode();
    }
    
    public String toString()
    {
        StringBuilder result = new StringBuilder();
        result.append("[");
        result.append("class=" + getClass().getName());
        result.append(",elementData=" + ToStringHelper.toString(iterator()));
        result.append(",scriptMethod=" + getScriptMethod());
        result.append("]");
        return result.toString();   
    }
}
