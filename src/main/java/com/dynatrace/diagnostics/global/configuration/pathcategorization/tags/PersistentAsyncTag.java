package com.dynatrace.diagnostics.global.configuration.pathcategorization.tags;

import com.dynatrace.diagnostics.global.configuration.pathcategorization.base.PathTagPosition;
import com.dynatrace.diagnostics.global.configuration.pathcategorization.base.PersistentBaseTag;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;

/** Configuration for a tag based on asynchronous execution time */
public class PersistentAsyncTag extends PersistentBaseTag {
	/** Memento type identifier of this tag, returned by {@link #getMementoTypeId()} */
	public static final String MEMENTO_ID = "asynctag";
	
	/**
	 * The key string is the persisted name of the ratio; renaming it makes earlier saved mementos
	 * restore the default instead.
	 */
	private final String minAsyncRatioKey = "minasynctoresponsetimeratio";
	private double minAsyncToResponseTimeRatio;

	/**
	 * Create a new PersistentAsyncTag with the given properties.
	 * 
	 * @param bitPosition The bit position in the path information
	 * @param name The name of the tag
	 * @param minAsyncToResponseTimeRatio the minimum ratio between time spent asynchronously and of the responses
	 */
	public PersistentAsyncTag(PathTagPosition bitPosition, String name, double minAsyncToResponseTimeRatio) {
		super(bitPosition, name);
		this.minAsyncToResponseTimeRatio = minAsyncToResponseTimeRatio;
	}

	/**
	 * Create a new PersistentAsyncTag. All properties have to be restored through the memento state restoral or set
	 * manually.
	 */
	public PersistentAsyncTag() {
		super();
	}

	@Override
	public void saveState(MementoInterface serializer, MementoCacheInterface cache) {
		super.saveState(serializer, cache);
		// The base state is written first and this field is added under its own key, so subclasses
		// only ever extend the base memento.
		serializer.putDouble(minAsyncRatioKey, minAsyncToResponseTimeRatio);
	}

	@Override
	protected void restoreValidatedState(MementoInterface serializer, StatefulObjectCacheInterface cache) {
		super.restoreValidatedState(serializer, cache);
		// A memento without this key yields a ratio of 0, unlike most sibling tags, which fall
		// back to -1.
		minAsyncToResponseTimeRatio = serializer.getDouble(minAsyncRatioKey, 0);
	}
	
	@Override
	public PersistentBaseTag createDeepCopy() {
		// The no-argument constructor is used, so every field, including those of the base tag,
		// must be set explicitly here; a field added later and not copied would silently reset in
		// the copy.
		PersistentAsyncTag copy = new PersistentAsyncTag();
		copy.setName(getName());
		copy.setDescription(getDescription());
		copy.setBitPosition(getBitPosition());
		copy.setMinAsyncToResponseTimeRatio(this.minAsyncToResponseTimeRatio);
		return copy;
	}
	
	@Override
	public String getMementoTypeId() {
		return MEMENTO_ID;
	}
	
	public double getMinAsyncToResponseTimeRatio() {
		return minAsyncToResponseTimeRatio;
	}

	public void setMinAsyncToResponseTimeRatio(double minAsyncToResponseTimeRatio) {
		this.minAsyncToResponseTimeRatio = minAsyncToResponseTimeRatio;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		long temp;
		temp = Double.doubleToLongBits(minAsyncToResponseTimeRatio);
		// Folds the 64 bits of the double into an int the same way equals compares them, via
		// doubleToLongBits, so 0.0 and -0.0 hash differently and NaN equals itself.
		result = prime * result + (int) (temp ^ (temp >>> 32));
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!super.equals(obj))
			return false;
		// Exact class comparison keeps equals symmetric with other tag types that share the same
		// base fields.
		if (getClass() != obj.getClass())
			return false;
		PersistentAsyncTag other = (PersistentAsyncTag) obj;
		if (Double.doubleToLongBits(minAsyncToResponseTimeRatio) != Double.doubleToLongBits(other.minAsyncToResponseTimeRatio))
			return false;
		return true;
	}
}
