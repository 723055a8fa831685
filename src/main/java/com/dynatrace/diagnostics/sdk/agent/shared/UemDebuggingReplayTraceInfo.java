/*
 * Immutable pairing of a trace file name with its bytes. The event range is fixed at 0 through
 * Integer.MAX_VALUE, and getTraceData returns the array as it is held.
 */
package com.dynatrace.diagnostics.sdk.agent.shared;

public class UemDebuggingReplayTraceInfo {
	private final String traceFile;
	private final byte[] traceData;
	private final int firstEvent = 0;
	private final int lastEvent = Integer.MAX_VALUE;
	
	public UemDebuggingReplayTraceInfo(String traceFile, byte[] traceData) {
		this.traceFile = traceFile;
		this.traceData = traceData;
	}

	public String getTraceFile() {
		return traceFile;
	}

	public byte[] getTraceData() {
		return traceData;
	}

	public int getFirstEvent() {
		return firstEvent;
	}

	public int getLastEvent() {
		return lastEvent;
	}
}
