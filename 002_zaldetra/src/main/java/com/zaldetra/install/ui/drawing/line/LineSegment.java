/*
 * Draws a straight segment between two end points as one filled and outlined shape, with a
 * decoration such as an arrowhead, diamond or oval at each end. paintComponent moves the origin to
 * the first end point and rotates so the segment lies along the positive x axis, spanning x from 0
 * to the line length and y from minus to plus half the thickness. In that frame the
 * getShaftUpperLeftX and getShaftLowerRightX families find where each decoration meets the shaft.
 * The getP1Points family then opens the outline around the start, the getP2Points family continues
 * it around the far end, and a final line closes it. The outline is painted in three passes: an
 * offset and scaled shadow, then the fill, then a stroke in the line style.
 */
package com.zaldetra.install.ui.drawing.line;

import com.zaldetra.install.ui.awt.PaintProvider;
import com.zaldetra.install.ui.drawing.EndPoint;
import com.zaldetra.install.ui.drawing.style.FillStyle;
import com.zaldetra.install.ui.drawing.style.LineStyle;
import com.zaldetra.install.ui.drawing.style.ShadowStyle;

import java.awt.BasicStroke;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.geom.Arc2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

import javax.swing.JComponent;

/**
 * All geometry is worked out in a local frame: P1 at the origin, P2 at (length, 0), and the shaft
 * a band of height thickness centred on the x axis, with negative y called upper and positive y
 * lower. Each end type has a pair of methods that must agree: one gives the x where a shaft edge
 * meets the decoration, and the other traces the decoration from that x on one shaft edge round to
 * the same x on the other.
 */
public class LineSegment extends JComponent {

	/*
	 * Serialization version.
	 */
	private static final long serialVersionUID = 1L;

	/*
	 * The model objects.
	 */
	private EndPoint p1EndPoint_;
	/**
	 * Far end of the segment; its coordinates, together with P1's, fix the length and angle, and
	 * its type, cap, length and width choose the decoration at the far end.
	 */
	private EndPoint p2EndPoint_;
	/**
	 * Shaft width in the rotated frame. Every decoration size is a multiple of it, though some
	 * arrow sizes have a floor. Defaults to 1.0.
	 */
	private double thickness_;
	/**
	 * Supplies both the BasicStroke used to outline the path and that outline's paint. When null,
	 * the Graphics keeps its current stroke and no outline is drawn.
	 */
	private LineStyle lineStyle_;
	/**
	 * Paint source for the inside of the outline; when null, or when it yields no paint, no fill
	 * is drawn.
	 */
	private FillStyle fillStyle_;
	/**
	 * Paint source plus offset and scale for a copy of the outline painted before the fill and the
	 * stroke; null skips it.
	 */
	private ShadowStyle shadowStyle_;

	/**
	 * Builds the segment over two freshly constructed EndPoint objects, so each instance gets its
	 * own pair.
	 */
	public LineSegment()
	{
		this(new EndPoint(), new EndPoint());
	}

	/**
	 * Keeps the given end points themselves rather than copies, so later changes to them show on
	 * the next paint. Also creates fresh style objects and sets the thickness to 1.0.
	 */
	public LineSegment(EndPoint p1EndPoint, EndPoint p2EndPoint)
	{
		p1EndPoint_ = p1EndPoint;
		p2EndPoint_ = p2EndPoint;
		thickness_ = 1.0;
		lineStyle_ = new LineStyle();
		fillStyle_ = new FillStyle();
		shadowStyle_ = new ShadowStyle();
	}

	public EndPoint getP1EndPoint()
	{
		return p1EndPoint_;
	}

	/**
	 * Both end points must be non-null by paint time, because painting and the geometry helpers
	 * read their coordinates and types without checks. Setting one does not trigger a repaint.
	 */
	public void setP1EndPoint(EndPoint p1EndPoint)
	{
		p1EndPoint_ = p1EndPoint;
	}

	public EndPoint getP2EndPoint()
	{
		return p2EndPoint_;
	}

	public void setP2EndPoint(EndPoint p2EndPoint)
	{
		p2EndPoint_ = p2EndPoint;
	}

	public double getThickness()
	{
		return thickness_;
	}

	/**
	 * Stored without range checks. It scales every decoration; a THICK-width solid arrow, for
	 * instance, gets barbs max(4, 2 * thickness) beyond the shaft edge.
	 */
	public void setThickness(double thickness)
	{
		thickness_ = thickness;
	}

	public LineStyle getLineStyle()
	{
		return lineStyle_;
	}

	/**
	 * Replacing the line style also replaces the outline stroke. Null leaves the Graphics' current
	 * stroke in place and suppresses the outline.
	 */
	public void setLineStyle(LineStyle lineStyle)
	{
		lineStyle_ = lineStyle;
	}

	public FillStyle getFillStyle()
	{
		return fillStyle_;
	}

	public void setFillStyle(FillStyle fillStyle)
	{
		fillStyle_ = fillStyle;
	}

	public ShadowStyle getShadowStyle()
	{
		return shadowStyle_;
	}

	public void setShadowStyle(ShadowStyle shadowStyle)
	{
		shadowStyle_ = shadowStyle;
	}

	@Override
	public void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		// Swing hands components a Graphics2D when painting, and this cast relies on that.
		Graphics2D g2 = (Graphics2D)g;
		try {
			//
			//   Save the current rendering state so it can be restored
			//   when done, then turn antialiasing on.
			//
			Object antialiasingHint = g2.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			Stroke stroke = g2.getStroke();
			Paint originalPaint = g2.getPaint();
			//
			//  Set the line style.
			//
			LineStyle lineStyle = getLineStyle();
			// The stroke width comes from the line style, not from thickness_. thickness_ shapes
			// the outline itself, while the style width sets how heavily that outline is drawn.
			if (lineStyle != null) {
				g2.setStroke(new BasicStroke(
						lineStyle.getWidth(),
						lineStyle.getCapType(),
						lineStyle.getJoinType(),
						lineStyle.getMiterLimit(),
						lineStyle.getDashArray(),
						lineStyle.getDashPhase()));
			}
			//
			//  Apply the graphics transformations.
			//
			double x1 = getP1EndPoint().getX();
			double y1 = getP1EndPoint().getY();
			double lineAngle = getLineAngle();
			// Translating before rotating makes the rotation turn about P1. Afterwards P2 sits at
			// (getLineLength(), 0), so every helper below works only with x positions and offsets
			// from the axis. Example: P1 (10, 10) and P2 (10, 30) give an angle of PI / 2, and
			// local (20, 0) maps back to (10, 30).
			g2.translate(x1, y1);
			g2.rotate(lineAngle);
			//
			//  Construct the path to draw.
			//
			GeneralPath generalPath = new GeneralPath();
			// The corners come back already clamped, so the upper-left x is never right of the
			// lower-right x. The upper y is -thickness / 2 and the lower y is +thickness / 2.
			Line2D.Double shaftCorners = getShaftCorners();
			Point2D.Double shaftUpperLeft = new Point2D.Double(shaftCorners.x1, shaftCorners.y1);
			Point2D.Double shaftLowerRight = new Point2D.Double(shaftCorners.x2, shaftCorners.y2);
			// Order matters. The P1 helpers start the path with a moveTo at the upper-left corner
			// and run round the P1 end toward the lower edge. The P2 helpers use only lineTo,
			// quadTo or a connected append, so they extend that same subpath along the lower edge,
			// round P2, and back toward the upper side.
			getP1Points(generalPath, shaftUpperLeft);
			getP2Points(generalPath, shaftLowerRight);
			// This last line supplies the upper shaft edge and brings the outline back to its
			// starting corner; fill would also close the shape implicitly.
			generalPath.lineTo((float)shaftUpperLeft.getX(), (float)shaftUpperLeft.getY());
			//
			//  Paint the line segment's shadow.
			//
			ShadowStyle shadowStyle = getShadowStyle();
			// Each pass needs the style, its PaintProvider and a non-null Paint. A null at any of
			// these levels skips only that pass.
			if (shadowStyle != null) {
				PaintProvider shadowStylePaintProvider = shadowStyle.getPaintProvider();
				if (shadowStylePaintProvider != null) {
					Paint shadowStylePaint = shadowStylePaintProvider.getPaint();
					if (shadowStylePaint != null) {
						g2.setPaint(shadowStylePaint);
						// The offset and scale apply in the rotated frame, so the offset follows
						// the line's direction and the scaling is about P1. Example: on a line
						// whose P2 is straight below P1, an x offset of 3 moves the shadow 3 units
						// downward on screen.
						g2.translate(shadowStyle.getXOffset(), shadowStyle.getYOffset());
						double xScale = shadowStyle.getXScale();
						double yScale = shadowStyle.getYScale();
						//-- a scale of 0 is treated as 1
						xScale = (xScale != 0) ? xScale : 1;
						yScale = (yScale != 0) ? yScale : 1;
						g2.scale(xScale, yScale);
						g2.fill(generalPath);
						// Undoing the scale first and the translation second reverses the order
						// they were applied. This returns the transform to the rotated frame, so
						// the fill and outline line up with the unshadowed path.
						g2.scale(1 / xScale, 1 / yScale);
						g2.translate(-shadowStyle.getXOffset(), -shadowStyle.getYOffset());
					}
				}
			}
			//
			//  Fill the line segment.
			//
			FillStyle fillStyle = getFillStyle();
			// The fill is painted after the shadow so it covers their overlap.
			if (fillStyle != null) {
				PaintProvider fillStylePaintProvider = fillStyle.getPaintProvider();
				if (fillStylePaintProvider != null) {
					Paint fillStylePaint = fillStylePaintProvider.getPaint();
					if (fillStylePaint != null) {
						g2.setPaint(fillStylePaint);
						g2.fill(generalPath);
					}
				}
			}
			//
			//  Draw the line segment.
			//
			if (lineStyle != null) {
				PaintProvider lineStylePaintProvider = lineStyle.getPaintProvider();
				if (lineStylePaintProvider != null) {
					Paint lineStylePaint = lineStylePaintProvider.getPaint();
					if (lineStylePaint != null) {
						g2.setPaint(lineStylePaint);
						g2.draw(generalPath);
					}
				}
			}
			//
			//  Restore the original paint mode.
			//
			g2.setPaint(originalPaint);
			//
			//  Restore the original graphics transformations.
			//
			g2.rotate(-lineAngle);
			// The rotation is undone before the translation, in reverse of how they were applied,
			// so the caller's transform comes back.
			g2.translate(-x1, -y1);
			//
			//   Restore the original rendering state.
			//
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, antialiasingHint);
			g2.setStroke(stroke);
		}
		finally {
			g2.dispose();
		}
	}

	/**
	 * Dispatches on P1's end type to open the outline round the start of the segment, from the
	 * upper shaft edge to the lower. A null or unlisted type falls back to the plain end.
	 */
	private void getP1Points(GeneralPath generalPath, Point2D.Double shaftUpperLeft)
	{
		EndPoint p1 = getP1EndPoint();
		EndPoint.EndPointType p1EndPointType = p1.getEndPointType();
		if (p1EndPointType == EndPoint.EndPointType.PLAIN) {
			getP1PointsPlain(generalPath, shaftUpperLeft);
		}
		else if (p1EndPointType == EndPoint.EndPointType.ARROW) {
			getP1PointsArrow(generalPath, shaftUpperLeft);
		}
		else if (p1EndPointType == EndPoint.EndPointType.OPEN_ARROW) {
			getP1PointsOpenArrow(generalPath, shaftUpperLeft);
		}
		else if (p1EndPointType == EndPoint.EndPointType.STEALTH_ARROW) {
			getP1PointsStealthArrow(generalPath, shaftUpperLeft);
		}
		else if (p1EndPointType == EndPoint.EndPointType.DIAMOND) {
			getP1PointsDiamond(generalPath, shaftUpperLeft);
		}
		else if (p1EndPointType == EndPoint.EndPointType.OVAL) {
			getP1PointsOval(generalPath, shaftUpperLeft);
		}
		else {
			getP1PointsPlain(generalPath, shaftUpperLeft);
		}
	}

	/**
	 * Closes the shaft at P1 from its upper-left corner down to its lower edge. The cap type only
	 * changes the shape here; where the end sits is set by getShaftUpperLeftXPlain, which gives 0
	 * for butt and round caps and -thickness / 2 for square.
	 */
	private void getP1PointsPlain(GeneralPath generalPath, Point2D.Double shaftUpperLeft)
	{
		double thickness = getThickness();
		int capType = getP1EndPoint().getCapType();
		double halfThickness = thickness / 2;

		generalPath.moveTo((float)shaftUpperLeft.getX(), (float)shaftUpperLeft.getY());
		// The control point lies 0.75 * thickness behind the end. A quadratic curve reaches half
		// its control offset at the midpoint, so the end bulges 0.375 * thickness behind P1 on the
		// axis; with thickness 4, the rounded tip is at x = -1.5.
		if (capType == BasicStroke.CAP_ROUND) { //-- rounded end
			double x1 = shaftUpperLeft.getX() - 0.75 * thickness;
			generalPath.quadTo((float)x1, 0, (float)shaftUpperLeft.getX(), (float)halfThickness);
		}
		else if (capType == BasicStroke.CAP_SQUARE) {
			// Square and butt ends draw the same straight edge; they differ only in the shaft x
			// chosen for them.
			generalPath.lineTo((float)shaftUpperLeft.getX(), (float)halfThickness);
		}
		else {
			generalPath.lineTo((float)shaftUpperLeft.getX(), (float)halfThickness);
		}
	}

	/**
	 * Solid arrowhead with its tip exactly at P1. The back of the head is the shaft's upper-left
	 * x, which getShaftUpperLeftXArrow sets to the head length. The width past the shaft comes
	 * from the width setting, with a floor.
	 */
	private void getP1PointsArrow(GeneralPath generalPath, Point2D.Double shaftUpperLeft)
	{
		double thickness = getThickness();
		double halfThickness = thickness / 2;
		
		double arrowWidthPastShaft = 0;
		
		EndPoint p1 = getP1EndPoint();
		EndPoint.EndPointWidth endPointWidth = p1.getEndPointWidth();
		if (endPointWidth == EndPoint.EndPointWidth.THIN) {
			arrowWidthPastShaft = Math.max(1, 0.5 * thickness);
		}
		else if (endPointWidth == EndPoint.EndPointWidth.THICK) {
			arrowWidthPastShaft = Math.max(4, 2 * thickness);
		}
		else { //normal
			arrowWidthPastShaft = Math.max(2, thickness);
		}
					
		generalPath.moveTo((float)shaftUpperLeft.getX(), (float)shaftUpperLeft.getY());
		// Goes up the back of the head to the upper barb, to the tip at the origin, to the lower
		// barb, then back to the lower shaft edge. Example: thickness 2 with normal size puts the
		// barbs at x = 6, y = -3 and +3.
		generalPath.lineTo((float)shaftUpperLeft.getX(), -(float)(halfThickness + arrowWidthPastShaft));
		generalPath.lineTo(0, 0);
		generalPath.lineTo((float)shaftUpperLeft.getX(), (float)(halfThickness + arrowWidthPastShaft));
		generalPath.lineTo((float)shaftUpperLeft.getX(), (float)halfThickness);
	}

	/**
	 * Open arrowhead at P1 whose two barbs are bands one thickness wide. theta is the half-angle
	 * of the head, and A and B are the inner and outer corners at the end of each barb. The inner
	 * edge reaches the shaft at the x from getShaftUpperLeftXOpenArrow.
	 */
	private void getP1PointsOpenArrow(GeneralPath generalPath, Point2D.Double shaftUpperLeft)
	{
		double thickness = getThickness();
		double halfThickness = thickness / 2;
		int capType = getP1EndPoint().getCapType();

//		Get arrow length and width.

		EndPoint p1 = getP1EndPoint();
		EndPoint.EndPointLength endPointLength = p1.getEndPointLength();
		EndPoint.EndPointWidth endPointWidth = p1.getEndPointWidth();

		double dx;
		if (endPointLength == EndPoint.EndPointLength.SHORT) {
			dx = 2.25;
		}
		else if (endPointLength == EndPoint.EndPointLength.LONG) {
			dx = 4.25;
		}
		else {
			dx = 3.25;
		}

		double dy;
		if (endPointWidth == EndPoint.EndPointWidth.THIN) {
			dy = 1.25;
		}
		else if (endPointWidth == EndPoint.EndPointWidth.THICK) {
			dy = 2.5;
		}
		else {
			dy = 2;
		}

//		Get the angle between the shaft and arrow headpoint.

		double theta = Math.atan(dy / dx);
		// theta = atan(dy / dx). For the normal size, atan(2 / 3.25) is about 31.6 degrees, with
		// sin about 0.524.
		double sinTheta = Math.sin(theta);
		double cosTheta = Math.cos(theta);
		// x1 is where a barb's inner edge crosses the axis. Shifting the outer edge through the
		// tip by thickness at right angles moves its axis crossing to thickness / sin(theta),
		// about 3.82 for thickness 2.
		double x1 = thickness / sinTheta;

		generalPath.moveTo((float)shaftUpperLeft.getX(), (float)shaftUpperLeft.getY());

//		Get the "A" point.

		double ax = x1 + dx * thickness;
		// A lies on that inner edge, dx * thickness along from x1 and dy * thickness up. Its slope
		// from (x1, 0) is therefore dy / dx, the same as the outer edge's.
		double ay = dy * thickness;
		// For square caps, A moves further out by half a thickness, split by dx squared and dy
		// squared over their sum. B is computed after this, so it moves with A.
		if (capType == BasicStroke.CAP_SQUARE) {
			double dxSquared = dx * dx;
			double dySquared = dy * dy;
			double divisor = dxSquared + dySquared;
			double xSquareOffset = halfThickness * (dxSquared / divisor);
			double ySquareOffset = halfThickness * (dySquared / divisor);
			ax += xSquareOffset;
			ay += ySquareOffset;
		}
		generalPath.lineTo((float)ax, -(float)ay);

//		Get the "B" point.

		double bx = ax - sinTheta * thickness;
		// B is A plus thickness times the barb's unit normal (-sin theta, cos theta), which puts
		// it on the outer edge through the tip. AB is the square end of the barb, one thickness
		// long.
		double by = ay + cosTheta * thickness;

		double cx=0, cy=0; // needed only when rounded cap type used

		// For round caps, the control point is the midpoint of AB pushed half a thickness along
		// the barb direction (cos theta, sin theta), so the end bulges outward.
		if (capType == BasicStroke.CAP_ROUND) {
			cx = (ax + bx) / 2 + cosTheta * halfThickness;
			cy = (ay + by) / 2 + sinTheta * halfThickness;
			generalPath.quadTo((float)cx, -(float)cy, (float)bx, -(float)by);
		}
		else {
			generalPath.lineTo((float)bx, -(float)by);
		}

		// The outer edges meet at the tip at P1. The lower barb repeats the upper one with y
		// negated and its corners visited in reverse order.
		generalPath.lineTo(0, 0);
		generalPath.lineTo((float)bx, (float)by);

		if (capType == BasicStroke.CAP_ROUND) {
			generalPath.quadTo((float)cx, (float)cy, (float)ax, (float)ay);
		}
		else {
			generalPath.lineTo((float)ax, (float)ay);
		}

		generalPath.lineTo((float)shaftUpperLeft.getX(), (float)halfThickness);
	}

	/**
	 * Like the solid arrow, but with the back of the head notched: the shaft joins at 0.7 of the
	 * head length while the barbs stay at the full length.
	 */
	private void getP1PointsStealthArrow(GeneralPath generalPath, Point2D.Double shaftUpperLeft)
	{
		double thickness = getThickness();
		double halfThickness = thickness / 2;
		
		double arrowWidthPastShaft = 0;
		
		EndPoint p1 = getP1EndPoint();
		EndPoint.EndPointWidth endPointWidth = p1.getEndPointWidth();
		if (endPointWidth == EndPoint.EndPointWidth.THIN) {
			arrowWidthPastShaft = Math.max(1, 0.5 * thickness);
		}
		else if (endPointWidth == EndPoint.EndPointWidth.THICK) {
			arrowWidthPastShaft = Math.max(4, 2 * thickness);
		}
		else { //normal
			arrowWidthPastShaft = Math.max(2, thickness);
		}
		
		// Dividing the shaft x by the same 0.7 used in getShaftUpperLeftXStealthArrow recovers the
		// full head length for the barbs. Example: thickness 2 and normal length put the shaft at
		// 4.2 and the barbs at 6.
		float x1 = (float)(shaftUpperLeft.getX() / 0.7);
		generalPath.moveTo((float)shaftUpperLeft.getX(), (float)shaftUpperLeft.getY());
		generalPath.lineTo(x1, -(float)(halfThickness + arrowWidthPastShaft));
		generalPath.lineTo(0, 0);
		generalPath.lineTo(x1, (float)(halfThickness + arrowWidthPastShaft));
		generalPath.lineTo((float)shaftUpperLeft.getX(), (float)halfThickness);
	}

	/**
	 * Diamond centred on P1, reaching dx * thickness behind P1 and dy * thickness to each side.
	 * Only its back three corners are visited. The front edges run from the side corners to where
	 * getShaftUpperLeftXDiamond puts the shaft, so the forward point lies inside the shaft band.
	 */
	private void getP1PointsDiamond(GeneralPath generalPath, Point2D.Double shaftUpperLeft)
	{
		double thickness = getThickness();
		double halfThickness = thickness / 2;
		
//		Get arrow length and width.
		
		EndPoint p1 = getP1EndPoint();
		EndPoint.EndPointLength endPointLength = p1.getEndPointLength();
		EndPoint.EndPointWidth endPointWidth = p1.getEndPointWidth();
		
		double dx;
		if (endPointLength == EndPoint.EndPointLength.SHORT) {
			dx = 1;
		} 
		else if (endPointLength == EndPoint.EndPointLength.LONG) {
			dx = 2.5;
		} 
		else { //normal
			dx = 1.5;
		}
		
		double dy;
		if (endPointWidth == EndPoint.EndPointWidth.THIN) {
			dy = 1;
		}
		else if (endPointWidth == EndPoint.EndPointWidth.THICK) {
			dy = 2.5;
		}
		else { //normal
			dy = 1.5;
		}
		
		generalPath.moveTo((float)shaftUpperLeft.getX(), (float)shaftUpperLeft.getY());
		generalPath.lineTo(0, -(float)(dy * thickness));
		generalPath.lineTo(-(float)(dx * thickness), 0);
		generalPath.lineTo(0, (float)(dy * thickness));
		generalPath.lineTo((float)shaftUpperLeft.getX(), (float)halfThickness);
	}

	/**
	 * Ellipse centred on P1 with semi-axes dx * thickness and dy * thickness, drawn as an open arc
	 * with a gap facing along the shaft. append with connect true joins the line from the upper
	 * shaft corner to the arc's start.
	 */
	private void getP1PointsOval(GeneralPath generalPath, Point2D.Double shaftUpperLeft)
	{
//		Get the line width.

		double thickness = getThickness();
		double halfThickness = thickness / 2;

//		Get arrow length and width.

		EndPoint p1 = getP1EndPoint();
		EndPoint.EndPointLength endPointLength = p1.getEndPointLength();
		EndPoint.EndPointWidth endPointWidth = p1.getEndPointWidth();

		double dx;
		if (endPointLength == EndPoint.EndPointLength.SHORT) {
			dx = 1;
		}
		else if (endPointLength == EndPoint.EndPointLength.LONG) {
			dx = 2.5;
		}
		else { //normal
			dx = 1.5;
		}

		double dy;
		if (endPointWidth == EndPoint.EndPointWidth.THIN) {
			dy = 1;
		}
		else if (endPointWidth == EndPoint.EndPointWidth.THICK) {
			dy = 2.5;
		}
		else { //normal
			dy = 1.5;
		}

//		Compute the angle and add the oval.
				
		generalPath.moveTo((float)shaftUpperLeft.getX(), (float)shaftUpperLeft.getY());
		
		double theta = Math.atan(halfThickness / shaftUpperLeft.getX());
		// This works out to (1.5 / dy) * asin(1/3), because half a thickness over 1.5 thicknesses
		// is 1/3 for any nonzero thickness. Normal width (dy 1.5) gives about 19.47 degrees, where
		// sin theta = 1/3 and the arc point's y is -1.5 * thickness / 3, exactly the shaft edge.
		// Thin and thick widths scale the angle to about 29.2 and 11.7 degrees.
		theta = (1.5 / dy) * Math.abs(Math.asin(((halfThickness / (1.5 * thickness)) - 0.5) * 2));
		double thetaDegrees = Math.toDegrees(theta);

		// Arc2D angles run counterclockwise from the positive x axis. Starting at +theta (upper
		// side) and sweeping 360 - 2 * theta goes round the back of P1 and stops at -theta on the
		// lower side, leaving a 2 * theta wedge where the shaft attaches.
		double start = thetaDegrees;
		double extent = 360 - (2 * thetaDegrees);
		
		// The framing rectangle is centred on the origin, with its top-left corner one semi-axis
		// back and up on each axis.
		Arc2D.Double arc = new Arc2D.Double(-(dx * thickness), -(dy * thickness), 2 * dx * thickness, 2 * dy * thickness, start, extent, Arc2D.OPEN);
		generalPath.append(arc, true);
	}

	/**
	 * Dispatches on P2's end type to continue the outline from the lower shaft edge round the far
	 * end toward the upper edge. A null or unlisted type falls back to the plain end.
	 */
	private void getP2Points(GeneralPath generalPath, Point2D.Double shaftLowerRight)
	{
		EndPoint p2 = getP2EndPoint();
		EndPoint.EndPointType p2EndPointType = p2.getEndPointType();
		if (p2EndPointType == EndPoint.EndPointType.PLAIN) {
			getP2PointsPlain(generalPath, shaftLowerRight);
		}
		else if (p2EndPointType == EndPoint.EndPointType.ARROW) {
			getP2PointsArrow(generalPath, shaftLowerRight);
		}
		else if (p2EndPointType == EndPoint.EndPointType.OPEN_ARROW) {
			getP2PointsOpenArrow(generalPath, shaftLowerRight);
		}
		else if (p2EndPointType == EndPoint.EndPointType.STEALTH_ARROW) {
			getP2PointsStealthArrow(generalPath, shaftLowerRight);
		}
		else if (p2EndPointType == EndPoint.EndPointType.DIAMOND) {
			getP2PointsDiamond(generalPath, shaftLowerRight);
		}
		else if (p2EndPointType == EndPoint.EndPointType.OVAL) {
			getP2PointsOval(generalPath, shaftLowerRight);
		}
		else {
			getP2PointsPlain(generalPath, shaftLowerRight);
		}
	}

	/**
	 * Runs along the lower shaft edge to the lower-right corner, then crosses the end. That
	 * corner's x is lineLength for butt and round caps and lineLength + thickness / 2 for square.
	 */
	private void getP2PointsPlain(GeneralPath generalPath, Point2D.Double shaftLowerRight)
	{
		double thickness = getThickness();
		double halfThickness = thickness / 2;
		int capType = getP2EndPoint().getCapType();

		// Mirrors the P1 round end: the control point is 0.75 * thickness beyond the end, so the
		// curve peaks 0.375 * thickness past P2.
		if (capType == BasicStroke.CAP_ROUND) { //-- rounded end
			generalPath.lineTo((float)shaftLowerRight.getX(), (float)shaftLowerRight.getY());
			float x1 = (float)(shaftLowerRight.getX() + 0.75 * thickness);
			generalPath.quadTo(x1, 0, (float)shaftLowerRight.getX(), -(float)halfThickness);
		}
		else if (capType == BasicStroke.CAP_SQUARE) {
			generalPath.lineTo((float)shaftLowerRight.getX(), (float)shaftLowerRight.getY());
			generalPath.lineTo((float)shaftLowerRight.getX(), -(float)halfThickness);
		}
		else {
			generalPath.lineTo((float)shaftLowerRight.getX(), (float)shaftLowerRight.getY());
			generalPath.lineTo((float)shaftLowerRight.getX(), -(float)halfThickness);
		}	
	}

	/**
	 * Solid arrowhead with its tip exactly at P2. It ignores the corner passed in and recomputes
	 * the back of the head as lineLength minus the head length, the same value
	 * getShaftLowerRightXArrow gives.
	 */
	private void getP2PointsArrow(GeneralPath generalPath, Point2D.Double shaftLowerRight)
	{
		double lineLength = getLineLength();
		double thickness = getThickness();
		double halfThickness = thickness / 2;
		
		double arrowLengthPastShaft = 0;
		double arrowWidthPastShaft = 0;

		EndPoint p2 = getP2EndPoint();
		EndPoint.EndPointLength endPointLength = p2.getEndPointLength();
		EndPoint.EndPointWidth endPointWidth = p2.getEndPointWidth();
		if (endPointLength == EndPoint.EndPointLength.SHORT) {
			arrowLengthPastShaft = Math.max(4, 2 * thickness);
		}
		else if (endPointLength == EndPoint.EndPointLength.LONG) {
			arrowLengthPastShaft = Math.max(8, 5 * thickness);
		}
		else { // normal
			arrowLengthPastShaft = Math.max(6, 3 * thickness);
		}
		if (endPointWidth == EndPoint.EndPointWidth.THIN) {
			arrowWidthPastShaft = Math.max(1, 0.5 * thickness);
		}
		else if (endPointWidth == EndPoint.EndPointWidth.THICK) {
			arrowWidthPastShaft = Math.max(4, 2 * thickness);
		}
		else { //normal
			arrowWidthPastShaft = Math.max(2, thickness);
		}

		// Example: length 50, thickness 2 and normal size put the back of the head at x = 44, the
		// barbs at y = +3 and -3, and the tip at (50, 0).
		float x1 = (float)(lineLength - arrowLengthPastShaft);
		generalPath.lineTo(x1, (float)halfThickness);
		generalPath.lineTo(x1, (float)(halfThickness + arrowWidthPastShaft));
		generalPath.lineTo((float)lineLength, 0);
		generalPath.lineTo(x1, -(float)(halfThickness + arrowWidthPastShaft));
		generalPath.lineTo(x1, -(float)halfThickness);
	}

	/**
	 * Mirror of the P1 open arrow. A, B and the control points are measured back from the tip at
	 * lineLength, and the y signs are swapped because this end is traced from the lower edge to
	 * the upper.
	 */
	private void getP2PointsOpenArrow(GeneralPath generalPath, Point2D.Double shaftLowerRight)
	{
		double lineLength = getLineLength();
		double thickness = getThickness();
		double halfThickness = thickness / 2;
		int capType = getP2EndPoint().getCapType();

//		Get arrow length and width.

		EndPoint p2 = getP2EndPoint();
		EndPoint.EndPointLength endPointLength = p2.getEndPointLength();
		EndPoint.EndPointWidth endPointWidth = p2.getEndPointWidth();

		double dx;
		if (endPointLength == EndPoint.EndPointLength.SHORT) {
			dx = 2.25;
		}
		else if (endPointLength == EndPoint.EndPointLength.LONG) {
			dx = 4.25;
		}
		else {
			dx = 3.25;
		}

		double dy;
		if (endPointWidth == EndPoint.EndPointWidth.THIN) {
			dy = 1.25;
		}
		else if (endPointWidth == EndPoint.EndPointWidth.THICK) {
			dy = 2.5;
		}
		else {
			dy = 2;
		}

//		Get the angle between the shaft and arrow headpoint.

		double theta = Math.atan(dy / dx);
		double sinTheta = Math.sin(theta);
		double cosTheta = Math.cos(theta);
		double x1 = thickness / sinTheta;

		generalPath.lineTo((float)shaftLowerRight.getX(), (float)shaftLowerRight.getY());

//		Get the "A" point.

		double ax = x1 + dx * thickness;
		double ay = dy * thickness;
		if (capType == BasicStroke.CAP_SQUARE) {
			double dxSquared = dx * dx;
			double dySquared = dy * dy;
			double divisor = dxSquared + dySquared;
			double xSquareOffset = halfThickness * (dxSquared / divisor);
			double ySquareOffset = halfThickness * (dySquared / divisor);
			ax += xSquareOffset;
			ay += ySquareOffset;
		}
		// A and B are distances from the tip, so each x becomes lineLength minus that distance.
		// The lower barb comes first here, so its y stays positive.
		generalPath.lineTo((float)(lineLength - ax), (float)ay);

//		Get the "B" point.

		double bx = ax - sinTheta * thickness;
		double by = ay + cosTheta * thickness;

		double cx=0, cy=0; // needed only when rounded cap type used

		if (capType == BasicStroke.CAP_ROUND) {
			cx = (ax + bx) / 2 + cosTheta * halfThickness;
			cy = (ay + by) / 2 + sinTheta * halfThickness;
			generalPath.quadTo((float)(lineLength - cx), (float)cy, (float)(lineLength - bx), (float)by);
		}
		else {
			generalPath.lineTo((float)(lineLength - bx), (float)by);
		}

		generalPath.lineTo((float)lineLength, 0);
		generalPath.lineTo((float)(lineLength - bx), -(float)by);

		if (capType == BasicStroke.CAP_ROUND) {
			generalPath.quadTo((float)(lineLength - cx), -(float)cy, (float)(lineLength - ax), -(float)ay);
		}
		else {
			generalPath.lineTo((float)(lineLength - ax), -(float)ay);
		}

		generalPath.lineTo((float)shaftLowerRight.getX(), -(float)halfThickness);
	}

	/**
	 * Stealth head at P2. The notch sits on the shaft edges at lineLength - 0.7 * head length
	 * (x2), the barbs at lineLength - head length (x1), and the tip at P2. The corner passed in is
	 * not used.
	 */
	private void getP2PointsStealthArrow(GeneralPath generalPath, Point2D.Double shaftLowerRight)
	{
		double lineLength = getLineLength();
		double thickness = getThickness();
		double halfThickness = thickness / 2;
		
		double arrowLengthPastShaft = 0;
		double arrowWidthPastShaft = 0;
		
		EndPoint p2 = getP2EndPoint();
		EndPoint.EndPointLength endPointLength = p2.getEndPointLength();
		EndPoint.EndPointWidth endPointWidth = p2.getEndPointWidth();
		if (endPointLength == EndPoint.EndPointLength.SHORT) {
			arrowLengthPastShaft = Math.max(4, 2 * thickness);
		} 
		else if (endPointLength == EndPoint.EndPointLength.LONG) {
			arrowLengthPastShaft = Math.max(8, 5 * thickness);
		}
		else { // normal
			arrowLengthPastShaft = Math.max(6, 3 * thickness);
		}
		if (endPointWidth == EndPoint.EndPointWidth.THIN) {
			arrowWidthPastShaft = Math.max(1, 0.5 * thickness);
		}
		else if (endPointWidth == EndPoint.EndPointWidth.THICK) {
			arrowWidthPastShaft = Math.max(4, 2 * thickness);
		}
		else {//normal
			arrowWidthPastShaft = Math.max(2, thickness);
		}
			
		float x1 = (float)(lineLength - arrowLengthPastShaft);
		float x2 = (float)(lineLength - 0.7 * arrowLengthPastShaft);
		generalPath.lineTo(x2, (float)halfThickness);
		generalPath.lineTo(x1, (float)(halfThickness + arrowWidthPastShaft));
		generalPath.lineTo((float)lineLength, 0);
		generalPath.lineTo(x1, -(float)(halfThickness + arrowWidthPastShaft));	
		generalPath.lineTo(x2, -(float)halfThickness);
	}

	/**
	 * Diamond centred on P2. The outline runs from the lower-right shaft corner to the lower side
	 * corner, round the far point dx * thickness beyond P2, to the upper side corner, and back to
	 * the upper shaft edge.
	 */
	private void getP2PointsDiamond(GeneralPath generalPath, Point2D.Double shaftLowerRight)
	{
		double lineLength = getLineLength();
		double thickness = getThickness();
		double halfThickness = thickness / 2;
		
//Get arrow length and width.
		
		EndPoint p2 = getP2EndPoint();
		EndPoint.EndPointLength endPointLength = p2.getEndPointLength();
		EndPoint.EndPointWidth endPointWidth = p2.getEndPointWidth();
		
		double dx;
		if (endPointLength == EndPoint.EndPointLength.SHORT) {
			dx = 1;
		} 
		else if (endPointLength == EndPoint.EndPointLength.LONG) {
			dx = 2.5;
		} 
		else { //normal
			dx = 1.5;
		}
		
		double dy;
		if (endPointWidth == EndPoint.EndPointWidth.THIN) {
			dy = 1;
		} 
		else if (endPointWidth == EndPoint.EndPointWidth.THICK) {
			dy = 2.5;
		} 
		else {//normal
			dy = 1.5;
		}
		
		generalPath.lineTo((float)shaftLowerRight.getX(), (float)shaftLowerRight.getY());
		generalPath.lineTo((float)lineLength, (float)(dy * thickness));
		generalPath.lineTo((float)(lineLength + dx * thickness), 0);
		generalPath.lineTo((float)lineLength, -(float)(dy * thickness));
		generalPath.lineTo((float)shaftLowerRight.getX(), -(float)halfThickness);
	}

	/**
	 * Ellipse centred on P2, with the same semi-axes and gap angle as the P1 oval but turned half
	 * a circle.
	 */
	private void getP2PointsOval(GeneralPath generalPath, Point2D.Double shaftLowerRight)
	{
//		Get the line width.

		double lineLength = getLineLength();
		double thickness = getThickness();
		double halfThickness = thickness / 2;

//		Get arrow length and width.

		EndPoint p2 = getP2EndPoint();
		EndPoint.EndPointLength endPointLength = p2.getEndPointLength();
		EndPoint.EndPointWidth endPointWidth = p2.getEndPointWidth();

		double dx;
		if (endPointLength == EndPoint.EndPointLength.SHORT) {
			dx = 1;
		} 
		else if (endPointLength == EndPoint.EndPointLength.LONG) {
			dx = 2.5;
		}
		else { //normal
			dx = 1.5;
		}
		
		double dy;
		if (endPointWidth == EndPoint.EndPointWidth.THIN) {
			dy = 1;
		} 
		else if (endPointWidth == EndPoint.EndPointWidth.THICK) {
			dy = 2.5;
		} 
		else {//normal
			dy = 1.5;
		}

//		Compute the angle and add the oval.

		generalPath.lineTo((float)shaftLowerRight.getX(), (float)shaftLowerRight.getY());
		
		double theta = Math.atan(halfThickness / shaftLowerRight.getX());
		theta = (1.5 / dy) * Math.abs(Math.asin(((halfThickness / (1.5 * thickness)) - 0.5) * 2));
		double thetaDegrees = Math.toDegrees(theta);
		
		// Starting at 180 + theta puts the arc's first point behind P2 on the lower (positive y)
		// side, where the lower shaft edge ends. The sweep goes round the far side and stops at
		// 180 - theta on the upper side, which the closing line in paintComponent joins to the
		// upper-left corner.
		double start = 180 + thetaDegrees;
		double extent = 360 - (2 * thetaDegrees);

		// The left edge at lineLength - dx * thickness centres the ellipse on (lineLength, 0).
		Arc2D.Double arc = new Arc2D.Double(lineLength - dx * thickness, -(dy * thickness), 2 * dx * thickness, 2 * dy * thickness, start, extent, Arc2D.OPEN);
		generalPath.append(arc, true);
	}

	/*  function getShaftCorners()
	 *   This method returns the line segment's shaft corners.
	 *   
	 *   Return values
	 *    Line2D.Double, where x1, y1 is the upper left corner
	 *                          x2, y2 is the lower right corner
	 *
	 */
	private Line2D.Double getShaftCorners()
	{
		Line2D.Double result = null;
		
		double thickness = getThickness();
		double halfThickness = thickness / 2;
		Point2D.Double shaftUpperLeft = new Point2D.Double(getShaftUpperLeftX(), -halfThickness);
		Point2D.Double shaftLowerRight = new Point2D.Double(getShaftLowerRightX(), halfThickness);

		// Math.min pulls the upper-left x back to the lower-right x when the two decorations would
		// overlap; max(x1, lower-right x) is then just the lower-right x. Example: length 10 with
		// solid arrows at both ends and thickness 2 (head length 6) gives upper-left 6 and
		// lower-right 4, so both corners get x = 4.
		double x1 = Math.min(shaftUpperLeft.x, shaftLowerRight.x);
		double y1 = shaftUpperLeft.y;
		double x2 = Math.max(x1, shaftLowerRight.x);
		double y2 = shaftLowerRight.y;
		result = new Line2D.Double(x1, y1, x2, y2);
		
		return result;
	}

	/*  function getShaftUpperLeftX()
	 *   This method returns x coordinate of the line segment's upper-left shaft corner.
	 *   
	 *   Return values
	 *    a double representing the x coordinate
	 */
	private double getShaftUpperLeftX()
	{
		// Dispatches on P1's end type; a null or unlisted type is treated as plain.
		double result;

		EndPoint p1 = getP1EndPoint();
		EndPoint.EndPointType p1EndPointType = p1.getEndPointType();
		if (p1EndPointType == EndPoint.EndPointType.PLAIN) {
			result = getShaftUpperLeftXPlain();
		}
		else if (p1EndPointType == EndPoint.EndPointType.ARROW) {
			result = getShaftUpperLeftXArrow();
		}
		else if (p1EndPointType == EndPoint.EndPointType.OPEN_ARROW) {
			result = getShaftUpperLeftXOpenArrow();
		}
		else if (p1EndPointType == EndPoint.EndPointType.STEALTH_ARROW) {
			result = getShaftUpperLeftXStealthArrow();
		}
		else if (p1EndPointType == EndPoint.EndPointType.DIAMOND) {
			result = getShaftUpperLeftXDiamond();
		}
		else if (p1EndPointType == EndPoint.EndPointType.OVAL) {
			result = getShaftUpperLeftXOval();
		}
		else {
			result = getShaftUpperLeftXPlain();
		}

		return result;
	}

	/**
	 * Only square caps move the shaft end, to half a thickness behind P1, matching the reach of a
	 * square stroke cap. Butt and round ends stay at P1.
	 */
	private double getShaftUpperLeftXPlain()
	{
		int capType = getP1EndPoint().getCapType();
		double result;
		
		if (capType == BasicStroke.CAP_ROUND) {
			result = 0;
		}
		else if (capType == BasicStroke.CAP_SQUARE) {
			double thickness = getThickness();
			double halfThickness = thickness / 2;
			result = -halfThickness;
		}
		else {
			result = 0;
		} 
		
		return result;
	}

	/**
	 * The shaft starts at the back of the solid head, one head length from P1: max(4, 2t) for
	 * short, max(8, 5t) for long, otherwise max(6, 3t).
	 */
	private double getShaftUpperLeftXArrow()
	{
		double thickness = getThickness();
		double arrowLengthPastShaft;

		EndPoint p1 = getP1EndPoint();
		EndPoint.EndPointLength endPointLength = p1.getEndPointLength();
		
		if (endPointLength == EndPoint.EndPointLength.SHORT) {
			arrowLengthPastShaft = Math.max(4, 2 * thickness);
		}
		else if (endPointLength == EndPoint.EndPointLength.LONG) {
			arrowLengthPastShaft = Math.max(8, 5 * thickness);
		}
		else { //normal
			arrowLengthPastShaft = Math.max(6, 3 * thickness);
		}

		double result = arrowLengthPastShaft;
		return result;
	}

	private double getShaftUpperLeftXOpenArrow()
	{
		double thickness = getThickness();
		double halfThickness = thickness / 2;
		
		EndPoint p1 = getP1EndPoint();
		EndPoint.EndPointLength endPointLength = p1.getEndPointLength();
		EndPoint.EndPointWidth endPointWidth = p1.getEndPointWidth();
		
		double dx;
		if (endPointLength == EndPoint.EndPointLength.SHORT) {
			dx = 2.25;
		}
		else if (endPointLength == EndPoint.EndPointLength.LONG) {
			dx = 4.25;
		}
		else { //normal
			dx = 3.25;
		}

		double dy;
		if (endPointWidth == EndPoint.EndPointWidth.THIN) {
			dy = 1.25;
		}
		else if (endPointWidth == EndPoint.EndPointWidth.THICK) {
			dy = 2.5;
		}
		else { //normal
			dy = 2;
		}

		double theta = Math.atan(dy / dx);
		double x1 = thickness / Math.sin(theta);
		// The inner edge crosses the axis at thickness / sin(theta) and needs a further (thickness
		// / 2) / tan(theta) to climb to the shaft edge. Normal size with thickness 2 gives 3.82 +
		// 1.625, about 5.44.
		double x2 = halfThickness / Math.tan(theta);
		double result = x1 + x2;

		return result;
	}

	private double getShaftUpperLeftXStealthArrow()
	{
		double thickness = getThickness();
		double arrowLengthPastShaft=0;

		EndPoint p1 = getP1EndPoint();
		EndPoint.EndPointLength endPointLength = p1.getEndPointLength();
		
		if (endPointLength == EndPoint.EndPointLength.SHORT) {
			arrowLengthPastShaft = Math.max(4, 2 * thickness);
		}
		else if (endPointLength == EndPoint.EndPointLength.LONG) {
			arrowLengthPastShaft = Math.max(8, 5 * thickness);
		}
		else { //normal
			arrowLengthPastShaft = Math.max(6, 3 * thickness);
		}

		// The shaft meets the stealth head at its notch, 0.7 of the head length from P1; thickness
		// 2 with normal length gives 4.2.
		double result = 0.7 * arrowLengthPastShaft;
 		return result;
	}

	private double getShaftUpperLeftXDiamond()
	{
		double thickness = getThickness();
		double halfThickness = thickness / 2;
		
		EndPoint p1 = getP1EndPoint();
		EndPoint.EndPointLength endPointLength = p1.getEndPointLength();
		EndPoint.EndPointWidth endPointWidth = p1.getEndPointWidth();
		
		double dx;
		if (endPointLength == EndPoint.EndPointLength.SHORT) {
			dx = 1;
		} 
		else if (endPointLength == EndPoint.EndPointLength.LONG) {
			dx = 2.5;
		} 
		else { //normal
			dx = 1.5;
		}
		
		double dy;
		if (endPointWidth == EndPoint.EndPointWidth.THIN) {
			dy = 1;
		} 
		else if (endPointWidth == EndPoint.EndPointWidth.THICK) {
			dy = 2.5;
		} 
		else { //normal
			dy = 1.5;
		}

		// m and b describe the diamond's lower front edge, y = m * x + b, from (0, dy * t) down to
		// (dx * t, 0). Solving it at y = thickness / 2 gives where that edge crosses the shaft
		// edge; the upper side matches by symmetry. Normal size with thickness 2 gives m = -1, b =
		// 3, x = 2.
		double m = -dy / dx;
		double b = dy * thickness;
		double result = (halfThickness - b) / m;

		return result;
	}

	private double getShaftUpperLeftXOval()
	{
		double thickness = getThickness();
		
		EndPoint p1 = getP1EndPoint();
		EndPoint.EndPointLength endPointLength = p1.getEndPointLength();
		EndPoint.EndPointWidth endPointWidth = p1.getEndPointWidth();
		
		double dx;
		if (endPointLength == EndPoint.EndPointLength.SHORT) {
			dx = 1;
		} 
		else if (endPointLength == EndPoint.EndPointLength.LONG) {
			dx = 2.5;
		} 
		else { //normal
			dx = 1.5;
		}
		
		double dy;
		if (endPointWidth == EndPoint.EndPointWidth.THIN) {
			dy = 1;
		} 
		else if (endPointWidth == EndPoint.EndPointWidth.THICK) {
			dy = 2.5;
		} 
		else { //normal
			dy = 1.5;
		}

		// Solves the ellipse x^2 / (dx * t)^2 + y^2 / (dy * t)^2 = 1 at y = t / 2, giving x = t *
		// dx * sqrt(1 - 1 / (4 * dy^2)). Normal size with thickness 2 gives about 2.83.
		double a = Math.sqrt((1 - (1 / (4 * (dy * dy)))) * (dx * dx));
		double result = thickness * a;

		return result;
	}

	/*  function getShaftLowerRightX()
	 *   This method returns the line segment's lower-right shaft corner's x coordinate.
	 *   
	 *   Return values
	 *    a double representing the x coordinate
	 */
	private double getShaftLowerRightX()
	{
		// Dispatches on P2's end type; a null or unlisted type is treated as plain. Each helper
		// below returns lineLength minus the offset its P1 counterpart returns.
		double result;

		EndPoint p2 = getP2EndPoint();
		EndPoint.EndPointType p2EndPointType = p2.getEndPointType();
		if (p2EndPointType == EndPoint.EndPointType.PLAIN) {
			result = getShaftLowerRightXPlain();
		}
		else if (p2EndPointType == EndPoint.EndPointType.ARROW) {
			result = getShaftLowerRightXArrow();
		}
		else if (p2EndPointType == EndPoint.EndPointType.OPEN_ARROW) {
			result = getShaftLowerRightXOpenArrow();
		}
		else if (p2EndPointType == EndPoint.EndPointType.STEALTH_ARROW) {
			result = getShaftLowerRightXStealthArrow();
		}
		else if (p2EndPointType == EndPoint.EndPointType.DIAMOND) {
			result = getShaftLowerRightXDiamond();
		}
		else if (p2EndPointType == EndPoint.EndPointType.OVAL) {
			result = getShaftLowerRightXOval();
		}
		else {
			result = getShaftLowerRightXPlain();
		}
	
		return result;
	}

	private double getShaftLowerRightXPlain()
	{
		int capType = getP2EndPoint().getCapType();
		double lineLength = getLineLength();
		double result;

		if (capType == BasicStroke.CAP_ROUND) {
			result = lineLength;
		}
		else if (capType == BasicStroke.CAP_SQUARE) {
			double  thickness = getThickness();
			double halfThickness = thickness / 2;
			result = lineLength + halfThickness;
		}
		else {
			result = lineLength;
		}

		return result;
	}

	private double getShaftLowerRightXArrow()
	{
		double thickness = getThickness();
		double lineLength = getLineLength();
		double arrowLengthPastShaft;

		EndPoint p2 = getP2EndPoint();
		EndPoint.EndPointLength endPointLength = p2.getEndPointLength();
		
		if (endPointLength == EndPoint.EndPointLength.SHORT) {
			arrowLengthPastShaft = Math.max(4, 2 * thickness);
		}
		else if (endPointLength == EndPoint.EndPointLength.LONG) {
			arrowLengthPastShaft = Math.max(8, 5 * thickness);
		}
		else { //normal
			arrowLengthPastShaft = Math.max(6, 3 * thickness);
		}

		double result = lineLength - arrowLengthPastShaft;

		return result;
	}

	private double getShaftLowerRightXOpenArrow()
	{
		double lineLength = getLineLength();
		double thickness = getThickness();
		double halfThickness = thickness / 2;
		
//Get arrow length and width.
		
		EndPoint p2 = getP2EndPoint();
		EndPoint.EndPointLength endPointLength = p2.getEndPointLength();
		EndPoint.EndPointWidth endPointWidth = p2.getEndPointWidth();
		
		double dx;
		if (endPointLength == EndPoint.EndPointLength.SHORT) {
			dx = 2.25;
		} 
		else if (endPointLength == EndPoint.EndPointLength.LONG) {
			dx = 4.25;
		} 
		else { //normal
			dx = 3.25;
		}
		
		double dy;
		if (endPointWidth == EndPoint.EndPointWidth.THIN) {
			dy = 1.25;
		} 
		else if (endPointWidth == EndPoint.EndPointWidth.THICK) {
			dy = 2.5;
		} 
		else { //normal
			dy = 2;
		}

		double theta = Math.atan(dy / dx);
		double x1 = thickness / Math.sin(theta);
		double x2 = halfThickness / Math.tan(theta);
		double result = lineLength - (x1 + x2);

		return result;
	}

	private double getShaftLowerRightXStealthArrow()
	{
		double thickness = getThickness();
		double lineLength = getLineLength();
		double arrowLengthPastShaft=0;

		EndPoint p2 = getP2EndPoint();
		EndPoint.EndPointLength endPointLength = p2.getEndPointLength();
		
		if (endPointLength == EndPoint.EndPointLength.SHORT) {
			arrowLengthPastShaft = Math.max(4, 2 * thickness);
		}
		else if (endPointLength == EndPoint.EndPointLength.LONG) {
			arrowLengthPastShaft = Math.max(8, 5 * thickness);
		}
		else { //normal
			arrowLengthPastShaft = Math.max(6, 3 * thickness);
		}

		double result = lineLength - 0.7 * arrowLengthPastShaft;
		return result;
	}

	private double getShaftLowerRightXDiamond()
	{
		double lineLength = getLineLength();
		double thickness = getThickness();
		double halfThickness = thickness / 2;
		
//Get arrow length and width.
		
		EndPoint p2 = getP2EndPoint();
		EndPoint.EndPointLength endPointLength = p2.getEndPointLength();
		EndPoint.EndPointWidth endPointWidth = p2.getEndPointWidth();
		
		double dx;
		if (endPointLength == EndPoint.EndPointLength.SHORT) {
			dx = 1;
		}
		else if (endPointLength == EndPoint.EndPointLength.LONG) {
			dx = 2.5;
		}
		else{ //normal
			dx = 1.5;
		}
		
		double dy;
		if (endPointWidth == EndPoint.EndPointWidth.THIN) {
			dy = 1;
		}
		else if (endPointWidth == EndPoint.EndPointWidth.THICK) {
			dy = 2.5;
		}
		else { //normal
			dy = 1.5;
		}

		double m = -dy / dx;
		double b = dy * thickness;
		double result = lineLength - (halfThickness - b) / m;
		
		return result;
	}

	private double getShaftLowerRightXOval()
	{
		double lineLength = getLineLength();
		double thickness = getThickness();
		
		EndPoint p2 = getP2EndPoint();
		EndPoint.EndPointLength endPointLength = p2.getEndPointLength();
		EndPoint.EndPointWidth endPointWidth = p2.getEndPointWidth();
		
		double dx;
		if (endPointLength == EndPoint.EndPointLength.SHORT) {
			dx = 1;
		} 
		else if (endPointLength == EndPoint.EndPointLength.LONG) {
			dx = 2.5;
		} 
		else { //normal
			dx = 1.5;
		}
		
		double dy;
		if (endPointWidth == EndPoint.EndPointWidth.THIN) {
			dy = 1;
		} 
		else if (endPointWidth == EndPoint.EndPointWidth.THICK) {
			dy = 2.5;
		} 
		else { //normal
			dy = 1.5;
		}
		
		double a = Math.sqrt((1 - (1 / (4 * (dy * dy)))) * (dx * dx)) ;
		double result = lineLength - thickness * a;

		return result;
	}

	/*  function getLineLength()
	 *   This method returns the line segment's length.
	 *   
	 *   Return values
	 *    a double
	 *
	 */
	private double getLineLength()
	{
		double x1 = getP1EndPoint().getX();
		double y1 = getP1EndPoint().getY();
		double x2 = getP2EndPoint().getX();
		double y2 = getP2EndPoint().getY();
		double x = x2 - x1;
		double y = y2 - y1;
		// Euclidean distance between the end points; coincident points give 0, and the shaft
		// corners then rely on the clamping in getShaftCorners.
		return Math.sqrt(x*x + y*y);
	}

	/*  function getLineAngle()
	 *   This method returns the line segment's angle.
	 *   
	 *   Return values
	 *    a double in the range [0, 2 * PI)
	 *
	 */
	private double getLineAngle()
	{
		// Gives the same angle as atan2(dy, dx) moved into [0, 2 * PI). atan of the slope covers
		// the right half-plane, and adding PI handles dx < 0.
		double result;
		
		double x1 = getP1EndPoint().getX();
		double y1 = getP1EndPoint().getY();
		double x2 = getP2EndPoint().getX();
		double y2 = getP2EndPoint().getY();
		
		double dx = x2 - x1;
		double dy = y2 - y1;
		
		// Vertical lines are handled here because the slope would divide by zero. dy > 0 (downward
		// on screen) gives PI / 2, dy < 0 gives -PI / 2 and later 3 * PI / 2, and coincident
		// points take PI / 2.
		if (dx == 0) {
			if (dy >= 0) {
				result = Math.PI / 2;
			}
			else {
				result = -Math.PI / 2;
			}
		}
		else {
			// Example: dx = -1, dy = 1 gives atan(-1) = -PI / 4, plus PI for the left half-plane,
			// = 3 * PI / 4.
			result = Math.atan(dy / dx);
			if (dx < 0) {
				result += Math.PI;
			}
		}
		// Only dx > 0 with dy < 0, and the straight-up vertical case, arrive here negative. For
		// example, dx = 1, dy = -1 gives -PI / 4, stored as 7 * PI / 4.
		if (result < 0)
			result += 2 * Math.PI;
		
		return result;
	}

}
