/*
 * Stores HardwareInfo in a java.util.prefs node and reads it back; every public instance method is
 * synchronized on the store. If the factory fails to create the node, its dummy node is used
 * instead. Writes store only the fields that are present, so an absent field leaves an earlier
 * stored value in place, and each write is flushed. Reads sync the node first and turn missing
 * keys back into absent fields.
 */
package com.dynatrace.diagnostics.sdk.selfmonitoring;

import com.google.common.base.Optional;

import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.annotation.Nonnull;

public class LocalHardwareStore {

	private static final Logger logger = Logger.getLogger(LocalHardwareStore.class.getName());

	/**
	 * Default passed to getInt, so a missing key and a stored value of -1 both read back as
	 * unknown.
	 */
	private static final int UNKNOWN_PHYSICAL_CORES = -1;

	private static final String NODE_PATH = "com/dynatrace/diagnostics/hardware";

	public static LocalHardwareStore defaultLocalHardwareStore() {
		return new LocalHardwareStore(NODE_PATH);
	}

	private final Preferences preferences;

	LocalHardwareStore(String nodePath) {
		this(nodePath, new NodePreferencesFactory());
	}

	LocalHardwareStore(String nodePath, NodePreferencesFactory nodePreferencesFactory) {
		this.preferences = createPreferences(nodePath, nodePreferencesFactory);
	}

	private Preferences createPreferences(String nodePath, NodePreferencesFactory nodePreferencesFactory) {
		try {
			return nodePreferencesFactory.createNodePreferences(nodePath);
		} catch (Exception e) {
			// Any exception from the factory is logged and replaced by the factory's dummy node,
			// so that error does not make the constructor fail.
			logger.log(Level.WARNING, "Failed to create preferences for node: " + nodePath + " - using a dummy node instead", e);
			return nodePreferencesFactory.createDummyPreferences();
		}
	}

	public synchronized void writeHardwareInfo(HardwareInfo hardwareInfo) throws BackingStoreException {
		Optional<Integer> physicalCores = hardwareInfo.getPhysicalCores();
		if (physicalCores.isPresent()) {
			preferences.putInt("runtime.processors", physicalCores.get());
		}

		putOptionalString("host.hypervisor", hardwareInfo.getHypervisor(), preferences);
		putOptionalString("host.cloud", hardwareInfo.getCloudType(), preferences);
		putOptionalString("container.type", hardwareInfo.getContainer(), preferences);

		// Pushes the puts to the backing store; a failure reaches the caller as
		// BackingStoreException.
		preferences.flush();
	}

	private void putOptionalString(String key, Optional<String> value, Preferences prefs) {
		if (value.isPresent()) {
			prefs.put(key, value.get());
		}
	}

	@Nonnull
	public synchronized HardwareInfo readHardwareInfo() throws BackingStoreException {
		syncPreferences();

		return HardwareInfo.builder().setPhysicalCores(readPhysicalCores(preferences)).setHypervisor(preferences.get("host.hypervisor", null))
				.setCloudType(preferences.get("host.cloud", null)).setContainer(preferences.get("container.type", null)).build();
	}

	private Integer readPhysicalCores(Preferences prefs) {
		// A missing key or a value that is not an integer gives -1, which is returned as null. For
		// example, a stored 8 gives 8, and nothing stored gives null.
		int physicalCores = prefs.getInt("runtime.processors", UNKNOWN_PHYSICAL_CORES);

		return physicalCores != UNKNOWN_PHYSICAL_CORES ? physicalCores : null;
	}

	private void syncPreferences() throws BackingStoreException {
		try {
			// Syncing first picks up values written through other handles to the same node. If the
			// node has been removed, sync throws IllegalStateException, which is rethrown as
			// BackingStoreException so callers handle a single checked type.
			preferences.sync();
		} catch (IllegalStateException e) { // preferences deleted
			throw new BackingStoreException(e);
		}
	}

	public synchronized void clear() {
		try {
			// Removes this node's keys; any exception is dropped, so the caller gets no signal
			// that clearing failed.
			this.preferences.clear();
		} catch (Exception e) {
		}
	}

	/**
	 * Every field is null, so isUnknown returns true for the result.
	 */
	public static HardwareInfo unknown() {
		return HardwareInfo.builder().build();
	}

	@Override
	public String toString() {
		return "LocalHardwareStore using preferences node: " + preferences;
	}

}
