/*
 * A scale of ten to the given power, with the factor computed on each call, e.g. power -3 gives
 * 0.001. Ordering follows the power, while equality and hash code use only the id.
 */
package com.dynatrace.diagnostics.sdk.units;

/**
 * A scale multiplying by a power of ten.
 */
public class DefaultScale implements Scale {

	private static final long serialVersionUID = 1L;

	private final String id;
	private final String name;
	private final int power;

	public DefaultScale(String id, String name, int power) {
		this.id = id;
		this.name = name;
		this.power = power;
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public int getPower() {
		return power;
	}

	@Override
	public double getFactor() {
		return Math.pow(10.0, power);
	}

	@Override
	public int compareTo(Scale other) {
		return Integer.compare(power, other.getPower());
	}

	@Override
	public boolean equals(Object obj) {
		// The id must not be null, since both equals and hashCode dereference it.
		return obj instanceof DefaultScale && ((DefaultScale) obj).id.equals(id);
	}

	@Override
	public int hashCode() {
		return id.hashCode();
	}

	@Override
	public String toString() {
		return name;
	}
}
