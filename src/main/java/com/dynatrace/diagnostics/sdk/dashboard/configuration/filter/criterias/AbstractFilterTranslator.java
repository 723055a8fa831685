package com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.criterias;

import java.util.Set;

/**
 * Base class for translators that deal with external filters.
 */
public abstract class AbstractFilterTranslator<FC extends AbstractFilterCriterion> implements ExternalFilterTranslator<FC>  {

    /**
	 * Find an existing AbstractFilterCriterion in criteria or, if no such filter could be found, create a new one
	 *
	 * @return a valid FC Object
	 */
	protected FC provideFilterCriterion(Class<FC> clazz, Set<AbstractFilterCriterion> criteria) {
		FC result = findFilterCriterion(clazz, criteria);
		if (result != null) {
			return result;
		}
		AbstractFilterCriterion tmp = createFilterCriterionInstance();
		// Unchecked: createFilterCriterionInstance is declared to return FC, so the cast holds for
		// correct subclasses.
		@SuppressWarnings("unchecked")
		FC cast = (FC)tmp;
		return cast;
	}

    /**
	 * Find an existing criterion in criteria list.
     */
    private FC findFilterCriterion(Class<FC> clazz, Set<AbstractFilterCriterion> criteria) {
		if( criteria == null ) {
			return null;
		}
		for (AbstractFilterCriterion criterion : criteria) {
			if (clazz.isInstance(criterion)) {
				return clazz.cast(criterion);
			}
		}
		return null;
	}

	protected abstract FC createFilterCriterionInstance();
}
