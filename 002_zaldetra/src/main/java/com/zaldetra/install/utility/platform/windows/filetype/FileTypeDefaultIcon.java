package com.zaldetra.install.utility.platform.windows.filetype;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;

/**
 * Structure to hold the default icon of a file type
 */
public class FileTypeDefaultIcon
    implements PublicallyCloneable<FileTypeDefaultIcon>
{
    /**
     * Where the icon is found: the default value of the file type's DefaultIcon key, a file path
     * with an optional icon index such as "C:\Program Files\App\app.exe,1"
     */
    private String iconLocator_;

    /**
     * Create a new FileTypeDefaultIcon
     *
     * @param iconLocator Where the icon is found
     */
    public FileTypeDefaultIcon(String iconLocator)
    {
        // The locator is kept exactly as given; null is allowed, and equals and toString then
        // compare and print it as null.
        this.iconLocator_ = iconLocator;
    }

    /**
     * Get the icon locator
     *
     * @see #iconLocator_
     */
    public String getIconLocator() { return this.iconLocator_; }

    /**
     * Clone a FileTypeDefaultIcon
     */
    @Override
    public FileTypeDefaultIcon clone()
    {
        // A null locator stays null in the copy.
        return new FileTypeDefaultIcon(CloneHelper.nullableClone(getIconLocator()));
    }

    /**
     * See if 2 FileTypeDefaultIcons are equal
     */
    @Override
    public boolean equals(Object obj)
    {
        boolean result = false;

        if( obj != null &&
            obj instanceof FileTypeDefaultIcon )
        {
            FileTypeDefaultIcon other = (FileTypeDefaultIcon)obj;

            // Only the locator is compared. Two icons in the same file with different indexes,
            // such as ",0" and ",1", therefore differ.
            result = EqualsHelper.nullableEquals(this.getIconLocator(), other.getIconLocator());
        }

        return result;
    }

    /**
     * The hash code is calculated off the string representation
     */
    @Override
    public int hashCode()
    {
        return this.toString().hashCode();
    }

    @Override
    public String toString()
    {
        StringBuilder result = new StringBuilder();

        result.append("["); //$NON-NLS-1$
        result.append("class=" + getClass().getName()); //$NON-NLS-1$
        result.append(",iconLocator=" + getIconLocator()); //$NON-NLS-1$
        result.append("]"); //$NON-NLS-1$

        return result.toString();
    }
}
