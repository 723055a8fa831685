package com.dynatrace.diagnostics.sdk.dashboard;

import com.dynatrace.diagnostics.sdk.memento.AbstractStatefulObject;
import com.dynatrace.diagnostics.util.serializer.IgnoredBySerializers;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeListenerProxy;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;

/**
 * A stateful configuration object that tells {@link PropertyChangeListener}s about its changes. A change marks it
 * dirty. Sub configurations added with {@link #addSubConfig(AbstractEditableConfig)} mark it dirty when they get
 * dirty, and are made clean with it by {@link #setDeepDirty(boolean)}.
 */
@SerializedBy({"com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory",
		"com.dynatrace.diagnostics.collector.shared.protocol.server.CollectorControlChannelSerializationFactory",
		"com.dynatrace.diagnostics.server.serialization.ClientServerSerializationFactory",
		"com.dynatrace.diagnostics.client.dnd.ClipboardSerializationFactory",
		"com.dynatrace.diagnostics.collector.recovery.RecoverySerializationFactory",
		"com.dynatrace.diagnostics.core.serialization.MementoSerializationFactory"})
public abstract class AbstractEditableConfig extends AbstractStatefulObject implements PropertyChangeSourceInterface,
		Cloneable {

	// Listener state is rebuilt lazily, so deserialized or cloned objects start without listeners.
	@IgnoredBySerializers("ANY")
	private transient PropertyChangeSupport propertyChangeSupport;
	@IgnoredBySerializers("ANY")
	private transient List<AbstractEditableConfig> subConfigs;
	@IgnoredBySerializers("ANY")
	private transient SubConfigDirtyListener subConfigDirtyListener;
	@IgnoredBySerializers("ANY")
	private transient int bulkChangeDepth;
	@IgnoredBySerializers("ANY")
	private transient boolean dirtyStateHandling = true;
	@IgnoredBySerializers("ANY")
	private transient long runtimeRevision;

	/** Marks the parent dirty when a sub configuration gets dirty. */
	private final class SubConfigDirtyListener implements DirtyStateChangeListener, DynamicDirtyStateChangeListener {

		@Override
		public void dirtyStateChange(Object baseObject, boolean oldState, boolean newState) {
			// Only becoming dirty passes up; a sub configuration made clean leaves this config as
			// it is.
			if (newState) {
				subConfigChanged();
			}
		}

		@Override
		public void subConfigChanged() {
			// With dirty state handling off, changes in sub configurations are not passed up.
			if (dirtyStateHandling) {
				setDirty(true);
			}
		}
	}

	/**
	 * @return the support that holds the listeners of this config
	 */
	protected synchronized PropertyChangeSupport getPropertyChangeSupport() {
		// Synchronized so two threads cannot each create a support and lose the listeners added to
		// the other one.
		if (propertyChangeSupport == null) {
			propertyChangeSupport = new PropertyChangeSupport(this);
		}
		return propertyChangeSupport;
	}

	@Override
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		getPropertyChangeSupport().addPropertyChangeListener(listener);
	}

	@Override
	public void removePropertyChangeListener(PropertyChangeListener listener) {
		getPropertyChangeSupport().removePropertyChangeListener(listener);
	}

	@Override
	public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
		getPropertyChangeSupport().addPropertyChangeListener(propertyName, listener);
	}

	@Override
	public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
		getPropertyChangeSupport().removePropertyChangeListener(propertyName, listener);
	}

	@Override
	public boolean hasListeners(String propertyName) {
		return getPropertyChangeSupport().hasListeners(propertyName);
	}

	/**
	 * Tells the listeners about a changed property and marks this config dirty. Nothing happens when old and new
	 * value are equal and not both <code>null</code>.
	 */
	protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
		firePropertyChange(new PropertyChangeEvent(this, propertyName, oldValue, newValue));
	}

	/**
	 * @see #firePropertyChange(String, Object, Object)
	 */
	protected void firePropertyChange(PropertyChangeEvent event) {
		Object oldValue = event.getOldValue();
		if (oldValue != null && oldValue.equals(event.getNewValue())) {
			return;
		}
		// The config is marked dirty before the listeners are told, so they already see it dirty.
		setDirty(true);
		getPropertyChangeSupport().firePropertyChange(event);
	}

	/**
	 * Tells the listeners about a changed element of an indexed property and marks this config dirty.
	 */
	protected void fireIndexedPropertyChange(String propertyName, int index, Object oldValue, Object newValue) {
		if (oldValue != null && oldValue.equals(newValue)) {
			return;
		}
		setDirty(true);
		getPropertyChangeSupport().fireIndexedPropertyChange(propertyName, index, oldValue, newValue);
	}

	/**
	 * Starts a bulk of changes: the {@link BulkPropertyChangeListener}s of this config and of its sub configurations
	 * hear of it, so that they can merge their reactions until {@link #bulkChangeEnd()}. Calls may nest.
	 */
	public void bulkChangeStart() {
		// The post-increment means only the outermost start tells the listeners. Sub
		// configurations are entered on every call, so their depth follows this one's.
		if (bulkChangeDepth++ == 0) {
			for (BulkPropertyChangeListener listener : getBulkListeners()) {
				listener.bulkChangeStarted();
			}
		}
		for (AbstractEditableConfig sub : getSubConfigs()) {
			sub.bulkChangeStart();
		}
	}

	/**
	 * Ends a bulk of changes started by {@link #bulkChangeStart()}.
	 */
	public void bulkChangeEnd() {
		// Sub configurations end before this one, so their listeners finish first.
		for (AbstractEditableConfig sub : getSubConfigs()) {
			sub.bulkChangeEnd();
		}
		// An end without a matching start is ignored, so the depth never drops below zero.
		if (bulkChangeDepth > 0 && --bulkChangeDepth == 0) {
			for (BulkPropertyChangeListener listener : getBulkListeners()) {
				listener.bulkChangeFinished();
			}
		}
	}

	private List<BulkPropertyChangeListener> getBulkListeners() {
		List<BulkPropertyChangeListener> result = new ArrayList<BulkPropertyChangeListener>();
		for (PropertyChangeListener listener : getPropertyChangeSupport().getPropertyChangeListeners()) {
			// Listeners added for a single property come wrapped in a proxy.
			if (listener instanceof PropertyChangeListenerProxy) {
				listener = ((PropertyChangeListenerProxy) listener).getListener();
			}
			// A listener added both for all properties and for a named one hears of the bulk only
			// once.
			if (listener instanceof BulkPropertyChangeListener && !result.contains(listener)) {
				result.add((BulkPropertyChangeListener) listener);
			}
		}
		return result;
	}

	/**
	 * Adds a sub configuration: when it gets dirty this config gets dirty. <code>null</code> is ignored.
	 */
	protected void addSubConfig(AbstractEditableConfig subConfig) {
		if (subConfig == null) {
			return;
		}
		synchronized (this) {
			if (subConfigs == null) {
				subConfigs = new ArrayList<AbstractEditableConfig>(2);
			}
			// Each sub configuration is added once, so the dirty listener is attached to it once.
			if (subConfigs.contains(subConfig)) {
				return;
			}
			subConfigs.add(subConfig);
			if (subConfigDirtyListener == null) {
				subConfigDirtyListener = new SubConfigDirtyListener();
			}
		}
		// One listener serves all sub configurations; it is attached outside the lock.
		subConfig.addDirtyStateChangeListener(subConfigDirtyListener);
		postAddSubConfig(subConfig);
	}

	/**
	 * Removes a sub configuration added by {@link #addSubConfig(AbstractEditableConfig)}. <code>null</code> is
	 * ignored.
	 */
	protected void removeSubConfig(AbstractEditableConfig subConfig) {
		if (subConfig == null) {
			return;
		}
		synchronized (this) {
			if (subConfigs == null || !subConfigs.remove(subConfig)) {
				return;
			}
		}
		subConfig.removeDirtyStateChangeListener(subConfigDirtyListener);
		postRemoveSubConfig(subConfig);
	}

	/**
	 * @return a copy of the list of sub configurations
	 */
	protected synchronized List<AbstractEditableConfig> getSubConfigs() {
		// Returns a copy, so callers walk it without the lock, and sub configurations may be added
		// or removed meanwhile.
		return subConfigs == null ? new ArrayList<AbstractEditableConfig>(0)
				: new ArrayList<AbstractEditableConfig>(subConfigs);
	}

	/**
	 * Called after a sub configuration has been added.
	 */
	protected void postAddSubConfig(AbstractEditableConfig child) {
	}

	/**
	 * Called after a sub configuration has been removed.
	 */
	protected void postRemoveSubConfig(AbstractEditableConfig oldChild) {
	}

	/**
	 * @param dirtyStateHandling whether the dirty state of sub configurations marks this config dirty (default)
	 */
	public void setDirtyStateHandling(boolean dirtyStateHandling) {
		this.dirtyStateHandling = dirtyStateHandling;
	}

	/**
	 * Sets the dirty state of this config and all its sub configurations.
	 */
	@Override
	public void setDeepDirty(boolean dirty) {
		// Sub configurations go first. When they get dirty they may mark this config dirty, and
		// the setDirty call that follows gives this config the wanted state last.
		for (AbstractEditableConfig sub : getSubConfigs()) {
			sub.setDeepDirty(dirty);
		}
		setDirty(dirty);
	}

	public long getRuntimeRevision() {
		return runtimeRevision;
	}

	public void setRuntimeRevision(long runtimeRevision) {
		this.runtimeRevision = runtimeRevision;
	}

	public void incrementRuntimeRevision() {
		runtimeRevision++;
	}

	/**
	 * A copy of the fields without the listeners and sub configuration links of this config.
	 */
	@Override
	public AbstractEditableConfig clone() {
		// This is a shallow copy. Without the resets below, the clone would share the listener
		// support, the sub configuration list and the bulk depth with this config. The runtime
		// revision and the dirty state handling are copied.
		AbstractEditableConfig cloned = (AbstractEditableConfig) super.clone();
		cloned.propertyChangeSupport = null;
		cloned.subConfigs = null;
		cloned.subConfigDirtyListener = null;
		cloned.bulkChangeDepth = 0;
		return cloned;
	}
}
