package com.dynatrace.diagnostics.sdk.dashboard;

import com.dynatrace.diagnostics.sdk.memento.AbstractStatefulObject;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;

import java.util.Objects;

/**
 * A link from a dashlet to another dashboard, by the dashboard's name and its location (the persistable string of a
 * {@link DashboardLocation}, <code>null</code> for the current one). Equal when name and location are equal.
 */
public class DashboardLink extends AbstractStatefulObject {

	public static final String MEMENTO_TYPE_ID = "dashboardlink"; //$NON-NLS-1$
	private static final String NAME_KEY = "name"; //$NON-NLS-1$
	private static final String LOCATION_KEY = "location"; //$NON-NLS-1$

	private String name;
	private String location;

	/**
	 * Used by createInstanceForCopy; name and location stay null until state is restored.
	 */
	public DashboardLink() {
	}

	public DashboardLink(String name, String location) {
		this.name = name;
		this.location = location;
	}

	public String getName() {
		return name;
	}

	public String getLocation() {
		return location;
	}

	/** @return the name to show for the linked dashboard */
	public String getDisplayName() {
		return name;
	}

	@Override
	public String getMementoTypeId() {
		return MEMENTO_TYPE_ID;
	}

	@Override
	public void saveState(MementoInterface memento, MementoCacheInterface cache) {
		memento.putString(NAME_KEY, name);
		// A null location is left out of the memento, and restoring a missing key gives null
		// again, meaning the current dashboard.
		if (location != null) {
			memento.putString(LOCATION_KEY, location);
		}
	}

	@Override
	protected void restoreValidatedState(MementoInterface memento, StatefulObjectCacheInterface cache) {
		// Keys that are missing restore as null rather than keeping the previous values.
		name = memento.getString(NAME_KEY, null);
		location = memento.getString(LOCATION_KEY, null);
	}

	@Override
	protected AbstractStatefulObject createInstanceForCopy() {
		return new DashboardLink();
	}

	@Override
	public boolean equals(Object obj) {
		// Must stay consistent with hashCode: both use exactly name and location.
		return obj instanceof DashboardLink && Objects.equals(name, ((DashboardLink) obj).name)
				&& Objects.equals(location, ((DashboardLink) obj).location);
	}

	@Override
	public int hashCode() {
		return Objects.hash(name, location);
	}
}
