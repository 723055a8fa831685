package com.dynatrace.diagnostics.sdk.dashboard;

import com.dynatrace.diagnostics.global.AgentGroupReference;
import com.dynatrace.diagnostics.global.CoreMeasureReferenceInterface;
import com.dynatrace.diagnostics.global.DateFormatFactory;
import com.dynatrace.diagnostics.scheduling.api.ScheduleReference;
import com.dynatrace.diagnostics.scheduling.api.TaskScheduleReference;
import com.dynatrace.diagnostics.sdk.dashboard.configuration.DashboardDesignConfig;
import com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.DashboardFilterConfig;
import com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.FilterConfigInterface;
import com.dynatrace.diagnostics.sdk.dashboard.error.ErrorPortletConfig;
import com.dynatrace.diagnostics.sdk.dashboard.layout.DashboardLayout;
import com.dynatrace.diagnostics.sdk.dashboard.layout.PortletFolder;
import com.dynatrace.diagnostics.sdk.memento.AbstractStatefulObject;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.ObjectCopyException;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.sdk.sessions.SessionReference;
import com.dynatrace.diagnostics.sdk.ui.utils.TextUtils;
import com.dynatrace.diagnostics.sdk.ui.utils.UiUtils;
import com.dynatrace.diagnostics.util.serializer.IgnoredBySerializers;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.logging.Logger;

/**
 * This class supports the storage of report portlet configurations and information about the dashboard's layout. It
 * provides additional methods for the handling of sub-configurations and the state storage.
 */
@SerializedBy("com.dynatrace.diagnostics.core.serialization.MementoSerializationFactory")
public class DashboardConfig extends AbstractDashboardPartConfig {
	
	private enum Type {
		ZERO,
		ZERO_DUMP,
		ZERO_CONTEXT
	}

	private static final Logger logger = Logger.getLogger(DashboardConfig.class.getName());

	/**
	 * Default dashboard names.
	 */
	public static final String DEFAULT_NAME = Messages.DashboardConfig_newDashboardDefaultName;
	
	/**
	 * Mapping for the portlet configurations.
	 */
	private Map<UUID, PortletConfig<?>> portletConfigsById = new TreeMap<UUID, PortletConfig<?>>();
	/**
	 * Dashboard layout definition.
	 */
	private DashboardLayout layout;
	/**
	 * Flag indicating that drill-downs open in a new dashboard.
	 */
	private boolean openDrillDownInNewDashboard;
	/**
	 * The dashboard's zero type, if any.
	 */
	private Type zeroType; 
	
	/**
	 * The dashboard's design configuration.
	 */
	private DashboardDesignConfig designConfig;

	/**
	 * Configuration of the dashboard's principal filters.
	 */
	private DashboardFilterConfig filterConfig;
	/**
	 * Configuration of the dashboard's compare filters.
	 */
	private DashboardFilterConfig compareFilterConfig;

	/**
	 * Enumerated type of contents that have been registered by the dashlet configurations.
	 */
	@IgnoredBySerializers("ANY")
	private final Set<ContentType> contentTypes = new HashSet<ContentType>();
	/**
	 * The current number of purepath-based dashlets.
	 */
	private int purePathBasedCount;
	/**
	 * The current number of measure-based dashlets.
	 */
	private int measureBasedCount;
	/**
	 * The current number of incident-based dashlets.
	 */
	private int incidentBasedCount;

	/**
	 * Flag indicting whether to use the error-portlet's original-state memento parts or not.
	 */
	@IgnoredBySerializers("ANY")
	private boolean useErrorOriginalStates;

	
	// ------- Fundamental Properties API ------ //
	
	/**
	 * Property: the dashboard's unique revision identifier.
	 */
	public static final String PROPERTY_REVISION = "revision";
	/**
	 * Property: flag whether to open drill-downs in a new dashboard.  
	 */
	public static final String PROPERTY_OPEN_DRILLDOWN_IN_NEW_DASHBOARD = "openDrillDownInNewDashboard";
	/**
	 * Property: overall value of all content types. Cannot be a scalar value
	 */
	public static final String PROPERTY_CONTENT_TYPES = "contenttypes";
	
	/**
	 * Property: the dashboard's layout engine identifier.
	 */
	private static final String PROPERTY_LAYOUT_ENGINE = "layoutengine"; //$NON-NLS-1$
	/**
	 * Property: the dashboard's author name.
	 */
	private static final String PROPERTY_AUTHOR_NAME = "authorName"; //$NON-NLS-1$
	/**
	 * Property: last user that has modified the dashboard.
	 */
	private static final String PROPERTY_MODIFIED_BY_NAME = "modifiedByName"; //$NON-NLS-1$
	/**
	 * Property: the dashboard's last modification timestamp.
	 */
	private static final String PROPERTY_MODIFIED = "modified"; //$NON-NLS-1$
	/**
	 * Property: the dashboard's creation timestamp.
	 */
	private static final String PROPERTY_CREATED = "created"; //$NON-NLS-1$
	/**
	 * Property: flag whether this dashboard is locked or not.
	 */
	public static final String PROPERTY_LOCKED = "locked";
	/**
	 * Property: the state of the dashboard's lock.
	 */
	public static final String PROPERTY_LOCKED_STATE = "lockedstate";
	/**
	 * Property: the dashboard's group name. 
	 */
	public static final String PROPERTY_GROUP_NAME = "groupName"; //$NON-NLS-1$
	/**
	 * Property: the dashboard's image data.
	 */
	public static final String PROPERTY_IMAGE = DashboardConfig.class.getName() + ".image"; //$NON-NLS-1$
	/**
	 * Property: the dashboard's icon.
	 */
	public static final String PROPERTY_DASHBOARD_ICON = "dashboardIcon"; //$NON-NLS-1$
	/**
	 * Property: flag whether localization is enabled for this dashboard or not.
	 */
	public static final String PROPERTY_LOCALIZATION_ENABLED = "localizationenabled"; //$NON-NLS-1$
	
	/**
	 * Property: the dashboard's portlet configuration values.
	 */
	public static final String PROPERTY_PORTLET_CONFIGS = "portletconfigs"; //$NON-NLS-1$

	/**
	 * Property: flag whether the session is to be replaced automatically.
	 */
	private static final String PROPERTY_AUTO_REPLACE_SESSION = "autoreplacesession"; //$NON-NLS-1$
	
	/** 
	 * Property: flag whether the save warning is to be suppressed or not.
	 */
	private static final String PROPERTY_SUPPRESS_SAVE_WARNING = "suppresssavewarning"; //$NON-NLS-1$
	
	/**
	 * The dashboard's icon's image offset.
	 */
	public static final int IMAGE_OFFSET = -1;
	
	/**
	 * The layout engine's identifier string.
	 */
	private String layoutEngineId;
	/**
	 * The name of the author of this dashboard.
	 */
	private String authorName = ""; //$NON-NLS-1$
	/**
	 * The name of the user who last modified this dashboard.
	 */
	private String modifiedByName = ""; //$NON-NLS-1$
	/**
	 * The creation time and the last time this dashboard was modified.
	 */
	private Date createdDate, modifiedDate;
	
	/**
	 * The name of the dashboard's group.
	 */
	private String groupName = ""; //$NON-NLS-1$
	
	/**
	 * The dashboard's icon. 
	 */
	private ImageDataConfig dashboardIcon;
	/**
	 * Flag whether localization is enabled or not.
	 */
	private boolean localizationEnabled;
	/**
	 * The lock state of this dashboard.
	 */
	private boolean locked;
	/**
	 * Flag whether to suppress the save warning or not.
	 */
	private boolean suppressSaveWarning = false;

	/**
	 * Whether dashboard has the auto replace session functionality enabled.
	 */
	@IgnoredBySerializers("ANY")
	private boolean autoReplaceSession= false;
	
	/**
	 * The dashboard's/objects revision. Every change that leads to a version change must increase this value.
	 */
	private UUID revision = UUID.randomUUID();

	/**
	 * Creates an empty dashboard.
	 */
	public DashboardConfig() {
		this(LocalSourceReference.getInstance(), null);
	}

	/**
	 * @param name
	 *            the author name
	 */
	public DashboardConfig(final String name) {
		this(LocalSourceReference.getInstance(), name);
	}
	
	@Override
	public void regenerateId() {
		super.regenerateId();		
	}

	@Override
	protected void setName(String name, boolean fire) {
		// Replace characters that are not allowed in the name.
		String newName = name.replaceAll("[\\\\/?:*\"<>|]", "-" ); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		super.setName(newName, fire);
	}
	
	/**
	 * @param sourceReference
	 * @param authorName
	 */
	public DashboardConfig(AbstractSourceReference sourceReference, String authorName) {
		super(DEFAULT_NAME);
		// init content types
		this.contentTypes.add(ContentType.Other);
		this.layout = new DashboardLayout(this);
		this.sourceReference = sourceReference;
		this.addSubConfig(this.layout);
		this.authorName = authorName;
		if (this.authorName == null || this.authorName.isEmpty()) {
			// Without an author name the author defaults to the JVM's "user.name" system property,
			// and only then is a creation date set; a dashboard built with an explicit author
			// keeps a null creation date until createModifyNow or a restore sets one.
			this.authorName = System.getProperty("user.name"); //$NON-NLS-1$
			// Without a given author the current user becomes the author, created now
			createdDate =  new Date(currentTimeSeconds());
		}
	}

	/**
	 * @param location
	 */
	public DashboardConfig(AbstractSourceReference location) {
		this(location, null);
	}

	// ------- Layout API ------ //
	/**
	 * @return the configurations of all available {@link PortletConfig}s of this dashboard
	 */
	public Collection<PortletConfig<?>> getPortletConfigs() {
		return portletConfigsById.values();
	}

	/**
	 * Returns the {@link PortletConfig} by its unique id
	 *
	 * @param id
	 *            the unique id of the {@link PortletConfig}
	 * @return the {@link PortletConfig}
	 */
	public PortletConfig<?> getPortletConfigById(UUID id) {
		return this.portletConfigsById.get(id);
	}

	/**
	 * Adds a {@link PortletConfig} to the dashboard
	 *
	 * @param portletConfig
	 *            the new {@link PortletConfig}
	 */
	public void addPortletConfig(final PortletConfig<?> portletConfig) {
		// The position must be assigned before the portlet is put into the map, otherwise the scan
		// in assignReportPosition would include the new portlet itself. The content-type counters
		// rely on add and remove being called exactly once per portlet; adding the same portlet
		// twice replaces the map entry but counts it twice.
		assignReportPosition(portletConfig);
		this.portletConfigsById.put(portletConfig.getId(), portletConfig);
		portletConfig.setDashboardConfig(this);
		// Fires with a null old value and the live map as the new value, so listeners always get
		// the event but cannot diff old against new contents.
		this.updateCounters(portletConfig, 1);
		this.addSubConfig(portletConfig);
		this.setDirty(true);
		this.firePropertyChange(PROPERTY_PORTLET_CONFIGS, null, this.portletConfigsById);
	}

	/**
	 * If the report position is unset (-1), it sets it to a position behind the last portlet's position.
	 * 
	 * @param portletConfig
	 */
	private void assignReportPosition(final PortletConfig<?> portletConfig) {
		// IMAGE_OFFSET (-1) doubles as the "unset" marker for report positions. The new position
		// is one past the highest existing one, starting from 0, so on an empty dashboard the
		// first portlet gets 1, and with existing positions 3 and 7 the next one gets 8.
		if (portletConfig.getReportConfig().getReportPosition() == IMAGE_OFFSET) {
			int newPosition = 0;

			for (final PortletConfig child : portletConfigsById.values()) {
				newPosition = Math.max(newPosition, child.getReportConfig().getReportPosition());
			}

			portletConfig.getReportConfig().setReportPosition(newPosition + 1);
		}
	}

	/**
	 * Updates the contenttype counts of the attached {@link PortletConfig}s and some switches accordingly.
	 *
	 * @param portletConfig
	 *            the config which was removed or added
	 * @param increaseBy
	 *            should be 1 or -1, depending on add / remove
	 */
	private void updateCounters(PortletConfig<?> portletConfig, int increaseBy) {
		// Only MeasureBased, PurePathBased and IncidentBased portlets are counted; any other
		// content type leaves the counters alone but still triggers a rebuild of the content-type
		// set.
		final ContentType contentType = portletConfig.getContentType();
		switch (contentType) {
		case MeasureBased:
			this.measureBasedCount += increaseBy;
			break;
		case PurePathBased:
			this.purePathBasedCount += increaseBy;
			break;
		case IncidentBased:
			this.incidentBasedCount += increaseBy;
			break;
		default:
			// NOP: ignore any other content type
			break;
		}

		this.updateContentTypes();
	}

	/**
	 * Updates the {@link #contentTypes} to reflect the current state of the dashboard
	 */
	private void updateContentTypes() {
		// determine which content types are present now
		final boolean hasPurePath = this.purePathBasedCount > 0;
		final boolean hasMeasures = this.measureBasedCount > 0;
		final boolean hasIncidents = this.incidentBasedCount > 0;
		// now build the set 
		final Set<ContentType> types = new HashSet<ContentType>();
		if (hasPurePath) {
			types.add(ContentType.PurePathBased);
		}
		if (hasMeasures) {
			types.add(ContentType.MeasureBased);
		}
		if (hasIncidents) {
			types.add(ContentType.IncidentBased);
		}
		if (types.isEmpty())
			types.add(ContentType.Other);
		// replace
		this.replaceContentTypes(types);
	}

	
	@Override
	public void setDataSource(AbstractSourceReference srcRef, SessionReference sessRef) {
		final AbstractSourceReference oldSrcRef = this.sourceReference;
		final SessionReference oldSessRef = this.sessionReference;

		// set the new data sources
		this.sourceReference = srcRef;
		this.sessionReference = sessRef;
		// update for each portletConfig...
		for (final PortletConfig pc : this.portletConfigsById.values()) {
			// Only portlets that follow the dashboard's data source are updated; portlets with
			// their own source keep it.
			if (pc.getUseDashboardDataSource()) {
				pc.setDataSource(srcRef, sessRef);
				pc.setUseLocationAsSource(this.getUseLocationAsSource());
			}
		}

		// fire property change events if objects have changed
		if (oldSrcRef != null || this.sourceReference != null) {
			this.firePropertyChange("source", oldSrcRef, this.sourceReference);
		}
		if (oldSessRef != null || this.sessionReference != null) {
			this.firePropertyChange("sessionRef", oldSessRef, this.sessionReference);
		}
	}

	@Override
	public void setUseLocationAsSource(boolean useLocationAsSource) {
		super.setUseLocationAsSource(useLocationAsSource);
		// update sources for all those portlets, that take the source location as
		// data source
		for (final PortletConfig pc : this.portletConfigsById.values()) {
			if (pc.getUseDashboardDataSource()) {
				pc.setUseLocationAsSource(getUseLocationAsSource());
			}
		}
	}

	
	@Override
	public void setUseLocationAsCompareSource(boolean useLocationAsCompareSource) {
		super.setUseLocationAsCompareSource(useLocationAsCompareSource);
		// update sources for all those portlets, that take the source location as
		// data source
		for (final PortletConfig pc : this.portletConfigsById.values()) {
			// Only comparable portlet types follow the compare-location switch.
			if (pc.getUseDashboardDataSource() && pc.getType().isComparable()) {
				pc.setUseLocationAsCompareSource(getUseLocationAsCompareSource());
			}
		}
	}

	@Override
	public void setCompareDataSource(AbstractSourceReference compareSourceReference, SessionReference compareSessionReference) {
		AbstractSourceReference prevCompareSourceReference = this.compareSourceReference;
		SessionReference prevCompareSessionReference = this.compareSessionReference;
		
		this.compareSourceReference = compareSourceReference;
		this.compareSessionReference = compareSessionReference;
		
		// Propagate change to portlets that use the dashboard's compare source 
		for (final PortletConfig pc : this.portletConfigsById.values()) {
			if (pc.getUseDashboardCompareDataSource()) {
				pc.setCompareDataSource(compareSourceReference, compareSessionReference);
				pc.setUseLocationAsCompareSource(getUseLocationAsCompareSource());
			}
		}		
		
		// fire events
		if (prevCompareSourceReference != null || this.compareSourceReference != null) {
			this.firePropertyChange("compareSourceRef", prevCompareSourceReference, this.compareSourceReference);
		}
		
		if (prevCompareSessionReference != null || this.compareSessionReference != null) {
			this.firePropertyChange("compareSessionRef", prevCompareSessionReference, this.compareSessionReference);
		}
		
	}
	
	/**
	 * Removes a {@link PortletConfig} from the dashboard
	 *
	 * @param portletConfig
	 *            the {@link PortletConfig} to be removed
	 */
	public void removePortletConfig(final PortletConfig<?> portletConfig) {
		// The folder bookkeeping runs after the map removal. An emptied folder that other folders
		// still reference, and that is not detached, is kept as a placeholder instead of being
		// removed so those references stay resolvable.
		this.portletConfigsById.remove(portletConfig.getId());
		String folderId = portletConfig.getFolderId();
		if ( folderId != null) {
			DashboardLayout layout = this.getLayout();
			PortletFolder folder = layout.getFolderById(folderId);
			if ( folder != null) {
				folder.removePortletConfig(portletConfig);
				if ( folder.isEmpty() ) {
					// Remove folders with no content
					if (folder.isReferencedByOtherFolders() && !folder.isDetached()) {
						// Except if the folder is referenced by other folders :-)
						folder.setIsPlaceholder(true);
					} else {
						layout.removeFolder(folder);
					}
				}
			}
		}
		portletConfig.setDashboardConfig(null);
		// The counters are decremented with the portlet's content type as it is now; if that type
		// changed after the portlet was added, the wrong counter is decremented.
		this.updateCounters(portletConfig, -1);
		this.removeSubConfig(portletConfig);
		this.setDirty(true);
		this.firePropertyChange(PROPERTY_PORTLET_CONFIGS, null, this.portletConfigsById);
	}

	/**
	 * Returns the {@link DashboardLayout}
	 *
	 * @return the {@link DashboardLayout}
	 */
	public DashboardLayout getLayout() {
		// Lazily recreates the layout, so callers never see null. setLayout keeps the sub-config
		// registration in step with the field.
		if ( this.layout == null) {
			this.setLayout(new DashboardLayout(this));
		}
		return this.layout;
	}

	/**
	 * Sets the {@link DashboardLayout}
	 *
	 * @param layout
	 *            the {@link DashboardLayout}
	 */
	public void setLayout(final DashboardLayout layout) {
		// Null is rejected. The old layout is deregistered as a sub-config before the new one is
		// registered, so exactly one layout is tracked at any time.
		if (layout == null)
			throw new IllegalArgumentException("Dashboard layout equals null."); //$NON-NLS-1$
		if (this.layout != null) {
			this.removeSubConfig(this.layout);
		}
		this.layout = layout;
		this.addSubConfig(this.layout);
	}

	// ------- Memento API ---------- //

	@Override
	protected AbstractSourceReference restoreSourceReference(MementoInterface memento) {
		AbstractSourceReference sourceRef = super.restoreSourceReference(memento);
		if (sourceRef == null)
			logger.warning(TextUtils.merge("No Source Reference to be restored for Dashboard ''{0}''.", getName())); //$NON-NLS-1$
		return sourceRef;
	}
	
	
	@Override
	protected AbstractSourceReference restoreCompareSourceReference(MementoInterface memento) {
		// NB: dashboard compare sources are allowed to be set to null
		String sourceRefStr = memento.getString("source", null); //$NON-NLS-1$
		if (sourceRefStr != null) {
			return AbstractSourceReference.createFromString(sourceRefStr);
		}
		return null;
	}
	
	@Override
	public void restoreValidatedState(final MementoInterface memento, final StatefulObjectCacheInterface cache) {

		// Suspend change handling of the existing portlets while restoring
		Set<Map.Entry<UUID, PortletConfig<?>>> entrySet = portletConfigsById.entrySet();
		
		PortletConfig<?>[] portlets = new PortletConfig[entrySet.size()];
		int i = 0;
		for ( Map.Entry<UUID, ?> entry : entrySet) {
			portlets[i] = (PortletConfig<?>)entry.getValue();
			portlets[i].bulkChangeStart();
			i++;
		}
		try {
			
			super.restoreValidatedState(memento, cache);

			// A memento without a revision keeps the current revision rather than generating a new
			// one.
			setRevision( memento.getUUID(PROPERTY_REVISION, getRevision() ) );
			setOpenDrillDownInNewDashboard(memento.getBoolean(PROPERTY_OPEN_DRILLDOWN_IN_NEW_DASHBOARD, false));
			setGroupName(memento.getString(PROPERTY_GROUP_NAME, "")); //$NON-NLS-1$
			setSuppressSaveWarning(memento.getBoolean(PROPERTY_SUPPRESS_SAVE_WARNING, false));
			
			final MementoInterface designConfigMemento = memento.getChild("designconfig"); //$NON-NLS-1$
			if (designConfigMemento != null) {
				this.setDesignConfig(cache.restoreObjectState(designConfigMemento, this.getDesignConfig()));
			}

			// Fetch new stuff
			Set<PortletConfig<?>> portletConfigs = new HashSet<PortletConfig<?>>();
			for (final MementoInterface portletConfigMemento : memento.getChildren("portletconfig")) { //$NON-NLS-1$
				final UUID portletConfigId = portletConfigMemento.getUUID("id", null); //$NON-NLS-1$
				// Portlets whose id already exists are restored in place so that listeners
				// attached to them stay valid; unknown ids produce new instances, which are linked
				// to this dashboard before any sync.
				PortletConfig<?> portletConfig = portletConfigsById.get(portletConfigId);
				if (portletConfig != null) {
					cache.restoreObjectState(portletConfigMemento, portletConfig);
				} else {
					portletConfig = PortletConfig.restoreInstance(portletConfigMemento);
					portletConfig.setDashboardConfig(this);
				}
				// collect portlet
				if ( portletConfig instanceof AbstractContainerPortletConfig ) {
					collectNestedPortletConfigs(portletConfigs, (AbstractContainerPortletConfig)portletConfig);
				}
				portletConfigs.add(portletConfig);
			}
			// The sync must run before the layout is restored, because the layout's folders refer
			// to portlets that must already be in the map.
			syncPortletConfigs(portletConfigs);
			
			final MementoInterface dashboardLayoutMemento = memento.getChild("dashboardlayout"); //$NON-NLS-1$
			if (dashboardLayoutMemento != null) {
				this.getLayout().restoreState(dashboardLayoutMemento, cache);
			}
			// load layout engine. it may be null!
			this.layoutEngineId = memento.getString(PROPERTY_LAYOUT_ENGINE, null);

			this.setAuthorName(memento.getString(PROPERTY_AUTHOR_NAME, "")); //$NON-NLS-1$

			// This pattern has to match the one in saveState. An empty or unparseable date becomes
			// null instead of failing the whole restore.
			DateFormat format = DateFormatFactory.getDateFormat("yyyy-MM-dd'T'HH:mm:ssZ"); //$NON-NLS-1$
			final String DEFAULT_ERROR = "Failed to parse creation date of Dashboard file!"; //$NON-NLS-1$

			try {
				String serializedDate = memento.getString(PROPERTY_CREATED, ""); //$NON-NLS-1$
				if (serializedDate != null && serializedDate.length() > 0) {
					this.setCreatedDate(format.parse(serializedDate));
				} else {
					this.setCreatedDate((Date) null);
				}
			} catch (ParseException e) {
				logger.fine(DEFAULT_ERROR);
				this.setCreatedDate((Date) null);
			}

			this.setModifiedByName(memento.getString(PROPERTY_MODIFIED_BY_NAME, "")); //$NON-NLS-1$
			
			this.autoReplaceSession =  memento.getBoolean(PROPERTY_AUTO_REPLACE_SESSION, false);

			try {
				String serializedDate = memento.getString(PROPERTY_MODIFIED, ""); //$NON-NLS-1$
				if (serializedDate != null && serializedDate.length() > 0) {
					this.setModifiedDate(format.parse(serializedDate));
				} else { // unknown modification
					this.setModifiedDate(null);
				}
			} catch (ParseException e) {
				logger.fine("Failed to parse modification date of Dashboard file!"); //$NON-NLS-1$
				this.setModifiedDate(null);
			}
			
			final MementoInterface iconMemento = memento.getChild("image"); //$NON-NLS-1$
			if ( iconMemento == null ) {
				setDashboardIcon(null);
			} else {
				ImageDataConfig icon = new ImageDataConfig();
				cache.restoreObjectState(iconMemento, icon);
				setDashboardIcon(icon);
			}
			this.setLocalizationEnabled(memento.getBoolean(PROPERTY_LOCALIZATION_ENABLED, false));
	
		} finally {
			// End bulk change
			for ( PortletConfig<?> p : portlets ) {
				p.bulkChangeEnd();
			}
		}
		
	}
	
	/**
	 * Collect nested {@link PortletConfig}. All nested portlet config get serialized.
	 * 
	 * @param portletConfigs the set to collect into
	 * @param cPortletConfig the container portlet configuration
	 */
	private void collectNestedPortletConfigs(final Set<PortletConfig<?>> portletConfigs, final AbstractContainerPortletConfig cPortletConfig) {
		for (final PortletConfig<?> child : cPortletConfig.getPortletConfigs() ) {
			if ( child instanceof AbstractContainerPortletConfig ) {
				collectNestedPortletConfigs(portletConfigs, (AbstractContainerPortletConfig)child);
			}
			portletConfigs.add(child);
		}
	}
	
	/**
	 * Sync the portlet configs: add new ones, remove all that were not in the memento
	 * 
	 * @param portletConfigs set of portlet configuration objects belonging to this dashboard
	 */
	private void syncPortletConfigs(final Set<PortletConfig<?>> portletConfigs) {
		// Remove items that were not restored
		List<PortletConfig<?>> currentConfigs = new ArrayList<PortletConfig<?>>(portletConfigsById.values());
		for ( final PortletConfig<?> pc : currentConfigs) {
			// Set membership relies on PortletConfig equality; objects restored in place are the
			// same instances and therefore match.
			if ( !portletConfigs.contains(pc)) {
				removePortletConfig(pc);
			}
		}
		// Add items that were restored but didn't exist
		for ( final PortletConfig<?> pc : portletConfigs ) {
			if ( !portletConfigsById.containsKey(pc.getId())) {
				addPortletConfig(pc);
			}
		}		
	}

	@Override
	public void saveState(final MementoInterface memento, final MementoCacheInterface cache) {
		super.saveState(memento, cache);
		
		// Store the revision
		memento.putUUID(PROPERTY_REVISION, getRevision());

		// store open drilldown in new dashboard switch
		memento.putBoolean(PROPERTY_OPEN_DRILLDOWN_IN_NEW_DASHBOARD, this.openDrillDownInNewDashboard);
		
		// store enable auto replace session switch
		memento.putBoolean(PROPERTY_AUTO_REPLACE_SESSION, this.autoReplaceSession);
		
		memento.putBoolean(PROPERTY_SUPPRESS_SAVE_WARNING, this.suppressSaveWarning);

		// store dashboard design config
		final DashboardDesignConfig designConfig = this.getDesignConfig();
		if (designConfig != null) {
			cache.addMementoChild(memento, designConfig);
		}

		// the layout engine id is optional
		if (layoutEngineId != null) {
			memento.putString(PROPERTY_LAYOUT_ENGINE, layoutEngineId);
		}

		// save layout
		if ( this.getLayout() != null ) {
			cache.addMementoChild(memento, this.getLayout());
		}

		// save portlet configs
		for (final PortletConfig<?> portletConfig : portletConfigsById.values()) {
			// Only store non-nested portlet configs at top-level of memento
			if ( portletConfig.getContainerId() == null ) {
				// If requested, error portlets store their original serialization
				if (useErrorOriginalStates && portletConfig.getClass().equals(ErrorPortletConfig.class)) {
					final MementoInterface originalMemento = ((ErrorPortletConfig) portletConfig).getOriginalState();
					if (originalMemento != null) {
						memento.addChild(originalMemento);
					} else {
						cache.addMementoChild(memento, portletConfig);
					}
				} else {
					cache.addMementoChild(memento, portletConfig);
				}
			}
		}

		memento.putString(PROPERTY_AUTHOR_NAME, this.getAuthorName());
		memento.putString(PROPERTY_GROUP_NAME, this.getGroupName());
		
		DateFormat format = DateFormatFactory.getDateFormat("yyyy-MM-dd'T'HH:mm:ssZ"); //$NON-NLS-1$
		if (this.getCreatedDate() != null) {
			memento.putString(PROPERTY_CREATED, format.format(this.getCreatedDate()));
		}
		memento.putString(PROPERTY_MODIFIED_BY_NAME, this.getModifiedByName());
		// no modification date is stored if none is set
		if (this.getModifiedDate() != null) {
			memento.putString(PROPERTY_MODIFIED, format.format(this.getModifiedDate()));
		}
		
		final ImageDataConfig icon = getDashboardIcon();
		if ( icon != null ) {
			cache.addMementoChild(memento, icon);
		}
		memento.putBoolean(PROPERTY_LOCALIZATION_ENABLED, this.isLocalizationEnabled());
	}

	@Override
	protected void saveSourceReference(AbstractSourceReference sourceReference, MementoInterface memento) {
		// We don't store the sourceref string, if the source is "dashboard" and there is a settings for
		// saving dashboard-location reference as false. We store it always if it isn't the dashboard
		if ( getUseLocationAsSource() == true && serializeDashboardLocationReferences == false) return;
		super.saveSourceReference(sourceReference, memento);
	}
	
	@Override
	protected void saveCompareSourceReference(AbstractSourceReference compareSourceReference, MementoInterface memento) {
		if ( getUseLocationAsCompareSource() == true && serializeDashboardLocationReferences == false) return;
		super.saveCompareSourceReference(compareSourceReference, memento);
	}
	
	@Override
	public String getMementoTypeId() {
		return "dashboardconfig"; //$NON-NLS-1$
	}

	@Override
	protected AbstractStatefulObject createInstanceForCopy() {
		return new DashboardConfig();
	}

	
	@Override
	public DashboardConfig copy() throws ObjectCopyException {
		return (DashboardConfig) super.copy();
	}

	/**
	 * @return all session references that are used by the portlets of this dashboard
	 */
	@Override
	public SessionReference[] getSessionReferences() {
		final Collection<PortletConfig<?>> pcCollection = this.getPortletConfigs();
		final List<SessionReference> list = new ArrayList<SessionReference>(pcCollection.size());
		for (final PortletConfig<?> pc : pcCollection) {
			final SessionReference ref = pc.getSessionReference();
			if (ref != null) {
				list.add(ref);
			}
		}

		return list.toArray(new SessionReference[list.size()]);
	}
	
	/**
	 * @return all compare session references that are used by the portlets of this dashboard
	 */
	@Override
	public SessionReference[] getCompareSessionReferences() {
		final Collection<PortletConfig<?>> pcCollection = this.getPortletConfigs();
		final List<SessionReference> list = new ArrayList<SessionReference>(pcCollection.size());
		for (final PortletConfig<?> pc : pcCollection) {
			final SessionReference ref = pc.getCompareSessionReference();
			if (ref != null) {
				list.add(ref);
			}
		}

		return list.toArray(new SessionReference[list.size()]);
	}
	
	/*
	 * =============== show drill-down in new Dashboard ========================
	 */
	/**
	 * Enabled/disables the drill-down in new dashboard switch
	 * @param openInNewDashboard boolean value indicating if the switch is enabled or not
	 */
	public void setOpenDrillDownInNewDashboard(boolean openInNewDashboard) {
		boolean oldOpenInNewDashboard = this.openDrillDownInNewDashboard;
		this.openDrillDownInNewDashboard = openInNewDashboard;
		this.firePropertyChange(PROPERTY_OPEN_DRILLDOWN_IN_NEW_DASHBOARD, oldOpenInNewDashboard, this.openDrillDownInNewDashboard);
	}

	/**
	 * Returns the drill-down in new dashboard switch value
	 * @return the switch value
	 */
	public boolean getOpenDrillDownInNewDashboard() {
		return this.openDrillDownInNewDashboard;
	}
	

	/*
	 * =============== dashboard style properties ========================
	 */

	/**
	 * Getter for the design config part
	 * @return the "design config" part. Never <code>null</code>
	 */
	public final DashboardDesignConfig getDesignConfig() {
		if ( this.designConfig == null ) {
			this.setDesignConfig(new DashboardDesignConfig());
		}
		return this.designConfig;
	}
	
	/**
	 * Setter for the design config part
	 * @param designConfig the new "design config" part to set. Must not be <code>null</code>
	 */
	public final void setDesignConfig(final DashboardDesignConfig designConfig) {
		if( designConfig != null ) {
			if (this.designConfig != null) {
				this.removeSubConfig(this.designConfig);
			}
			this.designConfig = designConfig;
			this.addSubConfig(this.designConfig);
		} else {
			throw new IllegalArgumentException("Cannot set a design configuration that equals null"); //$NON-NLS-1$
		}
	}
	
	/*
	 * ================= dashboard filter methods =======================
	 */	
	@Override
	public DashboardFilterConfig getFilterConfig() {
		if (filterConfig == null) {
			this.setFilterConfig(new DashboardFilterConfig());
		}
		return filterConfig;
	}

	@Override
	protected void setFilterConfig(final FilterConfigInterface filterConfig) {
		if (filterConfig instanceof DashboardFilterConfig) {
			if (this.filterConfig != null) {
				this.removeSubConfig(this.filterConfig);
			}
			this.filterConfig = (DashboardFilterConfig) filterConfig;
			this.addSubConfig(this.filterConfig);
		} else {
			throw new IllegalArgumentException("Unexpected filter configuration type."); //$NON-NLS-1$
		}
	}

	@Override
	public DashboardFilterConfig getCompareFilterConfig() {
		if (compareFilterConfig == null) {
			this.setCompareFilterConfig(new DashboardFilterConfig());
		}
		return compareFilterConfig;
	}
	
	@Override
	protected void setCompareFilterConfig(FilterConfigInterface compareFilterConfig) {
		if (compareFilterConfig == null) {
			if (this.compareFilterConfig != null) {
				this.removeSubConfig(this.compareFilterConfig);
			}
			this.compareFilterConfig = null;
		} else if (compareFilterConfig instanceof DashboardFilterConfig) {
			if (this.compareFilterConfig != null) {
				this.removeSubConfig(this.compareFilterConfig);
			}
			this.compareFilterConfig = (DashboardFilterConfig) compareFilterConfig;
			this.addSubConfig(this.compareFilterConfig);
		} else {
			throw new IllegalArgumentException("Unexpected compare filter configuration type."); //$NON-NLS-1$
		}		
	}
	
	/**
	 * Creates Memento based on this DashboardConfig without losing state of error portlets.
	 * 
	 * @return Memento
	 */
	public MementoInterface saveState(final boolean serializeDashboardLocationReferences, final boolean useErrorOriginalStates) {
		
		// These two flags change saveState's output only for the duration of this call. The
		// finally block always resets them to their defaults (true and false) so that later plain
		// saveState calls are unaffected, even if saving throws.
		this.useErrorOriginalStates = useErrorOriginalStates;
		this.serializeDashboardLocationReferences = serializeDashboardLocationReferences;
		
		try {
			return saveState();			
		} finally {
			this.serializeDashboardLocationReferences = true;
			this.useErrorOriginalStates = false;
		}
	}

	
	public Set<ContentType> getContentTypes() {
		return Collections.unmodifiableSet(contentTypes);
	}
	
	/**
	 * Replaces the set of content types
	 * @param newTypes the new types to set
	 */
	private void replaceContentTypes(Set<ContentType> newTypes) {
		// A copy of the old set is taken before clearing, because contentTypes is modified in
		// place: the unmodifiable view from getContentTypes stays valid and reflects the change.
		HashSet<ContentType> oldTypes = new HashSet<ContentType>(contentTypes);
		// make change in the existing set
		contentTypes.clear();
		contentTypes.addAll(newTypes);
		firePropertyChange(PROPERTY_CONTENT_TYPES, oldTypes, newTypes);
	}

	public ValidationResult validateDataSource(Map<AbstractSourceReference, List<SessionReference>> currentDataSources) {
				
		final boolean isDSValid = super.validateDataSource(currentDataSources, true, true);
			
		// Count the portlets in the dashboard that have invalid data sources
		int invalidPortletCount = 0;
		
		final List<String> invalidDashlets = new ArrayList<String>();
						
		// Iterate through each portlet and perform the validation process 
		for (PortletConfig<?> pc : this.getPortletConfigs()) {
			if (!pc.validateDataSource(currentDataSources)) {
				++invalidPortletCount;
				invalidDashlets.add(pc.getName());
			}
		}
		
		return new ValidationResult(isDSValid, invalidPortletCount, invalidDashlets);
	}
	
	public static class ValidationResult {
			
		private boolean dashboardValid;
		private int invalidPortletCount;
		private List<String> invalidDashlets;
		
		public ValidationResult(boolean dashboardUsesValidDataSource, int invalidPortletCount, List<String> invalidDashlets) {
			this.dashboardValid = dashboardUsesValidDataSource;
			this.invalidPortletCount = invalidPortletCount;
			this.invalidDashlets = invalidDashlets;
		}
		
		public boolean isDashboardValid() {
			return dashboardValid;
		}
		
		public int getNumberOfInvalidPortlets() {
			return invalidPortletCount;
		}
		
		public List<String> getInvalidDashlets() {
			return invalidDashlets;
		}
		
	};
	
	public UUID getRevision() {
		return revision;
	}
	
	/**
	 * Only for memento restore
	 * @param revision the "new" dashboard revision
	 */
	private void setRevision(final UUID revision) {
		this.revision = revision;
	}
	
	/**
	 * Update revision value with the given timestamp. This method does not use system time
	 * 
	 * @param timestamp the revision's timestamp in millis
	 */
	public void changeRevisionByTimestamp(final long timestamp) {
		// The most significant 64 bits hold the timestamp in milliseconds and the least
		// significant bits are random, so getTimestampOfRevision can read the time back. For
		// example, timestamp 1000 gives a UUID whose high bits are 0x3E8. A revision created by
		// UUID.randomUUID() yields a meaningless timestamp.
		this.revision = new UUID(timestamp, UUID.randomUUID().getLeastSignificantBits());
	}
	
	/**
	 * Update revision value with the current time
	 */
	public void changeRevision() {
		changeRevisionByTimestamp(System.currentTimeMillis());
	}

	/**
	 * Returns the timestamp of the given revision UUID
	 * 
	 * @param revision the revision whose timestamp we are interested in
	 * @return the extracted timestamp
	 */
	public static long getTimestampOfRevision(final UUID revision) {
		return revision.getMostSignificantBits();
	}
	
	@Override
	public boolean renameSystemProfile(String oldName, String newName) {
		boolean anyPortletRenamed = false;
		for (PortletConfig<?> pc : this.getPortletConfigs()) {
			boolean renamed = pc.renameSystemProfile(oldName, newName);
			anyPortletRenamed |= renamed;
		}
		// All portlets are renamed first; super is called last but always runs, because the
		// combined result is evaluated afterward.
		return super.renameSystemProfile(oldName, newName) || anyPortletRenamed;
	}
	
	@Override
	public boolean renameAgentGroup(
			AbstractSourceReference sourceReference,
			SessionReference sessionReference,
			AgentGroupReference agentGroup, 
			String oldName, String newName) {
		boolean renamed = super.renameAgentGroup(sourceReference, sessionReference, agentGroup, oldName, newName);
		for ( PortletConfig<?> pc : this.getPortletConfigs() ) {
			renamed |= pc.renameAgentGroup(sourceReference, sessionReference, agentGroup, oldName, newName);
		}
		return renamed;
	}

	@Override
	public boolean renameBusinessTransaction(
			AbstractSourceReference sourceReference,
			SessionReference sessionReference,
			String oldName, String newName) {

		boolean renamed = super.renameBusinessTransaction(sourceReference, sessionReference, oldName, newName);
		for (PortletConfig<?> pc : this.getPortletConfigs()) {
			renamed |= pc.renameBusinessTransaction(sourceReference, sessionReference, oldName, newName);
		}
		return renamed;
	}

	@Override
	public boolean renameMeasure(
			AbstractSourceReference sourceReference,
			SessionReference sessionReference,
			CoreMeasureReferenceInterface<?> measure, 
			String oldName,
			String newName) {

		boolean renamed = super.renameMeasure(sourceReference, sessionReference, measure, oldName, newName);
		for (PortletConfig<?> pc : this.getPortletConfigs()) {
			renamed |= pc.renameMeasure(sourceReference, sessionReference, measure, oldName, newName);
		}
		return renamed;
	}
	

	@Override
	public boolean renameTaskSchedule(
			AbstractSourceReference sourceReference,
			SessionReference sessionRef,
			TaskScheduleReference<?,?> taskScheduleRef, 
			String oldName, String newName) {
		
		boolean renamed = super.renameTaskSchedule(sourceReference, sessionRef, taskScheduleRef, oldName, newName);
		for (PortletConfig<?> pc : this.getPortletConfigs()) {
			renamed |= pc.renameTaskSchedule(sourceReference, sessionRef, taskScheduleRef, oldName, newName);
		}
		return renamed;
	}

	@Override
	public boolean renameSchedule(
			AbstractSourceReference sourceReference,
			SessionReference sessionReference,
			ScheduleReference scheduleRef,
			String oldName, 
			String newName) {

		boolean renamed = super.renameSchedule(sourceReference, sessionReference, scheduleRef, oldName, newName);
		for (PortletConfig<?> pc : this.getPortletConfigs()) {
			renamed |= pc.renameSchedule(sourceReference, sessionReference, scheduleRef, oldName, newName);
		}
		return renamed;
	}

	@Override
	public boolean renameMasterMonitor(
			AbstractSourceReference sourceReference,
			SessionReference sessionReference,
			String oldName, String newName) {
		boolean renamed = super.renameMasterMonitor(sourceReference, sessionReference, oldName, newName);
		for (PortletConfig<?> pc : this.getPortletConfigs()) {
			renamed |= pc.renameMasterMonitor(sourceReference, sessionReference, oldName, newName);
		}
		return renamed;
	}

	@Override
	public boolean renameIncidentRule(
			AbstractSourceReference sourceReference,
			SessionReference sessionReference,
			String oldName, String newName) {

		boolean renamed = super.renameIncidentRule(sourceReference, sessionReference, oldName, newName);
		for (PortletConfig<?> pc : this.getPortletConfigs()) {
			renamed |= pc.renameIncidentRule(sourceReference, sessionReference, oldName, newName);
		}
		return renamed;
	}

	@Override
	public boolean renameHost(
			String oldName, String newName) {

		boolean renamed = super.renameHost(oldName, newName);
		for (PortletConfig<?> pc : this.getPortletConfigs()) {
			renamed |= pc.renameHost(oldName, newName);
		}
		return renamed;
	}

	@Override
	public boolean renameHostGroup(
			String oldName, String newName) {

		boolean renamed = super.renameHostGroup(oldName, newName);
		for (PortletConfig<?> pc : this.getPortletConfigs()) {
			renamed |= pc.renameHostGroup(oldName, newName);
		}
		return renamed;
	}

	/* Servervariables are not supported by a dashboard */
	@Override
	protected boolean supportsServerVariable() {
		return false;
	}


	// ------ getter /setter --------//
	public boolean isAutoReplaceSession()  {
		return autoReplaceSession;
	}

	public void setAutoReplaceSession(boolean autoReplaceSession) {
		this.autoReplaceSession = autoReplaceSession;
	}

	public void setLayoutEngineID(String layoutEngineId) {
		this.layoutEngineId = layoutEngineId;
	}

	public String getLayoutEngineID() {
		return this.layoutEngineId;
	}

	public String getAuthorName() {
		return authorName;
	}

	public String getModifiedByName() {
		return modifiedByName;
	}

	public void setModifiedByName(final String modifiedByName) {
		// Null is rejected; an empty string is the value meaning "no name".
		if (modifiedByName == null)
			throw new NullPointerException("name is null"); //$NON-NLS-1$
		this.modifiedByName = modifiedByName;
	}

	public void modifyNow(final String userName) {
		this.setModifiedByName(userName);
		// A null modification date marks a dashboard from before authorship was tracked; the first
		// modifier then becomes its author as well.
		if (modifiedDate == null) // legacy dashboard
			this.setAuthorName(userName);
		this.modifiedDate = new Date(currentTimeSeconds());
	}

	public void createModifyNow(final String userName) {
		// The check only runs when assertions are enabled. Frame index 3 assumes the stack is
		// getStackTrace, checkCaller, createModifyNow, then the caller.
		assert checkCaller("com.dynatrace.diagnostics.client.dashboard.actions.SaveDashboardAsAction");
		this.setAuthorName(userName);
		this.setModifiedByName(userName);
		this.setCreatedDate(new Date(currentTimeSeconds()));
		// The modified date is derived from the already truncated creation date, so both are equal
		// whole-second values.
		this.setModifiedDate(this.getCreatedDate());
	}
	
	private boolean checkCaller(final String expectedCallerClassName) {
		StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
		String callerClassName =  stackTraceElements[3].getClassName();
		if (!expectedCallerClassName.equals(callerClassName)){
			logger.severe(TextUtils.merge("this method is designed to be called by the {0} class exclusively",expectedCallerClassName));
			return false;
		}
		return true;
	}

	private long currentTimeSeconds(){
		return truncateToSeconds(System.currentTimeMillis());
	}

	private long truncateToSeconds(final long millis){
		return (millis / 1000) * 1000;
	}

	public Date getCreatedDate() {
		return createdDate;
	}

	public Date getModifiedDate() {
		return modifiedDate;
	}

	public void setModifiedDate(Date modifiedDate) {
		// The date is truncated to whole seconds, matching what the serialized format can hold,
		// and the caller's Date object is not kept.
		this.modifiedDate = modifiedDate == null ? null : new Date(truncateToSeconds(modifiedDate.getTime()));
	}

	private void setAuthorName(final String authorName) {
		if (authorName == null)
			throw new NullPointerException("author name cannot be null");
		this.authorName = authorName;
	}

	private void setCreatedDate(final Date createdDate) {
		this.createdDate = createdDate;
	}

	public String getModifiedDateString() {
		final DateFormat format = DateFormatFactory.getDateTimeFormat(3, 0);
		return this.modifiedDate == null ? "" : format.format(this.modifiedDate); //$NON-NLS-1$
	}

	public String getCreatedDateString() {
		final DateFormat format = DateFormatFactory.getDateTimeFormat(3, 0);
		return this.createdDate == null ? "" : format.format(this.createdDate); //$NON-NLS-1$
	}

	/*
	 * ====================== dashboard locking ===========
	 */
	public boolean isLocked() {
		return locked;
	}

	public void setLocked(final boolean locked) {
		this.locked = locked;
	}

	public MementoInterface getLockedState() {
		return null;
	}

	public void clearLockedState() {
	}

	@Override
	public void restoreState(final MementoInterface memento, final AbstractSourceReference location) {
		// Requires a non-null location. The mementos are patched before the superclass restore so
		// that portlets using the file location as their own source resolve to where this
		// dashboard was loaded from.
		final String dashboardLocation = location.toString();

		// Point portlets that use the location as source to the dashboard's location
		for (final MementoInterface portletMemento : memento.getChildren("portletconfig")) { //$NON-NLS-1$
			// The defaults here, false for "locationassource" and true for "usedashboardsource",
			// mean that portlets with missing flags are left unpatched.
			final Boolean useLocationAsSource = portletMemento.getBoolean("locationassource", false); //$NON-NLS-1$
			final Boolean useDashboardDataSource = portletMemento.getBoolean("usedashboardsource", true); //$NON-NLS-1$
			if (!useDashboardDataSource && useLocationAsSource) {
				portletMemento.putString("source", dashboardLocation); //$NON-NLS-1$
			}

			// Patch the compare source if needed
			final MementoInterface compareSettings = portletMemento.getChild("CompareSettings"); //$NON-NLS-1$
			if (compareSettings != null) {
				final Boolean useLocationAsCompareSource = portletMemento.getBoolean("locationascomparesource", false); //$NON-NLS-1$
				final Boolean useDashboardAsCompareSource = portletMemento.getBoolean("usedashboardsourceforcompare", true); //$NON-NLS-1$
				
				if (!useDashboardAsCompareSource && useLocationAsCompareSource) {
					compareSettings.putString("source", dashboardLocation); //$NON-NLS-1$
				}				
			}
		}

		super.restoreState(memento, location);
	}
	

	public void setDashboardIcon(final ImageDataConfig dashboardIcon) {
		if (dashboardIcon != null) {
			// Ensure offset
			dashboardIcon.setOffset(IMAGE_OFFSET);
		}
		final ImageDataConfig oldImageData = this.dashboardIcon;
		this.dashboardIcon = dashboardIcon;
		if ( oldImageData != null || dashboardIcon != null) {
			this.firePropertyChange(DashboardConfig.PROPERTY_DASHBOARD_ICON, oldImageData, dashboardIcon);
		}
	}


	public ImageDataConfig getDashboardIcon() {
		return dashboardIcon;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public boolean isLocalizationEnabled() {
		return localizationEnabled;
	}

	public void setLocalizationEnabled(final boolean localizationEnabled) {
		boolean old = this.localizationEnabled;
		this.localizationEnabled = localizationEnabled;
		this.firePropertyChange(PROPERTY_LOCALIZATION_ENABLED, old, localizationEnabled);
	}
	
	/**
	 * Returns the display name of the dashboard with escaped ampersands (&amp;).
	 *
	 * @return the display name of the dashboard with escaped ampersands
	 */
	public String getDisplayNameEscaped() {
		return UiUtils.escapeAmpersands(this.getDisplayName());
	}
	
	boolean isTypeZero() {
		return Type.ZERO.equals(zeroType);
	}
	boolean isTypeZeroDump() {
		return Type.ZERO_DUMP.equals(zeroType);
	}
	public boolean isTypeZeroContext() {
		return Type.ZERO_CONTEXT.equals(zeroType);
	}

	void setTypeZero() {
		zeroType = Type.ZERO;
	}
	void setTypeZeroDump() {
		zeroType = Type.ZERO_DUMP;
	}

	void setTypeZeroContext() {
		zeroType = Type.ZERO_CONTEXT;
	}

	public boolean isSuppressSaveWarning() {
		return suppressSaveWarning;
	}
	
	public void setSuppressSaveWarning(boolean suppressSaveWarning) {
		this.suppressSaveWarning = suppressSaveWarning;
	}
	
	
}
