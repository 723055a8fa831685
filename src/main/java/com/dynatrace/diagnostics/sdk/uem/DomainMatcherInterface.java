package com.dynatrace.diagnostics.sdk.uem;

/**
 * Implementations form a chain from the rightmost label leftwards. A null getPrevious() marks the
 * leftmost label, which matches() relies on.
 */
public interface DomainMatcherInterface {

	/**
	 * gets previous domain part (part left of this part)  
	 * @return previous part
	 */
	
	DomainMatcherInterface getPrevious();

	
	/**
	 * 
	 * @param otherDomainPart the parts of the other part to be compared
	 * @return TRUE if parts are quite equal, FALSE otherwise
	 */
	boolean matches(DomainMatcherInterface otherDomainPart);

	/**
	 * gets a String representing the domain part (a single label such as "google")  
	 * @return domain part
	 *  
	 */
	String getDomainPart();
	
	@Override
	public String toString();

}
