/*
 * Holds the kind of a filter change for FilterEventListener callbacks, as one of the
 * FilterEventType values given at construction.
 */
package com.dynatrace.diagnostics.sdk.ui.components.filter;

public class FilterEvent {
	public enum FilterEventType {
		byText, byDate, byKey, byDefault, largeSession
	};

	private FilterEventType filterEventType = FilterEventType.byDefault;
    
    public FilterEvent(FilterEventType filterEventType) {
        this.filterEventType = filterEventType;
    }

    public FilterEventType getEventType() {
    	return this.filterEventType;
    }

}
