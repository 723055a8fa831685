package com.dynatrace.diagnostics.sdk.ui.utils;

import com.dynatrace.diagnostics.sdk.dashboard.AbstractSourceReference;
import com.dynatrace.diagnostics.sdk.dashboard.DataProviderInterface;
import com.dynatrace.diagnostics.sdk.dashboard.PortletTypeInterface;
import com.dynatrace.diagnostics.sdk.dashboard.requests.AddPortletToDashboardRequest;
import com.dynatrace.diagnostics.sdk.dashboard.requests.InteractiveRequestResponseIdentifier;
import com.dynatrace.diagnostics.sdk.resources.images.ImageManager;
import com.dynatrace.diagnostics.sdk.resources.images.ImageReference;
import com.dynatrace.diagnostics.sdk.sessions.SessionReference;
import com.dynatrace.diagnostics.sdk.ui.actions.AbstractAction;

import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.resource.ImageDescriptor;

/**
 * Utility class for the <code>deployment health</code> feature.
 */
public final class DeploymentHealthUiUtils {

    public static ImageReference DEPLOYMENT_HEALTH_ICON = new ImageReference("deploymenthealth.png");

    /**
     * Used as the submenu id, which has to stay stable for anything that looks the submenu up.
     */
    private static String menuId = ".deploymentHealth";

    /**
     * The method {@link #createDeploymentHealthSubmenu(MenuManager, AbstractSourceReference, SessionReference,
     * DataProviderInterface)}
     * creates a submenu for generating all <code>deployment health</code> dashboards available in the SDK. In addition
     * a menu item to open the Incident Portlet is added.
     * <p>
     * A click on one of the menu item creates a new dashboard with the clicked type.
     * 
     * @param menu
     *            The parent menu for the created submenu.
     * @param sourceReference
     *            The source reference of the session.
     * @param sessionReference
     *            The current session.
     * @param dataProvider
     *            The current data provider.
     */
    public static void createDeploymentHealthSubmenu(final MenuManager menu,
            final AbstractSourceReference sourceReference, final SessionReference sessionReference,
            final DataProviderInterface dataProvider) {

        String menuName = DeploymentHealthUtils.generateDeploymentHealthRootName(sessionReference);

        // create the deployment health menu with an icon
        ImageDescriptor menuImageDescriptor = ImageManager.instance().getImageDescriptor(
                DeploymentHealthUiUtils.DEPLOYMENT_HEALTH_ICON);

        // The submenu is attached to the parent before it is filled, and every action below is
        // added to this same instance, so the dashboards and the incident entry appear under one
        // group.
        final MenuManager submenu = new MenuManager(menuName, menuImageDescriptor, menuId);
        menu.add(submenu);

        // fill the submenu with actions for each support dashboard/report
        DeploymentHealthUtils.forEachHealthDashboard(sessionReference,
                new DeploymentHealthUtils.HealthDashboardHandler() {

                    @Override
                    public void handle(final String dashboardName, final String label, final String id,
                            final ImageReference icon) {
                        // Each action captures this call's dashboard name and label, so every menu
                        // item opens its own dashboard even though all of them share one handler.
                        AbstractAction action = new AbstractAction(label, icon) {

                            @Override
                            public void run() {
                                DeploymentHealthUtils.openDashboard(dashboardName, label, sourceReference,
                                        sessionReference, dataProvider);
                            }
                        };

                        submenu.add(action);
                    }
                });

        // When the incident portlet type is not registered, the assertion fails only with
        // assertions enabled; otherwise the menu simply lacks the incident entry.
        PortletTypeInterface incidentPortType = DeploymentHealthUtils.getIncidentPortletType();
        assert incidentPortType != null : "No portlet type found with id: com.dynatrace.diagnostics.portlets.incident.IncidentManagement. Most likely reason: corrupt installation";

        if (incidentPortType != null) {
            // The request is built once when the menu is created, and every click posts that same
            // instance, so its session and dashboard config are those current at menu creation.
            final AddPortletToDashboardRequest request = new AddPortletToDashboardRequest(dataProvider.getPortletId(),
                    InteractiveRequestResponseIdentifier.AddPortlet);
            request.setPortletType(incidentPortType);
            request.setSessionReference(sessionReference);
            // The incident portlet opens in a new dashboard derived from the calling portlet's
            // dashboard config.
            request.setOpenInNewDashboard(dataProvider.getPortletConfig().getDashboardConfig());

            AbstractAction action = new AbstractAction(incidentPortType.getName(), incidentPortType.getIcon()) {

                @Override
                public void run() {
                    dataProvider.postRequest(request, null);
                }
            };

            submenu.add(action);
        }
    }

}
