package com.dynatrace.diagnostics.sdk.ui.components.tree;

import com.dynatrace.diagnostics.sdk.resources.colors.ColorManager;
import com.dynatrace.diagnostics.sdk.ui.components.table.TableConfiguration;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Listener;

/**
 * A basis implementation of {@link CellPaintListener}
 * 
 */
public abstract class AbstractCellPaintListener<T> implements CellPaintListener<T> {

	/**
	 * Null until a caller sets it through setPaintListener; subclasses read it to forward the
	 * event.
	 */
	protected Listener listener;
	private ColorManager localColorManager = null;

	protected AbstractCellPaintListener() {
	}

	/**
	 * may overwrite it in order to make the table configuration available in
	 * {@link #paintCell(GC, Rectangle, int, Object)}
	 */
	protected TableConfiguration<T> getTableConfiguration() {
		// Callers of the four-argument paintCell then receive a null configuration.
		return null;
	}

	/**
	 * @return a locally cached color manager that is disposed automatically
	 */
	public final ColorManager getLocalColorManager() {
		// Created lazily on first use, so painters that never ask for colors allocate nothing.
		if (localColorManager == null) {
			localColorManager = ColorManager.getInstance().createLocalManager();
		}
		return localColorManager;
	}

	public Listener getPaintListener() {
		return listener;
	}

	public void setPaintListener(Listener listener) {
		this.listener = listener;
	}

	/**
	 * Implement {@link #paintCell(GC, Rectangle, int, Object, TableConfiguration)} instead
	 * @see #paintCell(GC, Rectangle, int, Object, TableConfiguration)
	 */
	public void paintCell(GC gc, Rectangle bounds, int virtualXPos, T data) {
		// Forwards to the five-argument variant, passing whatever getTableConfiguration returns,
		// which may be null.
		paintCell(gc, bounds, virtualXPos, data, getTableConfiguration());
	}

	/**
	 * call super.paintCell(gc, bounds, virtualXPos, data, tableConfiguration)
	 * if you override it as the tableConfiguration can be <code>null</code>
	 * (e.g. if used without a {@link TableComponent} but with
	 * {@link TreeComponent}
	 */
	protected void paintCell(GC gc, Rectangle bounds, int virtualXPos, T data, TableConfiguration<T> tableConfiguration) {
	}

	/**
	 * Final so the local colors are always released before the subclass cleanup runs.
	 */
	public final void disposeResources() {
		if (localColorManager != null) {
			localColorManager.releaseAllColors();
		}
		dispose();
	}

	/**
	 * releases the resources of the subclass
	 */
	protected abstract void dispose();

}
