/*
 * Declares the source of extra filter criteria for a portlet. FilterGeneratorServiceTracker looks
 * up an implementation registered under this interface's name and forwards its calls to it.
 */
package com.dynatrace.diagnostics.sdk;

import com.dynatrace.diagnostics.core.datacenter.shared.ExtendedPathIdentifier;
import com.dynatrace.diagnostics.sdk.dashboard.PortletConfig;
import com.dynatrace.diagnostics.sdk.dashboard.PortletTypeInterface;
import com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.criterias.AbstractFilterCriterion;
import com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.timeframes.LocationIndependentTimeframe;

import java.util.Collection;
import java.util.Set;

/**
 * Interface for additional filter criteria.
 */
public interface FilterGenerator {
	
	/**
	 * The tracker passes all five arguments through unchanged and returns this set directly to its
	 * caller.
	 */
	Set<AbstractFilterCriterion> createFilterCriteria(PortletConfig<?> portletConfig,
			LocationIndependentTimeframe independentTimeframe, Collection<ExtendedPathIdentifier> pathIdentifiers,
			Collection<?> previousCriteria, PortletTypeInterface portletType);

}
