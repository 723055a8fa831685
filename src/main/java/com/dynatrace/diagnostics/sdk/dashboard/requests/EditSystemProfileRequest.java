package com.dynatrace.diagnostics.sdk.dashboard.requests;

import java.util.UUID;

/**
 * Request message to trigger the Edit System Profile Wizard.
 * 
 */
public class EditSystemProfileRequest extends InteractiveSessionBasedRequest {

	/**
	 * Available modes for opening the system profile
	 */
	public enum OpenSystemProfileMode {
		/**
		 * Default behaviour.
		 */
		normal,
		/**
		 * Open the architecture dialog directly in the agent group view
		 */
		agentGroup,
		/**
		 * Open the architecture dialog directly in the incident rules view
		 */
		incidentRules,
		/**
		 * Open the architecture dialog directly in the custom api rules view
		 */
		customApiRules,
		/**
		 * Open the architecture dialog directly in the custom tiers view
		 */
		customTiers
	}

	/**
	 * Starts in normal mode, so a request opens the wizard in its default view unless a caller
	 * picks another mode.
	 */
	private OpenSystemProfileMode mode = OpenSystemProfileMode.normal;
	private String agentGroupName;

	/**
	 * Null means no callback runs after a successful edit.
	 */
	private Runnable callback = null;

	/**
	 * creates a new instance by explicitly setting the unique Dashlet id.
	 * @param id the unique Dashlet ID
	 */
	public EditSystemProfileRequest(UUID id) {
		// The identifier is fixed here, so every instance is routed as an EditSystemProfile
		// request whatever the caller wants.
		super(id, InteractiveRequestResponseIdentifier.EditSystemProfile);
	}

	/**
	 * @return the name of the agent group
	 */
	public String getAgentGroupName(){
		return agentGroupName;
	}

	/**
	 * Sets the name of the agent group. Using this method automatically sets the mode 
	 * to {@link OpenSystemProfileMode#agentGroup}.
	 * @param agentGroupName the name of the agent group
	 */
	public void setAgentGroupName(String agentGroupName) {
		// Setting a group name also switches the mode, so a later setMode call can override it and
		// leave the name set but unused.
		this.agentGroupName = agentGroupName;
		setMode(OpenSystemProfileMode.agentGroup);
	}

	/**
	 * Defines the mode in which the Edit System Profile Wizard is opened. The normal behavior
	 * is to open the "normal" or "default" mode.
	 * @param mode the mode to use
	 */
	public void setMode(OpenSystemProfileMode mode){
		// No null check, so a null mode is stored and returned by getMode as it is.
		this.mode = mode;
	}

	/**
	 * @return the mode in which the Edit System Profile Wizard is opened.
	 */
	public OpenSystemProfileMode getMode(){
		return mode;
	}

	/**
	 * <p><b>INTERNAL USE ONLY!</b></p>
	 * Gets the callback to execute when the system profile was edited successfully.
	 * @return the callback to execute or <code>null</code> if no callback was specified.
	 */
	public Runnable getCallback() {
		return callback;
	}

	/**
	 * <p><b>INTERNAL USE ONLY!</b></p>
	 * Sets the callback to execute when the system profile was edited successfully.
	 * @param callback the callback to execute after the system profile was edited or <code>null</code>.
	 */
	public void setCallback(Runnable callback) {
		this.callback = callback;
	}

}
