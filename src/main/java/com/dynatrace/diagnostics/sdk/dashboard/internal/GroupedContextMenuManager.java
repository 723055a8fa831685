/*
 * Context menu manager that splits its items into five named groups, each bounded by begin and end
 * markers, and sends plain add calls to the custom group. Listeners registered by callers are kept
 * in a separate list and called from one internal show listener. That listener clears the header
 * submenu, calls the caller listeners, applies suppression filtering, and then shows only the
 * header submenu when the cursor is over a table or tree header. Every update notifies update
 * listeners, and created menus are reported to usage statistics under the portlet type.
 */
package com.dynatrace.diagnostics.sdk.dashboard.internal;

import com.dynatrace.diagnostics.sdk.ClientUtils;
import com.dynatrace.diagnostics.sdk.dashboard.PortletConfig;
import com.dynatrace.diagnostics.sdk.ui.suppression.SuppressionHandlerFactory;
import com.dynatrace.diagnostics.sdk.ui.usagestat.UsageStatisticsInterface;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.ListenerList;
import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.SubMenuManager;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Tree;

public final class GroupedContextMenuManager extends MenuManager {

	public static final String CUSTOM_ACTION_GROUP_BEGIN = "customActionGroup_Begin";
	public static final String CUSTOM_ACTION_GROUP_END = "customActionGroup_End";
	public static final String DEFAULT_ACTION_GROUP_BEGIN = "defaultActionGroup_Begin";
	public static final String DEFAULT_ACTION_GROUP_END = "defaultActionGroup_End";
	public static final String TREE_ACTION_GROUP_BEGIN = "treeActionGroup_Begin";
	public static final String TREE_ACTION_GROUP_END = "treeActionGroup_End";
	public static final String CONTROL_ACTION_GROUP_BEGIN = "controlActionGroup_Begin";
	public static final String CONTROL_ACTION_GROUP_END = "controlActionGroup_End";
	public static final String EDIT_ACTION_GROUP_BEGIN = "editActionGroup_Begin";
	public static final String EDIT_ACTION_GROUP_END = "editActionGroup_End";

	/**
	 * Filled by add(IAction). It is null after the no-argument constructor, and then actions are
	 * not recorded.
	 */
	private Map<String, IAction> actionsById;
	/**
	 * These caller listeners are never registered with the superclass. They run inside the single
	 * show listener, so their place in the show sequence is fixed.
	 */
	private ListenerList menuListeners = new ListenerList();
	private List<GroupedContextMenuManagerUpdateListener> updateListeners = new ArrayList<>(0);
	/**
	 * Null unless the three-argument constructor ran; the show listener checks for this.
	 */
	private SuppressibleMenuFilter suppressibleMenuFilter;

	private Control tableHeaderControl;
	private SubMenuManager headerSubMenuManager;

	private IMenuListener headerMenuListener;

	/**
	 * Items hidden because the menu opened over a header. They are remembered so the next show can
	 * make them visible again.
	 */
	private List<IContributionItem> hiddenHeaderItems = new ArrayList<>();

	private PortletConfig<?> portletConfig;

	public GroupedContextMenuManager(Map<String, IAction> actionsById, PortletConfig<?> portletConfig,
			SuppressionHandlerFactory suppressionHandlerFactory) {
		// Runs the no-argument constructor first, so the markers, header submenu and show listener
		// exist before these fields are set. suppressionHandlerFactory is dereferenced directly
		// and must not be null.
		this();
		this.actionsById = actionsById;
		this.portletConfig = portletConfig;
		suppressibleMenuFilter = new SuppressibleMenuFilter(suppressionHandlerFactory.createForPortletConfig(portletConfig));
	}

	@Override
	public final Menu createContextMenu(Control parent) {
		Menu createContextMenu = super.createContextMenu(parent);
		
		// Usage is recorded only when a portlet with a type is known and a statistics service is
		// available.
		if (portletConfig != null && portletConfig.getType() != null) {
			UsageStatisticsInterface usageStatistics = ClientUtils.getUsageStatistics();
			if (usageStatistics != null) {
				usageStatistics.addContext(createContextMenu, portletConfig.getType());
			}
		}
		
		return createContextMenu;
	}

	public GroupedContextMenuManager() {
		// The marker order fixes the menu layout: custom, control, tree, edit, then default.
		// super.add is used because this class's add redirects everything into the custom group.
		super.add(new GroupMarker(CUSTOM_ACTION_GROUP_BEGIN));
		super.add(new GroupMarker(CUSTOM_ACTION_GROUP_END));
		super.add(new GroupMarker(CONTROL_ACTION_GROUP_BEGIN));
		super.add(new GroupMarker(CONTROL_ACTION_GROUP_END));
		super.add(new GroupMarker(TREE_ACTION_GROUP_BEGIN));
		super.add(new GroupMarker(TREE_ACTION_GROUP_END));
		super.add(new GroupMarker(EDIT_ACTION_GROUP_BEGIN));
		super.add(new GroupMarker(EDIT_ACTION_GROUP_END));
		super.add(new GroupMarker(DEFAULT_ACTION_GROUP_BEGIN));
		super.add(new GroupMarker(DEFAULT_ACTION_GROUP_END));
		headerSubMenuManager = new SubMenuManager(this);

		// The only listener registered with the superclass. Because addMenuListener is overridden,
		// caller listeners cannot bypass the order set here.
		super.addMenuListener(new IMenuListener() {

			@Override
			public void menuAboutToShow(IMenuManager manager) {
				// Drops header items from the previous show so the header listener can rebuild
				// them.
				headerSubMenuManager.removeAll();
				Object[] listeners = menuListeners.getListeners();
				for (int i = 0; i < listeners.length; i++) {
					((IMenuListener) listeners[i]).menuAboutToShow(manager);
				}
				if (suppressibleMenuFilter != null) {
					suppressibleMenuFilter.menuAboutToShow(manager);
				}
				updateTableHeaderMenu(manager);
			}

		});
	}

	private void updateTableHeaderMenu(IMenuManager manager) {
		// Does nothing without a registered control. Only a Table or Tree is handled, because
		// those are the controls with a header height.
		if (tableHeaderControl != null) {
			int headerHeight;
			Rectangle clientArea = null;
			if (tableHeaderControl instanceof Table) {
				headerHeight = ((Table) tableHeaderControl).getHeaderHeight();
				clientArea = ((Table) tableHeaderControl).getClientArea();
			} else if (tableHeaderControl instanceof Tree) {
				headerHeight = ((Tree) tableHeaderControl).getHeaderHeight();
				clientArea = ((Tree) tableHeaderControl).getClientArea();
			} else {
				return;
			}
			Display display = tableHeaderControl.getShell().getDisplay();
			Point cursorLocation = display.getCursorLocation();
			// The client area is mapped to display coordinates so it can be compared with the
			// cursor. Example: with the area top at y 200 and a header height of 20, a cursor at y
			// 205 counts as over the header and one at y 220 does not.
			Rectangle clientAreaDisplay = display.map(tableHeaderControl, null, clientArea);
			boolean headerOpened = cursorLocation.y >= clientAreaDisplay.y
					&& cursorLocation.y < clientAreaDisplay.y + headerHeight;
			IContributionItem[] items = manager.getItems();
			// Items hidden on the previous show are restored first, so opening over the body after
			// opening over the header shows the full menu again.
			if (!hiddenHeaderItems.isEmpty()) {
				for (IContributionItem item : hiddenHeaderItems) {
					item.setVisible(true);
				}
				hiddenHeaderItems.clear();
			}
			// Over the header, each visible item is hidden and remembered. Items that were already
			// invisible are not recorded, so they stay hidden when items are restored.
			if (headerOpened && items != null) {
				for (IContributionItem item : items) {
					if (item.isVisible()) {
						hiddenHeaderItems.add(item);
						item.setVisible(false);
					}
				}
			}
			headerSubMenuManager.setVisible(headerOpened);
			// Forces a refresh so the visibility changes reach the menu widget before it appears.
			manager.updateAll(true);
		}
	}

	public void registerTableHeaderContextMenu(Control control, IMenuListener menuListener) {
		// Only one header control and one header listener are kept: the previous listener is
		// removed before the new one is added.
		this.tableHeaderControl = control;
		if (headerMenuListener != null) {
			headerSubMenuManager.removeMenuListener(headerMenuListener);
		}
		headerSubMenuManager.addMenuListener(menuListener);
		headerMenuListener = menuListener;
	}

	@Override
	public void addMenuListener(IMenuListener menuListener) {
		// Stores the listener for the internal show listener to call; it is not added to the
		// superclass.
		menuListeners.add(menuListener);
	}

	public void removeMenuListener(IMenuListener menuListener) {
		menuListeners.remove(menuListener);
	}

	@Override
	public void add(IAction action) {
		// Actions are keyed by definition id. Actions without an id share the key "action", so
		// each one replaces the previous entry.
		appendToGroup(CUSTOM_ACTION_GROUP_BEGIN, action);
		if (actionsById != null) {
			String id = action.getActionDefinitionId();
			if (id == null) {
				id = "action";
			}
			actionsById.put(id, action);
		}
	}

	@Override
	public void add(IContributionItem item) {
		appendToGroup(CUSTOM_ACTION_GROUP_BEGIN, item);
	}

	public void add(IAction action, String groupID) {
		// appendToGroup inserts before the next group marker, so passing a *_BEGIN id puts the
		// item between that group's markers. Unlike add(IAction), this does not record the action
		// in actionsById.
		appendToGroup(groupID, action);
	}

	public void add(IContributionItem item, String groupID) {
		appendToGroup(groupID, item);
	}

	/**
	 * Removes all non-marker items in the {@value #CUSTOM_ACTION_GROUP_BEGIN} group.
	 */
	public void removeAll() {
		// The items are taken as an array before the loop. The loop switches on at the custom
		// begin marker and off at the custom end marker, so only items between them are removed;
		// markers and other groups stay.
		IContributionItem[] items = getItems();
		boolean found = false;
		for (int i = 0; i < items.length; i++) {
			IContributionItem item = items[i];
			if (CUSTOM_ACTION_GROUP_BEGIN.equals(item.getId()))
				found = true;
			if (CUSTOM_ACTION_GROUP_END.equals(item.getId()))
				found = false;
			if (found && !item.isGroupMarker()) {
				remove(item);
			}
		}
		// Marks the manager dirty so the next update rebuilds the widget.
		markDirty();
	}

	@Override
	public IContributionItem remove(IContributionItem itemToRemove) {
		// Also drops the item from the hidden list, so a later show never makes a removed item
		// visible again.
		hiddenHeaderItems.remove(itemToRemove);
		return super.remove(itemToRemove);
	}

	@Override
	protected void update(boolean force, boolean recursive) {
		// Every update, forced or not, notifies update listeners after the superclass has
		// finished.
		super.update(force, recursive);
		fireMenuManagerUpdated();
	}

	public void addUpdateListener(GroupedContextMenuManagerUpdateListener listener) {
		// Duplicates are ignored, so each listener is notified once per update.
		if (!updateListeners.contains(listener)) {
			updateListeners.add(listener);
		}
	}

	public void removeUpdateListener(GroupedContextMenuManagerUpdateListener listener) {
		updateListeners.remove(listener);
	}

	private void fireMenuManagerUpdated() {
		for (GroupedContextMenuManagerUpdateListener listener : updateListeners) {
			listener.menuManagerUpdated();
		}
	}

	public PortletConfig<?> getPortletConfig() {
		return portletConfig;
	}

	public static interface GroupedContextMenuManagerUpdateListener {

		void menuManagerUpdated();
	}

	/**
	 * No-op implementation of the update listener.
	 */
	public static class GroupedContextMenuManagerUpdateAdapter implements GroupedContextMenuManagerUpdateListener {

		@Override
		public void menuManagerUpdated() {

		}

	}

}
