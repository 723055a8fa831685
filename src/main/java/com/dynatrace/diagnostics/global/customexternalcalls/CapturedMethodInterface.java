package com.dynatrace.diagnostics.global.customexternalcalls;

/**
 * Interface for captured method
 */
public interface CapturedMethodInterface {
	/** Returns true if the captures bits are set */
	public boolean hasCaptureBitSet();
	/** Returns the captures bitset used to identify which arguments were captured */
	public int getCaptureBitSet();
	/** Returns the return value of the captured method */
	public Object getReturnValue();
	/** Returns the arguments of the captured method */
	public Object[] getArguments();
}
