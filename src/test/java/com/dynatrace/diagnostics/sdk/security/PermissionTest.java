/*
 * Checks permission lookup by id, including a deprecated id mapped to its current permission, and
 * restoring a permission from a memento. Also checks whether all required permissions are granted,
 * and that a denied-permission exception names the user and the group.
 */
package com.dynatrace.diagnostics.sdk.security;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dynatrace.diagnostics.sdk.memento.MementoBuilder;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import org.junit.jupiter.api.Test;

class PermissionTest {

	@Test
	void resolvesIdsIncludingDeprecatedOnes() throws Exception {
		assertSame(Permission.DeployLicense, Permission.valueOf(Permission.DeployLicense.getId()));
		assertSame(Permission.ExportStoredSession, Permission.valueOf(Permission.DEPRECATED_PERMISSION_DOWNLOADSTOREDSESSION));
		// An unknown id yields null rather than an exception.
		assertNull(Permission.valueOf("NoSuchPermission"));
		assertSame(Permission.WriteUserConfig, Permission.getPermission(MementoBuilder.saveState(Permission.WriteUserConfig)));
	}

	@Test
	void checksRequiredPermissionsAgainstGrantedOnes() {
		HashSet<Permission> granted = new HashSet<Permission>(Arrays.asList(Permission.SearchPurePaths, Permission.ViewSystemInfo));
		assertTrue(Permission.hasPermission(granted, Permission.SearchPurePaths, Permission.ViewSystemInfo));
		// Each required permission must be granted; DeployLicense is missing here, so the result
		// is false.
		assertFalse(Permission.hasPermission(granted, Permission.SearchPurePaths, Permission.DeployLicense));
		// AllPermissions alone satisfies DeployLicense, although DeployLicense itself is not in
		// the set.
		assertTrue(Permission.hasPermission(Collections.singleton(Permission.AllPermissions), Permission.DeployLicense));
		// A null granted set is treated as granting nothing.
		assertFalse(Permission.hasPermission(null, Permission.SearchPurePaths));
	}

	@Test
	void deniedPermissionsNameUserAndGroups() {
		PermissionDeniedException denied = new PermissionDeniedException("alice", "operators", Permission.DeployLicense);
		// The message is passed as the failure text, so a failing assertion shows what the message
		// actually held.
		assertTrue(denied.getMessage().contains("alice"), denied.getMessage());
		assertTrue(denied.getMessage().contains("operators"), denied.getMessage());
		assertEquals("alice", denied.getUser());
	}
}
