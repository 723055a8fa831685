/*
 * Keeps one application's configuration: profile configs with a single active one, agent groups
 * and mappings, sensor groups, browser launch settings, measures, schedules, tasks and lazily
 * created sub-configs. Adding a profile, or an agent group when asked, creates missing per-group
 * runtime settings, and removing a group drops them from every profile. The revision is a UUID
 * with a user half and a changeset half, written under the instance lock. saveState and
 * restoreState map the graph to a memento tree, and restoreState publishes this object and a
 * ruleset lookup as cache attributes in a set order. clone deep-copies the graph and rebinds the
 * copies to the copy's own groups.
 */
package com.dynatrace.diagnostics.global;

import com.dynatrace.diagnostics.global.customtiers.CustomTierConfig;
import com.dynatrace.diagnostics.ruleset.ClassRule;
import com.dynatrace.diagnostics.ruleset.HTTPHeaderProperty;
import com.dynatrace.diagnostics.ruleset.RulesetProvider;
import com.dynatrace.diagnostics.ruleset.Sensor;
import com.dynatrace.diagnostics.ruleset.SensorConfig;
import com.dynatrace.diagnostics.ruleset.SensorDescriptor;
import com.dynatrace.diagnostics.ruleset.SensorGroupConfig;
import com.dynatrace.diagnostics.ruleset.SensorProperty;
import com.dynatrace.diagnostics.scheduling.api.ScheduleReference;
import com.dynatrace.diagnostics.scheduling.api.TaskSchedule;
import com.dynatrace.diagnostics.scheduling.api.TaskScheduleContainer;
import com.dynatrace.diagnostics.scheduling.api.TaskScheduleReference;
import com.dynatrace.diagnostics.scheduling.api.config.SchedulerConfig;
import com.dynatrace.diagnostics.scheduling.api.config.TimeTableProvider;
import com.dynatrace.diagnostics.sdk.core.ReferenceObjectContainer;
import com.dynatrace.diagnostics.sdk.core.ReferenceObjectInterface;
import com.dynatrace.diagnostics.sdk.core.ReferenceObjectIterable;
import com.dynatrace.diagnostics.sdk.memento.GenericMemento;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectInterface;
import com.dynatrace.diagnostics.sdk.sessions.SessionReference;
import com.dynatrace.diagnostics.sdk.sessions.SessionType;
import com.dynatrace.diagnostics.sdk.sessions.UntypedSessionReference;
import com.dynatrace.diagnostics.sdk.ui.utils.CompareUtils;
import com.dynatrace.diagnostics.util.collections.ChainableIterator;
import com.dynatrace.diagnostics.util.modern.Persistence;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;
import java.util.logging.Logger;

/**
 * The serializer factories are named as strings, so renaming or moving one of those classes is not
 * checked by the compiler.
 */
@SerializedBy({
		"com.dynatrace.diagnostics.collector.shared.protocol.server.CollectorControlChannelSerializationFactory",
		"com.dynatrace.diagnostics.server.serialization.ClientServerSerializationFactory",
		"com.dynatrace.diagnostics.core.serialization.MementoSerializationFactory"
})
public class CoreApplicationConfig<T extends CoreApplicationProfileConfig> implements AgentGroupProvider, ApplicationConfigIdent,
		SessionReferenceProvider, ReferenceObjectIterable, StatefulObjectInterface, Comparable<CoreApplicationConfig<? extends CoreApplicationProfileConfig>> {

	@SuppressWarnings("unused")
	private static final Logger logger = Logger.getLogger(CoreApplicationConfig.class.getName());

	// Result codes for checkIntegrity, grouped by tens per checked area; in this class only
	// INTEGRITY_CHECK_OK is ever returned.
	public static final int INTEGRITY_CHECK_OK = 0;
	public static final int INTEGRITY_CHECK_FAIL_AGENTGROUP_OF_MEASURE_NOT_AVAILABLE = 11;
	public static final int INTEGRITY_CHECK_FAIL_AGENTGROUP_OF_MEASURE_NOT_EQUAL = 12;
	public static final int INTEGRITY_CHECK_FAIL_SOURCEGROUP_EMPTY = 13;
	public static final int INTEGRITY_CHECK_FAIL_MEASURE_OF_TRANSACTION_NOT_AVAILABLE = 21;
	public static final int INTEGRITY_CHECK_FAIL_MEASURE_OF_TRANSACTION_NOT_EQUAL = 22;
	public static final int INTEGRITY_CHECK_FAIL_MEASURE_OF_TRANSACTIONDATA_NOT_AVAILABLE = 23;
	public static final int INTEGRITY_CHECK_FAIL_MEASURE_OF_TRANSACTIONDATA_NOT_EQUAL = 24;
	public static final int INTEGRITY_CHECK_FAIL_MEASURE_OF_INCIDENTRULE_NOT_AVAILABLE = 31;
	public static final int INTEGRITY_CHECK_FAIL_MEASURE_OF_INCIDENTRULE_NOT_EQUAL = 32;
	public static final int INTEGRITY_CHECK_FAIL_SCHEDULE_OF_TASK_NOT_AVAILABLE = 61;
	public static final int INTEGRITY_CHECK_FAIL_SCHEDULE_OF_TASK_NOT_EQUAL = 62;
	public static final int INTEGRITY_CHECK_FAIL_SCHEDULE_OF_MASTER_MONITOR_NOT_AVAILABLE = 71;
	public static final int INTEGRITY_CHECK_FAIL_SCHEDULE_OF_MASTER_MONITOR_NOT_EQUAL = 72;

	// Tells the header-override helpers which of the two enforcement flags on an
	// HTTPHeaderProperty to switch, so one cause can be turned on or off without touching the
	// other.
	private enum HeaderProperyChangeCause {
		GOMEZ_APM, DC_RUM
	}

	// Child memento name under which saveState writes the profile configs and restoreState looks
	// them up; both sides must use the same value or saved profiles are not found on restore.
	private static final String configurationsKey = "configurations";

	private static final String captureKey = "capture";

	/**
	 * Name of the system property controlling the default of the <code>testModeEnabled</code> field value.
	 *
	 * @see #testModeEnabled
	 */
	static final String testPropertyName = "com.dynatrace.diagnostics.test";

	/**
	 * Value of the system property {@value #testPropertyName}.
	 */
	private static final boolean testMode = Boolean.getBoolean ( testPropertyName );

	// User half of the revision every new instance starts with; the initial revision is UUID(1,
	// 0), so getUniqueRevisionAsLong yields 1 until a new user revision is generated.
	static final long defaultRevision = 1L;

	// Static and mutable, so a change affects every instance loaded by the same class loader; it
	// starts from the system property read once at class load.
	static boolean testModeEnabled = testMode;

	private String name;

	private String description;

	// Excluded from Persistence; the user revision sits in the most significant half and the
	// changeset revision in the least significant half, as setUserRevision and
	// setChangesetRevision build it, and every write to it in this class holds the instance lock.
	@Persistence(mode = Persistence.Mode.exclude)
	private UUID revision              = new UUID(defaultRevision, 0);
	// Stays null until generateNewUserRevision first runs or a setter supplies it; from then on it
	// keeps the revision from before the first user change.
	private UUID originalRevision    = null;

	// Bit set of enabled technology types, read and changed only through the TechnologyType
	// helpers; restoreState replaces it only when the memento has technology children.
	private byte technologyTypes = 19;

	private boolean capture = true;

	// Shared by the profile configs, which keep per-group runtime settings keyed by these
	// references; clone rebinds the copied profiles to the copied container's entries.
	private AgentGroupContainer agentGroups = new AgentGroupContainer();

	// At most one entry should carry the active flag; setActiveProfileConfig clears all others
	// before flagging the new one.
	private List<T> profileConfigs = new ArrayList<T>(0);

	// Cache of the active entry; null means getActiveProfileConfig must rediscover it from the
	// flags in profileConfigs.
	private T activeProfileConfig;

	private SchedulerConfig schedulerConfig = new SchedulerConfig();

	private TaskScheduleContainer taskScheduleContainer = new TaskScheduleContainer();

	// Null until set or restored from a measures child; saveState, clone and referenceIterator all
	// skip it when null.
	private CoreMeasureSubscriptionInterface<?> measureSubscription;

	// Excluded from Persistence and not written by saveState, so a restored instance keeps false.
	@Persistence(mode = Persistence.Mode.exclude)
	private boolean disabled;

	private List<SensorGroupConfig> sensorGroupConfigs;

	private List<BrowserLaunchConfiguration> browserLaunchConfigs;

	// This and the following sub-config fields are created on first use by their getters;
	// saveState writes each only when non-null, so an untouched one adds no memento child.
	private UEMConfig uemConfig = null;

	private DataPrivacyConfig dataPrivacyConfig  = null;

	private CustomTierConfig customTierConfig;
	private DCRumConfig dcRumConfig = null;
	private CasUemDataExportConfig casUemDataExportConfig = null;
	private GenericAgentPropertiesConfig genericAgentPropertiesConfig = null;

	// Set at construction and by setTimestamp, and combined with the revision in
	// getRevisionString; clone shares the same Date object with the copy.
	private Date timestamp = new Date();

	/**
	 * Default constructor
	 */
	public CoreApplicationConfig() {
		super();

		// Both lists start empty so restoreState can clear them and the add methods can append
		// without null checks.
		sensorGroupConfigs = new ArrayList<SensorGroupConfig>(0);

		browserLaunchConfigs = new ArrayList<BrowserLaunchConfiguration>(0);
	}

	/**
	 * Constructor with name and one profile config.
	 *
	 * @param name
	 * @param activeProfileConfig
	 */
	protected CoreApplicationConfig(final String name, final List<T> profileConfigs, final T activeProfileConfig) {
		// The delegated default constructor sets up the empty sensor and browser lists first.
		this();
		this.name = name;
		this.description = "";
		// The caller's list is kept without copying and the active config is appended to it, so
		// caller and this object see the same entries; a list that already holds the config ends
		// up holding it twice.
		this.profileConfigs = profileConfigs;
		this.activeProfileConfig = activeProfileConfig;
		// The flag is set so that a later getActiveProfileConfig that has lost the cache still
		// finds this entry.
		this.activeProfileConfig.setActive(true);
		profileConfigs.add(activeProfileConfig);
	}

	/**
	 * Constructor with a profile config.
	 *
	 * @param activeProfileConfig
	 */
	public CoreApplicationConfig(final List<T> profileConfigs, final T activeProfileConfig) {
		// The name starts empty; the delegated constructor also sets the description to an empty
		// string.
		this("", profileConfigs, activeProfileConfig);
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(final String description) {
		this.description = description;
	}

	@Override
	public String getName() {
		return name;
	}

	public void setName(final String name) {
		this.name = name;
	}

	public byte getTechnologyTypes() {
		return technologyTypes;
	}

	// Tests one bit of technologyTypes through TechnologyType.isSet; getActiveSensorConfigs uses
	// it to drop sensors of technologies not enabled here.
	public boolean hasTechnologyType(final byte technologyType) {
		return TechnologyType.isSet(technologyTypes, technologyType);
	}

	public void setTechnologyTypes(final byte technologyTypes) {
		this.technologyTypes = technologyTypes;
	}

	// Sets or clears a single technology bit while leaving the others as they are.
	public void setTechnologyType(final byte technologyType) {
		this.technologyTypes = TechnologyType.set(technologyTypes, technologyType);
	}

	public void resetTechnologyType(final byte technologyType) {
		this.technologyTypes = TechnologyType.reset(technologyTypes, technologyType);
	}

	// Never returns null: a missing config, including one cleared with setUEMConfig(null), is
	// replaced by a new empty one and kept.
	public UEMConfig getUEMConfig() {
		if (uemConfig == null) {
			uemConfig = new UEMConfig();
		}
		return uemConfig;
	}

	// Same lazy creation as getUEMConfig; the created object is stored, so later saveState calls
	// write it.
	public DataPrivacyConfig getDataPrivacyConfig() {
		if (dataPrivacyConfig == null) {
			dataPrivacyConfig = new DataPrivacyConfig();
		}
		return dataPrivacyConfig;
	}

	public void setDataPrivacyConfig(DataPrivacyConfig dataPrivacyConfig) {
		this.dataPrivacyConfig = dataPrivacyConfig;
	}

	// Calling this makes dcRumConfig non-null, which overruleHttpHeaderPropIfDCRumConfigured then
	// treats as present.
	public DCRumConfig getDCRumConfig() {
		if (dcRumConfig == null) {
			dcRumConfig = new DCRumConfig();
		}
		return dcRumConfig;
	}

	public CasUemDataExportConfig getCasUemDataExportConfig() {
		if (casUemDataExportConfig == null) {
			casUemDataExportConfig = new CasUemDataExportConfig();
		}
		return casUemDataExportConfig;
	}

	public void setUEMConfig(final UEMConfig uemConfig) {
		this.uemConfig = uemConfig;
	}

	// Returns the live list, so configs added through it skip the per-group settings creation done
	// by addProfileConfig.
	public Collection<T> getProfileConfigs() {
		return profileConfigs;
	}

	// Out-of-range indexes fall back to the active config instead of failing: with two configs,
	// index 1 gives the second while index 5 or -1 gives getActiveProfileConfig().
	public T getProfileConfig(final int index) {
		if ((index >= 0) && (index < profileConfigs.size())) {
			return profileConfigs.get(index);
		}
		return getActiveProfileConfig();
	}

	/**
	 * Returns a profile config by name.
	 *
	 * @param configName
	 * @return CoreApplicationProfileConfig
	 */
	public T getProfileConfig(final String configName) {
		// Returns the first config whose name equals the given one; null when none matches.
		for (final T config : profileConfigs) {
			if (config.getName().equals(configName))
				return config;
		}
		return null;
	}

	/**
	 * @return -1 if the config is unknown
	 */
	public int getProfileConfigIndex(final T config) {
		// Uses equals through List.indexOf, so the position of the first equal entry is returned.
		return profileConfigs.indexOf(config);
	}

	public void setProfileConfigs(final List<T> profileConfigs) {
		// The cached active config is dropped so the next getActiveProfileConfig reads the active
		// flags of the new list.
		this.profileConfigs = profileConfigs;
		this.activeProfileConfig = null;
	}

	public void addProfileConfig(final T config) {
		// The new config is never made active here; it must be activated through
		// setActiveProfileConfig.
		config.setActive(false);
		profileConfigs.add(config);
		
		// Gives the new config runtime settings for every agent group it has none for, so
		// active-profile lookups find settings after a switch; settings it already has are kept.
		for (AgentGroupReference agr : agentGroups) {
			AgentSettingsConfig settingsConfig = config.getAgentSettingsConfig(agr);
			if (settingsConfig != null) {
				continue;
			}
			settingsConfig = new AgentSettingsConfig(agr);
			settingsConfig.setDefinesRuntimeSettings(true);
			config.addAgentSettingsConfig(agr, settingsConfig);
		}
	}

	// Removes the first equal entry; the cached active config is not changed here.
	public void removeProfileConfig(final T config) {
		profileConfigs.remove(config);
	}

	/**
	 * @return CoreApplicationProfileConfig
	 */
	public T getActiveProfileConfig() {
		// The cache wins when set; otherwise the loop scans every entry without stopping, so if
		// several are flagged active the last one is cached.
		if (activeProfileConfig != null)
			return activeProfileConfig;

		for (final T profileConfig : profileConfigs) {
			if (profileConfig.isActive()) {
				this.activeProfileConfig = profileConfig;
			}
		}
		
		// With no flagged entry the first config is activated, which also sets its flag; an empty
		// list leaves the result null, and callers such as getAgentSettingsConfig then throw
		// NullPointerException.
		if (this.activeProfileConfig == null && !profileConfigs.isEmpty()) {
			setActiveProfileConfig(profileConfigs.get(0));
		}
		
		return activeProfileConfig;
	}

	public boolean setActiveProfileConfig(final T profileConfig) {
		// Membership is decided by equals; a config not in the list changes nothing and returns
		// false.
		if (!profileConfigs.contains(profileConfig)) {
			return false;
		}

		// All flags are cleared first so only the given config stays flagged, which
		// getActiveProfileConfig relies on when its cache is empty.
		for (final T c : profileConfigs) {
			c.setActive(false);
		}
		profileConfig.setActive(true);

		// The previous active config is captured before the field changes, as it is the source for
		// the placement carry-over below.
		final T prevActiveProfileConfig = this.activeProfileConfig;
		this.activeProfileConfig = profileConfig;
		
		// For each agent group with settings in both the new and the previous active config, the
		// new settings adapt their placement settings from the previous ones; on the first
		// activation, with no previous config, this loop changes nothing.
		for (CoreApplicationProfileConfig.AgentGroupSettingsMapping mapping : activeProfileConfig.getAgentGroupSettingsMappings()) {
			AgentSettingsConfig settings = mapping.getSettingsConfig();
			if (settings == null || prevActiveProfileConfig == null) {
				continue;
			}
			AgentSettingsConfig prevSettings = prevActiveProfileConfig.getAgentSettingsConfig(mapping.getAgentGroup());
			if (prevSettings == null) {
				continue;
			}
			settings.adaptPlacementSettings(prevSettings);
		}
		
		return true;
	}

	// Linear search over all groups and their mappings by key id; the first match wins and null
	// means no mapping has that key.
	public AgentMappingReference getAgentMapping(final String agentKeyId) {
		for (final AgentGroupReference groupRef : agentGroups) {
			final AgentGroupConfig group = groupRef.getDataObjectReadOnly();
			for (final AgentMappingReference agentMappingRef : group.getAgentMappings()) {
				if (agentMappingRef.getKeyId().equals(agentKeyId))
					return agentMappingRef;
			}
		}
		return null;
	}

	@Override
	public AgentGroupReference getAgentGroup(final String agentGroupKeyId) {
		for (final AgentGroupReference agentGroupRef : agentGroups) {
			if (agentGroupRef.getKeyId().equals(agentGroupKeyId))
				return agentGroupRef;
		}
		return null;
	}

	@Override
	public AgentGroupReference getAgentGroup(final int agentGroupVisualRuntimeId) {
		// A runtime id of 0 returns null without searching.
		if (agentGroupVisualRuntimeId == 0)
			return null;
		for (final AgentGroupReference agentGroupRef : agentGroups) {
			if (agentGroupRef.getRuntimeId() == agentGroupVisualRuntimeId)
				return agentGroupRef;
		}
		return null;
	}

	// The parameter named agentGroups is a single group reference that shadows the field, which is
	// why the field is reached through this.
	public void addAgentGroup(final AgentGroupReference agentGroups, final boolean addSettingsConfig) {
		this.agentGroups.add(agentGroups);
		
		// With addSettingsConfig false only the container changes; no profile receives settings
		// for the group here.
		if (!addSettingsConfig) {
			return;
		}
		
		// Each profile lacking settings for the group gets a new AgentSettingsConfig marked as
		// defining runtime settings; profiles that already have some keep them.
		for (final T profileConfig : profileConfigs) {
			AgentSettingsConfig settingsConfig = profileConfig.getAgentSettingsConfig(agentGroups);
			if (settingsConfig != null) {
				continue;
			}
			settingsConfig = new AgentSettingsConfig(agentGroups);
			settingsConfig.setDefinesRuntimeSettings(true);
			profileConfig.addAgentSettingsConfig(agentGroups, settingsConfig);
		}
	}

	// Defaults to creating missing per-group runtime settings in every profile.
	public void addAgentMapping(final AgentMappingReference agentMapping, final AgentGroupReference group) {
		addAgentMapping(agentMapping, group, true);
	}

	public void addAgentMapping(final AgentMappingReference agentMapping, final AgentGroupReference group, final boolean addSettingsConfig) {
		final AgentGroupConfig dataGroup = group.getDataObjectReadOnly();
		// The mapping is added to the container returned by the group's read-only data object, so
		// the group is changed in place.
		dataGroup.getAgentMappings().add(agentMapping);
		
		if (!addSettingsConfig) {
			return;
		}
		
		// Same settings creation as addAgentGroup, keyed by the mapping's group.
		for (final T profileConfig : profileConfigs) {
			AgentSettingsConfig settingsConfig = profileConfig.getAgentSettingsConfig(group);
			if (settingsConfig != null) {
				continue;
			}
			settingsConfig = new AgentSettingsConfig(group);
			settingsConfig.setDefinesRuntimeSettings(true);
			profileConfig.addAgentSettingsConfig(group, settingsConfig);
		}
	}

	// Also removes the group's runtime settings from every profile so none keeps settings for a
	// group that is gone.
	public void removeAgentGroup(final AgentGroupReference agentGroupRef) {
		agentGroups.remove(agentGroupRef);
		for (final T profileConfig : profileConfigs) {
			final AgentSettingsConfig settingsConfig = profileConfig.getAgentSettingsConfig(agentGroupRef);
			if (settingsConfig == null) {
				continue;
			}
			profileConfig.removeAgentSettingsConfig(settingsConfig);
		}
	}

	// Only the mapping is removed; profile settings are per group, so nothing else changes.
	public void removeAgentMapping(final AgentMappingReference agentMappingRef, final AgentGroupConfig agentGroup) {
		agentGroup.getAgentMappings().remove(agentMappingRef);
	}

	// Pairs the group and mapping found by getMatchingAgentInstanceConfig; as a non-static inner
	// class each instance holds a reference to this config.
	public class MatchingAgentInfo {

		public final AgentGroupReference agentGroupReference;
		public final AgentMappingReference agentMappingReference;

		MatchingAgentInfo(final AgentGroupReference agentGroupRef, final AgentMappingReference agentMappingRef) {
			this.agentGroupReference = agentGroupRef;
			this.agentMappingReference = agentMappingRef;
		}
	}

	@Override
	public AgentGroupReference getMatchingAgentGroup(final String agentInstanceName, final String captureHostName) {
		// Null when nothing matches or when the matched group's data object is missing.
		final MatchingAgentInfo agentInfo = getMatchingAgentInstanceConfig(agentInstanceName, captureHostName);
		if (agentInfo == null || agentInfo.agentGroupReference == null || agentInfo.agentGroupReference.getDataObjectReadOnly() == null) {
			return null;
		}
		return agentInfo.agentGroupReference;
	}

	// Searches every mapping of every group with a data object and returns at the first match on
	// both instance name and host; otherwise the first match on instance name alone, in group then
	// mapping order, is returned, and with none the result is null. Example: if group A holds a
	// mapping matching the name only and a later group B one matching name and host, B's pair is
	// returned; without B, A's pair is.
	public MatchingAgentInfo getMatchingAgentInstanceConfig(final String agentInstanceName, final String captureHostName) {
		AgentGroupReference firstGroupReference = null;
		AgentMappingReference firstMappingReference = null;
		for (final AgentGroupReference agentGroupReference : agentGroups) {
			final AgentGroupConfig group = agentGroupReference.getDataObjectReadOnly();
			if (group == null)
				continue;
			for (final AgentMappingReference agentMappingReference : group.getAgentMappings()) {
				final AgentInstanceConfig instanceConfig = agentMappingReference.getDataObjectReadOnly();
				if (instanceConfig == null) {
					continue;
				}
				final AgentMatcher.MatchLevel matchLevel = instanceConfig.match(agentInstanceName, captureHostName);
				switch (matchLevel) {
					case instancenamehost: {
						/* perfect match found, no need to search further */
						return new MatchingAgentInfo(agentGroupReference, agentMappingReference);
					}
					case instancename: {
						// keep the first match on the instance name only
						if (firstMappingReference == null) {
							firstMappingReference = agentMappingReference;
							firstGroupReference = agentGroupReference;
						}
						break;
					}
					default: {
						/* do nothing */
						break;
					}
				}
			}
		}
		if (firstGroupReference == null) {
			return null;
		}
		return new MatchingAgentInfo(firstGroupReference, firstMappingReference);
	}

	// Both overloads and getAgentGroup(AgentSettingsConfig) read only the active profile config;
	// with no profile configs getActiveProfileConfig is null and these throw NullPointerException.
	public AgentSettingsConfig getAgentSettingsConfig(final AgentGroupReference agentGroupRef) {
		return getActiveProfileConfig().getAgentSettingsConfig(agentGroupRef);
	}

	public AgentSettingsConfig getAgentSettingsConfig(final AgentMappingReference agentMappingReference) {
		return getActiveProfileConfig().getAgentSettingsConfig(agentMappingReference);
	}
	
	public AgentGroupReference getAgentGroup(final AgentSettingsConfig config) {
		return getActiveProfileConfig().getAgentGroup(config);
	}

	public void updateAllSensorRules(final List<Sensor> sensorRules) {
		// Applies the rules to every profile with adverseOverwrite false and onlyUpToDateRules
		// true.
		updateAllSensorRules(sensorRules, false, true);
	}

	public void updateAllSensorRules(final List<Sensor> sensorRules, final boolean adverseOverwrite, final boolean onlyUpToDateRules) {
		// Every profile config, not only the active one, receives the rules.
		for (final T profileConfig : profileConfigs) {
			profileConfig.updateAllSensorRules(sensorRules, adverseOverwrite, onlyUpToDateRules);
		}
	}

	public Date getTimestamp() {
		return timestamp;
	}

	// Formats the revision together with the timestamp through SystemProfileRevisions.
	public String getRevisionString() {
		return SystemProfileRevisions.toString(this.revision, getTimestamp());
	}

	public UUID getUniqueRevision() {
		synchronized(this){
			// With assertions enabled this rejects a revision whose two halves are both 0.
			assert ((revision.getLeastSignificantBits() != 0) | (revision.getMostSignificantBits() != 0));
			return this.revision;
		}
	}
	
	public long getUniqueRevisionAsLong() {
		UUID uuid = getUniqueRevision();
		// Folds the UUID into one long by XOR of its halves: UUID(1, 0) gives 1 and UUID(5, 3)
		// gives 6, as does UUID(6, 0), so different revisions can fold to the same value.
		return uuid.getMostSignificantBits() ^ uuid.getLeastSignificantBits();
	}

	// The assertion runs outside the lock and only when assertions are enabled; the write itself
	// holds the instance lock.
	protected void setUniqueRevision(UUID uniqueRevision) {
		assert ((uniqueRevision.getLeastSignificantBits() != 0) | (uniqueRevision.getMostSignificantBits() != 0));
		synchronized(this){
			this.revision = uniqueRevision;
		}
	}

	public UUID getOriginalRevision() {
		synchronized(this) {
			// When no original revision exists a fresh random UUID is returned without being
			// stored, so two calls give different values.
			return originalRevision == null ? UUID.randomUUID() : originalRevision;
		}
	}

	public void setOriginalRevision(UUID originalRevision) {
		synchronized(this) {
			// Rejects null with NullPointerException; setDerivedRevisionSerializer is the path
			// that can store null.
			this.originalRevision = Objects.requireNonNull(originalRevision, "the original revision must not be null");
		}
	}

	public long getOriginalUserRevision(){
		synchronized(this){
			return SystemProfileRevisions.getUserRevision(this.originalRevision);
		}
	}

	public void generateNewUserRevision() {
		synchronized(this){
			long userRevision;
			// Draws from 1 up to Long.MAX_VALUE minus one and repeats until the value differs from
			// the current user half, so the revision always changes and the user half is never 0.
			do{
				userRevision = ThreadLocalRandom.current().nextLong(1, Long.MAX_VALUE);
			} while(userRevision == SystemProfileRevisions.getUserRevision(this.revision));

			// The revision from before the first user change is remembered once; later calls keep
			// that first value.
			if (this.originalRevision == null){
				this.originalRevision = this.revision;
			}
			// setUserRevision takes the same lock again, which Java allows because monitors are
			// reentrant, and keeps the changeset half.
			setUserRevision(userRevision);
		}
	}

	public void increaseChangesetRevision() {
		synchronized(this){
			// Adds one to the changeset half and keeps the user half: UUID(7, 2) becomes UUID(7,
			// 3).
			setChangesetRevision(SystemProfileRevisions.getChangesetRevision(this.revision) + 1L);
		}
	}
	
	public void markRevisionDirty() {
		// Marking dirty means drawing a new random user revision through generateNewUserRevision.
		generateNewUserRevision();
	}
	
	public void setUserRevision(final long userRevision) {
		synchronized (this) {
			// Rebuilds the UUID with the new user revision as most significant half and the
			// current changeset as least significant half.
			this.revision = new UUID(userRevision, SystemProfileRevisions.getChangesetRevision(this.revision));
			assert ((revision.getLeastSignificantBits() != 0) | (revision.getMostSignificantBits() != 0));
		}
	}

	void setChangesetRevision(final long changesetRevision) {
		synchronized (this) {
			// Mirror of setUserRevision: keeps the user half and swaps in the changeset half.
			this.revision = new UUID(SystemProfileRevisions.getUserRevision(this.revision), changesetRevision);
			assert ((revision.getLeastSignificantBits() != 0) | (revision.getMostSignificantBits() != 0));
		}
	}
	
	public boolean isCapture() {
		return capture;
	}

	public void setCapture(final boolean capture) {
		this.capture = capture;
	}

	// Collects each sensor group's API into a set, so an API shared by several groups appears
	// once; no groups gives an empty set.
	public Collection<String> getAvailableAPIs() {
		final Set<String> apis = new HashSet<String>();
		final List<SensorGroupConfig> sensorGroupConfigs = getSensorGroupConfigs();
		if (sensorGroupConfigs == null || sensorGroupConfigs.isEmpty()) {
			return apis;
		}
		for (final SensorGroupConfig sensorGroupConfig : sensorGroupConfigs) {
			apis.add(sensorGroupConfig.getApi());
		}
		return apis;
	}

	/**
	 * Returns the sensor configurations of all profile configs that are enabled, captured, valid, of a set technology type
	 * and visible.
	 *
	 * @param alsoIncludeSensorDisabledByOthers passed on to {@link SensorConfig#isVisibleSensorConfig}
	 */
	public Collection<SensorConfig> getActiveSensorConfigs(final boolean alsoIncludeSensorDisabledByOthers) {
		// Every profile config is scanned, not only the active one, and a sensor config present in
		// several agent settings is added each time it is seen.
		final Collection<SensorConfig> sensorConfigs = new ArrayList<SensorConfig>();
		for (final T profile : getProfileConfigs()) {
			for(final AgentSettingsConfig agSetConf : profile.getAgentSettingsConfigs()) {
				for (final SensorConfig config : agSetConf.getSensorConfigurations().getSensorConfigurations()) {
					// A sensor config passes only if its technology bit is set in technologyTypes
					// and it is enabled, captured and valid; visibility is then decided by
					// SensorConfig.isVisibleSensorConfig.
					if (hasTechnologyType(config.getTechnologyType()) && config.isEnabled() && config.isCapture() && config.isValid()) {
						if (SensorConfig.isVisibleSensorConfig(config, alsoIncludeSensorDisabledByOthers)) {
							sensorConfigs.add(config);
						}
					}
				}
			}
		}
		return sensorConfigs;
	}

	public void setSchedulerConfig(final SchedulerConfig schedulerConfig) {
		this.schedulerConfig = schedulerConfig;
	}

	public SchedulerConfig getSchedulerConfig() {
		return schedulerConfig;
	}

	// Returns the live container; groups added through it skip the per-profile settings creation
	// done by addAgentGroup.
	public AgentGroupContainer getAgentGroups() {
		return agentGroups;
	}

	/**
	 * Utility method to get the existing agent groups for the given key ids.
	 *
	 * @param groupKeyIds
	 * @return Collection<AgentGroupReference>
	 */
	public Collection<AgentGroupReference> getAgentGroups(final String[] groupKeyIds) {
		// Null or empty input gives a new empty list.
		if (groupKeyIds == null || groupKeyIds.length == 0) {
			return new ArrayList<AgentGroupReference>(0);
		}
		Collection<AgentGroupReference> persistentGroups = new ArrayList<AgentGroupReference>(0);
		for (final String groupKeyId : groupKeyIds) {
			// Unknown key ids and references without a data object are skipped, so the result can
			// be shorter than the input.
			final AgentGroupReference agentGroupRef = agentGroups.get(groupKeyId);
			if (agentGroupRef != null && agentGroupRef.getDataObjectReadOnly() != null) {
				persistentGroups.add(agentGroupRef);
			}
		}
		return persistentGroups;
	}

	public Collection<SourceGroupInfoInterface> getAgentGroupInfos() {
		// Returns null rather than an empty collection when there are no groups, so callers must
		// check for null.
		if (agentGroups == null || agentGroups.isEmpty())
			return null;

		List<SourceGroupInfoInterface> agentGroupInfos = new ArrayList<SourceGroupInfoInterface>();
		for (AgentGroupReference agentGroupReference : agentGroups) {
			// Each group gets an info entry even without mappings; the continue below only skips
			// filling in its agents.
			DefaultAgentGroupInfo agentGroupInfo = new DefaultAgentGroupInfo();
			agentGroupInfos.add(agentGroupInfo);
			agentGroupInfo.setSourceGroupName(agentGroupReference.getKeyId());
			agentGroupInfo.setSystemProfileId(getName());
			AgentMappingContainer agentMappings = agentGroupReference.getDataObjectReadOnly().getAgentMappings();
			if (agentMappings == null || agentMappings.isEmpty())
				continue;
			for (AgentMappingReference agentMappingReference : agentMappings) {
				AgentInfo agentInfo = new AgentInfo();
				agentGroupInfo.addSource(agentInfo);
				agentInfo.setAgentGroupId(agentGroupInfo.getSourceGroupName());
				agentInfo.setAgentMappingId(agentMappingReference.getKeyId());
				AgentInstanceConfig agentInstance = agentMappingReference.getDataObjectReadOnly();
				agentInfo.setCapture(agentInstance.isCapture());
				agentInfo.setName(agentInstance.getAgentName());
				agentInfo.setHost(agentInstance.getHostName());
				// Every agent is tagged with the name of the current active profile config.
				agentInfo.setConfigurationId(getActiveProfileConfig().getName());
				agentInfo.setSourceGroupId(agentGroupReference.getKeyId());
				agentInfo.setSystemProfileName(getName());
			}
		}
		return agentGroupInfos;
	}

	// ------- for serialization and memento framework
	public void setDeserializedActiveProfileConfig(T activeProfileConfig) {
		this.activeProfileConfig = activeProfileConfig;
	}

	@Override
	public String getMementoTypeId() {
		return "systemprofile";
	}

	// Factory used by restoreState for the task container before it is filled; a subclass can
	// return its own container type.
	protected TaskScheduleContainer createTaskScheduleContainer(){
		return new TaskScheduleContainer();
	}

	// Each agentgroup child is restored into a fresh reference with an empty AgentGroupConfig and
	// appended; a missing or empty agentgroups child leaves the container as it was.
	private void restoreAgentGroups(MementoInterface memento, StatefulObjectCacheInterface mc) throws IllegalArgumentException {
		MementoInterface agentGroupsEntry = memento.getChild("agentgroups");
		if (agentGroupsEntry != null) {
			MementoInterface[] agentGroupsChildren = agentGroupsEntry.getChildren("agentgroup");
			if ((agentGroupsChildren != null) && (agentGroupsChildren.length > 0)) {
				for (final MementoInterface agentGroupsChild : agentGroupsChildren) {

					AgentGroupReference agentGroupReference = mc.restoreObjectState(agentGroupsChild, new AgentGroupReference(new AgentGroupConfig()));

					this.agentGroups.add(agentGroupReference);
				}
			}
		}
	}

	private void restoreTechnologyTypes(MementoInterface memento) throws IllegalArgumentException {
		MementoInterface[] technologiesChildren = memento.getChildren("technology");
		if ((technologiesChildren != null) && (technologiesChildren.length > 0)) {
			// Reset only when technology children exist, so a memento without them keeps the
			// current bits; with children, only the listed types end up set.
			this.technologyTypes = 0;
			for (final MementoInterface technologyType : technologiesChildren) {
				this.technologyTypes = TechnologyType.set(this.technologyTypes, TechnologyType.fromId(technologyType.getString("type", "")));
			}
		}
	}

	@Override
	public void restoreState(MementoInterface memento, StatefulObjectCacheInterface mc) throws IllegalArgumentException {
		// Missing description or capture values keep the current field values as defaults.
		this.description = memento.getString("description", description);
		this.capture = memento.getBoolean("capture", capture);
		restoreTechnologyTypes(memento);
		// Sensor groups are restored before the ruleset provider below is installed, as its
		// fallback lookup reads sensorGroupConfigs.
		restoreSensorGroupConfigs(memento, mc);
		restoreBrowserLaunchConfigs(memento, mc);
		// Keeps the cache's previous provider so it can be asked first and put back once the
		// profile configs are restored.
		final RulesetProvider existingProvider = mc.getAttribute(RulesetProvider.class);
		// Installs a wrapper provider: a ruleset key is first resolved by the previous provider,
		// and when that gives null or a descriptor of unknown sensor type the instrumentation
		// rulesets of this profile's sensor groups are searched by key. Example: if the previous
		// provider returns an unknown-type descriptor for key k and a sensor group holds a ruleset
		// keyed k, that ruleset is returned; with no such group the unknown descriptor is
		// returned.
		mc.setAttribute(RulesetProvider.class, new RulesetProvider() {
			
			@Override
			public SensorDescriptor getSensorDescriptor(String ruleset) {
				if (ruleset == null) {
					return null;
				}
				SensorDescriptor ret = null;
				if (existingProvider != null) {
					ret = existingProvider.getSensorDescriptor(ruleset);
				}
				if (ret != null && ret.getSensorType() != Sensor.SensorType.unknown) {
					return ret;
				}
				if (sensorGroupConfigs == null || sensorGroupConfigs.isEmpty()) {
					return ret;
				}
				for (SensorGroupConfig config : sensorGroupConfigs) {
					if (config == null) {
						continue;
					}
					Sensor sensor = config.getInstrumentationRuleset();
					if (sensor == null) {
						continue;
					}
					if (ruleset.equals(sensor.getKey())) {
						return sensor;
					}
				}
				return ret;
			}

			@Override
			public java.util.List<Sensor> provideRulesets() {
				// Only lookup is supported while restoring; the other provider methods throw
				// IllegalAccessError.
				throw new IllegalAccessError("This function is not available in this context.");
			}

			@Override
			public File getDefaultSensorsPath() {
				throw new IllegalAccessError("This function is not available in this context.");
			}

			@Override
			public File getFixpackSensorsPath() {
				throw new IllegalAccessError("This function is not available in this context.");
			}
		});
		
		// Agent groups come first because the measures restored next reach them through this
		// object, published as AgentGroupProvider.
		restoreAgentGroups(memento, mc);

		// Published only for the measure restore and removed right after, then published again
		// only around the profile config restore.
		mc.setAttribute(AgentGroupProvider.class, this);
		restoreMeasureSubscriptions(memento, mc);
		mc.removeAttribute(AgentGroupProvider.class);

		// Profile configs are rebuilt from the memento, so existing entries are dropped; the
		// cached active config is replaced only if a restored entry is flagged active.
		profileConfigs.clear();

		// Schedules and tasks are restored with this object available as ApplicationConfigIdent
		// and SessionReferenceProvider.
		mc.setAttribute(ApplicationConfigIdent.class, this);
		mc.setAttribute(SessionReferenceProvider.class, this);
		MementoInterface schedulesChild = memento.getChild("schedules");
		if (schedulesChild != null) {
			// The restored scheduler replaces the field only when a schedules child exists, and it
			// is what the task restore below gets as TimeTableProvider, so schedules must come
			// first.
			schedulerConfig = mc.restoreObjectState(schedulesChild, new SchedulerConfig(false));
		}

		MementoInterface tasksChild = memento.getChild("tasks");
		if (tasksChild != null) {
			// Tasks resolve measures and timetables through these attributes, so measures and
			// schedules must already be restored.
			mc.setAttribute(CoreMeasureSubscriptionInterface.class, getMeasureSubscription());
			mc.setAttribute(TimeTableProvider.class, schedulerConfig);
			taskScheduleContainer = createTaskScheduleContainer();
			// A fresh container is put in non-monitor mode before restoring, matching the first
			// task container written by saveState.
			taskScheduleContainer.isMonitorXMLModus = false;
			taskScheduleContainer = mc.restoreObjectState(tasksChild, taskScheduleContainer);
			mc.removeAttribute(TimeTableProvider.class);
			mc.removeAttribute(CoreMeasureSubscriptionInterface.class);
		}
		mc.removeAttribute(ApplicationConfigIdent.class);
		mc.removeAttribute(SessionReferenceProvider.class);

		MementoInterface profileEntry = memento.getChild(configurationsKey);
		if (profileEntry != null) {
			MementoInterface[] profileChildren = profileEntry.getChildren("configuration");
			if ((profileChildren != null) && (profileChildren.length > 0)) {
				// Profile configs look up agent groups through this object while restoring.
				mc.setAttribute(AgentGroupProvider.class, this);
				for (final MementoInterface profileChild : profileChildren) {
					CoreApplicationProfileConfig config = restoreProfileConfig(profileChild, mc);
					// The last restored config flagged active becomes the cached active config.
					if (config.isActive()) {
						activeProfileConfig = (T) config;
					}
				}
				mc.removeAttribute(AgentGroupProvider.class);
			}
		}
		// Puts back the previous provider, even if it was null, so the wrapper does not outlive
		// this restore.
		mc.setAttribute(RulesetProvider.class, existingProvider);
		
		// Each remaining sub-config is replaced only when its child exists; otherwise the current
		// value, possibly null, stays.
		MementoInterface uemChild = memento.getChild("uemconfiguration");
		if (uemChild != null) {
			uemConfig = mc.restoreObjectState(uemChild, new UEMConfig());
		}

		final MementoInterface dataprivacyChild = memento.getChild("dataprivacyconfiguration");
		if (dataprivacyChild != null) {
			this.dataPrivacyConfig = mc.restoreObjectState(dataprivacyChild, new DataPrivacyConfig());
		}

		final MementoInterface customTierChild = memento.getChild ( "customtierconfig" );
		if ( customTierChild != null ) {
			this.customTierConfig = mc.restoreObjectState ( customTierChild, new CustomTierConfig() );
		}

		// Runs after the profile configs are restored, adapting the active config's runtime
		// settings from each group's placement settings.
		adaptPlacementSettings(getActiveProfileConfig());
		
		MementoInterface dcrumChild = memento.getChild("dcrumconfig");
		if (dcrumChild != null) {
			dcRumConfig = mc.restoreObjectState(dcrumChild, new DCRumConfig());
		}

		MementoInterface casUemDataExportChild = memento.getChild("casuemdataexport");
		if (casUemDataExportChild != null) {
			casUemDataExportConfig = mc.restoreObjectState(casUemDataExportChild, new CasUemDataExportConfig());
		}

		MementoInterface genericAgentPropertiesChild = memento.getChild("genericagentproperties");
		if (genericAgentPropertiesChild != null) {
			genericAgentPropertiesConfig = mc.restoreObjectState(genericAgentPropertiesChild, new GenericAgentPropertiesConfig());
		}
	}

	// A null config or mapping list, and mappings without a group or settings, are skipped.
	protected void adaptPlacementSettings(final T profileConfig) {
		if (profileConfig == null) {
			return;
		}
		
		final ArrayList<CoreApplicationProfileConfig.AgentGroupSettingsMapping> activeMappings = profileConfig.getAgentGroupSettingsMappings();
		if (activeMappings == null) {
			return;
		}
		
		for (final CoreApplicationProfileConfig.AgentGroupSettingsMapping mapping : activeMappings) {
			if (mapping == null || mapping.getAgentGroup() == null || mapping.getSettingsConfig() == null) {
				continue;
			}
			// Hands the group's placement settings to the runtime settings'
			// adaptPlacementSettings.
			final AgentGroupConfig agentGroup = mapping.getAgentGroup().getDataObjectReadOnly();
			final AgentSettingsConfig placementSettings = agentGroup.getPlacementSettingsConfig();
			final AgentSettingsConfig runtimeSettings = mapping.getSettingsConfig();
			runtimeSettings.adaptPlacementSettings(placementSettings);
		}
	}

	// Uses createProfileConfig so a subclass gets its own profile type, and appends the result to
	// profileConfigs.
	private T restoreProfileConfig(final MementoInterface profileChild, final StatefulObjectCacheInterface mc) {

		T profileConfig = mc.restoreObjectState(profileChild, createProfileConfig());
		this.profileConfigs.add(profileConfig);
		return profileConfig;
	}

	public void setDisabled(final boolean disabled) {
		this.disabled = disabled;
	}

	public boolean isDisabled() {
		return this.disabled;
	}

	@Override
	public void saveState(final MementoInterface memento, final MementoCacheInterface mc) {

		memento.putString("description", this.description);

		GenericMemento technologyEntry = null;
		// One technology child per set bit, each holding the type's id; restoreTechnologyTypes
		// rebuilds the bit set from these.
		for (final TechnologyType technology : TechnologyType.asList(this.technologyTypes)) {

			technologyEntry = new GenericMemento("technology");
			technologyEntry.putString("type", technology.getId());
			memento.addChild(technologyEntry);
		}

		memento.putBoolean("capture", this.capture);

		if ((this.agentGroups != null) && !this.agentGroups.isEmpty()) {
			MementoInterface agentGroupsEntry = new GenericMemento("agentgroups");
			memento.addChild(agentGroupsEntry);
			// Only groups with runtime settings in the active profile are written; a group without
			// them is left out of the memento entirely.
			for (AgentGroupReference agentGroupRef : this.agentGroups) {
				
				// only serialize the runtime settings
				final AgentSettingsConfig runtimeSettings = getActiveProfileConfig().getAgentSettingsConfig(agentGroupRef);
				if (runtimeSettings == null) {
					continue;
				}
				// The runtime settings are put on the group as placement settings just while it is
				// serialized and cleared again afterwards, so the saved group carries them without
				// the live group keeping a placement settings object.
				agentGroupRef.getDataObjectReadOnly().setPlacementSettingsConfig(runtimeSettings);
				mc.addMementoChild(agentGroupsEntry, agentGroupRef);
				// The runtime settings are then marked as defining runtime settings.
				runtimeSettings.setDefinesRuntimeSettings(true);
				agentGroupRef.getDataObjectReadOnly().setPlacementSettingsConfig(null);
			}
		}

		if (this.sensorGroupConfigs != null && !this.sensorGroupConfigs.isEmpty()) {
			MementoInterface sensorgroupsEntry = new GenericMemento("sensorgroups");
			memento.addChild(sensorgroupsEntry);
			for (SensorGroupConfig config : sensorGroupConfigs) {
				mc.addMementoChild(sensorgroupsEntry, config);
			}
		}

		this.saveBrowserLaunchConfigs(memento, mc);

		this.saveMeasureSubscriptions(memento, mc);
		
		if (schedulerConfig != null) {
			mc.addMementoChild(memento, schedulerConfig);
		}

		// The task container is written while the measure subscription is available as an
		// attribute, the same way restoreState provides it.
		mc.setAttribute(CoreMeasureSubscriptionInterface.class, getMeasureSubscription());
		// The container is written twice: first in non-monitor mode, then, with the flag set, as a
		// clone; the flag is left true afterwards.
		taskScheduleContainer.isMonitorXMLModus = false;
		mc.addMementoChild(memento, taskScheduleContainer);
		taskScheduleContainer.isMonitorXMLModus = true;
		mc.saveObjectState(taskScheduleContainer, "monitors", true);
		mc.addMementoChild(memento, taskScheduleContainer.clone());
		mc.removeAttribute(CoreMeasureSubscriptionInterface.class);

		// Profile configs go under the configurations child that restoreState reads.
		if ((profileConfigs != null) && !profileConfigs.isEmpty()) {
			MementoInterface profileEntry = new GenericMemento(configurationsKey);
			memento.addChild(profileEntry);
			for (final T profileConfig : profileConfigs) {
				mc.addMementoChild(profileEntry, profileConfig);
			}
		}
		if (this.uemConfig != null) {
			mc.addMementoChild(memento, this.uemConfig);
		}

		if (this.dataPrivacyConfig != null) {
			mc.addMementoChild(memento, this.dataPrivacyConfig);
		}
		
		if (this.customTierConfig != null) {
			mc.addMementoChild(memento, this.customTierConfig);
		}
		
		// These three are saved under explicit names matching the children restoreState reads,
		// while the others are added through addMementoChild.
		if (this.dcRumConfig != null) {
			memento.addChild(mc.saveObjectState(this.dcRumConfig, "dcrumconfig"));
		}

		if (this.casUemDataExportConfig != null) {
			memento.addChild(mc.saveObjectState(this.casUemDataExportConfig, "casuemdataexport"));
		}
		
		if (this.genericAgentPropertiesConfig != null) {
			memento.addChild(mc.saveObjectState(this.genericAgentPropertiesConfig, "genericagentproperties"));
		}
	}

	@SuppressWarnings("unchecked")
	// this restricts this class to be only used with CoreApplicationProfileConfig
	// because of generics type erasure this can be done
	public T createProfileConfig() {
		// Subclasses whose T is narrower must override this; because the cast is erased it
		// succeeds here, and a mismatch would only show as ClassCastException where the result is
		// used as T.
		return (T) new CoreApplicationProfileConfig();
	}

	@Override
	public void addOrReplace(AgentGroupReference agGroupRef) {
		// Delegates to the container's add, with no per-profile settings bookkeeping.
		this.agentGroups.add(agGroupRef);
	}

	@Override
	public AgentGroupReference resolve(String agentGroupKeyId, MementoInterface[] agentGroupMementos, StatefulObjectCacheInterface mc) {
		assert (agentGroupKeyId != null);

		// A group already present with a data object wins; otherwise the agentgroup mementos are
		// scanned for one whose id equals the key, and it is restored into a fresh reference
		// without being added to the container. Null when neither source has the key.
		AgentGroupReference agentGroupRef = this.agentGroups.get(agentGroupKeyId);
		if (agentGroupRef != null && agentGroupRef.getDataObjectReadOnly() != null) {
			return agentGroupRef;
		}

		for (MementoInterface agentGroupMemento : agentGroupMementos) {
			if (!"agentgroup".equals(agentGroupMemento.getType()))
				continue;
			String keyId = agentGroupMemento.getString("id", null);
			if (keyId == null) {
				continue;
			}
			if (!agentGroupKeyId.equals(keyId)) {
				continue;
			}
			return mc.restoreObjectState(agentGroupMemento, new AgentGroupReference());
		}

		return null;
	}

	// ------- Comparable implementation
	@Override
	public int compareTo(CoreApplicationConfig<? extends CoreApplicationProfileConfig> other) {
		// A null other sorts after this one, as do null names: with a null name here and a named
		// other the result is 1.
		if (other == null) {
			return -1;
		}
		if (this.name == null) {
			if (((CoreApplicationConfig<?>) other).name == null) {
				return 0;
			} else {
				return 1;
			}
		} else if (((CoreApplicationConfig<?>) other).name == null) {
			return -1;
		} else {
			// Names are compared ignoring case through toUpperCase: abc and ABD compare as ABC and
			// ABD, giving a negative result.
			final String thisName = this.name.toUpperCase();
			final String otherName = ((CoreApplicationConfig<?>) other).name.toUpperCase();
			return thisName.compareTo(otherName);
		}
	}

	@Override
	public String toString() {
		return new StringBuilder(getName()).append("[").append(getName()).append("]").toString();
	}

	public TaskScheduleContainer getTaskScheduleContainer() {
		return taskScheduleContainer;
	}

	@Override
	public SessionReference getSessionReference() {
		// Untyped reference keyed by the name; the overload below builds one for the given session
		// type.
		return new UntypedSessionReference(getName());
	}

	public SessionReference getSessionReference(SessionType sessionType) {
		return SessionReference.createSessionReference(sessionType, getName());
	}

	/**
	 * Deep-copies the items of this configuration.
	 * Even though the return type is vague, it will always be a reference
	 * to the concrete subclass implementation if it has been sourced from
	 * such an object.
	 */
	@Override
	public CoreApplicationConfig<T> clone() {
		CoreApplicationConfig<T> copy = null;
		// super.clone copies every field shallowly first; fields not replaced below, such as name,
		// revision, capture, disabled and timestamp, keep the original's values, and the Date
		// object is shared.
		try {
			@SuppressWarnings("unchecked")
			CoreApplicationConfig<T> tmp = (CoreApplicationConfig<T>) super.clone();
			copy = tmp;
		} catch (CloneNotSupportedException e) {
			/* will never happen */
			throw new InternalError(e.getMessage());
		}
		if (this.agentGroups != null) {
			// The copy gets its own group container first, because measures, schedules and profile
			// mappings below are rebound to its entries.
			copy.agentGroups = this.agentGroups.clone();
		}
		if (this.sensorGroupConfigs != null) {
			copy.sensorGroupConfigs = new ArrayList<SensorGroupConfig>(this.sensorGroupConfigs.size());
			for (final SensorGroupConfig back : this.sensorGroupConfigs) {
				copy.sensorGroupConfigs.add(back.clone());
			}
		}

		if (this.browserLaunchConfigs != null) {
			copy.browserLaunchConfigs = new ArrayList<BrowserLaunchConfiguration>(this.browserLaunchConfigs.size());
			for (final BrowserLaunchConfiguration launchConfig : this.browserLaunchConfigs) {
				copy.browserLaunchConfigs.add(launchConfig.clone());
			}
		}

		// The measure subscription is copied through an overridable step, then each measure's
		// source groups are mapped onto the copy's groups.
		this.cloneMeasureSubscription(copy);
		{
			CoreMeasureSubscriptionInterface<? extends CoreMeasureReferenceInterface<?>> measureSubscription = copy.getMeasureSubscription();
			if (measureSubscription != null) {
				for (CoreMeasureReferenceInterface<?> measureRef : measureSubscription) {
					if (measureRef == null) {
						continue;
					}
					CoreMeasureInterface measure = (CoreMeasureInterface) measureRef.getDataObjectReadOnly();
					if (measure == null) {
						continue;
					}
					Set<AgentGroupReference> agentGroupRefs = measure.getSourceGroupReferences();
					if (agentGroupRefs == null) {
						continue;
					}
					List<AgentGroupReference> cloneAgentGroupRefs = new ArrayList<AgentGroupReference>(agentGroupRefs.size());
					for (AgentGroupReference agGroupRef : agentGroupRefs) {
						// ALL_AGENT_GROUPS stays as is, a group found in the copy is replaced by
						// the copy's reference, and a group missing from the copy becomes
						// ALL_AGENT_GROUPS. Example: a measure on groups G and X, where only G is
						// in the copy, ends up on the copy's G plus ALL_AGENT_GROUPS.
						if (ClientServerConstants.ALL_AGENT_GROUPS.equals(agGroupRef)) {
							cloneAgentGroupRefs.add(ClientServerConstants.ALL_AGENT_GROUPS);
						} else {
							final AgentGroupReference cloneGroup = copy.agentGroups.get(agGroupRef);
							if (cloneGroup != null) {
								cloneAgentGroupRefs.add(cloneGroup);
							} else {
								// groups unknown to the copy fall back to all agent groups
								cloneAgentGroupRefs.add(ClientServerConstants.ALL_AGENT_GROUPS);
							}
						}
					}
					measure.setSourceGroupIds(cloneAgentGroupRefs);
				}
			}
		}
		// The scheduler is cloned before the tasks, so the public schedule references set next
		// point at the copy's timetables.
		if (this.schedulerConfig != null) {
			copy.schedulerConfig = this.schedulerConfig.clone();
		}
		if (this.taskScheduleContainer != null) {
			copy.taskScheduleContainer = this.taskScheduleContainer.clone();
			assignPublicScheduleReferences(copy.taskScheduleContainer, copy.schedulerConfig);
		}
		if (this.profileConfigs != null) {
			copy.profileConfigs = new ArrayList<T>(this.profileConfigs.size());
			for (final T profileConfig : this.profileConfigs) {
				@SuppressWarnings("unchecked")
				final T clone = (T) profileConfig.clone();
				// The copied entry flagged active becomes the copy's active config.
				if (clone.isActive()) {
					copy.activeProfileConfig = clone;
				}
				copy.profileConfigs.add(clone);
				
				for (final CoreApplicationProfileConfig.AgentGroupSettingsMapping mapping : clone.getAgentGroupSettingsMappings()) {
					if (mapping == null) {
						continue;
					}
					final AgentGroupReference origAgentGroup = mapping.getAgentGroup();
					if (origAgentGroup == null) {
						continue;
					}
					// Each mapping and its settings are pointed at the copy's group for the same
					// reference; a group absent from the copy leaves null there.
					final AgentGroupReference cloneGroup = copy.agentGroups.get(origAgentGroup);
					mapping.setAgentGroup(cloneGroup);
					mapping.getSettingsConfig().setAgentGroup(cloneGroup);
				}
			}
		}
		// Sub-configs are cloned only when set, so ones never created stay null in the copy too.
		if (uemConfig != null) {
			copy.setUEMConfig(uemConfig.clone());
		}

		if (dataPrivacyConfig != null) {
			copy.setDataPrivacyConfig(dataPrivacyConfig.clone());
		}
		
		if (customTierConfig != null) {
			copy.setCustomTierConfig(customTierConfig.clone());
		}

		if (dcRumConfig != null) {
			copy.setDcRumConfig(this.dcRumConfig.clone());
		}

		if (casUemDataExportConfig != null) {
			copy.setCasUemDataExportConfig(this.casUemDataExportConfig.clone());
		}
		
		if (genericAgentPropertiesConfig != null) {
			copy.setGenericAgentPropertiesConfig(genericAgentPropertiesConfig.clone());
		}
		
		return copy;
	}

	// For each task schedule that is not private and has a schedule reference with a key, sets its
	// public schedule reference to whatever the scheduler config returns for that key; a null
	// scheduler config does nothing.
	private static void assignPublicScheduleReferences(final ReferenceObjectContainer<? extends TaskScheduleReference<?, ?>> taskScheduleRefs,
													   final SchedulerConfig timeTableProvider) {
		if (timeTableProvider == null) {
			return;
		}

		for (final TaskScheduleReference<?, ?> scheduleRef : taskScheduleRefs) {
			final TaskSchedule schedule = scheduleRef.getDataObjectReadOnly();
			if (schedule == null || schedule.isSchedulePrivate()) {
				continue;
			}
			final ScheduleReference schedRef = schedule.getScheduleReference();
			if (schedRef == null) {
				continue;
			}
			final String schedKeyId = schedRef.getKeyId();
			if (schedKeyId == null) {
				continue;
			}
			schedule.setPublicScheduleReference(timeTableProvider.get(schedKeyId));
		}
	}

	// ReferenceObjectIterable implementation
	@Override
	public Iterator<? extends ReferenceObjectInterface<?>> referenceIterator() {
		// Combines measures, agent groups, timetables and task schedules into one
		// ChainableIterator, then adds each group's own reference iterator; those per-group
		// iterators are gathered now, so groups added after this call are not covered.
		final Iterator<?> measuresIt = getMeasureSubscription() == null ? Collections.emptyIterator() : getMeasureSubscription().referenceIterator();
		final Iterator<?> agentGroupsIt = this.agentGroups.referenceIterator();
		final Iterator<?> timeTableIt = getSchedulerConfig().referenceIterator();
		final Iterator<?> taskScheduleIt = getTaskScheduleContainer().referenceIterator();

		ChainableIterator chainIt = new ChainableIterator(new Iterator<?>[]{
				measuresIt, agentGroupsIt, timeTableIt, taskScheduleIt});

		// iterators for mappingTables of each agentGroupReference
		final Iterator<AgentGroupReference> agentGroupsCopyIt = this.agentGroups.referenceIterator();
		if (agentGroupsCopyIt != null) {
			while (agentGroupsCopyIt.hasNext()) {
				final AgentGroupReference currentAgentGroupRef = agentGroupsCopyIt.next();
				final Iterator<?> mappingTableIt = currentAgentGroupRef.referenceIterator();
				if (mappingTableIt != null) {
					chainIt.addIterators(new Iterator<?>[]{mappingTableIt});
				}
			}
		}
		return chainIt;
	}

	public CoreMeasureSubscriptionInterface<? extends CoreMeasureReferenceInterface<? extends MeasureConfig>> getMeasureSubscription() {
		return this.measureSubscription;
	}

	public void setMeasureSubscription(final CoreMeasureSubscriptionInterface<?> measureSubscription) {
		this.measureSubscription = measureSubscription;
	}

	protected void saveMeasureSubscriptions(final MementoInterface parentMemento, final MementoCacheInterface compactMemento) {
		// Nothing is written when no subscription exists; restoreMeasureSubscriptions then keeps
		// its current value.
		if (this.measureSubscription == null) {
			return;
		}
		compactMemento.addMementoChild(parentMemento, this.measureSubscription);
	}

	protected void restoreMeasureSubscriptions(final MementoInterface parentMemento, final StatefulObjectCacheInterface mc) throws IllegalArgumentException {
		final MementoInterface measuresEntry = parentMemento.getChild("measures");
		if (measuresEntry != null) {
			// Replaced only when a measures child exists; the subscription is restored into a
			// fresh CoreMeasureSubscription.
			this.measureSubscription = mc.restoreObjectState(measuresEntry, new CoreMeasureSubscription<>());
		}
	}

	@SuppressWarnings("unchecked")
	protected void cloneMeasureSubscription(final CoreApplicationConfig<T> copy) {
		// Overridable copy step used by clone; with no subscription the copy keeps the
		// shallow-copied null.
		if (this.measureSubscription != null) {
			copy.measureSubscription = (CoreMeasureSubscriptionInterface<?>) this.measureSubscription.clone();
		}
	}

	private void restoreSensorGroupConfigs(MementoInterface parentMemento, StatefulObjectCacheInterface compactMemento) {
		// Cleared first so the restored list replaces, rather than adds to, the current groups.
		this.sensorGroupConfigs.clear();
		final MementoInterface sensorgroupsEntry = parentMemento.getChild("sensorgroups");
		if (sensorgroupsEntry != null) {
			final MementoInterface[] sensorgroupsChildren = sensorgroupsEntry.getChildren("sensorgroup");
			if (sensorgroupsChildren != null && sensorgroupsChildren.length > 0) {
				for (MementoInterface mementoChild : sensorgroupsChildren) {
					this.sensorGroupConfigs.add(compactMemento.restoreObjectState(mementoChild, new SensorGroupConfig()));
				}
			}
		}
	}

	public void addSensorGroupConfig(final SensorGroupConfig sensorGroupConfig) {
		// Rejects null with NullPointerException naming the parameter.
		this.sensorGroupConfigs.add(Objects.requireNonNull(sensorGroupConfig, "sensorGroupConfig"));
	}

	// Besides adding the group, gives every agent settings of every profile its own enabled sensor
	// config clone, so the copies can later be changed independently.
	public void addNewSensorGroupConfig(final SensorGroupConfig sensorGroupConfig) {
		this.sensorGroupConfigs.add(sensorGroupConfig);
		final SensorConfig configuration = SensorConfig.createFrom(sensorGroupConfig);
		configuration.setEnabled(true);
		for (T appConf : getProfileConfigs()) {
			for (AgentSettingsConfig agSetConf : appConf.getAgentSettingsConfigs()) {
				agSetConf.getSensorConfigurations().addSensorConfiguration(configuration.clone());
			}
		}
	}

	public boolean removeSensorGroupConfig(final SensorGroupConfig sensorGroupConfig) {
		// Removes the first equal entry and reports whether one was found; sensor configs added by
		// addNewSensorGroupConfig stay in the agent settings.
		return this.sensorGroupConfigs.remove(sensorGroupConfig);
	}

	public List<SensorGroupConfig> getSensorGroupConfigs() {
		return sensorGroupConfigs;
	}

	@Deprecated
	public SensorGroupConfig getSensorGroupConfig(final String api) {
		// Returns the first group with this API whatever its technology type; the overload below
		// also matches the type.
		for (final SensorGroupConfig sensorGroupConfig : this.getSensorGroupConfigs()) {
			if (sensorGroupConfig.getApi().equals(api)) {
				return sensorGroupConfig;
			}
		}
		return null;
	}

	public SensorGroupConfig getSensorGroupConfig(final String api, final byte sensorTechType) {
		for (final SensorGroupConfig sensorGroupConfig : this.getSensorGroupConfigs()) {
			if ((sensorGroupConfig.getTechnologyType() == sensorTechType) && sensorGroupConfig.getApi().equals(api)) {
				return sensorGroupConfig;
			}
		}
		return null;
	}

	public Collection<SensorGroupConfig> getSensorGroupConfigs(final String api) {
		// Collects every group with the API in list order; none gives an empty collection.
		Collection<SensorGroupConfig> sensorGroupConfigs = new ArrayList<SensorGroupConfig>(1);
		for (final SensorGroupConfig sensorGroupConfig : this.getSensorGroupConfigs()) {
			if (sensorGroupConfig.getApi().equals(api)) {
				sensorGroupConfigs.add(sensorGroupConfig);
			}
		}
		return sensorGroupConfigs;
	}

	public SensorGroupConfig getSensorGroupConfigByKey(final String key) {
		for (final SensorGroupConfig sensorGroupConfig : this.getSensorGroupConfigs()) {
			if (sensorGroupConfig.getKey().equals(key)) {
				return sensorGroupConfig;
			}
		}
		return null;
	}

	public void setSensorGroupConfigs(final List<SensorGroupConfig> sensorGroupConfigs) {
		this.sensorGroupConfigs = sensorGroupConfigs;
	}

	private void restoreBrowserLaunchConfigs(MementoInterface parentMemento, StatefulObjectCacheInterface compactMemento) {
		// Cleared first so a memento without browser launch children leaves an empty list.
		this.browserLaunchConfigs.clear();
		// The wrapper child and its entries share the name browserlaunchconfiguration, matching
		// saveBrowserLaunchConfigs.
		final MementoInterface browserLaunchConfigEntry = parentMemento.getChild("browserlaunchconfiguration");
		if (browserLaunchConfigEntry != null) {
			final MementoInterface[] browserLaunchConfigEntries = browserLaunchConfigEntry.getChildren("browserlaunchconfiguration");
			if (browserLaunchConfigEntries != null && browserLaunchConfigEntries.length > 0) {
				for (MementoInterface mementoChild : browserLaunchConfigEntries) {
					this.browserLaunchConfigs.add(compactMemento.restoreObjectState(mementoChild, new BrowserLaunchConfiguration()));
				}
			}
		}
	}

	private void saveBrowserLaunchConfigs(MementoInterface parentMemento, MementoCacheInterface compactMemento) {
		// An empty list writes no wrapper child, and restoring that memento yields an empty list.
		if (this.browserLaunchConfigs == null || this.browserLaunchConfigs.isEmpty()) {
			return;
		}

		MementoInterface browserLaunchConfigEntry = new GenericMemento("browserlaunchconfiguration");
		parentMemento.addChild(browserLaunchConfigEntry);
		for (final BrowserLaunchConfiguration browserLaunchConfig : this.browserLaunchConfigs) {
			compactMemento.addMementoChild(browserLaunchConfigEntry, browserLaunchConfig);
		}
	}

	public void addBrowserLaunchConfig(final BrowserLaunchConfiguration browserLaunchConfig) {
		this.browserLaunchConfigs.add(browserLaunchConfig);
	}

	public boolean removeBrowserLaunchConfig(final BrowserLaunchConfiguration browserLaunchConfig) {
		return this.browserLaunchConfigs.remove(browserLaunchConfig);
	}

    public List<BrowserLaunchConfiguration> getBrowserLaunchConfigs() {
		return this.browserLaunchConfigs;
	}

	public void setBrowserLaunchConfigs(final List<BrowserLaunchConfiguration> browserLaunchConfigs) {
		this.browserLaunchConfigs = browserLaunchConfigs;
	}

	public BrowserLaunchConfiguration getBrowserLaunchConfig(String browserLaunchName) {
		// A null name or no matching name gives null; matching uses equals on each config's name.
		if (browserLaunchName != null) {
			for (BrowserLaunchConfiguration browserLaunchConfig : this.browserLaunchConfigs) {
				if (browserLaunchName.equals(browserLaunchConfig.getName())) {
					return browserLaunchConfig;
				}
			}
		}
		return null;
	}

	/**
	 * @hidden
	 * @param revision the unique revision to set
	 */
	public void setUniqueRevisionSerializer(UUID revision) {
		// Unlike setUniqueRevision there is no non-zero assertion here; the value is stored as
		// given under the lock.
		synchronized(this){
			this.revision = revision;
		}
	}

	/**
	 * @hidden
	 */
	public void setDerivedRevisionSerializer(UUID originalRevision) {
		synchronized(this){
			// Unlike setOriginalRevision this accepts null, after which getOriginalRevision
			// returns random UUIDs again.
			this.originalRevision = originalRevision;
		}
	}

	/**
	 * @hidden
	 */
	protected int checkIntegrity(final boolean logIntegrityDetailsToConsoleErr) {
		// At this level the check always passes and the flag has no effect.
		return INTEGRITY_CHECK_OK;
	}

	public List<String> getAgentNamesForTechType(int techType) {
		List<String> agentNames = new ArrayList<String>();

		// get mapped Agents for this techType
		for (Iterator<AgentGroupReference> iter = this.getAgentGroups().referenceIterator(); iter.hasNext();) {
			AgentGroupReference agGroup = iter.next();
			if (getAgentSettingsConfig(agGroup).getSensorConfigurations().getEnabledSensorBitMask(techType) != 0) {
				for(Iterator<AgentMappingReference> iterM = agGroup.getDataObjectReadOnly().getAgentMappings().referenceIterator(); iterM.hasNext();) {
					agentNames.add(iterM.next().getDataObjectReadOnly().getAgentName());
				}
			}
		}
		return agentNames;
	}

	/**
	 * @return the <em>userRevision</em> part of the full UUID revision
	 */
	public long getUserRevision() {
		synchronized(this){
			// Reads the user half through SystemProfileRevisions; getChangesetRevision reads the
			// other half.
			return SystemProfileRevisions.getUserRevision(this.revision);
		}
	}

	/**
	 * @return the <em>userRevision</em> part of the original revision
	 */
	public long getDerivedRevision(){
		synchronized(this){
			// Same extraction applied to originalRevision, which is null until
			// generateNewUserRevision or a setter stores one.
			return SystemProfileRevisions.getUserRevision(this.originalRevision);
		}
	}

	public List<String> getCustomApiRules(Sensor.SensorType sensorType) {
		// Reads the custom rules group for the type, creating it if needed, and lists the API of
		// each class rule's first method rule in rule order.
		SensorGroupConfig fClibSensorGroupConfig = getOrCreateCustomAPIRulesGroup(sensorType);
		final List<ClassRule> classRules = fClibSensorGroupConfig.getInstrumentationRuleset().getClassRules();
		List<String> customAPIRules = new ArrayList<String>(classRules.size());

		for (final ClassRule classRule : fClibSensorGroupConfig.getInstrumentationRuleset().getClassRules()) {
			customAPIRules.add(classRule.getFirstMethodRule().getApi());
		}

		return customAPIRules;
	}

	public void sortCustomApiRules(Sensor.SensorType sensorType) {
		// Sorts the class rule list in place, by the first method rule's API and, for equal APIs,
		// by pattern.
		Collections.sort(getOrCreateCustomAPIRulesGroup(sensorType).getInstrumentationRuleset().getClassRules(), new Comparator<ClassRule>() {
			@Override
			public int compare(ClassRule cr1, ClassRule cr2) {
				// sorting by API, then pattern
				int apiCompare = CompareUtils.compareString(cr1.getFirstMethodRule().getApi(), cr2.getFirstMethodRule().getApi());
				if (apiCompare != 0) {
					return apiCompare;
				}
				return CompareUtils.compareString(cr1.getPattern(), cr2.getPattern());
			}
		});
	}

	public final void setDcRumConfig(DCRumConfig dcRumConfig) {
		this.dcRumConfig = dcRumConfig;
	}

	public final void setCasUemDataExportConfig(CasUemDataExportConfig casUemDataExportConfig) {
		this.casUemDataExportConfig = casUemDataExportConfig;
	}
	
	public final void setGenericAgentPropertiesConfig(GenericAgentPropertiesConfig genericAgentPropertiesConfig) {
		this.genericAgentPropertiesConfig = genericAgentPropertiesConfig;
	}
	
	public final GenericAgentPropertiesConfig getGenericAgentPropertiesConfig() {
		if (this.genericAgentPropertiesConfig == null) {
			// Unlike the other lazy getters this stores whatever
			// GenericAgentPropertiesConfig.getDefaultConfig() returns instead of a new empty
			// object.
			this.genericAgentPropertiesConfig = GenericAgentPropertiesConfig.getDefaultConfig();
		}
		return genericAgentPropertiesConfig;
	}
	
	/** 
	 * @return If sensortype parameter is configurable the existing or newly created sensorgroup config is returned - otherwise null.
	 */
	public SensorGroupConfig getOrCreateCustomAPIRulesGroup(Sensor.SensorType sensorType) {
		// Only sampling sensor types have a custom rules group; other types and null give null.
		if (sensorType == null || !sensorType.isSamplingSensor())
			return null;

		SensorGroupConfig c = null;
		// Iterate all sensors, find the one and add new ones

		for (SensorGroupConfig candidate : sensorGroupConfigs) {
			if (candidate.getSensorType().equals(sensorType)) {
				return candidate;
			}
		}

		if (c == null) {
			// A new group gets a user-defined Sensor with default order 0, keyed by the enum
			// constant's name, while the group itself is keyed by the type's description; it is
			// appended to sensorGroupConfigs, so saveState writes it.
			c = new SensorGroupConfig(sensorType);
			Sensor s = new Sensor(sensorType);
			s.setDefaultorder(0);
			s.setUserDefined(true);
			s.setDescription(sensorType.getDescription());
			s.setKey(sensorType.name());
			c.setInstrumentationRuleset(s);
			c.setKey(sensorType.getDescription());
			sensorGroupConfigs.add(c);
		}

		return c;
	}

	/**
	 * The method checks whether all sensors and their sensor configurations should be enforced to send the header
	 * (given the DC RUM config is configured and enabled) or disallowed to send the header (the DC RUM config changes from
     * configured and enabled to not having a DC RUM config or having a disabled DC RUM configuration).
	 * 
	 * If there is an existing HTTPHeaderProperty for a sensor, its values are modified.
	 * If there is no HTTPHeaderProperty for a sensor, a new one is added.
	 */
	public void overruleHttpHeaderPropIfDCRumConfigured() {

		// The field is checked directly, so a config created by getDCRumConfig counts as present
		// even if never configured.
		if (dcRumConfig == null) {
			return;
		}

		// Computed once and applied to every profile config; false turns DC_RUM enforcement off on
		// the header properties.
		boolean dcRumHeaderOverrideActive = isDcRumHeaderOverrideActive(dcRumConfig);
		
		// iterate over all profile configs, not only to active
		for (final T profileConfig : getProfileConfigs()) {
			applyHeaderOverrideToProfile(profileConfig, dcRumHeaderOverrideActive, HeaderProperyChangeCause.DC_RUM);
		}
	}
	
	public void overruleHttpHeaderPropBecauseOfGomezAPM(final boolean sendHttpHeader) {
		// iterate over all profile configs, not only to active
		for (final T profileConfig : getProfileConfigs()) {
			// Applies to every profile config: true turns GOMEZ_APM enforcement on for each
			// matching sensor, false turns it off.
			applyHeaderOverrideToProfile(profileConfig, sendHttpHeader, HeaderProperyChangeCause.GOMEZ_APM);
		}
	}

    private void applyHeaderOverrideToProfile(final T profileConfig, final boolean dcRumHeaderOverrideActive, final HeaderProperyChangeCause cause) {
		for (final AgentSettingsConfig agentSettingsConfig : profileConfig.getAgentSettingsConfigs()) {
			applyHeaderOverrideToAgentSettings(agentSettingsConfig, dcRumHeaderOverrideActive, cause);
		}
	}

	private void applyHeaderOverrideToAgentSettings(AgentSettingsConfig agentSettingsConfig, boolean dcRumHeaderOverrideActive, HeaderProperyChangeCause cause) {
		for (final SensorConfig sensorConfig : agentSettingsConfig.getSensorConfigurations().getSensorConfigurations()) {

			final Sensor.SensorType sensorType = sensorConfig.getSensorType();
			// Only webserver, aspdotnet and servlet sensor configs are touched; others keep their
			// properties.
			if (sensorType != Sensor.SensorType.webserver && sensorType != Sensor.SensorType.aspdotnet && sensorType != Sensor.SensorType.servlet) {
				continue;
			}

			applyHeaderOverrideToSensor(sensorConfig, dcRumHeaderOverrideActive, cause);
		}
	}

	private void applyHeaderOverrideToSensor(SensorConfig sensorConfig, boolean dcRumHeaderOverrideActive, HeaderProperyChangeCause cause) {
		boolean headerPropFound = false;
		// Every HTTPHeaderProperty on the sensor is updated, not only the first.
		for (final SensorProperty property : sensorConfig.getSensorProperties()) {
			if (property.getType() != SensorProperty.SensorPropertyType.HTTPHeaderProperty) {
				continue;
			}

			final HTTPHeaderProperty headerProp = (HTTPHeaderProperty) property;
			if (dcRumHeaderOverrideActive) {
				applyHeaderOverrideToProperty(headerProp, true, cause);
			} else {
				applyHeaderOverrideToProperty(headerProp, false, cause);
			}
			headerPropFound = true;
		}
		// A sensor without one gets a new HTTPHeaderProperty with the flag already applied, so the
		// setting takes effect even when switching off.
		if (!headerPropFound) {
			addHeaderProperty(sensorConfig, dcRumHeaderOverrideActive, cause);
		}
	}

    private void applyHeaderOverrideToProperty(final HTTPHeaderProperty httpHeaderProperty, final boolean enableOverride, final HeaderProperyChangeCause cause) {
        // Each cause has its own enable and disable call, so switching one cause leaves the other
        // cause's enforcement as it was.
        if (cause == HeaderProperyChangeCause.DC_RUM) {
            if (enableOverride) {
                httpHeaderProperty.enableEnforcingHeaderSendingBecauseOfDCRUM();
            } else {
                httpHeaderProperty.disableEnforcingHeaderSendingBecauseOfDCRUM();
            }
        } else if (cause == HeaderProperyChangeCause.GOMEZ_APM) {
            if (enableOverride) {
                httpHeaderProperty.enableEnforcingHeaderSendingBecauseOfGomezAPM();
            } else {
                httpHeaderProperty.disableEnforcingHeaderSendingBecauseOfGomezAPM();
            }
        }
    }

    private boolean isDcRumHeaderOverrideActive(DCRumConfig dcrumConfig) {
        // True only when the config is active, its appliance setting is configured and enabled,
        // and at least one listed appliance is enabled; an empty appliance list gives false.
        if (dcrumConfig.isActive() && dcrumConfig.isApplianceConfiguredAndEnabled()) {
            for(DCRumApplianceConf appliance: dcrumConfig.getAppliances()) {
                if(appliance.isEnabled()) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

	private void addHeaderProperty(SensorConfig sensorConfig, boolean dcRumHeaderOverrideActive, HeaderProperyChangeCause cause) {
		final HTTPHeaderProperty httpHeaderProperty = new HTTPHeaderProperty();
		applyHeaderOverrideToProperty(httpHeaderProperty, dcRumHeaderOverrideActive, cause);
		sensorConfig.getSensorProperties().add(httpHeaderProperty);
	}

	public CustomTierConfig getCustomTierConfig() {
		if (customTierConfig == null) {
			customTierConfig = new CustomTierConfig();
		}
		return customTierConfig;
	}

	public void setCustomTierConfig(final CustomTierConfig customTierConfig) {
		this.customTierConfig = customTierConfig;
	}

	public void setTimestamp(final Date timestamp) {
		// Rejects null with NullPointerException naming the parameter.
		this.timestamp = Objects.requireNonNull(timestamp, "timestamp");
	}

	/**
	 * @return the <em>changesetRevision</em> part of the full UUID revision
	 */
	public long getChangesetRevision() {
		synchronized(this) {
			// Reads the least significant half directly, the half setChangesetRevision writes.
			return this.revision.getLeastSignificantBits();
		}
	}
}
