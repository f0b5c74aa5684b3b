package com.zaldetra.install.ui.drawing.style;

import com.zaldetra.install.ui.awt.ColorPaintProvider;
import com.zaldetra.install.ui.awt.PaintProvider;

import java.awt.Color;

/**
 * Mutable fill settings: the paint a shape's inside is filled with. A new instance fills solid
 * black; a null paint provider leaves the shape unfilled.
 */
public class FillStyle
{
  ////////////////////////////////////////////////////////////////////////////
  // Public methods.
  ////////////////////////////////////////////////////////////////////////////

  /**
   * Returns the paint provider for the fill.
   * 
   * @return The paint provider for the fill.
   */
  public PaintProvider getPaintProvider()
  {
    return paintProvider_;
  }

  ////////////////////////////////////////////////////////////////////////////
  // Private fields.
  ////////////////////////////////////////////////////////////////////////////

  private PaintProvider paintProvider_ = new ColorPaintProvider( Color.BLACK );
}
