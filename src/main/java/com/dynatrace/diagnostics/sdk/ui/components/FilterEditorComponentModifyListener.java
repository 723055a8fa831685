package com.dynatrace.diagnostics.sdk.ui.components;

/**
 * Listener which will get notified if a {@link FilterEditorComponent} was modified.
 */
public interface FilterEditorComponentModifyListener {

	/**
	 * The {@link FilterEditorComponent} was modified.
	 */
	public void filterEditorComponentModified();
	
	
}
