package com.dynatrace.diagnostics.sdk.dashboard;

import com.dynatrace.diagnostics.sdk.analytics.AnalyticsDescriptorInterface;
import com.dynatrace.diagnostics.sdk.analytics.AnalyzerType;
import com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.criterias.AbstractFilterCriterion;
import com.dynatrace.diagnostics.sdk.dashboard.internal.DiagnosticsCategory;
import com.dynatrace.diagnostics.sdk.dashboard.requests.RequestResponseCreatorInterface;
import com.dynatrace.diagnostics.sdk.resources.images.ImageReference;
import com.dynatrace.diagnostics.sdk.ui.components.table.TableConfiguration;

import java.util.Set;

/**
 * Describes a portlet type.
 */
public interface PortletTypeInterface extends Comparable<PortletTypeInterface> {

	/** Get this type's unique identifier. */
	String getId();

	/**
	 * Get the ID of this type's plugin serializer space (only visible in the
	 * profile-manager).
	 * 
	 * @return name of the plugin serializer space.
	 */
	String getPluginSerializerSpaceID();

	/**
	 * Returns whether this dashlet type allows multiple instances in a dashboard.
	 * 
	 * @return whether this dashlet type allows multiple instances in a dashboard.
	 */
	boolean getAllowMultipleInstances();

	/** Get this type's name. */
	String getName();

	/** Get an image reference for this type's icon. */
	ImageReference getIcon();

	/**
	 * Get the path to the icon used for this portlet type, relative to the plugin
	 * install directory.
	 */
	String getIconPath();

	/**
	 * Generate a data-provider for this type.
	 * 
	 * @param portletConfig
	 *            PortletConfig which may be used for initialization.
	 * 
	 * @return the data-provider
	 * 
	 * @throws PortletInitializationException
	 */
	DataProviderInterface createDataProvider(PortletConfig<?> portletConfig) throws PortletInitializationException;

	/**
	 * Generate a request creator for this type.
	 * 
	 * @return the request creator
	 * @throws PortletInitializationException
	 */
	RequestResponseCreatorInterface createRequestResponseCreator() throws PortletInitializationException;

	/**
	 * Generate a request handler for this type.
	 * 
	 * @return the request handler
	 * @throws PortletInitializationException
	 */
	RequestResponseHandlerInterface createRequestResponseHandler() throws PortletInitializationException;

	/**
	 * Generate a {@link PortletConfig} for this portlet type
	 * 
	 * @return a {@link PortletConfig} which exactly fits into {@link PortletConfig}
	 *         s viewer
	 * @throws PortletInitializationException
	 */
	PortletConfig<?> createPortletConfig() throws PortletInitializationException;

	/**
	 * Generate a {@link TableConfiguration} for this portlet type
	 * 
	 * @return a {@link TableConfiguration} if available, else null
	 * @throws PortletInitializationException
	 */
	TableConfiguration<?> createTableConfig() throws PortletInitializationException;

	/**
	 * Create a new reporter for PDF/CSV/etc.
	 * 
	 * @return the created reporter
	 * @throws PortletInitializationException
	 */
	AbstractPortletReporter createReporter() throws PortletInitializationException;

	/**
	 * Returns the class name of the custom aggregated portlet content
	 * visualization or <code>null</code>.
	 */
	String getSummaryContentProviderClassName();

	/**
	 * Returns the user-defined category name for this PortletType.
	 */
	String getContributor();

	/**
	 * Returns the description of this portlet type.
	 */
	String getDescription();

	/** Get this type's category used for diagnostics. */
	DiagnosticsCategory getDiagnosticsCategory();

	/** Returns the type of analyzer job used by this Portlet Type. */
	AnalyzerType getAnalyzerType();

	/**
	 * Generates and returns an {@link AnalyticsDescriptorInterface} object that can
	 * be used to interact with analytics ServiceData.
	 */
	AnalyticsDescriptorInterface getAnalyticsDescriptor();

	/**
	 * Used for custom dashlets.
	 * 
	 * @return true if the dashlet should be able to filter data, false otherwise.
	 */
	boolean getSupportsFilters();

	/**
	 * Returns true if the type is a built-in system type.
	 * 
	 * @return true if the type is a built-in system type.
	 */
	boolean isSystemType();

	/**
	 * Returns true if this dashlet is supposed to be displayed in drill-down menus
	 * of other dashlets
	 */
	boolean isAvailableInDrillDownMenu();

	/**
	 * Returns the name of the data-provider-implementation that belongs to this
	 * portlet-type.
	 */
	String getDataProviderClassName();

	/** Returns the name of the viewer-implementation that belongs to this type. */
	String getViewerClassName();

	/** Whether this portlet's data can be auto refreshed. */
	boolean isAutoRefreshEnabled();

	/**
	 * Returns whether portlets of this type require a session reference to be set
	 * (for being used in a system profile template).
	 * 
	 * @return whether portlets of this type require a session reference to be set
	 */
	boolean requiresSessionReference();

	/**
	 * Returns whether portlets of this type require a source reference to be set
	 * (for being used in a system profile template).
	 * 
	 * @return whether portlets of this type require a source reference to be set
	 */
	boolean requiresSourceReference();

	/**
	 * Returns true if portlets of this PortletType can be compared (marked for
	 * compare). Only these portlets are allowed to be set as a template for a
	 * comparison.
	 * 
	 * @return true if portlets of this PortletType can be compared (marked for
	 *         compare).
	 */
	boolean isComparable();

	/**
	 * Returns an object containing supported filter criterion classes.
	 * 
	 * @return an object containing supported filter criterion classes.
	 */
	Set<Class<? extends AbstractFilterCriterion>> getSupportedFilterCriterionTypes();

	/**
	 * Returns the class that is used as a configuration object for this portlet.
	 */
	Class<? extends PortletConfig<?>> getPortletConfigClass() throws ClassNotFoundException;

	/**
	 * Creates a new viewer for displaying data of this portlet.
	 * 
	 * @param portlet
	 *            the PortletInterface containing the data to be displayed.
	 * @return a viewer the displays the PortletInterface
	 */
	AbstractPortletViewer<?, ?> createViewer(PortletInterface portlet, ViewerControllerInterface controller)
			throws PortletInitializationException;

	/**
	 * Returns true if this portlet type supports reporting (e.g. via a
	 * implementation of a {@link AbstractPortletReporter}.
	 */
	boolean supportsReporting();

	/**
	 * General id that is used in generated xml schemas and xml files.
	 * 
	 * @return a xml save id.
	 */
	String getXmlTagName();

	/**
	 * Returns a converter for converting portletconfigs of this type from a
	 * previous version to the current version. The returned converter needs to be
	 * able to convert the portlet config from the from parameter version to the
	 * current version. <br>
	 * If null is returned the PortletType does not support any version changes and
	 * cannot be converted.
	 * 
	 * @param from
	 *            The version of the portletconfig the returned converter needs to
	 *            read.
	 * @return a {@link PortletConverter} if needed, otherwise null
	 */
	PortletConverter getConverterFor(String from) throws PortletInitializationException;

	/**
	 * Determines whether the stateful objects managed by portlets of this type
	 * may be instantiated on frontends.
	 * 
	 * @return <code>true</code> if the portlets of this type may be instantiated on
	 *         frontends, <code>false</code> otherwise.
	 */
	boolean canRunOnFrontend();
}
