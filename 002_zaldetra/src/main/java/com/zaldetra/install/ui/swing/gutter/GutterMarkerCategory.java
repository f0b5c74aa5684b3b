package com.zaldetra.install.ui.swing.gutter;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;

import java.util.Objects;

/**
 * Category for a marker to display on the gutter.
 * Categories are ordered by priority and carry the painter used for the markers that belong to
 * them.
 */
public class GutterMarkerCategory
implements PublicallyCloneable<GutterMarkerCategory>,
           Comparable<GutterMarkerCategory> {
    /*--- Name of the category ---*/
    private String displayName_;
    /*--- Orders categories relative to each other (see compareTo) ---*/
    private int priority_;
    /*--- Painter for the markers of this category ---*/
    private GutterMarkerPainter gutterMarkerPainter_;

    public GutterMarkerCategory() {

    } // END Constructor GutterMarkerCategory

    /**
     * Leaves the painter null; it must be set separately.
     */
    public GutterMarkerCategory(String displayName, int priority) {
        this.displayName_ = displayName;
        this.priority_ = priority;
    } // END Constructor GutterMarkerCategory

    public String getDisplayName() {
        return this.displayName_;
    } // END Method getDisplayName

    public void setDisplayName(String displayName) {
        this.displayName_ = displayName;
    } // END Method setDisplayName

    public int getPriority() {
        return this.priority_;
    } // END Method getPriority

    public void setPriority(int priority) {
        this.priority_ = priority;
    } // END Method setPriority

    public GutterMarkerPainter getGutterMarkerPainter() {
        return this.gutterMarkerPainter_;
    } // END Method getGutterMarkerPainter

    public void setGutterMarkerPainter(GutterMarkerPainter gutterMarkerPainter) {
        this.gutterMarkerPainter_ = gutterMarkerPainter;
    } // END Method setGutterMarkerPainter

    /* (non-Javadoc)
     * @see java.lang.Comparable#compareTo(java.lang.Object)
     */
    public int compareTo(GutterMarkerCategory category) {
        // Compares priority only, with lower priority first. A null argument sorts last. Equal
        // priority gives 0 while equals may say false, so sorted maps treat such categories as one
        // key.
        int result = -1;
        if (category != null) {
            int myPriority = this.getPriority();
            int priority = category.getPriority();
            if (myPriority > priority) {
                result = 1;
            } else if (myPriority == priority) {
                result = 0;
            } // (end else/if)
        } // (end if)
        return result;
    } // END Method compareTo

    /* (non-Javadoc)
     * @see com.zaldetra.install.utility.PublicallyCloneable#clone()
     */
    public GutterMarkerCategory clone() {
        String displayName = CloneHelper.nullableClone(getDisplayName());
        int priority = getPriority();
        GutterMarkerCategory result = new GutterMarkerCategory(displayName, priority);
        // The painter is cloned too, so a cloned category keeps no reference to the original's
        // painter.
        GutterMarkerPainter gutterMarkerPainter = CloneHelper.nullableClone(getGutterMarkerPainter());
        result.setGutterMarkerPainter(gutterMarkerPainter);
        return result;
    } // END Method clone

    /**
     * Equality needs name, priority and painter all equal, which is stricter than compareTo.
     */
    public boolean equals(Object obj) {
        boolean result = false;
        if (obj != null && obj instanceof GutterMarkerCategory) {
            GutterMarkerCategory other = (GutterMarkerCategory) obj;
            String displayName = this.getDisplayName();
            String otherDisplayName = other.getDisplayName();
            int priority = this.getPriority();
            int otherPriority = other.getPriority();
            GutterMarkerPainter gutterMarkerPainter = this.getGutterMarkerPainter();
            GutterMarkerPainter otherGutterMarkerPainter = other.getGutterMarkerPainter();
            if (EqualsHelper.nullableEquals(displayName, otherDisplayName)) {
                if (priority == otherPriority) {
                    if (EqualsHelper.nullableEquals(gutterMarkerPainter, otherGutterMarkerPainter)) {
                        result = true;
                    } // (end if)
                } // (end if)
            } // (end if)
        } // (end if)
        return result;
    } // END Method equals

    /**
     * The hash comes from the hash codes of the same three fields equals compares.
     */
    public int hashCode() {
        return Objects.hash(getDisplayName(), getPriority(), getGutterMarkerPainter());
    } // END Method hashCode

    public String toString() {
        StringBuilder result = new StringBuilder();
        result.append("[");
        result.append("class=" + getClass().getName());
        result.append(",displayName=" + getDisplayName());
        result.append(",priority=" + getPriority());
        result.append(",gutterMarkerPainter=" + getGutterMarkerPainter());
        result.append("]");
        return result.toString();
    } // END Method toString

} // END Class GutterMarkerCategory
