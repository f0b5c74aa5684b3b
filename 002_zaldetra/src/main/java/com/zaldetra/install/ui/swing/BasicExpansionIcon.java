package com.zaldetra.install.ui.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.RenderingHints;
import java.awt.geom.GeneralPath;

import javax.swing.Icon;
import javax.swing.SwingConstants;

/**
 * Icon representing a double chevron pointing in a compass direction,
 * optionally surrounded by a circle or rectangle.
 */
public class BasicExpansionIcon
        implements Icon {
    /**
     * <code>BasicExpansionIconStyle</code> is the style of the basic expansion icon.
     */
    public enum BasicExpansionIconStyle {
        NONE,
        CIRCLE,
        RECTANGLE
    }

    /**
     * The constructor.
     *
     * @param compassDirection the compass direction
     */
    public BasicExpansionIcon(int compassDirection) {
        // Defaults: no fill, black outline and chevrons, 13 by 13, and no circle or rectangle
        // drawn.
        compassDirection_ = compassDirection;
        directionLinePaint_ = Color.BLACK;
        fillPaint_ = null;
        outlinePaint_ = Color.BLACK;
        iconWidth_ = 13;
        iconHeight_ = 13;
        basicExpansionIconStyle_ = BasicExpansionIconStyle.NONE;
    }

    /**
     * Get compass direction.
     * <p>
     * Set by the rotation of the icon, not by the direction of the line.
     *
     * @return the compass direction
     */
    public int getCompassDirection() {
        return compassDirection_;
    }

    /**
     * Set compass direction.
     * <p>
     * Set by the rotation of the icon, not by the direction of the line.
     *
     * @param compassDirection the compass direction
     */
    public void setCompassDirection(int compassDirection) {
        compassDirection_ = compassDirection;
    }

    /**
     * Get the paint for the direction line.
     *
     * @return the direction line paint
     */
    public Paint getDirectionLinePaint() {
        return directionLinePaint_;
    }

    /**
     * Set the paint for the direction line.
     *
     * @param directionLinePaint the direction line paint
     */
    public void setDirectionLinePaint(Paint directionLinePaint) {
        directionLinePaint_ = directionLinePaint;
    }

    /**
     * Get fill paint.
     * <p>
     * Used to fill the circle or rectangle around the direction line.
     *
     * @return the fill paint
     */
    public Paint getFillPaint() {
        return fillPaint_;
    }

    /**
     * Set fill paint.
     * <p>
     * Used to fill the circle or rectangle around the direction line.
     *
     * @param fillPaint the fill paint
     */
    public void setFillPaint(
            Paint fillPaint) {
        fillPaint_ = fillPaint;
    }

    /**
     * Get outline paint.
     * <p>
     * Used to draw the circle or rectangle around the direction line.
     *
     * @return the outline paint
     */
    public Paint getOutlinePaint() {
        return outlinePaint_;
    }

    /**
     * Set outline paint.
     * <p>
     * Used to draw the circle or rectangle around the direction line.
     *
     * @param outlinePaint the outline paint
     */
    public void setOutlinePaint(Paint outlinePaint) {
        outlinePaint_ = outlinePaint;
    }

    /**
     * Get the <code>BasicExpansionIconStyle</code> of the basic expansion icon.
     *
     * @return the basic expansion icon style
     */
    public BasicExpansionIconStyle getBasicExpansionIconStyle() {
        return basicExpansionIconStyle_;
    }

    /**
     * Set the <code>BasicExpansionIconStyle</code> of the basic expansion icon.
     *
     * @param basicExpansionIconStyle the basic expansion icon style
     */
    public void setBasicExpansionIconStyle(BasicExpansionIconStyle basicExpansionIconStyle) {
        basicExpansionIconStyle_ = basicExpansionIconStyle;
    }

    /**
     * Get icon height.
     *
     * @return the icon height
     * @see javax.swing.Icon#getIconHeight()
     */
    public int getIconHeight() {
        return iconHeight_;
    }

    /**
     * Get icon width.
     *
     * @return the icon width
     * @see javax.swing.Icon#getIconWidth()
     */
    public int getIconWidth() {
        return iconWidth_;
    }

    /**
     * Paint icon.
     *
     * @param c the component this icon is painted on
     * @param g the graphics
     * @param x the x-position
     * @param y the y-position
     * @see javax.swing.Icon#paintIcon(java.awt.Component, java.awt.Graphics, int, int)
     */
    public void paintIcon(Component c,
                          Graphics g,
                          int x,
                          int y) {
        // Assumes a Graphics2D, as Swing supplies when painting.
        Graphics2D g2 = (Graphics2D) g;
        // Paint and antialiasing hint are saved here and restored at the end, since the caller
        // keeps using this Graphics.
        Paint oldPaint = g2.getPaint();
        g2.translate(x,
                y);
        Object antialiasingHint = g2.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);
        //
        // Determine the appropriate theta.
        //
        double theta = getTheta(compassDirection_);
        //
        // Rotate graphic appropriately.
        //
        double xRotateOffset = getIconWidth() * 0.5;
        // The pivot is the icon centre; with the default 13 by 13 this is a pivot at (6.5,
        // 6.5).
        double yRotateOffset = getIconHeight() * 0.5;
        // The chevrons are always built pointing up and turned by theta, so one path serves all
        // four directions.
        g2.rotate(theta,
                xRotateOffset,
                yRotateOffset);
        //
        // Create icon along baseline.
        //
        GeneralPath generalPath = new GeneralPath();
        // The path is in unrotated coordinates; the rotation already on g2 places it.
        getIconPoints(generalPath);
        //
        // Render fill and outline.
        //
        Paint fillPaint = getFillPaint();
        // Fill is null by default, so nothing is filled unless a fill paint is set; with style
        // NONE nothing is filled either way.
        if (fillPaint != null) {
            g2.setPaint(fillPaint);
            if (getBasicExpansionIconStyle() == BasicExpansionIconStyle.CIRCLE) {
                // The circle is one pixel larger than the icon each way: 14 by 14 for the default
                // 13.
                g2.fillArc(0,
                        0,
                        getIconWidth() + 1,
                        getIconHeight() + 1,
                        0,
                        360);
            } else if (getBasicExpansionIconStyle() == BasicExpansionIconStyle.RECTANGLE) {
                // The rectangle starts at x 1 and is one pixel narrower than the icon: 12 by 13
                // for the default size.
                g2.fillRect(1,
                        0,
                        getIconWidth() - 1,
                        getIconHeight());
            }
        }
        Paint outlinePaint = getOutlinePaint();
        // The outline uses the same shapes as the fill so the border sits on the filled area.
        if (outlinePaint != null) {
            g2.setPaint(outlinePaint);
            if (getBasicExpansionIconStyle() == BasicExpansionIconStyle.CIRCLE) {
                g2.drawArc(0,
                        0,
                        getIconWidth() + 1,
                        getIconHeight() + 1,
                        0,
                        360);
            } else if (getBasicExpansionIconStyle() == BasicExpansionIconStyle.RECTANGLE) {
                g2.drawRect(1,
                        0,
                        getIconWidth() - 1,
                        getIconHeight());
            }
        }
        // The chevrons are drawn last so they sit above the fill and outline.
        Paint markerLinePaint = getDirectionLinePaint();
        // No null check here: the direction line paint is passed straight to setPaint.
        g2.setPaint(markerLinePaint);
        g2.draw(generalPath);
        //
        // Restore graphic.
        //
        g2.rotate(-theta,
                xRotateOffset,
                yRotateOffset);
        g.translate(-x,
                -y);
        // Restoring paint and hint returns the Graphics to the state it had on entry.
        g2.setPaint(oldPaint);
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                antialiasingHint);
    }

    /**
     * Add the line segments of the upward double chevron to the general path.
     *
     * @param generalPath the general path
     */
    private void getIconPoints(GeneralPath generalPath) {
        //
        // Upper chevron.
        //
        generalPath.moveTo(4,
                6);
        // Each chevron is a stack of short horizontal runs, one per row, rising from rows 6 to 3
        // toward x 7, which makes a pixel-stepped caret.
        generalPath.lineTo(5,
                6);
        generalPath.moveTo(5,
                5);
        generalPath.lineTo(6,
                5);
        generalPath.moveTo(6,
                4);
        generalPath.lineTo(8,
                4);
        generalPath.moveTo(7,
                3);
        // A zero-length segment at the apex row 3 marks the tip pixel between the two flanking
        // runs.
        generalPath.lineTo(7,
                3);
        generalPath.moveTo(8,
                5);
        generalPath.lineTo(9,
                5);
        generalPath.moveTo(9,
                6);
        generalPath.lineTo(10,
                6);
        //
        // Lower chevron, shifted down by deltaY.
        //
        int deltaY = 4;
        // The lower chevron repeats the upper one 4 rows down, rows 10 to 7, giving the double
        // chevron.
        generalPath.moveTo(4,
                6 + deltaY);
        generalPath.lineTo(5,
                6 + deltaY);
        generalPath.moveTo(5,
                5 + deltaY);
        generalPath.lineTo(6,
                5 + deltaY);
        generalPath.moveTo(6,
                4 + deltaY);
        generalPath.lineTo(8,
                4 + deltaY);
        generalPath.moveTo(7,
                3 + deltaY);
        generalPath.lineTo(7,
                3 + deltaY);
        generalPath.moveTo(8,
                5 + deltaY);
        generalPath.lineTo(9,
                5 + deltaY);
        generalPath.moveTo(9,
                6 + deltaY);
        generalPath.lineTo(10,
                6 + deltaY);
    }

    /**
     * Get theta (in radians) for a given compass direction of a marker.
     *
     * @param compassDirection the compass direction
     * @return the theta in radians
     */
    private double getTheta(int compassDirection) {
        // Theta is clockwise in screen space because y grows downward: EAST turns the upward shape
        // a quarter turn to face right.
        double result = 0.;
        switch (compassDirection) {
            case SwingConstants.EAST: {
                result = Math.PI / 2.;
                break;
            }
            case SwingConstants.SOUTH: {
                result = Math.PI;
                break;
            }
            case SwingConstants.WEST: {
                result = 3 * Math.PI / 2.;
                break;
            }
            // NORTH and any unrecognised value leave the shape unrotated.
            case SwingConstants.NORTH:
            default: {
                result = 0.;
                break;
            }
        }
        return result;
    }

    /**
     * The compass direction.
     */
    private int compassDirection_;

    /**
     * The direction line paint.
     */
    private Paint directionLinePaint_;

    /**
     * The fill paint.
     */
    private Paint fillPaint_;

    /**
     * The outline paint.
     */
    private Paint outlinePaint_;

    /**
     * The icon width.
     */
    private int iconWidth_;

    /**
     * The icon height.
     */
    private int iconHeight_;

    /**
     * The <code>BasicExpansionIconStyle</code> indicating the style of the basic expansion icon.
     */
    private BasicExpansionIconStyle basicExpansionIconStyle_;

}
