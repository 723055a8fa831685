package com.dynatrace.diagnostics.sdk.string;

import java.util.regex.Pattern;

/**
 * <p>Factory creating string match operations that share the given {@link Pattern}.</p>
 */
abstract class MatchesStringOperationFactory {

	/**
	 * One compiled Pattern is shared by all the operations this factory creates, so subclasses
	 * should avoid changing it per state. Pattern objects are immutable and can be used from
	 * several threads at once.
	 */
	protected final Pattern regex;

	/**
	 * <p>Constructor for this factory.</p>
	 * @param regex the pattern used by the created operations
	 */
	public MatchesStringOperationFactory(Pattern regex) {
		this.regex = regex;
	}
	/**
	 * <p> Instantiates a new regex operation with the regex and state given.</p>
	 * @param state determined by this object
	 * @return an instance which performs the regex operation. <br><code>regex${state}</code>.
	 * note that the meaning of the state depends on the implementation
	 */
	public abstract MatchesStringOperation createInstance(String state);
}
