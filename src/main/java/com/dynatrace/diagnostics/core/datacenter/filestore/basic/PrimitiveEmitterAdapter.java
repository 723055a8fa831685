/*
 * Gives a base implementation of PrimitiveEmitterInterface in which every method, getSessionInfo
 * included, throws UnsupportedOperationException with the message "NOT IMPLEMENTED". A subclass
 * overrides only the emit and convert operations its writer needs, and any call that reaches an
 * inherited method fails at once instead of returning a reference. The emit methods return a boxed
 * Long, Integer or Short, a MethodRef, or nothing for the inline string write. These values are
 * the input types that the matching resolve methods of PrimitiveResolverAdapter take.
 */
package com.dynatrace.diagnostics.core.datacenter.filestore.basic;

import com.dynatrace.diagnostics.core.datacenter.filestore.buffers.WriteableBufferInterface;
import com.dynatrace.diagnostics.core.datacenter.filestore.customref.HashableIntegerArray;
import com.dynatrace.diagnostics.core.datacenter.filestore.customref.HashableLongArray;
import com.dynatrace.diagnostics.core.datacenter.filestore.metaclass.MethodRef;
import com.dynatrace.diagnostics.global.PathIdentifier;
import com.dynatrace.diagnostics.global.AgentRecord;
import com.dynatrace.diagnostics.global.ThreadRecord;
import com.dynatrace.diagnostics.global.apimapping.ApiStringMap;
import com.dynatrace.diagnostics.global.transactionsampling.MethodRecord;
import com.dynatrace.diagnostics.global.transactionsampling.ResolvedSlice;
import com.dynatrace.diagnostics.global.transactionsampling.api.APIDescriptor;
import com.dynatrace.diagnostics.metadata.MetaClass;
import com.dynatrace.diagnostics.metadata.MetaMethod;
import com.dynatrace.diagnostics.sdk.sessions.ConfidentialStringType;
import com.dynatrace.diagnostics.sdk.sessions.PurePathSessionInfo;
import com.dynatrace.diagnostics.util.compatible.OpenBitSet;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The class is concrete, so it can be instantiated directly, but a plain instance rejects every
 * call; it only fits places where none of its methods is reached.
 */
public class PrimitiveEmitterAdapter implements PrimitiveEmitterInterface {

	@Override
	public Long emitBlob(byte[] blob) throws IOException { throw new UnsupportedOperationException("NOT IMPLEMENTED"); }

	/**
	 * The Long returned here has the same type that resolveString in PrimitiveResolverAdapter
	 * takes as its input.
	 */
	@Override
	public Long emitString(String string) throws IOException { throw new UnsupportedOperationException("NOT IMPLEMENTED"); }

	@Override
	public Long emitNodeString(String string) throws IOException { throw new UnsupportedOperationException("NOT IMPLEMENTED"); }

	/**
	 * The Long result has the same type as the keyTypeOffset of resolveClass and the offset key of
	 * PrimitivePoolCacheInterface.putClass.
	 */
	@Override
	public Long emitClass(MetaClass clazz) throws IOException { throw new UnsupportedOperationException("NOT IMPLEMENTED"); }

	/**
	 * Unlike the numeric emitters, this returns a MethodRef; NullEntries.isNullEntry treats
	 * MethodRef as a RefInterface and asks isNull() instead of comparing with 0.
	 */
	@Override
	public MethodRef emitMethod(MetaMethod method) throws IOException { throw new UnsupportedOperationException("NOT IMPLEMENTED"); }

	@Override
	public Long emitAgent(AgentRecord name) throws IOException { throw new UnsupportedOperationException("NOT IMPLEMENTED"); }

	@Override
	public Long emitLongArray(HashableLongArray input) throws IOException {	throw new UnsupportedOperationException("NOT IMPLEMENTED"); }

	@Override
	public Long emitIntegerArray(HashableIntegerArray input) throws IOException { throw new UnsupportedOperationException("NOT IMPLEMENTED"); }

	/**
	 * The metric type is a method type parameter, so any object is accepted at compile time, and
	 * the result is an Integer rather than a Long.
	 */
	@Override
	public <T> Integer emitMetric(T metric) throws IOException { throw new UnsupportedOperationException("NOT IMPLEMENTED"); }

	@Override
	public <T> Integer emitMetricGroup(T metricGroup) throws IOException { throw new UnsupportedOperationException("NOT IMPLEMENTED"); }

	/**
	 * Maps a Long target offset to an Integer; resolveMeasureOffset in PrimitiveResolverAdapter
	 * goes the other way, from an Integer group id to a Long.
	 */
	@Override
	public Integer emitMeasureOffset(Long targetOffset) throws IOException { throw new UnsupportedOperationException("NOT IMPLEMENTED"); }

	@Override
	public <T> Long emitMeasure(T measure) throws IOException { throw new UnsupportedOperationException("NOT IMPLEMENTED"); }

	/**
	 * There are two overloads: this one takes an existing OpenBitSet together with an ApiStringMap
	 * and a map version, the next takes only a String-to-Integer map. Overriding one leaves the
	 * other throwing.
	 */
	@Override
	public OpenBitSet convertApiBitSet(OpenBitSet bitSet, ApiStringMap apiStringMap, int apiMapVersion) throws IOException { throw new UnsupportedOperationException("NOT IMPLEMENTED"); }

	@Override
	public OpenBitSet convertApiBitSet(Map<String, Integer> apiMap) throws IOException { throw new UnsupportedOperationException("NOT IMPLEMENTED"); }

	@Override
	public Long emitUUID(UUID uuid) throws IOException { throw new UnsupportedOperationException("NOT IMPLEMENTED"); }

	@Override
	public Long emitConfidentialString(String string, ConfidentialStringType type) throws IOException { throw new UnsupportedOperationException("NOT IMPLEMENTED"); }

	@Override
	public Long emitConfidentialSQLString(String string, ConfidentialStringType type) throws IOException { throw new UnsupportedOperationException("NOT IMPLEMENTED"); }

	/**
	 * Returns nothing and writes into the given buffer dispenser instead; resolveStringInline on
	 * the resolver side reads from a readable dispenser in the same way.
	 */
	@Override
	public void emitStringInline(BufferDispenserInterface<WriteableBufferInterface> buffer, String string) throws IOException { throw new UnsupportedOperationException("NOT IMPLEMENTED"); }

	@Override
	public Long emitSlices(List<ResolvedSlice> slices) throws IOException { throw new UnsupportedOperationException("NOT IMPLEMENTED"); }

	@Override
	public Integer emitMethodRecord(MethodRecord methodRecord) throws IOException { throw new UnsupportedOperationException("NOT IMPLEMENTED"); }

	@Override
	public Integer emitApiDescriptor(APIDescriptor descriptor) throws IOException { throw new UnsupportedOperationException("NOT IMPLEMENTED"); }

	@Override
	public Long emitAgentArray(AgentRecord[] agentRecords) throws IOException { throw new UnsupportedOperationException("NOT IMPLEMENTED"); }

	@Override
	public Long emitThreadArray(ThreadRecord[] threadRecords) throws IOException { throw new UnsupportedOperationException("NOT IMPLEMENTED"); }

	/**
	 * Returns a Short, one of the reference types NullEntries recognizes, where 0 is the null
	 * entry and 1 the first logical position.
	 */
	@Override
	public Short emitSessionReference(String sessionId) throws IOException { throw new UnsupportedOperationException("NOT IMPLEMENTED"); }

	@Override
	public Integer emitPathIdentifier(PathIdentifier identifier) throws IOException { throw new UnsupportedOperationException("NOT IMPLEMENTED"); }

	/**
	 * PoolFileEntry.createSerializerHelper calls getSessionInfo().getFileReferenceCompression() on
	 * the emitter it is given, so passing an adapter that does not override this method makes the
	 * first getSerializerHelper call fail with this exception.
	 */
	@Override
	public PurePathSessionInfo getSessionInfo() { throw new UnsupportedOperationException("NOT IMPLEMENTED"); }

	@Override
	public Long emitAttachmentString(String string) throws IOException { throw new UnsupportedOperationException("NOT IMPLEMENTED"); }

	@Override
	public Long emitConfidentialAttachmentString(String string, ConfidentialStringType type) throws IOException { throw new UnsupportedOperationException("NOT IMPLEMENTED"); }

	/**
	 * This method declares no IOException, so an override cannot throw that checked exception, and
	 * the varargs parameter lets callers pass zero or more types.
	 */
	@Override
	public Long emitConfidentialAttachmentSQLString(String string, ConfidentialStringType... types) { throw new UnsupportedOperationException("NOT IMPLEMENTED"); }

	@Override
	public Long emitAttachmentDetailString(String string) throws IOException { throw new UnsupportedOperationException("NOT IMPLEMENTED"); }

	@Override
	public Long emitConfidentialAttachmentDetailString(String string, ConfidentialStringType type) throws IOException { throw new UnsupportedOperationException("NOT IMPLEMENTED"); }

	/**
	 * Works on a single int bit and, like getSessionInfo, declares no checked exception.
	 */
	@Override
	public int convertApiBit(int oldBit, ApiStringMap target, int apiMapVersion) { throw new UnsupportedOperationException("NOT IMPLEMENTED"); }

}
