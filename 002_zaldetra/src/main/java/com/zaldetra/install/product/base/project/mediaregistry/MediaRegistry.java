/*
 * MediaRegistry is the root of the media model and holds a model Version, a list of Resource
 * objects and a list of Media, each of which can be found by ID. Add and remove tolerate a list
 * that setResources or setMedias left null, while lookups and getters read the lists through
 * read-only views. Cloning, equality, hashing and printing cover all three fields.
 */
package com.zaldetra.install.product.base.project.mediaregistry;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;
import com.zaldetra.install.utility.ToStringHelper;
import com.zaldetra.install.utility.io.resource.Resource;
import com.zaldetra.install.utility.version.Version;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class MediaRegistry implements PublicallyCloneable<MediaRegistry> {

    /**
     * Defaults to Version.FRAMEWORK_VERSION, so a new registry reports that version until
     * setModelVersion replaces it.
     */
    private Version modelVersion_ = Version.FRAMEWORK_VERSION;

    private List<Resource> resources_ = new ArrayList<Resource>();

    private List<Media> medias_ = new ArrayList<Media>();

    public Version getModelVersion() {
        return modelVersion_;
    }

    public void setModelVersion(Version modelVersion) {
        modelVersion_ = modelVersion;
    }

    /**
     * Returns the first Resource whose ID matches by EqualsHelper.nullableEquals, or null if none
     * does; the loop stops as soon as one is found.
     */
    public Resource getResource(String id) {
        Resource result = null;

        Iterator<Resource> iter = getResources().iterator();
        while (result == null && iter.hasNext()) {
            Resource current = iter.next();
            if (EqualsHelper.nullableEquals(id, current.getID())) {
                result = current;
            }
        }

        return result;
    }

    /**
     * Returns a read-only view over the live list, not a copy, and returns null only after
     * setResources(null).
     */
    public List<Resource> getResources() {
        List<Resource> result = null;
        if (resources_ != null) {
            result = Collections.unmodifiableList(resources_);
        }
        return result;
    }

    /**
     * Stores the caller's list object, not a copy, so the caller's later changes show up here.
     */
    public void setResources(List<Resource> resources) {
        resources_ = resources;
    }

    /**
     * Creates a fresh empty list first when setResources(null) left none, so adding still works
     * after a null set.
     */
    public void addResource(Resource resource) {
        if (resources_ == null) {
            resources_ = new ArrayList<Resource>();
        }
        resources_.add(resource);
    }

    /**
     * Returns false when there is no list or when no element equals the argument; otherwise it
     * removes only the first equal element.
     */
    public boolean removeResource(Resource resource) {
        boolean result = false;
        if (resources_ != null) {
            result = resources_.remove(resource);
        }
        return result;
    }

    /**
     * Does the same first-match search as getResource over the medias; when two medias share an
     * ID, the earlier one wins.
     */
    public Media getMedia(String id) {
        Media result = null;

        Iterator<Media> iter = getMedias().iterator();
        while (result == null && iter.hasNext()) {
            Media current = iter.next();
            if (EqualsHelper.nullableEquals(id, current.getID())) {
                result = current;
            }
        }

        return result;
    }

    public List<Media> getMedias() {
        List<Media> result = null;
        if (medias_ != null) {
            result = Collections.unmodifiableList(medias_);
        }
        return result;
    }

    public void setMedias(List<Media> medias) {
        medias_ = medias;
    }

    /**
     * Like addResource, this creates the list again when setMedias(null) cleared it.
     */
    public void addMedia(Media media) {
        if (medias_ == null) {
            medias_ = new ArrayList<Media>();
        }
        medias_.add(media);
    }

    /**
     * Matches by Media.equals, so a different instance with the same fields is removed; returns
     * false when the list is null or holds no equal Media.
     */
    public boolean removeMedia(Media media) {
        boolean result = false;
        if (medias_ != null) {
            result = medias_.remove(media);
        }
        return result;
    }

    /**
     * The defaults of the fresh registry are overwritten by the setters, so the copy's version
     * comes from the source rather than from FRAMEWORK_VERSION.
     */
    public MediaRegistry clone() {
        Version modelVersion = CloneHelper.nullableClone(getModelVersion());
        List<Resource> resources = CloneHelper.nullableClone(getResources());
        List<Media> medias = CloneHelper.nullableClone(getMedias());

        MediaRegistry result = new MediaRegistry();
        result.setModelVersion(modelVersion);
        result.setResources(resources);
        result.setMedias(medias);
        return result;
    }

    public boolean equals(Object obj) {
        boolean result = false;

        if (obj != null && obj instanceof MediaRegistry) {
            MediaRegistry inst = (MediaRegistry) obj;
            Version modelVersion = getModelVersion();
            Version otherModelVersion = inst.getModelVersion();
            List<Resource> resources = getResources();
            List<Resource> otherResources = inst.getResources();
            List<Media> medias = getMedias();
            List<Media> otherMedias = inst.getMedias();

            if (EqualsHelper.nullableEquals(modelVersion, otherModelVersion) &&
                        EqualsHelper.nullableEquals(resources, otherResources) &&
                        EqualsHelper.nullableEquals(medias, otherMedias)) {
                result = true;
            }
        }
        return result;
    }

    public int hashCode() {
        return this.toString().hashCode();
    }

    public String toString() {
        StringBuilder result = new StringBuilder();

        result.append("[");
        result.append("class=" + this.getClass().getName());
        result.append(",modelVersion=" + getModelVersion());
        result.append(",resources=" + ToStringHelper.toString(getResources()));
        result.append(",medias=" + ToStringHelper.toString(getMedias()));
        result.append("]");

        return result.toString();
    }

}
