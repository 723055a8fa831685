package com.dynatrace.diagnostics.sdk.memento.diff;

import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

class ElementDiffer {

	private static final List<String> rootPath = Collections.emptyList();

	List<? extends MementoChange> diff(MementoInterface oldMemento, MementoInterface newMemento) {
		ImmutableList.Builder<MementoChange> builder = ImmutableList.builder();
		diffElements(rootPath, oldMemento, newMemento, builder);
		return builder.build();
	}

	void diffElements(List<String> path, MementoInterface oldMemento, MementoInterface newMemento, ImmutableList.Builder<MementoChange> builder) {
		// Only an assertion, because MementoDiffer.diff already checks this for the root.
		assert oldMemento.getType().equals(newMemento.getType()) : String.format("the diffed mementos needs to be of same type, but base is of type '%s' and target is of '%s'",
				oldMemento.getType(),
				newMemento.getType());
		// Two leaf elements produce no changes here, since their attributes are diffed only by the
		// caller.
		if (oldMemento.getChildren().length == 0 && newMemento.getChildren().length == 0) {
			// nothing to diff
			return;
		}

		// The child path is the parent path with this element's type added, for example [] and
		// "root" give ["root"].
		ArrayList<String> childPath = appendType(path, oldMemento);
		ArrayList<MementoInterface> oldChildren = new ArrayList<>(Arrays.asList(oldMemento.getChildren()));
		ArrayList<MementoInterface> newChildren = new ArrayList<>(Arrays.asList(newMemento.getChildren()));

		/* connect elements of the same type with identical ID, or with identical attributes when there is no ID */
		matchAndDiffById(builder, childPath, oldChildren, newChildren);

		/* connect remaining elements of the same type (by ID if present) and diff their attributes */
		matchAndDiffAttributes(builder, childPath, oldChildren, newChildren);

		/* all unmatched elements are removed */
		removeUnmatched(oldMemento, builder, childPath, oldChildren);

		/* we add all remaining unmatched elements */
		addUnmatched(oldMemento, builder, childPath, newChildren);

		assert oldChildren.isEmpty();
		assert newChildren.isEmpty();
	}

	/*
	 * match elements by id or identical attributes
	 */

	private void matchAndDiffById(ImmutableList.Builder<MementoChange> builder, List<String> path,
								  ArrayList<MementoInterface> oldChildren, ArrayList<MementoInterface> newChildren) {
		Iterator<MementoInterface> oldIter = oldChildren.iterator();
		// The inner iterator starts anew for each old child, so a match may appear in any order.
		while (oldIter.hasNext()) {
			MementoInterface oldElement = oldIter.next();
			Iterator<MementoInterface> newIter = newChildren.iterator();
			while (newIter.hasNext()) {
				MementoInterface newElement = newIter.next();
				if (oldElement.getType().equals(newElement.getType()) && matchesElement(oldElement, newElement)) {
					// match this element with the other one
					diffElements(path, oldElement, newElement, builder);
					// elements matched by id may still differ in their other attributes
					builder.addAll(new AttributeDiffer().diffAttributes(appendType(path, oldElement), oldElement, newElement));
					oldIter.remove();
					newIter.remove();
					break;
				}
			}
		}
	}

	private void addUnmatched(MementoInterface parentElement, ImmutableList.Builder<MementoChange> builder, List<String> path,
							  ArrayList<MementoInterface> oldChildren) {
		for (Iterator<MementoInterface> iterator = oldChildren.iterator(); iterator.hasNext(); ) {
			MementoInterface child = iterator.next();
			// The parent is located by its own attributes, as they are before this diff changes them.
			ElementSelector sel = ElementSelectors.createSelector(path, parentElement.getAttributes());
			builder.add(new ElementAdd(sel, child));
			iterator.remove();
		}
	}

	private void removeUnmatched(MementoInterface parentElement, ImmutableList.Builder<MementoChange> builder, List<String> path,
								 ArrayList<MementoInterface> remainingBaseChildren) {
		for (Iterator<MementoInterface> iterator = remainingBaseChildren.iterator(); iterator.hasNext(); ) {
			MementoInterface child = iterator.next();
			ArrayList<String> childPath = appendType(path, child);
			// The parent is located by its own attributes. The child is located by its id, or else
			// by its full attribute set.
			builder.add(new ElementRemove(ElementSelectors.createSelector(path, parentElement.getAttributes()), ElementSelectors.createSelector(childPath, child
					.getAttributes())));
			iterator.remove();
		}
	}

	/*
	 * match remaining elements and diff their attributes
	 */

	private void matchAndDiffAttributes(ImmutableList.Builder<MementoChange> builder, List<String> path,
										ArrayList<MementoInterface> oldChildren, ArrayList<MementoInterface> newChildren) {
		Iterator<MementoInterface> oldIter = oldChildren.iterator();
		while (oldIter.hasNext()) {
			MementoInterface oldElement = oldIter.next();
			Iterator<MementoInterface> newIter = newChildren.iterator();
			while (newIter.hasNext()) {
				MementoInterface newElement = newIter.next();
				// Old elements without an id match the first remaining new element of the same type,
				// whatever its attributes.
				if (oldElement.getType().equals(newElement.getType()) && matchesIdOrAny(oldElement, newElement)) {
					// match this element with the other one
					diffElements(path, oldElement, newElement, builder);

					// find differences in it's attributes, propagate to the diff list
					ArrayList<String> childPath = appendType(path, oldElement);
					AttributeDiffer attributeDiffer = new AttributeDiffer();
					Collection<? extends MementoChange> attrDiffs = attributeDiffer.diffAttributes(childPath, oldElement, newElement);
					builder.addAll(attrDiffs);

					// remove matched elements from the list
					oldIter.remove();
					newIter.remove();
					break;
				}
			}
		}
	}

	private ArrayList<String> appendType(List<String> path, MementoInterface memento) {
		ArrayList<String> childPath = new ArrayList<>(path);
		childPath.add(memento.getType());
		return childPath;
	}

	private boolean matchesElement(MementoInterface oldElement, MementoInterface newElement) {
		// An id attribute dominates matching; when present, attributes are ignored here.
		String id = oldElement.getString("id", null);
		if (id != null) {
			return hasMatchingId(newElement, id);
		}
		else {
			// the id is missing, so match according to the attribute set
			return (oldElement.getAttributes().equals(newElement.getAttributes()));
		}
	}

	private boolean matchesIdOrAny(MementoInterface oldElement, MementoInterface newElement) {
		String id = oldElement.getString("id", null);
		if (id != null) {
			return hasMatchingId(newElement, id);
		}
		else {
			return true;
		}
	}

	private boolean hasMatchingId(MementoInterface element, String id) {
		String newId = element.getString("id", null);
		// This assumes both elements carry an id; if the new element has none, the call throws a
		// NullPointerException.
		assert newId != null;
		return id.equals(newId);
	}
}
