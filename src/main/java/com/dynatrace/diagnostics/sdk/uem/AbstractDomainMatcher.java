package com.dynatrace.diagnostics.sdk.uem;

/**
 * <p>a class that helps matching split domains
 * it enables to split a domain into its pieces and use it as pattern to be able the compare all domains</p>
 * A part "*" can be used as a wildcard
 * 
 */
public abstract class AbstractDomainMatcher implements DomainMatcherInterface {

	/**
	 * gets previous domain part (part left of this part)  
	 * @return previous part
	 */
	
	abstract public DomainMatcherInterface getPrevious();

	
	/**
	 * <p>compares this domain with all its parts to a compared one, starting at the rightmost part</p> 
	 * <p>A part "*" matches all remaining parts at this position.</p> 
	 * 
	 * @param otherDomainPart the parts of the other part to be compared
	 * @return TRUE if parts are quite equal, FALSE otherwise
	 */
	abstract public boolean matches(DomainMatcherInterface otherDomainPart);


	/**
	 * gets a String representing the domain part (a single label such as "google")  
	 * @return domain part
	 *  
	 */
	abstract public String getDomainPart();
	
}
