package com.dynatrace.diagnostics.sdk.dashboard;

import com.dynatrace.diagnostics.sdk.ClientUtils;
import com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.criterias.TimeframeFilterCriterion;
import com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.timeframes.DiagnoseTimeframe;
import com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.timeframes.Last30Min;
import com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.timeframes.LocationIndependentTimeframe;
import com.dynatrace.diagnostics.sdk.dashboard.internal.Dashboard;
import com.dynatrace.diagnostics.sdk.dashboard.internal.DashboardConfigManagerInterface;
import com.dynatrace.diagnostics.sdk.dashboard.layout.PortletFolder;
import com.dynatrace.diagnostics.sdk.dashboard.layout.PortletFolderHeaderType;
import com.dynatrace.diagnostics.sdk.sessions.SessionReference;
import com.dynatrace.diagnostics.sdk.sessions.SessionType;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Logger;

import org.apache.commons.io.FileUtils;

public class ZeroUtils {

	private static final Logger logger = Logger.getLogger(ZeroUtils.class.getName());
	private static final String configFileSuffix = ".config.xml";
	private static final String dashboardsDirectoryName = "appoverview-dashboards";


	public static final int AUTOREFRESH_INTERVAL = 60000; //milliseconds
	public static final int ARC_ASSET_LIB_BUTTON = 3;
	public static final int ARC = 5;
	public static final int ARC_SLIGHTLY_LARGER = 7;

	public static final String FILE = "appoverview.config.xml"; //local zero dashboard file

	public static final LocationIndependentTimeframe TIMEFRAME_DEFAULT = Last30Min.getInstance();
	public static final String FILE_USER_FRIENDLY_NAME_FOR_SYSINFO = "Application Overview";

	public static final String TRIGGERED_BY_VISIT_SEARCH_TAG = "02b9a7a2-8d55-4b0d-b035-1ecf4b0fb5e9";

	/**
	 * Saves ZERO dashboard (and all its opened child-dashboards) to file.
	 */
	public static void saveZeroDashboard(DashboardInterface dashboard) {
	
		if (dashboard == null) {
			return;
		}
		
		DashboardManagerInterface dm = ClientUtils.getDashboardManager();
		DashboardConfigManagerInterface dcm = ClientUtils.getDashboardConfigManager();
		
		DashboardConfig mainDashboardConfig = dashboard.getConfig();
	

		//save main dashboard
		File targetMainDbFile = new File(ClientUtils.getClientConfigDirectory(), FILE);
		// The old main file is deleted before the new one is written.
		FileUtils.deleteQuietly(targetMainDbFile);
		dcm.storeDashboardConfiguration(mainDashboardConfig, targetMainDbFile);
		
		boolean okToSaveChildren = true;
		
		File childDbsSaveTargetDirectory = new File(ClientUtils.getClientConfigDirectory(), dashboardsDirectoryName);
		if (childDbsSaveTargetDirectory.exists()) {
			//clean directory if not empty
			try {
				// Child files from an earlier save are removed first, so only children still
				// referenced by the main dashboard remain.
				FileUtils.cleanDirectory(childDbsSaveTargetDirectory);
			} catch (Exception e) {
				logger.severe("Could not load clean directory '" + childDbsSaveTargetDirectory.getAbsolutePath() + "' for child-dashboard of the Monitoring dashboard and saving was aborted.");
				// If the directory cannot be cleaned, no child is written, so old and new child
				// files are never mixed.
				okToSaveChildren = false;
			}
		} else {
			childDbsSaveTargetDirectory.mkdirs();
		}
		
		if (okToSaveChildren) {
			//save 1.level redirected/child-dashboards
			
			for (PortletConfig childPc : mainDashboardConfig.getPortletConfigs()) {
				UUID childDashboardId = childPc.getRedirectDashboardId();
				if (childDashboardId != null) {
					DashboardInterface childDashboard = dm.getOpenedDashboard(childDashboardId);
					if (childDashboard != null) {
						DashboardConfig childDashboardConfig = childDashboard.getConfig();
						
						// Localization is turned off on the live child config before storing, and
						// is not turned back on afterwards.
						childDashboardConfig.setLocalizationEnabled(false); //dont save localized version
						
						// Child files are named by the redirect dashboard ID plus ".config.xml",
						// which is the name restore looks for.
						File targetFile = new File(childDbsSaveTargetDirectory, childDashboardId + configFileSuffix);
						dcm.storeDashboardConfiguration(childDashboardConfig, targetFile);
					} else {
						logger.warning("Could not find and save child-dashboard of the Monitoring dashboard with ID '" + childDashboardId + "'.");
					}
				}
			}
		}
	}

	/**
	 * Restores ZERO dashboard from file in the client config directory.
	 * 
	 * @param layoutEngineId
	 *            - the layout engine
	 * @param mainDataSource
	 *            - memory source of root dashboard
	 * @param defaultDashletType
	 *            - holds ID of dashlet that will be added, null means the entry-screen dashlet is used
	 * 
	 * @return a new {@link DashboardInterface}, or null if no default dashboard could be created
	 */
	public static DashboardInterface restoreZeroDashboard(String layoutEngineId, DataSource mainDataSource, String defaultDashletType) {
		return restoreZeroDashboard(layoutEngineId, mainDataSource, defaultDashletType, false, false);
	}
	
	
	/**
	 * Restores ZERO dashboard from file in the client config directory.
	 * 
	 * @param layoutEngineId
	 *            - the layout engine
	 * @param mainDataSource
	 *            - memory source of root dashboard
	 * @param defaultDashletType
	 *            - holds ID of dashlet that will be added, null means the entry-screen dashlet is used
	 * @param onlyCreateFileOrDisplayNothing
	 *            - if true, the entry-screen dashlet is added to the dashboard
	 * @param forceDefaultDashboard
	 * 			  - default dashboard is created instead of loading file from system
	 * @return a new {@link DashboardInterface}, or null if no default dashboard could be created
	 */
	public static DashboardInterface restoreZeroDashboard(String layoutEngineId, DataSource mainDataSource, String defaultDashletType, boolean onlyCreateFileOrDisplayNothing, boolean forceDefaultDashboard) {
		
		DashboardManagerInterface dm = ClientUtils.getDashboardManager();
		DashboardConfigManagerInterface dcm = ClientUtils.getDashboardConfigManager();
		DashboardConfig zeroConfig = null;
		
		boolean default_ = true;
		
		File file = new File(ClientUtils.getClientConfigDirectory(), FILE);
		
		
		if (file.exists() && file.canRead()) {
			try {
				zeroConfig = dcm.loadDashboardConfigurationFromFile(file, false); //load without localization
				PortletFolder[] f = zeroConfig.getLayout().getFolders();
				// The file counts as a valid saved dashboard only if it has exactly one folder
				// whose first portlet is one of the zero portlet types; any other layout falls
				// through to the default dashboard.
				if (f.length == 1 && isZeroPortletType(zeroConfig.getSourceReference(), f[0].getPortletConfigs()[0].getType().getId())) {
					//when zeroconf is in file and its first portlet is a zero portlet type, it is considered
					//as valid and loaded rather than loading default configuration
					
					//also set datasource for all portlets
					for (PortletConfig pc : f[0].getPortletConfigs()){
						// Portlets already bound to the dashboard's session keep their data
						// source; the rest are rebound to the dashboard's source and session. With
						// no session on the dashboard, none are rebound.
						if (zeroConfig.getSessionReference() != null && pc != null && !zeroConfig.getSessionReference().equals(pc.getSessionReference())) {
							pc.initalizeDataSource(zeroConfig.getSourceReference(), zeroConfig.getSessionReference());
						}
					}
					
					default_ = false;
				} else {
					zeroConfig = null;
				}
			} catch (Exception e) {
				//if file is bad, create default dashboard
				zeroConfig = null;
			}
		}
		
		// With forceDefaultDashboard a valid file is still replaced by a fresh default config, and
		// default_ is set, so the default dashlet is added below.
		if (default_ || forceDefaultDashboard) {
			default_ = true;
			//create main dashboard data and assign it to
			//new dashboard on top
			
			if (mainDataSource == null) {
				// Without a data source or source reference no default can be built, so the caller
				// gets null rather than a dashboard with no source.
				return null;
			}
			
			AbstractSourceReference sourceRef = mainDataSource.getSourceReference();
			if (sourceRef == null) {
				return null;
			}
			
			SessionReference sessionRef = mainDataSource.getSessionReference();
			
			zeroConfig = dm.createDefaultDashboardConfig();
			zeroConfig.setDataSource(sourceRef, sessionRef);
			zeroConfig.setLayoutEngineID(layoutEngineId);
			zeroConfig.getLayout().removeAllFolders();
		
	
			TimeframeFilterCriterion dfc = zeroConfig.getFilterConfig().getCriterion(TimeframeFilterCriterion.class);
			if (dfc != null) { //just in case
				// Stored sessions get a diagnose timeframe; any other session that carries one is
				// reset to TIMEFRAME_DEFAULT, so a diagnose timeframe only stays with a stored
				// session.
				boolean storedSession = zeroConfig.getSessionReference() != null && zeroConfig.getSessionReference().getType() == SessionType.stored;
				
				if (storedSession) {
					dfc.setTimeframe(new DiagnoseTimeframe());
				} else {
					if (dfc.getTimeframe() instanceof DiagnoseTimeframe) {
						//fall back to the default timeframe for non-stored sessions
						dfc.setTimeframe(TIMEFRAME_DEFAULT);
					}
				}
			}
		}
				
	
		//entry screen type, also used for the dashboard name
		PortletTypeInterface fallBackType = PortletTypeRegistry.getInstance().getPortletType("com.dynatrace.diagnostics.portlets.EntryScreen");
		
		
		// The dashboard is named after the entry-screen portlet type when it is registered,
		// otherwise "Monitoring".
		if (fallBackType != null) {
			zeroConfig.setName(fallBackType.getName());
		} else {
			zeroConfig.setName("Monitoring");
		}
		
		// The lock must be set before setTypeZero, as the existing note requires; swapping these
		// two calls breaks that order.
		zeroConfig.setLocked(true); //set true BEFORE setTypeZero
		zeroConfig.setTypeZero();
		zeroConfig.getDesignConfig().setHeaderType(PortletFolderHeaderType.HEADLESS);
		
		
		Dashboard dashboard = new Dashboard(zeroConfig);
		
	
		// fallBackType may be null here if the entry-screen type is not registered; it is passed
		// to addPortlet as is.
		if (onlyCreateFileOrDisplayNothing) {
			try {
				dashboard.addPortlet(fallBackType, null, null, null);
			} catch (PortletInitializationException e) {
				logger.severe("Could not restore portlets for default Monitoring dashboard due to '" + e.getMessage() + "'.");
			}
		}
	
		
		// Portlets loaded from file are kept as they are; a default dashlet is added only when the
		// file was missing, unreadable or invalid, or the default dashboard was forced.
		if (default_) { //only if not read from file
			try {
				//add dashlet to dashboard, prioritize dashlet coming as parameter
				if (defaultDashletType == null) {
					defaultDashletType = getInitialZeroConfPortletId();
				}
				Map<String, Object> portletImportParameters = new HashMap<>(1);
				// The dashlet starts in "server" mode when the data source has no session
				// reference and in "session" mode otherwise.
				String initializationMode = mainDataSource.sessionReference == null ? "server" : "session";
				portletImportParameters.put("initializationMode", initializationMode);
				dashboard.addPortlet(PortletTypeRegistry.getInstance().getPortletType(defaultDashletType), null, null, null, portletImportParameters);
			} catch (PortletInitializationException e) {
				logger.severe("Could not restore portlets for default Monitoring dashboard due to '" + e.getMessage() + "'.");
			}
		}
		
		
		//read in all children and create redirecting dashboards
		File childDbsSaveTargetDirectory = new File(ClientUtils.getClientConfigDirectory(), dashboardsDirectoryName);
		if (childDbsSaveTargetDirectory.exists()) {
			DashboardConfig childDashboardConfig;
			// Children are looked up by the redirect IDs in the main config, so a child file whose
			// ID no portlet refers to is never loaded.
			for (PortletConfig childPc : new ArrayList<>(zeroConfig.getPortletConfigs())) {
				UUID childDashboardId = childPc.getRedirectDashboardId();
				if (childDashboardId != null) {
					File childDbFile = new File(childDbsSaveTargetDirectory, childDashboardId + configFileSuffix);
					if (childDbFile.exists() && childDbFile.canRead()) {
						try {
							childDashboardConfig = dcm.loadDashboardConfigurationFromFile(childDbFile, false); //load without localization
							childDashboardConfig.setLocked(true);
							Dashboard childDashboard = new Dashboard(childDashboardConfig);
							// The context type is set only after the Dashboard is built from the
							// config, as the existing note says.
							childDashboardConfig.setTypeZeroContext(); //set after the dashboard is created
							// The new dashboard gets its own ID, so the redirecting portlet is
							// repointed to it; the old ID only names the file on disk.
							childPc.setRedirectDashboardId(childDashboard.getId()); //IDs must be mapped
							dm.openDashboard(childDashboard);
							
							// The child first takes the timeframe of the zero dashboard, then is
							// linked so later timeframe changes in the child are pushed back to
							// it.
							applyZeroDashboardToZeroContextDashboard(childDashboardConfig);
							linkZeroContextDashboardWithZeroDashboard(childDashboardConfig);
						} catch (Exception e) {
							// A child that cannot be loaded takes its redirecting portlet with it,
							// so no portlet points at a dashboard that was never opened.
							removePortletById(dashboard, childPc.getId());
							logger.severe("Could not restore child-dashboard file '" + childDbFile.getAbsolutePath() + "' due to '" + e.getMessage() + "' and closed the corresponding redirecting dashlet.");
						}
					} else {
						removePortletById(dashboard, childPc.getId());
						logger.warning("Could not find/read child-dashboard file '" + childDbFile.getAbsolutePath() + "' and closed the corresponding redirecting dashlet.");
					}
				}
			}
		}
		
		
		return dashboard;
	}
	
	/**
	 * Checks if given portlet type ID can be main-dashboard with aka. zero-dashboard
	 * @param sourceReference - source reference of the dashboard (not used)
	 * @param portletTypeId - portlet type ID
	 * @return true if can be, else false
	 */
	private static boolean isZeroPortletType(AbstractSourceReference sourceReference, String portletTypeId) {
	// sourceReference does not take part in the check; only the four listed type IDs count as zero
	// types.
	return "com.dynatrace.diagnostics.portlets.EntryScreen".equals(portletTypeId) || "com.dynatrace.diagnostics.portlets.InfrastructureOverview".equals(portletTypeId) || "com.dynatrace.diagnostics.portlets.Infrastructure".equals(portletTypeId) || "com.dynatrace.diagnostics.portlets.DbOverview".equals(portletTypeId);		
	}

	public static boolean deleteZeroDashboardFile() {
		return FileUtils.deleteQuietly(new File(ClientUtils.getClientConfigDirectory(), ZeroUtils.FILE));
	}
	
	private static void removePortletById(Dashboard dashboard, UUID portletId) {
		if (dashboard != null && portletId != null) {
			
			// Every portlet whose config ID matches is removed, not only the first.
			for (PortletInterface pi : dashboard.getPortlets()) {
				if (pi.getConfig().getId().equals(portletId)) {
					dashboard.removePortlet(pi);
				}
			}
		}
	}
	
	public static void linkZeroContextDashboardWithZeroDashboard(DashboardConfig zeroContextConfig) {
		
		if (zeroContextConfig != null) {
			final TimeframeFilterCriterion sourceCriterion = zeroContextConfig.getFilterConfig().getCriterion(TimeframeFilterCriterion.class);
			if (sourceCriterion != null) {
				// The listener holds sourceCriterion and copies its timeframe into the zero
				// dashboard that is open at the moment of each change; nothing happens if none is
				// open.
				sourceCriterion.addPropertyChangeListener(new PropertyChangeListener() {
					
					@Override
					public void propertyChange(PropertyChangeEvent evt) {
						
						DashboardInterface zeroDashboard = getZeroDashboardIfOpened();
						
						if (zeroDashboard != null) {
							TimeframeFilterCriterion targetCriterion = zeroDashboard.getConfig().getFilterConfig().getCriterion(TimeframeFilterCriterion.class);
							if (targetCriterion != null) {
								targetCriterion.setTimeframe(sourceCriterion.getTimeframe());
							}
						}
					}
				});
			}
		}
	}
	
	public static void applyZeroDashboardToZeroContextDashboard(DashboardConfig zeroContextConfig) {
		if (zeroContextConfig != null) {
			TimeframeFilterCriterion targetCriterion = zeroContextConfig.getFilterConfig().getCriterion(TimeframeFilterCriterion.class);
			DashboardInterface zeroDashboard = getZeroDashboardIfOpened();
		
			if (zeroDashboard != null) {
				TimeframeFilterCriterion sourceCriterion = zeroDashboard.getConfig().getFilterConfig().getCriterion(TimeframeFilterCriterion.class);
				if (sourceCriterion != null) {
					// targetCriterion is used without a null check, unlike sourceCriterion.
					targetCriterion.setTimeframe(sourceCriterion.getTimeframe());
				}
			}
		}
	}
	
	public static DashboardInterface getRedirectDashboard(PortletConfig<?> redirectPortletConfig) {
	
		if (redirectPortletConfig != null) {
			UUID redirectDashboardId = redirectPortletConfig.getRedirectDashboardId();
			if (redirectDashboardId != null) {
				DashboardManagerInterface dm = ClientUtils.getDashboardManager();
				return dm.getOpenedDashboard(redirectDashboardId);
			}
		}

		return null;
	}

	
	//check redirect portlet
	
	public static boolean isRedirectingPortlet(PortletInterface pi) {
		return "com.dynatrace.diagnostics.portlets.redirect.Redirect".equals(pi.getConfig().getType().getId());
	}
	
	//if any zero functionality should be displayed
	
	public static boolean isZeroContextFunctionality() {
		return isZeroContextDashboard(ClientUtils.getActiveDashboardConfig());
	}
	
	
	
//ZERO active methods	
	
	public static boolean isZeroDashboardActive() {
		boolean isZero = false;
		DashboardManagerInterface dm = ClientUtils.getDashboardManager();
		if (dm != null) {
			isZero = dm.isZeroDashboardActive();
		}
		return isZero;
	}
	
	public static boolean isZeroOrContextDashboardActive() {
		boolean isZeroOrContext = false;
		DashboardManagerInterface dm = ClientUtils.getDashboardManager();
		if (dm != null) {
			isZeroOrContext = isZeroOrContextDashboard(dm.getActiveDashboard());
		}
		return isZeroOrContext;
	}
	
	
	
//ZERO TYPE check methods
	
	public static boolean isZeroDashboard(DashboardInterface d) {
		boolean isZero = false;
		if (d != null) {
			isZero = isZeroDashboard(d.getConfig());
		}
		return isZero;
	}
	
	public static boolean isZeroDashboard(DashboardConfig c) {
		boolean isZero = false;
		if (c != null) {
			isZero = c.isTypeZero();
		}
		return isZero;
	}
	
	public static boolean isZeroOrContextDashboard(DashboardInterface d) {
		boolean isZeroOrConext = false;
		if (d != null) {
			isZeroOrConext = isZeroOrContextDashboard(d.getConfig());
		}
		return isZeroOrConext;
	}
	
	public static boolean isZeroOrContextDashboard(DashboardConfig c) {
		boolean isZeroOrConext = false;
		if (c != null) {
			isZeroOrConext = c.isTypeZero() || c.isTypeZeroContext();
		}
		return isZeroOrConext;
	}
	
	public static boolean isZeroContextDashboard(DashboardInterface d) {
		boolean flag = false;
		if (d != null) {
			flag = isZeroContextDashboard(d.getConfig());
		}
		return flag;
	}
	
	public static boolean isZeroContextDashboard(DashboardConfig c) {
		boolean flag = false;
		if (c != null) {
			flag = c.isTypeZeroContext();
		}
		return flag;
	}
	
	public static boolean isZeroDumpDashboard(DashboardInterface d) {
		boolean flag = false;
		if (d != null) {
			flag = isZeroDumpDashboard(d.getConfig());
		}
		return flag;
	}
	
	public static boolean isZeroDumpDashboard(DashboardConfig c) {
		boolean flag = false;
		if (c != null) {
			flag = c.isTypeZeroDump();
		}
		return flag;
	}
	
	public static DashboardInterface getZeroDashboardIfOpened() {
		DashboardInterface d = null;
		DashboardManagerInterface dm = ClientUtils.getDashboardManager();
		if (dm != null) {
			// Returns the first opened dashboard of zero type, or null if none is open or there is
			// no dashboard manager.
			for (DashboardInterface od : dm.getOpenedDashboards()) {
				DashboardConfig c = od.getConfig();
				if (c != null && c.isTypeZero()) {
					d = od;
					break;
				}
			}
		}
		return d;
	}
	
	/**
	 * @return true if active dashboard exists and is NOT ZERO or ZERO_CONTEXT or if debug mode is active
	 */
	public static boolean isNotZeroOrContextDashboardActiveOrIsDebugModeEnabled() {
		DashboardManagerInterface dm = ClientUtils.getDashboardManager();
		boolean okToShow = false;
		if (dm != null) {
			okToShow = isNotZeroOrContextDashboardActiveOrIsDebugMode(dm.getActiveDashboard());
		}
		return okToShow;
	}
	
	public static boolean isNotZeroOrContextDashboardActiveOrIsDebugMode(DashboardInterface ad) {
		boolean okToShow = false;
		if (ad != null) {
			okToShow = isNotZeroOrContextDashboardActiveOrIsDebugMode(ad.getConfig());
		}
		return okToShow;
	}
	
	public static boolean isNotZeroOrContextDashboardActiveOrIsDebugMode(DashboardConfig ac) {
		return !ZeroUtils.isZeroOrContextDashboard(ac) || ClientUtils.isDebugMode();
	}
	
	/**
	 * Combination of isZeroOrContextDashboardActive() and !ClientUtils.isDebugMode()
	 */
	public static boolean isZeroOrContextDashboardActiveAndIsNotDebugMode() {
		return ZeroUtils.isZeroOrContextDashboardActive() && !ClientUtils.isDebugMode();
	}
	
	public static boolean isZeroOrContextDashboardActiveAndIsNotDebugMode(DashboardConfig dc) {
		return ZeroUtils.isZeroOrContextDashboard(dc) && !ClientUtils.isDebugMode();
	}
	
	public static boolean isZeroDashboardAllowedToOpen() {
		// The zero dashboard may open only when none is open yet and no other dashboard is active.
		return getZeroDashboardIfOpened() == null && !ZeroUtils.hasActiveDashboard();
	}
	

	public static void setTypeZeroContext(DashboardConfig config) {
		if (config != null) {
			config.setTypeZeroContext();
		}
	}
	
	public static void setTypeZeroDump(DashboardConfig config) {
		if (config != null) {
			config.setTypeZeroDump();
		}
	}
	
	/**
	 * @return true if there is dashboard that is activated
	 */
	private static boolean hasActiveDashboard() {
		boolean flag = false;
		DashboardManagerInterface dm = ClientUtils.getDashboardManager();
		if (dm != null) {
			flag = dm.getActiveDashboard() != null;
		}
		return flag;
	}
	
	public static String getInitialZeroConfPortletId() {
		return "com.dynatrace.diagnostics.portlets.EntryScreen";
	}
	
	/**
	 * Removes the given portlet and all portlets after it from the zero dashboard and adds a new portlet instead.
	 * @param portletToSwitch - portlet from which on the zero dashboard's portlets are removed
	 * @param newPortletTypeId - ID of the portlet to be put instead of given portlet
	 */
	public static void switchPortlet(SessionReference sessionRef, AbstractSourceReference sourceRef, PortletInterface portletToSwitch, String newPortletTypeId) {
		if (portletToSwitch != null && portletToSwitch.getConfig() != null) {
			//visually reset all previous portlets after the current one
			DashboardInterface zeroDashboard = ZeroUtils.getZeroDashboardIfOpened();
			if (zeroDashboard != null && zeroDashboard.getConfig() != null && zeroDashboard.getConfig().getLayout()!= null) {
				// Only the first layout folder is searched for the portlet order.
				UUID[] portletIds = zeroDashboard.getConfig().getLayout().getFolders()[0].getPortletConfigIds();
				UUID portletToSwitchId = portletToSwitch.getConfig().getId();
				int startingPortletIndex = 0;
				// If the portlet is not in the folder, the index ends at portletIds.length and the
				// loop below removes nothing.
				for (startingPortletIndex = 0; startingPortletIndex < portletIds.length; startingPortletIndex++) {
					if (portletToSwitchId.equals(portletIds[startingPortletIndex])) {
						break;
					}
				}
				for (PortletInterface existingPortlet : zeroDashboard.getPortlets()) {
					if (existingPortlet.getConfig() != null) {
						boolean found = false; 
						int j;
						UUID existingPortletId = existingPortlet.getConfig().getId();
						for (j = 0; j < portletIds.length; j++) {
							if (existingPortletId.equals(portletIds[j])) {
								found = true;
								break;
							}
						}
						// Removes the switched portlet and every later one in folder order. For
						// example, with ids [a, b, c] and b switched, the index is 1, so b and c
						// are removed and a stays.
						if (found && j >= startingPortletIndex) {
							zeroDashboard.removePortlet(existingPortlet);
						}
					}
				}
				try {
					Map<String, Object> portletImportParameters = new HashMap<>(1);
					String initializationMode = sessionRef == null ? "server" : "session";
					portletImportParameters.put("initializationMode", initializationMode);
					
					PortletFolder[] folders = zeroDashboard.getConfig().getLayout().getFolders();
					PortletFolder folder = null;
					// With no folders, null is passed as the folder to addPortlet.
					if (folders.length != 0) {
						folder = folders[0];
					}

					zeroDashboard.addPortlet(PortletTypeRegistry.getInstance().getPortletType(newPortletTypeId), folder, sourceRef, sessionRef, portletImportParameters);
					// The zero dashboard is activated again after the switch, so it is shown even
					// if another dashboard was active.
					ClientUtils.getDashboardManager().activateDashboard(zeroDashboard, true);
				} catch (PortletInitializationException e) {
					logger.severe("Error while adding dashlet of type '" + newPortletTypeId + "' to dasboard : " + e.getMessage());
				}
			}
		}
	}

	public static void closeZeroContextDashboards() {
		DashboardManagerInterface dm = ClientUtils.getDashboardManager();
		if (dm != null) {
			// Every open dashboard of context type is closed; the zero dashboard itself is left
			// open.
			for (DashboardInterface od : dm.getOpenedDashboards()) {
				if (od != null && od.getConfig() != null && od.getConfig().isTypeZeroContext()) {
					dm.closeDashboard(od);
				}
			}
		}
	}
}
