package com.dynatrace.diagnostics.util.modern;

/**
 * Holds the APIs of a result as strings, replaced as a whole; the derived texts are cached.
 */
public class AtomicApiStringStore {

	/**
	 * volatile so readers see a newly set array; the cached texts are not, and a reader may build
	 * them again.
	 */
	protected volatile String[] apiStrings = new String[0];
	protected String formattedApiString;
	protected String mostSignificantApiString;

	public String[] getApiStrings() {
		return apiStrings;
	}

	/** The APIs, most significant first. */
	public String[] getSortedApiStrings() {
		// The same array, since setApiStrings expects it already sorted.
		return apiStrings;
	}

	/** Sets the APIs, most significant first. */
	public void setApiStrings(String[] apiStrings) {
		this.apiStrings = apiStrings;
		// The cached texts are cleared so they are rebuilt from the new array.
		this.formattedApiString = null;
		this.mostSignificantApiString = null;
	}

	/** Back to no APIs. */
	public void reset() {
		setApiStrings(new String[0]);
	}

	public String getEncodedApisString() {
		if (formattedApiString == null) {
			formattedApiString = ApiUtils.formatApiStrings(apiStrings);
		}
		return formattedApiString;
	}

	/** The first API, or "-" if there is none. */
	public String getMostSignificantApi() {
		if (mostSignificantApiString == null) {
			// A null array is treated like an empty one.
			mostSignificantApiString = apiStrings == null || apiStrings.length == 0 ? "-" : apiStrings[0];
		}
		return mostSignificantApiString;
	}
}
