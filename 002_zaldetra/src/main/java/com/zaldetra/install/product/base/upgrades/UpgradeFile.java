package com.zaldetra.install.product.base.upgrades;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;

/** The UpgradeFile class acts like a smart reference holder (to a
 * file on disk) to files containing upgrade data. */
public class UpgradeFile implements PublicallyCloneable<UpgradeFile>
{
    // attributes

    /** the type indicates the format/type of the upgrade file */
    private String type_;

    /** the file is the path of a file (on disk) containing upgrade data */
    private String file_;

    public UpgradeFile()
    {
    }

    /**
     * Either value may be null; equals, clone and toString all accept nulls.
     */
    public UpgradeFile(String type, String file)
    {
        type_ = type;
        file_ = file;
    }

    public String getType()
    {
        return type_;
    }

    public void setType(String type)
    {
        type_ = type;
    }

    public String getFile()
    {
        return file_;
    }

    public void setFile(String file)
    {
        file_ = file;
    }

    // convenience implementations
    /** PublicallyCloneable */
    @SuppressWarnings("synthetic-access")
    @Override
    public UpgradeFile clone()
    {
        String type = CloneHelper.nullableClone(getType());
        String file = CloneHelper.nullableClone(getFile());

        return new UpgradeFile(type, file);
    }

    @Override
    public boolean equals(Object obj)
    {
        boolean result = false;

        if ((obj != null) && (obj instanceof UpgradeFile))
        {
            UpgradeFile other = (UpgradeFile) obj;

            String type = getType();
            String otherType = other.getType();
            String file = getFile();
            String otherFile = other.getFile();

            if (EqualsHelper.nullableEquals(type, otherType) &&
                EqualsHelper.nullableEquals(file, otherFile))
            {
                result = true;
            }
        }

        return result;
    }

    @Override
    public int hashCode()
    {
        // Derived from toString, which holds only type and file, matching what equals compares.
        return toString().hashCode();
    }

    @Override
    public String toString()
    {
        StringBuilder result = new StringBuilder();

        result.append("[");
        result.append("class=" + getClass().getName());
        result.append(",type=" + getType());
        result.append(",file=" + getFile());
        result.append("]");

        return result.toString();
    }
}
