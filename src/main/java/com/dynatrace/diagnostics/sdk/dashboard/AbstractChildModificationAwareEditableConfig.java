/*
 * Editable config that passes its child configs' changes on to its own listeners. When a property
 * change or indexed property change fires with an AbstractEditableConfig as the old or new value,
 * the shared forwarding listener is detached from the old child and attached to the new one. A new
 * child that is already dirty marks this config dirty. Events fired by attached children are then
 * re-fired through this config's property change support.
 */
package com.dynatrace.diagnostics.sdk.dashboard;

import com.dynatrace.diagnostics.util.modern.Persistence;
import com.dynatrace.diagnostics.util.serializer.IgnoredBySerializers;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

@SerializedBy({"com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory",
		"com.dynatrace.diagnostics.collector.shared.protocol.server.CollectorControlChannelSerializationFactory",
		"com.dynatrace.diagnostics.server.serialization.ClientServerSerializationFactory",
		"com.dynatrace.diagnostics.client.dnd.ClipboardSerializationFactory",
		"com.dynatrace.diagnostics.collector.recovery.RecoverySerializationFactory",
		"com.dynatrace.diagnostics.core.serialization.MementoSerializationFactory"})
public abstract class AbstractChildModificationAwareEditableConfig extends AbstractEditableConfig {

	// Excluded from persistence and every serializer. This one instance is attached to all current
	// children of this config.
	@Persistence(mode = Persistence.Mode.exclude)
	@IgnoredBySerializers("ANY")
	private final PropertyChangeListener eventForwardingListener = new PropertyChangeListener() {
		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			// Skips events whose source is this config itself, so they are not fired a second time
			// to the same listeners.
			if (evt.getSource() != AbstractChildModificationAwareEditableConfig.this) {
				getPropertyChangeSupport().firePropertyChange(evt);
			}
		}
	};

	@Override
	protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
		super.firePropertyChange(propertyName, oldValue, newValue);
		// Runs after listeners have been notified, so the child swap happens once the change is
		// already published.
		AbstractChildModificationAwareEditableConfig.this.updateListenerRegistration(oldValue, newValue);
	}

	private void updateListenerRegistration(Object oldValue, Object newValue) {
		// Values that are not configs, such as strings or numbers, are ignored, so only child
		// configs get wired.
		if(oldValue != null && oldValue instanceof AbstractEditableConfig) {
			((AbstractEditableConfig) oldValue).removePropertyChangeListener(eventForwardingListener);
		}

		if(newValue != null && newValue instanceof AbstractEditableConfig) {
			final AbstractEditableConfig eNew = (AbstractEditableConfig) newValue;
			// Adopting a child with unsaved changes makes this config dirty too, because its state
			// now includes those changes.
			if(eNew.isDirty()) {
				setDirty(true);
			}
			eNew.addPropertyChangeListener(eventForwardingListener);
		}
	}

	@Override
	protected void fireIndexedPropertyChange(String propertyName, int index, Object oldValue, Object newValue) {
		super.fireIndexedPropertyChange(propertyName, index, oldValue, newValue);
		updateListenerRegistration(oldValue, newValue);
	}

	@Override
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		// Keeps the forwarding listener from being registered on this config itself, so it only
		// ever listens to children.
		if (eventForwardingListener != listener) {
			getPropertyChangeSupport().addPropertyChangeListener(listener);
		}
	}

}
