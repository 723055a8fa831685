package com.dynatrace.diagnostics.sdk.core;

import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.util.UUID;

/**
 * Result of a ReferenceObjectRenameRequest. The state handling comes from AbstractRenameResponse;
 * this class adds the resulting key and revision.
 */
@SerializedBy({"com.dynatrace.diagnostics.server.serialization.ClientServerSerializationFactory"})
public class ReferenceObjectRenameResponse extends AbstractRenameResponse {

    private String newKeyId;
    private UUID newRevision;

    // No-argument constructor, leaving the state at whatever AbstractRenameResponse defaults it
    // to.
    public ReferenceObjectRenameResponse() {}

    public ReferenceObjectRenameResponse( int state) {
        setState(state);
    }

    public String getNewKeyId() {
        return newKeyId;
    }

    public void setNewKeyId(String newKeyId) {
        this.newKeyId = newKeyId;
    }

    /**
     * @param newRevision the new revision of the object after it was changed on the server.<br>
     * Use in conjunction with {@link ReferenceObjectRenameRequest#setOriginalRevision(UUID)}
     */
    public void setNewRevision( UUID newRevision ) {
        this.newRevision = newRevision;
    }

    /**
     * @return the new revision of the object after it was changed on the server.<br>
     * Use in conjunction with {@link ReferenceObjectRenameRequest#setOriginalRevision(UUID)}
     */
    public UUID getNewRevision() {
        return newRevision;
    }

}
