/*
 * Writes a hotspot method record in a fixed layout: the method id as a long, the access flags as a
 * byte, the instrumented flag, the class and method names as direct strings, and 16 bytes of MD5
 * checksum. deserialize reads the same fields in the same order and passes them to the
 * HotspotMethodInfo constructor. The constructor takes the instrumented flag after the names, so
 * its argument order differs from the stream order.
 */
package com.dynatrace.diagnostics.core.serialization.serializer;

import com.dynatrace.diagnostics.core.sampling.HotspotMethodInfo;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultLogicalOffsetSerializer;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;

/**
 * Serializer for HotspotMethodInfo objects
 * 
 * 
 */
public class HotspotMethodInfoSerializer35<EmitterType extends CommonEmitterInterface, ResolverType extends CommonResolverInterface>
extends DefaultLogicalOffsetSerializer<HotspotMethodInfo, EmitterType, ResolverType> {

	public HotspotMethodInfoSerializer35(Version cCurrentVersion) {
		super(cCurrentVersion);
	}

	@Override
	public HotspotMethodInfoSerializer35<EmitterType, ResolverType> newInstance(Version cNewObjectVersion) {
		return new HotspotMethodInfoSerializer35<EmitterType, ResolverType>(cNewObjectVersion);
	}

	@Override
	public HotspotMethodInfo deserialize(DataInputInterface cDataInput, ResolverType cResolver) throws IOException {
		long methodId = cDataInput.readLong();
		byte accessFlags = cDataInput.readByte();
		boolean instrumented = cDataInput.readBoolean();
		// Direct strings pair with emitStringDirect on the write side; mixing direct and
		// non-direct string calls would put the two sides out of step.
		String className = cResolver.resolveStringDirect(cDataInput);
		String methodName = cResolver.resolveStringDirect(cDataInput);
		// The buffer is fixed at 16 bytes, so the layout relies on the writer having emitted
		// exactly 16 checksum bytes.
		byte[] md5sum = new byte[16];
		cDataInput.read(md5sum);
		return new HotspotMethodInfo(methodId, accessFlags, className, methodName, instrumented, md5sum);
	}

	@Override
	public void serialize(HotspotMethodInfo pm, DataOutputInterface cDataOutput, EmitterType cEmitter)
			throws IOException {
		cDataOutput.writeLong(pm.getMethodId());
		cDataOutput.writeByte(pm.getAccessFlags());
		cDataOutput.writeBoolean(pm.isInstrumented());
		cEmitter.emitStringDirect(cDataOutput, pm.getClassName());
		cEmitter.emitStringDirect(cDataOutput, pm.getMethodName());
		byte[] md5sum = pm.getMd5Sum();
		// A missing checksum is written as 16 zero bytes so the reader, which always reads 16,
		// stays aligned. After a round trip, a null checksum comes back as an array instead of
		// null.
		if (md5sum == null) {
			md5sum = new byte[16];
		}
		cDataOutput.write(md5sum);
	}

}
