package com.dynatrace.diagnostics.sdk.ui.components;

import java.util.Set;

import org.eclipse.jface.viewers.ICheckStateListener;

/**
 * A table whose rows can be checked.
 */
public interface CheckboxTableInterface<T> extends TableControllerInterface<T> {

	/**
	 * Also told when all rows are checked or unchecked at once.
	 */
	interface IExtendedCheckStateListener extends ICheckStateListener {

		/**
		 * Called with the new state when all rows change together.
		 */
		void allCheckStateChanged(boolean checked);
	}

	void addCheckStateListener(IExtendedCheckStateListener listener);

	void removeCheckStateListener(IExtendedCheckStateListener listener);

	/**
	 * A set, so each checked record appears once.
	 */
	Set<T> getCheckedRecords();
}
