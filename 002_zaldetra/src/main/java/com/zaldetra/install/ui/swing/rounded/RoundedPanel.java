package com.zaldetra.install.ui.swing.rounded;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.RenderingHints;

import javax.swing.JPanel;

/**
 * RoundedPanel<br />
 * 
 * <p>Rounded corner <code>JPanel</code> implementation.
 * 
 */

public class RoundedPanel extends JPanel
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
	private Paint backgroundPaint_;

	// ====================================================
	// Constructors - public.
	// ====================================================
	public RoundedPanel()
	{
		this(-1, -1);
	} // end method RoundedPanel.

	public RoundedPanel(int arcWidth, int arcHeight)
	{
		super();

		// The panel is opaque by default, so the rounded background is painted unless a caller
		// turns opacity off.
		setOpaque(true);

		setArcWidth(arcWidth);
		setArcHeight(arcHeight);
	} // end method RoundedPanel.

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

	public Paint getBackgroundPaint()
	{
		return backgroundPaint_;
	} // end method getBackgroundPaint.

	public void setBackgroundPaint(Paint backgroundPaint)
	{
		backgroundPaint_ = backgroundPaint;
	} // end method setBackgroundPaint.

	// ====================================================
	// Methods.
	// ====================================================
	protected void paintComponent(Graphics g)
	{
		// A non-opaque panel paints nothing here, letting its parent show through.
		if(isOpaque())
		{
			Graphics2D g2 = (Graphics2D)g;
			Paint originalPaint = g2.getPaint();
			int width = getWidth();
			int height = getHeight();

			// The corners outside the rounded shape are filled with the parent's background, so
			// every pixel is painted as an opaque component must.
			if(getParent() != null)
			{
				g2.setColor(getParent().getBackground());
				g2.fillRect(0, 0, width, height);
			}

			Paint backgroundPaint = getBackgroundPaint();
			// A background paint such as a gradient takes precedence over the component's
			// background colour.
			if(backgroundPaint != null)
				g2.setPaint(backgroundPaint);
			else
				g2.setColor(getBackground());

			Object antialiasingHint = g2.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			// The rounded shape is filled over the corner fill above.
			g2.fillRoundRect(0, 0, width - 1, height - 1, getArcWidth(), getArcHeight());
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, antialiasingHint);

			g2.setPaint(originalPaint);
		} // end if...
	} // end method paintComponent.

} // end class RoundedPanel.
