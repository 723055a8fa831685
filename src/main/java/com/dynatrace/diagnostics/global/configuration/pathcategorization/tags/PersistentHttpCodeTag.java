package com.dynatrace.diagnostics.global.configuration.pathcategorization.tags;

import com.dynatrace.diagnostics.global.configuration.pathcategorization.base.PathTagPosition;
import com.dynatrace.diagnostics.global.configuration.pathcategorization.base.PersistentBaseTag;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;

/** Configuration for a tag based on a received http code */
public class PersistentHttpCodeTag extends PersistentBaseTag {
	/** Memento type identifier of this tag, returned by {@link #getMementoTypeId()} */
	public static final String MEMENTO_ID = "httptag";
	
	/**
	 * Stored key names for the accepted code range; both bounds are kept, and no check here
	 * ensures min is not above max.
	 */
	private static final String httpCodeMinKey = "httpcodemin";
	private static final String httpCodeMaxKey = "httpcodemax";
	
	private int httpCodeMin;
	private int httpCodeMax;
	
	/**
	 * Create a new PersistentHttpCodeTag with the given properties.
	 * 
	 * @param bitPosition The bit position in the path information
	 * @param name The name of the tag
	 * @param httpCodeMin The minimum http code that is acceptable for the http codes received in a path
	 * @param httpCodeMax The maximum http code that is acceptable for the http codes received in a path
	 */
	public PersistentHttpCodeTag(PathTagPosition bitPosition, String name, int httpCodeMin, int httpCodeMax ) {
		super(bitPosition, name);
		// Assignment order is irrelevant; the two bounds are independent fields.
		this.httpCodeMax = httpCodeMax;
		this.httpCodeMin = httpCodeMin;
	}
	
	/** 
	 * Create a new PersistentHttpCodeTag. All properties have to be restored through the memento state restoral. 
	 */
	public PersistentHttpCodeTag() {
		super();
	}
	
	@Override
	public PersistentBaseTag createDeepCopy() {
		// Base properties and both bounds are copied so that the copy equals the original.
		PersistentHttpCodeTag copy = new PersistentHttpCodeTag();
		copy.setName(getName());
		copy.setBitPosition(getBitPosition());
		copy.setDescription(getDescription());
		copy.setHttpCodeMax(getHttpCodeMax());
		copy.setHttpCodeMin(getHttpCodeMin());
		return copy;
	}
	
	@Override
	public void saveState(MementoInterface serializer, MementoCacheInterface cache) {
		super.saveState(serializer, cache);
		// Bounds are saved under separate keys, so max being written before min has no effect on
		// restoring.
		serializer.putInteger(httpCodeMaxKey, getHttpCodeMax());
		serializer.putInteger(httpCodeMinKey, getHttpCodeMin());
	}
	
	@Override
	protected void restoreValidatedState(MementoInterface serializer, StatefulObjectCacheInterface cache) {
		super.restoreValidatedState(serializer, cache);
		// Missing bounds restore as -1, outside any real status code range.
		httpCodeMax = serializer.getInteger(httpCodeMaxKey, -1);
		httpCodeMin = serializer.getInteger(httpCodeMinKey, -1);
	}
	
	public int getHttpCodeMax() {
		return httpCodeMax;
	}
	
	public int getHttpCodeMin() {
		return httpCodeMin;
	}
	
	public void setHttpCodeMax(int httpCodeMax) {
		this.httpCodeMax = httpCodeMax;
	}
	
	public void setHttpCodeMin(int httpCodeMin) {
		this.httpCodeMin = httpCodeMin;
	}

	@Override
	public String getMementoTypeId() {
		return MEMENTO_ID;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		// The hash covers exactly the two bounds equals compares, plus the base tag state.
		result = prime * result + httpCodeMax;
		result = prime * result + httpCodeMin;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!super.equals(obj))
			return false;
		if (getClass() != obj.getClass())
			return false;
		PersistentHttpCodeTag other = (PersistentHttpCodeTag) obj;
		if (httpCodeMax != other.httpCodeMax)
			return false;
		if (httpCodeMin != other.httpCodeMin)
			return false;
		return true;
	}

	
}
