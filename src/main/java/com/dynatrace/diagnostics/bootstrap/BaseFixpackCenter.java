package com.dynatrace.diagnostics.bootstrap;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The fixpack center of the running installation, which its launcher sets, and the listeners told about it.
 */
public abstract class BaseFixpackCenter implements FixpackCenter {

	private static final List<FixpackListener> listeners = new CopyOnWriteArrayList<>();

	private static volatile BaseFixpackCenter instance;

	/**
	 * @throws IllegalStateException when the launcher has set no fixpack center
	 */
	public static BaseFixpackCenter getInstance() {
		BaseFixpackCenter center = instance;
		if (center == null) {
			throw new IllegalStateException("No fixpack center has been set"); //$NON-NLS-1$
		}
		return center;
	}

	public static void setInstance(BaseFixpackCenter center) {
		instance = center;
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

	public static void removeFixpackListeners(FixpackListener[] toRemove) {
		for (FixpackListener listener : toRemove) {
			listeners.remove(listener);
		}
	}
}
