package com.dynatrace.diagnostics.util.modern;

/**
 * Interns strings, so equal strings share one instance.
 */
public interface StringCache {

	/** The cached string equal to the given one (the given one if none was cached). */
	String cache(String string);
}
