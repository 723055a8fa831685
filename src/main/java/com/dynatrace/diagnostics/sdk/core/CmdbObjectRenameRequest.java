/*
 * Carries one rename as three mutable properties (old key, new key and object type) that are set
 * independently and never checked, so any of them can still be null when read.
 */
package com.dynatrace.diagnostics.sdk.core;

import com.dynatrace.diagnostics.util.serializer.SerializedBy;

/**
 * Request to rename a CMDB object, serialized for client-server transfer.
 */
@SerializedBy("com.dynatrace.diagnostics.server.serialization.ClientServerSerializationFactory")
public class CmdbObjectRenameRequest {
	private String oldKeyId;
	private String newKeyId;
	/**
	 * The setter stores the type exactly as given, including null; nothing here checks it against
	 * the keys.
	 */
	private ReferenceObjectInterface.ReferenceObjectType cmdbType;

	public String getOldKeyId() {
		return oldKeyId;
	}

	public void setOldKeyId(final String oldKeyId) {
		this.oldKeyId = oldKeyId;
	}

	public String getNewKeyId() {
		return newKeyId;
	}

	public void setNewKeyId(final String newKeyId) {
		this.newKeyId = newKeyId;
	}

	public ReferenceObjectInterface.ReferenceObjectType getCmdbType() {
		return cmdbType;
	}

	public void setCmdbType(final ReferenceObjectInterface.ReferenceObjectType cmdbType) {
		this.cmdbType = cmdbType;
	}
}
