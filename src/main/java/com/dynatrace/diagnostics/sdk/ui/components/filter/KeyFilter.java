/*
 * Viewer filter that hides only those keyed elements whose key is not in a given set.
 */
package com.dynatrace.diagnostics.sdk.ui.components.filter;

import java.util.Set;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

public class KeyFilter<T> extends ViewerFilter {
	/**
	 * The set is stored by reference, so later changes by the caller affect later matches.
	 */
	private final Set<T> filterItems;

	public KeyFilter(Set<T> filterItems) {
		this.filterItems = filterItems;
	}

	@Override
	public boolean select(Viewer viewer, Object parentElement, Object element) {
		return match( element );
	}

	@SuppressWarnings( "unchecked" )
	public boolean match(Object element) {
		// Elements that don't implement KeyFilterInterface, or whose checkKey returns false, are
		// always kept.
		if(!(element instanceof KeyFilterInterface<?>) )
				return true;
		KeyFilterInterface<T> keyFilterInterfac = (KeyFilterInterface<T>) element;
		if (!keyFilterInterfac.checkKey())
			return true;

		return filterItems.contains(keyFilterInterfac.getKey());
	}
}
