package com.dynatrace.diagnostics.core.sampling;

import com.dynatrace.diagnostics.util.serializer.SerializedBy;

@SerializedBy("com.dynatrace.diagnostics.server.interfaces.dump.io.serializer.DumpSerializationFactory")
public class HotspotMethodInfo extends SamplingMethodInfo {

	/**
	 * Copy constructor
	 * @param methodInfo - instance to copy from
	 */
	public HotspotMethodInfo(SamplingMethodInfo methodInfo) {
		// Copies every field from the source, including its checksum; the agent-method flag is
		// recomputed from the class name by the super constructor.
		super(methodInfo.getMethodId(), 
				methodInfo.getMethodName(), 
				methodInfo.getClassName(), 
				methodInfo.getAccessFlags(), 
				methodInfo.isInstrumented(), 
				methodInfo.getMd5Sum());
	}
	
	/**
	 * Constructor for marshaling
	 * @param methodId
	 * @param accessFlags
	 * @param className
	 * @param methodName
	 * @param instrumented 
	 * @param md5Sum
	 */
	public HotspotMethodInfo(long methodId, byte accessFlags, String className, String methodName, boolean instrumented, byte[] md5Sum) {
		super(methodId, methodName, className, accessFlags, instrumented, md5Sum);
	}
	
	@Override
	public HotspotMethodInfo cloneWithChange(String className, String methodName) {
		// Unlike the base version, this keeps the original checksum and caches neither name, and
		// returns the subtype so callers keep the hotspot type.
		return new HotspotMethodInfo(getMethodId(), getAccessFlags(), className, methodName, isInstrumented(), getMd5Sum());
	}

}
