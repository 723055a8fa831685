package com.dynatrace.diagnostics.sdk.uem;

public class DomainMatcherFactory {
	
	/**
	 * create a new DomainMatcher out of a domain extracted from a given url
	 * @param url the url to take the domain from
	 * @return matchable Domain or null if the domain has no parts
	 */
	public static AbstractDomainMatcher createDomainMatcher(String url) {
		
		String domain = W3CResourceURLUtils.getDomainFromURL(url);
		String[] domainParts = domain.split("\\."); //$NON-NLS-1$
	
		// String.split drops trailing empty strings, so an input made only of dots yields no parts
		// and null is returned.
		if (domainParts.length == 0) {
			return null;
		}
		
		/* precreate the most right part */
		DomainMatcher matcher = new DomainMatcher(domainParts[domainParts.length-1]);
		DomainMatcher lastMatcher = matcher;
		DomainMatcher newMatcher;

		for (int i = domainParts.length-2 ; i >= 0 ; i--) {
			newMatcher =  new DomainMatcher(domainParts[i]);
			
			/* receive left previous of last one */
			lastMatcher.setPrevious(newMatcher);
			
			/* toggle the next matcher */
			lastMatcher = newMatcher;
		}
		
		return matcher;
	}
}
