package com.dynatrace.diagnostics.core.plugins.attach;

import com.dynatrace.diagnostics.util.serializer.SerializedBy;

/**
 * The answer to an {@link AttachRequest}: whether the agent was loaded into the virtual machine.
 */
@SerializedBy("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
public class AttachResponse {

    private final boolean success;

    /**
     * The outcome is fixed here and has no setter, so a response never changes after it is
     * created.
     */
    public AttachResponse(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
