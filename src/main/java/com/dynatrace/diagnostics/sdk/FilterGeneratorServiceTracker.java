/*
 * Keeps one process-wide OSGi ServiceTracker for FilterGenerator services. A static entry point
 * delegates filter-criteria creation to whichever service is currently tracked, and falls back to
 * an empty set when there is none.
 */
package com.dynatrace.diagnostics.sdk;

import com.dynatrace.diagnostics.core.datacenter.shared.ExtendedPathIdentifier;
import com.dynatrace.diagnostics.sdk.dashboard.PortletConfig;
import com.dynatrace.diagnostics.sdk.dashboard.PortletTypeInterface;
import com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.criterias.AbstractFilterCriterion;
import com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.timeframes.LocationIndependentTimeframe;

import java.util.Collection;
import java.util.Collections;
import java.util.Set;

import org.osgi.framework.BundleContext;
import org.osgi.util.tracker.ServiceTracker;

/**
 * ServiceTracker for FilterGenerator
 */
public class FilterGeneratorServiceTracker extends ServiceTracker {
	
	/**
	 * Stays null until instance(BundleContext) is called with a non-null context; all three static
	 * methods read it.
	 */
	private static FilterGeneratorServiceTracker sharedInstance = null;

	public static FilterGeneratorServiceTracker instance() {
		return sharedInstance;
	}

	/**
	 * Creates the tracker only on the first call with a non-null context. Later calls return the
	 * existing tracker, even when given another context. A null context before creation yields
	 * null.
	 */
	public static FilterGeneratorServiceTracker instance(BundleContext context) {
		if (sharedInstance == null && context != null) {
			sharedInstance = new FilterGeneratorServiceTracker(context);
		}
		return sharedInstance;
	}

	private FilterGeneratorServiceTracker(BundleContext bundleContext) {
		super(bundleContext, FilterGenerator.class.getName(), null);
	}

	public static Set<AbstractFilterCriterion> createFilterCriteria(PortletConfig<?> portletConfig,
			LocationIndependentTimeframe independentTimeframe, Collection<ExtendedPathIdentifier> pathIdentifiers,
			Collection<?> previousCriteria, PortletTypeInterface portletType) {
		// Returns an immutable empty set when there is no instance or no tracked service.
		// getService stays null until the tracker has been opened.
		if (sharedInstance != null) {
			FilterGenerator filterGenerator = (FilterGenerator) sharedInstance.getService();
			if (filterGenerator != null) {
				return filterGenerator.createFilterCriteria(portletConfig, independentTimeframe, pathIdentifiers,
						previousCriteria, portletType);
			}
		}
		return Collections.emptySet();
	}

}
