/*
 * Holds the capture settings for mobile agents: one three-way state each for lifecycle events,
 * crashes and errors, plus a per-minute cap on crash reports. It provides value equality, a
 * field-by-field clone and memento persistence. equals and hashCode cover the same four fields, so
 * two instances with equal settings behave as the same key in hash-based maps and sets. Restoring
 * uses fixed defaults (on and 5) for missing keys rather than the current values, so a restore
 * assigns all four fields every time.
 */
package com.dynatrace.diagnostics.global.configuration;

import com.dynatrace.diagnostics.sdk.dashboard.AbstractEditableConfig;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

/**
 * Container holding options for mobile agents.
 * 
 */
@SerializedBy({ "com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory", "com.dynatrace.diagnostics.server.serialization.ClientServerSerializationFactory", "com.dynatrace.diagnostics.core.serialization.MementoSerializationFactory" })
public class MobileOptions extends AbstractEditableConfig {
	/**
	 * Capture state for mobile agents.
	 * 
	 */
	public enum MobileUEMCaptureState {
    	/** No capture. */
    	off, 
    	/** Capture for any connection type. */
    	on, 
    	/** Capture only for wifi connections. */
        wifiOnly
    };

	public static final String MEMENTO_TYPE_ID = "mobileoptions";
 
	// Keys under which saveState writes and restoreValidatedState reads each field; changing one
	// makes previously stored mementos fall back to defaults.
	private static final String CAPTURE_LIFECYCLE_KEY = "captureLifecycle";
	private static final String CAPTURE_CRASHES_KEY = "captureCrashes";
	private static final String CAPTURE_ERRORS_KEY = "captureErrors";
	private static final String MAX_CRASH_REPORTS_PER_MINUTE_KEY = "maxMobileCrashReportsPerMinute";

	// All three capture states start at on and the crash report cap at 5; restoreValidatedState
	// uses the same defaults for absent keys.
	private MobileUEMCaptureState captureMobileLifecycles = MobileUEMCaptureState.on;
	private MobileUEMCaptureState captureMobileCrashes = MobileUEMCaptureState.on;
	private MobileUEMCaptureState captureMobileErrors = MobileUEMCaptureState.on;
	private int maxMobileCrashReportsPerMinute = 5;

	public MobileUEMCaptureState getCaptureMobileLifecycles() {
		return captureMobileLifecycles;
	}

	public void setCaptureMobileLifecycles(MobileUEMCaptureState captureMobileLifecycles) {
		this.captureMobileLifecycles = captureMobileLifecycles;
	}

	public MobileUEMCaptureState getCaptureMobileCrashes() {
		return captureMobileCrashes;
	}

	public void setCaptureMobileCrashes(MobileUEMCaptureState captureMobileCrashes) {
		this.captureMobileCrashes = captureMobileCrashes;
	}

	public MobileUEMCaptureState getCaptureMobileErrors() {
		return this.captureMobileErrors;
	}

	public void setCaptureMobileErrors(MobileUEMCaptureState captureMobileErrors) {
		this.captureMobileErrors = captureMobileErrors;
	}

	public int getMaxMobileCrashReportsPerMinute() {
		return maxMobileCrashReportsPerMinute;
	}

	public void setMaxMobileCrashReportsPerMinute(int maxMobileCrashReportsPerMinute) {
		this.maxMobileCrashReportsPerMinute = maxMobileCrashReportsPerMinute;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Standard 31-multiplier hash over the four fields in declaration order; a null state
		// contributes 0, so equals and hashCode agree even when a setter was given null.
		result = prime * result + ((captureMobileLifecycles == null) ? 0 : captureMobileLifecycles.hashCode());
		result = prime * result + ((captureMobileCrashes == null) ? 0 : captureMobileCrashes.hashCode());
		result = prime * result + ((captureMobileErrors == null) ? 0 : captureMobileErrors.hashCode());
		result = prime * result + maxMobileCrashReportsPerMinute;

		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Exact class match rather than instanceof, so an instance of a subclass never equals a
		// MobileOptions with the same settings.
		if (getClass() != obj.getClass()) {
			return false;
		}

		MobileOptions other = (MobileOptions) obj;

		
		// Enum constants are singletons, so reference comparison is enough for the three states.
		if (this.captureMobileLifecycles != other.captureMobileLifecycles) {
			return false;
		}
		if (this.captureMobileCrashes != other.captureMobileCrashes) {
			return false;
		}
		if (this.captureMobileErrors != other.captureMobileErrors) {
			return false;
		}
		if (this.maxMobileCrashReportsPerMinute != other.maxMobileCrashReportsPerMinute) {
			return false;
		}

		return true;
	}

	@Override
	public String getMementoTypeId() {
		return MEMENTO_TYPE_ID;
	}

	@Override
	public MobileOptions clone() {
		// The fields are enums and an int, so plain assignment gives the clone values that share
		// nothing mutable with the original.
		MobileOptions clone = (MobileOptions) super.clone();
		clone.captureMobileLifecycles = this.captureMobileLifecycles;
		clone.captureMobileCrashes = this.captureMobileCrashes;
		clone.captureMobileErrors = this.captureMobileErrors;
		clone.maxMobileCrashReportsPerMinute = this.maxMobileCrashReportsPerMinute;
		return clone;
	}

	@Override
	public void saveState(MementoInterface memento, MementoCacheInterface mementoCache) {
		memento.putEnum(CAPTURE_LIFECYCLE_KEY, captureMobileLifecycles);
		memento.putEnum(CAPTURE_CRASHES_KEY, captureMobileCrashes);
		memento.putEnum(CAPTURE_ERRORS_KEY, captureMobileErrors);
		memento.putInteger(MAX_CRASH_REPORTS_PER_MINUTE_KEY, maxMobileCrashReportsPerMinute);
	}

	@Override
	protected void restoreValidatedState(MementoInterface memento, StatefulObjectCacheInterface objectCache) {
		// A memento lacking CAPTURE_ERRORS_KEY yields captureMobileErrors = on even if the object
		// held off before the restore.
		captureMobileLifecycles = memento.getEnum(CAPTURE_LIFECYCLE_KEY, MobileUEMCaptureState.on);
		captureMobileCrashes = memento.getEnum(CAPTURE_CRASHES_KEY, MobileUEMCaptureState.on);
		captureMobileErrors = memento.getEnum(CAPTURE_ERRORS_KEY, MobileUEMCaptureState.on);
		maxMobileCrashReportsPerMinute = memento.getInteger(MAX_CRASH_REPORTS_PER_MINUTE_KEY, 5);
	}
}
