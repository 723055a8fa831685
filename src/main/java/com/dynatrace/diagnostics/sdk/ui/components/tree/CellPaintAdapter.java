/*
 * No-op CellPaintListener: painting and disposal do nothing, and the given paint listener is never
 * stored, so getPaintListener always returns null.
 */
package com.dynatrace.diagnostics.sdk.ui.components.tree;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Listener;

public class CellPaintAdapter<T> implements CellPaintListener<T> {

	public void setPaintListener(Listener listener) {
	}
	
	public Listener getPaintListener() {
		return null;
	}
	
	public void paintCell(GC gc, Rectangle bounds, int virtualXPos, T data) {
	}
	
	public void disposeResources() {
	}
	
}
