/*
 * Holds the permissions an operation expects: management and sub-request permissions as plain
 * arrays, plus two lists that tie permission arrays to a session. Setters replace the arrays
 * wholesale, while the add methods append a DefaultSystemPermissionExpection to the matching list
 * and skip null input. Getters return the stored arrays and lists themselves, so a caller that
 * modifies them changes this object's state. Every field is excluded from serialization by
 * ClientServerSerializationFactory.
 */
package com.dynatrace.diagnostics.sdk.security;

import com.dynatrace.diagnostics.sdk.sessions.SessionReference;
import com.dynatrace.diagnostics.util.collections.New;
import com.dynatrace.diagnostics.util.serializer.ExcludeFromSerializer;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.util.ArrayList;
import java.util.List;

/**
 * Base implementation of {@link PermissionExpecter} which keeps the required
 * management, system and sub request permissions.
 */
@SerializedBy("com.dynatrace.diagnostics.server.serialization.ClientServerSerializationFactory")
public abstract class AbstractPermissionExpecter implements PermissionExpecter {
	/**
	 * Null until setRequiredManagementPermissions is called.
	 */
	@ExcludeFromSerializer("com.dynatrace.diagnostics.server.serialization.ClientServerSerializationFactory")
	private Permission[] requiredManagementPermissions;

	/**
	 * Both lists start empty and are only appended to; nothing here removes entries.
	 */
	@ExcludeFromSerializer("com.dynatrace.diagnostics.server.serialization.ClientServerSerializationFactory")
	private final List<SystemPermissionExpection> requiredSystemPermissions = new ArrayList<>(0);

	@ExcludeFromSerializer("com.dynatrace.diagnostics.server.serialization.ClientServerSerializationFactory")
	private final List<SystemPermissionExpection> requiredSubRequestSystemPermissions = New.ArrayList();

	/**
	 * Null until setRequiredSubRequestPermissions is called.
	 */
	@ExcludeFromSerializer("com.dynatrace.diagnostics.server.serialization.ClientServerSerializationFactory")
	private Permission[] requiredSubRequestPermissions;

	@Override
	public Permission[] getRequiredManagementPermissions() {
		return requiredManagementPermissions;
	}

	@Override
	public List<SystemPermissionExpection> getRequiredSystemPermissions() {
		return requiredSystemPermissions;
	}

	/**
	 * @param requiredManagementPermissions
	 *            list of needed permissions to run this particular
	 */
	@Override
	public void setRequiredManagementPermissions(Permission... requiredManagementPermissions) {
		// Stores the varargs array as given; a call with no arguments stores an empty array, and
		// an explicit null stores null.
		this.requiredManagementPermissions = requiredManagementPermissions;
	}

	@Override
	public List<SystemPermissionExpection> getRequiredSubRequestSystemPermissions() {
		return this.requiredSubRequestSystemPermissions;
	}

	/**
	 * Adds the given permissions for the given session; does nothing if either
	 * argument is <code>null</code>.
	 */
	@Override
	public void addRequiredSubRequestSystemPermissions(SessionReference sessionReference, Permission... requiredSubRequestSystemPermissions) {
		if (sessionReference == null) {
			return;
		}

		if (requiredSubRequestSystemPermissions == null) {
			return;
		}

		// Each call adds a new entry even for a session added before, so one session can appear
		// several times.
		DefaultSystemPermissionExpection se = new DefaultSystemPermissionExpection(sessionReference, requiredSubRequestSystemPermissions);
		this.requiredSubRequestSystemPermissions.add(se);
	}

	/**
	 * @see #setRequiredManagementPermissions(Permission...)
	 * @see #addRequiredSubRequestSystemPermissions(SessionReference, Permission...)
	 */
	@Override
	public void setRequiredSubRequestPermissions(Permission... requiredSubRequestSystemPermissions) {
		// Replaces the array returned by getRequiredSubRequestPermissions; the session-bound list
		// filled by addRequiredSubRequestSystemPermissions is unaffected.
		this.requiredSubRequestPermissions = requiredSubRequestSystemPermissions;
	}

	@Override
	public Permission[] getRequiredSubRequestPermissions() {
		return requiredSubRequestPermissions;
	}

	/**
	 * Adds the given permissions for the given session; does nothing if either
	 * argument is <code>null</code>.
	 */
	@Override
	public void addRequiredSystemPermissions(SessionReference referenceInstance, Permission... requiredSystemPermissions) {
		if (referenceInstance == null) {
			return;
		}

		if (requiredSystemPermissions == null) {
			return;
		}

		// A call with no permissions still adds an entry holding an empty array; only a null array
		// is skipped.
		DefaultSystemPermissionExpection se = new DefaultSystemPermissionExpection(referenceInstance, requiredSystemPermissions);
		this.requiredSystemPermissions.add(se);
	}

	/**
	 * Pairs a session with the permission array passed at creation, keeping the array by
	 * reference.
	 */
	static class DefaultSystemPermissionExpection implements SystemPermissionExpection {
		private final Permission[] permissions;
		private final SessionReference sessionReference;

		DefaultSystemPermissionExpection(SessionReference sessionReference, Permission[] permissions) {
			this.sessionReference = sessionReference;
			this.permissions = permissions;
		}

		@Override
		public Permission[] getPermissions() {
			return permissions;
		}

		@Override
		public SessionReference getSessionReference() {
			return sessionReference;
		}
	}
}
