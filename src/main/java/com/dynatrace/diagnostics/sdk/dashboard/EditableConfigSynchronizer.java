package com.dynatrace.diagnostics.sdk.dashboard;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * This implementation is used to synchronize two instances of {@link AbstractGenericEditableConfig}.
 * It is started by {@link #startSynchronizationWith(AbstractGenericEditableConfig)}. Each time a property
 * in the source object is changed, the same change will be applied to the target object.
 */
public class EditableConfigSynchronizer<T extends AbstractGenericEditableConfig> {
	/**
	 * Target object of this synchronizer.
	 */
	private final T targetConfig;

	/**
	 * Source object of this synchronizer. Changes to this object will be
	 * copied to the target. When the target is changed, no changes will happen here.
	 */
	private T sourceConfig;

	/**
	 * Copies each change one way, from source to target, by property name. Changes made directly
	 * on the target are never pushed back.
	 */
	private final PropertyChangeListener changeListener = new PropertyChangeListener() {
		@Override
		public void propertyChange(PropertyChangeEvent event) {
			// Get the changed property and the corresponding new value:
			String propertyName = event.getPropertyName();
			Object newValue = event.getNewValue();
			
			// Apply the changes to the target instance:
			targetConfig.setPropertyValue(propertyName, newValue);
		}
	};


	/**
	 * Constructor of the synchronizer.
	 * 
	 * @param targetConfig target object which will stay identical with the source object, after
	 * {@link #startSynchronizationWith(AbstractGenericEditableConfig)} has been called.
	 */
	public EditableConfigSynchronizer(T targetConfig) {
		this.targetConfig = targetConfig;
	}


	/**
	 * Starts the synchronization. All changes to sourceConfig will be copied to the target.
	 *
	 * @param sourceConfig object that should trigger changes
	 */
	public void startSynchronizationWith(final T sourceConfig) {
		// Read before the checks so a repeated call with the same source can be recognised and
		// skipped without re-registering the listener.
		AbstractGenericEditableConfig previousSource = this.sourceConfig;
		
		/*
		 * Do not allow to register the target as synchronization source.
		 */
		if (targetConfig == sourceConfig) {
			throw new IllegalArgumentException(
				"The source and target configuration objects are equal. " +
				"A configuration object cannot be synchronized with itself!");
		}

		/*
		 * Only act if a different source is registered.
		 */
		if (sourceConfig != previousSource) {
			/*
			 * Remove listener from the existing source.
			 */
			if (previousSource != null) {
				// Detaches the listener from the old source first, so the target does not receive
				// changes from two sources.
				stopSynchronization();
			}

			/*
			 * Register the new source.
			 */
			this.sourceConfig = sourceConfig;
			
			/*
			 * Make sure both objects are equal.
			 */
			targetConfig.copyStateFrom(sourceConfig);

			/*
			 * Add change listener to the new source.
			 */
			sourceConfig.addPropertyChangeListener(changeListener);
		}
	}


	/**
	 * Stops the synchronization. Changes to the source will not be forwarded after this call.
	 */
	public void stopSynchronization() {
		// Requires an active source; call this only after startSynchronizationWith.
		sourceConfig.removePropertyChangeListener(changeListener);
		this.sourceConfig = null;
	}


	/**
	 * Indicates what the source config is. If {@link #startSynchronizationWith(AbstractGenericEditableConfig)} has been called before,
	 * the source config is the config passed to that method. Otherwise this method will return null.
	 
	 * @return the source config instance
	 */
	public T getSourceConfig() {
		return sourceConfig;
	}

}
