package com.dynatrace.diagnostics.sdk.geotools;

/**
 * The header display data in the geo widget contains three data points - total, visible and
 * continent - and an additional country data point.
 * 
 */
public interface HeaderDataPointEnvironment {

	/**
	 * Header data point for the continent currently shown.
	 */
	public abstract DataPointInterface getContinent();

	/**
	 * The extra country data point, next to total, visible and continent.
	 */
	DataPointInterface getCountry();

	DataPointInterface getTotal();

	DataPointInterface getVisible();

	/**
	 * Resets all header data points.
	 */
	public abstract void reset();

	/**
	 * Resets only the continent and visible points; total and country are left as they are.
	 */
	public abstract void resetContinentAndVisible();

	void setCountry(DataPointInterface country);

}
