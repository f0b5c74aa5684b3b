package com.zaldetra.install.ui.drawing;

import java.awt.BasicStroke;

/**
 * One end of a line segment: its position, the shape drawn there, that shape's length and width,
 * and the cap type (a BasicStroke CAP_ constant) used when the end is plain or an open arrow. A
 * new instance sits at the origin with a plain, normal-sized end and a square cap.
 */
public class EndPoint
{
	/**
	 * The shape drawn at the end of the line.
	 */
	public enum EndPointType {
		PLAIN, ARROW, OPEN_ARROW, STEALTH_ARROW, DIAMOND, OVAL
	}

	/**
	 * The length of the end shape along the line.
	 */
	public enum EndPointLength {
		SHORT, NORMAL, LONG
	}

	/**
	 * The width of the end shape across the line.
	 */
	public enum EndPointWidth {
		THIN, NORMAL, THICK
	}

	/**
	 * Position starts at (0, 0) because Java zeroes unassigned double fields.
	 */
	private double x_;
	private double y_;
	private EndPointType endPointType_ = EndPointType.PLAIN;
	private EndPointLength endPointLength_ = EndPointLength.NORMAL;
	private EndPointWidth endPointWidth_ = EndPointWidth.NORMAL;
	/**
	 * Kept as a plain int, so nothing checks its range; it must hold a BasicStroke CAP_ constant.
	 * CAP_SQUARE extends the line half its width past the end.
	 */
	private int capType_ = BasicStroke.CAP_SQUARE;

	public EndPoint()
	{
	}

	public double getX()
	{
		return x_;
	}

	public double getY()
	{
		return y_;
	}

	public EndPointType getEndPointType()
	{
		return endPointType_;
	}

	public EndPointLength getEndPointLength()
	{
		return endPointLength_;
	}

	public EndPointWidth getEndPointWidth()
	{
		return endPointWidth_;
	}

	public int getCapType()
	{
		return capType_;
	}
}
