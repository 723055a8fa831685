package com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.criterias;

import java.util.Collection;
import java.util.Set;

/**
 * Serialization of filter criteria to and from external forms
*/
public interface ExternalFilterTranslator<FC extends AbstractFilterCriterion> {


	/**
	 * Builds or updates a criterion from the external type, representation and text;
	 * implementations may reuse a matching entry from criteria.
	 */
	public FC createFilterCriterion(String type, String representation, String text, Set<AbstractFilterCriterion> criteria);

	/**
	 * Translate FC into external representation
	 */
	public Collection<String> createFilterStrings(FC fc);

}
