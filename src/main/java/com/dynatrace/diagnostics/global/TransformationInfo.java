package com.dynatrace.diagnostics.global;

import com.dynatrace.diagnostics.metadata.MetaMethod;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

/**
 * Plain value holder that ties a transformation id to the method it applies to and the sensor
 * name.
 */
@SerializedBy({ "com.dynatrace.diagnostics.server.serialization.ClientServerSerializationFactory" })
public class TransformationInfo {

	private final String sensor;
	private final MetaMethod metaMethod;
	
	private final long transformationId;

	
	public TransformationInfo(long transformationId, MetaMethod method, String sensor) {
		super();
		
		this.transformationId = transformationId;
		this.metaMethod = method;
		this.sensor = sensor;
	}

	public long getTransformationId() {
		return transformationId;
	}

	// Unlike getMethodName, this has no null check and throws when metaMethod is null.
	public String getClassName() {
		return metaMethod.getClassName();
	}

	public String getSensor() {
		return sensor;
	}

	public String getMethodName() {
		if (metaMethod == null) {
			// A missing method is shown as "-" rather than null.
			return "-";
		}
		return metaMethod.getName();
	}

	public MetaMethod getMetaMethod() {
		return metaMethod;
	}
}
