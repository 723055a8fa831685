package com.dynatrace.diagnostics.core.fixpack;

/**
 * What a fixpack action was done with; actions are told apart by it, so implementations define equality.
 */
public interface FixpackActionMetaInfo {

	/**
	 * Redeclaring these does not force an override, because Object already supplies both, so
	 * implementations must override equals and hashCode together.
	 */
	@Override
	boolean equals(Object obj);

	@Override
	int hashCode();
}
