/*
 * Represents a SOTW category as a title plus a non-negative Apdex threshold. Ordering, equality
 * and hashing all use these two values. Instances are persisted through the memento interface
 * under two keys, and through the three serialization factories named in SerializedBy, which is
 * why the no-argument constructor exists. The static helpers getTitleForUI, compare and
 * isCustomCategory accept any SotwCategory. The instance methods delegate to them, so other
 * implementations can share the same rules.
 */
package com.dynatrace.diagnostics.sdk.sotw;

import com.dynatrace.diagnostics.sdk.memento.AbstractStatefulObject;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

@SerializedBy({
		// use general serialization without server
		"com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory",
		// use client/server serialization (with server)
		"com.dynatrace.diagnostics.server.serialization.ClientServerSerializationFactory",
		// use memento serialization
		"com.dynatrace.diagnostics.core.serialization.MementoSerializationFactory" })
public class SotwCategoryConfig extends AbstractStatefulObject implements
		SotwCategory {

	// isCustomCategory compares this case-insensitively, so "Custom" and "CUSTOM" also count as
	// custom.
	public static final String CUSTOM_CATEGORY_TITLE = "custom";
	public static final String MEMENTO_TYPE_ID = "sotwcategory";
	private static final String categoryKey = "apdexcategory";
	private static final String thresholdKey = "apdexthreshold";
	private static final int HASH_MULTIPLIER = 97;

	//== Data Fields ===============================================================//

	protected String title;
	// Protected so that CustomSotwCategory can change it after construction.
	protected int apdexThreshold;

	//== Constructor ===============================================================//

	public SotwCategoryConfig() {
		// default constructor required by Memento/Serialization concept
	}

	// Copies the other category's title and threshold through the validating constructor.
	public SotwCategoryConfig(SotwCategory category) {
		this(category.getTitle(), category.getApdexThreshold());
	}

	// Rejects a null or empty title and a negative threshold, but allows zero. The no-argument
	// constructor and restore skip these checks.
	public SotwCategoryConfig(String title, int apdexThreshold) {
		if ((title == null) || title.isEmpty()) {
			throw new IllegalArgumentException("Invalid SOTW category title");
		}
		if (apdexThreshold < 0) {
			throw new IllegalArgumentException("Negative Apdex not allowed");
		}
		this.title = title;
		this.apdexThreshold = apdexThreshold;
	}

	//== DataAcess =================================================================//

	@Override
	public int getApdexThreshold() {
		return apdexThreshold;
	}

	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public String getTitleForUI() {
		return getTitleForUI(this);
	}

	// A null category yields the unknown-category text and any custom category yields the
	// localized custom text. All other titles are shown unchanged.
	public static String getTitleForUI(SotwCategory sotwCategory) {
		if (sotwCategory == null) {
			return Messages.SotwCategoryConfig_UNKNOWN_SPEED_OF_THE_WEB_CATEGORY;
		} else if (sotwCategory.isCustomCategory()) {
			return Messages.SotwCategoryConfig_CUSTOM_SPEED_OF_THE_WEB_CATEGORY;
		}
		return sotwCategory.getTitle();
	}

	//== Comparable interface ======================================================//

	public static int compare(SotwCategory o1, SotwCategory o2) {
		// Nulls sort first, then titles in case-sensitive String.compareTo order, then thresholds.
		// Example: ("Retail", 2000) < ("Retail", 3000) < ("Travel", 1000).
		if (o1 == o2) {
			return 0;
		} else if (o1 == null) {
			if (o2 == null) {
				return 0;
			}
			return -1;
		}
		if (o2 == null) {
			return 1;
		}

		// Titles are checked for null separately, since another SotwCategory, or this class after
		// the no-argument constructor, can hold a null title.
		String t1 = o1.getTitle();
		String t2 = o2.getTitle();

		if (t1 == null) {
			if (t2 == null) {
				return 0;
			}
			return -1;
		}

		if (t2 == null) {
			return 1;
		}

		final int compareToResult = t1.compareTo(t2);
		if (compareToResult != 0) {
			return compareToResult;
		}
		Integer a1 = Integer.valueOf(o1.getApdexThreshold());
		Integer a2 = Integer.valueOf(o2.getApdexThreshold());
		return a1.compareTo(a2);
	}

	@Override
	public int compareTo(SotwCategory other) {
		return compare(this, other);
	}

	@Override
	public boolean equals(Object o) {
		// Any SotwCategory implementation can be equal to this one if its title and threshold
		// compare equal.
		if (!(o instanceof SotwCategory)) {
			return false;
		}
		return compareTo((SotwCategory) o) == 0;
	}

	@Override
	public int hashCode() {
		// Configs that compare equal share a title and threshold and therefore a hash. Example:
		// ("custom", 4000) gives "custom".hashCode() * 97 + 4000, wrapping on int overflow.
		return (getTitle().hashCode() * HASH_MULTIPLIER) + getApdexThreshold();
	}

	// Unlike equals, similarity ignores the threshold and letter case, so ("Retail", 2000) is
	// similar to ("retail", 4000).
	public boolean isSimilarTo(SotwCategory other) {
		if (other == null) {
			return false;
		}
		return isTitleSimilarTo(other.getTitle());
	}

	public boolean isTitleSimilarTo(String otherTitle) {
		if (otherTitle == null) {
			return false;
		}
		return getTitle().equalsIgnoreCase(otherTitle);
	}

	//== Validate Data ===========================================================//

	public static boolean isCustomCategory(SotwCategory sotwCategory) {
		// The argument must be non-null, because getTitle is called on it directly.
		return CUSTOM_CATEGORY_TITLE.equalsIgnoreCase(sotwCategory.getTitle());
	}

	@Override
	public boolean isCustomCategory() {
		return isCustomCategory(this);
	}

	//== Copy and clone ==========================================================//

	@Override
	public SotwCategoryConfig clone() {
		// The title String is shared with the original, and the threshold is copied by value.
		SotwCategoryConfig clone = (SotwCategoryConfig) super.clone();
		clone.title = title;
		clone.apdexThreshold = apdexThreshold;
		return clone;
	}

	//== Memento interface ===============================================================//

	@Override
	public String getMementoTypeId() {
		return MEMENTO_TYPE_ID;
	}

	@Override
	public void saveState(MementoInterface parent, MementoCacheInterface cache) {
		// The keys "apdexcategory" and "apdexthreshold" must match the ones read in
		// restoreValidatedState.
		parent.putString(categoryKey, getTitle());
		parent.putInteger(thresholdKey, getApdexThreshold());
	}

	@Override
	protected void restoreValidatedState(MementoInterface parent, StatefulObjectCacheInterface cache) {
		// Missing entries fall back to the title "unknown" and a threshold of 0, without going
		// through the constructor's checks.
		title = parent.getString(categoryKey, "unknown");
		apdexThreshold = parent.getInteger(thresholdKey, 0);
	}

}
