/*
 * MediaFiles is an ordered, iterable list of MediaFile entries, and MediaResourceComparator reads
 * its element at index 0. The list is exposed as a read-only view through getMediaFiles and
 * directly through size, getMediaFile and iterator. Clone, equals, hashCode and toString all work
 * on that one list.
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

public class MediaFiles implements PublicallyCloneable<MediaFiles>, Iterable<MediaFile> {

    private List<MediaFile> mediaFiles_ = new ArrayList<MediaFile>();

    public List<MediaFile> getMediaFiles() {
        List<MediaFile> result = null;
        if (mediaFiles_ != null) {
            result = Collections.unmodifiableList(mediaFiles_);
        }
        return result;
    }

    public void setMediaFiles(List<MediaFile> mediaFiles) {
        mediaFiles_ = mediaFiles;
    }

    public void addMediaFile(MediaFile mediaFile) {
        mediaFiles_.add(mediaFile);
    }

    public void removeMediaFile(MediaFile mediaFile) {
        mediaFiles_.remove(mediaFile);
    }

    public int size() {
        return mediaFiles_.size();
    }

    /**
     * The index is 0-based, and an index outside 0 to size()-1 throws IndexOutOfBoundsException,
     * which MediaResourceComparator catches when the list is empty.
     */
    public MediaFile getMediaFile(int index) {
        return mediaFiles_.get(index);
    }

    /**
     * Iterates the backing list itself rather than the read-only view, so Iterator.remove on the
     * result removes from this collection.
     */
    public Iterator<MediaFile> iterator() {
        return mediaFiles_.iterator();
    }

    public MediaFiles clone() {
        List<MediaFile> mediaFiles = CloneHelper.nullableClone(getMediaFiles());

        MediaFiles result = new MediaFiles();
        result.setMediaFiles(mediaFiles);
        return result;
    }

    public boolean equals(Object obj) {
        boolean result = false;

        if (obj != null && obj instanceof MediaFiles) {
            MediaFiles inst = (MediaFiles) obj;
            List<MediaFile> mediaFiles = getMediaFiles();
            List<MediaFile> otherMediaFiles = inst.getMediaFiles();

            if (EqualsHelper.nullableEquals(mediaFiles, otherMediaFiles)) {
                result = true;
            }
        }
        return result;
    }

    /**
     * The hash follows the toString text, so it changes whenever any file in the list changes.
     */
    public int hashCode() {
        return this.toString().hashCode();
    }

    public String toString() {
        StringBuilder result = new StringBuilder();

        result.append("[");
        result.append("class=" + this.getClass().getName());
        result.append(",mediaFiles=" + ToStringHelper.toString(getMediaFiles()));
        result.append("]");

        return result.toString();
    }

}
