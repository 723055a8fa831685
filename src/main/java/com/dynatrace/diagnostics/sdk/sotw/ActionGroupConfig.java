/*
 * Stores a group of user actions as a stateful object: its default flag, type, name, description,
 * Apdex threshold and a list of Criteria. saveState writes the scalar values under fixed keys and
 * adds each Criteria as a child through the cache. restoreValidatedState reads every value back
 * with a default and rebuilds the criteria list from the children of type
 * Criteria.MEMENTO_TYPE_ID_AGC. clone deep-copies the criteria so copies can be edited separately.
 */
package com.dynatrace.diagnostics.sdk.sotw;

import com.dynatrace.diagnostics.sdk.memento.AbstractStatefulObject;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of user actions (chosen by its criteria) that shares one Apdex threshold. Default
 * groups come from {@link ActionGroupsDefault}; the others are defined by the user.
 */
@SerializedBy("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
public class ActionGroupConfig extends AbstractStatefulObject {

	/**
	 * These keys name the values in stored mementos; changing one makes older mementos restore
	 * that value with its default.
	 */
	public static final String MEMENTO_TYPE_ID = "actiongroupconfig";
	private static final String defaultKey = "default";
	private static final String typeKey = "type";
	private static final String nameKey = "name";
	private static final String descriptionKey = "description";
	private static final String apdexThresholdKey = "apdexthreshold";

	/**
	 * Kinds of actions a group holds; {@link #serializedValue} is what is stored.
	 */
	public enum Type {
		PAGE_ACTIONS(Messages.ActionGroupConfig_TYPE_PAGE_ACTIONS), AJAX_ACTIONS(Messages.ActionGroupConfig_TYPE_AJAX_ACTIONS),
		JAVASCRIPT_ADK_ACTIONS(Messages.ActionGroupConfig_TYPE_JAVASCRIPT_ADK_ACTIONS),
		MOBILE_APPSTART(Messages.ActionGroupConfig_TYPE_MOBILE_APPSTART), MOBILE_ACTIONS(Messages.ActionGroupConfig_TYPE_MOBILE_ACTIONS),
		MOBILE_ADK_ACTIONS(Messages.ActionGroupConfig_TYPE_MOBILE_ADK_ACTIONS);

		/**
		 * Equal to the constant's name, so renaming a constant changes what is stored and makes
		 * older stored values restore as PAGE_ACTIONS.
		 */
		public final String serializedValue = name();
		private final String displayName;

		private Type(String displayName) {
			this.displayName = displayName;
		}

		public String getDisplayName() {
			return displayName;
		}

		/**
		 * @return the type stored as the value; an unknown value gives PAGE_ACTIONS.
		 */
		public static Type fromSerialized(String value) {
			// Compares case-sensitively: "AJAX_ACTIONS" gives AJAX_ACTIONS, while "ajax_actions"
			// or null (a missing memento entry) match nothing and fall through to PAGE_ACTIONS.
			for (Type type : values()) {
				if (type.serializedValue.equals(value)) {
					return type;
				}
			}
			return PAGE_ACTIONS;
		}
	}

	private boolean isDefault;
	/**
	 * Defaults after the no-argument constructor: PAGE_ACTIONS, empty name and description,
	 * threshold 0 and no criteria.
	 */
	private Type type = Type.PAGE_ACTIONS;
	private String name = "";
	private String description = "";
	private int apdexThreshold;
	private List<Criteria> criteriaList = new ArrayList<Criteria>();

	public ActionGroupConfig() {
	}

	/**
	 * The criteria list starts empty; criteria are added afterwards through setCriteriaList or
	 * through the list returned by getCriteriaList.
	 */
	public ActionGroupConfig(boolean isDefault, Type type, String name, String description, int apdexThreshold) {
		this.isDefault = isDefault;
		this.type = type;
		this.name = name;
		this.description = description;
		this.apdexThreshold = apdexThreshold;
	}

	public boolean isDefault() {
		return isDefault;
	}

	public Type getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public int getApdexThreshold() {
		return apdexThreshold;
	}

	public void setApdexThreshold(int apdexThreshold) {
		this.apdexThreshold = apdexThreshold;
	}

	public List<Criteria> getCriteriaList() {
		return criteriaList;
	}

	public void setCriteriaList(List<Criteria> criteriaList) {
		this.criteriaList = criteriaList;
	}

	@Override
	public String getMementoTypeId() {
		return MEMENTO_TYPE_ID;
	}

	@Override
	public void saveState(MementoInterface memento, MementoCacheInterface cache) {
		memento.putBoolean(defaultKey, isDefault);
		memento.putString(typeKey, type.serializedValue);
		memento.putString(nameKey, name);
		memento.putString(descriptionKey, description);
		memento.putInteger(apdexThresholdKey, apdexThreshold);
		for (Criteria criteria : criteriaList) {
			cache.addMementoChild(memento, criteria);
		}
	}

	@Override
	protected void restoreValidatedState(MementoInterface memento, StatefulObjectCacheInterface cache) {
		isDefault = memento.getBoolean(defaultKey, false);
		type = Type.fromSerialized(memento.getString(typeKey, null));
		name = memento.getString(nameKey, "");
		description = memento.getString(descriptionKey, "");
		apdexThreshold = memento.getInteger(apdexThresholdKey, 0);
		// A fresh list, so restoring replaces any criteria held before instead of appending to
		// them.
		criteriaList = new ArrayList<Criteria>();
		for (MementoInterface child : memento.getChildren(Criteria.MEMENTO_TYPE_ID_AGC)) {
			Criteria criteria = new Criteria();
			criteria.restoreState(child, cache);
			criteriaList.add(criteria);
		}
	}

	@Override
	public ActionGroupConfig clone() {
		// super.clone would share the list and its Criteria. Here each Criteria is cloned into a
		// new list, so edits on the copy do not reach the original.
		ActionGroupConfig clone = (ActionGroupConfig) super.clone();
		clone.criteriaList = new ArrayList<Criteria>(criteriaList.size());
		for (Criteria criteria : criteriaList) {
			clone.criteriaList.add(criteria.clone());
		}
		return clone;
	}
}
