/*
 * Draws a gutter marker as a rectangle over the whole area it is given, and gives painters value
 * semantics over six properties: compass direction, stroke, stroke colour and paint, and fill
 * colour and paint. Painting saves the graphics state, applies the configured stroke, fills the
 * interior, outlines the border and then restores what it changed. Cloning copies every property,
 * cloning only the two colours.
 */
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
import java.awt.Stroke;
import java.util.Objects;

/**
 * Painter that draws a rectangle with optional stroke, stoke and stroke paint and/or fill color and fill paint. Note that
 * this shape is not compass-direction aware. Note that the boundary of the rectangle drawn is defined by its upper-left
 * (<em>x</em>,&nbsp;<em>y</em>) coordinate and its planar dimension (<em>w</em>,&nbsp;<em>h</em>). The bounds of the
 * space in which this basic painter may lay is (<em>x</em>,&nbsp;<em>y</em>,&nbsp;<em>w</em>+1,&nbsp;<em>h</em>+1).
 */
public class GutterMarkerRectanglePainter extends AbstractGutterMarkerPainter {

  /**
   * {@inheritDoc}
   */
  @Override
  public GutterMarkerRectanglePainter clone() {
    GutterMarkerRectanglePainter result = new GutterMarkerRectanglePainter();
    // Only the colours are cloned; stroke, paints and compass direction go to the copy as their
    // getters return them.
    Color strokeColor = CloneHelper.<Color> nullableClone(getStrokeColor());
    Color fillColor = CloneHelper.<Color> nullableClone(getFillColor());
    result.setMarkerCompassDirection(getMarkerCompassDirection());
    result.setStroke(getStroke());
    result.setStrokeColor(strokeColor);
    result.setStrokePaint(getStrokePaint());
    result.setFillColor(fillColor);
    result.setFillPaint(getFillPaint());
    return result;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean equals(Object obj) {
    boolean result = false;
    if (obj != null && obj instanceof GutterMarkerRectanglePainter) {
      GutterMarkerRectanglePainter inst = (GutterMarkerRectanglePainter)obj;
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
      // Compass direction is compared with ==, the other five properties with a null-tolerant
      // helper, so two painters with all properties null are equal.
      if (compassDirection == otherCompassDirection
          && EqualsHelper.<Stroke> nullableEquals(stroke, otherStroke)
          && EqualsHelper.<Color> nullableEquals(strokeColor, otherStrokeColor)
          && EqualsHelper.<Paint> nullableEquals(strokePaint, otherStrokePaint)
          && EqualsHelper.<Color> nullableEquals(fillColor, otherFillColor)
          && EqualsHelper.<Paint> nullableEquals(fillPaint, otherFillPaint)) {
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
    // Derived from the hash codes of the same properties equals compares, so equal painters
    // give equal hash codes.
    return Objects.hash(getMarkerCompassDirection(), getStroke(), getStrokeColor(),
        getStrokePaint(), getFillColor(), getFillPaint());
  }

  /**
   * {@inheritDoc}
   */
  public void paintGutterMarker(Graphics g, GutterMarker marker, Rectangle r) {
    Graphics2D g2 = null;
    Stroke originalStroke = null;
    Color originalColor = g.getColor();
    Paint originalPaint = null;
    Color strokeColor = getStrokeColor();
    Paint strokePaint = getStrokePaint();
    // With only a paint set, black is used as the colour so the outline colour step below still
    // runs.
    if (strokeColor == null && strokePaint != null) {
      strokeColor = Color.BLACK;
    }
    Color fillColor = getFillColor();
    Paint fillPaint = getFillPaint();
    if (fillColor == null && fillPaint != null) {
      fillColor = Color.BLACK;
    }

    // Stroke and paint exist only on Graphics2D; for a plain Graphics only the colour is saved and
    // restored.
    if (g instanceof Graphics2D) {
      g2 = (Graphics2D)g;
      originalStroke = g2.getStroke();
      originalPaint = g2.getPaint();
      Stroke stroke = getStroke();
      if (stroke != null) {
        g2.setStroke(stroke);
      }
    }

    int x = r.x;
    int y = r.y;
    int width = r.width;
    int height = r.height;
    // The fill is inset one pixel per side. For r = (10, 20, 8, 6) it covers x 11 to 16 and y 21
    // to 24, inside the border.
    if (fillColor != null) {
      setColorOrPaint(g, fillColor, fillPaint);
      g.fillRect(x + 1, y + 1, width - 2, height - 2);
    }
    if (strokeColor != null) {
      setColorOrPaint(g, strokeColor, strokePaint);
    }
    // The border is drawn even with no stroke colour, in whatever colour or paint the fill step or
    // the caller left. drawRect covers width + 1 pixels, so width - 1 keeps it inside r: x 10 to
    // 17 for the example above.
    g.drawRect(x, y, width - 1, height - 1);
    // Restored last, after both drawing steps. On a plain Graphics the saved paint is null.
    setColorOrPaint(g, originalColor, originalPaint);
    if (g2 != null) {
      g2.setStroke(originalStroke);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String toString() {
    // Gives "[class=...,markerCompassDirection=...,stroke=...,...]" in the order equals compares.
    // The colours go through the helper; the other values use their own toString.
    StringBuilder result = new StringBuilder();
    result.append("[");
    result.append("class=" + getClass().getName());
    result.append(",markerCompassDirection=" + getMarkerCompassDirection());
    result.append(",stroke=" + getStroke());
    result.append(",strokeColor=" + ToStringHelper.toString(getStrokeColor()));
    result.append(",strokePaint=" + getStrokePaint());
    result.append(",fillColor=" + ToStringHelper.toString(getFillColor()));
    result.append(",fillPaint=" + getFillPaint());
    result.append("]");
    return result.toString();
  }
}
