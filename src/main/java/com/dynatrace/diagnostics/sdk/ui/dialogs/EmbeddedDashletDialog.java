/*
 * Shows one dashlet of a given type in a modal dialog, backed by a dashboard of its own that holds
 * just that dashlet. A parameterized open registers the dialog as the single static instance and
 * builds the config and data provider. initContent then builds the dashboard, portlet, toolbar and
 * viewer and forces a first data load. A background thread started in the constructor refreshes
 * the dashlet whenever its config asks for it, until close clears the flag. Dashboard events pass
 * through an inner poster that attaches this dialog's response handler, forwards them to the
 * caller's poster, and closes the dialog on an add-portlet request.
 */
package com.dynatrace.diagnostics.sdk.ui.dialogs;

import com.dynatrace.diagnostics.sdk.dashboard.AbstractPortletViewer;
import com.dynatrace.diagnostics.sdk.dashboard.AbstractSourceReference;
import com.dynatrace.diagnostics.sdk.dashboard.DashboardConfig;
import com.dynatrace.diagnostics.sdk.dashboard.DashboardInterface;
import com.dynatrace.diagnostics.sdk.dashboard.DataProviderInterface;
import com.dynatrace.diagnostics.sdk.dashboard.PortletConfig;
import com.dynatrace.diagnostics.sdk.dashboard.PortletInitializationException;
import com.dynatrace.diagnostics.sdk.dashboard.PortletInterface;
import com.dynatrace.diagnostics.sdk.dashboard.PortletTypeInterface;
import com.dynatrace.diagnostics.sdk.dashboard.ViewerControllerAdapter;
import com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.FilterConfigInterface;
import com.dynatrace.diagnostics.sdk.dashboard.events.DashboardEventPostInterface;
import com.dynatrace.diagnostics.sdk.dashboard.events.DashboardRequestEvent;
import com.dynatrace.diagnostics.sdk.dashboard.events.PortletRequestEvent;
import com.dynatrace.diagnostics.sdk.dashboard.events.PortletResponseHandlerInterface;
import com.dynatrace.diagnostics.sdk.dashboard.internal.Dashboard;
import com.dynatrace.diagnostics.sdk.dashboard.internal.Portlet;
import com.dynatrace.diagnostics.sdk.dashboard.requests.InteractivePortletRequest;
import com.dynatrace.diagnostics.sdk.dashboard.requests.InteractiveRequestResponseIdentifier;
import com.dynatrace.diagnostics.sdk.dashboard.requests.PortletRequestInterface;
import com.dynatrace.diagnostics.sdk.dashboard.requests.PortletResponseInterface;
import com.dynatrace.diagnostics.sdk.dashboard.requests.RequestResponseType;
import com.dynatrace.diagnostics.sdk.events.RefreshEvent;
import com.dynatrace.diagnostics.sdk.resources.images.ImageManager;
import com.dynatrace.diagnostics.sdk.security.Permission;
import com.dynatrace.diagnostics.sdk.sessions.SessionReference;
import com.dynatrace.diagnostics.sdk.ui.components.JobDescriptor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;

public class EmbeddedDashletDialog extends ConfigurationDialog {
	/**
	 * Milliseconds the auto-refresher sleeps between checks of the config's refresh flag.
	 */
	private static final int AUTO_REFRESH_INTERVAL = 500;
	
	private static final Logger logger = Logger.getLogger(EmbeddedDashletDialog.class.getName());
	/**
	 * The dialog currently registered by open, or null when none is; read and written only inside
	 * the static synchronized methods, which share the class lock.
	 */
	private static EmbeddedDashletDialog instance = null;
	
	/**
	 * The {@link AbstractPortletViewer} form where this dialog was opened.
	 */
	private final AbstractPortletViewer<?, ?> activeDashletViewer;
	private PortletTypeInterface portletType;
	private PortletConfig<?> portletConfig;
	private DataProviderInterface dataProvider;	
	private EmbeddedDashletDialogViewerController viewController;	
	private DashboardEventPostInterface<DashboardRequestEvent> dashboardEventPostInterface;
	private EmbeddedDialogResponseHandler responseHandler;
	
	private AbstractSourceReference sourceReference;
	private PortletInterface portlet;
	private DashboardInterface dashboard;	
	private AbstractPortletViewer<?, ?> portletViewer;
	
	/**
	 * Written by the thread that builds or closes the dialog and read by the refresher thread;
	 * volatile so that the write in close reaches the refresher at its next check.
	 */
	private volatile boolean doAutoRefresh;

	
	/**
	 * Returns the registered dialog, or null while no dialog is registered.
	 */
	public static EmbeddedDashletDialog getInstance() {
		return instance;
	}
	
	public AbstractPortletViewer<?, ?> getPortletViewer() {
		return portletViewer;
	}
	
	/**
	 * The EmbeddedDashletDialog constructor.
	 * 
	 * @param parent
	 *            The parent shell for this dialog, never {@code null}.
	 * @param activeDashletViewer
	 *            The AbstractPortletViewer form where this dialog was opened,
	 *            can be {@code null}.
	 */
	public EmbeddedDashletDialog(Shell parent, AbstractPortletViewer<?, ?> activeDashletViewer) {
		super(parent);
		this.activeDashletViewer = activeDashletViewer;
		
		// Adds minimize, maximize, resizing and application modality to the inherited shell style.
		setShellStyle(getShellStyle() | SWT.MIN | SWT.MAX | SWT.RESIZE | SWT.APPLICATION_MODAL);

		// The loop ends only when it sees doAutoRefresh false after a sleep; an interrupt merely
		// cuts the sleep short. A refresh already running when close clears the flag still
		// finishes.
		Thread autoRefresher = new Thread() {
			@Override
			public void run() {
				while (true) {
					try {
						sleep(AUTO_REFRESH_INTERVAL);
					} catch (InterruptedException e) {
						// ignore
					}
					if (!doAutoRefresh)
						return;
					// Refreshes only when the config reports a pending refresh, and does nothing
					// until open and initContent have set portletConfig and portlet.
					refresh(false);
				}
			}
		};
		
		// Set before start so the thread's first check after sleeping finds it true.
		doAutoRefresh = true;
		autoRefresher.start();
	}

	/**
	 * This method is unsupported.
	 * 
	 * @throws UnsupportedOperationException
	 */
	@Override
	public int open() {
		// Use the parameterized open overloads, which set up the dashlet before calling
		// super.open().
		throw new UnsupportedOperationException();
	}
	
	/**
	 * Posts close to the display thread through the viewer controller; nothing happens if
	 * initContent never created the controller or its composite is disposed.
	 */
	private void forceClose() {
		if (viewController != null)
			viewController.runInDisplayThread(new Runnable() {
				
				@Override
				public void run() {
					EmbeddedDashletDialog.this.close();
				}
			}, true);
	}
	
	/**
	 * Overridden so we can unregister ourself and stop the auto-refresher thread.
	 */
	@Override
	public boolean close() {
		// Cleared first so the refresher stops at its next check even if super.close fails.
		doAutoRefresh = false;
		boolean closeCode =  super.close();
		// Throws IllegalStateException when this dialog is not the registered instance.
		unregisterInstance(this);
		
		return closeCode;
	}
	
	/**
	 * Only one dialog may be registered at a time; a second registration throws before touching
	 * any state. The opening viewer's command handlers are switched off while this dialog is
	 * registered.
	 */
	private static synchronized void registerInstance(EmbeddedDashletDialog instance) {
		if (EmbeddedDashletDialog.instance != null)
			throw new IllegalStateException("Cannot register EmbeddedDashletDialog because another instance is currenlty registered");
		EmbeddedDashletDialog.instance = instance;
		
		if (instance.activeDashletViewer != null)
			instance.activeDashletViewer.deactivateCommandHandlers();
	}
	
	/**
	 * Reverses registerInstance: switches off the embedded viewer's handlers, switches the opening
	 * viewer's back on, and clears the slot.
	 */
	private static synchronized void unregisterInstance(EmbeddedDashletDialog instance) {
		if (EmbeddedDashletDialog.instance != instance)
			throw new IllegalStateException("Cannot unregister EmbeddedDashletDialog because another instance is currenlty registered");
		
		// the viewer is missing if its initialization failed
		if (EmbeddedDashletDialog.instance.portletViewer != null)
			EmbeddedDashletDialog.instance.portletViewer.deactivateCommandHandlers();
		if (instance.activeDashletViewer != null)
			instance.activeDashletViewer.activateCommandHandlers();
		
		EmbeddedDashletDialog.instance = null;
	}
	
	/**
	 * Forces a refresh and returns true only if a dialog is registered, its config exists, and the
	 * config id's string equals portletId; otherwise returns false without side effects.
	 */
	public static synchronized boolean refreshData(RefreshEvent refreshEvent, String portletId) {
		if (instance == null)
			return false;
		
		if (instance.portletConfig == null)
			return false;
		
		if (!instance.portletConfig.getId().toString().equals(portletId))
			return false;
		
		instance.refresh(true);
		return true;
	}
	
	public int open(PortletTypeInterface portletType, AbstractSourceReference sourceReference, DashboardEventPostInterface<DashboardRequestEvent> dashboardEventPostInterface) {
		// Same as the full open with no parameters, session or filter.
		return open(portletType, sourceReference, dashboardEventPostInterface, null);
	}
	
	public int open(PortletTypeInterface portletType, AbstractSourceReference sourceReference, 
			DashboardEventPostInterface<DashboardRequestEvent> dashboardEventPostInterface, Map<String,?>parameters) {
		return open(portletType, null, sourceReference, dashboardEventPostInterface, parameters, null);
	}
	
	/**
	 * Opens this dialog set up with a given portlet type configuration an UI content.
	 * 
	 * @param portletType The {@link PortletTypeInterface} to show.
	 * @param session The {@link SessionReference} for rendering the portlet (can be null). 
	 * @param sourceReference The {@link AbstractSourceReference} where the portlet should get data from (can't be null). 
	 * @param dashboardEventPostInterface The {@link DashboardEventPostInterface} for forwarding events (can't be null). 
	 * @param parameters Initial parameters for the dashlet (can be null).
	 * @param filter A filter to to apply for the dashlet (can be null).
	 * @return See {@link Window#open()}.
	 */
	public int open(PortletTypeInterface portletType, SessionReference session, AbstractSourceReference sourceReference, 
			DashboardEventPostInterface<DashboardRequestEvent> dashboardEventPostInterface, Map<String,?>parameters, FilterConfigInterface filter) {
		// Registration comes first and is undone on the CANCEL path below, so after an
		// initialization failure the instance is no longer registered.
		registerInstance(this);
		
		this.portletType = portletType;
		this.sourceReference = sourceReference;
		this.dashboardEventPostInterface = dashboardEventPostInterface; 
		
		try {
			// A PortletInitializationException from any step here logs, unregisters this dialog
			// and returns CANCEL without showing the dialog.
			portletConfig = portletType.createPortletConfig();
			// Marks the config as belonging to an embedded dashlet rather than a regular
			// dashboard.
			portletConfig.setEmbedded(true);
			
			dataProvider = portletType.createDataProvider(portletConfig);
			if (parameters != null)
				dataProvider.setInitialParametersMap(parameters);

			if (filter != null)
				portletConfig.getFilterConfig().applyCritera(filter);
			
			// Only with a session does the config get its own data source and stop using the
			// dashboard's; without one the config keeps its defaults.
			if (session != null) {
				portletConfig.setDataSource(sourceReference, session);
				portletConfig.setUseDashboardDataSource(false);
			}
			
			responseHandler = new EmbeddedDialogResponseHandler(dataProvider);
		} catch (PortletInitializationException e) {
			if (logger.isLoggable(Level.WARNING))
				logger.log(Level.WARNING, "error while initializing dashlet with type " + portletType.getName() + ": " + e.getMessage(), e);
			
			unregisterInstance(this);
			return Window.CANCEL;
		}
		
		// Returns the result code of the inherited open.
		return super.open();
	}
	
	@Override
	protected void initContent(final Composite parent) {
		// Zero margins let the toolbar and viewer take up the whole content area.
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout gridLayout = new GridLayout();
		gridLayout.marginHeight = 0;
		gridLayout.marginWidth = 0;
		composite.setLayout(gridLayout);
		composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		
		// A dashboard on the same source reference, holding only this portlet's config, gives the
		// portlet a dashboard to post its requests through.
		DashboardConfig dashboardConfig = new DashboardConfig(sourceReference);
		dashboard = new Dashboard(dashboardConfig);
		portlet = new Portlet(null, portletConfig, dataProvider, null, null);
		dashboardConfig.addPortletConfig(portletConfig);
		responseHandler = new EmbeddedDialogResponseHandler(dataProvider);
		
		// Routes every event the dashboard posts through the inner poster, which attaches this
		// dialog's response handler.
		dashboard.setDashboardEventDelegator(new EmbeddedDashletDashboardEventPoster());
		portlet.setDashboard(dashboard);
		
		try {
			ToolBar toolBar = new ToolBar(composite, SWT.FLAT | SWT.WRAP | SWT.HORIZONTAL);
			toolBar.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));
			IToolBarManager toolBarManager = new ToolBarManager(toolBar);
			
			Composite viewComposite = new Composite(composite, SWT.NONE);
			viewComposite.setLayout(new FillLayout(SWT.VERTICAL));
			viewComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
			
			// The controller keeps the outer composite and uses its display for
			// runInDisplayThread.
			viewController = new EmbeddedDashletDialogViewerController(composite);
			portletViewer = portletType.createViewer(portlet, viewController);
			// The viewer creates its controls in viewComposite first, then adds its actions to the
			// toolbar; update(true) makes those actions appear.
			portletViewer.initialize(viewComposite);
			portletViewer.extendToolbar(toolBarManager);
			toolBarManager.update(true);
			
			// Handlers switched on here are switched off again in unregisterInstance. The forced
			// refresh performs the first data load.
			portletViewer.activateCommandHandlers();
			refresh(true);
		} catch (PortletInitializationException e) {
			if (logger.isLoggable(Level.WARNING))
				logger.log(Level.WARNING, "error while initializing viewer for type " + portletType.getName() + ": " + e.getMessage(), e);
		}
	}

	/**
	 * Runs on both the display thread and the refresher thread. force skips the requiresRefresh
	 * check, so the first load happens even when nothing is pending.
	 */
	private void refresh(boolean force) {
		if (portletConfig == null || portlet == null)
			return;
		
		if (force || portletConfig.requiresRefresh()) {
			// Clearing the flag before refreshing keeps the auto-refresher from firing again for
			// the same pending change.
			portletConfig.setDeepRequiresRefresh(false);
			portlet.refreshData(RefreshEvent.RefreshEventTrigger.User);
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected Image getShellImage() {
		// The shell icon comes from the dashlet type's icon.
		return ImageManager.instance().createImage(portletType.getIcon());
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected Control createButtonBar(Composite parent) {
		// Returns null, so no button bar control is created.
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected String getTitleText() {
		// The dashlet type's name serves as the title and the header text.
		return portletType.getName();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected String getInitialHeaderMessage() {
		return portletType.getDescription();
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected String getHeaderText() {
		return portletType.getName();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected Image getTitleImage() {
		return ImageManager.instance().getImage("dlg/banner.gif");
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected Point getMinShellSize() {
		// The shell cannot be resized below 640 by 480 pixels.
		return new Point(640, 480);
	}

	/**
	 * This method is disabled in this class.
	 * 
	 * @see com.dynatrace.diagnostics.sdk.ui.dialogs.ConfigurationDialog#showHintArea()
	 * 
	 * @return Always {@code false}.
	 */
	@Override
	protected boolean showHintArea() {
		return false;
	}

	/**
	 * This method does nothing in this class.
	 * 
	 * @see com.dynatrace.diagnostics.sdk.ui.dialogs.ConfigurationDialog#validateAllComponents()
	 */
	@Override
	public void validateAllComponents() {
	}
	
	/**
	 * Sits between the embedded dashboard and the caller's poster: it attaches responseHandler to
	 * outgoing portlet requests, delegates everything else unchanged, and watches for a request
	 * that should close the dialog.
	 */
	private class EmbeddedDashletDashboardEventPoster implements DashboardEventPostInterface<DashboardRequestEvent> {

		@Override
		public void postEvent(DashboardRequestEvent dashboardEvent) {
			// Wraps the single event in a list so both entry points share the same handling.
			List<DashboardRequestEvent> events = new ArrayList<DashboardRequestEvent>(1);
			events.add(dashboardEvent);
			postEvents(events);
		}

		@Override
		public void postEvents(List<DashboardRequestEvent> dashboardEvents) {
			// Once set, closeDialog stays true and no further requests are checked, but every
			// request still gets the response handler.
			boolean closeDialog = false;
			for (DashboardRequestEvent dashboardEvent : dashboardEvents) {
				for (PortletRequestEvent portletRefreshEvent : dashboardEvent.getPortletRefreshEvents()) {
					portletRefreshEvent.setPortletResponseHandler(responseHandler);	
					if (!closeDialog)
						closeDialog = closeDialogByRequest(portletRefreshEvent);
				}
			}
			// Events are forwarded before closing, so an add-portlet request reaches the caller
			// even though it ends the dialog.
			dashboardEventPostInterface.postEvents(dashboardEvents);
			if (closeDialog)
				forceClose();
		}
		
		/**
		 * The permission, job and cancel methods below pass straight through to the caller's
		 * poster.
		 */
		@Override
		public boolean hasPermission(AbstractSourceReference sourceReference, Permission[] permission) {
			return dashboardEventPostInterface.hasPermission(sourceReference, permission);
		}
		
		@Override
		public boolean hasSystemPermission(AbstractSourceReference sourceReference, SessionReference sessionReference,	Permission[] permission) {
			return dashboardEventPostInterface.hasSystemPermission(sourceReference, sessionReference, permission);
		}
		
		@Override
		public boolean hasAnySystemPermission(AbstractSourceReference sourceReference, SessionReference sessionReference) {
			return dashboardEventPostInterface.hasAnySystemPermission(sourceReference, sessionReference);
		}

		@Override
		public JobDescriptor[] getJobDescriptorForPortlet(PortletConfig<?> portlet) {
			return dashboardEventPostInterface.getJobDescriptorForPortlet(portlet);
		}

		@Override
		public JobDescriptor removeJobDescriptorForPortlet(PortletConfig<?> portlet, PortletRequestInterface request) {
			return dashboardEventPostInterface.removeJobDescriptorForPortlet(portlet, request);
		}

		@Override
		public JobDescriptor[] removeAllJobDescriptorsForPortlet(PortletConfig<?> portlet) {
			return dashboardEventPostInterface.removeAllJobDescriptorsForPortlet(portlet);
		}

		@Override
		public void cancelAllRequests(PortletConfig<?> portlet) {
			dashboardEventPostInterface.cancelAllRequests(portlet);
		}

		@Override
		public void cancelRequest(PortletConfig<?> portlet, PortletRequestInterface request) {
			dashboardEventPostInterface.cancelRequest(portlet, request);
		}
		
		/**
		 * True only for an interactive request whose identifier is AddPortlet; the cast assumes
		 * interactive requests are InteractivePortletRequest instances.
		 */
		private boolean closeDialogByRequest(PortletRequestEvent portletRequestEvent) {
			PortletRequestInterface portletRequest = portletRequestEvent.getPortletRequest();
			if (portletRequest.getRequestType() == RequestResponseType.Interactive) {
				InteractivePortletRequest interactivePortletRequest = (InteractivePortletRequest) portletRequest;
				if (interactivePortletRequest.getIdentifier() == InteractiveRequestResponseIdentifier.AddPortlet)
					return true;
			}
			return false;
		}
	}
	
	/**
	 * Gives the viewer a way to run code on the display thread and to reach the workbench's
	 * handler service.
	 */
	private static class EmbeddedDashletDialogViewerController extends ViewerControllerAdapter {
		private final Composite parent;
		
		private EmbeddedDashletDialogViewerController(Composite parent) {
			this.parent = parent;
		}
		
		@Override
		public void runInDisplayThread(Runnable runnable, boolean runAsync) {
			// Always queues the runnable with asyncExec whatever runAsync says, and silently drops
			// it once the composite is null or disposed.
			if (parent != null && !parent.isDisposed()) {
				parent.getDisplay().asyncExec(runnable);
			}
		}
		
		@Override
		public IHandlerService getHandlerService() {
			// Returns the workbench-wide handler service, which the viewer uses to register its
			// command handlers.
			return PlatformUI.getWorkbench().getService(IHandlerService.class);
		}
	}
	
	/**
	 * Feeds every response for this dialog's requests into the single data provider.
	 */
	private static class EmbeddedDialogResponseHandler implements PortletResponseHandlerInterface {
		private final DataProviderInterface dataProvider;
		
		private EmbeddedDialogResponseHandler(DataProviderInterface dataProvider) {
			this.dataProvider = dataProvider;
		}
		
		@Override
		public boolean handlePortletResponse(PortletRequestEvent requestEvent, PortletResponseInterface portletResponse) {
			// Notifies the data provider first, then reports the response as handled, since
			// canHandlePortletResponse accepts every response.
			dataProvider.notifyResponseReceived(portletResponse);	
			return canHandlePortletResponse(requestEvent, portletResponse);
		}
		
		@Override
		public boolean canHandlePortletResponse(PortletRequestEvent requestEvent, PortletResponseInterface portletResponse) {
			return true;
		}
	}
}
