package com.dynatrace.diagnostics.keystore.obj;

import java.util.List;

import com.dynatrace.diagnostics.util.serializer.SerializedBy;

/**
 * Selects key store entries by their aliases: entries equal to (or, with startsWith, beginning
 * with) one of the filter strings, or with invertSearch all others.
 */
@SerializedBy("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
public class KeyStoreSearchFilter {

	private final List<String> filter;
	private final boolean startsWith;
	private final boolean invertSearch;

	public KeyStoreSearchFilter(List<String> filter, boolean startsWith, boolean invertSearch) {
		// The list is kept by reference, and getFilter returns that same list. This class holds
		// the criteria only and does no matching itself.
		this.filter = filter;
		this.startsWith = startsWith;
		this.invertSearch = invertSearch;
	}

	public List<String> getFilter() {
		return filter;
	}

	public boolean startsWith() {
		return startsWith;
	}

	public boolean invertSearch() {
		return invertSearch;
	}
}
