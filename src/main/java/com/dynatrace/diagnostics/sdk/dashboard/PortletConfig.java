package com.dynatrace.diagnostics.sdk.dashboard;

import com.dynatrace.diagnostics.sdk.dashboard.configuration.AutoRefreshConfig;
import com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.FilterConfigInterface;
import com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.PortletFilterConfig;
import com.dynatrace.diagnostics.sdk.dashboard.error.ErrorPortletConfig;
import com.dynatrace.diagnostics.sdk.dashboard.nexus.NexusSelection;
import com.dynatrace.diagnostics.sdk.dashboard.nexus.PortletId;
import com.dynatrace.diagnostics.sdk.memento.AbstractStatefulObject;
import com.dynatrace.diagnostics.sdk.memento.MementoBuilder;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.ObjectCopyException;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectBuilder;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.sdk.nexus.common.ShiftEventHandler;
import com.dynatrace.diagnostics.sdk.nexus.core.ShiftEvent;
import com.dynatrace.diagnostics.sdk.resources.images.ImageReference;
import com.dynatrace.diagnostics.sdk.sessions.SessionReference;
import com.dynatrace.diagnostics.sdk.ui.resources.global.GlobalMessageConstants;
import com.dynatrace.diagnostics.sdk.ui.utils.TextUtils;
import com.dynatrace.diagnostics.util.serializer.IgnoredBySerializers;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;
import com.dynatrace.diagnostics.util.serializer.SerializerTestConstructor;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Base configuration of a <em>Dashlet</em>, based upon the {@link PortletTypeInterface} that it represents.
 */
@SerializedBy("com.dynatrace.diagnostics.core.serialization.MementoSerializationFactory")
public abstract class PortletConfig<DMC extends DataModelConfig> extends AbstractDashboardPartConfig {
	/** Logger instance for logging data model related messages. */
	private static final Logger dataModelLogger = Logger.getLogger(PortletConfig.class.getName());
	/** Logger instance for logging portlet related messages */
	private static final Logger logger = Logger.getLogger(PortletConfig.class.getName());
	/** String ID for {@link PortletConfig} mementos */
	public static final String MEMENTO_TYPE_ID = "portletconfig";
	/** Property for type ID */
	public static final String PROPERTY_TYPE_ID = "typeid";
	/** Property used to specify that a portlet should use a specific auto refresh config */
	public static final String PROPERTY_USE_SPECIFIC_AUTO_REFRESH_CONFIG = "usespecificautorefresh";
	/** Property for instance numbers */
	public static final String PROPERTY_INSTANCE_NR = "instancenr";
	/** Key for the flag indicating if the parent {@link DashboardConfig}'s data source is used. */
	public static final String PROPERTY_USE_DASHBOARD_SOURCE = "usedashboardsource";
	/** Key for the flag indicating if the parent {@link DashboardConfig}'s compare data source is used. */
	public static final String PROPERTY_USE_DASHBOARD_COMPARE_SOURCE = "usedashboardsourceforcompare";
	/** Key denoting if the dashboard info text message shall be extended by the filter definition summary of this PortletConfig */
	public static final String PROPERTY_ADD_FILTER_INFO = "addfilterinfo";
	/** Denotes that the current load of the dashboard is an initial load, i.e. not the refresh of an already loaded dashboard. */
	public static final String FLAG_IS_INITIAL_LOAD = "initialLoad";
	/** The property ID for the identifier of the container that stores this portlet. */
	public static final String PROPERTY_CONTAINER_ID = "containerid";
	/** Property ID for the folder ID */
	protected static final String PROPERTY_FOLDER_ID = "folderid";
	
	/** Property ID for dashboard links */
	private static final String PROPERTY_DASHBOARD_LINKS_KEY = "dashboardlinks";
	
	/** Property ID to specify that the portlet is marked as a master */
	private static final String PROPERTY_IS_MASTER = "ismaster";
	/** Property ID used to access dashboard links */
	private static final String PROPERTY_DASHBOARD_LINKS = "dashboardlinks";

	/** Property ID for re-directions of portlets to a different dashboard */
	private static final String PROPERTY_REDIRECT_DASHBOARD_ID = "redirectdashboardid";
	
	/** Folder ID if assigned */
	private String folderId;
	/** Portlet type of this portlet configuration */
	private PortletTypeInterface portletType;
	/** Dashboard configuration this portlet instance is attached to */
	private DashboardConfig dashboardConfig;
	/** if true the data source is used from the parent dashboard. */
	private boolean useDashboardDataSource = true;
	/** if true the compare data source is used from the parent dashboard. */
	private boolean useDashboardCompareDataSource = true;
	/** instance nr */
	private int instanceNr = -1;
	/** flag indicating if filter summary shall be added to the displayed dashboard info text */
	private boolean addFilterInfo;
	/** data model configuration */
	private DMC dataModelConfig;
	/** if true, this portlet's own auto refresh configuration is used instead of the dashboard's */
	private boolean useSpecificAutoRefreshConfig;
	/** <code>FilterConfigListener</code> instance, which reacts to changes of the filter and thus updates the portlet config */
	@IgnoredBySerializers("ANY")
	private FilterConfigListener filterConfigListener;
	/** Our auto refresh configuration (can be determined by the dashboard reference configuration). */
	private AutoRefreshConfig autoRefreshConfig;
	/** List of links to other dashboards */
	private List<DashboardLink> dashboardLinks;
	
	/** <code>SashSettingsConfig</code> configuration */
	private final SashSettingsConfig sashConfig = new SashSettingsConfig();
	/** underlying filter configuration */
	private PortletFilterConfig filterConfig;
	/** underlying filter configuration (used for comparison) */
	private PortletFilterConfig compareFilterConfig;
	/** Signals whether this PortletConfig requires a reload. */
	private boolean requiresRefresh = false;
	/** Optional thread inspector */
	private DashboardManagerInterface.RequiresRefreshThreadInspector requiresRefreshThreadInspector = null;
	/** dynamic change listeners */
	@IgnoredBySerializers("ANY")
	private final Set<DynamicRequiresRefreshChangeListener> dynamicRequiresRefreshListeners = new HashSet<DynamicRequiresRefreshChangeListener>();
	/** Optional flag indicating that this is a master portlet */
	private boolean master = false;
	/** Portlet ID of linked master portlet if this is a slave of the portlet to which the id belongs, null otherwise */
	private PortletId masterReference = null;
	/** flag indicating that this configuration is temporary shall be used for embedding only. */
	@IgnoredBySerializers("ANY")
	private boolean embedded = false;
	/** the refreshing flag */
	private boolean refreshing;
	/**
	 * Listeners get refresh start and end notices; guarded by the set's own lock.
	 */
	@IgnoredBySerializers("ANY")
	private final Set<PortletRefreshListener> refreshListeners = new HashSet<>();
	/** Flag indicating whether details progress is supported */
	@IgnoredBySerializers("ANY")
	private boolean detailsProgressSupported = false;
	/** The identifier of the container that stores this portlet. */
	private UUID containerId;
	/** Non-serializable object containing a unique hash value */
	private Object uniqueHashKey = new Object();
	
	/** Optional context, this is only set for certain temporary copies of portlets */
	private String context;
	
	/** the dashboard id to which this portlet is linked */
	private UUID redirectDashboardId;
	
	/** Listener registered at all refresh requiring properties */
	@IgnoredBySerializers("ANY")
	private final PropertyChangeListener propertiesRequiringRefreshListener = new PropertyChangeListener() {
		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			// Only the property names returned by getPropertiesRequiringRefresh() mark the config
			// dirty, so other property changes, such as name or description, never force a reload.
			if (getPropertiesRequiringRefresh().contains(evt.getPropertyName())) {
				setRequiresRefresh(true);
			}
		}
	};
	
	/** Listener registered at all refresh requiring properties of the filter configuration */
	@IgnoredBySerializers("ANY")
	private final PropertyChangeListener filterPropertyListener = new PropertyChangeListener() {
		
		/** {@inheritDoc} */
		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			// Any property change of either filter configuration forces a refresh, with no
			// filtering by property name.
			setRequiresRefresh(true);
		}
		
	};

	/** Listener registered at all subconfigurations that can be dynamically added and removed and denote refresh requirements */
	@IgnoredBySerializers("ANY")
	private final DynamicRequiresRefreshChangeListener subConfigRefreshListener = new DynamicRequiresRefreshChangeListener() {

		@Override
		public void subConfigRequiresRefresh() {
			// Called from a child's updateRequiresRefresh, this sets the flag directly without the
			// thread check in setRequiresRefresh.
			updateRequiresRefresh(true);
		}
	};

	/** Size listeners */
	@IgnoredBySerializers("ANY")
	private List<SizeListenerInterface> sizeListeners = new ArrayList<SizeListenerInterface>();
	
	/** Flag that indicates if we shall require a refresh when the dashlet gets displayed for the first time */
	@IgnoredBySerializers("ANY")
	private boolean requiresRefreshOnVisualization;

	/**
	 * Creates a new portlet configuration instance of the given type.
	 * 
	 * @param pti
	 *        Type of portlet we configure
	 */
	public PortletConfig(final PortletTypeInterface pti) {
		// Type defaults are applied without notification because nobody listens yet.
		applyTypeDefaults(pti, false);
		setUseSpecificAutoRefreshConfig(false);
		setAddFilterInfo(false);
		this.dashboardLinks = new ArrayList<>();
		
		// Registers the sash config as a sub config so its changes propagate.
		addSubConfig(getSashConfig());
		addPropertyChangeListener(propertiesRequiringRefreshListener);
	}
	
	
	/** Updates the info text extension based on the state of the {@link PortletFilterConfig} and the flag {@link #addFilterInfo} */
	private void updateNameExtension() {
		if(getAddFilterInfo()) {
			setNameExtension(getFilterConfig().getSummary());
		} else {
			setNameExtension("");
		}
	}
	
	/**
	 * Applies the given {@link PortletTypeInterface} and uses its name and description
	 * as defaults if name or description have not been set yet.
	 * 
	 * @param portletType
	 *            the {@link PortletTypeInterface} whose settings will be used if
	 *            the current portlet config description has not been set yet
	 * @param notifyChange
	 *            flag denoting if change listeners shall be notified
	 */
	private void applyTypeDefaults(PortletTypeInterface portletType, boolean notifyChange) {
		this.portletType = portletType;
		if(getName() == null) {
			String typeName = getType().getName();
			if(typeName == null) {
				typeName = "";
			}
			setName(typeName, notifyChange);
		}
		if(getDescription() == null) {
			String typeDescription = getType().getDescription();
			if(typeDescription == null) {
				typeDescription = "";
			}
			setDescription(typeDescription, notifyChange);
		}
	}
	
	/** @return the registry that resolves the dashlet types of stored configurations */
	public static PortletTypeRegistryInterface getPortletTypeRegistry() {
		return PortletTypeRegistry.getInstance();
	}

	/** Constructor for serializer tests. */
	@SerializerTestConstructor
	protected PortletConfig() {
	}
	
	/**
	 * Returns the <code>PortletType</code> instance that is configured by this instance.
	 * 
	 * @return the <code>PortletType</code> instance that is configured by this instance.
	 */
	public PortletTypeInterface getType() {
		return portletType;
	}
	
	/**
	 * Returns the <code>SashSettingsConfig</code> configuration.
	 * 
	 * @return the <code>SashSettingsConfig</code> configuration.
	 */
	@Deprecated
	public SashSettingsConfig getSashConfig() {
		return sashConfig;
	}
	
	/**
	 * Sets the folder identifier.
	 *
	 * @param id
	 *        New folder identifier.
	 */
	public void setFolderId(final String id) {
		this.folderId = id;
	}
	
	/**
	 * Returns the folder identifier. By default this method returns {@code null}.
	 *
	 * @return The folder identifier.
	 */
	public String getFolderId() {
		return folderId;
	}
	
	/** {@inheritDoc} */
	@Override
	public ImageReference getIcon() {
		return getType().getIcon();
	}
	
	/**
	 * Sets whether this portlet uses its own auto refresh configuration instead of the one of the
	 * parent {@link DashboardConfig}.
	 * 
	 * @param useSpecificAutoRefresh
	 *        the flag
	 */
	public final void setUseSpecificAutoRefreshConfig(final boolean useSpecificAutoRefresh) {
		final boolean previous = this.useSpecificAutoRefreshConfig;
		this.useSpecificAutoRefreshConfig = useSpecificAutoRefresh;
		adaptAutoRefreshConfigListeners();
		firePropertyChange(PROPERTY_USE_SPECIFIC_AUTO_REFRESH_CONFIG, previous, useSpecificAutoRefresh);
	}
	
	/**
	 * Determines if this portlet uses its own auto refresh configuration.
	 * 
	 * @return if true, the portlet's own auto refresh configuration is used instead of the parent {@link DashboardConfig}'s.
	 */
	public boolean getUseSpecificAutoRefreshConfig() {
		return this.useSpecificAutoRefreshConfig;
	}
	
	/**
	 * Returns the data model configuration.
	 * Note: This method may return null for portlet configurations that had been restored from the persistence store,
	 * if the associated portlet type is no longer known.
	 * 
	 * @return the data model configuration.
	 */
	public final DMC getDataModelConfig() {
		return dataModelConfig;
	}
	
	/**
	 * Sets the data model configuration.
	 * 
	 * @param dataModelConfig
	 *        the data model configuration.
	 */
	final void setDataModelConfig(final DMC dataModelConfig) {
		// The old model config is detached before the new one is attached, so change notifications
		// do not come from both; a null argument still reaches addSubConfig.
		if (this.dataModelConfig != null) {
			// remove the current data model from the change notifications
			removeSubConfig(this.dataModelConfig);
		}
		this.dataModelConfig = dataModelConfig;
		addSubConfig(this.dataModelConfig);
	}
	
	/**
	 * Restores and returns a new <code>PortletConfig</code> instance, based on the given <code>MementoInterface</code>. 
	 *
	 * @param memento
	 *        the <code>MementoInterface</code> which holds required portlet configuration details.
	 * @return the new <code>PortletConfig</code> instance, restored from the given <code>MementoInterface</code>.
	 * @throws IllegalArgumentException
	 *         if state is corrupt or incompatible with current portlet configuration format
	 */
	public static PortletConfig<?> restoreInstance(final MementoInterface memento) throws IllegalArgumentException {
		// A memento without an id still loads under a fresh random UUID; a malformed id string
		// makes UUID.fromString throw IllegalArgumentException, which matches the declared
		// exception.
		final String id = memento.getString("id", null);
		final UUID portletId;
		if (id == null) {
			// should never happen, but at least we will still be able to access the dashlet
			portletId = UUID.randomUUID();
		} else {
			portletId = UUID.fromString(id);
		}

		final String typeId = memento.getString(PortletConfig.PROPERTY_TYPE_ID, null);
		final PortletTypeRegistryInterface portletTypeRegistry = getPortletTypeRegistry();
		PortletTypeInterface portletType = null;
		PortletConfig<?> portletConfig;
		PortletConverter converter = null;
		// An unknown type id is first mapped to a replacing type; the memento's type id is
		// overwritten so that later restore steps, including applyTypeDefaults in
		// restoreValidatedState, resolve the replacing type rather than the old one.
		if (!portletTypeRegistry.isPortletTypeAvailable(typeId)) {
			// portlet type is not available, try to obtain replacing type
			try {
				PortletTypeInterface replaceType = getPortletTypeRegistry().getReplacingTypeFor(typeId);
				if (replaceType != null) {
					converter = replaceType.getConverterFor(typeId);
					// The portlet type is replaced -> set the replacing typeID on the memento
					portletType = replaceType;
					memento.putString(PROPERTY_TYPE_ID, portletType.getId());
				}
			} catch (PortletInitializationException e) {
				if (logger.isLoggable(Level.WARNING)) {
					logger.log(Level.WARNING, "Failed to load converter for portlet type: '" + typeId + "'", e);
				}
			}
		} else {
			portletType = portletTypeRegistry.getPortletType(typeId);
		}

		// Instead of failing, an unresolvable type yields an ErrorPortletConfig that carries the
		// original memento, so the dashboard still loads and the dashlet's saved state is kept.
		if (portletType == null) {
			final String unknownDashletName = memento.getString("name", GlobalMessageConstants.STRING_UNKNOWN);
			final String message = "Failed to load dashlet with name '" + unknownDashletName + "'. \nUnsupported dashlet type '" + typeId + "'.";
			
			logger.log(Level.WARNING, message);
			final ErrorPortletConfig errorPortletConfig = new ErrorPortletConfig(memento);
			errorPortletConfig.setMessage(message);
			portletConfig = errorPortletConfig;
		} else {

			try {
				/*
				 * Create a new PortletConfig instance using the correct portlet type.
				 * This instance is used to restore the state of the given memento into.
				 */
				portletConfig = portletType.createPortletConfig();
				// The id is set before the converter and state restore run, so that restored sub
				// parts such as the lazily created filter configs can pick up the persisted id.
				portletConfig.setId(portletId);
				// The converter rewrites the memento into the replacing type's format before it is
				// restored into the new instance, so conversion has to happen first.
				if (converter != null) {
					converter.convertPortletConfig(memento);
				}

				// restore state
				StatefulObjectBuilder.restoreState(memento, portletConfig);
			} catch (PortletInitializationException e) {
				// The fallback name here is a literal and not
				// GlobalMessageConstants.STRING_UNKNOWN as in the unsupported-type branch above.
				final String unknownDashletName = memento.getString("name", "Unknown");
				final String message = "Failed to load dashlet with name '" + unknownDashletName + '\'';

				logger.log(Level.WARNING, message, e);
				final ErrorPortletConfig errorPortletConfig = new ErrorPortletConfig(memento);
				errorPortletConfig.setMessage(message);
				portletConfig = errorPortletConfig;

			}
		}
		return portletConfig;
	}
	
	/**
	 * Sets the dashboard configuration of this portlet configuration, to which we belong.
	 * 
	 * @param dashboardConfig
	 *        the dashboard configuration of this portlet configuration.
	 */
	protected void setDashboardConfig(final DashboardConfig dashboardConfig) {
		// Update parent dashboard config
		this.dashboardConfig = dashboardConfig;
		// Update parent dashboard config dependent members
		if (dashboardConfig != null) {
			// Linking the report, filter and auto-refresh configs to the dashboard's configs makes
			// this portlet inherit from them; the data sources are copied only while the inherit
			// flags are set.
			getReportConfig().setParent(dashboardConfig.getReportConfig());
			adaptAutoRefreshConfigListeners();
			getFilterConfig().setParentFilterConfig(dashboardConfig.getFilterConfig());
			getCompareFilterConfig().setParentFilterConfig(dashboardConfig.getCompareFilterConfig());
			if (getUseDashboardDataSource()) {
				// set default source reference and source interval as defined in
				// the dashboard if we should inherit it
				setDataSource(this.dashboardConfig.getSourceReference(), this.dashboardConfig.getSessionReference());
				setUseLocationAsSource(this.dashboardConfig.getUseLocationAsSource());
			}
			// Compare sources are inherited only by comparable types, even when the inherit flag
			// is on.
			if (getUseDashboardCompareDataSource() && getType().isComparable()) {
				// Set default compare source reference and compare source interval
				// as defined in the dashboard if we should inherit them
				setCompareDataSource(this.dashboardConfig.getCompareSourceReference(), this.dashboardConfig.getCompareSessionReference());
				setUseLocationAsCompareSource(this.dashboardConfig.getUseLocationAsCompareSource());
			}
		} else {
			// Reset our auto refresh listeners if we are not the specific config.
			if (!getUseSpecificAutoRefreshConfig()) {
				// Unless this portlet has its own auto-refresh config, the listeners are detached
				// from the dashboard's config when the portlet leaves it.
				final AutoRefreshConfigListener[] listeners = getAutoRefreshConfigListeners();
				for (AutoRefreshConfigListener listener : listeners) {
					listener.setAutoRefreshConfig(null);
				}
			}
			
			getFilterConfig().setParentFilterConfig(null);
			getCompareFilterConfig().setParentFilterConfig(null);
		}
		// update the report info text extension
		updateNameExtension();
	}

	/** {@inheritDoc} Exchanges the used auto refresh config in accordance with the value of the flag {@link #useSpecificAutoRefreshConfig}. */
	@Override
	protected final void adaptAutoRefreshConfigListeners() {
		// With no dashboard and no specific config, the previously set auto-refresh config is kept
		// and handed to the listeners again.
		if (!getUseSpecificAutoRefreshConfig()) {
			final DashboardConfig dashboardConfig = getDashboardConfig();
			if (dashboardConfig != null) {
				this.autoRefreshConfig = dashboardConfig.getAutoRefreshConfig();
			}
		} else {
			this.autoRefreshConfig = getAutoRefreshConfig();
		}
		final AutoRefreshConfigListener[] listeners = getAutoRefreshConfigListeners();
		for (final AutoRefreshConfigListener listener : listeners) {
			listener.setAutoRefreshConfig(this.autoRefreshConfig);
		}
	}
	
	/** {@inheritDoc} */
	@Override
	public void addAutoRefreshConfigListener(AutoRefreshConfigListener listener) {
		addAutoRefreshConfigListener(listener, this.autoRefreshConfig);
	}
	
	/**
	 * @return the dashboardConfig
	 */
	public DashboardConfig getDashboardConfig() {
		return dashboardConfig;
	}
	
	/**
	 * @return the instanceNr
	 */
	public int getInstanceNr() {
		return instanceNr;
	}
	
	/**
	 * @param instanceNr the instanceNr to set
	 */
	public void setInstanceNr(int instanceNr) {
		this.instanceNr = instanceNr;
	}

	/** {@inheritDoc} */
	@Override
	public void saveState(final MementoInterface memento, final MementoCacheInterface mementoCache) {
		super.saveState(memento, mementoCache);
		// Store portlet type ID
		memento.putString(PROPERTY_TYPE_ID, getType().getId());
		memento.putString(PROPERTY_FOLDER_ID, folderId);
		memento.putUUID(PROPERTY_CONTAINER_ID, containerId);
		memento.putBoolean(PROPERTY_USE_SPECIFIC_AUTO_REFRESH_CONFIG, getUseSpecificAutoRefreshConfig());
		memento.putBoolean(PROPERTY_USE_DASHBOARD_SOURCE, getUseDashboardDataSource());
		memento.putBoolean(PROPERTY_USE_DASHBOARD_COMPARE_SOURCE, getUseDashboardCompareDataSource());
		mementoCache.addMementoChild(memento, this.sashConfig);
		// Leaving -1 out of the memento keeps "unset" distinct from a stored number on restore.
		final int instanceNr = getInstanceNr();
		if (instanceNr != -1) {
			memento.putInteger(PROPERTY_INSTANCE_NR, instanceNr);
		}
		if (this.dataModelConfig != null) {
			// Store data model configuration
			MementoInterface child = MementoBuilder.saveState(this.dataModelConfig);
			memento.addChild(child);
		}
		memento.putBoolean(PROPERTY_ADD_FILTER_INFO, this.addFilterInfo);
		final List<DashboardLink> dashboardLinks = getDashboardLinks();
		if (dashboardLinks.size() > 0) {
			final MementoInterface dashboardLinkChildMemento = memento.createChild(PROPERTY_DASHBOARD_LINKS_KEY);
			for (final DashboardLink dashboardLink : dashboardLinks) {
				MementoInterface subMemento = dashboardLink.saveState();
				dashboardLinkChildMemento.addChild(subMemento);
			}
		}
		// master portlet information
		memento.putString(PROPERTY_IS_MASTER, Boolean.toString(master));
		if (masterReference != null) {
			mementoCache.addMementoChild(memento, masterReference);
		}
		
		// A null redirect id is passed through as well; restore reads it back with a null default.
		memento.putUUID(PROPERTY_REDIRECT_DASHBOARD_ID, this.getRedirectDashboardId());
	}
	
	/** {@inheritDoc} */
	@Override
	protected void saveSourceReference(final AbstractSourceReference sourceRef, final MementoInterface memento) {
		// Location-based sources are written only when the dashboard asks for it, because they are
		// derived from the dashboard; without a dashboard the reference is always written.
		if (getUseLocationAsSource() && getDashboardConfig() != null && !getDashboardConfig().serializeDashboardLocationReferences) {
			// Do not serialize AbstractLocationSourceReferences as source reference
			return;
		}
		super.saveSourceReference(sourceRef, memento);
	}
	
	/** {@inheritDoc} */
	@Override
	protected void saveCompareSourceReference(AbstractSourceReference sourceRef, MementoInterface memento) {
		if (getUseLocationAsCompareSource() && getDashboardConfig() != null && !getDashboardConfig().serializeDashboardLocationReferences) {
			// Do not serialize AbstractLocationSourceReferences as compare source reference
			return;
		}
		super.saveCompareSourceReference(sourceRef, memento);
	}

	/** {@inheritDoc} */
	@Override
	public void restoreValidatedState(final MementoInterface memento, final StatefulObjectCacheInterface objectCache) {
		// Load relevant information, so we can handle source type in super-restoreState.
		setUseDashboardDataSource(memento.getBoolean(PROPERTY_USE_DASHBOARD_SOURCE, getUseDashboardDataSource())); 
		setUseDashboardCompareDataSource(memento.getBoolean(PROPERTY_USE_DASHBOARD_COMPARE_SOURCE, useDashboardCompareDataSource));

		super.restoreValidatedState(memento, objectCache);

		// Folder Id might not exist
		setFolderId(memento.getString(PROPERTY_FOLDER_ID, getFolderId()));

		// Container Id might not exist
		setContainerId(memento.getUUID(PROPERTY_CONTAINER_ID, null));
		
		// Set the portlet type based on the restored type ID
		applyTypeDefaults(getPortletTypeRegistry().getPortletType(memento.getString(PROPERTY_TYPE_ID, "")), true);

		// Load sash configuration
		final MementoInterface sashMemento = memento.getChild("sashconfig");
		if (sashMemento != null) {
			StatefulObjectBuilder.restoreState(sashMemento, this.sashConfig);
		}

		// Integer.MIN_VALUE marks an absent entry, so the default of -1 is kept when none was
		// saved; saveState writes the number only when it differs from -1.
		final int instanceNr = memento.getInteger(PROPERTY_INSTANCE_NR, Integer.MIN_VALUE);
		if (instanceNr != Integer.MIN_VALUE) {
			setInstanceNr(instanceNr);
		}

		// Restore data model configuration
		final MementoInterface dataModelConfigMemento = memento.getChild("datamodelconfig");
		if (dataModelConfigMemento != null) {
			final DataModelConfig currentDmc = getDataModelConfig();
			// With no data model yet, a throwaway data provider of the current type supplies an
			// empty model config for the memento to be restored into; failure only logs, which
			// leaves getDataModelConfig() null.
			if (currentDmc == null) {
				// No data model configuration yet: try to restore it using the DataProvider of the current portlet type.
				try {
					final DataModelConfig dmcToRestore = getType().createDataProvider(this).getDataModelConfig();
					if (dmcToRestore != null) {
						setDataModelConfig((DMC) objectCache.restoreObjectState(dataModelConfigMemento, dmcToRestore));
					} else {
						dataModelLogger.log(Level.WARNING, "Failed to restore data model configuration.");
					}
				} catch (PortletInitializationException e) {
					dataModelLogger.log(Level.WARNING, "Failed to restore data model configuration.", e);
				}
			} else {
				// restore the (complete) data model configuration into the existing one
				setDataModelConfig((DMC) objectCache.restoreObjectState(dataModelConfigMemento, currentDmc));
			}
		}

		setUseSpecificAutoRefreshConfig(memento.getBoolean(PROPERTY_USE_SPECIFIC_AUTO_REFRESH_CONFIG, getUseSpecificAutoRefreshConfig()));
		// info message extension shall be used only if dashlet supports filters
		if(getType().getSupportsFilters()) {
			setAddFilterInfo(memento.getBoolean(PROPERTY_ADD_FILTER_INFO, true));
		} else {
			setAddFilterInfo(false);
		}
		
		// read dashboard information, if any
		final MementoInterface dashboardLinksChildMemento = memento.getChild(PROPERTY_DASHBOARD_LINKS);
		if (dashboardLinksChildMemento != null) {
			MementoInterface[] dbLinkChildren = dashboardLinksChildMemento.getChildren();
			List<DashboardLink> links = new ArrayList<>();
			for (MementoInterface dbLinkChild : dbLinkChildren) {
				final DashboardLink dbLink = new DashboardLink();
				StatefulObjectBuilder.restoreState(dbLinkChild, dbLink);
				links.add(dbLink);
			}
			setDashboardLinks(links);
		} else {
			// The absence of a links child clears any existing links, so a restore never keeps
			// stale links.
			setDashboardLinks(Collections.<DashboardLink> emptyList());
		}
		
		// master portlet information
		master = Boolean.valueOf(memento.getString(PROPERTY_IS_MASTER, Boolean.FALSE.toString()));
		MementoInterface masterChild = memento.getChild("masterreference");
		if (masterChild != null) {
			// A restored master reference that is not valid is dropped to null, so callers only
			// see a usable reference or none.
			final PortletId masterRef = objectCache.restoreObjectState(masterChild, new PortletId(null));
			this.masterReference = masterRef;
			if ((this.masterReference != null) && !this.masterReference.isValid()) {
				this.masterReference = null;
			}
		} else {
			this.masterReference = null;
		}
		
		setRedirectDashboardId(memento.getUUID(PROPERTY_REDIRECT_DASHBOARD_ID, null));
	}
	
	/** {@inheritDoc} */
	@Override
	public PortletConfig<?> copy() throws ObjectCopyException {
		return copy(null);
	}
	
	/**
	 * Clones this <code>PortletConfig</code> instance.
	 * 
	 * The cloned instance is a shallow copy which gets its own unique hash key.
	 */
	@Override
	public PortletConfig<?> clone() {
		final PortletConfig<?> pc = (PortletConfig<?>) super.clone();
		
		// super.clone() would share the hash key object with the original, so a fresh key is
		// created to give the clone its own identity for getUniqueHashKey().
		pc.uniqueHashKey = new Object();
		return pc;
	}
	
	/** {@inheritDoc} */
	@Override
	protected AbstractStatefulObject createInstanceForCopy() {
		try {
			return getType().createPortletConfig();
		} catch (PortletInitializationException e) {
			logger.log(Level.WARNING, "Failed to create new portlet configuration instance", e);
		}
		// Returning null when type creation fails leaves it to the superclass copy logic to deal
		// with a missing instance.
		return null;
	}
	
	/** {@inheritDoc} */
	@Override
	public PortletConfig<?> copy(UUID id) throws ObjectCopyException {
		final PortletConfig<?> copy = (PortletConfig<?>)super.copy(id);
		
		// With a new id the copy's filter config is re-keyed to that id; a null id keeps the
		// filter config's existing portlet id.
		if(id != null) {
			// update filter config of copy
			copy.getFilterConfig().setPortletId(id);
		}
		
		// Reattaching to the same dashboard re-runs parent linking and source inheritance on the
		// copy.
		copy.setDashboardConfig(getDashboardConfig()); // no need to clone this as it's only a reference
		
		// If a portlet is copied then the position of its report config is invalidated
		copy.getReportConfig().setReportPosition(-1);
		
		return copy;
	}
	
	/** {@inheritDoc} */
	@Override
	public String getMementoTypeId() {
		return MEMENTO_TYPE_ID;
	}
	
	/** Returns whether auto-refresh is enabled. */
	public boolean isAutoRefreshEnabled() {
		return portletType.isAutoRefreshEnabled();
	}
	
	/**
	 * Gets whether the parent {@link DashboardConfig}'s <code>dataSource</code> is used.
	 * 
	 * @return value of <code>useDashboardDataSource</code> flag
	 */
	public boolean getUseDashboardDataSource() {
		return useDashboardDataSource;
	}

	/**
	 * Sets whether the <code>dataSource</code> of the dashboard configuration is used.
	 * 
	 * @param useDBDataSource
	 *        true if the <code>dataSource</code> of the dashboard configuration is used.
	 */
	public void setUseDashboardDataSource(final boolean useDBDataSource) {
		final boolean previous = this.useDashboardDataSource;
		this.useDashboardDataSource = useDBDataSource;
		if (this.useDashboardDataSource) {
			// set default source reference and source interval as defined in the dashboard if we should inherit it
			final DashboardConfig dc = getDashboardConfig();
			if (dc != null) {
				setDataSource(dc.getSourceReference(), dc.getSessionReference());
			}
		}
		firePropertyChange(PROPERTY_USE_DASHBOARD_SOURCE, previous, this.useDashboardDataSource);
	}
	
	/**
	 * Gets whether the compare source should be inherited from the dashboard.
	 * 
	 * @return <code>true</code>, if the source reference should be used from
	 *         the dashboard; else <code>false</code>
	 */
	public boolean getUseDashboardCompareDataSource() {
		return useDashboardCompareDataSource;
	}

	/**
	 * Sets whether the compare source reference should be inherited or not.
	 * 
	 * @param compareFromDashboard
	 *        new value for <code>useDashboardCompareDataSource</code>
	 */
	public void setUseDashboardCompareDataSource(boolean compareFromDashboard) {
		boolean previous = this.useDashboardCompareDataSource;
		this.useDashboardCompareDataSource = compareFromDashboard;
		if (this.useDashboardCompareDataSource) {
			// set default compare source reference and compare interval as defined in the dashboard if we should inherit it
			final DashboardConfig dc = getDashboardConfig();
			if (dc != null) {
				setCompareDataSource(dc.getCompareSourceReference(), dc.getCompareSessionReference());
			}
		}
		firePropertyChange(PROPERTY_USE_DASHBOARD_COMPARE_SOURCE, previous, compareFromDashboard);
	}
	
	/**
	 * Sets the flag indicating whether the dashlet's filters summary string shall be added automatically to the info text of the dashlet.
	 * 
	 * @param addFilters Optional flag that determines whether the info text with the corresponding filter info shall be created
	 */
	public void setAddFilterInfo(boolean addFilters) {
		boolean previous = this.addFilterInfo;
		this.addFilterInfo = addFilters;
		
		// update info text on change
		if(addFilters != previous) {
			updateNameExtension();
			
			if(addFilters) {
				// filter configuration is now observed
				addFilterConfigListener(getFilterConfigListener());
			} else {
				// filter configuration stops to be observed
				removeFilterConfigListener(getFilterConfigListener());
			}
		}
		
		// notify property listeners
		firePropertyChange(PROPERTY_ADD_FILTER_INFO, previous, addFilters);
	}
	
	/** Returns the <code>FilterConfigListener</code> instance, which reacts to changes of the filter and thus updates the portlet config. */
	private FilterConfigListener getFilterConfigListener() {
		// The listener is created on first use and reused, so removeFilterConfigListener receives
		// the same instance that was added.
		if(filterConfigListener == null) {
			filterConfigListener = new FilterConfigListener() {
				/** {@inheritDoc} */
				@Override
				public void summaryChanged(String summary) {
					updateNameExtension();
				}
			};
		}
		return filterConfigListener;
	}
	
	/** Gets the value of <code>addFilterInfo</code>. */
	public boolean getAddFilterInfo() {
		return addFilterInfo;
	}
	
	/** {@inheritDoc} */
	@Override
	public boolean equals(Object obj) {
		boolean equals = super.equals(obj);
		
		// Configs that the superclass does not consider equal still match when their ids are
		// equal, which is consistent with hashCode being based on the id alone; a null id throws
		// here and in hashCode.
		if(!equals &&
		   obj instanceof PortletConfig<?>) {
			// compare based on UUID
			equals = ((PortletConfig<?>)obj).getId().equals(getId());
		}
		
		return equals;
	}
	
	/** {@inheritDoc} */
	@Override
	public int hashCode() {
		return getId().hashCode();
	}
	
	/** {@inheritDoc} */
	@Override
	public SessionReference[] getSessionReferences() {
		final SessionReference sessionReference = getSessionReference();
		if (sessionReference == null) {
			return new SessionReference[0];
		}
		return new SessionReference[] { sessionReference };
	}
	
	/** {@inheritDoc} */
	@Override
	public SessionReference[] getCompareSessionReferences() {
		final SessionReference compareSessionReference = getCompareSessionReference();
		if (compareSessionReference == null) {
			return new SessionReference[0];
		}
		return new SessionReference[] { compareSessionReference };
	}

	/**
	 * Returns a set of property IDs that require a refresh of the portlet.
	 * <br>This is used as a filter in {@link PortletConfig}'s property change listener.
	 * 
	 * @return Master set of refresh-requiring property IDs
	 * @see PortletConfig#propertiesRequiringRefreshListener
	 */
	public Set<String> getPropertiesRequiringRefresh() {
		// A new set is built on each call, so the result follows the current type; for example, a
		// comparable type that requires sessions yields four names: source, sessionRef,
		// compareSourceRef and compareSessionRef.
		Set<String> properties = new HashSet<String>();
		properties.add("source");
		if (requiresSessionReference()) {
			properties.add("sessionRef");
		}
		if (getType().isComparable()) {
			properties.add("compareSourceRef");
			if (requiresSessionReference()) {
				properties.add("compareSessionRef");
			}
		}
		return properties;
	}
	
	/**
	 * Returns a {@link List} of {@link DashboardLink} object instances related to this {@link PortletConfig}.
	 * 
	 * @return the links
	 */
	public List<DashboardLink> getDashboardLinks() {
		return dashboardLinks;
	}

	/**
	 * Sets the given <code>List</code> of {@link DashboardLink} instances as links to other dashboards.
	 * 
	 * @param dashboardLinks
	 *        A <code>List</code> of {@link DashboardLink} instances, which refer to other dashboards.
	 * @throws NullPointerException
	 *         If the given collection is <code>null</code>.
	 */
	public void setDashboardLinks(List<DashboardLink> dashboardLinks) {
		// The field list is refilled in place and never replaced, so a list returned earlier by
		// getDashboardLinks() sees the new content; the event passes null as the old value, so
		// listeners cannot diff it.
		if (!this.dashboardLinks.equals(dashboardLinks)) {
			this.dashboardLinks.clear();
			this.dashboardLinks.addAll(dashboardLinks);
			
			firePropertyChange(PROPERTY_DASHBOARD_LINKS, null, this.dashboardLinks);
		}
	}
	
	// --	filter configuration references
	
	/**
	 * Returns the underlying filter configuration. Will always
	 * return an instance of {@link PortletFilterConfig}.
	 * 
	 * @see FilterConfigInterface#getParentFilterConfig()
	 * @see PortletFilterConfig#getParentFilterConfig()
	 */
	@Override
	public PortletFilterConfig getFilterConfig() {
		// Created lazily with the current type and id; if called before the type or id is set,
		// those values are captured as they are at that moment.
		if(filterConfig == null) {
			// lazy initialisation
			setFilterConfig(new PortletFilterConfig(getType(), getId()));
		}
		
		return filterConfig;
	}

	@Override
	protected void setFilterConfig(FilterConfigInterface filterConfig) {
		// Only PortletFilterConfig is accepted, and null is rejected, unlike
		// setCompareFilterConfig, which accepts null to detach.
		if (filterConfig instanceof PortletFilterConfig) {
			if(this.filterConfig != null) {
				this.filterConfig.removePropertyChangeListener(filterPropertyListener);
				removeSubConfig(this.filterConfig);
			}
			this.filterConfig = (PortletFilterConfig) filterConfig;
			this.filterConfig.addPropertyChangeListener(filterPropertyListener);
			addSubConfig(this.filterConfig);
		} else {
			final String typeName;
			if (filterConfig != null) {
				typeName = filterConfig.getClass().getName();
			} else {
				typeName = "null";
			}
			throw new IllegalArgumentException("Unexpected filter configuration type: '" + typeName + '\'');
		}
	}

	/**
	 * Returns the underlying filter configuration used for comparison.
	 * 
	 * @see FilterConfigInterface#getParentFilterConfig()
	 * @see PortletFilterConfig#getParentFilterConfig()
	 */
	@Override
	public PortletFilterConfig getCompareFilterConfig() {
		if(compareFilterConfig == null) {
			// lazy initialisation
			setCompareFilterConfig(new PortletFilterConfig(getType(), getId()));
		}
		
		return compareFilterConfig;
	}
	
	@Override
	protected void setCompareFilterConfig(FilterConfigInterface filterConfig) {
		// Null detaches the compare filter, but the next getCompareFilterConfig() call lazily
		// creates a new one.
		if (filterConfig == null) {
			if (this.compareFilterConfig != null) {
				this.compareFilterConfig.removePropertyChangeListener(filterPropertyListener);
				removeSubConfig(this.compareFilterConfig);
			}
			this.compareFilterConfig = null;
		} else if (filterConfig instanceof PortletFilterConfig) {
			if (this.compareFilterConfig != null) {
				this.compareFilterConfig.removePropertyChangeListener(filterPropertyListener);
				removeSubConfig(this.compareFilterConfig);
			}
			this.compareFilterConfig = (PortletFilterConfig) filterConfig;
			this.compareFilterConfig.addPropertyChangeListener(filterPropertyListener);
			addSubConfig(this.compareFilterConfig);
		} else {
			throw new IllegalArgumentException("Unexpected compare filter configuration type: '" + filterConfig.getClass().getName() + '\'');
		}
	}
	
	/**
	 * Determine whether or not this portlet configuration actually requires a session reference.
	 * @see PortletTypeInterface#requiresSessionReference()
	 */
	public boolean requiresSessionReference() {
		return getType().requiresSessionReference();
	}

	/**
	 * Checks data source configuration consistency: if a session reference is used, it must be registered as a data
	 * source of the dashboard.
	 * 
	 * @param sessionsPerSource Source/session configuration based on dashboard resource
	 * @return true if the configuration is consistent and the dashlet therefore displayable
	 */
	public boolean validateDataSource(Map<AbstractSourceReference, java.util.List<SessionReference>> sessionsPerSource) {
		// When both sources are inherited, the dashboard's own check covers them, so no
		// per-dashlet check is needed.
		if (getUseDashboardDataSource() && getUseDashboardCompareDataSource()) {
			// Source & compare source reference explicitly inherited from dashboard
			return true;
		}
		
		if (getType().requiresSourceReference()) {
			return super.validateDataSource(sessionsPerSource, requiresSessionReference(), false);
		} else {
			return true;
		}
	}
	
	/** {@inheritDoc} <br>
	 * Ignores the given session reference if the portlet type does not require one.
	 */
	@Override
	public void setDataSource(AbstractSourceReference source, SessionReference sessionReference) {
		// Types without sessions always store a null session, even if one is given.
		if(!requiresSessionReference()) {
			// session not required -> set to null
			super.setDataSource(source, null);
		} else {
			super.setDataSource(source, sessionReference);
		}
	}
	
	/** {@inheritDoc} <br>
	 * Ignores the given <code>SessionReference</code>, if {@link #requiresSessionReference()} returns <code>false</code>.
	 */
	@Override
	public void setSessionReference(SessionReference sessionReference) {
		if (requiresSessionReference()) {
			super.setSessionReference(sessionReference);
		}
	}

	/**
	 * Whether the dashlet requires an automatic timeframe inheritance update.
	 * 
	 * @return true if it is required to update the timeframe (default behavior), false otherwise.
	 */
	public boolean requiresAutoTimeframeInheritanceUpdate() {
		return true;
	}
	
	/** {@inheritDoc} */
	@Override
	protected AbstractSourceReference restoreSourceReference(MementoInterface memento) {
		AbstractSourceReference sourceRef = super.restoreSourceReference(memento);
		
		if(sourceRef == null) {
			// Missing sources are logged only when the type needs one and it isn't inherited from
			// the dashboard.
			if(getType().requiresSourceReference() &&
			   !useDashboardDataSource) {
				// portlet requires but doesn't have a source reference
				logger.warning(TextUtils.merge("No Source Reference to be restored for Dashlet ''{0}'' (id={1}).", getName(), getId()));
			}
		}
		
		return sourceRef;
	}
	
	/** {@inheritDoc} */
	@Override
	protected AbstractSourceReference restoreCompareSourceReference(MementoInterface memento) {
		// The compare source is restored from the same property as the source.
		return restoreSourceReference(memento);
	}

	/** Propagates the refresh state of an added {@link PortletConfig} sub configuration or registers for its refresh requests. */
	@Override
	protected final void postAddSubConfig(AbstractEditableConfig child) {
		// A child that already needs a refresh marks this parent at once; only when neither side
		// needs one is the parent subscribed, because a parent that already needs a refresh has no
		// use for child notifications.
		if(child instanceof PortletConfig) {
			PortletConfig<?> childConfig = (PortletConfig<?>)child;
			if (childConfig.requiresRefresh()) {
				setRequiresRefresh(true);
			} else if (!requiresRefresh()) {
				childConfig.addDynamicRequiresRefreshListener(subConfigRefreshListener);
			}
		}
	}
	
	/** {@inheritDoc} Unregisters from refresh requests of a removed {@link PortletConfig} sub configuration. */
	@Override
	protected final void postRemoveSubConfig(AbstractEditableConfig oldChild) {
		if(oldChild instanceof PortletConfig) {
			((PortletConfig<?>)oldChild).removeDynamicRequiresRefreshListener(subConfigRefreshListener);
		}
	}

	/** See {@link #setRequiresRefresh(boolean)} and {@link DashboardManagerInterface.RequiresRefreshThreadInspector}. */
	public final void setRequiresRefreshThreadInspector(DashboardManagerInterface.RequiresRefreshThreadInspector inspector) {
		synchronized (this) {
			this.requiresRefreshThreadInspector = inspector;
		}
		// The inspector is pushed down to every nested PortletConfig so that the whole tree judges
		// the refresh thread the same way; the field itself is written under this object's lock,
		// matching isOnRefreshThread().
		for (AbstractEditableConfig sub : getSubConfigs()) {
			if (sub instanceof PortletConfig<?>) {
				((PortletConfig<?>) sub).setRequiresRefreshThreadInspector(inspector);
			}
		}
	}
	/** See {@link #setRequiresRefresh(boolean)} and {@link DashboardManagerInterface.RequiresRefreshThreadInspector}. */
	public final DashboardManagerInterface.RequiresRefreshThreadInspector getRequiresRefreshThreadInspector() {
		synchronized (this) {
			return this.requiresRefreshThreadInspector;
		}
	}
	
	/** Updates the internal refresh data using {@link #updateRequiresRefresh(boolean)}, only on the refresh thread. */
	public final void setRequiresRefresh(boolean requiresRefresh) {
		// Returning early on a foreign thread means the flag is never set from a background thread
		// once an inspector is present; callers there get no error and no effect.
		if (!isOnRefreshThread()) {
			return;
		}
		updateRequiresRefresh(requiresRefresh);
		// Once this config needs a refresh anyway, notifications from children carry no more
		// information, so the subscriptions at the children are dropped until
		// updateRequiresRefresh(false) restores them.
		if (requiresRefresh) {
			for (AbstractEditableConfig sub : getSubConfigs()) {
				if (sub instanceof PortletConfig<?>) {
					((PortletConfig<?>) sub).removeDynamicRequiresRefreshListener(subConfigRefreshListener);
				}
			}
		}
	}
	
	/** Recursively updates the internal refresh data using {@link #setRequiresRefresh(boolean)}. */
	public final void setDeepRequiresRefresh(boolean requiresRefresh) {
		// The recursion calls setRequiresRefresh on each child, which checks the thread again
		// against that child's own inspector.
		if (!isOnRefreshThread()) {
			return;
		}
		setRequiresRefresh(requiresRefresh);
		for (AbstractEditableConfig sub : getSubConfigs()) {
			if (sub instanceof PortletConfig<?>) {
				((PortletConfig<?>) sub).setDeepRequiresRefresh(requiresRefresh);
			}
		}
	}
	
	/** See {@link #setRequiresRefresh(boolean)} and {@link DashboardManagerInterface.RequiresRefreshThreadInspector}. Returns {@code false} when not called on the refresh thread. */
	public final boolean requiresRefresh() {
		if (!isOnRefreshThread()) {
			return false;
		}
		return this.requiresRefresh;
	}
	/**
	 * Any thread counts as the refresh thread while no inspector is set, so the refresh-flag
	 * methods act everywhere until setRequiresRefreshThreadInspector installs one; after that,
	 * calls from other threads are ignored and requiresRefresh() reports false there.
	 */
	private final synchronized boolean isOnRefreshThread() {
		return requiresRefreshThreadInspector == null || requiresRefreshThreadInspector.isUiThread(Thread.currentThread());
	}
	
	/** Sets the refresh flag; notifies and clears the dynamic listeners when set, otherwise registers at the sub configurations again. */
	private final void updateRequiresRefresh(boolean requiresRefresh) {
		// Setting the flag notifies every registered dynamic listener once and then empties the
		// set, so a parent hears about a child's refresh requirement at most once until the flag
		// is cleared again; clearing it re-registers this config's own listener at each
		// PortletConfig child, so the chain is rebuilt bottom-up after a refresh.
		this.requiresRefresh = requiresRefresh;
		if (requiresRefresh) {
			// Listeners run while the set's lock is held and before clear(), so a listener that
			// tries to add or remove itself on this same set changes it during iteration.
			synchronized (this.dynamicRequiresRefreshListeners) {
				for (DynamicRequiresRefreshChangeListener listener : this.dynamicRequiresRefreshListeners) {
					listener.subConfigRequiresRefresh();
				}
				this.dynamicRequiresRefreshListeners.clear();
			}
		} else {
			for (AbstractEditableConfig sub : getSubConfigs()) {
				if (sub instanceof PortletConfig<?>) {
					((PortletConfig<?>) sub).addDynamicRequiresRefreshListener(subConfigRefreshListener);
				}
			}
		}
	}

	/** @see #subConfigRefreshListener */
	private final void addDynamicRequiresRefreshListener(DynamicRequiresRefreshChangeListener listener) {
		synchronized (dynamicRequiresRefreshListeners) {
			dynamicRequiresRefreshListeners.add(listener);
		}
	}
	/** @see #subConfigRefreshListener */
	private final void removeDynamicRequiresRefreshListener(DynamicRequiresRefreshChangeListener listener) {
		synchronized (dynamicRequiresRefreshListeners) {
			dynamicRequiresRefreshListeners.remove(listener);
		}
	}
	/** See {@link DynamicRequiresRefreshChangeListener} */
	final Set<DynamicRequiresRefreshChangeListener> getDynamicRequiresRefreshListeners() {
		return dynamicRequiresRefreshListeners;
	}

	/**
	 * The preferred height of the dashlet (in pixels), or -1 if the height is not fixed.
	 * NOTE: Remember to call {@link #firePreferredHeightChanged(int, int)} after override any time this value changes.
	 */
	public int getPreferredHeight() {
		return -1;
	}
	
	/** Fires a preferred height changed event to all registered size listeners */
	protected final void firePreferredHeightChanged(int oldHeight, int newHeight) {
		synchronized (sizeListeners) {
			for (SizeListenerInterface listener : sizeListeners) {
				listener.preferredHeightChanged(oldHeight, newHeight);
			}
		}
	}
	
	/**
	 * Adds a {@link SizeListenerInterface size listener} object.
	 * @param listener The dashlet size listener to be added.
	 */
	public final void addSizeListener(SizeListenerInterface listener) {
		synchronized (sizeListeners) {
			sizeListeners.add(listener);
		}
	}
	/**
	 * Removes the provided {@link SizeListenerInterface size listener} object.
	 * @param listener The dashlet size listener to be removed.
	 */
	public final void removeSizeListener(SizeListenerInterface listener) {
		synchronized (sizeListeners) {
			sizeListeners.remove(listener);
		}
	}

	/** {@inheritDoc} */
	@Override
	protected void handleUnrestorableSessionReference(MementoInterface memento) {
		// Only a dashlet that both needs sessions and doesn't inherit them is warned about.
		if (requiresSessionReference() && !getUseDashboardDataSource()) {
			logger.warning("No session identifier found for dashlet which requires session references. (Dashlet name: " + getName() + ", id=" + getId() + ')');
		}
	}

	/**
	 * Returns the kind of content this dashlet shows.
	 *
	 * @return The {@link ContentType} for a dashlet.
	 */
	public abstract ContentType getContentType();

	/**
	 * Checks if the source or compare source is modified.
	 *
	 * @return {@code true} if the source or compare source is modified.
	 */
	public final boolean isSourceModified() {
		return !getUseDashboardDataSource() || (getType().isComparable() && !getUseDashboardCompareDataSource());
	}

	/**
	 * Checks if the filter or compare filter is modified.
	 *
	 * @return {@code true} if the filter or compare filter is modified.
	 */
	public final boolean isFilterModified() {
		// The compare filter counts only when a comparable type has both a compare source and a
		// compare session set.
		return getFilterConfig().isModified() ||
			(getType().isComparable() && getCompareSourceReference() != null && getCompareSessionReference() != null &&
			getCompareFilterConfig().isModified());
	}
	
	/** Returns whether the portlet config has been marked as a master config. */
	public boolean isMaster() {
		return this.master;
	}
	
	/** Sets whether the portlet config shall be marked as a master config. */
	public void setMaster(boolean master) {
		this.master = master;
	}
	
	/** Returns the {@link PortletId} of a master portlet that this portlet is linked to if any, null otherwise. */
	public PortletId getMasterReference() {
		return this.masterReference;
	}
	
	/** Sets the {@link PortletId} of a master portlet that this portlet shall be linked to. */
	public void setMasterReference(final PortletId id) {
		this.masterReference = id;
	}
	
	/** Adds a listener that is notified of refresh events; it is notified at once if a refresh is ongoing. */
	public final void addRefreshListener(PortletRefreshListener refreshListener) {
		if (refreshListener != null) {
			synchronized (refreshListeners) {
				// Checking and adding under the same lock as setRefreshing means a listener added
				// mid-refresh is never left without a refreshing signal.
				if (refreshing) {
					refreshListener.notifyRefreshing();
				}
				this.refreshListeners.add(refreshListener);
			}
		}
	}
	/** Removes a listener that is notified of refresh events. */
	public final void removeRefreshListener(PortletRefreshListener refreshListener) {
		if (refreshListener != null) {
			synchronized (this.refreshListeners) {
				this.refreshListeners.remove(refreshListener);
			}
		}
	}
	
	
	/**
	 * Sets the refreshing state and notifies the {@link PortletRefreshListener}s
	 * 
	 * @param refreshing
	 *        the refreshing flag; if <code>true</code> the refreshing state is started
	 */
	public final void setRefreshing(final boolean refreshing) {
		// Listeners are notified while the lock is held, so they must not block on another thread
		// that calls add or remove.
		synchronized (this.refreshListeners) {
			this.refreshing = refreshing;
			for(PortletRefreshListener listener : this.refreshListeners) {
				if (refreshing) {
					listener.notifyRefreshing();
				} else {
					listener.notifyIdle();
				}
			}
		}
	}
	
	/** Returns the UUID of the container that stores the portlet. Can also be <code>null</code>. */
	public UUID getContainerId() {
		return containerId;
	}
	
	/** Sets the UUID of the container that stores the portlet. Can be <code>null</code>. */
	public void setContainerId(final UUID containerId) {
		this.containerId = containerId;
	}
	
	/** Returns <code>true</code> if the portlet type uses the {@link NullDataProvider}. */
	public boolean isDataSourceConfigureable() {
		// Returns true exactly when the type uses NullDataProvider.
		return getType().getDataProviderClassName().equals(NullDataProvider.class.getName());
	}
	
	/** Returns the flag denoting if this portlet shall be used for embedding only. */
	public boolean isEmbedded() {
		return this.embedded;
	}
	
	/** Sets the flag denoting that this portlet will be embedded. */
	public void setEmbedded(final boolean embedded) {
		this.embedded = embedded;
	}
	
	/** Returns whether dashboard links are supported, i.e. whether the portlet type supports filters. */
	public boolean supportsDashboardLinks() {
		return getType().getSupportsFilters();
	}

	/** Returns the unique hash key of this instance. The key is created when a {@link PortletConfig} is instantiated or {@link PortletConfig#clone()}'d. */
	public Object getUniqueHashKey() {
		return uniqueHashKey;
	}
	
	/** Returns whether reporting of details progress is supported for this portlet or not. */
	public final boolean supportsDetailsProgress() {
		return detailsProgressSupported;
	}

	/** Sets if reporting of details progress is supported for this portlet. */
	final void setDetailsProgressSupported(final boolean flag) {
		this.detailsProgressSupported = flag;
	}
	
	/** Extension point for migration tasks that handle localization of strings. */
	public Map<String, String> getLocalizableStrings(Map<String, String> defaultMap) {
		return defaultMap;
	}
	
	/** Extension point for migration tasks that handle localization of strings. */
	public void localize(Map<String, String> localizedStrings) {
	}
	
	/** Instructs the dashlet to require an additional refresh when it is rendered the first time. */
	public void setRequiresRefreshOnVisualization(boolean requiresRefreshOnVisualization) {
		this.requiresRefreshOnVisualization = requiresRefreshOnVisualization;
	}
	/** @see #setRequiresRefreshOnVisualization(boolean) */
	public boolean requiresRefreshOnVisualization() {
		return requiresRefreshOnVisualization;
	}
	
	/**
	 * Handles a {@link ShiftEvent} by a given {@link ShiftEventHandler} on this PortletConfig.
	 * Override this method to specify your own shift event handling.
	 * 
	 * @param event {@link ShiftEvent} to be handled
	 * @param handler {@link ShiftEventHandler} of the passed ShiftEvent
	 * @param portletConfig {@link PortletConfig} from which the ShiftEvent originated 
	 */
	public void handleShiftEvent(ShiftEvent<NexusSelection> event, ShiftEventHandler<NexusSelection> handler, PortletConfig<?> portletConfig) {
		handler.handleShiftEvent(event);
	}
	
	/** Returns an optional context for temporary instances, null if not available */
	public String getContext() {
		return context;
	}
	
	/** @see #getContext() */
	public void setContext(String context) {
		this.context = context;
	}
	
	/** Sets the id of the dashboard this portlet is redirected to. */
	public void setRedirectDashboardId(UUID dashboardId) {
		this.redirectDashboardId = dashboardId;
	}
	
	/** Returns the id of the dashboard this portlet is redirected to. */
	public UUID getRedirectDashboardId() {
		return this.redirectDashboardId;
	}
	
	/**
	 * Sets the session even when the type doesn't need one, unlike setDataSource.
	 */
	public void initalizeDataSource(AbstractSourceReference sourceReference, SessionReference sessionReference) {
		// bypasses the session reference handling of setDataSource
		super.setDataSource(sourceReference, sessionReference);
	}

	
	/** See {@link #setRequiresRefresh(boolean)} and {@link DashboardManagerInterface.RequiresRefreshThreadInspector}. */
	protected interface DynamicRequiresRefreshChangeListener {
		void subConfigRequiresRefresh();
	}
}
