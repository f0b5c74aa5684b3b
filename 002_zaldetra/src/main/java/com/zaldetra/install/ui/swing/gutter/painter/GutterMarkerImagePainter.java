package com.zaldetra.install.ui.swing.gutter.painter;

import com.zaldetra.install.ui.swing.gutter.GutterMarker;
import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.ToStringHelper;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.util.Objects;

/**
 * <p>
 * GutterMarkerImagePainter is used to paint an image into the marker area.
 * </p>
 */
public class GutterMarkerImagePainter
	extends AbstractGutterMarkerPainter
{
	// ==============================================================
	// Protected Data Members
	// ==============================================================

	/**
	 * <p>The image to be painted on the marker.</p>
	 */
	private Image	image_;
	
	/**
	 * <p>
	 * The boolean indicating if the image should be scaled to fit the bounds of
	 * the marker's rectangle or painted in its actual size.
	 * </p>
	 */
	private boolean	scaleImage_;

	
	// ==============================================================
	// Public Query Methods
	// ==============================================================
		
	/**
	 * <p>Returns the image to be painted by this GutterMarkPainter.</p>
	 * 
	 * @return the image to be painted by this GutterMarkpainter or null
	 */
	public Image getImage()
	{
		return image_;
	}
	
	/**
	 * <p>Returns the boolean indicating if the image is scaled to fit the marker rectangle.</p>
	 * 
	 * @return true if the image is scaled; false if it is painted in its actual size
	 */
	public boolean getScaleImage()
	{
		return scaleImage_;
	}

	// ==============================================================
	// Public Command Methods
	// ==============================================================

	/**
	 * <p>Sets the image to be painted by this GutterMarkerPainter.</p>
	 * 
	 * @param image - the image to be painted by this GutterMarkerPainter or null
	 */
	public void setImage(
		Image	image
		)
	{
		// Set the new image.
		image_	=	image;
	}
	
	/**
	 * <p>
	 * Sets the boolean indicating if the image should be scaled (stretched) to
	 * fit the bounds of the marker rectangle ( true ) or if it should be
	 * painted using its actual size ( false ).
	 * </p>
	 * 
	 * @param scaleImage - the boolean for scaling or not scaling the image
	 */
	public void setScaleImage(
		boolean	scaleImage
		)
	{
		// Set the new value.
		scaleImage_	=	scaleImage;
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
	public GutterMarkerImagePainter clone()
	{
		GutterMarkerImagePainter	result;
		Color						strokeColor;
		Color						fillColor;
		
		// Allocate the copy.
		result	=	new GutterMarkerImagePainter();
		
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
		// The image is shared by reference with the copy, not duplicated. Only the two colors go
		// through CloneHelper.
		result.setImage( getImage() );
		result.setScaleImage( getScaleImage() );
		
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
		GutterMarkerImagePainter	inst;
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
		Image						img1;
		Image						img2;
		boolean						b1;
		boolean						b2;
		
		if( (obj != null) && (obj instanceof GutterMarkerImagePainter) )
		{
			inst	=	(GutterMarkerImagePainter)obj;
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
			img1	=	getImage();
			img2	=	inst.getImage();
			b1	=	getScaleImage();
			b2	=	inst.getScaleImage();
			// Besides the common painter properties, equality also requires the same image,
			// compared with nullableEquals, and the same scaling flag.
			if( 
				(i1 == i2) &&
				EqualsHelper.nullableEquals( s1, s2 ) &&
				EqualsHelper.nullableEquals( c1, c2 ) &&
				EqualsHelper.nullableEquals( p1, p2 ) &&
				EqualsHelper.nullableEquals( fc1, fc2 ) &&
				EqualsHelper.nullableEquals( fp1, fp2 ) &&
				EqualsHelper.nullableEquals( img1, img2 ) &&
				(b1 == b2)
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
		// including the image and the scaling flag.
		return Objects.hash( getMarkerCompassDirection(), getStroke(), getStrokeColor(), getStrokePaint(),
			getFillColor(), getFillPaint(), getImage(), getScaleImage() );
	}
	
	/**
	 * <p>Paints this GutterMarkerPainter.</p>
	 * 
	 * @param g - the graphics object to paint with
	 * @param marker - the GutterMarker associated with this GutterMarkerPainter
	 * @param r - the rectangle in which to paint the GutterMarker
	 * @throws NullPointerException if g, r or the image is null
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
		Color		fillColor;
		Paint		fillPaint;
		int			x;
		int			y;
		int			w;
		int			h;
		int			imgW;
		int			imgH;
		Image		img;
		boolean		scaleImage;
		
		g2	=	null;
		drawStroke	=	null;	// Avoid compiler warnings
		
		// Save the current graphics settings.
		drawColor	=	g.getColor();
		drawPaint	=	null;
		
		// Fetch the color and/or paint.
		strokeColor	=	getStrokeColor();
		strokePaint	=	getStrokePaint();
		if( (strokeColor == null) && (strokePaint != null) )
			strokeColor	=	Color.BLACK;
		fillColor	=	getFillColor();
		fillPaint	=	getFillPaint();
		// A paint with no color still triggers the background fill, using black as the color
		// passed with the paint. The stroke color is resolved here but nothing below draws with
		// it.
		if( (fillColor == null) && (fillPaint != null) )
			fillColor	=	Color.BLACK;
		
		// Save and set the stroke if allowed.
		if( g instanceof Graphics2D )
		{
			// Save the stroke and paint.
			g2		=	(Graphics2D)g;
			drawStroke	=	g2.getStroke();
			// Unlike the circle and oval painters, no rendering hint is changed here, so only the
			// stroke and paint need saving and restoring.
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
		h	=	r.height;
		
		// Get the image to be painted and extract its actual bounds.
		img	=	getImage();
		// With a null observer, an image whose size is not yet known reports -1 for its width and
		// height. The image must be non-null or this line throws NullPointerException.
		imgW	=	img.getWidth( null );
		imgH	=	img.getHeight( null );
		
		// Get the flag indicating whether or not the image should be scaled.
		scaleImage	=	getScaleImage();
		
		// Fill the background if needed.
		if( fillColor != null )
		{
			// Set the fill color.
			setColorOrPaint( g, fillColor, fillPaint );
			
			// Fill the rectangle.
			g.fillRect( x + 1, y + 1, w - 2, h - 2 );
			
			// Draw the image.
			if( scaleImage )
			{
				// Both the background and the image are inset by one pixel on every side. For
				// example, r at (0,0) and 20x12 fills (1,1) at 18x10, and the whole source image
				// is stretched onto the corners (1,1) to (19,11). Passing fillColor as the
				// background makes transparent image pixels show the fill color.
				g.drawImage( img, x + 1, y + 1, x + 1 + (w - 2), y + 1 + (h - 2), 0, 0, imgW, imgH, fillColor, null );
			}
			else
			{
				// At natural size the image is not limited to the marker rectangle. An image
				// larger than w - 2 by h - 2 extends past it.
				g.drawImage( img, x + 1, y + 1, imgW, imgH, fillColor, null );
			}
		}
		else
		{
			// Draw the image
			if( scaleImage )
			{
				g.drawImage( img, x + 1, y + 1, x + 1 + (w - 2), y + 1 + (h - 2), 0, 0, imgW, imgH, null );
			}
			else
			{
				// Without a fill, transparent pixels leave whatever was already painted
				// underneath.
				g.drawImage( img, x + 1, y + 1, imgW, imgH, null );
			}
		}
		
		// Restore the graphics settings.
		setColorOrPaint( g, drawColor, drawPaint );
		// The compass direction plays no part in placing the image. It is always anchored at the
		// inset top-left corner.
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
		result.append( ",image=" + getImage() );
		result.append( ",scaleImage=" + getScaleImage() );
		result.append( "]" );
		
		return result.toString();
	}
}
