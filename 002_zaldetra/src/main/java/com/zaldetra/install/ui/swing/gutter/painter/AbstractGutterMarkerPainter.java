package com.zaldetra.install.ui.swing.gutter.painter;

import com.zaldetra.install.ui.swing.gutter.GutterMarker;
import com.zaldetra.install.ui.swing.gutter.GutterMarkerCategory;
import com.zaldetra.install.ui.swing.gutter.GutterMarkerPainter;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Stroke;

import javax.swing.SwingConstants;

/**
 * Abstract base gutter marker painter supporting marker compass direction and rendering.
 */
public abstract class AbstractGutterMarkerPainter implements GutterMarkerPainter
{
    /**
     * Compass direction codes run clockwise: 1 north, 2 north-east, 3 east, 4 south-east, 5 south,
     * 6 south-west, 7 west, 8 north-west; any other value, including the default 0, keeps the
     * marker inset rather than pushed to an edge.
     */
    private int markerCompassDirection_;
    private Stroke stroke_;
    private Color strokeColor_;
    private Paint strokePaint_;
    private Color fillColor_;
    private Paint fillPaint_;

    // ------------------------------------------------------------------------
    // AbstractGutterMarkerPainter
    // ------------------------------------------------------------------------

    /**
     * Default constructor.
     */
    public AbstractGutterMarkerPainter()
    {
        markerCompassDirection_ = 0;
        stroke_ = null;
        // Stroke color starts as black so a new painter draws a visible outline even when no fill
        // is set.
        strokeColor_ = Color.BLACK;
        strokePaint_ = null;
        fillColor_ = null;
        fillPaint_ = null;
    }

    public int getMarkerCompassDirection()
    {
        return markerCompassDirection_;
    }
    
    public void setMarkerCompassDirection(int markerCompassDirection)
    {
        markerCompassDirection_ = markerCompassDirection;
    }

    public Stroke getStroke()
    {
        return stroke_;
    }
    
    public void setStroke(Stroke stroke)
    {
        stroke_ = stroke;
    }

    public Color getStrokeColor()
    {
        return strokeColor_;
    }
    
    public void setStrokeColor(Color strokeColor)
    {
        strokeColor_ = strokeColor;
    }

    public Paint getStrokePaint()
    {
        return strokePaint_;
    }
    
    public void setStrokePaint(Paint strokePaint)
    {
        strokePaint_ = strokePaint;
    }

    public Color getFillColor()
    {
        return fillColor_;
    }
    
    public void setFillColor(Color fillColor)
    {
        fillColor_ = fillColor;
    }

    public Paint getFillPaint()
    {
        return fillPaint_;
    }
    
    public void setFillPaint(Paint fillPaint)
    {
        fillPaint_ = fillPaint;
    }

    public void paintGutterIcon(Graphics g, GutterMarker marker, Rectangle r)
    {
        // Inset the drawing rectangle depending on the available size.
        
        int x = r.x;
        int y = r.y;
        // The marker box is square, sized from the shorter side of the rectangle, and the inset
        // shrinks as space runs out; for size 16 the inset is 3 and the box is 9, for size 9 it is
        // 2 and 4, for size 7 it is 1 and 4.
        int size = Math.min(r.width, r.height);
        int minimumInnerBoxSize = 4;
        
        int x2 = 0;
        int y2 = 0;
        if((size - 6) > minimumInnerBoxSize)
        {
            x += 3;
            y += 3;
            // The box is 7 smaller than the size, not 6, so a 3 pixel inset on each side still
            // leaves one pixel spare for the outline drawn at width minus one.
            x2 = size - 7;
            y2 = size - 7;
        }
        else if((size - 4) > minimumInnerBoxSize)
        {
            x += 2;
            y += 2;
            x2 = size - 5;
            y2 = size - 5;
        }
        else if((size - 2) > minimumInnerBoxSize)
        {
            x += 1;
            y += 1;
            x2 = size - 3;
            y2 = size - 3;
        }
        else
        {
            // With size 6 or less there is no inset and the box is size minus 1, which is zero or
            // negative when size is 1 or less.
            x2 = size - 1;
            y2 = size - 1;
        }
        
        // Set the compass dimension if necessary.
        
        switch(getMarkerCompassDirection())
        {
            // West side.
            case SwingConstants.SOUTH_WEST:
            case SwingConstants.WEST:
            case SwingConstants.NORTH_WEST:
                x = r.x;
                break;
            // East side.
            case SwingConstants.NORTH_EAST:
            case SwingConstants.EAST:
            case SwingConstants.SOUTH_EAST:
                // An east-side marker is placed so its right edge meets the right edge of the
                // rectangle; with width 16 and box 9 it starts at r.x plus 7.
                x = r.x + (r.width - x2);
                break;
        }
        
        // North and south are decided separately from west and east, so a corner such as NORTH_WEST
        // moves the marker both left and up.
        switch(getMarkerCompassDirection())
        {
            // North side.
            case SwingConstants.NORTH_WEST:
            case SwingConstants.NORTH:
            case SwingConstants.NORTH_EAST:
                y = r.y;
                break;
            // South side.
            case SwingConstants.SOUTH_WEST:
            case SwingConstants.SOUTH:
            case SwingConstants.SOUTH_EAST:
                // A south-side marker is placed so its bottom edge meets the bottom of the
                // rectangle.
                y = r.y + (r.height - y2);
                break;
        }
    
        // Adjust the marker size.
        
        Rectangle modifiedBounds = new Rectangle(x, y, x2, y2);
    
        // Paint the marker within the drawing rectangle.
        
        paintGutterMarker(g, marker, modifiedBounds);
    }
    
    /**
     * Paint the standard gutter icon.
     * @param g Graphics.
     * @param marker Gutter marker.
     * @param r Drawing rectangle.
     */
    public void paintStandardGutterIcon(Graphics g, GutterMarker marker, Rectangle r)
    {
        // Replace the existing gutter marker painter from the category with
        // a gutter marker painter that will render the marker as a rectangle.
        
        GutterMarker clonedMarker = marker.clone();      
        // The category is taken from the cloned marker so the painter swap below acts on the copy;
        // this relies on the clone holding its own category, which only the marker's clone can
        // ensure.
        GutterMarkerCategory category = clonedMarker.getCategory();
        GutterMarkerPainter originalPainter = category.getGutterMarkerPainter();
        
        GutterMarkerRectanglePainter rectanglePainter = new GutterMarkerRectanglePainter();
        // All shared settings are copied over so the rectangle keeps the look and placement of the
        // marker's own painter, only its shape changes.
        rectanglePainter.setMarkerCompassDirection(originalPainter.getMarkerCompassDirection());
        rectanglePainter.setStroke(originalPainter.getStroke());
        rectanglePainter.setStrokeColor(originalPainter.getStrokeColor());
        rectanglePainter.setStrokePaint(originalPainter.getStrokePaint());
        rectanglePainter.setFillColor(originalPainter.getFillColor());
        rectanglePainter.setFillPaint(originalPainter.getFillPaint());
        
        category.setGutterMarkerPainter(rectanglePainter);
        
        // Paint the gutter icon in the drawing rectangle.
        
        rectanglePainter.paintGutterIcon(g, clonedMarker, r);
    }
    
    /**
     * Clone the gutter marker painter.
     * @return Cloned gutter marker painter.
     */
    public abstract AbstractGutterMarkerPainter clone();
    
    // ------------------------------------------------------------------------
    // Helpers
    // ------------------------------------------------------------------------

    protected void setColorOrPaint(
        Graphics g, 
        Color c, 
        Paint p)
    {
        // Set the color or paint according to the given graphics context.
        
        if(p==null || !(g instanceof Graphics2D))
            g.setColor(c);
        else
        {
            // A paint is used only on a Graphics2D; with a plain Graphics or no paint set, the
            // color is used instead, which may be null.
            Graphics2D g2 = (Graphics2D)g;
            g2.setPaint(p);
        }        
    }
}
