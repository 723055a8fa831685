/*
 * Identifies a dashboard portlet by a portlet UUID and an optional dashboard UUID, and stores
 * itself through the memento interfaces. Equality and hashing use both UUIDs and treat null as a
 * value of its own. getId and toString join the two UUIDs into one string. Only the portlet UUID
 * is saved and restored, so a restored instance has no dashboard part until setDashboardId is
 * called.
 */
package com.dynatrace.diagnostics.sdk.dashboard.nexus;

import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectInterface;
import com.dynatrace.diagnostics.sdk.nexus.core.NexusId;
import com.dynatrace.diagnostics.util.modern.logging.LoggerFactory;

import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PortletId
implements StatefulObjectInterface, NexusId {
    private static final Logger logger = LoggerFactory.make();
    private static final String separator = "_";
    @Deprecated
    private static final String LEGACY_PORTLET_ID_KEY = "pordtledid";
    private static final String PORTLET_ID_KEY = "portletid";
    private static final int hashMultiplier = 14149;
    private static final int hashOffset = 11393;
    /**
     * Null means unset: isValid then reports false and getId yields an empty string.
     */
    private UUID portletUuid = null;
    /**
     * Optional, and not part of the saved state; null is compared and hashed as a distinct value.
     */
    private UUID dashboardUuid = null;

    public PortletId(UUID portletUuid) {
        this(portletUuid, null);
    }

    public PortletId(UUID portletUuid, UUID dashboardUuid) {
        this.portletUuid = portletUuid;
        this.dashboardUuid = dashboardUuid;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (!PortletId.class.equals(obj.getClass())) {
            return super.equals(obj);
        }
        PortletId otherObject = (PortletId)obj;
        if (this.portletUuid == null) {
            if (this.dashboardUuid == null) {
                return otherObject.portletUuid == null && otherObject.dashboardUuid == null;
            }
            return otherObject.portletUuid == null && this.dashboardUuid.equals(otherObject.dashboardUuid);
        }
        if (!this.portletUuid.equals(otherObject.portletUuid)) {
            return false;
        }
        if (this.dashboardUuid == null) {
            return otherObject.dashboardUuid == null;
        }
        return this.dashboardUuid.equals(otherObject.dashboardUuid);
    }

    @Override
    public int hashCode() {
        int hashcode = 0;
        if (this.portletUuid != null) {
            hashcode += this.portletUuid.hashCode();
        }
        hashcode = hashcode * 14149 + 11393;
        if (this.dashboardUuid != null) {
            hashcode += this.dashboardUuid.hashCode();
        }
        return hashcode;
    }

    @Override
    public String getId() {
        String id = "".intern();
        if (this.portletUuid != null) {
            id = this.portletUuid.toString();
            if (this.dashboardUuid != null) {
                id = id + separator + this.dashboardUuid.toString();
            }
        }
        return id;
    }

    @Override
    public String toString() {
        return this.getId();
    }

    @Override
    public String getMementoTypeId() {
        return "masterreference";
    }

    @Override
    public void saveState(MementoInterface mi, MementoCacheInterface mci) {
        if (this.portletUuid != null) {
            mi.putString(PORTLET_ID_KEY, this.portletUuid.toString());
        }
    }

    @Override
    public void restoreState(MementoInterface mi, StatefulObjectCacheInterface soci) throws IllegalArgumentException {
        String portletId = mi.getString(PORTLET_ID_KEY, null);
        if (portletId == null) {
            portletId = mi.getString(LEGACY_PORTLET_ID_KEY, null);
        }
        if (portletId != null) {
            try {
                this.portletUuid = UUID.fromString(portletId);
            }
            catch (IllegalArgumentException e) {
                logger.log(Level.WARNING, "Cannot parse portletid UUID", e);
            }
        } else {
            logger.log(Level.WARNING, "Missing 'portletid' argument");
        }
    }

    public boolean isValid() {
        return this.portletUuid != null;
    }

    public UUID getPortletId() {
        return this.portletUuid;
    }

    /**
     * Changes a field that equals and hashCode depend on, so don't call it while the instance is a
     * key in a hash-based collection.
     */
    public void setDashboardId(UUID dashboardUuid) {
        this.dashboardUuid = dashboardUuid;
    }
}
