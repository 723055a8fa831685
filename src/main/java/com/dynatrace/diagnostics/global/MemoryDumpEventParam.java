/*
 * Mutable holder of memory dump results: expected and received object counts, the received
 * reference count and an error code. The three counts start at -1, and reset() returns them to -1
 * without touching the error code.
 */
package com.dynatrace.diagnostics.global;

/**
 * Param used to send information regarding the memory dump
 *
 */
public class MemoryDumpEventParam {
	public static int CODE_SUCCESS = 0;

	private int expectedObjectCount = -1;

	private int receivedObjectCount = -1;

	private int receivedReferenceCount = -1;
	
	/**
	 * Starts at 0, the same value as CODE_SUCCESS, so a fresh instance reports success.
	 */
	private int errorCode = 0;
	
	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public int getExpectedObjectCount() {
		return expectedObjectCount;
	}

	public void setExpectedObjectCount(int expectedObjectCount) {
		this.expectedObjectCount = expectedObjectCount;
	}

	public int getReceivedObjectCount() {
		return receivedObjectCount;
	}

	public void setReceivedObjectCount(int receivedObjectCount) {
		this.receivedObjectCount = receivedObjectCount;
	}

	public int getReceivedReferenceCount() {
		return receivedReferenceCount;
	}

	public void setReceivedReferenceCount(int receivedReferenceCount) {
		this.receivedReferenceCount = receivedReferenceCount;
	}

	/**
	 * Resets <code>expectedObjectCount</code>, 
	 * <code>receivedObjectCount</code> and 
	 * <code>receivedReferenceCount</code> back to <code>-1</code>.
	 */
	public void reset() {
		// All three counts go back to their initial -1 together, so a reused instance reports no
		// counts from an earlier dump.
		expectedObjectCount = -1;
		receivedObjectCount = -1;
		receivedReferenceCount = -1;
	}
}
