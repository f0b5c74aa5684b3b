/*
 * Renders a Gutter and turns clicks on it into scroll positions. Each paint first rebuilds the
 * tooltip and picks the highest-priority category, then removes every GutterMarker child. If
 * markers exist, it optionally draws a category icon and re-adds each marker as a child component
 * placed in proportion to its index between the gutter's minimum and maximum index. This UI
 * listens for mouse events on the gutter and on every marker it adds. A click on empty gutter
 * space or on a marker moves the gutter's target BoundedRangeModel, and a marker click also sets
 * the gutter's own model.
 */
package com.zaldetra.install.ui.swing.plaf.basic;

import com.zaldetra.install.ui.StandardColorPalette;
import com.zaldetra.install.ui.swing.gutter.Gutter;
import com.zaldetra.install.ui.swing.gutter.GutterMarker;
import com.zaldetra.install.ui.swing.gutter.GutterMarkerCategory;
import com.zaldetra.install.ui.swing.gutter.GutterMarkerPainter;
import com.zaldetra.install.ui.swing.gutter.painter.GutterMarkerRectanglePainter;
import com.zaldetra.install.ui.swing.plaf.GutterUI;
import com.zaldetra.install.utility.localization.LocalizationHelper;
import com.zaldetra.install.utility.text.html.HTMLFormatter;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.BoundedRangeModel;
import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.plaf.ComponentUI;

/**
 * BasicGutterUI
 * <p>Basic ComponentUI implementation for <code>Gutter</code> UI rendering.
 * 
 * @see com.zaldetra.install.ui.swing.plaf.GutterUI
 * 
 */

public class BasicGutterUI extends GutterUI implements MouseListener
{
  /**
   * Instance parent gutter reference.
   */
  private Gutter gutter_;
  /**
   * Instance gutter marker category with highest priority.
   */
  private GutterMarkerCategory highestPriorityCategory_;
  
  /**
   * Common UI creation factory.
   * 
   * @param c owner component
   * @return component UI
   */
  public static ComponentUI createUI(JComponent c) 
  {
    return new BasicGutterUI(); 
  }

  /**
   * Installs the UI for the specified component. 
   * 
   * @param c owner component
   */
  public void installUI(JComponent c) 
  {
    // uninstallUI and the helper methods read gutter_, so installUI must run before them.
    gutter_ = (Gutter)c;
    gutter_.addMouseListener(this);
  }

  /**
   * Uninstalls the UI for the specified component. 
   * 
   * @param c owner component
   */
  public void uninstallUI(JComponent c)
  {
    gutter_.removeMouseListener(this);
  }

  /**
   * Renders the component. 
   * 
   * @param g rendering graphics context
   * @param c owner component
   */
  public void paint(Graphics g, JComponent c) 
  {
    // This must run first because paintIcon reads the highestPriorityCategory_ it sets.
    processMarkerChange();
    Gutter gutter = (Gutter)c;
    Component [] components = gutter.getComponents();
    for(Component component : components)
    {
      if (component instanceof GutterMarker)
      {
        // The listener is dropped before removal because paintMarkers adds it again, so each
        // marker keeps exactly one registration per paint.
        component.removeMouseListener(this);
        gutter.remove(component);
      }
    }

    // With no markers, nothing is drawn, and the old marker children are already gone.
    if(gutter.hasMarkers()) 
    {
      Graphics2D g2 = (Graphics2D)g;
      
      Paint originalPaint = g2.getPaint();

      if(gutter.getShouldPaintIcon())
        paintIcon(g2);
      
      // paintMarkers draws nothing itself; it sets bounds and adds markers as children, which
      // Swing then paints through their own UI.
      paintMarkers(g);
      
      g2.setPaint(originalPaint);
    }
  }
  
  public void mouseClicked(MouseEvent e) 
  {
    Object source = e.getSource();
    if(source == gutter_)
    {
      // Only left-button clicks count on empty gutter space, while a click on a marker counts for
      // any button.
      if(e.getButton() == MouseEvent.BUTTON1)
      {
        int clickPosition = getAdjustedMouseClickValue(e);
        adjustBoundedRangeModelGutter(clickPosition);
      }
    }
    else
    {
      // Any source other than the gutter is taken to be a marker, because this listener is
      // registered only on the gutter and on the markers it adds.
      GutterMarker gutterMarker = (GutterMarker)source;
      int index = gutterMarker.getGutterIndex();
      adjustBoundedRangeModelGutterMarker(index);
    }
  }
  public void mouseEntered(MouseEvent e) {}
  public void mouseExited(MouseEvent e) {}
  public void mousePressed(MouseEvent e) {}
  public void mouseReleased(MouseEvent e) {}

  protected void paintIcon(Graphics2D g2)
  {
    Paint originalPaint = g2.getPaint();
    
    Dimension d = gutter_.getSize();
    Insets insets = gutter_.getInsets();
    if(insets == null)
      insets = new Insets(0, 0, 0, 0);

    int x = insets.left;
    int y = insets.top;
    int xDimension = d.width - insets.left - insets.right;
    int yDimension = d.height - insets.top - insets.bottom;
    
    // The icon is a square whose side is the smaller inner dimension; for example, an inner 20x300
    // vertical gutter gets a 20x20 icon at its top.
    int limitingSize = Math.min(xDimension, yDimension);
    GutterMarker marker = new GutterMarker();
    marker.setCategory(highestPriorityCategory_);
    // This marker only carries the category for the painter and is never added to the gutter.
    marker.setGutterIndex(-1);
    GutterMarkerPainter gutterMarkerPainter = null;

    if(highestPriorityCategory_ != null)
      gutterMarkerPainter = highestPriorityCategory_.getGutterMarkerPainter();
    
    if(gutterMarkerPainter == null)
      gutterMarkerPainter = new GutterMarkerRectanglePainter();
    
    Rectangle r = new Rectangle(x, y, limitingSize, limitingSize);
    gutterMarkerPainter.paintGutterIcon(g2, marker, r);
    
    g2.setPaint(StandardColorPalette.CUI_GRAY_MEDIUMDARK);
    
    // A separator line is drawn just past the icon square, across the gutter's full thickness.
    int orientation = gutter_.getOrientation();
    if(orientation == SwingConstants.VERTICAL)
    {
      x = insets.left;
      y = limitingSize + insets.top;
      g2.drawLine(x, y, d.width - insets.right, y);
    }
    else
    {
      x = limitingSize + insets.left;
      y = insets.top;
      g2.drawLine(x, y, x, d.height - insets.bottom);
    }

    g2.setPaint(originalPaint);
  }

  protected void paintMarkers(Graphics g)
  {
    // determine component size
    int orientation = gutter_.getOrientation();
    
    Dimension d = gutter_.getSize();
    Insets insets = gutter_.getInsets();
    if(insets == null)
      insets = new Insets(0, 0, 0, 0);

    // The same icon-square reservation is computed in paintIcon and getAdjustedMouseClickValue, so
    // the three must stay in step for clicks to map onto drawn positions.
    int limitingSize = 0;
    if(gutter_.getShouldPaintIcon())
      limitingSize = Math.min(d.width - insets.left - insets.right, d.height - insets.top - insets.bottom);

    // adjust side based on minimum, maximum values 
    int adjustedGutterLength = gutter_.getAdjustedGutterLength();
    
    int maximumGutterIndex = gutter_.getMaximumGutterIndex();
    int minimumGutterIndex = gutter_.getMinimumGutterIndex();
    // The count is inclusive of both ends; for example, indices 0 to 99 give 100 entries.
    int totalEntries = maximumGutterIndex - minimumGutterIndex + 1;
      
    // iterater through markers, rendering per-marker graphics
    int x = insets.left;
    int y = insets.top;
    
    int xDimension;
    int yDimension;
    if(orientation == SwingConstants.VERTICAL)
    {
      xDimension = d.width - insets.left - insets.right;
      yDimension = gutter_.getMarkerSize();
    }
    else
    {
      xDimension = gutter_.getMarkerSize();
      yDimension = d.height - insets.top - insets.bottom;
    }
    
    List<GutterMarkerCategory> categories = gutter_.getMarkerCategories();
    // Categories are sorted in descending order, the same order processMarkerChange uses. Since
    // add appends and Swing paints lower-index children last, markers of earlier categories end up
    // on top where markers overlap.
    Collections.sort(categories);
    Collections.reverse(categories);

    for(GutterMarkerCategory category : categories)
    {
      List<GutterMarker> markers = gutter_.getMarkers(category);

      for(GutterMarker marker : markers)
      {
        // determine rectangle
        int index = marker.getGutterIndex() - minimumGutterIndex;
        
        // Multiplying before dividing keeps integer precision; for example, index 50 with 100
        // entries over a length of 400 gives 200.
        int position = index * adjustedGutterLength / totalEntries;
        
        // adjust side based on gutter length and maximum entries (including adjustment for icon size, border)
        if(orientation == SwingConstants.VERTICAL)
          y = position + limitingSize + insets.top + 1;
        else
          x = position + limitingSize + insets.left + 1;

        Rectangle r = new Rectangle(x, y, xDimension, yDimension);
        marker.setBounds(r);

        // add marker to component
        gutter_.add(marker);
        // Registering here is what lets marker clicks reach mouseClicked.
        marker.addMouseListener(this);
      }
    }    
  }
  
  /**
   * Returns the click offset from the start of the marker area along the gutter's axis; a click on
   * the icon gives a negative value.
   */
  private int getAdjustedMouseClickValue(MouseEvent e)
  {
    int result = 0;
    
    int orientation = gutter_.getOrientation();
    
    Dimension d = gutter_.getSize();
    Insets insets = gutter_.getInsets();
    if(insets == null)
      insets = new Insets(0, 0, 0, 0);
    
    int limitingSize = 0;
    if(gutter_.getShouldPaintIcon())
      limitingSize = Math.min(d.width - insets.left - insets.right, d.height - insets.top - insets.bottom);

    if(orientation == SwingConstants.VERTICAL)
      result = e.getY() - (insets.top + limitingSize);
    else
      result = e.getX() - (insets.left + limitingSize);
    
    return result;
  }

  private void adjustBoundedRangeModelGutter(int clickPosition)
  {
    // Half a marker is subtracted so the click is taken at a marker's start. For example, a click
    // at 210 with marker size 10 and length 400 gives 205/400 = 0.5125, and a model from 0 to 1000
    // gets 512.
    int position = clickPosition - gutter_.getMarkerSize() / 2;
    
    int length = gutter_.getAdjustedGutterLength();
    double scaledPosition = (double)position / (double)length;

    BoundedRangeModel targetModel = gutter_.getTargetModel(); 
    int maximum = targetModel.getMaximum();
    int minimum = targetModel.getMinimum();
    int size = maximum - minimum;
    
    // The scaled value is offset by the model minimum, so a target model need not start at 0.
    double newPosition = minimum + size * scaledPosition;
    targetModel.setValue((int)newPosition);
  }

  private void adjustBoundedRangeModelGutterMarker(int index)
  {
    // The padding shows a few entries ahead of the marker, and the clamp stops it going below the
    // first one. For example, with indices 0 to 100, index 30 and padding 5, the scale is 25/100,
    // and a model from 0 to 2000 gets 500.
    int position = index - gutter_.getMinimumGutterIndex();
    
    int markerTargetIndexPadding = gutter_.getMarkerTargetIndexPadding();
    position -= markerTargetIndexPadding;
    if(position < 0)
      position = 0;
    
    // This span is max minus min, without the +1 that paintMarkers uses for its entry count.
    int length = gutter_.getMaximumGutterIndex() - gutter_.getMinimumGutterIndex();
    double scaledPosition = (double)position / (double)length;

    BoundedRangeModel targetModel = gutter_.getTargetModel(); 
    int maximum = targetModel.getMaximum();
    int minimum = targetModel.getMinimum();
    int size = maximum - minimum;
    
    double newPosition = minimum + size * scaledPosition;
    targetModel.setValue((int)newPosition);

    
    // The gutter's own model gets the raw marker index, not a scaled value.
    gutter_.getModel().setValue(index);
  }

  /**
   * Rebuilds the HTML tooltip as a table with one row per category, holding its display name and
   * its localized marker count, and records the first category in descending order as the highest
   * priority.
   */
  private void processMarkerChange()
  {
    List<GutterMarkerCategory> categories = gutter_.getMarkerCategories();
    Collections.sort(categories);
    Collections.reverse(categories);
    
    StringBuilder buffer = new StringBuilder();
    Iterator<GutterMarkerCategory> iter = categories.iterator();
    
    // Resetting to null means that with no categories, paintIcon falls back to the rectangle
    // painter.
    highestPriorityCategory_ = null;
    while(iter.hasNext())
    {
      GutterMarkerCategory category = iter.next();
      if(highestPriorityCategory_ == null)
        highestPriorityCategory_ = category;
      
      String td1 = HTMLFormatter.createElementText("td", category.getDisplayName() + ":");
      String td2 = HTMLFormatter.createElementText("td", LocalizationHelper.format(gutter_.getMarkers(category).size()));
      buffer.append(HTMLFormatter.createElementText("tr", td1 + td2));
    }
    String table = HTMLFormatter.createElementText("table", buffer.toString());
    gutter_.setToolTipText(HTMLFormatter.createElementText("html", table));
  }
}
