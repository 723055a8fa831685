package com.dynatrace.diagnostics.sdk.resources;

/**
 * Records where a user action or navigation started. Only some entries carry a source parameter;
 * the others return null.
 */
public enum EntryPoint {
	/** Indicates that the GettingStartedTutorial (GettingStartedWizard) was used to execute a particular action/to navigate to a particular location */
	GettingStartedWizard("wizard"),
	/** Indicates that the Application Overview was used to execute a particular action/to navigate to a particular location */
	ApplicationOverview,
	/** Indicates that a Dialog or a particular Dashboard was used */
	DialogsAndDashboards,
	/** Indicates that the Startcenter was used to execute a particular action/to navigate to a particular location */
	Startcenter("startcenter"),
	/** Indicates that the contextual filter option in the transaction flow was used to execute a particular action/navigate to a particular dialog */
	TransactionFlow,
	/** indicates the UEM configuration wizard */
	UEMConfigurationWizard;
	
	/** Key of a parameter that indicates the used entry point. */
	public static final String SOURCE_PARAMETER_KEY = "source";
	
	/** Optional parameter that supplements {@link #SOURCE_PARAMETER_KEY}. It
	 * narrows the source e.g. which button on the wizard was pushed. */
	private String sourceParameter;
	
	/**
	 * Entries without an argument get a null source parameter.
	 */
	private EntryPoint() {
		this(null);
	}
	
	private EntryPoint(String sourceParameter) {
		this.sourceParameter = sourceParameter;
	}
	
	public String getSourceParameter() {
		return sourceParameter;
	}
}
