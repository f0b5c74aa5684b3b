/*
 * Draws a JProgressBar as a rounded rectangle whose background, fill, text and outline can each be
 * given their own Paint. The bar keeps the arc sizes and paint settings, and the inner UI delegate
 * installed by the constructor reads them back from the enclosing bar each time it paints. Both
 * paint paths follow the same order: background, then value fill, then centered text, then
 * outline, so the outline sits on top. The graphics paint, antialiasing hint and translation are
 * restored after each pass.
 */
package com.zaldetra.install.ui.swing.rounded;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.RenderingHints;
import java.awt.Stroke;

import javax.swing.JComponent;
import javax.swing.JProgressBar;
import javax.swing.plaf.basic.BasicProgressBarUI;

public class RoundedProgressBar extends JProgressBar {

    private static final long serialVersionUID = 1L;
    /**
     * Arc sizes passed to fillRoundRect and drawRoundRect; the setters replace any negative value
     * with 20, so these are never negative.
     */
    private int               arcWidth_;
    private int               arcHeight_;
    /**
     * Optional paints; a null value makes the UI fall back to the background color, the foreground
     * color or black for the text.
     */
    private Paint             backgroundPaint_;
    private Paint             valuePaint_;
    private Paint             stringPaint_;
    /**
     * A null stroke leaves the graphics' current stroke in place when the outline is drawn.
     */
    private Stroke            stroke_;
    private Color             strokeColor_;
    private Paint             strokePaint_;

    public RoundedProgressBar() {
        // Passing -1 selects the default arc of 20 through the setters' negative check.
        this(-1, -1);
    }

    public RoundedProgressBar(int arcWidth, int arcHeight) {
        setArcWidth(arcWidth);
        setArcHeight(arcHeight);
        // Null border, no border painting and non-opaque leave only the rounded shapes drawn by
        // the UI visible outside the corners.
        setBorder(null);
        setOpaque(false);
        setStringPainted(true);
        setBorderPainted(false);
        stroke_ = null;
        strokeColor_ = Color.BLACK;
        strokePaint_ = null;
        // Installed last, after the fields it reads have been set.
        setUI(new RoundedProgressBarUI());
    }

    public int getArcWidth() {
        return arcWidth_;
    }

    public void setArcWidth(int arcWidth) {
        arcWidth_ = arcWidth;
        if (arcWidth_ < 0) {
            arcWidth_ = 20;
        }
    }

    public int getArcHeight() {
        return arcHeight_;
    }

    public void setArcHeight(int arcHeight) {
        arcHeight_ = arcHeight;
        if (arcHeight_ < 0) {
            arcHeight_ = 20;
        }
    }

    public Paint getBackgroundPaint() {
        return backgroundPaint_;
    }

    public void setBackgroundPaint(Paint backgroundPaint) {
        backgroundPaint_ = backgroundPaint;
    }

    public Paint getValuePaint() {
        return valuePaint_;
    }

    public void setValuePaint(Paint valuePaint) {
        valuePaint_ = valuePaint;
    }

    public Paint getStringPaint() {
        return stringPaint_;
    }

    public void setStringPaint(Paint stringPaint) {
        stringPaint_ = stringPaint;
    }

    public Stroke getStroke() {
        return stroke_;
    }

    public void setStroke(Stroke stroke) {
        stroke_ = stroke;
    }

    public Color getStrokeColor() {
        return strokeColor_;
    }

    public void setStrokeColor(Color strokeColor) {
        strokeColor_ = strokeColor;
    }

    public Paint getStrokePaint() {
        return strokePaint_;
    }

    public void setStrokePaint(Paint strokePaint) {
        strokePaint_ = strokePaint;
    }

    /**
     * Inner, non-static delegate, so it reads every setting from the enclosing bar rather than
     * from the component argument.
     */
    class RoundedProgressBarUI extends BasicProgressBarUI {

        /**
         * Works in coordinates shifted by the insets, so (0,0) is the inner top-left corner; the
         * paint, hint and translation are put back before returning so later painting on the same
         * graphics is unaffected.
         */
        @Override
        protected void paintDeterminate(Graphics g, JComponent c) {
            Graphics2D g2 = (Graphics2D) g;
            Insets insets = RoundedProgressBar.this.getInsets();
            int width = RoundedProgressBar.this.getWidth()
                    - insets.left - insets.right;
            int height = RoundedProgressBar.this.getHeight()
                    - insets.top - insets.bottom;
            g2.translate(insets.left, insets.top);
            Paint originalPaint = g2.getPaint();
            Object antialiasingHint = g2.getRenderingHint(
                    RenderingHints.KEY_ANTIALIASING);
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                    RenderingHints.VALUE_ANTIALIAS_ON);
            Paint backgroundPaint = RoundedProgressBar.this.getBackgroundPaint();
            if (backgroundPaint != null) {
                g2.setPaint(backgroundPaint);
            } else {
                g2.setColor(RoundedProgressBar.this.getBackground());
            }
            // Width and height are reduced by one so that the outline drawn later at the same size
            // stays inside the component.
            g2.fillRoundRect(0, 0, width - 1, height - 1,
                    RoundedProgressBar.this.getArcWidth(),
                    RoundedProgressBar.this.getArcHeight());
            drawValueDeterminate(g2, width, height);
            drawString(g2, width, height);
            drawBorder(g2, width, height);
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                    antialiasingHint);
            g2.setPaint(originalPaint);
            g2.translate(-insets.left, -insets.top);
        }

        /**
         * Same sequence as the determinate path, but the fill is the moving box computed by the
         * base class instead of a value-scaled bar.
         */
        @Override
        protected void paintIndeterminate(Graphics g, JComponent c) {
            Graphics2D g2 = (Graphics2D) g;
            Insets insets = RoundedProgressBar.this.getInsets();
            int width = RoundedProgressBar.this.getWidth()
                    - insets.left - insets.right;
            int height = RoundedProgressBar.this.getHeight()
                    - insets.top - insets.bottom;
            g2.translate(insets.left, insets.top);
            Paint originalPaint = g2.getPaint();
            Object antialiasingHint = g2.getRenderingHint(
                    RenderingHints.KEY_ANTIALIASING);
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                    RenderingHints.VALUE_ANTIALIAS_ON);
            Paint backgroundPaint = RoundedProgressBar.this.getBackgroundPaint();
            if (backgroundPaint != null) {
                g2.setPaint(backgroundPaint);
            } else {
                g2.setColor(RoundedProgressBar.this.getBackground());
            }
            g2.fillRoundRect(0, 0, width - 1, height - 1,
                    RoundedProgressBar.this.getArcWidth(),
                    RoundedProgressBar.this.getArcHeight());
            drawValueIndeterminate(g2);
            drawString(g2, width, height);
            drawBorder(g2, width, height);
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                    antialiasingHint);
            g2.setPaint(originalPaint);
            g2.translate(-insets.left, -insets.top);
        }

        private void drawValueDeterminate(Graphics2D g2, int width, int height) {
            int arcWidth = RoundedProgressBar.this.getArcWidth();
            int arcHeight = RoundedProgressBar.this.getArcHeight();
            // Progress is measured from the minimum, so a range of 50..150 with value 100 fills
            // half the track.
            int progress = RoundedProgressBar.this.getValue()
                    - RoundedProgressBar.this.getMinimum();
            Paint valuePaint = RoundedProgressBar.this.getValuePaint();
            if (valuePaint != null) {
                g2.setPaint(valuePaint);
            } else {
                g2.setColor(RoundedProgressBar.this.getForeground());
            }
            int range = Math.max(1, RoundedProgressBar.this.getMaximum()
                    - RoundedProgressBar.this.getMinimum());
            // Vertical bars fill upward from the bottom edge; horizontal bars fill rightward from
            // the left edge.
            if (RoundedProgressBar.this.getOrientation() == VERTICAL) {
                // Integer scaling of the progress to the track; with min 0, max 100, value 50 and
                // a height of 21 the fill is 50 * 20 / 100 = 10 pixels. A maximum equal to the
                // minimum is counted as a range of one, so nothing is filled.
                int size = progress * (height - 1) / range;
                g2.fillRoundRect(0, height - 1 - size, width - 1, size,
                        arcWidth, arcHeight);
            } else {
                // Horizontal counterpart of the scaling above; with min 0, max 100, value 25 and a
                // width of 201 the fill is 25 * 200 / 100 = 50 pixels.
                int size = progress * (width - 1) / range;
                g2.fillRoundRect(0, 0, size, height - 1, arcWidth, arcHeight);
            }
        }

        private void drawValueIndeterminate(Graphics2D g2) {
            int arcWidth = RoundedProgressBar.this.getArcWidth();
            int arcHeight = RoundedProgressBar.this.getArcHeight();
            Paint valuePaint = RoundedProgressBar.this.getValuePaint();
            if (valuePaint != null) {
                g2.setPaint(valuePaint);
            } else {
                g2.setColor(RoundedProgressBar.this.getForeground());
            }
            // getBox updates the inherited boxRect with the current animation position of the
            // bouncing box, and the result is stored back so that rectangle is reused.
            boxRect = getBox(boxRect);
            g2.fillRoundRect(boxRect.x, boxRect.y, boxRect.width,
                    boxRect.height, arcWidth, arcHeight);
        }

        /**
         * Centers the bar's text; the text is black unless a string paint is set, whatever the
         * foreground color.
         */
        private void drawString(Graphics2D g2, int width, int height) {
            if (RoundedProgressBar.this.isStringPainted()) {
                String string = RoundedProgressBar.this.getString();
                int stringWidth = g2.getFontMetrics().stringWidth(string);
                // Ascent minus descent, halved through the sum below, places the baseline so the
                // glyphs sit centered; with a height of 20, ascent 12 and descent 3 the baseline
                // is at (20 + 9) / 2 = 14.
                int stringHeight = g2.getFontMetrics().getAscent()
                        - g2.getFontMetrics().getDescent();
                int x = (width - stringWidth) / 2;
                int y = (height + stringHeight) / 2;
                Paint stringPaint = RoundedProgressBar.this.getStringPaint();
                if (stringPaint != null) {
                    g2.setPaint(stringPaint);
                } else {
                    g2.setColor(Color.BLACK);
                }
                g2.drawString(string, x, y);
            }
        }

        private void drawBorder(Graphics2D g2, int width, int height) {
            int arcWidth = RoundedProgressBar.this.getArcWidth();
            int arcHeight = RoundedProgressBar.this.getArcHeight();
            // Only the stroke is saved here; the paint set below is restored by the calling paint
            // method.
            Stroke originalStroke = g2.getStroke();
            Stroke stroke = RoundedProgressBar.this.getStroke();
            if (stroke != null) {
                g2.setStroke(stroke);
            }
            Color strokeColor = RoundedProgressBar.this.getStrokeColor();
            Paint strokePaint = RoundedProgressBar.this.getStrokePaint();
            if (strokeColor == null && strokePaint != null) {
                strokeColor = Color.BLACK;
            }
            // A stroke paint takes precedence over the stroke color.
            if (strokePaint != null) {
                g2.setPaint(strokePaint);
            } else {
                g2.setColor(strokeColor);
            }
            g2.drawRoundRect(0, 0, width - 1, height - 1, arcWidth, arcHeight);
            g2.setStroke(originalStroke);
        }

    }

}
