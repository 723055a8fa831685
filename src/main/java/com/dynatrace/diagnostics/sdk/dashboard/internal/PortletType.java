/*
 * Holds the declared attributes of one dashlet type as final strings and flags, and builds dashlet
 * parts by reflection on demand. Each create call gives create a class name and an expected type.
 * create returns null for a null name; otherwise it loads the class through loadClass, picks the
 * first declared constructor whose parameter count matches and whose parameter types accept the
 * non-null arguments, and wraps any reflective or runtime failure in
 * PortletInitializationException naming the type id. Nothing is kept between calls, so each create
 * call constructs a new object. Types sort by name, with null names first.
 */
package com.dynatrace.diagnostics.sdk.dashboard.internal;

import com.dynatrace.diagnostics.sdk.analytics.AnalyticsDescriptorInterface;
import com.dynatrace.diagnostics.sdk.analytics.AnalyzerType;
import com.dynatrace.diagnostics.sdk.dashboard.AbstractPortletReporter;
import com.dynatrace.diagnostics.sdk.dashboard.AbstractPortletViewer;
import com.dynatrace.diagnostics.sdk.dashboard.DataProviderInterface;
import com.dynatrace.diagnostics.sdk.dashboard.NullDataProvider;
import com.dynatrace.diagnostics.sdk.dashboard.PortletConfig;
import com.dynatrace.diagnostics.sdk.dashboard.PortletConverter;
import com.dynatrace.diagnostics.sdk.dashboard.PortletInitializationException;
import com.dynatrace.diagnostics.sdk.dashboard.PortletInterface;
import com.dynatrace.diagnostics.sdk.dashboard.PortletTypeInterface;
import com.dynatrace.diagnostics.sdk.dashboard.RequestResponseHandlerInterface;
import com.dynatrace.diagnostics.sdk.dashboard.ViewerControllerInterface;
import com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.AbstractFilterConfig;
import com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.criterias.AbstractFilterCriterion;
import com.dynatrace.diagnostics.sdk.dashboard.requests.RequestResponseCreatorInterface;
import com.dynatrace.diagnostics.sdk.resources.images.ImageReference;
import com.dynatrace.diagnostics.sdk.ui.components.table.TableConfiguration;

import java.lang.reflect.Constructor;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;

/**
 * A dashlet type as declared by an extension of <code>com.dynatrace.diagnostics.portlets</code>. It creates the
 * parts of a dashlet (configuration, data provider, viewer, reporter, ...) from the class names of the declaration,
 * loaded through the contributing bundle when a platform runs, else through this class's loader.
 */
public class PortletType implements PortletTypeInterface {

	private final String id;
	private final String contributor;
	private final String name;
	private final boolean allowMultiple;
	private final String iconPath;
	private final String bundle;
	private final String viewerClassName;
	private final String dataProviderClassName;
	private final String requestResponseHandlerClassName;
	private final String portletConfigClassName;
	private final String tableConfigClassName;
	private final String reporterClassName;
	private final String description;
	private final boolean systemType;
	private final boolean availableInDrillDownMenu;
	private final boolean autoRefreshEnabled;
	private final DiagnosticsCategory diagnosticsCategory;
	private final AnalyzerType analyzerType;
	private final boolean requiresSessionReference;
	private final String summaryContentProviderClassName;
	private final boolean comparable;
	private final String analyticsDescriptorClassName;
	private final boolean supportsFilters;
	private final String xmlTagName;
	/**
	 * Never null: a null constructor argument becomes an empty map, so getConverterFor can look up
	 * any key without a check.
	 */
	private final Map<String, String> converterClassNames;
	private final boolean canRunOnFrontend;
	private final boolean reportDeprecated;

	public PortletType(String id, String contributor, String name, boolean allowMultiple, String iconPath, String bundle,
			String viewerClassName, String dataProviderClassName, String requestResponseHandlerClassName,
			String portletConfigClassName, String tableConfigClassName, String reporterClassName, String description,
			boolean systemType, boolean availableInDrillDownMenu, boolean autoRefreshEnabled,
			DiagnosticsCategory diagnosticsCategory, AnalyzerType analyzerType, boolean requiresSessionReference,
			String summaryContentProviderClassName, boolean comparable, String analyticsDescriptorClassName,
			boolean supportsFilters, String xmlTagName, Map<String, String> converterClassNames,
			boolean canRunOnFrontend, boolean reportDeprecated) {
		this.id = id;
		this.contributor = contributor;
		this.name = name;
		this.allowMultiple = allowMultiple;
		this.iconPath = iconPath;
		this.bundle = bundle;
		this.viewerClassName = viewerClassName;
		this.dataProviderClassName = dataProviderClassName;
		this.requestResponseHandlerClassName = requestResponseHandlerClassName;
		this.portletConfigClassName = portletConfigClassName;
		this.tableConfigClassName = tableConfigClassName;
		this.reporterClassName = reporterClassName;
		this.description = description;
		this.systemType = systemType;
		this.availableInDrillDownMenu = availableInDrillDownMenu;
		this.autoRefreshEnabled = autoRefreshEnabled;
		this.diagnosticsCategory = diagnosticsCategory;
		this.analyzerType = analyzerType;
		this.requiresSessionReference = requiresSessionReference;
		this.summaryContentProviderClassName = summaryContentProviderClassName;
		this.comparable = comparable;
		this.analyticsDescriptorClassName = analyticsDescriptorClassName;
		this.supportsFilters = supportsFilters;
		this.xmlTagName = xmlTagName;
		this.converterClassNames = converterClassNames == null ? Collections.<String, String>emptyMap() : converterClassNames;
		this.canRunOnFrontend = canRunOnFrontend;
		this.reportDeprecated = reportDeprecated;
	}

	private Class<?> loadClass(String className) throws ClassNotFoundException {
		// The contributing bundle's loader is used only when the platform runs, a bundle id is
		// given and that bundle is found; otherwise this class's loader loads the class and
		// initializes it.
		if (Platform.isRunning() && bundle != null) {
			Bundle contributingBundle = Platform.getBundle(bundle);
			if (contributingBundle != null) {
				return contributingBundle.loadClass(className);
			}
		}
		return Class.forName(className, true, PortletType.class.getClassLoader());
	}

	/** Creates an object of the named class through the first constructor that takes the given arguments. */
	private <T> T create(String className, Class<T> type, Object... arguments) throws PortletInitializationException {
		if (className == null) {
			return null;
		}
		try {
			// getDeclaredConstructors includes non-public constructors and returns them in no set
			// order, so when several constructors fit, which one counts as first is not defined.
			for (Constructor<?> constructor : loadClass(className).getDeclaredConstructors()) {
				Class<?>[] parameterTypes = constructor.getParameterTypes();
				// A null argument matches a parameter of any type; if that parameter is primitive,
				// newInstance throws IllegalArgumentException, which the catch below wraps.
				if (parameterTypes.length == arguments.length && accepts(parameterTypes, arguments)) {
					// Needed so that private or package-private constructors can be invoked.
					constructor.setAccessible(true);
					// cast throws ClassCastException when the loaded class is not of the expected
					// type; the catch wraps this too.
					return type.cast(constructor.newInstance(arguments));
				}
			}
			// Reached when no constructor fits the arguments; like the other failures, it is
			// wrapped below.
			throw new NoSuchMethodException(className + " has no matching constructor"); //$NON-NLS-1$
		} catch (ReflectiveOperationException | RuntimeException e) {
			throw new PortletInitializationException("Cannot create " + className + " for dashlet type " + id, e); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	private static boolean accepts(Class<?>[] parameterTypes, Object[] arguments) {
		for (int i = 0; i < arguments.length; i++) {
			// Only non-null arguments are type-checked; for example, with arguments (portlet,
			// null), a constructor of type (X, Y) fits as long as portlet is an X.
			if (arguments[i] != null && !parameterTypes[i].isInstance(arguments[i])) {
				return false;
			}
		}
		return true;
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public String getPluginSerializerSpaceID() {
		return contributor;
	}

	@Override
	public boolean getAllowMultipleInstances() {
		return allowMultiple;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public ImageReference getIcon() {
		// The bundle id prefixes the path; for example, bundle "b" with path "icons/x.png" gives
		// "b/icons/x.png", and a null bundle leaves the path alone.
		return iconPath == null ? null : new ImageReference(bundle == null ? iconPath : bundle + '/' + iconPath);
	}

	@Override
	public String getIconPath() {
		return iconPath;
	}

	@Override
	public DataProviderInterface createDataProvider(PortletConfig<?> portletConfig) throws PortletInitializationException {
		// Looks for a one-argument constructor that accepts the configuration.
		return create(dataProviderClassName, DataProviderInterface.class, portletConfig);
	}

	/** The data provider creates the requests and responses of the dashlet. */
	@Override
	public RequestResponseCreatorInterface createRequestResponseCreator() throws PortletInitializationException {
		// The cast makes the varargs array hold one null element, so a one-argument constructor of
		// any parameter type is chosen rather than a no-argument one.
		return create(dataProviderClassName, DataProviderInterface.class, (Object) null);
	}

	@Override
	public RequestResponseHandlerInterface createRequestResponseHandler() throws PortletInitializationException {
		// With no arguments, only a no-argument constructor fits.
		return create(requestResponseHandlerClassName, RequestResponseHandlerInterface.class);
	}

	@Override
	public PortletConfig<?> createPortletConfig() throws PortletInitializationException {
		// Passes this type, so configuration classes are built with a constructor that accepts
		// their type.
		return create(portletConfigClassName, PortletConfig.class, this);
	}

	@Override
	public TableConfiguration<?> createTableConfig() throws PortletInitializationException {
		return create(tableConfigClassName, TableConfiguration.class);
	}

	@Override
	public AbstractPortletReporter createReporter() throws PortletInitializationException {
		return create(reporterClassName, AbstractPortletReporter.class);
	}

	@Override
	public String getSummaryContentProviderClassName() {
		return summaryContentProviderClassName;
	}

	@Override
	public String getContributor() {
		return contributor;
	}

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public DiagnosticsCategory getDiagnosticsCategory() {
		return diagnosticsCategory;
	}

	@Override
	public AnalyzerType getAnalyzerType() {
		return analyzerType;
	}

	@Override
	public AnalyticsDescriptorInterface getAnalyticsDescriptor() {
		try {
			// A failure to create the descriptor becomes an unchecked IllegalStateException; a
			// null class name gives null.
			return create(analyticsDescriptorClassName, AnalyticsDescriptorInterface.class);
		} catch (PortletInitializationException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public boolean getSupportsFilters() {
		return supportsFilters;
	}

	@Override
	public boolean isSystemType() {
		return systemType;
	}

	@Override
	public boolean isAvailableInDrillDownMenu() {
		return availableInDrillDownMenu;
	}

	@Override
	public String getDataProviderClassName() {
		return dataProviderClassName;
	}

	@Override
	public String getViewerClassName() {
		return viewerClassName;
	}

	@Override
	public boolean isAutoRefreshEnabled() {
		return autoRefreshEnabled;
	}

	@Override
	public boolean requiresSessionReference() {
		return requiresSessionReference;
	}

	/** Only dashlets that get data need a source: those without the {@link NullDataProvider}. */
	@Override
	public boolean requiresSourceReference() {
		// Compares class names as strings; a null data-provider class name also counts as needing
		// a source.
		return !NullDataProvider.class.getName().equals(dataProviderClassName);
	}

	@Override
	public boolean isComparable() {
		return comparable;
	}

	@Override
	public Set<Class<? extends AbstractFilterCriterion>> getSupportedFilterCriterionTypes() {
		return AbstractFilterConfig.getFilterCriterionRegistry().getFiltersFor(this);
	}

	@Override
	@SuppressWarnings("unchecked")
	public Class<? extends PortletConfig<?>> getPortletConfigClass() throws ClassNotFoundException {
		// asSubclass throws ClassCastException when the named class is not a PortletConfig.
		return (Class<? extends PortletConfig<?>>) loadClass(portletConfigClassName).asSubclass(PortletConfig.class);
	}

	@Override
	public AbstractPortletViewer<?, ?> createViewer(PortletInterface portlet, ViewerControllerInterface controller)
			throws PortletInitializationException {
		// Two arguments; a null controller matches any second parameter type.
		return create(viewerClassName, AbstractPortletViewer.class, portlet, controller);
	}

	@Override
	public boolean supportsReporting() {
		// Reporting depends only on a reporter class being declared; getReporter in Portlet checks
		// this before it creates one.
		return reporterClassName != null;
	}

	@Override
	public String getXmlTagName() {
		return xmlTagName;
	}

	/** @return the converter for dashlets of the old type, <code>null</code> if this type does not replace it */
	@Override
	public PortletConverter getConverterFor(String from) throws PortletInitializationException {
		// An unknown source type maps to null, and create returns null for a null name, so no
		// exception is thrown in that case.
		return create(converterClassNames.get(from), PortletConverter.class);
	}

	@Override
	public boolean canRunOnFrontend() {
		return canRunOnFrontend;
	}

	@Override
	public int compareTo(PortletTypeInterface other) {
		String otherName = other.getName();
		if (name == null || otherName == null) {
			// A null name sorts before any non-null name, and two null names compare equal.
			return name == null ? (otherName == null ? 0 : -1) : 1;
		}
		return name.compareTo(otherName);
	}

	@Override
	public String toString() {
		return id;
	}
}
