/*
 * Holds one sensor property's settings: four capture flags and a maximum string length, with
 * defaults set where the fields are declared. Getters and setters read and write the fields
 * directly. getAttributes turns the values into a display index, saveState writes them under fixed
 * string keys, and restoreState reads the same keys back, keeping the current field value when a
 * key is absent. Every field is a primitive, so the inherited shallow clone gives an independent
 * copy.
 */
package com.dynatrace.diagnostics.ruleset;

import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.util.modern.Version;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

/**
 * What the MongoDB sensor captures of a database call.
 */
@SerializedBy("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
public class MongoDBSensorProperty extends SensorProperty {

	private static final long serialVersionUID = 1L;

	/**
	 * These are the memento keys, and saveState and restoreState must use the same strings.
	 * Renaming one makes previously saved settings load as the field defaults.
	 */
	private static final String KEY_BIND_VALUES = "capturebindvalues";
	private static final String KEY_DOCUMENT_ID = "capturedocumentid";
	private static final String KEY_JSON = "capturejson";
	private static final String KEY_CURSOR_ID_HASH_CODE = "cursoridhashcode";
	private static final String KEY_MAX_STRING_LENGTH = "maxstringlength";

	/**
	 * These two flags start enabled, while captureJSON and cursorIdHashCode start false. A restore
	 * whose memento lacks a key keeps these defaults.
	 */
	private boolean captureBindValues = true;
	private boolean captureDocumentId = true;
	private boolean captureJSON;
	private boolean cursorIdHashCode;
	/**
	 * Being a short, the value ranges up to 32767. saveState and restoreState use putShort and
	 * getShort to match this type.
	 */
	private short maxStringLength = 1000;

	public boolean isCaptureBindValues() {
		return captureBindValues;
	}

	public void setCaptureBindValues(boolean captureBindValues) {
		this.captureBindValues = captureBindValues;
	}

	public boolean isCaptureDocumentId() {
		return captureDocumentId;
	}

	public void setCaptureDocumentId(boolean captureDocumentId) {
		this.captureDocumentId = captureDocumentId;
	}

	public boolean isCaptureJSON() {
		return captureJSON;
	}

	public void setCaptureJSON(boolean captureJSON) {
		this.captureJSON = captureJSON;
	}

	public boolean isCursorIdHashCode() {
		return cursorIdHashCode;
	}

	public void setCursorIdHashCode(boolean cursorIdHashCode) {
		this.cursorIdHashCode = cursorIdHashCode;
	}

	public short getMaxStringLength() {
		return maxStringLength;
	}

	public void setMaxStringLength(short maxStringLength) {
		this.maxStringLength = maxStringLength;
	}

	@Override
	public SensorPropertyType getType() {
		return SensorPropertyType.MongoDBSensorProperty;
	}

	@Override
	public SensorAttributeIndex getAttributes() {
		SensorAttributeIndex index = new SensorAttributeIndex(getType());
		index.put(Messages.MongoDBSensorProperty_CAPTURE_BIND_VALUES, captureBindValues);
		index.put(Messages.MongoDBSensorProperty_CAPTURE_DOCUMENT_ID, captureDocumentId);
		index.put(Messages.MongoDBSensorProperty_CAPTURE_JSON, captureJSON);
		index.put(Messages.MongoDBSensorProperty_MAX_STRING_LENGTH, maxStringLength);
		return index;
	}

	@Override
	public void restoreState(MementoInterface memento, StatefulObjectCacheInterface cache) throws IllegalArgumentException {
		// Each read passes the current field as its default. A memento written without a key
		// leaves that field at its initializer value; for example, a missing maxstringlength keeps
		// 1000.
		captureBindValues = memento.getBoolean(KEY_BIND_VALUES, captureBindValues);
		captureDocumentId = memento.getBoolean(KEY_DOCUMENT_ID, captureDocumentId);
		captureJSON = memento.getBoolean(KEY_JSON, captureJSON);
		cursorIdHashCode = memento.getBoolean(KEY_CURSOR_ID_HASH_CODE, cursorIdHashCode);
		maxStringLength = memento.getShort(KEY_MAX_STRING_LENGTH, maxStringLength);
	}

	@Override
	public void saveState(MementoInterface memento, MementoCacheInterface cache) {
		memento.putBoolean(KEY_BIND_VALUES, captureBindValues);
		memento.putBoolean(KEY_DOCUMENT_ID, captureDocumentId);
		memento.putBoolean(KEY_JSON, captureJSON);
		memento.putBoolean(KEY_CURSOR_ID_HASH_CODE, cursorIdHashCode);
		memento.putShort(KEY_MAX_STRING_LENGTH, maxStringLength);
	}

	@Override
	public MongoDBSensorProperty clone() {
		// All fields are primitives, so the superclass copy, cast to this type, shares no mutable
		// state with the original.
		return (MongoDBSensorProperty) super.clone();
	}

	@Override
	public Version availableSince() {
		// Returns the release constant from which this property type exists.
		return Version.version_5_5_0_release;
	}
}
