/*
 * Switches a piece of metadata on or off for browsing.
 */
package com.dynatrace.diagnostics.metadata;

public interface MetaDataBrowsable {
	public void setEnabled(boolean enabled);
	public boolean isEnabled();
}
