/*
 * Reads portlet type contributions from the "portlets" extension point of
 * "com.dynatrace.diagnostics", builds a PortletType for each, and keeps them in a system map and a
 * user map that are shared by all lookup methods. The maps are built lazily: every query method
 * calls loadPortletTypeExtensions when its map is null, and the setters that change the ignore
 * list or the explicit system ids null the maps to force a rebuild on the next query. While
 * loading, missing attributes fall back to the DEFAULT_ constants, converter child elements record
 * which old type ids a new type replaces, and a built-in error type is added when no contribution
 * declares it. Ignored ids are dropped at load time and again at lookup time, whereas hidden ids
 * stay loaded and are filtered only by the query methods that check them.
 */
package com.dynatrace.diagnostics.sdk.dashboard;

import com.dynatrace.diagnostics.core.plugins.infrastructure.PluginDesc;
import com.dynatrace.diagnostics.core.plugins.infrastructure.PluginManager;
import com.dynatrace.diagnostics.sdk.analytics.AnalyzerType;
import com.dynatrace.diagnostics.sdk.dashboard.internal.DiagnosticsCategory;
import com.dynatrace.diagnostics.sdk.dashboard.internal.PortletType;
import com.dynatrace.diagnostics.sdk.ui.components.details.SummaryDetailsProvider;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IContributor;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;

/**
 * getInstance hands out one shared instance that is created on its first call. The two type maps
 * are guarded by this object's monitor, while the hide, explicit-system and replacing-id
 * collections each have their own lock.
 */
public class PortletTypeRegistry implements PortletTypeRegistryInterface {
	private static final Logger LOG = Logger.getLogger(PortletTypeRegistry.class.getName());

	/**
	 * Attribute names read from each contributed configuration element; when an attribute is
	 * absent, getAttribute returns null and the matching DEFAULT_ constant below is used instead.
	 */
	private static final String ID_ATTRIBUTE = "id"; //$NON-NLS-1$
	private static final String ALLOW_MULTIPLE_ATTRIBUTE = "allowMultiple"; //$NON-NLS-1$
	private static final String NAME_ATTRIBUTE = "name"; //$NON-NLS-1$
	private static final String ICON_ATTRIBUTE = "icon"; //$NON-NLS-1$
	private static final String VIEWER_ATTRIBUTE = "viewer"; //$NON-NLS-1$
	private static final String DATA_PROVIDER_ATTRIBUTE = "dataProvider"; //$NON-NLS-1$
	private static final String REQUEST_RESPONSE_HANDLER_ATTRIBUTE = "requestResponseHandler"; //$NON-NLS-1$
	private static final String PORTLET_CONFIG_ATTRIBUTE = "portletConfig"; //$NON-NLS-1$
	private static final String TABLE_CONFIG_ATTRIBUTE = "tableConfig"; //$NON-NLS-1$
	private static final String REPORTER_ATTRIBUTE = "reporter"; //$NON-NLS-1$
	private static final String DESCRIPTION_ATTRIBUTE = "description"; //$NON-NLS-1$
	private static final String IS_SYSTEM_TYPE_ATTRIBUTE = "isSystemType"; //$NON-NLS-1$
	private static final String IS_AVAILABLE_IN_DRILL_DOWN_MENU_ATTRIBUTE = "isAvailableInDrillDownMenu"; //$NON-NLS-1$
	/**
	 * Has no DEFAULT_ constant; loadPortletTypeExtensions treats its absence as true.
	 */
	private static final String IS_AUTO_REFRESH_ENABLED_ATTRIBUTE = "isAutoRefreshEnabled"; //$NON-NLS-1$;
	private static final String DIAGNOSTICS_CATEGORY_ATTRIBUTE = "diagnosticsCategory"; //$NON-NLS-1$
	private static final String ANALYZER_TYPE_ATTRIBUTE = "analyzerType"; //$NON-NLS-1$
	private static final String RECORD_NAME_ATTRIBUTE = "recordName"; //$NON-NLS-1$
	private static final String ANALYTICS_DESCRIPTOR_ATTRIBUTE = "analyticsDescriptor"; //$NON-NLS-1$
	private static final String REQUIRES_SESSION_REFERENCE_ATTRIBUTE = "requiresSessionReference"; //$NON-NLS-1$
	private static final String SUMMARY_CONTENT_PROVIDER_ATTRIBUTE = "summaryContentProvider"; //$NON-NLS-1$
	private static final String IS_COMPARABLE_ATTRIBUTE = "isComparable"; //$NON-NLS-1$
	private static final String SUPPORTS_FILTERS_ATTRIBUTE = "supportsFilters"; //$NON-NLS-1$
	private static final String XML_TAG_NAME_ATTRIBUTE = "xmlTagName"; //$NON-NLS-1$
	private static final String CAN_RUN_ON_FRONTEND_ATTRIBUTE = "canRunOnFrontend"; //$NON-NLS-1$
	private static final String REPORT_DEPRECATED_ATTRIBUTE = "reportDeprecated"; //$NON-NLS-1$

	/**
	 * The name of the converter-config element.
	 */
	private static final String CONVERTER_ELEMENT = "converter"; //$NON-NLS-1$

	/**
	 * The name of the old portlet-type-id.
	 */
	private static final String OLD_TYPE_ID_ATTRIBUTE = "oldTypeId"; //$NON-NLS-1$

	/**
	 * The name of the converter class.
	 */
	private static final String CLASS_ATTRIBUTE = "class"; //$NON-NLS-1$

	/**
	 * Defaults for absent attributes only: a present boolean attribute is parsed with
	 * Boolean.parseBoolean, so any text other than "true" (in any case) gives false even when the
	 * default is true.
	 */
	private static final boolean DEFAULT_ALLOW_MULTIPLE = false;
	private static final boolean DEFAULT_IS_SYSTEM_TYPE = false;
	private static final boolean DEFAULT_IS_AVAILABLE_IN_DRILL_DOWN_MENU = true;
	/**
	 * With this null default, a type that names no reporter is built with a null reporter class
	 * name.
	 */
	private static final String DEFAULT_REPORTER = null;

	/**
	 * Public so other code can see which data provider class a type gets when it names none.
	 */
	public static final String DEFAULT_DATA_PROVIDER_CLASS_NAME = NullDataProvider.class.getName();
	private static final String DEFAULT_REQUEST_RESPONSE_HANDLER_CLASS_NAME = NullRequestResponseHandler.class.getName();
	
	private static final boolean DEFAULT_REQUIRES_SESSION_REFERENCE = true;
	private static final DiagnosticsCategory DEFAULT_DIAGNOSTICS_CATEGORY = DiagnosticsCategory.None;
	private static final boolean DEFAULT_IS_COMPARABLE = false;
	private static final boolean DEFAULT_SUPPORTS_FILTERS = false;
	private static final String DEFAULT_XML_TAG_NAME = null;
	private static final boolean DEFAULT_CAN_RUN_ON_FRONTEND = true;

	public static final String DEFAULT_SUMMARY_CONTENT_PROVIDER = SummaryDetailsProvider.class.getName();

	/**
	 * Source of the extension point. It is set either by setDefaultExtensionRegistry or, when the
	 * Eclipse platform is running, by initExtensionPointProvider, and every access to it uses the
	 * class monitor.
	 */
	private static ExtensionPointProvider defaultExtensionProvider;

	/** the singleton instance */
	private static PortletTypeRegistry INSTANCE;

	/**
	 * identifiers of portlet types which are ignored (set by
	 * {@link #setPortletTypesToIgnore(String...)}).
	 */
	private Set<String> portletTypeIdsToIgnore;

	/**
	 * identifiers of portlet types which should not be available to the user
	 * any more.
	 */
	private final Set<String> portletTypeIdsToHide = new HashSet<String>(0);

	/**
	 * identifiers of portlet types which are always registered as system types.
	 */
	private final Set<String> explicitSystemPortletTypeIds = new HashSet<String>(0);

	/**
	 * system portlet types.
	 */
	private Map<String, PortletTypeInterface> systemPortletTypes;

	/**
	 * user portlet types.
	 */
	private Map<String, PortletTypeInterface> userPortletTypes;
	
	/**
	 * resolves contributor names to plugin names.
	 */
	private final PluginManager pluginManager = new PluginManager();

	/**
	 * maps old portlet type ids to the ids of the types replacing them.
	 */
	private final Map<String, String> replacingTypeIds = new HashMap<String, String>(0);

	/**
	 * Access to this portlet-type-registry.
	 */
	public static PortletTypeRegistry getInstance() {
		// The class monitor serializes creation with setDefaultExtensionRegistry and
		// checkPlatform, which lock the same object.
		synchronized (PortletTypeRegistry.class) {
			if (INSTANCE == null) {
				// A provider set through setDefaultExtensionRegistry before the first call is
				// kept; the platform registry is only used when none was set.
				if (defaultExtensionProvider == null)
					initExtensionPointProvider();
				INSTANCE = new PortletTypeRegistry();
			}
			return INSTANCE;
		}
	}

	private static void initExtensionPointProvider() {
		synchronized (PortletTypeRegistry.class) {
			// When the platform is not running, the provider stays null, and a later load fails in
			// checkPlatform unless a provider is set first.
			if (Platform.isRunning())
				defaultExtensionProvider = new EclipseExtensionPointProvider(Platform.getExtensionRegistry());
		}
	}
	
	/**
	 * Sets the provider.
	 * @param provider 
	 *
	 */
	public static void setDefaultExtensionRegistry(ExtensionPointProvider provider) {
		synchronized (PortletTypeRegistry.class) {
			// Only affects later loads; maps that are already built are not rebuilt by this call.
			defaultExtensionProvider = provider;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public PortletTypeInterface getErrorPortletType() throws RuntimeException {
		// Includes hidden types. After any load, registerErrorPortletType guarantees that this id
		// is in one of the maps.
		PortletTypeInterface portletType = this.getPortletType("com.dynatrace.diagnostics.sdk.dashboard.error.ErrorPortlet"); //$NON-NLS-1$
		// Since loading always registers the error type, null here comes from the id being in the
		// ignore set.
		if (portletType == null) {
			final String message = "Cannot find portlet type with ID: 'com.dynatrace.diagnostics.sdk.dashboard.error.ErrorPortlet'"; //$NON-NLS-1$
			LOG.severe(message);
			throw new IllegalStateException("Fatal Error: Cannot find required base classes for the "
					+ "default portlet type. The client installation seems to be corrupted. "
					+ "Please reinstall your client.");
		}
		return portletType;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public PortletTypeInterface getPortletType(final String portletTypeId) {
		return getPortletType(portletTypeId, true);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public synchronized PortletTypeInterface getPortletType(final String portletTypeId, final boolean includeHidden) {
		// Runs before the lazy load, so an ignored id returns null without triggering a load.
		if (portletTypeIdsToIgnore != null && portletTypeIdsToIgnore.contains(portletTypeId))
			return null;

		// The hide set has its own lock because addPortletTypesToHide and removePortletTypesToHide
		// change it without taking this monitor.
		synchronized (this.portletTypeIdsToHide) {
			if (!includeHidden && portletTypeIdsToHide.contains(portletTypeId))
				return null;
		}

		// A null user map marks "not loaded"; loading always creates both maps together, so the
		// system map is non-null after this.
		if (userPortletTypes == null)
			loadPortletTypeExtensions();

		// Loading puts each id into at most one map, because a duplicate id is rejected, so the
		// lookup order only decides which map is checked first.
		PortletTypeInterface pti = userPortletTypes.get(portletTypeId);
		if (pti == null)
			pti = systemPortletTypes.get(portletTypeId);
		if (pti == null) {
			LOG.fine("Could not find portlet type with ID: " + portletTypeId); //$NON-NLS-1$
		}
		return pti;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public synchronized boolean isPortletTypeAvailable(String portletTypeId) {
		// Unlike getPortletType, hidden ids still count as available here; only ignored ids return
		// false.
		if (portletTypeIdsToIgnore != null && portletTypeIdsToIgnore.contains(portletTypeId))
			return false;

		if (userPortletTypes == null)
			loadPortletTypeExtensions();

		PortletTypeInterface pti = userPortletTypes.get(portletTypeId);
		if (pti == null)
			pti = systemPortletTypes.get(portletTypeId);
		return pti != null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public synchronized Collection<PortletTypeInterface> getPortletTypes() {
		if (userPortletTypes == null)
			loadPortletTypeExtensions();

		// Returns a fresh set, so callers may change it without affecting the registry. Ids added
		// by addPortletTypesToIgnore after the last load still appear in it.
		Collection<PortletTypeInterface> portletTypes = new HashSet<PortletTypeInterface>();
		portletTypes.addAll(userPortletTypes.values());
		portletTypes.addAll(systemPortletTypes.values());
		return portletTypes;
	}

	/**
	 * Gets all {@link Bundle}s with the given <code>symbolicName</code>.
	 * 
	 * @param symbolicName
	 *            the symbolic name of the bundle.
	 * @return the bundles with the given <code>symbolicName</code>.
	 */
	private Set<Bundle> getBundlesBySymbolicName(String symbolicName) {
		// Collects every bundle in the framework whose symbolic name matches, so several installed
		// versions of one bundle all show up.
		Set<Bundle> bundles = new HashSet<Bundle>();

		// Uses the framework that loaded this class, which requires the class to come from an OSGi
		// bundle.
		BundleContext ctx = FrameworkUtil.getBundle(getClass()).getBundleContext();
		for (Bundle b : ctx.getBundles()) {
			if (symbolicName.equals(b.getSymbolicName()))
				bundles.add(b);
		}
		return bundles;
	}

	/**
	 * This method loads all registered portlet type extensions and creates a
	 * {@link PortletTypeInterface} for each portlet type found.
	 */
	public synchronized void loadPortletTypeExtensions() {
		// Throws an Error when there is neither a running platform nor a provider, before the
		// provider field is dereferenced below.
		checkPlatform();

		final IExtensionPoint extensionPoint = defaultExtensionProvider.getExtensionPoint("com.dynatrace.diagnostics", //$NON-NLS-1$
				"portlets"); //$NON-NLS-1$
		if (extensionPoint == null)
			throw new IllegalStateException("Fatal Error: The extension point for portlets could not be "
					+ "found. Please check whether all required OSGI bundles have been installed sucesscully.");
		final IConfigurationElement[] loadedExtensions = extensionPoint.getConfigurationElements();
		// Fresh maps replace any earlier ones, so a reload discards previously built types.
		// replacingTypeIds is not reset here and keeps entries from earlier loads.
		userPortletTypes = new HashMap<String, PortletTypeInterface>();
		systemPortletTypes = new HashMap<String, PortletTypeInterface>();

		for (IConfigurationElement extension : loadedExtensions) {

			final String id = extension.getAttribute(ID_ATTRIBUTE);
			String contributor = null;
			final IContributor contrib = extension.getContributor();
			// The contributor name is resolved to a plugin name through the PluginManager; when no
			// containing plugin is found, the raw name is kept.
			if (contrib != null && contrib.getName() != null) {
				contributor = resolvePluginName(contrib.getName());
			} else {
				LOG.warning("Unable to determine bundlename for portlet type with id: " + id);
			}

			final boolean allowMultiple = booleanAttribute(extension.getAttribute(ALLOW_MULTIPLE_ATTRIBUTE),
					DEFAULT_ALLOW_MULTIPLE);
			boolean systemType = booleanAttribute(extension.getAttribute(IS_SYSTEM_TYPE_ATTRIBUTE), DEFAULT_IS_SYSTEM_TYPE);

			final boolean availableInDrillDownMenu = booleanAttribute(
					extension.getAttribute(IS_AVAILABLE_IN_DRILL_DOWN_MENU_ATTRIBUTE),
					DEFAULT_IS_AVAILABLE_IN_DRILL_DOWN_MENU);
			final String reporterClassName = stringAttribute(extension.getAttribute(REPORTER_ATTRIBUTE),
					DEFAULT_REPORTER);

			final String dataProviderClassName = stringAttribute(extension.getAttribute(DATA_PROVIDER_ATTRIBUTE),
					DEFAULT_DATA_PROVIDER_CLASS_NAME);
			final String requestResponseHandlerClassName = stringAttribute(
					extension.getAttribute(REQUEST_RESPONSE_HANDLER_ATTRIBUTE),
					DEFAULT_REQUEST_RESPONSE_HANDLER_CLASS_NAME);

			// Ignored ids are skipped before they can enter either map or record converters,
			// although some attributes have already been read by this point.
			if (portletTypeIdsToIgnore != null && portletTypeIdsToIgnore.contains(id))
				continue;
			final String name = extension.getAttribute(NAME_ATTRIBUTE);
			final String iconPath = extension.getAttribute(ICON_ATTRIBUTE);
			// Holds the raw contributor name, whereas contributor above holds the resolved plugin
			// name.
			final String bundle = extension.getContributor().getName();
			final String viewerClassName = extension.getAttribute(VIEWER_ATTRIBUTE);
			final String portletConfigClassName = extension.getAttribute(PORTLET_CONFIG_ATTRIBUTE);
			final String tableConfigClassName = extension.getAttribute(TABLE_CONFIG_ATTRIBUTE);
			final String description = extension.getAttribute(DESCRIPTION_ATTRIBUTE);
			final boolean requiresSessionReference = booleanAttribute(
					extension.getAttribute(REQUIRES_SESSION_REFERENCE_ATTRIBUTE), DEFAULT_REQUIRES_SESSION_REFERENCE);

			final String isAutoRefreshEnabledAttr = extension.getAttribute(IS_AUTO_REFRESH_ENABLED_ATTRIBUTE);
			// An absent attribute means true; a present one is parsed, so for example "false" or
			// "no" both disable auto refresh.
			boolean isAutoRefreshEnabled = true;
			if (isAutoRefreshEnabledAttr != null) {
				isAutoRefreshEnabled = Boolean.parseBoolean(isAutoRefreshEnabledAttr);
			}

			DiagnosticsCategory diagnosticsCategory = DEFAULT_DIAGNOSTICS_CATEGORY;
			final String diagnosticsCategoryAttr = extension.getAttribute(DIAGNOSTICS_CATEGORY_ATTRIBUTE);
			if (diagnosticsCategoryAttr != null) {
				// valueOf needs the exact enum constant name. Any other value throws
				// IllegalArgumentException, which aborts the whole load and leaves the maps only
				// partly filled.
				diagnosticsCategory = DiagnosticsCategory.valueOf(diagnosticsCategoryAttr);
			}

			final AnalyzerType analyzerType = analyzerTypeAttribute(extension.getAttribute(ANALYZER_TYPE_ATTRIBUTE),
					extension.getAttribute(RECORD_NAME_ATTRIBUTE));
			final String analyticsDescriptorClassName = extension.getAttribute(ANALYTICS_DESCRIPTOR_ATTRIBUTE);
			String summaryContentProviderClassName = extension.getAttribute(SUMMARY_CONTENT_PROVIDER_ATTRIBUTE);
			// An absent provider falls back to SummaryDetailsProvider rather than null.
			if (summaryContentProviderClassName == null)
				summaryContentProviderClassName = DEFAULT_SUMMARY_CONTENT_PROVIDER;

			final boolean comparable = booleanAttribute(extension.getAttribute(IS_COMPARABLE_ATTRIBUTE),
					DEFAULT_IS_COMPARABLE);
			final boolean supportsFilters = booleanAttribute(extension.getAttribute(SUPPORTS_FILTERS_ATTRIBUTE),
					DEFAULT_SUPPORTS_FILTERS);
			final String xmlTagName = stringAttribute(extension.getAttribute(XML_TAG_NAME_ATTRIBUTE),
					DEFAULT_XML_TAG_NAME);

			// Ids set by setExplicitSystemPortletTypes override the attribute and always place the
			// type in the system map.
			synchronized (explicitSystemPortletTypeIds) {
				if (explicitSystemPortletTypeIds.contains(id))
					systemType = true;
			}

			Map<String, String> replacedTypes = null;
			final IConfigurationElement[] converterConfigs = extension.getChildren(CONVERTER_ELEMENT);

			// Each converter child maps an old type id to a converter class for this type and
			// records old id -> this id. For example, type "B" with a converter whose oldTypeId is
			// "A" gives replacedTypes {A: class} and replacingTypeIds {A: B}, so
			// getReplacingTypeFor("A") returns type B.
			if (converterConfigs.length > 0) {
				replacedTypes = new HashMap<String, String>(converterConfigs.length);
				synchronized (replacingTypeIds) {
					for (IConfigurationElement converterConfig : converterConfigs) {
						final String oldTypeId = converterConfig.getAttribute(OLD_TYPE_ID_ATTRIBUTE);
						replacedTypes.put(oldTypeId, converterConfig.getAttribute(CLASS_ATTRIBUTE));
						// A second registration for the same old id is logged, and then the put
						// below overwrites the earlier mapping.
						if (replacingTypeIds.containsKey(oldTypeId) && LOG.isLoggable(Level.SEVERE))
							LOG.severe("Multiple Portlet Type Converter registrations detected. Portlet Type: '" //$NON-NLS-1$
									+ oldTypeId + "'"); //$NON-NLS-1$
						// Only types loaded earlier in iteration order are detected here. The
						// failure is logged, but the mapping is still recorded below.
						if (systemPortletTypes.containsKey(oldTypeId) || userPortletTypes.containsKey(oldTypeId)) {
							reportConverterRegistrationFailure(oldTypeId, id);
						}
						replacingTypeIds.put(oldTypeId, id);
					}
				} // register as replacing type

				// If an earlier contribution named this type as its old id, that mapping is
				// removed and logged. This check only runs for types that declare converters
				// themselves.
				if (this.replacingTypeIds != null && replacingTypeIds.containsKey(id)) {
					reportConverterRegistrationFailure(id, replacingTypeIds.remove(id));
				} // register as replaced type
			}

			final boolean canRunOnFrontend = booleanAttribute(extension.getAttribute(CAN_RUN_ON_FRONTEND_ATTRIBUTE), DEFAULT_CAN_RUN_ON_FRONTEND);
			// Absent means false.
			final boolean reportDeprecated = booleanAttribute(extension.getAttribute(REPORT_DEPRECATED_ATTRIBUTE), false); //false = default value


			// Arguments are positional, so their order must match the PortletType constructor
			// exactly.
			final PortletType portletType = new PortletType(id, contributor, name, allowMultiple, iconPath,
					bundle, viewerClassName, dataProviderClassName, requestResponseHandlerClassName,
					portletConfigClassName, tableConfigClassName, reporterClassName, description, systemType,
					availableInDrillDownMenu, isAutoRefreshEnabled, diagnosticsCategory, analyzerType,
					requiresSessionReference, summaryContentProviderClassName, comparable, analyticsDescriptorClassName,
					supportsFilters, xmlTagName, replacedTypes, canRunOnFrontend, reportDeprecated);

			// The first registration of an id wins: a duplicate is reported and never replaces the
			// stored type.
			if (systemPortletTypes.containsKey(id)) {
				handleDuplicateIdentifiers(id, systemPortletTypes.get(id), portletType);
			} else if (userPortletTypes.containsKey(id)) {
				handleDuplicateIdentifiers(id, userPortletTypes.get(id), portletType);
			} else {
				// Stored under getId, which is expected to equal the id read above so that later
				// containsKey checks find it.
				if (systemType)
					systemPortletTypes.put(portletType.getId(), portletType);
				else
					userPortletTypes.put(portletType.getId(), portletType);
			}
		}
		// Runs after the loop so that a contributed error type takes precedence over the built-in
		// one.
		registerErrorPortletType();
	}

	/**
	 * Registers the built-in error dashlet type (unknown dashlets load as it) unless an extension declares it.
	 */
	private void registerErrorPortletType() {
		final String id = "com.dynatrace.diagnostics.sdk.dashboard.error.ErrorPortlet"; //$NON-NLS-1$
		if (!systemPortletTypes.containsKey(id) && !userPortletTypes.containsKey(id)) {
			// Built-in values: allows multiple instances, system type, not in the drill-down menu,
			// no auto refresh, no session reference, not comparable, no filters, and can run on
			// the frontend.
			systemPortletTypes.put(id, new PortletType(id, null, "Error", true, null, null, //$NON-NLS-1$
					"com.dynatrace.diagnostics.sdk.dashboard.error.ErrorPortletViewer", DEFAULT_DATA_PROVIDER_CLASS_NAME, //$NON-NLS-1$
					DEFAULT_REQUEST_RESPONSE_HANDLER_CLASS_NAME, "com.dynatrace.diagnostics.sdk.dashboard.error.ErrorPortletConfig", //$NON-NLS-1$
					null, DEFAULT_REPORTER, "", true, false, false, DEFAULT_DIAGNOSTICS_CATEGORY, null, false, //$NON-NLS-1$
					DEFAULT_SUMMARY_CONTENT_PROVIDER, false, null, false, DEFAULT_XML_TAG_NAME, null, true, false));
		}
	}

	/**
	 * @param fromTypeId
	 * @param toTypeId
	 */
	private void reportConverterRegistrationFailure(String fromTypeId, String toTypeId) {
		// Only logs; callers still go on to register or remove the mapping themselves.
		if (LOG.isLoggable(Level.SEVERE))
			LOG.severe("Failed to register converter from portlet type '" + fromTypeId + "' to '" + toTypeId
					+ "'. It is not allowed to replace existing portlet types");
	}

	/**
	 * Verifies whether this portlet type registry is used in a context where no platform is
	 * running and no fake <code>IExtensionPointProvider</code> has been registered.
	 *
	 * @throws Error 
	 */
	protected void checkPlatform() throws Error {
		synchronized(PortletTypeRegistry.class) {
			// A provider set through setDefaultExtensionRegistry lets loading work without a
			// running platform.
			if (!Platform.isRunning() && defaultExtensionProvider == null)
				throw new Error("Portlet types cannot be loaded since no Eclipse Platform is running."); //$NON-NLS-1$
		}
	}

	/**
	 * @param identifier
	 * @param existingType
	 * @param newType
	 */
	protected void handleDuplicateIdentifiers(String identifier, PortletTypeInterface existingType,
			PortletTypeInterface newType) {
		// The message, including the bundle lookup, is only built when WARNING is loggable. It
		// lists every bundle sharing either contributor's symbolic name, with id, version, state
		// and location.
		if (LOG.isLoggable(Level.WARNING)) {

			StringBuilder builder = new StringBuilder("Failed to register portlet type '");
			builder.append(newType.getName());
			builder.append("'. The identifier, '");
			builder.append(identifier);
			builder.append("' is already used by portlet type '");
			builder.append(existingType.getName());
			builder.append("'.\nContributors:\n");

			String existingContributor = existingType.getContributor();
			String newContributor = newType.getContributor();

			Set<Bundle> bundles = new HashSet<Bundle>();
			bundles.addAll(getBundlesBySymbolicName(existingContributor));
			bundles.addAll(getBundlesBySymbolicName(newContributor));
			for (Bundle bundle : bundles) {
				builder.append(bundle.getSymbolicName());
				builder.append(" - ");
				builder.append(bundle.getBundleId());
				builder.append(" - Version: ");
				builder.append(bundle.getVersion());
				builder.append(" - State: ");
				builder.append(bundle.getState());
				builder.append("\nLocation: ");
				builder.append(bundle.getLocation());
				builder.append("\n\n");
			}
			LOG.warning(builder.toString());
		}
		// With assertions enabled, a duplicate throws AssertionError after logging, which aborts
		// the load; otherwise the new type is simply dropped.
		assert false : "The identifier, '" + identifier + "' is used by multiple portletType extensions.";
	}

	/**
	 * @param value
	 * @param defaultValue
	 * @return the parsed value, or <code>defaultValue</code> if <code>value</code> is null
	 */
	private boolean booleanAttribute(String value, boolean defaultValue) {
		// For example, ("yes", true) returns false, because only a null value falls back to the
		// default.
		if (value == null)
			return defaultValue;

		return Boolean.parseBoolean(value);
	}

	/**
	 * @param value
	 * @param defaultValue
	 * @return <code>value</code>, or <code>defaultValue</code> if <code>value</code> is null
	 */
	private String stringAttribute(String value, String defaultValue) {
		if (value == null)
			return defaultValue;

		return value;
	}

	/**
	 * @param analyzerType
	 * @param recordName
	 * @return the analyzer type, or null if <code>analyzerType</code> is null
	 */
	private AnalyzerType analyzerTypeAttribute(String analyzerType, String recordName) {
		// recordName is passed through as read and may be null; without an analyzer type, it is
		// ignored.
		if (analyzerType != null)
			return AnalyzerType.fromAnalyzerID(analyzerType, recordName);

		return null;
	}

	/**
	 * @param rawContributor
	 */
	private String resolvePluginName(String rawContributor) {
		// The PluginManager is used under its own lock, so name resolution is serialized apart
		// from this monitor.
		synchronized (this.pluginManager) {
			PluginDesc containingPlugin = this.pluginManager.findContainingPlugin(rawContributor);
			if (containingPlugin == null)
				return rawContributor;
			else
				return containingPlugin.getPluginName();
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public synchronized Collection<PortletTypeInterface> getSystemPortletTypes() {
		if (systemPortletTypes == null)
			loadPortletTypeExtensions();

		// Returns the internal map's values view directly: hidden ids are not filtered, and a
		// later reload builds a new map that this view does not follow.
		return systemPortletTypes.values();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public synchronized Collection<PortletTypeInterface> getUserPortletTypes() {
		if (userPortletTypes == null)
			loadPortletTypeExtensions();

		// Hidden ids are filtered out here; ignored ids were already excluded at load time.
		Collection<PortletTypeInterface> result = new HashSet<PortletTypeInterface>();
		for (PortletTypeInterface portletType : userPortletTypes.values()) {
			synchronized (this.portletTypeIdsToHide) {
				if (!this.portletTypeIdsToHide.contains(portletType.getId()))
					result.add(portletType);
			}
		}
		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public synchronized void setPortletTypesToIgnore(String... portletTypeIds) {
		// Replaces the whole ignore set and nulls only the user map, so the next user query
		// reloads both maps while the current system map stays until then.
		this.portletTypeIdsToIgnore = new HashSet<String>(portletTypeIds.length);
		for (String typeId : portletTypeIds)
			this.portletTypeIdsToIgnore.add(typeId);
		userPortletTypes = null;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public synchronized void addPortletTypesToIgnore(String... portletTypeIds) {
		// Does not trigger a reload. Already loaded types stay in the maps, but getPortletType and
		// isPortletTypeAvailable still reject them through their ignore check.
		if (this.portletTypeIdsToIgnore == null)
			this.portletTypeIdsToIgnore = new HashSet<String>(portletTypeIds.length);
		for (String typeId : portletTypeIds)
			this.portletTypeIdsToIgnore.add(typeId);
	}

	/**
	 * Adds the specified ids to the set of portlet types ids which should be
	 * hidden.
	 * 
	 * @param portletTypeIds
	 *            the portlet type ids to hide.
	 */
	public void addPortletTypesToHide(String... portletTypeIds) {
		// No reload is needed, because hiding is applied at query time by getPortletType(id,
		// false) and getUserPortletTypes.
		synchronized (this.portletTypeIdsToHide) {
			for (String id : portletTypeIds)
				portletTypeIdsToHide.add(id);
		}
	}

	/**
	 * Removes the specified ids from the set of portlet types ids which should
	 * be hidden.
	 * 
	 * @param portletTypeIds
	 *            the portlet types not to hide any more.
	 */
	public void removePortletTypesToHide(String... portletTypeIds) {
		synchronized (this.portletTypeIdsToHide) {
			for (String id : portletTypeIds)
				portletTypeIdsToHide.remove(id);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setExplicitSystemPortletTypes(String... portletTypeIds) {
		synchronized (this.explicitSystemPortletTypeIds) {
			// Replaces the set rather than adding to it; calling with no ids clears every explicit
			// system id.
			explicitSystemPortletTypeIds.clear();
			for (String id : portletTypeIds) {
				explicitSystemPortletTypeIds.add(id);
			}
		}

		// Both maps are nulled under this monitor, so the next query reloads and applies the new
		// system classification.
		synchronized (this) {
			userPortletTypes = null;
			systemPortletTypes = null;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public PortletTypeInterface getReplacingTypeFor(final String portletTypeId) {
		final String replacingId;
		synchronized (this.replacingTypeIds) {
			if (this.replacingTypeIds == null)
				return null;
			replacingId = this.replacingTypeIds.get(portletTypeId);
		}
		// Runs after releasing the replacingTypeIds lock. Loading takes this monitor and then
		// replacingTypeIds, so holding them in the reverse order could deadlock. An unmapped id
		// gives a null replacingId, and getPortletType then returns null.
		return this.getPortletType(replacingId);
	}

}
