/*
 * A SOTW category titled "custom" whose Apdex threshold, 4000 by default, can be changed after
 * construction.
 */
package com.dynatrace.diagnostics.sdk.sotw;

public class CustomSotwCategory extends SotwCategoryConfig {

	public CustomSotwCategory() {
		this(4000); //default threshold
	}

	public CustomSotwCategory(int threshold) {
		super(CUSTOM_CATEGORY_TITLE, threshold);
	}

	public void setApdexThreshold(int apdexThreshold) {
		this.apdexThreshold = apdexThreshold;
	}
}
