/*
 * Persists a category's enabled flag and its tags, keyed by PathTagPosition, through the memento
 * API. Saving writes only the tags that differ from a separate map of default tags. Subclasses
 * supply createTag and createCategory, which let restore and createDeepCopy build concrete
 * instances without knowing the subclass. Equality covers the enabled flag and the tag map but
 * leaves the defaults out.
 */
package com.dynatrace.diagnostics.global.configuration.pathcategorization.base;

import com.dynatrace.diagnostics.sdk.memento.AbstractStatefulObject;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public abstract class PersistentBaseCategory extends AbstractStatefulObject {
	
	private static String enabledKey = "enabled";
	
	private Map<PathTagPosition, PersistentBaseTag> tags;
	private Map<PathTagPosition, PersistentBaseTag> defaultTags;
	private boolean enabled = true;
	
	/**
	 * A later tag with the same position replaces an earlier one in the map.
	 */
	public PersistentBaseCategory(PersistentBaseTag...tags) {
		this.tags = new HashMap<>();
		this.defaultTags = new HashMap<>();
		for (PersistentBaseTag tag : tags) {
			this.tags.put(tag.getBitPosition(), tag);
		}
	}
	
	public PersistentBaseCategory() {
		this.tags = new HashMap<>();
		this.defaultTags = new HashMap<>();
	}
	
	@Override
	public void saveState(MementoInterface mi, MementoCacheInterface mci) {
		mi.putBoolean(enabledKey, enabled);
		
		// just store the modified tags
		for (Map.Entry<PathTagPosition, PersistentBaseTag> tagEntry : this.tags.entrySet()) {
			
			// A tag equal to its default is skipped, so when every tag matches its default only
			// the enabled flag is written.
			PersistentBaseTag defaultTag = this.defaultTags.get(tagEntry.getKey());
			if (defaultTag != null && defaultTag.equals(tagEntry.getValue())) {
				continue;
			}
			
			mi.addChild(tagEntry.getValue().saveState());
		}
	}
	
	@Override
	protected void restoreValidatedState(MementoInterface mi, StatefulObjectCacheInterface soci) {
		MementoInterface[] childs = mi.getChildren();
		// A memento without the flag keeps the current value, which is true for a new instance.
		this.enabled = mi.getBoolean(enabledKey, this.enabled);
		
		if (childs.length > 0) {
			for (MementoInterface child : childs) {
				PersistentBaseTag tag = createTag();
				tag.restoreState(child);
				// Restored tags overwrite existing entries. Tags absent from the memento keep
				// whatever the map already held, so a tag skipped on save for matching its default
				// comes back only if the map held it before restore.
				this.tags.put(tag.getBitPosition(), tag);
			}
		}
	}

	/**
	 * Returns the live map, so changes made by callers alter this category's state and its
	 * equality.
	 */
	public Map<PathTagPosition, PersistentBaseTag> getTags() {
		return this.tags;
	}
	
	public void setDefaultTags(Map<PathTagPosition, PersistentBaseTag> defaultTags) {
		// Stored as a read-only view: this class cannot change the defaults, but later changes to
		// the caller's map still show through.
		this.defaultTags = Collections.unmodifiableMap(defaultTags);
	}

	public void setTags(Map<PathTagPosition, PersistentBaseTag> tags) {
		this.tags = tags;
	}

	public Map<PathTagPosition, PersistentBaseTag> getDefaultTagMap(){
		return this.defaultTags;
	}
	

	/**
	 * Copies each tag through its own createDeepCopy and gets the new instance's class from
	 * createCategory. The default map is shared with the copy, not copied.
	 */
	public PersistentBaseCategory createDeepCopy() {
		Map<PathTagPosition, PersistentBaseTag> copy = new HashMap<>();
		
		for (PersistentBaseTag tag : this.tags.values()) {
			PersistentBaseTag tagDeepCopy = tag.createDeepCopy();
			copy.put(tagDeepCopy.getBitPosition(), tagDeepCopy);
		}
		PersistentBaseCategory deepCopy = createCategory();
		deepCopy.setTags(copy);
		deepCopy.setDefaultTags(this.defaultTags);
		deepCopy.setEnabled(this.enabled);
		return deepCopy;
	}
	
	protected abstract PersistentBaseTag createTag();
	protected abstract PersistentBaseCategory createCategory();
	public boolean isEnabled() {
		return enabled;
	}
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	/**
	 * Default tags do not take part, which matches equals. Map iteration order does not matter
	 * because the tags' hashes are summed.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + (enabled ? 1231 : 1237);
		int tagsHash = 0;
		for (PersistentBaseTag tag : this.tags.values()) {
			tagsHash += tag.hashCode();
		}
		result = prime * result + tagsHash;

		return result;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		PersistentBaseCategory other = (PersistentBaseCategory) obj;
		if (tags == null) {
			if (other.tags != null)
				return false;
		} else if (!tagsMatch(other.tags))
			return false;
		
		if (other.enabled != this.enabled) {
			return false;
		}
		return true;
	}


	/**
	 * Equal sizes plus an equal tag for every key of this map mean both maps hold the same
	 * positions. A key missing from the other map yields null, which equals rejects.
	 */
	private boolean tagsMatch(Map<PathTagPosition, PersistentBaseTag> tags) {
		if (this.tags.size() != tags.size()) return false;
		for (Map.Entry<PathTagPosition, PersistentBaseTag> tag : this.tags.entrySet()) {
			PersistentBaseTag other = tags.get(tag.getKey());
			if (!tag.getValue().equals(other)) {
				return false;
			}
		}
		return true;
	}
}
