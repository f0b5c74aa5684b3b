package com.zaldetra.install.ui.swing.adornment;

import com.zaldetra.install.utility.PublicallyCloneable;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

/**
 * This abstract class is the base class for adornment parts that may have
 * many different types.
 */
public abstract class AdornmentPart implements PublicallyCloneable<AdornmentPart>
{
	/**
	 * This class represent adornment parts for tree nodes and table cells.
	 * The types are based directly on what the <code>Graphics</code> instance
	 * can paint.
	 *
	 */
	public enum AdornmentPartType
	{
		/**
		 * Paint the parameterized AttributedString.
		 */
		ATTRIBUTED_STRING,


		/**
		 * Paint the parameterized Icon.
		 */
		ICON,


		/**
		 * Paint the parameterized Image.
		 */
		IMAGE
	};


	/**
	 * Subclasses call the constructor, which is package-private, with a type that matches the
	 * class of data, so that getData's cast in each subclass holds and Adornment.paint picks the
	 * right offset.
	 */
	private AdornmentPartType adornmentPartType_;
	private Object data_;

	/**
	 * Create an instance of <code>AdornmentPart</code>.
	 *
	 * @param adornmentPartType The non-<code>null</code> adornment part type.
	 * @param data The non-<code>null</code> data.
	 */
	AdornmentPart(AdornmentPartType adornmentPartType, Object data)
	{
		super();

		adornmentPartType_ = adornmentPartType;
		data_ = data;
	}


	/**
	 * Get the data.
	 *
	 * @return Not <code>null</code>.
	 */
	public Object getData()
	{
		return data_;
	}


	/**
	 * Get the size that will be consumed by this adornment part.
	 *
	 * @param component The component used for painting this adornment part.
	 * This component must be sized properly prior to the call to obtain
	 * the proper size.
	 * @param g The non-<code>null</code> <code>Graphics</code> instance
	 * used for calculating the necessary measurements.
	 * @return The non-<code>null</code> dimensions consumed by this
	 * adornment part.
	 */
	public abstract Dimension getSize(Component component, Graphics g);


	/**
	 * Get the adornment part type.
	 *
	 * @return Not <code>null</code>.
	 */
	public AdornmentPartType getAdornmentPartType()
	{
		return adornmentPartType_;
	}


	/**
	 * Paint this adornment part.
	 *
	 * @param component The component used to paint this part on.
	 * @param g The non-<code>null</code> <code>Graphics</code> instance used
	 * as the source for painting this item.
	 * @param x The x position to paint at.
	 * @param y The y position to paint at.
	 */
	public abstract void paint(Component component, Graphics g, int x, int y);


	/**
	 * Clone this instance.
	 */
	@Override
	public abstract AdornmentPart clone();
}
