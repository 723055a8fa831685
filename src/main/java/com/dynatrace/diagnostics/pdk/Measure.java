package com.dynatrace.diagnostics.pdk;

import java.util.List;

/**
 * A metric measured on a source, with up to four thresholds. The business transaction and
 * application filters are empty strings, never null, when unset.
 */
public interface Measure {
	
	String getName();
	
	String getDescription();
	
	String getConfigurationSummary();

	String getUnit();
	
	Metric getMetric();

	/**
	 * Returns the source this measure is configured for.
	 * @return the Source
	 */
	Source getSource();
	
	/**
	 * Thresholds come as severe and warning levels on both the upper and lower side.
	 */
	Threshold getUpperSevere();

	Threshold getUpperWarning();

	Threshold getLowerWarning();

	Threshold getLowerSevere();

	/**
	 * Returns the business transaction filter of this measure. May be the empty string, but not <code>null</code>.
	 * @return the business transaction filter of this measure. May be the empty string, but not <code>null</code>.
	 */
	String getBusinessTransaction();

	/**
	 * Returns a list naming splittings that influence the display of this measure. If no splittings exist, an empty
	 * list is returned.
	 * @return splittings that influence the display of this measure
	 */
	List<String> getSplittings();

	/**
	 * Returns the application filter of this measure. May be the empty string, but not <code>null</code>.
	 * @return the application filter of this measure. May be the empty string, but not <code>null</code>.
	 */
	String getApplication();
}
