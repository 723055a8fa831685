/*
 * Lets a reference report whether it points to nothing.
 */
package com.dynatrace.diagnostics.core.datacenter.serapi;

public interface RefInterface {
	boolean isNull();
}
