package com.dynatrace.diagnostics.sdk.sotw;

import com.dynatrace.diagnostics.sdk.dashboard.AbstractEditableConfig;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.util.serializer.ExcludeFromSerializer;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

/**
 * Represents the available Speed of the Web categories.
 */
@SerializedBy(value = { "com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory",
"com.dynatrace.diagnostics.core.serialization.MementoSerializationFactory" })
public class SotwCategoryIndex extends AbstractEditableConfig {
	/**
	 * Memento identifier
	 */
	public static final String MEMENTO_TYPE_ID = "sotwcategoryindex";
	private static final String LAST_UPDATE_KEY = "lastupdate";
	public static final String DEFAULT_CATEGORY_ALEXA_100 = "Alexa 100";
	public static final String DEFAULT_CATEGORY_ALEXA_500 = "Alexa 500";
	public static final String DEFAULT_CATEGORY_ALEXA_1000 = "Alexa 1000";
	public static final String DEFAULT_CATEGORY_BUSINESS = "Business";
	public static final String DEFAULT_CATEGORY_NEWS = "News";
	public static final String DEFAULT_CATEGORY_SHOPPING = "Shopping";
	public static final String DEFAULT_CATEGORY_SPORTS = "Sports";
	
	// Not sent in client-server serialization, so the receiving side sees no categories.
	@ExcludeFromSerializer(value = { "com.dynatrace.diagnostics.server.serialization.ClientServerSerializationFactory" })	
	private ArrayList<SotwCategoryConfig> categories = new ArrayList<SotwCategoryConfig>();
	private long lastUpdateTimestamp = 0;
	
	public static SotwCategoryIndex createDefault() {
		SotwCategoryIndex defaultIndex = new SotwCategoryIndex();
		// Each default pairs a title with a number whose meaning is defined by SotwCategoryConfig.
		defaultIndex.addCategory(new SotwCategoryConfig(DEFAULT_CATEGORY_ALEXA_100, 3800));
		defaultIndex.addCategory(new SotwCategoryConfig(DEFAULT_CATEGORY_ALEXA_500, 4100));
		defaultIndex.addCategory(new SotwCategoryConfig(DEFAULT_CATEGORY_ALEXA_1000, 4500));
		defaultIndex.addCategory(new SotwCategoryConfig(DEFAULT_CATEGORY_BUSINESS, 3500));
		defaultIndex.addCategory(new SotwCategoryConfig(DEFAULT_CATEGORY_NEWS, 7000));
		defaultIndex.addCategory(new SotwCategoryConfig(DEFAULT_CATEGORY_SHOPPING, 3600));
		defaultIndex.addCategory(new SotwCategoryConfig(DEFAULT_CATEGORY_SPORTS, 4900));
		
		return defaultIndex;
	}
	
	/**
	 * @return the available categories.
	 */
	public Collection<SotwCategoryConfig> getSotwCategories() {
		return Collections.unmodifiableCollection(categories);
	}

	/**
	 * Adds a category.
	 * 
	 * @param category category to add.
	 */
	public void addCategory(SotwCategoryConfig category) {
		// Null is ignored, so the list never holds null; restoring relies on this when
		// restoreObjectState yields null.
		if (category != null) {
			categories.add(category);
		}
	}
	
	/**
	 * @return the Speed of the Web list last update time.
	 */
	public long getLastUpdateTimestamp() {
		return lastUpdateTimestamp;
	}

	/**
	 * Sets the Speed of the Web list last update time.
	 * 
	 * @param lastUpdateTimestamp the Speed of the Web list last update time.
	 */
	public void setLastUpdateTimestamp(long lastUpdateTimestamp) {
		this.lastUpdateTimestamp = lastUpdateTimestamp;
	}

	@Override
	public SotwCategoryIndex clone() {
		SotwCategoryIndex clone = (SotwCategoryIndex) super.clone();
		clone.lastUpdateTimestamp = lastUpdateTimestamp;
		// A new list with cloned entries, so edits to the clone never reach this index's
		// categories.
		clone.categories = new ArrayList<SotwCategoryConfig>(categories.size());
		
		for (SotwCategoryConfig category : categories) {
			clone.addCategory(category.clone());
		}
		
		return clone;
	}

	/**
	 * @see #MEMENTO_TYPE_ID
	 */
	@Override
	public String getMementoTypeId() {
		return MEMENTO_TYPE_ID;
	}
	
	@Override
	public void saveState(MementoInterface memento, MementoCacheInterface cache) {
		memento.putLong(LAST_UPDATE_KEY, lastUpdateTimestamp);
		
		MementoInterface categoryItemsMemento = memento.createChild("categories");
		for (SotwCategoryConfig category : categories) {
			// Children are written under "categories", while restoring reads them as
			// "sotwcategory"; the cache must name them that way.
			cache.addMementoChild(categoryItemsMemento, category);
		}
	}

	@Override
	protected void restoreValidatedState(MementoInterface memento, StatefulObjectCacheInterface cache) {
		lastUpdateTimestamp = memento.getLong(LAST_UPDATE_KEY, 0L);
		MementoInterface categoriesMemento = memento.getChild("categories");
		
		// A missing child leaves the existing categories untouched instead of clearing them.
		if (categoriesMemento == null) {
			return;
		}
		
		MementoInterface[] children = categoriesMemento.getChildren("sotwcategory");
		if (children == null) {
			return;
		}
		
		// The list is only cleared once saved children exist, which replaces the current entries.
		categories.clear();
		for (MementoInterface child : children) {
			SotwCategoryConfig sotwCategoryConfig = new SotwCategoryConfig();
			sotwCategoryConfig = cache.restoreObjectState(child, sotwCategoryConfig);
			addCategory(sotwCategoryConfig);
		}
	}
	
	/**
	 * Finds a category that is similar to the passed category.
	 * 
	 * @see SotwCategoryConfig#isSimilarTo(SotwCategoryConfig)
	 * 
	 * @param category the category to compare.
	 * @return The similar category or null if there is none.
	 */
	public SotwCategoryConfig findSimilarCategory(SotwCategoryConfig category) {
		if (category == null) {
			return null;
		}
		
		// Returns the first match in insertion order, so duplicates behind it are never found.
		for (SotwCategoryConfig otherCategory : categories) {
			if (category.isSimilarTo(otherCategory)) {
				return otherCategory;
			}
		}
		
		return null;
	}
	
	/**
	 * Finds a category that has the title <code>title</code>.
	 * 
	 * @param title the title of the category.
	 * @return the {@link SotwCategoryConfig} having the title <code>title</code> or null if there is none.
	 */
	public SotwCategoryConfig findSimilarCategory(String title) {
		if (title == null) {
			return null;
		}
		
		for (SotwCategoryConfig category : categories) {
			if (category.isTitleSimilarTo(title)) {
				return category;
			}
		}
		
		return null;
	}
}
