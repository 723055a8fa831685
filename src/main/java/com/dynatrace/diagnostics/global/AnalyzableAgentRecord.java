package com.dynatrace.diagnostics.global;

import com.dynatrace.diagnostics.global.apimapping.ApiPriorityMap;
import com.dynatrace.diagnostics.global.apimapping.ApiStringMap;

import java.util.Collection;
import java.util.Properties;

/**
 * Read-only view of an agent record used for analysis.
 */
public interface AnalyzableAgentRecord {

	public int getId();

	public int getTechnologyType();

	public String getName();

	public String getHostName();
	
	public String getInstanceName();

	public String getInstanceNameNoPid();


	/**
	 * Returns PID of the agent on the monitored host 
	 * @return
	 * 		agent PID
	 */
	public int getPid();
	
	/**
	 * @return agent's Host group and label IDs, as list of strings
	 */
	public Collection<String> getHostGroupAndLabelIds();

	public AgentGroupReference getAgentGroup();

	public Properties getProperties();

	public AgentInfo createAgentInfo();

	public boolean isZosAgent();
	
	/**
	 * Compares records for aggregation, which is separate from equals.
	 */
	public boolean equalsForAggregation(final AnalyzableAgentRecord other);

	public ApiStringMap getApiStringMap();
	
	public ApiPriorityMap getApiPriorityMap();

}
