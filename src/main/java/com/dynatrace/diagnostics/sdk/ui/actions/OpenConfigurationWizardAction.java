/*
 * Builds an action that asks a data provider to open the architecture configuration dialog for the
 * provider's portlet. The constructors capture the provider plus a source reference and a session
 * reference, either read from a portlet config or passed in directly. isEnabled allows the action
 * only for server sources in live sessions, and run checks it again before posting the request.
 */
package com.dynatrace.diagnostics.sdk.ui.actions;

import com.dynatrace.diagnostics.sdk.dashboard.AbstractDataProvider;
import com.dynatrace.diagnostics.sdk.dashboard.AbstractPortletViewer;
import com.dynatrace.diagnostics.sdk.dashboard.AbstractSourceReference;
import com.dynatrace.diagnostics.sdk.dashboard.DataModelConfig;
import com.dynatrace.diagnostics.sdk.dashboard.DataProviderInterface;
import com.dynatrace.diagnostics.sdk.dashboard.PortletConfig;
import com.dynatrace.diagnostics.sdk.dashboard.SourceType;
import com.dynatrace.diagnostics.sdk.dashboard.requests.OpenArchitectureConfigurationDialogRequest;
import com.dynatrace.diagnostics.sdk.datamodel.DataModelInterface;
import com.dynatrace.diagnostics.sdk.sessions.SessionReference;
import com.dynatrace.diagnostics.sdk.sessions.SessionType;

public class OpenConfigurationWizardAction extends AbstractAction {
	private DataProviderInterface provider;
	/**
	 * Stays null when the constructor gets a null config, and a null here keeps the action
	 * disabled.
	 */
	private AbstractSourceReference sourceReference;
	private SessionReference sessionReference;

	public OpenConfigurationWizardAction(AbstractDataProvider<DataModelConfig, DataModelInterface<?>> dataProvider, PortletConfig<DataModelConfig> config) {
		this.provider = dataProvider;
		// With a null config both references remain null, so isEnabled returns false.
		if (config != null) {
			this.sourceReference = config.getSourceReference();
			this.sessionReference = config.getSessionReference();
		}
	}

	public OpenConfigurationWizardAction(AbstractDataProvider<DataModelConfig, DataModelInterface<?>> dataProvider, PortletConfig<DataModelConfig> config, String text) {
		super(text);
		this.provider = dataProvider;
		if (config != null) {
			this.sourceReference = config.getSourceReference();
			this.sessionReference = config.getSessionReference();
		}
	}

	/**
	 * The references are stored as given, and a null one disables the action.
	 */
	public OpenConfigurationWizardAction(DataProviderInterface dataProvider,  AbstractSourceReference sourceReference, SessionReference sessionReference) {
		this.provider = dataProvider;
		this.sourceReference = sourceReference;
		this.sessionReference = sessionReference;
	}

	public OpenConfigurationWizardAction(DataProviderInterface dataProvider,  AbstractSourceReference sourceReference, SessionReference sessionReference, String text) {
		super(text);
		this.provider = dataProvider;
		this.sourceReference = sourceReference;
		this.sessionReference = sessionReference;
	}

	@Override
	public void run() {
		// The enabled check runs again here, so an invocation that bypasses the UI posts nothing
		// for a local source, an offline session or a missing provider.
		if (isEnabled() && provider != null) {
			// The request carries only the portlet id and the session reference, while the source
			// reference serves just the enablement check.
			OpenArchitectureConfigurationDialogRequest request = new OpenArchitectureConfigurationDialogRequest(provider.getPortletId());
			request.setSessionReference(sessionReference);
			provider.postRequest(request, null);
		}
	}

	@Override
	public String getUserStatId() {
		// Every instance reports the same statistics id, made of the portlet viewer class name
		// plus a fixed suffix.
		return AbstractPortletViewer.class.getName() + ".ConfigurationWizard";
	}

	@Override
	public boolean isEnabled() {
		// only available for server sources in live sessions
		if (sourceReference != null && sessionReference != null)
			return super.isEnabled() && SourceType.server.equals(sourceReference.getType()) && SessionType.live.equals(sessionReference.getType());
		// Without both references the superclass state is never consulted.
		return false;
	}

}
