/*
 * Holds the four values that identify one component, and compares, hashes, copies and prints it by
 * all four. equals and hashCode read the same fields, so keys with equal values can stand in for
 * each other as map keys. Every field has a setter, so a key changed after it is put in a
 * hash-based collection stays under its old hash.
 */
package com.dynatrace.diagnostics.global;

import java.util.Objects;

import com.dynatrace.diagnostics.util.serializer.SerializedBy;

/**
 * Identifies a server, collector, agent or client component by id, host, process id and type.
 */
@SerializedBy("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
public class ComponentKey implements Cloneable {

	private String id;
	private String host;
	private int processId;
	/**
	 * Starts as ComponentType.unknown rather than null, and equals compares it with ==, which is
	 * exact for enum constants.
	 */
	private ComponentType type = ComponentType.unknown;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public int getProcessId() {
		return processId;
	}

	public void setProcessId(int processId) {
		this.processId = processId;
	}

	public ComponentType getType() {
		return type;
	}

	public void setType(ComponentType type) {
		this.type = type;
	}

	@Override
	public int hashCode() {
		return Objects.hash(id, host, processId, type);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		ComponentKey other = (ComponentKey) obj;
		return processId == other.processId && type == other.type && Objects.equals(id, other.id)
				&& Objects.equals(host, other.host);
	}

	@Override
	public ComponentKey clone() {
		try {
			// Object.clone copies the fields one by one. With two strings, an int and an enum
			// constant, the copy shares nothing that can be changed.
			return (ComponentKey) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e.getMessage());
		}
	}

	@Override
	public String toString() {
		return type + " " + id + "@" + host + ":" + processId;
	}
}
