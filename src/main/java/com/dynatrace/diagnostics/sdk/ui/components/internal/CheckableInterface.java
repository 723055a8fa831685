/*
 * Contract for row objects whose check state the checkbox table reads and writes.
 */
package com.dynatrace.diagnostics.sdk.ui.components.internal;

public interface CheckableInterface {

	boolean isChecked();

	void setChecked(boolean checked);

}
