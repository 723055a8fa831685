/*
 * Holds how the end user monitoring sensor injects and tags, shows part of it as sensor
 * attributes, and stores all of it in a memento under fixed keys. restoreState passes each field's
 * current value as the fallback, so a memento lacking a key leaves that field as it was. All
 * fields are strings or booleans, so the copy from super.clone shares no state that can change.
 */
package com.dynatrace.diagnostics.ruleset;

import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

/**
 * How the end user monitoring sensor tags and injects: the injection mode (optionally a Java
 * specific one), a filter class and whether the browser agent is sent compressed.
 */
@SerializedBy("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
public class EndUserTaggingSensorProperty extends SensorProperty {

	private static final long serialVersionUID = 1L;

	private static final String KEY_INJECTION_MODE = "injectionmode";
	private static final String KEY_JAVA_INJECTION_MODE = "javaspecificinjectionmode";
	private static final String KEY_JAVA_SPECIFIC = "javaspecific";
	private static final String KEY_FILTER_CLASS = "specificfilterclass";
	private static final String KEY_COMPRESSED = "sendagentcompressed";

	/**
	 * These start values are what a memento without the matching keys leaves in place: empty
	 * strings, not Java specific, and compressed sending on.
	 */
	private String injectionMode = "";
	private String javaSpecificInjectionMode = "";
	private boolean javaSpecific;
	private String specificFilterClass = "";
	private boolean sendAgentCompressed = true;

	public String getInjectionMode() {
		return injectionMode;
	}

	public void setInjectionMode(String injectionMode) {
		this.injectionMode = injectionMode;
	}

	public String getJavaSpecificInjectionMode() {
		return javaSpecificInjectionMode;
	}

	public void setJavaSpecificInjectionMode(String javaSpecificInjectionMode) {
		this.javaSpecificInjectionMode = javaSpecificInjectionMode;
	}

	public boolean isJavaSpecific() {
		return javaSpecific;
	}

	public void setJavaSpecific(boolean javaSpecific) {
		this.javaSpecific = javaSpecific;
	}

	public String getSpecificFilterClass() {
		return specificFilterClass;
	}

	public void setSpecificFilterClass(String specificFilterClass) {
		this.specificFilterClass = specificFilterClass;
	}

	public boolean isSendAgentCompressed() {
		return sendAgentCompressed;
	}

	public void setSendAgentCompressed(boolean sendAgentCompressed) {
		this.sendAgentCompressed = sendAgentCompressed;
	}

	@Override
	public SensorPropertyType getType() {
		return SensorPropertyType.EndUserTaggingProperty;
	}

	@Override
	public SensorAttributeIndex getAttributes() {
		SensorAttributeIndex index = new SensorAttributeIndex(getType());
		// Only one injection mode is shown: the Java specific one when javaSpecific is set, else
		// the general one; e.g. modes a and b with javaSpecific true show b. The filter class is
		// not shown at all.
		index.put(Messages.EndUserTaggingSensorProperty_INJECTION_MODE, javaSpecific ? javaSpecificInjectionMode : injectionMode);
		index.put(Messages.EndUserTaggingSensorProperty_SEND_AGENT_COMPRESSED, sendAgentCompressed);
		return index;
	}

	@Override
	public void restoreState(MementoInterface memento, StatefulObjectCacheInterface cache) throws IllegalArgumentException {
		// Each key falls back to the field's current value, so restoring a partial memento keeps
		// the rest of the settings.
		injectionMode = memento.getString(KEY_INJECTION_MODE, injectionMode);
		javaSpecificInjectionMode = memento.getString(KEY_JAVA_INJECTION_MODE, javaSpecificInjectionMode);
		javaSpecific = memento.getBoolean(KEY_JAVA_SPECIFIC, javaSpecific);
		specificFilterClass = memento.getString(KEY_FILTER_CLASS, specificFilterClass);
		sendAgentCompressed = memento.getBoolean(KEY_COMPRESSED, sendAgentCompressed);
	}

	@Override
	public void saveState(MementoInterface memento, MementoCacheInterface cache) {
		// Every field is written, including the mode and filter class that getAttributes leaves
		// out, so saving and then restoring keeps all five values.
		memento.putString(KEY_INJECTION_MODE, injectionMode);
		memento.putString(KEY_JAVA_INJECTION_MODE, javaSpecificInjectionMode);
		memento.putBoolean(KEY_JAVA_SPECIFIC, javaSpecific);
		memento.putString(KEY_FILTER_CLASS, specificFilterClass);
		memento.putBoolean(KEY_COMPRESSED, sendAgentCompressed);
	}

	@Override
	public EndUserTaggingSensorProperty clone() {
		return (EndUserTaggingSensorProperty) super.clone();
	}
}
