package com.dynatrace.diagnostics.global;

import static com.dynatrace.diagnostics.global.ClientServerConstants.Severity.severe;
import static com.dynatrace.diagnostics.global.ClientServerConstants.Severity.warning;

import com.dynatrace.diagnostics.global.ClientServerConstants.Severity;
import com.dynatrace.diagnostics.sdk.dashboard.AbstractEditableConfig;
import com.dynatrace.diagnostics.sdk.memento.AbstractStatefulObject;
import com.dynatrace.diagnostics.sdk.memento.MementoBuilder;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.util.serializer.ExcludeFromSerializer;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.io.Serializable;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

/**
 * A blacklisted command-line pattern with the message and severity to report when it matches.
 */
@SerializedBy("com.dynatrace.diagnostics.core.serialization.MementoSerializationFactory")
public class AgentCommandLineBlackListEntry extends AbstractEditableConfig implements Serializable {

	private static final Logger LOGGER = Logger.getLogger(AgentCommandLineBlackListEntry.class.getName());

	/**
	 * Every pattern starts with ".*(?i)" because matches() must cover the whole command line; the
	 * inline flag makes everything after it case-insensitive.
	 */
	public static final AgentCommandLineBlackListEntry REGEX_XDEBUG = new AgentCommandLineBlackListEntry(
		".*(?i)-Xdebug.*", "Potential conflicting jvm option found: -Xdebug", severe, false);
	public static final AgentCommandLineBlackListEntry REGEX_MERCURY = new AgentCommandLineBlackListEntry(
		".*(?i)-Xbootclasspath/p.*(JavaProbe\\\\classes\\\\boot|JavaProbe/classes/boot).*", "Potential conflicting jvm option found: Mercury Diagnostics", warning, false);
	public static final AgentCommandLineBlackListEntry REGEX_WILY_1 = new AgentCommandLineBlackListEntry(
		".*(?i)-Xbootclasspath/p.*(\\\\connectors\\\\AP.jar|/connectors/AP.jar).*", "Potential conflicting jvm option found: Wily", warning, false);
	public static final AgentCommandLineBlackListEntry REGEX_WILY_2 = new AgentCommandLineBlackListEntry(
		".*(?i)-Xbootclasspath/p.*(\\\\Agent.jar|/Agent.jar).*", "Potential conflicting jvm option found: Wily", warning, false);
	public static final AgentCommandLineBlackListEntry REGEX_WILY_3 = new AgentCommandLineBlackListEntry(
		".*(?i)-Dcom.wily.introscope.agentProfile.*", "Potential conflicting jvm option found: Wily", warning, false);

	public static final AgentCommandLineBlackListEntry REGEX_XMANAGEMENT = new AgentCommandLineBlackListEntry(
		".*(?i)-Xmanagement.*", "Potential conflicting jvm option found: -Xmanagement", warning, false);
	public static final AgentCommandLineBlackListEntry REGEX_HPROF_1 = new AgentCommandLineBlackListEntry(
		".*(?i)-agentlib:hprof.*", "Potential conflicting jvm option found: HProf", warning, false);
	public static final AgentCommandLineBlackListEntry REGEX_HPROF_2 = new AgentCommandLineBlackListEntry(
		".*(?i)-Xrunhprof.*", "Potential conflicting jvm option found: HProf", warning, false);
	public static final AgentCommandLineBlackListEntry REGEX_JPROFILER = new AgentCommandLineBlackListEntry(
		".*(?i)-agentlib:jprofilerti.*", "Potential conflicting jvm option found: JProfiler", warning, false);

	public static final AgentCommandLineBlackListEntry REGEX_JPROBE_1 = new AgentCommandLineBlackListEntry(
		".*(?i)-Xbootclasspath/p.*(\\\\jpagent.jar|/jpagent.jar).*", "Potential conflicting jvm option found: JProbe", warning, false);
	public static final AgentCommandLineBlackListEntry REGEX_JPROBE_2 = new AgentCommandLineBlackListEntry(
		".*(?i)-Xrunjprobeagent.*", "Potential conflicting jvm option found: JProbe", warning, false);
    
	public static final AgentCommandLineBlackListEntry REGEX_BEA = new AgentCommandLineBlackListEntry(
		".*(?i)-Xbootclasspath/p.*(\\\\jagent.*.jar|/jagent.*.jar).*", "Potential conflicting jvm option found: BEA / Clear App", warning, false);
	public static final AgentCommandLineBlackListEntry REGEX_IBM_ITCAM = new AgentCommandLineBlackListEntry(
		".*(?i)-Xbootclasspath/p.*(\\\\.*probe-bootstrap.jar|/.*probe-bootstrap.jar).*", "Potential conflicting jvm option found: IBM / ITCAM", warning, false);
	
	private static final long serialVersionUID = 1L;

	/**
	 * id of serialized instances
	 */
	public static final String MEMENTO_TYPE_ID = "entry";

	/**
	 * Memento keys; renaming any of them stops previously saved entries from restoring that field.
	 */
	private static final String REGEX_KEY = "regex";
	private static final String MESSAGE_KEY = "message";
	private static final String SEVERITY_KEY = "severity";
	private static final String SHUTDOWN_KEY = "shutdown";

	/** the regex to match against */
	private String regex = null;
	/** the message which will be displayed if the regex matches the command line string */
	private String message = null;
	/**
	 * Entries restored from a memento without a severity keep this default.
	 */
	private Severity severity = Severity.severe;
	/** set to true to shut down if the regex matches the command line string */
	private boolean shutdown = false;

	/** is compiled based on {@link AgentCommandLineBlackListEntry#regex} */
	@ExcludeFromSerializer("com.dynatrace.diagnostics.core.serialization.MementoSerializationFactory")
	private Pattern pattern = null; 

	/** Default constructor for creation from deserialization */
	public AgentCommandLineBlackListEntry() {

	}

	/** Constructor with persistent initialization */
	public AgentCommandLineBlackListEntry(String regex, String message, Severity severity, boolean shutdown) {
		this.regex = regex;
		this.message = message;
		this.severity = severity;
		this.shutdown = shutdown;
	}

	/**
	 * Returns the Regex that determines whether a command line matches the black list entry
	 * @return the Regex
	 */
	public String getRegex() {
		return regex;
	}

	/**
	 * Sets the Regex that determines whether a command line matches the black list entry.
	 * @param regex the Regex to be matched
	 */
	public void setRegex(String regex) {
		this.regex = regex;
		this.pattern = null;
	}

	/**
	 * Returns the message that is shown if a command line matches the black list entry.
	 * @return the matching message
	 */
	public String getMessage() {
		return message;
	}

	/**
	 * Sets the message that is shown if a command line matches the black list entry.
	 * @param message the matching message
	 */
	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * Returns whether to shut down if a command line is matched.
	 * @return whether to shut down if a command line is matched
	 */
	public boolean isShutdown() {
		return shutdown;
	}

	/**
	 * Sets whether to shut down if a command line is matched.
	 * @param shutdown whether to shut down if a command line is matched
	 */
	public void setShutdown(boolean shutdown) {
		this.shutdown = shutdown;
	}

	/**
	 * the severity of the entry
	 * 
	 * @return the severity
	 */
	public Severity getSeverity() {
		return severity;
	}

	/**
	 * Sets the warning or error level for the entry
	 * 
	 * @param severity the severity to set
	 */
	public void setSeverity(Severity severity) {
		this.severity = severity;
	}

	@Override
	public String getMementoTypeId() {
		return MEMENTO_TYPE_ID;
	}

	@Override
	public MementoInterface saveState() {
		return MementoBuilder.saveState(this);
	}

	/**
	 * Each key missing from the memento leaves the field at its current value rather than
	 * resetting it.
	 */
	@Override
	protected void restoreValidatedState(MementoInterface memento,
			StatefulObjectCacheInterface objectCache) {
	
		setRegex(memento.getString(REGEX_KEY, getRegex()));
		setMessage(memento.getString(MESSAGE_KEY, getMessage()));
		setSeverity(memento.getEnum(SEVERITY_KEY, getSeverity()));
		setShutdown(memento.getBoolean(SHUTDOWN_KEY, isShutdown()));
	}

	@Override
	public void saveState(MementoInterface memento, MementoCacheInterface mementoCache) {
		memento.putString(REGEX_KEY, getRegex());
		memento.putString(MESSAGE_KEY, getMessage());
		memento.putEnum(SEVERITY_KEY, getSeverity());
		memento.putBoolean(SHUTDOWN_KEY, isShutdown());
	}

	@Override
	protected AbstractStatefulObject createInstanceForCopy() {
		return new AgentCommandLineBlackListEntry();
	}

	/**
	 * Returns whether the Regex matches the command line string.
	 * @param jvmCommandLine the command line string
	 * @return whether the Regex matches the command line string
	 */
	public boolean matches(String jvmCommandLine) {
		
		// Null or empty command lines never match, whatever the regex.
		if(jvmCommandLine == null || jvmCommandLine.isEmpty()) {
			return false;
		}
		// replace line breaks and tabs with spaces before matching
		jvmCommandLine = jvmCommandLine.replaceAll("[\\n\\t\\r]", " ");
		
		// compile regex pattern
		if(pattern == null) {
			// If compilation fails, pattern stays null and compilation is attempted again on the
			// next call.
			try {
				pattern = Pattern.compile(regex);
				
			} catch(Exception e) {
				if(LOGGER.isLoggable(Level.SEVERE)) {
					LOGGER.log(Level.SEVERE, "error compiling pattern", e);
				}
			}
		}
		// A null pattern from a failed compile throws here, is logged and yields false, so a bad
		// regex never reports a match.
		try {
			return pattern.matcher(jvmCommandLine).matches();
			
		} catch(Exception e) {
			if(LOGGER.isLoggable(Level.SEVERE)) {
				LOGGER.log(Level.SEVERE, "error matching pattern", e);
			}
			return false;
		}
	}
}
