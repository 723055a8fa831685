/*
 * Checks how AdjustRepositoryValuesUtil fits doubles into the range the repository can store and
 * which values it counts as reasonable for storing.
 */
package com.dynatrace.diagnostics.repository;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class AdjustRepositoryValuesUtilTest {

	@Test
	void valuesAreClampedIntoTheStorableRangeKeepingTheirSign() {
		// Magnitudes too large clamp to the outer bounds, and nonzero magnitudes too small clamp
		// to the smallest positive or largest negative bound, so each value keeps its sign.
		assertEquals(AdjustRepositoryValuesUtil.LARGEST_DOUBLE_VALUE, AdjustRepositoryValuesUtil.adjustValue(Double.POSITIVE_INFINITY));
		assertEquals(AdjustRepositoryValuesUtil.SMALLEST_DOUBLE_VALUE, AdjustRepositoryValuesUtil.adjustValue(-Double.MAX_VALUE));
		assertEquals(AdjustRepositoryValuesUtil.SMALLEST_POSITIVE_DOUBLE_VALUE, AdjustRepositoryValuesUtil.adjustValue(Double.MIN_VALUE));
		assertEquals(AdjustRepositoryValuesUtil.LARGEST_NEGATIVE_DOUBLE_VALUE, AdjustRepositoryValuesUtil.adjustValue(-Double.MIN_VALUE));
		// Zero and ordinary values pass through unchanged.
		assertEquals(0.0, AdjustRepositoryValuesUtil.adjustValue(0.0));
		assertEquals(42.5, AdjustRepositoryValuesUtil.adjustValue(42.5));
	}

	@Test
	void onlyNonNegativeFiniteValuesBelowTheLimitAreReasonable() {
		assertTrue(AdjustRepositoryValuesUtil.checkIsReasonableValueForRepository(0));
		// The plain check rejects negatives, NaN and values above the limit, while the
		// percentile-related check still accepts ten times that limit.
		assertFalse(AdjustRepositoryValuesUtil.checkIsReasonableValueForRepository(-1));
		assertFalse(AdjustRepositoryValuesUtil.checkIsReasonableValueForRepository(Double.NaN));
		assertFalse(AdjustRepositoryValuesUtil.checkIsReasonableValueForRepository(AdjustRepositoryValuesUtil.LARGEST_REASONABLE_DOUBLE_VALUE * 10));
		assertTrue(AdjustRepositoryValuesUtil.checkIsReasonablePercentileRelatedValueForRepository(AdjustRepositoryValuesUtil.LARGEST_REASONABLE_DOUBLE_VALUE * 10));
	}
}
