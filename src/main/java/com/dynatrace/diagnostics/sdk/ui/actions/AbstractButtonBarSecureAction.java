/*
 * A button-bar action like AbstractButtonBarAction, but built on SecureAction. Both the action's
 * enabled state and the button's enabled state require the given flag, a non-null permission
 * checker and a successful hasPermission check on the required permissions. The button is attached
 * later through setButtonControl, which wires clicks to run, and setActive shows or hides it.
 */
package com.dynatrace.diagnostics.sdk.ui.actions;

import com.dynatrace.diagnostics.sdk.resources.images.ImageManager;
import com.dynatrace.diagnostics.sdk.security.Permission;
import com.dynatrace.diagnostics.sdk.security.PermissionChecker;
import com.dynatrace.diagnostics.sdk.sessions.SessionReference;
import com.dynatrace.diagnostics.sdk.ui.utils.SecureAction;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;

public class AbstractButtonBarSecureAction extends SecureAction implements ButtonBarAction {
	protected String imageName;
	protected Button button;
	protected boolean active = true;

	/**
	 * The name-only constructors set the text and start the action disabled. The constructors that
	 * take an image name look up the descriptor through the image manager and leave the enabled
	 * state as SecureAction set it.
	 */
	public AbstractButtonBarSecureAction(final String name, final PermissionChecker permissionChecker,
			final Permission... permissions) {
		super(permissionChecker, permissions);
		setText(name);
		setEnabled(false);
	}

	public AbstractButtonBarSecureAction(final String name, final PermissionChecker permissionChecker,
			final Permission[] permissions, final SessionReference... sessions) {

		super(permissionChecker, permissions);
		setText(name);
		setEnabled(false);
	}

	public AbstractButtonBarSecureAction(final String name, final String imageName,
			final PermissionChecker permissionChecker, final Permission... permissions) {

		super(permissionChecker, permissions);
		setText(name);
		this.imageName = imageName;
		setImageDescriptor(ImageManager.instance().getImageDescriptor(imageName));
	}

	public AbstractButtonBarSecureAction(final String name, final String imageName,
			final PermissionChecker permissionChecker, final Permission[] permissions,
			final SessionReference... sessions) {

		super(permissionChecker, permissions);
		setText(name);
		this.imageName = imageName;
		setImageDescriptor(ImageManager.instance().getImageDescriptor(imageName));
	}

	@Override
	public String getImageName() {
		return this.imageName;
	}

	@Override
	public Button getButtonControl() {
		return this.button;
	}

	@Override
	public void setButtonControl(final Button button) {
		this.button = button;

		// Applies the same three-part test as privateSetEnabled. A permitted but disabled action
		// still gets a disabled button.
		button.setEnabled(isEnabled() && permissionChecker != null && hasPermission(getRequiredPermissions()));
		button.setImage(ImageManager.instance().getImage(this.imageName));
		button.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(final SelectionEvent e) {
				run();
			}

			@Override
			public void widgetDefaultSelected(final SelectionEvent e) {
				widgetSelected(e);
			}
		});
	}

	/**
	 * Hooks SecureAction's enabling path so the stored state and the button always agree. For
	 * example, enabled=true with a null permissionChecker stores false and disables the button,
	 * and enabled=true with the permission granted enables both.
	 */
	@Override
	protected void privateSetEnabled(final boolean enabled) {
		// Updates the action state first, then the button, but only if a button is attached and
		// still alive.
		super.privateSetEnabled(enabled && permissionChecker != null && hasPermission(getRequiredPermissions()));
		if (button != null && !button.isDisposed()) {
			button.setEnabled(enabled && permissionChecker != null && hasPermission(getRequiredPermissions()));
		}
	}

	@Override
	public void setActive(final boolean active) {
		this.active = active;
		if (button != null && !button.isDisposed()) {
			button.setVisible(active);
		}
	}

	@Override
	public boolean isActive() {
		return active;
	}

}
