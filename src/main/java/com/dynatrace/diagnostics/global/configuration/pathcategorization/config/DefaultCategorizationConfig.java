/*
 * Holds the built-in categorization defaults. On construction it fills its map with fresh
 * categories from PersistentCategoryFactory, keyed by memento type id, and save and restore then
 * work on that fixed set of keys. Unlike the application config, it always writes the flag and
 * every category, and setCategories copies entries into its own map.
 */
package com.dynatrace.diagnostics.global.configuration.pathcategorization.config;

import com.dynatrace.diagnostics.global.configuration.pathcategorization.base.PersistentBaseCategory;
import com.dynatrace.diagnostics.sdk.memento.AbstractStatefulObject;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;

import java.util.HashMap;
import java.util.Map;

public class DefaultCategorizationConfig extends AbstractStatefulObject implements CategorizationConfig {

	public static String MEMENTO_ID = "defaultpathcategorizationconfig";
	
	private final Map<String, PersistentBaseCategory> categories;
	private final PersistentCategoryFactory categoryFactory;
	private boolean categorizationEnabled = true;
	
	public DefaultCategorizationConfig() {
		super();
		this.categoryFactory = new PersistentCategoryFactory();
		this.categories = new HashMap<String, PersistentBaseCategory>();
		notifyRestoreFinished();
	}
	
	public DefaultCategorizationConfig(DefaultCategorizationConfig original) {
		// this() first loads the factory categories; deep copies from the original then replace
		// those with the same ids, and factory entries the original lacks remain.
		this();
		this.setCategorizationEnabled(original.isCategorizationEnabled());
		for (PersistentBaseCategory element : original.getCategories().values()) {
			this.categories.put(element.getMementoTypeId(), element.createDeepCopy());
		}
	}
	
	@Override
	public void saveState(MementoInterface memento, MementoCacheInterface cache) {
		memento.putBoolean(CategorizationConfig.MEMENTO_IS_CATEGORIZATION_ENABLED_KEY, isCategorizationEnabled());
		
		for (PersistentBaseCategory category: categories.values()) {
			category.saveState(memento.createChild(category.getMementoTypeId()), cache);
		}

	}

	@Override
	protected void restoreValidatedState(MementoInterface memento, StatefulObjectCacheInterface cache) {
		// A missing flag attribute means enabled.
		this.setCategorizationEnabled(memento.getBoolean(CategorizationConfig.MEMENTO_IS_CATEGORIZATION_ENABLED_KEY, true));
		// Only ids already in the map are restored; children with other names in the memento are
		// skipped.
		for (PersistentBaseCategory category : categories.values()) {
			MementoInterface child = memento.getChild(category.getMementoTypeId());
			if (child != null) {
				category.restoreState(child);
			}
		}
	}
	
	private void notifyRestoreFinished() {
		for (PersistentBaseCategory category: categoryFactory.getAllCategories()) {
			categories.put(category.getMementoTypeId().toString(), category);
		}
	}

	@Override
	public String getMementoTypeId() {
		return DefaultCategorizationConfig.MEMENTO_ID;
	}

	@Override
	public Map<String, PersistentBaseCategory> getCategories() {
		return categories;
	}

	public boolean isCategorizationEnabled() {
		return categorizationEnabled;
	}

	public void setCategorizationEnabled(boolean categorizationEnabled) {
		this.categorizationEnabled = categorizationEnabled;
	}

	@Override
	public void setCategories(Map<String, PersistentBaseCategory> categories) {
		// A null map is ignored and leaves the current categories in place; otherwise the entries
		// are copied into the existing final map, sharing the category objects rather than copying
		// them.
		if (categories != null) {
			this.categories.clear();
			this.categories.putAll(categories);
		}
	}
}
