/*
 * Checks how classes and methods get their API names. Rule application picks the first matching
 * rule, else a name derived from the package. A method API map ranks a session's custom rule APIs
 * ahead of APIs registered directly. The API string map sorts an API set by priority and
 * classifies database and web request APIs.
 */
package com.dynatrace.diagnostics.global.transactionsampling.api;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.dynatrace.diagnostics.core.inheritance.ClassInheritance;
import com.dynatrace.diagnostics.global.apimapping.ApiPriorityMap;
import com.dynatrace.diagnostics.global.apimapping.ApiStringMap;
import com.dynatrace.diagnostics.global.transactionsampling.MethodRecord;
import com.dynatrace.diagnostics.ruleset.Sensor;
import com.dynatrace.diagnostics.util.compatible.OpenBitSet;

class ApiResolutionTest {

	/**
	 * Both inheritance arguments get this empty list, so only the class name and rules decide.
	 */
	private static final List<ClassInheritance> NONE = Collections.emptyList();

	@Test
	void classesGetTheApiOfTheFirstMatchingRuleElseOneFromTheirPackage() {
		// The starts-with rule for "com.acme.shop." comes before the exact rule for Cart.
		List<APIRule> rules = Arrays.asList(new APIRule("com.acme.shop.", Sensor.MatchType.starts, "Shop", false),
				new APIRule("com.acme.shop.Cart", Sensor.MatchType.equals, "Cart", false));
		// Cart matches both rules and the first wins, giving "Shop", not "Cart".
		assertEquals("Shop", APICenter.getAPI(ApiRuleApplicator.applyApiRules("com.acme.shop.Cart", rules, 1, NONE, NONE)).getApi());
		// No rule matches, so the API comes from the package: "Acme" for com.acme.
		assertEquals("Acme", APICenter.getAPI(ApiRuleApplicator.applyApiRules("com.acme.billing.Invoice", rules, 1, NONE, NONE)).getApi());
		// With -128 in place of 1 and a ".php" name, the result is "PHP" although no rule matches.
		assertEquals("PHP", APICenter.getAPI(ApiRuleApplicator.applyApiRules("index.php", rules, -128, NONE, NONE)).getApi());
	}

	@Test
	void customApiRulesOfASessionComeFirstForTheirMethods() {
		MethodApiMap map = new MethodApiMap(7);
		MethodRecord checkout = new MethodRecord((byte) 1, "checkout", "()V", "com.acme.shop.Cart");
		MethodRecord other = new MethodRecord((byte) 1, "list", "()V", "com.acme.shop.Catalog");
		List<APIRule> custom = Arrays.asList(new APIRule("com.acme.shop.Cart", Sensor.MatchType.equals, "Checkout", false));
		// Servlet is registered for checkout before the custom rule; the custom "Checkout" still
		// resolves ahead of it.
		map.registerApis(checkout, new int[] { APICenter.createAPIDescriptor("Servlet", false, false) });
		map.registerAndApplyCustomApiRules(checkout, 0, custom);
		// Catalog fails the equals rule for Cart, so it gets no API and resolves to DEFAULT_API.
		map.registerAndApplyCustomApiRules(other, 0, custom);

		assertArrayEquals(new String[] { "Checkout", "Servlet" }, ApiResolutionHelper.resolveApiStrings(checkout, map));
		assertEquals("Checkout", ApiResolutionHelper.resolveMostSignificantApi(checkout, map).getApi());
		assertEquals(APICenter.DEFAULT_API, ApiResolutionHelper.resolveMostSignificantApi(other, map));
	}

	@Test
	void apiSetsAreSortedByPriority() {
		ApiStringMap apis = new ApiStringMap();
		OpenBitSet bits = new OpenBitSet();
		bits.set(apis.addApi("JDBC"));
		bits.set(apis.addApi("Servlet"));
		bits.set(apis.addApi("Zeta"));
		ApiPriorityMap priorities = new ApiPriorityMap(1);
		// A lower number ranks first: Servlet at 1 before JDBC at 2, and Zeta with no priority
		// last.
		priorities.updateApiPriority("Servlet", 1);
		priorities.updateApiPriority("JDBC", 2);

		assertArrayEquals(new String[] { "Servlet", "JDBC", "Zeta" }, apis.getSortedApis(bits, priorities));
		assertEquals("Servlet", apis.getMostSignificantApiString(bits, priorities));
		// Priority 0 moves Zeta ahead of Servlet.
		priorities.updateApiPriority("Zeta", 0);
		assertEquals("Zeta", apis.getSortedApis(bits, priorities)[0]);
	}

	@Test
	void apisAddedAfterAClearAreClassifiedByTheirOwnName() {
		ApiStringMap apis = new ApiStringMap();
		int jdbc = apis.addApi("JDBC");
		// JDBC is added and queried before the clear; the checks below show that nothing marks the
		// later Servlet as a database API.
		apis.getApis(jdbc, "JDBC");
		apis.clear();
		int servlet = apis.addApi("Servlet");
		OpenBitSet bits = new OpenBitSet();
		bits.set(servlet);

		assertFalse(apis.hasAnyDatabaseApi(bits));
		assertTrue(apis.hasAnyWebrequestApi(bits));
		assertArrayEquals(new String[] { "Servlet" }, apis.getApis(servlet, "Servlet"));
	}
}
