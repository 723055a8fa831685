/*
 * Wraps a value with its own checked flag, names the record by the value's toString, and orders
 * records by that name.
 */
package com.dynatrace.diagnostics.sdk.ui.components.internal;

import com.dynatrace.diagnostics.sdk.ui.components.table.CheckableRecord;

/**
 * Wrapped record with checkbox state.
 * 
 */
public class CheckboxRecord<T> extends CheckableRecord<T> {
	
	private boolean checked;
	private T value;

	public CheckboxRecord(T value, boolean checked) {
		super(value, checked);
		this.checked = checked;
		this.value = value;
	}

	/**
	 * Reads and writes this class's own flag under the record's lock.
	 */
	public synchronized boolean isChecked() {
		return checked;
	}

	public synchronized void setChecked(boolean checked) {
		this.checked = checked;
	}

	public T getValue() {
		return value;
	}

	/**
	 * Throws NullPointerException when the wrapped value is null, and so does compareTo.
	 */
	public String getName() {
		return value.toString();
	}
	
	public int compareTo(CheckableRecord<T> checkboxRecord) {
		return getName().compareTo(checkboxRecord.getName());
	}
}
