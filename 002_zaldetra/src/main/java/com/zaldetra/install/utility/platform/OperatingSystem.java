package com.zaldetra.install.utility.platform;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;
import com.zaldetra.install.utility.datastructure.DataStructure;
import com.zaldetra.install.utility.datastructure.DataStructureConverter;
import com.zaldetra.install.utility.datastructure.DataStructurePrimitive;
import com.zaldetra.install.utility.datastructure.IncompatibleDataStructureException;

/**
 * An operating system described by its architecture, name and version, in
 * the form the Java runtime reports them ("os.arch", "os.name" and
 * "os.version"). The operating system families (for example
 * <code>LinuxOperatingSystemFamily</code>) classify an instance.
 * <p>
 * The encoded form, used by data structures and resource arguments, is
 * <code>architecture|name|version</code>; a missing field is written as an
 * empty string.
 */
public class OperatingSystem
    implements PublicallyCloneable<OperatingSystem>,
               DataStructureConverter<OperatingSystem>
{
    /**
     * Separates the fields of the encoded form. It is none of the characters
     * that resource arguments and localization messages reserve
     * (':', ',', '[', ']' and ';').
     */
    private static final char ENCODED_SEPARATOR = '|';

    private String architecture_;

    private String name_;

    private String version_;

    /**
     * Constructs the operating system this code is running on.
     */
    public OperatingSystem()
    {
        // The three runtime properties are passed in the order the other constructor takes:
        // architecture, then name, then version.
        this(System.getProperty("os.arch"), //$NON-NLS-1$
             System.getProperty("os.name"), //$NON-NLS-1$
             System.getProperty("os.version")); //$NON-NLS-1$
    }

    /**
     * Constructs an operating system from its parts.
     * 
     * @param architecture
     *            the architecture, for example "amd64" or "aarch64"
     * @param name
     *            the name, for example "Linux" or "Windows Server 2019"
     * @param version
     *            the version, for example a kernel version
     */
    public OperatingSystem(String architecture, String name, String version)
    {
        architecture_ = architecture;
        name_ = name;
        version_ = version;
    }

    /**
     * Reads an operating system from its encoded form.
     * 
     * @param encodedString
     *            the encoded form, as written by {@link #toEncodedString()}
     * @return the operating system, or <code>null</code> if the string is
     *         <code>null</code> or not an encoded operating system
     */
    public static OperatingSystem fromEncodedString(String encodedString)
    {
        OperatingSystem result = null;
        if (encodedString != null)
        {
            // The separator is escaped because '|' means alternation in a regular expression. The
            // limit -1 keeps trailing empty fields, so "amd64||" still gives three fields and
            // reads back as a null name and version.
            String[] fields = encodedString.split("\\" + ENCODED_SEPARATOR, -1); //$NON-NLS-1$
            // Any other field count, such as "Linux" with no separator or four fields, gives null
            // rather than a partly filled system.
            if (fields.length == 3)
            {
                result = new OperatingSystem(decodeField(fields[0]),
                                             decodeField(fields[1]),
                                             decodeField(fields[2]));
            }
        }
        return result;
    }

    /**
     * Gets the encoded form of this operating system, which
     * {@link #fromEncodedString(String)} reads back.
     * 
     * @return the encoded form
     */
    public String toEncodedString()
    {
        StringBuilder result = new StringBuilder();
        // The field order here must match the order fromEncodedString reads back. For example,
        // amd64, Linux and 6.1.0 encode as "amd64|Linux|6.1.0".
        result.append(encodeField(getArchitecture()));
        result.append(ENCODED_SEPARATOR);
        result.append(encodeField(getName()));
        result.append(ENCODED_SEPARATOR);
        result.append(encodeField(getVersion()));
        return result.toString();
    }

    public String getArchitecture()
    {
        return architecture_;
    }

    public String getName()
    {
        return name_;
    }

    public String getVersion()
    {
        return version_;
    }

    public OperatingSystem clone()
    {
        // Each field is copied on its own; a null field stays null in the copy.
        String architecture = CloneHelper.nullableClone(getArchitecture());
        String name = CloneHelper.nullableClone(getName());
        String version = CloneHelper.nullableClone(getVersion());
        return new OperatingSystem(architecture, name, version);
    }

    public OperatingSystem convertFromDataStructure(DataStructure dataStructure)
        throws IncompatibleDataStructureException
    {
        String datatype = dataStructure.getDatatype();
        // The datatype must name the runtime class of this converter exactly; any other datatype
        // is refused before any field is read.
        if (!datatype.equals(getClass().getName()))
        {
            throw new IncompatibleDataStructureException(
                "Datastructure datatype: " + datatype + //$NON-NLS-1$
                " is not compatible with " + getClass().getName()); //$NON-NLS-1$
        }

        // A field that convertToDataStructure left out, because it was null, comes back as the
        // default null.
        String architecture =
            dataStructure.getDataStructurePrimitiveValue("architecture", null); //$NON-NLS-1$
        String name = dataStructure.getDataStructurePrimitiveValue("name", null); //$NON-NLS-1$
        String version = dataStructure.getDataStructurePrimitiveValue("version", null); //$NON-NLS-1$

        return new OperatingSystem(architecture, name, version);
    }

    /**
     * Null fields are left out, so converting back turns them into null again.
     */
    public DataStructure convertToDataStructure(String id, OperatingSystem obj)
    {
        DataStructure result = new DataStructure(id, obj.getClass());

        String architecture = obj.getArchitecture();
        if (architecture != null)
            result.add(new DataStructurePrimitive("architecture", "String", architecture)); //$NON-NLS-1$ //$NON-NLS-2$

        String name = obj.getName();
        if (name != null)
            result.add(new DataStructurePrimitive("name", "String", name)); //$NON-NLS-1$ //$NON-NLS-2$

        String version = obj.getVersion();
        if (version != null)
            result.add(new DataStructurePrimitive("version", "String", version)); //$NON-NLS-1$ //$NON-NLS-2$

        return result;
    }

    public boolean equals(Object obj)
    {
        boolean result = false;

        // Every field is compared null-safely, so two systems with no version can still be equal.
        if ((obj != null) && (obj instanceof OperatingSystem))
        {
            OperatingSystem other = (OperatingSystem) obj;

            if (EqualsHelper.nullableEquals(getArchitecture(), other.getArchitecture()) &&
                EqualsHelper.nullableEquals(getName(), other.getName()) &&
                EqualsHelper.nullableEquals(getVersion(), other.getVersion()))
            {
                result = true;
            }
        }

        return result;
    }

    /**
     * Derived from the encoded form, which holds every field compared in
     * equals.
     */
    public int hashCode()
    {
        return toEncodedString().hashCode();
    }

    /**
     * Gets the display form: name, version and architecture separated by
     * spaces, for example "Linux 6.1.0 aarch64". Missing fields are left out.
     */
    public String toString()
    {
        StringBuilder result = new StringBuilder();
        String[] fields = {getName(), getVersion(), getArchitecture()};
        for (String field : fields)
        {
            // Null and empty fields are skipped, so there is never a leading or double space. With
            // all three fields missing, the result is an empty string.
            if (field != null && field.length() > 0)
            {
                if (result.length() > 0)
                    result.append(' ');
                result.append(field);
            }
        }
        return result.toString();
    }

    private static String encodeField(String field)
    {
        // Both null and "" encode as an empty field, so both read back as null.
        return (field == null) ? "" : field; //$NON-NLS-1$
    }

    private static String decodeField(String field)
    {
        // The inverse of encodeField: an empty field stands for a missing one.
        return (field.length() == 0) ? null : field;
    }
}
