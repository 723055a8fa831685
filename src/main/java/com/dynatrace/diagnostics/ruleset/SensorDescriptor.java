package com.dynatrace.diagnostics.ruleset;

import com.dynatrace.diagnostics.ruleset.Sensor.SensorType;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.io.Serializable;

/**
 * <p>
 * SensorDescriptor class contains all knowledge about a sensor - its {@link SensorType type} (see
 * {@link SensorType} class), unique {@link #key identifier}, {@link #description} and {@link #hint}.
 * Every sensor is part of a {@link #group group}.
 * </p><p>
 * This descriptor is used for every sensor in a ruleset (see {@link Sensor} class.
 * </p><p>
 * Class also provides equals method, work with order and technology type retrieval.
 * </p>
 */
@SerializedBy(
	value = {
		"com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory"
	}
)
public class SensorDescriptor implements Serializable, Cloneable {

	private static final long serialVersionUID = 1L;
	
	// sensor group where the sensor is shown
	protected String group;
	// detailed description/name of the sensor
	protected String description;
	// detailed hint about the sensor
	protected String hint = "";
	// unique identifier of the sensor
	protected String key;
	// sensor's position in the list of available sensors
	protected int order = Integer.MAX_VALUE;
	// sensor's type
	protected SensorType sensorType = SensorType.unknown;
	// flag whether the sensor is added by user or not
	protected boolean isUserDefined = false;
	// flag whether the sensor is automatically placed
	protected boolean isAutoPlace = true;
	
	// Compared in customEquals and isDirty but never part of equals or hashCode.
	protected String featureHash = "";
	
	protected String jsSensorType = "";
	
	/**
	 * Creates a new {@link SensorDescriptor sensor} with defined {@link SensorType type} and {@link #key key}.
	 * 
	 * @param sensorType
	 * @param key
	 */
	public SensorDescriptor(SensorType sensorType, String key) {
		// With assertions disabled a null key is stored. hashCode then returns 0 and equals falls
		// back to the sensor type. This constructor does not intern the key, while setKey does.
		assert key != null : "Sensor key must not be null!";
		this.key = key;
		this.sensorType = sensorType;
	}
	
	/**
	 * Set (or reset) the sensor description.
	 * 
	 * @param description
	 */
	public void setDescription(String description) {
		this.description = description;
	}
	
	/**
	 * Returns the sensor description.
	 * 
	 * @return description
	 */
	public String getDescription() {
		return description;
	}
	
	/**
	 * Set (or reset) the group of a sensor.
	 * 
	 * @param group
	 */
	public void setGroup(String group) {
		this.group = group;
	}
	
	/**
	 * Returns the group of the current sensor descriptor.
	 * 
	 * @return the group description
	 */
	public String getGroup() {
		return group;
	}
	
	/**
	 * Sets (or resets) the key (or unique identifier) of the sensor.
	 * 
	 * @param key
	 */
	public void setKey(String key) {
		assert key != null : "Sensor key must not be null!";
		// Interning makes equal keys share one String instance. A null key throws
		// NullPointerException here even without assertions.
		this.key = key.intern();
	}
	
	/**
	 * Returns the key (or unique identifier) of the sensor.
	 * 
	 * @return
	 */
	public String getKey() {
		return key;
	}
	
	/**
	 * Sets the order (sensor listing position in the list of sensors).
	 * 
	 * @param order
	 */
	public void setOrder(int order) {
		this.order = order;
	}
	
	/**
	 * Retrieves order (sensor listing position in the list of sensors).
	 * 
	 * @return order
	 */
	public int getOrder() {
		return order;
	}
	
	/**
	 * Retrieves the type of this sensor (see {@link SensorType} class).
	 * 
	 * @return
	 */
	public SensorType getSensorType() {
		return sensorType;
	}
	
	/**
	 * Sets the new type of this sensor (see {@link SensorType} class).
	 * 
	 * @param sensorType
	 */
	public void setSensorType(SensorType sensorType) {
		if (sensorType == null) {
			// Fails fast because getName and getTechnologyType dereference sensorType.
			throw new NullPointerException("SensorType must never be null. Use SensorType.unknown instead.");	
		}
		this.sensorType = sensorType;
	}
	
	/**
	 * Sets the hint for the sensor.
	 * 
	 * @param hint
	 */
	public void setHint(String hint) {
		this.hint = hint;
	}
	
	/**
	 * Returns the hint for the sensor.
	 * 
	 * @return
	 */
	public String getHint() {
		return hint;
	}
	
	/**
	 * Get technology type of the current sensor type.
	 * 
	 * @return
	 */
	public byte getTechnologyType() {
		return getSensorType().getTechnologyType();
	}
	
	/**
	 * Set (or reset) user defined flag.
	 * 
	 * @param isUserDefined
	 */
	public void setUserDefined(boolean isUserDefined) {
		this.isUserDefined = isUserDefined;
	}
	
	/**
	 * Returns whether the sensor is defined by user or it was retrieved from rulesets.
	 * 
	 * @return isUserDefined: true stands for user defined.
	 */
	public boolean isUserDefined() {
		return isUserDefined;
	}
	
	/**
	 * Sets whether the sensor is automatically placed.
	 * 
	 * @param isAutoPlace
	 */
	public void setAutoPlace(boolean isAutoPlace) {
		this.isAutoPlace = isAutoPlace;
	}

	/**
	 * Indicates whether the sensor is automatically placed.
	 * 
	 * @return {@link #isAutoPlace}
	 */
	public boolean isAutoPlace() {
		return isAutoPlace;
	}
	
	public String getJavaScriptSensorType() {
		return this.jsSensorType;
	}
	
	public void setJsSensorType(final String jsType) {
		this.jsSensorType = jsType;
	}

	/**
	 * Returns a shallow copy.
	 * 
	 * @return sensor
	 */
	@Override
	public SensorDescriptor clone() {
		try {
			// A shallow copy: the String fields are immutable, and the enum is shared.
			return (SensorDescriptor)super.clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e.getMessage());
		}
	}
	
	@Override
	public int hashCode() {
		// Consistent with equals: keyless descriptors are equal only by type, and all of them hash
		// to 0.
		if (key == null) {
			return 0;	
		}
		return key.hashCode();
	}
	
	/**
	 * Checks whether sensor keys match.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if (obj instanceof SensorDescriptor == false) {
			return false;				
		} else {
			SensorDescriptor other = (SensorDescriptor)obj;
			// use descriptor type comparison if keys are not defined
			if ((key == null) || (other.key == null)) {
				return sensorType == other.sensorType;	
			} else {
				return other.key.equals(key);	
			}
		}
	}
	
	/**
	 * Compares all members for equality.
	 * 
	 * @param other
	 * @return true if members are equal
	 */
	public boolean customEquals(final SensorDescriptor other) {
		if (this == other) {
			return true;			
		}
		if (other == null) {
			return false;			
		}
		if (sensorType != other.sensorType) {
			return false;			
		}
		if (isAutoPlace != other.isAutoPlace) {
			return false;			
		}
		if (isUserDefined != other.isUserDefined) {
			return false;			
		}
		if (order != other.order) {
			return false;			
		}
		
		// Unlike equals, this compares every field, so descriptors with the same key can still
		// differ here.
		if (description == null) {
			if (other.description != null) {
				return false;				
			}
		} else if (!description.equals(other.description)) {
			return false;			
		}
		if (group == null) {
			if (other.group != null) {
				return false;				
			}
		} else if (!group.equals(other.group)) {
			return false;			
		}
		if (hint == null) {
			if (other.hint != null) {
				return false;				
			}
		} else if (!hint.equals(other.hint)) {
			return false;
		}
		if (key == null) {
			if (other.key != null) {
				return false;				
			}
		} else if (!key.equals(other.key)) {
			return false;			
		}
		if (this.featureHash == null) {
			if (other.featureHash != null) {
				return false;				
			}
		} else if (!this.featureHash.equals(other.featureHash)) {
			return false;			
		}
		// If both jsSensorType values are null, the descriptors are treated as equal.
		if ((jsSensorType == null) && (other.jsSensorType != null)) {
			return false;			
		}
		if ((jsSensorType != null) && !jsSensorType.equals(other.jsSensorType)) {	
			return false;	
		}
		return true;
	}
	
	/**
	 * Checks whether any sensor property differs from the other descriptor.
	 * 
	 * @param other
	 * @return true if it is dirty
	 */
	public boolean isDirty(SensorDescriptor other) {
		// Only descriptors that are the same sensor according to equals can be dirty. A different
		// key returns false, not true. A null other also returns false, because equals rejects
		// null.
		if (!equals(other)) {
			return false;	
		}
		if ((other.group == null) && (group != null)) {
			return true;	
		}
		if ((other.group != null) && (group == null)) {
			return true;	
		}
		// Reaching this check means other.group is non-null, and the check above ruled out a null
		// group, so group cannot be null here.
		if ((other.group != null) && !group.equals(other.group)) {
			return true;			
		}

		if ((other.description == null) && (description != null)) {
			return true;
		}
		if ((other.description != null) && (description == null)) {
			return true;
		}
		if ((other.description != null) && !description.equals(other.description)) {
			return true;
		}
		
		if ((other.hint == null) && (hint != null)) {
			return true;
		}
		if ((other.hint != null) && (hint == null)) {
			return true;
		}
		if ((other.hint != null) && !hint.equals(other.hint)) {
			return true;
		}
		
		// The order counts, so renumbering by addSensorConfiguration(config, index) makes
		// descriptors dirty.
		if (order != other.order) {
			return true;
		}
		if (isUserDefined != other.isUserDefined) {
			return true;
		}
		if (isAutoPlace != other.isAutoPlace) {
			return true;
		}
		if ((other.featureHash == null) && (featureHash != null)) {
			return true;
		}
		if ((other.featureHash != null) && (featureHash == null)) {
			return true;
		}
		if ((other.featureHash != null) && !featureHash.equals(other.featureHash)) {
			return true;
		}
		if ((other.jsSensorType == null) && (jsSensorType != null)) {
			return true;
		}
		if ((other.jsSensorType != null) && (jsSensorType == null)) {
			return true;
		}
		if ((other.jsSensorType != null) && !jsSensorType.equals(other.jsSensorType)) {
			return true;
		}
		return false;
	}
	
	/**
	 * Returns key of sensor.
	 * 
	 * @return key
	 */
	@Override
	public String toString() {
		// Returns null for a keyless descriptor.
		return key;
	}
	
	/**
	 * Returns the name of the sensor type as a String.
	 * 
	 * @return name of sensor
	 */
	public String getName() {
		// Never null, because setSensorType rejects null and the field defaults to unknown.
		return sensorType.name();
	}
	
	public String getFeatureHash() {
		return this.featureHash;
	}
	
	public void setFeatureHash(final String hash) {
		this.featureHash = hash;
	}
}
