package com.zaldetra.install.ui.swing.plaf.basic;

import com.zaldetra.install.ui.swing.gutter.GutterMarker;
import com.zaldetra.install.ui.swing.gutter.GutterMarkerCategory;
import com.zaldetra.install.ui.swing.gutter.GutterMarkerPainter;
import com.zaldetra.install.ui.swing.gutter.painter.GutterMarkerRectanglePainter;
import com.zaldetra.install.ui.swing.plaf.GutterMarkerUI;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

/**
 * BasicGutterMarkerUI
 * <p>Basic ComponentUI implementation for <code>GutterMarker</code> UI rendering.
 * 
 * @see com.zaldetra.install.ui.swing.plaf.GutterMarkerUI
 * 
 */

public class BasicGutterMarkerUI extends GutterMarkerUI
{
  /**
   * Instance parent gutter marker.
   */
  private GutterMarker gutterMarker_;

  /**
   * Common UI creation factory.
   * 
   * @param c owner component
   * @return component UI
   */
  public static ComponentUI createUI(JComponent c) 
  {
    return new BasicGutterMarkerUI(); 
  }

  /**
   * Installs the UI for the specified component. 
   * 
   * @param c owner component
   */
  public void installUI(JComponent c) 
  {
    // Keeps the marker this UI is bound to; the cast requires the owner component to be a
    // GutterMarker.
    gutterMarker_ = (GutterMarker)c;
  }

  /**
   * Uninstalls the UI for the specified component. 
   * 
   * @param c owner component
   */
  public void uninstallUI(JComponent c)
  {
  }

  /**
   * Renders the component. 
   * 
   * @param g rendering graphics context
   * @param c owner component
   */
  public void paint(Graphics g, JComponent c) 
  {
    Graphics2D g2 = (Graphics2D)g;
    GutterMarker gutterMarker = (GutterMarker)c;

    // The caller's paint is saved so the marker painter can change it freely; it is put back once
    // the marker is drawn.
    Paint originalPaint = g2.getPaint();

    Dimension size = gutterMarker.getSize();
    Insets insets = gutterMarker.getInsets();
    // A null insets value is treated as no insets so the arithmetic below never dereferences null.
    if(insets == null)
      insets = new Insets(0, 0, 0, 0);
    
    int x = insets.left;
    int y = insets.top;
    // The drawing rectangle is the component area inside the insets, e.g. a 20x10 marker with
    // 1-pixel insets gives a rectangle at (1,1) of 18x8.
    int width = size.width - insets.left - insets.right;
    int height = size.height - insets.top - insets.bottom;
    Rectangle r = new Rectangle(x, y, width, height);
    
    paintGutterMarker(g2, gutterMarker, r);

    g2.setPaint(originalPaint);
  }
  
  protected void paintGutterMarker(Graphics2D g, GutterMarker gutterMarker, Rectangle r)
  {
    GutterMarkerPainter gutterMarkerPainter = null;
    // A marker with no category, or a category with no painter, falls back to a plain rectangle
    // painter.
    GutterMarkerCategory category = gutterMarker.getCategory();
    if(category != null)
      gutterMarkerPainter = category.getGutterMarkerPainter();
    
    if(gutterMarkerPainter == null)
      gutterMarkerPainter = new GutterMarkerRectanglePainter();
  
    gutterMarkerPainter.paintGutterMarker(g, gutterMarker, r);
  }

}
