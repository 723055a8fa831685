package com.dynatrace.diagnostics.sdk.dashboard;

import com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.AbstractFilterConfig;
import com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.criterias.AbstractFilterCriterion;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * This class is used to listen to changes to a particular filter (config). The filter config is assigned with
 * {@link #setFilterConfig(AbstractFilterConfig)}. After that the implementing subclass is notified each time the
 * summary, the active state or the filter criteria of the filter config change.
 * 
 *
 */
public abstract class FilterConfigListener {
	
	/**
	 * The config being watched. The listener compares event sources against it by identity, so it
	 * must be updated before the new config is registered.
	 */
	private AbstractFilterConfig filterConfig;
	/**
	 * The last summary of the filter
	 */
	private String summary;
	/**
	 * The last active state of the filter
	 */
	private Boolean isactive;
	/**
	 * Property change listener reacting to all filter related changes. The AbstractFilterConfig instance is checked as
	 * event source. Criteria changes, inheritanceMap changes, summary and isActive changes are forwarded.
	 */
	private final PropertyChangeListener changeListener = new PropertyChangeListener() {
		// Only summary, isactive and inheritanceMap events from the watched config itself are
		// forwarded; any other property from it is ignored.
		@Override
		public void propertyChange(PropertyChangeEvent event) {
			Object source = event.getSource();
			String propertyName = event.getPropertyName();

			if (source == filterConfig) {
				if ("summary".equals(propertyName)) {
					// The casts assume these properties carry a String and a Boolean; other value
					// types would throw ClassCastException here.
					summaryChanged((String) event.getNewValue());
				}
				else if ("isactive".equals(propertyName)) {
					stateChanged((Boolean) event.getNewValue());
				}
				else if ("inheritanceMap".equals(propertyName)) {
					// Changed inheritanceMap means filter criteria can have changed
					filterCriteriaChanged();
				}
			}
			else if (source instanceof AbstractFilterCriterion) {
				/*
				 * A filter criterion has been changed
				 */
				filterCriteriaChanged();
			}
		}
	};
		
	
	/**
	 * Method that is called once the filter criteria or the inheritance map of the filter configuration are changed.
	 * By default, this method does nothing. Implementors should override this method to attach their reactions
	 * to the notifications.
	 */
	public void filterCriteriaChanged() {};
	
	
	/**
	 * Method that is called once the state of the filter is changed. By default, this method does nothing.
	 * Implementors should override this method to attach their reactions to the notifications.
	 */
	public void stateChanged(boolean isActive) {};
	
	
	/**
	 * Method that is called once the summary of the filter changed. By default, this method does nothing.
	 * Implementors should override this method to attach their reactions to the notifications.
	 */
	public void summaryChanged(String summary) {};

	
	/**
	 * Returns the {@link PropertyChangeListener} instance assigned to this class. Subclasses may override this method
	 * to return another listener; if it is a {@link BulkPropertyChangeListener}, it is registered as such.
	 * 
	 * By default, this method returns a property change listener that reacts on summary, state or
	 * criteria / inherited criteria changes only.
	 * 
	 * @return the filter change listener
	 */
	protected PropertyChangeListener getFilterChangeListener() {
		return changeListener;
	}
	
		
	/**
	 * Assigns a filter configuration object that should be observed. This method replaces the filter configuration
	 * instance that has been assigned previously and adds the listener
	 * {@link #getFilterChangeListener()} to the new filter config instance.
	 * 
	 * @param filterConfig filter configuration that should be observed
	 */
	public final void setFilterConfig(AbstractFilterConfig filterConfig) {
		// Store the old filter config
		AbstractFilterConfig oldFilterConfig = this.filterConfig;
		// Assigned before the listener is added so events fired by the new config already match
		// the identity check in the listener.
		this.filterConfig = filterConfig;
		
		
		// The listener is fetched once for the type test, but removal and addition call the getter
		// again, so an override must return the same instance each time or removal will miss.
		PropertyChangeListener filterChangeListener = getFilterChangeListener();
		
		// Remove the change listener if there is a valid one
		if (oldFilterConfig != null) {
			if (filterChangeListener instanceof BulkPropertyChangeListener) {
				// Sub classes might have changed the filter listener to be a bulk property change listener. Remove accordingly.
				oldFilterConfig.removePropertyChangeListener((BulkPropertyChangeListener) getFilterChangeListener());
			} else {
				oldFilterConfig.removePropertyChangeListener(getFilterChangeListener());
			}
		}
		
		// Add the change listener if there is a valid filter configuration object
		if (filterConfig != null) {
			if (filterChangeListener instanceof BulkPropertyChangeListener) {
				// Sub classes might have changed the filter listener to be a bulk property change listener. Add accordingly.
				filterConfig.addPropertyChangeListener((BulkPropertyChangeListener) getFilterChangeListener());
			} else {
				filterConfig.addPropertyChangeListener(getFilterChangeListener());
			}
			
			// Notify changed summary and isActive values
			String newSummary = filterConfig.getSummary();
						
			// Null stored values mean no config was observed before, so the first assignment fires
			// no change callbacks; later swaps fire only on a real difference.
			if (summary != null && !newSummary.equals(summary)) {
				summaryChanged(newSummary);
			}
					
			boolean newIsActive = filterConfig.isActive();
			if (isactive != null && newIsActive != isactive) {
				stateChanged(newIsActive);
			}

			// Store the new summary and isActive values
			this.summary = this.filterConfig.getSummary();
			// Remembered only when a config is set; clearing with null keeps the last values for
			// the next comparison.
			this.isactive = this.filterConfig.isActive();
		}
	}

	
	/**
	 * Gets the filter configuration object that is currently observed.
	 * 
	 * @return filter configuration object or <code>null</code> if currently no filter configuration is observed
	 */
	protected AbstractFilterConfig getFilterConfig() {
		return filterConfig;
	}
}
