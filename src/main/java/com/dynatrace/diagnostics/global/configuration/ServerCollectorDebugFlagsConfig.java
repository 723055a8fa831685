package com.dynatrace.diagnostics.global.configuration;

import com.dynatrace.diagnostics.common.debugflag.DebugFlagUtils;
import com.dynatrace.diagnostics.sdk.dashboard.AbstractEditableConfig;
import com.dynatrace.diagnostics.sdk.memento.AbstractStatefulObject;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Configuration Entity for Server Collector.
 * This entity encapsulates debug flags to be set for the collector.
 */
public class ServerCollectorDebugFlagsConfig extends AbstractEditableConfig {

	public static final String MEMENTO_TYPE_ID = "debugflagsconfig";  //$NON-NLS-1$

	public static final byte ERRCODE_NO_INIFILE = 10;	

	private static final String debugFlagsKey = "debugflags"; //$NON-NLS-1$
	private static final String flagKey = "flag"; //$NON-NLS-1$
	private static final String flagNameKey = "flagname"; //$NON-NLS-1$
	private static final String valueKey = "value"; //$NON-NLS-1$
	private static final String registeredFlagsKey = "registeredflags"; //$NON-NLS-1$

	/**
	 * Property identifier. Should be used if debug flags set in this object change.
	 */
	public static final String PROPERTY_DEBUG_FLAGS = "flags"; //$NON-NLS-1$

	private Map<String, String> flags = new HashMap<String, String>();

	private Set<String> registeredFlags = new HashSet<String>();
	

	@Override
	public void saveState(MementoInterface memento, MementoCacheInterface mementoCache) {
		// Created even when no flags are set, so restoreValidatedState always finds this child to
		// read from.
		MementoInterface dbgMemento = memento.createChild(debugFlagsKey);
		if (flags != null && !flags.isEmpty()) {
			for (Map.Entry<String, String> flag : flags.entrySet()) {
				MementoInterface teMemento = dbgMemento.createChild(flagKey);
				teMemento.putString(flagNameKey, flag.getKey());
				teMemento.putString(valueKey, flag.getValue());
			}
		}
		
		MementoInterface registeredMemento = memento.createChild(registeredFlagsKey);
		// Saves the flags registered in DebugFlagUtils at save time, not this object's
		// registeredFlags field. After a restore, registeredFlags holds whatever was registered
		// when the memento was written.
		if (registeredMemento != null && !DebugFlagUtils.getRegisteredDebugFlags().isEmpty()) {
			for (String flag : DebugFlagUtils.getRegisteredDebugFlags()) {
				MementoInterface teMemento = registeredMemento.createChild(flagKey);
				teMemento.putString(flagNameKey, flag);
			}
		}
	}
	
	@Override
	protected void restoreValidatedState(MementoInterface memento, StatefulObjectCacheInterface stateCache) {
		MementoInterface dbgMemento = memento.getChild(debugFlagsKey);
		MementoInterface[] flagsSaved = dbgMemento.getChildren(flagKey);
		// Replaces the map instead of merging into it, so flags missing from the memento are
		// dropped. A missing name or value comes back as an empty string, and for a duplicate name
		// the last entry wins.
		flags = new HashMap<String, String>(flagsSaved == null ? 0 : flagsSaved.length);

		if (flagsSaved != null) {
			for(MementoInterface teMemento : flagsSaved) {
				String flagName = teMemento.getString(flagNameKey, ""); //$NON-NLS-1$
				String flagValue = teMemento.getString(valueKey, ""); //$NON-NLS-1$
				flags.put(flagName, flagValue);
			}
		}


		MementoInterface registeredMemento = memento.getChild(registeredFlagsKey);
		MementoInterface[] registeredFlagsSaved = registeredMemento.getChildren(flagKey);
		// Also rebuilt from scratch. Duplicate names collapse to one entry, and a missing name is
		// stored as an empty string.
		registeredFlags = new HashSet<String>(registeredFlagsSaved == null ? 0 : registeredFlagsSaved.length);

		if (registeredFlagsSaved != null) {
			for(MementoInterface teMemento : registeredFlagsSaved) {
				String flagName = teMemento.getString(flagNameKey, ""); //$NON-NLS-1$
				registeredFlags.add(flagName);
			}
		}
	}
	
	/**
	 * @return the set of debug flags that are registered currently
	 */
	public Set<String> getRegisteredFlags() {
		// Read-only view of the set held right now. A later setRegisteredFlags swaps in a new set,
		// and a view taken earlier does not see it.
		return Collections.unmodifiableSet(registeredFlags);
	}

	/**
	 * Sets the flags field to the specified map in the form of flag, value pairs,
	 * where "flag" is the internal flag name.
	 * Fires a property change for {@link #PROPERTY_DEBUG_FLAGS}.
	 * 
	 * @param flags - the debug flags.
	 */
	public void setFlags(Map<String, String> flags) {
		// Keeps the caller's map itself rather than a copy. Changes the caller makes afterwards
		// show through getFlags and also change equals and hashCode.
		Map<String, String> oldValue = this.flags;
		this.flags = flags;
		firePropertyChange(PROPERTY_DEBUG_FLAGS, oldValue, this.flags);
	}

	/**
	 * 
	 * @return an unmodifiable map of the set debug flags.
	 * The Map contains (flag, value) pairs, where "flag" is the internal flag name.
	 */
	public Map<String, String> getFlags() {
		return Collections.unmodifiableMap(flags);
	}
	
	/**
	 * 
	 * @return an unmodifiable set of the flag names
	 * that are set in this configuration.
	 */
	public Set<String> getFlagNameSet() {
		return Collections.unmodifiableSet(flags.keySet());
	}

	@SuppressWarnings("nls")
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("ServerCollectorDebugFlagsConfig [flags=");
		builder.append(flags);
		builder.append("]");
		return builder.toString();
	}

	@Override
	protected AbstractStatefulObject createInstanceForCopy() {
		return new ServerCollectorDebugFlagsConfig();
	}

	@Override
	public String getMementoTypeId() {
		return MEMENTO_TYPE_ID;
	}

	@Override
	public int hashCode() {
		// Uses only flags. registeredFlags is ignored here and in equals, so two configs that
		// differ only in registered flags are equal.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((flags == null) ? 0 : flags.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (!(obj instanceof ServerCollectorDebugFlagsConfig)) {
			return false;
		}
		ServerCollectorDebugFlagsConfig other = (ServerCollectorDebugFlagsConfig) obj;
		if (flags == null) {
			if (other.flags != null) {
				return false;
			}
		} else if (!flags.equals(other.flags)) {
			return false;
		}
		return true;
	}

	/**
	 * Sets the set of registered flags.
	 * 
	 * @param registeredFlags - the set of registered flags.
	 */
	public void setRegisteredFlags(Set<String> registeredFlags) {
		// Unlike setFlags, this fires no property change, and it keeps the caller's set as is.
		this.registeredFlags = registeredFlags;
	}
}
