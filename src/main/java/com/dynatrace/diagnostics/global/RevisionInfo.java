/*
 * Identifies an element revision by a key and a UUID. It also carries a user-defined-sensor flag
 * and a sensor type, both skipped by the common serializer. Only the key and the revision take
 * part in equals, hashCode and toString, so two instances that differ only in the sensor fields
 * are equal.
 */
package com.dynatrace.diagnostics.global;

import com.dynatrace.diagnostics.ruleset.Sensor;
import com.dynatrace.diagnostics.util.serializer.ExcludeFromSerializer;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.util.UUID;

/**
 * Combines a key and a revision UUID for identifying a particular
 * element revision.
 *
 */
@SerializedBy(value = "com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
public class RevisionInfo {

	private String key;
	private UUID revision;

	@ExcludeFromSerializer("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
	private boolean userDefinedSensor;
	@ExcludeFromSerializer("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
	private Sensor.SensorType sensorType;

	public RevisionInfo(final String key, final UUID revision) {
		super();
		// These checks run only when assertions are enabled; otherwise nulls are stored, and
		// equals and hashCode both allow for them.
		assert key != null;
		assert revision != null;
		this.key = key;
		this.revision = revision;
	}

	public String getKey() {
		return this.key;
	}

	public UUID getRevision() {
		return this.revision;
	}

	public void setUserDefinedSensor(final boolean userDefinedSensor) {
		this.userDefinedSensor = userDefinedSensor;
	}

	public boolean isUserDefinedSensor() {
		return this.userDefinedSensor;
	}

	public void setSensorType(final Sensor.SensorType sensorType) {
		this.sensorType = sensorType;
	}

	public Sensor.SensorType getSensorType() {
		return this.sensorType;
	}

	@Override
	public int hashCode() {
		int hash = 0;
		if (key != null) {
			hash = key.hashCode();
		}
		if (revision != null) {
			// The result is 13 times the key hash plus the revision hash. A null key counts as 0,
			// and a null revision leaves just the key hash.
			hash = 13 * hash + revision.hashCode();
		}
		return hash;
	}

	@Override
	public boolean equals(final Object obj) {
		if (obj == null) {
			return false;
		}
		// Uses instanceof rather than an exact class check, so a subclass instance can equal a
		// RevisionInfo that has the same key and revision.
		if (!(obj instanceof RevisionInfo)) {
			return false;
		}
		RevisionInfo o = (RevisionInfo)obj;
		if (o.key == null && key != null)
			return false;
		if (o.key != null && key == null)
			return false;
		if (o.key != null && !o.key.equals(key))
			return false;
		if (o.revision == null && revision != null)
			return false;
		if (o.revision != null && revision == null)
			return false;
		if (o.revision != null && !o.revision.equals(revision))
			return false;
		return true;
	}

	@Override
	public String toString() {
		// Produces the key, an underscore, then the UUID's standard text; the StringBuilder
		// constructor throws NullPointerException when the key is null.
		return new StringBuilder(key).append("_").append(revision).toString();
	}

}
