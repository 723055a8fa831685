/*
 * Finds the next row whose visible column labels contain a search text, starting after the current
 * selection and wrapping around. Subclasses supply the rows and the selection; labels come from
 * the TableConfiguration unless overridden. The selected row itself is tested only last, so
 * repeated searches move to other matches before coming back to it.
 */
package com.dynatrace.diagnostics.sdk.search;

import com.dynatrace.diagnostics.sdk.ui.components.table.TableConfiguration;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class TableDataSearcher<T> extends SearchAdapter {
	private TableConfiguration<?> tableConfiguration;

	protected abstract List<T> getSearchingData();

	protected abstract T getSelectedObject();

	public TableDataSearcher(TableConfiguration<?> tableConfiguration) {
		this.tableConfiguration = tableConfiguration;
	}

	@Override
	public Object search(SearchTaskParams params) {
		if (params == null) {
			return null;
		}

		String searchText = params.getSearchText();
		boolean forward = params.isSearchForward();
		boolean matchingCase = params.isMatchingCase();

		// A null or empty text yields null without consulting the data.
		if ((searchText == null) || searchText.isEmpty()) {
			return null;
		}

		List<T> searchingTNIs = getSearchingData();

		if (searchingTNIs.isEmpty()) {
			return null;
		}

		T selectedTni = getSelectedObject();

		List<T> unselectedTNIs = null;
		List<T> tnisToSearch = null;

		// search starts after the selected entry and wraps around to the entries before it
		if (selectedTni == null) {
			unselectedTNIs = null;
			tnisToSearch = new ArrayList<>(searchingTNIs);
		} else {
			// Half the list size is only an initial capacity for each of the two partial lists.
			int size = searchingTNIs.size() / 2;
			unselectedTNIs = new ArrayList<>(size);
			tnisToSearch = new ArrayList<>(size);
			// Set once the first element equal to the selection is passed; later elements equal to
			// it are kept as ordinary candidates. Null entries are dropped in this branch.
			boolean sOnSelectedNode = false;
			for (T tni : searchingTNIs) {
				if (tni == null) {
					continue;
				}

				if (!sOnSelectedNode && tni.equals(selectedTni)) {
					sOnSelectedNode = true;
					continue;
				}

				if (!sOnSelectedNode) {
					unselectedTNIs.add(tni);
				} else {
					tnisToSearch.add(tni);
				}
			}
		}

		// Example: rows [A,B,C,D] with C selected give tnisToSearch [D] and unselectedTNIs [A,B],
		// so the order becomes [D,A,B]. If the selection is not in the list, every row lands in
		// unselectedTNIs and the list's own order is kept.
		if (unselectedTNIs != null) {
			tnisToSearch.addAll(unselectedTNIs);
		}

		if (forward) {
			for (T tni : tnisToSearch) {
				if (containsSearchText(tni, searchText, matchingCase)) {
					return tni;
				}
			}
		} else {
			// Backward search walks the same wrapped order from its end, so with [D,A,B] it tries
			// B, then A, then D, reaching the rows just before the selection first.
			for (int idx = tnisToSearch.size() - 1; idx >= 0; --idx) {
				T tni = tnisToSearch.get(idx);
				if (containsSearchText(tni, searchText, matchingCase)) {
					return tni;
				}
			}
		}

		// The selection is tested only after every other row fails, so a match that exists only in
		// the selected row is still found.
		if ((selectedTni != null) && containsSearchText(selectedTni, searchText, matchingCase)) {
			return selectedTni;
		}

		return null;
	}

	private boolean containsSearchText(T tni, String searchText, boolean matchingCase) {
		// Case-insensitive matching lowercases both the text and each label using the default
		// locale.
		if (!matchingCase) {
			searchText = searchText.toLowerCase();
		}
		Collection<String> labels = getLabelsOfVisibleColumns(tni);
		if (labels != null) {
			for (String label : labels) {
				if (label != null) {
					if (!matchingCase) {
						label = label.toLowerCase();
					}
					// A substring hit in any one non-null label is enough.
					if (label.contains(searchText)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	protected Collection<String> getLabelsOfVisibleColumns(T tni) {
		// The raw cast lets the wildcard-typed configuration accept a T.
		return ((TableConfiguration) tableConfiguration).getLabelsForSearchAndFilter(tni);
	}
}
