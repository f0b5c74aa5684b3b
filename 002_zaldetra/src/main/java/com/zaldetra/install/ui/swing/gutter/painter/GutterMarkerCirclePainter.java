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

/**
 * <p>
 * GutterMarkerCirclePainter is used to paint a circular shape.
 * </p>
 */
public class GutterMarkerCirclePainter
	extends AbstractGutterMarkerPainter
{
	// ==============================================================
	// Public Object Methods
	// ==============================================================
	
	/**
	 * <p>Creates and returns a copy of this instance.</p>
	 * 
	 * @return the clone of this instance
	 */
	@Override
	public GutterMarkerCirclePainter clone()
	{
		GutterMarkerCirclePainter	result;
		Color						strokeColor;
		Color						fillColor;
		
		// Allocate the copy.
		result	=	new GutterMarkerCirclePainter();
		
		// Determine each property value.
		strokeColor	=	CloneHelper.nullableClone( getStrokeColor() );
		// Only the two colors go through CloneHelper. The stroke and both paints are handed to the
		// copy as the same references this instance holds.
		fillColor	=	CloneHelper.nullableClone( getFillColor() );
		
		// Set each property value on the copy.
		result.setMarkerCompassDirection( getMarkerCompassDirection() );
		result.setStroke( getStroke() );
		result.setStrokeColor( strokeColor );
		result.setStrokePaint( getStrokePaint() );
		result.setFillColor( fillColor );
		result.setFillPaint( getFillPaint() );
		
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
		boolean						result	=	false;
		GutterMarkerCirclePainter	inst;
		int							i1;
		int							i2;
		Stroke						s1;
		Stroke						s2;
		Color						c1;
		Color						c2;
		Paint						p1;
		Paint						p2;
		Color						fc1;
		Color						fc2;
		Paint						fp1;
		Paint						fp2;
		
		if( (obj != null) && (obj instanceof GutterMarkerCirclePainter) )
		{
			inst	=	(GutterMarkerCirclePainter)obj;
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
			// Two circle painters are equal only when the compass direction, stroke, both colors
			// and both paints all match. A null property matches only another null.
			if( 
				(i1 == i2) &&
				EqualsHelper.nullableEquals( s1, s2 ) &&
				EqualsHelper.nullableEquals( c1, c2 ) &&
				EqualsHelper.nullableEquals( p1, p2 ) &&
				EqualsHelper.nullableEquals( fc1, fc2 ) &&
				EqualsHelper.nullableEquals( fp1, fp2 )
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
		int	result;
		
		// The hash is derived from the hash codes of the same properties that equals compares.
		result	=	getMarkerCompassDirection();
		result	=	31 * result + nullableHashCode( getStroke() );
		result	=	31 * result + nullableHashCode( getStrokeColor() );
		result	=	31 * result + nullableHashCode( getStrokePaint() );
		result	=	31 * result + nullableHashCode( getFillColor() );
		result	=	31 * result + nullableHashCode( getFillPaint() );
		
		return result;
	}
	
	private static int nullableHashCode(
		Object	obj
		)
	{
		return ( obj == null ) ? 0 : obj.hashCode();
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
		Object		antialiasing;
		Color		strokeColor;
		Paint		strokePaint;
		Color		fillColor;
		Paint		fillPaint;
		int			x;
		int			y;
		int			w;
		int			h;
		int			size;
		int			compassDirection;
		
		antialiasing	=	null;
		g2	=	null;
		drawStroke	=	null;	// Avoid compiler warnings
		
		// Save the current graphics settings.
		drawColor	=	g.getColor();
		// For a plain Graphics this stays null, so the restore at the end passes back only the
		// original color.
		drawPaint	=	null;
		
		// Fetch the color and/or paint.
		strokeColor	=	getStrokeColor();
		strokePaint	=	getStrokePaint();
		// Setting a paint with no color still counts as a stroke. The color falls back to black so
		// the stroke branch runs and setColorOrPaint receives the paint. The same rule applies to
		// the fill below.
		if( (strokeColor == null) && (strokePaint != null) )
			strokeColor	=	Color.BLACK;
		fillColor	=	getFillColor();
		fillPaint	=	getFillPaint();
		if( (fillColor == null) && (fillPaint != null) )
			fillColor	=	Color.BLACK;
		
		// Save and set the stroke & anti-aliasing if allowed.
		if( g instanceof Graphics2D )
		{
			// Save the stroke and paint.
			g2		=	(Graphics2D)g;
			drawStroke	=	g2.getStroke();
			drawPaint	=	g2.getPaint();
			
			// Set the new stroke if specified.
			stroke	=	getStroke();
			if( stroke != null )
				g2.setStroke( stroke );
			
			// Save and set anti-aliasing.
			antialiasing	=	g2.getRenderingHint( RenderingHints.KEY_ANTIALIASING );
			// The previous hint was read just above and is put back after drawing, so
			// anti-aliasing is on only while this circle is painted.
			g2.setRenderingHint(
				RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON
				);
		}
		
		// Extract the bounds of the rectangle.
		x	=	r.x;
		y	=	r.y;
		w	=	r.width;
		// The circle's diameter is the shorter side, and the compass direction then places it
		// inside the rectangle. For example, with r at (0,0) and 20x12, the size is 12. Direction
		// 3 (east) gives x = 0 + 8 and y = 0 + 0. Direction 5 (south) gives x = 0 + 4 and y = 0 +
		// 0. Any value outside 1 to 8 centres the circle on both axes.
		h	=	r.height;
		
		// Determine the size of the circle.
		size	=	Math.min( w, h );
		
		// Determine the direction the circular shape is to point
		// (1 = north, then clockwise up to 8 = north-west).
		compassDirection	=	getMarkerCompassDirection();
		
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
			x	+=	( w - size );
		}
		else
		{
			// Draw the object in the center of the rectangle.
			x	+=	( (w - size) / 2 );
		}
		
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
			y	+=	( h - size );
		}
		else
		{
			// Draw the object in the center of the rectangle.
			y	+=	( (h - size) / 2 );
		}
		
		// Fill the circle if needed.
		if( fillColor != null )
		{
			// Set the fill color.
			setColorOrPaint( g, fillColor, fillPaint );
			
			// Fill the circle.
			g.fillOval( x, y, size, size );
		}
		
		// Set the stroke color if specified.
		if( strokeColor != null )
		{
			// With no stroke color and no stroke paint, the outline is drawn with whatever color
			// the graphics already holds, which is the caller's original color.
			setColorOrPaint( g, strokeColor, strokePaint );
		}
		
		// Draw the circle.
		size--;
		// drawOval covers width + 1 pixels, so the size is reduced by one to keep the outline
		// within the filled area. A size of 12 draws an outline spanning pixels 0 to 11.
		g.drawOval( x, y, size, size );
		
		// Restore the graphics settings.
		setColorOrPaint( g, drawColor, drawPaint );
		// The stroke and the hint are restored only when they were changed, which is only for a
		// Graphics2D.
		if( g2 != null )
		{
			g2.setRenderingHint(
				RenderingHints.KEY_ANTIALIASING,
				antialiasing
				);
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
		result.append( "]" );
		
		return result.toString();
	}
}
