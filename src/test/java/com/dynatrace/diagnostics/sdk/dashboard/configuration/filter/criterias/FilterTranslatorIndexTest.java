/*
 * Exercises FilterTranslatorIndex.createFromFilterString, which takes a prefix, a key, an optional
 * value and the set of criteria already built, and returns a filter criterion. The tests check
 * timeframe and host criteria in both directions, back to strings of the form prefix:key?value.
 * They also check that bad input throws or returns null without touching criteria that are already
 * present.
 */
package com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.criterias;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.dynatrace.diagnostics.global.ExternalPathIdentifier;
import com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.criterias.HostFilterCriterion.HostFilterMode;
import com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.timeframes.CustomTimeframe;
import com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.timeframes.Timeframes;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;

class FilterTranslatorIndexTest {

	@Test
	void filterStringsTranslateToCriteriaAndBack() {
		// A custom timeframe's value is start:end, here 1000 and 5000.
		TimeframeFilterCriterion custom = (TimeframeFilterCriterion) FilterTranslatorIndex.createFromFilterString("tf", "CustomTimeframe", "1000:5000", null);
		assertEquals(1000, custom.getTimeframe().getStartTime(0));
		assertEquals(5000, ((CustomTimeframe) custom.getTimeframe()).getEndTime(0));
		assertEquals(Collections.singletonList("tf:CustomTimeframe?1000:5000"), new java.util.ArrayList<String>(custom.createExternalFilterStringTranslation().createFilterStrings()));

		// A named timeframe key maps to a shared Timeframes constant and needs no value.
		TimeframeFilterCriterion lastHour = (TimeframeFilterCriterion) FilterTranslatorIndex.createFromFilterString("tf", "last1h", null, null);
		assertSame(Timeframes.LAST_1_H, lastHour.getTimeframe());

		Set<AbstractFilterCriterion> criteria = new HashSet<AbstractFilterCriterion>();
		HostFilterCriterion hosts = (HostFilterCriterion) FilterTranslatorIndex.createFromFilterString("hf", "hosts", "web1", criteria);
		criteria.add(hosts);
		// With the existing host criterion in the set, the key matches regardless of case, and the
		// same instance comes back with web2 added next to web1 instead of a new criterion being
		// made.
		assertSame(hosts, FilterTranslatorIndex.createFromFilterString("hf", "HOSTS", "web2", criteria));
		assertEquals(HostFilterMode.selectedHosts, hosts.getMode());
		assertEquals(2, hosts.getSelectedHosts().size());
		assertEquals(new HashSet<String>(java.util.Arrays.asList("hf:hosts?web1", "hf:hosts?web2")),
				new HashSet<String>(hosts.createExternalFilterStringTranslation().createFilterStrings()));
	}

	@Test
	void unknownModesAndTimeframesAreRejected() {
		// An unknown host mode and a custom timeframe with one number instead of two both throw,
		// while an unknown prefix yields null.
		assertThrows(IllegalArgumentException.class, () -> FilterTranslatorIndex.createFromFilterString("hf", "racks", "a", null));
		assertThrows(IllegalArgumentException.class, () -> FilterTranslatorIndex.createFromFilterString("tf", "CustomTimeframe", "1000", null));
		assertEquals(null, FilterTranslatorIndex.createFromFilterString("xx", "a", null, null));
	}

	@Test
	void malformedPurePathIdIsRejectedAndKeepsTheSelection() {
		PurePathFilterCriterion paths = new PurePathFilterCriterion();
		paths.setMode(PurePathFilterCriterion.PurePathFilterMode.selectedPaths);
		paths.setSelectedPathIdentifiers(new ExternalPathIdentifier[] { new ExternalPathIdentifier(5, 7) });
		Set<AbstractFilterCriterion> criteria = new HashSet<AbstractFilterCriterion>(Collections.singleton(paths));
		// The failed parse must leave the selected identifier with tag id 7 in place.
		assertThrows(IllegalArgumentException.class, () -> FilterTranslatorIndex.createFromFilterString("pp", "not a path id", null, criteria));
		assertEquals(7, paths.getSelectedPathIdentifiers()[0].getTagId());
	}
}
