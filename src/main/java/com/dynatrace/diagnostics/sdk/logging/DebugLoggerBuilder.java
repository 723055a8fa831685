package com.dynatrace.diagnostics.sdk.logging;

import com.dynatrace.diagnostics.util.modern.DebugFlagUtils;
import com.dynatrace.diagnostics.util.modern.DebugFlagUtils.DebugFlag;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Logger;

public class DebugLoggerBuilder {

	static DebugLoggerBuilder of(Logger logger) {
		return new DebugLoggerBuilder(logger);
	}

	private DebugLoggerBuilder(Logger logger) {
		this.logger = logger;
	}

	private final Logger logger;
	private boolean addDebugPrefix = false;

	/**
	 * Create a new {@link DebugLogger} which logs to {@code logger}
	 * if and only if any of the specified {@link DebugFlag}s is active.
	 *
	 * @return A new {@link DebugLogger}.
	 */
	public DebugLogger logIfAnyDebugFlagIsActive(DebugFlag firstFlag,
	                                             DebugFlag... nextFlags) {
		return buildLogger(toFlagList(firstFlag, nextFlags));
	}

	/**
	 * Every built logger shares the builder's current prefix setting; later builder changes do not
	 * affect loggers already built.
	 */
	private DebugLogger buildLogger(Iterable<DebugFlag> flags) {
		return new DebugLogger(logger, addDebugPrefix, DebugLogPredicate.LOG_IF_ANY_DEBUG_FLAG_ACTIVE, flags);
	}

	/**
	 * Add {@link DebugLogger#DEBUG_PREFIX} before the message of
	 * every log entry produced via {@link DebugLogger}.
	 *
	 * @return This builder.
	 */
	public DebugLoggerBuilder addDebugPrefixToAllLogOutput() {
		// Must be called before logIfAnyDebugFlagIsActive to take effect.
		this.addDebugPrefix = true;
		return this;
	}

	/**
	 * Same as {@link #logIfAnyDebugFlagIsActive(DebugFlag, DebugFlag...)} but uses
	 * a flag property name whereas the flag property value will be specified by VM
	 * arguments (using {@code -Dkey=value}).
	 * <p>
	 * If the value of the VM argument specified by {@code flagName} (or any of the whose
	 * specified by {@code otherFlagNames} is {@code true}, then
	 * the resulting {@link DebugLogger} will log everything directed to it.
	 * Otherwise the resulting {@link DebugLogger} will ignore all calls
	 * directed to it.
	 *
	 * @param flagName the name of the flag, same as specified on VM arguments.
	 * @param otherFlagNames same as {@code flagName} but more values may be
	 *                       specified.
	 * @see #logIfAnyDebugFlagIsActive(DebugFlag, DebugFlag...)
	 * @see Boolean#getBoolean(String)
	 */
	public DebugLogger logIfAnyDebugFlagIsActive(String flagName, String... otherFlagNames) {
		return buildLogger(toFlagListFromNames(flagName, otherFlagNames));
	}

	private static List<DebugFlag> toFlagList(DebugFlag firstFlag, DebugFlag... nextFlags) {
		List<DebugFlag> allFlags = new ArrayList<>();
		// The first flag is separate so at least one flag is always present; a null flag is stored
		// as is and fails when the predicate reads it.
		allFlags.add(firstFlag);
		allFlags.addAll(Arrays.asList(nextFlags));
		return allFlags;
	}

	private static List<DebugFlag> toFlagListFromNames(String flagName, String[] otherFlagNames) {
		// Each name is read as a boolean flag defaulting to false, so an unset VM argument keeps
		// logging off.
		DebugFlag firstFlag = DebugFlagUtils.getBooleanFlag(flagName, false);
		DebugFlag[] nextFlags = new DebugFlag[otherFlagNames.length];
		for (int i = 0; i < otherFlagNames.length; i++) {
			nextFlags[i] = DebugFlagUtils.getBooleanFlag(otherFlagNames[i], false);
		}
		return toFlagList(firstFlag, nextFlags);
	}
}
