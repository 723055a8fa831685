package com.dynatrace.diagnostics.sdk.core;

/**
 * Answer to a rename request, carrying the state of the rename.
 */
public abstract class AbstractRenameResponse {

	/**
	 * Stays 0 until setState is called.
	 */
	private int state;

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
}
