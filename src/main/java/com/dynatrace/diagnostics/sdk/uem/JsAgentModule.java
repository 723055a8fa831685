package com.dynatrace.diagnostics.sdk.uem;

import com.dynatrace.diagnostics.ruleset.Sensor;
import com.dynatrace.diagnostics.ruleset.SensorDescriptor;
import com.dynatrace.diagnostics.sdk.io.DataIOUtil;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;

import java.io.IOException;
import java.util.Arrays;

/**
 * A JavaScript agent module.
 * 
 */

public class JsAgentModule {
	private String key;
	private String description;
	private char featureHashCode = '\u0000';
	private byte[] debug;
	private byte[] minified;
	private long revision = -1;
	private String hint = ""; //$NON-NLS-1$
	private String jsSensorType = ""; //$NON-NLS-1$

	public JsAgentModule() {
	}

	public JsAgentModule(JsAgentModule module) {
		super();
		
		this.description = module.getDescription();
		this.key = module.getKey();
		this.featureHashCode = module.getFeatureHashCode();
		this.debug = module.getDebug();
		this.minified = module.getMinified();
		this.revision = module.getRevision();
		this.hint = module.getHint();
		this.jsSensorType = module.getJsSensorType();
	}

	public String getJsSensorType() {
		return jsSensorType;
	}

	public void setJsSensorType(String jsSensorType) {
		this.jsSensorType = jsSensorType;
	}

	public long getRevision() {
		return revision;
	}

	public void setRevision(long revision) {
		this.revision = revision;
	}

	/**
	 * The description of the module.
	 */
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * The key of the module.
	 */
	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	/**
	 * The feature hash code identifying this JS agent module.
	 */
	public char getFeatureHashCode() {
		return featureHashCode;
	}

	public void setFeatureHashCode(char featureHashCode) {
		this.featureHashCode = featureHashCode;
	}

	public byte[] getDebug() {
		return debug;
	}

	public void setDebug(byte[] debug) {
		this.debug = debug;
	}

	public byte[] getMinified() {
		return minified;
	}

	public void setMinified(byte[] minified) {
		this.minified = minified;
	}
	
	public void setHint(String hint) {
		this.hint = hint;
	}

	public String getHint() {
		return hint;
	}

	/**
	 * Deserializes this instance from the passed data input.
	 * 
	 * @param in
	 * the data input, must not be {@code null}
	 * @throws IOException
	 * if any exception occurs in an I/O operation.
	 */
	public void deserialize(final DataInputInterface in) throws IOException {
		this.setDebug(DataIOUtil.readByteArray(in));
		this.setDescription(DataIOUtil.readString(in));
		this.setFeatureHashCode(in.readChar());
		this.setHint(DataIOUtil.readString(in));
		this.setKey(DataIOUtil.readString(in));
		this.setMinified(DataIOUtil.readByteArray(in));
		this.setRevision(in.readLong());
		this.setJsSensorType(DataIOUtil.readString(in));
	}

	/**
	 * Serializes this instance to the passed data output object.
	 * 
	 * @param out
	 * the data output, must not be {@code null}
	 * @throws IOException
	 * if any exception occurs in an I/O operation.
	 */
	public void serialize(final DataOutputInterface out) throws IOException {

		DataIOUtil.writeByteArray(out, this.getDebug());
		DataIOUtil.writeString(out, this.getDescription());
		out.writeChar(this.getFeatureHashCode());
		DataIOUtil.writeString(out, this.getHint());
		DataIOUtil.writeString(out, this.getKey());
		DataIOUtil.writeByteArray(out, this.getMinified());
		out.writeLong(this.getRevision());
		DataIOUtil.writeString(out, this.getJsSensorType());
	}

	/**
	 * Converts this instance to a {@link SensorDescriptor}.
	 * 
	 * @return
	 * a new sensor descriptor with this instances properties, never {@code null}.
	 */
	public SensorDescriptor toSensorDescriptor() {
		SensorDescriptor d = new SensorDescriptor(Sensor.SensorType.javascript, key);
		d.setDescription(description);
		d.setFeatureHash(String.valueOf(featureHashCode));
		d.setHint(hint);
		d.setJsSensorType(jsSensorType);

		d.setAutoPlace(false);
		d.setGroup("internal");//$NON-NLS-1$
		d.setOrder(63);
		d.setUserDefined(true);

		return d;
	}

	@Override
	public String toString() {
		return "JsAgentModule [key=" + this.getKey() //$NON-NLS-1$
				+ ", description=" + this.getDescription()
				+ "]"; //$NON-NLS-1$
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + Arrays.hashCode(debug);
		result = prime * result + ((description == null) ? 0 : description.hashCode());
		result = prime * result + featureHashCode;
		result = prime * result + ((hint == null) ? 0 : hint.hashCode());
		result = prime * result + ((jsSensorType == null) ? 0 : jsSensorType.hashCode());
		result = prime * result + ((key == null) ? 0 : key.hashCode());
		result = prime * result + Arrays.hashCode(minified);
		result = prime * result + (int) (revision ^ (revision >>> 32));
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		JsAgentModule other = (JsAgentModule) obj;
		if (!Arrays.equals(debug, other.debug))
			return false;
		if (description == null) {
			if (other.description != null)
				return false;
		} else if (!description.equals(other.description))
			return false;
		if (featureHashCode != other.featureHashCode)
			return false;
		if (hint == null) {
			if (other.hint != null)
				return false;
		} else if (!hint.equals(other.hint))
			return false;
		if (jsSensorType == null) {
			if (other.jsSensorType != null)
				return false;
		} else if (!jsSensorType.equals(other.jsSensorType))
			return false;
		if (key == null) {
			if (other.key != null)
				return false;
		} else if (!key.equals(other.key))
			return false;
		if (!Arrays.equals(minified, other.minified))
			return false;
		if (revision != other.revision)
			return false;
		return true;
	}
}
