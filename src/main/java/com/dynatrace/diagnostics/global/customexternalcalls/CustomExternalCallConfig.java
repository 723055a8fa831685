/*
 * Mutable pair of group and instance name patterns that name a custom external call, with a copy
 * constructor for duplicating it.
 */
package com.dynatrace.diagnostics.global.customexternalcalls;

import java.io.Serializable;

import com.dynatrace.diagnostics.util.serializer.SerializedBy;

/**
 * Naming of a custom external call: the group and the instance name patterns.
 */
@SerializedBy("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
public class CustomExternalCallConfig implements Serializable {

	private static final long serialVersionUID = 1L;

	private String groupName;
	private String instanceName;

	public CustomExternalCallConfig() {
	}

	/**
	 * Copies both fields, which are immutable Strings, so the copy shares nothing that can change;
	 * a null argument throws NullPointerException.
	 */
	public CustomExternalCallConfig(CustomExternalCallConfig other) {
		this.groupName = other.groupName;
		this.instanceName = other.instanceName;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getInstanceName() {
		return instanceName;
	}

	public void setInstanceName(String instanceName) {
		this.instanceName = instanceName;
	}
}
