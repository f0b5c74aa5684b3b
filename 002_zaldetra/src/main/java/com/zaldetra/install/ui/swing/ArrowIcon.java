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
 * Icon representing an arrow with its point in one of several
 * compass directions.
 */
public class ArrowIcon
        implements Icon {
    /**
     * The constructor.
     *
     * @param compassDirection the compass direction
     */
    public ArrowIcon(int compassDirection) {
        // Defaults give a black filled and outlined 16 by 16 triangle.
        compassDirection_ = compassDirection;
        fillPaint_ = Color.BLACK;
        outlinePaint_ = Color.BLACK;
        iconWidth_ = 16;
        iconHeight_ = 16;
    }

    /**
     * Get compass direction.
     *
     * @return the compass direction
     */
    public int getCompassDirection() {
        return compassDirection_;
    }

    /**
     * Set compass direction.
     *
     * @param compassDirection the compass direction
     */
    public void setCompassDirection(int compassDirection) {
        compassDirection_ = compassDirection;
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
     * Get fill paint.
     *
     * @return the fill paint
     */
    public Paint getFillPaint() {
        return fillPaint_;
    }

    /**
     * Set fill paint.
     *
     * @param fillPaint the fill paint
     */
    public void setFillPaint(Paint fillPaint) {
        fillPaint_ = fillPaint;
    }

    /**
     * Get outline paint.
     *
     * @return the outline paint
     */
    public Paint getOutlinePaint() {
        return outlinePaint_;
    }

    /**
     * Set outline paint.
     *
     * @param outlinePaint the outline paint
     */
    public void setOutlinePaint(Paint outlinePaint) {
        outlinePaint_ = outlinePaint;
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
        // Assumes a Graphics2D, as Swing supplies when painting; any other Graphics fails the
        // cast.
        Graphics2D g2 = (Graphics2D) g;
        // Paint and antialiasing hint are saved so the shared Graphics is left as it was found,
        // since the caller goes on painting with it.
        Paint oldPaint = g2.getPaint();
        Object antialiasingHint = g2.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);
        // Shift the origin so the path can be built in icon-local coordinates starting at 0,0.
        g2.translate(x,
                y);
        // A fresh path each call, so changes to size or direction show on the next paint.
        GeneralPath generalPath = new GeneralPath();
        getIconPoints(generalPath);
        Paint fillPaint = getFillPaint();
        // A null fill paint draws an outline-only triangle.
        if (fillPaint != null) {
            g2.setPaint(fillPaint);
            g2.fill(generalPath);
        }
        Paint outlinePaint = getOutlinePaint();
        // A null outline paint skips the border, leaving just the fill.
        if (outlinePaint != null) {
            g2.setPaint(outlinePaint);
            g2.draw(generalPath);
        }
        // Undo the translation before restoring paint and hint so the caller's transform is
        // unchanged.
        g2.translate(-x,
                -y);
        g2.setPaint(oldPaint);
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                antialiasingHint);
    }

    /**
     * Add the triangle of the arrow pointing in the compass direction to the general path.
     *
     * @param generalPath the general path
     */
    private void getIconPoints(GeneralPath generalPath) {
        // Sizes are read through the getters at paint time. Integer halving rounds down: a 15 wide
        // icon puts the midpoint at 7.
        int iconWidth = getIconWidth();
        int iconHeight = getIconHeight();
        double[] xPoints;
        double[] yPoints;
        // Each case gives the three corners as parallel x and y arrays; any value other than EAST,
        // SOUTH or WEST draws the NORTH shape.
        switch (compassDirection_) {
            case SwingConstants.EAST: {
                // With the default 16 by 16 this is (1,1), (1,15), (8,8): the base on the left
                // edge, the point at the centre.
                xPoints = new double[]{1, 1, iconWidth / 2};
                yPoints = new double[]{1, iconHeight - 1, iconHeight / 2};
                break;
            }
            case SwingConstants.SOUTH: {
                // For 16 by 16: (1,8), (8,15), (15,8), the lower half of the icon pointing down.
                xPoints = new double[]{1, iconWidth / 2, iconWidth - 1};
                yPoints = new double[]{iconHeight / 2, iconHeight - 1, iconHeight / 2};
                break;
            }
            case SwingConstants.WEST: {
                // For 16 by 16: (8,1), (1,8), (8,15), the left half of the icon with its point at
                // x 1.
                xPoints = new double[]{iconWidth / 2, 1, iconWidth / 2};
                yPoints = new double[]{1, iconHeight / 2, iconHeight - 1};
                break;
            }
            case SwingConstants.NORTH:
            default: {
                // For 16 by 16: (1,8), (8,1), (15,8), the upper half of the icon pointing up.
                xPoints = new double[]{1, iconWidth / 2, iconWidth - 1};
                yPoints = new double[]{iconHeight / 2, 1, iconHeight / 2};
                break;
            }
        }
        // The last lineTo returns to the first corner instead of calling closePath, so the stroke
        // meets itself there.
        generalPath.moveTo((float) xPoints[0], (float) yPoints[0]);
        generalPath.lineTo((float) xPoints[1], (float) yPoints[1]);
        generalPath.lineTo((float) xPoints[2], (float) yPoints[2]);
        generalPath.lineTo((float) xPoints[0], (float) yPoints[0]);
    }

    /**
     * The compass direction.
     */
    private int compassDirection_;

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
}
