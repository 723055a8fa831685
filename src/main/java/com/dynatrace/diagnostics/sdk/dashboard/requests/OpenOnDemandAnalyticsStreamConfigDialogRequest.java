package com.dynatrace.diagnostics.sdk.dashboard.requests;

import com.dynatrace.diagnostics.sdk.dashboard.AbstractDataProvider;
import com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.timeframes.LocationIndependentTimeframe;

import java.util.UUID;

/**
 * This class represents a request to open a configuration dialog for On Demand.
 */
public class OpenOnDemandAnalyticsStreamConfigDialogRequest extends InteractiveSessionBasedRequest {

	/**
	 * Timeframe and data provider are optional and stay null until set.
	 */
	private LocationIndependentTimeframe timeframe;
	private AbstractDataProvider dataProvider;
	
	/**
	 * Constructs a new dialog request to configure an On Demand configuration dialog.
	 * 
	 * @param portletId		Passed to the super constructor.
	 * @param requestType	Specifies the type of the concrete dialog used for configuration.
	 */
	public OpenOnDemandAnalyticsStreamConfigDialogRequest(UUID portletId, InteractiveRequestResponseIdentifier requestType) {
		// The request type is chosen by the caller, so one class serves several concrete
		// configuration dialogs.
		super(portletId, requestType);
	}

	/**
	 * Sets the timeframe for reading the sessions.
	 * @see #getTimeframe()
	 * 
	 * @param timeframe	The timeframe used for reading the sessions.
	 */
	public void setTimeframe(LocationIndependentTimeframe timeframe) {
		this.timeframe = timeframe;
	}

	/**
	 * Returns the timeframe used for reading the sessions.
	 * @see #setTimeframe(LocationIndependentTimeframe)
	 * 
	 * @return	The timeframe used for reading the sessions.
	 */
	public LocationIndependentTimeframe getTimeframe() {
		return timeframe;
	}

	/**
	 * Sets the data-provider implementing the filter-configuration.
	 * @see #getDataProvider()
	 * 
	 * @param dataProvider	The data-provider implementing the filter-configuration.
	 */
	public void setDataProvider(AbstractDataProvider dataProvider) {
		this.dataProvider = dataProvider;
	}

	/**
	 * Returns the data-provider implementing the filter-configuration.
	 * @see #setDataProvider(AbstractDataProvider)
	 * 
	 * @return	The data-provider implementing the filter-configuration.
	 */
	public AbstractDataProvider getDataProvider() {
		return dataProvider;
	}
}
