/*
 * Builds JFace context menus for a dashlet viewer and attaches them to SWT controls. Each menu
 * wraps a GroupedContextMenuManager through SecurityUtils. Its "defaultActionGroup_Begin" group
 * receives the registered menu extensions. Copy, paste and delete go into "editActionGroup_Begin"
 * when the viewer supports them and the dashboard qualifies. A DashletActionExtensionTracker then
 * adds and removes contributed items while the menu lives. The caller's actions map is written to
 * by every tracker, and dispose clears it together with the trackers and extensions.
 */
package com.dynatrace.diagnostics.sdk.ui.components;

import com.dynatrace.diagnostics.sdk.SDKActivator;
import com.dynatrace.diagnostics.sdk.core.Deletable;
import com.dynatrace.diagnostics.sdk.dashboard.AbstractDashletAction;
import com.dynatrace.diagnostics.sdk.dashboard.AbstractPortletViewer;
import com.dynatrace.diagnostics.sdk.dashboard.DashboardInterface;
import com.dynatrace.diagnostics.sdk.dashboard.MenuManagerFactoryInterface;
import com.dynatrace.diagnostics.sdk.dashboard.PortletInterface;
import com.dynatrace.diagnostics.sdk.dashboard.ZeroUtils;
import com.dynatrace.diagnostics.sdk.dashboard.copypaste.CopySupportControlInterface;
import com.dynatrace.diagnostics.sdk.dashboard.copypaste.PasteSupportingInterface;
import com.dynatrace.diagnostics.sdk.dashboard.internal.GroupedContextMenuManager;
import com.dynatrace.diagnostics.sdk.ui.actions.AbstractAction;
import com.dynatrace.diagnostics.sdk.ui.actions.ContributionItemExtensionTracker;
import com.dynatrace.diagnostics.sdk.ui.actions.DashletActionExtensionTracker;
import com.dynatrace.diagnostics.sdk.ui.utils.SecurityUtils;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class ContextMenuFactory {

	private final PortletInterface portlet;

	private final AbstractPortletViewer<?, ?> portletViewer;

	/**
	 * Caller-supplied map that is handed to every GroupedContextMenuManager and also receives each
	 * allowed contributed action, keyed by definition id or class name.
	 */
	private final Map<String, IAction> actions;
	
	/**
	 * When true, dashlet actions whose isAsEmbeddedAllowed returns false are kept out of both the
	 * menu and the actions map.
	 */
	private final boolean embedded;

	/**
	 * One tracker per menu built, kept so that dispose can detach their listeners.
	 */
	private final HashSet<DashletActionExtensionTracker> trackers = new HashSet<DashletActionExtensionTracker>();

	/**
	 * Extensions are read only while a menu is built, so an extension added later shows up only in
	 * menus created after it.
	 */
	private Set<MenuManagerFactoryInterface> menuExtensions = new HashSet<MenuManagerFactoryInterface>();

	public ContextMenuFactory(PortletInterface portlet, AbstractPortletViewer<?, ?> portletViewer, Map<String, IAction> actions, boolean embedded) {
		this.portlet = portlet;
		this.portletViewer = portletViewer;
		this.actions = actions;
		this.embedded = embedded;
	}

	public void addContexteMenuExtension(MenuManagerFactoryInterface mmfi) {
		menuExtensions.add(mmfi);
	}

	/**
	 * Builds a new manager, turns it into an SWT Menu owned by the control and installs it; the
	 * manager is returned so the caller can keep adding to it.
	 */
	public MenuManager createContextMenu(Control control) {
		MenuManager manager = createContextMenu();
		control.setMenu(manager.createContextMenu(control));
		return manager;
	}

	/**
	 * With recursive set, every descendant gets its own menu: composites recurse and plain
	 * controls take the single-control overload. Each control therefore gets a separate manager
	 * and tracker.
	 */
	public void createContextMenu(Composite composite, boolean recursive) {
		createContextMenu(composite);
		if (recursive) {
			for (Control control : composite.getChildren()) {
				if (control instanceof Composite) {
					createContextMenu((Composite) control, true);
				} else {
					createContextMenu(control);
				}
			}
		}

	}

	/**
	 * True only for these three viewer type ids; a null viewer, config or type yields false. These
	 * viewers get edit actions even when the dashboard check fails.
	 */
	private boolean isStatisticsPortlet() {
		if (portletViewer == null || portletViewer.getPortletConfig() == null
				|| portletViewer.getPortletConfig().getType() == null) {
			return false;
		}
		String id = portletViewer.getPortletConfig().getType().getId();
		if ("com.dynatrace.diagnostics.portlets.memory.main.TotalMemory".equals(id)
				|| "com.dynatrace.diagnostics.sampling.Sampling".equals(id)
				|| "com.dynatrace.diagnostics.portlets.thread.Thread".equals(id)) {
			return true;
		}
		return false;
	}

	/**
	 * Creates the popup menu manager.
	 * 
	 * @return menu manager
	 */
	public MenuManager createContextMenu() {

		// This dereferences portletViewer, its config and its controller, so unlike
		// isStatisticsPortlet this method needs a non-null viewer.
		final MenuManager manager = SecurityUtils.makeSecure(new GroupedContextMenuManager(actions, portletViewer
				.getPortletConfig(), portletViewer.getController().getSuppressionHandlerFactory()));

		manager.appendToGroup("defaultActionGroup_Begin", new Separator());
		for (MenuManagerFactoryInterface mmfi : menuExtensions) {
			manager.appendToGroup("defaultActionGroup_Begin", mmfi.createMenuManager());
		}

		DashboardInterface dashboard = portlet.getDashboard();
		// Edit actions are offered for the statistics viewers or for any non-null dashboard that
		// ZeroUtils.isZeroDashboard rejects.
		if (isStatisticsPortlet() || (dashboard != null && !ZeroUtils.isZeroDashboard(dashboard))) {
			// These action objects come from the shared action service, so their enabled state may
			// have been set by another viewer and is reset each time this menu opens.
			final AbstractAction copyAction = SDKActivator.getActionService().getCopyAction();
			final AbstractAction pasteAction = SDKActivator.getActionService().getPasteAction();
			final AbstractAction deleteAction = SDKActivator.getActionService().getDeleteAction();
			
			if (isCopyEnabled()) {
				manager.appendToGroup("editActionGroup_Begin", copyAction);
			}
			if (isPasteEnabled()) {
				manager.appendToGroup("editActionGroup_Begin", pasteAction);
			}
			if (isDeletable()) {
				manager.appendToGroup("editActionGroup_Begin", deleteAction);
			}

			// disabling of copy/paste actions is done when the menuAboutToShow
			// event is fired
			manager.addMenuListener(new IMenuListener() {
				// Each action is first disabled and then checkEnabledState decides against this
				// viewer. Copy is reset even when it was not added; paste and delete only when the
				// viewer implements their interfaces.
				public void menuAboutToShow(IMenuManager manager) {
					copyAction.setEnabled(false);
					copyAction.checkEnabledState(portletViewer);
					if (isPasteEnabled()) {
						pasteAction.setEnabled(false);
						pasteAction.checkEnabledState(portletViewer);
					}
					if (isDeletable()) {
						deleteAction.setEnabled(false);
						deleteAction.checkEnabledState(portletViewer);
					}
				}
			});

		}

		DashletActionExtensionTracker tracker = new DashletActionExtensionTracker(
				"com.dynatrace.diagnostics.sdk.dashletContextAction", portlet, portletViewer) {

			@Override
			protected void initializeAction(AbstractAction action) {

				// A disallowed action is neither initialized nor recorded in the actions map.
				if (!isActionAllowed(action)) {
					return;
				}

				super.initializeAction(action);

				String actionDefinitionId = action.getActionDefinitionId();
				// With no definition id the class name is the key, so a later action of the same
				// class replaces the earlier one in the map.
				if (actionDefinitionId == null) {
					actionDefinitionId = action.getClass().getName();
				}

				actions.put(actionDefinitionId, action);
			}
		};

		// This second separator divides the extension submenus from items that the tracker
		// contributes.
		manager.appendToGroup("defaultActionGroup_Begin", new Separator());
		tracker.addListener(new ContributionItemExtensionTracker.ContributionItemExtensionListener() {

			public void itemAdded(IContributionItem item, String groupId) {
				if (!isItemAllowed(item)) {
					return;
				}
				// Items with no group id fall into the default group. updateAll(true) refreshes
				// the menu so that additions made after construction become visible.
				if (groupId != null) {
					manager.appendToGroup(groupId, item);
				} else {
					manager.appendToGroup("defaultActionGroup_Begin", item);
				}
				manager.updateAll(true);
			}

			public void itemRemoved(String id) {
				manager.remove(id);
				manager.updateAll(true);
			}
		});

		trackers.add(tracker);
		return manager;
	}

	/**
	 * Only ActionContributionItem entries are filtered by their action; any other contribution
	 * item is always accepted.
	 */
	private boolean isItemAllowed(IContributionItem item) {

		if (item instanceof ActionContributionItem) {
			return isActionAllowed(((ActionContributionItem) item).getAction());
		}

		return true;
	}

	/**
	 * Outside embedded mode, and for actions that are not AbstractDashletAction, everything is
	 * allowed.
	 */
	private boolean isActionAllowed(IAction action) {

		if (embedded && action instanceof AbstractDashletAction) {
			return ((AbstractDashletAction) action).isAsEmbeddedAllowed();
		}

		return true;
	}

	/**
	 * Copy defaults to enabled for viewers without CopySupportControlInterface, whereas paste and
	 * delete require the viewer to implement their interfaces.
	 */
	private boolean isCopyEnabled() {
		if (portletViewer instanceof CopySupportControlInterface) {
			return ((CopySupportControlInterface) portletViewer).isCopyActionSupported();
		}
		return true;
	}

	private boolean isDeletable() {
		if (portletViewer instanceof Deletable) {
			return true;
		}
		return false;
	}

	private boolean isPasteEnabled() {
		if (portletViewer instanceof PasteSupportingInterface) {
			return true;
		}
		return false;
	}

	/**
	 * Detaching the listeners stops the trackers from changing menus already built, although those
	 * menus themselves are not disposed here. Clearing actions empties the map the caller passed
	 * in.
	 */
	public void dispose() {
		for (DashletActionExtensionTracker tracker : trackers) {
			tracker.removeAllListeners();
		}
		menuExtensions.clear();
		trackers.clear();
		actions.clear();
	}

	/**
	 * Returns the live set rather than a copy, so changes to it affect menus built afterwards.
	 */
	public Set<MenuManagerFactoryInterface> getContextMenuExtensions() {
		return menuExtensions;
	}

}
