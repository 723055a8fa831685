/*
 * Keeps a list of listeners of type L for subclasses, rejecting null on add and remove.
 */
package com.dynatrace.diagnostics.sdk;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.commons.lang3.Validate;

public class AbstractListenerSupport<L> {

	/**
	 * Copy-on-write, so iteration during a concurrent add or remove sees a stable snapshot without
	 * locking; duplicates are allowed.
	 */
	protected final List<L> listeners = new CopyOnWriteArrayList<L>();


	public void addListener(L listener) {
		Validate.notNull(listener, "Listener object cannot be null.");
		listeners.add(listener);
	}

	public int getListenerCount() {
		return listeners.size();
	}

	public boolean removeListener(L listener) {
		Validate.notNull(listener, "Listener object cannot be null.");
		return listeners.remove(listener);
	}


	public List<L> getListeners() {
		return Collections.unmodifiableList(listeners);
	}

}
