/*
 * Looks up filter criterion classes by portlet type, by type id or by superclass, and lists all
 * known classes or only those meant for dashboards.
 */
package com.dynatrace.diagnostics.sdk.dashboard.configuration.filter;

import com.dynatrace.diagnostics.sdk.dashboard.PortletTypeInterface;
import com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.criterias.AbstractFilterCriterion;

import java.util.Set;

public interface FilterCriterionRegistryInterface {

	Set<Class<? extends AbstractFilterCriterion>> getFiltersFor(PortletTypeInterface portletType);

	/**
	 * Restoring a filter config treats a null result as an unknown type id and skips that
	 * criterion.
	 */
	Class<? extends AbstractFilterCriterion> getCriterionClass(String typeId);

	<T extends AbstractFilterCriterion> Set<Class<? extends T>> getSubTypes(Class<T> superClass);
	
	Set<Class<? extends AbstractFilterCriterion>> getAllFilterCriterionClasses();

	Set<Class<? extends AbstractFilterCriterion>> getDashboardFilterCriterionClasses();

}
