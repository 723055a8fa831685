/*
 * Wraps a replaceable MetaMethod as a Reference, where get and getMetaMethod read the same field
 * and toString prints "null" when it is unset.
 */
package com.dynatrace.diagnostics.metadata;

public final class MetaMethodReference implements Reference<MetaMethod> {

	private MetaMethod metaMethod;

	public MetaMethodReference(MetaMethod metaMethod) {
		this.metaMethod = metaMethod;
	}

	public void setMetaMethod(MetaMethod metaMethod) {
		this.metaMethod = metaMethod;
	}
	
	public MetaMethod getMetaMethod() {
		return metaMethod;
	}
	
	@Override
	public String toString() {
		return metaMethod == null ? "null" : metaMethod.toString();
	}

	@Override
	public MetaMethod get() {
		return metaMethod;
	}

	@Override
	public boolean isResolved() {
		// Uses identity, so only the shared UNKNOWN_METHOD instance, or null, counts as
		// unresolved.
		return metaMethod != MetaMethod.UNKNOWN_METHOD && metaMethod != null;
	}

}
