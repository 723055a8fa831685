/*
 * Lets an element supply a key to KeyFilter and say through checkKey whether that key should be
 * checked at all.
 */
package com.dynatrace.diagnostics.sdk.ui.components.filter;

public interface KeyFilterInterface<T> {
	T getKey();
	boolean checkKey();
}
