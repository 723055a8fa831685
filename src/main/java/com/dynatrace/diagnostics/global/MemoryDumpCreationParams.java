/*
 * Mutable bean of options for creating a memory dump for one agent: the agent id, an integer dump
 * type, and flags for forcing garbage collection and for extracting strings and primitives. A new
 * instance forces GC and extracts neither strings nor primitives until setters change this.
 */
package com.dynatrace.diagnostics.global;

import com.dynatrace.diagnostics.util.serializer.SerializedBy;

@SerializedBy("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
public class MemoryDumpCreationParams {
	private int agentId;
	private int dumpType;
	
	private boolean forceGC = true;
	private boolean extractStrings = false;

	public boolean isExtractStrings() {
		return extractStrings;
	}
	public void setExtractStrings(boolean extractStrings) {
		this.extractStrings = extractStrings;
	}
	
	public boolean isExtractPrimitives() {
		return extractPrimitives;
	}
	public void setExtractPrimitives(boolean extractPrimitives) {
		this.extractPrimitives = extractPrimitives;
	}
	/**
	 * Declared after its accessors, but it is initialized like the other fields, so it starts
	 * false.
	 */
	private boolean extractPrimitives = false;

	public int getAgentId() {
		return agentId;
	}
	public void setAgentId(int agentId) {
		this.agentId = agentId;
	}
	public int getDumpType() {
		return dumpType;
	}
	public void setDumpType(int dumpType) {
		this.dumpType = dumpType;
	}
	public boolean isForceGC() {
		return forceGC;
	}
	public void setForceGC(boolean forceGC) {
		this.forceGC = forceGC;
	}
	
	

}
