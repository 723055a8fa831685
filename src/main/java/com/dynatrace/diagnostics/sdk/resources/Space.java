package com.dynatrace.diagnostics.sdk.resources;

/**
 * Each entry maps to a relative path; callers prepend the base location.
 */
public enum Space {
			
	/** Key for the collection of pages containing the product documentation. */
	ProductDocumentation("community/display/DOCDT"),
	/** Key for the collection of pages containing public information. */
	Public("community/display/PUB"),
	/** Key for the collection of pages containing information about downloadable documents. */
	Downloads("community/display/DL");
	
	private final String subPath;

	private Space(String subPath2) {
		this.subPath = subPath2;
	}
	
	public String getSubPath() {
		return subPath;
	}
}
