/*
 * Cycles a dashlet folder's header type from DEFAULT to CUSTOM to HEADLESS and back to DEFAULT,
 * from a context menu. run() hands dashlets nested in a container to that container's config on
 * the active dashboard. For other dashlets it runs the base action, then toggleHeaderState
 * rewrites the folder's design config. The inherited flag is set true when the dashboard's own
 * header type equals the new one. Leaving CUSTOM saves the type and the flag on the folder; the
 * next DEFAULT step reads them and then clears them.
 */
package com.dynatrace.diagnostics.sdk.dashboard;

import com.dynatrace.diagnostics.sdk.ClientUtils;
import com.dynatrace.diagnostics.sdk.dashboard.configuration.DashboardDesignConfig;
import com.dynatrace.diagnostics.sdk.dashboard.configuration.PortletFolderDesignConfig;
import com.dynatrace.diagnostics.sdk.dashboard.layout.PortletFolder;
import com.dynatrace.diagnostics.sdk.dashboard.layout.PortletFolderHeaderType;
import com.dynatrace.diagnostics.sdk.resources.images.ImageManager;
import com.dynatrace.diagnostics.sdk.resources.images.ImageReference;
import com.dynatrace.diagnostics.sdk.ui.utils.TextUtils;

import java.util.logging.Logger;

/**
 * Context menu: toggle the header decoration of a dashlet
 */
public class ToggleHeaderAction extends AbstractDashletAction {

	/**
	 * Looked up once at class load and shared by all instances.
	 */
	public static final ImageReference IMAGE_REF = ImageManager.instance().getImageReference("folderdeco.png");

	private static final Logger logger = Logger.getLogger(ToggleHeaderAction.class.getName());

	/**
	 * Creates a new ToggleHeaderAction
	 */
	public ToggleHeaderAction() {
		super(Messages.ToggleHeaderAction_TOGGLE_HEADER_MENU_ENTRY, IMAGE_REF);
		setId(ToggleHeaderAction.class.getName());
		setActionDefinitionId(ToggleHeaderAction.class.getName());
	}

	/**
	 * Callers must first confirm that findFolder returns a folder, as run() does.
	 */
	private void toggleHeaderState() {
		PortletConfig<?> config = currentPortlet().getConfig();
		PortletFolder folder = findFolder(config);
		PortletFolderDesignConfig designConfig = folder.getDesignConfig();
		DashboardConfig dashboardConfig = config.getDashboardConfig();

		DashboardDesignConfig dashboardDesignConfig = null;
		if (dashboardConfig != null) {
			dashboardDesignConfig = dashboardConfig.getDesignConfig();
		}

		switch (designConfig.getHeaderType()) {
			case DEFAULT:
				PortletFolderHeaderType headerStateHeaderType = folder.getHeaderStateHeaderType();
				// Cleared right after reading, so a saved state applies to one cycle only.
				folder.setHeaderStateHeaderType(null);
				if (headerStateHeaderType == null || headerStateHeaderType != PortletFolderHeaderType.CUSTOM) {
					designConfig.setHeaderType(PortletFolderHeaderType.CUSTOM);
					designConfig.setInherited(false);
				} else {
					designConfig.setHeaderType(PortletFolderHeaderType.CUSTOM);
					// A saved inherited flag survives only while the dashboard also uses CUSTOM; a
					// saved true with a HEADLESS dashboard gives false.
					if (dashboardDesignConfig != null
							&& dashboardDesignConfig.getHeaderType() == PortletFolderHeaderType.CUSTOM) {
						designConfig.setInherited(folder.isHeaderStateInherited());
					} else {
						designConfig.setInherited(false);
					}
				}
				break;
			case CUSTOM:
				folder.setHeaderStateHeaderType(designConfig.getHeaderType());
				folder.setHeaderStateInherited(designConfig.isInherited());
				designConfig.setHeaderType(PortletFolderHeaderType.HEADLESS);
				// Without a dashboard design config, the inherited flag keeps its old value.
				if (dashboardDesignConfig != null) {
					designConfig.setInherited(dashboardDesignConfig.getHeaderType() == PortletFolderHeaderType.HEADLESS);
				}
				break;
			case HEADLESS:
				designConfig.setHeaderType(PortletFolderHeaderType.DEFAULT);
				if (dashboardDesignConfig != null) {
					designConfig.setInherited(dashboardDesignConfig.getHeaderType() == PortletFolderHeaderType.DEFAULT);
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void run() {
		PortletInterface portlet = currentPortlet();
		PortletConfig<?> config = portlet.getConfig();
		// Nested dashlets are toggled by their container's config, and the folder is left
		// untouched.
		if (config.getContainerId() != null) {
			DashboardInterface dashboard = ClientUtils.getDashboardManager().getActiveDashboard();
			if (dashboard != null) {
				PortletInterface portletInterface = dashboard.getPortletById(config.getContainerId().toString());
				// The container found by id must have an AbstractContainerPortletConfig, or the
				// cast throws.
				AbstractContainerPortletConfig containerConfig = (AbstractContainerPortletConfig) portletInterface.getConfig();
				containerConfig.toggleDecoration(portlet.getConfig());
			}
		} else {
			if (findFolder(config) != null) {
				super.run();
				toggleHeaderState();
			} else {
				// Reached when the folder id resolves to nothing in the dashboard layout.
				logger.warning(TextUtils.merge("Could not find folder for dashlet: ''{0}'' (id={1})", portlet.getName(), getId()));
			}
		}
	}

	private PortletInterface currentPortlet() {
		return getViewer().getPortlet();
	}

	private PortletFolder findFolder(PortletConfig<?> config) {
		String folderId = config.getFolderId();
		return config.getDashboardConfig().getLayout().getFolderById(folderId);
	}

	@Override
	public void dispose() {
	}

	@Override
	public boolean isEnabled() {
		// Disabled whenever the zero dashboard is active.
		return super.isEnabled() && !ZeroUtils.isZeroDashboardActive();
	}

}
