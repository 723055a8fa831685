/*
 * Holds one agent group's sensor settings: two capture flags, the string capture length, the exec
 * path percentage, a CPU option, the sensor configurations and two rulesets. Scalar settings and
 * sensor configurations are saved to and restored from a memento; the agent group and both
 * rulesets are not part of it. clone deep-copies the three owned objects. equals compares the
 * scalars, the agent group and the sensor configurations as unordered sets, while hashCode leaves
 * the configurations out. adaptPlacementSettings copies the placement part from another instance.
 */
package com.dynatrace.diagnostics.global;

import java.util.HashSet;
import java.util.List;
import java.util.Objects;

import com.dynatrace.diagnostics.ruleset.Sensor;
import com.dynatrace.diagnostics.ruleset.SensorConfigurations;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectInterface;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

/**
 * The sensor settings of one agent group: which sensors are placed and how they capture. The same
 * class holds the runtime settings of a profile configuration and the placement settings of an
 * agent group ({@link #setDefinesRuntimeSettings(boolean)}).
 */
@SerializedBy("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
public class AgentSettingsConfig implements StatefulObjectInterface {

	public static final String MEMENTO_TYPE_ID = "agentsettings";

	/**
	 * Memento keys; restoreState looks values up under the same keys and falls back to the current
	 * field, so renaming a key makes older mementos restore the defaults.
	 */
	private static final String KEY_IGNORE_GETTER_SETTER = "ignoregettersetter";
	private static final String KEY_AUTO_CAPTURE_STRINGS = "autocapturestrings";
	private static final String KEY_STRING_CAPTURE_LENGTH = "stringcapturelength";
	private static final String KEY_EXEC_PATH_PERCENTAGE = "purepathpercentage";
	private static final String KEY_CAPTURE_CPU_OPTION = "capturecpuoption";

	private AgentGroupReference agentGroup;
	private SensorConfigurations sensorConfigurations = new SensorConfigurations();
	private Sensor instrumentationRuleset = new Sensor();
	private Sensor memoryRuleset = new Sensor();
	/**
	 * These defaults are also the fallbacks restoreState uses when a key is missing.
	 */
	private boolean ignoreGetterSetter = true;
	private boolean autoCaptureStrings;
	private short stringCaptureLength = 100;
	private float execPathPercentage = 100f;
	private int captureCPUTimesOption = 1;

	public AgentSettingsConfig() {
	}

	public AgentSettingsConfig(AgentGroupReference agentGroup) {
		this.agentGroup = agentGroup;
	}

	public AgentGroupReference getAgentGroup() {
		return agentGroup;
	}

	public void setAgentGroup(AgentGroupReference agentGroup) {
		this.agentGroup = agentGroup;
	}

	public SensorConfigurations getSensorConfigurations() {
		return sensorConfigurations;
	}

	public void setSensorConfigurations(SensorConfigurations sensorConfigurations) {
		this.sensorConfigurations = sensorConfigurations;
	}

	public Sensor getInstrumentationRuleset() {
		return instrumentationRuleset;
	}

	public void setInstrumentationRuleset(Sensor instrumentationRuleset) {
		this.instrumentationRuleset = instrumentationRuleset;
	}

	public Sensor getMemoryRuleset() {
		return memoryRuleset;
	}

	public void setMemoryRuleset(Sensor memoryRuleset) {
		this.memoryRuleset = memoryRuleset;
	}

	public boolean isIgnoreGetterSetter() {
		return ignoreGetterSetter;
	}

	public void setIgnoreGetterSetter(boolean ignoreGetterSetter) {
		this.ignoreGetterSetter = ignoreGetterSetter;
	}

	public boolean isAutoCaptureStrings() {
		return autoCaptureStrings;
	}

	public void setAutoCaptureStrings(boolean autoCaptureStrings) {
		this.autoCaptureStrings = autoCaptureStrings;
	}

	public short getStringCaptureLength() {
		return stringCaptureLength;
	}

	public void setStringCaptureLength(short stringCaptureLength) {
		this.stringCaptureLength = stringCaptureLength;
	}

	public float getExecPathPercentage() {
		return execPathPercentage;
	}

	public void setExecPathPercentage(float execPathPercentage) {
		this.execPathPercentage = execPathPercentage;
	}

	public int getCaptureCPUTimesOption() {
		return captureCPUTimesOption;
	}

	public void setCaptureCPUTimesOption(int captureCPUTimesOption) {
		this.captureCPUTimesOption = captureCPUTimesOption;
	}

	/**
	 * Marks these settings (and all their sensor configurations) as runtime or as placement
	 * settings.
	 */
	public void setDefinesRuntimeSettings(boolean definesRuntimeSettings) {
		// Only the sensor configurations carry the flag; this object keeps no field for it.
		sensorConfigurations.setDefinesRuntimeSettings(definesRuntimeSettings);
	}

	/**
	 * Takes the placement part of the given settings: getter/setter and string capturing and, for
	 * the sensors both know, enabled state and order.
	 */
	public void adaptPlacementSettings(AgentSettingsConfig placement) {
		// A null placement leaves every setting unchanged.
		if (placement == null) {
			return;
		}
		// String capture length, exec path percentage and the CPU option are not taken over.
		ignoreGetterSetter = placement.ignoreGetterSetter;
		autoCaptureStrings = placement.autoCaptureStrings;
		sensorConfigurations.adaptPlacementSettings(placement.sensorConfigurations);
	}

	/**
	 * Brings the sensor configurations in line with the given sensors.
	 */
	public void updateSensorRuleset(List<Sensor> sensors, boolean remove, boolean create) {
		sensorConfigurations.updateSensorConfigurations(sensors, remove, create);
	}

	@Override
	public String getMementoTypeId() {
		return MEMENTO_TYPE_ID;
	}

	@Override
	public void saveState(MementoInterface memento, MementoCacheInterface cache) {
		memento.putBoolean(KEY_IGNORE_GETTER_SETTER, ignoreGetterSetter);
		memento.putBoolean(KEY_AUTO_CAPTURE_STRINGS, autoCaptureStrings);
		memento.putShort(KEY_STRING_CAPTURE_LENGTH, stringCaptureLength);
		memento.putFloat(KEY_EXEC_PATH_PERCENTAGE, execPathPercentage);
		memento.putInteger(KEY_CAPTURE_CPU_OPTION, captureCPUTimesOption);
		// The configurations go in as a child memento; restoreState looks for it under
		// SensorConfigurations.MEMENTO_TYPE_ID.
		cache.addMementoChild(memento, sensorConfigurations);
	}

	@Override
	public void restoreState(MementoInterface memento, StatefulObjectCacheInterface cache) {
		// Each value falls back to the current field, so a missing key keeps the default. For
		// example, stringCaptureLength stays 100.
		ignoreGetterSetter = memento.getBoolean(KEY_IGNORE_GETTER_SETTER, ignoreGetterSetter);
		autoCaptureStrings = memento.getBoolean(KEY_AUTO_CAPTURE_STRINGS, autoCaptureStrings);
		stringCaptureLength = memento.getShort(KEY_STRING_CAPTURE_LENGTH, stringCaptureLength);
		execPathPercentage = memento.getFloat(KEY_EXEC_PATH_PERCENTAGE, execPathPercentage);
		captureCPUTimesOption = memento.getInteger(KEY_CAPTURE_CPU_OPTION, captureCPUTimesOption);
		MementoInterface sensors = memento.getChild(SensorConfigurations.MEMENTO_TYPE_ID);
		// Without a child the existing configurations remain. With one, a fresh instance is
		// restored and replaces them.
		if (sensors != null) {
			sensorConfigurations = cache.restoreObjectState(sensors, new SensorConfigurations());
		}
	}

	@Override
	public AgentSettingsConfig clone() {
		try {
			// super.clone makes a shallow copy, so the agent group stays shared with the original.
			AgentSettingsConfig clone = (AgentSettingsConfig) super.clone();
			// The owned mutable objects are copied so changes to the clone never reach the
			// original.
			clone.sensorConfigurations = sensorConfigurations.clone();
			clone.instrumentationRuleset = instrumentationRuleset.clone();
			clone.memoryRuleset = memoryRuleset.clone();
			return clone;
		} catch (CloneNotSupportedException e) {
			// Turned into an unchecked error so clone declares no checked exception.
			throw new InternalError(e.getMessage());
		}
	}

	@Override
	public int hashCode() {
		// Sensor configurations are left out, which still keeps equal objects hashing alike
		// because every field used here is also compared in equals.
		return Objects.hash(agentGroup, ignoreGetterSetter, autoCaptureStrings, stringCaptureLength, execPathPercentage,
				captureCPUTimesOption);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// Requires the exact same class, so an instance of a subclass never equals this one.
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		AgentSettingsConfig other = (AgentSettingsConfig) obj;
		// Float.compare treats NaN as equal to NaN and 0.0 as different from -0.0. Configurations
		// are compared as sets, ignoring order and duplicates, so [A, B] equals [B, A]. The two
		// rulesets are not compared.
		return ignoreGetterSetter == other.ignoreGetterSetter && autoCaptureStrings == other.autoCaptureStrings
				&& stringCaptureLength == other.stringCaptureLength
				&& Float.compare(execPathPercentage, other.execPathPercentage) == 0
				&& captureCPUTimesOption == other.captureCPUTimesOption && Objects.equals(agentGroup, other.agentGroup)
				&& new HashSet<Object>(sensorConfigurations.getSensorConfigurations())
						.equals(new HashSet<Object>(other.sensorConfigurations.getSensorConfigurations()));
	}
}
