package com.dynatrace.diagnostics.sdk;

import com.dynatrace.diagnostics.sdk.dashboard.AbstractSourceReference;
import com.dynatrace.diagnostics.sdk.dashboard.DashboardConfig;
import com.dynatrace.diagnostics.sdk.dashboard.DashboardInterface;
import com.dynatrace.diagnostics.sdk.dashboard.DashboardManagerInterface;
import com.dynatrace.diagnostics.sdk.dashboard.DataSource;
import com.dynatrace.diagnostics.sdk.dashboard.PortletConfig;
import com.dynatrace.diagnostics.sdk.dashboard.PortletInterface;
import com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.criterias.TimeframeFilterCriterion;
import com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.timeframes.Last30Min;
import com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.timeframes.LocationIndependentTimeframe;
import com.dynatrace.diagnostics.sdk.dashboard.internal.Dashboard;
import com.dynatrace.diagnostics.sdk.dashboard.internal.DashboardConfigManagerInterface;
import com.dynatrace.diagnostics.sdk.dashboard.layout.PortletFolder;
import com.dynatrace.diagnostics.sdk.dashboard.layout.PortletFolderHeaderType;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.UUID;
import java.util.logging.Logger;

import org.apache.commons.io.FileUtils;

/**
 * Utility class centralizing the restoring / saving of the zero-configuration conform dashboard from / into the client configuration directory.
 * 
 * It also provides convenience methods to link the timeframe of the {@link ClientUtils#getZeroConfigDashboardIfAlreadyOpened() zero-configuration dashboard} to
 *  the zero-configuration context dashboards.
 */
public class ZeroUtils {

    /** The {@link Logger} */
    private static final Logger LOGGER = Logger.getLogger(ZeroUtils.class.getName());

    /** Storage suffix for the child dashboard configuration files */
    private static final String CONFIG_SUFFIX = ".config.xml";

    /** The name of the folder to store the child dashboards of the {@link DashboardConfig auto-detecting/zeroconf-dashboard}  */
    private static final String DASHBOARDS_DIRECTORY = "appoverview-dashboards";

    /** The auto-refresh interval of the portlet: Default of 1 minute */
    public static final int AUTOREFRESH_INTERVAL = 60 * 1000;

    /** The arcs of the portlet: Default of 5 */
    public static final int ARC = 5;

    /** The file name to store the {@link DashboardConfig auto-detecting/zeroconf-dashboard} in */
    public static final String FILE = "appoverview.config.xml";

    /** The default timeframe is "Last 30 Min" (@see {@link Last30Min#getInstance()}) */
    public static final LocationIndependentTimeframe TIMEFRAME_DEFAULT = Last30Min.getInstance();

    /** User-friendly description entry for sysinfo archives */
    public static final String FILE_USER_FRIENDLY_NAME_FOR_SYSINFO = "Application Overview";

    /**
    * Saves the given {@link DashboardConfig auto-detecting/zeroconf-dashboard} and its opened child dashboards.
    */
    public static void saveZeroDashboard(DashboardInterface dashboardToSave) {
        // sanity checking
        if (dashboardToSave == null) {
            // A null dashboard is ignored, and nothing on disk is touched.
            return;
        }

        // get the necessary handles
        final DashboardManagerInterface manager = ClientUtils.getDashboardManager();
        final DashboardConfigManagerInterface configManager = ClientUtils.getDashboardConfigManager();
        final DashboardConfig dashboardConfig = dashboardToSave.getConfig();

        // save the parent dashboard
        final File configFileParentDB = new File(ClientUtils.getClientConfigDirectory(), FILE);
        // The old file is deleted before storing, so a write that fails leaves no file at all
        // rather than an earlier parent configuration that could be paired with new child files.
        FileUtils.deleteQuietly(configFileParentDB);
        configManager.storeDashboardConfiguration(dashboardConfig, configFileParentDB);

        // set up a POSITIVE cleanup status
        boolean cleanupSuccessful = true;

        // get/create the directory of the dashboards to save
        final File dashboardsDirectory = new File(ClientUtils.getClientConfigDirectory(), DASHBOARDS_DIRECTORY);
        // The child directory is emptied on every save so that files of child dashboards that are
        // no longer open or no longer redirected are not restored on the next start.
        if (dashboardsDirectory.exists()) {
            try {
                // make sure we're starting from scratch
                FileUtils.cleanDirectory(dashboardsDirectory);
            } catch (Exception ex) {
                // A failed cleanup blocks every child write below, so no new child files are mixed
                // with leftovers. The parent configuration has already been written at this point.
                cleanupSuccessful = false;
                LOGGER.severe("Could not load clean directory '" + dashboardsDirectory.getAbsolutePath()
                    + "' for child-dashboard of the auto-dsahboard and saving was aborted.");
            }
        } else {
            // The result of mkdirs is not checked. If the directory cannot be created, the later
            // stores into it are the only place that can fail.
            dashboardsDirectory.mkdirs();
        }

        // do not write anything into the directory if the cleanup was not performed and thus the pre-conditions are not met
        if (cleanupSuccessful) {
            // save the child dashboards of the redirecting portlets
            for (PortletConfig<?> portletConfig : dashboardConfig.getPortletConfigs()) {
                //skip non-redirecting portlets
                final UUID id = portletConfig.getRedirectDashboardId();
                // Only redirecting portlets carry a child dashboard. Their redirect id is also the
                // child file name, for example "<uuid>.config.xml".
                if (id == null) {
                    continue;
                }

                // save ONLY open child dashboards
                final DashboardInterface childDashboard = manager.getOpenedDashboard(id);
                if (childDashboard != null) {
                    final DashboardConfig dashboardToSaveConfig = childDashboard.getConfig();
                    // Localization is switched off on the live child configuration before it is
                    // stored, so the opened child dashboard is changed as well, not just the file.
                    dashboardToSaveConfig.setLocalizationEnabled(false);
                    configManager.storeDashboardConfiguration(dashboardToSaveConfig, new File(dashboardsDirectory, id + CONFIG_SUFFIX));
                } else {
                    // An unopened child gets no file. On restore, its redirecting portlet is then
                    // removed because the file is missing.
                    LOGGER.warning("Could not find and save child-dashboard of the auto dashboard with ID '" + id + "'.");
                }
            }
        }
    }

    /**
     * Restores or creates the {@link DashboardConfig zeroconf-compatible auto-detection dashboard} automatically and returns.
     *
     * A stored configuration is only accepted for DT_AppOverview, or DT_Infrastructure, respectively.
     *
     * @param importingDataSource The {@link DataSource} to import and perform auto-detection against
     * @param layoutEngineId The layout engine id for the dashboard
     * @return The auto-detection / zero-configuration dashboard, or <code>null</code> if nothing could be restored/created
     */
    public static DashboardInterface restoreZeroDashboard(DataSource importingDataSource, String layoutEngineId) {
        // get the necessary handles
        final DashboardManagerInterface manager = ClientUtils.getDashboardManager();
        final DashboardConfigManagerInterface configManager = ClientUtils.getDashboardConfigManager();

        // var to hold the dashboard
        DashboardConfig databoardConfig = null;

        // first try to load the stored dashboard config
        final File configFile = new File(ClientUtils.getClientConfigDirectory(), FILE);
        // A missing or unreadable file falls through to building a default configuration instead
        // of failing.
        if (configFile.exists() && configFile.canRead()) {
            try {
                // try to load
                databoardConfig = configManager.loadDashboardConfigurationFromFile(configFile, false);

                // if for some reason the loaded dashboard config is not exactly the DT_AppOverview or DT_Infrastructure, reject
                PortletFolder[] configuredFolderDB = databoardConfig.getLayout().getFolders();
                if (configuredFolderDB.length != 1 || !("com.dynatrace.diagnostics.portlets.ApplicationOverview".equals(configuredFolderDB[0].getPortletConfigs()[0].getType()
                    .getId()) || "com.dynatrace.diagnostics.portlets.Infrastructure".equals(configuredFolderDB[0].getPortletConfigs()[0].getType().getId()))) {
                    databoardConfig = null;
                }
            } catch (Exception ex) {
                // cleanly reject anything that malfunctioned
                databoardConfig = null;
            }
        }

        // if there is no stored configuration available, create the default one
        if (databoardConfig == null) {
            // nothing to do if no data source is available to import from
            if (importingDataSource == null) {
                // Without a data source or a source reference no default can be built, so the
                // method returns null. It does not return a half-configured dashboard.
                return null;
            }

            // get hold of the source references
            AbstractSourceReference sourceReference = importingDataSource.getSourceReference();

            // cleanly return if no source reference available
            if (sourceReference == null) {
                return null;
            }

            // create default dashboard configuration
            databoardConfig = manager.createDefaultDashboardConfig();
            // This gives the default configuration the importing source's reference. Its layout is
            // emptied below, so it starts with no folders.
            databoardConfig.setDataSource(sourceReference, null);
            databoardConfig.setLayoutEngineID(layoutEngineId);

            // set timeframe
            TimeframeFilterCriterion timeframCriterion = databoardConfig.getFilterConfig().getCriterion(TimeframeFilterCriterion.class);
            // If the default filter has no timeframe criterion, the dashboard keeps its own
            // timeframe instead of Last 30 Min.
            if (timeframCriterion != null) {
                timeframCriterion.setTimeframe(TIMEFRAME_DEFAULT);
            }

            // clear the layout
            databoardConfig.getLayout().removeAllFolders();
        }

        // name it
        databoardConfig.setName(Messages.ZeroUtils_ZEROCONF_DASHBOARD_NAME);

        // re-lock it, of course
        databoardConfig.setLocked(true);
        
        // type it
        databoardConfig.setType(DashboardConfig.Type.ZEROCONF);

        // re-apply the panel-less design config
        databoardConfig.getDesignConfig().setHeaderType(PortletFolderHeaderType.HEADLESS);

        // create the actual dashboard static type here, in order to later re-integrate the child dashboards
        Dashboard parentDB = new Dashboard(databoardConfig);

        // initialize the child-dashboards directory
        final File dashboardsDirectory = new File(ClientUtils.getClientConfigDirectory(), DASHBOARDS_DIRECTORY);

        // check if the directory of the child dashboards exists, stop otherwise
        if (dashboardsDirectory.exists()) {
            // try to restore all redirection dashboards
            for (PortletConfig<?> portletConfig : databoardConfig.getPortletConfigs()) {
                // check whether the portlet is a redirect at all
                final UUID id = portletConfig.getRedirectDashboardId();
                // For each redirecting portlet, the child file is named after the redirect id. The
                // id is then replaced with the id of the newly built child Dashboard.
                if (id != null) {
                    // get the property file
                    final File configFileChildDB = new File(dashboardsDirectory, id + CONFIG_SUFFIX);

                    // check whether to property file exists to perform checks
                    if (configFileChildDB.exists() && configFileChildDB.canRead()) {
                        // Any failure from loading to linking removes the redirecting portlet from
                        // the parent, so the parent never points at a child that did not open.
                        DashboardConfig childDBConfig = null;
                        try {
                            childDBConfig = configManager.loadDashboardConfigurationFromFile(configFileChildDB, false);
                            // The child is locked before the Dashboard is created, while its type
                            // is set only afterwards on the same configuration.
                            childDBConfig.setLocked(true);
                            
                            // create the actual dashboard static type here
                            Dashboard childDB = new Dashboard(childDBConfig);
                            
                            // mark child dashboard as "to never be revealed as a manual dashboard"
                            childDBConfig.setType(DashboardConfig.Type.ZEROCONFCONTEXT);

                            // synchronize child dashboard
                            portletConfig.setRedirectDashboardId(childDB.getId());

                            // open it
                            manager.openDashboard(childDB);

                            // initialize the linkage
                            applyZeroDashboardToZeroContextDashboard(childDBConfig);
                            // The order matters. The child first takes the opened
                            // zero-configuration dashboard's timeframe, and only then is the
                            // listener added. That way this initial copy is not sent back to the
                            // parent.
                            linkZeroContextDashboardWithZeroDashboard(childDBConfig);
                        } catch (Exception ex) {
                            // remove the broken redirect dashlet and log
                            removePortletsById(parentDB, portletConfig.getId());
                            LOGGER.severe("Could not restore child-dashboard file '" + configFileChildDB.getAbsolutePath() + "' due to '" + ex.getMessage()
                                + "' and closed the corresponding redirecting dashlet.");
                        }
                    } else {
                        // remove the redirect dashlet if the dashboard file doesn't exist and log
                        removePortletsById(parentDB, portletConfig.getId());
                        // A missing child file counts like a broken one: the redirecting portlet
                        // is dropped from the restored parent.
                        LOGGER.warning("Could not find/read child-dashboard file '" + configFileChildDB.getAbsolutePath()
                            + "' and closed the corresponding redirecting dashlet.");
                    }
                }
            }
        }

        // return the "restored" populated dashboard.
        return parentDB;

    }
    
    
    /**
     * Removes all portlets on the given {@link Dashboard} whose configuration has the given ID
     * @param dashboard the {@link Dashboard} to filter the {@link PortletInterface portlet}s from
     * @param portletId the portlet configuration ID to identify/remove for
     */
    private static void removePortletsById(Dashboard dashboard, UUID portletId) {
        // Null arguments make this a no-op.
        if (dashboard == null || portletId == null) {
            return;
        }
        
        // iterate through the portlets of the dashboard to find the ones which need to be removed
        for (PortletInterface<?> portlet : dashboard.getPortlets()) {
            
            // Every portlet with this configuration id is removed, not just the first.
            if (portlet.getConfig().getId().equals(portletId)) {
                dashboard.removePortlet(portlet);
            }
        }
    }


    /**
     * Adds a {@link PropertyChangeListener listener} to the given {@link DashboardConfig dashboardConfig} in order 
     * to listen on timeframe changes of its filter criterion and - should the timeframe criterion change - apply
     * the same change to the {@link ClientUtils#getZeroConfigDashboardIfAlreadyOpened() zero-configuration dashboard}
     * 
     * @param dashboardConfig the {@link DashboardConfig} to add the {@link PropertyChangeListener listener} to 
     */
    public static void linkZeroContextDashboardWithZeroDashboard(DashboardConfig dashboardConfig) {
        // A null configuration is ignored and nothing is registered.
        if (dashboardConfig == null) {
            return;
        }

        final TimeframeFilterCriterion timeframeCriterion = dashboardConfig.getFilterConfig().getCriterion(
            TimeframeFilterCriterion.class);

        // A configuration without a timeframe criterion gets no listener, so its timeframe changes
        // are never sent on.
        if (timeframeCriterion != null) {

            // add listener that redirects timeframe changes to auto-dashboard
            timeframeCriterion.addPropertyChangeListener(new PropertyChangeListener() {
                @Override
                public void propertyChange(PropertyChangeEvent evt) {
                    // The dashboard is looked up on every event, so the change is sent only while
                    // the zero-configuration dashboard is open. When it is closed the change is
                    // dropped.
                    final DashboardInterface autoDashboard = ClientUtils.getZeroConfigDashboardIfAlreadyOpened();

                    if (autoDashboard != null) {
                        final TimeframeFilterCriterion autoDashboardTimeframCriterion = autoDashboard.getConfig().getFilterConfig().getCriterion(
                            TimeframeFilterCriterion.class);
                        if (autoDashboardTimeframCriterion != null) {
                            // This copies the child's current timeframe on any property change of
                            // the criterion, not only on timeframe changes.
                            autoDashboardTimeframCriterion.setTimeframe(timeframeCriterion.getTimeframe());
                        }
                    }
                }
            });
        }
    }

    /**
    * Applies the auto-dashboard's timeframe to the given zero-configuration context dashboard
    * 
    * @param dashboardConfig the configuration of the zero-configuration context dashboard
    */
    public static void applyZeroDashboardToZeroContextDashboard(DashboardConfig dashboardConfig) {
        // A null configuration is ignored.
        if (dashboardConfig == null) {
            return;
        }

        final TimeframeFilterCriterion timeframeCriterion = dashboardConfig.getFilterConfig().getCriterion(
            TimeframeFilterCriterion.class);

        final DashboardInterface autoDashboard = ClientUtils.getZeroConfigDashboardIfAlreadyOpened();
        // If the zero-configuration dashboard is not open, the context dashboard keeps its own
        // timeframe.
        if (autoDashboard != null) {
            final TimeframeFilterCriterion autoDashboardTimeframCriterion = autoDashboard.getConfig().getFilterConfig().getCriterion(
                TimeframeFilterCriterion.class);
            if (autoDashboardTimeframCriterion != null) {
                timeframeCriterion.setTimeframe(autoDashboardTimeframCriterion.getTimeframe());
            }
        }
    }


    /**
     * Returns the redirect dashboard if it is already opened
     * @param portletConfig the portlet config to inspect
     * @return the dashboard or null
     */
    public static DashboardInterface getRedirectDashboard(PortletConfig<?> portletConfig) {

        if (portletConfig != null) {
            final UUID id = portletConfig.getRedirectDashboardId();
            if (id != null) {
                // Returns null when the redirected dashboard exists but is not currently opened.
                return ClientUtils.getDashboardManager().getOpenedDashboard(id);
            }
        }

        // Also returned for a null configuration and for non-redirecting portlets.
        return null;
    }


    /**
     * Evaluates whether the given portlet is a redirect portlet itself.
     * 
     * @param portlet the portlet to check
     * @return <code>true</code> if the given portlet is found to be a redirecting one, <code>false</code> otherwise
     */
    public static boolean isRedirectingPortlet(PortletInterface<?> portlet) {
        // Only the portlet type id decides, and a set redirect dashboard id is not required.
        return "com.dynatrace.diagnostics.portlets.redirect.Redirect".equals(portlet.getConfig().getType().getId());
    }
}
