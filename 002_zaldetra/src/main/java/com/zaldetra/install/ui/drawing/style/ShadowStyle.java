package com.zaldetra.install.ui.drawing.style;

import com.zaldetra.install.ui.awt.ColorPaintProvider;
import com.zaldetra.install.ui.awt.PaintProvider;
import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;

import java.awt.Color;

/**
 * Mutable shadow settings: x and y offsets, x and y scales, and the paint. A new instance gives a
 * gray shadow offset 3 units right and 3 units down, at full size.
 */
public class ShadowStyle implements PublicallyCloneable<ShadowStyle>
{
  ////////////////////////////////////////////////////////////////////////////
  // Public methods.
  ////////////////////////////////////////////////////////////////////////////

  /**
   * Returns the x offset for the shadow.
   * 
   * @return The x offset for the shadow.
   */
  public double getXOffset()
  {
    return xOffset_;
  }

  /**
   * Sets the x offset for the shadow.
   * 
   * @param xOffset
   *          The x offset for the shadow.
   */
  public void setXOffset( double xOffset )
  {
    xOffset_ = xOffset;
  }

  /**
   * Returns the y offset for the shadow.
   * 
   * @return The y offset for the shadow.
   */
  public double getYOffset()
  {
    return yOffset_;
  }

  /**
   * Sets the y offset for the shadow.
   * 
   * @param yOffset
   *          The y offset for the shadow.
   */
  public void setYOffset( double yOffset )
  {
    yOffset_ = yOffset;
  }

  /**
   * Returns the x scale for the shadow.
   * 
   * @return The x scale for the shadow.
   */
  public double getXScale()
  {
    return xScale_;
  }

  /**
   * Sets the x scale for the shadow.
   * 
   * @param xScale
   *          The x scale for the shadow.
   */
  public void setXScale( double xScale )
  {
    xScale_ = xScale;
  }

  /**
   * Returns the y scale for the shadow.
   * 
   * @return The y scale for the shadow.
   */
  public double getYScale()
  {
    return yScale_;
  }

  /**
   * Sets the y scale for the shadow.
   * 
   * @param yScale
   *          The y scale for the shadow.
   */
  public void setYScale( double yScale )
  {
    yScale_ = yScale;
  }

  /**
   * Returns the paint provider for the shadow.
   * 
   * @return The paint provider for the shadow.
   */
  public PaintProvider getPaintProvider()
  {
    return paintProvider_;
  }

  /**
   * Sets the paint provider for the shadow.
   * 
   * @param paintProvider
   *          The paint provider for the shadow.
   */
  public void setPaintProvider( PaintProvider paintProvider )
  {
    // Null is accepted; clone, equals and toString all allow for a null paint provider.
    paintProvider_ = paintProvider;
  }

  /**
   * Returns a copy of this ShadowStyle.
   * 
   * @return A copy of this ShadowStyle.
   */
  public ShadowStyle clone()
  {
    double xOffset = getXOffset();
    double yOffset = getYOffset();
    double xScale = getXScale();
    double yScale = getYScale();
    // Only the paint provider needs a deep copy; the other fields are primitives and are copied by
    // value.
    PaintProvider paintProvider = CloneHelper.nullableClone( getPaintProvider() );

    ShadowStyle result = new ShadowStyle();
    result.setXOffset( xOffset );
    result.setYOffset( yOffset );
    result.setXScale( xScale );
    result.setYScale( yScale );
    result.setPaintProvider( paintProvider );

    return result;
  }

  /**
   * Compare this object with the passed object.
   * 
   * Two ShadowStyle objects are considered to be equal if the results of their
   * respective getters methods are all equal.
   * 
   * @param obj
   *          The object to compare.
   * 
   * @return true if the object are equal; false otherwise.
   */
  public boolean equals( Object obj )
  {
    boolean result = false;
    if ( (obj != null) && (obj instanceof ShadowStyle) )
    {
      ShadowStyle shadowStyle = (ShadowStyle) obj;
      double xOffset = getXOffset();
      double otherXOffset = shadowStyle.getXOffset();
      double yOffset = getYOffset();
      double otherYOffset = shadowStyle.getYOffset();
      double xScale = getXScale();
      double otherXScale = shadowStyle.getXScale();
      double yScale = getYScale();
      double otherYScale = shadowStyle.getYScale();
      PaintProvider paintProvider = getPaintProvider();
      PaintProvider otherPaintProvider = shadowStyle.getPaintProvider();
      // Doubles are compared by their bit patterns, as Double.equals does: NaN equals NaN, but 0.0
      // and -0.0 differ.
      if ( (Double.doubleToLongBits( xOffset ) == Double.doubleToLongBits( otherXOffset ))
        && (Double.doubleToLongBits( yOffset ) == Double.doubleToLongBits( otherYOffset ))
        && (Double.doubleToLongBits( xScale ) == Double.doubleToLongBits( otherXScale ))
        && (Double.doubleToLongBits( yScale ) == Double.doubleToLongBits( otherYScale ))
        && EqualsHelper.nullableEquals( paintProvider, otherPaintProvider ) )
      {
        result = true;
      }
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
    // The hash comes from toString, so any field added to equals must also be added to toString to
    // keep equal objects hashing alike.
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
    result.append( ",xOffset=" + getXOffset() );
    result.append( ",yOffset=" + getYOffset() );
    result.append( ",xScale=" + getXScale() );
    result.append( ",yScale=" + getYScale() );
    result.append( ",paintProvider=" + getPaintProvider() );
    result.append( "]" );
    return result.toString();
  }

  ////////////////////////////////////////////////////////////////////////////
  // Private fields.
  ////////////////////////////////////////////////////////////////////////////

  // Shadow settings.
  private double xOffset_ = 3.0d;
  private double yOffset_ = 3.0d;
  private double xScale_ = 1.0d;
  /**
   * A scale of 1.0 keeps the shadow the same size as its shape.
   */
  private double yScale_ = 1.0d;
  private PaintProvider paintProvider_ = new ColorPaintProvider( Color.GRAY );
}
