package com.zaldetra.install.ui.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.RenderingHints;

import javax.swing.Icon;

/**
 * An icon that paints a simple shape (oval, rectangle or round rectangle)
 * with a fill paint and an outline paint.
 * 
 */
public class PaintBoxIcon implements Icon {
    /**
     * Constructs an icon of width {@code 20} and height {@code 20}.
     */
    public PaintBoxIcon() {
        this(20, 20);
    }
    /**
     * Constructs an icon with the {@code width} and {@code height} specified.
     * 
     * @param iconWidth The icon width.
     * 
     * @param iconHeight The icon height.
     */
    public PaintBoxIcon(int iconWidth, int iconHeight) {
        iconWidth_ = iconWidth;
        iconHeight_ = iconHeight;
        
        // Style starts as NONE, so a new icon paints nothing until a style is set; fill and
        // outline paints default to white and black.
        paintBoxIconStyle_ = PaintBoxIconStyle.NONE;
    }
    
    /**
     * Enum type that specifies styles of {@code PaintBoxIcon}s.
     */
    public enum PaintBoxIconStyle {
        /**
         * The style in which no shape is drawn.
         */
        NONE,
        /**
         * The style in which an <tt>OVAL</tt> is drawn.
         */
        OVAL,
        /**
         * The style in which a <tt>RECTANGLE</tt> is drawn.
         */
        RECTANGLE,
        /**
         * The style in which a <tt>ROUND RECTANGLE</tt> is drawn.
         */
        ROUND_RECTANGLE
    }
    /**
     * Returns the paint used to fill the shape.
     * 
     * @return Paint The fill paint.
     * 
     * @see #setFillPaint(Paint)
     */
    public Paint getFillPaint() {
        return fillPaint_;
    }
    
    /**
     * Sets the fill paint to be used for drawing the style. The default is <i>
     * white</i>; {@code null} leaves the shape unfilled.
     * 
     * @param fillPaint The paint to be used for drawing the style.
     * 
     * @see #getFillPaint()
     */
    public void setFillPaint(Paint fillPaint) {
        fillPaint_ = fillPaint;
    }
    
    /**
     * Returns the paint used to draw the outline of the shape.
     * 
     * @return Paint The outline paint.
     * 
     * @see #setOutlinePaint(Paint)
     */
    public Paint getOutlinePaint() {
        return outlinePaint_;
    }
    
    /**
     * Sets the outline paint to be used for drawing the style. The default is <i>
     * black</i>; {@code null} draws no outline.
     * 
     * @param outlinePaint The outline paint to use.
     * 
     * @see #getOutlinePaint()
     */
    public void setOutlinePaint(Paint outlinePaint) {
        outlinePaint_ = outlinePaint;
    }
    
    /**
     * @return int the icon height
     * 
     * @see #setIconHeight(int)
     */
    public int getIconHeight() {
        return iconHeight_;
    }
    
    /**
     * @param iconHeight The icon height to use.
     * 
     * @see #getIconHeight()
     */
    public void setIconHeight(int iconHeight) {
        iconHeight_ = iconHeight;
    }
    
    /**
     * @return int the icon width
     * 
     * @see #setIconWidth(int)
     */
    public int getIconWidth() {
        return iconWidth_;
    }

    /**
     * @param iconWidth the icon width to use
     * 
     * @see #getIconWidth()
     */
    public void setIconWidth(int iconWidth) {
        iconWidth_ = iconWidth;
    }
    
    /**
     * @return PaintBoxIcon.PaintBoxIconStyle The style applied to this icon.
     * 
     * @see #setPaintBoxIconStyle(com.zaldetra.install.ui.swing.PaintBoxIcon.PaintBoxIconStyle)
     */
    public PaintBoxIconStyle getPaintBoxIconStyle() {
        return paintBoxIconStyle_;
    }
    
    /**
     * @param paintBoxIconStyle The style of the <i>paintBoxIcon</i>, defaults to <i>
     * NONE</i>.
     * 
     * @see #getPaintBoxIconStyle()
     */
    public void setPaintBoxIconStyle(PaintBoxIconStyle paintBoxIconStyle) {
        paintBoxIconStyle_ = paintBoxIconStyle;
    }
    
    /*
     * (non-Javadoc)
     * Overridden method declared in Icon.
     */
    public void paintIcon(Component c, Graphics g, int x, int y) {
        PaintBoxIconStyle paintBoxIconStyle = getPaintBoxIconStyle();
        
        // A null style is treated like NONE, so paintIcon never fails on an unset style and leaves
        // the graphics state untouched.
        if ((paintBoxIconStyle == null) || (paintBoxIconStyle == PaintBoxIconStyle.NONE)) {
            return;
        }
        
        int iconWidth = getIconWidth();
        int iconHeight = getIconHeight();
        
        // Save the graphics config.
        Graphics2D g2 = (Graphics2D) g;
        // The paint and antialiasing hint are saved so the shared Graphics passed in by Swing is
        // handed back as it came; other components paint with the same object.
        Paint originalPaint = g2.getPaint();
        Object antialiasingHint = g2.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
        
        // Turn on rendering hints.
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        
        // Translating makes every shape start at 0,0; the matching translate back below must stay
        // paired with this one.
        g2.translate(x, y);
        
        // Paint the insides.
        Paint fillPaint = getFillPaint();
        // A null fill paint skips the fill and leaves only the outline, so a hollow shape is
        // drawn.
        if (fillPaint != null) {
            g2.setPaint(fillPaint);
            if (paintBoxIconStyle == PaintBoxIconStyle.OVAL) {
                g2.fillOval(0, 0, iconWidth, iconHeight);
            } else if (paintBoxIconStyle == PaintBoxIconStyle.RECTANGLE) {
                g2.fillRect(0, 0, iconWidth, iconHeight);
            } else if (paintBoxIconStyle == PaintBoxIconStyle.ROUND_RECTANGLE) {
                // The corner arcs are half the icon size, so the rounding grows with the icon; for
                // a 20 by 20 icon the arcs are 10 by 10.
                int arcWidth = iconWidth / 2;
                int arcHeight = iconHeight / 2;
                g2.fillRoundRect(0, 0, iconWidth, iconHeight, arcWidth, arcHeight);
            }
        }
        
        // Paint the outlines.
        Paint outlinePaint = getOutlinePaint();
        // The outline is drawn after the fill so it stays visible on top of it.
        if (outlinePaint != null) {
            g2.setPaint(outlinePaint);
            if (paintBoxIconStyle == PaintBoxIconStyle.OVAL) {
                // Draw methods cover width plus one pixels, so one is subtracted; a 20 pixel icon
                // gets an outline from 0 to 19 that stays inside the icon bounds.
                g2.drawOval(0, 0, iconWidth - 1, iconHeight - 1);
            } else if (paintBoxIconStyle == PaintBoxIconStyle.RECTANGLE) {
                g2.drawRect(0, 0, iconWidth - 1, iconHeight - 1);
            } else if (paintBoxIconStyle == PaintBoxIconStyle.ROUND_RECTANGLE) {
                int arcWidth = iconWidth / 2;
                int arcHeight = iconHeight / 2;
                g2.drawRoundRect(0, 0, iconWidth - 1, iconHeight - 1, arcWidth, arcHeight);
            }
        }
        
        // Undoes the earlier translate so the caller's coordinate origin is restored.
        g2.translate(-x, -y);
        
        // Restore the graphics config.
        g2.setPaint(originalPaint);
        // Restores the saved hint, which may be null if none was set.
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, antialiasingHint);
    }
    
    private Paint fillPaint_ = Color.WHITE;
    private Paint outlinePaint_ = Color.BLACK;
    private int iconWidth_;
    private int iconHeight_;
    private PaintBoxIconStyle paintBoxIconStyle_;
}
