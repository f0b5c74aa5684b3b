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
 * <p>
 * GutterMarkerLinePainter is used to paint either a horizontal or vertical
 * line depending upon the line orientation property.
 * </p>
 */
public class GutterMarkerLinePainter
	extends AbstractGutterMarkerPainter
{
	// ==============================================================
	// Protected Data Members
	// ==============================================================

	/**
	 * <p>The line orientation; 1 is vertical, any other value horizontal.</p>
	 */
	private int lineOrientation_;

	
	// ==============================================================
	// Public Query Methods
	// ==============================================================
		
	/**
	 * <p>Returns the line orientation.</p>
	 * 
	 * @return the line orientation.
	 */
	public int getLineOrientation()
	{
		return lineOrientation_;
	}
	
	
	// ==============================================================
	// Public Command Methods
	// ==============================================================

	/**
	 * <p>Sets the line orientation.</p>
	 * 
	 * @param lineOrientation - the line orientation
	 */
	public void setLineOrientation(
		int	lineOrientation
		)
	{
		// Any int is accepted. Only 1 selects a vertical line, and every other value draws a
		// horizontal one.
		lineOrientation_	=	lineOrientation;
	}

	
	// ==============================================================
	// Public Object Methods
	// ==============================================================

	/**
	 * <p>Creates and returns a copy of this instance.</p>
	 * 
	 * @return the clone of this instance
	 */
	@Override
	public GutterMarkerLinePainter clone()
	{
		GutterMarkerLinePainter	result;
		Color					strokeColor;
		Color					fillColor;
		
		// Allocate the copy.
		result	=	new GutterMarkerLinePainter();
		
		// Determine each property value.
		strokeColor	=	CloneHelper.nullableClone( getStrokeColor() );
		fillColor	=	CloneHelper.nullableClone( getFillColor() );
		
		// Set each property value on the copy.
		result.setMarkerCompassDirection( getMarkerCompassDirection() );
		result.setStroke( getStroke() );
		result.setStrokeColor( strokeColor );
		result.setStrokePaint( getStrokePaint() );
		result.setFillColor( fillColor );
		result.setFillPaint( getFillPaint() );
		// The orientation is copied along with the shared stroke and paints. Only the two colors
		// go through CloneHelper.
		result.setLineOrientation( getLineOrientation() );
		
		return result;
	}
	
	/**
	 * <p>Determines whether this instance is equal to the specified object.</p>
	 * 
	 * @param obj - the object to compare to this instance or null
	 * @return true if this instance is equal to the specified object; otherwise false
	 */
	@Override
	public boolean equals(
		Object	obj
		)
	{
		boolean					result	=	false;
		GutterMarkerLinePainter	inst;
		int						i1;
		int						i2;
		Stroke					s1;
		Stroke					s2;
		Color					c1;
		Color					c2;
		Paint					p1;
		Paint					p2;
		Color					fc1;
		Color					fc2;
		Paint					fp1;
		Paint					fp2;
		int						o1;
		int						o2;
		
		if( (obj != null) && (obj instanceof GutterMarkerLinePainter) )
		{
			inst	=	(GutterMarkerLinePainter)obj;
			i1	=	getMarkerCompassDirection();
			i2	=	inst.getMarkerCompassDirection();
			s1	=	getStroke();
			s2	=	inst.getStroke();
			c1	=	getStrokeColor();
			c2	=	inst.getStrokeColor();
			p1	=	getStrokePaint();
			p2	=	inst.getStrokePaint();
			fc1	=	getFillColor();
			fc2	=	inst.getFillColor();
			fp1	=	getFillPaint();
			fp2	=	inst.getFillPaint();
			o1	=	getLineOrientation();
			o2	=	inst.getLineOrientation();
			// Equality adds the line orientation to the common properties, so orientations 0 and 2
			// count as different even though both draw a horizontal line.
			if( 
				(i1 == i2) &&
				EqualsHelper.nullableEquals( s1, s2 ) &&
				EqualsHelper.nullableEquals( c1, c2 ) &&
				EqualsHelper.nullableEquals( p1, p2 ) &&
				EqualsHelper.nullableEquals( fc1, fc2 ) &&
				EqualsHelper.nullableEquals( fp1, fp2 ) &&
				(o1 == o2)
			)
			{
				result	=	true;
			}
		}
		
		return result;
	}
		
	/**
	 * <p>
	 * Returns a hash code value for this instance, making this object suitable for
	 * use in hashing algorithms and data structures such as hash tables.
	 * </p>
	 * 
	 * @return the hash code value associated with this instance
	 */
	@Override
	public int hashCode()
	{
		// The hash combines the hash codes of the same properties that equals() compares,
		// including the orientation.
		return Objects.hash( getMarkerCompassDirection(), getStroke(), getStrokeColor(), getStrokePaint(),
			getFillColor(), getFillPaint(), getLineOrientation() );
	}
	
	/**
	 * <p>Paints this GutterMarkerPainter.</p>
	 * 
	 * @param g - the graphics object to paint with
	 * @param marker - the GutterMarker associated with this GutterMarkerPainter
	 * @param r - the rectangle in which to paint the GutterMarker
	 * @throws NullPointerException if g or r is null
	 */
	public void paintGutterMarker(
		Graphics		g,
		GutterMarker	marker,
		Rectangle		r
		)
	{
		Graphics2D	g2;
		Stroke		drawStroke;
		Stroke		stroke;
		Color		drawColor;
		Paint		drawPaint;
		Color		strokeColor;
		Paint		strokePaint;
		int			x;
		int			y;
		int			w;
		int			h;
		int			lineOrientation;
		int			compassDirection;
		
		g2		=	null;
		drawStroke	=	null;	// Avoid compiler warnings
		
		// Save the current graphics settings.
		drawColor	=	g.getColor();
		drawPaint	=	null;
		
		// Fetch the color and /or paint. Only the stroke is used for the line.
		strokeColor	=	getStrokeColor();
		strokePaint	=	getStrokePaint();
		// Only the stroke is resolved because a line has no interior. A stroke paint with no color
		// uses black as its color.
		if( (strokeColor == null) && (strokePaint != null) )
			strokeColor	=	Color.BLACK;
		
		// Save and set the stroke if allowed.
		if( g instanceof Graphics2D )
		{
			// Save the stroke and paint.
			g2		=	(Graphics2D)g;
			drawStroke	=	g2.getStroke();
			// drawPaint stays null for a plain Graphics, so the final restore then sets back only
			// the original color.
			drawPaint	=	g2.getPaint();
			
			// Set the new stroke if specified.
			stroke	=	getStroke();
			if( stroke != null )
				g2.setStroke( stroke );
		}
		
		// Extract the bounds of the rectangle.
		x	=	r.x;
		y	=	r.y;
		w	=	r.width;
		// For a vertical line, direction 6 to 8 uses x, 2 to 4 uses x + w - 1 (the last column),
		// and anything else uses x + w / 2. With w = 9, that gives offsets 0, 8 and 4. The line
		// runs from y to y + h - 1, so it covers exactly h pixels. A horizontal line works the
		// same way along y, using 8, 1 and 2 for the top and 4 to 6 for the bottom.
		h	=	r.height;
		
		// Determine the line orientation, vertical ( 1 ).
		lineOrientation	=	getLineOrientation();
		
		// Determine the direction the object is to point
		// (1 = north, then clockwise up to 8 = north-west).
		compassDirection	=	getMarkerCompassDirection();
		
		// Set the colors.
		setColorOrPaint( g, strokeColor, strokePaint );
		
		// Draw either a vertical or horizontal line.
		if( lineOrientation == 1 )
		{
			// Determine the x coordinate of the object.
			if( 
				(compassDirection == 6) ||
				(compassDirection == 7) ||
				(compassDirection == 8)
				)
			{
				// Draw the object on the left-hand side of the rectangle.
			}
			else if( 
				(compassDirection == 2) ||
				(compassDirection == 3) ||
				(compassDirection == 4)
				)
			{
				// Draw the object on the right-hand size of the rectangle.
				x	+=	( w - 1 );
			}
			else
			{
				// Draw the object in the center of the rectangle.
				x	+=	( w / 2 );
			}
			
			// Draw the line.
			g.drawLine( x, y, x, y + h - 1 );
		}
		else
		{
			// Determine the y coordinate of the object.
			if( 
				(compassDirection == 8) ||
				(compassDirection == 1) ||
				(compassDirection == 2)
				)
			{
				// Draw the object at the top of the rectangle.
			}
			else if( 
				(compassDirection == 6) ||
				(compassDirection == 5) ||
				(compassDirection == 4)
				)
			{
				// Draw the object at the bottom of the rectangle.
				y	+=	( h - 1 );
			}
			else
			{
				// Draw the object in the center of the rectangle.
				y	+=	( h / 2 );
			}
			
			// Draw the line.
			g.drawLine( x, y, x + w - 1, y );
		}
			
		// Restore the graphics settings.
		setColorOrPaint( g, drawColor, drawPaint );
		// No rendering hint was changed, so only the stroke needs restoring here.
		if( g2 != null )
		{
			g2.setStroke( drawStroke );
		}
	}
	
	/**
	 * <p>Returns a string representation of this instance.</p>
	 * 
	 * @return the string value associated with this instance
	 */
	@Override
	public String toString()
	{
		StringBuilder	result;
		
		// Allocate the result.
		result	=	new StringBuilder();
		
		// Generate and append the string value.
		result.append( "[" );
		result.append( "class=" + getClass().getName() );
		result.append( ",markerCompassDirection=" + getMarkerCompassDirection() );
		result.append( ",stroke=" + getStroke() );
		result.append( ",strokeColor=" + ToStringHelper.toString( getStrokeColor() ) );
		result.append( ",strokePaint=" + getStrokePaint() );
		result.append( ",fillColor=" + ToStringHelper.toString( getFillColor() ) );
		result.append( ",fillPaint=" + getFillPaint() );
		result.append( ",lineOrientation=" + getLineOrientation() );
		result.append( "]" );
		
		return result.toString();
	}
}
