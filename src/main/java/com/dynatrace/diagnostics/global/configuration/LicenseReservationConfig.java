/*
 * Keeps license reservations per system profile and saves and restores them through mementos.
 * There are two kinds: agent reservations keyed by agent group and UEM reservations keyed by
 * application, each with a global on/off flag. saveState writes one systemprofile child per
 * profile name and nests the reservation mementos under it. restoreValidatedState rebuilds each
 * reservation from those children, gives it its profile name before restoring it, and registers it
 * through the add methods. One shared listener is attached to every registered reservation, so
 * renaming its agent group or application, or moving it to another profile, re-keys the nested
 * maps; add, remove and the flag setters mark the config dirty.
 */
package com.dynatrace.diagnostics.global.configuration;

import com.dynatrace.diagnostics.sdk.dashboard.AbstractEditableConfig;
import com.dynatrace.diagnostics.sdk.memento.GenericMemento;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.sdk.ui.utils.TextUtils;
import com.dynatrace.diagnostics.sdk.ui.utils.format.PredefinedDateFormat;
import com.dynatrace.diagnostics.util.modern.Persistence;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;

public final class LicenseReservationConfig extends AbstractEditableConfig {

	private static final String RUNTIME_REVISION_KEY = "runtimerevision";

	public static final String MEMENTO_TYPE_ID = "licensereservation";
	public static final String CONFIG_FILE_NAME = "licensereservations.xml";
	public static final String ELEMENT_SYSTEM_PROFILE = "systemprofile";
	public static final String ATTRIBUTE_ENABLED = "enabled";
	public static final String ATTRIBUTE_AGENT_RESERVATION_ENABLED = "agentreservationenabled";
	public static final String ATTRIBUTE_UEM_RESERVATION_ENABLED = "uemreservationenabled";
	public static final String ATTRIBUTE_SYSTEM_PROFILE_NAME = "name";

	// systemprofile -> LicenseReservations
	private Map<String, Map<String, LicenseReservation>> licenseReservations = new HashMap<String, Map<String, LicenseReservation>>();

	// systemprofile -> UEMReservations
	private Map<String, Map<String, UEMReservation>> uemReservations = new HashMap<String, Map<String, UEMReservation>>();

	private boolean agentReservationEnabled = false;
	private boolean uemReservationEnabled = false;

	/**
	 * Attached to every reservation in addLicenseReservation and addUEMReservation, and detached
	 * in the remove methods. The nested setters fire the event before assigning the new value, so
	 * the source's getters still return pre-change values. Each handler changes only one key: it
	 * takes the old key from the event and the other key from the reservation. For example,
	 * renaming group "a" to "b" in profile "p" edits licenseReservations["p"], dropping "a" and
	 * storing under "b".
	 */
	private final PropertyChangeListener reservationChangeListener = new PropertyChangeListener() {

		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			// Both nested types report through this one listener, so dispatch is by source type.
			// Their property names carry distinct lr_ and ur_ prefixes, and any other property
			// name is ignored.
			if (evt.getSource() instanceof LicenseReservation) {
				LicenseReservation rsvr = (LicenseReservation) evt.getSource();
				if (LicenseReservation.AGENT_GROUP_PROPERTY.equals(evt.getPropertyName())) {
					renameAgentGroup(rsvr, (String) evt.getOldValue(), (String) evt.getNewValue());
				} else if (LicenseReservation.SYSTEM_PROFILE_PROPERTY.equals(evt.getPropertyName())) {
					moveSystemProfile2(rsvr, (String) evt.getOldValue(), (String) evt.getNewValue());
				}
			} else if (evt.getSource() instanceof UEMReservation) {
				UEMReservation rsvr = (UEMReservation) evt.getSource();
				if (UEMReservation.APPLICATION_PROPERTY.equals(evt.getPropertyName())) {
					renameApplication(rsvr, (String) evt.getOldValue(), (String) evt.getNewValue());
				} else if (UEMReservation.SYSTEM_PROFILE_PROPERTY.equals(evt.getPropertyName())) {
					moveSystemProfile(rsvr, (String) evt.getOldValue(), (String) evt.getNewValue());
				}
			}
		}
	};

	/**
	 * Turns on dirty-state tracking in the base config, which the setDirty and setDeepDirty calls
	 * throughout this class rely on.
	 */
	public LicenseReservationConfig() {
		setDirtyStateHandling(true);
	}

	@Override
	public void saveState(MementoInterface targetMemento, MementoCacheInterface mementoCache) {

		// A revision of 0 or less is not written; restore reads a missing revision back as 0.
		long runtimeRevision = getRuntimeRevision();
		if (runtimeRevision > 0) {
			targetMemento.putLong(RUNTIME_REVISION_KEY, runtimeRevision);
		}

		targetMemento.putBoolean(ATTRIBUTE_AGENT_RESERVATION_ENABLED, agentReservationEnabled);
		targetMemento.putBoolean(ATTRIBUTE_UEM_RESERVATION_ENABLED, uemReservationEnabled);

		// The profile set is the union of both maps' keys, so a profile holding only UEM or only
		// agent reservations still gets one systemprofile element. A HashSet gives no stable
		// element order.
		Set<String> systemProfiles = new HashSet<String>();
		systemProfiles.addAll(licenseReservations.keySet());
		systemProfiles.addAll(uemReservations.keySet());

		for (String systemProfile : systemProfiles) {
			GenericMemento spMem = new GenericMemento(ELEMENT_SYSTEM_PROFILE);
			spMem.putString(ATTRIBUTE_SYSTEM_PROFILE_NAME, systemProfile);

			Map<String, LicenseReservation> agentReservations = licenseReservations.get(systemProfile);
			if (agentReservations != null) {
				for (LicenseReservation ar : agentReservations.values()) {
					// Each reservation is written as a child of the profile element through the
					// memento cache. The reservation's own saveState omits the profile name, which
					// only the enclosing element's name attribute carries.
					mementoCache.addMementoChild(spMem, ar);
				}
			}

			Map<String, UEMReservation> uemReservationMap = uemReservations.get(systemProfile);
			if (uemReservationMap != null) {
				for (UEMReservation ur : uemReservationMap.values()) {
					mementoCache.addMementoChild(spMem, ur);
				}
			}

			targetMemento.addChild(spMem);
		}
	}

	@Override
	protected void restoreValidatedState(MementoInterface sourceMemento, StatefulObjectCacheInterface cache)
		throws IllegalArgumentException {
		setRuntimeRevision(sourceMemento.getLong(RUNTIME_REVISION_KEY, 0));
		licenseReservations = new HashMap<String, Map<String, LicenseReservation>>();

		// Agent reservation counts as enabled when either the generic "enabled" attribute or
		// "agentreservationenabled" is true, and both default to false. Example: enabled=true with
		// agentreservationenabled absent gives true.
		agentReservationEnabled = sourceMemento.getBoolean(ATTRIBUTE_ENABLED, false) ||
			sourceMemento.getBoolean(ATTRIBUTE_AGENT_RESERVATION_ENABLED, false);
		uemReservationEnabled = sourceMemento.getBoolean(ATTRIBUTE_UEM_RESERVATION_ENABLED, false);

		MementoInterface[] spMems = sourceMemento.getChildren(ELEMENT_SYSTEM_PROFILE);
		for (MementoInterface spMem : spMems) {
			// A profile element without a name attribute yields null. addLicenseReservation then
			// throws NullPointerException for any agent reservation under it, while UEM
			// reservations are stored under a null key.
			String systemProfile = spMem.getString(ATTRIBUTE_SYSTEM_PROFILE_NAME, null);

			MementoInterface[] agentReservationMems = spMem.getChildren(LicenseReservation.MEMENTO_TYPE_ID);
			for (MementoInterface arMem : agentReservationMems) {
				LicenseReservation ar = new LicenseReservation();
				// The profile name is set before restoreState because the reservation's
				// systemProfileName is excluded from persistence and comes only from the enclosing
				// element. The listener is not attached yet, so this setter call does not re-key
				// anything.
				ar.setSystemProfileName(systemProfile);
				ar.restoreState(arMem, cache);
				// Going through the public add method gives restored reservations the same
				// listener and sub-config registration as ones added at runtime; each add marks
				// the config dirty.
				addLicenseReservation(ar);
			}

			MementoInterface[] uemReservationMems = spMem.getChildren(UEMReservation.MEMENTO_TYPE_ID);
			for (MementoInterface uemMem : uemReservationMems) {
				UEMReservation uemRsvr = new UEMReservation();
				uemRsvr.setSystemProfileName(systemProfile);
				uemRsvr.restoreState(uemMem, cache);
				addUEMReservation(uemRsvr);
			}
		}

		// Clears the dirty state left by the add calls above, so a freshly restored config does
		// not look modified.
		setDeepDirty(false);
	}

	@Override
	public String getMementoTypeId() {
		return MEMENTO_TYPE_ID;
	}

	public String getConfigFileName() {
		return CONFIG_FILE_NAME;
	}

	/**
	 * Registers a reservation under its profile and agent group name, creating the profile's inner
	 * map on first use. The profile name must not be null. A second reservation with the same
	 * agent group name in the same profile replaces the earlier map entry. Attaching the listener
	 * keeps the map keys in step with later renames and profile moves.
	 */
	public void addLicenseReservation(LicenseReservation rsvr) {
		String systemProfile = rsvr.getSystemProfileName();

		if (systemProfile == null) {
			throw new NullPointerException("Systemprofilename of license reservation must not be null");
		}

		Map<String, LicenseReservation> reservations = licenseReservations.get(systemProfile);

		if (reservations == null) {
			reservations = new HashMap<String, LicenseReservation>();
			licenseReservations.put(systemProfile, reservations);
		}

		reservations.put(rsvr.getAgentGroupName(), rsvr);
		rsvr.addPropertyChangeListener(reservationChangeListener);

		addSubConfig(rsvr);
		setDirty(true);
	}

	/**
	 * Works like addLicenseReservation but keys by application name and does not check the profile
	 * name, so a null profile becomes a null HashMap key.
	 */
	public void addUEMReservation(UEMReservation rsvr) {
		String systemProfile = rsvr.getSystemProfileName();

		Map<String, UEMReservation> reservations = uemReservations.get(systemProfile);

		if (reservations == null) {
			reservations = new HashMap<String, UEMReservation>();
			uemReservations.put(systemProfile, reservations);
		}

		reservations.put(rsvr.getApplicationName(), rsvr);
		rsvr.addPropertyChangeListener(reservationChangeListener);

		addSubConfig(rsvr);
		setDirty(true);
	}

	/**
	 * The reservation must currently be registered under its profile, because the inner map found
	 * for it is used without a null check. The listener is detached first so the reservation stops
	 * reporting changes here. An inner map left empty is dropped, so a profile key exists only
	 * while it holds reservations.
	 */
	public void removeLicenseReservation(LicenseReservation rsvr) {
		String systemProfile = rsvr.getSystemProfileName();

		rsvr.removePropertyChangeListener(reservationChangeListener);

		Map<String, LicenseReservation> reservations = licenseReservations.get(systemProfile);
		reservations.remove(rsvr.getAgentGroupName());

		if (reservations.isEmpty()) {
			licenseReservations.remove(systemProfile);
		}

		removeSubConfig(rsvr);
		setDirty(true);
	}

	/**
	 * Mirrors removeLicenseReservation for UEM reservations keyed by application name, including
	 * dropping an emptied profile bucket.
	 */
	public void removeUemReservation(UEMReservation rsvr) {
		String systemProfile = rsvr.getSystemProfileName();

		rsvr.removePropertyChangeListener(reservationChangeListener);

		Map<String, UEMReservation> reservations = uemReservations.get(systemProfile);
		reservations.remove(rsvr.getApplicationName());

		if (reservations.isEmpty()) {
			uemReservations.remove(systemProfile);
		}

		removeSubConfig(rsvr);
		setDirty(true);
	}

	/** returns an unmodifiable map or null if the systemProfile does not exist */
	public Map<String, LicenseReservation> getSystemProfileLicenseReservations(String systemProfile) {
		// Unlike getSystemProfileUemReservations, this yields null for an unknown profile, so
		// callers must check. The read-only view still reflects later adds and removes in that
		// profile.
		Map<String, LicenseReservation> reservations = licenseReservations.get(systemProfile);
		if (reservations == null) {
			return null;
		}

		return Collections.unmodifiableMap(reservations);
	}

	public Collection<LicenseReservation> getLicenseReservations() {
		// Flattens all profiles into a new list that callers may modify without touching the
		// config. Order follows HashMap iteration and is not stable.
		List<LicenseReservation> result = new ArrayList<LicenseReservation>();
		for (Map<String, LicenseReservation> reservationMap : licenseReservations.values()) {
			result.addAll(reservationMap.values());
		}
		return result;
	}

	/** returns an unmodifiable map or an empty map if the systemProfile does not exist */
	public Map<String, UEMReservation> getSystemProfileUemReservations(String systemProfile) {
		Map<String, UEMReservation> reservations = uemReservations.get(systemProfile);
		if (reservations == null) {
			return Collections.emptyMap();
		}

		return Collections.unmodifiableMap(reservations);
	}

	public Collection<UEMReservation> getUemReservations() {
		// Same flattening as getLicenseReservations, over the UEM buckets.
		List<UEMReservation> result = new ArrayList<UEMReservation>();
		for (Map<String, UEMReservation> reservationMap : uemReservations.values()) {
			result.addAll(reservationMap.values());
		}
		return result;
	}

	/**
	 * Returns null when either the profile or the application is not registered.
	 */
	public UEMReservation getUEMReservation(String systemProfileName, String applicationName) {
		Map<String, UEMReservation> map = uemReservations.get(systemProfileName);

		if (map != null) {
			return map.get(applicationName);
		}

		return null;

	}

	/**
	 * Called from the listener after an agent-group change. The reservation's profile is unchanged
	 * by that event, so it still locates the right bucket, which exists because the reservation is
	 * registered.
	 */
	private void renameAgentGroup(LicenseReservation rsvr, String oldName, String newName) {
		String systemProfile = rsvr.getSystemProfileName();

		Map<String, LicenseReservation> reservations = licenseReservations.get(systemProfile);

		reservations.remove(oldName);
		reservations.put(newName, rsvr);
	}

	/**
	 * UEM counterpart of renameAgentGroup, keyed by application name.
	 */
	private void renameApplication(UEMReservation rsvr, String oldName, String newName) {
		String systemProfile = rsvr.getSystemProfileName();

		Map<String, UEMReservation> reservations = uemReservations.get(systemProfile);

		reservations.remove(oldName);
		reservations.put(newName, rsvr);
	}

	/**
	 * Moves the reservation between profile buckets. It removes the entry under its unchanged
	 * agent group from the old profile, drops that bucket if it is now empty, and creates the new
	 * bucket on demand. Example: moving group "g" from "p1" (holding only "g") to "p2" removes key
	 * "p1" entirely and yields licenseReservations["p2"]["g"].
	 */
	private void moveSystemProfile2(LicenseReservation rsvr, String oldSystemProfile, String newSystemProfile) {

		Map<String, LicenseReservation> oldReservations = licenseReservations.get(oldSystemProfile);
		oldReservations.remove(rsvr.getAgentGroupName());

		if (oldReservations.isEmpty()) {
			licenseReservations.remove(oldSystemProfile);
		}

		Map<String, LicenseReservation> newReservations = licenseReservations.get(newSystemProfile);
		if (newReservations == null) {
			newReservations = new HashMap<String, LicenseReservation>();
			licenseReservations.put(newSystemProfile, newReservations);
		}

		newReservations.put(rsvr.getAgentGroupName(), rsvr);

	}

	/**
	 * UEM counterpart of moveSystemProfile2, keyed by application name; it also drops an emptied
	 * old bucket.
	 */
	protected void moveSystemProfile(UEMReservation rsvr, String oldSystemProfile, String newSystemProfile) {

		Map<String, UEMReservation> oldReservations = uemReservations.get(oldSystemProfile);
		oldReservations.remove(rsvr.getApplicationName());

		if (oldReservations.isEmpty()) {
			uemReservations.remove(oldSystemProfile);
		}

		Map<String, UEMReservation> newReservations = uemReservations.get(newSystemProfile);
		if (newReservations == null) {
			newReservations = new HashMap<String, UEMReservation>();
			uemReservations.put(newSystemProfile, newReservations);
		}

		newReservations.put(rsvr.getApplicationName(), rsvr);
	}


	/**
	 * Only the flag changes; no reservation is touched, and the flag is saved under its own
	 * attribute.
	 */
	public void setAgentReservationEnabled(boolean enabled) {
		agentReservationEnabled = enabled;
		setDirty(true);
	}

	public boolean isAgentReservationEnabled() {
		return agentReservationEnabled;
	}

	public void setUEMReservationEnabled(boolean enabled) {
		uemReservationEnabled = enabled;
		setDirty(true);
	}

	public boolean isUemReservationEnabled() {
		return uemReservationEnabled;
	}

	/**
	 * Counts reservation entries across all profiles, not the reserved units per technology.
	 */
	public int getNumberOfReservations() {
		int count = 0;
		for (Map<String, LicenseReservation> map : licenseReservations.values()) {
			count += map.size();
		}
		return count;
	}

	public int getNumberOfUemReservations() {
		int count = 0;
		for (Map<String, UEMReservation> map : uemReservations.values()) {
			count += map.size();
		}
		return count;
	}

	/**
	 * Sums every UEM reservation's reserved volume into a long, so reservations of 1000 and 250 in
	 * different profiles give 1250. Interval limits are not included.
	 */
	public long getTotalUemReservation() {
		long volume = 0;
		for (Map<String, UEMReservation> map : uemReservations.values()) {
			for (UEMReservation reservation : map.values()) {
				volume += reservation.getReservedVolume();
			}
		}
		return volume;
	}

	/**
	 * Equivalent to getNumberOfUemReservations() > 0, but stops at the first non-empty bucket.
	 */
	public boolean hasUemReservations() {
		for (Map<String, UEMReservation> map : uemReservations.values()) {
			if (!map.isEmpty()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns null when the profile or the agent group is not registered.
	 */
	public LicenseReservation getReservation(String systemProfileName, String agentGroupName) {
		Map<String, LicenseReservation> reservationMap = licenseReservations.get(systemProfileName);

		if (reservationMap == null) {
			return null;
		}

		return reservationMap.get(agentGroupName);
	}

	/**
	 * Holds one profile and agent-group reservation, with per-technology reserved counts and
	 * limits in two EnumMaps. The owning config sets the profile name, which is never persisted.
	 * The group and profile setters fire the property changes the config uses to re-key its maps.
	 */
	public static final class LicenseReservation extends AbstractEditableConfig {

		public static final String MEMENTO_TYPE_ID = "reservation";

		public static final String ATTRIBUTE_AGENT_GROUP_NAME = "agentgroup";
		public static final String ATTRIBUTE_PREFIX_LIMIT = "limit";

		private static final String AGENT_GROUP_PROPERTY = "lr_agentgroup";
		private static final String SYSTEM_PROFILE_PROPERTY = "lr_systemprofile";

		@Persistence(mode = Persistence.Mode.exclude)
		private String systemProfileName;

		private String agentGroupName;

		/**
		 * A technology absent from this map has no reservation, and getReservation reads it as 0.
		 */
		private EnumMap<LicenseReservationTechnology, Integer> reservations
			= new EnumMap<LicenseReservationTechnology, Integer>(LicenseReservationTechnology.class);

		/**
		 * A technology absent from this map has no limit, and getLimit reads it as -1; 0 is a real
		 * limit.
		 */
		private EnumMap<LicenseReservationTechnology, Integer> limits
			= new EnumMap<LicenseReservationTechnology, Integer>(LicenseReservationTechnology.class);

		@SuppressWarnings("unused")
		public LicenseReservation() {
		}

		@Override
		public void saveState(MementoInterface targetMemento, MementoCacheInterface mementoCache) {

			// A null group name writes no attribute and restores as null.
			if (agentGroupName != null) {
				targetMemento.putString(ATTRIBUTE_AGENT_GROUP_NAME, agentGroupName);
			}

			for (Map.Entry<LicenseReservationTechnology, Integer> resEntry : reservations.entrySet()) {
				// Keys are lower-cased enum constant names, so JAVA is stored as "java". Limits
				// add the "limit" prefix, e.g. "limitjava", so renaming an enum constant changes
				// its stored key.
				targetMemento.putInteger(resEntry.getKey().name().toLowerCase(), resEntry.getValue());
			}

			for (Map.Entry<LicenseReservationTechnology, Integer> limitEntry : limits.entrySet()) {
				targetMemento.putInteger(ATTRIBUTE_PREFIX_LIMIT + limitEntry.getKey().name().toLowerCase(),
					limitEntry.getValue());
			}
		}

		@Override
		public void restoreValidatedState(MementoInterface sourceMemento, StatefulObjectCacheInterface cache)
			throws IllegalArgumentException {

			agentGroupName = sourceMemento.getString(ATTRIBUTE_AGENT_GROUP_NAME, null);

			// Reads each technology's keys with -1 meaning absent. Only positive reservations and
			// non-negative limits are kept, so a saved reservation of 0 is not restored but a
			// saved limit of 0 is. Example: java=3, limitjava=0, nodejs absent gives reservations
			// {JAVA=3} and limits {JAVA=0}.
			for (LicenseReservationTechnology tech : LicenseReservationTechnology.values()) {
				int val = sourceMemento.getInteger(tech.name().toLowerCase(), -1);
				int lim = sourceMemento.getInteger(ATTRIBUTE_PREFIX_LIMIT + tech.name().toLowerCase(), -1);
				if (val > 0) {
					reservations.put(tech, Integer.valueOf(val));
				}
				if (lim >= 0) {
					limits.put(tech, Integer.valueOf(lim));
				}
			}
		}

		@Override
		public String getMementoTypeId() {
			return MEMENTO_TYPE_ID;
		}

		public String getAgentGroupName() {
			return agentGroupName;
		}

		/**
		 * Fires the change before assigning, so the owning config can still read the old key from
		 * the getters while it re-keys its map.
		 */
		public final void setAgentGroupName(String agentGroupName) {
			firePropertyChange(AGENT_GROUP_PROPERTY, this.agentGroupName, agentGroupName);
			this.agentGroupName = agentGroupName;
			setDirty(true);
		}

		public String getSystemProfileName() {
			return systemProfileName;
		}

		/**
		 * Fires before assigning, so the listener moves the entry out of the old profile bucket
		 * named in the event.
		 */
		public final void setSystemProfileName(String systemProfileName) {
			firePropertyChange(SYSTEM_PROFILE_PROPERTY, this.systemProfileName, systemProfileName);
			this.systemProfileName = systemProfileName;
			setDirty(true);
		}

		public int getReservation(LicenseReservationTechnology tech) {
			Integer value = reservations.get(tech);
			if (value == null) {
				return 0;
			}
			return value.intValue();
		}

		/**
		 * Stores any value, including 0 or negative, but restore keeps only positive ones.
		 */
		public void setReservation(LicenseReservationTechnology tech, int value) {
			reservations.put(tech, Integer.valueOf(value));
			setDirty(true);
		}


		public int getLimit(LicenseReservationTechnology tech) {
			Integer value = limits.get(tech);
			if (value == null) {
				return -1;
			}
			return value.intValue();
		}

		public void setLimit(LicenseReservationTechnology tech, int value) {
			limits.put(tech, Integer.valueOf(value));
			setDirty(true);
		}

		/**
		 * True when any technology has a count above 0.
		 */
		public boolean hasAgentReservations() {
			for (Integer rsvrValue : reservations.values()) {
				if (rsvrValue.intValue() > 0) {
					return true;
				}
			}
			return false;
		}

		/**
		 * True when any limit is 0 or more, matching the -1 convention for "no limit".
		 */
		public boolean hasAgentLimits() {
			for (Integer limitValue : limits.values()) {
				if (limitValue.intValue() >= 0) {
					return true;
				}
			}
			return false;
		}

		/**
		 * Both EnumMaps are replaced with copies, so per-technology edits on the clone leave the
		 * original untouched; the other fields come from super.clone.
		 */
		@Override
		public LicenseReservation clone() {
			LicenseReservation reservation = (LicenseReservation) super.clone();
			reservation.reservations = new EnumMap<LicenseReservationTechnology, Integer>(reservations);
			reservation.limits = new EnumMap<LicenseReservationTechnology, Integer>(limits);
			return reservation;
		}

		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder();
			sb.append("AgentReservation: '").append(systemProfileName).append('\'');
			if (!StringUtils.isEmpty(agentGroupName)) {
				sb.append(" - '").append(agentGroupName).append('\'');
			}
			sb.append(": reservations=").append(reservations.toString());
			sb.append(", limits=").append(limits.toString());
			return sb.toString();
		}

	}

	/**
	 * Holds one UEM reservation for a profile and application: a reserved volume, whether
	 * unreserved volume may be used, and an optional recurring interval with unit, reference date
	 * and limit. It carries a UUID that survives save and restore.
	 */
	public static final class UEMReservation extends AbstractEditableConfig {

		/**
		 * Computed once at class load from a Calendar in the JVM's default time zone, so the
		 * millisecond value depends on that zone.
		 */
		public static final long MIN_REF_DATE;
		public static final String MEMENTO_TYPE_ID = "uemreservation";
		public static final String ATTRIBUTE_APPLICATION_NAME = "application";
		public static final String ATTRIBUTE_RESERVED_VOLUME = "reserved";
		public static final String ATTRIBUTE_MAY_USE_UNRESERVED = "unreservedallowed";
		public static final String ATTRIBUTE_INTERVAL_ENABLED = "intervalenabled";
		public static final String ATTRIBUTE_INTERVAL = "interval";
		public static final String ATTRIBUTE_INTERVAL_UNIT = "intervalunit";
		public static final String ATTRIBUTE_INTERVAL_REF_DATE = "intervalrefdate";
		public static final String ATTRIBUTE_INTERVAL_LIMIT = "intervallimit";

		private static final String SYSTEM_PROFILE_PROPERTY = "ur_systemprofile";
		private static final String APPLICATION_PROPERTY = "ur_application";

		static {
			// Lower bound for the reference date, used in validity checks.
			Calendar refDate = Calendar.getInstance();
			refDate.set(2015, 1, 1, 0, 0, 0);
			MIN_REF_DATE = refDate.getTimeInMillis();
		}

		/**
		 * Lists the interval units. calendarField holds the java.util.Calendar field constant for
		 * one step of the unit; NO_INTERVAL has -1, which is not a real field, and empty display
		 * names.
		 */
		public enum IntervalUnit {
			NO_INTERVAL(-1, "", ""),
			MONTHS(Calendar.MONTH, Messages.LicenseReservationConfig_INTERVAL_MONTH,
				Messages.LicenseReservationConfig_INTERVAL_MONTHS),
			DAYS(Calendar.DAY_OF_YEAR, Messages.LicenseReservationConfig_INTERVAL_DAY,
				Messages.LicenseReservationConfig_INTERVAL_DAYS);

			private final int calendarField;
			private final String displayNameSingular;
			private final String displayNamePlural;

			private IntervalUnit(int calendarField, String displayNameSingular, String displayNamePlural) {
				this.calendarField = calendarField;
				this.displayNameSingular = displayNameSingular;
				this.displayNamePlural = displayNamePlural;
			}

			public int getCalendarField() {
				return calendarField;
			}

			public String getDisplayNameSingular() {
				return displayNameSingular;
			}

			public String getDisplayNamePlural() {
				return displayNamePlural;
			}
		}

		/**
		 * Set only by the owning config or the four-argument constructor, since it is excluded
		 * from persistence.
		 */
		@Persistence(mode = Persistence.Mode.exclude)
		private String systemProfileName;
		private String applicationName;
		private long reservedVolume;
		/**
		 * Defaults to true both for new instances and when the memento lacks the attribute.
		 */
		private boolean mayUseUnreservedVolume = true;

		private boolean intervalEnabled;
		private int interval;
		private long intervalLimit;
		private IntervalUnit intervalUnit = IntervalUnit.NO_INTERVAL;
		private Date intervalRefDate;

		/**
		 * Random per instance; restore replaces it with the saved value when present and keeps the
		 * random one otherwise.
		 */
		private UUID uuid = UUID.randomUUID();

		@SuppressWarnings("unused")
		public UEMReservation() {
		}

		/**
		 * Assigns fields directly, so no property change fires and the dirty flag is not set.
		 */
		public UEMReservation(String systemProfile, String application, long volume, boolean allowReference) {
			this.systemProfileName = systemProfile;
			this.applicationName = application;
			this.reservedVolume = volume;
			this.mayUseUnreservedVolume = allowReference;
		}

		@Override
		public void saveState(MementoInterface targetMemento, MementoCacheInterface mementoCache) {

			if (applicationName != null) {
				targetMemento.putString(ATTRIBUTE_APPLICATION_NAME, applicationName);
			}

			targetMemento.putLong(ATTRIBUTE_RESERVED_VOLUME, reservedVolume);
			targetMemento.putBoolean(ATTRIBUTE_MAY_USE_UNRESERVED, mayUseUnreservedVolume);
			targetMemento.putBoolean(ATTRIBUTE_INTERVAL_ENABLED, intervalEnabled);
			targetMemento.putInteger(ATTRIBUTE_INTERVAL, interval);
			targetMemento.putEnum(ATTRIBUTE_INTERVAL_UNIT, intervalUnit);
			// A null reference date is saved as 0, and restore turns any non-positive value back
			// into null.
			targetMemento
				.putLong(ATTRIBUTE_INTERVAL_REF_DATE, intervalRefDate == null ? 0 : intervalRefDate.getTime());
			targetMemento.putLong(ATTRIBUTE_INTERVAL_LIMIT, intervalLimit);

			targetMemento.putUUID("uuid", uuid);
		}

		@Override
		public void restoreValidatedState(MementoInterface sourceMemento, StatefulObjectCacheInterface cache)
			throws IllegalArgumentException {

			this.applicationName = sourceMemento.getString(ATTRIBUTE_APPLICATION_NAME, null);
			this.reservedVolume = sourceMemento.getLong(ATTRIBUTE_RESERVED_VOLUME, 0);
			this.mayUseUnreservedVolume = sourceMemento.getBoolean(ATTRIBUTE_MAY_USE_UNRESERVED, true);
			this.intervalEnabled = sourceMemento.getBoolean(ATTRIBUTE_INTERVAL_ENABLED, false);
			// interval and intervalLimit default to -1 when absent, whereas new instances start at
			// 0; intervalUnit defaults to NO_INTERVAL.
			this.interval = sourceMemento.getInteger(ATTRIBUTE_INTERVAL, -1);
			this.intervalUnit = sourceMemento.getEnum(ATTRIBUTE_INTERVAL_UNIT, IntervalUnit.NO_INTERVAL);
			long refDate = sourceMemento.getLong(ATTRIBUTE_INTERVAL_REF_DATE, 0);
			this.intervalRefDate = refDate > 0 ? new Date(refDate) : null;
			this.intervalLimit = sourceMemento.getLong(ATTRIBUTE_INTERVAL_LIMIT, -1);
			this.uuid = sourceMemento.getUUID("uuid", this.uuid);
		}

		@Override
		public String getMementoTypeId() {
			return MEMENTO_TYPE_ID;
		}

		public String getApplicationName() {
			return applicationName;
		}

		/**
		 * Fires before assigning, like LicenseReservation's setters, so the owning config re-keys
		 * its bucket from the old application name.
		 */
		public final void setApplicationName(String applicationName) {
			firePropertyChange(APPLICATION_PROPERTY, this.applicationName, applicationName);
			this.applicationName = applicationName;
			setDirty(true);
		}

		public String getSystemProfileName() {
			return systemProfileName;
		}

		public final void setSystemProfileName(String systemProfileName) {
			firePropertyChange(SYSTEM_PROFILE_PROPERTY, this.systemProfileName, systemProfileName);
			this.systemProfileName = systemProfileName;
			setDirty(true);
		}

		public long getReservedVolume() {
			return reservedVolume;
		}

		public void setReservedVolume(long reservedVolume) {
			this.reservedVolume = reservedVolume;
			setDirty(true);
		}

		public boolean mayUseUnreservedVolume() {
			return mayUseUnreservedVolume;
		}

		public void setMayUseUnreservedVolume(boolean mayUseUnreservedVolume) {
			this.mayUseUnreservedVolume = mayUseUnreservedVolume;
			setDirty(true);
		}

		public boolean isIntervalEnabled() {
			return intervalEnabled;
		}

		public void setIntervalEnabled(boolean intervalEnabled) {
			this.intervalEnabled = intervalEnabled;
			setDirty(true);
		}

		public int getInterval() {
			return interval;
		}

		public void setInterval(int interval) {
			this.interval = interval;
			setDirty(true);
		}

		public IntervalUnit getIntervalUnit() {
			return intervalUnit;
		}

		public void setIntervalUnit(IntervalUnit intervalUnit) {
			this.intervalUnit = intervalUnit;
			setDirty(true);
		}

		public Date getIntervalRefDate() {
			return intervalRefDate;
		}

		public void setIntervalRefDate(Date intervalRefDate) {
			this.intervalRefDate = intervalRefDate;
			setDirty(true);
		}

		/**
		 * All five conditions must hold. For example, an enabled interval with MONTHS and interval
		 * 3 but no reference date gives false, as does an interval of 0 or the unit NO_INTERVAL.
		 * intervalLimit is not checked.
		 */
		public boolean isIntervalConfigured() {
			return intervalEnabled && intervalUnit != IntervalUnit.NO_INTERVAL && interval > 0
				&& intervalRefDate != null && intervalRefDate.getTime() >= MIN_REF_DATE;
		}

		public void setIntervalLimit(long intervalLimit) {
			this.intervalLimit = intervalLimit;
			setDirty(true);
		}

		public long getIntervalLimit() {
			return intervalLimit;
		}

		@Override
		public String toString() {
			StringBuilder buf = new StringBuilder();
			buf.append("UEMReservation: '").append(systemProfileName).append('\'');
			if (!StringUtils.isEmpty(applicationName)) {
				buf.append(" - '").append(applicationName).append('\'');
			}
			buf.append(": reserved=").append(reservedVolume);
			buf.append(", useUnreserved=").append(mayUseUnreservedVolume);
			// Interval details are appended whenever a unit is set, regardless of intervalEnabled.
			if (intervalUnit != IntervalUnit.NO_INTERVAL) {
				buf.append(", interval=").append(interval).append(" unit=").append(intervalUnit);
				buf.append(" start=")
					.append(TextUtils.formatDate(intervalRefDate, PredefinedDateFormat.yyyyMMdd))
					.append(" limit=")
					.append(intervalLimit);
			}
			return buf.toString();
		}

		public UUID getUuid() {
			return uuid;
		}

	}
}
