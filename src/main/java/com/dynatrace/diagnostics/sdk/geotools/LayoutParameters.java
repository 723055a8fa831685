package com.dynatrace.diagnostics.sdk.geotools;

/**
 * These are pixel metrics used to lay out the map panel.
 */
public interface LayoutParameters {

    /**
     * @return the width of the panel in pixels
     */
    public int getPanelWidth();

    /**
     * @return the height of the panel in pixels
     */
    public int getPanelHeight();

    /**
     * @return the header font size
     */
    public int getHeaderFontSize();

    /**
     * Totals bar refers to the bar below the map showing total number of
     * views, visits, etc.
     *
     * @return Height of totals bar in pixels.
     */
    public int getTotalsBarHeight();

    /**
     * @return the header border
     */
    public int getHeaderBorder();

    /**
     * @return the effective header height
     */
    public int getHeaderHeight();
}
