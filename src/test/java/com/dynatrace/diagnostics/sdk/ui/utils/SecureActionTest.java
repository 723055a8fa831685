/*
 * Checks that SecurityUtils.makeSecure wraps an action so that a permission check returning false
 * keeps the wrapper disabled, even after setEnabled(true), and keeps run from reaching the wrapped
 * action. The lambda records each permission array it is asked about.
 */
package com.dynatrace.diagnostics.sdk.ui.utils;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dynatrace.diagnostics.sdk.security.Permission;
import com.dynatrace.diagnostics.sdk.ui.actions.AbstractAction;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

class SecureActionTest {

	@Test
	void actionWithoutThePermissionStaysDisabledAndDoesNotRun() {
		final AtomicInteger runs = new AtomicInteger();
		AbstractAction restart = new AbstractAction("Restart collector") { //$NON-NLS-1$
			@Override
			public void run() {
				runs.incrementAndGet();
			}
		};
		final List<Permission[]> asked = new ArrayList<Permission[]>();
		SecureAction secured = SecurityUtils.makeSecure(restart, permissions -> {
			asked.add(permissions);
			return false;
		}, Permission.ShutdownRestartCollector);

		assertFalse(secured.isEnabled());
		// By now the checker has been asked with exactly the permissions passed to makeSecure.
		assertArrayEquals(new Permission[] { Permission.ShutdownRestartCollector }, asked.get(0));
		secured.setEnabled(true);
		assertFalse(secured.isEnabled());
		// the wrapped action itself keeps its own flag
		assertTrue(secured.isActionEnabled());
		secured.run();
		// runs stays 0 because the wrapper does not pass run on without the permission.
		assertEquals(0, runs.get());
	}
}
