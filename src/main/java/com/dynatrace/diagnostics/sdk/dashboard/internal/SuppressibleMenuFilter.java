/*
 * Adjusts menu item visibility just before a menu opens: while the active dashboard is locked,
 * only items that are not suppressible or whose Suppressible action allows locked dashboards stay
 * visible. menuAboutToShow reads the lock state once, sets visibility on each item, then calls
 * updateAll(true) so the changes appear in the shown menu.
 */
package com.dynatrace.diagnostics.sdk.dashboard.internal;

import com.dynatrace.diagnostics.sdk.ui.actions.Suppressible;
import com.dynatrace.diagnostics.sdk.ui.suppression.NullSuppressionHandler;
import com.dynatrace.diagnostics.sdk.ui.suppression.SuppressionHandler;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;

public class SuppressibleMenuFilter implements IMenuListener {

	/**
	 * Never null, because the constructor substitutes a NullSuppressionHandler for null.
	 */
	private final SuppressionHandler suppressionHandler;
	
	public SuppressibleMenuFilter(final SuppressionHandler suppressionHandler) {
		this.suppressionHandler = orNullHandler(suppressionHandler);
	}

	public void menuAboutToShow(final IMenuManager menuManager) {
		updateItemsVisibility(menuManager.getItems());

		// force=true makes the manager update every item, so the new visibility takes effect.
		menuManager.updateAll(true);
	}

	private void updateItemsVisibility(final IContributionItem[] items) {
		/*
		 * Read the lock state only once, so that all items are
		 * judged against the same value
		 */
		final boolean activeDashboardLocked = suppressionHandler
				.isActiveDashboardLocked();

		for (final IContributionItem item : items) {
			setItemVisibility(item, activeDashboardLocked);
		}
	}

	private void setItemVisibility(final IContributionItem item,
			final boolean activeDashboardLocked) {

		// Null entries, separators and group markers keep their current visibility.
		if (item == null || item.isSeparator() || item.isGroupMarker()) {
			return;
		}

		item.setVisible(isItemAvailable(toSuppressible(item),
				activeDashboardLocked));
	}

	/**
	 * Accepts the item itself as Suppressible, or else unwraps an ActionContributionItem to its
	 * action and tests that; for an action that is not also an ActionContributionItem the next
	 * round returns null.
	 */
	private static Suppressible toSuppressible(final Object action) {
		if (action == null) {
			return null;
		}

		return (action instanceof Suppressible)
				? (Suppressible)action
				: toSuppressible(getActionFromItem(action));
	}

	private static IAction getActionFromItem(final Object object) {
		return (object instanceof ActionContributionItem)
				? ((ActionContributionItem)object).getAction()
				: null;
	}

	/**
	 * Example: with the dashboard locked, a plain item without a Suppressible action stays
	 * visible, while a Suppressible action returning false from isAvailableForLockedDashboard is
	 * hidden.
	 */
	private boolean isItemAvailable(
			final Suppressible action,
			final boolean activeDashboardLocked) {

		/*
		 * Fast case: the active dashboard is not locked
		 */
		if (!activeDashboardLocked) {
			return true;
		}

		/*
		 * Items without a suppressible action stay visible
		 */
		if (action == null) {
			return true;
		}

		return action.isAvailableForLockedDashboard();
	}

	private static SuppressionHandler orNullHandler(final SuppressionHandler handler) {
		return (handler == null) ? new NullSuppressionHandler() : handler;
	}

}
