/*
 * Holds one record-to-API-ids association of a method API map, tagged with the map's id. Equality
 * and hashing cover the id, the record and the array contents.
 */
package com.dynatrace.diagnostics.global.transactionsampling.api;

import com.dynatrace.diagnostics.global.transactionsampling.MethodRecord;

import java.util.Arrays;

public final class MethodApiMapEntry {

	private final int mapId;
	private final MethodRecord record;
	/**
	 * Stored and returned as the same array reference. Changing its contents after the entry is
	 * placed in a hash-based collection changes its hash and equality.
	 */
	private final int[] apiIds;

	public MethodApiMapEntry(final int mapId, final MethodRecord record, final int[] apiIds) {
		super();
		this.mapId = mapId;
		this.record = record;
		this.apiIds = apiIds;
	}

	public int getMapId() {
		return mapId;
	}

	public MethodRecord getRecord() {
		return record;
	}

	public int[] getApiIds() {
		return apiIds;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + Arrays.hashCode(apiIds);
		result = prime * result + mapId;
		result = prime * result + ((record == null) ? 0 : record.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if(this == obj)
			return true;
		if(obj == null)
			return false;
		if(getClass() != obj.getClass())
			return false;
		MethodApiMapEntry other = (MethodApiMapEntry) obj;
		if(mapId != other.mapId)
			return false;
		if(!Arrays.equals(apiIds, other.apiIds))
			return false;
		if(record == null) {
			if(other.record != null)
				return false;
		} else if(!record.equals(other.record))
			return false;
		return true;
	}
	
	@Override
	public String toString() {
		// mapId is left out of this text.
		return record + ": apis=" + Arrays.toString(apiIds);
	}

}
