package com.zaldetra.install.ui.swing.gutter.painter;

import com.zaldetra.install.ui.swing.gutter.GutterMarker;
import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.ToStringHelper;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.util.Objects;

/**
 * Painter that draws a Shape with optional stroke, stoke and stroke paint and/or fill color and fill paint.
 * The rectangle associated with the Shape to determines its spatial extent is used to position the Shape
 * relative to compass direction.
 *
 * @see java.awt.Shape
 */
public class GutterMarkerShapePainter extends AbstractGutterMarkerPainter {

  /**
   * Internally store the shape property.
   */
  private Shape shape_;

  /**
   * Get the black-box shape <strong>relative</strong> to its bounding rectangle.  The shape's bounding rectangle defines
   * the region into which the shape should be inscribed.  The shape's placement in this region is a function of compass
   * direction.
   *
   * @return  Black-box shape represented by a Shape, defined relative to its bounding rectangle.
   */
  public Shape getShape() {
    return shape_;
  }

  /**
   * Set the black-box shape <strong>relative</strong> to its bounding rectangle.  The shape's bounding rectangle defines
   * the region into which the shape should be inscribed.  The shape's placement in this region is a function of compass
   * direction.
   *
   * @param shape  Black-box shape represented by a Shape, defined relative to its bounding rectangle.
   */
  public void setShape(Shape shape) {
    shape_ = shape;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public GutterMarkerShapePainter clone() {
    // Only the two colors are duplicated; the shape, the stroke and both paints are shared with
    // the copy.
    GutterMarkerShapePainter result = new GutterMarkerShapePainter();
    Color strokeColor = CloneHelper.<Color>nullableClone(getStrokeColor());
    Color fillColor = CloneHelper.<Color>nullableClone(getFillColor());
    result.setMarkerCompassDirection(getMarkerCompassDirection());
    result.setStroke(getStroke());
    result.setStrokeColor(strokeColor);
    result.setStrokePaint(getStrokePaint());
    result.setFillColor(fillColor);
    result.setFillPaint(getFillPaint());
    result.setShape(getShape());
    return result;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean equals(Object obj) {
    boolean result = false;
    // Requires the exact painter type; the shape is compared with its own equals.
    if (obj != null && obj instanceof GutterMarkerShapePainter) {
      GutterMarkerShapePainter inst = (GutterMarkerShapePainter)obj;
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
      Shape shape = getShape();
      Shape otherShape = inst.getShape();
      if (compassDirection == otherCompassDirection
          && EqualsHelper.<Stroke>nullableEquals(stroke, otherStroke)
          && EqualsHelper.<Color>nullableEquals(strokeColor, otherStrokeColor)
          && EqualsHelper.<Paint>nullableEquals(strokePaint, otherStrokePaint)
          && EqualsHelper.<Color>nullableEquals(fillColor, otherFillColor)
          && EqualsHelper.<Paint>nullableEquals(fillPaint, otherFillPaint)
          && EqualsHelper.<Shape>nullableEquals(shape, otherShape)) {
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
    // Derived from the hash codes of the properties equals compares, including the shape.
    return Objects.hash(getMarkerCompassDirection(), getStroke(), getStrokeColor(),
        getStrokePaint(), getFillColor(), getFillPaint(), getShape());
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
      // The current antialiasing hint is saved so it can be restored after the shape is drawn.
      antialiasingHint = g2.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
      g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    }

    int width = r.width;
    int height = r.height;
    int offsetX = 0;
    int offsetY = 0;
    Shape shape = getShape();
    // No shape has to be set before painting; a null shape fails here. The shape is placed at
    // r.x and r.y, offset within r's width and height.
    Rectangle shapeBounds = shape.getBounds();
    int additionalWidth = width - shapeBounds.width;
    int additionalHeight = height - shapeBounds.height;

    // Offset the shape within the spare space according to the compass direction.
    int markerCompassDirection = getMarkerCompassDirection();
    // Only spare space is distributed. Directions 0, 1 and 5 centre the shape, directions 2, 3 and
    // 4 push it to the right edge, and every other direction leaves it at the left. With a 20-wide
    // area and a 12-wide shape, centring gives an offset of 4 and the right edge gives 8.
    if (additionalWidth > 0) {
      if (markerCompassDirection == 0 || markerCompassDirection == 1
          || markerCompassDirection == 5) {
        offsetX = additionalWidth/2;
      }
      else if (markerCompassDirection == 2 || markerCompassDirection == 3
          || markerCompassDirection == 4) {
        offsetX = additionalWidth;
      }
    }
    // Directions 0, 3 and 7 centre the shape vertically, while directions 4, 5 and 6 give it the
    // full spare height; every other direction leaves it at the top. A shape larger than the area
    // is never offset.
    if (additionalHeight > 0) {
      if (markerCompassDirection == 0 || markerCompassDirection == 3
          || markerCompassDirection == 7) {
        offsetY = additionalHeight/2;
      }
      else if (markerCompassDirection == 4 || markerCompassDirection == 5
          || markerCompassDirection == 6) {
        offsetY = additionalHeight;
      }
    }

    if (r.x + offsetX != 0 || r.y + offsetY != 0) {
      // The translation is undone below by exactly the same amounts, before the color is restored.
      g.translate(r.x + offsetX, r.y + offsetY);
    }

    if (fillColor != null) {
      setColorOrPaint(g, fillColor, fillPaint);
      // Without Graphics2D only a Polygon can be filled; any other shape is silently not filled.
      if (g2 != null) {
        g2.fill(shape);
      }
      else if (shape instanceof Polygon) {
        g.fillPolygon((Polygon)shape);
      }
    }
    if (strokeColor != null) {
      setColorOrPaint(g, strokeColor, strokePaint);
    }
    // The outline is always drawn, in the current Graphics color if no stroke color is set; a
    // plain Graphics can only draw a Polygon.
    if (g2 != null) {
      g2.draw(shape);
    }
    else if (shape instanceof Polygon) {
      g.drawPolygon((Polygon)shape);
    }

    if (r.x + offsetX != 0 || r.y + offsetY != 0) {
      g.translate(-(r.x + offsetX), -(r.y + offsetY));
    }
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
    result.append(",shape=" + getShape());
    result.append("]");
    return result.toString();
  }
}
