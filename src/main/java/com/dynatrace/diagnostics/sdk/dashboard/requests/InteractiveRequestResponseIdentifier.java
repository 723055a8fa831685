/*
 * Declares a fixed list of identifier constants and turns an integer back into the constant at
 * that position in declaration order. An identifier can therefore be passed around as its ordinal
 * and restored with resolveOrdinal, which ties every stored or sent number to where each constant
 * sits in this list.
 */
package com.dynatrace.diagnostics.sdk.dashboard.requests;

public enum InteractiveRequestResponseIdentifier {
	ManageServerPreferences,
	ShutdownServer,
	RestartServer,
	EditSystemProfile,
	ViewSystemProfile,
	ExportSystemProfile,
	CreateSystemProfile,
	ImportSystemProfile,
	StartSessionRecording,
	StopSessionRecording,
	StoreSession,
	ClearSession,
	ConvertMultipleSessions,
	ExportSession,
	ShareSession,
	DownloadSession,
	ExportPurePaths,
	ReAnalyzeSession,
	AddAgentGroup,
	DeleteSessions,
	DeleteAgentGroups,
	AddSeries,
	InstrumentationWizard,
	DecompileMethod,
	Transaction,
	Incident,
	MeasureSubscription,
	DynamicToConcreteMeasure,
	AddPortlet,
	CreateNewDashboard,
	ManageDashboards,
	PasteSystemProfile,
	OpenInIDE, EnableSystemProfile, ActivateConfiguration, RenameConfiguration, DeleteConfigurations, EditMeasure, RenameSession,
	EditSession,
	SendModifiedSessions,
	AddConfiguration, ActivateDashboard, DrillDownToDashboard, SearchPurePath, OpenSession,
	CustomizeDashlet,
	EditDashletFilter,
	DeleteTransactions,
	OpenIntegrationLink, CreateIncidentRule, AddCustomIncident, EditSensorGroup, AddScheduledDowntime, EditIncident, IncidentAction, CollectAndDeployIMapData, GettingStartedWizard,
	AddLaunchConfigurationRequest, ManageLaunchConfigurationsRequest, LaunchBrowserRequest, OpenTextEditor, OpenMonitorInChart, DatabaseDrillDown, OpenInternalDashboard,
	DefineApis, OpenSessionWithSessionOpener,
	DebugBaselines, MultiSessionTransactionSplitting, MultiSessionTimeSeries, MultiSessionBaseline, MultiSessionExtractTimeSeries, OrganizeBtOverviewTable, EmailNotification, CreateApplication, EditApplication, ConfigureConversion, EditBaseliningConfigurationPerSplitting,
	ResetBaseliningConfiguration, CopyToDashboard, ResetBaseliningConfigurationPerApplicationRequest, EditPHPExceptionRequest, ShowVisitsSearch, OpenArchitectureConfigurationDialog,
	/**
	 * Constants added after ShotgunAssistant leave every earlier ordinal unchanged, while
	 * inserting or reordering anywhere above shifts the ones that follow.
	 */
	OpenDbAgentWizard, OpenHostConfigDialog, OpenHostGroupConfigDialog, ResetZeroDashboard, ShotgunAssistant;
	
	// constants are resolved by their ordinal, so their order must not change
	public static InteractiveRequestResponseIdentifier resolveOrdinal(int ordinal) {
		// values() returns a fresh array on each call; for example 0 yields
		// ManageServerPreferences and 1 yields ShutdownServer, while a negative or too-large
		// ordinal throws ArrayIndexOutOfBoundsException.
		return values()[ordinal];
	}
}
