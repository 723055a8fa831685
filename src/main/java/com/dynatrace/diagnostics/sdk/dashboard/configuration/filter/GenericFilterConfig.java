package com.dynatrace.diagnostics.sdk.dashboard.configuration.filter;

import com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.criterias.AbstractFilterCriterion;
import com.dynatrace.diagnostics.sdk.memento.ObjectCopyException;

import java.io.Serializable;
import java.util.Collection;

/**
 * A filter configuration to which arbitrary filter criteria can be added.
 *
 *
 * @see com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.AbstractFilterConfig
 *
 */
public class GenericFilterConfig extends AbstractFilterConfig implements Serializable {

	private static final long serialVersionUID = 1L;

	public GenericFilterConfig() {
	}

	/**
	 * Adds the given filterCriterions to the filterConfig
	 */
	public void addCriteria(Collection<AbstractFilterCriterion> filterCriteria) {
		for (AbstractFilterCriterion conf : filterCriteria) {
			addCriterion(conf);
		}
	}

	/**
	 * Adds the given filterCriterion to the filterConfig
	 */
	public void addCriterion(AbstractFilterCriterion filterCriterion) {
		// The runtime class of the criterion is its registration key, so adding a second criterion
		// of the same class goes through the same key as the first.
		registerCriterionType(filterCriterion.getClass(), filterCriterion);
	}

	/**
	 * Registers the given filterCriterion type with the filterConfig as a default filter.
	 */
	public void addDefaultCriterion(Class<? extends AbstractFilterCriterion> criterionClass) {
		registerCriterionType(criterionClass);
	}

	/**
	 * Sets the timestamp of the filterConfig
	 */
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	// Initializes this config from copies of the given criteria.
	public final void addCopiesOf(Collection<AbstractFilterCriterion> criteria) throws ObjectCopyException {
		for (AbstractFilterCriterion criterion : criteria) {
			// Each criterion is copied before it is added, so this config never holds the caller's
			// instances; a failing copy aborts the loop and leaves the criteria added so far in
			// place.
			addCriterion(criterion.copy());
		}
	}

	@Override
	public String toString() {
		return getSummary();
	}
}
