/*
 * Checks that SimpleUserAgentParser.parse turns raw user-agent strings into a UserAgent with
 * family, major and minor version and a mobile flag. It then checks that BrowserMatcher rules
 * accept or reject those parsed agents by family, version comparison and platform. The chrome and
 * iphone objects parsed first are reused by the matcher assertions at the end.
 */
package com.dynatrace.diagnostics.sdk.agent.shared;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class SimpleUserAgentParserTest {

	@Test
	void browsersAreRecognisedWithTheirVersionAndMatchedByRules() {
		UserAgent chrome = SimpleUserAgentParser.parse("Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.6099.71 Safari/537.36");
		assertEquals(UserAgent.FAMILY_CHROME, chrome.getFamily());
		assertEquals(120, chrome.getVersionMajor());
		assertFalse(chrome.isMobile());

		// This string carries a Chrome/70 token as well as Edge/18, so the expected FAMILY_EDGE
		// and major 18 require the Edge token to decide the result.
		UserAgent edge = SimpleUserAgentParser.parse("Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/70.0.3538.102 Safari/537.36 Edge/18.19582");
		assertEquals(UserAgent.FAMILY_EDGE, edge.getFamily());
		assertEquals(18, edge.getVersionMajor());

		UserAgent ie = SimpleUserAgentParser.parse("Mozilla/5.0 (Windows NT 10.0; Trident/7.0; rv:11.0) like Gecko");
		assertEquals(UserAgent.FAMILY_IE, ie.getFamily());
		assertEquals(11, ie.getVersionMajor());

		// Major 16 and minor 1 are expected, which matches Version/16.1 and not the OS 16_0 part.
		UserAgent iphone = SimpleUserAgentParser.parse("Mozilla/5.0 (iPhone; CPU iPhone OS 16_0 like Mac OS X) AppleWebKit/605.1.15 (KHTML, like Gecko) Version/16.1 Mobile/15E148 Safari/604.1");
		assertEquals(UserAgent.FAMILY_SAFARI, iphone.getFamily());
		assertEquals(16, iphone.getVersionMajor());
		assertEquals(1, iphone.getVersionMinor());
		assertTrue(iphone.isMobile());

		assertEquals(UserAgent.FAMILY_BOT, SimpleUserAgentParser.parse("Googlebot/2.1 (+http://www.google.com/bot.html)").getFamily());

		assertTrue(new BrowserMatcher(UserAgent.FAMILY_SAFARI, BrowserMatcher.VERSION_COMPARATOR_GREATER_THAN_OR_EQUAL_TO, 16, 0, BrowserMatcher.PLATFORM_MOBILE).matches(iphone));
		// Against a bound of 16 and 2, the parsed 16.1 falls short, so the rule fails even for all
		// platforms. The bound of 16 and 0 on the line above accepts it.
		assertFalse(new BrowserMatcher(UserAgent.FAMILY_SAFARI, BrowserMatcher.VERSION_COMPARATOR_GREATER_THAN_OR_EQUAL_TO, 16, 2, BrowserMatcher.PLATFORM_ALL).matches(iphone));
		// The parsed major is 120, above the bound of 100, so a less-than-or-equal rule rejects
		// it.
		assertFalse(new BrowserMatcher(UserAgent.FAMILY_CHROME, BrowserMatcher.VERSION_COMPARATOR_LESS_THAN_OR_EQUAL_TO, 100, 0, BrowserMatcher.PLATFORM_DESKTOP).matches(chrome));
	}
}
