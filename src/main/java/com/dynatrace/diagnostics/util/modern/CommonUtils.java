package com.dynatrace.diagnostics.util.modern;

import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Reads the arguments this JVM was started with.
 */
public final class CommonUtils {

	private CommonUtils() {
	}

	/** The value of the JVM option "-name=value" (e.g. name "XX:ErrorFile"), or null if not given. */
	public static String getValueForVmProptery(String name) {
		// The leading dash is added, e.g. name "XX:ErrorFile" matches "-XX:ErrorFile=/tmp/x" and
		// gives "/tmp/x".
		String prefix = "-" + name + "=";
		for (String argument : ManagementFactory.getRuntimeMXBean().getInputArguments()) {
			if (argument.startsWith(prefix)) {
				// If the option is given twice, the first one wins.
				return argument.substring(prefix.length());
			}
		}
		return null;
	}

	/** The native agents loaded into this JVM, as their "-agentpath:..." arguments. */
	public static Collection<String> getInjectedAgents() {
		Collection<String> agents = new ArrayList<>();
		for (String argument : ManagementFactory.getRuntimeMXBean().getInputArguments()) {
			// Only "-agentpath:" arguments are collected, not "-agentlib:".
			if (argument.startsWith("-agentpath:")) {
				agents.add(argument);
			}
		}
		return agents;
	}
}
