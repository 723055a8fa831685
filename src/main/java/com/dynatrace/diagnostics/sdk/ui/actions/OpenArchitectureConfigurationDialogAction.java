package com.dynatrace.diagnostics.sdk.ui.actions;

import com.dynatrace.diagnostics.sdk.ClientUtils;
import com.dynatrace.diagnostics.sdk.dashboard.AbstractPortletViewer;
import com.dynatrace.diagnostics.sdk.dashboard.AbstractSourceReference;
import com.dynatrace.diagnostics.sdk.dashboard.DashboardManagerInterface;
import com.dynatrace.diagnostics.sdk.dashboard.DataModelConfig;
import com.dynatrace.diagnostics.sdk.dashboard.DataProviderInterface;
import com.dynatrace.diagnostics.sdk.dashboard.PortletConfig;
import com.dynatrace.diagnostics.sdk.dashboard.SourceType;
import com.dynatrace.diagnostics.sdk.dashboard.requests.OpenArchitectureConfigurationDialogRequest;
import com.dynatrace.diagnostics.sdk.resources.images.ImageManager;
import com.dynatrace.diagnostics.sdk.sessions.SessionReference;
import com.dynatrace.diagnostics.sdk.sessions.SessionType;

/**
 * provides an action, that shows the architecture configuration dialog
 */
public class OpenArchitectureConfigurationDialogAction extends AbstractAction {
	private DataProviderInterface dataProvider;
	private AbstractSourceReference sourceReference;
	private SessionReference sessionReference;
	private boolean useActivePortlet;

	/**
	 * constructor
	 * 
	 * @param dataProviderInterface
	 *            {@link DataProviderInterface} to be used for posting the
	 *            {@link OpenArchitectureConfigurationDialogRequest}
	 * @param portletConfigArg
	 *            {@link PortletConfig} containing the data which will be
	 *            displayed by the dialog
	 */
	public OpenArchitectureConfigurationDialogAction(
			final DataProviderInterface dataProviderInterface,
			final PortletConfig<DataModelConfig> portletConfigArg) {
		// A null portlet config leaves the source and session null. isEnabled then is true only
		// for the active-portlet constructor.
		this.dataProvider = dataProviderInterface;

		if (portletConfigArg != null) {
			this.sourceReference = portletConfigArg.getSourceReference();
			this.sessionReference = portletConfigArg.getSessionReference();
		}
	}

	/**
	 * constructor for portlet context menu usage
	 * 
	 * @param portletViewerInterface
	 *            {@link DataProviderInterface} of the portlet the action is
	 *            executed on
	 *            
	 * @param useActivePortlet boolean value indicates that the action is opened for the active portlet
	 */
	public OpenArchitectureConfigurationDialogAction(
			final DataProviderInterface portletViewerInterface, boolean useActivePortlet) {
		// Passes no config, so sourceReference and sessionReference stay null. The enabled state
		// then rests on useActivePortlet alone.
		this(portletViewerInterface, null);
		this.useActivePortlet = useActivePortlet;
		
		if (useActivePortlet) {
			setImageDescriptor(ImageManager.instance().getImageDescriptor(
					"rule.png")); //$NON-NLS-1$
		}
	}

	/**
	 * constructor
	 * 
	 * @param dataProviderInterface
	 *            {@link DataProviderInterface} to be used for posting the
	 *            {@link OpenArchitectureConfigurationDialogRequest}
	 * @param portletConfigArg
	 *            {@link PortletConfig} containing the data which will be
	 *            displayed by the dialog
	 * @param text
	 *            the menu entry text
	 */
	public OpenArchitectureConfigurationDialogAction(
			DataProviderInterface dataProviderInterface,
			PortletConfig<DataModelConfig> portletConfigArg, String text) {
		super(text);
		this.dataProvider = dataProviderInterface;

		if (portletConfigArg != null) {
			this.sourceReference = portletConfigArg.getSourceReference();
			this.sessionReference = portletConfigArg.getSessionReference();
		}
	}

	/**
	 * constructor
	 * 
	 * @param dataProviderInterface
	 *            {@link DataProviderInterface} to be used for posting the
	 *            {@link OpenArchitectureConfigurationDialogRequest}
	 * @param sourceReferenceArg
	 *            {@link AbstractSourceReference} defining the source of the
	 *            data to be displayed by the dialog
	 * @param sessionReferenceArg
	 *            {@link SessionReference} defining the sessions for which the
	 *            data shall be acquired
	 */
	public OpenArchitectureConfigurationDialogAction(
			DataProviderInterface dataProviderInterface,
			AbstractSourceReference sourceReferenceArg,
			SessionReference sessionReferenceArg) {
		// This constructor and the other non-text ones do not call super(text) explicitly, so no
		// menu text is set here.
		this.dataProvider = dataProviderInterface;
		this.sourceReference = sourceReferenceArg;
		this.sessionReference = sessionReferenceArg;

	}

	/**
	 * constructor
	 * 
	 * @param dataProviderInterface
	 *            {@link DataProviderInterface} to be used for posting the
	 *            {@link OpenArchitectureConfigurationDialogRequest}
	 * @param sourceReferenceArg
	 *            {@link AbstractSourceReference} defining the source of the
	 *            data to be displayed by the dialog
	 * @param sessionReferenceArg
	 *            {@link SessionReference} defining the sessions for which the
	 *            data shall be acquired
	 * @param text
	 *            the menu entry text
	 */
	public OpenArchitectureConfigurationDialogAction(
			DataProviderInterface dataProviderInterface,
			AbstractSourceReference sourceReferenceArg,
			SessionReference sessionReferenceArg, String text) {
		super(text);
		this.dataProvider = dataProviderInterface;
		this.sourceReference = sourceReferenceArg;
		this.sessionReference = sessionReferenceArg;

	}

	@Override
	public void run() {
		final DataProviderInterface provider = resolveDataProvider();
		if (provider != null) {
			final OpenArchitectureConfigurationDialogRequest request = new OpenArchitectureConfigurationDialogRequest(
					provider.getPortletId(), useActivePortlet);

			request.setSourceReference(sourceReference);
			// The session reference is only sent when the action is enabled. Otherwise the request
			// carries only the source reference.
			if (isEnabled()) {
				request.setSessionReference(sessionReference);					
			}
			provider.postRequest(request, null);
		}
	}
	
	private DataProviderInterface resolveDataProvider() {
		// With no fixed provider, the active portlet's provider is looked up at run time. If there
		// is no dashboard manager or no active portlet, this returns null and run posts nothing.
		if (useActivePortlet && dataProvider == null) {
			DashboardManagerInterface dbm = ClientUtils.getDashboardManager();
			if (dbm != null && dbm.getActivePortlet() != null) {
				return dbm.getActivePortlet().getDataProvider();
			}
		}
		
		return dataProvider;
	}

	@Override
	public String getUserStatId() {
		return AbstractPortletViewer.class.getName() + ".ConfigurationWizard"; //$NON-NLS-1$
	}

	@Override
	public boolean isEnabled() {
		// Without both references, the action is enabled only in active-portlet mode. With both,
		// it needs a server source and a live session.
		if (sessionReference == null || sourceReference == null) {
			return super.isEnabled()
					&& useActivePortlet;
		} else {
			return super.isEnabled()
					&& SourceType.server.equals(sourceReference.getType())
					&& SessionType.live.equals(sessionReference.getType());
		}
	}

}
