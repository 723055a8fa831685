package com.dynatrace.diagnostics.sdk.units;

/**
 ****************************************************************************************
 * Describes a rate which can be displayed. A {@link DisplayRate} has a {@link DisplayRate#getId()}
 * and a {@link DisplayRate#getName()} which relate to its globalized display format.
 * 
 * For each rate there is a corresponding {@link Rate} type, which represents its
 * semantics.
 ****************************************************************************************
 */
public interface DisplayRate extends Comparable<DisplayRate> {

	// /////////////////////////////////////////////////////////////////////////

	/**
	 * Gets the identifier of this {@link DisplayRate}. Being an abbreviation it
	 * has to be displayed to the user also. This value is the main identifier of a
	 * {@link DisplayRate} and thus unambiguously identifies the object.
	 * 
	 * @return the id. Never <code>null</code>.
	 */
	String getId();
	
	/**
	 * Gets the name of this {@link DisplayRate}.
	 * @return the name. Never <code>null</code>.
	 */
	String getName();

	/**
	 * Gets the string representation of this {@link DisplayRate}.
	 * @return the string representation. Never <code>null</code>.
	 */
	String getRateAsString();

	/**
	 * Gets the <code>rate factor</code> (which is an approximated multiple of
	 * milliseconds), e.g. 1000 for rate "per second".
	 * 
	 * @return the factor
	 */
	long getFactor();

	/**
	 * Returns the {@link Rate} of this object
	 * @return the rate.
	 */
	Rate getRate();
	
	/**
	 * Converts given value into the filled interval of <b>default resolution</b>,
	 * e.g. <code>value = 10, rate = 1/h (factor = 3600000),
	 * default resolution = 5m (factor = 300000),
	 * convert(value) = value*(factor / (double)3600000)*(3600000/(double)300000) = value*(factor/(double)300000)
	 * </code>.
	 * 
	 * @param value
	 *            the value to convert.
	 * @return the value converted into a certain rate
	 */
	double convert(double value);
	
	/**
	 * Converts given value into the filled interval and given rate,
	 *  e.g. <code>value = 10,
	 *  rate = 1/h (factor = 3600000),
	 *  filled interval = 5m (factor = 300000),
	 *  displayInterval = 1min (factor = 60000)
	 *  convert(value) = value*(factor / (double)3600000)*(60000/(double)300000) = value*(factor/(double)18000000)
	 * </code>.
	 * This is needed to get the correct conversion when the time interval for displaying
	 * the axis does not match the {@link ChartResolution} of the entire chart.
	 * @param value
	 * 			the value to convert.
	 * @param resolution
	 * 			the resolution which is shown on the axis and its grid.
	 * @return the converted value 
	 */
	double convert(double value, ChartResolution resolution);

	/**
	 * Formats a value in <b>this</b> {@link DisplayRate} to display to user &amp; view.
	 * (e.g. for tooltips).
	 * @param value
	 *            the value.
	 * @return the formatted value. Never <code>null</code>.
	 */
	String formatValue(double value);

}
