package com.dynatrace.diagnostics.sdk.autoupdate.platform;

/**
 * System architectures of a client platform, with the ids used in platform strings.
 */
public enum Architecture {

	UNKNOWN("unknown"), X86("x86"), X86_64("x86_64");

	private final String id;

	private Architecture(String id) {
		this.id = id;
	}

	public String getId() {
		return this.id;
	}

	/**
	 * Matching ignores case, and a null or unmatched id gives UNKNOWN.
	 */
	public static Architecture fromId(String id) {
		for (Architecture architecture : values()) {
			// equalsIgnoreCase gives false for a null argument, so a null id falls through to
			// UNKNOWN.
			if (architecture.id.equalsIgnoreCase(id)) {
				return architecture;
			}
		}
		return UNKNOWN;
	}
}
