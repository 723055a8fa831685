package com.dynatrace.diagnostics.core.sampling;

import com.dynatrace.diagnostics.core.inheritance.InheritanceMap;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

@SerializedBy(value = "com.dynatrace.diagnostics.collector.shared.protocol.server.CollectorEventChannelSerializationFactory")
public class SamplingEndRecord {
	
	/** Total number of events handed over to the event processor for the current session. */
	public int eventCount;
	
	/** <code>true</code> if the entire sampling process completed without an error.
	 *  <code>false</code> if an error occured while sampling, parsing or gathering. */
	public boolean success;
	
	/** <code>true</code> if any diagnosis result was truncated due to limitations on the total number of elements per file. */
	public boolean truncated;
	
	/** An inheritance map for measures with rules that inherit from external groups */
	public InheritanceMap inheritanceMap;
	
	public SamplingEndRecord() {
		this.eventCount = 0;
		// A new record starts out as a success with no truncation; code that detects an error must
		// clear this flag itself.
		this.success = true;
		this.truncated = false;
	}
}
