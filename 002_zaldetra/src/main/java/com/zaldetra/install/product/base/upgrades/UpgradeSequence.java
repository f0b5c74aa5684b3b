/*
 * Pairs an Upgrades collection with the version of the model it was written for;
 * UpgradeSequenceRunner takes the upgrades from it and runs them in turn. The model version starts
 * as Version.FRAMEWORK_VERSION and changes only through setModelVersion, since neither constructor
 * takes one. clone, equals and hashCode all cover both values.
 */
package com.zaldetra.install.product.base.upgrades;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;
import com.zaldetra.install.utility.version.Version;

/** The UpgradeSequence class represents a complete instance of an
 * upgrade process definition: an ordered list of upgrades together
 * with the version of the model it was written for.
 * */
public class UpgradeSequence implements PublicallyCloneable<UpgradeSequence>
{
    // attributes

    /** modelVersion represents the version of the framework model
     * document used in this upgrade sequence. */
    private Version modelVersion_ = Version.FRAMEWORK_VERSION;

    /**
     * Set by the constructors or setUpgrades; when it is null, toString prints it as null.
     */
    private Upgrades upgrades_;

    public UpgradeSequence()
    {
        // The no-argument form starts with a new Upgrades instance rather than null.
        this(new Upgrades());
    }

    public UpgradeSequence(Upgrades upgrades)
    {
        upgrades_ = upgrades;
    }

    public Version getModelVersion()
    {
        return modelVersion_;
    }

    public void setModelVersion(Version modelVersion)
    {
        modelVersion_ = modelVersion;
    }

    public Upgrades getUpgrades()
    {
        return upgrades_;
    }

    public void setUpgrades(Upgrades upgrades)
    {
        upgrades_ = upgrades;
    }

    // convenience implementations
    /** PublicallyCloneable */
    @SuppressWarnings("synthetic-access")
    @Override
    public UpgradeSequence clone()
    {
        Version modelVersion = CloneHelper.nullableClone(getModelVersion());
        Upgrades upgrades = CloneHelper.nullableClone(getUpgrades());

        // The constructor takes only the upgrades, so the cloned model version is set afterwards;
        // without that step the copy would fall back to FRAMEWORK_VERSION.
        UpgradeSequence result = new UpgradeSequence(upgrades);

        result.setModelVersion(modelVersion);

        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        boolean result = false;

        if ((obj != null) && (obj instanceof UpgradeSequence))
        {
            UpgradeSequence other = (UpgradeSequence) obj;

            Version modelVersion = getModelVersion();
            Version otherModelVersion = other.getModelVersion();
            Upgrades upgrades = getUpgrades();
            Upgrades otherUpgrades = other.getUpgrades();

            // Both the model version and the upgrades must match for two sequences to be equal.
            if (EqualsHelper.nullableEquals(modelVersion, otherModelVersion) &&
                EqualsHelper.nullableEquals(upgrades, otherUpgrades))
            {
                result = true;
            }
        }

        return result;
    }

    @Override
    public int hashCode()
    {
        // Built from toString, so it depends on the class name, the model version and the text the
        // upgrades produce.
        return toString().hashCode();
    }

    @Override
    public String toString()
    {
        StringBuilder result = new StringBuilder();
        Version modelVersion = getModelVersion();

        result.append("[");
        result.append("class=" + getClass().getName());
        result.append(",modelVersion=" + modelVersion);
        result.append(",upgrades=" + getUpgrades());
        result.append("]");

        return result.toString();
    }
}
