/*
 * Implements ServerSetupMessages so that every message method returns an empty string, whatever
 * arguments are passed in. Callers get a message object for each memory and CPU check, but the
 * text has no content.
 */
package com.dynatrace.diagnostics.sdk;

/**
 * <p>
 * Server setup messages that are all empty.
 * </p>
 */
public class DummyServerSetupMessage implements ServerSetupMessages {

	/**
	 * The arguments are ignored here and in every other method below.
	 */
	@Override
	public String tooLessPhysicalMemory(String actual, String required) {
		return "";
	}

	@Override
	public String tooLessMemoryForOperatingSystem(String memory) {
		return "";
	}

	@Override
	public String memorySetupOk() {
		return "";
	}

	@Override
	public String unsupportedMemorySetupWarning() {
		return "";
	}

	@Override
	public String tooLessCPUCores(int actual, int required) {
		return "";
	}

	@Override
	public String tooLessMemoryOn32BitServerForSmall() {
		return "";
	}

	@Override
	public String tooLowCPUClockSpeed(int actual, int required) {
		return "";
	}

	@Override
	public String cpuCoresOk() {
		return "";
	}

	@Override
	public String cpuClockSpeedOk() {
		return "";
	}
}
