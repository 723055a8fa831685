/*
 * Shows or hides the lock-aware entries of a context menu each time it is about to open, based on
 * the dashboard config's lock state. The menu manager calls menuAboutToShow, which sets visibility
 * on each top-level item and then refreshes the menu. The config can be replaced through the
 * setter and is read anew on every opening.
 */
package com.dynatrace.diagnostics.sdk.dashboard.internal;

import com.dynatrace.diagnostics.sdk.dashboard.DashboardConfig;
import com.dynatrace.diagnostics.sdk.ui.actions.DashboardLockAwareMenuItem;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;

/**
 * context menu change listener which checks if contributed
 * items can be shown when the dashboard is locked
 *
 */
public class DashboardLockAwareMenuFilter implements IMenuListener {

    private DashboardConfig dashboardConfig;

    public DashboardLockAwareMenuFilter(DashboardConfig dashboardConfig) {
        this.dashboardConfig = dashboardConfig;
    }

    /**
     * Context to read isLocked state from.
     */
    public void setDashboardConfig(DashboardConfig dashboardConfig) {
        this.dashboardConfig = dashboardConfig;
    }

    @Override
    public void menuAboutToShow(IMenuManager manager) {
        // With no config, the menu stays as contributed and is not refreshed.
        if (dashboardConfig != null) {
            IContributionItem[] items = manager.getItems();
            for (IContributionItem item : items) {
                updateVisibility(item, dashboardConfig);
            }
            // Forcing updateAll rebuilds the menu widgets so the changed visibility flags take
            // effect before the menu appears.
            manager.updateAll(true);
        }
    }

    private void updateVisibility(IContributionItem item, DashboardConfig dashboardConfig) {
        // Separators and group markers are skipped, so they stay visible even if every item around
        // them is hidden.
        if (item.isSeparator() || item.isGroupMarker()) {
            return;
        }

        DashboardLockAwareMenuItem lockAwareItem = null;
        if (item instanceof ActionContributionItem) {
            IAction jFaceAction = ((ActionContributionItem) item).getAction();
            if (jFaceAction instanceof DashboardLockAwareMenuItem) {
                lockAwareItem = (DashboardLockAwareMenuItem) jFaceAction;
            }
        } else if (item instanceof DashboardLockAwareMenuItem) {
            lockAwareItem = (DashboardLockAwareMenuItem) item;
        }
        if (lockAwareItem != null) {
            // For example, a locked dashboard with isVisibleForLockedDashboard false gives false
            // and hides the item; an unlocked dashboard always gives true. Items that are not
            // lock-aware keep their visibility.
            boolean enable = !dashboardConfig.isLocked()
                || (dashboardConfig.isLocked() && lockAwareItem.isVisibleForLockedDashboard());
            item.setVisible(enable);
        }
    }
}
