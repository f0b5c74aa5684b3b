/*
 * MediaResource groups a MediaFiles list, a FilePermissions object, a FileModification object and
 * an optional ProjectCondition under one ID. Media.getMediaResource finds it by that ID, and
 * MediaResourceComparator orders resources by the first of their media files. Clone, equality,
 * hashing and printing all reach into each nested object.
 */
package com.zaldetra.install.product.base.project.mediaregistry;

import com.zaldetra.install.product.base.project.ProjectCondition;
import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;

public class MediaResource implements PublicallyCloneable<MediaResource> {

    private String id_;

    /**
     * These three start as fresh instances, so their getters return non-null on a new object; only
     * an explicit setter call with null can make them null.
     */
    private MediaFiles mediaFiles_ = new MediaFiles();

    private FilePermissions filePermissions_ = new FilePermissions();

    private FileModification fileModification_ = new FileModification();

    /**
     * Has no default, so it stays null until setProjectCondition is called.
     */
    private ProjectCondition projectCondition_;

    public String getID() {
        return id_;
    }

    public void setID(String id) {
        id_ = id;
    }

    /**
     * Returns the live MediaFiles object, not a copy, so adding files through it changes this
     * resource.
     */
    public MediaFiles getMediaFiles() {
        return mediaFiles_;
    }

    public void setMediaFiles(MediaFiles mediaFiles) {
        mediaFiles_ = mediaFiles;
    }

    public FilePermissions getFilePermissions() {
        return filePermissions_;
    }

    public void setFilePermissions(FilePermissions filePermissions) {
        filePermissions_ = filePermissions;
    }

    public FileModification getFileModification() {
        return fileModification_;
    }

    public void setFileModification(FileModification fileModification) {
        fileModification_ = fileModification;
    }

    public ProjectCondition getProjectCondition() {
        return projectCondition_;
    }

    public void setProjectCondition(ProjectCondition projectCondition) {
        projectCondition_ = projectCondition;
    }

    /**
     * Each nested object goes through CloneHelper.nullableClone and is set on the new resource,
     * replacing the defaults that its field initializers created; the condition's result is cast
     * back to ProjectCondition.
     */
    public MediaResource clone() {
        String id = CloneHelper.nullableClone(getID());
        MediaFiles mediaFiles = CloneHelper.nullableClone(getMediaFiles());
        FilePermissions filePermissions = CloneHelper.nullableClone(getFilePermissions());
        FileModification fileModification = CloneHelper.nullableClone(getFileModification());
        ProjectCondition projectCondition = (ProjectCondition) CloneHelper.nullableClone(getProjectCondition());

        MediaResource result = new MediaResource();
        result.setID(id);
        result.setMediaFiles(mediaFiles);
        result.setFilePermissions(filePermissions);
        result.setFileModification(fileModification);
        result.setProjectCondition(projectCondition);
        return result;
    }

    /**
     * All five fields must match under EqualsHelper.nullableEquals, so two resources with the same
     * ID but different files, permissions, modification settings or condition are unequal.
     */
    public boolean equals(Object obj) {
        boolean result = false;

        if (obj != null && obj instanceof MediaResource) {
            MediaResource inst = (MediaResource) obj;
            String id = getID();
            String otherId = inst.getID();
            MediaFiles mediaFiles = getMediaFiles();
            MediaFiles otherMediaFiles = inst.getMediaFiles();
            FilePermissions filePermissions = getFilePermissions();
            FilePermissions otherFilePermissions = inst.getFilePermissions();
            FileModification fileModification = getFileModification();
            FileModification otherFileModification = inst.getFileModification();
            ProjectCondition projectCondition = getProjectCondition();
            ProjectCondition otherProjectCondition = inst.getProjectCondition();

            if (EqualsHelper.nullableEquals(id, otherId) &&
                        EqualsHelper.nullableEquals(mediaFiles, otherMediaFiles) &&
                        EqualsHelper.nullableEquals(filePermissions, otherFilePermissions) &&
                        EqualsHelper.nullableEquals(fileModification, otherFileModification) &&
                        EqualsHelper.nullableEquals(projectCondition, otherProjectCondition)) {
                result = true;
            }
        }
        return result;
    }

    /**
     * The hash follows toString, which prints the nested MediaFiles, so the hash changes whenever
     * any nested file changes.
     */
    public int hashCode() {
        return this.toString().hashCode();
    }

    public String toString() {
        StringBuilder result = new StringBuilder();

        result.append("[");
        result.append("class=" + this.getClass().getName());
        result.append(",id=" + getID());
        // Concatenation calls MediaFiles.toString, which lists every file; a null field prints as
        // "null".
        result.append(",mediaFiles=" + getMediaFiles());
        result.append(",filePermissions=" + getFilePermissions());
        result.append(",fileModification=" + getFileModification());
        result.append(",projectCondition=" + getProjectCondition());
        result.append("]");

        return result.toString();
    }

}
