/*
 * Wraps a system profile key id so it can be passed, compared and hashed as a value. The id is
 * final, so equal instances stay equal.
 */
package com.dynatrace.diagnostics.global;

import java.util.Objects;

import com.dynatrace.diagnostics.util.serializer.SerializedBy;

/**
 * Names a system profile by its key id.
 */
@SerializedBy("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
public class SystemProfileIdentifier {

	private final String systemProfileKeyId;

	public SystemProfileIdentifier(String systemProfileKeyId) {
		this.systemProfileKeyId = systemProfileKeyId;
	}

	public String getSystemProfileKeyId() {
		return systemProfileKeyId;
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(systemProfileKeyId);
	}

	@Override
	public boolean equals(Object obj) {
		// instanceof is false for null, so no separate null check is needed. Two identifiers with
		// null ids are equal.
		return obj instanceof SystemProfileIdentifier
				&& Objects.equals(systemProfileKeyId, ((SystemProfileIdentifier) obj).systemProfileKeyId);
	}

	@Override
	public String toString() {
		return systemProfileKeyId;
	}
}
