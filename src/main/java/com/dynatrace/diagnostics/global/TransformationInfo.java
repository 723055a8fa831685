/*
 * Mutable bean describing one transformation: its numeric id, the sensor name, the method it
 * applies to, and an optional class name, class loader id and api string. Apart from the id,
 * method and sensor passed to the second constructor, every field is filled through setters. The
 * no-argument constructor leaves all fields null or zero.
 */
package com.dynatrace.diagnostics.global;

import com.dynatrace.diagnostics.metadata.MetaMethod;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

@SerializedBy({ "com.dynatrace.diagnostics.server.serialization.ClientServerSerializationFactory" })
public class TransformationInfo {

	private String sensor;
	private MetaMethod metaMethod;
	
	private int transformationId;

	// When set, this takes precedence over the method's class name in getClassName.
	private String className;
	private int classLoaderId;
	private String api;

	public TransformationInfo() {
	}

	public TransformationInfo(int transformationId, MetaMethod method, String sensor) {
		super();
		
		this.transformationId = transformationId;
		this.metaMethod = method;
		this.sensor = sensor;
	}

	public int getTransformationId() {
		return transformationId;
	}

	public void setTransformationId(int transformationId) {
		this.transformationId = transformationId;
	}

	/**
	 * The class name set on this info, else that of the method (which then must not be null).
	 */
	public String getClassName() {
		return className != null ? className : metaMethod.getClassName();
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public int getClassLoaderId() {
		return classLoaderId;
	}

	public void setClassLoaderId(int classLoaderId) {
		this.classLoaderId = classLoaderId;
	}

	public String getApi() {
		return api;
	}

	public void setApi(String api) {
		this.api = api;
	}

	public void setSensor(String sensor) {
		this.sensor = sensor;
	}

	public void setMetaMethod(MetaMethod metaMethod) {
		this.metaMethod = metaMethod;
	}

	public String getSensor() {
		return sensor;
	}

	public String getMethodName() {
		// With no method set, "-" is returned instead of failing.
		if (metaMethod == null) {
			return "-";
		}
		return metaMethod.getName();
	}

	public MetaMethod getMetaMethod() {
		return metaMethod;
	}
}
