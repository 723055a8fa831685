package com.dynatrace.diagnostics.sdk.ui.components.tree;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Listener;

/**
 * allows to implement an SWT Paint Listener that will be called for cell
 * paintings
 */
public interface CellPaintListener<T> {
	/**
	 * sets the underlying paint listener
	 */
	public void setPaintListener(Listener listener);

	/**
	 * may be used by implementers to forward the event
	 */
	public Listener getPaintListener();

	/**
	 * paint the cell
	 * 
	 * @param gc
	 *            the GC to paint on
	 * @param bounds
	 *            the cell bounds
	 * @param virtualXPos
	 *            the virtual column order (may differ from the real one if the
	 *            columns have been reordered by the user)
	 * @param data
	 *            the element to be painted
	 */
	public void paintCell(GC gc, Rectangle bounds, int virtualXPos, T data);

	/**
	 * Called when the listener is disposed (e.g. the tree is disposed), allows
	 * the cell painter to dispose the resources it created
	 */
	public void disposeResources();
}
