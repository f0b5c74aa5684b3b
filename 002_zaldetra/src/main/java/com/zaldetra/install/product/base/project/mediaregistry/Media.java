/*
 * Media describes one numbered medium: an ID, a display name, a number and an ordered list of
 * MediaResource entries that can be looked up by ID. Callers fill it through the setters and the
 * add and remove methods, while the getter exposes the list only as a read-only view over the live
 * list. Cloning, equality, hashing and printing all cover the same four fields, including the
 * nested resources.
 */
package com.zaldetra.install.product.base.project.mediaregistry;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;
import com.zaldetra.install.utility.ToStringHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class Media implements PublicallyCloneable<Media> {

    private String id_;

    private String mediaDisplayName_;

    private int mediaNumber_;

    private List<MediaResource> mediaResources_ = new ArrayList<MediaResource>();

    public String getID() {
        return id_;
    }

    public void setID(String id) {
        id_ = id;
    }

    public String getMediaDisplayName() {
        return mediaDisplayName_;
    }

    public void setMediaDisplayName(String mediaDisplayName) {
        mediaDisplayName_ = mediaDisplayName;
    }

    public int getMediaNumber() {
        return mediaNumber_;
    }

    public void setMediaNumber(int mediaNumber) {
        mediaNumber_ = mediaNumber;
    }

    /**
     * Searches the list in order and stops at the first resource whose ID matches by
     * EqualsHelper.nullableEquals. It returns null when nothing matches, and when two resources
     * share an ID only the earlier one is ever found.
     */
    public MediaResource getMediaResource(String id) {
        MediaResource result = null;

        Iterator<MediaResource> iter = getMediaResources().iterator();
        while (result == null && iter.hasNext()) {
            MediaResource current = iter.next();
            if (EqualsHelper.nullableEquals(id, current.getID())) {
                result = current;
            }
        }

        return result;
    }

    /**
     * Returns a read-only view, not a copy, so resources added or removed later show up through
     * it, and calling add or remove on it throws UnsupportedOperationException; the result is null
     * only after setMediaResources(null).
     */
    public List<MediaResource> getMediaResources() {
        List<MediaResource> result = null;
        if (mediaResources_ != null) {
            result = Collections.unmodifiableList(mediaResources_);
        }
        return result;
    }

    /**
     * Keeps the given list object itself, so later changes the caller makes to that list are seen
     * here, and addMediaResource writes into it.
     */
    public void setMediaResources(List<MediaResource> mediaResources) {
        mediaResources_ = mediaResources;
    }

    public void addMediaResource(MediaResource mediaResource) {
        mediaResources_.add(mediaResource);
    }
    
    public void removeMediaResource(MediaResource mediaResource) {
        mediaResources_.remove(mediaResource);
    }

    /**
     * Builds the copy through the setters from each getter's value; the int number is copied by
     * value, and the list handed to CloneHelper.nullableClone is the read-only view from
     * getMediaResources.
     */
    public Media clone() {
        String id = CloneHelper.nullableClone(getID());
        String mediaDisplayName = CloneHelper.nullableClone(getMediaDisplayName());
        int mediaNumber = getMediaNumber();
        List<MediaResource> mediaResources = CloneHelper.nullableClone(getMediaResources());

        Media result = new Media();
        result.setID(id);
        result.setMediaDisplayName(mediaDisplayName);
        result.setMediaNumber(mediaNumber);
        result.setMediaResources(mediaResources);
        return result;
    }

    public boolean equals(Object obj) {
        boolean result = false;

        if (obj != null && obj instanceof Media) {
            Media inst = (Media) obj;
            String id = getID();
            String otherId = inst.getID();
            String mediaDisplayName = getMediaDisplayName();
            String otherMediaDisplayName = inst.getMediaDisplayName();
            int mediaNumber = getMediaNumber();
            int otherMediaNumber = inst.getMediaNumber();
            
            List<MediaResource> mediaResources = getMediaResources();
            List<MediaResource> otherMediaResources = inst.getMediaResources();
            
            if (EqualsHelper.nullableEquals(id, otherId) &&
                        EqualsHelper.nullableEquals(mediaDisplayName, otherMediaDisplayName) &&
                        mediaNumber == otherMediaNumber &&
                        EqualsHelper.nullableEquals(mediaResources, otherMediaResources)) {
                result = true;
            }
        }
        return result;
    }

    /**
     * The hash is taken from the toString text, so it changes whenever a printed field or a nested
     * resource changes; an instance changed while held in a hash-based set or map can no longer be
     * found there.
     */
    public int hashCode() {
        return this.toString().hashCode();
    }

    public String toString() {
        StringBuilder result = new StringBuilder();

        result.append("[");
        result.append("class=" + this.getClass().getName());
        result.append(",id=" + getID());
        result.append(",mediaDisplayName=" + getMediaDisplayName());
        result.append(",mediaNumber=" + getMediaNumber());
        result.append(",mediaResources=" + ToStringHelper.toString(getMediaResources()));
        result.append("]");

        return result.toString();
    }

}
