/*
 * Turns a persisted agent's reported name into a display name. Fixed message texts are returned
 * for z/OS and message broker agents, and "<unknown>" for a missing info or name. Names that start
 * with dtwsagent are resolved by matching bracket patterns.
 */
package com.dynatrace.diagnostics.global;

import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class ProcessNameUtil {

	/**
	 * Cannot be instantiated
	 */
	private ProcessNameUtil() {
		// nothing to do
	}

	/**
	 * Converts the agent name sent by the agent to a reasonable name for display.
	 */
	public static String convertAgentNameToProcessName(final PersistedAgentInfo info) {
		if (null == info) {
			return "<unknown>";
		}

		if (info.isZosAgent()) {
			return Messages.AgentNameUtil_AGENTNAME_ZOS;
		}

		if (info.isMessageBrokerAgent()) {
			return Messages.AgentNameUtil_AGENTNAME_WEBSPHERE_MESSAGE_BROKER;
		}

		String name = info.getName();
		if (null == name) {
			return "<unknown>";
		}

		if (name.startsWith("dtwsagent")) {

			return resolveSubagentName(info);
		}
		return name;
	}
	/**
	 * A bracket-free prefix, then a bracketed part captured as group 1 that runs to the last
	 * closing bracket, then a bracket-free tail captured as group 2.
	 */
	private static Pattern AGENT_NAME_PATTERN = Pattern.compile(String.format("^[^%1$s%2$s]+%1$s(.+)%2$s([^%1$s%2$s]*)$",
			Pattern.quote("["), Pattern.quote("]")));
	/**
	 * Splits off a trailing numeric bracket such as [3] as group 2, with everything before it as
	 * group 1.
	 */
	private static Pattern BRACKET_SUFFIX_PATTERN = Pattern.compile(String.format("^(.+)(%s\\d+%s)$",
			Pattern.quote("["), Pattern.quote("]")));

	/**
	 * Determines the name of a Subagent.
	 * @param info
	 * @return the name of the subagent
	 */
	private static String resolveSubagentName(final PersistedAgentInfo info) {

		String name = info.getName();

		String withoutBracketSuffix = name;
		String bracketSuffix = null;

		// Tracing dtwsagent[web1][3]: [3] is split off, the remainder yields web1 with an empty
		// tail, and the result is web1[3]. A non-empty tail is appended in place of the bracket
		// suffix.
		Matcher matcher = BRACKET_SUFFIX_PATTERN.matcher(name);

		if (matcher.find()) {
			withoutBracketSuffix = matcher.group(1);
			bracketSuffix = matcher.group(2);
		}

		matcher = AGENT_NAME_PATTERN.matcher(withoutBracketSuffix);

		if (matcher.find()) {
			StringBuilder result = new StringBuilder(matcher.group(1));

			String suffix = matcher.group(2);
			if (suffix != null && !suffix.isEmpty()) {
				result.append(suffix);
			} else if (bracketSuffix != null && !bracketSuffix.isEmpty()) {
				result.append(bracketSuffix);
			}

			return result.toString();
		}

		// A name that fits neither pattern falls back to the subagent.name property, or to the web
		// server message text when that property is absent.
		return Objects.toString(info.getProperties().get("subagent.name"), Messages.AgentNameUtil_AGENTNAME_WEB_SERVER);
	}
}
