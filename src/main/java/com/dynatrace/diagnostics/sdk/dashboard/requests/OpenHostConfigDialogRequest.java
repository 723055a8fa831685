package com.dynatrace.diagnostics.sdk.dashboard.requests;

import java.util.UUID;

/**
 * This request opens the <em>Settings for Host ...</em> dialog for a given
 * host name.
 */
public class OpenHostConfigDialogRequest extends InteractivePortletRequest {

	private String hostName;

	/**
	 * The dialog kind is fixed; only the host name varies.
	 */
	public OpenHostConfigDialogRequest(UUID portletId, String hostName) {
		super(portletId, InteractiveRequestResponseIdentifier.OpenHostConfigDialog);

		this.hostName = hostName;
	}

	/**
	 * 
	 * @return the host name to configure
	 */
	public String getHostName() {
		return hostName;
	}
	
	/**
	 * 
	 * @param hostName the host name to configure
	 */
	public void setHostName(String hostName) {
		// The host name can be changed after construction, so a handler reads whatever value is
		// current.
		this.hostName = hostName;
	}
}
