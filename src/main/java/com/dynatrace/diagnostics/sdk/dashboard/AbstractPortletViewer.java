package com.dynatrace.diagnostics.sdk.dashboard;

import com.dynatrace.diagnostics.core.datacenter.shared.AnalyzerResultInterface;
import com.dynatrace.diagnostics.core.datacenter.shared.ExtendedPathIdentifier;
import com.dynatrace.diagnostics.core.datacenter.shared.PathIdentifierProvider;
import com.dynatrace.diagnostics.global.MessageHandlerInterface;
import com.dynatrace.diagnostics.global.ServiceContext;
import com.dynatrace.diagnostics.sdk.ClientUtils;
import com.dynatrace.diagnostics.sdk.SDKActivator;
import com.dynatrace.diagnostics.sdk.analytics.AnalyzerType;
import com.dynatrace.diagnostics.sdk.dashboard.ProgressComponentInfo.ProgressComponentType;
import com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.criterias.APIReference;
import com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.criterias.agent.AgentReference;
import com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.criterias.application.ApplicationFilterCriterion;
import com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.timeframes.LocationIndependentTimeframe;
import com.dynatrace.diagnostics.sdk.dashboard.copypaste.ClipboardFeeder;
import com.dynatrace.diagnostics.sdk.dashboard.copypaste.CopySupportingInterface;
import com.dynatrace.diagnostics.sdk.dashboard.dashletwarnings.AbstractDashletWarning;
import com.dynatrace.diagnostics.sdk.dashboard.dashletwarnings.WarningInsufficientPermission;
import com.dynatrace.diagnostics.sdk.dashboard.dashletwarnings.WarningInsufficientSubrequestPermission;
import com.dynatrace.diagnostics.sdk.dashboard.internal.AnalyzerJobResult;
import com.dynatrace.diagnostics.sdk.dashboard.internal.PortletIdentifierUtil;
import com.dynatrace.diagnostics.sdk.dashboard.layout.PortletFolder;
import com.dynatrace.diagnostics.sdk.dashboard.layout.PortletFolderHeaderType;
import com.dynatrace.diagnostics.sdk.dashboard.nexus.NexusAdapter;
import com.dynatrace.diagnostics.sdk.dashboard.nexus.NexusSelection;
import com.dynatrace.diagnostics.sdk.events.RefreshEvent;
import com.dynatrace.diagnostics.sdk.nexus.common.ActivationEventHandler;
import com.dynatrace.diagnostics.sdk.nexus.common.DatasetProvider;
import com.dynatrace.diagnostics.sdk.nexus.core.ActivationEvent;
import com.dynatrace.diagnostics.sdk.resources.ClientConstants;
import com.dynatrace.diagnostics.sdk.security.PermissionChecker;
import com.dynatrace.diagnostics.sdk.security.PermissionDeniedException;
import com.dynatrace.diagnostics.sdk.security.SystemPermissionChecker;
import com.dynatrace.diagnostics.sdk.sessions.SessionReference;
import com.dynatrace.diagnostics.sdk.ui.actions.AbstractAction;
import com.dynatrace.diagnostics.sdk.ui.actions.ActionService;
import com.dynatrace.diagnostics.sdk.ui.actions.ContributionItemExtensionTracker;
import com.dynatrace.diagnostics.sdk.ui.actions.DashletActionExtensionTracker;
import com.dynatrace.diagnostics.sdk.ui.actions.Suppressible;
import com.dynatrace.diagnostics.sdk.ui.components.ComponentSelectionProvider;
import com.dynatrace.diagnostics.sdk.ui.components.ContextHelpAreaComponent;
import com.dynatrace.diagnostics.sdk.ui.components.ContextMenuFactory;
import com.dynatrace.diagnostics.sdk.ui.components.ExtendableProgressMonitor;
import com.dynatrace.diagnostics.sdk.ui.components.JobDescriptor;
import com.dynatrace.diagnostics.sdk.ui.components.LoadingSpinner;
import com.dynatrace.diagnostics.sdk.ui.components.details.SummaryDetailsProvider;
import com.dynatrace.diagnostics.sdk.ui.components.highlight.AbstractProgressComponent;
import com.dynatrace.diagnostics.sdk.ui.components.highlight.ErrorComponent;
import com.dynatrace.diagnostics.sdk.ui.components.highlight.ProgressComponent;
import com.dynatrace.diagnostics.sdk.ui.components.highlight.SimpleProgressComponent;
import com.dynatrace.diagnostics.sdk.ui.components.highlight.WarningComponent;
import com.dynatrace.diagnostics.sdk.ui.theme.AbstractTheme;
import com.dynatrace.diagnostics.sdk.ui.usagestat.UsageStatisticsInterface;
import com.dynatrace.diagnostics.sdk.ui.utils.MetaDataKeys;
import com.dynatrace.diagnostics.sdk.ui.utils.TextUtils;
import com.dynatrace.diagnostics.sdk.ui.utils.UiUtils;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.collections4.CollectionUtils;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.commands.ActionHandler;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.HelpEvent;
import org.eclipse.swt.events.HelpListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.handlers.IHandlerActivation;
import org.osgi.framework.Bundle;

/**
 * Abstract base class for all dashlets.
 * Handles the misc. problems that may arise (Warning, Error, Progress)
 * Must be extended and extends the plain Composite, which is created
 * by {@link #createContent(Composite)}, with the requested SWT-Components
 * to show the dashlet.
 * Creates the context menu of the dashlet.
 *
 * @param <PC> associated config class
 * @param <DPI> associated provider class
 */
public abstract class AbstractPortletViewer<PC extends PortletConfig<?>, DPI extends DataProviderInterface> implements CopySupportingInterface {

	/**
	 * 1000 * 2 = 2000 ms, used both for the spinner suppression after initialize and for each
	 * progress retry.
	 */
	private static final int PROGRESS_DELAY_MS = 1000 * 2;

	public static final String META_DATA_PORTLET_VIEWER_CONTROL_ID = MetaDataKeys.DTDashletMainControlId.name();

	protected ContextMenuFactory contextMenuFactory;

	private static final Logger logger = Logger.getLogger(AbstractPortletViewer.class.getName());

	private static final String DEFAULT_SUMMARY_ERROR_MESSAGE = "Error while loading default summary content provider implementation.";

	/**
	 * Maps secondary view identifiers to live viewers. Guarded by synchronizing on the map itself,
	 * except in getViewer.
	 */
	private static final Map<String, AbstractPortletViewer<?, ?>> viewersByIdentifier = new HashMap<String, AbstractPortletViewer<?,?>>();

	/**
	 * With the delay above, a missing job is polled for up to 10 × 2 s = 20 s after the first 2 s
	 * check.
	 */
	private static final int INITIAL_PROGRESS_RETRIES = 10;

	// standard customize page names
	public static final String CUSTOMIZE_TITLE_MEASURES = Messages.AbstractPortletViewer_CUSTOMIZE_TITLE_MEASURES;
	public static final String CUSTOMIZE_TITLE_COLORS = Messages.AbstractPortletViewer_CUSTOMIZE_TITLE_COLORS;
	public static final String CUSTOMIZE_TITLE_SERIES = Messages.AbstractPortletViewer_CUSTOMIZE_TITLE_SERIES;
	public static final String CUSTOMIZE_TITLE_LEGEND = Messages.AbstractPortletViewer_CUSTOMIZE_TITLE_LEGEND;
	public static final String CUSTOMIZE_TITLE_CHART_TYPE = Messages.AbstractPortletViewer_CUSTOMIZE_TITLE_CHART_TYPE;
	public static final String CUSTOMIZE_TITLE_RESOLUTION   = Messages.AbstractPortletViewer_CUSTOMIZE_TITLE_TEMPORAL_RESOLUTION;
	public static final String CUSTOMIZE_TITLE_SPLIT_CHART = Messages.AbstractPortletViewer_CUSTOMIZE_TITLE_SPLIT_CHART;
	public static final String CUSTOMIZE_TITLE_HEAT_FIELD = Messages.AbstractPortletViewer_COSTUMIZE_TITLE_HEAT_FIELD;
	public static final String CUSTOMIZE_TITLE_COLUMNS = Messages.AbstractPortletViewer_CUSTOMIZE_TITLE_COLUMNS;
	public static final String CUSTOMIZE_TITLE_WEB_PAGE_CONTENT = Messages.AbstractPortletViewer_CUSTOMIZE_TITLE_CONTENT;
	public static final String CUSTOMIZE_TITLE_ANALYSIS = Messages.AbstractPortletViewer_CUSTOMIZE_TITLE_ANALYSIS;
	public static final String CUSTOMIZE_TITLE_CHART = Messages.AbstractPortletViewer_CUTOMIZE_TITLE_CHART;
	public static final String CUSTOMIZE_TITLE_AXIS = Messages.AbstractPortletViewer_CUSTOMIZE_TITLE_AXIS;
	public static final String CUSTOMIZE_TITLE_TEST_COLUMNS = Messages.AbstractPortletViewer_CUSTOMIZE_TITLE_TEST_COLUMNS;
	public static final String CUSTOMIZE_TITLE_MEASURE_COLUMNS = Messages.AbstractPortletViewer_CUSTOMIZE_TITLE_MEASURE_COLUMNS;
	public static final String CUSTOMIZE_TITLE_API_DISTRIBUTION = Messages.AbstractPortletViewer_CUSTOMIZE_TITLE_API_DISTRIBUTION;
	public static final String CUSTOMIZE_TITLE_BROWSER_STATISTICS = Messages.AbstractPortletViewer_CUSTOMIZE_TITLE_BROWSER_STATISTICS;
	public static final String CUSTOMIZE_TITLE_OPTIONS = Messages.AbstractPortletViewer_CUSTOMIZE_TITLE_OPTIONS;
	public static final String CUSTOMIZE_TITLE_TEXT_FILTERS = Messages.AbstractPortletViewer_CUSTOMIZE_TITLE_TEXT_FILTERS;
	public static final String CUSTOMIZE_TITLE_GROUPING = Messages.AbstractPortletViewer_CUSTOMIZE_TITLE_CHART_GROUPING_IN_VIEWER;
	public static final String CUSTOMIZE_TITLE_MAP_RENDERING = Messages.AbstractPortletViewer_CUSTOMIZE_TITLE_MAP_RENDERING;
	public static final String CUSTOMIZE_TITLE_TEXT_STYLE = Messages.AbstractPortletViewer_CUSTOMIZE_TITLE_TEXT_STYLE;
	public static final String CUSTOMIZE_TITLE_BACKGROUND = Messages.AbstractPortletViewer_CUSTOMIZE_TITLE_BACKGROUND;
	public static final String CUSTOMIZE_TITLE_SIZE = Messages.AbstractPortletViewer_CUSTOMIZE_TITLE_SIZE;

	//name for series on right axis
	public static final String CUSTOMIZE_SERIES_RIGHT_AXIS = Messages.AbstractPortletViewer_CUSTOMIZE_TITLE_SERIES_RIGHT_AXIS;
	public static final String CUSTOMIZE_SERIES_LEFT_AXIS = Messages.AbstractPortletViewer_CUSTOMIZE_TITLE_SERIES_LEFT_AXIS;

	/**
	 * theme for all dashlets, which is applied when a viewer is initialized
	 */
	private static AbstractTheme defaultTheme;


	private final PortletInterface portlet;

	/**
	 * Forwards config changes to {@link #configChanged(PropertyChangeEvent)}.
	 */
	private PropertyChangeListener configChangeListener;

	/**
	 * for dashlet based checks e.g. 'isVisible'
	 */
	protected ViewerControllerInterface controller;

	private boolean disposed;

	/**
	 * The local selection provider of this viewer.
	 */
	private ISelectionProvider selectionProvider;

	private final MenuManager menuContributionManager = new MenuManager();

	private final String secondaryViewIdentifier;

	/**
	 * The actions registered for the dashlet.
	 */
	private List<IAction> registeredActions = new ArrayList<IAction>();

	private Composite parentComposite;

	private ErrorComponent errorComponent;

	private WarningComponent warningComponent;

	protected volatile AbstractProgressComponent progressComponent;

	private volatile ProgressComponent detailsProgressComponent;

	private Control contentControl;

	private LoadingSpinner loadingSpinner;

	private boolean errorShown;

	private boolean warningShown;

	private MenuManager contextMenu;

	private DashboardConfig dashboardConfig;

	private PropertyChangeListener dataProviderListener;

	private PropertyChangeListener dashboardListener;

	private ZeroDashboardDrillDownHandlerInterface drillDownHandler;

	/**  Remaining retries to show the {@link ProgressComponent} when a job is running. */
	private int progressRetries = INITIAL_PROGRESS_RETRIES;

	/**
	 * utility for scheduling the showing of a progress component after specific time if the job did not already finish.
	 */
	private Map<ProgressComponentType, ScheduleShowProgressRunnable> scheduledProgressRunnables = new HashMap<ProgressComponentType, ScheduleShowProgressRunnable>(1);

	/**
	 * All actions of the dashlet, keyed by their action definition id
	 */
	private Map<String, IAction> actionMap = Collections.synchronizedMap(new HashMap<String, IAction>());

	/**
	 * Mouse listeners added to the warning component and the content control
	 */
	private List<MouseListener> mouseListeners = new ArrayList<MouseListener>();

	/**
	 * The registered managers will be added to the context menu in the order they have been registered.
	 */
	private List<MenuManagerFactoryInterface> menuManagerFactories = new ArrayList<MenuManagerFactoryInterface>();

	/**
	 * All active handlers for this dashlet will be stored here, so they can be deactivated
	 */
	private HashSet<IHandlerActivation> handlerActivations = new HashSet<IHandlerActivation>();

	private static PortletMessageHandlerRegistry messageHandlerRegistry = PortletMessageHandlerRegistry.getInstance();

	final PropertyChangeListener dataModelListener = new PropertyChangeListener() {
		public void propertyChange(PropertyChangeEvent evt) {
			// Reference comparison: only events whose name is the same interned literal trigger
			// the refresh.
			if (evt.getPropertyName() == "dataModelChanged"){
				// Data model changes may arrive from any thread; the refresh always runs in the
				// display thread.
				controller.runInDisplayThread(dataModelRefreshTask, true);
			}
		}

	};

	/**
	 * Activates/deactivates in NexusAdapter
	 */
	private ViewerStateListener activationStateListener = new ViewerStateListener() {

		public void activated() {
			NexusAdapter nexusAdapter = getPortlet().getNexusAdapter();
			if (nexusAdapter != null) {
				nexusAdapter.fireActivationEvent(true);
			}
		}

		public void deactivated() {
			NexusAdapter nexusAdapter = getPortlet().getNexusAdapter();
			if (nexusAdapter != null) {
				nexusAdapter.fireActivationEvent(false);
			}
		}
	};

	private final Runnable dataModelRefreshTask = new Runnable() {
		public void run() {
			// Skipped after dispose or during shutdown, since the queued task may run after
			// either.
			if (!isDisposed() && ClientUtils.isRunning()) {
				dataModelChanged();
				refreshProgressInfo(ProgressComponentType.MASTER);
			}
		}
	};

	private final Set<ViewerStateListener> stateListeners = new HashSet<ViewerStateListener>();

	private DashletActionExtensionTracker menuExtensionTracker;

	private ContributionItemExtensionTracker.ContributionItemExtensionListener contributionItemListener;

	private ContextToolbarManager toolbarManager;

	/**
	 * @return the ComponentSelectionProvider of the viewer that currently has the focus.
	 */
	protected abstract ComponentSelectionProvider<?> getComponentSelectionWithFocus();

	public final ComponentSelectionProvider<?> getComponentSelectionProvider() {
		return getComponentSelectionWithFocus();
	}

	/**
	 *
	 * Extend the Problems with an Action which can be used for handling the problem
	 *
	 */
	private volatile AbstractAction warningAction = null;


	/**
	 * Whether the loading spinner is currently shown.
	 */
	private boolean loadingSpinnerActive = false;

	private PortletRefreshListener refreshListener;

	private volatile boolean initialized;

	// CONSTRUCTOR
	public AbstractPortletViewer(final PortletInterface portlet, final ViewerControllerInterface controller){
		this.portlet = portlet;

		// Listeners are added before the controller field is set; an early dataModelListener event
		// would run with a null controller.
		getPortletConfig().addPropertyChangeListener(getConfigChangeListener());
		portlet.getConfig().addRefreshListener(PortletSpyRefreshListener.INSTANCE);
		this.controller = controller;
		DataProviderInterface dataProvider = getDataProvider();
		if (dataProvider != null) {
			dataProvider.addPropertyChangeListener(dataModelListener);
		}
		this.secondaryViewIdentifier = PortletIdentifierUtil.createSecondaryViewIdentfier(portlet.getConfig());
		// register the viewer
		synchronized (viewersByIdentifier) {
			// A second viewer for the same config replaces the first in the registry, and
			// disposing either one removes the entry.
			viewersByIdentifier.put(this.secondaryViewIdentifier, this);
		}

		final NexusAdapter nexusAdapter = getPortlet().getNexusAdapter();
		if (nexusAdapter != null) {
			nexusAdapter.setDatasetProvider(new DatasetProvider<NexusSelection>() {

				public NexusSelection getDataset() {
					List<?> selection = getSelection();
					return new NexusSelection(selection, getPathIdentifiersByRecords(selection));
				}
			});
		}

		addStateListener(activationStateListener);

		ActivationEventHandler activationEventHandler = new ActivationEventHandler() {

			public void handleActivationEvent(ActivationEvent event) {
				if (event.isActive()) {
				}
			}
		};
		// Like the earlier uses, these calls are skipped if the nexus adapter is missing.
		if (nexusAdapter != null) {
			nexusAdapter.setMasterActivationEventHandler(activationEventHandler);
			nexusAdapter.setDetailActivationEventHandler(activationEventHandler);
		}
	}

	private boolean hasDefaultFolderHeader() {
		PortletConfig portletConfig = getPortletConfig();
		String folderId = portletConfig.getFolderId();
		if (folderId != null) {
			DashboardConfig dashboardConfig = portletConfig.getDashboardConfig();
			if (dashboardConfig != null) {
				PortletFolder folder = dashboardConfig.getLayout().getFolderById(folderId);
				// True only for a folder with the DEFAULT header type; a missing folder id,
				// dashboard or folder counts as no default header.
				if (folder != null && folder.getDesignConfig().getHeaderType() == PortletFolderHeaderType.DEFAULT) {
					return true;
				}
			}
		}

		return false;
	}

	private AbstractAction createWarningAction(AbstractDashletWarning warning) {
		ArrayList<PortletMessageHandler> messageHandlers = messageHandlerRegistry.getMessageHandlers();
		AbstractAction action = null;
		for (PortletMessageHandler portletMessageHandler : messageHandlers) {
			AbstractAction newAction = portletMessageHandler.createAction(this, warning);
			if (newAction != null) {
				action = newAction;
			}
		}
		return action;
	}

	public static void setDefaultTheme(final AbstractTheme theme) {
		defaultTheme = theme;
	}

	/**
	 * @return unique controller and parent view
	 */
	public final ViewerControllerInterface getController(){
		return controller;
	}

	public PortletInterface getPortlet(){
		return this.portlet;
	}

	// INTERACTION-STUFF
	private PropertyChangeListener getConfigChangeListener() {
		if (configChangeListener == null) {
			configChangeListener = new PropertyChangeListener() {
				public void propertyChange(final PropertyChangeEvent evt) {
					configChanged(evt);
				}
			};
		}

		return configChangeListener;
	}

	protected abstract void configChanged(final PropertyChangeEvent evt);

	/**
	 * The model of the dashlet has changed!
	 */
	protected abstract void dataModelChanged();

	/**
	 * @return typed config
	 */
	public final PC getPortletConfig() {
		return (PC) this.portlet.getConfig();
	}

	/**
	 * @return typed data provider
	 */
	public final DPI getDataProvider() {
		return (DPI) this.portlet.getDataProvider();
	}

	// -----------------------------------------------------
	// Extendend methods
	// -----------------------------------------------------
	/**
	 * This method is called on initialization and must return the Control
	 * (Composite, Table,....) which displays the Dashlet on a dashboard.
	 * The memory-important data (chartData, resultSet,...) are made
	 * governed and handled by the {@link DataProviderInterface}
	 *
	 * @return top level control of a dashlet
	 */
	public abstract Control createContent(Composite parent);

	public abstract Composite createCustomizeControls(String pageName, Composite parent,
			PC config, MessageHandlerInterface messageHandler, ContextHelpAreaComponent helpArea);

	/**
	 * @return the local selection provider to control the selections of an viewer
	 */
	public ISelectionProvider getSelectionProvider() {
		return this.selectionProvider;
	}

	/**
	 * @param selectionProvider
	 *            the selection provider to be used locally and in Dashboard
	 */
	public void setSelectionProvider(final ISelectionProvider selectionProvider) {
		this.selectionProvider = selectionProvider;
		this.controller.setSelectionProvider(selectionProvider);
		this.selectionProvider.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(final SelectionChangedEvent event) {
				NexusAdapter nexusAdapter = getPortlet().getNexusAdapter();
				if (nexusAdapter != null) {
					nexusAdapter.fireShiftEvent();
				}
			}
		});
	}

	protected List<?> getSelection() {
		return null;
	}

	/**
	 *
	 * @return {@link ExtendedPathIdentifier} of the current selection
	 */
	public Collection<ExtendedPathIdentifier> getSelectedPathIdentifiers() {
		return getPathIdentifiersByRecords(getSelection());
	}

	protected LocationIndependentTimeframe getTimeFrame(Collection<?> selection) {
		// don't return anything by default
		return null;
	}

	/**
	 * Gets the path identifiers of the current selection.
	 * @param selection A selection of records may includes instances of {@link PathIdentifierProvider}.
	 * @return {@link ExtendedPathIdentifier} of the current selection
	 */
	@SuppressWarnings("unchecked")
	public final Collection<ExtendedPathIdentifier> getPathIdentifiersByRecords(final List<?> selection) {
		// Null or empty selections give an empty collection, while a selection whose first element
		// is not a PathIdentifierProvider gives null. Callers must handle both.
		if (selection == null || selection.isEmpty()) {
			return Collections.emptyList();
		}

		if (!(selection.get(0) instanceof PathIdentifierProvider)) {
			return null;
		}

		// A set, so identifiers shared by several records appear once.
		Set<ExtendedPathIdentifier> pathIdentifiers = new HashSet<ExtendedPathIdentifier>();
		// Only the first element's type is checked; a mixed list throws ClassCastException during
		// iteration.
		for (PathIdentifierProvider provider : (List<PathIdentifierProvider>) selection) {
			Collection<ExtendedPathIdentifier> extendedPathIdentifiers = provider.getExtendedPathIdentifiers();
			if (extendedPathIdentifiers != null) {
				pathIdentifiers.addAll(extendedPathIdentifiers);
			}
		}
		return pathIdentifiers;
	}

	/**
	 * Needs to be overwritten, if special context menu entries are required. In that case, use the menuManager parameter for adding
	 * the newly created Actions.
	 */
	@SuppressWarnings("unused")
	public void createContextMenu(final MenuManager menuManager) {
	}

	public ActionService getActionService(){
		return SDKActivator.getActionService();
	}

	/**
	 * Create context menus. Use the menu factory to create new context menus. For the given viewer a manager factory is
	 * already present.
	 * @param menuFactory context menu factory
	 */
	public void createContextMenus(ContextMenuFactory menuFactory) {
	}

	/**
	 * Create the context menu. Don't use this method to add
	 * specific context menu actions: use {@link #createContextMenu(MenuManager)} instead.
	 */
	public final void createContextMenu(){
		addContextMenuExtensions(contextMenuFactory);

		contextMenu = contextMenuFactory.createContextMenu();
		createContextMenu(contextMenu);
		createContextMenus(contextMenuFactory);
	}

	public void addMenuContribution(final IContributionItem item, final String groupId) {
		if (groupId != null) {
			menuContributionManager.appendToGroup(groupId, item);
		} else {
			menuContributionManager.add(item);
		}
	}

	public void removeMenuContribution(final String groupId) {
		menuContributionManager.remove(groupId);
	}

	/**
	 * Add all registered context menus of the dashlet to the currently created context menu.
	 * @param menuFactory context menu factory
	 */
	private void addContextMenuExtensions(ContextMenuFactory menuFactory) {
		// contributions go first
		for (MenuManagerFactoryInterface menuManagerFactory : menuManagerFactories) {
			menuFactory.addContexteMenuExtension(menuManagerFactory);
		}
	}

	/**
	 * Gives the focus to the content control.
	 */
	public void setFocus() {
		if (contentControl != null && !contentControl.isDisposed()) {
			contentControl.forceFocus();
		}
	}

	/**
	 * @return the SWT-control which implements the 'help' on 'F1' interface
	 */
	public final Control getHelpContextControl() {
		return contentControl;
	}

	@Deprecated
	public void refresh() {
	}

	@Deprecated
	public void globalRefresh() {
	}

	/**
	 * Trigger an update of the content. Note that the {@link #getDataProvider()} must be ready to deliver an
	 * updated model at this point. This method will call the {@link #dataModelChanged()} method.
	 */
	public final void update() {
		dataModelChanged();
	}

	/**
	 * Each viewer must provide the names of its customization pages.
	 *
	 * @return the name of the customize pages
	 */
	public String[] getCustomizePageNames() {
		return new String[]{};
	}

	/**
	 * Dispose the dashlet and deregister its listeners.
	 */
	public void dispose() {
		// Set first so that queued display tasks such as dataModelRefreshTask see the viewer as
		// disposed and do nothing.
		disposed = true;

		if (contextMenuFactory != null) {
			contextMenuFactory.dispose();
		}

		if (this.toolbarManager != null && !this.toolbarManager.isDisposed()) {
			this.toolbarManager.dispose();
		}

		menuManagerFactories.clear();

		if (contextMenu != null) {
			disposeContributionItems(contextMenu.getItems());
		}

		mouseListeners.clear();

		if (menuExtensionTracker != null) {
			menuExtensionTracker.removeListener(contributionItemListener);
		}
		if (dashboardConfig != null) {
			dashboardConfig.removePropertyChangeListener(getDashboardListener());
		}

		// The data provider must still be reachable here; dispose does not check it for null.
		getPortlet().getDataProvider().removePropertyChangeListener(getDataProviderListener());
		getPortletConfig().removePropertyChangeListener(getConfigChangeListener());
		getDataProvider().removePropertyChangeListener(dataModelListener);

		// Removes the registry entry so that getMenuContributions fails for this portlet from now
		// on.
		synchronized (viewersByIdentifier) {
			viewersByIdentifier.remove(this.secondaryViewIdentifier);
		}
		getPortletConfig().removeRefreshListener(this.refreshListener);
	}

	public void disposeContributionItems(IContributionItem[] items) {
		if (items == null) {
			return;
		}
		for (IContributionItem item : items) {
			if (item instanceof ActionContributionItem) {
				IAction action = ((ActionContributionItem) item).getAction();
				if (action instanceof AbstractDashletAction) {
					((AbstractDashletAction) action).dispose();
				}
			}
		}

	}
	/**
	 * Adds items to the portlet toolbar extension.
	 *
	 * @param toolbarManager
	 */
	public final void addToolbarExtension(IToolBarManager toolbarManager) {
		extendToolbar(toolbarManager);
	}

	/**
	 * Extends the portlet toolbar.
	 *
	 * @param toolbarManager
	 */
	@SuppressWarnings("unused")
	public void extendToolbar(IToolBarManager toolbarManager) {
	}

	public boolean isVisible(){
		return this.controller.isVisible();
	}

	public boolean isActivated(){
		return this.controller.isActivated();
	}

	public void activate() {
		this.controller.activate();
	}

	public void hide(){
		this.controller.hide();
	}

	/**
	 * The IViewSite of this viewers encapsulation view.
	 *
	 * @return view site on which the parent view exists
	 */
	@Deprecated
	public IViewSite getSite() {
		return this.controller.getViewSite();
	}

	public boolean isDisposed() {
		return this.disposed;
	}

	/**
	 * Deliver the current implementation of the timeframe summary for this portlet viewer overview
	 *
	 * @param <T>
	 * @return summary detail content provider
	 */
	@SuppressWarnings("unchecked")
	public <T> SummaryDetailsProvider<T> getSummaryContentProvider() {

		PortletTypeInterface pti = null;
		final PortletInterface portlet = getPortlet();
		if(portlet != null) {
			PortletConfig<?> config = portlet.getConfig();
			if(config != null) {
				pti = config.getType();
			}
		}

		if(pti == null) {
			return createDefaultSummaryProvider();
		}

		final String className = pti.getSummaryContentProviderClassName();
		// A custom provider is loaded from the contributing bundle. Any failure, including a
		// missing bundle, falls back to the default provider.
		if(className != null && !className.equals(PortletTypeRegistry.DEFAULT_SUMMARY_CONTENT_PROVIDER)) {
			final Bundle bundle = Platform.getBundle(pti.getContributor());
			try {
				return (SummaryDetailsProvider<T>) bundle.loadClass(className).newInstance();
			} catch (Exception e) {
				logger.warning("Could not instantiate class " + className + ". Loading default summary content provider instead.");
				return createDefaultSummaryProvider();
			}
		} else {
			return createDefaultSummaryProvider();
		}
	}

	/**
	 * Use the bundle of the AbstractPortletViewer for loading the default summary content provider
	 * class.
	 *
	 * @return the default summary content provider or <code>null</code> if it could not be loaded
	 */
	@SuppressWarnings("rawtypes")
	private SummaryDetailsProvider createDefaultSummaryProvider() {
		final Bundle bundle = SDKActivator.getDefault().getBundle();
		try {
			return (SummaryDetailsProvider) bundle.loadClass(PortletTypeRegistry.DEFAULT_SUMMARY_CONTENT_PROVIDER).newInstance();
		} catch (ClassNotFoundException e) {
			logger.log(Level.SEVERE, DEFAULT_SUMMARY_ERROR_MESSAGE, e);
			e.printStackTrace();
		} catch (InstantiationException e) {
			logger.log(Level.SEVERE, DEFAULT_SUMMARY_ERROR_MESSAGE + "Note that the class requires a default contructor!!", e);
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			logger.log(Level.SEVERE, DEFAULT_SUMMARY_ERROR_MESSAGE, e);
			e.printStackTrace();
		}
		// Returns null when even the default provider cannot be loaded, so callers must handle
		// null.
		return null;
	}



	/**
	 * Only viewers that are currently registered, that is constructed and not yet disposed, are
	 * found; any other id throws IllegalArgumentException.
	 */
	public static IContributionItem[] getMenuContributions(String portletId) {
		synchronized (viewersByIdentifier) {
			AbstractPortletViewer<?, ?> viewer = viewersByIdentifier.get(portletId);
			if(viewer != null){
				return viewer.getMenuContributionItems();
			}
		}

		throw new IllegalArgumentException("Menu actions can only be obtained for visualized portlets.");
	}

	private IContributionItem[] getMenuContributionItems() {
		List<IContributionItem> items = new ArrayList<IContributionItem>();

		for (IContributionItem item : menuContributionManager.getItems()) {
			items.add(item);
		}

		return items.toArray(new IContributionItem[items.size()]);
	}


	/**
	 * Create the toolbar manager for the dashlet's header.
	 */
	private void initToolbarManager() {

		// Creating a toolbar twice disposes the previous manager, so only the latest one is live.
		if (toolbarManager != null) {
			toolbarManager.dispose();
		}

		toolbarManager = new ContextToolbarManager(SWT.FLAT) {
			@Override
			public ToolBar createControl(Composite parent) {
				ToolBar toolbar = super.createControl(parent);

				UsageStatisticsInterface stats = ClientUtils.getUsageStatistics();
				PortletConfig<?> config = getPortletConfig();

				if (config != null && stats != null) {
					stats.addContext(toolbar, config.getType());
				}

				return toolbar;
			}

			@Override
			public void update(boolean force) {
				super.update(force);
			}
		};

		addToolbarExtension(toolbarManager);
	}

	/**
	 * Retrieve the toolbar manager for this portlet.
	 * @return portlet toolbar manager
	 */
	public ContextToolbarManager createToolBarManager() {
		initToolbarManager();
		return toolbarManager;
	}

	public abstract void applyTheme(AbstractTheme theme);

	/**
	 * Gets the viewer with a corresponding secondary view identifier.
	 *
	 * @param config The configuration of the viewer.
	 * @return The viewer.
	 * @see PortletIdentifierUtil
	 */
	public static AbstractPortletViewer<?, ?> getViewer(final PortletConfig<?> config) {
		String secondaryViewIdentifier = null;
		secondaryViewIdentifier = PortletIdentifierUtil.createSecondaryViewIdentfier(config);
		// This read is not synchronized, unlike every other access to viewersByIdentifier.
		return viewersByIdentifier.get(secondaryViewIdentifier);
	}

	@Override
	public PermissionChecker getPermissionChecker() {
		return getPortlet().getDataProvider();
	}

	@Override
	public SystemPermissionChecker getSystemPermissionChecker() {
		return getPortlet().getDataProvider();
	}

	@Override
	public SessionReference[] getSessionReferences() {
		return getPortlet().getConfig().getSessionReferences();
	}

	/**
	 * Returns a customize page title. The title is used for displaying the name of the customize page. The method
	 * should be overridden for pages that are added by subclasses of this class.
	 *
	 * @param pageName
	 * @return
	 */
	public String getCustomizePageTitle(String pageName) {
		return "";
	}

	/**
	 * Returns a customize page hint. The hint is displayed for the customize page. The method should
	 * be overridden for pages that are added by subclasses of this class.
	 *
	 * @param pageName
	 * @return
	 */
	public String getCustomizePageHintText(String pageName){
		return "";
	}

	/**
	 * Queries the underlying component selection provider {@link ComponentSelectionProvider#getSelectionCount()} and
	 * delegates the result.<br>
	 * <br>
	 * <b>ALWAYS</b> override {@link #getComponentSelectionWithFocus()}!
	 *
	 * @return true if the selection provider supports copying and has a selection, false by default
	 */
	@Override
	public final boolean isCopyOptionEnabled() {
		final ComponentSelectionProvider<?> selectionProvider = getComponentSelectionProvider();
		// Copying is enabled only when the provider supports copying and has at least one item
		// selected.
		if (selectionProvider != null && selectionProvider instanceof CopySupportingInterface) {
			return selectionProvider.getSelectionCount() > 0;
		}
		return false;
	}

	@Override
	public final void provideCopyDataSet(final ClipboardFeeder clipboardFeeder) {
		final ComponentSelectionProvider<?> selectionProvider = getComponentSelectionProvider();
		if (selectionProvider != null && selectionProvider instanceof CopySupportingInterface) {
			final CopySupportingInterface copySupportSelectionProvider = (CopySupportingInterface) selectionProvider;
			// Provider data and subclass extensions are gathered within one start/stop pair, so
			// they form one clipboard entry.
			clipboardFeeder.startGathering();
			copySupportSelectionProvider.provideCopyDataSet(clipboardFeeder);
			provideExtendedCopyDataSet(clipboardFeeder, selectionProvider);
			clipboardFeeder.stopGathering();
		}
	}

	/**
	 * A subclass may overwrite this method in order to extend the resulting data set of
	 * {@link #provideCopyDataSet(ClipboardFeeder)}. If the subclass hasn't any extension(s) for the clipboard data,
	 * leave this method blank!<br>
	 * <br>
	 * By default this method does nothing.
	 *
	 * @param clipboardFeeder
	 * @param selectionProvider
	 */
	@SuppressWarnings("unused")
	public void provideExtendedCopyDataSet(final ClipboardFeeder clipboardFeeder,
			final ComponentSelectionProvider<?> selectionProvider) {
	}

	@Override
	public final Transfer[] getSupportedCopyTransfers() {
		final ComponentSelectionProvider<?> selectionProvider = getComponentSelectionProvider();
		if (selectionProvider != null && selectionProvider instanceof CopySupportingInterface) {
			// gather supported transfers from the selection provider
			final Transfer[] supportedSelectionProviderTransfers =
				((CopySupportingInterface) selectionProvider).getSupportedCopyTransfers();
			// A set removes transfers listed by both the provider and the subclass; the array
			// order follows no rule.
			final Set<Transfer> supportedTransfersSet = new HashSet<Transfer>();
			if (supportedSelectionProviderTransfers != null) {
				supportedTransfersSet.addAll(Arrays.asList(supportedSelectionProviderTransfers));
			}

			// extend it
			final Transfer[] extendedSupportedCopyTransfers = getExtendedSupportedCopyTransfers();
			if (extendedSupportedCopyTransfers != null) {
				supportedTransfersSet.addAll(Arrays.asList(extendedSupportedCopyTransfers));
			}

			// combine the transfers
			final Transfer[] combinedTransfers = new Transfer[supportedTransfersSet.size()];
			supportedTransfersSet.toArray(combinedTransfers);
			return combinedTransfers;
		}
		// Returns null, not an empty array, when the provider does not support copying.
		return null;
	}


	/**
	 * A subclass may overwrite this method in order to extend the transfers returned by
	 * {@link #getSupportedCopyTransfers()}. If the subclass hasn't any extension(s) for the clipboard data, leave this
	 * method blank!<br>
	 * <br>
	 * By default this method does nothing.
	 *
	 * @return Null at default.
	 */
	protected Transfer[] getExtendedSupportedCopyTransfers() {
		return null;
	}

	/**
	 * Registers an action for the dashlet.
	 *
	 * @param action The action.
	 */
	public void registerAction(IAction action) {
		registeredActions.add(action);
	}

	/**
	 * Retrieves the registered actions of the dashlet.
	 *
	 * @return The registered actions of the dashlet.
	 */
	public List<IAction> getRegisteredActions() {
		return registeredActions;
	}

	public final void initialize(Composite parentComposite, MenuManagerFactoryInterface menuManagerFactory) {
		this.addMenuManagerFactory(menuManagerFactory);
		initialize(parentComposite);
	}

	public void initialize(final Composite parentComposite) {
		UiUtils.forceLazyLayouting(parentComposite);
		this.parentComposite = parentComposite;// we need the parent for changing the theme

		parentComposite.setLayout(
			GridLayoutFactory.fillDefaults().spacing(2, 0).create());
		parentComposite.setBackgroundMode(SWT.INHERIT_FORCE);

		parentComposite.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				// Listeners are removed on parent dispose when their controls are still alive; the
				// list itself is cleared in dispose.
				for (MouseListener mouseListener : mouseListeners) {
					if (warningComponent != null && !warningComponent.isDisposed()) {
						removeMouseListenerRecursively(warningComponent, mouseListener);
					}
					if (contentControl != null && !contentControl.isDisposed()) {
						removeMouseListenerRecursively(contentControl, mouseListener);
					}
				}
			}
		});

		// Creation order fixes the grid order: error on top, then progress, then warning, then
		// content. Reordering these constructors changes what the user sees first.
		errorComponent = new ErrorComponent(parentComposite, SWT.NONE);

		// Must run before createContent so that progressComponent is set when the child count is
		// checked; otherwise a dashlet with progress would be flagged as having too many children.
		initializeProgressComponent(parentComposite);

		// warning component
		warningComponent = new WarningComponent(parentComposite, SWT.NONE);
		warningComponent.addMouseListener(new MouseAdapter() {
			public void mouseDown(final MouseEvent e) {
				// The volatile field is read once so that a concurrent clear cannot null the
				// action between the check and the run.
				final AbstractAction action = warningAction;
				if (action != null) {
					try {
						warningComponent.setCursor(ClientConstants.CURSOR_WAIT);
						// If the action throws, the cursor stays on wait, because the reset is
						// skipped.
						action.run();
						warningComponent.setCursor(ClientConstants.CURSOR_HAND);
					} catch (final Throwable t) {
						logger.log(Level.WARNING, TextUtils.merge("An exception occurred while executing action {0}.", action.getClass().getName()), t);
					}
				}
			}
		});
		warningComponent.addHelpListener(new HelpListener() {
			public void helpRequested(HelpEvent e) {
				controller.showManual(AbstractPortletViewer.this.getPortlet().getConfig().getType().getId());
			}
		});

		for (MouseListener mouseListener : this.mouseListeners) {
			addMouseListenerRecursively(warningComponent, mouseListener);
		}


		// content component
		final PortletInterface portlet = getPortlet();
		final PortletConfig<?> config = portlet.getConfig();
		try {
			contextMenuFactory = new ContextMenuFactory(getPortlet(), this, actionMap, getPortletConfig().isEmbedded());
			contentControl = createContent(parentComposite);
			// createContent may return null; an empty Composite then stands in so the child-count
			// checks and layout code always have a content control.
			if (contentControl == null) {
				contentControl = new Composite(parentComposite, SWT.NONE);
			}

			// *** assure that the viewer did its job right ***
			if (contentControl == parentComposite) {
				throw new Exception("The viewer returned its parent control instead of a valid child control.");
			}
			// the content control's parent must be the parent composite
			if (contentControl.getParent() != parentComposite) {
				throw new Exception("The viewer didn't return a child control of the parent control.");
			}

			// there should be these child controls on the parent composite:
			// - the error comp
			// - the progress comp (if present)
			// - the warning comp
			// - the content control
			Control[] parentChildren = parentComposite.getChildren();
			// parentComposite must then hold exactly the error, warning and content controls, plus
			// the progress component when one exists: 3 children without progress, 4 with it.
			// Fewer means createContent added nothing, more means it added stray siblings; both
			// abort into handleError.
			if (parentChildren.length < 3 ||
					(progressComponent != null && parentChildren.length < 4)) {
				throw new Exception("The viewer didn't add any child control to the parent control.");
			}

			// there should not be additional controls on the parent composite.
			if ((progressComponent == null && parentChildren.length > 3) ||
					(progressComponent != null && parentChildren.length > 4)) {
				throw new Exception("The viewer added too many child controls to the parent control.");
			}

			contentControl.setLayoutData(GridDataFactory.fillDefaults().grab(true, true).create());
			contentControl.addHelpListener(new HelpListener() {
				public void helpRequested(HelpEvent e) {
					controller.showManual(AbstractPortletViewer.this.getPortlet().getConfig().getType().getId());
				}
			});

			for (MouseListener mouseListener : this.mouseListeners) {
				addMouseListenerRecursively(contentControl, mouseListener);
			}

			contentControl.setData(META_DATA_PORTLET_VIEWER_CONTROL_ID, getPortlet().getId().toString());
			contentControl.setData("silk4jname", getPortlet().getName());
			getUsageStatistics().addContext(contentControl, getPortlet().getConfig().getType());


			// The first dataModelChanged runs before the dashboard and data provider listeners are
			// added, so a subclass may not rely on them having fired yet.
			this.update();

			// stuff starts after content creation
			dashboardConfig = portlet.getDashboard().getConfig();
			dashboardConfig.addPropertyChangeListener(getDashboardListener());
			portlet.getDataProvider().addPropertyChangeListener(getDataProviderListener());
			createContextMenu();
			// Must follow createContent and createContextMenu because the tracker needs the
			// portlet config and feeds menuContributionManager through addMenuContribution.
			initMenuExtensionTracker();

			PermissionDeniedException pde = getPortlet().getDataProvider().getPermissionDeniedException();
			if (pde != null) {
				AbstractDashletWarning warning = new WarningInsufficientPermission(getDataProvider().getPortletConfig(),
						false, pde);
				showWarning(warning);
			}

			// set warning - if one is currently set (e.g. after view change) then apply it immediately
			AbstractDashletWarning currentWarning = getDataProvider().getLastWarning();
			if(currentWarning != null) {
				showWarning(currentWarning);
			}

		} catch (final Throwable t) {
			final PortletTypeInterface portletType = config.getType();
			logger.log(Level.WARNING, "An error occurred while loading the "
					+ portletType.getName() + " Dashlet with id: '" + config.getId() + "'", t);
			handleError(t);
		}

		// The default theme is applied even when content creation failed, so the error component
		// is still themed. With no default theme set, theme.applyTo fails and handleError shows an
		// error.
		try {
			setTheme(defaultTheme);
		} catch (final Exception e) {
			final PortletTypeInterface portletType = config.getType();
			logger.log(Level.WARNING, "An error occurred while applying the defaulttheme to the "
					+ portletType.getName() + " Dashlet with id: '" + config.getId() + "'", e);
			handleError(e);
		}

		// now get all registered actions
		for (IAction action : getRegisteredActions()) {
			String actionDefinitionId = action.getActionDefinitionId();
			if (actionDefinitionId != null && !actionMap.containsKey(actionDefinitionId)) {
				actionMap.put(actionDefinitionId, action);
			}
		}

		// Called again here because handleError or showWarning may have run before all components
		// had layout data.
		updateComponentLayout();

		refreshListener = new PortletRefreshListener() {

			public void notifyRefreshing() {
				ClientUtils.runInUIThread(new Runnable() {

					public void run() {
						//if handleError was called from viewer implementations's subclass
						//for reasons as NullPointerException, then the error component will be shown with
						//the spinner. In normal case handleError will do nothing here.
						handleError(null);
						// The spinner is suppressed in default folders, on the zero dashboard and
						// with simple progress, and it is not recreated while one is already
						// active.
						if (!hasDefaultFolderHeader() && !loadingSpinnerActive && contentControl != null && !contentControl.isDisposed() &&
								!ZeroUtils.isZeroDashboardActive() && !isShowSimpleProgress()) {
							if (loadingSpinner == null || loadingSpinner.isDisposed()) {
								loadingSpinner = new LoadingSpinner(contentControl, true);
							}
							loadingSpinnerActive = true;
							// A new dispose listener is added on every spinner start, so the
							// listeners pile up on contentControl; each one only resets the flag.
							contentControl.addDisposeListener(new DisposeListener() {

								public void widgetDisposed(DisposeEvent e) {
									loadingSpinnerActive = false;
								}
							});
							// A viewer that is not visible starts its spinner hidden;
							// notifyDashletVisibleToUser toggles it later.
							loadingSpinner.showLoadingSpinner(!controller.isVisible());
						}
					}
				}, true);

			}

			/**
			 * Shows the last warning and kills the spinner if it's still visible.
			 */
			public void notifyIdle() {
				ClientUtils.runInUIThread(new Runnable() {
					public void run() {
						PortletInterface localPortlet = getPortlet();
						if (localPortlet != null) {
							showWarning(localPortlet.getDataProvider().getLastWarning());
						}
						if (loadingSpinner != null && !loadingSpinner.isDisposed()) {
							loadingSpinner.closeLoadingSpinner(false);
							loadingSpinnerActive = false;
						}
					}
				}, true);
			}
		};

		// in default folders supress the spinner until whole refresh wave is complete
		if (hasDefaultFolderHeader()) {
			getPortletConfig().addRefreshListener(refreshListener);
		} else if (!parentComposite.isDisposed()) {
			// temporarily do not listen for refreshes to suppress spinner (almost) serial updateDataModel requests
			parentComposite.getDisplay().timerExec(PROGRESS_DELAY_MS, new Runnable() {

				public void run() {
					getPortletConfig().addRefreshListener(refreshListener);
				}
			});
		}
		// Set before the initial refresh below, so callbacks from refreshData already see an
		// initialized viewer.
		initialized = true;

		final PortletConfig<?> portletConfig = getPortletConfig();
		// A one-time refresh: the flag is cleared right after, so only the first visualization
		// triggers it.
		if(portletConfig != null && portletConfig.requiresRefreshOnVisualization()) {
			getPortlet().refreshData(RefreshEvent.RefreshEventTrigger.InitialRefresh);
			getPortletConfig().setRequiresRefreshOnVisualization(false);
		}
 	}

	/**
	 * Initializes the progress component for the dashlet by creating the component and showing the latest available
	 * progress information retrieved from the data provider.
	 *
	 * @param parentComposite
	 */
	protected void initializeProgressComponent(Composite parentComposite) {
		PortletConfig<?> localPortletConfig = getPortletConfig();
		if (localPortletConfig != null && !localPortletConfig.isEmbedded()) {
			DPI dataProvider = getDataProvider();
			ProgressComponent progComp = new ProgressComponent(parentComposite, SWT.NONE);

			progComp.setViewerControllerInterface(this.controller);
			progComp.setDataProvider(dataProvider);
			progComp.setLayoutData(GridDataFactory.fillDefaults().exclude(true).create());
			progressComponent = progComp;

			// find a running job
			JobDescriptor jobDescriptor = getJobDescriptor(ProgressComponentType.MASTER);
			if (jobDescriptor != null) {
				// job is running for the dashlet
				showProgress(jobDescriptor, true);
			}
			else {
				// at the finishing of a job result we might have not yet visualized it, so do it now
				final AnalyzerJobResult lastMasterJobResult = portlet.getAndSetLastUnhandledMasterAnalyzerJobResult(null);
				if (lastMasterJobResult != null) {
					updateProgressDetails(lastMasterJobResult);
					notifyProgressFinished(lastMasterJobResult.getJobDescriptor());
				}
				// job not running for the dashlet, restore any last result statistics not handled
				restoreProgressStatistics(dataProvider, progComp);
			}
		}
	}

	/**
	 * Initializes a simple progress component for the dashlet and shows it if a job is running.
	 *
	 * @param parentComposite
	 */
	protected void initializeSimpleProgressComponent(Composite parentComposite) {
		PortletConfig<?> localPortletConfig = getPortletConfig();
		if (localPortletConfig != null && !localPortletConfig.isEmbedded()) {
			if (parentComposite == null) {
				return;
			}
			progressComponent = new SimpleProgressComponent(parentComposite, SWT.NONE);
			progressComponent.setDataProvider(getDataProvider());
			progressComponent.setLayoutData(GridDataFactory.fillDefaults().exclude(true).create());

			// find a running job
			JobDescriptor jobDescriptor = getJobDescriptor(ProgressComponentType.MASTER);
			if (jobDescriptor != null) {
				// job is running for the dashlet
				showProgress(jobDescriptor, true);
			}
		}
	}

	@SuppressWarnings("unchecked")
	private void restoreProgressStatistics(DPI dataProvider, ProgressComponent progComp) {
		if (dataProvider.getProgressComponentInfo() != null) {
			progComp.restoreStatisticsVisualization(progComp.getProgressComponentType());
		}
	}

	public UsageStatisticsInterface getUsageStatistics() {
		return ClientUtils.getUsageStatistics();
	}

	/**
	 * Initializes extension of the context menu that can be provided by the eclipse registry.
	 * <p>
	 * Note: This needs to be called *after* the viewer content is created to assure that the portlet config is available.
	 * </p>
	 */
	private void initMenuExtensionTracker() {
		menuExtensionTracker = new DashletActionExtensionTracker(
				"com.dynatrace.diagnostics.sdk.dashletMenuAction",
				getPortlet(), this, getActionMap());

		contributionItemListener = new ContributionItemExtensionTracker.ContributionItemExtensionListener() {

			public void itemAdded(IContributionItem contributionItem, String groupId) {
				addMenuContribution(contributionItem, groupId);
			}

			public void itemRemoved(String groupId) {
				removeMenuContribution(groupId);
			}
		};

		menuExtensionTracker.addListener(contributionItemListener);

	}

	private PropertyChangeListener getDashboardListener() {
		if (dashboardListener == null) {
			dashboardListener = new PropertyChangeListener() {
				public void propertyChange(PropertyChangeEvent evt) {
					// update actions states
					if ("locked".equals(evt.getPropertyName())) {
						updateActionsState();
					}
				}
			};
		}

		return dashboardListener;
	}

	protected void updateActionsState() {
		Set<Entry<String, IAction>> actions = actionMap.entrySet();
		for(Entry<String, IAction> entry : actions) {
			IAction action = entry.getValue();
			if (action instanceof Suppressible) {
				AbstractAction abstractAction = (AbstractAction) action;

				if (dashboardConfig != null) {
					// Suppressible actions stay available on unlocked dashboards; on locked ones
					// only those allowed there. Casting assumes every Suppressible is an
					// AbstractAction.
					abstractAction.setHandled(!dashboardConfig.isLocked() ||
							(dashboardConfig.isLocked() && abstractAction.isAvailableForLockedDashboard()));
				}
			}
		}
	}

	private PropertyChangeListener getDataProviderListener() {
		if (dataProviderListener == null) {
			dataProviderListener = new PropertyChangeListener() {

				public void propertyChange(final PropertyChangeEvent evt) {
					final String propertyName = evt.getPropertyName();
					controller.runInDisplayThread(new Runnable() {

						public void run() {
							// There may be an updated warning available meanwhile, so try to get it here
							AbstractDashletWarning currentWarning = getPortlet().getDataProvider().getLastWarning();
							if (!ClientUtils.isRunning()) {
								// shutdown in progress, don't modify anything
								return;
							}
							if ("warning".equals(propertyName)) {
								showWarning(currentWarning);
							} else if (propertyName == "permissionChanged") {
								PermissionDeniedException pde = (PermissionDeniedException) evt.getNewValue();
								if (pde != null) {
									// Permission denials become a warning here; the subrequest
									// variant is used when the exception asks for the response to
									// be handled. The warning is stored on the provider so
									// getLastWarning returns it later, for example after a view
									// change.
									if (!pde.isShouldHandleResponse()) {
										WarningInsufficientPermission warning = new WarningInsufficientPermission(getDataProvider().getPortletConfig(), false, pde);
										getDataProvider().setLastWarningAndFirePropertyChangeEvent(warning);
										showWarning(warning);
									} else {
										WarningInsufficientSubrequestPermission warning =
												new WarningInsufficientSubrequestPermission(getDataProvider().getPortletConfig(), false, pde);
										getDataProvider().setLastWarningAndFirePropertyChangeEvent(warning);
										showWarning(warning);
									}

								} else {
									showWarning(currentWarning);
								}
							} else if ("error".equals(propertyName)) {
								controller.handleError();
							}
						}
					}, true);
				}
			};
		}
		return dataProviderListener;
	}

	/**
	 * Shows the given warning, or hides the current one if the warning is <code>null</code>.
	 */
	private void showWarning(AbstractDashletWarning warning) {
		// Clearing returns early when no warning is shown, so repeated null calls do not trigger a
		// relayout.
		if (warning == null) {
			if (!warningShown) {
				return;
			}

			warningShown = false;
			warningAction = null;
			if (warningComponent != null && !warningComponent.isDisposed()) {
				warningComponent.setCursor(null);
				warningComponent.setText("");
			}
			updateComponentLayout();
		} else {
			warningShown = true;
			if (warningComponent != null && !warningComponent.isDisposed()) {
				String message = warning.getMessage();
				// A warning with the same text as the current one is skipped, so its action and
				// severity are not refreshed either. A null message throws here.
				if (message.equals(warningComponent.getText())) {
					// warning already shown
					return;
				}

				// When several message handlers produce an action, the last non-null one wins.
				warningAction = createWarningAction(warning);
				warningComponent.setText(message);
				warningComponent.setSeverity(warning.getSeverity());
				// The hand cursor marks a clickable warning; without an action the cursor is
				// reset.
				warningComponent.setCursor(warningAction == null ? null : ClientConstants.CURSOR_HAND);
				updateComponentLayout();
			}
		}
	}

	/**
	 * Shows an error message for the given throwable, or hides the current one if it is <code>null</code>.
	 */
	public void handleError(final Throwable t) {
		if (t == null) {
			if (!errorShown) {
				// show error was already null - no further handling needed
				return;
			}
			errorShown = false;
			if (errorComponent != null && !errorComponent.isDisposed()) {
				errorComponent.setText("");
			}
			updateComponentLayout();
		} else {
			// set error message to component and show it
			errorShown = true;
			// The throwable goes to the log, and the component only shows a generic message
			// pointing to the log file.
			final StringBuffer message = new StringBuffer("An error occurred while creating the Dashlet content.");
			logger.log(Level.WARNING, message.toString(), t);
			message.append("\n").append("Find more details in the log file.");
			if (errorComponent != null && !errorComponent.isDisposed()) {
				errorComponent.setText(message.toString());
			}
			updateComponentLayout();
		}

	}

	/**
	 * update the layout to the current presence of content, error and warning
	 */
	private void updateComponentLayout() {
		if (errorComponent != null && !errorComponent.isDisposed()) {
			if (errorShown) {
				errorComponent.setLayoutData(GridDataFactory.fillDefaults().grab(true, true).create());
				errorComponent.setVisible(true);
			} else {
				errorComponent.setLayoutData(GridDataFactory.fillDefaults().exclude(true).create());
				errorComponent.setVisible(false);
			}
		}

		if (warningComponent != null && !warningComponent.isDisposed()) {
			// An error takes priority: it hides both the warning and the content and fills the
			// area itself.
			if (errorShown) {
				// error has priority over warning
				warningComponent.setLayoutData(GridDataFactory.fillDefaults().exclude(true).create());
				warningComponent.setVisible(false);
			} else if (warningShown) {
				// The warning only grabs horizontal space, so it sits as a strip above the
				// content.
				warningComponent.setLayoutData(GridDataFactory.fillDefaults().grab(true, false).create());
				warningComponent.setVisible(true);
			} else {
				warningComponent.setLayoutData(GridDataFactory.fillDefaults().exclude(true).create());
				warningComponent.setVisible(false);
			}
		}

		if (contentControl != null && !contentControl.isDisposed()) {
			if(errorShown) {
				contentControl.setLayoutData(GridDataFactory.fillDefaults().exclude(true).create());
				contentControl.setVisible(false);
			} else {
				contentControl.setLayoutData(GridDataFactory.fillDefaults().grab(true, true).create());
				contentControl.setVisible(true);
			}
		}

		if (parentComposite != null && !parentComposite.isDisposed()) {
			// layout() applies the changed exclude flags; without it the visibility changes would
			// leave gaps.
			parentComposite.layout();
		}
	}

	/**
	 * Shows the progress component immediately or schedules showing it with a few retries.
	 *
	 * @param jobDescriptor
	 *            the job to show the progress for
	 * @param immediate
	 *            whether to show the progress component immediately
	 */
	public void showProgress(final JobDescriptor jobDescriptor, final boolean immediate) {
		// check if the refresh results on details only
		boolean detailsRefresh = jobDescriptor.isDetailsRefresh();

		// DETAIL is chosen only when the config supports details progress and the job is a details
		// refresh; every other case uses MASTER.
		final ProgressComponentType progressType = getPortletConfig().supportsDetailsProgress() && detailsRefresh
				? ProgressComponentType.DETAIL
				: ProgressComponentType.MASTER;

		// cancel an old scheduled running
		ScheduleShowProgressRunnable scheduled = scheduledProgressRunnables.get(progressType);
		// Only one scheduled runnable per type stays effective; the old one is deactivated rather
		// than cancelled, so its timer still fires and then returns at once.
		if (scheduled != null) {
			scheduled.setActive(false);
		}

		final AbstractProgressComponent comp = getProgressComponent(progressType);
		if (comp != null) {
			comp.initialize(jobDescriptor);
		}

		// Progress is only shown for default folders, the zero dashboard or simple progress;
		// otherwise the component is just initialized.
		if (hasDefaultFolderHeader() || ZeroUtils.isZeroDashboardActive() || isShowSimpleProgress()) {
			ClientUtils.runInUIThread(new Runnable() {
				public void run() {

					if (immediate) {
						// show it immediately if the job is still running
						if (comp != null && !comp.isDisposed() && jobDescriptor.getProgressMonitor() != null
								&& !jobDescriptor.getProgressMonitor().isDone()) {
							comp.showProgressComponentAndProgressBar(true);
						}
					}
					else {
						ScheduleShowProgressRunnable scheduled = new ScheduleShowProgressRunnable(AbstractPortletViewer.this, progressType);
						scheduledProgressRunnables.put(progressType, scheduled);

						// Each scheduling resets the shared retry counter, so master and detail
						// schedules draw on the same budget of 10 retries.
						progressRetries = INITIAL_PROGRESS_RETRIES;
						Display display = ClientUtils.getDisplay();
						if (display != null && !display.isDisposed()) {
							// The first check comes 2 s after scheduling; with 10 retries, each 2
							// s apart, the job is awaited for up to about 22 s.
							display.timerExec(PROGRESS_DELAY_MS, scheduled);
						}
					}
				}
			}, true);
		}
	}

	protected boolean isShowSimpleProgress() {
		return false;
	}

	/**
	 *
	 * @return the description of a currently running job (not <code>null</code>) or <code>null</code>.
	 */
	protected JobDescriptor getJobDescriptor(ProgressComponentType progressType) {
		JobDescriptor[] jobDescriptorForPortlet = getDataProvider().getJobDescriptorForPortlet(getPortletConfig());
		if (jobDescriptorForPortlet != null && jobDescriptorForPortlet.length > 0) {
			for (JobDescriptor jd : jobDescriptorForPortlet) {
				boolean types = (progressType == ProgressComponentType.MASTER && !jd.isDetailsRefresh()) ||
						(progressType == ProgressComponentType.DETAIL && jd.isDetailsRefresh());
				if (types) {
					// only a job with a progress monitor is considered as running
					if (jd.getProgressMonitor() != null) {
						return jd;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Updates the progress component when some progress information is available
	 *
	 * @param job
	 */
	public void updateProgressDetails(final AnalyzerJobResult job) {
		final AnalyzerResultInterface result = job.getAnalyzerResult();
		if (result == null) {
			return;
		}

		// CollectionUtils.size counts a null result as 0 records.
		final int resultCount = CollectionUtils.size(result.getResult());
		final long timeframeStart = result.getDiagnoseTimeframeStart();
		final long timeframeEnd = result.getDiagnoseTimeframeEnd();
		AnalyzerType analyzerType = result.getAnalyzerType();
		final String recordsName = analyzerType == null ? null : analyzerType.getResultRecordsName();
		final boolean recordLimitReached = result.getErrorType() == AnalyzerResultInterface.ErrorType.record_limit_reached;
		final int analyzedPaths = result.getNumberOfAnalyzedPaths();
		final int recordLimit = result.getRecordLimit();
		final boolean analysisPreview = result.isAnalysisPreview();
		final boolean cacheUsed = result.getAnalysisCacheResultState().isAnalysisCacheUsed();
		final float validDataPercentage = result.getAnalysisCacheValidDataPercentage();
		final int expectedTime = result.getExpectedTimeForExactAnalysis();
		final long matchingPaths = result.getTotalNumberOfMatchingPaths();

		// get master or details progress component
		final ProgressComponent comp = getProgressComponentFor(job.getJobDescriptor());
		if (comp == null) {
			return;
		}

		// All values are read on the calling thread and only the widget updates go to the UI
		// thread.
		ClientUtils.runInUIThread(new Runnable() {
			public void run() {
				comp.setResults(resultCount, recordLimit, recordsName, analyzedPaths, recordLimitReached,
						analysisPreview, expectedTime, cacheUsed, validDataPercentage, matchingPaths);
				comp.setDiagnoseTimeframe(timeframeStart, timeframeEnd);
			}
		}, true);
	}

	private void notifyProgressFinished(JobDescriptor job) {
		ProgressComponent comp = getProgressComponentFor(job);
		if (comp == null) {
			return;
		}

		final ExtendableProgressMonitor monitor = job.getProgressMonitor();
		// A cancelled monitor reports cancel; a missing monitor counts as done.
		if (monitor != null && monitor.isCanceled()) {
			comp.notifyCancel(true, job.getRequestHash());
		} else {
			comp.notifyDone(job.getRequestHash());
		}
	}

	/**
	 * A null job yields null, and callers then skip the update.
	 */
	private ProgressComponent getProgressComponentFor(JobDescriptor job) {
		if (job == null) {
			return null;
		}
		// The cast assumes the master component is a ProgressComponent; with a
		// SimpleProgressComponent installed, a master job throws ClassCastException here.
		return job.isDetailsRefresh() ? detailsProgressComponent : (ProgressComponent) progressComponent;
	}

	public void refreshProgressInfo(final ProgressComponentType progressType) {

		AbstractProgressComponent component = null;
		switch (progressType) {
		case MASTER:
			component = progressComponent;
			break;
		case DETAIL:
			component = detailsProgressComponent;
			break;
		default:
			break;
		}
		if (!UiUtils.check(component)) {
			// not initialized
			return;
		}

		component.createInfoBar(progressType);
	}

	public void setTheme(AbstractTheme theme){
		if (UiUtils.check(this.parentComposite)) {
			theme.applyTo(this.parentComposite);
		}
		if (UiUtils.check(this.errorComponent)) {
			theme.applyToRecursively(errorComponent);
		}
		if (UiUtils.check(this.warningComponent)) {
			theme.applyToRecursively(warningComponent);
		}

		if (UiUtils.check(this.contentControl)) {
			applyTheme(theme);
		}

		if (UiUtils.check(this.progressComponent)) {
			progressComponent.setWholeForeground(theme.getForegroundColor());
			progressComponent.setWholeBackground(theme.getBackgroundColor());
		}

		if (UiUtils.check(this.detailsProgressComponent)) {
			detailsProgressComponent.setWholeForeground(theme.getForegroundColor());
			detailsProgressComponent.setWholeBackground(theme.getBackgroundColor());
		}
	}

	/**
	 * @return all actions of the dashlet
	 */
	public Map<String, IAction> getActionMap() {
		return actionMap;
	}

	/**
	 * The registered manager will be added to the context menu in the order they have been registered. Note that the
	 * manager will be added not until createContextMenu is performed.
	 *
	 * @param menuManagerFactory
	 */
	private void addMenuManagerFactory(MenuManagerFactoryInterface menuManagerFactory) {
		menuManagerFactories.add(menuManagerFactory);
	}

	/**
	 * Adds mouse listener. Listener is not activated until this viewer is initialized.
	 *
	 * @param mouseListener
	 *            listener to add
	 */
	public void addMouseListener(MouseListener mouseListener) {
		mouseListeners.add(mouseListener);
	}

	/**
	 * Only children that exist now get the listener; controls added later do not.
	 */
	private void addMouseListenerRecursively(Control control, MouseListener mouseListener) {
		control.addMouseListener(mouseListener);
		if (control instanceof Composite) {
			Control[] children = ((Composite) control).getChildren();
			for (Control child : children) {
				addMouseListenerRecursively(child, mouseListener);
			}
		}
	}

	private void removeMouseListenerRecursively(Control control, MouseListener mouseListener) {
		control.removeMouseListener(mouseListener);
		if (control instanceof Composite) {
			Control[] children = ((Composite) control).getChildren();
			for (Control child : children) {
				removeMouseListenerRecursively(child, mouseListener);
			}
		}
	}

	public MenuManager getMenuContributionManager() {
		return menuContributionManager;
	}

	protected final void showHelpManual() {
		this.controller.showManual(getPortlet().getConfig().getType().getId());
	}

	protected void showError(final String message) {
		getController().showError(message);
	}

	public void notifyDashletDeactivated() {
		// signalling any viewer that we have been deactivated
		synchronized (stateListeners) {
			for (ViewerStateListener viewerStateListener : stateListeners) {
				viewerStateListener.deactivated();
			}
		}
		// handlerActivations is never cleared after deactivation, so each activation adds more
		// entries and all of them are deactivated together.
		if (controller != null && controller.getHandlerService() != null && handlerActivations != null) { // Stop listening for commands
			deactivateCommandHandlers();
		}
	}

	public void deactivateCommandHandlers() {
		if (handlerActivations.size() > 0) {
			controller.getHandlerService().deactivateHandlers(handlerActivations);
		}
	}

	public void notifyDashletActivated() {
		UsageStatisticsInterface usageStatistics = ClientUtils.getUsageStatistics();
		if (usageStatistics != null) {
			usageStatistics.postDashletActivateEvent(getPortlet());
		}
		// The viewer becomes the active one before the state listeners run, so listeners already
		// see it as active.
		ClientUtils.getDashboardManager().setActivePortletViewer(this);
		// signalling any viewer that we have been activated
		synchronized (stateListeners) {
			for (ViewerStateListener viewerStateListener : stateListeners) {
				viewerStateListener.activated();
			}
		}
		// Register handlers for the actions of the dashlet
		activateCommandHandlers();
	}

	public void activateCommandHandlers() {
		activateHandlers(getActionMap());
		updateActionsState();
	}

	/**
	 * Registers the actions as command handlers with the handler service.
	 *
	 * @param actionMap
	 *            All actions that needs to be registered
	 */
	private void activateHandlers(Map<String, IAction> actionMap) {
		Set<Entry<String, IAction>> actions = actionMap.entrySet();
		for (Entry<String, IAction> entry : actions) {
			String key = entry.getKey();
			IAction action = entry.getValue();

			if (action instanceof AbstractAction) {
				if (((AbstractAction) action).isUsingGlobalHotKey()) {
					// Actions bound to global hotkeys are not registered per dashlet.
					continue; // actions using global hotkeys are skipped
				}
			}

			ActionHandler handler = new ActionHandler(action);
			IHandlerActivation activation = controller.getHandlerService().activateHandler(key, handler);
			handlerActivations.add(activation);
		}
	}

	public final void addStateListener(ViewerStateListener listener) {
		synchronized (stateListeners) {
			stateListeners.add(listener);
		}
	}

	public final void removeStateListener(ViewerStateListener listener) {
		synchronized (stateListeners) {
			stateListeners.remove(listener);
		}
	}

	public ContextMenuFactory getContextMenuFactory() {
		return contextMenuFactory;
	}

	/**
	 * Returns the generic action that customizes
	 * a colum layout of the table of the implementation of this class.
	 *
	 * @return generic customize table layout action
	 */
	public final AbstractAction getCustomizeTableLayoutAction() {
		return (SDKActivator.getActionService()).createCustomizeTableLayoutAction(this);
	}

	/**
	 * Gets all registered context menus of a dashlet.
	 * @return the context menu extensions
	 */
	public List<MenuManagerFactoryInterface> getContextMenuExtensions() {
		return menuManagerFactories;
	}

	public DashletActionExtensionTracker getMenuExtensionTracker() {
		return menuExtensionTracker;
	}

	/**
	 * @param drillDownHandler the handler used for drill downs
	 */
	public void setZeroDashboardDrillDownHandler(ZeroDashboardDrillDownHandlerInterface drillDownHandler) {
		this.drillDownHandler = drillDownHandler;
	}

	/**
	 * A {@link ZeroDashboardDrillDownHandlerInterface} is set in method setZeroDashboardDrillDownHandler.
	 * If this handler exists, the call will be delegated to this handler; otherwise only a warning will be logged.
	 * A log message with warning logging level is generated if {@link ZeroDashboardDrillDownHandlerInterface}
	 * was not set or if this {@link AbstractPortletViewer} {@link #isDisposed()}.
	 */
	public void executeDrillDown(final PortletTypeInterface targetType,
			final String providerName, final Set<AgentReference> agentReferences, final ApplicationFilterCriterion application,
			final APIReference[] serviceMethods,
			final Map<String, String[]> measureResults,
			final ServiceContext serviceContext,
			final LocationIndependentTimeframe timeframe, final Map<String, Object> relevantConfig) {
		if (isDisposed()) {
			logger.warning("Failed to open a '" + targetType.getName()
						+ "' dashlet: The disposed dashlet '"
						+ getPortletConfig().getName() + "' cannot open another one!");
			return;
		}
		if (this.drillDownHandler == null) {
			logger.warning("Failed to open a '" + targetType.getName()
					+ "' dashlet: zeroDashboardDrillDownHandler was not set.");
			return;
		}

		drillDownHandler.executeZeroDashboardDrillDown(this, targetType, providerName, agentReferences,
				application, serviceMethods, measureResults, serviceContext, timeframe, relevantConfig);
	}

	private final class ScheduleShowProgressRunnable implements Runnable {

		private boolean active = true;

		private AbstractPortletViewer<?, ?> viewer;

		private ProgressComponentType progressType;

		public ScheduleShowProgressRunnable(AbstractPortletViewer<?, ?> viewer, ProgressComponentType progressType) {
			this.viewer = viewer;
			this.progressType = progressType;
		}

		public void setActive(boolean active) {
			this.active = active;
		}

		public void run() {
			// An inactive flag means a newer showProgress call replaced this runnable for the same
			// type.
			if (!active || viewer == null || viewer.isDisposed()) {
				return;
			}
			JobDescriptor jobDescriptor = getJobDescriptor(progressType);
			if (jobDescriptor == null || jobDescriptor.getProgressMonitor() == null) {
				// no running job found yet, retry later while retries are left
				if (progressRetries > 0) {
					progressRetries--;
					// The same instance is rescheduled, so setActive(false) also stops any pending
					// retry.
					ClientUtils.getDisplay().timerExec(PROGRESS_DELAY_MS, this);
				}
				return;
			}
			if(jobDescriptor != null && jobDescriptor.getProgressMonitor() != null
					&& jobDescriptor.getProgressMonitor().isDone()) {
				// the job is finished, don't show the component
				return;
			}

			final AbstractProgressComponent progressComp = getProgressComponent(progressType);

			if (!UiUtils.check(progressComp)) {
				// disposed!
				return;
			}
			progressComp.showProgressComponentAndProgressBar(true);
		}
	}

	public final void registerDetailsProgressComponent(final Composite container) {
		registerDetailsProgressComponent(container, null);
	}

	public final void registerDetailsProgressComponent(final Composite container, String progressMessage) {
		detailsProgressComponent = new ProgressComponent(container, SWT.NONE, true);

		DPI dataProvider = getDataProvider();
		detailsProgressComponent.setDataProvider(dataProvider);

		// exclude(false) keeps the details component in its container's layout, whereas the master
		// component starts excluded.
		detailsProgressComponent.setLayoutData(GridDataFactory.fillDefaults().exclude(false).create());
		if (progressMessage != null) {
			detailsProgressComponent.setCustomMessage(progressMessage);
		}
		// Marks the config as supporting details progress, which changes how showProgress and
		// getProgressComponent pick components from then on.
		getPortletConfig().setDetailsProgressSupported(true);

		JobDescriptor jobDescriptor = getJobDescriptor(ProgressComponentType.DETAIL);
		if (jobDescriptor != null) {
			// job is running for the dashlet
			showProgress(jobDescriptor, false);
		}
		else {
			// at the finishing of a job result we might have not yet visualized it, so do it now
			final AnalyzerJobResult lastDetailsJobResult = portlet.getAndSetLastUnhandledDetailsAnalyzerJobResult(null);
			if (lastDetailsJobResult != null) {
				updateProgressDetails(lastDetailsJobResult);
				notifyProgressFinished(lastDetailsJobResult.getJobDescriptor());
			}
			// job not running for the dashlet, restore any last result statistics not handled
			restoreProgressStatistics(dataProvider, detailsProgressComponent);
		}
	}

	/**
	 * Without details support the master component is always returned. With it, a running job of
	 * the given type must exist, otherwise null is returned even if a component is present.
	 */
	private AbstractProgressComponent getProgressComponent(ProgressComponentType progressType) {
		if (!getPortletConfig().supportsDetailsProgress()) {
			return progressComponent;
		}
		JobDescriptor detailsJobDescriptor = getJobDescriptor(progressType);
		if (detailsJobDescriptor == null) {
			return null;
		}
		return detailsJobDescriptor.isDetailsRefresh() ? detailsProgressComponent : progressComponent;
	}

	public boolean isInitialized() {
		return initialized;
	}

	/**
	 * Adjusts the dashlet's interface according to whether the dashlet is currently noticed by the user or not.
	 * Default implementation only hides/shows the spinner, if required.
	 * @param visible true if the dashlet is currently visible, false otherwise
	 */
	public void notifyDashletVisibleToUser(final boolean visible) {
		if (loadingSpinner != null && !loadingSpinner.isDisposed()) {
			loadingSpinner.temporarilyHideOrShowSpinner(!visible);
		}
	}

	public void hideToolbar() {
		// to override
	}
}
