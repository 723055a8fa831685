/*
 * Puts one set of methods over an SWT composite C whose rows are items I. The methods cover shell,
 * geometry, header, item and grid-line sizes, selection, per-item colors, column index lookups,
 * layout, data and listeners. Callers can then drive several widget kinds through the same code.
 */
package com.dynatrace.diagnostics.sdk.ui.components;

import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

public interface ControlWrapperInterface<C extends Composite, I extends Item> {

	public Shell getShell();

	public Display getDisplay();

	public boolean isEnabled();

	public boolean isVisible();

	public boolean isFocusControl();

	public boolean isParent(Control control);

	public void setToolTipText(String text);

	public Rectangle getClientArea();

	public Composite getParent();

	public Font getFont();

	public int getGridLineWidth();

	public int getHeaderHeight();

	public int getItemHeight();

	public Rectangle computeTrim(int x, int y, int width, int height);

	public Point toDisplay(Point point);

	public void setLayoutData(Object layoutData);

	public void setVisible(boolean visible);

	public I[] getSelection();

	/**
	 * Colors are taken per item through the wrapper because the SWT Item base class itself has no
	 * background property.
	 */
	public Color getBackground(I item);

	public void setBackground(I item, Color color);

	public int lookupIndexForColumn(int columnIndex);

	public int lookupControlIndexForColum(int columnIndex);

	/**
	 * Returns a plain Item rather than I, so the column control need not be the same type as the
	 * rows.
	 */
	public Item getColumnControlByConfigIndex(int configIndex);

	public void setMaximizedControl(SashForm sash, boolean maximize);

	public void setData(String key, Object value);

	/**
	 * The keyed and unkeyed forms follow the two SWT Widget.setData overloads.
	 */
	public void setData(Object o);

	public void addListener(int eventType, Listener listener);

	public void addControlListener(ControlListener listener);

	public void addMouseListener(MouseListener listener);

	public void addPaintListener(PaintListener listener);

	public void addKeyListener(KeyListener listener);

	public void addFocusListener(FocusListener listener);

	public void addDisposeListener(DisposeListener listener);

	/**
	 * Paint listeners are the only kind this interface can remove; the others added through it
	 * stay attached.
	 */
	public void removePaintListener(PaintListener listener);
}
