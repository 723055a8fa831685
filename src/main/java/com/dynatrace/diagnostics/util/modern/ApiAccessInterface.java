package com.dynatrace.diagnostics.util.modern;

import com.dynatrace.diagnostics.util.compatible.OpenBitSet;

/**
 * The APIs of a context (a node, a path), held as bits of a global API store.
 */
public interface ApiAccessInterface {

	/** Adds the APIs of the bits. */
	OpenBitSet setApiBits(OpenBitSet apiBits);

	OpenBitSet getApiBitSet();

	/** All APIs as one text. */
	String getEncodedApisString();

	/**
	 * Looks up one API by its string form, as returned by getApiStrings().
	 */
	boolean hasApi(String api);

	String getMostSignificantApi();

	String[] getApiStrings();
}
