package com.dynatrace.diagnostics.sdk.ui.dialogs;

/**
 * A dialog with a hint area that explains the focused input.
 */
public interface DialogWithHint {

	/**
	 * Shows the given text in the hint area of the dialog.
	 */
	void setHintBoxText(String text);
}
