/*
 * Holds one selectable filter option: its display name, its image, the key it filters by and
 * whether it starts selected. The four-argument constructor is the only way to set the default
 * selection to false.
 */
package com.dynatrace.diagnostics.sdk.ui.components.filter;

import org.eclipse.swt.graphics.Image;

public class FilterItemData<T> {
	private String name = "";
	private final Image image;
	private boolean defaultSelection = true;
	private final T filterKey;

	public FilterItemData( String name, Image image, T filterKey ) {
		this.name = name;
		this.image = image;
		this.filterKey = filterKey;
	}
	
	/**
	 * Sets the default selection after the three-argument constructor has set it to true.
	 */
	public FilterItemData( String name, Image image, T filterKey, boolean defaultSelection) {
		this( name, image, filterKey );
		this.defaultSelection = defaultSelection;
	}
	
	public boolean getDefaultSelection() {
		return defaultSelection;
	}
	public Image getImage() {
		return image;
	}
	public String getName() {
		return name;
	}

	public T getFilterKey() {
		return filterKey;
	}
}
