/*
 * Checks that a custom action group, appended after the default groups, survives saving and
 * restoring the application configuration. Its type, non-default flag, Apdex threshold and URL
 * criteria must all come back. Also checks that the LEGACY injection strategy is kept only with
 * the 5.0.0 release JavaScript agent version, not with the current one.
 */
package com.dynatrace.diagnostics.sdk.sotw;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dynatrace.diagnostics.global.ApplicationUEMConfiguration;
import com.dynatrace.diagnostics.global.ApplicationUEMConfiguration.InjectionStrategy;
import com.dynatrace.diagnostics.sdk.string.StringMatch;
import com.dynatrace.diagnostics.util.modern.Version;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class ActionGroupConfigTest {

	@Test
	void customActionGroupsSurviveTheApplicationMemento() {
		ApplicationUEMConfiguration config = ApplicationUEMConfiguration.createDefault();
		List<ActionGroupConfig> groups = new ArrayList<ActionGroupConfig>(ActionGroupsDefault.getDefaultActionGroups());
		// The arguments are the default flag false, the type, the name "Checkout", an empty second
		// string and the threshold 2500.
		ActionGroupConfig checkout = new ActionGroupConfig(false, ActionGroupConfig.Type.AJAX_ACTIONS, "Checkout", "", 2500);
		checkout.setCriteriaList(Arrays.asList(new Criteria(Criteria.Type.WEB_AJAX_URL, "/checkout", StringMatch.contains)));
		groups.add(checkout);
		config.setActionGroups(groups);

		ApplicationUEMConfiguration restored = ApplicationUEMConfiguration.createDefault();
		restored.restoreState(config.saveState());
		List<ActionGroupConfig> restoredGroups = restored.getActionGroups();
		assertEquals(groups.size(), restoredGroups.size());
		// The custom group was appended last, and the restore keeps the order, so it is found at
		// the end.
		ActionGroupConfig restoredCheckout = restoredGroups.get(restoredGroups.size() - 1);
		assertFalse(restoredCheckout.isDefault());
		assertEquals(ActionGroupConfig.Type.AJAX_ACTIONS, restoredCheckout.getType());
		assertEquals(2500, restoredCheckout.getApdexThreshold());
		// A contains match: "/checkout" occurs inside "/shop/checkout/pay".
		assertTrue(restoredCheckout.getCriteriaList().get(0).matches("/shop/checkout/pay"));
	}

	@Test
	void legacyInjectionNeedsAJavaScriptAgentWithTheOldKeyFormat() {
		ApplicationUEMConfiguration config = ApplicationUEMConfiguration.createDefault();
		config.setActiveJsAgentVersion(Version.current);
		config.setInjectionStrategy(InjectionStrategy.LEGACY);
		// With the current agent version, the requested LEGACY strategy is stored as SYNC.
		assertEquals(InjectionStrategy.SYNC, config.getInjectionStrategy());
		config.setActiveJsAgentVersion(Version.version_5_0_0_release);
		config.setInjectionStrategy(InjectionStrategy.LEGACY);
		// With the 5.0.0 release version, LEGACY is kept as requested.
		assertEquals(InjectionStrategy.LEGACY, config.getInjectionStrategy());
	}
}
