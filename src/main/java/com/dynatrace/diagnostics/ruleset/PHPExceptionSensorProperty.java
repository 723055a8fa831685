/*
 * Holds the PHP exception sensor's settings: a bit mask of enabled exception types, a stack trace
 * flag and a maximum trace depth. All three are saved under fixed keys and restored with the
 * current values as defaults. getAttributes shows only the stack trace flag and the depth. All
 * fields are primitives, so the inherited clone yields an independent copy.
 */
package com.dynatrace.diagnostics.ruleset;

import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.util.modern.Version;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

/**
 * What the PHP exception sensor captures: the enabled exception/error types as a bit mask and the
 * stack trace up to a depth.
 */
@SerializedBy("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
public class PHPExceptionSensorProperty extends SensorProperty {

	private static final long serialVersionUID = 1L;

	private static final String KEY_TYPES = "enabledtypes";
	private static final String KEY_CAPTURE_STACK_TRACE = "capturestacktrace";
	private static final String KEY_MAX_STACK_TRACE_DEPTH = "maxstacktracedepth";

	/**
	 * -1 has every bit set in two's complement, so by default all 32 type bits are enabled; a mask
	 * of 0 enables none.
	 */
	private int enabledSelectionTypesBitMask = -1;
	private boolean captureStackTrace = true;
	private int maxStackTraceDepth = 10;

	public int getEnabledSelectionTypesBitMask() {
		return enabledSelectionTypesBitMask;
	}

	/**
	 * The mask is stored as given, without checking which bits are set; for example, 0b101 sets
	 * bits 0 and 2.
	 */
	public void setEnabledExceptionTypesFromBitMask(int bitMask) {
		this.enabledSelectionTypesBitMask = bitMask;
	}

	public boolean isCaptureStackTrace() {
		return captureStackTrace;
	}

	public void setCaptureStackTrace(boolean captureStackTrace) {
		this.captureStackTrace = captureStackTrace;
	}

	public int getMaxStackTraceDepth() {
		return maxStackTraceDepth;
	}

	public void setMaxStackTraceDepth(int maxStackTraceDepth) {
		this.maxStackTraceDepth = maxStackTraceDepth;
	}

	@Override
	public SensorPropertyType getType() {
		return SensorPropertyType.PHPExceptionSensorProperty;
	}

	@Override
	public SensorAttributeIndex getAttributes() {
		SensorAttributeIndex index = new SensorAttributeIndex(getType());
		index.put(Messages.PHPExceptionSensorProperty_CAPTURE_STACK_TRACE, captureStackTrace);
		index.put(Messages.PHPExceptionSensorProperty_MAX_STACK_TRACE_DEPTH, maxStackTraceDepth);
		return index;
	}

	@Override
	public void restoreState(MementoInterface memento, StatefulObjectCacheInterface cache) throws IllegalArgumentException {
		// A missing key keeps the current value, so a fresh instance restored from an empty
		// memento still has mask -1 and depth 10.
		enabledSelectionTypesBitMask = memento.getInteger(KEY_TYPES, enabledSelectionTypesBitMask);
		captureStackTrace = memento.getBoolean(KEY_CAPTURE_STACK_TRACE, captureStackTrace);
		maxStackTraceDepth = memento.getInteger(KEY_MAX_STACK_TRACE_DEPTH, maxStackTraceDepth);
	}

	@Override
	public void saveState(MementoInterface memento, MementoCacheInterface cache) {
		memento.putInteger(KEY_TYPES, enabledSelectionTypesBitMask);
		memento.putBoolean(KEY_CAPTURE_STACK_TRACE, captureStackTrace);
		memento.putInteger(KEY_MAX_STACK_TRACE_DEPTH, maxStackTraceDepth);
	}

	@Override
	public PHPExceptionSensorProperty clone() {
		// A shallow copy is enough because no field refers to a mutable object.
		return (PHPExceptionSensorProperty) super.clone();
	}

	@Override
	public Version availableSince() {
		// Returns the release constant from which this property type exists.
		return Version.version_5_1_0_release;
	}
}
