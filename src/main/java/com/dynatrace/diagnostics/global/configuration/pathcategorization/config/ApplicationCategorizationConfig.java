/*
 * Holds per-application categorization settings layered over a DefaultCategorizationConfig. It
 * starts from deep copies of the default categories and persists only what differs from the
 * defaults. On restore it rebuilds every category from the defaults before applying the saved
 * children. The default config is shared by reference and never written here, so changes to it
 * show up both in getDefaultCategories and in what the next save treats as unchanged.
 */
package com.dynatrace.diagnostics.global.configuration.pathcategorization.config;

import com.dynatrace.diagnostics.global.configuration.pathcategorization.base.PersistentBaseCategory;
import com.dynatrace.diagnostics.sdk.memento.AbstractStatefulObject;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import javax.annotation.Nonnull;

public class ApplicationCategorizationConfig extends AbstractStatefulObject implements CategorizationConfig {

	public static final String MEMENTO_ID = "pathcategorizationconfig";
	
	/**
	 * Keyed by memento type id and replaced as a whole by the constructor, setCategories and
	 * createDeepCopy, so references obtained earlier from getCategories can go stale.
	 */
	private Map<String, PersistentBaseCategory> categories = new HashMap<String, PersistentBaseCategory>();
	private final DefaultCategorizationConfig defaultConfig;
	private boolean categorizationEnabled = true;
	
	/**
	 * The categories in the argument are deep copied and
	 * set as the currently known default values.
	 * @param config defaultConfig must not be null
	 */
	public ApplicationCategorizationConfig(DefaultCategorizationConfig config) {
		this.defaultConfig = Objects.requireNonNull(config);

		// essentially forces a reset of the categories in the application level config
		this.categories = copyCategories(config.getCategories().values());
	}
	
	@Override
	public void saveState(MementoInterface memento, MementoCacheInterface cache) {
		// The flag is written only when it differs from the default, so a missing attribute on
		// restore means the default applies.
		if (isCategorizationEnabled() != defaultConfig.isCategorizationEnabled()) {
			memento.putBoolean(CategorizationConfig.MEMENTO_IS_CATEGORIZATION_ENABLED_KEY, isCategorizationEnabled());
		}
		
		for (PersistentBaseCategory category: categories.values()) {

			/* do not save if same as default */
			if (category.equals(defaultConfig.getCategories().get(category.getMementoTypeId()))) {
				continue;
			}
			
			category.saveState(memento.createChild(category.getMementoTypeId()), cache);
		}
	}

	@Override
	protected void restoreValidatedState(MementoInterface memento, StatefulObjectCacheInterface cache) {
		categories.clear();
		notifySaveFinished(memento);

		// Categories come only from the defaults, so a saved child whose id has no default is
		// ignored; each copy also receives the default's tags through setDefaultTags.
		for (PersistentBaseCategory category : defaultConfig.getCategories().values()) {
			PersistentBaseCategory newCategory = category.createDeepCopy();
			newCategory.setDefaultTags(category.getTags());
			categories.put(newCategory.getMementoTypeId(), newCategory);
		}
		
		// Example: a memento holding only a sizecategory child overwrites that one copy, and every
		// other category stays equal to its default.
		for (PersistentBaseCategory category: categories.values()) {
			MementoInterface child = memento.getChild(category.getMementoTypeId());
			if (child != null) {
				category.restoreState(child);
			}
		}
	}
	
	private void notifySaveFinished(MementoInterface keptmem) {
		Map<String, String> keptAttrs = keptmem.getAttributes();
		// Without the attribute the default config's flag is used; with it, parseBoolean gives
		// true only for the text true in any letter case, so any other stored text disables
		// categorization.
		if (keptAttrs.containsKey(CategorizationConfig.MEMENTO_IS_CATEGORIZATION_ENABLED_KEY)) {
			categorizationEnabled = Boolean.parseBoolean(keptAttrs.get(CategorizationConfig.MEMENTO_IS_CATEGORIZATION_ENABLED_KEY));
		}
		else {
			categorizationEnabled = defaultConfig.isCategorizationEnabled();
		}
	}
	
	private Map<String, PersistentBaseCategory> copyCategories(Collection<PersistentBaseCategory> categories) {
		Map<String, PersistentBaseCategory> newCategories = new HashMap<String, PersistentBaseCategory>();
		// Entries sharing a memento type id overwrite each other, so the last one wins.
		for (PersistentBaseCategory category : categories) {
			newCategories.put(category.getMementoTypeId(), category.createDeepCopy());
		}
		
		return newCategories;
	}
	
	public ApplicationCategorizationConfig createDeepCopy() {
		// The constructor first copies the defaults; those copies are then replaced by copies of
		// this instance's categories and its flag, while the default config itself stays shared.
		ApplicationCategorizationConfig retval = new ApplicationCategorizationConfig(this.defaultConfig);
		
		retval.categories = copyCategories(this.categories.values());
		retval.setCategorizationEnabled(isCategorizationEnabled());
		return retval;
	}
	
	@Override
	public Map<String, PersistentBaseCategory> getCategories() {
		return this.categories;
	}

	@Override
	public void setCategories(@Nonnull Map<String, PersistentBaseCategory> categories) {
		// The given map is stored as is, not copied, so later changes made by the caller affect
		// this config; null throws NullPointerException.
		this.categories = Objects.requireNonNull(categories);
	}

	public boolean isCategorizationEnabled() {
		return categorizationEnabled;
	}

	public void setCategorizationEnabled(boolean categorizationEnabled) {
		this.categorizationEnabled = categorizationEnabled;
	}
	
	@Override
	public String getMementoTypeId() {
		return MEMENTO_ID;
	}

	/**
	 * Returns the default config's own map, not a copy.
	 */
	public Map<String, PersistentBaseCategory> getDefaultCategories() {
		return defaultConfig.getCategories();
	}

}
