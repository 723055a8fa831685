/*
 * Checks lookups in the units package: aggregation types by id and by AggrType, unit conversion,
 * the display rates allowed for a 60000 ms span, and value formatting with a rate.
 */
package com.dynatrace.diagnostics.sdk.units;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collection;

import org.junit.jupiter.api.Test;

class AggregationTypesTest {

	@Test
	void resolvesAggregationsByIdAndJmxType() {
		AggregationType pct95 = AggregationTypes.getAggregationType("Pct-95");
		assertEquals(Aggregation.Pct, pct95.getAggregation());
		assertEquals(95, pct95.getParameter());
		assertSame(AggregationTypes.PCT90, AggregationTypes.getAggregationType("Pct-90"));
		// Ids with or without a dash before the percentile both resolve to the shared constants.
		assertSame(AggregationTypes.PCT100, AggregationTypes.getAggregationType("Pct100"));
		assertSame(AggregationTypes.MAX, AggregationTypes.getAggregationType(AggrType.max));
		assertSame(AggregationTypes.AVG, AggregationTypes.getAggregationType(AggrType.first));
		assertEquals(AggrType.sum, AggrType.fromOrdinal(AggrType.sum.ordinal()));
	}

	@Test
	void convertsAndFormatsValuesWithRates() {
		assertEquals(2000.0, UnitConverter.convert(Unit.s, Unit.ms, 2), 0.0);
		Collection<DisplayRate> rates = DisplayRates.getAllowedDisplayRates(60000L);
		assertTrue(rates.contains(DisplayRates.RATE_MIN));
		// For a one-minute span the per-minute rate is offered but the per-hour rate is not.
		assertFalse(rates.contains(DisplayRates.RATE_HOUR));
		assertSame(DisplayRates.RATE_10S, DisplayRates.getRate(Rate.purepath));
		// The value gets a thousands separator and two decimals, followed by the unit and rate,
		// giving 1,234.50 ms/s.
		assertEquals("1,234.50 ms/s", DisplayableUnits.DISPLAYABLE_UNIT_MS.formatValue(1234.5, DisplayRates.RATE_S));
		assertEquals("-", DisplayableUnits.DISPLAYABLE_UNIT_MS.formatValue(Double.NaN));
	}
}
