/*
 * Loading any subclass runs the static block, which registers DeltaMetaInfoField so
 * commons-compress parses header id 77.
 */
package com.dynatrace.diagnostics.sdk.file.delta;

import org.apache.commons.compress.archivers.zip.ExtraFieldUtils;

abstract class DeltaMetaInfoFieldAware {
	static {
		// force registration
		ExtraFieldUtils.register(DeltaMetaInfoField.class);
	}
}
