/*
 * Carries descriptive data about one component alongside its ComponentKey, which is fixed at
 * construction while every other field is set later through its setter. The class defines no
 * equals or hashCode, so records compare by identity.
 */
package com.dynatrace.diagnostics.global;

import java.util.Properties;

import com.dynatrace.diagnostics.util.modern.Version;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

/**
 * What is known about a connected component: its key, where it belongs and when it connected.
 */
@SerializedBy("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
public class ComponentRecord {

	/**
	 * The reference is final, but the ComponentKey it points to has setters, so changing it
	 * through getComponentKey also changes which component this record identifies.
	 */
	private final ComponentKey componentKey;
	private String physicalParentId;
	private String group;
	private String name;
	private String mapping;
	private String system;
	/**
	 * Stays zero until setConnectionTimeStamp is called, since nothing in this class fills it in.
	 */
	private long connectionTimeStamp;
	private Version version;
	private Properties properties;

	public ComponentRecord(ComponentKey componentKey) {
		this.componentKey = componentKey;
	}

	public ComponentKey getComponentKey() {
		return componentKey;
	}

	public String getPhysicalParentId() {
		return physicalParentId;
	}

	public void setPhysicalParentId(String physicalParentId) {
		this.physicalParentId = physicalParentId;
	}

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMapping() {
		return mapping;
	}

	public void setMapping(String mapping) {
		this.mapping = mapping;
	}

	public String getSystem() {
		return system;
	}

	public void setSystem(String system) {
		this.system = system;
	}

	public long getConnectionTimeStamp() {
		return connectionTimeStamp;
	}

	public void setConnectionTimeStamp(long connectionTimeStamp) {
		this.connectionTimeStamp = connectionTimeStamp;
	}

	public Version getVersion() {
		return version;
	}

	public void setVersion(Version version) {
		this.version = version;
	}

	/**
	 * Returns the held Properties object itself, so entries put into the result change this
	 * record.
	 */
	public Properties getProperties() {
		return properties;
	}

	public void setProperties(Properties properties) {
		this.properties = properties;
	}
}
