/*
 * Keeps the port, address and extra custom addresses on which the collector listens for agents.
 * The setters report each change as a property change with its old and new value, and saveState
 * and restoreValidatedState write and read the same memento keys. Each custom address becomes a
 * child memento of its own.
 */
package com.dynatrace.diagnostics.global.configuration;

import java.util.ArrayList;
import java.util.List;

import com.dynatrace.diagnostics.sdk.dashboard.AbstractEditableConfig;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;

/**
 * Where the collector listens for agents: port, address and further custom addresses.
 */
public class CollectorAgentListenConfig extends AbstractEditableConfig {

	public static final String MEMENTO_TYPE_ID = "agentlistenaddressconfig";

	private static final String KEY_PORT = "agentport";
	private static final String KEY_ADDRESS = "agentaddress";
	private static final String CUSTOM_ADDRESS_TYPE = "customaddress";
	private static final String KEY_CUSTOM_ADDRESS = "address";

	private int agentListenPort = CollectorConfig.DEFAULT_AGENT_PORT;
	private String agentListenAddress = "";
	private List<String> customAddresses = new ArrayList<String>();

	@Override
	public String getMementoTypeId() {
		return MEMENTO_TYPE_ID;
	}

	public int getAgentListenPort() {
		return agentListenPort;
	}

	public void setAgentListenPort(int agentListenPort) {
		int old = this.agentListenPort;
		this.agentListenPort = agentListenPort;
		// Fires only after the field is set, so listeners reading the object already see the new
		// port.
		firePropertyChange(KEY_PORT, old, agentListenPort);
	}

	public String getAgentListenAddress() {
		return agentListenAddress;
	}

	public void setAgentListenAddress(String agentListenAddress) {
		String old = this.agentListenAddress;
		this.agentListenAddress = agentListenAddress;
		firePropertyChange(KEY_ADDRESS, old, agentListenAddress);
	}

	public List<String> getCustomAddresses() {
		// Returns the live list, so edits made through it fire no property change; use
		// setCustomAddresses to get an event.
		return customAddresses;
	}

	public void setCustomAddresses(List<String> customAddresses) {
		List<String> old = this.customAddresses;
		// Stores a copy, so later edits to the caller's list do not reach this config; null
		// becomes an empty list, which keeps saveState's loop safe.
		this.customAddresses = customAddresses == null ? new ArrayList<String>() : new ArrayList<String>(customAddresses);
		firePropertyChange(CUSTOM_ADDRESS_TYPE, old, this.customAddresses);
	}

	@Override
	public void saveState(MementoInterface memento, MementoCacheInterface cache) {
		memento.putInteger(KEY_PORT, agentListenPort);
		memento.putString(KEY_ADDRESS, agentListenAddress);
		for (String address : customAddresses) {
			memento.createChild(CUSTOM_ADDRESS_TYPE).putString(KEY_CUSTOM_ADDRESS, address);
		}
	}

	@Override
	protected void restoreValidatedState(MementoInterface memento, StatefulObjectCacheInterface cache) {
		// A key missing from the memento keeps the current value; unlike the setters, restoring
		// fires no events.
		agentListenPort = memento.getInteger(KEY_PORT, agentListenPort);
		agentListenAddress = memento.getString(KEY_ADDRESS, agentListenAddress);
		List<String> addresses = new ArrayList<String>();
		for (MementoInterface child : memento.getChildren(CUSTOM_ADDRESS_TYPE)) {
			// A child without an address adds an empty string rather than being skipped.
			addresses.add(child.getString(KEY_CUSTOM_ADDRESS, ""));
		}
		customAddresses = addresses;
	}

	@Override
	public CollectorAgentListenConfig clone() {
		CollectorAgentListenConfig clone = (CollectorAgentListenConfig) super.clone();
		// Copies the list, so the clone and the original do not share a list that either could
		// change.
		clone.customAddresses = new ArrayList<String>(customAddresses);
		return clone;
	}
}
