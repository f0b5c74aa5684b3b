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
 * <p>
 * GutterMarkerOvalPainter is used to paint an ellipse also known as an oval.
 * </p>
 */
public class GutterMarkerOvalPainter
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
	public GutterMarkerOvalPainter clone()
	{
		GutterMarkerOvalPainter	result;
		Color					strokeColor;
		Color					fillColor;
		
		// Allocate the copy.
		result	=	new GutterMarkerOvalPainter();
		
		// Determine each property value.
		strokeColor	=	CloneHelper.nullableClone( getStrokeColor() );
		// Only the colors go through CloneHelper. The stroke and both paints are shared by
		// reference with the copy.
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
		GutterMarkerOvalPainter	inst;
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
		
		if( (obj != null) && (obj instanceof GutterMarkerOvalPainter) )
		{
			inst	=	(GutterMarkerOvalPainter)obj;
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
			// Equality compares exactly the common painter properties. The compass direction is
			// included even though painting an oval ignores it.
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
		// The hash combines the hash codes of the same properties that equals() compares.
		return Objects.hash( getMarkerCompassDirection(), getStroke(), getStrokeColor(), getStrokePaint(),
			getFillColor(), getFillPaint() );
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
		
		antialiasing	=	null;
		g2	=	null;
		drawStroke	=	null;	// Avoid compiler warnings
		
		// Save the current graphics settings.
		drawColor	=	g.getColor();
		drawPaint	=	null;
		
		// Fetch the color and/or paint.
		strokeColor	=	getStrokeColor();
		strokePaint	=	getStrokePaint();
		// Setting only a paint still draws. Black is used as the color passed along with the
		// paint, and the fill below follows the same rule.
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
			// The existing hint is saved first so it can be put back after painting. Anti-aliasing
			// is on only while this oval is drawn.
			g2.setRenderingHint(
				RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON
				);
		}
		
		// Extract the bounds of the rectangle.
		x	=	r.x;
		y	=	r.y;
		w	=	r.width;
		// The oval always fills the whole rectangle. The compass direction does not affect where
		// it is placed.
		h	=	r.height;
		
		// Fill the oval if needed.
		if( fillColor != null )
		{
			// Set the fill color.
			setColorOrPaint( g, fillColor, fillPaint );
			
			// Fill the oval shape.
			g.fillOval( x, y, w, h );
		}
		
		// Set the stroke color if specified.
		if( strokeColor != null )
		{
			// If neither a stroke color nor a stroke paint is set, the outline uses the graphics'
			// current color, which is the caller's original one.
			setColorOrPaint( g, strokeColor, strokePaint );
		}
		
		// Draw the oval outline.
		--w;
		// drawOval covers w + 1 by h + 1 pixels, so both sides are reduced by one to keep the
		// outline inside the filled area. For example, 16x10 is drawn as 15x9 and spans the same
		// 16x10 pixels.
		--h;
		g.drawOval( x, y, w, h );
		
		// Restore the graphics settings.
		setColorOrPaint( g, drawColor, drawPaint );
		if( g2 != null )
		{
			// The saved hint and stroke are restored only when they were changed, which is only
			// for a Graphics2D.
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
