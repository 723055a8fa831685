package com.dynatrace.diagnostics.sdk.dashboard;

import com.dynatrace.diagnostics.sdk.dashboard.communication.ProgressInfoInterface;
import com.dynatrace.diagnostics.sdk.dashboard.requests.PortletRequestInterface;
import com.dynatrace.diagnostics.sdk.dashboard.requests.PortletResponseInterface;

import java.util.logging.Logger;

/**
 * A Response Handler that is returned if a CUSTOM portlet type does not provide
 * its on response handler.
 */
public final class NullRequestResponseHandler extends AbstractRequestResponseHandler {

	/** The Logger for this class. */
	private static final Logger logger = Logger.getLogger(NullRequestResponseHandler.class.getName());

	/**
	 * A null request handler which always returns null.
	 * 
	 * @param progressInfo
	 *            used for reporting the error
	 * @param portletType
	 *            the portlet type of the current portlet. Used for
	 *            retrieving the portlet type name.
	 * @param portletRequest
	 *            not used in this case
	 * @param portletResponse
	 *            not used in this case
	 * @return <code>null</code> in every case
	 */
	@Override
	public PortletResponseInterface handlePortletRequest(ProgressInfoInterface progressInfo,
			PortletTypeInterface portletType, PortletRequestInterface portletRequest,
			PortletResponseInterface portletResponse) {

		// Starts the progress before reporting the error so the caller's progress display has a
		// begun task to mark as failed.
		progressInfo.startProgress(100);

		String message = NullRequestResponseHandler.class.getName() + " cannot handle custom dashlet requests for " //$NON-NLS-1$
				+ portletType.getName()
				+ " dashlets. Please specifiy a custom request handler in your dashlet extension."; //$NON-NLS-1$
		// Logs and reports the same message so the error shows both in the log and in the
		// dashlet's progress info.
		logger.warning(message);
		progressInfo.error(message);
		// Callers must handle a null response; this handler never produces one.
		return null;
	}
}
