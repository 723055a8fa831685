/*
 * Base for actions that clear an application session. It is guarded by the ClearApplicationSession
 * permission, with the session supplied by the given provider. It fixes the menu text, the
 * tooltip, and the normal and disabled images, and leaves run to subclasses.
 */
package com.dynatrace.diagnostics.sdk.ui.actions;

import com.dynatrace.diagnostics.sdk.security.Permission;
import com.dynatrace.diagnostics.sdk.security.SystemPermissionChecker;
import com.dynatrace.diagnostics.sdk.ui.utils.SystemSecureAction;

public abstract class AbstractClearSessionAction extends SystemSecureAction {

	public AbstractClearSessionAction(final SystemPermissionChecker permissionChecker,
			final SessionReferenceProvider sessionReferenceProvider) {

		super(permissionChecker, sessionReferenceProvider, Permission.ClearApplicationSession);
		setText(Messages.AbstractClearSessionAction_MenuEntry_ClearSession);
		setToolTipText(Messages.AbstractClearSessionAction_MenuEntry_ClearLiveSession);

		// The normal and disabled images are resolved by string key through the image manager.
		setImage("clear.gif");
		setDisabledImage("clear_d.gif");
	}
}
