/*
 * Holds the closing summary of a memory dump as public fields for the collector event channel
 * serializer. It covers dump type, error code, heap and process memory, agent timestamps at start
 * and end, element counts, the inheritance map and flags about captured primitive and string
 * values.
 */
package com.dynatrace.diagnostics.core.memory;

import com.dynatrace.diagnostics.core.inheritance.InheritanceMap;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

@SerializedBy("com.dynatrace.diagnostics.collector.shared.protocol.server.CollectorEventChannelSerializationFactory")
public class MemoryDumpEndRecord {
	public byte memDumpType;
	public int errorCode = 0;
	/**
	 * These memory figures stay -1 until assigned.
	 */
	public long heapMax = -1, heapTotal = -1, heapFree = -1;
	public long processMemory = -1;
	public long agentTimeAtDumpStart = -1;
	public long agentTimeAtDumpEnd = -1;
	
	public int maxClassObjectId;
	public InheritanceMap inheritanceMap;
	
	public int memDumpEventCount, classCount, primitiveArrayCount, objCount, refCount;
	
	/**
	 * Specifies whether it is known if the previous mem dump contains primitive field values or string values.
	 */
	public boolean isPrimitiveValuesOrStringValuesContainedKnown = false;

	public boolean containsPrimitiveFieldValues = false;
	public boolean containsStringValues = false;
}
