package com.dynatrace.diagnostics.sdk.memento.diff;

import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.google.common.collect.Iterables;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Applies a {@link MementoDiff} to a memento structure defined by {@link MementoInterface}.
 */
public class MementoDiffApplier {

	public MementoDiffApplier() {
	}

	/**
	 * Applies a collection of changes <var>diff</var> to a memento represented by <var>baseVersion</var>.
	 * The changes are applied to a clone of the passed <var>baseVersion</var>.
	 *
	 * @param baseVersion
	 * 		the base structure of mementos that will be modified according to the <var>diff</var>
	 * @param diff
	 * 		collection of changes
	 *
	 * @return the new memento structure after application of changes defined by <var>diff</var>.
	 *
	 * @throws ApplyMementoDiffException
	 * 		when the <var>diff</var> cannot be applied to <var>baseVersion</var>
	 */
	public MementoInterface apply(MementoInterface baseVersion, MementoDiff diff) throws ApplyMementoDiffException {
		// The changes modify only the clone, so if a change fails partway the base version stays
		// untouched.
		MementoInterface newVersion = baseVersion.clone();
		// The changes are applied in list order; each later change sees the tree the earlier ones
		// produced.
		for (MementoChange change : diff.getChanges()) {
			MementoInterface targetPart = findMatchingElement(newVersion, change.getSelector());
			if (targetPart == null) {
				throw new ApplyMementoDiffException("Cannot find matching element for '" + change.getSelector() + "'");
			}
			applyChange(targetPart, change);
		}
		return newVersion;
	}

	private MementoInterface findMatchingElement(MementoInterface baseVersion, ElementSelector elementSelector) {
		// The first path element is taken to be the root's own type and is not checked against it.
		for (MementoInterface child : selectElements(elementSelector.getPath(), Arrays.asList(baseVersion))) {
			if (elementSelector.matches(child)) {
				return child;
			}
		}
		return null;
	}

	private List<MementoInterface> selectElements(List<String> path, List<MementoInterface> expectedParents) {
		if (expectedParents.isEmpty()) {
			return Collections.emptyList();
		}
		// A path of one element selects the given parents themselves, and the recursion stops
		// there.
		if (path.size() == 1) {
			return expectedParents;
		}
		// The first name is dropped, and children are looked up by the next name, for example
		// ["r","a","b"] goes to the children "a" and then "b".
		return collectChildren(path.subList(1, path.size()), expectedParents);
	}

	private List<MementoInterface> collectChildren(List<String> path, Collection<MementoInterface> expectedParents) {
		assert !path.isEmpty();
		String elementName = path.get(0);
		List<MementoInterface> result = new ArrayList<>();
		for (MementoInterface expectedParent : expectedParents) {
			MementoInterface[] children = expectedParent.getChildren(elementName);
			List<MementoInterface> nominatedElements = Arrays.asList(children);
			result.addAll(selectElements(path, nominatedElements));
		}
		return result;
	}

	private void applyChange(MementoInterface element, MementoChange change) throws ApplyMementoDiffException {

		// Matching uses the exact class, so a subclass of a change type falls through to the
		// assertion.
		if (change.getClass() == ElementAdd.class) {
			ElementAdd elementAdd = (ElementAdd) change;
			element.addChild(elementAdd.getElementToAdd());
			return;
		} else if (change.getClass() == ElementRemove.class) {
			ElementRemove elementRemove = (ElementRemove) change;
			removeElement(element, elementRemove);
			return;
		} else if (change.getClass() == AttributeReplace.class) {
			AttributeReplace attrReplace = (AttributeReplace) change;
			element.putString(attrReplace.getAttributeKey(), attrReplace.getNewAttributeValue());
			return;
		} else if (change.getClass() == AttributeAdd.class) {
			AttributeAdd attrAdd = (AttributeAdd) change;
			element.putString(attrAdd.getAttributeKey(), attrAdd.getAttributeValue());
			return;
		} else if (change.getClass() == AttributeRemove.class) {
			element.removeAttribute(((AttributeRemove) change).getAttributeKey());
			return;
		}
		// An unknown type is silently ignored when assertions are disabled.
		assert false : "change type " + change.getClass() + " is not supported";
	}

	private void removeElement(MementoInterface parentElement, ElementRemove elementRemove) throws ApplyMementoDiffException {
		// The last path element is the child's type, which limits the search to siblings of that
		// type.
		String type = Iterables.getLast(elementRemove.getElementToRemoveSelector().getPath());
		MementoInterface[] siblings = parentElement.getChildren(type);
		MementoInterface elementToRemove = null;
		for (MementoInterface sibling : siblings) {
			if (elementRemove.getElementToRemoveSelector().matches(sibling)) {
				elementToRemove = sibling;
				break;
			}
		}
		if (elementToRemove == null) {
			throw new ApplyMementoDiffException("Cannot find memento to delete: '" + elementRemove.getElementToRemoveSelector() + "'");
		}
		// Only the first matching sibling is removed.
		parentElement.removeChild(elementToRemove);
	}

}
