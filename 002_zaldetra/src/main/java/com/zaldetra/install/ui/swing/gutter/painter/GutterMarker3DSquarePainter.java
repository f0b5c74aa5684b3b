package com.zaldetra.install.ui.swing.gutter.painter;

import com.zaldetra.install.ui.swing.gutter.GutterMarker;
import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.ToStringHelper;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.util.Objects;

import javax.swing.SwingConstants;

/**
 * Raised or non-raised 3D square gutter marker painter.
 */
public class GutterMarker3DSquarePainter extends AbstractGutterMarkerPainter
{
    private boolean raised_;

    // ------------------------------------------------------------------------
    // GutterMarker3DSquarePainter
    // ------------------------------------------------------------------------

    /**
     * Default constructor.
     */
    public GutterMarker3DSquarePainter()
    {
        raised_ = false;
    }
    
    public boolean getRaised()
    {
        return raised_;
    }
    
    public void setRaised(boolean raised)
    {
        raised_ = raised;
    }
    
    // ------------------------------------------------------------------------
    // AbstractGutterMarkerPainter
    // ------------------------------------------------------------------------

    /**
     * Clone gutter marker painter.
     * @return Cloned gutter marker painter.
     */
    public GutterMarker3DSquarePainter clone()
    {
        GutterMarker3DSquarePainter result = null;
        
        result = new GutterMarker3DSquarePainter();
        
        Color strokeColor = CloneHelper.nullableClone(getStrokeColor());
        // Only the colors are cloned; stroke and paints are set on the copy as the same
        // references.
        Color fillColor = CloneHelper.nullableClone(getFillColor());
        
        result.setMarkerCompassDirection(getMarkerCompassDirection());
        result.setStroke(getStroke());
        result.setStrokeColor(strokeColor);
        result.setStrokePaint(getStrokePaint());
        result.setFillColor(fillColor);
        result.setFillPaint(getFillPaint());
        
        result.setRaised(getRaised());
        
        return result;
    }
    
    /**
     * Compare gutter marker painter for equality.
     * @param obj Object.
     * @return true is equal, false otherwise.
     */
    public boolean equals(Object obj)
    {
        boolean result = false;
        
        if(obj!=null)
        {
            if(obj instanceof GutterMarker3DSquarePainter)
            {
                GutterMarker3DSquarePainter inst = (GutterMarker3DSquarePainter)obj;
                
                int markerCompassDirection = getMarkerCompassDirection();
                int otherMarkerCompassDirection = inst.getMarkerCompassDirection();
                Stroke stroke = getStroke();
                Stroke otherStroke = inst.getStroke();
                Color strokeColor = getStrokeColor();
                Color otherStrokeColor = inst.getStrokeColor();
                Paint strokePaint = getStrokePaint();
                Paint otherStrokePaint = inst.getStrokePaint();
                Color fillColor = getFillColor();
                Color otherFillColor = inst.getFillColor();
                Paint fillPaint = getFillPaint();
                Paint otherFillPaint = inst.getFillPaint();
                boolean raised = getRaised();
                boolean otherRaised = inst.getRaised();
                
                if(markerCompassDirection==otherMarkerCompassDirection &&
                   EqualsHelper.nullableEquals(stroke, otherStroke) &&
                   EqualsHelper.nullableEquals(strokeColor, otherStrokeColor) &&
                   EqualsHelper.nullableEquals(strokePaint, otherStrokePaint) &&
                   EqualsHelper.nullableEquals(fillColor, otherFillColor) &&
                   EqualsHelper.nullableEquals(fillPaint, otherFillPaint) &&
                   raised==otherRaised)
                {
                    result = true;
                }
            }
        }
         
        return result;
    }
    
    /**
     * Get has code for gutter marker painter.
     * @return Hash code for gutter marker painter.
     */
    public int hashCode()
    {
        // Derived from the hash codes of the same properties equals compares, so equal
        // painters give equal hash codes.
        return Objects.hash(getMarkerCompassDirection(), getStroke(), getStrokeColor(),
                            getStrokePaint(), getFillColor(), getFillPaint(), getRaised());
    }
    
    /**
     * Paint the gutter marker representing a 3D square.
     * @param g Graphics context.
     * @param marker Gutter marker.
     * @param r Drawing rectangle.
     */
    public void paintGutterMarker(Graphics g, GutterMarker marker, Rectangle r)
    {
        Graphics2D g2 = null;
        Stroke originalStroke = null;
        Color originalColor = g.getColor();
        Paint originalPaint = null;
        
        Color strokeColor = getStrokeColor();
        Paint strokePaint = getStrokePaint();
        if(strokeColor==null && strokePaint!=null)
        {
            // A paint with no color still counts as a set stroke, so the solid-or-outlined choice
            // below sees a non-null color; the paint is what gets drawn on a Graphics2D.
            strokeColor = Color.BLACK;
        }
        
        Color fillColor = getFillColor();
        Paint fillPaint = getFillPaint();
        if(fillColor==null && fillPaint!=null)
        {
            fillColor = Color.BLACK;
        }
        
        // Configure the stroke.
        
        if(g instanceof Graphics2D)
        {
            g2 = (Graphics2D)g;
            // The original stroke and paint are saved so they can be restored at the end and the
            // caller's graphics state is left unchanged.
            originalStroke = g2.getStroke();
            originalPaint = g2.getPaint();
            
            Stroke stroke = getStroke();
            if(stroke!=null)
            {
                g2.setStroke(stroke);
            }
        }
        
        // Draw the 3D square.
        
        int x = r.x;
        int y = r.y;
        int width = r.width;
        int height = r.height;
        // The square uses the shorter side; in a 16 by 10 rectangle it is 10 wide and the spare 6
        // pixels go to the offset chosen below.
        int size = Math.min(width, height);
        boolean raised = getRaised();
        
        // Adjust position according to the given compass direction.
        
        int dx = 0;
        int dy = 0;
        
        switch(getMarkerCompassDirection())
        {
            // West side.
            case SwingConstants.SOUTH_WEST:
            case SwingConstants.WEST:
            case SwingConstants.NORTH_WEST:
                dx = 0;
                break;
            // East side.
            case SwingConstants.NORTH_EAST:
            case SwingConstants.EAST:
            case SwingConstants.SOUTH_EAST:
                dx = width - size;
                break;
            default:
                // Directions that are not west or east center the square across the width; 6 spare
                // pixels give an offset of 3, and an odd remainder is rounded down.
                dx = (width - size) / 2;
                break;
        }

        switch(getMarkerCompassDirection())
        {
            // North side.
            case SwingConstants.NORTH_WEST:
            case SwingConstants.NORTH:
            case SwingConstants.NORTH_EAST:
                dy = 0;
                break;
            // South side.
            case SwingConstants.SOUTH_WEST:
            case SwingConstants.SOUTH:
            case SwingConstants.SOUTH_EAST:
                dy = height - size;
                break;
            default:
                // Directions that are not north or south center the square across the height.
                dy = (height - size) / 2;
                break;
        }
        
        // Do the render.
        
        setColorOrPaint(g, fillColor, fillPaint);

        // Colors and paints are compared by reference, so equal but separate objects still give an
        // outlined marker.
        if( strokeColor==null ||
            ( strokeColor==fillColor &&
              ( strokePaint==null || fillPaint==null || strokePaint==fillPaint ) ) ||
            ( strokePaint!=null &&
              fillPaint!=null &&
              strokePaint==fillPaint ) )
        {
            // The stroke and the fill color are the same which will result
            // in a solid marker.
            
            g.fill3DRect(x+dx, y+dy, size, size, raised);
        }
        else
        {
            // The stroke color and the fill color differ resulting in a 
            // hollow border rectangle.
            
            // First, fill the center of the marker rectangle.
            
            if(fillColor!=null)
                g.fill3DRect(x+dx+1, y+dy+1, size-2, size-2, raised);
     
            // Second, draw a 1px border around the center.
            
            setColorOrPaint(g, strokeColor, strokePaint);
            // The outline is one pixel smaller than the square because draw3DRect covers size plus
            // one pixels.
            g.draw3DRect(x+dx, y+dy, size-1, size-1, raised);
        }
        
        // Restore original color and paint.
        
        setColorOrPaint(g, originalColor, originalPaint);
        
        // Restore original stroke.
        
        if(g2!=null)
        {
            g2.setStroke(originalStroke);
        }
    }
    
    /**
     * Get properties as string.
     * @return String.
     */
    public String toString()
    {
        StringBuilder result = new StringBuilder();
 
        result.append("[");
        result.append("class=" + getClass().getName());
        result.append(",markerCompassDirection=" + getMarkerCompassDirection());
        result.append(",stroke=" + getStroke());
        result.append(",strokeColor=" + ToStringHelper.toString(getStrokeColor()));
        result.append(",strokePaint=" + getStrokePaint());
        result.append(",fillColor=" + ToStringHelper.toString(getFillColor()));
        result.append(",fillPaint=" + getFillPaint());
        result.append(",raised=" + getRaised());
        result.append("]");
        
        return result.toString();
    }
}
