/*
 * Builds a filter bar of check-style toolbar toggles plus a search field, and turns their state
 * into two filters that callers read: a key filter and a lowercase text pattern filter. Toggling a
 * button recomputes the selected key set and sends a byKey event to the listener. Each edit of the
 * search field, pressing Enter in it, or pressing the optional search button sets the pattern and
 * sends a byText event. createControl must run before the widgets, getKeyFilter or setEnabled are
 * used, because it creates the key set, its KeyFilter and the controls.
 */
package com.dynatrace.diagnostics.sdk.ui.components.filter;

import com.dynatrace.diagnostics.sdk.resources.images.ImageManager;
import com.dynatrace.diagnostics.sdk.ui.components.TextPatternFilter;
import com.dynatrace.diagnostics.sdk.ui.utils.UiUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

public class FilterComponent<T, K> implements SelectionListener {

	/**
	 * Null until createControl runs.
	 */
	private Collection<ToolItem> filterButtons;
	private Set<T> filterKeys;
	private final T[] defaultKeys;
	private KeyFilter<T> keysFilter;
	private final TextPatternFilter<K> textPatternFilter;

	private final FilterEventListener filterEventListener;
	private Text searchTextField;
	/**
	 * Read only inside createControl, so changing it afterwards has no effect on an existing bar.
	 */
	private boolean showSearchTextButton = true;

	public FilterComponent(FilterEventListener filterEventListener) {
		this(filterEventListener, new TextPatternFilter<K>());
	}

	public FilterComponent(FilterEventListener filterEventListener, TextPatternFilter<K> textPatternFilter) {
		this(filterEventListener, textPatternFilter, null);
	}

	/**
	 * 
	 * @param filterEventListener
	 * @param textPatternFilter
	 * @param defaultKeys
	 *            - if not <code>null</code> keys {@link KeyFilter} will find
	 *            items with defaultKeys and keys from the selected buttons
	 *            filters.
	 */
	public FilterComponent(FilterEventListener filterEventListener, TextPatternFilter<K> textPatternFilter,
			T[] defaultKeys) {
		this.filterEventListener = filterEventListener;
		this.textPatternFilter = textPatternFilter;
		this.defaultKeys = defaultKeys;
	}

	public boolean isShowSearchTextButton() {
		return showSearchTextButton;
	}

	public void setShowSearchTextButton(boolean showSearchTextButton) {
		this.showSearchTextButton = showSearchTextButton;
	}

	public Composite createControl(Composite parent, Collection<FilterItemData<T>> filterItems) {
		Composite composite = UiUtils.createComposite(parent, 0, 4, 0, 0, 0, 4, GridData.FILL_HORIZONTAL);

		filterButtons = new ArrayList<ToolItem>(filterItems.size());
		// updateFilter only clears and refills this set and never replaces it, and keysFilter is
		// handed this same instance.
		filterKeys = new HashSet<T>(filterItems.size());
		keysFilter = new KeyFilter<T>(filterKeys);

		ToolBar toggleToolbar = new ToolBar(composite, SWT.HORIZONTAL);

		for (FilterItemData<T> data : filterItems) {
			ToolItem toolItem = new ToolItem(toggleToolbar, SWT.CHECK);
			toolItem.setImage(data.getImage());
			toolItem.setToolTipText(data.getName());
			// The filter key is stored on the item so updateFilter can read it back when the item
			// is checked.
			toolItem.setData(data.getFilterKey());
			toolItem.setSelection(data.getDefaultSelection());
			toolItem.addSelectionListener(this);
			filterButtons.add(toolItem);
		}

		// Seeds the key set from the default selections without sending any event to the listener.
		updateFilter();

		Label label = new Label(composite, SWT.NONE);
		label.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_DARK_GRAY));
		label.setText("Search:");
		GridData data = new GridData();
		data.horizontalIndent = 8;
		label.setLayoutData(data);

		searchTextField = new Text(composite, SWT.SINGLE | SWT.BORDER);
		searchTextField.setText("");
		searchTextField.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		searchTextField.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				searchTextModified();
			}
		});
		searchTextField.addSelectionListener(new SelectionListener() {

			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);
			}

			public void widgetSelected(SelectionEvent e) {
				searchTextActivated();
			}
		});

		if (showSearchTextButton) {
			Button searchTextButton = new Button(composite, SWT.PUSH);
			searchTextButton.setImage(ImageManager.instance().getImage("findnext.gif"));
			searchTextButton.setToolTipText("Filter by text");
			searchTextButton.addSelectionListener(new SelectionListener() {

				public void widgetDefaultSelected(SelectionEvent e) {
					widgetSelected(e);
				}

				public void widgetSelected(SelectionEvent e) {
					searchTextActivated();
				}
			});
		}

		// Returns the new composite the controls were added to.
		return composite;
	}

	/**
	 * Filtering runs on every keystroke; subclasses can override this to react differently to
	 * edits.
	 */
	protected void searchTextModified() {
		searchTextActivated();
	}

	protected void searchTextActivated() {
		String text = searchTextField.getText();
		// The pattern is always stored in lowercase, so typing "Foo" sets "foo".
		textPatternFilter.setPattern(text.toLowerCase());
		filterEventListener.filterChanged(new FilterEvent(FilterEvent.FilterEventType.byText));
	}

	/**
	 * Rebuilds the set from scratch. For example, with defaultKeys {A}, button B checked and
	 * button C unchecked, the result is {A, B}. If B is also a default key, the HashSet keeps only
	 * one copy.
	 */
	private void updateFilter() {
		filterKeys.clear();
		if (defaultKeys != null) {
			filterKeys.addAll(Arrays.asList(defaultKeys));
		}

		for (ToolItem toolItem : filterButtons) {
			if (toolItem.getSelection()) {
				// Unchecked cast that depends on createControl having stored a key of type T with
				// setData.
				filterKeys.add((T) toolItem.getData());
			}
		}
	}

	public void widgetDefaultSelected(SelectionEvent e) {
		widgetSelected(e);
	}

	/**
	 * Fires for every toggle of a check item, whether it is being checked or unchecked.
	 */
	public void widgetSelected(SelectionEvent e) {
		updateFilter();
		filterEventListener.filterChanged(new FilterEvent(FilterEvent.FilterEventType.byKey));
	}

	public void filterChanged(FilterEvent filterEvent) {
		filterEventListener.filterChanged(filterEvent);
	}

	public KeyFilter<T> getKeyFilter() {
		return keysFilter;
	}

	public TextPatternFilter<K> getTextPatternFilter() {
		return textPatternFilter;
	}

	public Text getSearchTextField() {
		return searchTextField;
	}

	public void setEnabled(boolean isEnabled)
	{
		searchTextField.setEditable(isEnabled);
		searchTextField.setEditable(isEnabled);
		
		for (ToolItem toolItem : filterButtons) {
			// Disposed items are skipped, since calling setEnabled on a disposed SWT widget throws
			// an SWTException.
			if (toolItem.isDisposed())
			{
				continue;
			}
			
			toolItem.setEnabled(isEnabled);
		}
	}
}
