/*
 * Holds the inputs a fixpack change request is built from: the DC version and the collector
 * version, each wrapped by VersionAdapter.adaptVersion, plus the FixpackCenter. Subclasses read
 * them through the getters. The class also offers one shared empty change request.
 */
package com.dynatrace.diagnostics.core.fixpack;

import com.dynatrace.diagnostics.bootstrap.FixpackCenter;
import com.dynatrace.diagnostics.util.modern.Version;

import java.util.Collection;
import java.util.Objects;

class AbstractFixpackChangeRequestCreator {

    private final VersionAdapter fromAdapter;
    private final VersionAdapter toAdapter;
    private final FixpackCenter center;

    AbstractFixpackChangeRequestCreator(Version dcVersion, Version collectorVersion, FixpackCenter center) {
        // requireNonNull checks the adapter result, so construction fails if adaptVersion yields
        // null, and also if the center below is null.
        this.fromAdapter = Objects.requireNonNull(VersionAdapter.adaptVersion(dcVersion));
        this.toAdapter = Objects.requireNonNull(VersionAdapter.adaptVersion(collectorVersion));
        this.center = Objects.requireNonNull(center);
    }

    VersionAdapter getDcVersion() {
        return this.fromAdapter;
    }

    VersionAdapter getCollectorVersion() {
        return this.toAdapter;
    }

    FixpackCenter getFixpackCenter() {
        return this.center;
    }

    /**
     * Shared request that stands for nothing to change; any attempt to add commands throws
     * UnsupportedOperationException, so it stays empty.
     */
    final static FixpackChangeRequest NO_OP_CHANGE_REQUEST = new EmptyFixpackChangeRequest();

    private static class EmptyFixpackChangeRequest extends FixpackChangeRequest {

        @Override
        public void addFixpackCommand(InstallationChangeCommand command) {
            throw new UnsupportedOperationException();
        }

        @Override
        void addFixpackCommands(Collection<InstallationChangeCommand> commands) {
            throw new UnsupportedOperationException();
        }

    }

}
