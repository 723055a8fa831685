package com.dynatrace.diagnostics.sdk.dashboard.requests;

import com.dynatrace.diagnostics.sdk.dashboard.events.DashboardEventPostable;
import com.dynatrace.diagnostics.sdk.io.IntBitmaskProviding;
import com.dynatrace.diagnostics.sdk.io.IntBitmaskResolver;
import com.dynatrace.diagnostics.sdk.security.PermissionExpecter;

import java.util.EnumSet;
import java.util.UUID;

/**
 * This interface is the client side interface to an asynchronous portlet
 * request. It uniquely identifies the request through a Request ID.
 */
public interface PortletRequestInterface extends DashboardEventPostable, PermissionExpecter {

	/**
	 * Each constant names a bit position inside an int bitmask, not a mask value.
	 */
	public static enum PortletRequestFlag implements IntBitmaskProviding {
		/**
		 * indicates that this request should only be handled if there's
		 * in-progress data available
		 */
		FLAG_REQUIRE_IN_PROGRESS_DATA(0)
		;
		
		private final int bit;

		private PortletRequestFlag(int bit) {
			this.bit = bit;
		}
		
		/** {@inheritDoc} */
		@Override
		public int getBitNo() {
			return bit;
		}
		
		/**
		 * Searches linearly through the constants; a bit position no constant uses throws rather
		 * than being ignored.
		 */
		static PortletRequestFlag fromBitNo(int bitNo) {
			for (PortletRequestFlag value : values()) {
				if (value.getBitNo() == bitNo) {
					return value;
				}
			}
			throw new IllegalArgumentException("no Enum for bit " + bitNo + " was found");
		}
		
		/**
		 * Retrieves a new {@link IntBitmaskResolver} for resolving a 
		 * {@link PortletRequestFlag} from an integer bit value.
		 *  
		 * @return {@link IntBitmaskResolver} for resolving a 
		 * {@link PortletRequestFlag} from an integer bit value.
		 */
		public static IntBitmaskResolver<PortletRequestInterface.PortletRequestFlag> getIntBitmaskResolver() {
			// A new resolver is created on each call; it only forwards to fromBitNo, so unknown
			// bits throw there as well.
			return new IntBitmaskResolver<PortletRequestInterface.PortletRequestFlag>() {
				/** {@inheritDoc} */
				@Override
				public PortletRequestFlag resolve(int bitNo) {
					return PortletRequestFlag.fromBitNo(bitNo);
				}
			};
		}
	}

	/**
	 * gets the ID of the Portlet corresponds to this request
	 * 
	 * @return ID of the portlet
	 */
	public UUID getPortletId();

	/**
	 * returns the type of the request
	 * 
	 * @return type of the request
	 */
	public RequestResponseType getRequestType();

	/**
	 * set of request flags
	 * 
	 * @return set of {@link PortletRequestFlag}s
	 */
	public EnumSet<PortletRequestFlag> getRequestFlags();
	
	/**
	 * add a flag to the request
	 * 
	 * @param flag to be added
	 */
	public void addRequestFlag(PortletRequestFlag flag);
	
	/**
	 * gets the unique identifier for this request instance
	 * 
	 * @return unique identifier for this request
	 */
	public int getRequestId();

	/**
	 * sets the processed flag for this request
	 * 
	 * @param processed <b>true</b> if this request has been processed, <b>false</b> otherwise
	 */
	public void setProcessed(boolean processed);

	/**
	 * returns the processed flag of this request
	 * 
	 * @return true, if this request has been processed
	 */
	public boolean isProcessed();

	/**
	 * returns if a request should be shown in a dialog
	 * 
	 * @return true if the request result should be shown in a dialog
	 */
	public boolean showInDialog();

	/**
	 * gets whether the request should be handled minimized (i.e. with the corresponding portlet view minimized) or not.
	 * @return	true, if the request should be handled minimized; else false
	 */
	public boolean showAsMinimized();
	
	/**
	 * sets whether the request should be handled minimized (i.e. with the corresponding portlet view minimized) or not.
	 * @param showAsMinimized	true, if the request should be handled minimized; else false
	 */
	public void setShowAsMinimized(boolean showAsMinimized);

	/**
	 * checks if this request is a request the passed request is treated as equal
	 * @param request	the request to check for equality
	 * @return			true, if this request and the passed request are the same kind of request; else false
	 */
	public boolean isEqualRequest(PortletRequestInterface request);

	/**
	 * gets the order-no of the internal request, if set (to e.g. pass the order of chained requests)
	 * @return	the order-number of this request
	 */
	public long getInternalRequestCounter();
	
	/**
	 * sets the order-no of the internal request, if set (to e.g. pass the order of chained requests)
	 * @param requestCounter	the order-no of this request
	 */
	public void setInternalRequestCounter(long requestCounter);

	/**
	 * increments the internal counter for chained requests (which are handled one by one)
	 * @see #getInternalRequestCounter()
	 */
	public void incrementCounter();
	
	/**
	 * returns true if the response of this request should be handled in the UI thread
	 * @return true if the request should always be handled in the UI thread
	 */
	public boolean handleResponseInUiThread();

	/** returns a displayable string representation of the elements of this request */
	public String getStringOfData();
	
	/** should only be used internally (for checking conditions whether it can be refreshed or has to be recreated) */
	public boolean isDetailsRefresh();
	
	/**
	 * returns true if the request has been identified to be obsolete (i.e. the requested object isn't accessible anymore)
	 * @return	true, if the request is obsolete and should not be executed anymore
	 */
	public boolean isObsolete();
	
	/**
	 * marks the request as obsolete
	 */
	public void markAsObsolete();
	
	/**
	 * returns true if a "no connection is available" event should be thrown on request-processing
	 * @return	true if a "no connection is available" event should be thrown on request-processing; else false
	 */
	public boolean showErrorOnNoConnectionAvailable();
}
