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

/**
 * Optionally filled or unfilled (outlined) colored square in a gutter marker. Before and after painting using the square
 * painter Java state such as color and stroke on the passed-in graphics context will be unchanged.<br><br>
 * 
 * @see GutterMarkerPainter
 * @see AbstractGutterMarkerPainter
 * @see GutterMarker
 * 
 */
public class GutterMarkerSquarePainter
    extends AbstractGutterMarkerPainter
{
    /**
     * Default constructor for a GutterMarkerSquarePainter.
     */
    public GutterMarkerSquarePainter()
    {
    }

    /**
     * Clones the specified GutterMarkerSquarePainter.
     * 
     * @return
     *         A clone of the specified GutterMarkerSquarePainter.
     */
    @Override
    public GutterMarkerSquarePainter clone()
    { 
        GutterMarkerSquarePainter result; // Result of this method

        // Color instances get their own copies here, while the stroke and both paints are shared
        // by reference with the clone.
        Color strokeColor = CloneHelper.nullableClone( this.getStrokeColor() );
        Color fillColor = CloneHelper.nullableClone( this.getFillColor() );

        result = new GutterMarkerSquarePainter();
        result.setMarkerCompassDirection( this.getMarkerCompassDirection() );
        result.setStroke( this.getStroke() );
        result.setStrokeColor( strokeColor );
        result.setStrokePaint( this.getStrokePaint() );
        result.setFillColor( fillColor );
        result.setFillPaint( this.getFillPaint() );

        return( result );
    }

    /**
     * @param obj
     *            The object to compare against this.
     * 
     * @return
     *         True when this equals obj; otherwise false.
     */
    @Override
    public boolean equals( Object obj )
    {
        boolean result = false;

        if ( (obj != null) &&
            ( obj instanceof GutterMarkerSquarePainter )) {
            GutterMarkerSquarePainter other = (GutterMarkerSquarePainter)obj;

            // Inputs to the equals method
            int markerCompassDirection      = this.getMarkerCompassDirection();
            int otherMarkerCompassDirection = other.getMarkerCompassDirection();
            Stroke stroke                   = this.getStroke();
            Stroke otherStroke              = other.getStroke();
            Color strokeColor               = this.getStrokeColor();
            Color otherStrokeColor          = other.getStrokeColor();
            Paint strokePaint               = this.getStrokePaint();
            Paint otherStrokePaint          = other.getStrokePaint();
            Color fillColor                 = this.getFillColor();
            Color otherFillColor            = other.getFillColor();
            Paint fillPaint                 = this.getFillPaint();
            Paint otherFillPaint            = other.getFillPaint();

            if ( ( markerCompassDirection == otherMarkerCompassDirection ) && 
                 ( EqualsHelper.nullableEquals( stroke, otherStroke )) && 
                 ( EqualsHelper.nullableEquals( strokeColor, otherStrokeColor )) &&
                 ( EqualsHelper.nullableEquals( strokePaint, otherStrokePaint )) &&
                 ( EqualsHelper.nullableEquals( fillColor, otherFillColor )) &&
                 ( EqualsHelper.nullableEquals( fillPaint, otherFillPaint )) ) {
                result = true;
            }
        }

        return( result );
    }

    /**
     * @return
     *         The hash code value for this object.
     */
    @Override
    public int hashCode()
    {
        // Hashing the same fields that equals compares keeps equal painters on equal hashes.
        return( Objects.hash( this.getMarkerCompassDirection(), this.getStroke(), this.getStrokeColor(),
                              this.getStrokePaint(), this.getFillColor(), this.getFillPaint() ));
    }
    
    /**
     * Paints the specified GutterMarker using the specified Graphics context within the specified Rectangle.
     * 
     * @param graphics
     *                  Graphics context to use for painting.
     * 
     * @param gutterMarker
     *                      GutterMarker to be painted.
     * 
     * @param rectangle
     *                   Rectangle within which the GutterMarker can be painted.
     * 
     * @see GutterMarkerPainter#paintGutterMarker(Graphics,GutterMarker,Rectangle)
     */
    public void paintGutterMarker( 
        Graphics graphics, 
        GutterMarker gutterMarker, 
        Rectangle rectangle )
    {
        Graphics2D graphics2D = null; // Graphics using Java 2D APIs
        Stroke originalStroke = null; // Original stroke
        Color originalColor   = graphics.getColor(); // Original color
        Paint originalPaint   = null; // Original paint

        Color strokeColor = this.getStrokeColor();
        Paint strokePaint = this.getStrokePaint();

        // If the stroke Color is null, but the stroke Paint is not, then assume the stroke Color is black
        //
        if (( strokeColor == null ) && ( strokePaint != null )) {
            // A paint given without a color still draws. A null color would skip setColorOrPaint
            // for the outline, so BLACK stands in as a non-null placeholder.
            strokeColor = Color.BLACK;
        }

        Color fillColor = this.getFillColor();
        Paint fillPaint = this.getFillPaint();

        // If the fill Color is null, but the fill Paint is not, then assume the fill Color is black
        //
        if (( fillColor == null ) && ( fillPaint != null )) {
            // As with the stroke, BLACK only lets the fill step run when just a fill paint was
            // set.
            fillColor = Color.BLACK;
        }

        // If using Java 2D, then any Java 2D state that is changed must be save and restored
        //
        if ( graphics instanceof Graphics2D ) {
            // Stroke and paint exist only on Graphics2D. On a plain Graphics they are neither
            // changed nor restored, and the custom stroke is not applied.
            graphics2D    = (Graphics2D)graphics;
            originalStroke = graphics2D.getStroke();
            originalPaint = graphics2D.getPaint();
            
            // If gutter marker specific stroke has been specified, then apply that
            //
            Stroke stroke = this.getStroke();

            if ( stroke != null ) {
                graphics2D.setStroke( stroke );
            }
        }

        // Optimum rectangle for a square
        // 
        int optimumX = rectangle.x;
        int optimumY = rectangle.y;
        int width    = rectangle.width;
        int height   = rectangle.height;
        // The square takes the shorter side of the rectangle. For a 16x10 rectangle the size is
        // 10, leaving 6 spare pixels to distribute horizontally.
        int size     = Math.min( width, height );

        // If the gutter marker's square needs to be right aligned, center aligned or bottom aligned, then handle that
        //
        int markerCompassDirection = this.getMarkerCompassDirection();

        // Directions 2, 3 and 4 push the square to the right edge, and 6, 7 and 8 keep it at the
        // left. Any other value, including 0 and anything out of range, centres it. With 6 spare
        // pixels, centring adds 3.
        if (( markerCompassDirection == 2 ) || ( markerCompassDirection == 3 ) ||
            ( markerCompassDirection == 4 )) {
            optimumX += ( width - size ); // Right alignment
        } else if (( markerCompassDirection == 6 ) || ( markerCompassDirection == 7 ) ||
                   ( markerCompassDirection == 8 )) {
            // Left alignment is the "do nothing" case
        } else {
            optimumX += ( width - size ) / 2; // Center alignment
        }

        // If the gutter marker's square needs to be center aligned or bottom aligned, then handle that
        //
        if (( markerCompassDirection == 8 ) || ( markerCompassDirection == 1 ) ||
            ( markerCompassDirection == 2 )) {
            // Top alignment is the "do nothing" case
        } else if (( markerCompassDirection == 6 ) || ( markerCompassDirection == 5 ) ||
                   ( markerCompassDirection == 4 )) {
            optimumY += ( height - size ); // Bottom alignment
        } else {
            optimumY += ( height - size ) / 2; // Center alignment
        }

        // Do the fill before the stroke
        //
        if ( fillColor != null ) {
            this.setColorOrPaint( graphics, fillColor, fillPaint );
            // The fill is inset one pixel on each side so it sits inside the outline. A size of 2
            // or less gives a zero or negative fill size, and nothing is filled.
            graphics.fillRect( optimumX + 1, optimumY + 1, size - 2, size - 2 );
        }

        // Do the stroke after the fill
        //
        if ( strokeColor != null ) {
            this.setColorOrPaint( graphics, strokeColor, strokePaint );
        }
        // drawRect covers width+1 pixels, so size-1 keeps the outline inside the size x size
        // square. The outline is drawn even when no stroke color was set, using whatever color the
        // context already had.
        graphics.drawRect( optimumX, optimumY, size - 1, size - 1 );

        // Restore color, paint and stroke (if using Java 2D)
        //
        this.setColorOrPaint( graphics, originalColor, originalPaint );

        if ( graphics2D != null ) {
            graphics2D.setStroke( originalStroke );
        }
    }    

    /**
     * @return
     *         A string representation of this GutterMarkerSquarePainter.
     */
    @Override
    public String toString()
    {
        StringBuilder result; // Result of this method

        result = new StringBuilder();
        result.append( "[" );
        result.append( "class=" + this.getClass().getName() );
        result.append( ",markerCompassDirection=" + this.getMarkerCompassDirection() );
        result.append( ",stroke=" + this.getStroke() );
        result.append( ",strokeColor=" + ToStringHelper.toString( this.getStrokeColor() ));
        result.append( ",strokePaint=" + this.getStrokePaint() );
        result.append( ",fillColor=" + ToStringHelper.toString( this.getFillColor() ));
        result.append( ",fillPaint=" + this.getFillPaint() );
        result.append( "]" );

        return( result.toString() );
    }
}
