package com.zaldetra.install.ui.swing.gutter;

import com.zaldetra.install.utility.PublicallyCloneable;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Stroke;

/**
 * Each category holds one painter, which draws the markers of that category. Painters must be
 * cloneable because cloning a category clones its painter.
 */
public interface GutterMarkerPainter
extends PublicallyCloneable<GutterMarkerPainter> {

    /**
     * Paints the gutter icon for a marker.
     * @param g The graphics to paint with.
     * @param gutterMarker The gutter marker being painted.
     * @param gutterMarkerHandleBounds The bounds to paint within.
     */
    void paintGutterIcon(Graphics g, GutterMarker gutterMarker, Rectangle gutterMarkerHandleBounds);

    /**
     * Paints a gutter marker.
     * @param g The graphics to paint with.
     * @param gutterMarker The specific gutter marker being painted.
     * @param gutterMarkerHandleBounds The bounds of the marker.
     */
    void paintGutterMarker(Graphics g, GutterMarker gutterMarker, Rectangle gutterMarkerHandleBounds);

    /**
     * The direction the marker points, which decides which way the painter draws the marker.
     */
    int getMarkerCompassDirection();

    void setMarkerCompassDirection(int markerCompassDirection);

    Stroke getStroke();

    void setStroke(Stroke stroke);

    Color getStrokeColor();

    void setStrokeColor(Color strokeColor);

    Paint getStrokePaint();

    void setStrokePaint(Paint strokePaint);

    Color getFillColor();

    void setFillColor(Color fillColor);

    Paint getFillPaint();

    void setFillPaint(Paint fillPaint);

} // END Interface GutterMarkerPainter
