package com.dynatrace.diagnostics.sdk.core;

import com.dynatrace.diagnostics.sdk.core.ReferenceObjectInterface.ReferenceObjectType;
import com.dynatrace.diagnostics.sdk.sessions.SessionReference;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.util.UUID;

/**
 * This class is a transport container to send a rename request of a reference
 * object to the server.
 */
@SerializedBy({"com.dynatrace.diagnostics.server.serialization.ClientServerSerializationFactory"})
public class ReferenceObjectRenameRequest implements Cloneable {

    // Fields are plain values copied by the shallow clone(); the UUID and SessionReference
    // instances are shared between a request and its clone.
    private SessionReference sessionReference;
    private UUID originalRevision;
    private ReferenceObjectType referenceObjectType;
    private int runtimeId;
    private String oldKeyId;
    private String newKeyId;

    // Defaults to true, so a rename is broadcast unless a caller switches it off.
    private boolean broadcastRename = true;

    // The argument is named broadcastEvent but controls the broadcastRename flag.
    public void setBroadcastRename( boolean broadcastEvent ) {

        this.broadcastRename = broadcastEvent;
    }

    public boolean isBroadcastRename() {

        return broadcastRename;
    }

    public SessionReference getSessionReference() {
        return sessionReference;
    }

    public void setSessionReference(SessionReference sessionReference) {
        this.sessionReference = sessionReference;
    }

    /**
     * Returns the current type of the reference object to be renamed.
     *
     * @return The type of reference object to be renamed (agent mapping, ...)
     */
    public ReferenceObjectType getReferenceObjectType() {
        return referenceObjectType;
    }

    /**
     * Sets the current type of the reference object to be renamed.
     *
     * @param referenceObjectType The type of reference object to be renamed (agent mapping, ...)
     */
    public void setReferenceObjectType( ReferenceObjectType referenceObjectType ) {
        this.referenceObjectType = referenceObjectType;
    }

    /**
     * Returns the runtime id of the reference object to be renamed at the
     * server to match the current version on the client.
     *
     * @return The reference objects runtime id.
     */
    public int getRuntimeId() {
        return runtimeId;
    }

    /**
     * Sets the runtime id of the reference object to be renamed at the server
     * to match the current version on the client.
     *
     * @param runtimeId Is this reference objects current runtime id.
     */
    public void setRuntimeId( int runtimeId ) {
        this.runtimeId = runtimeId;
    }

    /**
     * Returns the old key id of the reference object before the rename.
     *
     * @return The old keyId
     */
    public String getOldKeyId() {
        return oldKeyId;
    }

    /**
     * Sets the old key id of the reference object before the rename.
     *
     * @param oldKeyId The old keyId
     */
    public void setOldKeyId( String oldKeyId ) {
        this.oldKeyId = oldKeyId;
    }

    /**
     * Returns the new key id of the reference object after the rename.
     *
     * @return The new keyId
     */
    public String getNewKeyId() {
        return newKeyId;
    }

    /**
     * Sets the new key id of the reference object after the rename.
     *
     * @param newKeyId The new keyId
     */
    public void setNewKeyId( String newKeyId ) {
        this.newKeyId = newKeyId;
    }

    /**
     * @param originalRevision the revision of the object directly before it was changed by this {@link ReferenceObjectRenameRequest}.<br>
     * Use in conjunction with {@link ReferenceObjectRenameResponse#setNewRevision(UUID)}
     */
    public void setOriginalRevision( UUID originalRevision ) {
        this.originalRevision = originalRevision;
    }

    /**
     *
     * @return the revision of the object directly before it was changed by this {@link ReferenceObjectRenameRequest}.<br>
     * Use in conjunction with {@link ReferenceObjectRenameResponse#setNewRevision(UUID)}
     */
    public UUID getOriginalRevision() {
        return originalRevision;
    }

    // Shallow copy via Object.clone(). The catch cannot be reached because the class implements
    // Cloneable, so it is turned into an InternalError rather than a checked exception.
    @Override
    public ReferenceObjectRenameRequest clone() {
        try {
            return (ReferenceObjectRenameRequest) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.getMessage());
        }
    }

    // Multi-line debug text starting with the default toString(). It omits originalRevision and
    // the broadcast flag.
    public String print() {
        StringBuilder sb = new StringBuilder(this.toString());

        sb.append("\n session: ");
        sb.append(this.sessionReference);
        sb.append("\n type: ");
        sb.append(this.referenceObjectType);
        sb.append("\n runtimeId: ");
        sb.append(this.runtimeId);
        sb.append("\n old key id: ");
        sb.append(this.oldKeyId);
        sb.append("\n new key id: ");
        sb.append(this.newKeyId);

        return sb.toString();
    }
}
