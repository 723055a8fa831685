/*
 * Finds the first enabled rule whose pattern matches the text that a matcher supplies for that
 * rule's criterion type, logging each attempt at FINE.
 */
package com.dynatrace.diagnostics.global.customtiers;

import com.dynatrace.diagnostics.sdk.dashboard.configuration.TextPattern;
import com.dynatrace.diagnostics.util.modern.logging.LoggerFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class CustomTierRuleEvaluator {

	private final static Logger LOGGER = LoggerFactory.make();

	private final List<CustomTierRule> rules;

	/**
	 * isEnabled is read only here, so enabling or disabling a rule after construction has no
	 * effect on this evaluator.
	 */
	public CustomTierRuleEvaluator(final Iterable<? extends CustomTierRule> rules) {
		this.rules = new ArrayList<>();

		for(final CustomTierRule rule : rules) {
			if(rule.isEnabled()) {
				this.rules.add(rule);
			}
		}
	}

	public CustomTierRule findMatchingRule(final CustomTierRuleMatcher matcher) {
		final Level level = Level.FINE;

		// Iteration order of the source decides precedence. The first match wins, and null means
		// no rule matched.
		for(final CustomTierRule rule : this.rules) {
			boolean matches = TextPattern.matches(rule.getMatchType(), rule.getPattern(), matcher.getCriterion(rule.getCriterionType()));

			// The guard skips building the String.format message when FINE is off.
			if(LOGGER.isLoggable(level)) {
				LOGGER.log(level, String.format("Matching %s against %s with result %b", rule, matcher, matches));
			}

			if(matches) {
				return rule;
			}
		}

		return null;
	}

}
