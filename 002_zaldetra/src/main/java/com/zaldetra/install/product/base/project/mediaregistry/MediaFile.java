/*
 * MediaFile is one data entry for a medium's content: a MediaFileFormat, a resource ID, a prefix,
 * a file name, an optional parent MediaFile ID and a ProjectCondition. clone, equals, hashCode and
 * toString all walk the same seven fields, so a new field has to be added to each of them and to
 * the setters that clone calls.
 */
package com.zaldetra.install.product.base.project.mediaregistry;

import com.zaldetra.install.product.base.project.ProjectCondition;
import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;

public class MediaFile implements PublicallyCloneable<MediaFile> {

    /**
     * These are the container kinds a media file can have; MediaResourceComparator puts DIRECTORY
     * entries ahead of every other format and does not rank the other formats against each other.
     */
    public enum MediaFileFormat {
        DIRECTORY,
        FILE,
        GZ,
        TAR,
        TAR_GZ,
        ZIP;
    }

    private String id_;

    private MediaFileFormat mediaFileFormat_;

    /**
     * Holds the ID of a resource as a string rather than a reference, and nothing in this class
     * checks that it names an existing entry.
     */
    private String resourceID_;

    private String prefix_;

    private String file_;

    /**
     * The parent is held as an ID string, not an object reference, so cloning copies only the ID
     * and never the parent entry.
     */
    private String parentMediaFileID_;

    private ProjectCondition projectCondition_;

    public String getID() {
        return id_;
    }

    public void setID(String id) {
        id_ = id;
    }

    public MediaFileFormat getMediaFileFormat() {
        return mediaFileFormat_;
    }

    public void setMediaFileFormat(MediaFileFormat mediaFileFormat) {
        mediaFileFormat_ = mediaFileFormat;
    }

    public String getResourceID() {
        return resourceID_;
    }

    public void setResourceID(String resourceID) {
        resourceID_ = resourceID;
    }

    public String getPrefix() {
        return prefix_;
    }

    public void setPrefix(String prefix) {
        prefix_ = prefix;
    }

    public String getFile() {
        return file_;
    }

    public void setFile(String file) {
        file_ = file;
    }

    public String getParentMediaFileID() {
        return parentMediaFileID_;
    }

    public void setParentMediaFileID(String parentMediaFileID) {
        parentMediaFileID_ = parentMediaFileID;
    }

    public ProjectCondition getProjectCondition() {
        return projectCondition_;
    }

    public void setProjectCondition(ProjectCondition projectCondition) {
        projectCondition_ = projectCondition;
    }

    /**
     * Enum constants are singletons, so the format is reused as is; the strings and the
     * ProjectCondition go through CloneHelper.nullableClone, and its result for the condition is
     * cast back to ProjectCondition.
     */
    public MediaFile clone() {
        String id = CloneHelper.nullableClone(getID());
        MediaFileFormat mediaFileFormat = getMediaFileFormat();
        String resourceID = CloneHelper.nullableClone(getResourceID());
        String prefix = CloneHelper.nullableClone(getPrefix());
        String file = CloneHelper.nullableClone(getFile());
        String parentMediaFileID = CloneHelper.nullableClone(getParentMediaFileID());
        ProjectCondition projectCondition = (ProjectCondition) CloneHelper.nullableClone(getProjectCondition());

        MediaFile result = new MediaFile();
        result.setID(id);
        result.setMediaFileFormat(mediaFileFormat);
        result.setResourceID(resourceID);
        result.setPrefix(prefix);
        result.setFile(file);
        result.setParentMediaFileID(parentMediaFileID);
        result.setProjectCondition(projectCondition);
        return result;
    }

    /**
     * The format is compared with ==, which works because each enum constant exists once, and
     * every other field goes through EqualsHelper.nullableEquals; all seven must match.
     */
    public boolean equals(Object obj) {
        boolean result = false;

        if (obj != null && obj instanceof MediaFile) {
            MediaFile inst = (MediaFile) obj;
            String id = getID();
            String otherId = inst.getID();
            MediaFileFormat mediaFileFormat = getMediaFileFormat();
            MediaFileFormat otherMediaFileFormat = inst.getMediaFileFormat();
            String resourceID = getResourceID();
            String otherResourceID = inst.getResourceID();
            String prefix = getPrefix();
            String otherPrefix = inst.getPrefix();
            String file = getFile();
            String otherFile = inst.getFile();
            String parentMediaFileID = getParentMediaFileID();
            String otherParentMediaFileID = inst.getParentMediaFileID();
            ProjectCondition projectCondition = getProjectCondition();
            ProjectCondition otherProjectCondition = inst.getProjectCondition();

            if (EqualsHelper.nullableEquals(id, otherId) &&
                        mediaFileFormat == otherMediaFileFormat &&
                        EqualsHelper.nullableEquals(resourceID, otherResourceID) &&
                        EqualsHelper.nullableEquals(prefix, otherPrefix) &&
                        EqualsHelper.nullableEquals(file, otherFile) &&
                        EqualsHelper.nullableEquals(parentMediaFileID, otherParentMediaFileID) &&
                        EqualsHelper.nullableEquals(projectCondition, otherProjectCondition)) {
                result = true;
            }
        }
        return result;
    }

    /**
     * The hash follows the toString text, so two entries that print the same text hash alike, and
     * changing any field changes the hash.
     */
    public int hashCode() {
        return this.toString().hashCode();
    }

    public String toString() {
        StringBuilder result = new StringBuilder();

        result.append("[");
        result.append("class=" + this.getClass().getName());
        result.append(",id=" + getID());
        result.append(",mediaFileFormat=" + getMediaFileFormat());
        result.append(",resourceID=" + getResourceID());
        result.append(",prefix=" + getPrefix());
        result.append(",file=" + getFile());
        result.append(",parentMediaFileID=" + getParentMediaFileID());
        // String concatenation prints a missing condition as "null" and otherwise uses
        // ProjectCondition's own toString.
        result.append(",projectCondition=" + getProjectCondition());
        result.append("]");

        return result.toString();
    }

}
