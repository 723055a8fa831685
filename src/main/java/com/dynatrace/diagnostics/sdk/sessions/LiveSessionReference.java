/*
 * Describes the live session of one system profile. The name given to the constructor is kept as
 * systemId and returned as the unique session id. The other fields carry data about the profile:
 * whether it is enabled, its active and available configurations, browser launch configurations,
 * modification info and data start time. The memento methods add only the system id to what the
 * superclass saves and restores. clone copies the two configuration lists so a copy can be changed
 * on its own.
 */
package com.dynatrace.diagnostics.sdk.sessions;

import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.util.ArrayList;
import java.util.List;

/**
 * Reference to the live session of a system profile; the profile name is the session id.
 */
@SerializedBy({ "com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory",
	"com.dynatrace.diagnostics.core.serialization.MementoSerializationFactory" })
public class LiveSessionReference extends SessionReference {

	// Memento key of the system id; a memento without this key restores with the system id left
	// unchanged.
	private static final String systemIdKey = "systemid";

	private String systemId;
	// Starts as true, so a new reference counts as enabled until set otherwise.
	private boolean systemProfileEnabled = true;
	private String activeConfiguration;
	private List<String> availableConfigurations = new ArrayList<String>();
	private List<String> browserLaunchConfigurations = new ArrayList<String>();
	private byte technologyTypes;
	private long latestModificationTime;
	private String lastModifiedBy;
	private long dataStartTime;

	public LiveSessionReference(String systemProfile) {
		this.systemId = systemProfile;
	}

	@Override
	public SessionType getType() {
		return SessionType.live;
	}

	@Override
	public String getUniqueSessionId() {
		return systemId;
	}

	public void setSystemId(String systemId) {
		this.systemId = systemId;
	}

	public boolean isSystemProfileEnabled() {
		return systemProfileEnabled;
	}

	public void setSystemProfileEnabled(boolean isSystemProfileEnabled) {
		this.systemProfileEnabled = isSystemProfileEnabled;
	}

	public String getActiveConfiguration() {
		return activeConfiguration;
	}

	public void setActiveConfiguration(String activeConfiguration) {
		this.activeConfiguration = activeConfiguration;
	}

	public void addAvailableConfiguration(String configuration) {
		availableConfigurations.add(configuration);
	}

	// Returns the list itself, so changes made through it alter this reference; clone gives an
	// independent copy.
	public List<String> getAvailavleConfigurations() {
		return availableConfigurations;
	}

	public void addBrowserLaunchConfiguration(String configuration) {
		browserLaunchConfigurations.add(configuration);
	}

	public List<String> getBrowserLaunchConfigurations() {
		return browserLaunchConfigurations;
	}

	public byte getTechnologyTypes() {
		return technologyTypes;
	}

	public void setTechnologyTypes(byte technologyTypes) {
		this.technologyTypes = technologyTypes;
	}

	public long getLatestModificatonTime() {
		return latestModificationTime;
	}

	public void setLatestModificationTime(long latestModificationTime) {
		this.latestModificationTime = latestModificationTime;
	}

	public String getLastModifiedBy() {
		return lastModifiedBy;
	}

	public void setLastModifiedBy(String lastModifiedBy) {
		this.lastModifiedBy = lastModifiedBy;
	}

	public long getDataStartTime() {
		return dataStartTime;
	}

	public void setDataStartTime(long dataStartTime) {
		this.dataStartTime = dataStartTime;
	}

	@Override
	public void restoreState(MementoInterface memento, StatefulObjectCacheInterface cache)
		throws IllegalArgumentException {
		super.restoreState(memento, cache);
		// Superclass state is restored first. If the memento has no system id, the value from
		// construction or an earlier setSystemId stays.
		systemId = memento.getString(systemIdKey, systemId);
	}

	@Override
	public void saveState(MementoInterface memento, MementoCacheInterface cache) {
		super.saveState(memento, cache);
		memento.putString(systemIdKey, systemId);
	}

	/**
	 * The copy has its own configuration lists.
	 */
	@Override
	public LiveSessionReference clone() {
		// super.clone copies fields shallowly, so both objects would share the lists. Each list is
		// replaced here by a new ArrayList of the same strings, and since strings are immutable
		// that is enough to keep the copies apart.
		LiveSessionReference clone = (LiveSessionReference) super.clone();
		clone.availableConfigurations = new ArrayList<String>(availableConfigurations);
		clone.browserLaunchConfigurations = new ArrayList<String>(browserLaunchConfigurations);
		return clone;
	}
}
