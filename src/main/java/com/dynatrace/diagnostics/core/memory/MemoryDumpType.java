/*
 * Names the memory dump kinds, each tied to a fixed string id. It converts them to and from
 * ordinals, ids and stored session types. Lookup by id falls back to Unknown. The session type
 * conversions throw instead, for Unknown or an unmatched type.
 */
package com.dynatrace.diagnostics.core.memory;

import com.dynatrace.diagnostics.sdk.sessions.SessionMetaDataInterface.StoredSessionType;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

@SerializedBy("com.dynatrace.diagnostics.server.serialization.ClientServerSerializationFactory")
public enum MemoryDumpType {
	Total("simple"), TotalWithReferences("extended"), Selective("selective"), Unknown("unknown");
	
	private String id;
	
	private MemoryDumpType(String id) {
		this.id = id;
	}
	
	/**
	 * Ordinals follow declaration order, Total 0 through Unknown 3, so reordering constants
	 * changes what stored ordinals decode to; -1 or 4 throws.
	 */
	public static MemoryDumpType fromOrd(int ord) {
		if (ord < 0 || ord >= values().length) throw new IndexOutOfBoundsException("Invalid ordinal");
		return values()[ord];
	}
	
	/**
	 * Returns an appropriate StoredSessionType for the given MemoryDumpType.
	 * 
	 * @throws IllegalArgumentException If no StoredSessionType for the given memory dump type exist
	 */
	public StoredSessionType toStoredSessionType() {
		switch(this) {
			case Selective:
				return StoredSessionType.memdump_selective;
			case Total:
				return StoredSessionType.memdump_simple;
			case TotalWithReferences:
				return StoredSessionType.memdump_extended;
			default:
				// Only Unknown reaches this branch, since every other constant has a case.
				throw new IllegalArgumentException("Unable to get an appropriate StoredSessionType for MemoryDumpType " + this.name());
		}
	}
	
	/**
	 * Ids match exactly and case-sensitively; null, "Simple" or "unknown" all end at Unknown,
	 * since Unknown's id is never tested.
	 */
	public static MemoryDumpType fromId(String id) {
		if(Total.isIdEqual(id)) {
			return Total;
		}
		if(TotalWithReferences.isIdEqual(id)) {
			return TotalWithReferences;
		}
		if(Selective.isIdEqual(id)) {
			return Selective;
		}
		return Unknown;
	}
	
	public String getId() {
		return id;
	}
	
	public boolean isIdEqual(String id) {
		// Every constant gets a literal id, so this.id is never null; a null argument simply
		// returns false.
		return this.id.equals(id);
	}

	public static MemoryDumpType fromStoredSessionType(StoredSessionType type) {
		if (type == null) throw new IllegalArgumentException("Parameter session type must not be null");

		if (type.equals(StoredSessionType.memdump_simple)) {
			return Total;
		}
		if(type.equals(StoredSessionType.memdump_extended)) {
			return TotalWithReferences;
		}
		if(type.equals(StoredSessionType.memdump_selective)) {
			return Selective;
		}
		
		throw new IllegalArgumentException("Could not get appropriate memory dump type for " + type);
	}
}
