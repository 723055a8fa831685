package com.dynatrace.diagnostics.sdk.ui.utils;

import com.dynatrace.diagnostics.sdk.LicenseInfo;
import com.dynatrace.diagnostics.sdk.security.Permission;
import com.dynatrace.diagnostics.sdk.security.PermissionChecker;
import com.dynatrace.diagnostics.sdk.ui.actions.AbstractAction;
import com.dynatrace.diagnostics.sdk.ui.suppression.SuppressionHandler;

/**
 * Action class used to define actions that can be enabled or disabled
 * depending on specific security restrictions.
 */
public class SecureAction extends AbstractAction implements PermissionChecker {

	private final AbstractAction wrappedAction;
	protected final PermissionChecker permissionChecker;
	private final Permission[] requiredPermissions;

	/**
	 * Init standalone {@link SecureAction}. Action is enabled or disabled
	 * depending on provided {@link PermissionChecker} permissions.
	 * 
	 * @param permissionChecker
	 *            Checker used to fetch permission information from.
	 */
	public SecureAction(final PermissionChecker permissionChecker) {
		// The cast forces the varargs overload with a null array rather than an array holding one
		// null.
		this(permissionChecker, (Permission[]) null);
	}

	/**
	 * Init standalone {@link SecureAction}. Action is enabled or disabled
	 * depending on provided {@link PermissionChecker} permissions.
	 * 
	 * @param permissionChecker
	 *            Checker used to fetch permission information from
	 * @param requiredPermissions
	 *            Required permissions for this {@link SecureAction}
	 */
	public SecureAction(final PermissionChecker permissionChecker,
			final Permission... requiredPermissions) {
		this(null, permissionChecker, requiredPermissions);
	}

	/**
	 * Init wrapping {@link SecureAction}. Action is enabled or disabled
	 * depending on wrapped action permissions and provided
	 * {@link PermissionChecker} permissions.
	 * 
	 * @param wrappedAction
	 *            An {@link AbstractAction} that should be wrapped into this
	 *            securing class.
	 * @param permissionChecker
	 *            Checker used to fetch permission information from
	 * @param requiredPermissions
	 *            Required permissions for this {@link SecureAction}.
	 */
	SecureAction(final AbstractAction wrappedAction,
			final PermissionChecker permissionChecker,
			final Permission... requiredPermissions) {
		// With no wrapped action this object wraps itself, so wrappedAction is never null after
		// construction.
		super(wrappedAction);
		if (wrappedAction == null) {
			this.wrappedAction = this;
		} else {
			this.wrappedAction = wrappedAction;
		}
		this.permissionChecker = permissionChecker;
		this.requiredPermissions = requiredPermissions;
		// Also runs validate, so the initial state already takes the permissions into account.
		setEnabled(this.wrappedAction.isEnabled());
	}

	/**
	 * Returns the required {@link Permission}s that are required to run this
	 * action
	 */
	protected final Permission[] getRequiredPermissions() {
		return requiredPermissions;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.dynatrace.diagnostics.sdk.ui.actions.AbstractAction#isEnabled()
	 */
	@Override
	public final boolean isEnabled() {
		return super.isEnabled();
	}
	
	/**
	 * Returns whether wrapped Action has enabled status.
	 */
	public final boolean isActionEnabled() {
		// The null check is defensive only; the constructor always sets this field.
		if (wrappedAction != null) {
			return wrappedAction.isEnabled();
		}
		return false;
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.dynatrace.diagnostics.sdk.ui.actions.AbstractAction#setEnabled(boolean)
	 */
	@Override
	public final void setEnabled(boolean enabled) {
		// Sets the raw flag on the real action first, then validate overrides the visible state by
		// the permissions. A self-wrapper goes through super directly to avoid recursing.
		if (wrappedAction != null) {
			if (wrappedAction == this) {
				privateSetEnabled(enabled);
			} else {
				wrappedAction.setEnabled(enabled);
			}
		}
		validate();
	}

	protected void privateSetEnabled(boolean enabled) {
		super.setEnabled(enabled);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.dynatrace.diagnostics.sdk.security.PermissionChecker#hasPermission(com.
	 * dynatrace.diagnostics.sdk.security.Permission[])
	 */
	@Override
	public final boolean hasPermission(final Permission... permissions) {
		return permissionChecker.hasPermission(permissions);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.dynatrace.diagnostics.sdk.ui.actions.AbstractAction#run()
	 */
	@Override
	public final void run() {
		// Permission-disabled actions never run, even when called directly.
		if (!isEnabled()) {
			return;
		}
		if (wrappedAction != this) {
			wrappedAction.run();
		} else {
			privateRun();
		}
	}

	/**
	 * A self-wrapping subclass overrides this with its action body; the default does nothing.
	 */
	protected void privateRun() {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.dynatrace.diagnostics.sdk.ui.actions.AbstractAction#checkEnabledState
	 * ()
	 */
	@Override
	public void checkEnabledState() {
		if (wrappedAction != this) {
			wrappedAction.checkEnabledState();
		}
		validate();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.dynatrace.diagnostics.sdk.ui.actions.AbstractAction#checkEnabledState
	 * (java.lang.Object)
	 */
	@Override
	public void checkEnabledState(Object element) {
		if (wrappedAction != this) {
			wrappedAction.checkEnabledState(element);
		}
		validate();
	}

	/**
	 * Validates entire action. For action to be enabled it must be explicitly
	 * enabled and user needs to have all permissions to validate this action.
	 */
	protected final void validate() {
		// Because super.isEnabled reflects the result of validate, a self-wrapper that validation
		// disabled stays disabled until setEnabled is called again.
		boolean enabled = isActionEnabled();
		if (enabled) {
			// Null required permissions are passed to the checker unchanged; how they are handled
			// depends on the checker.
			enabled = hasPermission(getRequiredPermissions());
		}
		// Writes to super to bypass the overridden setEnabled, which would otherwise recurse back
		// into validate.
		super.setEnabled(enabled && enabled);
	}

	@Override
	public String getUserStatId() {
		// Metadata is delegated to the wrapped action, so a wrapper looks like the action it
		// secures.
		if (wrappedAction != null && wrappedAction != this) {
			return wrappedAction.getUserStatId();
		}
		return super.getUserStatId();
	}

	@Override
	public boolean isAvailableForLockedDashboard() {
		if (wrappedAction != null && wrappedAction != this) {
			return wrappedAction.isAvailableForLockedDashboard();
		}
		return super.isAvailableForLockedDashboard();
	}

	@Override
	public boolean isAvailableForLicense(LicenseInfo licenseInfo) {
		if (wrappedAction != null && wrappedAction != this) {
			return wrappedAction.isAvailableForLicense(licenseInfo);
		}
		return super.isAvailableForLicense(licenseInfo);
	}

	@Override
	public SuppressionHandler getSuppressionHandler() {
		if (wrappedAction != null && wrappedAction != this) {
			return wrappedAction.getSuppressionHandler();
		}
		return super.getSuppressionHandler();
	}
}
