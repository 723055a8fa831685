package com.dynatrace.diagnostics.global;

import com.dynatrace.diagnostics.core.datacenter.shared.ErrorTransactionType;
import com.dynatrace.diagnostics.sdk.core.DataObjectInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectInterface;

import java.util.Collection;
import java.util.Set;

public interface CoreMeasureInterface<T extends MeasureConfig> extends DataObjectInterface, StatefulObjectInterface {

	/**
	 * The older key spelling. Only the lower-case MEASURE_TYPE is written by saveState.
	 */
	public final static String MEASURE_TYPE_OLD = "measureType";
	public final static String MEASURE_TYPE = "measuretype";
	
	public T getConfig();
	
	public MeasureType getMeasureType();
	
	/**
	 * Returns the first entry, which may be null after a restore with no resolvable group.
	 */
	public AgentGroupReference getFirstSourceGroupId();
	
	public String getFirstSourceApplication();


	public boolean isCalculateBaselines();

	public boolean isAggregated();
	
	public boolean isApplicationAggregated();

	public boolean isAggregateGroups();
	
	public void setAggregated(boolean aggregated);
	
	public Object getAdditionalMeasureKey();
	
	/**
	 * Returns a copy, or null when there is no list.
	 */
	public Set<AgentGroupReference> getSourceGroupReferences();
	public void setSourceGroupIds(Collection<AgentGroupReference> sourceGroupIds);
	public ErrorTransactionType getErrorType();
	public boolean isErrorDetectMeasure();
	public boolean isChartable();
	
	public boolean isAgentDependent();
	public boolean isCalculatePercentiles();
	/**
	 * Same as checking with no base group: true only if sourceId is non-null and in the list.
	 */
	public boolean containsSourceGroupReferences(AgentGroupReference sourceId);
	public boolean isValid();
	/**
	 * Sets the error transaction type of this measure.
	 * @param errorDetectType the new error transaction type
	 */
	public void setErrorDetectType(ErrorTransactionType errorDetectType);
	
	/**
	 * Sets the first source group id. Afterwards it is the only source
	 * group id.
	 * @param sourceGroupId The new source group id
	 */
	public void setFirstSourceGroupId(AgentGroupReference sourceGroupId);

	public boolean equalsProps(CoreMeasureInterface<?> measure);
	/**
	 * Caller must hold the source group lock.
	 */
	public AgentGroupReference getFirstSourceGroupIdUnSynced();
}
