/*
 * Wraps an SWT table or tree composite and forwards visibility, layout, geometry, data and
 * listener calls to it. Its other job is to translate between configuration column indexes and the
 * positions of the column items in the control. Each item stores its configuration index under the
 * data key TABLECONFIG_COLUMNINDEX, and subclasses supply the items and the control's column
 * order. Equality and hash code follow the wrapped control, so a wrapper also equals the bare
 * composite it wraps.
 */
package com.dynatrace.diagnostics.sdk.ui.components.internal;

import com.dynatrace.diagnostics.sdk.ui.components.ExtendedControlWrapperInterface;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MenuDetectListener;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

abstract class ControlWrapper<C extends Composite, I extends Item> implements ExtendedControlWrapperInterface<C, I> {
	
	protected C control;
	
	protected ControlWrapper(C control) {
		this.control = control;
	}

	public void setVisible(boolean visible) {
		control.setVisible(visible);
	}
	
	public void setLayoutData(Object layoutData) {
		control.setLayoutData(layoutData);
	}
	
	/**
	 * Kept in step with equals, which compares the wrapped controls.
	 */
	@Override
	public int hashCode() {
		return control == null ? 0 : control.hashCode();
	}
	
	@Override
	public boolean equals(Object obj) {
		
		if (this == obj) {
			return true;
		}
		
		if (obj == null) {
			return false;
		}
		
		// Wrappers of the same concrete class compare their wrapped controls; a wrapper of another
		// subclass falls through and is not equal.
		if (getClass() == obj.getClass()) {
			return isSameControl(((ControlWrapper<?, ?>) obj).control);
		}
		
		// Lets a wrapper match a raw composite, but the reverse call uses the composite's own
		// equals and does not know about wrappers.
		if (obj instanceof Composite) {
			return isSameControl((Composite) obj);
		}
		
		return false;
	}
	
	/**
	 * Two null controls count as the same.
	 */
	private boolean isSameControl(Composite obj) {
		
		if (control == null) {
			if (obj != null) {
				return false;
			}
		} else if (!control.equals(obj)) {
			return false;
		}
		
		return true;
	}
	
	public final Shell getShell() {
		return control.getShell();
	}
	
	public final Display getDisplay() {
		return control.getDisplay();
	}
	
	protected final C getTableOrTree() {
		return control;
	}
	
	protected abstract Item[] getColumnControls();
	
	protected abstract Item getColumnControl(int index);
	
	protected abstract int[] getColumnControlsOrder();
	
	/**
	 * Maps a control position to its configuration index. A position out of range yields 0, while
	 * an in-range column without the data key yields -1.
	 */
	@Override
	public int lookupIndexForColumn(int index) {
		if (index >= 0 && index < getColumnControlCount()) {
			return lookupIndexForControl(getColumnControl(index));
		}
		return 0;
	}
	
	/**
	 * Throws ClassCastException if the stored data is not an Integer.
	 */
	protected int lookupIndexForControl(Item item) {
		Integer id = (Integer) item.getData("TABLECONFIG_COLUMNINDEX");
		if (id == null) {
			return -1;
		}
		return id.intValue();
	}
	
	/**
	 * Searches linearly for the control position whose stored index equals index, skipping items
	 * without the key; returns -1 when nothing matches or there are no items.
	 */
	public int lookupControlIndexForColum(int index) {
		Item[] columnControls = getColumnControls();
		for (int i = 0; columnControls != null && i < columnControls.length; i++) {
			Integer id = (Integer) columnControls[i].getData("TABLECONFIG_COLUMNINDEX");
			if (id != null && id.intValue() == index) {
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * Converts the control's column order into configuration indexes and then fills in any that
	 * are missing. For example, control order [1,0], with item 0 carrying index 2 and item 1
	 * carrying index 0, gives [0,2].
	 */
	final int[] getColumnOrder(int[] configIndices) {
		int[] controlIndices = getColumnOrderOfControl();
		
		List<Integer> listIndex = new ArrayList<Integer>();
		
		for (int i = 0; i < controlIndices.length; ++i) {
			int configIndex = lookupIndexForColumn(controlIndices[i]);
			listIndex.add(configIndex);
		}
		
		// Only runs when the counts differ. Each configuration index missing from the list is
		// inserted at its own position in configIndices: with [0,1,2], index 1 goes in at position
		// 1, giving [0,1,2].
		if (configIndices.length != controlIndices.length) {
			for (int configIndex = 0; configIndex < configIndices.length; ++configIndex) {
				int index = configIndices[configIndex];
				if (listIndex.contains(index) == false) {
					listIndex.add(configIndex, index); 
				}
			}
		}
		
		return toIntArray(listIndex);
	}
	
	/**
	 * Returns null when no column carries that configuration index.
	 */
	public final Item getColumnControlByConfigIndex(int cfgIndex) {
		int index = lookupControlIndexForColum(cfgIndex);
		if (index < 0) {
			return null;
		}
		
		return getColumnControl(index);
	}
	
	/**
	 * For each requested configuration index, finds the first item carrying it and appends that
	 * item's position; unmatched indexes are skipped. The result is sized to the column count, so
	 * unused slots stay 0: items with 5, 7 and 9 and a request of [9,4] give [2,0,0]. Every item
	 * must carry the key, or unboxing throws NullPointerException.
	 */
	final int[] mapConfigIndicesToControlIndices(int[] indices) {
		Item[] controls = getColumnControls();
		int[] ret = new int[controls.length];
		int retIdx = 0;
		
		for (int i = 0; i < indices.length; ++i) {
			int dsi = -1;
			// The dsi < 0 test stops the scan at the first match.
			for (int cIdx = 0; dsi < 0 && cIdx < controls.length; ++cIdx) {
				Integer colIdx = (Integer) controls[cIdx].getData("TABLECONFIG_COLUMNINDEX");
				if (colIdx.intValue() == indices[i]) {
					dsi = cIdx;
				}
			}
			if (dsi >= 0) {
				ret[retIdx++] = dsi;
			}
		}
		
		return ret;
	}
	
	private int[] toIntArray(List<Integer> indicesList) {
		int[] arr = new int[indicesList.size()];
		
		for (int i = 0; i < arr.length; ++i) {
			arr[i] = indicesList.get(i);
		}
		
		return arr;
	}
	
	public final boolean isEnabled() {
		return control.isEnabled();
	}
	
	public final boolean isVisible() {
		return control.isVisible();
	}
	
	public final boolean isFocusControl() {
		return control.isFocusControl();
	}

	/**
	 * Starts from the wrapped control's parent, so the control itself never counts, and compares
	 * by identity.
	 */
	public final boolean isParent(Control control) {
		Control parent = this.control.getParent();
		while (parent != null) {
			if (parent == control) {
				return true;
			}
			parent = parent.getParent();
		}
		return false;
	}
	
	@Deprecated
	public Point toControl(Point point) {
		return control.toControl(point);
	}

	public final void setToolTipText(String text) {
		control.setToolTipText(text);
	}

	public final Rectangle getClientArea() {
		return control.getClientArea();
	}
	
	public Composite getParent() {
		return control.getParent();
	}
	
	public final Point toDisplay(Point point) {
		return control.toDisplay(point);
	}
	
	public final void setMaximizedControl(SashForm sashForm, boolean maximize) {
		Control currentMaxControl = null;
		// Maximizing maximizes the control's parent inside the sash form; restoring clears the
		// maximized control.
		if (maximize) {
			currentMaxControl = control.getParent();
		} else {
			currentMaxControl = null;
		}
		
		sashForm.setMaximizedControl(currentMaxControl);
	}
	
	@Override
	public Rectangle computeTrim(int x, int y, int width, int height) {
		return control.computeTrim(x, y, width, height);
	}
	
	@Override
	public Font getFont() {
		return control.getFont();
	}
	
	@Override
	public void setData(String key, Object value) {
		control.setData(key, value);
	}
	
	@Override
	public void setData(Object data) {
		control.setData(data);
	}

	public final void addListener(int eventType, Listener listener) {
		control.addListener(eventType, listener);
	}

	public final void addControlListener(ControlListener listener) {
		control.addControlListener(listener);
	}
	
	public final void addMouseListener(MouseListener listener) {
		control.addMouseListener(listener);
	}

	public final void addMouseTrackListener(MouseTrackListener listener) {
		control.addMouseTrackListener(listener);
	}

	public final void addPaintListener(PaintListener listener) {
		control.addPaintListener(listener);
	}
	
	public final void removePaintListener(PaintListener listener) {
		control.removePaintListener(listener);
	}

	public final void addKeyListener(KeyListener listener) {
		control.addKeyListener(listener);
	}

	public final void addFocusListener(FocusListener listener) {
		control.addFocusListener(listener);
	}
	
	public final void addDisposeListener(DisposeListener listener) {
		control.addDisposeListener(listener);
	}

	public final void addMenuDetectListener(MenuDetectListener listener) {
		control.addMenuDetectListener(listener);
	}

	/**
	 * Column item positions in the control's order; getColumnOrder passes each one through
	 * lookupIndexForColumn.
	 */
	protected abstract int[] getColumnOrderOfControl();
	
}
