package com.zaldetra.install.ui.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;

import javax.swing.Icon;

/**
 * Icon representing a close cross, optionally inside an oval or rectangle.
 */
public class CloseIcon
        implements Icon {
    /**
     * <code>CloseIconStyle</code> is the style of the close icon.
     */
    public enum CloseIconStyle {
        NONE,
        OVAL,
        RECTANGLE
    }

    /**
     * The constructor.
     */
    public CloseIcon() {
        // Defaults: a black cross on a white fill with black outline, 10 by 10; with style NONE
        // the fill and outline are not drawn.
        markerLinePaint_ = Color.BLACK;
        fillPaint_ = Color.WHITE;
        outlinePaint_ = Color.BLACK;
        iconWidth_ = 10;
        iconHeight_ = 10;
        closeIconStyle_ = CloseIconStyle.NONE;
    }

    /**
     * Get the marker line paint.
     *
     * @return the marker line paint
     */
    public Paint getMarkerLinePaint() {
        return markerLinePaint_;
    }

    /**
     * Set the marker line paint.
     *
     * @param markerLinePaint the marker line paint
     */
    public void setMarkerLinePaint(Paint markerLinePaint) {
        markerLinePaint_ = markerLinePaint;
    }

    /**
     * Get fill paint.
     * <p>
     * Used to fill the oval or rectangle around the cross.
     *
     * @return the fill paint
     */
    public Paint getFillPaint() {
        return fillPaint_;
    }

    /**
     * Set fill paint.
     * <p>
     * Used to fill the oval or rectangle around the cross.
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
     * Used to draw the oval or rectangle around the cross.
     *
     * @return the outline paint
     */
    public Paint getOutlinePaint() {
        return outlinePaint_;
    }

    /**
     * Set outline paint.
     * <p>
     * Used to draw the oval or rectangle around the cross.
     *
     * @param outlinePaint the outline paint
     */
    public void setOutlinePaint(Paint outlinePaint) {
        outlinePaint_ = outlinePaint;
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
     * Set icon height.
     *
     * @param iconHeight the icon height
     */
    public void setIconHeight(int iconHeight) {
        iconHeight_ = iconHeight;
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
     * Set icon width.
     *
     * @param iconWidth the icon width
     */
    public void setIconWidth(int iconWidth) {
        iconWidth_ = iconWidth;
    }

    /**
     * Get the <code>CloseIconStyle</code> of the close icon.
     *
     * @return the close icon style
     */
    public CloseIconStyle getCloseIconStyle() {
        return closeIconStyle_;
    }

    /**
     * Set the <code>CloseIconStyle</code> of the close icon.
     *
     * @param closeIconStyle the close icon style
     */
    public void setCloseIconStyle(CloseIconStyle closeIconStyle) {
        closeIconStyle_ = closeIconStyle;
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
        int iconWidth = getIconWidth();
        int iconHeight = getIconHeight();
        // Assumes a Graphics2D; only the paint is saved and restored, not the rendering hints.
        Graphics2D g2 = (Graphics2D) g;
        Paint oldPaint = g2.getPaint();
        g2.translate(x,
                y);
        //
        // Draw the icon.
        //
        CloseIcon.CloseIconStyle closeIconStyle = getCloseIconStyle();
        Paint fillPaint = getFillPaint();
        if (fillPaint != null) {
            g2.setPaint(fillPaint);
            if (closeIconStyle == CloseIcon.CloseIconStyle.OVAL) {
                // Fill covers the full width and height, while the outline below uses width minus
                // 1 and height minus 1, because drawOval and drawRect cover one extra pixel on the
                // right and bottom.
                g2.fillOval(0,
                        0,
                        iconWidth,
                        iconHeight);
            } else if (closeIconStyle == CloseIcon.CloseIconStyle.RECTANGLE) {
                g2.fillRect(0,
                        0,
                        iconWidth,
                        iconHeight);
            }
        }
        Paint outlinePaint = getOutlinePaint();
        if (outlinePaint != null) {
            g2.setPaint(outlinePaint);
            if (closeIconStyle == CloseIcon.CloseIconStyle.OVAL) {
                g2.drawOval(0,
                        0,
                        iconWidth - 1,
                        iconHeight - 1);
            } else if (closeIconStyle == CloseIcon.CloseIconStyle.RECTANGLE) {
                g2.drawRect(0,
                        0,
                        iconWidth - 1,
                        iconHeight - 1);
            }
        }
        // No null check: the marker line paint is passed straight to setPaint.
        Paint markerLinePaint = getMarkerLinePaint();
        g2.setPaint(markerLinePaint);
        if (closeIconStyle == CloseIcon.CloseIconStyle.OVAL) {
            int a = iconWidth / 2;
            int b = iconHeight / 2;
            // Inset that keeps the cross inside the oval: for 10 by 10, a and b are 5 and z is 25
            // / 10 = 2.5, truncated to 2, giving lines from (2,2) to (7,7).
            int z = (int) (a * b / Math.sqrt(iconWidth * iconHeight));
            g2.drawLine(z,
                    z,
                    iconWidth - z - 1,
                    iconHeight - z - 1);
            g2.drawLine(iconWidth - z - 1,
                    z,
                    z,
                    iconHeight - z - 1);
        } else if (closeIconStyle == CloseIcon.CloseIconStyle.RECTANGLE) {
            // Inset by one pixel so the cross does not touch the rectangle border.
            g2.drawLine(1,
                    1,
                    iconWidth - 2,
                    iconHeight - 2);
            g2.drawLine(iconWidth - 2,
                    1,
                    1,
                    iconHeight - 2);
        } else {
            // Without a frame the cross runs corner to corner across the whole icon.
            g2.drawLine(0,
                    0,
                    iconWidth - 1,
                    iconHeight - 1);
            g2.drawLine(iconWidth - 1,
                    0,
                    0,
                    iconHeight - 1);
        }
        // Undo the translation so the caller's transform is left unchanged.
        g2.translate(-x,
                -y);
        g2.setPaint(oldPaint);
    }

    /**
     * The line paint.
     */
    private Paint markerLinePaint_;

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
     * The <code>CloseIconStyle</code> indicating the style of the close icon.
     */
    private CloseIconStyle closeIconStyle_;
}
