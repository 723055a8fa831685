package com.dynatrace.diagnostics.sdk;

import com.dynatrace.diagnostics.sdk.resources.DocumentationLink;

/**
 * Interface for services/classes that can resolve the destination URL for a documentation link
 */
public interface ClientURLProviderInterface {
	
	/**
	 * Generates a url for the given DocumentationLink
	 * 
	 * @param documentationLink
	 *            {@link DocumentationLink}
	 * @return string representation of the url of this link
	 * 
	 */
	public String getUrl(DocumentationLink documentationLink);
	
}
