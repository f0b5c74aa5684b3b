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
 * Painter that draws a round-corner rectangle with optional stroke, stoke and stroke paint and/or fill color and fill
 * paint. Note that this shape is not compass-direction aware. Note that the boundary of the rectangle drawn is defined
 * by its upper-left (<em>x</em>,&nbsp;<em>y</em>) coordinate, its planar dimension (<em>w</em>,&nbsp;<em>h</em>), as
 * well as the arc width and height (<em>a<sub>w</sub></em> and, <em>a<sub>h</sub></em>) used when rendering the corners
 * of the rectangle. The bounds of the space in which this basic painter may lay is
 * (<em>x</em>,&nbsp;<em>y</em>,&nbsp;<em>w</em>+1,&nbsp;<em>h</em>+1).
 */
public class GutterMarkerRoundRectanglePainter extends AbstractGutterMarkerPainter {

  /**
   * Internally store the arc width property.
   */
  private int arcWidth_;

  /**
   * Internally store the arc height property.
   */
  private int arcHeight_;

  /**
   * Get the arc width used when rendering the corners of the round rectangle.
   * 
   * @return Arc width.
   */
  public int getArcWidth() {
    return arcWidth_;
  }

  /**
   * Set the arc width used when rendering the corners of the round rectangle.
   * 
   * @param arcWidth Arc width.
   */
  public void setArcWidth(int arcWidth) {
    arcWidth_ = arcWidth;
  }

  /**
   * Get the arc height used when rendering the corners of the round rectangle.
   * 
   * @return Arc height.
   */
  public int getArcHeight() {
    return arcHeight_;
  }

  /**
   * Set the arc height used when rendering the corners of the round rectangle.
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
  public GutterMarkerRoundRectanglePainter clone() {
    // Only the two colors are duplicated; the stroke, both paints and the arc sizes are carried
    // over by reference or by value.
    GutterMarkerRoundRectanglePainter result = new GutterMarkerRoundRectanglePainter();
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
    // Requires the exact painter type; the arc sizes take part in the comparison as well.
    if (obj != null && obj instanceof GutterMarkerRoundRectanglePainter) {
      GutterMarkerRoundRectanglePainter inst = (GutterMarkerRoundRectanglePainter)obj;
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
    // Derived from the hash codes of the properties equals compares, including the arc sizes, so
    // equal painters give equal hash codes.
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
      // The current hint is kept so it can be put back afterwards; antialiasing is switched on to
      // smooth the rounded corners.
      antialiasingHint = g2.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
      g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    }

    int x = r.x;
    int y = r.y;
    int width = r.width;
    int height = r.height;
    int arcWidth = getArcWidth();
    int arcHeight = getArcHeight();
    if (fillColor != null) {
      setColorOrPaint(g, fillColor, fillPaint);
      // Unlike the plain rectangle, the fill is not inset; it shares the outline's bounds so the
      // rounded corners of the two line up.
      g.fillRoundRect(x, y, width - 1, height - 1, arcWidth, arcHeight);
    }
    if (strokeColor != null) {
      setColorOrPaint(g, strokeColor, strokePaint);
    }
    // The outline is always drawn, in the current Graphics color if no stroke color is set;
    // width-1 and height-1 keep it inside the given area.
    g.drawRoundRect(x, y, width - 1, height - 1, arcWidth, arcHeight);
    setColorOrPaint(g, originalColor, originalPaint);
    if (g2 != null) {
      // Restored in the same scope that saved it, so a plain Graphics is never touched.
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
