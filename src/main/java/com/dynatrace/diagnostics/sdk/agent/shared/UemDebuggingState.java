/*
 * Immutable set of debug switches plus optional client IP and session id filters. matches decides
 * whether a request falls under the filters. serializeToString and deserializeFromString convert
 * the state to and from a "key=value|key=value" string, in which filter values are joined by
 * commas and only true flags are written. A state read back from such a string always holds
 * non-null, possibly empty filter sets, while one built directly may hold null sets.
 */
package com.dynatrace.diagnostics.sdk.agent.shared;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class UemDebuggingState {
	/**
	 * Raw Set. matches looks values up with contains on a String, and serializeToString writes
	 * each element with its toString. Null or empty means no IP restriction.
	 */
	private final Set clientIpFilter;
	/**
	 * Handled the same way as clientIpFilter, but for session ids.
	 */
	private final Set sessionIdFilter;
	private final boolean debugJavaScriptAgent;
	private final boolean debugJavaScriptAgentConsole;
	private final boolean debugJavaScriptAgentPostback;
	private final boolean debugPageEnabledOnDynatraceMonitor;
	private final boolean debugJavaAgent;
	private final boolean debugWebServerAgent;
	private final boolean debugCorrelation;
	private final boolean enableCorrelationRecording;
	private final boolean debugSendEmptyJavaScriptAgent;
	
	public UemDebuggingState(Set clientIpFilter, Set sessionIdFilter,
			boolean debugJavaScriptAgent, boolean debugJavaScriptAgentConsole, boolean debugJavaScriptAgentPostback, boolean debugPageEnabledOnDynatraceMonitor,
			boolean debugJavaAgent, boolean debugWebServerAgent, boolean debugCorrelation, boolean enableCorrelationRecording, boolean debugSendEmptyJavaScriptAgent) {
		this.clientIpFilter = clientIpFilter;
		this.sessionIdFilter = sessionIdFilter;
		this.debugJavaScriptAgent = debugJavaScriptAgent;
		this.debugJavaScriptAgentConsole = debugJavaScriptAgentConsole;
		this.debugJavaScriptAgentPostback = debugJavaScriptAgentPostback;
		this.debugPageEnabledOnDynatraceMonitor = debugPageEnabledOnDynatraceMonitor;
		this.debugJavaAgent = debugJavaAgent;
		this.debugWebServerAgent = debugWebServerAgent;
		this.debugCorrelation = debugCorrelation;
		this.enableCorrelationRecording = enableCorrelationRecording;
		this.debugSendEmptyJavaScriptAgent = debugSendEmptyJavaScriptAgent;
	}
	
	public Set getClientIpFilter() {
		return clientIpFilter;
	}

	public Set getSessionIdFilter() {
		return sessionIdFilter;
	}

	public boolean isDebugJavaScriptAgent() {
		return debugJavaScriptAgent;
	}

	public boolean isDebugJavaScriptAgentConsole() {
		return debugJavaScriptAgentConsole;
	}

	public boolean isDebugJavaScriptAgentPostback() {
		return debugJavaScriptAgentPostback;
	}

	public boolean isDebugPageEnabledOnDynatraceMonitor() {
		return debugPageEnabledOnDynatraceMonitor;
	}

	public boolean isDebugJavaAgent() {
		return debugJavaAgent;
	}

	public boolean isDebugWebServerAgent() {
		return debugWebServerAgent;
	}

	public boolean isDebugCorrelation() {
		return debugCorrelation;
	}

	public boolean isEnableCorrelationRecording() {
		return enableCorrelationRecording;
	}
	
	public boolean isDebugSendEmptyJavaScriptAgent() {
		return debugSendEmptyJavaScriptAgent;
	}

	public boolean matches(String clientIp, String sessionId) {
		boolean matches = true;
		if (clientIpFilter != null && clientIpFilter.size() > 0) {
			if (clientIpFilter.contains(clientIp)) {
				// Returning here skips the session filter, so an IP hit is enough even when the
				// session id is missing from a non-empty session filter.
				return true;
			} else {
				matches = false;
			}
		}
		if (sessionIdFilter != null && sessionIdFilter.size() > 0) {
			if (sessionIdFilter.contains(sessionId)) {
				return true;
			} else {
				// Also reached after an IP miss, so a request that fails both filters ends as
				// false. One that fails only the IP filter has already returned true just above.
				matches = false;
			}
		}
		return matches;
	}
	
	
	/**
	 * The element separator is a regex metacharacter, which is why deserializeFromString escapes
	 * it before calling split.
	 */
	private final static String ENTRY_STRING_ELEMENT_SEPARATOR = "|";
	private final static String ENTRY_STRING_KV_SEPARATOR = "=";
	private final static String ENTRY_STRING_VALUES_SEPARATOR = ",";
	private final static String ENTRY_STRING_CLIENT_IP_FILTER_KEY = "clientIpFilter";
	private final static String ENTRY_STRING_SESSION_ID_FILTER_KEY = "sessionIdFilter";
	private final static String ENTRY_STRING_DEBUG_JAVASCRIPTAGENT_KEY = "isDebugJavaScriptAgent";
	private final static String ENTRY_STRING_DEBUG_JAVASCRIPTAGENT_CONSOLE_KEY = "isDebugJavaScriptAgentConsole";
	private final static String ENTRY_STRING_DEBUG_JAVASCRIPTAGENT_POSTBACK_KEY = "isDebugJavaScriptAgentPostback";
	private final static String ENTRY_STRING_DEBUG_PAGE_ENABLED_ON_DT_MONITOR_KEY = "isDebugPageEnabledOnDynatraceMonitor";
	private final static String ENTRY_STRING_DEBUG_JAVAAGENT_KEY = "isDebugJavaAgent";
	private final static String ENTRY_STRING_DEBUG_WEBSERVERAGENT_KEY = "isDebugWebServerAgent";
	private final static String ENTRY_STRING_DEBUG_CORRELATION_KEY = "isDebugCorrelation";
	private final static String ENTRY_STRING_ENABLE_CORRELATION_RECORDING_KEY = "isEnableCorrelationRecording";
	private final static String ENTRY_STRING_DEBUG_EMPTY_JAVA_SCRIPT_AGENT_KEY = "isDebugSendEmptyJavaScriptAgent";
	/**
	 * Only this exact lowercase text reads back as true. Any other value, such as "TRUE", leaves
	 * the flag false.
	 */
	private final static String ENTRY_STRING_VALUE_TRUE = "true";
	
	/**
	 * Meant for logging. Its format differs from serializeToString and is not parsed back.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("UemDebuggingStateEntry[");
		if (clientIpFilter != null) {
			sb.append("clientIpFilter="); sb.append(clientIpFilter);
		}
		if (sessionIdFilter != null) {
			sb.append(", sessionIdFilter="); sb.append(sessionIdFilter);
		}
		sb.append(", "); sb.append("isDebugJavaScriptAgent="); sb.append(debugJavaScriptAgent);
		sb.append(", "); sb.append("isDebugJavaScriptAgentConsole="); sb.append(debugJavaScriptAgentConsole);
		sb.append(", "); sb.append("isDebugJavaScriptAgentPostback="); sb.append(debugJavaScriptAgentPostback);
		sb.append(", "); sb.append("isDebugPageEnabledOnDynatraceMonitor="); sb.append(debugPageEnabledOnDynatraceMonitor);
		sb.append(", "); sb.append("isDebugJavaAgent="); sb.append(debugJavaAgent);
		sb.append(", "); sb.append("isDebugWebServerAgent="); sb.append(debugWebServerAgent);
		sb.append(", "); sb.append("isDebugCorrelation="); sb.append(debugCorrelation);
		sb.append(", "); sb.append("isEnableCorrelationRecording="); sb.append(enableCorrelationRecording);
		sb.append(", "); sb.append("isDebugSendEmptyJavaScriptAgent="); sb.append(debugSendEmptyJavaScriptAgent);
		sb.append("]");
		return sb.toString();
	}
	
	/**
	 * Writes the filters first, then each true flag. For example, IP filter {"a","b"} with only
	 * debugJavaAgent set gives "clientIpFilter=a,b|isDebugJavaAgent=true", and set iteration order
	 * decides the order of a and b. False flags and null or empty filters are left out, and
	 * deserializeFromString reads them back as false and empty.
	 */
	public String serializeToString() {
		StringBuffer sb = new StringBuffer();
		if (clientIpFilter != null && clientIpFilter.size() > 0) {
			boolean isFirstValue = true;
			sb.append(ENTRY_STRING_CLIENT_IP_FILTER_KEY); sb.append(ENTRY_STRING_KV_SEPARATOR);
			Iterator it = clientIpFilter.iterator();
			while (it.hasNext()) {
				if (isFirstValue == true) {
					isFirstValue = false;
				} else {
					sb.append(ENTRY_STRING_VALUES_SEPARATOR);
				}
				sb.append(it.next());
			}
		}
		if (sessionIdFilter != null && sessionIdFilter.size() > 0) {
			boolean isFirstValue = true;
			// Every element after the IP filter gets the separator as a prefix, so when the IP
			// filter is absent the string starts with "|". Reading tolerates this because the
			// empty first element has no "=" and is skipped.
			sb.append(ENTRY_STRING_ELEMENT_SEPARATOR);
			sb.append(ENTRY_STRING_SESSION_ID_FILTER_KEY); sb.append(ENTRY_STRING_KV_SEPARATOR);
			Iterator it = sessionIdFilter.iterator();
			while (it.hasNext()) {
				if (isFirstValue == true) {
					isFirstValue = false;
				} else {
					sb.append(ENTRY_STRING_VALUES_SEPARATOR);
				}
				sb.append(it.next());
			}
		}
		if (debugJavaScriptAgent == true) {
			sb.append(ENTRY_STRING_ELEMENT_SEPARATOR);
			sb.append(ENTRY_STRING_DEBUG_JAVASCRIPTAGENT_KEY); sb.append(ENTRY_STRING_KV_SEPARATOR); sb.append(ENTRY_STRING_VALUE_TRUE);
		}
		if (debugJavaScriptAgentConsole == true) {
			sb.append(ENTRY_STRING_ELEMENT_SEPARATOR);
			sb.append(ENTRY_STRING_DEBUG_JAVASCRIPTAGENT_CONSOLE_KEY); sb.append(ENTRY_STRING_KV_SEPARATOR); sb.append(ENTRY_STRING_VALUE_TRUE);
		}
		if (debugJavaScriptAgentPostback == true) {
			sb.append(ENTRY_STRING_ELEMENT_SEPARATOR);
			sb.append(ENTRY_STRING_DEBUG_JAVASCRIPTAGENT_POSTBACK_KEY); sb.append(ENTRY_STRING_KV_SEPARATOR); sb.append(ENTRY_STRING_VALUE_TRUE);
		}
		if (debugPageEnabledOnDynatraceMonitor == true) {
			sb.append(ENTRY_STRING_ELEMENT_SEPARATOR);
			sb.append(ENTRY_STRING_DEBUG_PAGE_ENABLED_ON_DT_MONITOR_KEY); sb.append(ENTRY_STRING_KV_SEPARATOR); sb.append(ENTRY_STRING_VALUE_TRUE);
		}
		if (debugJavaAgent == true) {
			sb.append(ENTRY_STRING_ELEMENT_SEPARATOR);
			sb.append(ENTRY_STRING_DEBUG_JAVAAGENT_KEY); sb.append(ENTRY_STRING_KV_SEPARATOR); sb.append(ENTRY_STRING_VALUE_TRUE);
		}
		if (debugWebServerAgent == true) {
			sb.append(ENTRY_STRING_ELEMENT_SEPARATOR);
			sb.append(ENTRY_STRING_DEBUG_WEBSERVERAGENT_KEY); sb.append(ENTRY_STRING_KV_SEPARATOR); sb.append(ENTRY_STRING_VALUE_TRUE);
		}
		if (debugCorrelation == true) {
			sb.append(ENTRY_STRING_ELEMENT_SEPARATOR);
			sb.append(ENTRY_STRING_DEBUG_CORRELATION_KEY); sb.append(ENTRY_STRING_KV_SEPARATOR); sb.append(ENTRY_STRING_VALUE_TRUE);
		}
		if (enableCorrelationRecording == true) {
			sb.append(ENTRY_STRING_ELEMENT_SEPARATOR);
			sb.append(ENTRY_STRING_ENABLE_CORRELATION_RECORDING_KEY); sb.append(ENTRY_STRING_KV_SEPARATOR); sb.append(ENTRY_STRING_VALUE_TRUE);
		}
		if (debugSendEmptyJavaScriptAgent == true) {
			sb.append(ENTRY_STRING_ELEMENT_SEPARATOR);
			sb.append(ENTRY_STRING_DEBUG_EMPTY_JAVA_SCRIPT_AGENT_KEY); sb.append(ENTRY_STRING_KV_SEPARATOR); sb.append(ENTRY_STRING_VALUE_TRUE);
		}
		return sb.toString();
	}
	
	/**
	 * The input must be non-null, since split is called on it directly. Unknown keys are ignored,
	 * and a repeated flag key overrides earlier ones. Values from repeated filter keys collect in
	 * the same set.
	 */
	public static UemDebuggingState deserializeFromString(String serializeUemDebuggingState) {
		Set clientIpFilter = new HashSet();
		Set sessionIdFilter = new HashSet();
		boolean debugJavaScriptAgent = false;
		boolean debugJavaScriptAgentConsole = false;
		boolean debugJavaScriptAgentPostback = false;
		boolean debugPageEnabledOnDynatraceMonitor = false;
		boolean debugJavaAgent = false;
		boolean debugWebServerAgent = false;
		boolean debugCorrelation = false;
		boolean enableCorrelationRecording = false;
		boolean debugSendEmptyJavaScriptAgent = false;
		
		// Escaped to "\|" because split takes a regex, and a bare "|" would match the empty string
		// and split between every character.
		String[] elements = serializeUemDebuggingState.split("\\" + ENTRY_STRING_ELEMENT_SEPARATOR);
		for (int i = 0; i < elements.length; i++) {
			String[] keyValue = elements[i].split(ENTRY_STRING_KV_SEPARATOR);
			// Exactly one "=" is required. "clientIpFilter=" splits into one part because
			// String.split drops trailing empty strings, so an empty value is skipped rather than
			// adding "" to the filter. An element whose value itself contains "=" is skipped too.
			if (keyValue != null && keyValue.length == 2 && keyValue[0] != null && keyValue[1] != null) {
				if (keyValue[0].equals(ENTRY_STRING_DEBUG_JAVASCRIPTAGENT_KEY)) {
					debugJavaScriptAgent = keyValue[1].equals(ENTRY_STRING_VALUE_TRUE);
				} else if (keyValue[0].equals(ENTRY_STRING_DEBUG_JAVASCRIPTAGENT_CONSOLE_KEY)) {
					debugJavaScriptAgentConsole = keyValue[1].equals(ENTRY_STRING_VALUE_TRUE);
				} else if (keyValue[0].equals(ENTRY_STRING_DEBUG_JAVASCRIPTAGENT_POSTBACK_KEY)) {
					debugJavaScriptAgentPostback = keyValue[1].equals(ENTRY_STRING_VALUE_TRUE);
				} else if (keyValue[0].equals(ENTRY_STRING_DEBUG_PAGE_ENABLED_ON_DT_MONITOR_KEY)) {
					debugPageEnabledOnDynatraceMonitor = keyValue[1].equals(ENTRY_STRING_VALUE_TRUE);
				} else if (keyValue[0].equals(ENTRY_STRING_DEBUG_JAVAAGENT_KEY)) {
					debugJavaAgent = keyValue[1].equals(ENTRY_STRING_VALUE_TRUE);
				} else if (keyValue[0].equals(ENTRY_STRING_DEBUG_WEBSERVERAGENT_KEY)) {
					debugWebServerAgent = keyValue[1].equals(ENTRY_STRING_VALUE_TRUE);
				} else if (keyValue[0].equals(ENTRY_STRING_DEBUG_CORRELATION_KEY)) {
					debugCorrelation = keyValue[1].equals(ENTRY_STRING_VALUE_TRUE);
				} else if (keyValue[0].equals(ENTRY_STRING_ENABLE_CORRELATION_RECORDING_KEY)) {
					enableCorrelationRecording = keyValue[1].equals(ENTRY_STRING_VALUE_TRUE);
				} else if (keyValue[0].equals(ENTRY_STRING_DEBUG_EMPTY_JAVA_SCRIPT_AGENT_KEY)) {
					debugSendEmptyJavaScriptAgent = keyValue[1].equals(ENTRY_STRING_VALUE_TRUE);
				} else if (keyValue[0].equals(ENTRY_STRING_CLIENT_IP_FILTER_KEY)) {
					// Trailing commas give no empty entries, so "a,b," gives {"a","b"}, but a
					// leading comma does add "".
					String[] values = keyValue[1].split(ENTRY_STRING_VALUES_SEPARATOR);
					if (values != null) {
						for (int j = 0; j < values.length; j++) {
							clientIpFilter.add(values[j]);
						}
					}
				} else if (keyValue[0].equals(ENTRY_STRING_SESSION_ID_FILTER_KEY)) {
					String[] values = keyValue[1].split(ENTRY_STRING_VALUES_SEPARATOR);
					if (values != null) {
						for (int j = 0; j < values.length; j++) {
							sessionIdFilter.add(values[j]);
						}
					}
				}
			}
		}
		
		return new UemDebuggingState(clientIpFilter, sessionIdFilter, debugJavaScriptAgent, debugJavaScriptAgentConsole, debugJavaScriptAgentPostback
				, debugPageEnabledOnDynatraceMonitor, debugJavaAgent, debugWebServerAgent, debugCorrelation, enableCorrelationRecording
				, debugSendEmptyJavaScriptAgent);
	}
}
