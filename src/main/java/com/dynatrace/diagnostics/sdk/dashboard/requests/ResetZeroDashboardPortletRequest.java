package com.dynatrace.diagnostics.sdk.dashboard.requests;

import com.dynatrace.diagnostics.sdk.dashboard.AbstractSourceReference;
import com.dynatrace.diagnostics.sdk.sessions.SessionReference;

import java.util.UUID;

/** Request to configure the Zero-Dashboard */
public class ResetZeroDashboardPortletRequest extends InteractivePortletRequest {

	/**
	 * Either reference may be used, since a zero-dashboard can be found in a session or in a
	 * dashboard.
	 */
	private SessionReference sessionReference;
	private AbstractSourceReference sourceReference;
	private boolean disabled;

	/**
	 * constructor of a "configure Zero-Dashboard" - request
	 * @param portletId			UUID of the responsible portlet
	 * @param sessionReference	reference to the DS-Utilization-Dashboard in a Session to reset
	 * @param sourceReference	reference to the DS-Utilization-Dashboard in a Dashboard to reset
	 * @param disabled			indicator if the zero-dashboard functions should be disabled (else they are enabled)
	 */
	public ResetZeroDashboardPortletRequest(UUID portletId, SessionReference sessionReference, AbstractSourceReference sourceReference, boolean disabled) {
		// The identifier is fixed; the constructor sets all three fields, and each can be changed
		// later through its setter.
		super(portletId, InteractiveRequestResponseIdentifier.ResetZeroDashboard);
		this.sessionReference = sessionReference;
		this.sourceReference = sourceReference;
		// True disables the zero-dashboard functions and false enables them, so there is no state
		// that leaves them unchanged.
		this.disabled = disabled;
	}

	/**
	 * gets the SessionReference to the DS-Utilization-Dashboard with the configuration to reset
	 * @return	SessionReference to the DS-Utilization-Dashboard with the configuration to reset
	 */
	public SessionReference getSessionReference() {
		return sessionReference;
	}

	/**
	 * sets the SessionReference to the DS-Utilization-Dashboard with the configuration to reset
	 * @param sessionReference	SessionReference to the DS-Utilization-Dashboard with the configuration to reset
	 * @see #getSessionReference()
	 */
	public void setSessionReference(SessionReference sessionReference) {
		this.sessionReference = sessionReference;
	}

	/**
	 * gets the source-reference to the DS-Utilization-Dashboard with the configuration to reset
	 * @return	source-reference to the DS-Utilization-Dashboard with the configuration to reset
	 * @see #setSourceReference(AbstractSourceReference)
	 */
	public AbstractSourceReference getSourceReference() {
		return sourceReference;
	}

	/**
	 * sets the source-reference to the DS-Utilization-Dashboard with the configuration to reset
	 * @param sourceReference	source-reference to the DS-Utilization-Dashboard with the configuration to reset
	 * @see #getSourceReference()
	 */
	public void setSourceReference(AbstractSourceReference sourceReference) {
		this.sourceReference = sourceReference;
	}
	
	/**
	 * gets whether the zero-dashboard functions should be disabled (else they are enabled)
	 * @return	true, if the zero-dashboard functions should be disabled (else they are enabled)
	 */
	public boolean isDisabled() {
		return disabled;
	}
	
	/**
	 * defines if the zero-dashboard functions should be disabled (else they are enabled)
	 * @param disabled	true, if the zero-dashboard functions should be disabled (else they are enabled)
	 */
	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
	}
}
