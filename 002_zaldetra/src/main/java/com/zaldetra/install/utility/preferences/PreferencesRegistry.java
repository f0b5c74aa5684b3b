/*
 * Holds one preferences record as two fields, a model Version and a SearchQueryBundle, with plain
 * accessors for each. The clone, equals, hashCode and toString methods all work on those same two
 * fields. PreferencesRegistryHelper turns instances into XML files and reads them back.
 */
package com.zaldetra.install.utility.preferences;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;
import com.zaldetra.install.utility.search.SearchQueryBundle;
import com.zaldetra.install.utility.version.Version;

/**
 * Defines the preferences store to store search query log.
 */
public class PreferencesRegistry implements PublicallyCloneable<PreferencesRegistry> {

    /**
     * The helper uses this name twice: as the classpath resource it loads from this package, and
     * as the file name it writes next to each saved registry XML file.
     */
    public static final String PREFERENCES_REGISTRY_SCHEMA_FILE  = "PreferencesRegistry.xsd"; //$NON-NLS-1$
    /**
     * Represents the installer model version.
     */
    private Version modelVersion_;

    /**
     * The search query log.
     */
    private SearchQueryBundle searchQueryBundle_;

    public Version getModelVersion() {
        return modelVersion_;
    }

    public void setModelVersion( Version modelVersion ) {
        modelVersion_ = modelVersion;
    }

    /**
     * Represents the search query log.
     *
     * @return SearchQueryBundle
     */
    public SearchQueryBundle getSearchQueryBundle() {
        return searchQueryBundle_;
    }

    /**
     * Represents the search query log.
     *
     * @param searchQueryBundle the search query bundle.
     */
    public void setSearchQueryBundle( SearchQueryBundle searchQueryBundle ) {
        searchQueryBundle_ = searchQueryBundle;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#clone()
     */
    @Override
    public PreferencesRegistry clone() {
        // Each field goes through CloneHelper.nullableClone before a new instance is built,
        // instead of sharing the original references directly.
        Version modelVersionClone = CloneHelper.nullableClone( getModelVersion() );
        SearchQueryBundle searchQueryBundleClone = CloneHelper.nullableClone( getSearchQueryBundle() );

        // The copy is made with the no-argument constructor and the setters, not with super.clone.
        PreferencesRegistry clone = new PreferencesRegistry();
        clone.setModelVersion( modelVersionClone );
        clone.setSearchQueryBundle( searchQueryBundleClone );
        return clone;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals( Object obj ) {
        boolean result = false;

        // The instanceof test lets an instance of a subclass compare equal to this one when both
        // fields match.
        if ( ( obj != null ) && ( obj instanceof PreferencesRegistry ) ) {
            PreferencesRegistry preferencesRegistry = (PreferencesRegistry) obj;
            Version modelVersion = getModelVersion();
            Version otherModelVersion = preferencesRegistry.getModelVersion();
            SearchQueryBundle searchQueryBundle = getSearchQueryBundle();
            SearchQueryBundle otherSearchQueryBundle = preferencesRegistry.getSearchQueryBundle();

            // Both fields must pass EqualsHelper.nullableEquals; one mismatch leaves result false.
            if ( EqualsHelper.nullableEquals( modelVersion, otherModelVersion ) && EqualsHelper.nullableEquals( searchQueryBundle, otherSearchQueryBundle ) ) {
                result = true;
            }
        }

        return result;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        // The hash is taken from the toString text, which holds the runtime class name and the
        // string forms of both fields. It therefore changes whenever either field's string form
        // changes.
        return toString().hashCode();
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        result.append( "[" ); //$NON-NLS-1$
        // getClass().getName() reports the runtime class, so a subclass prints its own name here
        // and gets a different hash.
        result.append( "class=" + getClass().getName() ); //$NON-NLS-1$
        result.append( ",modelVersion=" + getModelVersion() ); //$NON-NLS-1$
        result.append( ",searchQueryBundle=" + getSearchQueryBundle() ); //$NON-NLS-1$
        result.append( "]" ); //$NON-NLS-1$

        return result.toString();
    }
}
