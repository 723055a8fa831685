package com.dynatrace.diagnostics.sdk.core;

/**
 * The data part held by a {@link ReferenceObjectInterface}.
 */
public interface DataObjectInterface extends Copyable {

	/**
	 * Narrows the return type of Object.clone and makes it public.
	 */
	DataObjectInterface clone();
}
