package com.dynatrace.diagnostics.sdk.dashboard.configuration;

import com.dynatrace.diagnostics.sdk.dashboard.layout.PortletFolderHeaderType;
import com.dynatrace.diagnostics.sdk.font.Alignment;
import com.dynatrace.diagnostics.sdk.font.FontStyle;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectInterface;
import com.dynatrace.diagnostics.util.ui.RgbColor;

/**
 * The entity representing the design configuration of a component like portlet
 * or folder.
 */
public interface DesignConfigInterface extends StatefulObjectInterface {
	/**
	 * This id is shared by every design config type. Each property key below is used as both a
	 * memento key and a property-change name.
	 */
	public static final String MEMENTO_TYPE_ID = "designconfig"; //$NON-NLS-1$

	public static final String PROPERTY_HEADER_TYPE = "headertype"; //$NON-NLS-1$

	public static final String PROPERTY_CUSTOM_HEADER_NAME_SHOW = "nameshow"; //$NON-NLS-1$

	public static final String PROPERTY_CUSTOM_HEADER_NAME_FONT_FAMILY = "namefontfamily"; //$NON-NLS-1$

	public static final String PROPERTY_CUSTOM_HEADER_NAME_FONT_SIZE = "namefontsize"; //$NON-NLS-1$

	public static final String PROPERTY_CUSTOM_HEADER_NAME_FONT_STYLE = "namefontstyle"; //$NON-NLS-1$

	public static final String PROPERTY_CUSTOM_HEADER_NAME_FONT_COLOR = "namefontcolor"; //$NON-NLS-1$

	public static final String PROPERTY_CUSTOM_HEADER_NAME_FONT_ALIGNMENT = "namealignment"; //$NON-NLS-1$

	public static final String PROPERTY_CUSTOM_HEADER_DESCRIPTION_SHOW = "descriptionshow"; //$NON-NLS-1$

	public static final String PROPERTY_CUSTOM_HEADER_DESCRIPTION_FONT_FAMILY = "descriptionfontfamily"; //$NON-NLS-1$

	public static final String PROPERTY_CUSTOM_HEADER_DESCRIPTION_FONT_SIZE = "descriptionfontsize"; //$NON-NLS-1$

	public static final String PROPERTY_CUSTOM_HEADER_DESCRIPTION_FONT_STYLE = "descriptionfontstyle"; //$NON-NLS-1$

	public static final String PROPERTY_CUSTOM_HEADER_DESCRIPTION_FONT_COLOR = "descriptionfontcolor"; //$NON-NLS-1$

	/**
	 * Key strings are stored in mementos, so renaming a constant's value breaks loading of stored
	 * configs.
	 */
	public static final String PROPERTY_CUSTOM_HEADER_DESCRIPTION_ALIGNMENT = "descriptionalignment"; //$NON-NLS-1$

	/**
	 * Returns the type of the header for a portlet or folder.
	 * 
	 * @return type header
	 */
	PortletFolderHeaderType getHeaderType();

	/**
	 * Sets the type of the header for a portlet or folder.
	 * 
	 * @param headerType
	 *            type header
	 */
	void setHeaderType(PortletFolderHeaderType headerType);

	/**
	 * Returns boolean if the custom header name is shown or not
	 * 
	 * @return
	 */
	boolean isCustomHeaderNameShow();

	/**
	 * Set boolean true if custom header name should be shown
	 * 
	 * @param customHeaderNameShow
	 *            boolean
	 */
	void setCustomHeaderNameShow(boolean customHeaderNameShow);

	/**
	 * returns the name of the custom header font
	 * 
	 * @return
	 */
	String getCustomHeaderNameFontFamily();

	/**
	 * sets the name of the custom header font
	 * 
	 * @param customHeaderNameFontFamily
	 */
	void setCustomHeaderNameFontFamily(String customHeaderNameFontFamily);

	/**
	 * returns the custom header font size
	 * 
	 * @return
	 */
	int getCustomHeaderNameFontSize();

	/**
	 * sets the custom header font size
	 * 
	 * @param customHeaderNameFontSize
	 */
	void setCustomHeaderNameFontSize(int customHeaderNameFontSize);

	/**
	 * returns the type of the custom header font style
	 * 
	 * @return
	 */
	FontStyle getCustomHeaderNameFontStyle();

	/**
	 * Set the custom header font style
	 * 
	 * @param customHeaderNameFontStyle
	 */
	void setCustomHeaderNameFontStyle(FontStyle customHeaderNameFontStyle);

	/**
	 * returns the color of the custom header font
	 * 
	 * @return
	 */
	RgbColor getCustomHeaderNameFontColor();

	/**
	 * sets the color of the custom header font
	 * 
	 * @param customHeaderNameFontColor
	 */
	void setCustomHeaderNameFontColor(RgbColor customHeaderNameFontColor);

	/**
	 * returns the alignment of the custom header name
	 * 
	 * @return
	 */
	Alignment getCustomHeaderNameAlignment();

	/**
	 * sets the alignment of the custom header name
	 * 
	 * @param customHeaderNameAlignment
	 */
	void setCustomHeaderNameAlignment(Alignment customHeaderNameAlignment);

	/**
	 * return booleean to check if the header description should be displayed
	 * 
	 * @return
	 */
	boolean isCustomHeaderDescriptionShow();

	/**
	 * set boolean true if description should be shown
	 * 
	 * @param customHeaderDescriptionShow
	 */
	void setCustomHeaderDescriptionShow(boolean customHeaderDescriptionShow);

	/**
	 * returns the font type of the custom header description
	 * 
	 * @return
	 */
	String getCustomHeaderDescriptionFontFamily();

	/**
	 * sets the font family of the custom header description
	 * 
	 * @param customHeaderDescriptionFontFamily
	 */
	void setCustomHeaderDescriptionFontFamily(String customHeaderDescriptionFontFamily);

	/**
	 * returns the font size of the custom header description
	 * 
	 * @return
	 */
	int getCustomHeaderDescriptionFontSize();

	/**
	 * sets the font size of the custom header description
	 * 
	 * @param customHeaderDescriptionFontSize
	 */
	void setCustomHeaderDescriptionFontSize(int customHeaderDescriptionFontSize);

	/**
	 * returns the font style of the custom header description
	 * 
	 * @return
	 */
	FontStyle getCustomHeaderDescriptionFontStyle();

	/**
	 * sets the font style of the custom header description
	 * 
	 * @param customHeaderDescriptionFontStyle
	 */
	void setCustomHeaderDescriptionFontStyle(FontStyle customHeaderDescriptionFontStyle);

	/**
	 * returns the font color of the custom header description
	 * 
	 * @return
	 */
	RgbColor getCustomHeaderDescriptionFontColor();

	/**
	 * sets the font color of the custom header description
	 * 
	 * @param customHeaderDescriptionFontColor
	 *            {@link RgbColor}
	 */
	void setCustomHeaderDescriptionFontColor(RgbColor customHeaderDescriptionFontColor);

	/**
	 * returns the alignment of the custom header description
	 * 
	 * @return
	 */
	Alignment getCustomHeaderDescriptionAlignment();

	/**
	 * sets the alignment of the custom header description
	 * 
	 * @param customHeaderDescriptionAlignment
	 *            {@link Alignment}
	 */
	void setCustomHeaderDescriptionAlignment(Alignment customHeaderDescriptionAlignment);

	/**
	 * Returns the client theme.
	 */
	DashboardDesignConfig.ClientTheme getClientTheme();
}
