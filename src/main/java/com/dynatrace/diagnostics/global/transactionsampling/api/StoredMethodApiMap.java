package com.dynatrace.diagnostics.global.transactionsampling.api;

import com.dynatrace.diagnostics.global.transactionsampling.MethodRecord;

import java.util.Collection;

/**
 * A method API map that keeps the collection of method records it was
 * constructed with.
 * 
 */
public final class StoredMethodApiMap extends MethodApiMap {

	private final Collection<MethodRecord> records;

	public StoredMethodApiMap(final int mapId, final Collection<MethodRecord> records) {
		super(mapId);
		// The collection is stored as passed, not copied.
		this.records = records;
	}

}
