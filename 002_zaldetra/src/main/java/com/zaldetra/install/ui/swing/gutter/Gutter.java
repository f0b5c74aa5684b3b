package com.zaldetra.install.ui.swing.gutter;

import com.zaldetra.install.ui.swing.plaf.GutterUI;
import com.zaldetra.install.ui.swing.plaf.basic.BasicGutterUI;
import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.PublicallyCloneable;
import com.zaldetra.install.utility.ToStringHelper;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.BoundedRangeModel;
import javax.swing.DefaultBoundedRangeModel;
import javax.swing.JComponent;
import javax.swing.UIManager;

/**
 * Class that models a gutter.
 * A gutter is a segment along the edge of another component that displays markers.  Markers are
 * grouped by category and positioned by their gutter index within the bounds of the gutter's
 * model.
 */
public class Gutter
extends JComponent
implements PublicallyCloneable<Gutter> {
    /*--- Provides User Interface ID for delegate to user interface delegate mapping ---*/
    private static final String UI_CLASS_ID = "GutterUI";
    static {
        // Registers the basic delegate only when no look and feel has mapped this ID, so a
        // delegate installed earlier is kept; UIManager.getUI in updateUI needs this mapping to
        // exist.
        if (UIManager.get(UI_CLASS_ID) == null) {
            UIManager.put(UI_CLASS_ID, BasicGutterUI.class.getName());
        }
        // (end if)
    }

    private int orientation_; // Values found in javax.swing.SwingConstants.VERTICAL|HORIZONTAL
    private int markerTargetIndexPadding_;
    private boolean shouldPaintIcon_;
    private BoundedRangeModel model_; // Represents the underlying numeric bounds of the gutter
    private BoundedRangeModel targetModel_;
    /**
     * A TreeMap orders categories by GutterMarkerCategory.compareTo, so two categories with equal
     * priority share one entry even when their names or painters differ.
     */
    private Map<GutterMarkerCategory, List<GutterMarker>> markers_; // Keyed by category, ordered by priority

    /**
     * @serial
     */
    private static final long serialVersionUID = 1L;

    public Gutter() {
        this(new DefaultBoundedRangeModel());
    } // END Constructor Gutter

    public Gutter(BoundedRangeModel targetModel) {
        this(new DefaultBoundedRangeModel(), targetModel);
    } // END Constructor Gutter

    /**
     * Fields are assigned before updateUI so the delegate installed there sees the models,
     * orientation and an empty marker map.
     */
    public Gutter(BoundedRangeModel model, BoundedRangeModel targetModel) {
        this.model_ = model;
        this.targetModel_ = targetModel;
        this.orientation_ = javax.swing.SwingConstants.VERTICAL;
        // A null category key would throw from the TreeMap, so every marker added must carry a
        // category.
        this.markers_ = new TreeMap<GutterMarkerCategory, List<GutterMarker>>();
        updateUI();
    } // END Constructor Gutter

    /**
     * Retrieve the orientation (VERTICAL|HORIZONTAL).
     * @return Value found in javax.swing.SwingConstants.VERTICAL|HORIZONTAL.
     */
    public int getOrientation() {
        return this.orientation_;
    } // END Method getOrientation

    /**
     * Set the orientation (VERTICAL|HORIZONTAL).
     * @param orientation Value found in javax.swing.SwingConstants.VERTICAL|HORIZONTAL.
     */
    public void setOrientation(int orientation) {
        this.orientation_ = orientation;
    } // END Method setOrientation

    public int getMarkerTargetIndexPadding() {
        return this.markerTargetIndexPadding_;
    } // END Method getMarkerTargetIndexPadding

    public void setMarkerTargetIndexPadding(int markerTargetIndexPadding) {
        this.markerTargetIndexPadding_ = markerTargetIndexPadding;
    } // END Method setMarkerTargetIndexPadding

    public boolean getShouldPaintIcon() {
        return this.shouldPaintIcon_;
    } // END Method getShouldPaintIcon

    public void setShouldPaintIcon(boolean shouldPaintIcon) {
        this.shouldPaintIcon_ = shouldPaintIcon;
    } // END Method setShouldPaintIcon

    public BoundedRangeModel getModel() {
        return this.model_;
    } // END Method getModel

    public void setModel(BoundedRangeModel model) {
        this.model_ = model;
    } // END Method setModel

    public BoundedRangeModel getTargetModel() {
        return this.targetModel_;
    } // END Method getTargetModel

    public void setTargetModel(BoundedRangeModel targetModel) {
        this.targetModel_ = targetModel;
    } // END Method setTargetModel

    public int getMaximumGutterIndex() {
        return getModel().getMaximum();
    } // END Method getMaximumGutterIndex

    public void setMaximumGutterIndex(int maximumGutterIndex) {
        getModel().setMaximum(maximumGutterIndex);
    } // END Method setMaximumGutterIndex

    public int getMinimumGutterIndex() {
        return getModel().getMinimum();
    } // END Method getMinimumGutterIndex

    public void setMinimumGutterIndex(int minimumGutterIndex) {
        getModel().setMinimum(minimumGutterIndex);
    } // END Method setMinimumGutterIndex

    /**
     * Marker size driven by model extent.
     * @return The marker size.
     */
    public int getMarkerSize() {
        // The marker size is the model extent, so setting it can shift the model's value to keep
        // value plus extent within the maximum.
        return getModel().getExtent();
    } // END Method getMarkerSize

    /**
     * Marker size driven by model extent.
     * @param markerSize The marker size.
     */
    public void setMarkerSize(int markerSize) {
        // The model may clamp or adjust the extent to fit its range, so the stored size can differ
        // from the argument.
        getModel().setExtent(markerSize);
    } // END Method setMarkerSize

    /**
     * Returns a new list in priority order; changing it leaves the gutter untouched.
     */
    public List<GutterMarkerCategory> getMarkerCategories() {
        List<GutterMarkerCategory> result = new ArrayList<GutterMarkerCategory>();
        for (GutterMarkerCategory category : this.markers_.keySet()) {
            result.add(category);
        } // (end for)
        return result;
    } // END Method getMarkerCategories

    /**
     * Flattens the map in category priority order, and within each category in gutter index order.
     */
    public List<GutterMarker> getMarkers() {
        List<GutterMarker> result = new ArrayList<GutterMarker>();
        for (List<GutterMarker> markers : this.markers_.values()) {
            for (GutterMarker marker : markers) {
                result.add(marker);
            } // (end for)
        } // (end for)
        return result;
    } // END Method getMarkers

    /**
     * An unknown category yields an empty list rather than null.
     */
    public List<GutterMarker> getMarkers(GutterMarkerCategory category) {
        List<GutterMarker> result = new ArrayList<GutterMarker>();
        List<GutterMarker> markers = this.markers_.get(category);
        if (markers != null) {
            for (GutterMarker marker : markers) {
                result.add(marker);
            } // (end for)
        } // (end if)
        return result;
    } // END Method getMarkers

    /**
     * A null or empty list does nothing, not even a repaint.
     */
    public void addMarkers(List<GutterMarker> markers) {
        if (markers != null && markers.size() > 0) {
            for (GutterMarker marker : markers) {
                GutterMarkerCategory category = marker.getCategory();
                // An existing category list is re-sorted after each insert so it stays ordered by
                // gutter index; the first marker of a new category needs no sort.
                if (this.markers_.containsKey(category)) {
                    List<GutterMarker> markersList = this.markers_.get(category);
                    markersList.add(marker);
                    Collections.sort(markersList);
                } else {
                    ArrayList<GutterMarker> markersList = new ArrayList<GutterMarker>();
                    markersList.add(marker);
                    this.markers_.put(category, markersList);
                } // (end else/if)
            } // (end for)
            // Layout and repaint only run while visible; a hidden gutter is refreshed when it is
            // next validated.
            if (isVisible()) {
                invalidate();
                repaint();
            } // (end if)
        } // (end if)
    } // END Method addMarkers

    public void addMarker(GutterMarker marker) {
        GutterMarkerCategory category = marker.getCategory();
        if (this.markers_.containsKey(category)) {
            List<GutterMarker> markersList = this.markers_.get(category);
            markersList.add(marker);
            Collections.sort(markersList);
        } else {
            ArrayList<GutterMarker> markersList = new ArrayList<GutterMarker>();
            markersList.add(marker);
            this.markers_.put(category, markersList);
        } // (end else/if)
        if (isVisible()) {
            invalidate();
            repaint();
        } // (end if)
    } // END Method addMarker

    /**
     * Looks the marker up by its current category, so a marker whose category was changed after
     * adding may not be found.
     */
    public void removeMarker(GutterMarker marker) {
        GutterMarkerCategory category = marker.getCategory();
        if (this.markers_.containsKey(category)) {
            List<GutterMarker> markersList = this.markers_.get(category);
            markersList.remove(marker);
            // Empty lists are dropped so hasMarkers and getMarkerCategories report only categories
            // that still hold markers.
            if (markersList.isEmpty()) {
                this.markers_.remove(category);
            } // (end if)
        } // (end if)
        if (isVisible()) {
            invalidate();
            repaint();
        } // (end if)
    } // END Method removeMarker

    public void removeMarkers(List<GutterMarker> markers) {
        // A null list throws here, unlike addMarkers, which ignores null.
        for (GutterMarker marker : markers) {
            GutterMarkerCategory category = marker.getCategory();
            if (this.markers_.containsKey(category)) {
                List<GutterMarker> markersList = this.markers_.get(category);
                markersList.remove(marker);
                if (markersList.isEmpty()) {
                    this.markers_.remove(category);
                } // (end if)
            } // (end if)
        } // (end for)
        if (isVisible()) {
            invalidate();
            repaint();
        } // (end if)
    } // END Method removeMarkers

    /**
     * The repaint only happens when the category was present.
     */
    public void removeMarkersByCategory(GutterMarkerCategory category) {
        if (this.markers_.containsKey(category)) {
            this.markers_.remove(category);
            if (isVisible()) {
                invalidate();
                repaint();
            } // (end if)
        } // (end if)
    } // END Method removeMarkersByCategory

    /**
     * Unlike the other mutators, this refreshes even when the gutter is hidden.
     */
    public void clearMarkers() {
        this.markers_.clear();
        invalidate();
        repaint();
    } // END Method clearMarkers

    public boolean hasMarkers() {
        return !this.markers_.isEmpty();
    } // END Method hasMarkers

    /**
     * Always null, so the delegate positions the markers and no layout manager is used.
     */
    public LayoutManager getLayout() {
        return null;
    } // END Method getLayout

    /**
     * Does a deep clone of the instance.
     * @return The cloned instance.
     * @see com.zaldetra.install.utility.PublicallyCloneable#clone()
     */
    public Gutter clone() {
        // The no-argument constructor builds fresh models, which are then replaced by copies of
        // this gutter's models.
        Gutter result = new Gutter();
        result.setOrientation(getOrientation());
        result.setMarkerTargetIndexPadding(getMarkerTargetIndexPadding());
        result.setShouldPaintIcon(getShouldPaintIcon());
        BoundedRangeModel model = CloneHelper.nullableClone(getModel());
        BoundedRangeModel targetModel = CloneHelper.nullableClone(getTargetModel());
        result.setModel(model);
        result.setTargetModel(targetModel);
        List<GutterMarker> markers = getMarkers();
        if (markers != null) {
            for (GutterMarker marker : markers) {
                // Each cloned marker goes back in through addMarker, so the clone rebuilds its own
                // category keys and sorted order.
                result.addMarker(CloneHelper.nullableClone(marker));
            } // (end for)
        } // (end if)
        return result;
    } // END Method clone

    public String toString() {
        StringBuilder result = new StringBuilder();
        List<GutterMarker> markers = getMarkers();
        result.append("[");
        result.append("class=" + getClass().getName());
        result.append(",orientation=" + getOrientation());
        result.append(",markerTargetIndexPadding=" + getMarkerTargetIndexPadding());
        result.append(",shouldPaintIcon=" + getShouldPaintIcon());
        result.append(",model=" + ToStringHelper.toString(getModel()));
        result.append(",targetModel=" + ToStringHelper.toString(getTargetModel()));
        result.append(",markers=" + ToStringHelper.toString(markers));
        result.append("]");
        return result.toString();
    } // END Method toString

    /* (non-Javadoc)
     * @see javax.swing.JComponent#setUI(javax.swing.plaf.ComponentUI)
     */
    public void setUI(GutterUI uiDelegate) {
        super.setUI(uiDelegate);
    } // END Method setUI

    /* (non-Javadoc)
     * @see javax.swing.JComponent#updateUI()
     */
    public void updateUI() {
        setUI((GutterUI) UIManager.getUI(this));
        invalidate();
    } // END Method updateUI

    /* (non-Javadoc)
     * @see javax.swing.JComponent#getUIClassID()
     */
    public String getUIClassID() {
        return UI_CLASS_ID;
    } // END Method getUIClassID

    /**
     * The usable run along the gutter: its length minus insets, minus one icon square if icons are
     * painted, minus one marker size. Example: vertical, height 200, insets top 5 and bottom 5,
     * width 20 with left and right insets 0, icon on, marker size 10 gives limitingSize = min(20,
     * 190) = 20 and a result of 200 - 5 - 25 - 10 = 160.
     */
    public int getAdjustedGutterLength() {
        int result = 0;
        int orientation = getOrientation();
        Dimension d = getSize();
        Insets insets = getInsets();
        // Guards against a null from getInsets by treating it as zero insets.
        if (insets == null) {
            insets = new Insets(0, 0, 0, 0);
        } // (end if)
        int limitingSize = 0;
        // The icon takes a square whose side is the smaller inner dimension, reserved at the start
        // of the run.
        if (getShouldPaintIcon()) {
            limitingSize = Math.min(d.width - insets.left - insets.right, d.height - insets.top - insets.bottom);
        } // (end if)
        if (orientation == javax.swing.SwingConstants.VERTICAL) {
            result = d.height - insets.bottom - (insets.top + limitingSize);
        } else {
            result = d.width - insets.right - (insets.left + limitingSize);
        } // (end else/if)
        // The marker size is taken off so a marker at the last index still fits within the gutter;
        // the result can be negative on a small gutter.
        result -= getMarkerSize();
        return result;
    } // END Method getAdjustedGutterLength

} // END Class Gutter
