package com.zaldetra.install.ui.awt;

import com.zaldetra.install.utility.PublicallyCloneable;

import java.awt.Paint;

/**
 * Supplies the Paint a drawing style fills or strokes with. Styles hold a provider instead of a
 * Paint so that they can be cloned and compared.
 */
public abstract class PaintProvider implements PublicallyCloneable<PaintProvider>
{
  /**
   * Returns the paint to use.
   * 
   * @return The paint to use, or null to paint nothing.
   */
  public abstract Paint getPaint();

  /**
   * Returns a copy of this PaintProvider.
   * 
   * @return A copy of this PaintProvider.
   */
  public abstract PaintProvider clone();
}
