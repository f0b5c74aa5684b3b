package com.zaldetra.install.product.base.registry;

import com.zaldetra.install.utility.PublicallyCloneable;
import com.zaldetra.install.utility.version.Version;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * All the common attributes for an installation entry.
 * 
 */
public abstract class AbstractInstallationEntry implements
        PublicallyCloneable<AbstractInstallationEntry> {

    /**
     * The installation's timestamp.
     */
    protected Timestamp timestamp_;

    /**
     * The version for this installation.
     */
    protected Version version_;

    /**
     * Constructor for a single installation entry.
     * 
     * @param timestamp
     *            The installation's timestamp.
     * @param version
     *            The version for this installation.
     */
    public AbstractInstallationEntry(Timestamp timestamp,
            Version version) {
        timestamp_ = timestamp;
        version_ = version;
        // The feature list always starts empty and non-null, so addFeature and removeFeature can
        // use it directly.
        features_ = new ArrayList<String>();
    }

    /**
     * Retrieves this installation's timestamp.
     * 
     * @return The timestamp
     */
    public Timestamp getTimestamp() {
        return timestamp_;
    }

    /**
     * Sets the installation's timestamp.
     * 
     * @param timestamp
     *            The timestamp to set.
     */
    public void setTimestamp(Timestamp timestamp) {
        timestamp_ = timestamp;
    }

    /**
     * Gets the version for this installation.
     * 
     * @return The version for this installation
     */
    public Version getVersion() {
        return version_;
    }

    /**
     * Sets the version for this installation.
     * 
     * @param version
     *            The version to set.
     */
    public void setVersion(Version version) {
        version_ = version;
    }

    /**
     * Adds a feature to the feature set for this installation.
     * 
     * @param feature
     *            The feature to add to the set.
     * @return true; if adding the feature was successful, otherwise false
     */
    public boolean addFeature(String feature) {
        // This is a list, not a set, so adding the same feature twice keeps both copies; the
        // method then always returns true.
        return features_.add(feature);
    }

    /**
     * Returns an unmodifiable list of features for this installation.
     * 
     * @return The features in this installation
     */
    public List<String> getFeatures() {
        List<String> result = null;

        if (features_ != null) {
            // A read-only view of the live list, so later changes through addFeature or
            // removeFeature show up in it.
            result = Collections.unmodifiableList(features_);
        }

        return result;
    }

    /**
     * Removes a feature from the feature set for this installation.
     * 
     * @param feature
     *            The feature to remove.
     * @return true; if the feature was able to be removed from the set, otherwise false
     */
    public boolean removeFeature(String feature) {
        // Removes only the first matching occurrence.
        return features_.remove(feature);
    }

    /**
     * Gets the username used for the products installation.
     * 
     * @return The user name of the account used during the product's installation
     */
    public String getUserName() {
        return userName_;
    }

    /**
     * Sets the username used for the product's installation.
     * 
     * @param userName
     *            User name of the account used for the product's installation
     */
    public void setUserName(String userName) {
        userName_ = userName;
    }

    /**
     * Subclasses must return an independent copy, including their own feature list.
     */
    @Override
    public abstract AbstractInstallationEntry clone();

    private List<String> features_;

    private String userName_;
}
