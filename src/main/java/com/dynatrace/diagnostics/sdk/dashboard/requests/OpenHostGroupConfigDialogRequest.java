package com.dynatrace.diagnostics.sdk.dashboard.requests;

import java.util.UUID;

/**
 * This request opens the <em>Settings for Host group ...</em> dialog for a
 * given host group name.
 */
public class OpenHostGroupConfigDialogRequest extends InteractivePortletRequest {

	private String hostGroupName;

	/**
	 * The dialog kind is fixed; only the host group name varies.
	 */
	public OpenHostGroupConfigDialogRequest(UUID portletId, String hostGroupName) {
		super(portletId, InteractiveRequestResponseIdentifier.OpenHostGroupConfigDialog);

		this.hostGroupName = hostGroupName;
	}

	/**
	 * 
	 * @return the host group name to configure
	 */
	public String getHostGroupName() {
		return hostGroupName;
	}
	
	/**
	 * 
	 * @param hostGroupName the host group name to configure
	 */
	public void setHostGroupName(String hostGroupName) {
		// The host group name can be changed after construction, so a handler reads the value
		// current at that time.
		this.hostGroupName = hostGroupName;
	}
}
