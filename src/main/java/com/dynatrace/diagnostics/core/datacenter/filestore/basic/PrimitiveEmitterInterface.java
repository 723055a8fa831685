/*
 * Declares the write side of a store for primitive values: each emit method takes a value and,
 * except emitStringInline, returns a boxed key (Long, Integer or Short) for it, or a MethodRef for
 * methods. The key types line up with the parameters of the resolve methods in
 * PrimitiveResolverInterface, so a key obtained here is what a reader passes there. Confidential
 * variants also carry a ConfidentialStringType. Almost every method may fail with IOException.
 */
package com.dynatrace.diagnostics.core.datacenter.filestore.basic;

import com.dynatrace.diagnostics.core.datacenter.filestore.buffers.WriteableBufferInterface;
import com.dynatrace.diagnostics.core.datacenter.filestore.customref.HashableIntegerArray;
import com.dynatrace.diagnostics.core.datacenter.filestore.customref.HashableLongArray;
import com.dynatrace.diagnostics.core.datacenter.filestore.metaclass.MethodRef;
import com.dynatrace.diagnostics.global.AgentRecord;
import com.dynatrace.diagnostics.global.PathIdentifier;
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

public interface PrimitiveEmitterInterface {

	Long emitBlob(byte[] blob) throws IOException;

	Long emitString(String string) throws IOException;

	Long emitNodeString(String string) throws IOException;

	Long emitAttachmentString(String string) throws IOException;

	Long emitAttachmentDetailString(String string) throws IOException;

	Long emitConfidentialAttachmentDetailString(String string, ConfidentialStringType sType) throws IOException;

	/**
	 * Returns nothing because the string goes into a buffer handed out by the dispenser rather
	 * than being stored under a key; the read-side match is resolveStringInline, which takes a
	 * dispenser of readable buffers.
	 */
	void emitStringInline(BufferDispenserInterface<WriteableBufferInterface> writeableFlexibleBufferBufferDispenserInterface, String string) throws IOException;

	Long emitConfidentialString(String string, ConfidentialStringType sType) throws IOException;

	Long emitConfidentialAttachmentString(String string, ConfidentialStringType sType) throws IOException;

	Long emitConfidentialSQLString(String string, ConfidentialStringType sType) throws IOException;

	/**
	 * Unlike the other confidential emitters this one takes varargs, so a call with no type passes
	 * an empty array, while an explicit null passes a null array.
	 */
	Long emitConfidentialAttachmentSQLString(String string, ConfidentialStringType... sType) throws IOException;

	Long emitClass(MetaClass metaClass) throws IOException;

	MethodRef emitMethod(MetaMethod metaMethod) throws IOException;

	Long emitAgent(AgentRecord agent) throws IOException;

	/**
	 * One of the two methods here that declare no IOException, and it returns a primitive int, so
	 * it has no null result.
	 */
	int convertApiBit(int apiBit, ApiStringMap apiStringMap, int apiIntId);

	/**
	 * The two overloads build an OpenBitSet from different inputs: this one from an existing bit
	 * set plus an ApiStringMap and a modifier, the next from a name-to-integer map alone.
	 */
	OpenBitSet convertApiBitSet(OpenBitSet pre, ApiStringMap inherited, int recordingModifier) throws IOException;

	OpenBitSet convertApiBitSet(Map<String, Integer> inherited) throws IOException;

	Long emitLongArray(HashableLongArray array) throws IOException;

	Long emitAgentArray(AgentRecord[] records) throws IOException;

	Long emitThreadArray(ThreadRecord[] records) throws IOException;

	Long emitIntegerArray(HashableIntegerArray array) throws IOException;

	<T> Integer emitMetric(T metric) throws IOException;

	<T> Integer emitMetricGroup(T metricGroup) throws IOException;

	<T> Long emitMeasure(T measure) throws IOException;

	/**
	 * Maps a Long to an Integer key; resolveMeasureOffset takes that Integer and returns a Long.
	 */
	Integer emitMeasureOffset(Long offset) throws IOException;

	Long emitUUID(UUID uuid) throws IOException;

	Long emitSlices(List<ResolvedSlice> slices) throws IOException;

	Integer emitMethodRecord(MethodRecord methodRecord) throws IOException;

	Integer emitApiDescriptor(APIDescriptor descriptor) throws IOException;

	Short emitSessionReference(String sessionId) throws IOException;

	Integer emitPathIdentifier(PathIdentifier pathId) throws IOException;

	/**
	 * Declares no IOException, unlike the emit methods.
	 */
	PurePathSessionInfo getSessionInfo();

}
