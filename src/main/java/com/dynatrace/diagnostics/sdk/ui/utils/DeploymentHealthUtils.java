package com.dynatrace.diagnostics.sdk.ui.utils;

import com.dynatrace.diagnostics.sdk.dashboard.AbstractSourceReference;
import com.dynatrace.diagnostics.sdk.dashboard.DashboardConfig;
import com.dynatrace.diagnostics.sdk.dashboard.DataProviderInterface;
import com.dynatrace.diagnostics.sdk.dashboard.PortletTypeInterface;
import com.dynatrace.diagnostics.sdk.dashboard.PortletTypeRegistry;
import com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.criterias.AbstractFilterCriterion;
import com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.criterias.TimeframeFilterCriterion;
import com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.timeframes.DiagnoseTimeframe;
import com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.timeframes.Last72h;
import com.dynatrace.diagnostics.sdk.dashboard.requests.OpenInternalDashboardRequest;
import com.dynatrace.diagnostics.sdk.resources.images.ImageReference;
import com.dynatrace.diagnostics.sdk.sessions.DataSourceReference;
import com.dynatrace.diagnostics.sdk.sessions.SessionReference;
import com.dynatrace.diagnostics.sdk.sessions.SessionType;
import com.dynatrace.diagnostics.sdk.sessions.StoredSessionReference;
import com.dynatrace.diagnostics.util.modern.Version;

/**
 * Utility class for the <code>deployment health</code> feature.
 */
public final class DeploymentHealthUtils {

    public static String DEPLOYMENT_HEALTH_NAME = "Deployment Health";

    public static ImageReference DEPLOYMENT_HOST_ICON = new ImageReference("deploymenthost.png");

    /**
     * Handler class for generating all <code>deployment health</code> dashboards.
     */
    public interface HealthDashboardHandler {
        /**
         * Handles a single deployment health dashboard.
         * 
         * @param dashboardName
         *            The internal name of the dashboard that is requested.
         * @param label
         *            The human readable label.
         * @param id
         *            The id
         * @param icon
         *            The icon
         */
        void handle(String dashboardName, String label, String id, ImageReference icon);
    }

    /**
     * The method
     * {@link #forEachHealthDashboard(SessionReference, com.dynatrace.diagnostics.sdk.ui.utils.DeploymentHealthUtils.HealthDashboardHandler)} calculates
     * the handler for internal and external deployment health dashboards.
     * <p>
     * <b>The order of the handled section may change. Don't depend on it.</b>
     * 
     * @param handler
     *            The handler. This method only services the <code>handler</code> with requests.
     */
    public static void forEachHealthDashboard(HealthDashboardHandler handler) {
        forEachHealthDashboard(null, handler);
    }

    /**
     * The method
     * {@link #forEachHealthDashboard(SessionReference, com.dynatrace.diagnostics.sdk.ui.utils.DeploymentHealthUtils.HealthDashboardHandler)} calculates
     * the handler for internal and external deployment health dashboards for the session referenced by
     * <code>sessionReference</code>.
     * <p>
     * <b>The order of the handled section may change. Don't depend on it.</b>
     * 
     * @param sessionReference
     *            The current session. If this is <code>null</code> the server host dashboard is omitted.
     * @param handler
     *            The handler. This method only services the <code>handler</code> with requests.
     */
    public static void forEachHealthDashboard(final SessionReference sessionReference, HealthDashboardHandler handler) {
        // All built-in dashboards share one icon; only the server host entry uses its own icon.
        ImageReference icon = new ImageReference("defaultdb.gif");
        // The first argument must match the name of a pre-defined dashboard, because openDashboard
        // looks dashboards up by that name; the label is only what the user sees.
        handler.handle("dynaTrace Server Health", "Server Health", "serverhealth", icon);
        handler.handle("dynaTrace Frontend Server Health", "Frontend Server Health", "frontendhealth", icon);
        handler.handle("dynaTrace Collector Sizing", "Collector Sizing", "collectorsizing", icon);
        handler.handle("dynaTrace Session Storage Health", "Session Storage", "sessionstorage", icon);
        handler.handle("Measure Health", "Measure Health", "measurehealth", icon);
        handler.handle("Performance Warehouse Overview - Write", "Performance Warehouse - Write", "pwhwrite", icon);
        handler.handle("Performance Warehouse Overview - Read", "Performance Warehouse - Read", "pwhread", icon);

        handler.handle("UEM Correlation Overview", "UEM Correlation", "uem", icon);
        handler.handle("PureLytics Stream Connector Overview", "Elasticsearch Connector", "elasticsearchconnector",
                icon);

        // Server Host is offered only for stored sessions whose file format version is 6.2 or
        // later, so a null session, a live session, or a stored session with no version never gets
        // it.
        if (sessionReference != null && isServerHostSupported(sessionReference)) {
            handler.handle("Server Host", "Server Host", "serverhost", DEPLOYMENT_HOST_ICON);
        }
    }

    /**
     * Opens a dashboard with the given name, the current source reference and current session.
     * 
     * @param dashboardName
     *            The name of the pre-defined dashboard.
     * @param title
     *            The title of the new dashboard.
     * @param sourceReference
     *            The original source reference where we want to grab the data from.
     * @param sessionReference
     *            The session that references the current session.
     * @param dataProvider
     *            The internal data provider.
     */
    public static void openDashboard(final String dashboardName, final String title,
            final AbstractSourceReference sourceReference, final SessionReference sessionReference,
            final DataProviderInterface dataProvider) {
        // The dashboard is resolved by its name, so a renamed dashboard makes the request point at
        // nothing.
        OpenInternalDashboardRequest request = new OpenInternalDashboardRequest(dataProvider.getPortletId(),
                OpenInternalDashboardRequest.InternalDashboardType.byDashboardName, dashboardName);
        request.setDashboardConfigInitializer(new OpenInternalDashboardRequest.DashboardConfigInitializer() {

            @Override
            public void initialize(DashboardConfig dashboardConfig) {
                // Server sessions use only the source alias as description; other sessions combine
                // the session alias with the source alias.
                if (sessionReference.getType() == SessionType.server) {
                    dashboardConfig.setDescription(sourceReference.getAlias());
                } else {
                    dashboardConfig.setDescription(TextUtils.formatTextWithAdditionalInfo(sessionReference.getAlias(),
                            sourceReference.getAlias()));
                }
                dashboardConfig.setName(title);
                dashboardConfig.setDisplayName(title);
            }
        });
        // apply default timeframe filter
        TimeframeFilterCriterion timeframe = new TimeframeFilterCriterion();
        // Stored sessions get a diagnose timeframe, and all other session types default to the
        // last 72 hours.
        if (sessionReference.getType() == SessionType.stored) {
            timeframe.setTimeframe(new DiagnoseTimeframe());
        } else {
            timeframe.setTimeframe(Last72h.getInstance());
        }
        request.setFilterCriteria(new AbstractFilterCriterion[] { timeframe });
        request.setDataSource(new DataSourceReference(sourceReference, sessionReference));
        // Neither sourceReference nor sessionReference is checked for null, and both are
        // dereferenced here and in the initializer.
        dataProvider.postRequest(request, null);
    }

    /**
     * Stored sessions with a known file format version get the version appended to the menu name,
     * for example "Deployment Health" plus "6.2.0".
     */
    public static String generateDeploymentHealthRootName(SessionReference sessionReference) {
        String result = DeploymentHealthUtils.DEPLOYMENT_HEALTH_NAME;

        if (sessionReference instanceof StoredSessionReference) {
            StoredSessionReference ref = (StoredSessionReference) sessionReference;
            Version version = ref.getFileFormatVersion();
            if (version != null) {
                result = TextUtils.formatTextWithAdditionalInfo(result, version.toString());
            }
        }

        return result;
    }

    /**
     * Checks if server hosts dashboards are supported (stored sessions of <code>dT</code> 6.2+).
     * 
     * @param sessionReference
     *            The current session
     * @return <code>true</code> if <code>dT</code> 6.2+ otherwise <code>false</code>.
     */
    private static boolean isServerHostSupported(SessionReference sessionReference) {
        if (sessionReference instanceof StoredSessionReference) {
            StoredSessionReference ref = (StoredSessionReference) sessionReference;

            Version version = ref.getFileFormatVersion();
            // A null version counts as unsupported.
            if (version != null && version.isVersionGreaterOrEqual(Version.version_6_2_0_GA)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the portlet type for the incident portlet.
     * 
     * @return The internal portlet type for the incident portlet.
     */
    public static PortletTypeInterface getIncidentPortletType() {
        // This id is the only key used for the lookup, and the same id appears in the assertion
        // text in DeploymentHealthUiUtils.
        PortletTypeInterface incidentType = PortletTypeRegistry.getInstance().getPortletType(
                "com.dynatrace.diagnostics.portlets.incident.IncidentManagement");
        assert incidentType != null : "No portlet type found with id: com.dynatrace.diagnostics.portlets.incident.IncidentManagement. Most likely reason: corrupt installation";
        return incidentType;
    }
}
