/*
 * Callback receiving every entry an iterator reads, with its item id.
 */
package com.dynatrace.diagnostics.core.datacenter.filestore.basic.iterables;

public interface FileEntryReadListener<T> {
	public void elementRead(int lastItemId, T element);
}
