package com.zaldetra.install.ui.swing;

import java.awt.Component;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

/**
 * Composite icon.
 */
public class CompositeIcon
        implements Icon {
    /**
     * Add the icon.
     *
     * @param icon the icon
     * @param xOffset the x offset
     * @param yOffset the y offset
     */
    public void addIcon(Icon icon,
                        int xOffset,
                        int yOffset) {
        // The three lists are kept parallel; an icon and its offsets always share one index.
        icons_.add(icon);
        xOffsets_.add(xOffset);
        yOffsets_.add(yOffset);
    }

    /**
     * Return the icon height.
     *
     * @return the icon height
     * @see javax.swing.Icon#getIconHeight()
     */
    public int getIconHeight() {
        // Starting min and max at 0 always counts the composite's own origin. For example, one
        // icon 10 high at offset 5 gives 15, not 10.
        int minimum = 0;
        int maximum = 0;
        for (int i = 0; i < icons_.size(); i++) {
            Icon icon = icons_.get(i);
            int minY = yOffsets_.get(i);
            if (minY < minimum) {
                minimum = minY;
            }
            // Each child's extent is read at call time, so a child that is resized changes the
            // composite's size too.
            int maxY = minY + icon.getIconHeight();
            if (maxY > maximum) {
                maximum = maxY;
            }
        }
        return maximum - minimum;
    }

    /**
     * Return the icon width.
     *
     * @return the icon width
     * @see javax.swing.Icon#getIconWidth()
     */
    public int getIconWidth() {
        int minimum = 0;
        int maximum = 0;
        for (int i = 0; i < icons_.size(); i++) {
            Icon icon = icons_.get(i);
            int minX = xOffsets_.get(i);
            if (minX < minimum) {
                minimum = minX;
            }
            int maxX = minX + icon.getIconWidth();
            if (maxX > maximum) {
                maximum = maxX;
            }
        }
        return maximum - minimum;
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
        //
        // Paint icons.
        //
        for (int i = 0; i < icons_.size(); i++) {
            Icon icon = icons_.get(i);
            int xOffset = xOffsets_.get(i);
            int yOffset = yOffsets_.get(i);
            icon.paintIcon(c,
                    g,
                    x + xOffset,
                    y + yOffset);
        }
    }

    /**
     * The icons.
     */
    private List<Icon> icons_ = new ArrayList<Icon>();

    /**
     * The x offsets.
     */
    private List<Integer> xOffsets_ = new ArrayList<Integer>();

    /**
     * The y offsets.
     */
    private List<Integer> yOffsets_ = new ArrayList<Integer>();

}
