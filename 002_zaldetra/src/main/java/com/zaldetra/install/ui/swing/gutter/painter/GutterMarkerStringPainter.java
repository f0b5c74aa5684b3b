package com.zaldetra.install.ui.swing.gutter.painter;

import com.zaldetra.install.ui.swing.gutter.GutterMarker;
import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.ToStringHelper;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.font.GlyphVector;
import java.awt.geom.Rectangle2D;
import java.util.Objects;

/**
 * Optionally filled or unfilled (outlined) and optionally colored string in a gutter marker. Before and after
 * painting using the string painter Java state such as color, stroke and font on the passed-in graphics context
 * will be unchanged.<br><br>
 * 
 * @see GutterMarkerPainter
 * @see AbstractGutterMarkerPainter
 * @see GutterMarker
 * 
 */
public class GutterMarkerStringPainter
    extends AbstractGutterMarkerPainter
{
    /**
     * Default constructor for a GutterMarkerStringPainter.
     */
    public GutterMarkerStringPainter()
    {
    }

    /**
     * Gets the text drawn by this GutterMarkerStringPainter.
     * 
     * @return
     *         The text drawn by this GutterMarkerStringPainter.
     */
    public String getText()
    {
        return( this.text_ );
    }

    /**
     * Sets the text drawn by this GutterMarkerStringPainter.
     * 
     * @param text
     *              The text to be drawn by this GutterMarkerStringPainter.
     */
    public void setText( String text )
    {
        this.text_ = text;
    }

    /**
     * Gets the font used to draw the text for this GutterMarkerStringPainter.
     * 
     * @return
     *         The font used to draw the text for this GutterMarkerStringPainter.
     */
    public Font getFont()
    {
        return( this.font_ );
    }

    /**
     * Sets the font used to draw the text for this GutterMarkerStringPainter.
     * 
     * @param font
     *              The font used to draw the text for this GutterMarkerStringPainter.
     */
    public void setFont( Font font )
    {
        this.font_ = font;
    }

    /**
     * Clones the specified GutterMarkerStringPainter.
     * 
     * @return
     *         A clone of the specified GutterMarkerStringPainter.
     */
    @Override
    public GutterMarkerStringPainter clone()
    { 
        GutterMarkerStringPainter result; // Result of this method

        // Colors, text and font are passed through nullableClone, while the stroke and both paints
        // are shared with the clone.
        Color strokeColor = CloneHelper.nullableClone( this.getStrokeColor() );
        Color fillColor   = CloneHelper.nullableClone( this.getFillColor() );
        String text       = CloneHelper.nullableClone( this.getText() );
        Font font         = CloneHelper.nullableClone( this.getFont() );

        result = new GutterMarkerStringPainter();
        result.setMarkerCompassDirection( this.getMarkerCompassDirection() );
        result.setStroke( this.getStroke() );
        result.setStrokeColor( strokeColor );
        result.setStrokePaint( this.getStrokePaint() );
        result.setFillColor( fillColor );
        result.setFillPaint( this.getFillPaint() );
        result.setText( text );
        result.setFont( font );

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
            ( obj instanceof GutterMarkerStringPainter ) ) {
            GutterMarkerStringPainter other = (GutterMarkerStringPainter)obj;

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
            String text                     = this.getText();
            String otherText                = other.getText();
            Font font                       = this.getFont();
            Font otherFont                  = other.getFont();

            if ( ( markerCompassDirection == otherMarkerCompassDirection ) && 
                 ( EqualsHelper.nullableEquals( stroke, otherStroke )) &&
                 ( EqualsHelper.nullableEquals( strokeColor, otherStrokeColor )) &&
                 ( EqualsHelper.nullableEquals( strokePaint, otherStrokePaint )) &&
                 ( EqualsHelper.nullableEquals( fillColor, otherFillColor )) &&
                 ( EqualsHelper.nullableEquals( fillPaint, otherFillPaint )) &&
                 ( EqualsHelper.nullableEquals( text, otherText )) &&
                 ( EqualsHelper.nullableEquals( font, otherFont )) ) {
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
        // Hashing every field that equals compares keeps equal painters on equal hashes.
        return( Objects.hash( this.getMarkerCompassDirection(), this.getStroke(), this.getStrokeColor(),
                              this.getStrokePaint(), this.getFillColor(), this.getFillPaint(),
                              this.getText(), this.getFont() ) );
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
        // The font is captured before it is replaced below, so that it can be restored at the end.
        Font originalFont                  = graphics.getFont(); // Original font
        Object textAntialiasingHint        = null; // Value to store the current value for the text antialiasing rendering hint
        Graphics2D graphics2D              = null; // Graphics using Java 2D APIs
        Stroke originalStroke              = null; // Original stroke
        Color originalColor                = graphics.getColor(); // Original color
        Paint originalPaint                = null; // Original paint

        // If a gutter marker string-specific font was specified, then set that
        //
        Font font = this.getFont();

        if ( font != null ) {
            // The painter's font is set before any measuring, so the glyph and string bounds below
            // are taken in that font.
            graphics.setFont( font );
        }

        Color strokeColor = this.getStrokeColor();
        Paint strokePaint = this.getStrokePaint();

        // If the stroke Color is null, but the stroke Paint is not, then assume the stroke Color is black
        //
        if (( strokeColor == null ) && ( strokePaint != null )) {
            // A paint given without a color still draws. BLACK is only a non-null placeholder that
            // lets setColorOrPaint run.
            strokeColor = Color.BLACK;
        }

        Color fillColor = this.getFillColor();
        Paint fillPaint = this.getFillPaint();

        // If the fill Color is null, but the fill Paint is not, then assume the fill Color is black
        //
        if (( fillColor == null ) && ( fillPaint != null )) {
            fillColor = Color.BLACK;
        }

        // If using Java 2D, then any Java 2D state that is changed must be save and restored
        //
        if ( graphics instanceof Graphics2D ) {
            // Stroke, paint and rendering hints exist only on Graphics2D. A plain Graphics gets
            // none of them changed or restored.
            graphics2D     = (Graphics2D)graphics;
            originalStroke = graphics2D.getStroke();
            originalPaint  = graphics2D.getPaint();
            
            // If gutter marker specific stroke has been specified, then apply that
            //
            Stroke stroke = this.getStroke();

            if ( stroke != null ) {
                graphics2D.setStroke( stroke );
            }

            // The previous hint value is kept so the caller's antialiasing setting is put back
            // after drawing, even if that value is null.
            textAntialiasingHint = graphics2D.getRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING );
            graphics2D.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,RenderingHints.VALUE_TEXT_ANTIALIAS_ON );
        }

        // Optimum rectangle for drawing the string 
        // 
        int optimumX   = rectangle.x;
        int optimumY   = rectangle.y;
        int width      = rectangle.width;
        int height     = rectangle.height;
        int textWidth  = width;
        int textHeight = height;

        // Compute the bounding box for the string using the graphics context of the font
        //
        String text = this.getText();

        // Text is measured only on Graphics2D with non-empty text. Otherwise it is treated as
        // filling the whole rectangle, so no alignment offset applies.
        if (( graphics2D != null ) && ( text != null ) && ( text.length() > 0 )) {
            Font graphicsFont = graphics.getFont();

            /*
             * Create a glyph vector for some character to figure out what style of painting JRE is using by
             * default
             */
            GlyphVector gv = 
                graphicsFont.createGlyphVector( graphics2D.getFontRenderContext(), 
                                                "A" );
            // The height of the "A" glyph, as rendered with this context's font render context,
            // serves as the text height, rather than the full font ascent.
            Rectangle glyphBounds = 
                gv.getGlyphPixelBounds( 0, graphics2D.getFontRenderContext(), optimumX, optimumY );
            Rectangle2D stringBounds = 
                graphicsFont.getStringBounds( text, graphics2D.getFontRenderContext() );
            // The string width is truncated toward zero. For example, 23.7 becomes 23.
            textWidth  = (int)stringBounds.getWidth();
            textHeight = glyphBounds.height;
        }

        // Bottom alignment
        // 

        /*
         * Java graphics draw text with its baseline at the given y coordinate, so move the baseline down by the
         * measured text height (the height of the A character when it could be measured).
         */
        optimumY += textHeight - 1;

        // If the gutter marker's text needs to be left or right, top or bottom, centered or vertically centered, 
        // or some combination, then handle that. If the bounds of the drawing area is different from the bounds of
        // the string to be displayed, then handle that.
        //
        int borderWidth  = width - textWidth;
        int borderHeight = height - textHeight;

        int markerCompassDirection = this.getMarkerCompassDirection();

        if ( borderWidth > 0 ) {
            // Directions 0, 1 and 5 centre the text horizontally, and 2, 3 and 4 right-align it.
            // Any other value leaves it at the left. Horizontal centring adds half the spare
            // width; for example, 10 spare pixels give 5.
            if (( markerCompassDirection == 0 ) || ( markerCompassDirection == 1 ) ||
                ( markerCompassDirection == 5 )) {
                optimumX += borderWidth / 2; // Center horizontal alignment
            } else if (( markerCompassDirection == 2 ) || ( markerCompassDirection == 3 ) ||
                       ( markerCompassDirection == 4 )) {
                optimumX += borderWidth; // Right horizontal alignment
            }
            // Otherwise left horizontal alignment is the "do nothing" case
        }

        if ( borderHeight > 0 ) {
            // Directions 0, 3 and 7 centre the text vertically, and 4, 5 and 6 move it to the
            // bottom. Any other value leaves it at the top.
            if (( markerCompassDirection == 0 ) || ( markerCompassDirection == 3 ) ||
                ( markerCompassDirection == 7 )) {
                optimumY += borderHeight / 2; // Center vertical alignment
            } else if (( markerCompassDirection == 4 ) || ( markerCompassDirection == 5 ) ||
                       ( markerCompassDirection == 6 )) {
                optimumY += borderHeight; // Bottom alignment
            }
            // Otherwise top vertical alignment is the "do nothing" case
        }

        // Do the fill before the stroke
        //
        if ( fillColor != null ) {
            this.setColorOrPaint( graphics, fillColor, fillPaint );
            // The fill covers the whole rectangle, not just the text bounds, so the text is drawn
            // over the filled background.
            graphics.fillRect( rectangle.x, rectangle.y, rectangle.width, rectangle.height );
        }

        // Do the stroke after the fill
        //
        if ( strokeColor != null ) {
            this.setColorOrPaint( graphics, strokeColor, strokePaint );
        }

        // Draw the text
        //
        if ( text != null ) {
            // The y position is the text baseline computed above, not the top of the text.
            graphics.drawString( text, optimumX, optimumY );
        }

        // Restore font, color, paint (if using Java 2D) and stroke (if using Java 2D)
        //
        graphics.setFont( originalFont );
        this.setColorOrPaint( graphics, originalColor, originalPaint );

        if ( graphics2D != null ) {
            graphics2D.setRenderingHint( RenderingHints.KEY_TEXT_ANTIALIASING, textAntialiasingHint );
            graphics2D.setStroke( originalStroke );
        }
    }    

    /**
     * @return
     *         A string representation of this GutterMarkerStringPainter.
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
        result.append( ",text=" + this.getText() );
        result.append( ",font=" + ToStringHelper.toString( this.getFont() ));
        result.append( "]" );

        return( result.toString() );
    }

    /** Text to draw within the gutter marker */
    private String text_;

    /** Font for the gutter marker's string */
    private Font font_;
}
