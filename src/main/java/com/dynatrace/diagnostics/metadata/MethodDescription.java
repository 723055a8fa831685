package com.dynatrace.diagnostics.metadata;

import com.dynatrace.diagnostics.util.serializer.ExcludeFromSerializer;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;
import com.dynatrace.diagnostics.util.serializer.Value;

import java.util.Arrays;

/**
 * Contains information about a class method.
 */
@SerializedBy({ "com.dynatrace.diagnostics.server.serialization.ClientServerSerializationFactory",
	"com.dynatrace.diagnostics.server.interfaces.dump.io.serializer.DumpSerializationFactory",
	"com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory" })
public class MethodDescription {

	/** the class of the method */
	private final String className;
	/** the name of the method */
	private final String methodName;
	/** the MD5 sum of the method */
	@Value(elementCount=16)
	private final byte[] md5Sum;

	// Excluded from every serializer, so a deserialized copy starts at 0 and recomputes its hash
	// on first use.
	@ExcludeFromSerializer({ "com.dynatrace.diagnostics.server.serialization.ClientServerSerializationFactory",
		"com.dynatrace.diagnostics.server.interfaces.dump.io.serializer.DumpSerializationFactory",
		"com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory" })
	private int cachedHash;

	/**
	 * Creates a new method description.
	 * 
	 * @param className the class of the method
	 * @param methodName the name of the method
	 * @param md5Sum the MD5 sum of the method
	 */
	public MethodDescription(String className, String methodName, byte[] md5Sum) {
		// The md5Sum array is stored by reference, so changing it afterwards changes equals and
		// hashCode results.
		this.className = className;
		this.methodName = methodName;
		this.md5Sum = md5Sum;
	}

	/**
	 * @return the class of the method
	 */
	public String getClassName() {
		return className;
	}

	/**
	 * @return the name of the method
	 */
	public String getMethodName() {
		return methodName;
	}

	/**
	 * @return the MD5 sum of the method
	 */
	public byte[] getMd5Sum() {
		return md5Sum;
	}

	@Override
	public boolean equals(final Object o) {
		if (o == this) {
			return true;
		}
		if (o == null) {
			return false;
		}
		if (!(o instanceof MethodDescription)) {
			return false;
		}
		MethodDescription other = (MethodDescription) o;
		// className and methodName must be non-null; md5Sum may be null, since Arrays.equals and
		// Arrays.hashCode accept null.
		if (!this.methodName.equals(other.methodName)) {
			return false;
		}
		if (!className.equals(other.className)) {
			return false;
		}
		return Arrays.equals(md5Sum, other.md5Sum);
	}

	@Override
	public int hashCode() {
		// Zero doubles as "not yet computed", so a description whose real hash is 0 recomputes it
		// on every call.
		int h = cachedHash;
		if (h != 0) {
			return h;
		}

		// The hash is computed locally and stored with a single write, so a concurrent reader sees
		// either 0 or the full hash; fields are final, so the end result never changes.
		h = className.hashCode();
		h = 31 * h + methodName.hashCode();
		h = 31 * h + Arrays.hashCode(md5Sum);
		cachedHash = h;

		return h;
	}

}
