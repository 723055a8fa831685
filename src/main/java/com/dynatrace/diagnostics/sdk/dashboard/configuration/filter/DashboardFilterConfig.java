/*
 * Sets up a filter config for dashboards by registering one criterion instance for each class that
 * the registry lists as a dashboard criterion. A copy starts from a new instance, so it gets the
 * same set of registered types. The map of per-class integers is only exposed to subclasses.
 */
package com.dynatrace.diagnostics.sdk.dashboard.configuration.filter;

import com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.criterias.AbstractFilterCriterion;
import com.dynatrace.diagnostics.sdk.memento.AbstractStatefulObject;

import java.util.HashMap;
import java.util.Map;

public class DashboardFilterConfig extends AbstractFilterConfig {

	private final Map<Class<?>, Integer> criterionReferenceMap = new HashMap<Class<?>, Integer>();

	public DashboardFilterConfig() {

		// If no registry was set, the shared FilterCriterionRegistry instance is used. A class
		// that fails to instantiate is logged and skipped.
		for (final Class<? extends AbstractFilterCriterion> nextCriterionClass : getFilterCriterionRegistry().getDashboardFilterCriterionClasses()) {
			registerCriterionType(nextCriterionClass);
		}
		
	}

	protected Map<Class<?>, Integer> getCriterionReferenceMap() {
		return criterionReferenceMap;
	}

	@Override
	protected AbstractStatefulObject createInstanceForCopy() {
		return new DashboardFilterConfig();
	}
	
}
