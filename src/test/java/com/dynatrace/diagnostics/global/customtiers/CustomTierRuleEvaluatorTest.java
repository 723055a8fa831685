/*
 * Checks that the evaluator returns the first rule in list order that is enabled and whose
 * criterion matches the node, and null when none does. Each test node is an anonymous matcher that
 * answers only the HTTP host and server address criteria and never books times.
 */
package com.dynatrace.diagnostics.global.customtiers;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

import com.dynatrace.diagnostics.global.customtiers.CustomTierRule.CriterionType;
import com.dynatrace.diagnostics.global.customtiers.CustomTierRule.VendorType;
import com.dynatrace.diagnostics.sdk.dashboard.configuration.TextPattern.MatchType;

class CustomTierRuleEvaluatorTest {

	private static CustomTierRuleMatcher node(final String host, final String address) {
		return new CustomTierRuleMatcher() {

			@Override
			public String getCriterion(CriterionType criterionType) {
				// Host for HTTP_HOST, address for HTTP_SERVER_ADDRESS, null for any other
				// criterion.
				return criterionType == CriterionType.HTTP_HOST ? host : criterionType == CriterionType.HTTP_SERVER_ADDRESS ? address : null;
			}

			@Override
			public boolean bookTimes(CustomTierRule rule) {
				return false;
			}
		};
	}

	@Test
	void firstEnabledMatchingRuleWins() {
		// Same criterion and pattern as byHost but built with the enabled flag false, so it is
		// skipped even though it would match first.
		CustomTierRuleState disabled = new CustomTierRuleState(CriterionType.HTTP_HOST, MatchType.endsWith, ".shop.example",
				"Disabled", "d", false, VendorType.GENERIC);
		CustomTierRule byHost = new CustomTierRule(CriterionType.HTTP_HOST, MatchType.endsWith, ".shop.example", "Shop",
				"shop", VendorType.GENERIC);
		CustomTierRule byAddress = new CustomTierRule(CriterionType.HTTP_SERVER_ADDRESS, MatchType.startsWith, "10.",
				"Intranet", "lan", VendorType.F5);
		CustomTierRuleEvaluator evaluator = new CustomTierRuleEvaluator(Arrays.asList(disabled, byHost, byAddress));

		assertSame(byHost, evaluator.findMatchingRule(node("www.SHOP.example", "10.1.2.3")));
		assertSame(byAddress, evaluator.findMatchingRule(node("intra.local", "10.1.2.3")));
		// The host matches nothing and there is no address to match, so the result is null.
		assertNull(evaluator.findMatchingRule(node("intra.local", null)));
	}
}
