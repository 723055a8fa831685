/*
 * Hosts one dashlet inside an Eclipse workbench view, finding it through the dashboard that was
 * active when the view object was built and the id read from the view site. init stores that id;
 * createPartControl then builds and initializes the viewer from the dashlet's type, registers an
 * activation listener and sets up the toolbar, and dispose unregisters what was set up. Most
 * interface methods forward to the viewer when it exists and implements the matching interface.
 * User messages and dialogs go to the static HumanInterface installed by setHumanInterface. The
 * static fields are shared by every instance, so setActiveDashboard must be called before a view
 * is constructed.
 */
package com.dynatrace.diagnostics.sdk.dashboard.internal;

import com.dynatrace.diagnostics.sdk.ClientUtils;
import com.dynatrace.diagnostics.sdk.core.Deletable;
import com.dynatrace.diagnostics.sdk.dashboard.AbstractPortletViewer;
import com.dynatrace.diagnostics.sdk.dashboard.AbstractSourceReference;
import com.dynatrace.diagnostics.sdk.dashboard.DashboardInterface;
import com.dynatrace.diagnostics.sdk.dashboard.HumanInterface;
import com.dynatrace.diagnostics.sdk.dashboard.PortletConfig;
import com.dynatrace.diagnostics.sdk.dashboard.PortletInterface;
import com.dynatrace.diagnostics.sdk.dashboard.PortletTypeInterface;
import com.dynatrace.diagnostics.sdk.dashboard.ViewerControllerInterface;
import com.dynatrace.diagnostics.sdk.dashboard.copypaste.ClipboardAccessor;
import com.dynatrace.diagnostics.sdk.dashboard.copypaste.ClipboardFeeder;
import com.dynatrace.diagnostics.sdk.dashboard.copypaste.CopySupportingInterface;
import com.dynatrace.diagnostics.sdk.dashboard.copypaste.PasteSupportingInterface;
import com.dynatrace.diagnostics.sdk.dashboard.requests.PortletRequestInterface;
import com.dynatrace.diagnostics.sdk.events.DeleteEvent;
import com.dynatrace.diagnostics.sdk.events.RefreshEvent;
import com.dynatrace.diagnostics.sdk.resources.DocumentationLink;
import com.dynatrace.diagnostics.sdk.security.Permission;
import com.dynatrace.diagnostics.sdk.security.PermissionChecker;
import com.dynatrace.diagnostics.sdk.security.PermissionDeniedException;
import com.dynatrace.diagnostics.sdk.security.SystemPermissionChecker;
import com.dynatrace.diagnostics.sdk.sessions.SessionReference;
import com.dynatrace.diagnostics.sdk.sessions.StoredSessionReference;
import com.dynatrace.diagnostics.sdk.ui.actions.ContributionItemExtensionTracker;
import com.dynatrace.diagnostics.sdk.ui.actions.DashletActionExtensionTracker;
import com.dynatrace.diagnostics.sdk.ui.suppression.NullSuppressionHandlerFactory;
import com.dynatrace.diagnostics.sdk.ui.suppression.SuppressionHandlerFactory;
import com.dynatrace.diagnostics.sdk.ui.theme.AbstractTheme;
import com.dynatrace.diagnostics.sdk.ui.utils.SecurityUtils;

import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.part.ViewPart;

/**
 * <p><b>Class description</b>
 * {@link PortletView} provides a generic view container for dashlets (a.k.a. portlets) within
 * dashboards.
 * The content of a portlet view is provided by an {@link AbstractPortletViewer}.
 * </p>
 */
public final class PortletView extends ViewPart implements Deletable, ViewerControllerInterface,
		CopySupportingInterface, PasteSupportingInterface {
	
	/**
	 * Key under which init publishes the dashlet id as a part property, so part property listeners
	 * can tell which dashlet a view shows.
	 */
	public static final String PROPERTY_PORTLET_ID = "portletId";
	
	private static final Logger logger = Logger.getLogger(PortletView.class.getName());
	
	/**
	 * Written by setActiveDashboard and read by each new instance's field initializer; volatile
	 * makes a write from one thread visible to a view constructed on another.
	 */
	private static volatile DashboardInterface activeDashboard = null;
	/**
	 * Shared by all views and null until setHumanInterface runs; every show and dialog method
	 * below dereferences it unchecked, so calling one earlier throws NullPointerException.
	 */
	private static HumanInterface humanInterface = null;
	/**
	 * Starts as a null-object factory, and the setter rejects null, so
	 * getSuppressionHandlerFactory never returns null.
	 */
	private static SuppressionHandlerFactory suppressionHandlerFactory
        = new NullSuppressionHandlerFactory();
	
	/**
	 * Captured once at construction; later setActiveDashboard calls do not change the dashboard
	 * this view uses for lookups in getPortlet.
	 */
	private final DashboardInterface dashboard = activeDashboard;
	
	private IPartListener partListener;
	private DashletActionExtensionTracker dashletActionTracker;
	private ContributionItemExtensionTracker.ContributionItemExtensionListener extensionListener;
	
	/**
	 * The id of the portlet displayed in this view.
	 * Set during part initialization. Starts with null.
	 */
	private String portletId;

	/**
	 * Null until createPartControl builds it, and stays null if createViewer throws, hence the
	 * null checks in the delegating methods; setFocus and setTheme require a viewer to exist.
	 */
	private AbstractPortletViewer<?, ?> viewer;
	/*
	 * The actual portlet object. This should be accessed via getPortlet()
	 * because the actual portlet object is initialized lazily.
	 */
	private PortletInterface portlet;

    public static void setHumanInterface(HumanInterface humanInterface) {
        PortletView.humanInterface = humanInterface;
    }

    /**
     * The new factory applies at once to existing and future views, because
     * getSuppressionHandlerFactory reads this static field on every call.
     */
    public static void setSuppressionHandlerFactoryInstance(
            final SuppressionHandlerFactory suppressionHandlerFactory)
            throws IllegalArgumentException {

        if (suppressionHandlerFactory == null) {
            throw new IllegalArgumentException("Invalid suppression handler");
        }

        PortletView.suppressionHandlerFactory = suppressionHandlerFactory;
    }
    public static SuppressionHandlerFactory getSuppressionHandlerFactoryInstance() {
        return suppressionHandlerFactory;
    }
    public static void setActiveDashboard(DashboardInterface dashboard) {
		activeDashboard = dashboard;
	}

	public static DashboardInterface getActiveDashboard() {
		return activeDashboard;
	}

	/**
	 * Runs before createPartControl, which depends on portletId being set here for getPortlet to
	 * find the dashlet.
	 */
	@Override public void init(final IViewSite site) throws PartInitException {
		super.init(site);
		
		portletId = PortletIdentifierUtil.getPortletId(site);
        setPartProperty(PROPERTY_PORTLET_ID, portletId);
        // Passes null as the old value because portletId is assigned only here.
        firePartPropertyChanged(PROPERTY_PORTLET_ID, null, portletId);
    }
    /**
     * The viewer must exist before the part listener or toolbar setup touch it. Any Throwable,
     * Errors included, from creation, initialization, listener registration or toolbar setup is
     * caught and logged, so a broken dashlet does not stop the view from opening.
     */
    public void createPartControl(Composite parent) {
		PortletInterface portlet = getPortlet();
		PortletConfig portletConfig = portlet.getConfig();
		// Same type as portletConfig.getType(); getPortlet now returns the cached dashlet.
		PortletTypeInterface portletType = getPortlet().getConfig().getType();
		
		try {
			viewer = portletType.createViewer(portlet, this);
			viewer.initialize(parent);
			
			registerPartListener();
			
			setPartName(portletConfig.getName());
			setupToolbarActions();
			
        } catch (Throwable t) {
            PortletTypeInterface type = portletConfig.getType();
            // The level check avoids building the message string when WARNING logging is off.
            if (logger.isLoggable(Level.WARNING)) {
                logger.log(Level.WARNING, "An error occurred while loading the " 
						+ type.getName() + " Dashlet with id: '"
						+ portletConfig.getId() + '\'', t);
            }
            
            // If createViewer itself threw, viewer is still null here and only the log entry
            // above records the error.
            if (viewer != null) {
                viewer.handleError(t);
            }
        }
	}
	
	/**
	 * Fills the viewer's own toolbar first, then attaches a tracker for extension-contributed
	 * toolbar actions whose listener edits the view site's toolbar as contributions come and go.
	 */
	private void setupToolbarActions() {
		final ToolBarManager toolBarManager = viewer.createToolBarManager();
		// The separator is added only when the viewer contributed items, so items the listener
		// appends later follow a divider without an empty leading one.
		if (toolBarManager.getItems().length > 0) {
			toolBarManager.add(new Separator());
		}
		
		dashletActionTracker = new DashletActionExtensionTracker(
				"com.dynatrace.diagnostics.sdk.dashletToolbarAction", getPortlet(), viewer);
		// Items with a group name go into that group, others are appended at the end;
		// updateActionBars after each change makes the toolbar show it.
		extensionListener = new ContributionItemExtensionTracker.ContributionItemExtensionListener() {
			public void itemAdded(IContributionItem item, String groupName) {
				IToolBarManager toolBarManager = getViewSite().getActionBars().getToolBarManager();
				
				if (groupName != null) {
					toolBarManager.appendToGroup(groupName, item);
				} else {
					toolBarManager.add(item);
				}
				getViewSite().getActionBars().updateActionBars();
			}
			
			public void itemRemoved(String groupName) {
				// The group name is passed as the item id to the toolbar manager's remove.
				getViewSite().getActionBars().getToolBarManager().remove(groupName);
				getViewSite().getActionBars().updateActionBars();
			}
		};
		// The same listener instance is kept in a field so dispose can unregister it.
		dashletActionTracker.addListener(extensionListener);
	}
	
	/**
	 * The listener is page-wide, so each callback compares the part with this view and reacts only
	 * to it.
	 */
	private void registerPartListener() {
		partListener = new IPartListener() {
			// Guards against repeated partActivated calls without a deactivation between them; for
			// example activated, activated, deactivated yields one notifyDashletActivated and one
			// notifyDashletDeactivated.
			private boolean notified = false;

			public void partActivated(IWorkbenchPart part) {
				if (!notified && PortletView.this.equals(part)) {
					viewer.notifyDashletActivated();
					notified = true;
				}
			}

			public void partBroughtToTop(IWorkbenchPart part) {
			}

			public void partClosed(IWorkbenchPart part) {
			}

			public void partDeactivated(IWorkbenchPart part) {
				if (PortletView.this.equals(part)) {
					viewer.notifyDashletDeactivated();
					notified = false;
				}
			}

			public void partOpened(IWorkbenchPart part) {
			}
		};
		// Stored in a field so dispose removes the same listener from the page.
		getViewSite().getPage().addPartListener(partListener);
	}
	
	@Override public void setSelectionProvider(ISelectionProvider provider) {
		getViewSite().setSelectionProvider(provider);
	}

    /**
     * Lazy lookup through the captured dashboard, which must be non-null; a null result is not
     * cached, so later calls ask again, and calls before init look up a null id.
     */
    public PortletInterface getPortlet() {
        if (portlet == null) {
            portlet = dashboard.getPortletById(portletId);
        }
        return portlet;
    }

    public boolean isCopyOptionEnabled() {
        return viewer != null && viewer.isCopyOptionEnabled();
	}
	
	public boolean isPasteOptionEnabled() {
		// Paste support is optional; viewers not implementing PasteSupportingInterface report
		// false.
		if (viewer != null && viewer instanceof PasteSupportingInterface) {
			return ((PasteSupportingInterface) viewer).isPasteOptionEnabled();
		} else {
			return false;
		}
	}
	
	/**
	 * Every step is guarded because createPartControl may have failed part way, leaving the
	 * listener, viewer or tracker null; contribution items are handed back to the viewer before
	 * the viewer itself is disposed.
	 */
	@Override public void dispose() {
		if (partListener != null) {
			getViewSite().getPage().removePartListener(partListener);
		}
		if (viewer != null) {
			IContributionItem[] contributions = getViewSite().getActionBars().getToolBarManager()
					.getItems();
			viewer.disposeContributionItems(contributions);
			
			// Menu contributions are fetched through a static lookup keyed by this view's
			// secondary id.
			IContributionItem[] menuContributions = AbstractPortletViewer.getMenuContributions(
					getViewSite().getSecondaryId());
			viewer.disposeContributionItems(menuContributions);
		}
		if (dashletActionTracker != null) {
			dashletActionTracker.removeListener(extensionListener);
		}
		if (viewer != null) {
			viewer.dispose();
		}
		// Clears the provider installed through setSelectionProvider so the site no longer points
		// at the disposed viewer's provider.
		getViewSite().setSelectionProvider(null);
		super.dispose();
	}
	
	public void setFocus() {
		// The help control, if still alive, takes focus first, then the viewer's own setFocus
		// runs.
		Control helpControl = viewer.getHelpContextControl();
		if (helpControl != null && !helpControl.isDisposed()) {
			helpControl.forceFocus();
		}
		viewer.setFocus();
	}
	
	public boolean isVisible() {
		// Uses the window's active page, which may differ from this view's page; with no active
		// page the view counts as not visible.
		IWorkbenchPage page = getViewSite().getWorkbenchWindow().getActivePage();
		if (page == null) {
			return false;
		} else {
			return page.isPartVisible(this);
		}
	}

	public boolean isActivated() {
		IWorkbenchPage page = getViewSite().getWorkbenchWindow().getActivePage();
		if (page == null) {
			return false;
		} else {
			// Identity check: true only when this exact view is the active part.
			return page.getActivePart() == this;
		}
	}
	
	public void activate() {
		IWorkbenchPage page = getViewSite().getPage();
		if (page != null) {
			page.activate(this);
		}
	}

	public void refreshData(RefreshEvent.RefreshEventTrigger eventTrigger, PortletRequestInterface request) {
		getPortlet().refreshData(eventTrigger, request);
	}

	public void hide() {
		IWorkbenchPage page = getViewSite().getPage();
		if (page != null) {
			page.hideView(this);
		}
	}
	
	public AbstractPortletViewer<?, ?> getViewer() {
		return viewer;
	}

    /**
     * Dispatches only when the site, its shell and its display exist and are not disposed;
     * otherwise the runnable is dropped without any error.
     */
    public void runInDisplayThread(Runnable runnable, boolean async) {
        IWorkbenchPartSite site = getSite();
        if (site != null) {
            final Shell shell = site.getShell();
            if (shell != null && ! shell.isDisposed()) {
                final Display display = shell.getDisplay();
                if (display != null && ! display.isDisposed()) {
                    ClientUtils.runInUIThread(runnable, async);
                }
            }
        }
    }
	
	/* -- delegates the deletable interface to the portlet viewer */
	public void delete(Object sourceObjectToDelete) {
		// Deletion support is optional: for a viewer that is not Deletable, delete does nothing
		// and the queries below answer false or null.
		if (viewer != null && viewer instanceof Deletable) {
			((Deletable) viewer).delete(sourceObjectToDelete);
		}
	}
	
	public boolean isPermanent() {
		if (viewer != null && viewer instanceof Deletable) {
			return ((Deletable) viewer).isPermanent();
		} else {
			return false;
		}
	}

	public String getDeleteMessage(Object sourceObjectToDelete) {
		if (viewer != null && viewer instanceof Deletable) {
			return ((Deletable) viewer).getDeleteMessage(sourceObjectToDelete);
		} else {
			return null;
		}
	}

	public String getAdditionalDeleteInfo(Object sourceObjectToDelete) {
		if (viewer != null && viewer instanceof Deletable) {
			return ((Deletable) viewer).getAdditionalDeleteInfo(sourceObjectToDelete);
		} else {
			return null;
		}
	}
	
	public Object getObjectToDelete(DeleteEvent deleteEvent) {
		if (viewer != null && viewer instanceof Deletable) {
			return ((Deletable) viewer).getObjectToDelete(deleteEvent);
		} else {
			return null;
		}
	}

	/**
	 * Returns null, not an empty array, when the viewer is not Deletable, so callers must check
	 * for null.
	 */
	public Permission[] getDeletePermissions(Object sourceObjectToDelete) {
		if (viewer != null && viewer instanceof Deletable) {
			return ((Deletable) viewer).getDeletePermissions(sourceObjectToDelete);
		} else {
			return null;
		}
	}
	
	/* -- handle security related interfaces */
	public PermissionChecker getPermissionChecker() {
		// One data provider serves both checker roles; it is returned as PermissionChecker here
		// and as SystemPermissionChecker below.
		return getPortlet().getDataProvider();
	}
	
	public SystemPermissionChecker getSystemPermissionChecker() {
		return getPortlet().getDataProvider();
	}

	public SessionReference[] getSessionReferences() {
		return getPortlet().getConfig().getSessionReferences();
	}

	/* -- implements the copy paste interface */
    public void provideCopyDataSet(ClipboardFeeder clipboardFeeder) {
        if (viewer != null) {
            viewer.provideCopyDataSet(clipboardFeeder);
        }
    }
	
	public void paste(ClipboardAccessor clipboardAccessor) {
		if (viewer != null && viewer instanceof PasteSupportingInterface) {
			((PasteSupportingInterface) viewer).paste(clipboardAccessor);
		}
	}
	
	public Transfer[] getSupportedCopyTransfers() {
		// Returns null rather than an empty array when no viewer exists.
		if (viewer != null) {
			return viewer.getSupportedCopyTransfers();
		} else {
			return null;
		}
	}

	public Transfer[] getSupportedPasteTransfers() {
		if (viewer != null && viewer instanceof PasteSupportingInterface) {
			return ((PasteSupportingInterface) viewer).getSupportedPasteTransfers();
		} else {
			return null;
		}
	}


    /* -- delegate human interaction requests to the application adapter */
	
	public void showInformation(String message) {
		humanInterface.showInformation(message);
	}
	
	public void showWarning(String message) {
		humanInterface.showWarning(message);
	}
	
	/**
	 * Forwards only the message; the shell parameter is not passed on.
	 */
	public void showWarning(String message, Shell shell) {
		humanInterface.showWarning(message);
	}

	public void showError(String message) {
		humanInterface.showError(message);
	}

	public void showError(String message, Shell shell) {
		humanInterface.showError(message, shell);
	}

	public void showPermissionDenied(PermissionDeniedException pde) {
		humanInterface.showPermissionDenied(pde);
	}

	public int openDialog(Shell shell, String dialogTitle, String message, int dialogImageType,
			String[] dialogButtonLabels, int defaultIndex) {
		
		return humanInterface.openDialog(shell, dialogTitle, message, dialogImageType, 
				dialogButtonLabels, defaultIndex);
	}

	public int showYesNoDialog(String title, String message) {
		return humanInterface.showYesNoDialog(title, message);
	}

	public int showYesNoCancelDialog(String title, String message) {
		return humanInterface.showYesNoCancelDialog(title, message);
	}

	public void showManual(Class<?> manualClass) {
        humanInterface.showManual(manualClass);
    }

    public void showManual(String name) {
        humanInterface.showManual(name);
    }

    public void showManual(Class<?> manualClass, int sectionId) {
        humanInterface.showManual(manualClass, sectionId);
    }

	public HumanInterface.InteractionResult showSuppressibleWarning(
            final String message,
            final String key,
            boolean checkPrevious) {

		return humanInterface.showSuppressibleWarning(message, key, checkPrevious);
	}

	public HumanInterface.InteractionResult showConfirm(String message, String title) {
		return humanInterface.showConfirm(message, title);
	}

	public void showStatus(String message) {
		humanInterface.showStatus(message);
	}

	public void resolveStoredSessionMetaData(AbstractSourceReference sourceSessionRef,
            StoredSessionReference storedSessionRef) {

		humanInterface.resolveStoredSessionMetaData(sourceSessionRef, storedSessionRef);
	}

	@Override protected void finalize() throws Throwable {
		// In debug mode logs the part name when the view is finalized, recording when views are
		// garbage collected; super.finalize runs either way.
		if (ClientUtils.isDebugMode()) {
			logger.log(Level.INFO, "FINALIZED: AbstractView: " + getPartName());
		}
		super.finalize();
	}

	public void setTheme(AbstractTheme theme) {
		viewer.setTheme(theme);
	}

	public void handleError() {
		// Hands the view's toolbar manager to SecurityUtils.makeSecure, then refreshes the action
		// bars so any change to the toolbar shows.
		final IToolBarManager actionBarManager
                = getViewSite().getActionBars().getToolBarManager();
		SecurityUtils.makeSecure(actionBarManager);
		getViewSite().getActionBars().updateActionBars();
	}
	
	public IHandlerService getHandlerService() {
		return getViewSite().getService(IHandlerService.class);
	}

    public void showInExternalBrowser(URL url) {
        humanInterface.showInExternalBrowser(url);
    }
    
    public void showInExternalBrowser(DocumentationLink documentationLink) {
        humanInterface.showInExternalBrowser(documentationLink);
    }


    /**
     * Reads the shared static factory, so every view returns the same instance.
     */
    @Override
    public SuppressionHandlerFactory getSuppressionHandlerFactory() {
        return getSuppressionHandlerFactoryInstance();
    }

}
