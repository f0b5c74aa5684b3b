package com.zaldetra.install.ui.swing.adornment;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * This class represents a adornment part that is based on an
 * <code>Icon</code> instance.
 */
public final class IconAdornmentPart extends AdornmentPart
{
	/**
	 * Create an instance of <code>IconAdornmentPart</code>.
	 *
	 * @param data The non-<code>null</code> icon that represents this
	 * adornment part.
	 */
	public IconAdornmentPart(Icon data)
	{
		super(AdornmentPart.AdornmentPartType.ICON, data);
	}


	/**
	 * Get the icon for this instance.
	 *
	 * @return Not <code>null</code>.
	 */
 	public Icon getIcon()
	 {
 		return (Icon)getData();
	 }


 	@Override
	public Dimension getSize(Component component, Graphics g)
	{
		Icon icon = getIcon();

		int width = icon.getIconWidth();
		int height = icon.getIconHeight();

		return new Dimension(width, height);
	}


 	@Override
	public void paint(Component component, Graphics g, int x, int y)
	{
		getIcon().paintIcon(component, g, x, y);
	}


 	@Override
	public IconAdornmentPart clone()
	{
		Icon icon = getIcon();

		// The clone shares the same Icon object.
		return new IconAdornmentPart(icon);
	}
}
