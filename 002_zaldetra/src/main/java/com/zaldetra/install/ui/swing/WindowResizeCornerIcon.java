package com.zaldetra.install.ui.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;

import javax.swing.Icon;

/**
 * An icon that draws a window resize grip.
 * <p>
 * Style 1 draws six small squares in a triangular pattern towards the
 * bottom-right corner, each with a white square offset by one pixel to give a
 * 3D effect. It is 12 by 12 pixels.
 * <p>
 * Style 2 draws diagonal white and gray lines towards the bottom-right corner.
 * It is 13 by 13 pixels.
 */
public class WindowResizeCornerIcon implements Icon {
    /**
     * Enum type that specifies styles of window resize corner icons.
     */
    public enum WindowResizeCornerIconStyle {
        /**
         * The style made of small 3D squares.
         */
        STYLE_1,
        /**
         * The style made of diagonal lines.
         */
        STYLE_2
    }
    
    /**
     * Constructs a resize corner icon with the style mentioned.
     * 
     * @param style The style of the icon.
     */
    public WindowResizeCornerIcon(WindowResizeCornerIconStyle style) {
        // A null style gives a zero size and paints nothing.
        displayStyle_ = style;
    }
    
    /*
     * (non-Javadoc)
     * Overridden method declared in Icon
     */
    public int getIconHeight() {
        // Returns 0 for a null style, so layouts give the icon no space.
        int result = 0;
        
        if (displayStyle_ == WindowResizeCornerIconStyle.STYLE_1) {
            result = STYLE_1_HEIGHT;
        }
        else if (displayStyle_ == WindowResizeCornerIconStyle.STYLE_2) {
            result = STYLE_2_HEIGHT;
        }
        
        return result;
    }
    
    /*
     * (non-Javadoc)
     * Overridden method declared in Icon
     */
    public int getIconWidth() {
        int result = 0;
        
        if (displayStyle_ == WindowResizeCornerIconStyle.STYLE_1) {
            result = STYLE_1_WIDTH;
        }
        
        // A separate if rather than else-if; only one of the two checks can match, so the result
        // is the same.
        if (displayStyle_ == WindowResizeCornerIconStyle.STYLE_2) {
            result = STYLE_2_WIDTH;
        }
        
        return result;
    }
    
    /*
     * (non-Javadoc)
     * Overridden method declared in Icon
     */
    public void paintIcon(Component c, Graphics g, int x, int y) {
        // The saved paint is restored at the end so the caller's Graphics is left as it was.
        Graphics2D g2 = (Graphics2D) g;
        
        // Save the graphics config.
        Paint oldPaint = g2.getPaint();
        
        // Translating lets the drawing methods use fixed coordinates from 0,0.
        g2.translate(x, y);
        
        if (displayStyle_ == WindowResizeCornerIconStyle.STYLE_1) {
            // Draws the little squares.
            drawStyle1(c, g2);
        }
        else if (displayStyle_ == WindowResizeCornerIconStyle.STYLE_2) {
            // Draws the diagonal lines.
            drawStyle2(c, g2);
        }
        
        g2.translate(-x, -y);
        
        // Restore the graphics config.
        g2.setPaint(oldPaint);
    }
    
    /*
     * Draws style 1: six squares in a triangular pattern.
     */
    private void drawStyle1(Component c, Graphics2D g2) {
        // Spacing between the rows and columns of squares.
        final int SQUARE_SIZE = 4;
        // Squares sit every 4 pixels, at offsets 0, 4 and 8; with the 2 pixel white square offset
        // by one, the last pixel is at 8 + 1 + 1 = 10, inside the 12 pixel icon.
        final int WIDTH = SQUARE_SIZE;
        final int HEIGHT = SQUARE_SIZE;
        
        // Top positioning values.
        int topY1 = 0;
        int topX1 = 0;
        
        int topY2 = topY1 + HEIGHT;
        int topX2 = topX1 + WIDTH;
        
        int topY3 = topY2 + HEIGHT;
        int topX3 = topX2 + WIDTH;
        
        // 3D shadow square.
        drawStyle13DSquare(g2, topX1 + 1, topY3 + 1);
        
        // The white squares are drawn first so the gray squares drawn after them cover all but the
        // lower-right edge, which gives the raised look.
        drawStyle13DSquare(g2, topX2 + 1, topY2 + 1);
        drawStyle13DSquare(g2, topX2 + 1, topY3 + 1);
        
        drawStyle13DSquare(g2, topX3 + 1, topY1 + 1);
        drawStyle13DSquare(g2, topX3 + 1, topY2 + 1);
        drawStyle13DSquare(g2, topX3 + 1, topY3 + 1);
        
        // Actual squares.
        drawStyle1Square(g2, topX1, topY3);
        
        // The squares fill the lower-right triangle: one in the top row, two in the middle row,
        // three in the bottom row, all right aligned.
        drawStyle1Square(g2, topX2, topY2);
        drawStyle1Square(g2, topX2, topY3);
        
        drawStyle1Square(g2, topX3, topY1);
        drawStyle1Square(g2, topX3, topY2);
        drawStyle1Square(g2, topX3, topY3);
    }
    
    /*
     * Draws a square for the non 3D-effect of style 1.
     */
    private void drawStyle1Square(Graphics2D g2, int x, int y) {
        g2.setPaint(STYLE_1_SQUARE_COLOR_LEFT);
        // Each square is 2 by 2 pixels: a 2 pixel left column plus a top-right and bottom-right
        // pixel, each in a slightly different shade.
        g2.drawLine(x, y, x, y + 1);
        
        g2.setPaint(STYLE_1_SQUARE_COLOR_TOP_RIGHT);
        g2.drawLine(x + 1, y, x + 1, y);
        
        g2.setPaint(STYLE_1_SQUARE_COLOR_BOTTOM_RIGHT);
        g2.drawLine(x + 1, y + 1, x + 1, y + 1);
    }
    
    /*
     * Draws the 3D effects for the little squares used in style 1.
     */
    private void drawStyle13DSquare(Graphics2D g2, int x, int y) {
        g2.setPaint(STYLE_1_THREE_D_EFFECT_COLOR);
        // fillRect with width and height 2 covers exactly one 2 by 2 square, the same size as the
        // square drawn on top of it.
        g2.fillRect(x, y, 2, 2);
    }
    
    /*
     * Draws style 2: diagonal white and gray lines ending at the bottom and
     * right edges of the icon.
     */
    private void drawStyle2(Component c, Graphics2D g2) {
        g2.setPaint(STYLE_2_WHITE_LINE_COLOR);
        // Each line runs from the bottom edge (y 12) to the right edge (x 12), so every line is a
        // diagonal in the 13 by 13 area from 0 to 12.
        g2.drawLine(0, 12, 12, 0);
        g2.drawLine(5, 12, 12, 5);
        g2.drawLine(10, 12, 12, 10);
        
        g2.setPaint(STYLE_2_GRAY_LINE_COLOR);
        // The gray lines come after the white ones, in groups of three, each next to a white line,
        // so white lines mark the light edge of each ridge.
        g2.drawLine(1, 12, 12, 1);
        g2.drawLine(2, 12, 12, 2);
        g2.drawLine(3, 12, 12, 3);
        g2.drawLine(6, 12, 12, 6);
        g2.drawLine(7, 12, 12, 7);
        g2.drawLine(8, 12, 12, 8);
        g2.drawLine(11, 12, 12, 11);
        // A line with equal end points draws a single pixel at the very corner.
        g2.drawLine(12, 12, 12, 12);
    }
    
    private static final Color STYLE_1_SQUARE_COLOR_LEFT = new Color(184, 180, 163);
    private static final Color STYLE_1_SQUARE_COLOR_TOP_RIGHT = new Color(184, 180, 161);
    private static final Color STYLE_1_SQUARE_COLOR_BOTTOM_RIGHT = new Color(184, 181, 161);
    private static final Color STYLE_1_THREE_D_EFFECT_COLOR = new Color(255, 255, 255);
    
    private static final Color STYLE_2_WHITE_LINE_COLOR = Color.WHITE;
    private static final Color STYLE_2_GRAY_LINE_COLOR = Color.GRAY;
    
    // Size of style 1.
    private final static int STYLE_1_WIDTH = 12;
    private final static int STYLE_1_HEIGHT = 12;
    
    // Size of style 2.
    private final static int STYLE_2_WIDTH = 13;
    private final static int STYLE_2_HEIGHT = 13;
    
    private WindowResizeCornerIconStyle displayStyle_;
}
