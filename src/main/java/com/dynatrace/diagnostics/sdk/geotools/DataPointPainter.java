package com.dynatrace.diagnostics.sdk.geotools;

import com.dynatrace.diagnostics.sdk.uem.ApdexCalculator;
import com.dynatrace.diagnostics.sdk.ui.theme.AbstractTheme;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * A {@link DataPointPainter} is used to paint {@link DataPointInterface}s onto a {@link Graphics2D} or to compute their
 * bounds. It encapsulates the exact size and style of data points in the world map.
 * <p/>
 * 
 */
public abstract class DataPointPainter {

	/**
	 * Min and max range of all displayable values
	 */
	private Interval valueRange = new Interval(0, 1);

	protected int minSize = 5;
	protected int maxSize = 20;

	/**
	 * Unit suffixes for successive powers of 1000 when numbers are shortened.
	 */
	protected String[] modifiers = new String[] { "", "k", "M", "G", "T" };

	/**
	 * Sets the range of values to be displayed.
	 *
	 * @param valueRange Min and max range of all values in vertex layer (so these
	 *            values are assigned the pixel sizes minPixelSize and maxPixelSize)
	 */
	public void setValueRange(Interval valueRange) {
		if (valueRange != null)
			this.valueRange = valueRange;
	}

	protected Interval getValueRange() {
		return valueRange;
	}

	public void setMaxSize(int newMax) {
		maxSize = newMax;
	}

	public int getMaxSize() {
		return maxSize;
	}

	public void setMinSize(int newMin) {
		minSize = newMin;
	}

	/**
	 * paints the dataPoint to the GC at horizontal position x and vertical position y. If smoothNumbers is set to true,
	 * the amount of page views will be renormalized resulting in a round number.
	 *
	 * @param gc the graphics context to be used
	 * @param x the x-position to be painted on the image
	 * @param y the y-position to be painted on the image
	 * @param dataPoint the data point to be used
	 * @param smoothNumbers
	 */
	public abstract void paint(Graphics2D gc, int x, int y, DataPointInterface dataPoint, boolean smoothNumbers, AbstractTheme theme,
			boolean debug);

	/**
	 * Calculates the bounds of the rectangle that will contain the point and the amount of views.
	 *
	 * @param x the x-position of the point (the origin)
	 * @param y the y-position of the point
	 * @param dataPoint the amount of page views
	 * @return the bounds that will contain the point and the numbers
	 */
	public abstract Rectangle getBounds(int x, int y, DataPointInterface dataPoint);

	/**
	 * maps the local numPageViews to minSize-maxSize pixels.
	 *
	 * @param numViews the number of Views to be mapped
	 * @return value in pixels
	 */
	public double valToPixelLog(double numViews) {

		// log() adds one so that zero views still yields log(1) = 0. The range bounds get the same
		// +1 through log().
		double sizeFactor = log(numViews);

		if (sizeFactor >= getLogMaxValue())
			return maxSize;

		if (sizeFactor <= getLogMinValue())
			return minSize;

		// scale to interval [0, 1]; factor denotes the position in value interval
		double factor = 0;
		double intervalLength = getLogMaxValue() - getLogMinValue();
		// A zero-length range, where min equals max, maps everything above it to maxSize.
		if (intervalLength > 0)
			factor = (sizeFactor - getLogMinValue()) / intervalLength;
		else
			return maxSize;

		// For example, with range [0, 99] and 9 views, factor = ln10 / ln100 = 0.5, so 5 + 0.5*15
		// = 12.5 px.
		return minSize + factor * (maxSize - minSize);
	}

	/**
	 * maps the local numPageViews to minSize-maxSize pixels.
	 *
	 * @param numViews the number of Views to be mapped
	 * @return value in pixels
	 */
	public double valToPixelLin(double numViews) {
		
		// scale to interval [0, 1]; x denotes the position in value interval
		double x = valueRange.getRange() > 0 ? (numViews - valueRange.getMin()) / valueRange.getRange()
				: (numViews >= valueRange.getMax() ? 1 : 0);

		// rescale to [minSize, maxSize]
		double size = minSize + x * (maxSize - minSize);

		return size;
	}

	/**
	 * @return log(minimum value to display + 1)
	 */
	protected double getLogMinValue() {
		return log(valueRange.getMin());
	}

	/**
	 * @return log(maximum value to display + 1)
	 */
	protected double getLogMaxValue() {
		return log(valueRange.getMax());
	}

	private double log(double val) {
	    // +1 keeps the logarithm defined for zero
	    return Math.log(val + 1);
	}

	/**
	 * @param apdex
	 * @return the data point color for the rating of the given apdex
	 */
	public static Color getApdexCol(double apdex, AbstractTheme theme) {

		// Unrecognised ratings fall through to the default grey.
		ApdexCalculator.Rating rating = ApdexCalculator.Rating.fromApdex(apdex);

		switch (rating) {
			case EXCELLENT:
				return theme.getWorldMapStyle().getWorldMapDataPointBlue();
			case GOOD:
				return theme.getWorldMapStyle().getWorldMapDataPointGreen();
			case FAIR:
				return theme.getWorldMapStyle().getWorldMapDataPointYellow();
			case POOR:
				return theme.getWorldMapStyle().getWorldMapDataPointRed();
			default:
				return theme.getWorldMapStyle().getWorldMapDataPointGrey();
		}
	}

	/**
	 * Free the resources used by this painter.
	 */
	public abstract void dispose();

}
