/*
 * Bridges an OSGi/Eclipse runtime's plugin sites and extension registry to the application's own
 * listeners and bundle tooling. At construction it configures plugin site folders through the
 * update configurator and installs each bundle found there. Each installed bundle is recorded in a
 * per-site BundleSiteConfig, held in siteConfigs and saved with JAXB. The object then registers as
 * registry and bundle listener and replays existing extensions. Extension changes reach the
 * listeners through registryChanged, toExtensionInfo and the fire methods, keyed by extension
 * point id in extensionListeners. The rest describes installed bundles and streams them as jars.
 * It also installs, overwrites, uninstalls and deletes bundle files, recording leftovers as site
 * exclusions and ending each batch with one blocking PackageAdmin refresh.
 */
package com.dynatrace.diagnostics.discovery;

import com.dynatrace.diagnostics.bootstrap.BaseFixpackCenter;
import com.dynatrace.diagnostics.bootstrap.FixpackCenter;
import com.dynatrace.diagnostics.bootstrap.FixpackListener;
import com.dynatrace.diagnostics.bootstrap.LocalFixpackInfo;
import com.dynatrace.diagnostics.bootstrap.hook.BootstrapService;
import com.dynatrace.diagnostics.global.ClientServerConstants;
import com.dynatrace.diagnostics.global.PluginTypeConfig;
import com.dynatrace.diagnostics.global.PluginTypeConfigSetChangedListener;
import com.dynatrace.diagnostics.global.configuration.CollectorConfig;
import com.dynatrace.diagnostics.pde.JavaTools;
import com.dynatrace.diagnostics.sdk.autoupdate.ClientServerSyncCache;
import com.dynatrace.diagnostics.sdk.osgi.RequireActiveBundleStarter;
import com.dynatrace.diagnostics.sdk.ui.utils.TextUtils;
import com.dynatrace.diagnostics.util.ExceptionHelper;
import com.dynatrace.diagnostics.util.modern.DynatraceProcess;
import com.dynatrace.diagnostics.util.modern.LogManager;
import com.dynatrace.diagnostics.util.modern.logging.RootLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import javax.xml.bind.JAXBContext;

import org.apache.commons.io.IOUtils;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IContributor;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionDelta;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.IRegistryChangeEvent;
import org.eclipse.core.runtime.IRegistryChangeListener;
import org.eclipse.core.runtime.InvalidRegistryObjectException;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.spi.RegistryContributor;
import org.eclipse.osgi.framework.adaptor.StatusException;
import org.eclipse.osgi.service.datalocation.Location;
import org.eclipse.osgi.service.resolver.BaseDescription;
import org.eclipse.osgi.service.resolver.BundleDescription;
import org.eclipse.osgi.service.resolver.BundleSpecification;
import org.eclipse.osgi.service.resolver.PlatformAdmin;
import org.eclipse.osgi.service.resolver.State;
import org.eclipse.osgi.service.resolver.VersionRange;
import org.eclipse.update.configurator.IPlatformConfiguration;
import org.eclipse.update.configurator.IPlatformConfigurationFactory;
import org.jdom2.Element;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleEvent;
import org.osgi.framework.BundleException;
import org.osgi.framework.Filter;
import org.osgi.framework.FrameworkEvent;
import org.osgi.framework.FrameworkListener;
import org.osgi.framework.InvalidSyntaxException;
import org.osgi.framework.ServiceReference;
import org.osgi.framework.SynchronousBundleListener;
import org.osgi.framework.Version;
import org.osgi.service.packageadmin.PackageAdmin;
import org.osgi.util.tracker.ServiceTracker;

public class Discovery implements ExtensionRegistryInterface, ExtensionResolver, URLResolver, IRegistryChangeListener,
		SynchronousBundleListener {

	/**
	 * System property read by debug(); only the exact value "true" enables debug mode, which lifts
	 * default-level log messages from FINE to INFO.
	 */
	public static final String PROPERTY_DEBUGSYNCHRONIZATION = "com.dynatrace.diagnostics.debugsynchronization";
	/**
	 * Cached result of the debug property test; volatile so a value written by one thread is seen
	 * by the others calling debug().
	 */
	private static volatile boolean debugEnabled;
	/**
	 * Raw property value; null means "not read yet", so while the property is unset debug()
	 * re-reads it on every call.
	 */
	private static String debugProperty;
	private static final String pluginXmlFileName = "plugin.xml";
	private static final String manifestFileName = "MANIFEST.MF";
	private static final String metaInfFolder = "META-INF";
	private static final String fileProtocolPrefix = "file:";
	private static final String referenceProtocolPrefix = "reference:";
	private static final String fileUrlPrefix = "file://";
	public static final String PROTOCOL_PREFIX_PLATFORM_BASE = "platform:/base/";
	private static final String referenceFileUrlPrefix = "reference:file:";
	private static final String platformProtocol = "platform";
	private static final String bundleLocationPrefix = "update@";
	private static final String pluginsFolderName = "plugins";
	private static final String siteConfigFilePath = "plugins/siteconfig.xml";
	private static final String PATH_LIST_SEPARATOR = ";";
	private static final String ADDITIONAL_SITE_PATHS_PROPERTY_NAME = "additionalSitePaths";
	public static final String EXTRA_SITE_PATHS_PROPERTY_NAME = "com.dynatrace.diagnostics.discovery.extraplugindirectories";
	public static final String APPLY_DIRECTLY_EXTRA_SITE_PATHS_PROPERTY_NAME = "com.dynatrace.diagnostics.discovery.extraplugindirectories.directly";
	public static final String DEFER_APPLY_DEFAULT_SITE_PATH = "com.dynatrace.diagnostics.discovery.deferdefault";
	private static final int copyBufferSize = 4096;

	/**
	 * Reads the debug property lazily and caches the outcome; any value other than "true", for
	 * example "TRUE" or "1", leaves debug off.
	 */
	public static boolean debug() {
		if (debugProperty == null) {
			debugProperty = System.getProperty(PROPERTY_DEBUGSYNCHRONIZATION);
			try {
				debugEnabled = "true".equals(debugProperty);
			} catch (Exception e) {
				debugEnabled = false;
			}
		}
		return debugEnabled;
	}

	/**
	 * Central logging helper: a null level selects the debug-dependent default, and the isLoggable
	 * check skips building the log record when that level is filtered out.
	 */
	private static void logWithLevel(Level level, String message, Throwable exception) {
		if (level == null) {
			level = debug() ? Level.INFO : Level.FINE;
		}
		if (!log.isLoggable(level)) {
			return;
		}
		log.log(level, message, exception);
	}

	private static void logAt(Level level, String message) {
		logWithLevel(level, message, null);
	}

	/**
	 * Logs at the default level, i.e. INFO when debug() is true and FINE otherwise; used for
	 * tracing calls such as collectRequiredBundles.
	 */
	private static void logDefault(String message) {
		logAt(null, message);
	}

	private static final Logger log = RootLogger.createBufferedLogger(Discovery.class.getName(), 100);
	private static final String dtPluginsPath = "dtplugins/";
	private static final String confPath = "conf/";
	private static final String sensorsConfPath = confPath + "sensors/";
	/**
	 * Relative site folders configured by initSites when no extra site path property is set; each
	 * ends with '/' because configurePluginSite appends "plugins/siteconfig.xml" and plugin entry
	 * names directly.
	 */
	private static final String[] defaultSitePaths = { confPath, sensorsConfPath, dtPluginsPath };
	private static final long unknownTimestamp = 0L;
	/**
	 * Holds mapping of extension point Ids to extensionListeners
	 */
	private final HashMap<String, ArrayList<ExtensionListener>> extensionListeners = new HashMap<>();
	/**
	 * Singleton reference, overwritten by every constructor call, so the most recently constructed
	 * object is what instance() returns.
	 */
	private static Discovery instance;
	private BundleContext bundleContext;
	private PlatformAdmin platformAdmin;
	/**
	 * Stores if the sites have been initialized
	 */
	private boolean sitesInitialized;
	/**
	 * Created on the first getLocationUrl call and reused afterwards; shutdown closes it and sets
	 * it back to null so a later lookup builds a new one.
	 */
	private ServiceTracker locationTracker;
	/**
	 * Null until initClientSyncCache runs; every read or replacement happens while holding
	 * clientSyncCacheLock.
	 */
	private ClientServerSyncCache clientSyncCache = null;
	private final Object clientSyncCacheLock = new Object();
	/**
	 * Site configurations keyed by site URL; filled by configurePluginSite and used to find where
	 * a bundle lives, to record newly installed bundles and to store exclusions. Access is not
	 * synchronized on this map.
	 */
	private final HashMap<URL, BundleSiteConfig> siteConfigs = new HashMap<>();

	// ******************************
	// * INITIALIZATION / SHUTDOWN *
	// ******************************

	private Discovery() {
		// Used only by instance(): no bundle context is stored, so the object is meant to be
		// completed with initWithContext or initWithoutContext.
		instance = this;
	}

	protected Discovery(BundleContext bundleContext) {
		// The context must be stored before initSites, because site configuration installs bundles
		// through it; initWithContext runs afterwards to add the bundle listener and look up
		// PlatformAdmin.
		instance = this;
		this.bundleContext = bundleContext;
		initSites(true, true);
		initWithContext(bundleContext);
	}

	/**
	 * Registers as a synchronous bundle listener so bundleChanged runs during STARTING events, and
	 * caches the PlatformAdmin service whose resolver state the bundle query and uninstall methods
	 * read.
	 */
	public void initWithContext(BundleContext bundleContext) {
		// subscribe to bundle install listener
		bundleContext.addBundleListener(this);
		ServiceReference resolverService = bundleContext.getServiceReference(PlatformAdmin.class.getName());
		if (resolverService != null) {
			platformAdmin = (PlatformAdmin) bundleContext.getService(resolverService);
		}
	}

	/**
	 * Runs site initialization with fromContext false, so the deferral properties checked in
	 * initSites do not postpone the work, and no fixpack listener is registered.
	 */
	public void initWithoutContext() {
		initSites(false, false);
	}

	/**
	 * Creates a context-less object only when no constructor has run yet; otherwise returns the
	 * last constructed one. The method is not synchronized.
	 */
	public static Discovery instance() {
		if (instance == null) {
			instance = new Discovery();
		}
		return instance;
	}

	/**
	 * The filter string is only used when the tracker is first created; later calls reuse that
	 * tracker whatever filter they pass. Throws IllegalStateException while no matching Location
	 * service is available.
	 */
	private URL getLocationUrl(String filterString) {
		if (locationTracker == null) {
			Filter filter = null;
			try {
				filter = bundleContext.createFilter(filterString);
			} catch (InvalidSyntaxException e) {
			}
			locationTracker = new ServiceTracker(bundleContext, filter, null);
			locationTracker.open();
		}
		final Location location = (Location) locationTracker.getService();
		if (location != null) {
			return location.getURL();
		}
		throw new IllegalStateException("The installation location must not be null");
	}

	/**
	 * Returns the parent of the configuration area with a trailing separator, e.g. configuration
	 * URL file:/opt/app/configuration/ gives "/opt/app/".
	 */
	public synchronized String getConfigPath() {
		File workingPath = new File(Platform.getConfigurationLocation().getURL().getFile());
		return workingPath.getParent() + File.separator;
	}

	/**
	 * Resolves the installation location; relative site paths, siteconfig.xml files and exclusion
	 * paths are all resolved against this URL.
	 */
	private synchronized URL getInstallUrl() {
		return getLocationUrl(Location.INSTALL_FILTER);
	}

	/**
	 * Example: installation folder /opt/app gives /opt/app/plugins.
	 */
	public static File getRootPluginsPath(File installationFolder) {
		return new File(installationFolder.getPath() + File.separator, pluginsFolderName);
	}

	/**
	 * Example: server folder /srv gives /srv/dtplugins/plugins; java.io.File collapses the doubled
	 * separator produced by the concatenation.
	 */
	public static File getSystemPluginsPath(File serverFolder) {
		File pluginsDtDir = new File(serverFolder, dtPluginsPath + File.separator
				+ pluginsFolderName);
		return pluginsDtDir;
	}

	/**
	 * Example: server folder /srv gives /srv/conf/plugins, the user plugin folder under the conf/
	 * site.
	 */
	public static File getUserPluginsPath(File serverFolder) {
		File pluginsConfDir = new File(serverFolder, confPath + File.separator
				+ pluginsFolderName);
		return pluginsConfDir;
	}

	/**
	 * Example: server folder /srv gives /srv/conf/sensors/plugins, the plugin folder of the
	 * sensors site.
	 */
	public static File getSensorPluginsPath(File serverFolder) {
		File sensorsConfDir = new File(serverFolder, sensorsConfPath + File.separator
				+ pluginsFolderName);
		return sensorsConfDir;
	}

	/**
	 * Returns the sensors site folder itself (conf/sensors), without the plugins subfolder.
	 */
	public static File getSensorsPath(File serverFolder) {
		File sensorsConfDir = new File(serverFolder, sensorsConfPath);
		return sensorsConfDir;
	}

	// ******************************
	// * PLUGIN DIRECTORY HANDLING *
	// ******************************

	private void warnExtensionNotFound(String extensionId, IExtension extension) {
		// Picks one of four warnings depending on whether the id and the extension are null,
		// naming the extension point when the extension is known.
		if (log.isLoggable(Level.WARNING)) {
			if (extensionId == null) {
				if (extension == null) {
					log.warning("Extension Id is not set, Extension Point is unknown.");
				} else {
					log
							.warning("Extension Id is not set, please check that 'ID' field in the Extension Details section of Extension Point '"
									+ extension.getExtensionPointUniqueIdentifier() + "' is not empty.");
				}
			} else {
				if (extension == null) {
					log.warning("Extension for " + extensionId + " not found, Extension Point is unknown.");
				} else {
					log.warning("Extension for " + extensionId + " not found, Extension Point = '"
							+ extension.getExtensionPointUniqueIdentifier() + "'");

				}
			}
		}
	}

	/**
	 * Configures one plugin site and installs its bundles, returning its BundleSiteConfig or null
	 * when the site is skipped. Bundles are only installed here; the caller refreshes them
	 * afterwards.
	 */
	private BundleSiteConfig configurePluginSite(IPlatformConfiguration configuration, String siteToConfig) {
		BundleSiteConfig result = null;
		if (siteToConfig == null) {
			return result;
		}

		DynatraceProcess process = DynatraceProcess.thisProcess();
		// On a client process only dtplugins paths are handled; outside development mode they
		// become additional sites under the config path and null is returned, so nothing is
		// installed or refreshed by this call.
		if (process.isClient()) {
			if (!BundleDesc.isDtPluginsPath(siteToConfig)) {
				return result;
			}
			if (!isDevelopmentMode()) {
				configureClientSite(siteToConfig);
				return result;
			}
		}

		try {
			// check if site already configured
			URL siteURL = new URL("platform:/base/" + siteToConfig);
			if (siteToConfig.startsWith("file://")) {
				siteURL = new URL(siteToConfig);
			}
			IPlatformConfiguration.ISiteEntry findConfiguredSite = configuration.findConfiguredSite(siteURL);
			// A site already known to the platform configuration is not installed again; its
			// stored config is looked up by the site entry URL, which the assert expects an
			// earlier call to have recorded.
			if (findConfiguredSite != null) {
				result = this.siteConfigs.get(findConfiguredSite.getURL());
				logDefault("Site " + siteToConfig + " already configured. Skipping this entry");
				assert result != null;
				return result;
			}

			// check if bundle site configuration file exists
			String configPath = new URL(getInstallUrl(), siteToConfig + siteConfigFilePath).toExternalForm();
			if (configPath.startsWith("file://")) {
				configPath = "/" + configPath.substring("file://".length());
			}
			if (configPath.startsWith("file:/")) {
				configPath = "/" + configPath.substring("file:/".length());
			}
			File configPathAsFile = new File(configPath);
			// First use of a site: creates the folder and file, then writes an empty
			// BundleSiteConfig. A write failure is only logged and the in-memory config is still
			// used.
			if (!configPathAsFile.exists()) {
				if (!configPathAsFile.getParentFile().exists()) {
					configPathAsFile.getParentFile().mkdirs();
				}
				configPathAsFile.createNewFile();
				result = new BundleSiteConfig(siteURL);
				try (FileOutputStream fout = new FileOutputStream(configPath)) {
					JAXBContext.newInstance(BundleSiteConfig.class).createMarshaller().marshal(result, fout);
				} catch (Exception e) {
					logAt(Level.WARNING, String.format("unable to store configuration file for plugin site \"%s\".",
							siteURL.toExternalForm()));
				}
			} else {
				// An unreadable siteconfig.xml is replaced by a fresh config, so exclusions and
				// bundle records stored in it are dropped for this run.
				try (FileInputStream fin = new FileInputStream(configPath)) {
					result = (BundleSiteConfig) JAXBContext.newInstance(BundleSiteConfig.class).createUnmarshaller()
							.unmarshal(fin);
				} catch (Exception e) {
					logAt(Level.WARNING, String.format(
							"unable to read configuration file for plugin site \"%s\". creating new one.",
							siteURL.toString()));
					result = new BundleSiteConfig(siteURL);
				}
			}
			logAt(Level.FINE, String.format("Configuring plugin site \"%s\"", siteURL.toString()));

			// load site
			IPlatformConfiguration.ISitePolicy createSitePolicy = configuration.createSitePolicy(1,
					result.exclusions());
			// The site policy uses type 1 with the stored exclusions as its list, and the
			// resulting entry is attached to the config before anything is installed.
			IPlatformConfiguration.ISiteEntry siteEntry = configuration.createSiteEntry(siteURL, createSitePolicy);
			result.setSite(siteEntry);
			// Registered before the install loop so save(this) and later lookups by site URL find
			// the config; the catch block removes it again on failure.
			siteConfigs.put(result.getSiteURL(), result);
			// Bundles recorded as excluded in an earlier run have their files deleted now,
			// resolved as install URL plus site path plus the recorded relative path.
			for (String exclusion : result.exclusions()) {
				URL f = new URL(getInstallUrl(), siteToConfig + exclusion);
				logAt(Level.INFO, String
						.format("Deleting binaries for \"%s\" since this bundle has been uninstalled once.", exclusion));
				String fileName = f.getFile();
				if (fileName != null) {
					File toDelete = new File(fileName);
					if (toDelete.exists()) {
						deleteRecursively(toDelete);
					}
				}
			}
			// Clearing and saving right after the deletions means each recorded exclusion is
			// processed only once.
			result.clearExclusions();
			result.save(this);
			configuration.configureSite(siteEntry);

			// install bundles
			// this procedure does not refresh (see below)
			String[] features;

			// Plugin entries are relative to the site, for example "plugins/foo_1.0.0/"; null
			// means the site has none and the config is returned without installs.
			features = siteEntry.getPlugins();

			if (features == null) {
				return result;
			}

			ArrayList<Bundle> installedBundles = new ArrayList<>(features.length);
			for (String feature : features) {
				URL reference;
				if (siteToConfig.startsWith("file://")) {
					reference = new URL("reference:file:" + siteToConfig.substring("file://".length()) + feature);
				} else {
					reference = new URL("reference:file:" + siteToConfig + feature);
				}
				try {
					logAt(Level.FINE, "Installing Bundle update@" + siteToConfig + feature);
					// The bundle location is "update@" plus site path plus entry. Each installed
					// bundle is recorded and saved at once, so records made before a later failure
					// are kept.
					Bundle bundle = bundleContext.installBundle(bundleLocationPrefix + siteToConfig
							+ feature, reference.openStream());
					if (bundle != null) {
						installedBundles.add(bundle);
						result.addBundle(bundle, feature);
						result.save(this);
					}
				} catch (Exception e) {
					logWithLevel(toLogLevel(e), "Bundle " + bundleLocationPrefix + siteToConfig + feature
							+ " not installed.", e);
				} catch (LinkageError e) {
					logWithLevel(Level.WARNING, "Bundle " + bundleLocationPrefix + siteToConfig + feature
							+ " not installed.", e);
				}
			}
			return result;
		} catch (Throwable t) {
			// independent from error or exception, we have to report an error
			// status
			if (t instanceof VirtualMachineError) {
				throw (VirtualMachineError) t;
			}
			// Any other failure is logged as SEVERE and the config is removed from siteConfigs,
			// but it is still returned, so the caller still refreshes the bundles it already
			// holds.
			logWithLevel(Level.SEVERE, "Unable to configure site" + siteToConfig, t);
			if (result != null) {
				siteConfigs.remove(result.getSiteURL());
			}
			return result;
		}
	}

	/**
	 * Logs status codes 1 and 2 of a {@link StatusException} at fine level, everything else as warning.
	 * @param e Exception
	 * @return the log level to use
	 */
	private Level toLogLevel(Exception e) {
		// Non-StatusException failures and status codes other than 1 and 2 map to WARNING.
		if (e instanceof StatusException) {
			int code = ((StatusException) e).getStatusCode();
			if (code == 2 || code == 1) {
				return Level.FINE;
			}
		}
		return Level.WARNING;
	}

	/**
	 * Development mode is detected only by "dev.properties" appearing in the eclipse.commands
	 * system property; it makes client processes install dtplugins bundles like a server.
	 */
	private boolean isDevelopmentMode() {
		String args = System.getProperty("eclipse.commands");
		if (args != null && args.contains("dev.properties")) {
			return true;
		}
		return false;
	}

	/**
	 * Configures an additional bundle site at the given path, creating its plugins folder if needed.
	 * @param additionalSitePath Path of configuration folder
	 * @param policyOnly selects the site policy used for the new site
	 * @return Configured ISiteEntry instance
	 * @throws IOException
	 */
	private IPlatformConfiguration.ISiteEntry configureAdditionalSite(String additionalSitePath, boolean policyOnly)
			throws IOException {

		// Normalises the path to end with the separator, e.g. "/opt/app/dtplugins" becomes
		// "/opt/app/dtplugins/" with plugins folder "/opt/app/dtplugins/plugins".
		if (!additionalSitePath.endsWith(File.separator)) {
			additionalSitePath += File.separator;
		}
		File additionalSitePlugins = new File(additionalSitePath + pluginsFolderName);
		if (!additionalSitePlugins.exists()) {
			if (!additionalSitePlugins.mkdirs()) {
				logAt(Level.WARNING, "Failed to create additional OSGi site: " + additionalSitePath);
				return null;
			}
			logAt(Level.INFO, "Additional OSGi site plugin directory created successfully: "
					+ additionalSitePlugins.getPath());
		}

		// Returns null, not an exception, when the platform configuration cannot be obtained,
		// which configureClientSite reports as false.
		IPlatformConfiguration platformConfiguration = getPlatformConfiguration();
		if (platformConfiguration == null) {
			log.log(Level.WARNING, "Cannot retrieve platform configuration.");
			return null;
		}

		// Site URL is "file:" plus the absolute path; an already configured site is returned
		// unchanged, so repeated calls do not add duplicate entries.
		URL siteURL = new URL(fileProtocolPrefix + additionalSitePath);
		IPlatformConfiguration.ISiteEntry entry = platformConfiguration.findConfiguredSite(siteURL);
		if (entry != null) {
			// site already configured
			return entry;
		}

		// configure site
		logAt(Level.INFO, "Configuring additional bundle site " + additionalSitePath);
		IPlatformConfiguration.ISitePolicy createSitePolicy;
		// policyOnly selects policy type 0, otherwise type 1; both start with an empty list. The
		// configuration is saved so the site persists.
		if (!policyOnly) {
			createSitePolicy = platformConfiguration.createSitePolicy(1, new String[] {});
		} else {
			createSitePolicy = platformConfiguration.createSitePolicy(0, new String[] {});
		}
		IPlatformConfiguration.ISiteEntry siteEntry = platformConfiguration.createSiteEntry(siteURL, createSitePolicy);
		platformConfiguration.configureSite(siteEntry);
		platformConfiguration.save();
		return siteEntry;
	}

	/**
	 * Resolves the site under the config path, e.g. "/opt/app/" plus "dtplugins/". Returns true
	 * only on client processes where a site entry was obtained; errors other than
	 * VirtualMachineError are logged and give false.
	 */
	private boolean configureClientSite(String additionalSitePath) {
		try {
			if (!DynatraceProcess.thisProcess().isClient()) {
				return false;
			}
			IPlatformConfiguration.ISiteEntry result = configureAdditionalSite(getConfigPath() + additionalSitePath,
					false);
			return result != null;
		} catch (Throwable t) {
			// independent from error or exception, we're not interested in
			// further processing
			if (t instanceof VirtualMachineError) {
				throw (VirtualMachineError) t;
			}
			logWithLevel(Level.SEVERE, "Unable to configure client plugins bundle site.", t);
			return false;
		}
	}

	/**
	 * Get bundle timestamp. Return the maximum of the directory/jar timestamp and the timestamp of required files.
	 * @param bundle
	 * @return the timestamp of the bundle (or 0 for unknown)
	 */
	private long getBundleTimestamp(Bundle bundle) {
		// Returns 0 when the bundle file cannot be located. A jar file returns its raw
		// lastModified; a folder returns the newest of folder, MANIFEST.MF and plugin.xml, cut
		// down to whole seconds.
		try {
			File bundleFile = FileLocator.getBundleFile(bundle);
			if (bundleFile == null) {
				// no bundle file available
				return 0;
			}
			// start with the timestamp of bundle jar/directory ...
			long result = bundleFile.lastModified();
			if (bundleFile.isFile()) {
				return result;
			}
			// ... and update with timestamps of MANIFEST and plugin.xml
			File manifest = new File(bundleFile, metaInfFolder + "/" + manifestFileName);
			if (manifest.exists()) {
				result = Math.max(result, manifest.lastModified());
			}
			File pluginXml = new File(bundleFile, pluginXmlFileName);
			if (pluginXml.exists()) {
				result = Math.max(result, pluginXml.lastModified());
				/*
				 * we pretend as if this bundle was created only on the nearest lower full second (for this bundle's timestamp to match values returned from
				 * installed bundles on auto update.
				 */
			}
			// Truncation to whole seconds, e.g. 1700000123456 becomes 1700000123000, matching the
			// second-granular timestamps that unpackBundleJar writes and
			// resolveNotAvailableBundles compares.
			return result / 1000 * 1000;
		} catch (IOException ex) {
			return 0;
		}
	}

	/**
	 * Rewrites only platform:/base/ URLs against the install location, e.g. platform:/base/conf/
	 * with install file:/opt/app/ becomes file:/opt/app/conf/; every other URL is returned
	 * unchanged.
	 */
	@Override
	public URL resolvePlatformURL(URL platform) throws IOException {
		// resolve the links of corresponding url in platform scheme
		if (platform.getProtocol().equals(platformProtocol)) {
			String url = platform.toExternalForm();
			if (url.startsWith(PROTOCOL_PREFIX_PLATFORM_BASE)) {
				platform = new URL(getInstallUrl(), url.substring(PROTOCOL_PREFIX_PLATFORM_BASE.length()));
			}
		}
		return platform;
	}

	// ******************************
	// * PLUGIN BUNDLE HANDLING *
	// ******************************

	public void addPluginDirectories(String[] pluginDirectories) {
		// The array may be modified in place, since configureSitePaths prefixes relative entries
		// for instance collectors.
		configureSitePaths(pluginDirectories);
	}

	/**
	 * Ensures platform:/base/ itself is a configured site on client processes, saving the
	 * configuration only when the entry had to be added.
	 */
	private void configureClientBaseSite(IPlatformConfiguration configuration) throws Exception {
		DynatraceProcess process = DynatraceProcess.thisProcess();
		if (process.isClient()) {
			URL siteURL = new URL("platform:/base/");
			IPlatformConfiguration.ISiteEntry findConfiguredSite = configuration.findConfiguredSite(siteURL);
			if (findConfiguredSite != null) {
				return;
			}
			IPlatformConfiguration.ISiteEntry siteEntry;
			siteEntry = configuration.createSiteEntry(siteURL, configuration.createSitePolicy(1, new String[0]));
			configuration.configureSite(siteEntry);
			configuration.save();
		}
	}

	/**
	 * Configures each site path, refreshes all bundles they installed in one refresh, and returns
	 * the non-null site configs. Null or empty input or any failure yields an empty list.
	 */
	private List<BundleSiteConfig> configureSitePaths(String[] sitePaths) {
		System.out.println("");
		if (sitePaths == null || sitePaths.length == 0) {
			return Collections.emptyList();
		}

		// For an instance collector, each relative path is prefixed with "instances/<name>/". This
		// changes the caller's array in place.
		if (CollectorConfig.isInstanceCollector()) {
			for (int i = 0; i < sitePaths.length; i++) {
				if (!sitePaths[i].startsWith(fileUrlPrefix)) {
					sitePaths[i] = "instances/" + CollectorConfig.getInstanceName() + "/" + sitePaths[i];
				}
			}
		}

		// The factory service reference is released in the finally block whether configuration
		// succeeded or not.
		ServiceReference configurationFactoryService = null;
		try {
			// open platform configuration
			configurationFactoryService = bundleContext
					.getServiceReference(IPlatformConfigurationFactory.class.getName());
			IPlatformConfigurationFactory configurationFactory = (IPlatformConfigurationFactory) bundleContext
					.getService(configurationFactoryService);
			IPlatformConfiguration configuration = configurationFactory.getCurrentPlatformConfiguration();

			ArrayList<Bundle> bundlesToRefresh = new ArrayList<>();
			ArrayList<BundleSiteConfig> configs = new ArrayList<>();
			// configure additional site path on client, since they are filtered
			configureClientBaseSite(configuration);
			// Sites are configured in array order; a null result, such as a client site handled
			// elsewhere, contributes neither config nor bundles.
			for (String sitePath : sitePaths) {
				BundleSiteConfig siteConfig = configurePluginSite(configuration, sitePath);
				if (siteConfig != null) {
					configs.add(siteConfig);
					bundlesToRefresh.addAll(siteConfig.getBundles());
				}
			}

			// A single refresh after all sites lets cross-site dependencies resolve together;
			// refreshBundles blocks until the framework reports completion.
			if (!bundlesToRefresh.isEmpty()) {
				refreshBundles(bundlesToRefresh);
			}
			return configs;

		} catch (Throwable t) {
			// independent from error or exception, we have to report an error
			// status
			if (t instanceof VirtualMachineError) {
				throw (VirtualMachineError) t;
			}
			logWithLevel(Level.WARNING, "Unable to configure extra plugin directories", t);
			return Collections.emptyList();
		} finally {
			if (configurationFactoryService != null) {
				bundleContext.ungetService(configurationFactoryService);
			}
		}
	}

	/**
	 * Returns the current platform configuration, or null when there is no bundle context, no
	 * factory service or any exception.
	 */
	private IPlatformConfiguration getPlatformConfiguration() {
		if (bundleContext == null) {
			return null;
		}
		ServiceReference configurationFactoryService = null;
		IPlatformConfiguration configuration = null;
		try {
			// open platform configuration
			configurationFactoryService = bundleContext
					.getServiceReference(IPlatformConfigurationFactory.class.getName());
			if (configurationFactoryService == null) {
				return null;
			}
			IPlatformConfigurationFactory configurationFactory = (IPlatformConfigurationFactory) bundleContext
					.getService(configurationFactoryService);
			if (configurationFactory == null) {
				return null;
			}
			configuration = configurationFactory.getCurrentPlatformConfiguration();
			return configuration;
		} catch (Exception e) {
			if (configurationFactoryService != null) {
				bundleContext.ungetService(configurationFactoryService);
			}
			return null;
		}
	}

	/**
	 * Returns null when there is no bundle context or no PackageAdmin service; getBundlesByName
	 * then falls back to Platform.getBundles.
	 */
	private PackageAdmin getPackageAdmin() {
		PackageAdmin result = null;
		if (bundleContext != null) {
			ServiceReference serviceRef = bundleContext.getServiceReference(PackageAdmin.class.getName());
			if (serviceRef != null) {
				result = (PackageAdmin) bundleContext.getService(serviceRef);
			}
		}
		return result;
	}

	/**
	 * Refreshes the given bundles and blocks until a PACKAGES_REFRESHED event arrives. Without
	 * PackageAdmin it returns at once without refreshing.
	 */
	private void refreshBundles(ArrayList<Bundle> bundlesToRefresh) {
		// prepare data structures
		final Bundle[] bundlesToRefreshArray = new Bundle[bundlesToRefresh.size()];
		for (int i = 0; i < bundlesToRefreshArray.length; ++i) {
			bundlesToRefreshArray[i] = bundlesToRefresh.get(i);
		}

		// subscribe to refresh end
		ServiceReference packageAdminService = bundleContext
				.getServiceReference(org.osgi.service.packageadmin.PackageAdmin.class.getName());
		PackageAdmin packageAdmin = null;
		if (packageAdminService != null) {
			packageAdmin = (PackageAdmin) bundleContext.getService(packageAdminService);
		}
		if (packageAdmin == null) {
			return;
		}

		// One-element array used both as the completion flag and as the monitor shared with the
		// listener's thread.
		final boolean[] bundlesReady = new boolean[1];
		FrameworkListener listener = new FrameworkListener() {
			public void frameworkEvent(FrameworkEvent event) {
				if (event.getType() == FrameworkEvent.PACKAGES_REFRESHED) {
					synchronized (bundlesReady) {
						bundlesReady[0] = true;
						bundlesReady.notifyAll();
					}
				}
			}
		};
		// The listener is added before refreshPackages starts, so a completion event fired quickly
		// cannot be missed. Any PACKAGES_REFRESHED event sets the flag.
		bundleContext.addFrameworkListener(listener);

		// refresh bundles
		packageAdmin.refreshPackages(bundlesToRefreshArray);

		// wait for refresh end
		synchronized (bundlesReady) {
			// Waits in a loop until the flag is set; interrupts are swallowed and waiting resumes,
			// so the call only returns after a refresh event.
			while (!bundlesReady[0]) {
				try {
					bundlesReady.wait();
				} catch (InterruptedException e) {
				}
			}
		}

		// unsubscribe from refresh events
		bundleContext.removeFrameworkListener(listener);
		bundleContext.ungetService(packageAdminService);
	}

	/**
	 * Configures the startup sites once, then additional sites, the fixpack listener and registry
	 * listening, and replays existing extensions. The early returns leave sitesInitialized false
	 * so a later call can still do the work.
	 */
	private void initSites(boolean fromContext, boolean registerFixpackListener) {

		if (sitesInitialized) {
			return;
		}
		String sitePathsProp = System.getProperty(EXTRA_SITE_PATHS_PROPERTY_NAME);
		String applyDirectlySitePathsProp = System.getProperty(APPLY_DIRECTLY_EXTRA_SITE_PATHS_PROPERTY_NAME);
		// read client site paths from config file
		if (sitePathsProp != null) {
			// With extra site paths set, construction from a context defers unless the "directly"
			// property is also set; e.g. paths set without it means initWithoutContext performs
			// the configuration.
			if (fromContext && applyDirectlySitePathsProp == null) {
				return;
			}
			sitesInitialized = true;
			replaceSitePaths(sitePathsProp);
		} else {
			String deferDefaultProp = System.getProperty(DEFER_APPLY_DEFAULT_SITE_PATH);
			// Without extra paths, the default sites are configured unless construction from a
			// context finds the defer property set.
			if (fromContext && deferDefaultProp != null) {
				return;
			}
			configureSitePaths(defaultSitePaths);
			this.sitesInitialized = true;
		}

		// read additional client site paths from file/command
		readAdditionalSitePaths();

		if (registerFixpackListener) {
			registerFixpackListener();
		}

		// The steps below run only when site configuration was not deferred; without a registry no
		// extension events are delivered.
		IExtensionRegistry registry = Platform.getExtensionRegistry();
		if (registry == null) {
			if (log != null) {
				log.warning("No extension registry found.");
			}
			return;
		}
		registry.addRegistryChangeListener(this);
		IExtensionPoint[] extensionPoints = registry.getExtensionPoints();
		if (extensionPoints != null && extensionPoints.length > 0) {
			for (IExtensionPoint ep : extensionPoints) {
				String s = ep.getUniqueIdentifier();
				// Extension points without an id cannot be looked up by listeners, so they are
				// reported as SEVERE and skipped; only points whose id has the prefix tested below
				// are replayed.
				if (s == null) {
					String bundleName = ep.getContributor().getName();
					if (bundleName == null) {
						bundleName = "";
					}
					log
							.severe(TextUtils
									.merge(
											"An extension point was detected in bundle ''{0}'' without an ID. Extensions for this point will not work!",
											bundleName));
				} else if (s.startsWith("com.dynatrace.")) {
					IExtension[] extensions = ep.getExtensions();
					if (extensions != null && extensions.length > 0) {
						for (IExtension ex : extensions) {
							dispatchExtensionAdded(ex);
						}
					}
				}
			}
		}
	}

	/**
	 * Removes all registered {@link FixpackCenterListener}s and registers a new one that configures the fixpack sensor and user plugin sites.
	 */
	private void registerFixpackListener() {
		// Removes earlier listeners of this class only, so a second call leaves exactly one;
		// fixpack listeners of other types are kept.
		for (FixpackListener listener : (List<FixpackListener>) (List) BaseFixpackCenter.getFixpackListeners()) {
			if (listener instanceof FixpackCenterListener) {
				BaseFixpackCenter.removeFixpackListeners(new FixpackListener[] { listener });
			}
		}
		BaseFixpackCenter.addFixpackListener(new FixpackCenterListener());
	}

	private void replaceSitePaths(String sitePaths) {
		log.info("Replacing default extra site paths with: " + sitePaths);
		String[] directories = sitePaths.split(PATH_LIST_SEPARATOR);
		for (int i = 0; i < directories.length; ++i) {
			directories[i] = fileUrlPrefix + new File(directories[i]).getAbsolutePath() + '/';
		}
		configureSitePaths(directories);
	}

	/**
	 * Reads the additionalSitePaths system property; its entries are passed as they are, so
	 * relative ones resolve against the install location.
	 */
	private void readAdditionalSitePaths() {
		String additionalPaths = System.getProperty(ADDITIONAL_SITE_PATHS_PROPERTY_NAME);
		if (log != null && log.isLoggable(Level.FINE)) {
			log.fine("Reading additional site paths:");
		}
		if (additionalPaths != null) {
			if (log != null && log.isLoggable(Level.FINE)) {
				log.fine("Additional site paths:" + additionalPaths);
			}
			// StringTokenizer drops empty entries, e.g. "x/;;y/" yields only "x/" and "y/".
			StringTokenizer tokenizer = new StringTokenizer(additionalPaths, PATH_LIST_SEPARATOR);
			String[] paths = new String[tokenizer.countTokens()];
			for (int i = 0; i < paths.length; i++) {
				paths[i] = tokenizer.nextToken();
			}
			configureSitePaths(paths);
		}
	}

	/**
	 * Closes the location tracker, notifies and drops all extension listeners, then stops
	 * listening to the registry. The bundle listener stays registered.
	 */
	public void shutdown() {

		if (locationTracker != null) {
			locationTracker.close();
			locationTracker = null;
		}
		try {
			// Each list is copied before notifying, so a listener may remove itself in
			// serviceShutdown without disturbing the iteration.
			synchronized (extensionListeners) {
				for (ArrayList<ExtensionListener> listeners : extensionListeners.values()) {
					ArrayList<ExtensionListener> listenersCopy = new ArrayList<>(listeners);
					for (ExtensionListener l : listenersCopy) {
						l.serviceShutdown();
					}
					listeners.clear();
				}
				extensionListeners.clear();
			}
		} catch (Exception e) {
			if (log != null) {
				log.log(Level.WARNING, "Unable to unregister all extension listeners", e);
			}
		}

		// Without a registry nothing was registered there, so the method ends after the warning.
		IExtensionRegistry registry = Platform.getExtensionRegistry();
		if (registry == null) {
			if (log != null) {
				log.warning("No extension registry found.");
			}
			return;
		}
		registry.removeRegistryChangeListener(this);
	}

	// ******************************
	// * EXTENSION HANDLING *
	// ******************************

	/**
	 * Notifies the listener of already registered extensions by calling the <strong>extensionAdd</strong> method of the given listener. Iterates over all
	 * extensions with for the provided <strong>ExtensionPointdId</strong> and calls the <strong>extensionAdd</strong> method.
	 * @param listener the listener to notify
	 */
	private void notifyListenerOfExtensions(ExtensionListener listener) {
		// Replays every existing extension of the listener's point to that one listener; a missing
		// registry, point or extension list simply ends the replay.
		if (listener == null) {
			return;
		}
		// get extension point id from listener
		String epId = listener.getExtensionPointId();
		if (epId == null) {
			log.warning("No ExtensionPointId provided by this listener");
			return;
		}
		IExtensionRegistry registry = Platform.getExtensionRegistry();
		if (registry == null) {
			if (log != null) {
				log.warning("No extension registry found.");
			}
			return;
		}

		// get extension point
		IExtensionPoint ep = registry.getExtensionPoint(epId);
		if (ep == null) {
			return;
		}
		// notify each extension
		IExtension[] extensions = ep.getExtensions();
		if (extensions == null || extensions.length <= 0) {
			return;
		}

		// A failure in one listener call is logged and the remaining extensions are still
		// delivered; only VirtualMachineError propagates.
		for (IExtension ext : extensions) {
			String extLabel = ext.getLabel();
			if ((extLabel == null) || extLabel.isEmpty()) {
				ext.getSimpleIdentifier();
			}
			ExtensionInfo extInfo = toExtensionInfo(ext);
			if (extInfo != null) {
				try {
					listener.extensionAdded(extInfo);
				} catch (Throwable e) {
					if (e instanceof VirtualMachineError) {
						throw (VirtualMachineError) e;
					}
					logWithLevel(Level.WARNING,
							"ExtensionListener was not able to add extension " + ext.getUniqueIdentifier(), e);
				}
			}
		}
	}

	/**
	 * Builds the descriptor handed to listeners; the bundle name comes from the contributor, and
	 * the timestamp is 0 when the extension or its bundle cannot be found.
	 */
	private ExtensionInfo toExtensionInfo(IExtension ext) {
		if (ext == null) {
			return null;
		}

		String extId = ext.getUniqueIdentifier();

		// Passes this object as resolver, so listeners load classes and resources through
		// loadClass and loadResource.
		return new ExtensionInfo(extId, ext.getExtensionPointUniqueIdentifier(), ext.getLabel(), this, ext
				.getContributor().getName(), getExtensionTimestamp(extId));
	}

	/**
	 * Distributes the added extension to all listeners.
	 * @param ext the added extension
	 */
	private void dispatchExtensionAdded(IExtension ext) {
		// Extensions without a unique id are dropped only when the extension point id or bundle
		// name is missing; otherwise they are still dispatched.
		ExtensionInfo extInfo = toExtensionInfo(ext);
		if (extInfo == null) {
			return;
		}
		// Example: an extension without id for point "x.y" in bundle "b" is fired without warning;
		// the warning appears only for points with the prefix tested below.
		if (extInfo.getExtensionId() == null) {
			String tempExtPointId = extInfo.getExtensionPointId();
			if (tempExtPointId == null) {
				tempExtPointId = "";
			}
			String tempBundleName = extInfo.getBundleName();
			if (tempBundleName == null) {
				tempBundleName = "";
			}

			if (tempExtPointId.isEmpty()) {
				log.severe(TextUtils
						.merge(
								"An extension was detected in bundle ''{0}'' without an extension point ID",
								tempBundleName));
				return;
			}

			if (tempBundleName.isEmpty()) {
				log
						.severe(TextUtils
								.merge(
										"An extension referencing point ''{0}'' was detected that has no bundle information",
										tempExtPointId));
				return;
			}

			// Prefix test that limits the warning to extension points of the application itself.
			if (tempExtPointId.startsWith("com.dynatrace.")) {
				log
						.warning(TextUtils
								.merge(
										"An extension referencing point ''{0}'' was detected in bundle ''{1}'' that has no ID. The extension may not work!",
										tempExtPointId, tempBundleName));
			}

		}
		fireExtensionAdded(extInfo);
	}

	/**
	 * Distributes the removed extension to all listeners
	 * @param ext the removed extension
	 */
	private void dispatchExtensionRemoved(IExtension ext) {
		// Removal dispatch skips the id checks done for additions, so an extension without id
		// still reaches listeners.
		ExtensionInfo extInfo = toExtensionInfo(ext);
		if (extInfo == null) {
			return;
		}
		fireExtensionRemoved(extInfo);
	}

	/**
	 * Copies a configuration element into a JDOM element: name, every attribute and, recursively,
	 * all children in order; element text content is not copied.
	 */
	private Element toXmlElement(IConfigurationElement ce) {
		if (ce == null) {
			return null;
		}
		Element xmlElement = new Element(ce.getName());
		String[] atts = ce.getAttributeNames();
		if (atts != null && atts.length > 0) {
			for (String name : atts) {
				xmlElement.setAttribute(name, ce.getAttribute(name));
			}
		}
		IConfigurationElement[] childElements = ce.getChildren();
		if (childElements != null && childElements.length > 0) {
			for (IConfigurationElement child : childElements) {
				xmlElement.addContent(toXmlElement(child));
			}
		}
		return xmlElement;
	}

	// ******************************
	// * EXTENSION IregistryChangeListener *
	// ******************************

	public void registryChanged(IRegistryChangeEvent event) {
		// Delta informationen vorhanden?
		IExtensionDelta[] deltas = event.getExtensionDeltas();
		// Only ADDED and REMOVED deltas are acted on; an event without extension deltas does
		// nothing.
		if (deltas != null && deltas.length > 0) {
			for (IExtensionDelta delta : deltas) {
				IExtension ext = delta.getExtension();
				// Other delta kinds fall through the switch without action.
				switch (delta.getKind()) {
				case IExtensionDelta.ADDED:
					dispatchExtensionAdded(ext);
					break;
				case IExtensionDelta.REMOVED:
					dispatchExtensionRemoved(ext);
					break;
				}
			}
		}

	}

	// ******************************
	// * EXTENSION LISTENER METHODS *
	// ******************************

	/**
	 * test if -configuration has been set during startup of the application if not, Platform.getExtensionRegistry() won't work.
	 */
	private boolean isOsgiConfigured() {
		return System.getProperty("osgi.configuration.area") != null;
	}

	@Override
	public void addExtensionListener(ExtensionListener listener) {
		// A null listener, an unconfigured OSGi area or a null extension point id means the
		// listener is silently not registered.
		if (listener == null) {
			return;
		}

		if (!isOsgiConfigured()) {
			return;
		}

		String extensionPointId = listener.getExtensionPointId();
		if (extensionPointId == null) {
			return;
		}

		// Lists are created on demand and guarded by the map's monitor; adding the same listener
		// twice makes it receive each event twice.
		synchronized (extensionListeners) {
			ArrayList<ExtensionListener> listeners = extensionListeners.get(extensionPointId);
			if (listeners == null) {
				listeners = new ArrayList<>(1);
				extensionListeners.put(extensionPointId, listeners);
			}
			listeners.add(listener);
		}

		// The replay runs outside the lock, so a listener can register more listeners from its
		// extensionAdded callback.
		notifyListenerOfExtensions(listener);
	}

	/**
	 * Copies the current extension listeners.
	 * @return map of all registered extension listeners added through {@link #addExtensionListener(ExtensionListener)}
	 */
	Map<String, ArrayList<ExtensionListener>> copyListeners() {
		// Shallow copy: the map is new, but its values are the live listener lists.
		synchronized (extensionListeners) {
			return new HashMap<>(extensionListeners);
		}
	}

	@Override
	public void removeListener(ExtensionListener listener) {
		// Silently ignores null listeners and listeners without extension point id.
		if (listener == null) {
			return;
		}

		String extensionPointId = listener.getExtensionPointId();
		if (extensionPointId == null) {
			return;
		}

		synchronized (extensionListeners) {
			ArrayList<ExtensionListener> listeners = extensionListeners.get(extensionPointId);
			if (listeners == null) {
				return;
			}
			listeners.remove(listener);
			// Empty lists are removed so the fire methods see null and return early.
			if (listeners.isEmpty()) {
				extensionListeners.remove(extensionPointId);
			}
		}
	}

	/**
	 * Adds the extension to all listeners
	 * @param extension the extension
	 */
	private void fireExtensionAdded(ExtensionInfo extension) {
		// copy listeners
		ArrayList<ExtensionListener> listeners = null;
		// The list is cloned under the lock and used outside it, so listeners may add or remove
		// listeners while being notified.
		synchronized (extensionListeners) {
			ArrayList<ExtensionListener> orig = extensionListeners.get(extension.getExtensionPointId());
			if (orig != null && !orig.isEmpty()) {
				listeners = (ArrayList<ExtensionListener>) orig.clone();
			}
		}
		// notify all listeners
		if (listeners == null) {
			return;
		}
		// A failing listener does not stop the others: the root logger is reset, then the failure
		// and its stack trace are logged; VirtualMachineError ends the dispatch.
		for (ExtensionListener listener : listeners) {
			try {
				listener.extensionAdded(extension);
			} catch (Throwable e) {
				if (e instanceof VirtualMachineError) {
					throw (VirtualMachineError) e;
				}
				// reset the root logger before logging
				LogManager.setRoot(null);
				logWithLevel(Level.WARNING, "Extension Point " + extension.getExtensionPointId()
						+ " Addition could not be dispatched to listener " + listener, e);
				logAt(Level.WARNING, ExceptionHelper.stackTraceToString(e));
			}
		}
	}

	/**
	 * Removes the extension from all listeners
	 * @param extension
	 */
	private void fireExtensionRemoved(ExtensionInfo extension) {
		// copy listeners
		ArrayList<ExtensionListener> listeners = null;
		// Same copy-then-notify pattern as additions, calling extensionRemoved.
		synchronized (extensionListeners) {
			ArrayList<ExtensionListener> orig = extensionListeners.get(extension.getExtensionPointId());
			if (orig != null && !orig.isEmpty()) {
				listeners = (ArrayList<ExtensionListener>) orig.clone();
			}
		}
		// notify all listeners
		if (listeners == null) {
			return;
		}
		for (ExtensionListener listener : listeners) {
			try {
				listener.extensionRemoved(extension);
			} catch (Throwable e) {
				if (e instanceof VirtualMachineError) {
					throw (VirtualMachineError) e;
				}
				// reset the root logger before logging
				LogManager.setRoot(null);
				logWithLevel(Level.WARNING, "Extension Point Removal " + extension.getExtensionPointId()
						+ " could not be dispatched to listener " + listener, e);
				logAt(Level.WARNING, ExceptionHelper.stackTraceToString(e));
			}
		}
	}

	// ******************************
	// * EXTENSION RESOLVER METHODS *
	// ******************************

	@Override
	@SuppressWarnings("unchecked")
	public Class<Object> loadClass(String extensionId, String className) throws ClassNotFoundException {
		// Loads the class through the bundle named by the extension's contributor, throwing
		// ClassNotFoundException when the extension, contributor or bundle is missing.
		IExtension ext = Platform.getExtensionRegistry().getExtension(extensionId);
		if (ext == null || ext.getContributor() == null) {
			throw new ClassNotFoundException("Extension for " + extensionId + " not found.");
		}
		Bundle bundle = Platform.getBundle(ext.getContributor().getName());
		if (bundle == null) {
			throw new ClassNotFoundException("Bundle for " + extensionId + " with contributor name "
					+ ext.getContributor().getName() + " not found");
		}
		return (Class<Object>) bundle.loadClass(className);
	}

	/**
	 * Returns bundle timestamp
	 * @param extensionId the extension ID
	 * @return bundle timestamp
	 */
	private long getExtensionTimestamp(String extensionId) {
		// fetch related extension and contributor
		IExtension ext;
		// A registry object that is no longer valid, a missing extension, contributor or bundle
		// all yield 0.
		try {
			ext = Platform.getExtensionRegistry().getExtension(extensionId);
		} catch (InvalidRegistryObjectException e) {
			log.log(Level.FINE, String.format("Failed to find extension '%s' within extension registry", extensionId),
					e);
			return 0;
		}
		if (ext == null || ext.getContributor() == null) {
			return 0;
		}
		// get bundle
		Bundle bundle = Platform.getBundle(ext.getContributor().getName());
		if (bundle == null) {
			return 0;
		}
		return getBundleTimestamp(bundle);
	}

	/**
	 * Returns null with a warning when the extension or its bundle cannot be found; otherwise the
	 * bundle's resource lookup decides.
	 */
	@Override
	public URL loadResource(String extensionId, String resourceName) {
		// fetch related extension and contributor
		IExtension ext = Platform.getExtensionRegistry().getExtension(extensionId);
		if (ext == null || ext.getContributor() == null) {
			warnExtensionNotFound(extensionId, ext);
			return null;
		}
		// get bundle
		Bundle bundle = Platform.getBundle(ext.getContributor().getName());
		if (bundle == null) {
			logAt(Level.WARNING, "Bundle for " + extensionId + " with contributor name " + ext.getContributor().getName()
					+ " not found");
			return null;
		}
		// Bundle.getResource searches through the bundle's class loader, unlike getEntry, which
		// the transfer methods use to read the bundle's own files.
		return bundle.getResource(resourceName);
	}

	@Override
	public Element[] getConfigs(String extensionId) {

		if (extensionId == null) {
			return null;
		}
		// Returns one element per top-level configuration element, or null when the id is null,
		// the extension is missing or invalid, or it has no elements.
		try {
			IExtension ext = Platform.getExtensionRegistry().getExtension(extensionId);
			if (ext == null || !ext.isValid()) {
				log.info("Extension for " + extensionId + " is " + (ext != null ? "not valid" : "null"));
				return null;
			}
			// Reading elements of an extension that went away throws
			// InvalidRegistryObjectException, which is logged and ends in null.
			IConfigurationElement[] configElements = ext.getConfigurationElements();
			if (configElements != null && configElements.length > 0) {
				Element[] configs = new Element[configElements.length];
				int i = 0;
				for (IConfigurationElement ce : configElements) {
					configs[i++] = toXmlElement(ce);
				}
				return configs;
			}
		} catch (InvalidRegistryObjectException e) {
			logAt(Level.WARNING, "The extension \"" + extensionId + "\" was uninstalled or updated in the mean time.");
			// we swallow this error, because this might happen by purpose
		}
		log.info("No configs found for extension " + extensionId);
		return null;

	}

	/**
	 * Returns the Bundle-Version header of the bundle named by the contributor, or null when
	 * extension or bundle is missing.
	 */
	@Override
	public String getContributorVersion(String extensionId) {
		// fetch related extension and contributor
		IExtension ext = Platform.getExtensionRegistry().getExtension(extensionId);
		if (ext == null || ext.getContributor() == null) {
			warnExtensionNotFound(extensionId, ext);
			return null;
		}
		// get bundle
		Bundle bundle = Platform.getBundle(ext.getContributor().getName());
		if (bundle == null) {
			logAt(Level.WARNING, "Bundle for " + extensionId + " with contributor name " + ext.getContributor().getName()
					+ " not found");
			return null;
		}
		return bundle.getHeaders().get("Bundle-Version");
	}

	/**
	 * Like getContributorVersion, but uses the contributor's actual name when it is a
	 * RegistryContributor.
	 */
	@Override
	public String getActualContributorVersion(String extensionId) {
		// fetch related extension and contributor
		IExtension ext = Platform.getExtensionRegistry().getExtension(extensionId);
		if (ext == null || ext.getContributor() == null) {
			warnExtensionNotFound(extensionId, ext);
			return null;
		}
		// get plugin instance
		String contributorName;
		// The contributor's plain name may not be the real bundle's symbolic name, so the actual
		// name is preferred when available.
		IContributor contributor = ext.getContributor();

		// contributor.getName() might not return the real bundle's name
		if (contributor instanceof RegistryContributor) {
			contributorName = ((RegistryContributor) contributor).getActualName();
		} else {
			contributorName = contributor.getName();
		}

		Bundle bundle = Platform.getBundle(contributorName);
		if (bundle == null) {
			logAt(Level.WARNING, "Bundle for " + extensionId + " with contributor name " + contributorName
					+ " not found");
			return null;
		}
		return bundle.getHeaders().get("Bundle-Version");
	}

	/**
	 * Returns the Bundle-Vendor header, with the same null cases as getContributorVersion.
	 */
	@Override
	public String getVendor(String extensionId) {
		// fetch related extension and contributor
		IExtension ext = Platform.getExtensionRegistry().getExtension(extensionId);
		if (ext == null || ext.getContributor() == null) {
			warnExtensionNotFound(extensionId, ext);
			return null;
		}
		// get bundle
		Bundle bundle = Platform.getBundle(ext.getContributor().getName());
		if (bundle == null) {
			logAt(Level.WARNING, "Bundle for " + extensionId + " with contributor name " + ext.getContributor().getName()
					+ " not found");
			return null;
		}
		return bundle.getHeaders().get("Bundle-Vendor");
	}

	// ********************************************
	// * BUNDLE LISTENER METHODS - for bundles *
	// ********************************************

	public void bundleChanged(BundleEvent event) {
		// STARTING is delivered to synchronous listeners before the bundle's activator runs, so
		// required active bundles are started first.
		if ((event.getType() & BundleEvent.STARTING) != 0) {
			startRequiredBundles(event.getBundle());
		}
	}

	/**
	 * Ensures that all required bundles which have to be active are really started. If not all these bundles could have been started a severe log message
	 * will be written.
	 * @param bundle the bundle
	 */
	private void startRequiredBundles(Bundle bundle) {
		// start all required bundles with "activation policy: eager" or
		// "activation policy: lazy"
		if (!new RequireActiveBundleStarter(bundle).startRequiredActiveBundles()) {
			// A failure is logged as SEVERE only; the starting bundle continues its start.
			log.severe(TextUtils.merge(
					"Unable to start all bundles that have to be active referenced by bundle {0}", bundle
							.getSymbolicName()));
		}
		return;
	}

	// ******************************
	// * HELPERS *
	// ******************************

	private static Version getBundleVersion(Bundle bundle) {
		String versionStr = getBundleHeader(bundle, "Bundle-Version");
		return versionStr == null ? null : Version.parseVersion(versionStr);
	}

	/**
	 * Header values are cast to String as read from the bundle's dictionary.
	 */
	private static String getBundleHeader(Bundle bundle, String headerName) {
		Dictionary<?, ?> headers = bundle.getHeaders();
		return (String) headers.get(headerName);
	}

	// ******************************
	// * HELPERS FOR PLUGIN UPDATE *
	// ******************************

	/**
	 * Get bundle descriptors for all installed bundles
	 * @return bundle descriptors
	 */
	public BundleDesc[] getInstalledBundles(boolean withManifest) {
		// Pairs each framework bundle with a resolver state entry of the same name and version,
		// first match only; returns null rather than an empty array when nothing matched.
		Bundle[] installedBundles = bundleContext.getBundles();
		if (installedBundles == null) {
			return null;
		}
		Set<BundleDesc> result = new HashSet<>(installedBundles.length);
		for (Bundle installedBundle : installedBundles) {
			try {
				// A failure for one bundle is logged and the rest are still examined; only
				// VirtualMachineError propagates.
				for (BundleDescription bd : platformAdmin.getState(false).getBundles(installedBundle.getSymbolicName())) {
					if (bd.getVersion().equals(installedBundle.getVersion())) {
						result.add(toBundleDescWithManifest(installedBundle, bd, withManifest));
						break;
					}
				}
			} catch (Throwable t) {
				// independent from error or exception, we have to report an
				// error status
				if (t instanceof VirtualMachineError) {
					throw (VirtualMachineError) t;
				}
				logWithLevel(Level.WARNING, "Unable to analyze bundle " + installedBundle.getSymbolicName(), t);
			}
		}
		// Callers must handle null for "no bundles", as getResolvedBundles also does.
		if (result.size() == 0) {
			return null;
		}
		return result.toArray(new BundleDesc[result.size()]);
	}

	/**
	 * Get bundle descriptors for all installed and resolved bundles
	 * @return bundle descriptors
	 */
	public BundleDesc[] getResolvedBundles(boolean withManifest) {
		// Without a bundle context an empty array is returned, while no match returns null.
		if (bundleContext == null) {
			return new BundleDesc[0];
		}
		Bundle[] installedBundles = bundleContext.getBundles();
		if (installedBundles == null) {
			return null;
		}
		// Only bundles resolved in the resolver state qualify; each framework bundle is matched
		// against them by name and version.
		BundleDescription[] resolvedBundles = platformAdmin.getState(false).getResolvedBundles();
		if (resolvedBundles == null) {
			return null;
		}
		Set<BundleDesc> result = new HashSet<>(installedBundles.length);
		for (Bundle installedBundle : installedBundles) {
			try {
				for (BundleDescription bd : resolvedBundles) {
					if (bd.getSymbolicName().equals(installedBundle.getSymbolicName())
							&& installedBundle.getVersion().equals(bd.getVersion())) {
						result.add(toBundleDescWithManifest(installedBundle, bd, withManifest));
						break;
					}
				}
			} catch (Throwable t) {
				// independent from error or exception, we have to report an
				// error status
				if (t instanceof VirtualMachineError) {
					throw (VirtualMachineError) t;
				}
				logWithLevel(Level.WARNING, "Unable to analyze bundle " + installedBundle.getSymbolicName(), t);
			}
		}
		if (result.size() == 0) {
			return null;
		}
		return result.toArray(new BundleDesc[result.size()]);
	}

	/**
	 * Get bundle from all installed bundles
	 * @return the bundle or <code>null</code> if not found
	 */
	public Bundle getBundle(String bundleSymbolicName) {
		// Returns the highest version among installed bundles with this name, e.g. 1.0.0 and 1.2.0
		// give 1.2.0; with equal versions the first one found is kept.
		if ((bundleContext == null) || (bundleSymbolicName == null)) {
			return null;
		}
		Bundle[] installedBundles = bundleContext.getBundles();
		if (installedBundles == null) {
			return null;
		}
		Bundle foundBundle = null;
		for (Bundle installedBundle : installedBundles) {
			if (bundleSymbolicName.equals(installedBundle.getSymbolicName())) {
				if (foundBundle == null) {
					foundBundle = installedBundle;
				} else {
					if (installedBundle.getVersion().compareTo(foundBundle.getVersion()) > 0) {
						foundBundle = installedBundle;
					}
				}
			}
		}
		return foundBundle;
	}

	/**
	 * Get bundle descriptor from bundle description
	 * @param bd the bundle description
	 * @return bundle descriptor
	 */
	private BundleDesc toBundleDescWithManifest(Bundle bundle, BundleDescription bd, boolean withManifest) {
		// With withManifest, every non-null header key and value is copied into a map of strings.
		BundleDesc result = toBundleDesc(bd);
		if (withManifest) {
			Map<String, String> manifest = new HashMap<>();
			Dictionary headers = bundle.getHeaders();
			Enumeration keys = headers.keys();
			if (keys != null) {
				while (keys.hasMoreElements()) {
					Object key = keys.nextElement();
					Object value = headers.get(key);
					if ((key != null) && (value != null)) {
						manifest.put(key.toString(), value.toString());
					}
				}
			}
			result.setManifestInfo(manifest);
		}
		return result;
	}

	/**
	 * Drops cached client bundle data; called by the plugin type listeners registered in
	 * initClientSyncCache.
	 */
	private void clearSyncCache() {
		synchronized (clientSyncCacheLock) {
			if (clientSyncCache != null) {
				clientSyncCache.clear();
			}
		}
	}

	/**
	 * Get URL of site containing the corresponding bundle. Will use &quot;platform:/base/&quot; if not found in any configured site.
	 * @param bd bundle description
	 * @return site url
	 */
	private URL getSiteUrlForDescription(BundleDescription bd) {
		// Returns the first site config holding a matching bundle; HashMap order decides when
		// several do. Unknown bundles belong to platform:/base/.
		for (BundleSiteConfig siteConfig : siteConfigs.values()) {
			if (siteConfig.containsMatchingBundle(bd)) {
				return siteConfig.getSiteURL();
			}
		}
		// bundle not found in any site, use default site
		try {
			return new URL(PROTOCOL_PREFIX_PLATFORM_BASE);
		} catch (MalformedURLException ex) {
			logWithLevel(Level.WARNING, String.format("\"%s\" is not a valid URL", PROTOCOL_PREFIX_PLATFORM_BASE),
					ex);
			return null;
		}
	}

	/**
	 * Get URL of site containing the corresponding bundle with same symbolicName and version. Will use &quot;platform:/base/&quot; if not found in any
	 * configured site.
	 * @param bundle bundle
	 * @return site url
	 */
	private URL getSiteUrlForBundle(Bundle bundle) {
		// Matches the same bundle object or one with equal name and version recorded in a site;
		// otherwise platform:/base/.
		assert bundle != null;
		for (BundleSiteConfig siteConfig : siteConfigs.values()) {
			Collection<Bundle> bundles = siteConfig.getBundles();
			if (bundles != null) {
				for (Bundle b : bundles) {
					if (b != null && b.getSymbolicName() != null && b.getVersion() != null) {
						// Entries without name or version are skipped so the comparison never
						// reads null values.
						if (b.equals(bundle)
								|| (b.getSymbolicName().equals(bundle.getSymbolicName()) && b.getVersion().equals(
										bundle.getVersion()))) {
							return siteConfig.getSiteURL();
						}
					}
				}
			}
		}
		// bundle not found in any site, use default site
		try {
			return new URL(PROTOCOL_PREFIX_PLATFORM_BASE);
		} catch (MalformedURLException ex) {
			logWithLevel(Level.WARNING, String.format("\"%s\" is not a valid URL", PROTOCOL_PREFIX_PLATFORM_BASE),
					ex);
			return null;
		}
	}

	/**
	 * Returns <code>true</code> if the specified bundle is installed via the <code>siteconfig.xml</code> file.
	 * @param bundle bundle
	 * @return <code>true</code>: if the specified bundle is explicitly configured <code>false</code>: if the bundle was installed via other means
	 */
	private boolean isBundleConfigured(Bundle bundle) {
		// True when any site config lists this bundle, meaning it was installed through a
		// siteconfig.xml.
		for (BundleSiteConfig siteConfig : siteConfigs.values()) {
			if (siteConfig.containsBundle(bundle)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Get bundle descriptor from bundle description
	 * @param bd the bundle description
	 * @return bundle descriptor
	 */
	private BundleDesc toBundleDesc(BundleDescription bd) {
		// Descriptors built here carry -1 as timestamp, unlike getBundlesForExtensions, which
		// computes one from the bundle files.
		return new BundleDesc(getSiteUrlForDescription(bd), bd.getName(), bd.getVersion(), -1L);
	}

	/**
	 * Collects the specified bundle and the user bundles it requires, unless a newer or equal version is already available.
	 * @param bd bundle descriptor
	 * @param all collected bundles
	 * @param available already available bundles
	 */
	private void collectRequiredBundles(BundleDesc bd, Map<String, BundleDesc> all, Map<String, BundleDesc> available) {
		// Depth-first collection keyed by symbolic name; a name already in all stops recursion, so
		// cycles end, e.g. A needs B needs A adds A, then B, then stops.
		logDefault("complete(" + (bd == null ? "null" : bd.getSymbolicName()) + ")");
		if (bd == null) {
			return;
		}
		// The SDK bundle is never collected.
		if (bd.getSymbolicName().equals("com.dynatrace.diagnostics.sdk")) {
			// skip sdk bundle
			return;
		}
		// A bundle is skipped when available holds the same name at an equal or newer version.
		BundleDesc availableBd = available.get(bd.getSymbolicName());
		if (availableBd != null && bd.getVersion().compareTo(availableBd.getVersion()) <= 0) {
			// skip the bundles who already available
			return;
		}
		if (all.containsKey(bd.getSymbolicName())) {
			return;
		}
		all.put(bd.getSymbolicName(), bd);
		// parse required bundles
		BundleDescription bundleDesc = platformAdmin.getState(false).getBundle(bd.getSymbolicName(), null);
		if (bundleDesc == null) {
			return;
		}
		BundleSpecification[] requiredBundleDescs = bundleDesc.getRequiredBundles();
		if (requiredBundleDescs != null && requiredBundleDescs.length > 0) {
			for (BundleSpecification req : requiredBundleDescs) {
				// Optional requirements and those without a resolved supplier are skipped.
				if (req.isOptional()) {
					continue;
				}
				BaseDescription supplier = req.getSupplier();
				if (supplier == null || supplier.getSupplier() == null) {
					continue;
				}
				BundleDesc reqBundle = toBundleDesc(supplier.getSupplier());
				// Only user bundles are descended into; SDK and system bundles stay out of the
				// result.
				if (!reqBundle.isUserBundle()) {
					// skip dtsdk bundle and system bundles
					continue;
				}
				// descend into
				collectRequiredBundles(reqBundle, all, available);
			}
		}
	}

	// ******************************
	// * HELPERS FOR MODULEHANDLER *
	// ******************************

	/**
	 * Get descriptors for all extensions with the specified extension point id
	 * @param extensionPointId the extension point id
	 * @return the extension descriptors bundles are associated with the specified extension point id
	 */
	public Set<ExtensionInfo> getExtensions(String extensionPointId) {
		// Returns an empty set, with a warning, when the extension point is not registered.
		Set<ExtensionInfo> result = new HashSet<>();

		IExtensionPoint ep = Platform.getExtensionRegistry().getExtensionPoint(extensionPointId);
		if (ep == null) {
			log.warning("Unable to get extension point for id '" + extensionPointId + "'");
			return result;
		}
		IExtension[] extensions = ep.getExtensions();
		if (extensions != null) {
			for (IExtension ex : extensions) {
				result.add(toExtensionInfo(ex));
			}
		}
		return result;
	}

	/**
	 * Get ids of all extensions contained in specified bundle
	 * @param bundle the bundle
	 * @return the IDs of extensions bundles contain
	 */
	public Set<String> getExtensionIdsOfBundle(BundleDesc bundle) {
		// Returns empty sets for a null descriptor or when no bundle of that name is installed.
		logDefault("getExtensionIdsOfBundle");
		if (bundle == null) {
			return Collections.emptySet();
		}
		Bundle platformBundle = Platform.getBundle(bundle.getSymbolicName());
		if (platformBundle == null) {
			return Collections.emptySet();
		}
		Set<String> result = new HashSet<>();

		// explicit contributor for given bundle, only returns extensions of this bundleid
		RegistryContributor contributor = new RegistryContributor(String.valueOf(platformBundle.getBundleId()), null,
				null, null);

		// The contributor built above uses the bundle id as its id, so the registry returns only
		// that bundle's extensions; duplicate ids are warned about once each.
		IExtensionRegistry extensionRegistry = Platform.getExtensionRegistry();
		for (IExtension extension : extensionRegistry.getExtensions(contributor)) {
			if (extension != null) {
				String extensionId = extension.getUniqueIdentifier();
				if (extensionId != null) {
					boolean added = result.add(extensionId);
					if (!added) {
						log
								.warning(TextUtils
										.merge(
												"Multiple extensions with ID ''{0}'' found, but ID must be unique. Extension defined in bundle ''{1}'' referencing to extension point ''{2}''. Only one extension may work!",
												extensionId, platformBundle.getSymbolicName(), extension
														.getExtensionPointUniqueIdentifier()));
					}
				}
			}
		}
		return result;
	}

	/**
	 * Get descriptors of all bundles which are needed for the specified extensions
	 * @param extensionIds the extension ids
	 * @return the bundles containing the specified extensions
	 */
	public BundleDesc[] getBundlesForExtensions(String[] extensionIds) {
		// Returns null for null or empty input and when no extension maps to an installed bundle.
		logDefault("getBundlesForExtensions");
		if (extensionIds == null) {
			return null;
		}

		if (extensionIds.length == 0) {
			return null;
		}

		Set<BundleDesc> result = new HashSet<>(extensionIds.length);
		IExtensionRegistry extensionRegistry = Platform.getExtensionRegistry();
		for (String extensionId : extensionIds) {
			logDefault("  " + extensionId);
			IExtension extension = extensionRegistry.getExtension(extensionId);
			logDefault("    extension: " + extension);
			if (extension != null) {
				IContributor contributor = extension.getContributor();
				logDefault("    contributor: " + contributor);
				if (contributor != null) {
					Bundle bundle = Platform.getBundle(contributor.getName());
					logDefault("    bundle: " + bundle);
					if (bundle != null) {
						// Each extension's contributing bundle becomes a descriptor with its site
						// URL, version and file timestamp; the set removes duplicates when several
						// extensions share a bundle.
						result.add(new BundleDesc(getSiteUrlForBundle(bundle), bundle.getSymbolicName(),
								getBundleVersion(bundle), getBundleTimestamp(bundle)));
						logDefault("      ..added");
					}
				}
			}
		}
		if (result.isEmpty()) {
			return null;
		}

		// complete with all required bundles
		Map<String, BundleDesc> available = new HashMap<>();
		// available stays empty, so no bundle is skipped as already present; e.g. extension e1 in
		// A, with A requiring user bundle B, yields A and B.
		Map<String, BundleDesc> required = new HashMap<>();
		for (BundleDesc bd : result) {
			collectRequiredBundles(bd, required, available);
		}
		// The result is replaced by the collected map, which also drops the SDK bundle skipped by
		// collectRequiredBundles.
		result.clear();
		result.addAll(required.values());
		return result.toArray(new BundleDesc[result.size()]);
	}

	// ******************************
	// * COLLECT BUNDLE DESCRIPTORS *
	// ******************************

	public <T> T runUsingClientServerSyncCache(ClientServerSyncCacheCallaback<T> runHandler) {
		// The callback runs while holding the lock and receives the cache, which is null until
		// initClientSyncCache has run.
		synchronized (clientSyncCacheLock) {
			return runHandler.runUsingClientServerSyncCache(clientSyncCache);
		}
	}

	/**
	 * Requires initClientSyncCache to have run, since the cache is used here without a null check.
	 */
	public boolean isBundleAutoUpdateable(BundleDesc bundle) {
		synchronized (clientSyncCacheLock) {
			URL bundleUrl = clientSyncCache.getBundleUrl(bundle);
			return bundleUrl != null;
		}
	}

	/**
	 * Reacts to a fixpack center: configures the fixpack's sensor and conf sites and publishes
	 * their URLs and sensor bundle names in the static fixpack fields.
	 */
	private final class FixpackCenterListener implements FixpackListener {
		@Override
		public void fixpackCenterSet(FixpackCenter newFixpackCenter) {
			// Without an active fixpack nothing is configured and the static fields keep their
			// values.
			LocalFixpackInfo fixpack = newFixpackCenter.getActiveUsedFixpack();
			if (fixpack != null) {
				File dir = fixpack.getDirectory();
				// Example: fixpack folder "fp1" gives sites "updates/fp1/conf/sensors/" and
				// "updates/fp1/conf/".
				String updatesPath = "updates/" + dir.getName() + '/';
				String sensors = updatesPath + sensorsConfPath;
				List<BundleSiteConfig> sensorSites = Discovery.this.configureSitePaths(new String[] { sensors });
				// Values are recorded only when exactly one config came back; sensor bundle names
				// are added and never removed.
				if (sensorSites.size() == 1) {
					BundleSiteConfig bundleSiteConfig = sensorSites.get(0);
					fixpackSensorsUrl.set(bundleSiteConfig.getSiteURL());
					Collection<Bundle> bundles = bundleSiteConfig.getBundles();
					for (Bundle bundle : bundles) {
						fixpackSensorBundleNames.add(bundle.getSymbolicName());
					}
				}

				String userPlugins = updatesPath + confPath;
				// configure user plugins site
				List<BundleSiteConfig> userSites = Discovery.this.configureSitePaths(new String[] { userPlugins });
				if (userSites.size() == 1) {
					fixpackUserPluginsUrl.set(userSites.get(0).getSiteURL());
				}
			}
		}
	}

	/**
	 * Writes entries into one JarOutputStream owned by the caller, normalising paths and skipping
	 * unwanted ones.
	 */
	private class JarOutputter {

		private final JarOutputStream jarStream;

		public JarOutputter(JarOutputStream jarStream) {
			this.jarStream = jarStream;
		}

		/**
		 * Each new entry implicitly closes the previous one in JarOutputStream; failures are
		 * logged, not thrown, so the caller does not see them.
		 */
		public void output(InputStream is, String path) {
			if (path == null) {
				return;
			}
			if (path.startsWith("/")) {
				path = path.substring(1);
			}
			if (path.isEmpty()) {
				// an empty directory does not need to be specified
				return;
			}
			try {
				// Any path containing ".svn" is skipped, whether directory or file.
				if (path.contains(".svn")) {
					// skip SVN revision directories
					return;
				}
				if (path.startsWith("/")) {
					path = path.substring(1);
				}
				// A leading "bin/" is dropped so compiled classes land at the jar root, e.g.
				// "/bin/com/x/A.class" becomes "com/x/A.class".
				if (path.startsWith("bin/")) {
					path = path.substring("bin/".length());
				}
				// A null stream writes a directory entry without content.
				jarStream.putNextEntry(new JarEntry(path));
				if (is != null) {
					final byte[] buffer = new byte[copyBufferSize];
					for (int read; (read = is.read(buffer)) != -1;) {
						jarStream.write(buffer, 0, read);
					}
				}
			} catch (Exception e) {
				logWithLevel(Level.WARNING, "Cannot emit entry " + path, e);
			}
		}
	}

	// ******************************
	// * TRANSFER BUNDLE *
	// ******************************

	public boolean isBundleResourceAvailable(BundleDesc bundle, String name) {
		// The empty version acts as a wildcard matching the first installed bundle of that name;
		// otherwise the version must be equal. The first version match decides the answer.
		logDefault("isBundleResourceAvailable(" + bundle.getSymbolicName() + ") path: (" + name + ")");
		Bundle[] installedBundles = bundleContext.getBundles();
		if (installedBundles == null) {
			return false;
		}
		for (Bundle installedBundle : installedBundles) {
			if (installedBundle.getSymbolicName().equals(bundle.getSymbolicName())) {
				// check if version matches
				if (Version.emptyVersion.equals(bundle.getVersion())
						|| getBundleVersion(installedBundle).equals(bundle.getVersion())) {
					return installedBundle.getEntry(name) != null;
				}
			}
		}
		return false;
	}

	public boolean sendBundleResource(BundleDesc bundle, String path, OutputStream os) {
		// strip parent directory references
		String cleanPath = path.replace("../", "");
		// Every "../" is removed, e.g. "a/../b.txt" becomes "a/b.txt".
		logDefault("sendBundleResource(" + bundle.getSymbolicName() + ") path: (" + cleanPath + ")");
		Bundle[] installedBundles = bundleContext.getBundles();
		if (installedBundles == null) {
			return false;
		}
		for (Bundle installedBundle : installedBundles) {
			if (installedBundle.getSymbolicName().equals(bundle.getSymbolicName())) {
				// check if version matches
				if (Version.emptyVersion.equals(bundle.getVersion())
						|| getBundleVersion(installedBundle).equals(bundle.getVersion())) {
					// getEntry reads the bundle's own files without class loading; a missing entry
					// continues the search with the next bundle.
					URL resourceUrl = installedBundle.getEntry(cleanPath);
					if (resourceUrl != null) {
						// Returns true only after the full copy; the output stream is then closed,
						// and it is also closed after a failed copy.
						try (InputStream is = resourceUrl.openStream()) {
							// Copies the resource to the output stream
							IOUtils.copy(is, os);
							return true;
						} catch (Exception ex) {
							if (log.isLoggable(Level.WARNING)) {
								log.log(Level.WARNING, "Unable to send resource " + bundle.getSymbolicName()
										+ ", path: " + cleanPath, ex);
							}
							return false;
						} finally {
							// When no bundle or entry matches, the stream passed in is left open.
							if (os != null) {
								try {
									os.close();
								} catch (IOException e) {
									// could be that the stream was already
									// closed
								}
							}
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * Writes the bundle to targetFile from the chosen source and returns whether that worked; the
	 * file is opened first, so a bad path throws FileNotFoundException before any lookup.
	 */
	public boolean prepareBundleTransfer(BundleDesc bundle, ClientServerConstants.BundleSource bundleSource,
			File targetFile) throws FileNotFoundException {
		if ((bundle == null) || (bundleSource == null) || (targetFile == null)) {
			log.warning("Bundle transfer preparation failed because some arguments are invalid");
			return false;
		}
		logDefault(TextUtils.merge("prepareBundleTransfer({0}, {1}, {2})", bundle.getSymbolicName(), bundleSource
				.toString(), targetFile.getAbsolutePath()));
		boolean retValue = false;
		// The stream is closed on both normal and exceptional exit; close failures only log.
		final FileOutputStream fileStream = new FileOutputStream(targetFile);
		try {
			// WEBSTART_CLIENT reads through the sync cache and SERVER packs the installed bundle;
			// any other source tries the cache first and the server only if that fails, on the
			// same stream.
			switch (bundleSource) {
			case WEBSTART_CLIENT:
				retValue = instance().sendClientBundle(bundle, fileStream);
				break;
			case SERVER:
				retValue = instance().prepareServerBundleTransfer(bundle, fileStream);
				break;
			default:
				retValue = instance().sendClientBundle(bundle, fileStream);
				if (!retValue) {
					retValue = instance().prepareServerBundleTransfer(bundle, fileStream);
				}
				break;
			}
		} catch (Throwable t) {
			// The throwable is rethrown after closing; close failures are only logged.
			try {
				fileStream.close();
			} catch (IOException ex) {
				log.warning("Unable to close file stream writing the send buffer file");
			}
			throw t;
		}
		try {
			fileStream.close();
		} catch (IOException ex) {
			log.warning("Unable to close file stream writing the send buffer file");
		}
		return retValue;
	}

	/**
	 * Sends a bundle through the client sync cache; returns false when no cache is set or it has
	 * no URL for the bundle.
	 */
	private boolean sendClientBundle(BundleDesc bundle, OutputStream os) {
		if (bundle == null) {
			log.warning("Unable to send bundle because no bundle description specified.");
			return false;
		}

		URL url = null;
		// Only the URL lookup holds the lock; the dispatch runs outside it.
		synchronized (clientSyncCacheLock) {
			if (clientSyncCache != null) {
				url = clientSyncCache.getBundleUrl(bundle);
			}
		}
		if (url == null) {
			log.warning(TextUtils.merge("Unable to send bundle because bundle ''{0}'' not found", bundle
					.getSymbolicName()));
			return false;
		}
		final ClientBundleDispatcher dispatcher = new ClientBundleDispatcher();
		return dispatcher.dispatch(url, os);
	}

	/**
	 * Packs a matching installed bundle into a jar on the given stream; closing the jar stream
	 * also closes the caller's stream.
	 */
	public synchronized boolean prepareServerBundleTransfer(BundleDesc bundle, OutputStream os) {
		// find corresponding bundle
		boolean result = false;
		JarOutputStream jos = null;
		InputStream pluginStream = null;
		Bundle[] installedBundles = bundleContext.getBundles();
		if (installedBundles == null) {
			return false;
		}
		for (Bundle installedBundle : installedBundles) {

			if (installedBundle.getSymbolicName().equals(bundle.getSymbolicName())) {
				// check if version matches
				if ((Version.emptyVersion.equals(bundle.getVersion()))
						|| (getBundleVersion(installedBundle).equals(bundle.getVersion()))) {
					try {
						// write content to jar file
						jos = new JarOutputStream(os);
						// Level 9 is the highest Deflater compression level.
						jos.setLevel(9);
						JarOutputter jarOutputter = new JarOutputter(jos);
						// The META-INF folder URL is kept so the loop below can skip it; the
						// manifest is added separately.
						URL metaInfContainerUrl = installedBundle.getEntry("/" + metaInfFolder);
						final URL mainfestUrl = installedBundle.getEntry("/" + metaInfFolder + '/'
								+ manifestFileName);
						// The folder and manifest are written first because JarInputStream only
						// finds a manifest placed at the start of the archive.
						if (mainfestUrl != null) {
							// copy manifest content
							// write content before writing other files
							jarOutputter.output(null, metaInfFolder + '/');
							try {
								pluginStream = mainfestUrl.openStream();
								jarOutputter.output(pluginStream, metaInfFolder + '/'
										+ manifestFileName);
							} catch (IOException e) {
								log.log(Level.SEVERE, "Could not write Manifest.", e);
							} finally {
								if (pluginStream != null) {
									pluginStream.close();
								}
							}
						}
						// Recursive listing of all bundle entries; the root URL's host is used to
						// keep entries of this bundle only.
						final Enumeration<URL> pluginEntries = installedBundle.findEntries("", null, true);
						// Entries whose host differs from the bundle root's host are skipped, so
						// only entries served from the bundle's own root are copied.
						URL bundleResult = installedBundle.getEntry("/");
						String bundleResultHost = null;
						boolean entriesComplete = true;
						if (bundleResult != null) {
							bundleResultHost = bundleResult.getHost();
						}
						if (pluginEntries != null) {
							while (pluginEntries.hasMoreElements()) {
								String path = null;
								try {
									final URL entryURL = pluginEntries.nextElement();
									// Skips foreign entries, the already-written manifest, the
									// META-INF folder entry and SVN files; paths ending in '/'
									// become directory entries.
									if (bundleResultHost != null && !bundleResultHost.equals(entryURL.getHost())) {
										// skip entries of another host
										continue;
									}
									if (entryURL.equals(mainfestUrl)) {
										// skip manifest copy - already added
										// (written first)
										continue;
									}
									if (entryURL.equals(metaInfContainerUrl)) {
										// skip copying of metainf container
										// (manifest only will be copied)
										continue;
									}
									path = entryURL.getFile();
									if (("/" + metaInfFolder + "/").equals(path)) {
										// skip the metainf folder entry
										continue;
									}
									if (path.contains("/.svn/")) {
										// skip SVN revision files
										continue;
									}
									if (path.endsWith("/")) {
										jarOutputter.output(null, path);
									} else {
										pluginStream = entryURL.openStream();
										jarOutputter.output(pluginStream, path);
									}
								} catch (Exception ex) {
									// One unreadable entry ends the copy and marks the jar
									// incomplete, so the method returns false.
									log.log(Level.INFO, "Unable to read bundle entry '" + path + "' from bundle "
											+ bundle.getSymbolicName(), ex);
									entriesComplete = false;
									break;
								} finally {
									if (pluginStream != null) {
										try {
											pluginStream.close();
										} catch (IOException e) {
											log.log(Level.SEVERE, "Could not close URL Stream.", e);
										}
									}
								}
							}
						}
						// Success is reported only when the loop above wrote every entry.
						result = entriesComplete;
					} catch (Exception ex) {
						log.log(Level.WARNING, "Unable to send bundle " + bundle.getSymbolicName(), ex);
					} finally {
						if (jos != null) {
							try {
								jos.flush();
								jos.close();
							} catch (IOException e) {
								log.log(Level.SEVERE, "Could not flush/close JAR Output Stream.", e);
							}
						}

						if (pluginStream != null) {
							try {
								pluginStream.close();
							} catch (IOException e) {
								log.log(Level.SEVERE, "Could not close Manifest Stream.", e);
							}
						}
					}
				}
			}
		}
		return result;
	}

	/**
	 * Installs bundle files by reference from where they already are, recording each in its site
	 * config, then refreshes all. Returns the failure instead of throwing; the first failure stops
	 * the loop and skips the refresh.
	 */
	public synchronized Exception reInstallSensors(BundleInstallData[] installedBundles) {
		File bundleJar = null;
		ArrayList<Bundle> bundlesToRefresh = new ArrayList<>();
		try {
			for (BundleInstallData bundleIBundle : installedBundles) {
				if (bundleIBundle == null) {
					continue;
				}
				bundleJar = bundleIBundle.getBundleFile();
				// Entries whose file is missing are skipped silently.
				if (bundleJar != null && bundleJar.exists()) {
					String bundleName = bundleIBundle.getBundleDesc().getSymbolicName();

					// A "reference:file:" location makes the framework use the file in place
					// instead of copying it.
					String installURL = referenceFileUrlPrefix + bundleJar.getAbsolutePath();
					Bundle newBundle = bundleContext.installBundle(installURL);

					if (newBundle != null) {
						URL siteUrl = bundleIBundle.getBundleDesc().getURL();
						// The bundle is recorded in the config of its exact site URL; otherwise,
						// when the site equals the sensors URL, in every site whose path ends with
						// conf/sensors/.
						BundleSiteConfig bundleSiteConfig = siteConfigs.get(siteUrl);
						if (bundleSiteConfig != null) {
							bundleSiteConfig.addBundle(newBundle, pluginsFolderName + '/' + bundleName
									+ '/');
							bundleSiteConfig.save(this);
						} else if (siteUrl.getPath().equals(BundleDesc.getSensorsURL().getPath())) {
							for (Map.Entry<URL, BundleSiteConfig> entry : siteConfigs.entrySet()) {
								if (entry.getKey().getPath().endsWith(sensorsConfPath)) {
									entry.getValue().addBundle(newBundle,
											pluginsFolderName + '/' + bundleName + '/');
									entry.getValue().save(this);
								}
							}
						}
					}

					logAt(Level.INFO, String.format("Sensor plugin \"%s\" was successfully installed.", bundleName));
					bundlesToRefresh.add(newBundle);
				}
			}
			// One refresh covers all bundles installed in this call.
			refreshBundles(bundlesToRefresh);
			return null;
		} catch (BundleException e) {
			// BundleException is logged as SEVERE and other exceptions as WARNING; both are
			// returned to the caller.
			logWithLevel(Level.SEVERE, "Bundle " + bundleLocationPrefix
					+ (bundleJar == null ? "unknown" : bundleJar.getAbsolutePath())
					+ " failed to install.", e);
			return e;
		} catch (Exception e) {
			logWithLevel(Level.WARNING, "Bundle " + bundleLocationPrefix
					+ (bundleJar == null ? "unknown" : bundleJar.getAbsolutePath())
					+ " failed to install.", e);
			return e;
		}
	}

	/**
	 * Installs a single file by reference; no site config is updated and no refresh happens.
	 * Throws IllegalArgumentException without message for null input or a missing file.
	 */
	public synchronized void installBundle(BundleDesc bdesc, File bundleJar) throws BundleException {
		if ((bdesc == null) || (bundleJar == null) || (!bundleJar.exists())) {
			throw new IllegalArgumentException();
		}
		// The absolute path follows the reference prefix, e.g. "reference:file:/tmp/a.jar".
		String installURL = referenceFileUrlPrefix + bundleJar.getAbsolutePath();
		bundleContext.installBundle(installURL);
	}

	/**
	 * Installs the specified bundles to the specified sensors/plugins directories; renames undelivered bundles to not be equal to pluginName (copyBundleFiles
	 * does not overwrite)
	 * @param sensorsFolder top-level sensors dir
	 * @param pluginsFolder top-level plugins dir
	 * @param installedBundles bundles to install
	 */
	public synchronized Exception installBundle(File sensorsFolder, File pluginsFolder,
			BundleInstallData[] installedBundles) {
		// Same as the four-argument form with fullUpdate false.
		return installBundle(sensorsFolder, pluginsFolder, installedBundles, false);
	}

	/**
	 * Installs the specified bundles to the specified sensors/plugins directories; renames undelivered bundles to not be equal to pluginName (copyBundleFiles
	 * does not overwrite)
	 * @param sensorsFolder top-level sensors dir
	 * @param pluginsFolder top-level plugins dir
	 * @param installedBundles bundles to install
	 * @param fullUpdate whether the bundle is installed during full update procedure
	 */
	public synchronized Exception installBundle(File sensorsFolder, File pluginsFolder,
			BundleInstallData[] installedBundles, boolean fullUpdate) {
		// Per bundle: removes older installs, copies the new file into the sensors or plugins
		// folder, unpacks jars, installs by reference and records the bundle in its site config;
		// then refreshes all.
		if (pluginsFolder != null && !pluginsFolder.exists()) {
			pluginsFolder.mkdirs();
		}
		if (sensorsFolder != null && !sensorsFolder.exists()) {
			sensorsFolder.mkdirs();
		}
		final ArrayList<Bundle> bundlesToRefresh = new ArrayList<>();
		File installFile = null;
		// Looked up once and reused for every name lookup in the loop.
		PackageAdmin packageAdmin = getPackageAdmin();
		try {
			for (BundleInstallData bundleData : installedBundles) {
				if (bundleData == null) {
					continue;
				}
				File bundleJar = bundleData.getBundleFile();
				if (bundleJar.exists()) {
					String pluginName = bundleData.getBundleDesc().getSymbolicName();
					// All installed bundles with the new bundle's symbolic name are replaced,
					// whatever their version.
					Bundle[] oldBundles = getBundlesByName(pluginName, packageAdmin);
					// In a full update, bundles not in RESOLVED state are uninstalled here and
					// only RESOLVED ones go through uninstallAndDeleteBundles.
					if (fullUpdate) {
						if (oldBundles != null) {
							List<Bundle> deletableBundles = new ArrayList<>(1);
							for (Bundle b : oldBundles) {
								if (b.getState() == Bundle.RESOLVED) {
									deletableBundles.add(b);
								} else {
									b.uninstall();
								}
							}
							oldBundles = deletableBundles.toArray(new Bundle[deletableBundles.size()]);
						}
					}

					// Removes or marks the old bundles before any files are copied.
					uninstallAndDeleteBundles(oldBundles);
					// Whether the site URL contains "conf/sensors" decides both target folder and
					// naming.
					boolean isSensor = bundleData.getBundleDesc().getURL().toString().contains("conf/sensors");
					// Sensors use the bare symbolic name and plugins append the version, e.g.
					// "com.a" 1.0.0 becomes "com.a_1.0.0".
					String newPluginFolderName = bundleData.getBundleDesc().getSymbolicName();
					if (!isSensor) {
						newPluginFolderName += '_' + bundleData.getBundleDesc().getVersion().toString();
					}
					File folderToDeleteFrom = isSensor ? sensorsFolder : pluginsFolder;
					// Deletes entries named exactly like the bundle, optionally followed by a dot
					// and digits: "com.a" and "com.a.1700000000000" match, while "com.a.jar" and
					// "com.a_1.0.0" do not.
					deleteMatchingFiles(folderToDeleteFrom, Pattern.quote(pluginName) + "(\\.(\\d)*)?");
					boolean isPlainFile = !bundleJar.isDirectory();
					// Inner plugins folder is the ".jar" extension or "/"
					String innerPluginsFolder;
					// Jar files are first copied as "<name>.jar"; folders are copied as "<name>/".
					if (isPlainFile) {
						innerPluginsFolder = ".jar";
					} else {
						innerPluginsFolder = "/";
					}
					File targetFolder = isSensor ? sensorsFolder : pluginsFolder;
					// Example: plugins folder /srv/conf/plugins and a jar give
					// /srv/conf/plugins/com.a_1.0.0.jar.
					installFile = new File(targetFolder, newPluginFolderName + innerPluginsFolder);
					// rename error plugin
					if (installFile.exists()) {
						// An existing target gets a time suffix, e.g.
						// "com.a_1.0.0.1700000000000.jar", so the copy never overwrites.
						newPluginFolderName += "." + System.currentTimeMillis();
						installFile = new File(targetFolder, newPluginFolderName + innerPluginsFolder);
					}
					// The copy receives the descriptor's timestamp; the temporary source is
					// deleted afterwards, and a failure there is only logged.
					copyBundleFiles(bundleJar, targetFolder, newPluginFolderName + innerPluginsFolder, bundleData
							.getBundleDesc().getTimestamp());
					try {
						bundleJar.delete();
					} catch (Exception ex) {
						logWithLevel(Level.WARNING, String.format("Cannot delete temporary file \"%s\".", bundleJar
								.getPath()), ex);
					}
					// Jar copies are unpacked into a folder, with the timestamp cut to whole
					// seconds so getBundleTimestamp reports the same value; unpackBundleJar also
					// deletes the copied jar.
					if (isPlainFile) {
						// Install bundle from folder - replaces bundle
						installFile = unpackBundleJar(installFile, bundleData.getBundleDesc().getTimestamp() / 1000
								* 1000);
						// Inner plugins folder is "/" because it is a
						// folder
						innerPluginsFolder = "/";
					}

					// The unpacked folder or copied file is installed in place through a reference
					// URL.
					String installURL = referenceFileUrlPrefix + installFile.getAbsolutePath();
					Bundle newBundle = bundleContext.installBundle(installURL);
					if (newBundle != null) {
						URL siteUrl = bundleData.getBundleDesc().getURL();
						// The bundle is recorded with its path relative to the site, e.g.
						// "plugins/com.a_1.0.0/".
						BundleSiteConfig bundleSiteConfig = siteConfigs.get(siteUrl);
						if (bundleSiteConfig != null) {
							bundleSiteConfig.addBundle(newBundle, pluginsFolderName + '/'
									+ newPluginFolderName + innerPluginsFolder);
							bundleSiteConfig.save(this);
						} else {
							// Without a config for the exact URL, a plugins URL records the bundle
							// in every site ending with conf/, which includes fixpack
							// "updates/<dir>/conf/" sites; a sensors URL uses sites ending with
							// conf/sensors/.
							String path = siteUrl.getPath();
							if (path.equals(BundleDesc.getPluginsURL().getPath())) {
								for (Map.Entry<URL, BundleSiteConfig> entry : siteConfigs.entrySet()) {
									if (entry.getKey().getPath().endsWith(confPath)) {
										entry.getValue().addBundle(
												newBundle,
												pluginsFolderName + '/' + newPluginFolderName
														+ innerPluginsFolder);
										entry.getValue().save(this);
									}
								}
							} else if (path.equals(BundleDesc.getSensorsURL().getPath())) {
								// Sensor sites are matched by the conf/sensors/ suffix, which
								// conf/-suffix matching does not cover.
								for (Map.Entry<URL, BundleSiteConfig> entry : siteConfigs.entrySet()) {
									if (entry.getKey().getPath().endsWith(sensorsConfPath)) {
										entry.getValue().addBundle(
												newBundle,
												pluginsFolderName + '/' + newPluginFolderName
														+ innerPluginsFolder);
										entry.getValue().save(this);
									}
								}
							}
						}
					}
					if (isSensor) {
						logAt(Level.INFO, String.format("Sensor plugin \"%s\" was successfully installed.",
								newPluginFolderName));
					} else {
						logAt(Level.INFO, String.format("Plugin \"%s\" was successfully installed.",
								newPluginFolderName));
					}
					// All new bundles are collected for the single refresh after the loop.
					bundlesToRefresh.add(newBundle);
				}
			}
			// No refresh happens when an exception leaves the loop early; bundles not yet
			// processed are neither installed nor refreshed.
			refreshBundles(bundlesToRefresh);
			return null;
		} catch (BundleException e) {
			// The returned exception stops the batch; SEVERE is used for framework install
			// failures.
			logWithLevel(Level.SEVERE, "Bundle " + bundleLocationPrefix
					+ (installFile == null ? "unknown" : installFile.getAbsolutePath())
					+ " not installed. System will restart and bundles will be deleted", e);
			return e;
		} catch (Exception e) {
			logWithLevel(Level.WARNING, "Bundle " + bundleLocationPrefix
					+ (installFile == null ? "unknown" : installFile.getAbsolutePath()) + " not installed.", e);
			return e;
		}
	}

	/**
	 * Installs one sensor bundle by overwriting its folder in place; returns null when there is
	 * nothing to do (no data, file missing or not a sensor URL) and on success.
	 */
	public synchronized Exception installSensorBundle(File sensorsFolder, BundleInstallData installedBundle) {
		if (installedBundle == null) {
			return null;
		}
		if (sensorsFolder != null && !sensorsFolder.exists()) {
			sensorsFolder.mkdirs();
		}
		ArrayList<Bundle> bundlesToRefresh = new ArrayList<>();
		File installFile = null;
		PackageAdmin packageAdmin = getPackageAdmin();
		try {
			File bundleJar = installedBundle.getBundleFile();
			if (!bundleJar.exists()) {
				return null;
			}
			// Bundles whose site URL lacks "conf/sensors" are ignored by this method.
			boolean isSensor = installedBundle.getBundleDesc().getURL().toString().contains("conf/sensors");
			if (!isSensor) {
				return null;
			}
			String newPluginFolderName = installedBundle.getBundleDesc().getSymbolicName();
			// Sensor folders are unversioned, e.g. "com.s/", so the same folder is reused across
			// updates.
			String newPluginFolderName2 = newPluginFolderName + '/';
			String pluginName = newPluginFolderName;
			// Old bundles with this name are uninstalled or marked for deletion before files are
			// overwritten.
			Bundle[] oldBundles = getBundlesByName(pluginName, packageAdmin);
			uninstallAndDeleteBundles(oldBundles);

			installFile = new File(sensorsFolder, newPluginFolderName2);
			// Files are overwritten individually instead of renamed aside, unlike copyBundleFiles.
			overwriteBundleFiles(bundleJar, sensorsFolder, newPluginFolderName2, installedBundle.getBundleDesc()
					.getTimestamp());

			try {
				bundleJar.delete();
			} catch (Exception ex) {
				logWithLevel(Level.WARNING, String.format("Cannot delete temporary file \"%s\".", bundleJar.getPath()),
						ex);
			}

			String installURL = referenceFileUrlPrefix + installFile.getAbsolutePath();
			// Installed by reference from the sensors folder, then recorded like installBundle
			// does and refreshed on its own.
			Bundle newBundle = bundleContext.installBundle(installURL);
			if (newBundle != null) {
				URL siteUrl = installedBundle.getBundleDesc().getURL();
				BundleSiteConfig bundleSiteConfig = siteConfigs.get(siteUrl);
				if (bundleSiteConfig != null) {
					bundleSiteConfig.addBundle(newBundle, pluginsFolderName + '/' + newPluginFolderName2);
					bundleSiteConfig.save(this);
				} else {
					String path = siteUrl.getPath();
					if (path.equals(BundleDesc.getPluginsURL().getPath())) {
						for (Map.Entry<URL, BundleSiteConfig> entry : siteConfigs.entrySet()) {
							if (entry.getKey().getPath().endsWith(confPath)) {
								entry.getValue().addBundle(newBundle,
										pluginsFolderName + '/' + newPluginFolderName2);
								entry.getValue().save(this);
							}
						}
					} else if (path.equals(BundleDesc.getSensorsURL().getPath())) {
						for (Map.Entry<URL, BundleSiteConfig> entry : siteConfigs.entrySet()) {
							if (entry.getKey().getPath().endsWith(sensorsConfPath)) {
								entry.getValue().addBundle(newBundle,
										pluginsFolderName + '/' + newPluginFolderName2);
								entry.getValue().save(this);
							}
						}
					}
				}
			}
			logAt(Level.INFO, String.format("Sensor plugin \"%s\" was successfully installed.", newPluginFolderName));
			bundlesToRefresh.add(newBundle);
			// Refresh happens per call because only one bundle is handled.
			refreshBundles(bundlesToRefresh);
			return null;
		} catch (BundleException e) {
			logWithLevel(Level.SEVERE, "Bundle " + bundleLocationPrefix
					+ (installFile == null ? "unknown" : installFile.getAbsolutePath())
					+ " not installed. System will restart and bundles will be deleted", e);
			return e;
		} catch (Exception e) {
			logWithLevel(Level.WARNING, "Bundle " + bundleLocationPrefix
					+ (installFile == null ? "unknown" : installFile.getAbsolutePath()) + " not installed.", e);
			return e;
		}
	}

	/**
	 * Prefers PackageAdmin and falls back to Platform.getBundles; either may return null when no
	 * bundle has the name.
	 */
	private Bundle[] getBundlesByName(String name, PackageAdmin packageAdmin) {
		if (packageAdmin == null) {
			packageAdmin = getPackageAdmin();
		}
		Bundle[] bundles;
		// A null version range matches all versions of the name.
		if (packageAdmin != null) {
			bundles = packageAdmin.getBundles(name, null);
		} else {
			bundles = Platform.getBundles(name, null);
		}

		return bundles;
	}

	/**
	 * Deletes folder entries whose full name matches the regex; returns false for a missing folder
	 * or null pattern, or when any matching entry could not be fully deleted.
	 */
	private boolean deleteMatchingFiles(File folder, String pattern) {
		if (folder == null || !folder.isDirectory() || pattern == null) {
			return false;
		}
		// Delete all versions of this plugin
		Pattern versionedOldPluginNames = Pattern.compile(pattern);
		boolean allDeleted = true;
		// Each successful deletion is logged at WARNING.
		for (File oldPluginFile : folder.listFiles()) {
			if (versionedOldPluginNames.matcher(oldPluginFile.getName()).matches()) {

				boolean deleted = deleteRecursively(oldPluginFile);
				if (deleted) {
					if (log.isLoggable(Level.WARNING)) {
						log.log(Level.WARNING, String.format("File or directory \"%s\" was deleted",
								oldPluginFile.toString()));
					}
				}
				allDeleted = allDeleted && deleted;
			}
		}
		return allDeleted;
	}

	/**
	 * Removes old bundles now when possible, otherwise records them as site exclusions so their
	 * files are deleted the next time the site is configured.
	 */
	private void uninstallAndDeleteBundles(Bundle[] oldBundles) throws IOException, BundleException {
		if ((oldBundles == null) || (oldBundles.length <= 0)) {
			return;
		}
		for (Bundle oldBundle : oldBundles) {
			String oldPluginName = oldBundle.getSymbolicName();
			String oldPluginVersion = getBundleVersion(oldBundle).toString();
			// Bundles that are only INSTALLED or already UNINSTALLED are not uninstalled here,
			// just marked for deletion.
			if (oldBundle.getState() == Bundle.INSTALLED || oldBundle.getState() == Bundle.UNINSTALLED) {
				// will be deleted on restart
				addBundleExclusion(oldBundle);
				if (log.isLoggable(Level.INFO)) {
					log.log(Level.INFO, String.format(
							"The bundle \"%s_%s\" is obsolete and will be deleted on restart.",
							oldPluginName, oldPluginVersion));
				}
			} else {
				// No root resource usually means the bundle is not resolved, so its location
				// cannot be found and it is marked for deletion.
				URL oldPluginJarUrl = oldBundle.getResource("/");
				if (oldPluginJarUrl == null) {
					// the bundle is not properly resolved, it will be deleted
					// at restart
					addBundleExclusion(oldBundle);
					if (log.isLoggable(Level.WARNING)) {
						log
								.log(Level.WARNING, String.format(
										"The bundle \"%s_%s\" is not properly resolved and will be deleted on restart.",
										oldPluginName, oldPluginVersion));
					}
				} else {
					// Resolves the bundle's internal URL to a file or jar URL from which
					// getBundleRootPath derives a file path.
					oldPluginJarUrl = FileLocator.resolve(oldPluginJarUrl);
					// The path is derived before uninstalling, since resources of an uninstalled
					// bundle cannot be queried.
					String url = getBundleRootPath(oldPluginJarUrl);

					// Already uninstalled bundles are not uninstalled again.
					if (Bundle.UNINSTALLED != oldBundle.getState()) {
						oldBundle.uninstall();
						if (log.isLoggable(Level.INFO)) {
							log.log(Level.INFO, String.format("Bundle \"%s_%s\" was uninstalled.", oldPluginName,
									oldPluginVersion));
						}
					}
					// Failed deletion of the root falls back to an exclusion; an IOException or
					// BundleException from resolve or uninstall ends the whole loop.
					if (url != null) {
						boolean deleted = deleteRecursively(new File(url));
						if (!deleted) {
							addBundleExclusion(oldBundle);
							if (log.isLoggable(Level.WARNING)) {
								log.log(Level.WARNING, String.format(
										"The bundle \"%s_%s\" could not be deleted.", oldPluginName,
										oldPluginVersion));
							}
						} else {
							if (log.isLoggable(Level.INFO)) {
								log.log(Level.INFO, String.format("Bundle \"%s_%s\" was deleted.", oldPluginName,
										oldPluginVersion));
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Takes a bundle jar as input (full path) and converts it to the directory structure used in the distribution folder, inside the directory where the jar
	 * was located. So ../../plugins/MyBundle.jar will yield ../../plugins/MyBundle/... ...after it this deletes the input jar file.
	 * @param bundleJar input jar file
	 * @throws IOException
	 * @return the unpacked directory
	 */
	private File unpackBundleJar(File bundleJar, long timestamp) throws IOException {
		// Rejects a null or missing file and names that do not end in ".jar".
		if (bundleJar == null) {
			throw new IllegalArgumentException("Bundle JAR must not be null.");
		} else if (!bundleJar.exists()) {
			throw new IllegalArgumentException("Bundle JAR doesn't exists: " + bundleJar.getAbsolutePath());
		}
		String bundleJarAbsolutePath = bundleJar.getAbsolutePath();

		// The check uses the absolute path, so a folder named like a jar would also pass here.
		if (!bundleJarAbsolutePath.endsWith(".jar")) {
			throw new IllegalArgumentException("Bundle JAR name has to end with \".jar\": "
					+ bundleJar.getAbsolutePath());
		}

		// Example: /p/com.a_1.0.0.jar is unpacked to /p/com.a_1.0.0/.
		String directoryStr = bundleJarAbsolutePath.substring(0, bundleJarAbsolutePath.length()
				- ".jar".length());
		File directory = new File(directoryStr);
		// An existing target folder gets a time suffix, e.g. /p/com.a_1.0.0.1700000000000, so
		// unpacking never merges into it.
		if (directory.exists()) {
			directory = new File(directory.getAbsolutePath() + '.' + System.currentTimeMillis());
		}
		directory.mkdirs();
		// JavaTools.unjar extracts the archive into the new folder.
		JavaTools.unjar(bundleJar, directory);
		// Ensure that inner parts have same timestamp as the bundle itself
		File manifest = new File(directory, metaInfFolder + File.separator
				+ manifestFileName);
		// Manifest, plugin.xml, META-INF and the folder itself get the given timestamp, which is
		// what getBundleTimestamp reads back.
		if (manifest.exists()) {
			manifest.setLastModified(timestamp);
		}
		File plugin = new File(directory, pluginXmlFileName);
		if (plugin.exists()) {
			plugin.setLastModified(timestamp);
		}
		File metaInf = new File(directory, metaInfFolder);
		if (metaInf.exists()) {
			metaInf.setLastModified(timestamp);
		}
		if (directory.exists()) {
			directory.setLastModified(timestamp);
		}
		// The jar is removed once unpacked, leaving only the folder.
		deleteRecursively(bundleJar);
		return directory;
	}

	/**
	 * Copies a file or directory recursively, renaming the copy if the target already exists
	 * @param source source folder to copy
	 * @param target target folder
	 * @param timestamp timestamp assigned to copied bundle
	 * @throws IOException in case of error
	 */
	private void copyBundleFiles(File source, File target, String renamePath, long timestamp) throws IOException {
		// A missing source is ignored; a null renamePath keeps the source name, as used for
		// children during recursion.
		if (!source.exists()) {
			return;
		}
		if (renamePath == null) {
			renamePath = source.getName();
		}
		target = new File(target, renamePath);

		// On a clash the copy is named after the source, not renamePath, e.g. source "tmp1.jar"
		// becomes "tmp1.jar.1700000000000".
		if (target.exists()) {
			// Rename source while copying
			target = new File(target.getParentFile(), source.getName() + '.' + System.currentTimeMillis());
		}
		// Folders are copied child by child; every file gets the timestamp via
		// copyFileWithTimestamp.
		if (source.isDirectory()) {
			target.mkdir();
			for (File file : source.listFiles()) {
				if (file != null) {
					copyBundleFiles(file, target, null, timestamp);
				}
			}
			return;
		}
		target.createNewFile();
		copyFileWithTimestamp(source, target, timestamp);
	}

	/**
	 * Merges source into target: folders are reused, new files are created and existing files
	 * replaced, with the given timestamp applied.
	 */
	private void overwriteBundleFiles(File source, File target, String renamePath, long timestamp) throws IOException {
		if (!source.exists()) {
			return;
		}
		if (renamePath == null) {
			renamePath = source.getName();
		}
		target = new File(target, renamePath);

		// Existing folders are not renamed, so the content merges with what is already there.
		if (source.isDirectory()) {
			target.mkdir();
			for (File file : source.listFiles()) {
				if (file != null) {
					overwriteBundleFiles(file, target, null, timestamp);
				}
			}
			return;
		}
		// Existing files are replaced through a temporary copy, the original is deleted, then the
		// copy is renamed onto it.
		if (target.exists()) {
			// Overwrite file after copying
			File targetTmp = new File(target.getParentFile(), source.getName() + '.' + System.currentTimeMillis());
			targetTmp.createNewFile();
			copyFileWithTimestamp(source, targetTmp, timestamp);
			target.delete();
			// A failed rename leaves the temporary file and logs a warning; the method does not
			// throw.
			boolean rename = targetTmp.renameTo(target);
			if (rename) {
				// (just in case):
				targetTmp.delete();
			} else {
				log.warning("Failed to overwrite file '" + target
						+ "'(rename failed), please manually rename temporary file '" + targetTmp + "'.");
			}
		} else {
			target.createNewFile();
			copyFileWithTimestamp(source, target, timestamp);
		}
	}

	/**
	 * Returns false for a missing path; keeps deleting after individual failures and returns false
	 * when any deletion failed.
	 */
	private boolean deleteRecursively(File file) {
		boolean success = true;

		if (!file.exists()) {
			log.info("File or directory " + file.getAbsolutePath() + " does not exist - ignoring.");
			return false;
		}
		// Children go first because File.delete cannot remove a non-empty folder.
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			for (File child : files) {
				// The recursive call comes first so the short-circuit never skips it after an
				// earlier failure.
				success = deleteRecursively(child) && success;
			}
			success = file.delete() && success;
		} else {
			success = file.delete() && success;
		}
		return success;
	}

	/*
	 * Copy file keeping modification date.
	 * @param source - Source file
	 * @param target - Copy target
	 * 
	 * @throws IOException in case of error
	 */
	private static void copyFileWithTimestamp(File source, File target, long timestamp) throws IOException {
		// Copies in 4096-byte chunks; both streams close before the timestamp is set.
		try (FileInputStream fis = new FileInputStream(source); FileOutputStream fos = new FileOutputStream(target)) {
			byte[] buf = new byte[copyBufferSize];
			int i;
			while ((i = fis.read(buf)) != -1) {
				fos.write(buf, 0, i);
			}
		} finally {
			// -1 keeps the source's modification time; any other value is set as is. It runs in
			// finally, so it also applies after a failed copy.
			if (timestamp == -1L) {
				// Keep original timestamp
				target.setLastModified(source.lastModified());
			} else {
				target.setLastModified(timestamp);
			}
		}
	}

	/**
	 * Records the bundle as obsolete in its site config and saves at once; bundles falling back to
	 * platform:/base/ are only recorded when that site has a config.
	 */
	private void addBundleExclusion(Bundle bundle) {
		URL siteUrl = getSiteUrlForBundle(bundle);
		BundleSiteConfig result = siteConfigs.get(siteUrl);
		if (result != null) {
			// mark bundle as obsolete, it will be deleted on restart
			result.addExclusion(bundle);
			result.save(this);
		}
	}

	/**
	 * Pairs a bundle root folder with its bundle so deletion after the refresh can check the
	 * bundle's state.
	 */
	private class FileBundlePair {
		final File file;
		final Bundle bundle;

		public FileBundlePair(File file, Bundle bundle) {
			this.file = file;
			this.bundle = bundle;
		}
	}

	/**
	 * Uninstalls every resolver state entry with each given name, then refreshes; always returns
	 * null, and failures are only logged.
	 */
	public synchronized Exception tryUninstallBundles(Collection<BundleDesc> bundlesToUninstall) {
		if ((bundlesToUninstall == null) || (bundlesToUninstall.isEmpty())) {
			return null;
		}
		ArrayList<Bundle> bundlesToRefresh = new ArrayList<>(bundlesToUninstall.size());
		for (BundleDesc bdesc : bundlesToUninstall) {
			// Names unknown to the resolver state are skipped.
			BundleDescription bd[] = platformAdmin.getState(false).getBundles(bdesc.getSymbolicName());
			if (bd == null) {
				continue;
			}
			for (BundleDescription bundleDescription : bd) {
				Bundle installedBundle = bundleContext.getBundle(bundleDescription.getBundleId());
				if (installedBundle == null) {
					continue;
				}
				// Bundles that failed to uninstall are still added to the refresh.
				try {
					installedBundle.uninstall();
				} catch (BundleException ex) {
					logWithLevel(Level.WARNING, String.format("The bundle \"%s\" could not be uninstalled.",
							installedBundle.toString()), ex);
				}
				bundlesToRefresh.add(installedBundle);
			}
		}
		if (bundlesToRefresh.isEmpty()) {
			return null;
		}
		refreshBundles(bundlesToRefresh);
		return null;
	}

	/**
	 * Uninstall and delete specified bundles. This method is thread-safe.
	 * @param bundlesToUninstall
	 * @return true if all specified bundles were uninstalled and deleted successfully.
	 */
	public boolean tryUninstallAndDeleteBundles(BundleDesc[] bundlesToUninstall) {
		// Same as the two-argument form with removeInactiveBundles false.
		return tryUninstallAndDeleteBundles(bundlesToUninstall, false);
	}

	/**
	 * Uninstall and delete the specified bundles. This method is thread-safe.
	 * @param bundlesToUninstall The bundles to uninstall.
	 * @param removeInactiveBundles whether bundles that are not resolved are only uninstalled
	 * @return true if uninstall and delete was successful.
	 */
	public boolean tryUninstallAndDeleteBundles(BundleDesc[] bundlesToUninstall, boolean removeInactiveBundles) {
		// Two phases: uninstall each bundle and note its root folder, refresh once, then delete
		// folders of bundles that ended up UNINSTALLED. Every failure sets success false and
		// records an exclusion for deletion at next site configuration.
		if ((bundlesToUninstall == null) || (bundlesToUninstall.length == 0)) {
			return true;
		}
		boolean success = true;
		ArrayList<Bundle> bundlesToRefresh = new ArrayList<>(bundlesToUninstall.length);
		List<FileBundlePair> filesToDeleteList = new ArrayList<>(bundlesToUninstall.length);
		// One snapshot of the resolver state is used for all lookups in this call.
		final State state = platformAdmin.getState(false);
		for (BundleDesc bdesc : bundlesToUninstall) {
			BundleDescription bd[] = state.getBundles(bdesc.getSymbolicName());
			if (bd == null) {
				continue;
			}
			for (BundleDescription bundleDescription : bd) {
				Bundle installedBundle = bundleContext.getBundle(bundleDescription.getBundleId());
				if (installedBundle == null) {
					continue;
				}
				// With removeInactiveBundles, bundles not RESOLVED are only uninstalled; they are
				// neither refreshed nor have their files deleted here.
				if (installedBundle.getState() != Bundle.RESOLVED && removeInactiveBundles) {
					try {
						installedBundle.uninstall();
					} catch (BundleException ex) {
						logWithLevel(Level.WARNING, String.format("The bundle \"%s\" could not be uninstalled.",
								installedBundle.toString()), ex);
						success = false;
						continue;
					}
				} else {
					// resolve the bundle location before uninstalling it
					URL resourceUrl = null;
					// getResource goes through the class loader; getEntry is the fallback when it
					// finds nothing.
					try {
						resourceUrl = installedBundle.getResource("/");
						if (resourceUrl == null) {
							resourceUrl = installedBundle.getEntry("/");
						}
						if (resourceUrl != null) {
							// Resolving must happen before uninstall, because the bundle's URLs
							// cannot be resolved afterwards.
							resourceUrl = FileLocator.resolve(resourceUrl);
						} else {
							// the bundle is already partially deleted
							addBundleExclusion(installedBundle);
							success = false;
							logAt(Level.WARNING, String.format("Could not find bundle root file of bundle "
									+ installedBundle.toString() + ". The bundle is already deleted."));
						}
					} catch (IOException ex) {
						logWithLevel(Level.WARNING, String.format("The bundle \"%s\" could not be deleted.",
								installedBundle.toString()), ex);
						addBundleExclusion(installedBundle);
						success = false;
						continue;
					}

					// A null resource URL gives a null path, so the bundle is still uninstalled
					// but no folder is queued for deletion.
					String url = getBundleRootPath(resourceUrl);

					// A failed uninstall records an exclusion and skips this bundle's refresh and
					// deletion.
					try {
						installedBundle.uninstall();
					} catch (BundleException ex) {
						logWithLevel(Level.WARNING, String.format("The bundle \"%s\" could not be uninstalled.",
								installedBundle.toString()), ex);
						addBundleExclusion(installedBundle);
						success = false;
						continue;
					}
					bundlesToRefresh.add(installedBundle);

					// The folder is deleted only after the refresh, once the framework no longer
					// uses it.
					if (url != null) {
						File file = new File(url);
						filesToDeleteList.add(new FileBundlePair(file, installedBundle));
					}
				}
			}
		}
		// wait for all bundles to terminate
		if (!bundlesToRefresh.isEmpty()) {
			// Blocks until the refresh completes so the UNINSTALLED state checked below is final.
			refreshBundles(bundlesToRefresh);
		}
		// delete files belonging to bundles.
		for (FileBundlePair firstBundlePair : filesToDeleteList) {
			// Folders are deleted only for bundles now UNINSTALLED; otherwise, or when deletion
			// fails, an exclusion is recorded.
			if (firstBundlePair.bundle.getState() == Bundle.UNINSTALLED) {
				boolean deleted = deleteRecursively(firstBundlePair.file);
				if (!deleted) {
					logAt(Level.WARNING, "The bundle " + firstBundlePair.bundle.toString()
							+ " could not be deleted completly.");
					addBundleExclusion(firstBundlePair.bundle);
					success = false;
					continue;
				}
				logAt(Level.FINE, "The bundle " + firstBundlePair.bundle.toString() + " was deleted.");
			} else {
				logAt(Level.WARNING, "Uninstalling bundle " + firstBundlePair.bundle.toString()
						+ " was not successful!");
				addBundleExclusion(firstBundlePair.bundle);
				success = false;
			}
		}
		return success;
	}

	/**
	 * Return path of the Bundle root (non-- decorated) for local bundle installations
	 * @param uninstalledBundleJarUrl url of the bundle in file form, where it is located
	 * @return platform-independent path to bundle
	 */
	private String getBundleRootPath(URL uninstalledBundleJarUrl) {
		// Returns null for a null URL.
		String bundleRootPath = null;
		if (uninstalledBundleJarUrl != null) {
			String path = uninstalledBundleJarUrl.getPath();
			// For jar URLs drops the leading "file:" and trailing "!/", e.g.
			// "file:/home/u/b.jar!/" becomes "/home/u/b.jar"; other URLs only lose the final
			// character, e.g. "/home/u/com.main/" becomes "/home/u/com.main".
			if (uninstalledBundleJarUrl.getProtocol().equals("jar")) {
				// On OSGi, the path looks like this :
				// /file:/home/dummy/data/agent/4.0-r227/753ffcadf6f5.jar!/
				// On Windows, path looks like this :
				// /file:/C:/Users/superuser/Downloads/4.0-r236/collector/e02c5fcbb4a5.jar!/
				bundleRootPath = path.substring(5, path.length() - 2);
			} else {
				// On non-OSGi, the url looks like this
				// file:/home/dummy/data/agent/collector/bundles/com.main/
				bundleRootPath = path.substring(0, path.length() - 1);
			}
		}
		return bundleRootPath;
	}

	// ******************************
	// * CLIENT MANIFEST OPERATIONS *
	// ******************************

	public BundleDesc[] resolveNotAvailableBundles(BundleDesc[] bundles) {
		// Returns the requested bundles that are not available locally, as an empty array when all
		// are and null for null input.
		if (bundles == null) {
			return null;
		}
		Set<BundleDesc> result = new HashSet<>(bundles.length);
		for (BundleDesc bd : bundles) {
			// Names without resolver state entries are always reported as not available.
			BundleDescription bundleDescs[] = platformAdmin.getState(false).getBundles(bd.getSymbolicName());
			if (bundleDescs != null) {
				boolean available = false;
				for (BundleDescription bundleDesc : bundleDescs) {
					if (bundleDesc.getVersion().equals(bd.getVersion())) {
						// get bundles
						Bundle[] installedBundles = bundleContext.getBundles();
						if (installedBundles != null && installedBundles.length > 0) {
							for (Bundle installedBundle : installedBundles) {
								if (installedBundle == null || installedBundle.getSymbolicName() == null) {
									continue;
								}
								if (installedBundle.getSymbolicName().equals(bd.getSymbolicName())) {
									// An installed bundle not recorded in any site config counts
									// as available without a version or timestamp check.
									if (!isBundleConfigured(installedBundle)) {
										// not configured - consider as
										// available
										available = true;
										break;
									}
									Version installedBundleVersion = getBundleVersion(installedBundle);
									// Configured bundles must match version and timestamp exactly,
									// e.g. requested 1700000123000 against installed 1700000124000
									// reports the bundle as not available.
									if ((installedBundleVersion != null) && (installedBundleVersion.equals(bd
											.getVersion()))
											&& (bd.getTimestamp() == getBundleTimestamp(installedBundle))) {
										available = true;
										break;
									}
								}
							}
						}
					}
				}
				if (available) {
					// consider specified bundle as available
					continue;
				}
			}
			// bundle not available
			result.add(bd);
		}
		// The set removes requests that are equal descriptors.
		return result.toArray(new BundleDesc[0]);
	}

	/**
	 * Builds one install state per requested bundle known to the resolver state; names absent from
	 * the state are skipped, and names present without a matching version appear as not installed.
	 */
	public BundleInstallState[] getSpecificBundleInstallStates(BundleDesc[] bundles) {
		if (bundles == null) {
			return null;
		}
		Set<BundleInstallState> result = new HashSet<>(bundles.length);
		final State installedState = platformAdmin.getState(false);
		for (BundleDesc bd : bundles) {
			BundleDescription bundleDescs[] = installedState.getBundles(bd.getSymbolicName());
			if (bundleDescs == null) {
				continue;
			}
			BundleRequirement[] missingDependencies;
			BundleRequirement[] resolvedDependencies;

			// Starts as not installed and without dependency lists; the loop below fills it from
			// the matching state entry.
			BundleInstallState installState = new BundleInstallState(bd.getName(), bd.getVersion(), null, null, false);

			for (BundleDescription bundleDesc : bundleDescs) {
				// The empty version means "any": the first resolved entry supplies version and
				// non-optional requirements, all listed as resolved without checking them.
				if (bd.getVersion().equals(Version.emptyVersion)) {
					if (bundleDesc.isResolved()) {
						installState.setVersion(bundleDesc.getVersion());
						installState.setInstalled(true);
						BundleSpecification[] specDeps = bundleDesc.getRequiredBundles();
						ArrayList<BundleRequirement> depList = new ArrayList<>();
						for (BundleSpecification bs : specDeps) {
							if (!bs.isOptional()) {
								String pluginId = bs.getName();
								VersionRange versionRange = bs.getVersionRange();
								depList.add(new BundleRequirement(pluginId, versionRange));
							}
						}
						if (depList.size() > 0) {
							resolvedDependencies = depList.toArray(new BundleRequirement[depList.size()]);
							installState.setResolvedDependencies(resolvedDependencies);
						}
						break;
					}
				}

				else if (bundleDesc.getVersion().equals(bd.getVersion())) {
					// An exact version match marks the bundle installed and splits non-optional
					// requirements into resolved and missing via isSpecificationSatisfied.
					installState.setInstalled(true);
					BundleSpecification[] specDeps = bundleDesc.getRequiredBundles();
					if (specDeps != null) {
						ArrayList<BundleRequirement> missingList = new ArrayList<>();
						ArrayList<BundleRequirement> resolvedList = new ArrayList<>();
						for (BundleSpecification bs : specDeps) {
							if (!bs.isOptional()) {
								String pluginId = bs.getName();
								VersionRange versionRange = bs.getVersionRange();
								BundleRequirement depBundle = new BundleRequirement(pluginId, versionRange);
								// if specification satisfied
								if (isSpecificationSatisfied(bs, installedState)) {
									resolvedList.add(depBundle);
								} else {
									missingList.add(depBundle);
								}
							}
						}
						if (missingList.size() > 0) {
							missingDependencies = missingList.toArray(new BundleRequirement[missingList.size()]);
							installState.setMissingDependencies(missingDependencies);
						}
						if (resolvedList.size() > 0) {
							resolvedDependencies = resolvedList.toArray(new BundleRequirement[resolvedList.size()]);
							installState.setResolvedDependencies(resolvedDependencies);
						}
					}
					break;
				}
			}
			// installState is always non-null here, so every bundle that passed the name lookup
			// gets an entry.
			if (installState != null) {
				result.add(installState);
			}
		}
		return result.toArray(new BundleInstallState[result.size()]);
	}

	/*
	 * Gets the installed bundles of the given bundles sites.
	 * @param bundleSites - The bundle sites to search in, or null to search in all sites
	 */
	public BundleInstallState[] getSiteBundleInstallStates(List<String> bundleSites) {

		// Lists every bundle of the resolver state with its non-optional requirements split into
		// resolved and missing; a null site list includes all sites.
		List<BundleInstallState> installStates = new ArrayList<>();

		final State installedState = platformAdmin.getState(false);
		BundleDescription bundleDescs[] = installedState.getBundles();

		for (BundleDescription bundleDesc : bundleDescs) {
			// Sites are compared by the string form of getSiteUrlForDescription, so callers must
			// pass URLs in that exact form, e.g. "platform:/base/".
			if ((bundleSites != null) && (!bundleSites.contains(getSiteUrlForDescription(bundleDesc).toString()))) {
				// Skip bundles outside our sites
				continue;
			}
			// Every listed bundle is marked installed, whether or not it is resolved.
			BundleInstallState installState = new BundleInstallState(bundleDesc.getSymbolicName(), bundleDesc
					.getVersion(), null, null, true);
			BundleSpecification[] specDeps = bundleDesc.getRequiredBundles();
			if (specDeps != null) {
				ArrayList<BundleRequirement> missingList = new ArrayList<>();
				ArrayList<BundleRequirement> resolvedList = new ArrayList<>();
				for (BundleSpecification bs : specDeps) {
					if (!bs.isOptional()) {
						if (isSpecificationSatisfied(bs, installedState)) {
							resolvedList.add(new BundleRequirement(bs.getName(), bs.getVersionRange()));
						} else {
							missingList.add(new BundleRequirement(bs.getName(), bs.getVersionRange()));
						}
					}
				}
				if (missingList.size() > 0) {
					installState.setMissingDependencies(missingList.toArray(new BundleRequirement[missingList.size()]));
				}
				if (resolvedList.size() > 0) {
					installState
							.setResolvedDependencies(resolvedList.toArray(new BundleRequirement[resolvedList.size()]));
				}
			}
			installStates.add(installState);
		}
		return installStates.toArray(new BundleInstallState[installStates.size()]);
	}

	/*
	 * Valid that requirement is satisfied.
	 * @param spec Requirement to check
	 * @param state Platform state
	 * @return true if requirement is satisfied
	 */
	private boolean isSpecificationSatisfied(BundleSpecification spec, State platformState) {
		// True when some resolved entry with the required name satisfies the specification's
		// version range; a name without entries gives false.
		BundleDescription[] installedBundles = platformState.getBundles(spec.getName());
		if ((installedBundles == null) || (installedBundles.length == 0)) {
			return false;
		}
		// Check if any of the installed bundles are satisfied
		for (BundleDescription installedBundle : installedBundles) {

			// Unresolved entries never count, even when their version would match.
			if ((installedBundle.isResolved()) && (spec.isSatisfiedBy(installedBundle))) {
				// spec satisfied
				return true;
			}
		}
		return false;
	}

	/**
	 * Creates the client sync cache for this resource base and clears it whenever relevant plugin
	 * type configs change.
	 */
	public void initClientSyncCache(WebstartResourceBase webstartResourceBase) throws IllegalArgumentException {
		if (webstartResourceBase == null) {
			throw new IllegalArgumentException("Invalid webstart resource base");
		}
		// Single additions and removals clear the cache only for types where isClientPluginType
		// holds; a whole-set change always clears it.
		webstartResourceBase.addPluginTypeConfigSetChangedListener(new PluginTypeConfigSetChangedListener() {

			@Override
			public void addedPluginTypeConfig(PluginTypeConfig ptc) {
				if (isClientPluginType(ptc)) {
					Discovery.this.clearSyncCache();
				}
			}

			@Override
			public void pluginConfigTypeSetChanged(Collection<PluginTypeConfig> removedPluginTypeConfigs,
					Collection<PluginTypeConfig> addedPluginTypeConfigs) {
				Discovery.this.clearSyncCache();
			}

			@Override
			public void removedPluginTypeConfig(PluginTypeConfig ptc) {
				if (isClientPluginType(ptc)) {
					Discovery.this.clearSyncCache();
				}
			}

			private boolean isClientPluginType(PluginTypeConfig ptc) {
				// Tests a flag bit of the combined plugin type value.
				return ((ptc.getCombinedType() & 8) != 0);
			}
		});
		// Replaces any earlier cache under the lock; listeners added by earlier calls stay
		// registered and clear the current cache.
		synchronized (clientSyncCacheLock) {
			clientSyncCache = new ClientServerSyncCache(webstartResourceBase);
		}
	}

	/**
	 * Filled by FixpackCenterListener; null until a fixpack site has been configured.
	 */
	private static final AtomicReference<URL> fixpackSensorsUrl = new AtomicReference<>();
	private static final AtomicReference<URL> fixpackUserPluginsUrl = new AtomicReference<>();
	/**
	 * Thread-safe set of sensor bundle names seen in fixpack sensor sites; isFixpackSensor reads
	 * it.
	 */
	private static final Set<String> fixpackSensorBundleNames = Collections.newSetFromMap(new ConcurrentHashMap<>());

	public static URL getFixpackSensorsUrl() {
		return fixpackSensorsUrl.get();
	}

	public static URL getFixpackUserPluginsUrl() {
		return fixpackUserPluginsUrl.get();
	}

	public boolean isFixpackSensor(String bundleSymbolicName) {
		return fixpackSensorBundleNames.contains(bundleSymbolicName);
	}

	public boolean isCollector() {
		// Returns false when no BootstrapService is registered.
		ServiceReference serviceReference = bundleContext.getServiceReference(BootstrapService.class);
		if (serviceReference == null) {
			return false;
		}
		try {
			BootstrapService bootstrapService = (BootstrapService) bundleContext.getService(serviceReference);
			// The service reference is released in finally, so each call gets and releases the
			// service once.
			return bootstrapService == null ? false : bootstrapService.isCollector();
		} finally {
			bundleContext.ungetService(serviceReference);
		}
	}

}
