package com.zaldetra.install.product.base.upgrades;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;
import com.zaldetra.install.utility.version.Version;

/** The Upgrade class represents of a set of upgrade files to be
 * processed with a particular delegate. It acts as a wrapper
 * containing a list of UpgradeFile objects, the version of the
 * product being upgraded, and the delegate to process the files */
public class Upgrade implements PublicallyCloneable<Upgrade>
{
    // attributes

    /** the productFeature identifes the product feature the upgrade
     * was developed for */
    private String productFeature_;

    /** the delegate names the processing code {@link
     * com.zaldetra.install.product.base.upgrades.UpgradeDelegate} by
     * the fully qualified classname of the delegate implementation */
    private String delegate_;

    /** the startVersion represents the current version of the given
     * product prior to the upgrade process */
    private Version startVersion_;

    /** instances of UpgradeFile each instance references a file on
     * disk containing upgrade data */
    private UpgradeFiles upgradeFiles_;

    public Upgrade()
    {
    }

    /**
     * Stores the given references as they are; clone is what makes the copies.
     */
    public Upgrade(String productFeature, String delegate, Version startVersion, UpgradeFiles upgradeFiles)
    {
        productFeature_ = productFeature;
        delegate_ = delegate;
        startVersion_ = startVersion;
        upgradeFiles_ = upgradeFiles;
    }

    public String getProductFeature()
    {
        return productFeature_;
    }

    public void setProductFeature(String productFeature)
    {
        productFeature_ = productFeature;
    }

    public String getDelegate()
    {
        return delegate_;
    }

    public void setDelegate(String delegate)
    {
        delegate_ = delegate;
    }

    public Version getStartVersion()
    {
        return startVersion_;
    }

    public void setStartVersion(Version startVersion)
    {
        startVersion_ = startVersion;
    }

    public UpgradeFiles getUpgradeFiles()
    {
        return upgradeFiles_;
    }

    public void setUpgradeFiles(UpgradeFiles upgradeFiles)
    {
        upgradeFiles_ = upgradeFiles;
    }

    // convenience implementations
    /** PublicallyCloneable */
    @SuppressWarnings("synthetic-access")
    @Override
    public Upgrade clone()
    {
        // Each part is copied through nullableClone, so null parts stay null in the copy.
        String productFeature = CloneHelper.nullableClone(getProductFeature());
        String delegate = CloneHelper.nullableClone(getDelegate());
        Version startVersion = CloneHelper.nullableClone(getStartVersion());
        UpgradeFiles upgradeFiles = CloneHelper.nullableClone(getUpgradeFiles());

        return new Upgrade(productFeature, delegate, startVersion, upgradeFiles);
    }

    @Override
    public boolean equals(Object obj)
    {
        boolean result = false;

        // Instances of subclasses also pass this test, and all four fields, nulls included, must
        // match.
        if ((obj != null) && (obj instanceof Upgrade))
        {
            Upgrade other = (Upgrade) obj;

            String productFeature = getProductFeature();
            String otherProductFeature = other.getProductFeature();
            String delegate = getDelegate();
            String otherDelegate = other.getDelegate();
            Version startVersion = getStartVersion();
            Version otherStartVersion = other.getStartVersion();
            UpgradeFiles upgradeFiles = getUpgradeFiles();
            UpgradeFiles otherUpgradeFiles = other.getUpgradeFiles();

            if (EqualsHelper.nullableEquals(productFeature, otherProductFeature) &&
                EqualsHelper.nullableEquals(delegate, otherDelegate) &&
                EqualsHelper.nullableEquals(startVersion, otherStartVersion) &&
                EqualsHelper.nullableEquals(upgradeFiles, otherUpgradeFiles))
            {
                result = true;
            }
        }

        return result;
    }

    /**
     * Built from toString, so it follows the same four fields as equals and agrees with it when
     * their toString results also agree.
     */
    @Override
    public int hashCode()
    {
        return toString().hashCode();
    }

    @Override
    public String toString()
    {
        StringBuilder result = new StringBuilder();

        result.append("[");
        result.append("class=" + getClass().getName());
        result.append(",productFeature=" + getProductFeature());
        result.append(",delegate=" + getDelegate());
        result.append(",startVersion=" + getStartVersion());
        result.append(",upgradeFiles=" + getUpgradeFiles());
        result.append("]");

        return result.toString();
    }
}
