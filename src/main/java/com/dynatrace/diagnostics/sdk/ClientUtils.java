package com.dynatrace.diagnostics.sdk;

import com.dynatrace.diagnostics.sdk.core.JobManagerInterface;
import com.dynatrace.diagnostics.sdk.dashboard.DashboardConfig;
import com.dynatrace.diagnostics.sdk.dashboard.DashboardInterface;
import com.dynatrace.diagnostics.sdk.dashboard.DashboardManagerInterface;
import com.dynatrace.diagnostics.sdk.dashboard.HumanInterface;
import com.dynatrace.diagnostics.sdk.dashboard.copypaste.ClipboardFeeder;
import com.dynatrace.diagnostics.sdk.dashboard.internal.DashboardConfigManagerInterface;
import com.dynatrace.diagnostics.sdk.dashboard.internal.UIThreadExecutorInterface;
import com.dynatrace.diagnostics.sdk.events.RefreshEvent;
import com.dynatrace.diagnostics.sdk.font.FontDescriptor;
import com.dynatrace.diagnostics.sdk.font.FontStyle;
import com.dynatrace.diagnostics.sdk.resources.images.ImageManager;
import com.dynatrace.diagnostics.sdk.sessions.LiveSessionReference;
import com.dynatrace.diagnostics.sdk.sessions.SessionReference;
import com.dynatrace.diagnostics.sdk.ui.components.table.TableImage;
import com.dynatrace.diagnostics.sdk.ui.theme.AbstractTheme;
import com.dynatrace.diagnostics.sdk.ui.theme.DefaultTheme;
import com.dynatrace.diagnostics.sdk.ui.usagestat.UsageStatisticsInterface;
import com.dynatrace.diagnostics.sdk.ui.utils.ClientsideHelperInterface;
import com.dynatrace.diagnostics.sdk.ui.utils.TextUtils;
import com.dynatrace.diagnostics.util.compatible.Version;
import com.google.common.base.Objects;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang3.SystemUtils;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.progress.IProgressConstants;

@SuppressWarnings("rawtypes")
/**
 * This class comprises collection of useful methods, shortcuts, proxies and static
 * references new client UI are being working with.
 */
public class ClientUtils {

	/**
	 * Edition names are compared case-insensitively against Version.getEdition(), so "Borland" and
	 * "BORLAND" also match.
	 */
	private static final String BORLAND_EDITION = "borland";
	private static final String MICROFOCUS_EDITION = "microfocus";
	private static final String MONITORING_EDITION = "monitoring";
	private static final String DEMO_EDITION = "demo";
	
	private static final Logger LOGGER = Logger.getLogger(ClientUtils.class.getName());

	/**
	 * Client status line manager.
	 */
	private static IStatusLineManager statusLineManager;

	/**
	 * SWT display client uses.
	 */
	private static Display display;

	/**
	 * Shell utilized by client.
	 */
	private static Shell clientShell;

	/**
	 * Debug flag.
	 */
	private static boolean debugMode = false;

	/** Flag to determine if application is already running */
	private static boolean running = false;
	
	/**
	 * Defaults to true, so summary tooltips are shown until a setter turns them off.
	 */
	private static boolean showSummaryTooltips = true;

	/** Instance of loaded dashboard manager. */
	private static DashboardManagerInterface dashboardManager;

	private static boolean useChartCache = false;

	/** Client-wide theme provider. */
	private static ThemeProvider themeProvider;

	/** UI Thread executor. */
	private static UIThreadExecutorInterface uiThreadExecutor;

	/** Preferences store. */
	private static PreferenceStore preferenceStore = null;
	
	private static HumanInterface humanInterface = null;
	
	/** JobManagerInterface - Wrapper for JobManager so collector can show Jobs in progress dialog. **/
	private static JobManagerInterface jobManagerInterface;

	/** ProgressLineControl reserved for status line messages. */
	private static Control statusLineControl = null;
	
	private static ClipboardFeeder clipboardFeeder = null;

	private static boolean localHelpAvailable;
	
	private static boolean kioskMode = false;
	
	/**
	 * Starts empty and 8 points; getSystemFontDescriptor builds from these values, so descriptors
	 * made before setSystemFont use an empty font name.
	 */
	private static String systemFont = "";
	
	private static int systemFontSize = 8;
	
	private static UsageStatisticsInterface usageStatistics;
	
	private static File tempDir;

	private static String knowledgeBaseUrl;

	private static String supportUrl;

	private static String onlineHelpUrl;

	private static String contextHelpShortcutText;

	private static CursorProvider cursorProvider;

	private static ClientsideHelperInterface clientsideHelper;

	private static boolean imageScalingEnabled = false;
	
	/**
	 * Volatile so a provider set from one thread is seen by readers on other threads; the other
	 * static fields have no such guarantee.
	 */
	private static volatile FlagProvider flagProvider;

	private static DashboardConfigManagerInterface dashboardConfigManager;

	private static File clientConfigDirectory;
	
	/** Enables the UI spy (system property com.dynatrace.diagnostics.client.uispy). */
	public static final boolean ENABLE_UI_SPY = Boolean.parseBoolean(System.getProperty("com.dynatrace.diagnostics.client.uispy", "false"));

	/**
	 * Created lazily by the first accepted setConfigMode call; stays null until then, and
	 * isConfigMode treats null as "no mode set".
	 */
	private static Map<String, Boolean> configModes;
	
	/* ====================[ Getters and setters ]==================== */
	/**
	 * @return Current preferences store.
	 */
	public static PreferenceStore getPreferenceStore() {
		return preferenceStore;
	}

	/**
	 * Set preferences store.
	 * @param store New preferences store.
	 */
	public static void setPreferenceStore(PreferenceStore store) {
		ClientUtils.preferenceStore = store;
	}
	
	/**
	 * @return Human Interface (used for showing error / warning messages)
	 */
	public static HumanInterface getHumanInterface() {
		return humanInterface;
	}

	/**
	 * Set Human Interface (used for showing error / warning messages)
	 * @param humanInterface
	 */
	public static void setHumanInterface(HumanInterface humanInterface) {
		ClientUtils.humanInterface = humanInterface;
	}
	
	public static void setJobManagerInterface(JobManagerInterface jobManagerInterface) {
		ClientUtils.jobManagerInterface = jobManagerInterface;
	}
	
	/**
	 * Dynamically created status line control reserved for client messages.
	 * 
	 * @return ProgressLineControl
	 */
	public static Control getStatusLineControl() {
		return statusLineControl;
	}

	/**
	 * Dynamically created status line control reserved for client messages.
	 * 
	 * @param statusLineControl
	 */
	public static void setStatusLineControl(Control statusLineControl) {
		ClientUtils.statusLineControl = statusLineControl;
	}

	/**
	 * @return Is client running in debug mode?
	 */
	public static boolean isDebugMode() {
		return ClientUtils.debugMode;
	}

	/**
	 * @param debugMode
	 */
	public static void setDebugMode(boolean debugMode) {
		ClientUtils.debugMode = debugMode;
	}
	
	/**
	 * @return True if client main window should show some tooltips in summary tabs
	 */
	public static boolean isShowSummaryTooltips() {
		return showSummaryTooltips;
	}

	/**
	 * If true Client main window should show some tooltips in summary tabs
	 */
	public static void setShowSummaryTooltips(boolean showTooltips) {
		ClientUtils.showSummaryTooltips = showTooltips;
	}
	
	public static boolean useVirtualTrees() {
		return true;
	}
	
	public static void fixScrollbarStepping(ScrollBar scrollBar) {
		// Fixed pixel steps: 15 per arrow click and 50 per page, whatever the scrolled content's
		// size.
		scrollBar.setIncrement(15);
		scrollBar.setPageIncrement(50);			
	}

	/**
	 * Set status line message for main window. If no display is set, message wont be set.
	 * 
	 * @param message
	 */
	public static void setStatusLineMessage(final String message) {
		
		// Both the manager and the display must be set; otherwise the message is dropped and only
		// a warning is logged.
		if(statusLineManager != null) {
			if(ClientUtils.display != null) {
				// A pending timed clear from an earlier call is cancelled first, because it would
				// otherwise wipe this newer message when it fires. Passing -1 to timerExec cancels
				// the runnable.
				if (clearStatusLineRunnable != null) {
					// if there is a previous job running to clear the status line, we remove it here so that it won't clear our new message
					display.timerExec(-1, clearStatusLineRunnable);
					clearStatusLineRunnable = null;
				}
				// The message is posted asynchronously, so this returns before the status line
				// changes and may be called from a non-UI thread.
				ClientUtils.display.asyncExec(new Runnable() {
					@Override
					public void run() {
						statusLineManager.setMessage(message);
						// The theme is reapplied after every message, and only while the control
						// is live and a theme provider exists.
						if (statusLineControl != null && !statusLineControl.isDisposed() && themeProvider != null) {
							themeProvider.applyThemeRecursively(ClientUtils.statusLineControl, themeProvider.getForegroundColor(),
									themeProvider.getBackgroundColor()); 
						}
					};
				});				
			} else {
				LOGGER.warning("No client display.");
			}
		} else {
			LOGGER.warning("No status line manger found.");
		}
	}

	/**
	 * Holds at most one pending clear. It is replaced on each timed message and cancelled by every
	 * setStatusLineMessage(String) call, including the null message the clear itself sends.
	 */
	private static Runnable clearStatusLineRunnable;

	public static void setStatusLineMessage(final String message, int millis) {
		// Unlike the one-argument overload, this quietly returns without logging when the display
		// is missing or disposed.
		if (display == null || display.isDisposed() || statusLineManager == null) {
			return;
		}

		setStatusLineMessage(message);
		// A value of zero or less leaves the message in place with no automatic clear. For
		// example, (msg, 3000) clears msg after 3 seconds unless another message replaces it
		// first.
		if (millis > 0) {
			clearStatusLineRunnable = createStatusLineClearRunnable(message);
			display.timerExec(millis, clearStatusLineRunnable);
		}
	}
		
	/**
	 * The clear checks the text first, so a message written later by someone else is not erased.
	 */
	private static Runnable createStatusLineClearRunnable(final String message) {
		return new Runnable() {
			public void run() {
				if (statusLineControl == null) {
					return; // There's nothing to do here
				}					
				// Get all the children of our status line.
				Control[] children = ((Composite)statusLineControl).getChildren();
				// Only the first CLabel child is compared. If it shows other text, nothing is
				// cleared; if there is no CLabel at all, the loop ends and the line is cleared
				// anyway.
				for (Control control : children) {
					// Check items only ot type CLabel (i.e if it is what our own control created)					
					if (!(control instanceof CLabel)) {
						continue;
					}
					
					if (!Objects.equal(message, ((CLabel)control).getText())) {
						return; // Something else changed in the StatusLine and we should NOT clear it.
					}
					break;
				} // OK, our message is still in the StatusLine so we can clear it now.
				setStatusLineMessage(null);
			}
		};
	}
	
	/**
	 * Returns true when another shell is active in place of the client shell; it is false if the
	 * shell or display is not set yet.
	 */
	public static boolean isDialogOpen() {
		// If client dialog is open, dont change status line text. It
		// could lead to crash.
		if( ClientUtils.clientShell != null && ClientUtils.display != null) {
			// If client shell differs from active shell
			return ClientUtils.clientShell != ClientUtils.getClientActiveShell();
		}
		return false;
	}
	
	
	/**
	 * Set status line message for main window. 
	 * 
	 * @param visibleRows Number of already filtered visible rows
	 * @param selectedRows Currently selected rows
	 */
	public static void setStatusLineMessageRowCount(int visibleRows, int selectedRows) {
		
		if(ClientUtils.display == null) {
			return;
		}
		
		// Row counts are not written while a dialog is open, as the comment in isDialogOpen warns.
		if(isDialogOpen()) {
			return;
		}
		
		String visibleMessage;
		if(visibleRows == 1) {
			visibleMessage = Messages.ClientUtils_STATUS_LINE_TEXT_SINGLE_VISIBLE_ROW_IN_ACTIVE_TABLE;
		} else {
			visibleMessage = TextUtils.merge(Messages.ClientUtils_STATUS_LINE_TEXT_MULTIPLE_ROWS_VISIBLE_IN_ACTIVE_TABLE, visibleRows);
		}
		String selectedStatus;
		// Zero selected rows adds no selection part, so only the visible count is shown.
		if (selectedRows == 0) {
			selectedStatus = "";
		}
		else if (selectedRows == 1) {
			selectedStatus = Messages.ClientUtils_STATUS_LINE_TEXT_SINGLE_SELECTED_ROW_IN_ACTIVE_TABLE;
		}
		else {
			selectedStatus = TextUtils.merge(Messages.ClientUtils_STATUS_LINE_TEXT_MULTIPLE_SELECTED_ROWS_IN_ACTIVE_TABLE, selectedRows);
		}
		
		if (selectedStatus.isEmpty()) {
			setStatusLineMessage(visibleMessage);
		}
		else {
			setStatusLineMessage(TextUtils.formatTextWithAdditionalInfo(visibleMessage, selectedStatus));			
		}
	}

	/**
	 * Default (application) shell is usually required A.) to avoid extra window's being created on the task bar B.) Set parent
	 * component as parameter for open error / warning dialogs (e.g. Error messages should be centered above application)
	 * 
	 * @param shell
	 */
	public static void setClientShell(Shell shell) {
		ClientUtils.clientShell = shell;
	}

	/**
	 * @return Default (application) shell is usually required A.) to avoid extra window's being created on the task bar B.) Set parent
	 * component as parameter for open error / warning dialogs and wizard (e.g. Error messages should be centered above application)
	 */
	public static Shell getClientShell() {
		return ClientUtils.clientShell;
	}

	/**
	 * Sets the {@link DashboardConfigManagerInterface} instance.
	 *
	 * @param manager <i>DashboardConfigManager</i> instance
	 */
	public static void setDashboardConfigManager(DashboardConfigManagerInterface manager) {
		dashboardConfigManager = manager;
	}

	/**
	 * @return {@link DashboardConfigManagerInterface} instance
	 */
	public static DashboardConfigManagerInterface getDashboardConfigManager() {
		return dashboardConfigManager;
	}

	/**
	 * Sets the client configuration directory.
	 *
	 * @param file The client config directory.
	 */
	public static void setClientConfigDirectory(File file) {
		clientConfigDirectory = file;
	}

	/**
	 * @return Client configuration directory
	 */
	public static File getClientConfigDirectory() {
		return clientConfigDirectory;
	}
	
	/**
	 * WORKAROUND: On Linux, calling display.getActiveShell() may return the client shell instead of the shell that is active.
	 *              The workaround is to look through the client shell's child shells and return the first visible one with a title.
	 */
	public static Shell getClientActiveShell() {
		// Reads display without a null check, so setDisplay must have been called before this
		// runs.
		boolean isLinux = Platform.getOS().equals("linux");
		if(isLinux) {
			if(display.getActiveShell() == clientShell) {
				// Return the first visible, titled child shell, or clientShell if there are none
				
				Shell[] innerShells = getClientShell().getShells();
				// On Linux the active shell may be reported as the client shell even while a child
				// dialog is open. The first visible child with a non-empty title is used in its
				// place; if there is none, the code falls through to display.getActiveShell().
				if(innerShells == null || innerShells.length == 0) {
					// ClientShell is returned by default
					return clientShell;
				} else {
					for(Shell curshell : innerShells) {
						if(curshell.isDisposed()) continue;
						if(!curshell.getVisible()) continue; // invisible shells are ignored
						if(curshell.getText() != null) {
							String title = curshell.getText();

							// shells with an empty title are skipped
							if(!title.isEmpty()) {
								return curshell; // This is the shell that we will return instead of the clientShell.
							}
							
						} // skip if text is null            
					}                   
				}
			}
		}
		return display.getActiveShell();
		
	}

	/**
	 * @param display
	 */
	public static void setDisplay(Display display) {
		ClientUtils.display = display;
	}

	/**
	 * @return SWT display
	 */
	public static Display getDisplay() {
		return ClientUtils.display;
	}

	/**
	 * Set status line manager for main window.
	 * 
	 * @param statusLineManager
	 */
	public static void setStatusLineManager(IStatusLineManager statusLineManager) {
		ClientUtils.statusLineManager = statusLineManager;
	}

	/**
	 * Set dashboard manager instance.
	 * 
	 * @param dashboardManager
	 */
	public static void setDashboardManager(DashboardManagerInterface dashboardManager) {
		ClientUtils.dashboardManager = dashboardManager;
	}

	/**
	 * @return Loaded dashboard manager.
	 */
	public static DashboardManagerInterface getDashboardManager() {
		return ClientUtils.dashboardManager;
	}

	/**
	 *
	 * @return Flag to determine if application is already running
	 */
	public static boolean isRunning() {
		return ClientUtils.running;
	}

	/**
	 * @param running Flag to determine if application is already running 
	 */
	public static void setRunning(boolean running) {
		ClientUtils.running = running;
	}

	public static void setUseChartCache(boolean useChartCache) {
		ClientUtils.useChartCache = useChartCache;
	}

	public static boolean isUseChartCache() {
		return useChartCache;		
	}

	/**
	 * @return Client-wide theme provider.
	 */
	public static ThemeProvider getThemeProvider() {
		return ClientUtils.themeProvider;
	}
	
	/**
	 * Convenience method.
	 * @return Current theme associated with theme provider.
	 */
	public static AbstractTheme getTheme() {
		AbstractTheme theme = null;
		
		if (themeProvider != null) {
			// Picks the default or the night theme according to the provider. If there is no
			// provider, or the chosen theme is null, a new DefaultTheme is returned, so the result
			// is never null.
			theme = themeProvider.isDefaultThemeApplied() ? themeProvider.getThemeDefault() : themeProvider.getThemeNight();
		}
		
		if (theme == null) {
			theme = new DefaultTheme();
		}
		
		return theme;
	}

	/**
	 * Set theme provider.
	 * @param theme Theme provider instance.
	 */
	public static void setThemeProvider(ThemeProvider theme) {
		ClientUtils.themeProvider = theme;
	}
	
	public static boolean isEditionDemo() {
		return Version.getEdition().equalsIgnoreCase(DEMO_EDITION);
	}

	public static boolean isEditionMonitoring() {
		return Version.getEdition().equalsIgnoreCase(MONITORING_EDITION);
	}
	
	public static boolean isEditionMicrofocus() {
		// Both edition names count as the same edition.
		return Version.getEdition().equalsIgnoreCase(MICROFOCUS_EDITION) ||
				Version.getEdition().equalsIgnoreCase(BORLAND_EDITION);
	}


	/**
	 * Requires dashboard manager
	 * 
	 * @return Configuration of currently active dashboard
	 */
	public static DashboardConfig getActiveDashboardConfig() {
		DashboardManagerInterface dashboardManager = getDashboardManager(); 
		if( dashboardManager != null) {
			DashboardInterface activeDashboard = dashboardManager.getActiveDashboard();
			if (activeDashboard != null) {
				return activeDashboard.getConfig();
			}
		}		
		return null;
	}
	

	/**
	 * Set UI Thread executor.
	 * @param executor
	 */
	public static void setUIThreadExecutor(UIThreadExecutorInterface executor) {
		uiThreadExecutor = executor;
	}
	
	/**
	 * Run or execute task in UI thread.
	 * @param runnable Task.
	 * @param asynchronous Asynchronous mode.
	 */
	public static void runInUIThread(Runnable runnable, boolean asynchronous) {
		// Throws NullPointerException if no executor has been set.
		uiThreadExecutor.runInUIThread(runnable, asynchronous);
	}

	public static boolean isLocalHelpAvailable() {
		return localHelpAvailable;
	}

	public static void setIsLocalHelpAvailable(boolean available) {
		localHelpAvailable = available;
	}
	
	public static boolean isWin32() {
		// Returns false when the Eclipse platform is not running, even on Windows.
		if (Platform.isRunning()) {
			return "win32".equals(Platform.getOS()); //$NON-NLS-1$
		}
		return false;
	}
	
	public static boolean isWindowsXP() {
		if (!isWin32()) {
			return false;
		}
		
		// Eclipse's Platform.getOS() does not make difference among Windows versions so use os.name property instead 
		String osName = System.getProperty("os.name");
		if (osName != null) { 
			return osName.contains("Windows XP");
		}		
		return false;
	}

	/**
	 * Returns true if current windows version is has higher version number than xp.
	 * If windows xp or some other linux then returns false
	 */
	public static boolean isWindowsVersionGreaterThanXP() {
		if(!SystemUtils.IS_OS_WINDOWS) {
			return false;
		}
		// Only the major part of os.version is checked: "6.1" parses to 6.1, (int) gives 6, so it
		// returns true; "5.1" gives 5, so it returns false. A value that is not a number returns
		// false.
		String osVersion = System.getProperty("os.version"); // windows vista returns 6.x where "x" is a number 0 in vista, .1 in windows 7
		if (osVersion != null) {
			try {
				double version = Double.parseDouble(osVersion); // Vista v. 6, Windows 7 v.6.1
				if((int)version < 6){
					return false;
				}
				return true;
			} catch (NumberFormatException nfex) {
				return false;
			}
		}
		return false;		
	}
	
	public static boolean isWindowsVista() {
		
		if (!isWin32()) {
			return false;
		}
		// Eclipse's Platform.getOS() does not make difference among Vista (64 bit and 32 bit) so use os.name property instead 
		String osName = System.getProperty("os.name");
		if (osName != null) {
			if (osName.contains("Windows Vista")) {
				String osVersion = System.getProperty("os.version");
				if (osVersion != null) {
					// Vista is detected by the name plus an os.version containing "6.0".
					return osVersion.contains("6.0");
				}
			}			
		}		
		return false;
	}
	
	public static boolean isWindows7() {
		
		if (!isWin32()) {
			return false;
		}
		// Eclipse's Platform.getOS() does not make difference among Vista (64 bit and 32 bit) so use os.name property instead 
		String osName = System.getProperty("os.name");
		if (osName != null) {
			// A name of "Windows Vista" with version 6.1 is also treated as Windows 7.
			if (osName.contains("Windows Vista") || osName.contains("Windows 7")) {
				String osVersion = System.getProperty("os.version");
				if (osVersion != null) {
					return osVersion.contains("6.1");
				}
			}			
		}		
		return false;
	}
	
	public static boolean isLinux() {
		// Checks ClientUtils.isRunning(), the application flag, not Platform.isRunning() as
		// isWin32 does; before setRunning(true) this returns false even on Linux.
		if (!isRunning()) {
			return false;
		}
	
		return "linux".equals(Platform.getOS()); //$NON-NLS-1$
	}
	
	/**
	 * Convenience method 
	 * Returns the GTK version in the format (major_version.minor_version.micro_version)
	 * 
	 * @return GTK version
	 */
	public static String getGTKVersion() {
		return getGTKVersion(false);
	}
	
	/**
	 * Returns the GTK version in the format (major_version.minor_version.micro_version)
	 * 
	 * @param ignoreLinux Set to true to ignore whether runtime is a Linux system, false to perform this check.
	 * @return GTK version
	 */
	public static String getGTKVersion(boolean ignoreLinux) {
		
		if (!ignoreLinux && !isLinux()) {
			return null;
		}
		
		// Reads the internal SWT GTK_VERSION by reflection. If the class or field is missing, the
		// value is -1, and this method returns null.
		int version = readGtkVersion(ignoreLinux);
		
		if (version > 0) {
			// The packed value is major<<16 | minor<<8 | micro; for example 0x021810 decodes to
			// "2.24.16".
			int major = getGtkMajorVersion(version);
			int minor = getGtkMinorVersion(version);
			int micro = getGtkMicroVersion(version);
			
			return major + "." + minor + "." + micro;
		} else {
			return null;
		}
	}
	
	/**
	 * Returns the OS.GTK_VERSION value contained within an SWT Linux system.
	 * 
	 * @param ignoreLinux Set to true to ignore whether runtime is a Linux system, false to perform this check.
	 * @return Internal SWTs GTK version value, -1 upon failure
	 */
	private static int readGtkVersion(boolean ignoreLinux) {
		
		// Checks whether we are on Linux, if not GTK-IFICATION would go wrong.
		if (!ignoreLinux && !isLinux()) {
			return -1;
		}
		
 
		try {
			Class clazz = Class.forName("org.eclipse.swt.internal.gtk.OS"); //$NON-NLS-1$
			Field field = clazz.getDeclaredField("GTK_VERSION"); //$NON-NLS-1$
			field.setAccessible(true);
			// The field is static, so the object passed to field.get is ignored.
			Integer gtkVersion = (Integer)field.get(clazz);
			return (gtkVersion != null ? gtkVersion : -1);
		} catch (Exception e) {
			LOGGER.log(Level.WARNING, "Failed to determine GTK version.", e);  //$NON-NLS-1$
		}
		return -1;
	}
	
	private static int getGtkMajorVersion(int gtkVersion) {
		return gtkVersion >> 16;
	}
	
	private static int getGtkMinorVersion(int gtkVersion) {
		return (gtkVersion & 0xFFFF) >> 8;
	}
	
	private static int getGtkMicroVersion(int gtkVersion) {
		return gtkVersion & 0xFF;
	}
	
	public static boolean isMacOSX() {
		if (!isRunning()) {
			return false;
		}
	
		// Like isLinux, this depends on the application running flag.
		return "macosx".equals(Platform.getOS());
	}

	public static void setKioskMode(boolean b) {
		kioskMode = b;
	}

	public static boolean isKioskMode() {
		return kioskMode;
	}

	public static ClipboardFeeder getClipboardFeeder() {
		return clipboardFeeder;
	}

	public static void setClipboardFeeder(ClipboardFeeder feeder) {
		clipboardFeeder = feeder;
	}
	
	public static String getSystemFont() {
		return systemFont;
	}

	public static void setSystemFont(String fontName) {
		systemFont = fontName;
	}

	public static int getSystemFontSize() {
		return systemFontSize;
	}

	public static void setSystemFontSize(int fontSize) {
		systemFontSize = fontSize;
	}
	
	public static FontDescriptor getSystemFontDescriptor() {
		return new FontDescriptor(systemFont, systemFontSize, FontStyle.NORMAL);
	}
	
	public static FontDescriptor getSystemFontDescriptor(int fontSizeModifier, FontStyle fontStyle) {
		// The modifier is added to the base size; for example, size 8 with modifier 2 gives a
		// 10-point descriptor.
		return new FontDescriptor(systemFont, systemFontSize + fontSizeModifier, fontStyle);
	}
	
	public static FontDescriptor getSystemFontBoldDescriptor() {
		return new FontDescriptor(systemFont, systemFontSize, FontStyle.BOLD);
	}
	
	public static FontDescriptor getSystemFontItalicDescriptor() {
		return new FontDescriptor(systemFont, systemFontSize, FontStyle.ITALIC);
	}
	
	public static String getControlName(Object obj) {
		// For a class with no package, lastIndexOf returns -1 and substring(0, -1) throws; obj
		// must not be null.
		String fullClassName = obj.getClass().getName();
		
		int i = fullClassName.lastIndexOf('.');
		String pkg = fullClassName.substring(0, i);
		String className = fullClassName.substring(i + 1);
		
		return className + " - " + pkg;
	}
	
	public static UsageStatisticsInterface getUsageStatistics() {
		return usageStatistics;
	}
	
	public static void setUsageStatistics(UsageStatisticsInterface usageStatistics) {
		ClientUtils.usageStatistics = usageStatistics;
	}

	public static ClientsideHelperInterface getClientsideHelper() {
		return clientsideHelper;
	}

	public static void setClientsideHelper(ClientsideHelperInterface helper) {
		clientsideHelper = helper;
	}

	public static File getTempDir() {
		return tempDir;
	}

	public static void setTempDir(File dir) {
		tempDir = dir;
	}

	public static Image getImageFromTableImage(TableImage tableImage) {
		return ImageManager.instance().getImage(tableImage.getSharedImageId());
	}

	public static String getCommunityUsername() {
		PreferenceStore store = getPreferenceStore();
		if (store == null) {
			return "";
		}

		// Falls back to "" when there is no store, so callers never receive null from this method.
		String username = store.getString("community.user.id");
		if (username == null) {
			return "";
		}
		
		return username;
	}
	
	public static void storeCommunityUsername(String username) {
		PreferenceStore store = getPreferenceStore();
		if (store == null) {
			return; // no preference store to store the username in
		}
		
		store.setValue("community.user.id", username);
	}

	public static String getKnowledgeBaseUrl() {
		return knowledgeBaseUrl;
	}

	public static void setKnowledgeBaseUrl(String url) {
		knowledgeBaseUrl = url;
	}

	public static String getSupportUrl() {
		return supportUrl;
	}

	public static void setSupportUrl(String url) {
		supportUrl = url;
	}

	public static String getOnlineHelpUrl() {
		return onlineHelpUrl;
	}

	public static void setOnlineHelpUrl(String url) {
		onlineHelpUrl = url;
	}

	public static void setContextHelpShortcutText(String text) {
		contextHelpShortcutText = text;
	}

	public static String getContextHelpShortcutText() {
		return contextHelpShortcutText;
	}

	/**
	 * Returns whether the job should be shown in a dialog. A stored PROPERTY_IN_DIALOG value is
	 * returned inverted. When the property is absent, !defaultState is stored but defaultState is
	 * returned for this call.
	 */
	public static boolean checkJobMinimizedState(Job job, boolean defaultState) {
		boolean inDialog = defaultState;
		
		if (job == null) {
			return inDialog;
		}
		
		Boolean minimized = (Boolean)job.getProperty(IProgressConstants.PROPERTY_IN_DIALOG);
		if (minimized != null) {
			inDialog = !minimized;
		} else {
			job.setProperty(IProgressConstants.PROPERTY_IN_DIALOG, !defaultState);
		}
		
		return inDialog;
	}

	/**
	 * A null job throws here rather than failing later on the UI thread.
	 */
	public static void showProgressDialogForJob(final Job job) {
		if(job == null) {
			throw new IllegalArgumentException("Job must not be null!");
		}
		
		// Must run this in UI thread
		ClientUtils.runInUIThread(new Runnable(){
			@Override
            public void run(){
				// jobManagerInterface is not checked for null here, unlike in jobMinimized.
				ClientUtils.jobManagerInterface.showInDialog(job);
            }
		}, true);
		
	}
	
	public static void jobMinimized(Job job, boolean minimized) {
		if(ClientUtils.jobManagerInterface == null) {
			// No job manager has been created yet, so the state can't be set.
			LOGGER.warning("The minimized state of the Job " + job.getName() + " could not be set to " + minimized + " because the jobManagerInterface was null (no instance of JobManager was created yet).");
			return;
		}
		jobManagerInterface.jobMinimized(job, minimized);
	}
	
	public static CursorProvider getCursorProvider() {
		return cursorProvider;
	}
	
	public static void setCursorProvider(CursorProvider cursorProvider_) {
		cursorProvider = cursorProvider_;
	}

	/**
	 * Sets the flag provider
	 */
	public static void setFlagProvider(FlagProvider flagProviderParam) {
		flagProvider = flagProviderParam;
	}

	/**
	 * Returns the flag provider
	 */
	public static FlagProvider getFlagProvider() {
		return flagProvider;
	}

	/**
	 * Returns whether the tray area is displayed or not.
	 * If the zigzag-animation of the tray area is currently visible, this method returns true.
	 *
	 * @return whether the tray area is visible or not.
	 */
	public static boolean isZigzagShellVisible() {
		if (clientShell != null) {
			Shell[] innerShells = clientShell.getShells();
			for (Shell innerShell : innerShells) {
				// Only a child shell tagged with this data key counts as the zigzag shell; its
				// visibility is not checked.
				Object shellProperty = innerShell.getData("AbstractZigzagShell_Property");
				if (shellProperty != null) { // this is the shell we were looking for!
					return true;
				}
			}
		}

		return false;
	}

	public static LiveSessionReference getLiveSessionForActiveDashboard() {
		DashboardManagerInterface dashboardManager = getDashboardManager();
		if (dashboardManager != null) {
			DashboardInterface activeDashboard = dashboardManager.getActiveDashboard();
			if (activeDashboard != null) {
				// getConfig() is assumed non-null for the active dashboard; any reference that is
				// not a live session gives null.
				SessionReference ref = activeDashboard.getConfig().getSessionReference();
				if (ref instanceof LiveSessionReference) {
					return (LiveSessionReference)ref;
				}
			}
		}
		return null;
	}

	/**
	 * Check if the given config mode is enabled.
	 * @param mode The mode to check.
	 * @return True if set, false if unset or null is passed.
	 */
	public static boolean isConfigMode(String mode) {
		// containsKey guards the unboxing. A mode that was never stored returns false instead of
		// throwing on a null Boolean.
		return configModes != null && configModes.containsKey(mode) && configModes.get(mode);
	}

	/**
	 * Set the given indicator of given mode.
	 * @param mode The mode to set or unset.
	 * @param value Whether to set the mode to on (true) or to off (false).
	 */
	public static void setConfigMode(String mode, boolean value) {
		// Null or empty modes are ignored, so isConfigMode always reports false for them.
		if (mode == null || mode.equals("")) {
			return; // We don't accept null or empty string as mode
		}

		if (configModes == null) {
			configModes = new HashMap<String, Boolean>();
		}

		configModes.put(mode, value);
	}

	public static void updateInfoBar() {
		// Refreshes the active portlet with an Auto trigger only when a manager and an active
		// portlet exist; otherwise this does nothing.
		if (dashboardManager != null && dashboardManager.getActivePortlet() != null) {
			dashboardManager.getActivePortlet().refreshData(RefreshEvent.RefreshEventTrigger.Auto);
		}
	}

	public static void setImageScalingEnabled(boolean wantScaling) {
		imageScalingEnabled = wantScaling;
	}

	public static boolean isImageScalingEnabled() {
		return imageScalingEnabled;
	}
	
	/**
	 * Saves the client shell state (coordinates, size, maximized flag) into the preferences file.
	 */
	public static void saveShellState() {
		saveShellState(getClientShell());
	}

	/**
	 * Saves the shell state (coordinates, size, maximized flag) into the preferences file.
	 */
	public static void saveShellState(Shell shell) {
		if (shell == null || shell.isDisposed()) {
			LOGGER.log(Level.INFO, "Shell state can't be saved because the shell was either null or disposed.");
			return;
		}

		PreferenceStore preferences = getPreferenceStore();
		if(preferences == null){
			LOGGER.log(Level.INFO, "Shell state can't be saved because there is no preference store available.");
			return;			
		}

		Rectangle rectangle = shell.getBounds();
		preferences.setValue("client.window.x", rectangle.x);
		// The y coordinate is stored under "client.window", not "client.window.y"; code that reads
		// the position back must use this key.
		preferences.setValue("client.window", rectangle.y);
		preferences.setValue("client.window.width", rectangle.width);
		preferences.setValue("client.window.height", rectangle.height);
		preferences.setValue("client.window.maximized", shell.getMaximized());
		// Fullscreen is saved as false in kiosk mode, so a kiosk session does not make the next
		// normal start fullscreen.
		preferences.setValue("client.window.fullscreen", shell.getFullScreen() && !isKioskMode());
		try {
			// A failed save is logged only; the values already set stay in the in-memory store.
			preferences.save();
		} catch (IOException e) {
			LOGGER.log(Level.WARNING, "Failed to store client main window size and location", e);
		}
	}
}
