package com.dynatrace.diagnostics.sdk.security;

import com.dynatrace.diagnostics.util.modern.logging.LoggerFactory;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Holds the permissions one license denies, plus a process-wide registry of such entries keyed by
 * license name.
 */
public class LicensePermission {

	private final static Logger logger = LoggerFactory.make();

	private final static String emptyString = ""; //$NON-NLS-1$
	/**
	 * Shared by all threads. A null license name is stored and looked up under the empty-string
	 * key, so null and "" name the same entry.
	 */
	private final static ConcurrentMap<String, LicensePermission> licensePermissions = new ConcurrentHashMap<String, LicensePermission>();

	private final String licenseName;
	private final Set<Permission> deniedPermissions;

	/**
	 * Creates a new instance of this class.
	 * 
	 * @param licenseName the license name.
	 * @param permissions the permissions to deny for the specified license name.
	 */
	public LicensePermission(String licenseName, Collection<Permission> permissions) {
		this.licenseName = licenseName;
		// Copies the collection, so later changes to the caller's collection do not affect this
		// license. A null collection throws here.
		this.deniedPermissions = new HashSet<Permission>(permissions);
	}

	/**
	 * Checks whether the passed permissions are denied by the license.
	 * 
	 * @param permissions the permissions to check.
	 * @return <code>true</code> whether the passed permissions are denied by the license, <code>false</code> otherwise.
	 */
	public boolean isDeniedPermission(Permission... permissions) {
		// A null varargs array counts as nothing denied.
		if (permissions == null) {
			return false;
		}
		// Stops at the first denied permission, so only that one is logged and later ones are not
		// checked.
		for (Permission permission: permissions) {
			if (deniedPermissions.contains(permission)) {
				if (logger.isLoggable(Level.FINE)) {
					logger.fine("Permission '" + permission.getDescription() + "' denied for license '" + this.licenseName + "'");
				}
				return true;
			}
		}

		return false;
	}

	@SuppressWarnings("javadoc")
	private static String nullToEmpty(String text) {
		return text == null ? emptyString : text;
	}

	/**
	 * Adds a new licence to the license store.
	 * 
	 * @param permission the license to add.
	 */
	public static void addLicensePermission(LicensePermission permission) {
		// A second entry with the same name replaces the earlier one.
		licensePermissions.put(nullToEmpty(permission.licenseName), permission);
	}

	/**
	 * Gets the license for the specified license name.
	 * 
	 * @param name the name of the license to get.
	 * @return the licence for the specified license name.
	 */
	public static LicensePermission getLicensePermission(String name) {
		// Returns null when nothing is registered under the name.
		return licensePermissions.get(nullToEmpty(name));
	}
}
