/*
 * A list of map entries labelled with a session sequence number. ArrayList equality compares only
 * the elements and ignores that number.
 */
package com.dynatrace.diagnostics.global.transactionsampling.api;

import java.util.ArrayList;

public final class MethodApiMapEntrySet extends ArrayList<MethodApiMapEntry> {

	private static final long serialVersionUID = 1L;
	private final int sessionSequenceNumber;
	
	public MethodApiMapEntrySet(final int sequenceNumber) {
		sessionSequenceNumber = sequenceNumber;
	}

	public int getSessionSequenceNumber() {
		return sessionSequenceNumber;
	}
}
