package com.dynatrace.diagnostics.sdk.dashboard;

import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.util.Objects;

/**
 * Names a session that a dashboard part reads from: its alias, its unique id and what kind of session it is.
 */
@SerializedBy("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
public class SessionIdentificationInfo {

	/** The kind of session; the ordinal is serialized, so keep the order. */
	public enum SessionIdType {
		/**
		 * New kinds go at the end; reordering or removing a constant changes what stored ordinals
		 * mean.
		 */
		live, stored, offline, unknown;

		public static SessionIdType fromOrd(int ordinal) {
			// Ordinals out of range, such as -1 or 4, throw instead of mapping to a wrong kind.
			if (ordinal < 0 || ordinal >= values().length) {
				throw new IndexOutOfBoundsException("Invalid ordinal " + ordinal); //$NON-NLS-1$
			}
			return values()[ordinal];
		}
	}

	private final String alias;
	private final String uniqueId;
	private final SessionIdType type;

	public SessionIdentificationInfo(String alias, String uniqueId, SessionIdType type) {
		this.alias = alias;
		this.uniqueId = uniqueId;
		this.type = type;
	}

	public String getAlias() {
		return alias;
	}

	public String getUniqueId() {
		return uniqueId;
	}

	public SessionIdType getType() {
		return type;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof SessionIdentificationInfo)) {
			return false;
		}
		SessionIdentificationInfo other = (SessionIdentificationInfo) obj;
		// Type, alias and unique id must all match; hashCode uses the same three fields.
		return type == other.type && Objects.equals(alias, other.alias) && Objects.equals(uniqueId, other.uniqueId);
	}

	@Override
	public int hashCode() {
		return Objects.hash(alias, uniqueId, type);
	}
}
