/*
 * Base for installation change commands. It stores a validated update version string, a change
 * type and an update type, and defines ordering, equality and hashing over those three values.
 * Subclasses supply toString and whether a restart is needed, and createResult turns that flag
 * into a successful UpdateResult.
 */
package com.dynatrace.diagnostics.core.fixpack;

import com.dynatrace.diagnostics.bootstrap.UpdateResult;
import com.dynatrace.diagnostics.bootstrap.UpdateType;
import com.dynatrace.diagnostics.util.modern.Version;

import java.util.Objects;

import org.apache.commons.lang3.builder.CompareToBuilder;

abstract class AbstractInstallationChangeCommand implements InstallationChangeCommand {

    private final ChangeType changeType;
    private final String updateVersion;
    private final UpdateType updateType;

    AbstractInstallationChangeCommand(String updateVersion, ChangeType changeType, UpdateType updateType) {
        this.updateVersion = validateUpdateVersion(updateVersion);
        this.changeType = Objects.requireNonNull(changeType, "The command type must be given");
        this.updateType = Objects.requireNonNull(updateType);
    }

    /**
     * Rejects null with a message, then parses the string only so Version.parseVersion can reject
     * a malformed ID. The parsed value is discarded and the original string is stored.
     */
    private String validateUpdateVersion(String updateVersion) {
        updateVersion = Objects.requireNonNull(updateVersion, "The FixPack ID must not be null");
        Version.parseVersion(updateVersion);

        return updateVersion;
    }

    @Override
    public ChangeType getChangeType() {
        return this.changeType;
    }

    @Override
    public String getUpdateVersion() {
        return updateVersion;
    }

    @Override
    public UpdateType getUpdateType() {
        return updateType;
    }

    /**
     * Orders by change type, then update type, each by its own compareTo. The version is compared
     * as a plain string, so '10.0' sorts before '7.0' because '1' precedes '7'.
     */
    @Override
    public int compareTo(InstallationChangeCommand o) {
        return new CompareToBuilder().append(this.getChangeType(), o.getChangeType())
                                     .append(this.getUpdateType(), o.getUpdateType())
                                     .append(this.getUpdateVersion(), o.getUpdateVersion())
                                     .toComparison();
    }

    @Override
    public abstract String toString();

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((changeType == null) ? 0 : changeType.hashCode());
        result = prime * result + ((updateVersion == null) ? 0 : updateVersion.hashCode());
        result = prime * result + ((updateType == null) ? 0 : updateType.hashCode());
        return result;
    }

    /**
     * The getClass check means two different subclasses with identical fields are never equal;
     * equality uses the same three fields as hashCode.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        AbstractInstallationChangeCommand other = (AbstractInstallationChangeCommand)obj;
        if (changeType != other.changeType)
            return false;
        if (updateVersion == null) {
            if (other.updateVersion != null)
                return false;
        } else if (!updateVersion.equals(other.updateVersion))
            return false;
        if (updateType != other.updateType)
            return false;
        return true;
    }

    /**
     * Always builds a successful result; only the restart flag varies, and it comes from the
     * subclass.
     */
    UpdateResult createResult(String actionId) {
        return GenericUpdateResult.createSuccessfulUpdateResult(actionId, isRestartRequired());
    }

    abstract boolean isRestartRequired();

}
