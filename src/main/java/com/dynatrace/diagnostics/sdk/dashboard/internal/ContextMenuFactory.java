/*
 * Builds context menus for a portlet viewer whose entries come from the dashletContextAction
 * extension point. Each createContextMenu call makes a new secured grouped menu manager and a
 * DashletActionExtensionTracker. The tracker records each action it initializes in the shared
 * action map, and a listener inserts contributed items into the manager. Trackers are kept in a
 * set so that dispose can detach their listeners, and dispose then clears the action map, which is
 * the map the caller passed in.
 */
package com.dynatrace.diagnostics.sdk.dashboard.internal;

import com.dynatrace.diagnostics.sdk.dashboard.AbstractPortletViewer;
import com.dynatrace.diagnostics.sdk.dashboard.PortletInterface;
import com.dynatrace.diagnostics.sdk.ui.actions.AbstractAction;
import com.dynatrace.diagnostics.sdk.ui.actions.ContributionItemExtensionTracker;
import com.dynatrace.diagnostics.sdk.ui.actions.DashletActionExtensionTracker;
import com.dynatrace.diagnostics.sdk.ui.utils.SecurityUtils;

import java.util.HashSet;
import java.util.Map;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class ContextMenuFactory {
  private final PortletInterface portlet;
  private final AbstractPortletViewer<?, ?> viewer;
  /**
   * Shared with the caller: filled by tracker-initialized actions and emptied by dispose.
   */
  private final Map<String, IAction> actionMap;
  private final HashSet<DashletActionExtensionTracker> extensionTrackers =
      new HashSet<DashletActionExtensionTracker>();

  public ContextMenuFactory(PortletInterface portlet, AbstractPortletViewer<?, ?> viewer, Map<String, IAction> actionMap) {
    this.portlet = portlet;
    this.viewer = viewer;
    this.actionMap = actionMap;
  }

  public MenuManager createContextMenu(Control control) {
    MenuManager menuManager = createContextMenu();
    
    control.setMenu(menuManager.createContextMenu(control));
    
    return menuManager;
  }

  public void createContextMenu(Composite composite, boolean recursively) {
    // The one-argument call resolves to the Control overload. So every control in the tree gets
    // its own manager and tracker, and each stays registered until dispose.
    createContextMenu(composite);
    if (recursively) {
      for (Control control : composite.getChildren()) {
        if (control instanceof Composite) {
          createContextMenu((Composite)control, true);
        } else {
          createContextMenu(control);
        }
      }
    }
  }

  public MenuManager createContextMenu() {
    MenuManager contextManager = SecurityUtils.makeSecure(new GroupedContextMenuManager(actionMap, viewer.getPortletConfig(),
        viewer.getController().getSuppressionHandlerFactory()));

    DashletActionExtensionTracker contextMenuExtensionTracker =
        new DashletActionExtensionTracker(
            "com.dynatrace.diagnostics.sdk.dashletContextAction", portlet, viewer) {
          @Override
          protected void initializeAction(AbstractAction action) {
            super.initializeAction(action);

            // Actions without a definition id are keyed by class name. A later action with the
            // same key replaces the earlier map entry.
            String id = action.getActionDefinitionId();
            if (id == null) {
              id = action.getClass().getName();
            }
            actionMap.put(id, action);
          }
        };

    // Appended before the listener is attached, so items the listener puts in this group come
    // after the separator.
    contextManager.appendToGroup("defaultActionGroup_Begin", new Separator());

    ContextMenuExtensionListener contextMenuExtensionListener =
        new ContextMenuExtensionListener(contextManager);
    contextMenuExtensionTracker.addListener(contextMenuExtensionListener);
    // Kept so that dispose can remove this tracker's listeners.
    extensionTrackers.add(contextMenuExtensionTracker);

    return contextManager;
  }

  public void dispose() {
    for (DashletActionExtensionTracker tracker : extensionTrackers) {
      tracker.removeAllListeners();
    }
    extensionTrackers.clear();
    actionMap.clear();
  }

  static class ContextMenuExtensionListener implements
      ContributionItemExtensionTracker.ContributionItemExtensionListener {
    private final MenuManager contextManager;

    ContextMenuExtensionListener(MenuManager contextManager) {
      this.contextManager = contextManager;
    }

    public void itemAdded(IContributionItem item, String groupId) {
      // Items with no group go to the same default group that holds the separator. updateAll(true)
      // rebuilds the menu after each added or removed item.
      if (groupId != null) {
        contextManager.appendToGroup(groupId, item);
      } else {
        contextManager.appendToGroup("defaultActionGroup_Begin", item);
      }
      contextManager.updateAll(true);
    }

    public void itemRemoved(String itemId) {
      contextManager.remove(itemId);
      contextManager.updateAll(true);
    }
  }

}
