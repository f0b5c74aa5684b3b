package com.zaldetra.install.ui.swing.adornment;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;
import com.zaldetra.install.utility.ToStringHelper;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Instances of this class represent an adornment for a tree node, for
 * example, a file icon followed by a bold file name.  The adornment is made
 * of adornment parts that are painted side by side, from left to right.
 */
public final class Adornment implements PublicallyCloneable<Adornment>
{
	/**
	 * Parts are kept in insertion order, which is also the left-to-right paint order; the list may
	 * be replaced, or set to null, through setAdornmentParts.
	 */
	private List<AdornmentPart> adornmentParts_;

	/**
	 * Create an instance of <code>Adornment</code>.
	 */
	public Adornment()
	{
		super();

		adornmentParts_ = new ArrayList<AdornmentPart>();
	}


	/**
	 * Add the parameterized adornment part to this <code>Adornment</code>.
	 *
	 * @param adornmentPart The non-<code>null</code> adornment part.
	 */
	public void addAdornmentPart(AdornmentPart adornmentPart)
	{
		adornmentParts_.add(adornmentPart);
	}


	/**
	 * Get the unmodifiable adornment parts.
	 *
	 * @return If not <code>null</code>, the unmodifiable <code>List</code>
	 * of <code>AdornmentPart</code>s, otherwise <code>null</code>.
	 */
	public List<AdornmentPart> getAdornmentParts()
	{
		List<AdornmentPart> result = null;

		if (adornmentParts_ != null)
		{
			// The caller gets a read-only view, not a copy, so later additions to this instance
			// show through it.
			result = Collections.unmodifiableList(adornmentParts_);
		}

		return result;
	}


	/**
	 * Set the adornment parts.
	 *
	 * @param adornmentParts If not <code>null</code> the adornment parts
	 * of this instance.
	 */
	public void setAdornmentParts(List<AdornmentPart> adornmentParts)
	{
		// The list is stored as given, with no copy; a null here makes getSize and paint throw,
		// and addAdornmentPart throws too.
		adornmentParts_ = adornmentParts;
	}


	/**
	 * Remove the parameterized adornment part from this <code>Adornment</code>.
	 *
	 * @param adornmentPart The non-<code>null</code> adornment part.
	 * @return <code>true</code> if the parameterized instance was removed;
	 * otherwise <code>false</code>.
	 */
	public boolean removeAdornmentPart(AdornmentPart adornmentPart)
	{
		boolean result = false;

		if (adornmentParts_ != null)
		{
			result = adornmentParts_.remove(adornmentPart);
		}

		return result;
	}


	/**
	 * Clone this instance, including its list of adornment parts.
	 *
	 * @return A clone of this instance.
	 */
	@Override
	public Adornment clone()
	{
		// The clone gets its own list, so adding or removing parts on either instance leaves the
		// other unchanged.
		List<AdornmentPart> adornmentParts = CloneHelper.nullableClone(getAdornmentParts());

		Adornment result = new Adornment();
		result.setAdornmentParts(adornmentParts);

		return result;
	}


	/**
	 * Perform a comparison value equality.
	 *
	 * @param obj The object to compare to.  <code>obj</code> may be
	 * <code>null</code>.
	 * @return If <code>obj</code> is <code>null</code> or a non-
	 * <code>Adornment</code>
	 * instance, <code>false</code> is returned.  If the adornment parts are
	 * equal, <code>true</code> is returned.
	 */
	@Override
	public boolean equals(Object obj)
	{
		boolean result = false;

		if (obj != null &&
				obj instanceof Adornment)
		{
			Adornment adornment = (Adornment)obj;

			List<AdornmentPart> thisAdornmentParts = getAdornmentParts();

			List<AdornmentPart> otherAdornmentParts = adornment.getAdornmentParts();
			if (EqualsHelper.nullableEquals(thisAdornmentParts, otherAdornmentParts))
			{
				result = true;
			}
		}

		return result;
	}


	/**
	 * Get the hashcode for this instance.
	 *
	 * @return The hashcode for this instance.
	 */
	@Override
	public int hashCode()
	{
		// The hash comes from the same part list that equals compares, so equal instances give the
		// same text and the same hash, as long as the parts' toString agrees with their equals.
		return toString().hashCode();
	}


	/**
	 * Get the display text for this instance.
	 *
	 * @return The display text for this instance.
	 */
	@Override
	public String toString()
	{
		StringBuilder result = new StringBuilder();

		result.append("[");
		result.append("class=" + getClass().getName());
		result.append(",adornmentParts=" + ToStringHelper.toString(
				getAdornmentParts()));
		result.append("]");

		return result.toString();
	}


	/**
	 * Get the size for these adornments.
	 *
	 * @param component The component used for painting the adornments.
	 * @param g The graphics instance being used for performing the paint.
	 * @return The height is the height of the tallest adornment part,
	 * and the width is the sum of the widths of all of the adornment parts.
	 */
	public Dimension getSize(Component component, Graphics g)
	{
		Dimension result = new Dimension();

		int totalWidth = 0;
		int maximumHeight = 0;

		// An empty list gives a size of 0 by 0.
		for (AdornmentPart currentAdornmentPart : getAdornmentParts())
		{
			Dimension adornmentPartSize = currentAdornmentPart.getSize(component, g);

			totalWidth += adornmentPartSize.width;
			// Parts sit side by side, so widths add but only the tallest height counts; an 16x16
			// icon and 40x12 text give 56x16.
			if (adornmentPartSize.height > maximumHeight)
			{
				maximumHeight = adornmentPartSize.height;
			}
		}

		result.setSize(totalWidth, maximumHeight);

		return result;
	}


	/**
	 * Paint the adornments.
	 *
	 * @param component The component on which the paint will occur.  The
	 * component is required to put information on for accurate widths.
	 * @param g The graphics instance where the paint is to be made.
	 * @param x The starting left most x coordinate for the paint.
	 * @param y The starting upper-most y coordinate for the paint.
	 */
	public void paint(Component component, Graphics g, int x, int y)
	{
		int currentX = x;

		for (AdornmentPart currentAdornmentPart : getAdornmentParts())
		{
			// Each part is measured again here, because the x advance must match what getSize
			// summed.
			Dimension size = currentAdornmentPart.getSize(component, g);

			AdornmentPart.AdornmentPartType adornmentPartType = currentAdornmentPart.getAdornmentPartType();

			if (adornmentPartType == AdornmentPart.AdornmentPartType.ATTRIBUTED_STRING)
			{
				// text is drawn down from the top of its measured area, like the other parts
				currentAdornmentPart.paint(component, g, currentX, y);
			}
			else if (adornmentPartType == AdornmentPart.AdornmentPartType.ICON)
			{
				currentAdornmentPart.paint(component, g, currentX, y);
			}
			else if (adornmentPartType == AdornmentPart.AdornmentPartType.IMAGE)
			{
				currentAdornmentPart.paint(component, g, currentX, y);
			}

			// Advancing by the measured width keeps parts from overlapping; a part of any other
			// type paints nothing but still takes up its width.
			currentX += size.width;
		}
	}
}
