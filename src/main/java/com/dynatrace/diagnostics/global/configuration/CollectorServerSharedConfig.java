/*
 * Holds settings shared between collector and server: ordered lists of HTTP header names for
 * client IP and host, a DB agents config and an automatic agent update flag. The constructor seeds
 * the defaults. saveState writes the flag, one child per header list with one grandchild per
 * header, and the DB agents config. Restore replaces a list only when its child memento exists.
 * Setters fire property change events, and setFrom copies all four settings through those setters.
 */
package com.dynatrace.diagnostics.global.configuration;

import com.dynatrace.diagnostics.bootstrap.GlobalRolloutSetting;
import com.dynatrace.diagnostics.global.dbagent.DbAgentsConfig;
import com.dynatrace.diagnostics.sdk.dashboard.AbstractEditableConfig;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@SerializedBy({
	"com.dynatrace.diagnostics.collector.shared.protocol.server.CollectorControlChannelSerializationFactory",
	"com.dynatrace.diagnostics.core.serialization.MementoSerializationFactory",
	"com.dynatrace.diagnostics.collector.shared.CollectorServerSerializationFactory"})
public class CollectorServerSharedConfig extends AbstractEditableConfig implements GlobalRolloutSetting {

	public static final String MEMENTO_TYPE_ID = "collectorserversharedconfig"; // collector server shared config

	// Field initializers run before this body, so ipHeaders already exists here, while the final
	// hostHeaders must be assigned in the constructor.
	public CollectorServerSharedConfig() {
		// fill header lists with defaults
		ipHeaders.addAll(Arrays.asList(DEFAULT_IP_HEADERS));
		hostHeaders = new ArrayList<String>();
		hostHeaders.addAll(Arrays.asList(DEFAULT_HOST_HEADERS));
		dbAgentsConfig = new DbAgentsConfig();
		automaticAgentUpdate = true;
	}

	public static final String[] DEFAULT_IP_HEADERS = {"rproxy_remote_address", "True-Client-IP", "X-Client-Ip", "X-Forwarded-For", "X-Http-Client-Ip"};

	// Final list changed in place by the setter and by restore; the getter returns a copy.
	private final List<String> ipHeaders = new ArrayList<String>();

	public static final String[] DEFAULT_HOST_HEADERS = {"X-Forwarded-Host", "X-Host", "Host"};

	private final List<String> hostHeaders;


	private DbAgentsConfig dbAgentsConfig;

	private boolean automaticAgentUpdate;

	@Override
	public void saveState(MementoInterface memento, MementoCacheInterface memento_cache) {
		memento.putBoolean(automaticAgentUpdateKey, automaticAgentUpdate);

		// IP headers
		MementoInterface child = memento.createChild(ipHeadersKey);
		// Each header becomes its own child named "header" holding the name under the same key, so
		// three headers produce three children.
		for (String header : ipHeaders) {
			MementoInterface hr = child.createChild(headerKey);
			hr.putString(headerKey, header);
		}
		child = memento.createChild(hostHeadersKey);
		for (String header : hostHeaders) {
			MementoInterface hr = child.createChild(headerKey);
			hr.putString(headerKey, header);
		}
		// DB Agent settings
		MementoInterface dbAgents = memento.createChild("dbagentsconfig");
		// Written into a child with the literal key "dbagentsconfig", which restoreValidatedState
		// reads back with the same literal.
		dbAgentsConfig.saveState(dbAgents, memento_cache);
	}

	@Override
	protected void restoreValidatedState(MementoInterface memento, StatefulObjectCacheInterface object_cache) {
		// A missing flag restores as true, the same as the constructor default.
		automaticAgentUpdate = memento.getBoolean(automaticAgentUpdateKey, true);

		MementoInterface dbagents = memento.getChild("dbagentsconfig");
		if (dbagents != null) {
			// Restores into the existing DbAgentsConfig instead of replacing it; without the child
			// the current config stays as is.
			dbAgentsConfig.restoreState(dbagents, object_cache);
		}
		// IP headers
		MementoInterface child = memento.getChild(ipHeadersKey);
		if (child != null) {
			// The list is cleared only when its child exists; a child with no headers gives an
			// empty list, and entries without a string value are skipped, so three header children
			// with one empty give two entries.
			ipHeaders.clear();
			for (MementoInterface hr : child.getChildren(headerKey)) {
				String header = hr.getString(headerKey, null);
				if (header != null) {
					ipHeaders.add(header);
				}
			}
		}
		child = memento.getChild(hostHeadersKey);
		if (child != null) {
			hostHeaders.clear();
			for (MementoInterface hr : child.getChildren(headerKey)) {
				String header = hr.getString(headerKey, null);
				if (header != null) {
					hostHeaders.add(header);
				}
			}
		}
	}

	@Override
	public String getMementoTypeId() {
		return MEMENTO_TYPE_ID;
	}

	/**
	 * Returns a copy of ipHeadersList
	 */
	public List<String> getIpHeadersList() {
		return new ArrayList<String>(ipHeaders);
	}

	/**
	 * Sets a copy of ipHeadersList.
	 * 
	 * @param headers
	 *            list of header names
	 */
	public void setIpHeadersList(List<String> headers) {
		// A list equal to the current one, with the same names in the same order, changes nothing
		// and fires no event.
		if (headers == null) {
			throw new NullPointerException();
		}
		if (!ipHeaders.equals(headers)) {
			ipHeaders.clear();
			ipHeaders.addAll(headers);
			// Fires with a null old value and the live internal list as the new value.
			firePropertyChange(ipHeadersKey, null, ipHeaders);
		}
	}

	/**
	 * Returns a copy of hostHeadersList
	 */
	public List<String> getHostHeadersList() {
		return new ArrayList<String>(hostHeaders);
	}

	/**
	 * Sets a copy of hostHeadersList.
	 * 
	 * @param headers
	 *            list of header names
	 */
	public void setHostHeadersList(List<String> headers) {
		if (headers == null) {
			throw new NullPointerException();
		}
		if (!hostHeaders.equals(headers)) {
			hostHeaders.clear();
			hostHeaders.addAll(headers);
			// Unlike the IP setter, the event carries the caller's list rather than the internal
			// one.
			firePropertyChange(hostHeadersKey, null, headers);
		}
	}

	/**
	 * Copies all possible elements from other CollectorServerSharedConfig
	 * 
	 * @param other
	 */
	public void setFrom(CollectorServerSharedConfig other) {
		// Going through the setters fires events for changed values; the DB agents config is
		// shared by reference, not copied.
		setIpHeadersList(other.getIpHeadersList());
		setHostHeadersList(other.getHostHeadersList());
		setDbAgentsConfig(other.getDbAgentsConfig());
		setAutomaticAgentUpdate(other.isAutomaticAgentUpdateEnabled());
	}

	public DbAgentsConfig getDbAgentsConfig() {
		return dbAgentsConfig;
	}

	public void setDbAgentsConfig(DbAgentsConfig dbAgents) {
		DbAgentsConfig prev = this.dbAgentsConfig;
		this.dbAgentsConfig = dbAgents;
		firePropertyChange(dbAgentsKey, prev, this.dbAgentsConfig);
	}

	@Override
	public boolean isAutomaticAgentUpdateEnabled() {
		return this.automaticAgentUpdate;
	}

	public void setAutomaticAgentUpdate(boolean automaticAgentUpdate) {
		boolean prev = this.automaticAgentUpdate;
		this.automaticAgentUpdate = automaticAgentUpdate;
		// Fires with the previous and new flag so listeners can see the transition.
		firePropertyChange(automaticAgentUpdateKey, prev, this.automaticAgentUpdate);
	}

	@Override
	protected CollectorServerSharedConfig createInstanceForCopy() {
		return new CollectorServerSharedConfig();
	}

	// memento keys
	private static final String ipHeadersKey = "ipheaders";
	private static final String hostHeadersKey = "hostheaders";
	private static final String dbAgentsKey = "dbagents";
	private static final String headerKey = "header";
	private static final String automaticAgentUpdateKey = "automaticagentupdate";
}
