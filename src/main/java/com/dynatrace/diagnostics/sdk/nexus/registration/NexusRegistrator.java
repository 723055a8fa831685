/*
 * Thin entry point that forwards registrations to the NexusRegistry singleton, attaching the
 * strategy given at construction to each detail registration. A null strategy is replaced by the
 * all-false default, so the registry never receives null.
 */
package com.dynatrace.diagnostics.sdk.nexus.registration;

import com.dynatrace.diagnostics.sdk.nexus.core.NexusDetail;
import com.dynatrace.diagnostics.sdk.nexus.core.NexusId;
import com.dynatrace.diagnostics.sdk.nexus.core.NexusMaster;

/**
 * Entry point to register various components for interaction.
 */
public class NexusRegistrator implements NexusRegistratorInterface {
    private EventForwardingStrategy forwardingStrategy = null;

    public NexusRegistrator() {
        this(null);
    }

    public NexusRegistrator(EventForwardingStrategy efs) {
        forwardingStrategy = efs;
        if (forwardingStrategy == null) {
            forwardingStrategy = new EventForwardingStrategy();
        }
    }

    @Override
    public <Dataset> DetailRegistration registerDetail(final NexusDetail<Dataset> detail, final NexusId masterId) {
        return NexusRegistry.instance().registerDetailWithStrategy(detail, masterId, forwardingStrategy);
    }

    @Override
    public <Dataset> MasterRegistration<Dataset> registerMaster(final NexusMaster<Dataset> master) {
        return NexusRegistry.instance().registerMaster(master);
    }
}
