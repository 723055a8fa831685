package com.dynatrace.diagnostics.sdk.ui.utils;

/**
 * Enum of meta data keys used to assign meta data to UI elements.
 */
public enum MetaDataKeys {
	
	/** internal field name of the UI element */
	name,
	
	/** used to provide the table and tree menu information */
	DTname,
	
	/** used to provide the table display name information */
	DTtableName,
	
	/** table display name */
	DTtableDisplayName,
	
	/** link between the table viewer and its tree counterpart */
	DTTableAndTreeController, 
	
	/** configuration dialog object of a UI element */
	DTconfigurationDialogObject,
	
	/** composite children level of a UI control */
	DTCompositeChildrenLevel, 
	
	/** tab item */
	DTTabItem, 
	
	/** ID of a portlet folder */
	DTPortletFolderId,
	
	/** ID of a dashlet menu */
	DTDashletMenuId,
	
	/**
	 * Constant names are used as keys for UI element data, so renaming or removing one changes the
	 * key stored on existing elements.
	 */
	DTDashletMainControlId,
	
	/** ID of a big button */
	DTBigButtonId,
	
	/** ID of a search box */
	DTSearchBoxId,
	
	/** Meta data for the row count in a table */
	DTCustomTableRowCount,
	
	/** ID of a control contribution */
	DTControlContributionId,
	
	/** ID of a client toolbar item */
	DTClientToolbarItemId,
	
	/** Save the item ID of the filter tab item*/
	DTFilterTabItemId,
	
	/** (primary) chart data available */
	DTChartDataAvailable,
	/** chart annotation data available */ 
	DTChartAnnotationDataAvailable,
	/** chart significant measurement available */ 
	DTChartSignificantMeasurementAvailable,
	/** chart expected range available */ 
	DTChartExpectedRangeAvailable,
	/** chart baseline available */
	DTChartBaselineAvailable,
	
	/** ID for UI tests' runtime identification of a UI element */
	UITestID,
	
	/**
	 * Order of constants affects ordinal(), so new keys are safest added at the end.
	 */
	DTDPIScaleFlag,
	
	DTForceTheme;
}
