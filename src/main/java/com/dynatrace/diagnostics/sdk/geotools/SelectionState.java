package com.dynatrace.diagnostics.sdk.geotools;

import java.awt.Rectangle;

/**
 * Holds the hover and preselection state shown on the map.
 */
public interface SelectionState {

    /** Define area selection */
    public void setPreSelection(Rectangle selection);
    
    /**
     * @return the preselected area
     */
    public Rectangle getPreSelection();

    /**
     * Set the name of the preselected element
     * @param name the name to set
     */
    public void setPreSelectionName(String name);

    /**
     * @return the (pre-) selected node name
     */
    public String getPreSelectionName();

    /**
     * @param name the name to be set
     */
    public void setContinentHeaderName(String name);
    
    /**
     * 
     * @return the continent header name
     */
    public String getContinentHeaderName();
}
