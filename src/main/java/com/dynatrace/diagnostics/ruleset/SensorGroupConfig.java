/*
 * Presents one Sensor rule set as a sensor group, and the group has no state of its own beyond
 * that Sensor: the group key, description and API are read from and written to the Sensor's key,
 * hint and description. The group type (method, memory or php) is derived from the Sensor's sensor
 * type, and setSensorGroupType and setSensorType rewrite the sensor type and the Sensor's group
 * name together. generateNewKey builds keys from a type prefix, the technology type and a static
 * counter. Persistence goes through the memento API with the Sensor as a child, and equality and
 * hashing use the key alone.
 */
package com.dynatrace.diagnostics.ruleset;

import com.dynatrace.diagnostics.global.ClientServerConstants;
import com.dynatrace.diagnostics.global.TechnologyType;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectInterface;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@SerializedBy({
    "com.dynatrace.diagnostics.collector.shared.protocol.server.CollectorControlChannelSerializationFactory",
    "com.dynatrace.diagnostics.server.serialization.ClientServerSerializationFactory" })
public class SensorGroupConfig implements ClientServerConstants.HasTechnologyType, StatefulObjectInterface, Serializable {
	public static final String SENSOR_GROUP_KEY_PREFIX_METHOD = "com.dynatrace.diagnostics.sensorgroup.method.";
	public static final String SENSOR_GROUP_KEY_PREFIX_MEMORY = "com.dynatrace.diagnostics.sensorgroup.memory.";
	public static final String SENSOR_GROUP_KEY_PREFIX_PHP = "com.dynatrace.diagnostics.sensorgroup.php.";

	public static final String SENSOR_GROUP_JAVA_METHOD_DEFAULT = "Java Method Sensor Group";
	public static final String SENSOR_GROUP_DOTNET_METHOD_DEFAULT = ".NET Method Sensor Group";
	public static final String SENSOR_GROUP_JAVA_MEMORY_DEFAULT = "Java Memory Sensor Group";
	public static final String SENSOR_GROUP_DOTNET_MEMORY_DEFAULT = ".NET Memory Sensor Group";

	public static final String SENSOR_GROUP_JAVA_METHOD_DEFAULT_KEY = SENSOR_GROUP_KEY_PREFIX_METHOD + "java.default";
	public static final String SENSOR_GROUP_DOTNET_METHOD_DEFAULT_KEY = SENSOR_GROUP_KEY_PREFIX_METHOD + "dotnet.default";
	public static final String SENSOR_GROUP_JAVA_MEMORY_DEFAULT_KEY = SENSOR_GROUP_KEY_PREFIX_MEMORY + "java.default";
	public static final String SENSOR_GROUP_DOTNET_MEMORY_DEFAULT_KEY = SENSOR_GROUP_KEY_PREFIX_MEMORY + "dotnet.default";

	public static final String SENSOR_GROUP_PHP_DEFAULT_KEY = SENSOR_GROUP_KEY_PREFIX_PHP + "php.default";
	public static final String SENSOR_GROUP_PHP_SERVER_KEY = SENSOR_GROUP_KEY_PREFIX_PHP + "php.server";

	public static final String SENSOR_GROUP_JAVA_METHOD_DEFAULT_DESCRIPTION = "Default Sensor Group for Java Method Sensor Rules";
	public static final String SENSOR_GROUP_DOTNET_METHOD_DEFAULT_DESCRIPTION = "Default Sensor Group for .NET Method Sensor Rules";
	public static final String SENSOR_GROUP_JAVA_MEMORY_DEFAULT_DESCRIPTION = "Default Sensor Group for Java Memory Sensor Rules";
	public static final String SENSOR_GROUP_DOTNET_MEMORY_DEFAULT_DESCRIPTION = "Default Sensor Group for .NET Memory Sensor Rules";
	public static final String SENSOR_GROUP_PHP_DEFAULT_DESCRIPTION = "Default Sensor Group for PHP Sensor Rules";

	public static final String SENSOR_GROUP_DESCRIPTION_PREFIX_JAVA_METHOD = "Java Method Group ";
	public static final String SENSOR_GROUP_DESCRIPTION_PREFIX_JAVA_MEMORY = "Java Memory Group ";
	public static final String SENSOR_GROUP_DESCRIPTION_PREFIX_DOTNET_METHOD = ".NET Method Group ";
	public static final String SENSOR_GROUP_DESCRIPTION_PREFIX_DOTNET_MEMORY = ".NET Memory Group ";

	public static final String DEFAULT_APP = "App";

	private static final long serialVersionUID = 1L;

	public static final String MEMENTO_TYPE_ID = "sensorgroup";

	// Shared by all instances and incremented once per generated key; starting from a
	// System.nanoTime() reading makes the hex suffixes differ between runs rather than starting at
	// zero.
	private static long keySequence = System.nanoTime();

	// The only instance state, and every accessor delegates to it. getKey, the setters and
	// toString dereference it without a null check, while saveState, syncInstrumentationRuleset,
	// clone and isSamplingApiGroup treat null as "no Sensor".
	private Sensor instrumentationRuleset;

	public SensorGroupConfig() {
		instrumentationRuleset = new Sensor();
	}

	public SensorGroupConfig(Sensor.SensorType sensorType) {
		instrumentationRuleset = new Sensor(sensorType);
		// A group created for a sensor type always starts with order 0; setSensorGroupType resets
		// it to 0 again.
		instrumentationRuleset.setOrder(0);
	}

	@Override
	public String getMementoTypeId() {
		return MEMENTO_TYPE_ID;
	}

	@Override
	public void restoreState(final MementoInterface memento, final StatefulObjectCacheInterface objectCache)
		throws IllegalArgumentException {

		final MementoInterface sensorMemento = memento.getChild("sensor");

		// With no "sensor" child, the Sensor created by the constructor is kept, so later
		// delegating calls still have an object to use.
		if (sensorMemento != null) {
			instrumentationRuleset = objectCache.restoreObjectState(sensorMemento, new Sensor());
		}
	}

	public void saveState(final MementoInterface memento, final MementoCacheInterface cache) {
		if (instrumentationRuleset != null) cache.addMementoChild(memento, instrumentationRuleset);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null) return false;
		if (!(obj instanceof SensorGroupConfig)) return false;

		SensorGroupConfig other = (SensorGroupConfig)obj;
		// Two groups that both have a null key compare equal; hashCode returns 0 for that case,
		// keeping the two methods consistent.
		if (getKey() == null) {
			if (other.getKey() != null) return false;
		} else if (!getKey().equals(other.getKey())) return false;
		return true;
	}

	@Override
	public int hashCode() {
		if (getKey() == null) return 0;
		return getKey().hashCode();
	}

	/**
	 * @return the key
	 */
	public String getKey() {
		return instrumentationRuleset.getKey();
	}

	/**
	 * @return the groupDescription
	 */
	public String getDescription() {
		// The group description lives in the Sensor's hint field, because the Sensor's description
		// field holds the API (see getApi and setApi).
		return instrumentationRuleset.getHint();
	}

	public String getApi() {
		return instrumentationRuleset.getDescription();
	}

	public Sensor getInstrumentationRuleset() {
		return instrumentationRuleset;
	}

	/**
	 * @param key
	 *            the key to set
	 */
	public void setKey(String key) {
		instrumentationRuleset.setKey(key);
	}

	/**
	 * @param description
	 *            the groupDescription to set
	 */
	public void setDescription(String description) {
		instrumentationRuleset.setHint(description);
	}

	public void setApi(String api) {
		instrumentationRuleset.setDescription(api);
	}

	public void setInstrumentationRuleset(Sensor instrumentationRuleset) {
		this.instrumentationRuleset = instrumentationRuleset;
	}

	/**
	 * @return the type
	 */
	public ClientServerConstants.SensorGroupType getSensorGroupTypeSerializer() {
		switch (getSensorType()) {
		// Because default sits above the method cases and falls through, any sensor type not
		// listed here also yields method.
		default:
		case java:
		case dotnet:
			return ClientServerConstants.SensorGroupType.method;
		case heap:
		case dotnetheap:
			return ClientServerConstants.SensorGroupType.memory;
		case php:
			return ClientServerConstants.SensorGroupType.php;
		}
	}

	public ClientServerConstants.SensorGroupType getSensorGroupType() {
		return getSensorGroupTypeSerializer();
	}

	public void setSensorGroupType(ClientServerConstants.SensorGroupType type) {
		Sensor.SensorType sensorType = getSensorType();
		// Keeps the platform of the current sensor type and picks its method or heap variant. For
		// example, dotnet with memory becomes dotnetheap, and heap with method becomes java. A php
		// sensor stays php whatever type is passed, and unlisted sensor types are left unchanged.
		switch (sensorType) {
		default:
			break;
		case java:
		case heap:
			if (type == ClientServerConstants.SensorGroupType.memory) {
				instrumentationRuleset.setSensorType(Sensor.SensorType.heap);
			} else {
				instrumentationRuleset.setSensorType(Sensor.SensorType.java);
			}
			break;
		case dotnet:
		case dotnetheap:
			if (type == ClientServerConstants.SensorGroupType.memory) {
				instrumentationRuleset.setSensorType(Sensor.SensorType.dotnetheap);
			} else {
				instrumentationRuleset.setSensorType(Sensor.SensorType.dotnet);
			}
			break;
		case php:
			instrumentationRuleset.setSensorType(Sensor.SensorType.php);
			break;
		}

		// The Sensor's group name follows the requested group type, not the resulting sensor type.
		switch (type) {
		case memory:
			instrumentationRuleset.setGroup("Memory");
			break;
		case method:
			instrumentationRuleset.setGroup("Methods");
			break;
		case php:
			instrumentationRuleset.setGroup("PHP");
			break;
		}
		instrumentationRuleset.setOrder(0);
	}

	public byte getTechnologyType() {
		return instrumentationRuleset.getTechnologyType();
	}

	public void syncInstrumentationRuleset() {
		if (instrumentationRuleset == null) return;
		// getKey, getDisplayDescription and getDescription read this same Sensor's key,
		// description and hint, so these writes store the values already there. The one field
		// actually changed is the user-defined flag, which is set to false.
		instrumentationRuleset.setKey(getKey());
		instrumentationRuleset.setDescription(getDisplayDescription());
		instrumentationRuleset.setUserDefined(false);
		instrumentationRuleset.setHint(getDescription());
	}

	/**
	 * @return the displayDescription
	 */
	public String getDisplayDescription() {
		return getApi();
	}

	public static List<SensorGroupConfig> createDefaultSensorGroups() {
		// Builds three groups, Java method, .NET method and PHP, each with a freshly generated key
		// and the API "App".
		List<SensorGroupConfig> result = new ArrayList<SensorGroupConfig>(4);
		result.add(createDefaultGroup(Sensor.SensorType.java, ClientServerConstants.SensorGroupType.method, SENSOR_GROUP_JAVA_METHOD_DEFAULT_DESCRIPTION));
		result.add(createDefaultGroup(Sensor.SensorType.dotnet, ClientServerConstants.SensorGroupType.method,
			SENSOR_GROUP_DOTNET_METHOD_DEFAULT_DESCRIPTION));
		result.add(createDefaultGroup(Sensor.SensorType.php, ClientServerConstants.SensorGroupType.php,
			SENSOR_GROUP_PHP_DEFAULT_DESCRIPTION));
		return result;
	}

	public static SensorGroupConfig createDefaultGroup(Sensor.SensorType sensorType, ClientServerConstants.SensorGroupType type, String
		name) {
		// The order matters: the constructor sets the sensor type first so that generateNewKey can
		// derive the key prefix and technology from it. The name argument is stored as the group
		// description (the Sensor's hint).
		SensorGroupConfig sensorGroupConfig = new SensorGroupConfig(sensorType);
		sensorGroupConfig.generateNewKey();
		sensorGroupConfig.setApi(DEFAULT_APP);
		sensorGroupConfig.setSensorGroupType(type);
		sensorGroupConfig.setDescription(name);
		return sensorGroupConfig;
	}

	public static boolean isSensorGroupKey(String key) {
		// A null key throws NullPointerException; otherwise the result is true only for keys with
		// one of the three sensor group prefixes.
		return key.startsWith(SENSOR_GROUP_KEY_PREFIX_METHOD) ||
			key.startsWith(SENSOR_GROUP_KEY_PREFIX_MEMORY) ||
			key.startsWith(SENSOR_GROUP_KEY_PREFIX_PHP);
	}

	public void generateNewKey() {
		StringBuilder s = new StringBuilder();
		// getSensorGroupType returns exactly one of the three types, so exactly one prefix is
		// appended. For example, a heap sensor with counter value 255 gives the memory prefix,
		// then the technology string, then ".ff"; the counter advances to 256.
		if (getSensorGroupType() == ClientServerConstants.SensorGroupType.memory) {
			s.append(SENSOR_GROUP_KEY_PREFIX_MEMORY);
		}
		if (getSensorGroupType() == ClientServerConstants.SensorGroupType.method) {
			s.append(SENSOR_GROUP_KEY_PREFIX_METHOD);
		}
		if (getSensorGroupType() == ClientServerConstants.SensorGroupType.php) {
			s.append(SENSOR_GROUP_KEY_PREFIX_PHP);
		}
		s.append(TechnologyType.toString(getTechnologyType())).append(".").append(Long.toHexString(keySequence++));

		setKey(s.toString());
	}

	public Sensor.SensorType getSensorType() {
		return instrumentationRuleset.getSensorType();
	}

	public void setSensorType(Sensor.SensorType sensorType) {
		// setSensorGroupType first recomputes the sensor type from the old one, and the assignment
		// at the end then overrides it with the argument. For example, a java group set to
		// dotnetheap becomes heap inside setSensorGroupType and ends as dotnetheap.
		switch (sensorType) {
		case java:
		case dotnet:
			setSensorGroupType(ClientServerConstants.SensorGroupType.method);
			instrumentationRuleset.setGroup("Methods");
			break;
		case heap:
		case dotnetheap:
			setSensorGroupType(ClientServerConstants.SensorGroupType.memory);
			instrumentationRuleset.setGroup("Memory");
			break;
		case php:
			setSensorGroupType(ClientServerConstants.SensorGroupType.php);
			instrumentationRuleset.setGroup("PHP");
			break;
		}
		instrumentationRuleset.setSensorType(sensorType);
	}

	@Override
	public SensorGroupConfig clone() {
		try {
			// super.clone copies only the field reference, so the Sensor is cloned separately;
			// otherwise changing the copy's key, hint or type would also change the original.
			SensorGroupConfig retVal = (SensorGroupConfig)super.clone();
			if (instrumentationRuleset != null) {
				retVal.instrumentationRuleset = instrumentationRuleset.clone();
			}
			return retVal;
		} catch (CloneNotSupportedException e) {
			// should not happen
			throw new InternalError(e.getMessage());
		}
	}

	@Override
	public String toString() {
		return instrumentationRuleset.getKey();
	}

	public boolean isSamplingApiGroup() {
		// Returns false when there is no Sensor instead of throwing.
		return (instrumentationRuleset != null) ? instrumentationRuleset.isSamplingSensor() : false;
	}

}
