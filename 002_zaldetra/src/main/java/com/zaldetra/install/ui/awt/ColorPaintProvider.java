package com.zaldetra.install.ui.awt;

import com.zaldetra.install.utility.EqualsHelper;

import java.awt.Color;
import java.awt.Paint;

/**
 * A paint provider that paints with a single solid color.
 */
public class ColorPaintProvider extends PaintProvider
{
  /**
   * Creates a provider for the given color.
   * 
   * @param color
   *          The color to paint with; null paints nothing.
   */
  public ColorPaintProvider( Color color )
  {
    // A null color is kept as it is. getPaint then returns null, which PaintProvider defines as
    // painting nothing.
    color_ = color;
  }

  /**
   * Returns the color.
   * 
   * @return The color.
   */
  public Paint getPaint()
  {
    return color_;
  }

  /**
   * Returns a copy of this ColorPaintProvider. Colors are immutable, so the copy shares the color.
   * 
   * @return A copy of this ColorPaintProvider.
   */
  public ColorPaintProvider clone()
  {
    return new ColorPaintProvider( color_ );
  }

  /**
   * Two ColorPaintProvider objects are equal if their colors are equal.
   * 
   * @param obj
   *          The object to compare.
   * 
   * @return true if the object are equal; false otherwise.
   */
  public boolean equals( Object obj )
  {
    boolean result = false;
    if ( (obj != null) && (obj instanceof ColorPaintProvider) )
    {
      // Compares the fields directly; two providers with null colors go through nullableEquals
      // like any other pair.
      result = EqualsHelper.nullableEquals( color_, ((ColorPaintProvider) obj).color_ );
    }
    return result;
  }

  /**
   * Returns the hash code for this object.
   * 
   * @return The hash code for this object.
   */
  public int hashCode()
  {
    // Equal colors print the same text, so equal providers hash alike. A null color prints as
    // "color=null" and needs no special case.
    return toString().hashCode();
  }

  /**
   * Creates a string describing this object suitable for logging messages.
   * 
   * @return A string describing this object.
   */
  public String toString()
  {
    StringBuilder result = new StringBuilder();
    result.append( "[" );
    result.append( "class=" + getClass().getName() );
    result.append( ",color=" + color_ );
    result.append( "]" );
    return result.toString();
  }

  ////////////////////////////////////////////////////////////////////////////
  // Private fields.
  ////////////////////////////////////////////////////////////////////////////

  private final Color color_;
}
