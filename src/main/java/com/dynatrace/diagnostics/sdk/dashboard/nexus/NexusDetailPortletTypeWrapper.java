/*
 * Wraps another portlet type and forwards every method of the portlet type interface to it
 * unchanged, returning its results and letting its exceptions pass through. The wrapper holds no
 * state beyond the wrapped reference, so ids, names, flags and every object the factory methods
 * create come straight from the wrapped type. Its own runtime class is the only thing that differs
 * from the wrapped type, which a type check on the wrapper can detect.
 */
package com.dynatrace.diagnostics.sdk.dashboard.nexus;

import com.dynatrace.diagnostics.sdk.analytics.AnalyticsDescriptorInterface;
import com.dynatrace.diagnostics.sdk.analytics.AnalyzerType;
import com.dynatrace.diagnostics.sdk.dashboard.AbstractPortletReporter;
import com.dynatrace.diagnostics.sdk.dashboard.AbstractPortletViewer;
import com.dynatrace.diagnostics.sdk.dashboard.DataProviderInterface;
import com.dynatrace.diagnostics.sdk.dashboard.PortletConfig;
import com.dynatrace.diagnostics.sdk.dashboard.PortletConverter;
import com.dynatrace.diagnostics.sdk.dashboard.PortletInitializationException;
import com.dynatrace.diagnostics.sdk.dashboard.PortletInterface;
import com.dynatrace.diagnostics.sdk.dashboard.PortletTypeInterface;
import com.dynatrace.diagnostics.sdk.dashboard.RequestResponseHandlerInterface;
import com.dynatrace.diagnostics.sdk.dashboard.ViewerControllerInterface;
import com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.criterias.AbstractFilterCriterion;
import com.dynatrace.diagnostics.sdk.dashboard.internal.DiagnosticsCategory;
import com.dynatrace.diagnostics.sdk.dashboard.requests.RequestResponseCreatorInterface;
import com.dynatrace.diagnostics.sdk.resources.images.ImageReference;
import com.dynatrace.diagnostics.sdk.ui.components.table.TableConfiguration;

import java.util.Set;

public class NexusDetailPortletTypeWrapper implements PortletTypeInterface {

	/**
	 * Set once in the constructor and never null-checked, so a null here makes each delegating
	 * call throw NullPointerException.
	 */
	private final PortletTypeInterface wrapped;

	public NexusDetailPortletTypeWrapper(final PortletTypeInterface wrapped) {
		this.wrapped = wrapped;
	}

	/**
	 * Compares through the wrapped type with the argument passed as is, so the wrapper orders
	 * exactly as its wrapped type would and a wrapper given as argument is not unwrapped first.
	 */
	@Override
	public int compareTo(final PortletTypeInterface pti) {
		return this.wrapped.compareTo(pti);
	}

	@Override
	public String getId() {
		// The id is the wrapped type's own id, so the wrapper and its wrapped type cannot be told
		// apart by id.
		return this.wrapped.getId();
	}

	@Override
	public String getPluginSerializerSpaceID() {
		return this.wrapped.getPluginSerializerSpaceID();
	}

	@Override
	public boolean getAllowMultipleInstances() {
		return this.wrapped.getAllowMultipleInstances();
	}

	@Override
	public String getName() {
		return this.wrapped.getName();
	}

	@Override
	public ImageReference getIcon() {
		return this.wrapped.getIcon();
	}

	@Override
	public String getIconPath() {
		return this.wrapped.getIconPath();
	}

	/**
	 * Each factory method returns what the wrapped type creates; the wrapped type is given no
	 * reference to the wrapper, and any PortletInitializationException passes through unchanged.
	 */
	@Override
	public DataProviderInterface createDataProvider(final PortletConfig<?> portletConfig)
			throws PortletInitializationException {
		return this.wrapped.createDataProvider(portletConfig);
	}

	@Override
	public RequestResponseCreatorInterface createRequestResponseCreator() throws PortletInitializationException {
		return this.wrapped.createRequestResponseCreator();
	}

	@Override
	public RequestResponseHandlerInterface createRequestResponseHandler() throws PortletInitializationException {
		return this.wrapped.createRequestResponseHandler();
	}

	@Override
	public PortletConfig<?> createPortletConfig() throws PortletInitializationException {
		return this.wrapped.createPortletConfig();
	}

	@Override
	public TableConfiguration<?> createTableConfig() throws PortletInitializationException {
		return this.wrapped.createTableConfig();
	}

	@Override
	public AbstractPortletReporter createReporter() throws PortletInitializationException {
		return this.wrapped.createReporter();
	}

	@Override
	public String getSummaryContentProviderClassName() {
		return this.wrapped.getSummaryContentProviderClassName();
	}

	@Override
	public String getContributor() {
		return this.wrapped.getContributor();
	}

	@Override
	public String getDescription() {
		return this.wrapped.getDescription();
	}

	@Override
	public DiagnosticsCategory getDiagnosticsCategory() {
		return this.wrapped.getDiagnosticsCategory();
	}

	@Override
	public AnalyzerType getAnalyzerType() {
		return this.wrapped.getAnalyzerType();
	}

	@Override
	public AnalyticsDescriptorInterface getAnalyticsDescriptor() {
		return this.wrapped.getAnalyticsDescriptor();
	}

	@Override
	public boolean getSupportsFilters() {
		return this.wrapped.getSupportsFilters();
	}

	@Override
	public boolean isSystemType() {
		return this.wrapped.isSystemType();
	}

	@Override
	public boolean isAvailableInDrillDownMenu() {
		return this.wrapped.isAvailableInDrillDownMenu();
	}

	@Override
	public String getDataProviderClassName() {
		return this.wrapped.getDataProviderClassName();
	}

	@Override
	public boolean isAutoRefreshEnabled() {
		return this.wrapped.isAutoRefreshEnabled();
	}

	@Override
	public boolean requiresSessionReference() {
		return this.wrapped.requiresSessionReference();
	}

	@Override
	public boolean requiresSourceReference() {
		return this.wrapped.requiresSourceReference();
	}

	@Override
	public boolean isComparable() {
		return this.wrapped.isComparable();
	}

	/**
	 * Returns the wrapped type's set itself, not a copy made here.
	 */
	@Override
	public Set<Class<? extends AbstractFilterCriterion>> getSupportedFilterCriterionTypes() {
		return this.wrapped.getSupportedFilterCriterionTypes();
	}

	/**
	 * A ClassNotFoundException from the wrapped type propagates unchanged.
	 */
	@Override
	public Class<? extends PortletConfig<?>> getPortletConfigClass() throws ClassNotFoundException {
		return this.wrapped.getPortletConfigClass();
	}

	@Override
	public String getViewerClassName() {
		return this.wrapped.getViewerClassName();
	}

	/**
	 * Both the portlet and the controller reach the wrapped type unchanged; the wrapper does not
	 * add itself to the viewer setup.
	 */
	@Override
	public AbstractPortletViewer<?, ?> createViewer(final PortletInterface portlet,
			ViewerControllerInterface controller) throws PortletInitializationException {
		return this.wrapped.createViewer(portlet, controller);
	}

	@Override
	public boolean supportsReporting() {
		return this.wrapped.supportsReporting();
	}

	@Override
	public String getXmlTagName() {
		return this.wrapped.getXmlTagName();
	}

	/**
	 * The xml string goes to the wrapped type without inspection, and its result, even null, is
	 * returned as is.
	 */
	@Override
	public PortletConverter getConverterFor(final String xml) throws PortletInitializationException {
		return this.wrapped.getConverterFor(xml);
	}

	/**
	 * Like every method above it is a plain forward, so any method added to the portlet type
	 * interface needs a matching forward here.
	 */
	@Override
	public boolean canRunOnFrontend() {
		return this.wrapped.canRunOnFrontend();
	}

}
