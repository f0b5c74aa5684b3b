/*
 * Orders MediaResource objects by the first MediaFile of each, putting DIRECTORY entries before
 * all others. Directories sort by prefix, and other formats sort by prefix and then by file name,
 * all ignoring case. Any exception while reading, such as from a resource with no media files,
 * makes the pair compare as equal.
 */
package com.zaldetra.install.product.base.project.mediaregistry;

import com.zaldetra.install.utility.CompareToHelper;

import java.util.Comparator;

public class MediaResourceComparator implements Comparator<MediaResource> {

    public int compare(MediaResource mr1, MediaResource mr2) {
        int result;
        
        try {
            MediaFile mf1 = mr1.getMediaFiles().getMediaFile(0);
            MediaFile mf2 = mr2.getMediaFiles().getMediaFile(0);
            
            MediaFile.MediaFileFormat mff1 = mf1.getMediaFileFormat();
            MediaFile.MediaFileFormat mff2 = mf2.getMediaFileFormat();

            // For example, a DIRECTORY with prefix "b" against a ZIP with prefix "a" gives -1, so
            // the directory sorts first even though its prefix comes later.
            if ((mff1 == MediaFile.MediaFileFormat.DIRECTORY) && (mff2 != MediaFile.MediaFileFormat.DIRECTORY)) {
                result = -1;
            } else if ((mff1 != MediaFile.MediaFileFormat.DIRECTORY) && (mff2 == MediaFile.MediaFileFormat.DIRECTORY)) {
                result = 1;
            } else if ((mff1 == MediaFile.MediaFileFormat.DIRECTORY) && (mff2 == MediaFile.MediaFileFormat.DIRECTORY)) {
                String p1 = mf1.getPrefix();
                String p2 = mf2.getPrefix();
                result = CompareToHelper.nullableCompareToIgnoreCase(p1, p2);
            } else {
                String p1 = mf1.getPrefix();
                String p2 = mf2.getPrefix();
                result = CompareToHelper.nullableCompareToIgnoreCase(p1, p2);
                if (result == 0) {
                    String f1 = mf1.getFile();
                    String f2 = mf2.getFile();
                    result = CompareToHelper.nullableCompareToIgnoreCase(f1, f2);
                }
            }
        } catch (Throwable t) {
            result = 0;
        }

        return result;
    }

    /**
     * The comparator holds no state, so any two instances count as equal.
     */
    public boolean equals(Object obj) {
        return (obj instanceof MediaResourceComparator);
    }

    public int hashCode() {
        // All instances are equal, so they share one hash; Object.toString() would call back into hashCode().
        return MediaResourceComparator.class.getName().hashCode();
    }

}
