package com.dynatrace.diagnostics.sdk;

import com.dynatrace.diagnostics.global.PluginRole;
import com.dynatrace.diagnostics.global.PluginTypeConfig;
import com.dynatrace.diagnostics.util.KeyValuePair;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jdom2.Element;

/**
 * The plug-in configs, roles and metric groups found so far, by extension id. A role is joined to its plug-in config
 * whichever of the two arrives first.
 */
public class PluginRepository {

	/**
	 * LinkedHashMap keeps the order of arrival. Putting a config again under an existing key
	 * replaces it but keeps its old position.
	 */
	private final Map<String, PluginTypeConfig> configs = new LinkedHashMap<String, PluginTypeConfig>();
	/** role key to (config id, role) */
	private final Map<String, KeyValuePair<String, PluginRole>> roles = new LinkedHashMap<String, KeyValuePair<String, PluginRole>>();
	private final Map<String, KeyValuePair<PluginTypeConfig, Element>> monitorMetricGroups = new LinkedHashMap<String, KeyValuePair<PluginTypeConfig, Element>>();
	private final Map<String, KeyValuePair<PluginTypeConfig, Element>> agentMetricGroups = new LinkedHashMap<String, KeyValuePair<PluginTypeConfig, Element>>();

	public synchronized void pluginConfigAdded(PluginTypeConfig config, boolean initial) {
		configs.put(config.getKey(), config);
		// Attaches roles that arrived before this config. Each role pair holds the id of its
		// config as key.
		for (KeyValuePair<String, PluginRole> role : roles.values()) {
			if (config.getKey().equals(role.getKey())) {
				config.addPluginRole(role.getValue());
			}
		}
	}

	public synchronized void pluginConfigRemoved(PluginTypeConfig config, boolean installed) {
		// The roles stay stored, so adding the config again attaches them again.
		configs.remove(config.getKey());
	}

	public synchronized PluginTypeConfig getPluginConfig(String key) {
		return configs.get(key);
	}

	public synchronized Collection<PluginTypeConfig> getPluginConfigs() {
		// Returns a copy, so callers can iterate without holding the lock.
		return new ArrayList<PluginTypeConfig>(configs.values());
	}

	/**
	 * @param typeMask {@link PluginType} bits; a config matches if one of its roles has one of them
	 * @return the matching plug-in configs (with a null element) and metric groups (with their config element)
	 */
	public synchronized Iterable<KeyValuePair<PluginTypeConfig, Element>> getPluginConfigsByType(int typeMask) {
		// Configs come first with a null element, then monitor metric groups, then agent metric
		// groups, each in order of arrival.
		List<KeyValuePair<PluginTypeConfig, Element>> all = new ArrayList<KeyValuePair<PluginTypeConfig, Element>>();
		for (PluginTypeConfig config : configs.values()) {
			all.add(new KeyValuePair<PluginTypeConfig, Element>(config, null));
		}
		all.addAll(monitorMetricGroups.values());
		all.addAll(agentMetricGroups.values());
		List<KeyValuePair<PluginTypeConfig, Element>> result = new ArrayList<KeyValuePair<PluginTypeConfig, Element>>();
		for (KeyValuePair<PluginTypeConfig, Element> pair : all) {
			for (PluginRole role : pair.getKey().getPluginRoles()) {
				// Any shared bit matches, e.g. role type 0b0101 with mask 0b0100. The break adds a
				// pair only once, however many roles match.
				if ((role.getType() & typeMask) != 0) {
					result.add(pair);
					break;
				}
			}
		}
		return result;
	}

	public synchronized void pluginRoleAdded(String configId, PluginRole role, boolean initial) {
		// The role is kept even if its config is still unknown; pluginConfigAdded attaches it
		// later. A role with the same key replaces the earlier one.
		roles.put(role.getKey(), new KeyValuePair<String, PluginRole>(configId, role));
		PluginTypeConfig config = configs.get(configId);
		if (config != null) {
			config.addPluginRole(role);
		}
	}

	public synchronized void pluginRoleRemoved(String configId, PluginRole role, boolean installed) {
		roles.remove(role.getKey());
		PluginTypeConfig config = configs.get(configId);
		if (config != null) {
			config.removePluginRole(role);
		}
	}

	/**
	 * @param remove true to also drop the role from the repository
	 * @return the config id and the role, null if the role is unknown
	 */
	public synchronized KeyValuePair<String, PluginRole> getPluginRole(String roleKey, boolean remove) {
		// With remove set, the role is dropped from the repository but stays attached to its
		// config.
		return remove ? roles.remove(roleKey) : roles.get(roleKey);
	}

	public synchronized void monitorMetricGroupAdded(PluginTypeConfig config, Element element, boolean initial) {
		monitorMetricGroups.put(config.getKey(), new KeyValuePair<PluginTypeConfig, Element>(config, element));
	}

	public synchronized void monitorMetricGroupRemoved(PluginTypeConfig config, Element element, boolean installed) {
		monitorMetricGroups.remove(config.getKey());
	}

	public synchronized KeyValuePair<PluginTypeConfig, Element> getMonitorMetricGroup(String key) {
		return monitorMetricGroups.get(key);
	}

	public synchronized void agentMetricGroupAdded(PluginTypeConfig config, Element element, boolean initial) {
		agentMetricGroups.put(config.getKey(), new KeyValuePair<PluginTypeConfig, Element>(config, element));
	}

	public synchronized void agentMetricGroupRemoved(PluginTypeConfig config, Element element, boolean installed) {
		agentMetricGroups.remove(config.getKey());
	}

	public synchronized KeyValuePair<PluginTypeConfig, Element> getAgentMetricGroup(String key) {
		return agentMetricGroups.get(key);
	}
}
