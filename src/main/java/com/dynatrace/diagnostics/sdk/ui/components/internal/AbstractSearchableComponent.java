/*
 * Places a search-and-filter bar, created in the given parent, alongside a viewer control. The bar
 * takes the viewer's background colour and sends searches to the given Searchable. The
 * four-argument form also wires a Filterable and starts the bar in search mode. Each component
 * creates and owns exactly one bar.
 */
package com.dynatrace.diagnostics.sdk.ui.components.internal;

import com.dynatrace.diagnostics.sdk.filter.Filterable;
import com.dynatrace.diagnostics.sdk.search.Searchable;
import com.dynatrace.diagnostics.sdk.ui.theme.AbstractTheme;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class AbstractSearchableComponent {

	private SearchAndFilterControl searchAndFilterControl = new SearchAndFilterControl();

	public AbstractSearchableComponent(Control viewer, Composite parent, Searchable searchable) {
		searchAndFilterControl.createControl(parent, 0);
		searchAndFilterControl.attachControl(viewer);
		searchAndFilterControl.setBackgroundColor(viewer.getBackground());
		searchAndFilterControl.setSearchable(searchable);
	}

	/**
	 * Runs the shared setup first, so the bar is created and attached before the filter is set and
	 * the mode is switched.
	 */
	public AbstractSearchableComponent(Control viewer, Composite parent, Searchable searchable, Filterable filterable) {
		this(viewer, parent, searchable);
		searchAndFilterControl.setFilterable(filterable);
		searchAndFilterControl.switchMode(SearchAndFilterControl.SearchAndFilterMode.Search);
	}

	public void applyTheme(AbstractTheme theme) {
		searchAndFilterControl.applyTheme(theme);
	}

	public void showSearchAndFilterControl() {
		searchAndFilterControl.getShowAction().run();
	}
}
