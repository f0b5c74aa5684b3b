package com.zaldetra.install.ui.swing.adornment;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

/**
 * This class represents a adornment part that is based on a
 * <code>Image</code> instance.
 */
public final class ImageAdornmentPart extends AdornmentPart
{
	/**
	 * Create an instance of <code>ImageAdornmentPart</code>.
	 *
	 * @param image The non-<code>null</code> image that represents this
	 * adornment part.
	 */
	public ImageAdornmentPart(Image image)
	{
		super(AdornmentPart.AdornmentPartType.IMAGE, image);
	}


	/**
	 * Get the image for this instance.
	 *
	 * @return Not <code>null</code>.
	 */
 	public Image getImage()
	 {
 		return (Image)getData();
	 }


 	@Override
	public Dimension getSize(Component component, Graphics g)
	{
		Image image = getImage();

		// These return -1 while the image is still loading; the component is notified as it loads.
		int width = image.getWidth(component);
		int height = image.getHeight(component);

		Dimension result = new Dimension(width, height);

		return result;
	}


 	@Override
	public void paint(Component component, Graphics g, int x, int y)
	{
 		Dimension size = getSize(component, g);

 		// The image is scaled to its own measured size, so a part that is still loading is drawn
 		// with a size of -1.
 		g.drawImage(getImage(), x, y, size.width, size.height, component);
	}


	@Override
	public ImageAdornmentPart clone()
	{
		Image image = getImage();

		// The clone shares the same Image object.
		return new ImageAdornmentPart(image);
	}
}
