package com.dynatrace.diagnostics.sdk;

import org.eclipse.swt.graphics.Cursor;

/**
 * Provides different types of cursors.
 */
public interface CursorProvider {
	/**
	 * Returns the cursor that is active when over a pan area not while panning.
	 * @return The cursor.
	 */
	public Cursor getCursorPan();
	
	/**
	 * Returns the cursor that is active while panning is done.
	 * @return The cursor.
	 */
	public Cursor getCursorPanning();
}
