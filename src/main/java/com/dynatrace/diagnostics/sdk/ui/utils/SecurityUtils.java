/*
 * Wraps actions so that their enabled state also depends on permissions, and rechecks those
 * wrappers in menus. Actions are wrapped once with makeSecure(action, ...). A menu manager passed
 * to makeSecure gets a listener that revalidates every SecureAction item each time the menu is
 * about to show.
 */
package com.dynatrace.diagnostics.sdk.ui.utils;

import com.dynatrace.diagnostics.sdk.security.Permission;
import com.dynatrace.diagnostics.sdk.security.PermissionChecker;
import com.dynatrace.diagnostics.sdk.security.SystemPermissionChecker;
import com.dynatrace.diagnostics.sdk.sessions.SessionReference;
import com.dynatrace.diagnostics.sdk.ui.actions.AbstractAction;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IContributionManager;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;

public class SecurityUtils {

	public static SecureAction makeSecure(final AbstractAction action,
			final PermissionChecker permissionChecker,
			final Permission... permission) {
		// SecureAction's constructor computes the enabled state at once from the wrapped action's
		// state and the checker's result for the required permissions.
		return new SecureAction(action, permissionChecker, permission);
	}

	public static SystemSecureAction makeSecure(final AbstractAction action,
			final SystemPermissionChecker permissionChecker,
			final Permission[] permissions, final SessionReference... session) {
		return new SystemSecureAction(action, permissionChecker, permissions,
				session);
	}

	/**
	 * Returns the same manager, typed as the caller's subtype, so it can be chained.
	 */
	public static <MM extends IMenuManager> MM makeSecure(final MM menuManager) {
		menuManager.addMenuListener(new IMenuListener() {

			@Override
			public void menuAboutToShow(final IMenuManager manager) {
				// The cast selects the IContributionManager overload; without it, the call would
				// resolve to this generic method and add another listener every time the menu
				// shows.
				SecurityUtils.makeSecure((IContributionManager) manager);
			}
		});
		return menuManager;
	}

	public static void makeSecure(final IContributionManager manager) {
		// Make all children securing their permission restrictions.
		for (final IContributionItem item : manager.getItems()) {
			// Only direct action items are checked, so items in submenus are not revisited from
			// here.
			if (item instanceof ActionContributionItem) {
				final IAction action = ((ActionContributionItem) item)
						.getAction();
				if (action instanceof SecureAction) {
					((SecureAction) action).validate();
				}
			}
		}
		// Forces a refresh so that enabled states changed by validate() are shown.
		manager.update(true);
	}
}
