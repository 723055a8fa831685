package com.dynatrace.diagnostics.core.serialization.file;

/**
 * Class to hold one entry and its offset
 * 
 */
public class FileEntry<T, OffsetType> {

	/**
	 * Mutable holder so one instance can be refilled through setValues instead of allocating per
	 * entry.
	 */
	private OffsetType offset;
	private T entry;

	public void setValues(OffsetType offset, T entry) {
		this.offset = offset;
		this.entry = entry;
	}

	public OffsetType getOffset() {
		return offset;
	}

	public T getEntry() {
		return entry;
	}
}
