package com.dynatrace.diagnostics.sdk.memento.diff;

import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Simple implementation of a diff between attributes of identical mementos.
 */
class AttributeDiffer {

	/**
	 * Gather all diffs of attributes between elements represented by mementos <var>oldMemento</var> and <var>newMemento</var>.
	 *
	 * @param oldMemento
	 * 		memento representing the old version of an element that should differ from it's newer version.
	 * @param newMemento
	 * 		memento representing the modified element.
	 *
	 * @return empty list if there are no differences or list of {@link MementoChange changes}
	 */
	Collection<? extends MementoChange> diffAttributes(List<String> path, MementoInterface oldMemento, MementoInterface newMemento) {
		// Checked only when assertions are enabled; otherwise mismatched types are diffed without
		// complaint.
		assert oldMemento.getType().equals(newMemento.getType()) : "Type " + oldMemento.getType() + " does not match " + newMemento.getType();

		ImmutableList.Builder<MementoChange> builder = ImmutableList.builder();
		Map<String, String> destAttributes = newMemento.getAttributes();

		// Records the old keys, so the second loop can emit adds only for keys absent from the old
		// memento.
		List<String> sourceKeys = new ArrayList<>();
		for (Map.Entry<String, String> entry : oldMemento.getAttributes().entrySet()) {
			String key = entry.getKey();
			sourceKeys.add(key);
			String newValue = destAttributes.get(key);
			// A missing key and a key mapped to null are treated alike, and both are reported as a
			// removal.
			if (newValue == null) {
				// Every selector is built from the old attributes, because the changes are applied
				// to the old version before any of its attributes are replaced.
				builder.add(new AttributeRemove(ElementSelectors.createSelector(path, oldMemento.getAttributes()), key));
				continue;
			}
			if (newValue.equals(entry.getValue())) {
				continue;
			}
			builder.add(new AttributeReplace(ElementSelectors.createSelector(path, oldMemento.getAttributes()), key, newValue));
		}
		for (Map.Entry<String, String> targetEntry : newMemento.getAttributes().entrySet()) {
			// A linear lookup in a list, which makes this loop quadratic in the number of
			// attributes.
			if (!sourceKeys.contains(targetEntry.getKey())) {
				builder.add(new AttributeAdd(ElementSelectors.createSelector(path, oldMemento.getAttributes()), targetEntry.getKey(), targetEntry.getValue()));
			}
		}
		return builder.build();
	}

}
