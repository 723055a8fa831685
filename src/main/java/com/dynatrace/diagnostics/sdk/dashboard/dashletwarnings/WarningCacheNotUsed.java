/*
 * Low-severity dashlet warning saying cached data was not used. getMessage builds up to three
 * sentences in order: the cache state, then an optional last-refresh time, then a hint to refresh
 * manually.
 */
package com.dynatrace.diagnostics.sdk.dashboard.dashletwarnings;

import com.dynatrace.diagnostics.sdk.dashboard.PortletConfig;
import com.dynatrace.diagnostics.sdk.ui.utils.TextUtils;

import java.util.Date;

public class WarningCacheNotUsed extends AbstractDashletWarning {

	/**
	 * True selects the message naming the portlet's display name; false selects the generic
	 * cache-unavailable text.
	 */
	private final boolean cacheAvailable;
	/**
	 * Epoch milliseconds; zero or a negative value drops the last-refresh sentence.
	 */
	private final long lastRefreshTime;

	public WarningCacheNotUsed(final PortletConfig<?> config , final boolean cacheAvailable ,final long lastRefreshTime) {
		// The opened-itself flag is always false for this warning.
		super(config,false);
		this.cacheAvailable = cacheAvailable;
		this.lastRefreshTime = lastRefreshTime;
	}

	@Override
	public String getMessage() {

		String message;
		if(cacheAvailable){
			message = TextUtils.merge(Messages.WarningCacheNotUsed_CACHE_AVAILABLE_BUT_NO_DATA,getPortletConfig().getDisplayName());
		}else{
			message = Messages.WarningCacheNotUsed_CACHE_NOT_AVAILABLE;
		}

		if(lastRefreshTime > 0){
			final Date lastRefresh = new Date(lastRefreshTime);
			// Date and time are formatted separately and merged into the last-refresh sentence,
			// which is appended after the cache-state sentence.
			message = TextUtils.concatSentences(message, TextUtils.merge(TextUtils.merge(Messages.WarningCacheNotUsed_LAST_REFRESH_DATE_AND_TIME, TextUtils.formatDate(lastRefresh),TextUtils.formatTime(lastRefresh , 3))));
		}

		return TextUtils.concatSentences(message,Messages.WarningCacheNotUsed_HINT_MANUAL_REFRESH);
	}

	@Override
	public WarningType getWarningType() {
		return WarningType.cache_not_used;
	}

	@Override
	public Severity getSeverity() {
		return Severity.low;
	}

}
