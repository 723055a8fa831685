/*
 * Checks that green shade 300 lies between shades 200 and 400 in every RGB channel.
 */
package com.dynatrace.diagnostics.sdk.ui.utils;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dynatrace.diagnostics.sdk.ui.utils.ColorUtils.ColorAssetNumber;
import com.dynatrace.diagnostics.util.ui.RgbColor;

import org.junit.jupiter.api.Test;

class ColorUtilsTest {

	@Test
	void green300LiesBetweenGreen200AndGreen400() {
		RgbColor lighter = ColorUtils.getGreen(ColorAssetNumber._200);
		RgbColor shade = ColorUtils.getGreen(ColorAssetNumber._300);
		RgbColor darker = ColorUtils.getGreen(ColorAssetNumber._400);
		// Each channel needs darker <= shade <= lighter: red values 120, 100, 80 pass, while 120,
		// 130, 80 fail because the middle shade is above the lighter one.
		assertTrue(shade.getRed() <= lighter.getRed() && shade.getRed() >= darker.getRed());
		assertTrue(shade.getGreen() <= lighter.getGreen() && shade.getGreen() >= darker.getGreen());
		assertTrue(shade.getBlue() <= lighter.getBlue() && shade.getBlue() >= darker.getBlue());
	}
}
