/*
 * Holds the title, image, enabled flag and Runnable of an action that a subelement offers. Every
 * field is mutable, and new instances start enabled.
 */
package com.dynatrace.diagnostics.sdk.dashboard;

/**
 *  That client data object allows to redirect ConfigurationActions
 *  for subelements (like portlets).
 *
 */
public class ConfigurationAction {

	private Runnable runnable;
	private String title;
	private String image;
	private boolean enabled;
	
	/**
	 * Sets enabled to true; callers must use setEnabled to disable.
	 */
	public ConfigurationAction(String title, String image, Runnable runnable) {
		this.runnable = runnable;
		this.title = title;
		this.image = image;
		this.enabled = true;
	}

	public Runnable getRunnable() {
		return runnable;
	}
	public void setRunnable(Runnable runnable) {
		this.runnable = runnable;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public boolean isEnabled() {
		return enabled;
	}
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	
	
	
	
}
