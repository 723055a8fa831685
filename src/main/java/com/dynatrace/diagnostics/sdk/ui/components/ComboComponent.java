/*
 * Wraps either an SWT Combo or a CCombo, chosen once in the constructor, and forwards each widget
 * call to whichever one is not null. Values and labels are kept in two parallel lists that reach
 * the widget only when applyItemSet is called. The widget's selection index is then mapped back to
 * a value through shownItems, a copy taken at that moment. Items added after the last apply are
 * therefore neither shown nor selectable until the next apply.
 */
package com.dynatrace.diagnostics.sdk.ui.components;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;

/**
 * A combo box that maps typed values to labels. Items are collected with {@link #addItem(Object, String)} and shown
 * with {@link #applyItemSet(boolean)}.
 */
public class ComboComponent<T> {

	private final Combo combo;
	private final CCombo cCombo;
	private final boolean readOnly;

	/**
	 * Entries at the same index belong together. addItem is the only method that adds to these
	 * lists and removeAll clears both, so they always have the same length.
	 */
	private final List<T> items = new ArrayList<T>();
	private final List<String> labels = new ArrayList<String>();
	/** The values currently shown by the widget. */
	private final List<T> shownItems = new ArrayList<T>();
	private T defaultSelection;

	public ComboComponent(Composite parent, int style) {
		this(parent, style, false);
	}

	public ComboComponent(Composite parent, int style, boolean useCCombo) {
		// Without the read-only style, applyItemSet leaves the combo unselected when neither the
		// former value nor the default value is present.
		readOnly = (style & SWT.READ_ONLY) != 0;
		combo = useCCombo ? null : new Combo(parent, style);
		cCombo = useCCombo ? new CCombo(parent, style) : null;
	}

	/** @return the underlying {@link Combo} or {@link CCombo} */
	public Control getComboComponent() {
		return combo != null ? combo : cCombo;
	}

	public void addItem(T item, String label) {
		items.add(item);
		labels.add(label);
	}

	public List<T> getItems() {
		return new ArrayList<T>(items);
	}

	public int getItemCount() {
		return items.size();
	}

	public void removeAll() {
		items.clear();
		labels.clear();
		shownItems.clear();
		if (combo != null) {
			combo.removeAll();
		} else {
			cCombo.removeAll();
		}
	}

	public void applyItemSet() {
		applyItemSet(false);
	}

	/**
	 * Shows the collected items and selects the former selection if it is still there, else the default selection,
	 * else (read-only) the first item.
	 */
	public void applyItemSet(boolean notifyListeners) {
		// The selection is read before setItems replaces the widget's items, and it is mapped
		// through the old shownItems. The former value therefore survives the reload by equality,
		// not by position.
		T selected = getSelection();
		String[] texts = labels.toArray(new String[labels.size()]);
		if (combo != null) {
			combo.setItems(texts);
		} else {
			cCombo.setItems(texts);
		}
		shownItems.clear();
		shownItems.addAll(items);
		// Example: A and B were shown with B selected, and the items are now B and C. indexOf
		// finds B at 0, so B stays selected although its index changed from 1 to 0.
		int index = selected != null ? shownItems.indexOf(selected) : -1;
		if (index < 0 && defaultSelection != null) {
			index = shownItems.indexOf(defaultSelection);
		}
		if (index < 0 && readOnly && !shownItems.isEmpty()) {
			index = 0;
		}
		// When nothing matches and there is no fallback, select is not called at all.
		if (index >= 0) {
			select(index, notifyListeners);
		}
	}

	public void setVisibleItemCount(int count) {
		if (combo != null) {
			combo.setVisibleItemCount(count);
		} else {
			cCombo.setVisibleItemCount(count);
		}
	}

	/** @return the selected value, or null */
	public T getSelection() {
		int index = getSelectionIndex();
		// The bounds check covers the -1 the widget returns when nothing is selected.
		return index >= 0 && index < shownItems.size() ? shownItems.get(index) : null;
	}

	public void setSelection(T item) {
		setSelection(item, false);
	}

	public void setSelection(T item, boolean notifyListeners) {
		// A value that is not in the shown list is ignored without notice; this includes one that
		// was added but not yet applied.
		int index = shownItems.indexOf(item);
		if (index >= 0) {
			select(index, notifyListeners);
		}
	}

	public void setDefaultSelection(T item) {
		defaultSelection = item;
	}

	public int getSelectionIndex() {
		return combo != null ? combo.getSelectionIndex() : cCombo.getSelectionIndex();
	}

	public void setSelectionByIndex(int index) {
		// The index goes to the widget unchecked, and listeners are never notified here.
		select(index, false);
	}

	private void select(int index, boolean notifyListeners) {
		if (combo != null) {
			combo.select(index);
		} else {
			cCombo.select(index);
		}
		if (notifyListeners) {
			// SWT sends no Selection event for a programmatic select, so one is sent by hand. It
			// is an empty Event, so listeners cannot take anything from its fields.
			getComboComponent().notifyListeners(SWT.Selection, new Event());
		}
	}

	public String getText() {
		return combo != null ? combo.getText() : cCombo.getText();
	}

	public void setText(String text) {
		if (combo != null) {
			combo.setText(text);
		} else {
			cCombo.setText(text);
		}
	}

	public Font getFont() {
		return getComboComponent().getFont();
	}

	public void setFont(Font font) {
		getComboComponent().setFont(font);
	}

	public void addSelectionListener(SelectionListener listener) {
		if (combo != null) {
			combo.addSelectionListener(listener);
		} else {
			cCombo.addSelectionListener(listener);
		}
	}

	public void addModifyListener(ModifyListener listener) {
		if (combo != null) {
			combo.addModifyListener(listener);
		} else {
			cCombo.addModifyListener(listener);
		}
	}

	public void removeModifyListener(ModifyListener listener) {
		if (combo != null) {
			combo.removeModifyListener(listener);
		} else {
			cCombo.removeModifyListener(listener);
		}
	}

	public void setEnabled(boolean enabled) {
		getComboComponent().setEnabled(enabled);
	}

	public boolean isDisposed() {
		return getComboComponent().isDisposed();
	}
}
