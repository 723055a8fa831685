package com.dynatrace.diagnostics.sdk.ui.dialogs;

/**
 * Implemented by dialogs that can recheck all their inputs at once.
 */
public interface ValidatableDialog {

	/**
	 * Validates all components of the dialog.
	 */
	public void validateAllComponents();

}
