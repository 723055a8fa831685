/*
 * Base for a menu action that freezes or unfreezes the selected session and requires the
 * WriteApplicationConfig permission. Text, tooltip and icon are all recomputed from the abstract
 * isSelectionFrozen on each call, so they offer the operation that reverses the current state. An
 * unfrozen selection shows "freeze" with the frozen icon, and a frozen one shows "unfreeze" with
 * the plain interactive icon.
 */
package com.dynatrace.diagnostics.sdk.ui.actions;

import com.dynatrace.diagnostics.sdk.resources.images.ImageReference;
import com.dynatrace.diagnostics.sdk.security.Permission;
import com.dynatrace.diagnostics.sdk.security.SystemPermissionChecker;
import com.dynatrace.diagnostics.sdk.ui.utils.SystemSecureAction;

import org.eclipse.jface.resource.ImageDescriptor;

public abstract class AbstractFreezeSessionAction extends SystemSecureAction {

	private static final ImageReference FREEZE_IMAGE_REF = new ImageReference("profile_interactive_freezed.png"); //$NON-NLS-1$
	private static final ImageReference UNFREEZE_IMAGE_REF = new ImageReference("profile_interactive.png"); //$NON-NLS-1$

	public AbstractFreezeSessionAction(SystemPermissionChecker permissionChecker,
			SessionReferenceProvider sessionReferenceProvider) {
		super(permissionChecker, sessionReferenceProvider, Permission.WriteApplicationConfig);
	}

	@Override
	public final String getText() {
		if (isSelectionFrozen()) {
			return Messages.AbstractFreezeSessionAction_MenuEntry_UnfreezeSession;
		} else {
			return Messages.AbstractFreezeSessionAction_MenuEntry_FreezeSession;
		}
	}

	@Override
	public String getToolTipText() {
		if (isSelectionFrozen()) {
			return Messages.AbstractFreezeSessionAction_MenuEntry_UnfreezeSession;
		} else {
			return Messages.AbstractFreezeSessionAction_MenuEntry_FreezeSession;
		}
	}

	@Override
	public final ImageDescriptor getImageDescriptor() {
		// The image reference is set just before the superclass builds the descriptor, so the
		// returned icon follows the frozen state at the moment of the call.
		if (isSelectionFrozen()) {
			setImageReference(UNFREEZE_IMAGE_REF);
		} else {
			setImageReference(FREEZE_IMAGE_REF);
		}
		return super.getImageDescriptor();
	}

	protected abstract boolean isSelectionFrozen();

}
