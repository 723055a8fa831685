package com.dynatrace.diagnostics.sdk.memento.diff;

import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.google.common.base.Preconditions;

/**
 * Computes the difference between two mementos defined by {@link MementoInterface}.
 */
public class MementoDiffer {

	/**
	 * Constructor of this class.
	 */
	public MementoDiffer() {
		super();
	}

	/**
	 * Computes a difference between two partial states represented as instances of {@link MementoInterface}.
	 *
	 * @param source
	 * 		the source state
	 * @param destination
	 * 		the destination state
	 *
	 * @return {@link MementoDiff} instance representing the difference between these two states.
	 */
	public MementoDiff diff(MementoInterface source, MementoInterface destination) {
		// This fails fast with an IllegalArgumentException, whereas deeper levels rely only on
		// assertions.
		Preconditions.checkArgument(
				source.getType().equals(destination.getType()),
				"both mementos used for the difff needs to be of the same type, however the base is of type '%s' and the target of type '%s'",
				source.getType(),
				destination.getType());
		ElementDiffer differentiator = new ElementDiffer();
		// The resulting diff never has a base revision.
		return new MementoDiff(differentiator.diff(source, destination));
	}
}
