package com.dynatrace.diagnostics.sdk.dashboard.configuration.filter;

import com.dynatrace.diagnostics.global.AgentGroupReference;
import com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.criterias.AbstractFilterCriterion;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectInterface;

import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * Base interface for filter configurations. Generic criterion types are
 * supported by specifying matching super-interfaces when calling
 * <code>get(s)Criterion(s)</code> methods or
 * <code>getSupportedCriteriaTypes()</code>.
 */

public interface FilterConfigInterface extends StatefulObjectInterface {

	/**
	 * Returns a specific criterion by its type. The type needs to be registered
	 * in order for the criterion instance to be returned, otherwise
	 * <code>null</code> will be returned. <br>
	 * This configuration may contain multiple (interesting) instances of the
	 * criterion, returning one of these instances is in the responsibilty of
	 * the implementation.
	 * 
	 * @param criterionType
	 *            the criterion to look for
	 * @param <T>
	 *            the type of the criterion to look for
	 * @return null if the criterion was not found, otherwise its appropriate
	 *         instance
	 */
	public <T extends AbstractFilterCriterion> T getCriterion(Class<T> criterionType);

	/**
	 * Returns a collection of all currently activated filters.
	 * 
	 * @return a set of currently active filter types
	 */
	public Collection<AbstractFilterCriterion> getActiveCriteria();

	/**
	 * Returns a collection of all filters that are currently supported. This
	 * method will return all filter instances, even when they are not active.
	 * This method will return only known filter types for the current
	 * filter config implementation, no more.
	 * 
	 * @return a collection of all editable filter types that the filter config
	 *         holds.
	 * 
	 */
	public Collection<AbstractFilterCriterion> getAllCriteria();

	/**
	 * Returns a set of all criterion types that are supported (have been
	 * registered) by this filter config.
	 * 
	 * @return the supported criterion types
	 */
	public Set<Class<? extends AbstractFilterCriterion>> getSupportedTypes();

	/**
	 * Returns a collection of all supported criteria that extend the specified
	 * type.<br>
	 * The parameter <code>baseType</code> must match the type argument
	 * <code>T</code>, making this method type-safe.<br>
	 * <br>
	 * Contrary to the name of this method, it will also return instances of
	 * sub-types of this class!
	 * 
	 * @param baseType
	 *            the base type of instances to search for (interface/abstract
	 *            class)
	 * @param <T>
	 *            type parameter matching the type parameter of baseType
	 * @return all matching criteria of this filter config
	 */
	public <T extends AbstractFilterCriterion> Collection<T> getCriteria(Class<T> baseType);

	/**
	 * Returns whether this configuration instance is in an active state. This
	 * state depends upon the state of the individual filter criterion controls.
	 * 
	 * @return true when the filters are activated, otherwise false
	 */
	public boolean isActive();

	/**
	 * Returns a summary line with filter criteria that are currently set active
	 * (see <code>getActiveCriteria()</code>).
	 * 
	 * @return a summary of the active filters
	 */
	public String getSummary();

	/**
	 * Applies the filters of the given other filter config to this
	 * configuration. This operation is a <i>merge</i>, thus active filters of
	 * the <code>otherConfig</code> are marked active in this configuration.
	 * 
	 * @param otherConfig
	 *            the configuration to apply
	 */
	public List<AbstractFilterCriterion> applyCritera(FilterConfigInterface otherConfig);

	/**
	 * Applies the filters of the given other filters to this configuration.
	 * This operation is a <i>merge</i>, thus active filters of this set are
	 * marked active in this configuration.
	 * 
	 * @param otherCriteria
	 *            the criteria to apply
	 * @return a list of all criteria that were <b>not</b> applied and are not
	 *         supported by this filter config
	 */
	public List<AbstractFilterCriterion> applyCriteria(AbstractFilterCriterion[] otherCriteria);

	/**
	 * Each rename returns true if at least one criterion changed.
	 */
	public boolean renameAgentGroup(final AgentGroupReference groupReference, String oldIdentifier, String newIdentifier);
	
	public boolean renameBusinessTransaction(String oldIdentifier, String newIdentifier);

	public boolean renameIncidentRule(String oldIdentifier, String newIdentifier);

	public boolean renameHost(String oldHost, String newHost);

	public boolean renameHostGroup(String oldHostGroup, String newHostGroup);

	/**
	 * Returns the timestamp of the last change 
	 */
	public long getTimestamp();
	
}
