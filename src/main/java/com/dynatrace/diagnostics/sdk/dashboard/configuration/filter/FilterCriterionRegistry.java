/*
 * Keeps a single eagerly built registry of filter criterion classes keyed by type id. The
 * constructor registers seven classes; each is created once through its no-argument constructor to
 * read its type id and whether it applies to dashboards. The lookup methods read the two
 * collections built then. The set methods return new sets, so callers can change them without
 * touching the registry.
 */
package com.dynatrace.diagnostics.sdk.dashboard.configuration.filter;

import com.dynatrace.diagnostics.global.dbagent.DbDetailsFilterCriterion;
import com.dynatrace.diagnostics.sdk.dashboard.PortletTypeInterface;
import com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.criterias.APIFilterCriterion;
import com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.criterias.AbstractFilterCriterion;
import com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.criterias.AnalysisCacheFilterCriterion;
import com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.criterias.HostFilterCriterion;
import com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.criterias.PurePathFilterCriterion;
import com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.criterias.TimeframeFilterCriterion;
import com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.criterias.application.ApplicationFilterCriterion;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Knows the filter criterion classes by their type id (the <code>type</code> of a criterion memento).
 */
public final class FilterCriterionRegistry implements FilterCriterionRegistryInterface {

	private static final Logger LOGGER = Logger.getLogger(FilterCriterionRegistry.class.getName());

	private static final FilterCriterionRegistry INSTANCE = new FilterCriterionRegistry();

	/**
	 * Insertion-ordered, so every set built from it lists classes in registration order. A later
	 * class with the same type id replaces the earlier one here.
	 */
	private final Map<String, Class<? extends AbstractFilterCriterion>> classesByTypeId =
			new LinkedHashMap<String, Class<? extends AbstractFilterCriterion>>();
	/**
	 * Holds only the classes whose sample instance said it is applicable for dashboards.
	 */
	private final Set<Class<? extends AbstractFilterCriterion>> dashboardClasses =
			new LinkedHashSet<Class<? extends AbstractFilterCriterion>>();

	private FilterCriterionRegistry() {
		register(TimeframeFilterCriterion.class);
		register(APIFilterCriterion.class);
		register(AnalysisCacheFilterCriterion.class);
		register(HostFilterCriterion.class);
		register(ApplicationFilterCriterion.class);
		register(PurePathFilterCriterion.class);
		register(DbDetailsFilterCriterion.class);
	}

	public static FilterCriterionRegistry instance() {
		return INSTANCE;
	}

	/**
	 * The instance is built only to ask for its type id and dashboard flag, and is then dropped.
	 * If creating it fails, the warning is logged and the class is left out of every lookup.
	 */
	private void register(Class<? extends AbstractFilterCriterion> criterionClass) {
		try {
			AbstractFilterCriterion criterion = AbstractFilterCriterion.createNewInstance(criterionClass);
			classesByTypeId.put(criterion.getTypeId(), criterionClass);
			if (criterion.isApplicableForDashboards()) {
				dashboardClasses.add(criterionClass);
			}
		} catch (ReflectiveOperationException e) {
			LOGGER.log(Level.WARNING, "Cannot register filter criterion " + criterionClass.getName(), e); //$NON-NLS-1$
		}
	}

	/** Dashlet types that support filters support all criteria. */
	@Override
	public Set<Class<? extends AbstractFilterCriterion>> getFiltersFor(PortletTypeInterface portletType) {
		// A null type or one without filter support gets the shared empty set, which cannot be
		// changed.
		if (portletType == null || !portletType.getSupportsFilters()) {
			return Collections.emptySet();
		}
		return getAllFilterCriterionClasses();
	}

	@Override
	public Class<? extends AbstractFilterCriterion> getCriterionClass(String typeId) {
		// An unknown type id gives null.
		return classesByTypeId.get(typeId);
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T extends AbstractFilterCriterion> Set<Class<? extends T>> getSubTypes(Class<T> superClass) {
		// Keeps every registered class assignable to the given class, in registration order.
		// Passing AbstractFilterCriterion returns them all. The unchecked cast holds because
		// isAssignableFrom has just confirmed the type.
		Set<Class<? extends T>> result = new LinkedHashSet<Class<? extends T>>();
		for (Class<? extends AbstractFilterCriterion> criterionClass : classesByTypeId.values()) {
			if (superClass.isAssignableFrom(criterionClass)) {
				result.add((Class<? extends T>) criterionClass);
			}
		}
		return result;
	}

	@Override
	public Set<Class<? extends AbstractFilterCriterion>> getAllFilterCriterionClasses() {
		// Returns a copy of the registered classes.
		return new LinkedHashSet<Class<? extends AbstractFilterCriterion>>(classesByTypeId.values());
	}

	@Override
	public Set<Class<? extends AbstractFilterCriterion>> getDashboardFilterCriterionClasses() {
		// Returns a copy of the dashboard classes.
		return new LinkedHashSet<Class<? extends AbstractFilterCriterion>>(dashboardClasses);
	}
}
