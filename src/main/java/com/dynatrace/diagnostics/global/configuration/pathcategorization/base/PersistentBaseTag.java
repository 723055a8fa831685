/*
 * Holds one tag's name, description and PathTagPosition, and saves them to or restores them from a
 * memento under fixed keys. Subclasses provide createDeepCopy. equals and hashCode compare all
 * three fields, which PersistentBaseCategory relies on to find tags that match their defaults.
 */
package com.dynatrace.diagnostics.global.configuration.pathcategorization.base;

import com.dynatrace.diagnostics.sdk.memento.AbstractStatefulObject;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.google.common.base.Preconditions;

public abstract class PersistentBaseTag extends AbstractStatefulObject {

	
	private final String nameKey = "name";
	private final String descriptionKey = "description";
	private final String bitPositionKey = "pathtagposition";
	
	private PathTagPosition bitPosition;
	private String name;
	private String description;
	
	private static final String DEFAULT_DESCRIPTION = "No description";

	/**
	 * Position and name must be non-null, or a NullPointerException is thrown; the description may
	 * be null.
	 */
	public PersistentBaseTag(PathTagPosition bitPosition, String name, String description) {
		this.bitPosition = Preconditions.checkNotNull(bitPosition);
		this.name = Preconditions.checkNotNull(name);
		this.description = description;
	}

	public PersistentBaseTag(PathTagPosition bitPosition, String name) {
		// Supplies the fixed text "No description" when none is given.
		this(bitPosition, name, DEFAULT_DESCRIPTION);
	}

	/**
	 * Leaves every field null, for instances filled afterwards by restoreState or the setters.
	 */
	public PersistentBaseTag() {
	}
	
	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public PathTagPosition getBitPosition() {
		return bitPosition;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setBitPosition(PathTagPosition bitPosition) {
		this.bitPosition = bitPosition;
	}
	
	@Override
	public void saveState(MementoInterface mi, MementoCacheInterface mci) {
		mi.putString(nameKey, getName());
		mi.putString(descriptionKey, getDescription());
		mi.putEnum(bitPositionKey, this.bitPosition);
	}
	
	@Override
	protected void restoreValidatedState(MementoInterface mi, StatefulObjectCacheInterface soci) {
		// Each key missing from the memento yields null for that field.
		this.name = mi.getString(nameKey, null);
		this.description = mi.getString(descriptionKey, null);
		this.bitPosition = mi.getEnum(bitPositionKey, null, PathTagPosition.class);
	}
	
	public abstract PersistentBaseTag createDeepCopy();
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + bitPosition.hashCode();
		result = prime * result + ((description == null) ? 0 : description.hashCode());
		result = prime * result + name.hashCode();
		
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
		PersistentBaseTag other = (PersistentBaseTag) obj;
		// Enum constants are singletons, so comparing references is enough for the position.
		if (this.bitPosition != other.bitPosition) {
			return false;
		}
		// Two null descriptions count as equal.
		if (this.description == null) {
			if (other.description != null)
				return false;
		} else if (!this.description.equals(other.description))
			return false;
		if (!this.name.equals(other.name)) {
			return false;
		}
		return true;
	}
}
