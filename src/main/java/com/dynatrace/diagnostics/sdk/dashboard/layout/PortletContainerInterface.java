package com.dynatrace.diagnostics.sdk.dashboard.layout;

import com.dynatrace.diagnostics.sdk.dashboard.PortletConfig;

/**
 * A container of portlet configurations, e.g. a {@link PortletFolder}.
 */
public interface PortletContainerInterface {
    
    /**
     * Has to be executed to add the portlet configuration to the view.
     * @param portletConfig
     */
    public void addPortletConfig(PortletConfig<?> portletConfig);
    
    /**
     * Sets the selected portlet configuration of the view.
     * 
     * @param selectionConfig
     */
    public void setSelectionConfig(PortletConfig<?> selectionConfig);
    
    /**
     * Has to be executed to remove a portlet configuration from the view.
     *
     * @param portletConfig to be removed
     * @return true if removal was successful
     */
    public boolean removePortletConfig(PortletConfig<?> portletConfig);
    
}
