/*
 * Holds the settings common to dashboards and dashlets and saves them to a memento and restores
 * them from one. Changes made through the setters fire property change events; renames and memento
 * restores assign some fields directly instead. The data source is a source reference plus a
 * session reference, with an optional second pair for comparison. Each pair is saved with the same
 * keys, the compare pair inside its own child memento. A location handed to restoreState(memento,
 * location) is kept in a field only while that restore runs, and restoreValidatedState uses it to
 * replace the source. Rename methods forward to the filter of each pair whose source and session
 * match the arguments.
 */
package com.dynatrace.diagnostics.sdk.dashboard;

import com.dynatrace.diagnostics.global.AgentGroupReference;
import com.dynatrace.diagnostics.global.CoreMeasureReferenceInterface;
import com.dynatrace.diagnostics.scheduling.api.ScheduleReference;
import com.dynatrace.diagnostics.scheduling.api.TaskScheduleReference;
import com.dynatrace.diagnostics.sdk.dashboard.configuration.AutoRefreshConfig;
import com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.AbstractFilterConfig;
import com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.FilterConfigInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.ObjectCopyException;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.sdk.resources.images.ImageReference;
import com.dynatrace.diagnostics.sdk.sessions.LiveSessionReference;
import com.dynatrace.diagnostics.sdk.sessions.SessionReference;
import com.dynatrace.diagnostics.sdk.sessions.SessionType;
import com.dynatrace.diagnostics.util.serializer.IgnoredBySerializers;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * The common base of {@link DashboardConfig} and {@link PortletConfig}: identity, names, data source (source and
 * session, also for comparison), report, auto refresh and filter configurations, and their memento form.
 */
@SerializedBy("com.dynatrace.diagnostics.core.serialization.MementoSerializationFactory")
public abstract class AbstractDashboardPartConfig extends AbstractEditableConfig {

	/**
	 * Memento keys. The source and session keys are reused inside the COMPARE_SETTINGS child, so
	 * the compare pair does not overwrite the main pair.
	 */
	private static final String KEY_ID = "id"; //$NON-NLS-1$
	private static final String KEY_NAME = "name"; //$NON-NLS-1$
	private static final String KEY_DESCRIPTION = "description"; //$NON-NLS-1$
	private static final String KEY_DISPLAY_NAME = "displayname"; //$NON-NLS-1$
	private static final String KEY_ICON = "icon"; //$NON-NLS-1$
	private static final String KEY_SOURCE = "source"; //$NON-NLS-1$
	private static final String KEY_SESSION_ID = "sessionid"; //$NON-NLS-1$
	private static final String KEY_SESSION_TYPE = "sessiontype"; //$NON-NLS-1$
	private static final String KEY_LOCATION_AS_SOURCE = "locationassource"; //$NON-NLS-1$
	private static final String KEY_LOCATION_AS_COMPARE_SOURCE = "locationascomparesource"; //$NON-NLS-1$
	private static final String COMPARE_SETTINGS = "CompareSettings"; //$NON-NLS-1$

	/** <code>{key}</code> or <code>{key:default}</code> in texts, replaced by the initial parameter of that key. */
	private static final Pattern CONFIG_PATTERN = Pattern.compile("\\{\\s*([\\w.\\-]+)\\s*(?::([^}]*))?\\}"); //$NON-NLS-1$

	/**
	 * Read directly by subclasses. A null compare source means "no comparison": renameHost and
	 * renameHostGroup leave the compare filter alone, and validateDataSource skips the compare
	 * check.
	 */
	protected AbstractSourceReference sourceReference;
	protected SessionReference sessionReference;
	protected AbstractSourceReference compareSourceReference;
	protected SessionReference compareSessionReference;
	/** Whether a source that is the dashboard's location is written to the memento. */
	@IgnoredBySerializers("ANY")
	protected boolean serializeDashboardLocationReferences = true;

	/**
	 * Every new instance gets a random id. copy(UUID) and regenerateId can give it another one.
	 */
	private UUID id = UUID.randomUUID();
	private String name;
	private String description;
	private String displayName;
	/**
	 * Starts as "" rather than null. saveState here does not write it, so a restore leaves it
	 * unchanged.
	 */
	private String nameExtension = ""; //$NON-NLS-1$
	private ImageReference icon;
	private boolean useLocationAsSource;
	private boolean useLocationAsCompareSource;
	/**
	 * Final, so restoreValidatedState restores the saved state into these same instances rather
	 * than replacing them. References held by listeners stay valid.
	 */
	private final ReportConfig reportConfig = new ReportConfig();
	private final AutoRefreshConfig autoRefreshConfig = new AutoRefreshConfig();
	/**
	 * Guarded by synchronizing on the list itself. getAutoRefreshConfigListeners hands out a copy,
	 * so callers iterate outside the lock.
	 */
	@IgnoredBySerializers("ANY")
	private final List<AutoRefreshConfigListener> autoRefreshConfigListeners = new ArrayList<AutoRefreshConfigListener>();
	/** The location given to {@link #restoreState(MementoInterface, AbstractSourceReference)} while it runs. */
	@IgnoredBySerializers("ANY")
	private transient AbstractSourceReference restoreLocation;

	protected AbstractDashboardPartConfig() {
		// Both sub configurations are registered with the editable base before any other
		// initialization.
		addSubConfig(reportConfig);
		addSubConfig(autoRefreshConfig);
	}

	/** A part with a name and an empty description. */
	protected AbstractDashboardPartConfig(String name) {
		// this() runs first so the sub configurations are registered. Unlike the no-argument
		// constructor, which leaves description null, this one sets it to "".
		this();
		this.name = name;
		this.description = ""; //$NON-NLS-1$
	}

	// ------- identity and names ------- //

	public UUID getId() {
		return id;
	}

	public void setId(UUID id) {
		this.id = id;
	}

	/** Gives this config a new random id. */
	public void regenerateId() {
		this.id = UUID.randomUUID();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		setName(name, true);
	}

	/**
	 * @param fire whether the listeners hear of the change
	 */
	protected void setName(String name, boolean fire) {
		// With fire false the field changes silently. The public setter passes true.
		String old = this.name;
		this.name = name;
		if (fire) {
			firePropertyChange(KEY_NAME, old, name);
		}
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		setDescription(description, true);
	}

	protected void setDescription(String description, boolean fire) {
		String old = this.description;
		this.description = description;
		if (fire) {
			firePropertyChange(KEY_DESCRIPTION, old, description);
		}
	}

	/**
	 * @return the display name, or the name if no display name is set
	 */
	public String getDisplayName() {
		// For example, name "Sales" with no display name yields "Sales". Setting a display name
		// overrides it, and setting null falls back again.
		return displayName == null ? name : displayName;
	}

	public boolean hasDisplayName() {
		return displayName != null;
	}

	/**
	 * @param displayName the name to show, <code>null</code> to show the name
	 */
	public void setDisplayName(String displayName) {
		String old = this.displayName;
		this.displayName = displayName;
		firePropertyChange(KEY_DISPLAY_NAME, old, displayName);
	}

	/**
	 * @param nameExtension a text shown after the name (for example the filter summary)
	 */
	public void setNameExtension(String nameExtension) {
		String old = this.nameExtension;
		this.nameExtension = nameExtension;
		// The event names "nameExtension", "icon" and "sessionRef" are literals that differ from
		// the memento keys. Listeners must use these names.
		firePropertyChange("nameExtension", old, nameExtension); //$NON-NLS-1$
	}

	public ImageReference getIcon() {
		return icon;
	}

	public void setIcon(ImageReference icon) {
		ImageReference old = this.icon;
		this.icon = icon;
		firePropertyChange("icon", old, icon); //$NON-NLS-1$
	}

	/**
	 * @return whether this config may not be edited
	 */
	public boolean isReadOnly() {
		return false;
	}

	// ------- data sources ------- //

	public AbstractSourceReference getSourceReference() {
		return sourceReference;
	}

	public void setSourceReference(AbstractSourceReference sourceReference) {
		AbstractSourceReference old = this.sourceReference;
		this.sourceReference = sourceReference;
		firePropertyChange(KEY_SOURCE, old, sourceReference);
	}

	public SessionReference getSessionReference() {
		return sessionReference;
	}

	public void setSessionReference(SessionReference sessionReference) {
		SessionReference old = this.sessionReference;
		this.sessionReference = sessionReference;
		firePropertyChange("sessionRef", old, sessionReference); //$NON-NLS-1$
	}

	/**
	 * Both fields are assigned before either event fires, so a listener of the source event
	 * already sees the new session.
	 */
	public void setDataSource(AbstractSourceReference sourceReference, SessionReference sessionReference) {
		AbstractSourceReference oldSource = this.sourceReference;
		SessionReference oldSession = this.sessionReference;
		this.sourceReference = sourceReference;
		this.sessionReference = sessionReference;
		firePropertyChange(KEY_SOURCE, oldSource, sourceReference);
		firePropertyChange("sessionRef", oldSession, sessionReference); //$NON-NLS-1$
	}

	public AbstractSourceReference getCompareSourceReference() {
		return compareSourceReference;
	}

	public SessionReference getCompareSessionReference() {
		return compareSessionReference;
	}

	public void setCompareDataSource(AbstractSourceReference compareSourceReference,
			SessionReference compareSessionReference) {
		// As in setDataSource, both compare fields change before the two events fire.
		AbstractSourceReference oldSource = this.compareSourceReference;
		SessionReference oldSession = this.compareSessionReference;
		this.compareSourceReference = compareSourceReference;
		this.compareSessionReference = compareSessionReference;
		firePropertyChange("compareSourceRef", oldSource, compareSourceReference); //$NON-NLS-1$
		firePropertyChange("compareSessionRef", oldSession, compareSessionReference); //$NON-NLS-1$
	}

	/**
	 * @return whether there is a session to compare with
	 */
	public boolean hasComparisonData() {
		// Needs both references. By contrast, the rename methods look only at the compare source.
		return compareSourceReference != null && compareSessionReference != null;
	}

	public boolean getUseLocationAsSource() {
		return useLocationAsSource;
	}

	public void setUseLocationAsSource(boolean useLocationAsSource) {
		boolean old = this.useLocationAsSource;
		this.useLocationAsSource = useLocationAsSource;
		firePropertyChange(KEY_LOCATION_AS_SOURCE, old, useLocationAsSource);
	}

	public boolean getUseLocationAsCompareSource() {
		return useLocationAsCompareSource;
	}

	public void setUseLocationAsCompareSource(boolean useLocationAsCompareSource) {
		boolean old = this.useLocationAsCompareSource;
		this.useLocationAsCompareSource = useLocationAsCompareSource;
		firePropertyChange(KEY_LOCATION_AS_COMPARE_SOURCE, old, useLocationAsCompareSource);
	}

	/** @return the sessions this config reads from */
	public abstract SessionReference[] getSessionReferences();

	/** @return the sessions this config compares with */
	public abstract SessionReference[] getCompareSessionReferences();

	/**
	 * Checks that the source (and with <code>validateCompareSource</code> the compare source, if set) is one of the
	 * current data sources and, with <code>requireSession</code>, that its session is one of that source's sessions.
	 */
	protected boolean validateDataSource(Map<AbstractSourceReference, List<SessionReference>> currentDataSources,
			boolean requireSession, boolean validateCompareSource) {
		// Example with data sources {A -> [s1]}. Source A with session s2 fails when
		// requireSession is true and passes when it is false. The compare pair is checked only
		// when validateCompareSource is set and a compare source exists.
		if (!isAvailable(currentDataSources, sourceReference, sessionReference, requireSession)) {
			return false;
		}
		return !validateCompareSource || compareSourceReference == null
				|| isAvailable(currentDataSources, compareSourceReference, compareSessionReference, requireSession);
	}

	private static boolean isAvailable(Map<AbstractSourceReference, List<SessionReference>> dataSources,
			AbstractSourceReference source, SessionReference session, boolean requireSession) {
		// A null map, a null source, or a source that is not a key all count as unavailable.
		if (source == null || dataSources == null || !dataSources.containsKey(source)) {
			return false;
		}
		if (!requireSession) {
			return true;
		}
		List<SessionReference> sessions = dataSources.get(source);
		// With requireSession, a null session or a source mapped to null has no match.
		return session != null && sessions != null && sessions.contains(session);
	}

	/**
	 * @return whether the source may be a server variable
	 */
	protected boolean supportsServerVariable() {
		return true;
	}

	// ------- sub configurations ------- //

	public ReportConfig getReportConfig() {
		return reportConfig;
	}

	public AutoRefreshConfig getAutoRefreshConfig() {
		return autoRefreshConfig;
	}

	public void addAutoRefreshConfigListener(AutoRefreshConfigListener listener) {
		addAutoRefreshConfigListener(listener, autoRefreshConfig);
	}

	/**
	 * Adds a listener and points it at the given auto refresh configuration.
	 */
	public void addAutoRefreshConfigListener(AutoRefreshConfigListener listener, AutoRefreshConfig config) {
		// Only the add is locked. The listener is pointed at its configuration after the lock is
		// released.
		synchronized (autoRefreshConfigListeners) {
			autoRefreshConfigListeners.add(listener);
		}
		listener.setAutoRefreshConfig(config);
	}

	public AutoRefreshConfigListener[] getAutoRefreshConfigListeners() {
		synchronized (autoRefreshConfigListeners) {
			return autoRefreshConfigListeners.toArray(new AutoRefreshConfigListener[autoRefreshConfigListeners.size()]);
		}
	}

	/** Points all auto refresh listeners at the auto refresh configuration in use. */
	protected void adaptAutoRefreshConfigListeners() {
		// Iterates the copied array, so listeners added meanwhile do not disturb the loop.
		for (AutoRefreshConfigListener listener : getAutoRefreshConfigListeners()) {
			listener.setAutoRefreshConfig(autoRefreshConfig);
		}
	}

	public abstract FilterConfigInterface getFilterConfig();

	protected abstract void setFilterConfig(FilterConfigInterface filterConfig);

	public abstract FilterConfigInterface getCompareFilterConfig();

	protected abstract void setCompareFilterConfig(FilterConfigInterface compareFilterConfig);

	/** Lets the listener observe the filter configuration. */
	public void addFilterConfigListener(FilterConfigListener listener) {
		// getFilterConfig must return an AbstractFilterConfig here, or the cast throws
		// ClassCastException. The listener is not recorded, so removal only detaches it from the
		// filter.
		listener.setFilterConfig((AbstractFilterConfig) getFilterConfig());
	}

	public void removeFilterConfigListener(FilterConfigListener listener) {
		listener.setFilterConfig(null);
	}

	// ------- renames: the filters follow renamed objects of this config's source ------- //

	/** Follows a renamed system profile in the live sessions. */
	public boolean renameSystemProfile(String oldName, String newName) {
		// Each live session whose unique id equals oldName becomes a new LiveSessionReference to
		// newName, for example "Prod" to "Production". The fields are assigned directly, so no
		// property events fire. The config is marked dirty instead.
		boolean renamed = false;
		if (isLiveSession(sessionReference, oldName)) {
			sessionReference = new LiveSessionReference(newName);
			renamed = true;
		}
		if (isLiveSession(compareSessionReference, oldName)) {
			compareSessionReference = new LiveSessionReference(newName);
			renamed = true;
		}
		if (renamed) {
			setDirty(true);
		}
		return renamed;
	}

	private static boolean isLiveSession(SessionReference session, String systemProfile) {
		// Only live sessions count. A stored session of another type with the same id is never
		// renamed.
		return session != null && session.getType() == SessionType.live
				&& session.getUniqueSessionId() != null && session.getUniqueSessionId().equals(systemProfile);
	}

	private boolean usesSource(AbstractSourceReference source, SessionReference session) {
		// A null argument acts as a wildcard. With source null and session S, any config whose
		// session equals S matches, whatever its source.
		return (source == null || source.equals(sourceReference))
				&& (session == null || session.equals(sessionReference));
	}

	private boolean comparesWithSource(AbstractSourceReference source, SessionReference session) {
		// Same matching as usesSource, but it never matches when no compare source is set.
		return compareSourceReference != null && (source == null || source.equals(compareSourceReference))
				&& (session == null || session.equals(compareSessionReference));
	}

	public boolean renameAgentGroup(AbstractSourceReference sourceReference, SessionReference sessionReference,
			AgentGroupReference agentGroup, String oldName, String newName) {
		boolean renamed = false;
		if (usesSource(sourceReference, sessionReference)) {
			// The |= operator does not short-circuit, so the compare filter is still renamed after
			// the main filter reported a change.
			renamed |= getFilterConfig().renameAgentGroup(agentGroup, oldName, newName);
		}
		if (comparesWithSource(sourceReference, sessionReference)) {
			renamed |= getCompareFilterConfig().renameAgentGroup(agentGroup, oldName, newName);
		}
		return renamed;
	}

	public boolean renameBusinessTransaction(AbstractSourceReference sourceReference,
			SessionReference sessionReference, String oldName, String newName) {
		boolean renamed = false;
		if (usesSource(sourceReference, sessionReference)) {
			renamed |= getFilterConfig().renameBusinessTransaction(oldName, newName);
		}
		if (comparesWithSource(sourceReference, sessionReference)) {
			renamed |= getCompareFilterConfig().renameBusinessTransaction(oldName, newName);
		}
		return renamed;
	}

	public boolean renameIncidentRule(AbstractSourceReference sourceReference, SessionReference sessionReference,
			String oldName, String newName) {
		boolean renamed = false;
		if (usesSource(sourceReference, sessionReference)) {
			renamed |= getFilterConfig().renameIncidentRule(oldName, newName);
		}
		if (comparesWithSource(sourceReference, sessionReference)) {
			renamed |= getCompareFilterConfig().renameIncidentRule(oldName, newName);
		}
		return renamed;
	}

	public boolean renameHost(String oldName, String newName) {
		// Hosts are renamed in the main filter regardless of source or session. The compare filter
		// is renamed only when a compare source exists.
		boolean renamed = getFilterConfig().renameHost(oldName, newName);
		if (compareSourceReference != null) {
			renamed |= getCompareFilterConfig().renameHost(oldName, newName);
		}
		return renamed;
	}

	public boolean renameHostGroup(String oldName, String newName) {
		// Follows the same rule as renameHost.
		boolean renamed = getFilterConfig().renameHostGroup(oldName, newName);
		if (compareSourceReference != null) {
			renamed |= getCompareFilterConfig().renameHostGroup(oldName, newName);
		}
		return renamed;
	}

	/** The configuration itself holds no measures; dashlet configurations that do override this. */
	public boolean renameMeasure(AbstractSourceReference sourceReference, SessionReference sessionReference,
			CoreMeasureReferenceInterface<?> measure, String oldName, String newName) {
		return false;
	}

	/** The configuration itself holds no task schedules; dashlet configurations that do override this. */
	public boolean renameTaskSchedule(AbstractSourceReference sourceReference, SessionReference sessionReference,
			TaskScheduleReference<?, ?> taskScheduleRef, String oldName, String newName) {
		return false;
	}

	/** The configuration itself holds no schedules; dashlet configurations that do override this. */
	public boolean renameSchedule(AbstractSourceReference sourceReference, SessionReference sessionReference,
			ScheduleReference scheduleRef, String oldName, String newName) {
		return false;
	}

	/** The configuration itself holds no monitors; dashlet configurations that do override this. */
	public boolean renameMasterMonitor(AbstractSourceReference sourceReference, SessionReference sessionReference,
			String oldName, String newName) {
		return false;
	}

	// ------- copy ------- //

	/**
	 * @param id the id of the copy, <code>null</code> to keep this config's id
	 */
	public AbstractDashboardPartConfig copy(UUID id) throws ObjectCopyException {
		// The new id is set on the copy only. This config's id never changes here.
		AbstractDashboardPartConfig copy = (AbstractDashboardPartConfig) super.copy();
		if (id != null) {
			copy.setId(id);
		}
		return copy;
	}

	// ------- memento ------- //

	/**
	 * Restores the state; a source that is missing or that is the location comes from <code>location</code>.
	 */
	public void restoreState(MementoInterface memento, AbstractSourceReference location) {
		// restoreValidatedState reads this field. The finally clears it even if restoring throws,
		// so a later restore without a location does not reuse a stale one.
		this.restoreLocation = location;
		try {
			restoreState(memento);
		} finally {
			this.restoreLocation = null;
		}
	}

	@Override
	public void saveState(MementoInterface memento, MementoCacheInterface cache) {
		// The id, name, description and both location flags are always written. Display name,
		// icon, source and sessions are written only when set, which lets the null defaults in
		// restoreValidatedState apply to them.
		memento.putUUID(KEY_ID, id);
		memento.putString(KEY_NAME, name);
		memento.putString(KEY_DESCRIPTION, description);
		if (displayName != null) {
			memento.putString(KEY_DISPLAY_NAME, displayName);
		}
		if (icon != null) {
			memento.putString(KEY_ICON, icon.getPath());
		}
		memento.putBoolean(KEY_LOCATION_AS_SOURCE, useLocationAsSource);
		memento.putBoolean(KEY_LOCATION_AS_COMPARE_SOURCE, useLocationAsCompareSource);
		if (sourceReference != null) {
			saveSourceReference(sourceReference, memento);
		}
		saveSession(sessionReference, memento);
		cache.addMementoChild(memento, reportConfig);
		cache.addMementoChild(memento, autoRefreshConfig);
		cache.addMementoChild(memento, getFilterConfig());
		// A child is created when either compare reference is set. Its filter is saved only inside
		// this child.
		if (compareSourceReference != null || compareSessionReference != null) {
			MementoInterface compare = memento.createChild(COMPARE_SETTINGS);
			if (compareSourceReference != null) {
				saveCompareSourceReference(compareSourceReference, compare);
			}
			saveSession(compareSessionReference, compare);
			cache.addMementoChild(compare, getCompareFilterConfig());
		}
	}

	private static void saveSession(SessionReference session, MementoInterface memento) {
		if (session != null) {
			// Written as the enum name and unique id. restoreSession turns them back through
			// SessionType.valueOf, which throws IllegalArgumentException for an unknown name.
			memento.putString(KEY_SESSION_TYPE, session.getType().name());
			memento.putString(KEY_SESSION_ID, session.getUniqueSessionId());
		}
	}

	/**
	 * Saves the source as its toString(). restoreSourceReference parses that string with
	 * AbstractSourceReference.createFromString. Subclasses overriding one of this pair should
	 * override the other too.
	 */
	protected void saveSourceReference(AbstractSourceReference sourceReference, MementoInterface memento) {
		memento.putString(KEY_SOURCE, sourceReference.toString());
	}

	protected void saveCompareSourceReference(AbstractSourceReference compareSourceReference, MementoInterface memento) {
		memento.putString(KEY_SOURCE, compareSourceReference.toString());
	}

	@Override
	protected void restoreValidatedState(MementoInterface memento, StatefulObjectCacheInterface cache) {
		// The current values serve as defaults, so keys missing from the memento keep the id, name
		// and description. Name and description fire events, while display name, icon and flags
		// are assigned silently.
		setId(memento.getUUID(KEY_ID, id));
		setName(memento.getString(KEY_NAME, name), true);
		setDescription(memento.getString(KEY_DESCRIPTION, description), true);
		this.displayName = memento.getString(KEY_DISPLAY_NAME, null);
		String iconPath = memento.getString(KEY_ICON, null);
		this.icon = iconPath == null ? null : new ImageReference(iconPath);
		this.useLocationAsSource = memento.getBoolean(KEY_LOCATION_AS_SOURCE, false);
		this.useLocationAsCompareSource = memento.getBoolean(KEY_LOCATION_AS_COMPARE_SOURCE, false);
		this.sourceReference = restoreSourceReference(memento);
		// Example with location L. A saved source X is kept unless useLocationAsSource is true, in
		// which case it becomes L. No saved source also gives L. Without a location, the result is
		// X or null.
		if (restoreLocation != null && (sourceReference == null || useLocationAsSource)) {
			this.sourceReference = restoreLocation;
		}
		this.sessionReference = restoreSession(memento);
		// The hook runs when no session type was saved. The default does nothing.
		if (sessionReference == null) {
			handleUnrestorableSessionReference(memento);
		}
		// Children are looked up by their memento type ids. A missing child leaves that sub
		// configuration as it was.
		MementoInterface child = memento.getChild(ReportConfig.MEMENTO_TYPE_ID);
		if (child != null) {
			cache.restoreObjectState(child, reportConfig);
		}
		child = memento.getChild(AutoRefreshConfig.MEMENTO_TYPE_ID);
		if (child != null) {
			cache.restoreObjectState(child, autoRefreshConfig);
		}
		child = memento.getChild(AbstractFilterConfig.MEMENTO_TYPE_ID);
		if (child != null) {
			cache.restoreObjectState(child, getFilterConfig());
		}
		MementoInterface compare = memento.getChild(COMPARE_SETTINGS);
		if (compare != null) {
			this.compareSourceReference = restoreCompareSourceReference(compare);
			// Unlike the main source, the compare source is replaced only when the flag is set,
			// not when it is missing.
			if (restoreLocation != null && useLocationAsCompareSource) {
				this.compareSourceReference = restoreLocation;
			}
			this.compareSessionReference = restoreSession(compare);
			child = compare.getChild(AbstractFilterConfig.MEMENTO_TYPE_ID);
			if (child != null) {
				cache.restoreObjectState(child, getCompareFilterConfig());
			}
		} else {
			// Without a compare child both compare references are cleared, so restoring over a
			// config that had a comparison drops it.
			this.compareSourceReference = null;
			this.compareSessionReference = null;
		}
	}

	private static SessionReference restoreSession(MementoInterface memento) {
		// Without a saved type there is no session. A type without an id gets
		// SessionReference.UNKNOWN_SESSION_ID.
		String type = memento.getString(KEY_SESSION_TYPE, null);
		if (type == null) {
			return null;
		}
		return SessionReference.createSessionReference(SessionType.valueOf(type),
				memento.getString(KEY_SESSION_ID, SessionReference.UNKNOWN_SESSION_ID));
	}

	protected AbstractSourceReference restoreSourceReference(MementoInterface memento) {
		return AbstractSourceReference.createFromString(memento.getString(KEY_SOURCE, null));
	}

	protected AbstractSourceReference restoreCompareSourceReference(MementoInterface memento) {
		return AbstractSourceReference.createFromString(memento.getString(KEY_SOURCE, null));
	}

	/**
	 * Called when the memento holds no session.
	 */
	protected void handleUnrestorableSessionReference(MementoInterface memento) {
	}

	// ------- initial parameters in texts ------- //

	/**
	 * @return the pattern of <code>{key}</code> and <code>{key:default}</code> in texts
	 */
	public static Pattern getConfigPattern() {
		// For "{ host : a b }", group 1 is "host" and group 2 is " a b ". For "{host}", group 2 is
		// null.
		return CONFIG_PATTERN;
	}

	/**
	 * @return the default value of a <code>{key:default}</code> without surrounding blanks
	 */
	public static String sanitizeDefaultInitParamValue(String value) {
		// Turns group 2 of a match into its value. For example, " a b " becomes "a b". A null
		// value throws NullPointerException.
		return value.trim();
	}
}
