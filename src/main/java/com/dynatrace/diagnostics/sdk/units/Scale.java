/*
 * A scale exposes an id, name, power and factor, and can be sorted and serialized.
 */
package com.dynatrace.diagnostics.sdk.units;

import java.io.Serializable;

public interface Scale extends Serializable, Comparable<Scale> {

	public String getId();

	public String getName();

	public int getPower();

	public double getFactor();

}
