package com.zaldetra.install.ui.swing.gutter.painter;

import com.zaldetra.install.ui.swing.gutter.GutterMarker;
import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.ToStringHelper;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.util.Objects;

/**
 * Painter that draws a round-corner square with optional stroke, stoke and stroke paint and/or fill color and fill
 * paint. The square accomodates for compass-direction by yielding an evenly-sized square in the correct corner. Note
 * that the square drawn is defined by its upper-left (<em>x</em>,&nbsp;<em>y</em>) coordinate, its planar dimension
 * (<em>l</em>,&nbsp;<em>l</em>), as well as the arc width and height (<em>a<sub>w</sub></em> and,
 * <em>a<sub>h</sub></em>) used when rendering the corners of the square. The bounds of the space in which this basic
 * painter may lay is (<em>x</em>,&nbsp;<em>y</em>,&nbsp;<em>w</em>+1,&nbsp;<em>h</em>+1).
 */
public class GutterMarkerRoundSquarePainter extends AbstractGutterMarkerPainter {

  /**
   * Internally store the arc width property.
   */
  private int arcWidth_;

  /**
   * Internally store the arc height property.
   */
  private int arcHeight_;

  /**
   * Get the arc width used when rendering the corners of the round square.
   * 
   * @return Arc width.
   */
  public int getArcWidth() {
    return arcWidth_;
  }

  /**
   * Set the arc width used when rendering the corners of the round square.
   * 
   * @param arcWidth Arc width.
   */
  public void setArcWidth(int arcWidth) {
    arcWidth_ = arcWidth;
  }

  /**
   * Get the arc height used when rendering the corners of the round square.
   * 
   * @return Arc height.
   */
  public int getArcHeight() {
    return arcHeight_;
  }

  /**
   * Set the arc height used when rendering the corners of the round square.
   * 
   * @param arcHeight Arc height.
   */
  public void setArcHeight(int arcHeight) {
    arcHeight_ = arcHeight;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public GutterMarkerRoundSquarePainter clone() {
    // Only the two colors are duplicated; the stroke, both paints and the arc sizes are shared or
    // copied by value.
    GutterMarkerRoundSquarePainter result = new GutterMarkerRoundSquarePainter();
    Color strokeColor = CloneHelper.<Color> nullableClone(getStrokeColor());
    Color fillColor = CloneHelper.<Color> nullableClone(getFillColor());
    result.setMarkerCompassDirection(getMarkerCompassDirection());
    result.setStroke(getStroke());
    result.setStrokeColor(strokeColor);
    result.setStrokePaint(getStrokePaint());
    result.setFillColor(fillColor);
    result.setFillPaint(getFillPaint());
    result.setArcWidth(getArcWidth());
    result.setArcHeight(getArcHeight());
    return result;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean equals(Object obj) {
    boolean result = false;
    // Requires the exact painter type; the arc sizes take part in the comparison.
    if (obj != null && obj instanceof GutterMarkerRoundSquarePainter) {
      GutterMarkerRoundSquarePainter inst = (GutterMarkerRoundSquarePainter)obj;
      int compassDirection = getMarkerCompassDirection();
      int otherCompassDirection = inst.getMarkerCompassDirection();
      Stroke stroke = getStroke();
      Stroke otherStroke = inst.getStroke();
      Color strokeColor = getStrokeColor();
      Color otherStrokeColor = inst.getStrokeColor();
      Paint strokePaint = getStrokePaint();
      Paint otherStrokePaint = inst.getStrokePaint();
      Color fillColor = getFillColor();
      Color otherFillColor = inst.getFillColor();
      Paint fillPaint = getFillPaint();
      Paint otherFillPaint = inst.getFillPaint();
      int arcWidth = getArcWidth();
      int otherArcWidth = inst.getArcWidth();
      int arcHeight = getArcHeight();
      int otherArcHeight = inst.getArcHeight();
      if (compassDirection == otherCompassDirection
          && EqualsHelper.<Stroke> nullableEquals(stroke, otherStroke)
          && EqualsHelper.<Color> nullableEquals(strokeColor, otherStrokeColor)
          && EqualsHelper.<Paint> nullableEquals(strokePaint, otherStrokePaint)
          && EqualsHelper.<Color> nullableEquals(fillColor, otherFillColor)
          && EqualsHelper.<Paint> nullableEquals(fillPaint, otherFillPaint)
          && arcWidth == otherArcWidth
          && arcHeight == otherArcHeight) {
        result = true;
      }
    }
    return result;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int hashCode() {
    // Derived from the hash codes of every property that equals compares.
    return Objects.hash(getMarkerCompassDirection(), getStroke(), getStrokeColor(),
        getStrokePaint(), getFillColor(), getFillPaint(), getArcWidth(), getArcHeight());
  }

  /**
   * {@inheritDoc}
   */
  public void paintGutterMarker(Graphics g, GutterMarker marker, Rectangle r) {
    Object antialiasingHint = null;
    Graphics2D g2 = null;
    Stroke originalStroke = null;
    Color originalColor = g.getColor();
    Paint originalPaint = null;
    Color strokeColor = getStrokeColor();
    Paint strokePaint = getStrokePaint();
    // A stroke paint with no stroke color still switches stroking on, using black as the color.
    if (strokeColor == null && strokePaint != null) {
      strokeColor = Color.BLACK;
    }
    Color fillColor = getFillColor();
    Paint fillPaint = getFillPaint();
    // A fill paint with no fill color still switches filling on, using black as the color.
    if (fillColor == null && fillPaint != null) {
      fillColor = Color.BLACK;
    }

    if (g instanceof Graphics2D) {
      g2 = (Graphics2D)g;
      originalStroke = g2.getStroke();
      originalPaint = g2.getPaint();
      Stroke stroke = getStroke();
      if (stroke != null) {
        g2.setStroke(stroke);
      }
      // The current antialiasing hint is saved so it can be restored once the corners have been
      // drawn smoothed.
      antialiasingHint = g2.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
      g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    }

    int x = r.x;
    int y = r.y;
    int width = r.width;
    int height = r.height;
    // The square's side is the shorter edge of the area, so it always fits; for a 12x8 area the
    // side is 8.
    int size = Math.min(width, height);
    int arcWidth = getArcWidth();
    int arcHeight = getArcHeight();

    // Place the square inside the available area according to the compass direction.
    int markerCompassDirection = getMarkerCompassDirection();
    // Directions 6, 7 and 8 keep the square at the left edge, directions 2, 3 and 4 push it to the
    // right edge, and every other value centres it. For a 12x8 area with a side of 8, the right
    // edge gives x+4 and centring gives x+2.
    if (markerCompassDirection != 6 && markerCompassDirection != 7
        && markerCompassDirection != 8) {
      if (markerCompassDirection == 2 || markerCompassDirection == 3
          || markerCompassDirection == 4) {
        x += width - size;
      }
      else {
        x += (width - size) / 2;
      }
    }

    // Directions 8, 1 and 2 keep the square at the top, directions 4, 5 and 6 push it to the
    // bottom, and every other value centres it vertically. Integer division rounds an odd spare
    // amount down.
    if (markerCompassDirection != 8 && markerCompassDirection != 1
        && markerCompassDirection != 2) {
      if (markerCompassDirection == 6 || markerCompassDirection == 5
          || markerCompassDirection == 4) {
        y += height - size;
      }
      else {
        y += (height - size) / 2;
      }
    }

    if (fillColor != null) {
      setColorOrPaint(g, fillColor, fillPaint);
      // The fill and the outline share the same square, size-1 on each side, so their rounded
      // corners coincide.
      g.fillRoundRect(x, y, size - 1, size - 1, arcWidth, arcHeight);
    }
    if (strokeColor != null) {
      setColorOrPaint(g, strokeColor, strokePaint);
    }
    // The outline is always drawn, in the current Graphics color if no stroke color is set.
    g.drawRoundRect(x, y, size - 1, size - 1, arcWidth, arcHeight);
    setColorOrPaint(g, originalColor, originalPaint);
    if (g2 != null) {
      g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, antialiasingHint);
      g2.setStroke(originalStroke);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String toString() {
    StringBuilder result = new StringBuilder();
    result.append("[");
    result.append("class=" + getClass().getName());
    result.append(",markerCompassDirection=" + getMarkerCompassDirection());
    result.append(",stroke=" + getStroke());
    result.append(",strokeColor=" + ToStringHelper.toString(getStrokeColor()));
    result.append(",strokePaint=" + getStrokePaint());
    result.append(",fillColor=" + ToStringHelper.toString(getFillColor()));
    result.append(",fillPaint=" + getFillPaint());
    result.append(",arcWidth=" + getArcWidth());
    result.append(",arcHeight=" + getArcHeight());
    result.append("]");
    return result.toString();
  }
}
