/*
 * Checks agent matching by a name pattern and a host pattern. A disabled pattern does not restrict
 * anything, a null agent never matches, and matching ignores case.
 */
package com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.criterias.agent;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dynatrace.diagnostics.global.AgentInfo;
import com.dynatrace.diagnostics.sdk.dashboard.configuration.TextPattern;
import com.dynatrace.diagnostics.sdk.dashboard.configuration.TextPattern.MatchType;

import org.junit.jupiter.api.Test;

class AgentPatternMatcherTest {

	private static AgentInfo agent(String name, String host) {
		AgentInfo agent = new AgentInfo();
		agent.setName(name);
		agent.setHost(host);
		return agent;
	}

	@Test
	void agentsMatchByNameAndHostPatterns() {
		TextPattern disabledHost = new TextPattern(MatchType.matches, "nowhere");
		disabledHost.setEnabled(false);
		// Front matches the frontend agent despite the lowercase f, and the disabled host pattern
		// lets web1 through.
		AgentPatternMatcher matcher = new AgentPatternMatcher(new TextPattern(MatchType.startsWith, "Front"), disabledHost);
		assertTrue(matcher.matches(agent("frontend_easyTravel", "web1")));
		assertFalse(matcher.matches(agent("backend", "web1")));
		assertFalse(matcher.matches((AgentInfo) null));

		// An empty contains pattern accepts any name, so only the host pattern decides.
		AgentPatternMatcher byHost = new AgentPatternMatcher(new TextPattern(MatchType.contains, ""),
				new TextPattern(MatchType.endsWith, ".example.com"));
		assertTrue(byHost.matches(agent("a", "WEB1.EXAMPLE.COM")));
		assertFalse(byHost.matches(agent("a", "web1.example.org")));
		// MatchType.matches compares the whole text: web does not match web1, while web1 matches
		// Web1 regardless of case.
		assertFalse(TextPattern.matches(MatchType.matches, "web", "web1"));
		assertTrue(TextPattern.matches(MatchType.matches, "web1", "Web1"));
	}
}
