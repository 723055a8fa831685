/*
 * Enumerates agent timer kinds, each with a numeric id, a parameter name, display text, a byte
 * code, optional argument choices and an optional warning; valueOf(int) maps a stored id back to
 * its constant.
 */
package com.dynatrace.diagnostics.sdk.resources;

public enum AgentTimer {

	unknown(-1, null, "Unknown", (byte) 0, null, null),

	auto(0, "auto", "Automatic", (byte) 7, null, null),

	stdc(1, "runtime", "Low-Res System Clock", (byte) 7, null, null),

	tsc(2, "cpu", "Hardware Hi-Res Clock", (byte) 7, null, null),

	qpc(4, "os", "Windows Performance Counter", (byte) 7, null, null),

	jvmc(8, "java", "JVM Hi-Res Timer", (byte) 1, null, null),

	/**
	 * Only pmc supplies argument choices and a warning; every other constant passes null for both,
	 * so readers of argList and warning must handle null.
	 */
	pmc(16, "pmc0x", "RDPMC (VMware only)", (byte) 7,
			new AgentTimerArg[] { new AgentTimerArg(0, "Physical host TSC"), new AgentTimerArg(1, "Elapsed real time"), new AgentTimerArg(2, "Elapsed apparent time") },
			"Setting this timer on a machine that does not support it might crash your application."),


	posix(32, "posix", "POSIX Hi-Res Timer", (byte) 7, null, null);


	public static class AgentTimerArg {

		public final int id;

		public final String name;


		public AgentTimerArg(int id, String name) {
			this.id = id;
			this.name = name;
		}

		/**
		 * Hash and equality use only id, so two arguments with the same id but different names
		 * compare equal.
		 */
		@Override
		public int hashCode() {
			return this.id;
		}
		@Override
		public boolean equals(Object other) {
			return (other instanceof AgentTimerArg) && (((AgentTimerArg) other).id == id);
		}

	}

	public final int id;

	public final String paramName;

	public final String description;

	public final byte techType;

	public final AgentTimerArg[] argList;

	public final String warning;

	private AgentTimer(int id, String paramName, String description, byte techType, AgentTimerArg[] argList, String warning) {
		this.id = id;
		this.paramName = paramName;
		this.description = description;
		this.techType = techType;
		this.argList = argList;
		this.warning = warning;
	}

	/**
	 * Scans values() linearly; valueOf(4) returns qpc, while an unmatched id such as 3 returns
	 * unknown.
	 */
	public static AgentTimer valueOf(int id) {
		for(AgentTimer timerType : AgentTimer.values())
			if(timerType.id == id)
				return timerType;
		return unknown;
	}

}
