package com.zaldetra.install.ui.swing.rounded;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.RenderingHints;
import java.awt.Stroke;

import javax.swing.border.AbstractBorder;

/**
 * RoundedBorder<br />
 * 
 * <p><code>Border</code> implementation with rounded corners, which supports 
 * different types of widget <code>paint(...)</code>, <code>setBorder(Border)</code>, etc. methods.
 * 
 */

public class RoundedBorder 
extends AbstractBorder
{

	// ====================================================
	// Constants.
	// ====================================================
	private static final long serialVersionUID = 1L;

	// ====================================================
	// Instance variables.
	// ====================================================
	private int arcWidth_;
	private int arcHeight_;
	private Stroke stroke_;
	private Color strokeColor_;
	private Paint strokePaint_;

	// ====================================================
	// Constructors - public.
	// ====================================================
	public RoundedBorder()
	{
		// -1 picks up the default arc of 10 applied by the setters.
		this(-1, -1);
	} // end method RoundedBorder.

	public RoundedBorder(int arcWidth, int arcHeight)
	{
		super();

		setArcWidth(arcWidth);
		setArcHeight(arcHeight);

		stroke_ = null;
		strokeColor_ = Color.BLACK;
		strokePaint_ = null;
	} // end method RoundedBorder.

	// ====================================================
	// Methods.
	// ====================================================    
	/**
	 * Paints the border for the specified component with the specified position and size.
	 * 
	 * @param c the component for which this border is being painted
	 * @param g the paint graphics
	 * @param x the x position of the painted border
	 * @param y the y position of the painted border
	 * @param width the width of the painted border
	 * @param height the height of the painted border
	 * @see javax.swing.JComponent#paint(java.awt.Graphics)
	 */
	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) 
	{
		Graphics2D g2 = (Graphics2D)g;
		Stroke originalStroke = g2.getStroke();
		
		Stroke stroke = getStroke();
		if(stroke != null)
			g2.setStroke(stroke);

		Paint originalPaint = g2.getPaint();
		Color strokeColor = getStrokeColor();
		Paint strokePaint = getStrokePaint();
		// A paint takes precedence over the colour; black is only a fallback colour when a paint
		// is set.
		if((strokeColor == null) && (strokePaint != null))
			strokeColor = Color.BLACK;

		if(strokePaint != null)
			g2.setPaint(strokePaint);
		else
			g2.setColor(strokeColor);
		
		// The antialiasing hint is turned on only for the rounded outline and then restored, so
		// later painting on the shared Graphics is unchanged.
		Object antialiasingHint = g2.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		// Width and height are reduced by one so the stroke's right and bottom edges fall inside
		// the area.
		g2.drawRoundRect(x, y, width - 1, height - 1, getArcWidth(), getArcHeight());
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, antialiasingHint);

		g2.setPaint(originalPaint);
		g2.setStroke(originalStroke);
	} // end method paintBorder.

	/**
	 * Reinitialize the insets parameter with this Border's current Insets. 
	 * 
	 * @param c the component for which this border insets value applies
	 * @param insets the Insets object to be reinitialized
	 * @return the updated insets object
	 */
	public Insets getBorderInsets(Component c, Insets insets)
	{
		// Copies the fixed insets into the caller's object, as the AbstractBorder contract asks,
		// rather than returning a new one.
		Insets borderInsets = getBorderInsets(c);

		insets.left = borderInsets.left;
		insets.right = borderInsets.right;
		insets.bottom = borderInsets.bottom;
		insets.top = borderInsets.top;

		return insets;
	} // end method getBorderInsets.

	/**
	 * Returns the insets of the border.
	 * 
	 * @param c the component for which this border insets value applies
	 * @return an Insets object representing the border's insets
	 * @see javax.swing.border.AbstractBorder#getBorderInsets(Component)
	 */
	public Insets getBorderInsets(Component c)
	{
		// The insets on every side equal the larger arc, so content stays clear of the rounded
		// corners.
		int thickness = Math.max(getArcWidth(), getArcHeight());
		return new Insets(thickness, thickness, thickness, thickness);
	} // end method getBorderInsets.

	// ====================================================
	// Accessors.
	// ====================================================
	public int getArcWidth()
	{
		return arcWidth_;
	} // end method getArcWidth.

	public void setArcWidth(int arcWidth)
	{
		arcWidth_ = arcWidth;
		// Negative arcs are replaced by 10; a 0 arc is kept and gives square corners.
		if(arcWidth_ < 0)
			arcWidth_ = 10;
	} // end method setArcWidth.

	public int getArcHeight()
	{
		return arcHeight_;
	} // end method getArcHeight.

	public void setArcHeight(int arcHeight)
	{
		arcHeight_ = arcHeight;
		if(arcHeight_ < 0)
			arcHeight_ = 10;
	} // end method setArcHeight.

	public Stroke getStroke()
	{
		return stroke_;
	} // end method getStroke.

	public void setStroke(Stroke stroke)
	{
		stroke_ = stroke;
	} // end method setStroke.

	public Color getStrokeColor()
	{
		return strokeColor_;
	} // end method getStrokeColor.

	public void setStrokeColor(Color strokeColor)
	{
		strokeColor_ = strokeColor;
	} // end method setStrokeColor.

	public Paint getStrokePaint()
	{
		return strokePaint_;
	} // end method getStrokePaint.

	public void setStrokePaint(Paint strokePaint)
	{
		strokePaint_ = strokePaint;
	} // end method setStrokePaint.

} // end class RoundedBorder.
