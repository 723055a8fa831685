package com.dynatrace.diagnostics.util.modern;

/**
 * The text form of a PurePath id: "PT=&lt;path (tag) id&gt;;PA=&lt;agent id&gt;;SI=&lt;server id&gt;" followed by
 * ";SN=&lt;session&gt;" when the path belongs to a stored session. The ids are decimal ints.
 */
public class PathIdStringParser {

	private int agentId;
	private int tagId;

	/** Thrown for text that is no PurePath id. */
	public static class InvalidStringFormatException extends Exception {

		private static final long serialVersionUID = 1L;

		InvalidStringFormatException(String text) {
			super("Not a PurePath id: " + text);
		}
	}

	public static String buildPathIdString(String sessionId, int agentId, int pathId, int serverId) {
		return "PT=" + pathId + ";PA=" + agentId + ";SI=" + serverId + (sessionId == null ? "" : ";SN=" + sessionId);
	}

	/** Reads a whole id as {@link #buildPathIdString} writes it. */
	public void parseExact(String text) throws InvalidStringFormatException {
		if (text == null) {
			throw new InvalidStringFormatException(text);
		}
		// The limit of 4 keeps any further ';' in the session part; e.g. "PT=1;PA=2;SI=3;SN=a;b"
		// keeps "SN=a;b".
		String[] parts = text.trim().split(";", 4);
		try {
			if (parts.length < 3 || !parts[0].startsWith("PT=") || !parts[1].startsWith("PA=") || !parts[2].startsWith("SI=")
					|| (parts.length == 4 && !parts[3].startsWith("SN="))) {
				throw new InvalidStringFormatException(text);
			}
			// The server id is only checked to be a number; its value is not kept.
			Integer.parseInt(parts[2].substring(3));
			// Digits must follow '=' directly; a space there makes parseInt fail.
			tagId = Integer.parseInt(parts[0].substring(3));
			agentId = Integer.parseInt(parts[1].substring(3));
		} catch (NumberFormatException e) {
			throw new InvalidStringFormatException(text);
		}
	}

	public int getIntegerAgentID() {
		return agentId;
	}

	public int getIntegerTagID() {
		return tagId;
	}
}
