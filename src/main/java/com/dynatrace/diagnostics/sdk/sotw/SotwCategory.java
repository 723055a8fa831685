package com.dynatrace.diagnostics.sdk.sotw;

/**
 * Ordering and equality in implementations combine title and Apdex threshold.
 */
public interface SotwCategory extends Comparable<SotwCategory> {

	/**
	 * The category name and value.
	 *
	 * @return SOTW category name or value
	 */
	String getTitle();

	/**
	 * The Apdex threshold value for this category.
	 *
	 * @return
	 * Apdex threshold for this category
	 */
	int getApdexThreshold();

	/**
	 * A human readable name of this SOTW category.
	 *
	 * @return human readable name of this category
	 */
	String getTitleForUI();

	/**
	 * Flag that determines whether we're dealing with a custom category or not.
	 *
	 * @return
	 * true if is custom SOTW category
	 */
	boolean isCustomCategory();

}
