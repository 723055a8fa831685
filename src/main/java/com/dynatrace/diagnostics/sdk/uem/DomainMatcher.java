package com.dynatrace.diagnostics.sdk.uem;

/**
 * <p>a class that helps matching split domains
 * it enables to split a domain into its pieces and use it as pattern to be able the compare all domains</p>
 * A part "*" can be used as a wildcard
 * 
 */
public class DomainMatcher extends AbstractDomainMatcher {

	private AbstractDomainMatcher previous;
	private String domainPart;
	
	public DomainMatcher (String domainPart) {
		this.domainPart = domainPart;
	}
	
	@Override
	public boolean matches(DomainMatcherInterface otherDomainPart) {
		
		// "*" matches this position and every part left of it, whatever the other domain has
		// there.
		if ("*".equals(domainPart)) { //$NON-NLS-1$
			return true;
		}
		
		// When the pattern has no part further left, only this label is compared. Extra labels on
		// the other domain are ignored, so the pattern "example.com" matches "a.example.com".
		if (previous == null 
				&& otherDomainPart.getPrevious() == null
				|| (previous == null && otherDomainPart.getPrevious() != null) ) {

			return domainPart.equals(otherDomainPart.getDomainPart());

		}

		// The other domain ended while the pattern continues. This matches only if the pattern's
		// next part is "*", so "*.example.com" matches "example.com".
		if (previous != null && otherDomainPart.getPrevious() == null) {
			if (domainPart.equals(otherDomainPart.getDomainPart()) 
					&& previous.getDomainPart().equals("*")) { //$NON-NLS-1$
				return true;
			} else {
				return false;
			}
			
		}
		
		// compare and iterate
		if (!domainPart.equals(otherDomainPart.getDomainPart())) {
			return false;
		} else {
			// Recurses one label to the left on both chains.
			return previous.matches(otherDomainPart.getPrevious()); 
		}
	}
	
	@Override
	public String toString() {

		if (previous == null) {
			return domainPart;
		} else {
			return previous.toString() + "." + domainPart; //$NON-NLS-1$
		}
	}

	/**
	 * @return the domainPart
	 */
	public String getDomainPart() {
		return domainPart;
	}

	/**
	 * @return the previous
	 */
	@Override
	public DomainMatcherInterface getPrevious() {
		return previous;
	}

	/**
	 * @param previous the previous to set
	 */
	public void setPrevious(AbstractDomainMatcher previous) {
		this.previous = previous;
	}
}
