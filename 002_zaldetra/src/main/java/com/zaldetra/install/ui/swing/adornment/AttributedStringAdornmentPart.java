package com.zaldetra.install.ui.swing.adornment;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextLayout;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;

/**
 * This class represents a adornment part that is based on an
 * <code>AttributedString</code> instance.
 */
public final class AttributedStringAdornmentPart extends AdornmentPart
{
	/**
	 * Create an instance of <code>AttributedStringAdornmentPart</code>.
	 *
	 * @param attributedString The non-<code>null</code> attributed string
	 * that represents this adornment part.
	 */
	public AttributedStringAdornmentPart(AttributedString attributedString)
	{
		super(AdornmentPart.AdornmentPartType.ATTRIBUTED_STRING, attributedString);
	}


	/**
	 * Get the attributed string for this instance.
	 *
	 * @return Not <code>null</code>.
	 */
 	public AttributedString getAttributedString()
	 {
 		return (AttributedString)getData();
	 }


 	@Override
	public Dimension getSize(Component component, Graphics g)
	{
		AttributedString attributedString = getAttributedString();
		AttributedCharacterIterator styledText = attributedString.getIterator();

		Dimension result = new Dimension();

		float width = 0;
		float height = 0;

		Graphics2D g2d = (Graphics2D)g;

		FontRenderContext frc = g2d.getFontRenderContext();

		LineBreakMeasurer measurer = new LineBreakMeasurer(styledText, frc);

		// The lines wrap at the component's current width, so the component must be sized before
		// this runs; otherwise the height comes out wrong.
		float wrappingWidth = component.getSize().width;

		// measure the text as wrapped to the component's width
		while (measurer.getPosition() < styledText.getEndIndex())
		{
			TextLayout layout = measurer.nextLayout(wrappingWidth);

			float advance = layout.getAdvance();
			if (advance > width)
			{
				width = advance;
			}
			// Each wrapped line adds its full line height, so two lines of 12 pixels give 24.
			height += layout.getAscent() + layout.getDescent() + layout.getLeading();
		}

		result.setSize(width, height);

		return result;
	}


 	@Override
	public void paint(Component component, Graphics g, int x, int y)
	{
		AttributedString attributedString = getAttributedString();
		AttributedCharacterIterator iterator = attributedString.getIterator();
		// Text is wrapped to the component's width as in getSize, with y as the top of the
		// measured area.
		Graphics2D g2d = (Graphics2D)g;
		LineBreakMeasurer measurer = new LineBreakMeasurer(iterator, g2d.getFontRenderContext());
		float wrappingWidth = component.getSize().width;
		float drawY = y;
		while (measurer.getPosition() < iterator.getEndIndex())
		{
			TextLayout layout = measurer.nextLayout(wrappingWidth);
			drawY += layout.getAscent();
			layout.draw(g2d, x, drawY);
			drawY += layout.getDescent() + layout.getLeading();
		}
	}


 	@Override
	public AttributedStringAdornmentPart clone()
	{
		AttributedString attributedString = getAttributedString();

		// The clone shares the same AttributedString object.
		return new AttributedStringAdornmentPart(attributedString);
	}
}
