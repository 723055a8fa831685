/*
 * Holds three display flags of the PHP base sensor, all false by default. getAttributes lists all
 * three under their message labels, and saveState writes them under fixed keys. restoreState reads
 * them back with the current values as defaults, so a key missing from the memento leaves its flag
 * untouched. The inherited clone is enough because only primitive fields exist.
 */
package com.dynatrace.diagnostics.ruleset;

import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.util.modern.Version;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

/**
 * What the PHP base sensor shows: compilation time, include/require calls and call_user_func
 * calls.
 */
@SerializedBy("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
public class PHPGeneralSensorProperty extends SensorProperty {

	private static final long serialVersionUID = 1L;

	/**
	 * These strings are the persisted names shared by saveState and restoreState. Changing one
	 * makes saved settings unreadable for that flag, which then stays false on a new instance.
	 */
	private static final String KEY_COMPILATION_TIME = "showcompilationtime";
	private static final String KEY_INCLUDE_REQUIRE = "showincludeandrequire";
	private static final String KEY_CALL_USER_FUNC = "showcalluserfunc";

	/**
	 * All three flags start false, so a memento without these keys turns none of the extra display
	 * on.
	 */
	private boolean showCompilationTime;
	private boolean showIncludeAndRequireFunctions;
	private boolean showCallUserFunc;

	public boolean isShowCompilationTime() {
		return showCompilationTime;
	}

	public void setShowCompilationTime(boolean showCompilationTime) {
		this.showCompilationTime = showCompilationTime;
	}

	public boolean isShowIncludeAndRequireFunctions() {
		return showIncludeAndRequireFunctions;
	}

	public void setShowIncludeAndRequireFunctions(boolean showIncludeAndRequireFunctions) {
		this.showIncludeAndRequireFunctions = showIncludeAndRequireFunctions;
	}

	public boolean isShowCallUserFunc() {
		return showCallUserFunc;
	}

	public void setShowCallUserFunc(boolean showCallUserFunc) {
		this.showCallUserFunc = showCallUserFunc;
	}

	@Override
	public SensorPropertyType getType() {
		return SensorPropertyType.PHPGeneralSensorProperty;
	}

	@Override
	public SensorAttributeIndex getAttributes() {
		SensorAttributeIndex index = new SensorAttributeIndex(getType());
		index.put(Messages.PHPGeneralSensorProperty_SHOW_COMPILATION_TIME, showCompilationTime);
		index.put(Messages.PHPGeneralSensorProperty_SHOW_INCLUDE_AND_REQUIRE, showIncludeAndRequireFunctions);
		index.put(Messages.PHPGeneralSensorProperty_SHOW_CALL_USER_FUNC, showCallUserFunc);
		return index;
	}

	@Override
	public void restoreState(MementoInterface memento, StatefulObjectCacheInterface cache) throws IllegalArgumentException {
		// Because the field is the default, restoring onto an already configured instance
		// overwrites only the keys present in the memento.
		showCompilationTime = memento.getBoolean(KEY_COMPILATION_TIME, showCompilationTime);
		showIncludeAndRequireFunctions = memento.getBoolean(KEY_INCLUDE_REQUIRE, showIncludeAndRequireFunctions);
		showCallUserFunc = memento.getBoolean(KEY_CALL_USER_FUNC, showCallUserFunc);
	}

	@Override
	public void saveState(MementoInterface memento, MementoCacheInterface cache) {
		memento.putBoolean(KEY_COMPILATION_TIME, showCompilationTime);
		memento.putBoolean(KEY_INCLUDE_REQUIRE, showIncludeAndRequireFunctions);
		memento.putBoolean(KEY_CALL_USER_FUNC, showCallUserFunc);
	}

	@Override
	public PHPGeneralSensorProperty clone() {
		// Only primitive fields exist, so the superclass shallow copy already stands alone.
		return (PHPGeneralSensorProperty) super.clone();
	}

	@Override
	public Version availableSince() {
		// Returns the release constant from which this property type exists.
		return Version.version_5_1_0_release;
	}
}
