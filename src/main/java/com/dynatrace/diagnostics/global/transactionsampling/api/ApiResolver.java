package com.dynatrace.diagnostics.global.transactionsampling.api;

import com.dynatrace.diagnostics.global.transactionsampling.MethodRecord;

/**
 * Resolves API descriptors and strings for method records.
 */
public interface ApiResolver {

	APIDescriptor[] resolveApis(MethodRecord record);

	/**
	 * Returns an array of API strings, generated from an array of API
	 * descriptors available for the passed method record. The set of API
	 * strings returned by this method is most likely just a subset of API
	 * strings that can be inferred from the method record.
	 * 
	 * The API descriptors returned by
	 * {@link #resolveApis(MethodRecord)} can thus differ from the API
	 * descriptors that correspond to the API strings returned by this method.
	 */
	String[] resolveApiStrings(MethodRecord methodRecord);

	/**
	 * Returns the single API with the highest significance for the record.
	 */
	APIDescriptor resolveMostSignificantApi(MethodRecord methodRecord);

	void applyCustomApiRules(MethodRecord methodRecord);

}
