/*
 * Exercises the helpers in this package. It classifies resource URLs against a first-party domain
 * and against wildcard or exact domain rules, and retargets a third-party rule. It also parses
 * semicolon-separated header tags into an enum-keyed map and formats browser window sizes.
 */
package com.dynatrace.diagnostics.sdk.uem;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dynatrace.diagnostics.sdk.uem.ResourceDomainRule.W3CResourceType;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class UemHelpersTest {

	@Test
	void resourceUrlsAreClassifiedByFirstPartyDomainAndDomainRules() {
		List<ResourceDomainRule> rules = Arrays.asList(new ResourceDomainRule("*.cdn.example.net", W3CResourceType.CDN),
				new ResourceDomainRule("ads.tracker.com", W3CResourceType.Ignored));

		// A subdomain of the first-party domain counts as first party.
		assertEquals(W3CResourceType.FirstParty, W3CResourceURLUtils.getResourceDomainMatching("https://www.shop.example.com/app.js", rules, "shop.example.com"));
		assertEquals(W3CResourceType.CDN, W3CResourceURLUtils.getResourceDomainMatching("https://img.cdn.example.net/a.png", rules, "shop.example.com"));
		// The wildcard rule also matches its bare base domain, and a URL without a scheme is still
		// read for its host.
		assertEquals(W3CResourceType.CDN, W3CResourceURLUtils.getResourceDomainMatching("cdn.example.net/a.png", rules, "shop.example.com"));
		assertEquals(W3CResourceType.Ignored, W3CResourceURLUtils.getResourceDomainMatching("https://ads.tracker.com/p.gif", rules, "shop.example.com"));
		// The exact rule for ads.tracker.com does not cover its parent domain, and example.net
		// sits outside the wildcard base, so both fall through to ThirdParty.
		assertEquals(W3CResourceType.ThirdParty, W3CResourceURLUtils.getResourceDomainMatching("https://tracker.com/p.gif", rules, "shop.example.com"));
		assertEquals(W3CResourceType.ThirdParty, W3CResourceURLUtils.getResourceDomainMatching("https://example.net/x", rules, "shop.example.com"));
	}

	@Test
	void thirdPartyRuleMatchesItsChangedDomain() {
		ThirdPartyDomainRule rule = new ThirdPartyDomainRule("ads.tracker.com", ThirdPartyDomainRule.ThirdPartyType.Ignored);
		assertTrue(rule.matches("ads.tracker.com"));
		rule.setDomain("cdn.example.net");
		assertTrue(rule.matches("cdn.example.net"));
		assertFalse(rule.matches("ads.tracker.com"));
	}

	@Test
	void headerTagsAreReadByTheirTwoLetterKeys() {
		// Pairs are split on semicolons and trimmed, so "checkout page " becomes "checkout page";
		// the unknown key XX is dropped, which leaves three entries.
		Map<DtHeaderTag, String> tags = DtHeaderTag.wrapTags(DtHeaderTag.parseTags("NA=Login; VU=3;PC=checkout page ; XX=skipped"));

		assertEquals("Login", tags.get(DtHeaderTag.TIMER_NAME));
		assertEquals("3", tags.get(DtHeaderTag.VIRTUAL_USER));
		assertEquals("checkout page", tags.get(DtHeaderTag.PAGE_CONTEXT));
		assertEquals(3, tags.size());
		// Lookup accepts the display name as well as the two-letter key.
		assertEquals(DtHeaderTag.VIRTUAL_USER, DtHeaderTag.fromKeyOrDisplayName(DtHeaderTag.VIRTUAL_USER.getDisplayName()));
	}

	@Test
	void windowSizesReadAsWidthByHeight() {
		assertEquals("1024 x 768", BrowserWindowSize.createWindowSizeString(1024, 768));
		assertEquals("1024 x 768", BrowserWindowSize.XGA.toString());
	}
}
