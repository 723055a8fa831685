package com.dynatrace.diagnostics.util.modern;

/**
 * How often a kind of garbage collection ran and the time it took in total.
 */
public class GCTimeAndActivationWrapper {

	public final long activations;
	/**
	 * This is a sum over all activations; divide by activations, when it is not zero, for the
	 * mean.
	 */
	public final long time;

	public GCTimeAndActivationWrapper(long activations, long time) {
		this.activations = activations;
		this.time = time;
	}
}
