/*
 * Gives a base PrimitiveResolverInterface in which every method throws
 * UnsupportedOperationException, except resolveInstrumentationRulesetStorage, which returns null.
 * A reader subclasses it and overrides only the lookups its file format needs. Most resolve
 * methods take a boxed or primitive offset and return the resolved value. The inline variants read
 * from a BufferDispenserInterface of readable buffers instead, and a few methods, such as
 * resolveApiStringMap, resolveSessionInfo and resolveApplicationConfig, take only the requested
 * class. PoolFileEntry.deserialize receives a PrimitiveResolverInterface like this one.
 */
package com.dynatrace.diagnostics.core.datacenter.filestore.basic;

import com.dynatrace.diagnostics.core.datacenter.filestore.buffers.ReadableBufferInterface;
import com.dynatrace.diagnostics.core.datacenter.filestore.customref.HashableIntegerArray;
import com.dynatrace.diagnostics.core.datacenter.filestore.customref.HashableLongArray;
import com.dynatrace.diagnostics.global.PathIdentifier;
import com.dynatrace.diagnostics.global.ServerAgentRecord;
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

/**
 * Adapter class for implementations of the PrimitiveResolverInterface that do not implement all methods. The default
 * implementations in this class throw an {@link UnsupportedOperationException}, except
 * {@link #resolveInstrumentationRulesetStorage()} which returns null. Subclasses overwrite the methods they support.
 *
 */
public class PrimitiveResolverAdapter implements PrimitiveResolverInterface {

	/**
	 * The Class argument fixes the return type for the caller, and the Long offset has the same
	 * type that emitAgent returns.
	 */
	@Override
	public <T> T resolveAgent(Class<T> clazz, Long agentNameOffset) throws IOException { throw new UnsupportedOperationException("NOT IMPLEMENTED"); }
	
	/**
	 * Takes no offset at all; an override returns the map as the requested class.
	 */
	@Override
	public <T> T resolveApiStringMap(Class<T> clazz) throws IOException { throw new UnsupportedOperationException("NOT IMPLEMENTED"); }

	@Override
	public byte[] resolveBlob(Long keyTypeOffset) throws IOException { throw new UnsupportedOperationException("NOT IMPLEMENTED"); }

	/**
	 * The keyTypeOffset has the same Long type that emitClass returns and that
	 * PrimitivePoolCacheInterface.putClass uses as its key.
	 */
	@Override
	public <T> T resolveClass(Class<T> clazz, Long keyTypeOffset) throws IOException { throw new UnsupportedOperationException("NOT IMPLEMENTED"); }

	/**
	 * Takes a primitive long although emitIntegerArray returns a Long, so passing a null Long here
	 * fails with a NullPointerException during unboxing at the call site.
	 */
	@Override
	public HashableIntegerArray resolveIntegerArray(long offset) throws IOException { throw new UnsupportedOperationException("NOT IMPLEMENTED"); }

	@Override
	public HashableLongArray resolveLongArray(long offset) throws IOException { throw new UnsupportedOperationException("NOT IMPLEMENTED"); }

	@Override
	public <T> T resolveMeasure(Class<T> clazz, Long valueOffset) throws IOException { throw new UnsupportedOperationException("NOT IMPLEMENTED"); }

	/**
	 * This is the reverse direction of emitMeasureOffset: an Integer group id goes in and a Long
	 * comes out.
	 */
	@Override
	public Long resolveMeasureOffset(Integer groupId) throws IOException { throw new UnsupportedOperationException("NOT IMPLEMENTED"); }

	/**
	 * T must implement Resolvable<OffsetType>, an interface with no methods, so the bound only
	 * restricts which classes may be requested; the pointer type follows the same OffsetType.
	 */
	@Override
	public <T extends Resolvable<OffsetType>, OffsetType> T resolveMethod(Class<T> clazz, OffsetType pointer) throws IOException { throw new UnsupportedOperationException("NOT IMPLEMENTED"); }

	@Override
	public <T> T resolveMetric(Class<T> clazz, Integer metric) throws IOException { throw new UnsupportedOperationException("NOT IMPLEMENTED"); }

	@Override
	public <T> T resolveMetricGroup(Class<T> clazz, Integer level) throws IOException { throw new UnsupportedOperationException("NOT IMPLEMENTED"); }

	/**
	 * Unlike most methods here, it declares no IOException and takes no offset.
	 */
	@Override
	public <T> T resolveSessionInfo(Class<T> clazz) { throw new UnsupportedOperationException("NOT IMPLEMENTED"); }

	@Override
	public String resolveString(Long input) throws IOException { throw new UnsupportedOperationException("NOT IMPLEMENTED"); }

	@Override
	public String resolveNodeString(Long pointer) throws IOException { throw new UnsupportedOperationException("NOT IMPLEMENTED"); }

	@Override
	public UUID resolveUUID(Long uuidPointer) throws IOException { throw new UnsupportedOperationException("NOT IMPLEMENTED"); }

	@Override
	public String resolveConfidentialString(Long stringPtr) throws IOException { throw new UnsupportedOperationException("NOT IMPLEMENTED"); }

	@Override
	public String resolveConfidentialSQLString(Long stringPtr) throws IOException { throw new UnsupportedOperationException("NOT IMPLEMENTED"); }

	/**
	 * Reads the string directly from the buffer dispenser instead of following an offset.
	 */
	@Override
	public String resolveConfidentialStringInline(BufferDispenserInterface<ReadableBufferInterface> buffer) throws IOException { throw new UnsupportedOperationException("NOT IMPLEMENTED"); }

	/**
	 * This is the read-side counterpart of emitStringInline: the string is taken from the
	 * dispenser's current data, with no reference.
	 */
	@Override
	public String resolveStringInline(BufferDispenserInterface<ReadableBufferInterface> buffer) throws IOException { throw new UnsupportedOperationException("NOT IMPLEMENTED"); }

	@Override
	public <T> T resolveApplicationConfig(Class<T> clazz) throws IOException { throw new UnsupportedOperationException("NOT IMPLEMENTED"); }

	/**
	 * Declares no checked exception, so an override cannot report I/O failures through
	 * IOException.
	 */
	@Override
	public File getBaseDirectory() { throw new UnsupportedOperationException("NOT IMPLEMENTED"); }

	/**
	 * This is the only default that does not throw, so callers of an unextended adapter get null
	 * and must handle it.
	 */
	@Override
	public InstrumentationGlobalRulesetStorage resolveInstrumentationRulesetStorage() { return null; }

	@Override
	public List<ResolvedSlice> resolveSlices(Long offset) throws IOException { throw new UnsupportedOperationException("NOT IMPLEMENTED"); }

	/**
	 * Declares no IOException, unlike the neighbouring resolve methods that take Integer offsets.
	 */
	@Override
	public MethodRecord resolveMethodRecord(Integer offset) { throw new UnsupportedOperationException("NOT IMPLEMENTED"); }

	@Override
	public MethodApiMapEntry resolveMethodApiMapEntry(Integer offset) throws IOException { throw new UnsupportedOperationException("NOT IMPLEMENTED"); }

	@Override
	public MethodApiMap resolveMethodApiMap(Integer offset) throws IOException { throw new UnsupportedOperationException("NOT IMPLEMENTED"); }

	@Override
	public APIDescriptor resolveApiDescriptor(Integer offset) throws IOException { throw new UnsupportedOperationException("NOT IMPLEMENTED"); }

	/**
	 * Takes a primitive long and returns ServerAgentRecord elements, while emitAgentArray accepts
	 * AgentRecord elements and returns a boxed Long.
	 */
	@Override
	public ServerAgentRecord[] resolveAgentArray(long offset) throws IOException { throw new UnsupportedOperationException("NOT IMPLEMENTED"); }
	
	@Override
	public ThreadRecord[] resolveThreadArray(long offset) throws IOException { throw new UnsupportedOperationException("NOT IMPLEMENTED"); }
	
	/**
	 * For the Short references that emitSessionReference returns, NullEntries treats 0 as the null
	 * entry and 1 as the first logical position.
	 */
	@Override
	public String resolveSessionReference(Short offset) throws IOException { throw new UnsupportedOperationException("NOT IMPLEMENTED"); }

	/**
	 * Takes a primitive int, whereas emitPathIdentifier returns a boxed Integer; a null value
	 * fails when it is unboxed.
	 */
	@Override
	public PathIdentifier resolvePathIdentifier(int offset) throws IOException{ throw new UnsupportedOperationException("NOT IMPLEMENTED"); }

	@Override
	public String resolveAttachmentString(Long offset) throws IOException { throw new UnsupportedOperationException("NOT IMPLEMENTED"); }

	@Override
	public String resolveConfidentialAttachmentString(Long offset) throws IOException { throw new UnsupportedOperationException("NOT IMPLEMENTED"); }

	/**
	 * Takes only the Long offset, while emitConfidentialAttachmentSQLString receives the string
	 * with a varargs list of ConfidentialStringType values.
	 */
	@Override
	public String resolveConfidentialSQLAttachmentString(Long offset) throws IOException { throw new UnsupportedOperationException("NOT IMPLEMENTED"); }

	@Override
	public String resolveAttachmentDetailString(Long offset) throws IOException { throw new UnsupportedOperationException("NOT IMPLEMENTED"); }

	@Override
	public String resolveConfidentialAttachmentDetailString(Long offset) throws IOException { throw new UnsupportedOperationException("NOT IMPLEMENTED"); }

}
