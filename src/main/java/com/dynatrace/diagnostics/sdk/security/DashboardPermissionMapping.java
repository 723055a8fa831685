/*
 * Editable configuration entry granting one permission level on one dashboard, or on every
 * dashboard when its name is the wildcard id, plus an auto-open flag. Setters fire property
 * changes under the attribute keys, and the same keys save and restore the entry through a
 * memento. isMappingFor decides whether the entry applies to a dashboard name.
 */
package com.dynatrace.diagnostics.sdk.security;

import com.dynatrace.diagnostics.sdk.dashboard.AbstractEditableConfig;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

/**
 * Mapping between dashboards and permissions.
 */
@SerializedBy(value = { "com.dynatrace.diagnostics.server.serialization.ClientServerSerializationFactory",
		"com.dynatrace.diagnostics.core.serialization.MementoSerializationFactory" })
public class DashboardPermissionMapping extends AbstractEditableConfig {
	public static enum DashboardPermission {
		/**
		 * Each level carries a display name taken from Messages.
		 */
		Read(Messages.DashboardPermissionMapping_PERMISSION_READ), Read_Write(Messages.DashboardPermissionMapping_PERMISSION_READ_AND_WRITE);
		private final String displayName;

		private DashboardPermission(String displayName) {
			this.displayName = displayName;
		}

		/**
		 * Checks if the first parameter is equal or a higher permission than
		 * the second.
		 * <ul>
		 * <li>Read to Read -> return true
		 * <li>Read to Read_Write -> return true
		 * <li>Read_Write to Read_Write -> return true
		 * <li>Read_Write to Read -> return false
		 * </ul>
		 * A <code>null</code> permission always returns true.
		 */
		public static boolean isEqualOrHigher(DashboardPermission permission, DashboardPermission required) {
			// When required is null and permission is not, every branch misses and the result is
			// false.
			if (permission == null) {
				return true;
			} else if ((permission == Read) && (required == Read)) {
				return true;
			} else if ((permission == Read) && (required == Read_Write)) {
				return true;
			} else if ((permission == Read_Write) && (required == Read_Write)) {
				return true;
			} else {
				return false;
			}
		}

		public String getDisplayName() {
			return this.displayName;
		}
	}

	// The wildcard name checked in isMappingFor; DEFAULT_ID is the empty name a new mapping starts
	// with and the fallback when restoring.
	public static final String ALL_DASHBOARDS_ID = "*"; //$NON-NLS-1$
	public static final String DEFAULT_ID = ""; //$NON-NLS-1$

	public static final String MEMENTO_TYPE_ID = "dashboardpermission"; //$NON-NLS-1$
	public static final String ATTRIBUTE_DASHBOARD = "dashboard"; //$NON-NLS-1$
	private static final String PERMISSION_ATTRIBUTE = "permission"; //$NON-NLS-1$
	private static final String AUTO_OPEN_ATTRIBUTE = "autoopen"; //$NON-NLS-1$

	// A new mapping is Read, not auto-open, for the empty DEFAULT_ID name until set or restored.
	private String dashboardName = DEFAULT_ID;
	private DashboardPermission permission = DashboardPermission.Read;
	private boolean autoOpen = false;

	public DashboardPermissionMapping() {
	}

	// Leaves autoOpen false; used by createMappingForAllDashboards and the public three-argument
	// constructor.
	private DashboardPermissionMapping(String dashboardName, DashboardPermission permission) {
		this.dashboardName = dashboardName;
		this.permission = permission;
	}

	public DashboardPermissionMapping(String dashboardName, DashboardPermission permission, boolean autoOpen) {
		this(dashboardName, permission);
		this.autoOpen = autoOpen;
	}

	public static DashboardPermissionMapping createMappingForAllDashboards(DashboardPermission permission) {
		return new DashboardPermissionMapping(ALL_DASHBOARDS_ID, permission);
	}

	public String getDashboardName() {
		return dashboardName;
	}

	public void setDashboardName(String dashboardName) {
		// Null names are ignored without firing a change.
		if (dashboardName != null) {
			String oldDashboardName = this.dashboardName;
			this.dashboardName = dashboardName;
			firePropertyChange(ATTRIBUTE_DASHBOARD, oldDashboardName, this.dashboardName);
		}
	}

	public DashboardPermission getPermission() {
		return permission;
	}

	public void setPermission(DashboardPermission permission) {
		// A null permission is ignored without firing a change.
		if (permission != null) {
			DashboardPermission oldPermission = this.permission;
			this.permission = permission;
			firePropertyChange(PERMISSION_ATTRIBUTE, oldPermission, this.permission);
		}
	}

	public boolean isAutoOpen() {
		return this.autoOpen;
	}

	/**
	 * @param autoOpen
	 *            the autoOpen to set
	 */
	public void setAutoOpen(boolean autoOpen) {
		// There is no null case here, so every call reaches firePropertyChange with the old and
		// new flag.
		boolean oldAutoOpen = this.autoOpen;
		this.autoOpen = autoOpen;
		firePropertyChange(AUTO_OPEN_ATTRIBUTE, oldAutoOpen, this.autoOpen);
	}

	@Override
	public String getMementoTypeId() {
		return DashboardPermissionMapping.MEMENTO_TYPE_ID;
	}

	@Override
	public void restoreValidatedState(MementoInterface memento, StatefulObjectCacheInterface cache) throws IllegalArgumentException {
		// Missing attributes fall back to DEFAULT_ID for the name and to the current permission
		// and flag, so restoring into a fresh mapping yields Read and false; restoring goes
		// through the setters and so fires changes.
		setDashboardName(memento.getString(ATTRIBUTE_DASHBOARD, DEFAULT_ID));
		setPermission(memento.getEnum(PERMISSION_ATTRIBUTE, getPermission()));
		setAutoOpen(memento.getBoolean(AUTO_OPEN_ATTRIBUTE, isAutoOpen()));
	}

	@Override
	public void saveState(MementoInterface memento, MementoCacheInterface cache) {
		// Writes the three attributes under the same keys restoreValidatedState reads.
		memento.putString(ATTRIBUTE_DASHBOARD, getDashboardName());
		memento.putEnum(PERMISSION_ATTRIBUTE, getPermission());
		memento.putBoolean(AUTO_OPEN_ATTRIBUTE, isAutoOpen());
	}

	public boolean isMappingFor(String dashboardName) {
		if (dashboardName == null) {
			return false;
		}
		// The wildcard entry matches any non-null name; otherwise the match is exact and
		// case-sensitive, so a mapping for Sales does not apply to sales.
		if (ALL_DASHBOARDS_ID.equals(this.dashboardName)) {
			return true;
		}
		return this.dashboardName.equals(dashboardName);
	}
}
