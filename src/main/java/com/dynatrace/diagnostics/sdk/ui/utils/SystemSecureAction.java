package com.dynatrace.diagnostics.sdk.ui.utils;

import com.dynatrace.diagnostics.sdk.security.Permission;
import com.dynatrace.diagnostics.sdk.security.SystemPermissionChecker;
import com.dynatrace.diagnostics.sdk.sessions.SessionReference;
import com.dynatrace.diagnostics.sdk.ui.actions.AbstractAction;

/**
 * A {@link SystemSecureAction} is a {@link SecureAction} that only relies on a {@link SystemPermissionChecker}
 * for permission checks.
 * Since SystemPermissionCheckers do not need SessionReferences for checks, all references to Sessions
 * in this class are only needed to satisfy GUI listing permissions per system.
 */
public class SystemSecureAction extends SecureAction implements SystemPermissionChecker {
	/**
	 * Adapts a per-session checker to a session-less check: the permission holds only if the
	 * wrapped checker grants it for every reference the provider currently returns.
	 */
	static class SessionBasedSystemPermissionCheckWrapper implements SystemPermissionChecker {
		private final SystemPermissionChecker checker;
		private final SessionReferenceProvider provider;

		/**
		 * The varargs array is captured as is, so the same references are returned on every check.
		 */
		public SessionBasedSystemPermissionCheckWrapper(SystemPermissionChecker checker, SessionReference... refs) {
			this(checker, new SessionReferenceProvider() {
				@Override
				public SessionReference[] getSessionReferences() {
					return refs;
				}
			});
		}

		public SessionBasedSystemPermissionCheckWrapper(SystemPermissionChecker checker, SessionReferenceProvider provider) {
			this.checker = checker;
			this.provider = provider;
		}

		@Override
		public boolean hasPermission(Permission... permissions) {
			// The provider is asked anew on each check because the listed references may change
			// over time.
			SessionReference[] srefs = provider.getSessionReferences();
			//if srefs are null, there is no session, which means, that no permission can be checked
			if (srefs == null) {
				return false;
			}
			//a SystemPermission is given iff it is permitted in all sessions
			for (SessionReference sref : srefs) {
				// One denying session is enough to deny; an empty array grants, since no session
				// is checked.
				if (!checker.hasSystemPermission(sref, permissions)) {
					return false;
				}
			}
			return true;
		}
		
		@Override
		public boolean hasSystemPermission(SessionReference sessionRef, Permission... permissions) {
			//the given sref is ignored, just call hasPermission
			return hasPermission(permissions);
		}

		@Override
		public boolean hasAnySystemPermission(SessionReference sessionRef) {
			// A null reference never grants anything, so the wrapped checker never sees null here.
			if (sessionRef == null) {
				return false;
			}
			return checker.hasAnySystemPermission(sessionRef);
		}
	}

	/**
	 * Providers are necessary, since the sreferences presented in UI may change over time.
	 *
	 */
	public static interface SessionReferenceProvider {
		public SessionReference[] getSessionReferences();
	}

	public SystemSecureAction(SystemPermissionChecker checker, Permission[] permissions, SessionReference... refs) {
		
		super(new SessionBasedSystemPermissionCheckWrapper(checker, refs), permissions);
	}

	SystemSecureAction(AbstractAction action, SystemPermissionChecker checker, Permission[] permissions,
			SessionReference... refs) {
		super(action , new SessionBasedSystemPermissionCheckWrapper(checker, refs), permissions);
	}

	public SystemSecureAction(SystemPermissionChecker checker, SessionReferenceProvider provider, Permission... permissions) {
		
		super(new SessionBasedSystemPermissionCheckWrapper(checker, provider), permissions);
	}

	public SystemSecureAction(AbstractAction action, SystemPermissionChecker checker, SessionReferenceProvider provider, Permission... permissions) {
		super(action , new SessionBasedSystemPermissionCheckWrapper(checker, provider), permissions);
	}

	/**
	 * The given reference is ignored; the result always follows all sessions of the provider.
	 */
	@Override
	public final boolean hasSystemPermission(SessionReference sref, Permission... permissions) {
		return hasPermission(permissions);
	}

	@Override
	public boolean hasAnySystemPermission(SessionReference sessionRef) {
		if (sessionRef == null) {
			return false;
		}
		// The cast holds because every constructor installs a
		// SessionBasedSystemPermissionCheckWrapper as permissionChecker.
		return ((SystemPermissionChecker) permissionChecker).hasAnySystemPermission(sessionRef);
	}

	/**
	 * Throws ClassCastException if permissionChecker was ever replaced by another checker type.
	 */
	protected final SessionReference[] getSessionReferences() {
		return ((SessionBasedSystemPermissionCheckWrapper) permissionChecker).provider.getSessionReferences();
	}
}
