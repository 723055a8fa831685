package com.dynatrace.diagnostics.sdk.ui.actions;

import com.dynatrace.diagnostics.sdk.dashboard.AbstractPortletViewer;
import com.dynatrace.diagnostics.sdk.dashboard.DashboardInterface;
import com.dynatrace.diagnostics.sdk.dashboard.DashboardLink;
import com.dynatrace.diagnostics.sdk.dashboard.DataProviderInterface;
import com.dynatrace.diagnostics.sdk.dashboard.PortletConfig;
import com.dynatrace.diagnostics.sdk.dashboard.requests.CustomizeDashletRequest;
import com.dynatrace.diagnostics.sdk.dashboard.requests.InteractiveRequestResponseIdentifier;
import com.dynatrace.diagnostics.sdk.resources.images.ImageReference;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;

/**
 * 
 * This {@link MenuManager} creates entries to open Dashboards from the given
 * {@link PortletConfig}.
 * 
 * To customize the entries you may need to override
 * {@link #createLinkAction(DashboardLink, ImageReference)} or
 * {@link #addAlreadyOpenedDashboard(DashboardInterface)} if you have a
 * {@link DashboardInterface}.
 * 
 * {@link DashboardDrillDownMenu} is an example of this.
 */
public class DashboardLinkMenu extends MenuManager {
	/**
	 * Disabled placeholder shown when the menu would otherwise have no entries.
	 */
	private final AbstractAction emptyEnry;
	private AbstractAction customizeAction;

	protected final PortletConfig<?> config;
	private final DataProviderInterface dataProvider;

	/**
	 * This Listener fills the Menu entries before the menu is shown.
	 */
	private class InternalMenuListener implements IMenuListener {
		@Override
		public void menuAboutToShow(IMenuManager manager) {
			updateMenu();
			// The placeholder is added after the customize entry, so it only appears when there
			// are no links and no customize action.
			if (isEmpty()) {
				DashboardLinkMenu.this.add(emptyEnry);
			}
		}
	}

	public DashboardLinkMenu(PortletConfig<?> config, DataProviderInterface dataProvider) {
		super("Open Dashboard");
		this.config = config;
		this.dataProvider = dataProvider;
		this.emptyEnry = new AbstractAction("Empty") {
		};
		emptyEnry.setEnabled(false);
		InternalMenuListener menuListener = new InternalMenuListener();

		// Without this, each show would append duplicate entries.
		setRemoveAllWhenShown(true);
		addMenuListener(menuListener);
	}
	
	public DashboardLinkMenu(final PortletConfig<?> config, final DataProviderInterface dataProvider,
			final AbstractPortletViewer<PortletConfig<?>, DataProviderInterface> viewer) {
		this(config, dataProvider);
		
		// Opens the dashlet customization with the dashboard links setting preselected.
		customizeAction = new AbstractAction("Configure...") {
			@Override
			public void run() {
				CustomizeDashletRequest request = new CustomizeDashletRequest(dataProvider.getPortletConfig().getId(), InteractiveRequestResponseIdentifier.CustomizeDashlet, config, viewer);
				request.setPreselectedSetting("Dashboard Links");
				dataProvider.postRequest(request, "Customize Dashlet");
			}
		};
	}

	private void updateMenu() {
		List<AbstractAction> actions = createActions();
		for (AbstractAction action : actions) {
			add(action);
		}
		// Only the constructor that takes a viewer sets this action.
		if (customizeAction != null) {
			add(new Separator());
			add(customizeAction);
		}
	}

	/**
	 * This function creates an action for a given dashboard link.
	 * 
	 * @param link
	 *            Is the dashboard link for the new action
	 * @return the action that activates the linked dashboard
	 */
	protected ActivateDashboardAction createLinkAction(DashboardLink link) {
		return new ActivateDashboardAction(link, dataProvider);
	}

	protected ActivateDashboardAction createLinkAction(DashboardLink link, ImageReference icon) {
		// Goes through the single-argument overload, so subclass overrides such as drill-down
		// actions still apply.
		ActivateDashboardAction action = createLinkAction(link);
		action.setImageReference(icon);
		return action;
	}

	/**
	 * Decides whether an already opened dashboard is added to the menu.
	 * 
	 * The default returns {@code true}.
	 * 
	 * @param dashboard
	 *            That should be added to the list of all opened Dashboards
	 * @return {@code true} add the dashboard in the menu
	 */
	protected boolean addAlreadyOpenedDashboard(DashboardInterface dashboard) {
		return true;
	}

	/**
	 * Produces one action per configured link, in the configured order; an empty list gives no
	 * actions.
	 */
	public List<AbstractAction> createActions() {
		List<DashboardLink> dashboardLinks = config.getDashboardLinks();

		ArrayList<AbstractAction> actions = new ArrayList<AbstractAction>(dashboardLinks.size());
		for (DashboardLink dashboardLink : dashboardLinks) {
			actions.add(createLinkAction(dashboardLink));
		}
		return actions;
	}

}
