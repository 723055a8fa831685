package com.dynatrace.diagnostics.global;

import com.dynatrace.diagnostics.sdk.resources.BaseConstants;

import java.util.Date;
import java.util.Properties;

/**
 * This interface is used to access all persistable parts of an agent's information.
 * 
 */
public interface PersistedAgentInfo
{

	/**
	 * Life cycle role of an agent as returned by getAgentType(); NORMAL is a plain agent.
	 */
	public static enum AgentType
	{
		NORMAL, MASTER, SLAVE
	}

	public abstract CollectorInfo getCollectorInfo();

	public abstract void setCollectorInfo(CollectorInfo collectorInfo);

	public abstract BaseConstants.InstrumentationState getInstrumentationState();

	/**
	 * gets the name of the agent.
	 * 
	 * @return string with agent name.
	 */
	public abstract String getName();

	/**
	 * the name/version of the virtual machine.
	 * 
	 * @return version string respectively name of the virtual machine on which the agents run.
	 */
	public abstract String getVMVersionString();

	/**
	 * name of the virtual machine.
	 * 
	 * @return name string of the virtual machine on which the agents run.
	 */
	public abstract String getVMName();

	/**
	 * vendor of the virtual machine that runs the agents.
	 * 
	 * @return vendor string of the virtual machine on which the agents run.
	 */
	public abstract String getVMVendor();

	/**
	 * Process id of the agent's virtual machine.
	 * 
	 * @return id of the agents' process.
	 */
	public abstract int getProcessId();

	/**
	 * @return true if there is a physical connection between the agent and it's collector.
	 */
	public abstract boolean getConnected();

	/**
	 * @return name of the collector, which the agent belongs to.
	 */
	public abstract String getCollectorName();

	/**
	 * @param CollectorName
	 */
	public abstract void setCollectorName(String CollectorName);

	/**
	 * Host name of the host executing the agent.
	 * 
	 * @return the host name
	 */
	public abstract String getHost();

	/**
	 * Host name of the host executing the agent.
	 * 
	 * @param host
	 */
	public abstract void setHost(String host);

	/**
	 * @return true if this is a host agent
	 */
	public abstract boolean isHostAgent();

	/**
	 * Sets system profile name of the agent
	 * 
	 * @param systemProfileName
	 */
	public abstract void setSystemProfileName(String systemProfileName);

	/**
	 * returns the system profile name of the agent
	 */
	public abstract String getSystemProfileName();

	/**
	 * the properties of this agent.
	 * 
	 * @return properties object of the agent.
	 */
	public abstract Properties getProperties();

	/**
	 * @return true if this is a message broker agent
	 */
	public abstract boolean isMessageBrokerAgent();

	public abstract String getInstanceName();

	public abstract int getLicenseFlags();

	/**
	 * Returned as a byte, so callers compare technology codes within the byte range.
	 */
	public abstract byte getAgentTechnology();

	/**
	 * The flags passed in select which licensed technology code is reported; the interface leaves
	 * the mapping to implementations.
	 */
	public abstract byte getLicenseAgentTechnology(boolean trial, boolean fullUsage, boolean allowThreadSnapshots, boolean webSession, boolean technologyMaster);

	public abstract Date getStartupDate();

	/**
	 * returns true, if the license of this agent is ok
	 */
	public abstract boolean isLicenseOk();

	/**
	 * returns the life cycle state of this agent. master, slave, agent - as we know it
	 */
	public abstract AgentType getAgentType();

	/**
	 * returns the string, that is used to visualize the current license information
	 */
	public abstract String getLicenseInformation();

	/**
	 * returns true, if this agent is a z/OS agent, false otherwise
	 */
	public abstract boolean isZosAgent();

	/**
	 * Returns a string describing the currently set license flags
	 * 
	 * @return the string describing the currently set license flags
	 */
	public abstract String licenseFlagsToString();
}
