/*
 * Paints a gutter marker as an arc of the ellipse that fits the drawing rectangle, shaped by a
 * start angle and an arc angle on top of the stroke, color and paint settings inherited from
 * AbstractGutterMarkerPainter. The base class's paintGutterIcon insets and positions the rectangle
 * by compass direction, then hands it to paintGutterMarker here. Painting changes the caller's
 * stroke, color or paint and antialiasing hint, then puts them back. Clone, equals, hashCode and
 * toString all cover the same eight properties.
 */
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
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.util.Objects;

/**
 * Arc gutter marker painter.
 */
public class GutterMarkerArcPainter extends AbstractGutterMarkerPainter
{
    /**
     * Start of the arc in degrees, passed unchanged to fillArc and drawArc; AWT measures it from
     * the three o'clock position, counter-clockwise for positive values.
     */
    private int startAngle_;
    /**
     * Angular extent in degrees, counted from startAngle_; a negative value sweeps clockwise. Both
     * angle fields start at zero because no constructor sets them.
     */
    private int arcAngle_;

    // ------------------------------------------------------------------------
    // GutterMarkerArcPainter
    // ------------------------------------------------------------------------

    public int getStartAngle()
    {
        return startAngle_;
    }
    
    public void setStartAngle(int startAngle)
    {
        startAngle_ = startAngle;
    }
    
    public int getArcAngle()
    {
        return arcAngle_;
    }
    
    public void setArcAngle(int arcAngle)
    {
        arcAngle_ = arcAngle;
    }
    
    // ------------------------------------------------------------------------
    // AbstractGutterMarkerPainter
    // ------------------------------------------------------------------------

    /**
     * Clone gutter marker painter.
     * @return Cloned gutter marker painter.
     */
    public GutterMarkerArcPainter clone()
    {
        GutterMarkerArcPainter result = null;
        
        result = new GutterMarkerArcPainter();
        
        // Colors go through CloneHelper.nullableClone, which accepts null, while the stroke and
        // both paints are given to the copy as the same references, so the two painters share
        // those objects.
        Color strokeColor = CloneHelper.nullableClone(getStrokeColor());
        Color fillColor = CloneHelper.nullableClone(getFillColor());
        
        result.setMarkerCompassDirection(getMarkerCompassDirection());
        result.setStroke(getStroke());
        result.setStrokeColor(strokeColor);
        result.setStrokePaint(getStrokePaint());
        result.setFillColor(fillColor);
        result.setFillPaint(getFillPaint());
        
        // The clone must copy every property that equals compares, otherwise a fresh clone would
        // not equal its source.
        result.setStartAngle(getStartAngle());
        result.setArcAngle(getArcAngle());
        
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
            // A subclass instance also passes this check, so it counts as equal whenever these
            // eight properties match.
            if(obj instanceof GutterMarkerArcPainter)
            {
                GutterMarkerArcPainter inst = (GutterMarkerArcPainter)obj;
                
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
                int startAngle = getStartAngle();
                int otherStartAngle = inst.getStartAngle();
                int arcAngle = getArcAngle();
                int otherArcAngle = inst.getArcAngle();
                
                // Compares the configured colors, not the black fallback used while painting, so a
                // painter with a null stroke color and one with black stroke color are unequal.
                if(markerCompassDirection==otherMarkerCompassDirection &&
                   EqualsHelper.nullableEquals(stroke, otherStroke) &&
                   EqualsHelper.nullableEquals(strokeColor, otherStrokeColor) &&
                   EqualsHelper.nullableEquals(strokePaint, otherStrokePaint) &&
                   EqualsHelper.nullableEquals(fillColor, otherFillColor) &&
                   EqualsHelper.nullableEquals(fillPaint, otherFillPaint) &&
                   startAngle==otherStartAngle &&
                   arcAngle==otherArcAngle)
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
                            getStrokePaint(), getFillColor(), getFillPaint(),
                            getStartAngle(), getArcAngle());
    }
    
    /**
     * Paint the gutter marker representing an arc.
     * @param g Graphics context.
     * @param marker Gutter marker.
     * @param r Drawing rectangle.
     */
    public void paintGutterMarker(Graphics g, GutterMarker marker, Rectangle r)
    {
        // Keeps the caller's antialiasing hint for restoring after painting; it stays null when g
        // is not a Graphics2D.
        Object antialiasingHint = null;
        Graphics2D g2 = null;
        Stroke originalStroke = null;
        Color originalColor = g.getColor();
        Paint originalPaint = null;
        
        Color strokeColor = getStrokeColor();
        Paint strokePaint = getStrokePaint();
        // A paint set without a color still needs a non-null color: it lets the stroke color be
        // applied below, and setColorOrPaint uses this black when g is not a Graphics2D.
        if(strokeColor==null && strokePaint!=null)
        {
            strokeColor = Color.BLACK;
        }
        
        Color fillColor = getFillColor();
        Paint fillPaint = getFillPaint();
        // Same fallback for the fill; without it a fill paint set alone would be skipped by the
        // fillColor check before fillArc.
        if(fillColor==null && fillPaint!=null)
        {
            fillColor = Color.BLACK;
        }
        
        // Configure the stroke and antialiasing.
        
        if(g instanceof Graphics2D)
        {
            // Stroke and paint are saved before any change, because g belongs to the caller and
            // settings left behind would affect whatever it paints next.
            g2 = (Graphics2D)g;
            originalStroke = g2.getStroke();
            originalPaint = g2.getPaint();
            
            Stroke stroke = getStroke();
            if(stroke!=null)
            {
                g2.setStroke(stroke);
            }
            
            // The current hint is read before antialiasing is forced on, so the curved edges are
            // smoothed for this arc only.
            antialiasingHint = g2.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        }
        
        // Draw the arc.
        
        int x = r.x;
        int y = r.y;
        int width = r.width;
        int height = r.height;
        int startAngle = getStartAngle();
        int arcAngle = getArcAngle();
        
        // Do the render.
        
        if(fillColor!=null)
        {
            setColorOrPaint(g, fillColor, fillPaint);
            // The bounds shrink by one because an AWT outline covers width+1 by height+1 pixels;
            // for r = (3,3,10,10) the arc spans x 3 to 12, staying inside r's ten pixels.
            g.fillArc(x, y, width-1, height-1, startAngle, arcAngle);
        }
        
        if(strokeColor!=null)
        {
            setColorOrPaint(g, strokeColor, strokePaint);
        }
        
        // The outline is drawn even without a stroke color; it then uses the current color, which
        // is the fill color if the fill ran, or else the caller's color.
        g.drawArc(x, y, width-1, height-1, startAngle, arcAngle);
        
        // Restore original color and paint.
        
        setColorOrPaint(g, originalColor, originalPaint);
        
        // Restore original rendering hint and stroke.
        
        if(g2!=null)
        {
            // Puts back the hint read before painting, after color and paint have already been
            // restored.
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, antialiasingHint);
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
 
        // Builds a bracketed, comma-separated list of name=value pairs; colors go through
        // ToStringHelper, while stroke and paints use their own toString.
        result.append("[");
        result.append("class=" + getClass().getName());
        result.append(",markerCompassDirection=" + getMarkerCompassDirection());
        result.append(",stroke=" + getStroke());
        result.append(",strokeColor=" + ToStringHelper.toString(getStrokeColor()));
        result.append(",strokePaint=" + getStrokePaint());
        result.append(",fillColor=" + ToStringHelper.toString(getFillColor()));
        result.append(",fillPaint=" + getFillPaint());
        result.append(",startAngle=" + getStartAngle());
        result.append(",arcAngle=" + getArcAngle());
        result.append("]");
        
        return result.toString();
    }
}
