/*
 * Declares the read side of the primitive store: each resolve method takes a key or offset of the
 * type returned by the matching emitter in PrimitiveEmitterInterface and returns the value.
 * Generic methods take a Class token that fixes the return type, so callers choose the concrete
 * type. The inline methods read from a dispenser of readable buffers instead of a key. Besides
 * values, the interface exposes the session info, the instrumentation ruleset storage, the
 * application config and a base directory. Most methods may fail with IOException.
 */
package com.dynatrace.diagnostics.core.datacenter.filestore.basic;

import com.dynatrace.diagnostics.core.datacenter.filestore.buffers.ReadableBufferInterface;
import com.dynatrace.diagnostics.core.datacenter.filestore.customref.HashableIntegerArray;
import com.dynatrace.diagnostics.core.datacenter.filestore.customref.HashableLongArray;
import com.dynatrace.diagnostics.global.AgentRecord;
import com.dynatrace.diagnostics.global.PathIdentifier;
import com.dynatrace.diagnostics.global.ThreadRecord;
import com.dynatrace.diagnostics.global.transactionsampling.MethodRecord;
import com.dynatrace.diagnostics.global.transactionsampling.ResolvedSlice;
import com.dynatrace.diagnostics.global.transactionsampling.api.APIDescriptor;
import com.dynatrace.diagnostics.global.transactionsampling.api.MethodApiMap;
import com.dynatrace.diagnostics.global.transactionsampling.api.MethodApiMapEntry;
import com.dynatrace.diagnostics.ruleset.InstrumentationGlobalRulesetStorage;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.UUID;

public interface PrimitiveResolverInterface {

	byte[] resolveBlob(Long offset) throws IOException;

	String resolveString(Long offset) throws IOException;

	String resolveNodeString(Long offset) throws IOException;

	String resolveAttachmentString(Long offset) throws IOException;

	String resolveAttachmentDetailString(Long offset) throws IOException;

	String resolveConfidentialAttachmentDetailString(Long offset) throws IOException;

	String resolveConfidentialString(Long offset) throws IOException;

	String resolveConfidentialAttachmentString(Long offset) throws IOException;

	String resolveConfidentialSQLString(Long offset) throws IOException;

	String resolveConfidentialSQLAttachmentString(Long offset) throws IOException;

	/**
	 * Takes no key: the string is read through the buffer supplied by the dispenser, matching
	 * emitStringInline on the write side.
	 */
	String resolveStringInline(BufferDispenserInterface<ReadableBufferInterface> readableFlexibleBufferBufferDispenserInterface) throws IOException;

	String resolveConfidentialStringInline(BufferDispenserInterface<ReadableBufferInterface> readableFlexibleBufferBufferDispenserInterface) throws IOException;

	UUID resolveUUID(Long offset) throws IOException;

	<T> T resolveClass(Class<T> clazz, Long offset) throws IOException;

	<T extends Resolvable<OffsetType>, OffsetType> T resolveMethod(Class<T> clazz, OffsetType offset) throws IOException;

	<T> T resolveAgent(Class<T> clazz, Long offset) throws IOException;

	/**
	 * The array resolvers take a primitive long while the emitters return Long, so passing a null
	 * Long from emitAgentArray or emitThreadArray throws NullPointerException at unboxing, before
	 * the method runs.
	 */
	AgentRecord[] resolveAgentArray(long offset) throws IOException;

	ThreadRecord[] resolveThreadArray(long offset) throws IOException;

	HashableLongArray resolveLongArray(long offset) throws IOException;

	HashableIntegerArray resolveIntegerArray(long offset) throws IOException;

	<T> T resolveMetric(Class<T> clazz, Integer key) throws IOException;

	<T> T resolveMetricGroup(Class<T> clazz, Integer key) throws IOException;

	<T> T resolveMeasure(Class<T> clazz, Long key) throws IOException;

	<T> T resolveApiStringMap(Class<T> clazz) throws IOException;

	/**
	 * Inverse direction of emitMeasureOffset: an Integer key comes in and a Long comes out.
	 */
	Long resolveMeasureOffset(Integer codeOffset) throws IOException;

	<T> T resolveSessionInfo(Class<T> clazz);

	/**
	 * Like resolveSessionInfo and getBaseDirectory, this declares no IOException, so callers need
	 * no handler for it.
	 */
	InstrumentationGlobalRulesetStorage resolveInstrumentationRulesetStorage();

	<T> T resolveApplicationConfig(Class<T> clazz) throws IOException;

	File getBaseDirectory();

	List<ResolvedSlice> resolveSlices(Long offset) throws IOException;

	MethodRecord resolveMethodRecord(Integer key) throws IOException;

	MethodApiMapEntry resolveMethodApiMapEntry(Integer key) throws IOException;

	MethodApiMap resolveMethodApiMap(Integer key) throws IOException;

	APIDescriptor resolveApiDescriptor(Integer key) throws IOException;

	String resolveSessionReference(Short key) throws IOException;

	/**
	 * Takes a primitive int while emitPathIdentifier returns Integer, so unboxing a null key
	 * throws NullPointerException.
	 */
	PathIdentifier resolvePathIdentifier(int key) throws IOException;

}
