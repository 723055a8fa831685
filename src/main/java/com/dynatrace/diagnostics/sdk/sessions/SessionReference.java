package com.dynatrace.diagnostics.sdk.sessions;

import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectInterface;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.text.Collator;
import java.util.List;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * SessionReference is used to reference live, stored, server (self monitoring) and untyped sessions.
 * 
 * For each session type there is a derived class of SessionReference. Every derived class has a unique key for a
 * session. Further the specicied {@link SessionType} can be retrived by {@link SessionReference#getType()}. The
 * "user" key of a session (for example, the name of a system profile) is obtained using the method
 * {@link SessionReference#getAlias()}.
 * 
 */
@SerializedBy({"com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory",
	"com.dynatrace.diagnostics.core.serialization.MementoSerializationFactory"})
public abstract class SessionReference implements StatefulObjectInterface, Comparable<SessionReference> {

	private static final Logger logger = Logger.getLogger(SessionReference.class.getName());
	// Accepts "live:", "stored:" or "server:" followed by at least one character; "untyped" is not
	// accepted, so untyped references cannot be parsed from a string.
	private static String sessionPattern = String.format("(%s|%s|%s):(.+)", SessionType.live, SessionType.stored,
		SessionType.server);
	public static final short RECORDING_MANUAL = 0;
	public static final short RECORDING_INCIDENT = 1;
	public static final String ATTRIBUTE_TYPE = "type";
	public static final String UNKNOWN_SESSION_ID = "unknown";

	/**
	 * Gets the type of session reference
	 * 
	 * @return {@link SessionType}
	 */
	public abstract SessionType getType();

	/**
	 * Gets the unique session id
	 * 
	 * @return the session id
	 */
	public abstract String getUniqueSessionId();

	/**
	 * @see SessionReference#matchUniqueSessionId(String sessionToMatch).
	 * @return the string which will be used to compare session IDs for session reference matching.
	 */
	protected String getSessionIdForCompare() {
		return getUniqueSessionId();
	}

	/**
	 * Gets an alias name for the session. By default this is the unique session id.
	 * 
	 * @return the alias
	 */
	public String getAlias() {
		return getUniqueSessionId();
	}

	/**
	 * Matches the passed session reference with this session reference
	 * 
	 * @param sessionToMatch
	 *            the session to match
	 * 
	 * @return true on sucessfull match
	 */
	public boolean matchSessionReference(SessionReference sessionToMatch) {
		// Matching needs the same type and an equal comparison id; a null argument never matches.
		if (sessionToMatch == null) {
			return false;
		}

		if (getType() != sessionToMatch.getType()) {
			return false;
		}

		return matchUniqueSessionId(sessionToMatch.getSessionIdForCompare());
	}

	/**
	 * Compares the passed session id with the session id of this class
	 * 
	 * @param sessionToMatch
	 *            the session id to match
	 * @return true on successful match
	 */
	public boolean matchUniqueSessionId(String sessionToMatch) {
		// A null on either side gives false, so two references with null ids are not equal by this
		// path.
		if (sessionToMatch == null || getUniqueSessionId() == null) {
			return false;
		}

		return getSessionIdForCompare().equals(sessionToMatch);
	}

	public final String getMementoTypeId() {
		return "session";
	}

	/**
	 * Restores the state of {@link SessionReference}
	 */
	public void restoreState(MementoInterface memento, StatefulObjectCacheInterface stateCache)
		throws IllegalArgumentException {
	}

	/**
	 * Sets runtime flags for the sessionreference. The runtime flags are not written to the memento.
	 * 
	 * @param runtimeFlags
	 *            the runtime flags to set
	 */
	public void setRuntimeFlags(byte runtimeFlags) {
		this.runtimeFlags = runtimeFlags;
	}

	/**
	 * Gets runtime flags.
	 * 
	 * @return runtime flags for this session
	 */
	public byte getRuntimeFlags() {
		return runtimeFlags;
	}

	public void saveState(MementoInterface memento, MementoCacheInterface mementoCache) {
		memento.putEnum(ATTRIBUTE_TYPE, getType());
	}

	/**
	 * Factory method for creating a new SessionReference depending on the session type
	 * 
	 * @param type
	 *            the session type
	 * @param sessionId
	 *            the unique session id depending on the session type
	 * @return a specialized SessionReference depending on the session type
	 */
	public static SessionReference createSessionReference(SessionType type, String sessionId) {
		// Server references ignore sessionId; a type outside these four gives null.
		switch (type) {
			case stored:
				SessionReference reference = new StoredSessionReference(sessionId);
				return reference;

			case live:
				reference = new LiveSessionReference(sessionId);
				return reference;

			case server:
				reference = new ServerSessionReference();
				return reference;

			case untyped:
				reference = new UntypedSessionReference(sessionId);
				return reference;
		}

		return null;
	}

	/**
	 * Parses a session reference from the given string. If the session is not in the given list, a new reference is
	 * created and a warning is logged.
	 * 
	 * @param session
	 *            session to parse
	 * @param sessionList
	 *            a list of available SessionReferences, to check the availability of the session
	 * @return the matching or a new SessionReference instance, or null if the string cannot be parsed.
	 */
	public static SessionReference createFromString(String session, List<SessionReference> sessionList) {
		return parseSession(session, sessionList, true);
	}

	/**
	 * Check for validity of a session reference.
	 * 
	 * @param session
	 *            session to parse.
	 * @param sessionList
	 *            a list of available SessionReference, to check the availability of the session.
	 * @return true if session is valid.
	 */
	public static boolean isSessionReferenceValid(String session, List<SessionReference> sessionList) {
		return parseSession(session, sessionList, false) != null;
	}

	/**
	 * Analyzes the session string, check the correctness of format and the availability of session.
	 * 
	 * @param session
	 *            the string to parse.
	 * @param sessionList
	 *            the list of available sessions.
	 * @param allowUnknown
	 *            allows the construction of a SessionReference without checking for session availability.
	 * @return the created reference or null if format or session is invalid.
	 */
	private static SessionReference parseSession(String session, List<SessionReference> sessionList,
		boolean allowUnknown) {
		// The pattern is compiled on every call; a null session string throws here.
		Matcher m = Pattern.compile(sessionPattern).matcher(session);
		if (!m.matches()) {
			logger
				.warning(String
					.format(
						"Unable to parse session from '%s', expecting either 'live:<system profile>' or 'stored:<stored session name or id>'.",
						session));
			return null;
		}

		SessionType type = SessionType.valueOf(m.group(1));
		String id = m.group(2);

		// Now compare by session alias ...
		for (SessionReference sessionReference : sessionList) {
			if (sessionReference.getType() == type && sessionReference.getAlias().equals(id)) {
				return sessionReference;
			}
		}

		// .. then by id.
		for (SessionReference sessionReference : sessionList) {
			if (sessionReference.getType() == type && sessionReference.getUniqueSessionId().equals(id)) {
				return sessionReference;
			}
		}

		// Without a match, createFromString still returns a fresh reference;
		// isSessionReferenceValid returns null here and so reports invalid.
		if (allowUnknown) {
			// create a session reference but warn that something is wrong
			SessionReference newSessionReference = createSessionReference(type, id);
			logger.warning("Could not find session: " + newSessionReference
				+ " in list of available sessions, either the session is unknown or the type (live, server, stored) was specified incorrectly.");
			return newSessionReference;
		}

		return null;
	}

	@Override
	public final boolean equals(Object obj) {
		// Identity is checked first, then type plus comparison id; this is final so subclasses
		// cannot diverge from hashCode.
		boolean equals = super.equals(obj);
		if (equals == false) {
			if (obj instanceof SessionReference) {
				equals = matchSessionReference((SessionReference) obj);
			} else
				equals = false;
		}

		return equals;
	}

	@Override
	public final int hashCode() {
		final int prime = 31;
		int result = 1;
		// Uses the same inputs as matchSessionReference, type and getSessionIdForCompare, keeping
		// equal references on equal hashes.
		result = prime * result + (getType().hashCode());
		result = prime * result + ((getSessionIdForCompare() == null) ? 0 : getSessionIdForCompare().hashCode());
		return result;
	}

	/**
	 * Returns the alias followed by the unique session id in parentheses.
	 */
	public String getUserSessionId() {
		return getAlias() + " (" + getUniqueSessionId() + ")";
	}

	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append(getClass().getSimpleName());
		builder.append("-");
		builder.append(getAlias());
		return builder.toString();
	}

	/**
	 * Returns a non deep clone.
	 */
	@Override
	public SessionReference clone() {
		try {
			return (SessionReference) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e.getMessage());
		}
	}

	protected byte runtimeFlags;

	public int compareTo(SessionReference other) {
		// A null other sorts after this one; null aliases sort first. Ordering uses the default
		// locale's Collator, so it can differ from equals.
		if (other == null)
			return -1;

		String alias = getAlias();
		if (alias == null && other.getAlias() == null)
			return 0;
		if (alias == null)
			return -1;
		else if (other.getAlias() == null)
			return 1;
		return Collator.getInstance().compare(alias, other.getAlias());
	}

	public static SessionReference restoreStateStatically(MementoInterface memento, StatefulObjectCacheInterface cache) {
		// Missing type defaults to untyped; the id starts empty and only restoreState can fill it.
		SessionType type = memento.getEnum(ATTRIBUTE_TYPE, SessionType.untyped);
		SessionReference sessionReference = createSessionReference(type, "");
		sessionReference.restoreState(memento, cache);
		return sessionReference;
	}

	public final boolean isSelfMonitoringSession() {
		// A stored purepath session of the self-monitoring profile counts too; a null profile name
		// throws here.
		if (getType() == SessionType.stored) {
			StoredSessionReference sessionReference = (StoredSessionReference) this;
			return sessionReference.getStoredSessionType() == SessionMetaDataInterface.StoredSessionType.purepath
				&& sessionReference.getSystemProfileName().equals("dynaTrace Self-Monitoring");
		}

		return getType() == SessionType.server;
	}
}
