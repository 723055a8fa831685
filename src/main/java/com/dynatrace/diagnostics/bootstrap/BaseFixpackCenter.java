/*
 * Keeps one center for the whole process in a static volatile field, plus a static list of
 * listeners. setInstance replaces the center and then calls each registered listener with it, so a
 * listener added later hears only of later changes. Until a center is set, getInstance returns a
 * DummyFixpackCenter, which reports no fixpacks, null folders and unchanged versions.
 */
package com.dynatrace.diagnostics.bootstrap;

import com.dynatrace.diagnostics.util.modern.Version;

import java.io.File;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The fixpack center of the running installation, which its launcher sets, and the listeners told about it.
 */
public abstract class BaseFixpackCenter implements FixpackCenter {

	/**
	 * A copy-on-write list lets setInstance loop over a snapshot while other threads add or remove
	 * listeners, with no ConcurrentModificationException. getFixpackListeners hands out this live
	 * list itself, so changes through it take effect.
	 */
	private static final List<FixpackListener> listeners = new CopyOnWriteArrayList<>();

	/**
	 * Volatile, so a center set on one thread is seen by getInstance on other threads. It starts
	 * as the dummy, so callers get a center before the launcher sets one.
	 */
	private static volatile BaseFixpackCenter instance = new DummyFixpackCenter();

	/**
	 * @return the center the launcher set, or a dummy one that knows no updates
	 */
	public static BaseFixpackCenter getInstance() {
		return instance;
	}

	public static void setInstance(BaseFixpackCenter center) {
		instance = center;
		// The field is written before any listener is called, so a listener that calls getInstance
		// sees the new center.
		for (FixpackListener listener : listeners) {
			listener.fixpackCenterSet(center);
		}
	}

	public static List<FixpackListener> getFixpackListeners() {
		return listeners;
	}

	public static void addFixpackListener(FixpackListener listener) {
		listeners.add(listener);
	}

	/**
	 * Each entry removes the first equal listener only, so a listener added twice stays registered
	 * once.
	 */
	public static void removeFixpackListeners(FixpackListener[] toRemove) {
		for (FixpackListener listener : toRemove) {
			listeners.remove(listener);
		}
	}

	/**
	 * The center of an installation whose launcher manages no updates: the installation runs its original version.
	 */
	private static final class DummyFixpackCenter extends BaseFixpackCenter {

		@Override
		public boolean isDummy() {
			return true;
		}

		@Override
		public RolloutManager getRolloutManager() {
			// Ignores the type, version and agent resources and returns the bundle's own file,
			// which is null if setFile was never called.
			return (type, updateVersion, bundle, agentResBundles) -> bundle.getFile();
		}

		@Override
		public BundleService getBundleService() {
			return new BundleService() {
				@Override
				public boolean isCoreBundle(String symbolicName) {
					return false;
				}

				@Override
				public File getBundleFile(String symbolicName, String version) {
					return null;
				}
			};
		}

		@Override
		public Collection<LocalFixpackInfo> getFixpacks() {
			return Collections.emptyList();
		}

		@Override
		public LocalFixpackInfo getActiveUsedFixpack() {
			return null;
		}

		@Override
		public boolean isFixpackInUse() {
			return false;
		}

		@Override
		public boolean isFixpackBundle(String symbolicName, String version) {
			return false;
		}

		@Override
		public boolean changeFixpackState(String updateVersion, boolean active, String currentVersion) {
			return false;
		}

		@Override
		public File getUpdateFolder(UpdateType type, String updateVersion) {
			return null;
		}

		@Override
		public LocalUpdateInfo getOrCreateUpdate(UpdateType type, org.osgi.framework.Version version) {
			return null;
		}

		/**
		 * Keeps no configurations, as there are no updates.
		 */
		@Override
		public void setAgentRolloutCfgProvider(AgentRolloutCfgProvider provider) {
		}

		@Override
		public Version getOriginalVersion() {
			return Version.current;
		}

		@Override
		public String getOriginalVersion(String version) {
			// Maps every version to itself, as no fixpack lies between a running version and its
			// original here.
			return version;
		}

		@Override
		public File getLogDir() {
			return null;
		}

		@Override
		public File getFixpackFolder() {
			return null;
		}
	}
}
