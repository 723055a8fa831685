/*
 * Tracks one database agent, identified by agent name and host name, together with the system
 * profiles it was seen in and the time it was seen in each. A wrapped AgentInfo supplies the agent
 * and collector connection state, and a disconnect timestamp, used by isExpired, records when the
 * agent went away. removeExpiredSystemProfiles drops profiles whose last sighting is older than a
 * timeout. saveState and restoreValidatedState write and read one memento child that holds the
 * names, the disconnect time, the nested AgentInfo state and one child per profile.
 */
package com.dynatrace.diagnostics.global.dbagent;

import com.dynatrace.diagnostics.global.AgentInfo;
import com.dynatrace.diagnostics.sdk.memento.AbstractStatefulObject;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.util.modern.logging.LoggerFactory;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.logging.Logger;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * Information about a single DbAgent.
 * 
 */
public class DbAgentInfo extends AbstractStatefulObject {

	/**
	 * Logger
	 */
	private static final Logger LOG = LoggerFactory.make();

	/**
	 * {@link MementoInterface} types contained in this memento.
	 */
	private static final String MEMENTO_TYPE = "dbagentinfo";

	/**
	 * Child memento type that is written once for each entry in systemProfiles.
	 */
	private static final String DETECTED_SYSTEM_PROFILE_TYPE = "detectedsystemprofile";

	/**
	 * {@link MementoInterface} keys contained in this memento.
	 */
	private static final String SYSTEM_PROFILE_KEY = "systemprofile";
	private static final String NAME_KEY = "name";
	private static final String HOSTNAME_KEY = "hostname";
	private static final String DISCONNECTED_KEY = "disconnected";
	private static final String LAST_SEEN_KEY = "lastseen";

	/**
	 * Sentinel kept in disconnected while the agent is connected; isExpired treats it as never
	 * expiring because it checks for a value above zero.
	 */
	public static final long NOT_DISCONNECTED = -1L;

	private String dbAgentName;
	private String dbHostName;

	/**
	 * Maps a system profile name to its last-seen time, which removeExpiredSystemProfiles compares
	 * against System.currentTimeMillis.
	 */
	private final Map<String, Long> systemProfiles = new HashMap<String, Long>();

	// holds also the collectorinfo
	private AgentInfo agentInfo;

	private long disconnected = NOT_DISCONNECTED;

	/**
	 * constructor only for restoring the object
	 */
	public DbAgentInfo() {
		super();
	}

	/**
	 * Both names must be non-null, and hashCode depends on that, since it calls hashCode on them
	 * without a null check.
	 */
	public DbAgentInfo(String aDbAgentName, String aDbServerName) {
		super();
		this.dbAgentName = Objects.requireNonNull(aDbAgentName);
		this.dbHostName = Objects.requireNonNull(aDbServerName);
	}

	/**
	 * Takes the name and host from the given AgentInfo, so a null argument throws a
	 * NullPointerException before anything is stored.
	 */
	public DbAgentInfo(AgentInfo agentInfo) {
		this(agentInfo.getName(), agentInfo.getHost());
		this.agentInfo = agentInfo;
	}

	public String getDbAgentName() {
		return dbAgentName;
	}

	public String getDbHostName() {
		return dbHostName;
	}

	/**
	 * A second call for the same profile replaces its last-seen time.
	 */
	public void addSystemProfile(String systemProfile, long lastSeen) {
		systemProfiles.put(systemProfile, lastSeen);
	}

	public AgentInfo getAgentInfo() {
		return agentInfo;
	}

	public boolean isCollectorConnected() {
		if (agentInfo == null) return false;
		if (agentInfo.getCollectorInfo() == null) return false;
		return agentInfo.getCollectorInfo().isConnected();
	}

	/**
	 * Returns the live key view of the map, so removing a name from it also removes that profile's
	 * timestamp.
	 */
	public Collection<String> getSystemProfiles() {
		return systemProfiles.keySet();
	}

	public long getDisconnected() {
		return disconnected;
	}

	/**
	 * Only the first disconnect time is kept; later calls are ignored, and no method in this class
	 * sets the field back to NOT_DISCONNECTED except restoreValidatedState.
	 */
	public void updateDisconnected(long disconnected) {
		if (this.disconnected == NOT_DISCONNECTED) {
			this.disconnected = disconnected;
		}
	}
	/**
	 * Example: with disconnected 1000 and timeout 500, the agent counts as expired once the clock
	 * passes 1500; zero or the -1 sentinel never expires.
	 */
	public boolean isExpired(long timeout) {
		if (disconnected > 0L) {
			return disconnected + timeout < System.currentTimeMillis();
		}
		return false;
	}

	/**
	 * removes systemprofiles which are expired.
	 * 
	 * @param timeout time in milliseconds after the last sighting at which a systemprofile expires
	 * @return the expired systemprofiles.
	 */
	public Collection<String> removeExpiredSystemProfiles(long timeout) {
		Collection<String> result = new HashSet<String>();
		// Removal goes through the iterator, because removing from the map directly while
		// iterating would throw ConcurrentModificationException.
		for (Iterator<Map.Entry<String, Long>> iterator = systemProfiles.entrySet().iterator(); iterator.hasNext();) {
			Map.Entry<String, Long> entry = iterator.next();
			// Example: last seen at 1000 with timeout 500 is removed once the current time passes
			// 1500; the clock is read again for each entry.
			if (entry.getValue() + timeout < System.currentTimeMillis()) {
				result.add(entry.getKey());
				iterator.remove();
			}
		}
		return result;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Only the two names are hashed, matching equals; because updateAgentInfo changes the
		// host, an instance held in a hash set must be removed before that call and added again
		// afterwards.
		result = prime * result + dbAgentName.hashCode();
		result = prime * result + dbHostName.hashCode();
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null) return false;
		if (getClass() != obj.getClass()) return false;
		DbAgentInfo other = (DbAgentInfo) obj;
		if (dbAgentName == null) {
			if (other.dbAgentName != null) return false;
		} else if (!dbAgentName.equals(other.dbAgentName)) return false;
		if (dbHostName == null) {
			if (other.dbHostName != null) return false;
		} else if (!dbHostName.equals(other.dbHostName)) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return new ToStringBuilder(this, ToStringStyle.SIMPLE_STYLE).append("dbAgentName", dbAgentName)
				.append("dbHostName", dbHostName).append("systemProfiles", systemProfiles)
				.append("agentInfo", agentInfo).build();
	}

	/**
	 * Matches an AgentInfo on the same two fields that equals compares, name and host.
	 */
	public boolean eval(AgentInfo agentInfo) {
		return agentInfo.getName().equals(dbAgentName) && agentInfo.getHost().equals(dbHostName);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.dynatrace.diagnostics.sdk.memento.StatefulObject#saveState(com.dynatrace
	 * .diagnostics.sdk.memento.MementoInterface,
	 * com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface)
	 */
	@Override
	public void saveState(MementoInterface mementoTarget, MementoCacheInterface mementoCache) {
		// Everything goes into one new child, so the nested AgentInfo state and the profile
		// children sit beside the name, host and disconnect keys.
		MementoInterface memento = mementoTarget.createChild(MEMENTO_TYPE);
		memento.putString(NAME_KEY, dbAgentName);
		memento.putString(HOSTNAME_KEY, dbHostName);
		memento.putLong(DISCONNECTED_KEY, disconnected);
		if (agentInfo != null) {
			agentInfo.saveState(memento, mementoCache);
		} else {
			LOG.severe("no agentinfo for db-agent: " + dbAgentName + ", " + dbHostName);
		}
		for (Map.Entry<String, Long> entry : systemProfiles.entrySet()) {
			MementoInterface child = memento.createChild(DETECTED_SYSTEM_PROFILE_TYPE);
			child.putString(SYSTEM_PROFILE_KEY, entry.getKey());
			child.putLong(LAST_SEEN_KEY, entry.getValue());
		}

	}

	@Override
	protected void restoreValidatedState(MementoInterface memento, StatefulObjectCacheInterface stateCache) {
		// Missing keys are restored as empty names, and a missing disconnect time restores as the
		// connected sentinel.
		dbAgentName = memento.getString(NAME_KEY, "");
		dbHostName = memento.getString(HOSTNAME_KEY, "");
		disconnected = memento.getLong(DISCONNECTED_KEY, NOT_DISCONNECTED);
		// The AgentInfo is rebuilt from the same memento its saveState wrote into, and then given
		// this agent's name and host so that both objects agree.
		agentInfo = new AgentInfo();
		agentInfo.restoreState(memento, stateCache);
		agentInfo.setName(dbAgentName);
		agentInfo.setHost(dbHostName);
		for (MementoInterface child : memento.getChildren(DETECTED_SYSTEM_PROFILE_TYPE)) {
			// A profile without a stored last-seen time gets -1, so it expires at the next
			// removeExpiredSystemProfiles call with any timeout that is not huge.
			systemProfiles.put(child.getString(SYSTEM_PROFILE_KEY, ""), child.getLong(LAST_SEEN_KEY, -1L));
		}
		if (agentInfo == null) LOG.severe("no agentinfo restored for dbagentinfo: " + dbAgentName
				+ ", " + dbHostName);
	}

	@Override
	public String getMementoTypeId() {
		return MEMENTO_TYPE;
	}

	/**
	 * Counts as connected only when both the agent and its collector report connected.
	 */
	public boolean isConnected() {
		if (agentInfo == null) return false;
		return agentInfo.getConnected() && isCollectorConnected();
	}

	/**
	 * Applies the same test as isConnected to any AgentInfo, without needing a DbAgentInfo.
	 */
	public static boolean isConnected(AgentInfo agentInfo) {
		if (agentInfo == null) return false;
		return agentInfo.getConnected() && agentInfo.getCollectorInfo() != null
				&& agentInfo.getCollectorInfo().isConnected();
	}

	/**
	 * Updates the host but not the name, so the hash code changes whenever the new host differs.
	 */
	public void updateAgentInfo(AgentInfo newAgentInfo) {
		this.agentInfo = newAgentInfo;
		this.dbHostName = newAgentInfo.getHost();
	}

}
