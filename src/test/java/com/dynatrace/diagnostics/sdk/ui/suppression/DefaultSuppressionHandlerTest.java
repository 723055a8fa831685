/*
 * Verifies that a DefaultSuppressionHandler whose licences support no dashlet type suppresses both
 * that dashlet type and an action tied to it. It also checks that, once PortletView's factory
 * hands out this handler, an action's enabled state is forced off. The factory is static state on
 * PortletView, so reset installs a NullSuppressionHandlerFactory again after each test.
 */
package com.dynatrace.diagnostics.sdk.ui.suppression;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dynatrace.diagnostics.sdk.LicenseInfo;
import com.dynatrace.diagnostics.sdk.dashboard.internal.PortletView;
import com.dynatrace.diagnostics.sdk.ui.actions.AbstractAction;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collection;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class DefaultSuppressionHandlerTest {

	@AfterEach
	void reset() {
		PortletView.setSuppressionHandlerFactoryInstance(new NullSuppressionHandlerFactory());
	}

	@Test
	void unlicensedActionsAndDashletTypesAreSuppressed() {
		// the server's licence covers no dashlet type
		final LicenseInfo licence = new LicenseInfo() {
			@Override
			public boolean isPortletTypeSupported(String portletType) {
				return false;
			}

			@Override
			public boolean isDasbhoardSupported(String dashboardName) {
				return false;
			}
		};
		final SuppressionHandler handler = new DefaultSuppressionHandler() {
			@Override
			public Collection<LicenseInfo> getLicenseInfos() {
				// The null entry beside the licence exercises the handler with a missing licence
				// info next to a real one.
				return Arrays.asList(null, licence);
			}
		};
		AbstractAction action = new AbstractAction("Analyze PurePaths") { //$NON-NLS-1$
			@Override
			public boolean isAvailableForLicense(LicenseInfo licenseInfo) {
				return licenseInfo.isPortletTypeSupported("purepath"); //$NON-NLS-1$
			}
		};
		// Before any factory is installed the action reports itself enabled, which is the baseline
		// the last assertion is measured against.
		assertTrue(action.isEnabled());

		assertFalse(handler.isPortletTypeSupported("purepath")); //$NON-NLS-1$
		assertFalse(handler.isActionAllowed(action));
		// the client installs its handler factory: the action is then disabled although set enabled
		PortletView.setSuppressionHandlerFactoryInstance((SuppressionHandlerFactory) Proxy.newProxyInstance(
				getClass().getClassLoader(), new Class<?>[] { SuppressionHandlerFactory.class }, (proxy, method, args) -> handler));
		// The proxy answers every method on the factory with the same handler, whatever the
		// arguments, so any factory call the action makes yields this handler.
		action.setEnabled(true);
		assertFalse(action.isEnabled());
	}
}
