package com.dynatrace.diagnostics.global;

import com.dynatrace.diagnostics.ruleset.SensorConfig;
import com.dynatrace.diagnostics.sdk.core.DataObjectInterface;
import com.dynatrace.diagnostics.sdk.memento.GenericMemento;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.ObjectCopyException;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectInterface;
import com.dynatrace.diagnostics.util.serializer.ExcludeFromSerializer;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Logger;

/**
 * The AgentGroup is a container class of {@link AgentMappingReference} objects.
 *
 */
@SerializedBy({"com.dynatrace.diagnostics.server.serialization.ClientServerSerializationFactory", "com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory", "com.dynatrace.diagnostics.core.serialization.MementoSerializationFactory"})
public class AgentGroupConfig implements AgentMatcher, DataObjectInterface, StatefulObjectInterface {
	private static final Logger LOGGER = Logger.getLogger(AgentGroupConfig.class.getName());

	/**
	 * Delivers a selection of matching types that determine how an agent name or host name should be matched.
	 */
	public enum Match {

		/** agent name starts with given string */
		starts(Messages.AgentGroupConfig_MATCH_STARTS, "starts"), //$NON-NLS-1$

		/** agent name ends with given string */
		ends(Messages.AgentGroupConfig_MATCH_ENDS, "ends"), //$NON-NLS-1$

		/** agent name contains given string */
		contains(Messages.AgentGroupConfig_MATCH_CONTAINS, "contains"), //$NON-NLS-1$

		/** agent name equals given string */
		equals(Messages.AgentGroupConfig_MATCH_EQUALS, "equals"), //$NON-NLS-1$

		/** agent name matches given Regex */
		regex(Messages.AgentGroupConfig_MATCH_REGEX, "regex"); //$NON-NLS-1$

		private final String displayName;
		private final String id;

		/**
		 * Both values are required; the id is what fromId looks up.
		 */
		private Match(String displayName, String id) {
			if(displayName == null || id == null) {
				throw new IllegalArgumentException("Illegal match type initialization");
			}
			this.displayName = displayName;
			this.id = id;
		}

		/**
		 * Returns the {@link Match} with the given ordinal {@code ord}.
		 * @param ord the ordinal of the {@link Match}
		 * @return the {@link Match}
		 */
		public static Match fromOrd(int ord) {
			// Valid ordinals are 0 to values().length - 1; anything else throws rather than
			// returning null.
			if(ord >= 0 && ord < Match.values().length) {
				return Match.values()[ord];
			} else {
				throw new IndexOutOfBoundsException("Invalid ordinal: " + ord);
			}
		}

		/**
		 * Returns the {@link Match} for the given ID.
		 * @param id the ID
		 * @return the {@link Match}
		 */
		public static Match fromId(String id) {
			// The lookup ignores case, e.g. "Regex" gives regex; an unknown id returns null, so
			// callers must check.
			if(id == null) {
				throw new IllegalArgumentException("Illegal match type ID");
			}
			for(Match m : Match.values()) {
				if(m.id.equalsIgnoreCase(id)) {
					return m;
				}
			}
			return null;
		}

		/**
		 * Returns the Id of the {@link Match} type.
		 * @return the Id
		 */
		public String getId() {
			return id;
		}

		/**
		 * Returns whether the specified {@code value} matches the {@link Match} type.
		 * @param value the value to check
		 * @param matchPattern the pattern that {@code value} is checked against its match type
		 * @return whether the {@code value} matches
		 */
		public boolean matches(String value, String matchPattern) {
			// Null is treated as an empty string. Note the roles: matchPattern is the text
			// searched and value is what is looked for, e.g. contains("bc", "abcd") is true.
			if(value == null) {
				value = ""; //$NON-NLS-1$
			}
			if(matchPattern == null) {
				matchPattern = ""; //$NON-NLS-1$
			}

			// Both sides are lowercased, so every type ignores case, including regex, whose
			// expression is lowercased too.
			value = value.toLowerCase();
			matchPattern = matchPattern.toLowerCase();

			switch(this) {
			case contains:
				return matchPattern.contains(value);
			case ends:
				// An empty value never matches for ends, while starts, contains and equals can
				// still match an empty value.
				if(value.length() > 0) {
					return matchPattern.endsWith(value);
				}
				return false;
			case equals:
				return matchPattern.equals(value);
			case regex:
				return matchPattern.matches(value);
			case starts:
				return matchPattern.startsWith(value);
			}
			return false;
		}

		public String getDisplayName() {
			return displayName;
		}
	}

	// ------------------------------------

	@ExcludeFromSerializer("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
	private ArrayList<String> autoSubscribedMetricGroups = new ArrayList<String>();
	@ExcludeFromSerializer("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
	private String description = ""; //$NON-NLS-1$
	private int minRequiredAgents = 1;

	private String tierType = ""; //$NON-NLS-1$
	private String appFriendlyName = ""; //$NON-NLS-1$
	private String applicationType = ""; //$NON-NLS-1$
	private String osName = ""; //$NON-NLS-1$
	private String osArchitecture = ""; //$NON-NLS-1$
	private String osBitSize = ""; //$NON-NLS-1$
	private String jvmVersion = ""; //$NON-NLS-1$
	private String jvmBitSize = ""; //$NON-NLS-1$
	private String localFQDN;
	private String selectedCollector;

	// Restoring state clears and refills this container; shallowCopy shares it with the copy.
	private AgentMappingContainer agentMappings = new AgentMappingContainer();

	// Excluded from all three serializers and transient; it is persisted only through the
	// "sensorplacement" child in saveState.
	@ExcludeFromSerializer({"com.dynatrace.diagnostics.server.serialization.ClientServerSerializationFactory", "com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory", "com.dynatrace.diagnostics.core.serialization.MementoSerializationFactory"})
	private transient AgentSettingsConfig placementSettingsConfig;


	/**
	 * Returns the container object for all agent mappings.
	 * @return the agent mappings object
	 */
	public AgentMappingContainer getAgentMappings() {
		return agentMappings;
	}

	/**
	 * Returns the placement settings to be applied to all agents in this group.
	 * @return the placement settings
	 */
	public AgentSettingsConfig getPlacementSettingsConfig() {
		return placementSettingsConfig;
	}

	/**
	 * Sets the placement settings to be applied to all agents in this group.
	 * @param placementSettingsReference the placement settings
	 */
	public void setPlacementSettingsConfig(AgentSettingsConfig placementSettingsReference) {
		placementSettingsConfig = placementSettingsReference;
	}

	/**
	 * Aligns the specified AgentSettingsConfig object with the current placement settings.
	 * @param o the AgentSettingsConfig object to adapt
	 */
	public void adaptPlacementSettings(AgentSettingsConfig o) {
		// Requires placement settings to be set first; with none set this throws a
		// NullPointerException.
		placementSettingsConfig.adaptPlacementSettings(o);
	}

	// ------------------------------------

	/**
	 * Returns the best match level of the agent mappings in this group for the given agent name and host.
	 * A match on both instance name and host is returned immediately.
	 *
	 * @param instanceName the name of the agent to match against
	 * @param host         the host name of the agent to match against
	 * @return the match level
	 * @throws IllegalArgumentException if {@code host} is {@code null}
	 * @throws IllegalArgumentException if {@code instanceName} is {@code null}
	 */
	@Override
	public MatchLevel match(String instanceName, String host) {
		if(host == null) {
			throw new IllegalArgumentException("host to match for must not be null");
		}
		if(instanceName == null) {
			throw new IllegalArgumentException("agentName to match for must not be null");
		}

		// A full instance-name-and-host match ends the search at once; otherwise the last partial
		// match in iteration order is returned, not necessarily the strongest.
		MatchLevel result = AgentMatcher.MatchLevel.nomatch;
		for (AgentMappingReference agentReference : agentMappings) {
			AgentInstanceConfig agentInstanceConfig = agentReference.getDataObjectReadOnly();
			// Mappings whose configuration cannot be resolved are skipped, not treated as a match.
			if (agentInstanceConfig == null) continue;
			AgentMatcher.MatchLevel match = agentInstanceConfig.match(instanceName, host); 
			if (match == AgentMatcher.MatchLevel.instancenamehost) {
				return AgentMatcher.MatchLevel.instancenamehost;
			} else if (match != AgentMatcher.MatchLevel.nomatch) {
				result = match;
			}
		}
		return result;
	}

	/**
	 * Returns whether the host name is available as an agent in this group.
	 * @param host the host name to match
	 * @return whether a match could be found
	 * @throws IllegalArgumentException if {@code host} is {@code null}
	 */
	@Override
	public boolean matchesHost(String host) {
		if(host == null) {
			throw new IllegalArgumentException("host to match for must not be null"); //$NON-NLS-1$
		}
		for (AgentMappingReference ref : agentMappings) {
			AgentInstanceConfig ic = ref.getDataObjectReadOnly();
			if (ic == null) continue;
			if (ic.matchesHost(host)) return true;
		}
		return false;
	}

	/**
	 * Returns whether the agent name is available in this group.
	 * @param agentName the agent name to match
	 * @return whether a match could be found
	 */
	@Override
	public boolean matchesAgentName(String agentName) {
		if(agentName == null) {
			throw new IllegalArgumentException("agentName to match for must not be null"); //$NON-NLS-1$
		}

		for (AgentMappingReference ref : agentMappings) {
			AgentInstanceConfig ic = ref.getDataObjectReadOnly();
			if (ic == null) continue;
			if (ic.matchesAgentName(agentName)) return true;
		}
		return false;
	}

	/**
	 * Sets the description of this group.
	 * @param description the new description
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Returns the description of this group.
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * Defines how many agents are required to be available for sensors in this group to be executed
	 * @param minRequiredAgents number of required agents
	 */
	public void setMinRequiredAgents(int minRequiredAgents) {
		this.minRequiredAgents = minRequiredAgents;
	}

	public int getMinRequiredAgents() {
		return minRequiredAgents;
	}


	@Override
	public String getMementoTypeId() {
		return "agentgroup";
	}

	@Override
	public void restoreState(MementoInterface memento, StatefulObjectCacheInterface objectCache) throws IllegalArgumentException {
		description = memento.getString("description", description); //$NON-NLS-1$
		minRequiredAgents = memento.getInteger("minrequiredagents", minRequiredAgents); //$NON-NLS-1$

		// Unlike description and minRequiredAgents, these fall back to "" rather than their
		// current values when the key is missing.
		tierType = memento.getString("tiertype", ""); //$NON-NLS-1$ //$NON-NLS-2$
		appFriendlyName = memento.getString("wizappfriendlyname", ""); //$NON-NLS-1$ //$NON-NLS-2$
		applicationType = memento.getString("wizapplicationtype", ""); //$NON-NLS-1$ //$NON-NLS-2$
		osName = memento.getString("wizosname", ""); //$NON-NLS-1$ //$NON-NLS-2$
		osArchitecture = memento.getString("wizosarchitecture", ""); //$NON-NLS-1$ //$NON-NLS-2$
		osBitSize = memento.getString("wizosbitsize", ""); //$NON-NLS-1$ //$NON-NLS-2$
		jvmVersion = memento.getString("wizjvmversion", ""); //$NON-NLS-1$ //$NON-NLS-2$
		jvmBitSize = memento.getString("wizjvmbitsize", ""); //$NON-NLS-1$ //$NON-NLS-2$

		localFQDN = memento.getString("wizlocalfqdn", ""); //$NON-NLS-1$ //$NON-NLS-2$
		selectedCollector = memento.getString("wizselectedcollector", ""); //$NON-NLS-1$ //$NON-NLS-2$

		// Mappings are replaced wholesale; each child is restored through the object cache into a
		// fresh reference.
		agentMappings.clear();
		MementoInterface mappings = memento.getChild("agentmappings"); //$NON-NLS-1$
		if(mappings != null) {
			for(MementoInterface mapping : mappings.getChildren()) {
				AgentMappingReference aim = new AgentMappingReference(new AgentInstanceConfig());
				aim = objectCache.restoreObjectState(mapping, aim);
				agentMappings.add(aim);
			}
		}

		// Metric groups are added to the existing list, not replacing it; duplicates and entries
		// without a name are skipped.
		MementoInterface[] gmi = memento.getChildren("metricgroup"); //$NON-NLS-1$
		if(gmi != null && gmi.length > 0) {
			for(MementoInterface m : gmi) {
				String stringPath = m.getString("name", null); //$NON-NLS-1$
				if(stringPath != null && !autoSubscribedMetricGroups.contains(stringPath)) {
					autoSubscribedMetricGroups.add(stringPath);
				}
			}
		}

		// Placement settings are replaced only when the child exists; otherwise the current
		// settings are kept.
		MementoInterface agentSettings = memento.getChild("sensorplacement"); //$NON-NLS-1$
		if(agentSettings != null) {
			AgentSettingsConfig settings = new AgentSettingsConfig();
			placementSettingsConfig = settings;
			// Settings restored here describe placement only, never runtime settings.
			settings.setDefinesRuntimeSettings(false);
			settings.setIgnoreGetterSetter(agentSettings.getBoolean("ignoregettersetter", settings.isIgnoreGetterSetter())); //$NON-NLS-1$
			settings.setAutoCaptureStrings(agentSettings.getBoolean("autocapturestrings", settings.isAutoCaptureStrings())); //$NON-NLS-1$

			MementoInterface[] sensors = agentSettings.getChildren("sensor"); //$NON-NLS-1$
			if(sensors != null && sensors.length > 0) {
				for(MementoInterface m : sensors) {
					SensorConfig sc = new SensorConfig();
					sc = objectCache.restoreObjectState(m, sc);
					// Sensors that fail validation are dropped silently.
					if(sc.isValid()) {
						settings.getSensorConfigurations().addSensorConfiguration(sc);
					}
				}
			}
		}
	}

	@Override
	public void saveState(MementoInterface memento, MementoCacheInterface mementoCache) {
		memento.putString("description", description); //$NON-NLS-1$
		memento.putInteger("minrequiredagents", minRequiredAgents); //$NON-NLS-1$

		memento.putString("tiertype", tierType); //$NON-NLS-1$
		memento.putString("wizappfriendlyname", appFriendlyName); //$NON-NLS-1$
		memento.putString("wizapplicationtype", applicationType); //$NON-NLS-1$
		memento.putString("wizosname", osName); //$NON-NLS-1$
		memento.putString("wizosarchitecture", osArchitecture); //$NON-NLS-1$
		memento.putString("wizosbitsize", osBitSize); //$NON-NLS-1$
		memento.putString("wizjvmversion", jvmVersion); //$NON-NLS-1$
		memento.putString("wizjvmbitsize", jvmBitSize); //$NON-NLS-1$

		memento.putString("wizlocalfqdn", localFQDN); //$NON-NLS-1$
		memento.putString("wizselectedcollector", selectedCollector); //$NON-NLS-1$

		// The "agentmappings" child is written only when at least one mapping exists; restoreState
		// handles its absence by leaving the container empty.
		if(agentMappings != null && !agentMappings.isEmpty()) {
			GenericMemento mappings = new GenericMemento("agentmappings"); //$NON-NLS-1$
			memento.addChild(mappings);
			for(AgentMappingReference ref : agentMappings) {
				mementoCache.addMementoChild(mappings, ref);
			}
		}
		if(autoSubscribedMetricGroups != null && autoSubscribedMetricGroups.size() > 0) {
			for(String name : autoSubscribedMetricGroups) {
				GenericMemento activeMetricGroup = new GenericMemento("metricgroup"); //$NON-NLS-1$
				activeMetricGroup.putString("name", name); //$NON-NLS-1$
				memento.addChild(activeMetricGroup);
			}
		}

		// runtime sensor settings
		if(placementSettingsConfig != null) {
			GenericMemento m = new GenericMemento("sensorplacement"); //$NON-NLS-1$
			memento.addChild(m);

			m.putBoolean("ignoregettersetter", placementSettingsConfig.isIgnoreGetterSetter()); //$NON-NLS-1$
			m.putBoolean("autocapturestrings", placementSettingsConfig.isAutoCaptureStrings()); //$NON-NLS-1$

			// sensor configurations
			placementSettingsConfig.setDefinesRuntimeSettings(false);
			List<SensorConfig> flat = placementSettingsConfig.getSensorConfigurations().getSensorConfigurations();
			// Sorting works on the list returned by the settings, so it may reorder the stored
			// sensors themselves; the written order follows ORDER_COMPARATOR.
			Collections.sort(flat, SensorConfig.ORDER_COMPARATOR);
			for (SensorConfig c : flat) {
				if(c == null) {
					continue;
				}
				mementoCache.addMementoChild(m, c);
			}
			placementSettingsConfig.setDefinesRuntimeSettings(false);
		}
	}

	/**
	 * Adds a metric group to the list of auto-subscribed metric groups.
	 * @param metricGroup the name of a metric group
	 */
	public void addAutoSubscribedMetricGroup(String metricGroup) {
		// Keeps names unique, matching the duplicate check in restoreState.
		if(!autoSubscribedMetricGroups.contains(metricGroup)) {
			autoSubscribedMetricGroups.add(metricGroup);
		}
	}

	/**
	 * Returns a list of names of auto-subscribed metric groups.
	 * @return a list of names of auto-subscribed metric groups
	 */
	public List<String> getAutoSubscribedMetricGroups() {
		// The live list is returned; changes by callers change this group.
		return autoSubscribedMetricGroups;
	}

	// ------------------------------------

	@Override
	public AgentGroupConfig deepCopy() throws ObjectCopyException {
		return this.clone();
	}

	@Override
	public AgentGroupConfig shallowCopy() throws ObjectCopyException {
		// Only description, minimum agent count and the mappings container are copied; the
		// mappings are shared, all other fields keep their defaults.
		AgentGroupConfig n = new AgentGroupConfig();
		n.description = description;
		n.minRequiredAgents = minRequiredAgents;
		n.agentMappings = agentMappings;
		return n;
	}

	@Override
	public AgentGroupConfig clone() {
		AgentGroupConfig newGroup = null;

		try {
			newGroup = (AgentGroupConfig) super.clone();
		} catch (CloneNotSupportedException e) {
			// should never happen
			throw new InternalError(e.getMessage());
		}

		// The metric group list and the mappings container are copied so changes to the clone do
		// not reach this group.
		if(this.autoSubscribedMetricGroups != null) {
			newGroup.autoSubscribedMetricGroups = (ArrayList<String>) this.autoSubscribedMetricGroups.clone();
		}
		if(this.agentMappings != null) {
			newGroup.agentMappings = this.agentMappings.clone();
		}
		// NOTE: we do not clone the placement settings
		newGroup.placementSettingsConfig = null; 
		
		return newGroup;
	}

	public String getTierType() {
		return tierType;
	}

	public void setTierType(String tierType) {
		this.tierType = tierType;
	}

	public String getAppFriendlyName() {
		return appFriendlyName;
	}

	public void setAppFriendlyName(String appFriendlyName) {
		this.appFriendlyName = appFriendlyName;
	}

	public String getApplicationType() {
		return applicationType;
	}

	public void setApplicationType(String applicationType) {
		this.applicationType = applicationType;
	}

	public String getOsName() {
		return osName;
	}

	public void setOsName(String osName) {
		this.osName = osName;
	}

	public String getOsArchitecture() {
		return osArchitecture;
	}

	public void setOsArchitecture(String osArchitecture) {
		this.osArchitecture = osArchitecture;
	}

	public String getOsBitSize() {
		return osBitSize;
	}

	public void setOsBitSize(String osBitSize) {
		this.osBitSize = osBitSize;
	}

	public String getJvmVersion() {
		return jvmVersion;
	}

	public void setJvmVersion(String jvmVersion) {
		this.jvmVersion = jvmVersion;
	}

	public String getJvmBitSize() {
		return jvmBitSize;
	}

	public void setJvmBitSize(String jvmBitSize) {
		this.jvmBitSize = jvmBitSize;
	}

	public String getLocalFQDN() {
		return localFQDN;
	}

	public void setLocalFQDN(String localFQDN) {
		this.localFQDN = localFQDN;
	}

	public void setSelectedCollector(String selectedCollector) {
		this.selectedCollector = selectedCollector;
	}

	public String getSelectedCollector() {
		return selectedCollector;
	}
}
