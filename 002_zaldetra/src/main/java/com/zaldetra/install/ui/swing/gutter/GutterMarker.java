package com.zaldetra.install.ui.swing.gutter;

import com.zaldetra.install.ui.swing.plaf.GutterMarkerUI;
import com.zaldetra.install.ui.swing.plaf.basic.BasicGutterMarkerUI;
import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.PublicallyCloneable;

import javax.swing.JComponent;
import javax.swing.UIManager;

/**
 * The marker to display on the gutter.
 * Markers are ordered by their gutter index, which positions them between the gutter's minimum
 * and maximum index.
 */
public class GutterMarker
extends JComponent
implements PublicallyCloneable<GutterMarker>,
           Comparable<GutterMarker> {
    /*--- Provides User Interface ID for delegate to user interface delegate mapping ---*/
    private static final String UI_CLASS_ID = "GutterMarkerUI";
    static {
        if (UIManager.get(UI_CLASS_ID) == null) {
            UIManager.put(UI_CLASS_ID, BasicGutterMarkerUI.class.getName());
        }
        // (end if)
    }

    private GutterMarkerCategory category_;
    private int gutterIndex_;

    /**
     * @serial
     */
    private static final long serialVersionUID = 1L;

    /**
     * Builds a marker with a null category, which addMarker cannot store in the gutter's category
     * map until a category is set.
     */
    public GutterMarker() {
        this(null, 0);
    } // END Constructor GutterMarker

    /**
     * Constructor that initializes the marker.
     * @param category The category the marker belongs to.
     * @param gutterIndex The position of the marker between the gutter's minimum and maximum index.
     */
    public GutterMarker(GutterMarkerCategory category, int gutterIndex) {
        this.category_ = category;
        this.gutterIndex_ = gutterIndex;
        // Installs the delegate after the fields are set so it sees the category and index.
        updateUI();
    } // END Constructor GutterMarker

    /**
     * The category is used to classify markers that are displayed on the gutter.
     * @return The category of the marker.
     */
    public GutterMarkerCategory getCategory() {
        return this.category_;
    } // END Method getCategory

    /**
     * The category is used to classify markers that are displayed on the gutter.
     * @param category The category of the marker.
     */
    public void setCategory(GutterMarkerCategory category) {
        this.category_ = category;
    } // END Method setCategory

    /**
     * GutterIndex_ represents the position of the marker within the bounds of the gutter.
     * @return The position of the marker within the gutter's span.
     */
    public int getGutterIndex() {
        return this.gutterIndex_;
    } // END Method getGutterIndex

    /**
     * GutterIndex_ represents the position of the marker within the bounds of the gutter.
     * @param gutterIndex The gutter index of the marker.
     * @see #getGutterIndex()
     */
    public void setGutterIndex(int gutterIndex) {
        // The index does not re-sort lists that already hold this marker, so it should be set
        // before the marker is added to a gutter.
        this.gutterIndex_ = gutterIndex;
    } // END Method setGutterIndex

    /* (non-Javadoc)
     * @see java.lang.Comparable#compareTo(java.lang.Object)
     */
    public int compareTo(GutterMarker marker) {
        // Orders by gutter index only, so markers at the same index compare equal. A null argument
        // sorts after this marker, which breaks the Comparable contract.
        int result = -1;
        if (marker != null) {
            int myIndex = this.getGutterIndex();
            int index = marker.getGutterIndex();
            if (myIndex > index) {
                result = 1;
            } else if (myIndex == index) {
                result = 0;
            } // (end else/if)
        } // (end if)
        return result;
    } // END Method compareTo

    /* (non-Javadoc)
     * @see com.zaldetra.install.utility.PublicallyCloneable#clone()
     */
    public GutterMarker clone() {
        // The category is cloned, so the copy's category is equal to the original's but is a
        // separate object.
        GutterMarkerCategory category = CloneHelper.nullableClone(getCategory());
        int gutterIndex = getGutterIndex();
        GutterMarker result = new GutterMarker(category, gutterIndex);
        // The tooltip is copied by hand, since the constructor does not set it.
        result.setToolTipText(getToolTipText());
        return result;
    } // END Method clone

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    public String toString() {
        StringBuilder result = new StringBuilder();
        result.append("[");
        result.append("class=" + getClass().getName());
        result.append(",category=" + getCategory());
        result.append(",gutterIndex=" + getGutterIndex());
        result.append("]");
        return result.toString();
    } // END Method toString

    /* (non-Javadoc)
     * @see javax.swing.JComponent#setUI(javax.swing.plaf.ComponentUI)
     */
    public void setUI(GutterMarkerUI uiDelegate) {
        super.setUI(uiDelegate);
    } // END Method setUI

    /* (non-Javadoc)
     * @see javax.swing.JComponent#updateUI()
     */
    public void updateUI() {
        setUI((GutterMarkerUI) UIManager.getUI(this));
        invalidate();
    } // END Method updateUI

    /* (non-Javadoc)
     * @see javax.swing.JComponent#getUIClassID()
     */
    public String getUIClassID() {
        return UI_CLASS_ID;
    } // END Method getUIClassID

} // END Class GutterMarker
