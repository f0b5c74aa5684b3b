package com.zaldetra.install.ui.drawing.style;

import com.zaldetra.install.ui.awt.ColorPaintProvider;
import com.zaldetra.install.ui.awt.PaintProvider;
import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;
import com.zaldetra.install.utility.ToStringHelper;

import java.awt.BasicStroke;
import java.awt.Color;

/**
 * Mutable stroke settings: width, cap, join, miter limit, dash pattern, dash phase and paint. A
 * new instance strokes a solid black line one unit wide with square caps and mitered joins.
 */
public class LineStyle implements PublicallyCloneable<LineStyle>
{
  ////////////////////////////////////////////////////////////////////////////
  // Public methods.
  ////////////////////////////////////////////////////////////////////////////

  /**
   * Returns the width for the stroke.
   * 
   * @return The width for the stroke.
   */
  public float getWidth()
  {
    return width_;
  }

  /**
   * Sets the width for the stroke.
   * 
   * @param width
   *          The width for the stroke.
   */
  public void setWidth( float width )
  {
    width_ = width;
  }

  /**
   * Returns the cap type for the stroke.
   * 
   * @return The cap type for the stroke.
   */
  public int getCapType()
  {
    return capType_;
  }

  /**
   * Sets the cap type for the stroke.
   * 
   * @param capType
   *          The cap type for the stroke.
   */
  public void setCapType( int capType )
  {
    capType_ = capType;
  }

  /**
   * Returns the join type for the stroke.
   * 
   * @return The join type for the stroke.
   */
  public int getJoinType()
  {
    return joinType_;
  }

  /**
   * Sets the join type for the stroke.
   * 
   * @param joinType
   *          The join type for the stroke.
   */
  public void setJoinType( int joinType )
  {
    joinType_ = joinType;
  }

  /**
   * Returns the miter limit for the stroke.
   * 
   * @return The miter limit for the stroke.
   */
  public float getMiterLimit()
  {
    return miterLimit_;
  }

  /**
   * Sets the miter limit for the stroke.
   * 
   * @param miterLimit
   *          The miter limit for the stroke.
   */
  public void setMiterLimit( float miterLimit )
  {
    miterLimit_ = miterLimit;
  }

  /**
   * Returns the dash array for the stroke.
   * 
   * @return The dash array for the stroke.
   */
  public float[] getDashArray()
  {
    return dashArray_;
  }

  /**
   * Sets the dash array for the stroke.
   * 
   * @param dashArray
   *          The dash array for the stroke.
   */
  public void setDashArray( float[] dashArray )
  {
    // The array is kept by reference, not copied, so a caller that changes it afterwards also
    // changes this style, its toString and its hash code.
    dashArray_ = dashArray;
  }

  /**
   * Returns the dash phase for the stroke.
   * 
   * @return The dash phase for the stroke.
   */
  public float getDashPhase()
  {
    return dashPhase_;
  }

  /**
   * Sets the dash phase for the stroke.
   * 
   * @param dashPhase
   *          The dash phase for the stroke.
   */
  public void setDashPhase( float dashPhase )
  {
    dashPhase_ = dashPhase;
  }

  /**
   * Returns the paint provider for the stroke.
   * 
   * @return The paint provider for the stroke.
   */
  public PaintProvider getPaintProvider()
  {
    return paintProvider_;
  }

  /**
   * Sets the paint provider for the stroke.
   * 
   * @param paintProvider
   *          The paint provider for the stroke.
   */
  public void setPaintProvider( PaintProvider paintProvider )
  {
    // Null is accepted; clone, equals and toString all allow for a null paint provider.
    paintProvider_ = paintProvider;
  }

  /**
   * Returns a copy of this LineStyle.
   * 
   * @return A copy of this LineStyle.
   */
  public LineStyle clone()
  {
    float width = getWidth();
    int capType = getCapType();
    int joinType = getJoinType();
    float miterLimit = getMiterLimit();
    // The dash array is cloned so the copy and this style never share one array; a null array
    // stays null.
    float[] dashArray = CloneHelper.nullableClone( getDashArray() );
    float dashPhase = getDashPhase();
    // The paint provider is cloned too, so changing the copy's paint leaves this style alone.
    PaintProvider paintProvider = CloneHelper.nullableClone( getPaintProvider() );

    LineStyle result = new LineStyle();
    result.setWidth( width );
    result.setCapType( capType );
    result.setJoinType( joinType );
    result.setMiterLimit( miterLimit );
    result.setDashArray( dashArray );
    result.setDashPhase( dashPhase );
    result.setPaintProvider( paintProvider );

    return result;
  }

  /**
   * Compare this object with the passed object.
   * 
   * Two LineStyle objects are considered to be equal if the results of their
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
    if ( (obj != null) && (obj instanceof LineStyle) )
    {
      LineStyle lineStyle = (LineStyle) obj;
      float width = getWidth();
      float otherWidth = lineStyle.getWidth();
      int capType = getCapType();
      int otherCapType = lineStyle.getCapType();
      int joinType = getJoinType();
      int otherJoinType = lineStyle.getJoinType();
      float miterLimit = getMiterLimit();
      float otherMiterLimit = lineStyle.getMiterLimit();
      float[] dashArray = getDashArray();
      float[] otherDashArray = lineStyle.getDashArray();
      float dashPhase = getDashPhase();
      float otherDashPhase = lineStyle.getDashPhase();
      PaintProvider paintProvider = getPaintProvider();
      PaintProvider otherPaintProvider = lineStyle.getPaintProvider();
      // Floats are compared by their bit patterns, as Float.equals does: NaN equals NaN, but 0.0f
      // and -0.0f differ. This keeps equals consistent with hashing.
      if ( (Float.floatToIntBits( width ) == Float.floatToIntBits( otherWidth ))
        && (capType == otherCapType) && (joinType == otherJoinType)
        && (Float.floatToIntBits( miterLimit ) == Float.floatToIntBits( otherMiterLimit ))
        && EqualsHelper.nullableEquals( dashArray, otherDashArray )
        && (Float.floatToIntBits( dashPhase ) == Float.floatToIntBits( otherDashPhase ))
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
    // The hash comes from toString, so toString must print every field that equals compares, or
    // equal styles could hash apart. The dash array is printed through ToStringHelper, since an
    // array's own toString shows only its identity.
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
    result.append( ",width=" + getWidth() );
    result.append( ",capType=" + getCapType() );
    result.append( ",joinType=" + getJoinType() );
    result.append( ",miterLimit=" + getMiterLimit() );
    result.append( ",dashArray=" + ToStringHelper.toString( getDashArray() ) );
    result.append( ",dashPhase=" + getDashPhase() );
    result.append( ",paintProvider=" + getPaintProvider() );
    result.append( "]" );
    return result.toString();
  }

  ////////////////////////////////////////////////////////////////////////////
  // Private fields.
  ////////////////////////////////////////////////////////////////////////////

  // Stroke settings.
  private float width_ = 1.0f;
  /**
   * BasicStroke constants; any other int is stored without a check here.
   */
  private int capType_ = BasicStroke.CAP_SQUARE;
  private int joinType_ = BasicStroke.JOIN_MITER;
  /**
   * A miter limit of 10 matches the default BasicStroke uses.
   */
  private float miterLimit_ = 10f;
  /**
   * Null here means a solid line with no dashes.
   */
  private float[] dashArray_ = null;
  private float dashPhase_ = 0f;
  private PaintProvider paintProvider_ = new ColorPaintProvider(Color.BLACK);
}
