/*
 * Plain holder for a tree's view state: objects expanded by the user or automatically, selected
 * and checked objects, and a context action. Each field starts null and is only read or replaced;
 * the setters keep the passed map or collection itself, not a copy, so later changes by the caller
 * show through here.
 */
package com.dynatrace.diagnostics.sdk.ui.components.tree;

import com.dynatrace.diagnostics.sdk.ui.actions.AbstractAction;

import java.util.Collection;
import java.util.Map;

public class TreeStructureBuilderState<T> {

	private Map<T, T> userExpandedObjects;
	private Map<T, T> autoExpandedObjects;
	private Collection<T> selectedObjects;
	private Collection<T> checkedObjects;

	/**
	 * Only stored here; nothing in this class runs the action.
	 */
	private AbstractAction	contextAction;

	public Map<T, T> getUserExpandedObjects() {
		return userExpandedObjects;
	}

	public void setUserExpandedObjects(Map<T, T> userExpandedObjects) {
		this.userExpandedObjects = userExpandedObjects;
	}

	public Map<T, T> getAutoExpandedObjects() {
		return autoExpandedObjects;
	}

	public void setAutoExpandedObjects(Map<T, T> autoExpandedObjects) {
		this.autoExpandedObjects = autoExpandedObjects;
	}

	public AbstractAction getContextAction() {
		return contextAction;
	}

	public void setContextAction(AbstractAction contextAction) {
		this.contextAction = contextAction;
	}
	
	public void setSelectedObjects(Collection<T> selectionObjects) {
		this.selectedObjects = selectionObjects;
	}

	public Collection<T> getSelectedObjects() {
		return selectedObjects;
	}

	public void setCheckedObjects(Collection<T> checkedObjects) {
		this.checkedObjects = checkedObjects;
	}

	public Collection<T> getCheckedObjects() {
		return checkedObjects;
	}

}
