package com.dynatrace.diagnostics.global;

import com.dynatrace.diagnostics.sdk.dashboard.AbstractEditableConfig;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.sdk.sessions.SessionReference;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

/**
 * The agent identifier consists of a agent mapping identifier and a process id and host to uniquely identify agent instances.
 */
@SerializedBy({ "com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory",
	"com.dynatrace.diagnostics.core.serialization.MementoSerializationFactory" })
public class GlobalAgentIdentifier extends AbstractEditableConfig {

	// The memento keys below name the stored attributes. Renaming one means state saved earlier is
	// no longer found, and restore silently falls back to the defaults in restoreValidatedState.
	public static final String MEMENTO_TYPE_ID = "globalagentid";
	private static final String PID_KEY = "pid";

	private static final String HOST_KEY = "host";

	/** interpreted boolean value if agent is interactively licensed */
	private static final String INTERACTIVE_KEY = "interactive";

	private static final String INSTANCE_REGEX_KEY = "instanceregex";

	// These two values mean "not set". An empty host and a process id of -1 turn hasHost and
	// hasProcessId false. Per setProcessId, -1 stands for all processes.
	public static final String HOST_NONE = "";
	public static final int PID_NONE = -1; 

	/** id of agent mapping to identify group, agent group or session */
	private GlobalAgentMappingIdentifier agentMappingIdentifier = new GlobalAgentMappingIdentifier();

	/** optional process id. if != PID_NONE then process id is used */
	private int processId = PID_NONE;

	/** optional host. if != "" then host is used */
	private String host = HOST_NONE;

	/** set if the agent is interactively licensed */
	private boolean interactiveLicensed = false;

	/** an optional regex to describe agent instances */
	private String agentInstanceRegexPattern = null;

	/** empty standard constructor
	 * for memento framework
	 * define object state with given attributes.
	*/
	public GlobalAgentIdentifier() {
	}

	/**
	 * Creates an ID for a particular agent.
	 * @param agent which is used to determine agent identifier
	 */
	public GlobalAgentIdentifier(AgentInfo agent) {
		this();
		// Fills the mapping identifier created by the field initializer in place. The instance
		// regex is not taken from the agent, so it stays null.
		setValuesByAgent(agent);
	}
	
	/**
	 * Creates an ID for a particular agent.
	 * @param agent which is used to determine agent identifier
	 */
	public GlobalAgentIdentifier(AgentInfo agent, SessionReference session) {
		this();
		setValuesByAgent(agent, session);
	}

	/**
	 * Returns the agent mapping identifier.
	 * @return the agent mapping identifier
	 */
	public GlobalAgentMappingIdentifier getAgentMappingIdentifier() {
		return agentMappingIdentifier;
	}

	/**
	 * Sets the agent mapping identifier.
	 * @param agentMappingIdentifier the agent mapping identifier to set
	 */
	public void setAgentMappingIdentifier(GlobalAgentMappingIdentifier agentMappingIdentifier) {
		this.agentMappingIdentifier = agentMappingIdentifier;
	}

	/**
	 * Returns the agent's process ID.
	 * @return the agent's process ID, or {@link #PID_NONE} if not set
	 */
	public int getProcessId() {
		return processId;
	}

	/**
	 * Sets the agent's process ID;  -1 == all processes.
	 * @param processId the agent's process ID.
	 */
	public void setProcessId(int processId) {
		this.processId = processId;
	}
	
	public void setAgentInstanceRegexPattern(String pattern) {
		agentInstanceRegexPattern = pattern;
	}
	
	/**
	 * Returns the agent instance regex for pattern matching in case of interactive licensed agents
	 * @return pattern if set or null if not set
	 */
	public String getAgentInstanceRegexPattern() {
		return agentInstanceRegexPattern;
	}
	
	/**
	 * Checks if the process ID of the agent is set (not equal to {@link #PID_NONE}).
	 * @return true if it is set, false otherwise.
	 */
	public boolean hasProcessId() {
		return PID_NONE != processId;
	}

	public boolean isInteractiveLicensed() {
		return interactiveLicensed;
	}

	public void setInteractiveLicensed(boolean interactiveLicensed) {
		this.interactiveLicensed = interactiveLicensed;
	}

	/**
	 * Sets the host name; null or empty resets it to {@link #HOST_NONE}.
	 * @param hostName - the host name or null
	 */
	public void setHost(String hostName) {
		// Null and empty both normalize to HOST_NONE. setValuesByAgent and restoreValidatedState
		// assign host directly and do not go through this check.
		if (null != hostName && 0 != hostName.length()) {
			this.host = hostName;
		} else {
			this.host = HOST_NONE;
		}
	}

	/**
	 * Gets the host name.
	 * @return HOST_NONE if no host is set, else the host name
	 */
	public String getHost() {
		return host;
	}

	/**
	 * Takes mapping, process id, host and licensing state from the given agent.
	 * @param agent used to set ID values
	 */
	public void setValuesByAgent(AgentInfo agent) {
		agentMappingIdentifier.setValuesByAgent(agent);
		processId = agent.getProcessId();
		host = agent.getHost();
		interactiveLicensed = agent.isInteractiveLicensed();
	}

	/**
	 * Takes mapping, process id, host and licensing state from the given agent.
	 * @param agent used to set ID values
	 * @param session could be null; passed on to the agent mapping identifier
	 */
	public void setValuesByAgent(AgentInfo agent, SessionReference session) {
		agentMappingIdentifier.setValuesByAgent(agent, session);
		processId = agent.getProcessId();
		host = agent.getHost();
		interactiveLicensed = agent.isInteractiveLicensed();
	}

	/**
	 * Only the agent mapping identifier and the process id are considered within the hash code.
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Only mapping and process id are hashed, a subset of what equals compares, so equal
		// identifiers always hash alike. Identifiers that differ only in host or regex land in the
		// same bucket.
		result = prime * result + ((agentMappingIdentifier == null) ? 0 : agentMappingIdentifier.hashCode());
		result = prime * result + processId;
		return result; 
	}

	/**
	 * Compares agent mapping identifier, process id, host and instance regex.
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj)  {
		if (this == obj)  {
			return true;
		}
		if (obj == null)  {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		GlobalAgentIdentifier other = (GlobalAgentIdentifier) obj;
		if (agentMappingIdentifier == null) {
			if (other.agentMappingIdentifier != null) {
				return false;
			}
		} else if (!agentMappingIdentifier.equals(other.agentMappingIdentifier)) {
			return false;
		}
		if (processId != other.processId) {
			return false;
		}
		if (host.equals(other.host) == false) {
			return false;
		}
		// A null regex equals only a null regex. Two nulls pass the identity check on the next
		// line.
		if (agentInstanceRegexPattern == null && other.agentInstanceRegexPattern != null) {
			return false;
		}
		return agentInstanceRegexPattern == other.agentInstanceRegexPattern || agentInstanceRegexPattern.equals(other.agentInstanceRegexPattern);
	}

	/**
	 * Clones the actual ID.
	 * @see java.lang.Object#clone()
	 */
	@Override
	public GlobalAgentIdentifier clone()  {
		GlobalAgentIdentifier copy = (GlobalAgentIdentifier) super.clone();
		// The mapping identifier is cloned so the copy can be edited without changing the
		// original. The host and regex strings are shared.
		copy.agentMappingIdentifier = agentMappingIdentifier.clone();
		copy.interactiveLicensed = interactiveLicensed;
		return copy; 
	}

	@Override
	public String getMementoTypeId() {
		return MEMENTO_TYPE_ID;
	}

	@Override
	protected void restoreValidatedState(MementoInterface mi, StatefulObjectCacheInterface soci) {
		// The mapping is restored into the existing object, and only if the child is present.
		// Otherwise the current mapping is kept.
		MementoInterface mementoInterface = mi.getChild("agentmapping");
		if (mementoInterface != null) {
			agentMappingIdentifier = soci.restoreObjectState(
					mementoInterface, agentMappingIdentifier);
		}

		// Absent keys give PID_NONE, HOST_NONE and a null regex. The licensing flag instead keeps
		// its current value.
		processId = mi.getInteger(PID_KEY, PID_NONE);
		interactiveLicensed = mi.getBoolean(INTERACTIVE_KEY, isInteractiveLicensed());
		host = mi.getString(HOST_KEY, HOST_NONE);
		setAgentInstanceRegexPattern(mi.getString(INSTANCE_REGEX_KEY, null));
	}

	@Override
	public void saveState(MementoInterface mi, MementoCacheInterface mci) {
		mci.addMementoChild(mi, agentMappingIdentifier);

		mi.putInteger(PID_KEY, processId);
		mi.putBoolean(INTERACTIVE_KEY, interactiveLicensed);
		mi.putString(HOST_KEY, host);
		mi.putString(INSTANCE_REGEX_KEY, getAgentInstanceRegexPattern());
	}

	/**
	 * Helper method to determine if this represents a single agent instance. 
	 */
	public boolean isAgentInstance(){
		// A single instance needs an agent-mapping kind plus a process id or a host. A mapping
		// without either stands for the mapping as a whole.
		return null != this.agentMappingIdentifier && this.agentMappingIdentifier.isAgentMapping() && (hasProcessId() || hasHost());
	}

	public boolean hasHost() {
		return !HOST_NONE.equals(host);
	}

	/**
	 * Helper method to determine if this represents an agent mapping. 
	 */
	public boolean isAgentMapping(){
		return null != this.agentMappingIdentifier && this.agentMappingIdentifier.isAgentMapping();
	}
	
	/**
	 * Helper method to determine if this represents an agent group. 
	 */
	public boolean isAgentGroup(){
		return null != this.agentMappingIdentifier && this.agentMappingIdentifier.isAgentGroup();
	}
	
	/**
	 * Helper method to determine if this represents a session reference. 
	 */
	public boolean isSessionReference(){
		return null != this.agentMappingIdentifier && this.agentMappingIdentifier.isSessionReference();
	}

	/**
	 * Static helper which checks if the given identifier is null
	 * If true a general "-" depicting label string is returned. If false the call is
	 * deletegated to {@code identifier.getPresentableLabel(agentInfo, label)}
	 * 
	 * @param identifier GlobalAgentIdentifier or null
	 * @param agentInfo to be used if identifier represents a single agent
	 * @param label custom label to be used if identifier represents an agent config mapping
	 * @return presentable label string or "-" if identifier parameter is null 
	 */
	public static String getPresentableLabel(GlobalAgentIdentifier identifier, AgentInfo agentInfo, String label) {
		// Null-safe entry point, so callers can label a missing identifier without checking for
		// null.
		return identifier == null ? "-" : // identifier null => "-"
				identifier.getPresentableLabel(agentInfo, label);
	}

	/**
	 * The GlobalAgentMappingIdentifier instance is checked if it represents an agent definition.
	 * Optionally an AgentInfo is provided to add more details in case of usesProcessId or hasHost.
	 * @param agentInfo to be used if this identifier represents a single agent
	 * @param label custom label to be used if this identifier represents an agent config mapping
	 * @return presentable label string or "-" if agentMappingIdentifier is null 
	 */
	public String getPresentableLabel(AgentInfo agentInfo, String label) {
		if (agentMappingIdentifier == null) {
			return "-";
		}
		
		// Instances are labelled from agentInfo and become "-" without it. Groups, mappings and
		// sessions delegate with the caller's custom label.
		if (isAgentInstance())
			// agent instances are labelled with their instance name
			return (agentInfo != null) ? agentInfo.getInstanceName() : "-";
		else
			return agentMappingIdentifier.getPresentableLabel(label);
	}

	/**
	 * Returns a string with the agent mapping identifier, host, process id and the optional instance regex.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		if (agentMappingIdentifier != null) {
			sb.append(agentMappingIdentifier.toString());
			sb.append(", ");
		}
		sb.append("host='" + this.host + "'");
		sb.append(" processId=" + this.processId);
		if(null != agentInstanceRegexPattern){
			sb.append(" instanceRegex=" +this.agentInstanceRegexPattern);
		}
		return sb.toString();
	}

}
