package com.dynatrace.diagnostics.sdk.dashboard.internal;

import com.dynatrace.diagnostics.sdk.LicenseInfo;
import com.dynatrace.diagnostics.sdk.LicenseInfoProvider;
import com.dynatrace.diagnostics.sdk.dashboard.AbstractSourceReference;
import com.dynatrace.diagnostics.sdk.dashboard.DashboardConfig;
import com.dynatrace.diagnostics.sdk.dashboard.DashboardLocation;
import com.dynatrace.diagnostics.sdk.dashboard.DashboardPartInfo;
import com.dynatrace.diagnostics.sdk.dashboard.PortletConfig;
import com.dynatrace.diagnostics.sdk.dashboard.SessionIdentificationInfo;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.XMLMementoSerializer;
import com.dynatrace.diagnostics.sdk.sessions.BlockingSessionMetaDataReceiver;
import com.dynatrace.diagnostics.sdk.sessions.LiveSessionReference;
import com.dynatrace.diagnostics.sdk.sessions.SessionReference;
import com.dynatrace.diagnostics.sdk.sessions.StoredSessionReference;
import com.dynatrace.diagnostics.util.compatible.Version;
import com.dynatrace.diagnostics.util.modern.AbstractVersionMismatchException;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.Platform;
import org.jdom2.JDOMException;
import org.osgi.framework.Bundle;

/**
 * Default implementation of the {@link DashboardConfigManagerInterface}
 * interface. This implementation also supports the simple dashboard
 * configuration gathering from bundle resources.
 */
public class DashboardConfigManager extends AbstractDashboardConfigManager
	implements DashboardConfigManagerInterface {

	/** The logger for this class. */
	private static final Logger logger = Logger
			.getLogger(DashboardConfigManager.class.getName());

	/**
	 * The default localization file extension like:
	 * {@value #DASHBOARD_DEFAULT_LOCALIZATION_FILE_EXTENSION}.
	 */
	public static final String DASHBOARD_DEFAULT_LOCALIZATION_FILE_EXTENSION = ".dashboard.xml.messages.properties"; //$NON-NLS-1$

	/**
	 * The prefix for dashboard localization file extension like:
	 * {@value #DASHBOARD_LOCALIZATION_FILE_EXTENSION_PREFIX}.
	 */
	public static final String DASHBOARD_LOCALIZATION_FILE_EXTENSION_PREFIX = ".dashboard.xml.messages_"; //$NON-NLS-1$

	/**
	 * The postfix for dashboard localization file extension like:
	 * {@value #DASHBOARD_LOCALIZATION_FILE_EXTENSION_POSTFIX}.
	 */
	public static final String DASHBOARD_LOCALIZATION_FILE_EXTENSION_POSTFIX = ".properties"; //$NON-NLS-1$

	/** The configuration storage configuration. */
	private final DashboardStorageConfigInterface storageConfig;

	/** The loaded dashboard configurations ordered by dashboard name. */
	private final Map<DashboardConfigKey, DashboardConfig> configsByName = new LinkedHashMap<DashboardConfigKey, DashboardConfig>();

	/** The loaded dashboard configurations ordered by dashboard display name. */
	private final Map<DashboardConfigKey, DashboardConfig> configsByDisplayName = new LinkedHashMap<DashboardConfigKey, DashboardConfig>();

	/** The default source reference used for all dashboards. */
	private final AbstractSourceReference sourceReference;

	/** The license info provider. */
	private final LicenseInfoProvider licenseInfoProvider;

	/**
	 * Initializes a new instance of the configuration manager.
	 *
	 * @param storageConfig
	 *            the storage configuration.
	 * @param sourceReference
	 *            the default source reference for all loaded dashboard
	 *            configurations.
	 * @param licenseInfoProvider
	 *            the license info provider.
	 */
	public DashboardConfigManager(
			DashboardStorageConfigInterface storageConfig,
			AbstractSourceReference sourceReference,
			LicenseInfoProvider licenseInfoProvider) {
		this.storageConfig = storageConfig;
		this.sourceReference = sourceReference;
		this.licenseInfoProvider = licenseInfoProvider;

		File folder = this.storageConfig.getDashboardsDirectory();
		// A missing folder that cannot be created only logs a warning. Loading then finds no files
		// and the manager still starts.
		if (!folder.exists() && !folder.mkdirs()) {
			logger.warning(
							"The folder for dashboard configuration files (" + folder //$NON-NLS-1$
									+ ") does not exist and could not be created."); //$NON-NLS-1$
		}

		/*
		 * load dashboard configurations into cache
		 */
		loadDashboardConfigurations(true);

		logger.log(Level.INFO, "Loaded " + configsByName.size() //$NON-NLS-1$
				+ " dashboard configurations"); //$NON-NLS-1$
	}

	/**
	 * Gets the default dashboard file based on the specified dashboard name.
	 * The dashboard will be saved in the file named <code>dashboardName</code>
	 * with extension <code>".dashboard.xml"</code>.
	 *
	 * @param dashboardName
	 *            name of dashboard to get the file for.
	 * @return the file to store dashboard in.
	 */
	@Override
	public File getDefaultDashboardFile(String dashboardName) {
		// A null name yields null rather than a file. deleteDashboardFilesByNames relies on this
		// to skip null names.
		if (dashboardName == null) {
			return null;
		}

		final String fileName = dashboardName + ".dashboard.xml"; //$NON-NLS-1$
		return new File(storageConfig.getDashboardsDirectory(), fileName);
	}

	/**
	 * This implementation checks for the authorName saved in dashboard.xml
	 */
	@SuppressWarnings("deprecation")
	@Override
	public String getDashboardAuthor(String fullDashboardName) {

		try {
			DashboardConfig config = getDashboardConfiguration(fullDashboardName);
			if (config == null) return null;

			return config.getAuthorName();
		} catch (IOException e) {
			logger.log(Level.WARNING, "Failed to access dashboard author for dashboard: " + fullDashboardName, e); //$NON-NLS-1$
		} catch (AbstractVersionMismatchException e) {
			logger.log(Level.WARNING, "Failed to access dashboard author for dashboard: " + fullDashboardName, e); //$NON-NLS-1$
		}

		return null;
	}

	@Override
	public DashboardLocation getDashboardLocation(String fullDashboardName) {
		return null;
	}

	/**
	 * {@inheritDoc}
	 * <p>
	 * This implementation returns <code>null</code>. Override this method if a
	 * default dashboard config must be supported.
	 */
	@Override
	public synchronized DashboardConfig getDefaultDashboardConfig()
			throws IOException, AbstractVersionMismatchException {
		return null;
	}

	/**
	 * Synchronously stores the specified dashboard configuration in the
	 * dashboard storage directory. The dashboard is saved to the directory
	 * specified by
	 * {@link DashboardStorageConfigInterface#getDashboardsDirectory()}.
	 * <p>
	 * If there already was a dashboard stored with the same name, it will be
	 * replaced by the new contents.
	 *
	 * @param config
	 *            the dashboard configuration to store.
	 * @param displayName
	 *            the display name. If given, this name will be displayed in the
	 *            UI instead of the actual (file-)name.
	 * @return <code>true</code> if the dashboard has been successfully written,
	 *         <code>false</code> otherwise.
	 * @throws java.lang.NullPointerException
	 *             if <code>dashboard</code> is <code>null</code>
	 * @see #loadDashboardConfigurationFromFile(File, boolean)
	 */
	@Override
	public synchronized boolean storeDashboardConfiguration(
			DashboardConfig config, String displayName) {
		// If a dashboard with this display name is known, its existing file is overwritten and the
		// display name is kept. Otherwise the display name itself becomes the file name, and the
		// config is stored without a display name.
		DashboardConfigKey key = new DashboardConfigKey(displayName);
		/*
		 * Check if we already know a file for this dashboard
		 */
		DashboardConfig knownConfig = configsByDisplayName.get(key);
		if (knownConfig != null) {
			// We already know a file, so let's just overwrite it
			return saveDashboardConfiguration(config,
					getDefaultDashboardFile(knownConfig.getName()), displayName);
		}

		// Generate a default dashboard file for this display name
		return saveDashboardConfiguration(config,
				getDefaultDashboardFile(displayName), null);
	}

	/**
	 * Synchronously stores the specified dashboard configuration in the given
	 * file.
	 *
	 * @param config
	 *            the dashboard configation to store.
	 * @param file
	 *            the file to store the dashboard configuration in.
	 * @return <code>true</code> if the dashboard has been successfully written,
	 *         <code>false</code> otherwise.
	 * @see #loadDashboardConfigurationFromFile(File, boolean)
	 */
	@Override
	public synchronized boolean storeDashboardConfiguration(
			DashboardConfig config, File file) {
		return saveDashboardConfiguration(config, file, null);
	}

	/**
	 * Store dashboard configuration ignoring display name. Used for tests only.
	 *
	 * @param config Dashboard to store
	 * @return <code>true</code> if the dashboard has been successfully written,
	 *         <code>false</code> otherwise.
	 */
	public synchronized boolean storeDashboardConfigurationForTest(
		DashboardConfig config) {
		return saveDashboardConfiguration(config,
			getDefaultDashboardFile(config.getName()),
			config.getDisplayName());
	}

	/**
	 * Saves the specified dashboard configuration to the specified file.
	 */
	private synchronized boolean saveDashboardConfiguration(DashboardConfig config,
			File file, String displayName) {

		// The stored name is always derived from the target file, not from the config. The config
		// is mutated here before serialization, so the name and display name change even if
		// writing fails later.
		final String dashboardName = getDashboardName(file);

		XMLMementoSerializer serializer = new XMLMementoSerializer();
		config.setName(dashboardName);
		config.setDisplayName(displayName);

		MementoInterface mi = config.saveState(false, true);
		try {
			// The dirty flag is cleared and the config registered only after serialize returns. A
			// failed write leaves the config dirty and unregistered, and the method returns false.
			serializer.serialize(file, "dynatrace", new Date(), mi); //$NON-NLS-1$

			// the xml is saved now, so we clean the dashboard config
			config.setDeepDirty(false);
			registerDashboardConfiguration(config);

			logger.log(Level.INFO, "Dashboard configuration file '" //$NON-NLS-1$
					+ file.getName() + "' with revision '" + config.getRevision() //$NON-NLS-1$
					+ "' successfully written"); //$NON-NLS-1$

			// The default localization file sits next to the XML as
			// "<name>.dashboard.xml.messages.properties". This is the same name the loaders look
			// up for the empty suffix.
			File localizationFile = new File(file.getParentFile(), dashboardName + DASHBOARD_DEFAULT_LOCALIZATION_FILE_EXTENSION);

			// delete localization file if localization is disabled
			if (config.isLocalizationEnabled()) {

				// store localized strings only for default locale
				if (Locale.getDefault().equals(Locale.US)) {

					BufferedWriter writer = null;
					try {
						// The keys match what loadLocalizationProperties parses: "NAME",
						// "DESCRIPTION" and "<portletId>_<key>" per dashlet.
						Properties localizationProperties = getDashboardProperties(config, dashboardName, config
								.getDescription());

						writer = new BufferedWriter(new FileWriter(localizationFile));
						localizationProperties.store(writer, null);
					} catch (Exception e) {
						logger.log(Level.WARNING, "Failed to store dashboard localization '" + localizationFile + "'", e); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					} finally {
						if (writer != null) {
							writer.close();
						}
					}
				}
			} else if (localizationFile.exists()) {

				// delete unused localization file
				localizationFile.delete();
			}

			return true;
		} catch (Exception e) {
			logger.log(Level.INFO, "Failed to store dashboard configuration '" //$NON-NLS-1$
					+ file.getName() + "'", e); //$NON-NLS-1$
			return false;
		}
	}

	/**
	 * Creates dashboard properties object for given dashboard configuration.
	 * @param dashboardConfig Dashboard config to get properties for
	 * @param dashboardName Dashboard name
	 * @param dashboardDescription Dashboard description
	 * @return Dashboard properties
	 */
	public static Properties getDashboardProperties(DashboardConfig dashboardConfig, String dashboardName, String dashboardDescription) {
		Properties properties = new Properties();
		properties.put(DashboardConfigLocalization.KEY_DASHBOARD_NAME, dashboardName);
		properties.put(DashboardConfigLocalization.KEY_DASHBOARD_DESCRIPTION, dashboardDescription);

		for (PortletConfig portletConfig : dashboardConfig.getPortletConfigs()) {
			UUID portletId = portletConfig.getId();
			String portletName = portletConfig.getName();
			String portletDescription = portletConfig.getDescription();

			properties.put(portletId + "_" + DashboardConfigLocalization.KEY_DASHLET_NAME, portletName); //$NON-NLS-1$
			properties.put(portletId + "_" + DashboardConfigLocalization.KEY_DASHLET_DESCRIPTION, portletDescription); //$NON-NLS-1$

			// The map is handed to the portlet to collect its localizable strings. With assertions
			// enabled, a key put twice trips an assert instead of silently overwriting the first
			// value.
			HashMap<String, String> map = new HashMap<String, String>() {
				private static final long serialVersionUID = -8047140817453988959L;

				/**
				 * {@inheritDoc}
				 */
				@Override
				public String put(String key, String value) {
					assert (!containsKey(key));
					return super.put(key, value);
				}

				/**
				 * {@inheritDoc}
				 */
				@Override
				public void putAll(Map<? extends String, ? extends String> m) {
					for (String key : m.keySet()) {
						assert (!containsKey(key));
					}
					super.putAll(m);
				}
			};

			Map<String, String> localizableStrings = portletConfig.getLocalizableStrings(map);
			for (Map.Entry<String, String> entry : localizableStrings.entrySet()) {
				String key = entry.getKey();
				String value = entry.getValue();
				// Each portlet-specific key gets the portlet id as prefix, for example
				// "<uuid>_title". This keeps keys of different portlets apart in the single
				// properties file.
				properties.put(portletId + "_" + key, value);
			}
		}
		return properties;
	}

	@Override
	public List<DashboardConfig> getDashboardConfigurations(Collection<String> fullDashboardNames) {
		List<DashboardConfig> configs = new ArrayList<DashboardConfig>();

		if (fullDashboardNames != null) {
			for (String dashboardName : fullDashboardNames) {
				try {
					DashboardConfig dashboardConfig = getDashboardConfiguration(dashboardName);
					if (dashboardConfig != null)
						configs.add(dashboardConfig);
				} catch (IOException e) {
					logger.log(Level.WARNING, "Failed to load dashboard '" + dashboardName + "'", e); //$NON-NLS-1$ //$NON-NLS-2$
				} catch (AbstractVersionMismatchException e) {
					logger.log(Level.WARNING, "Failed to load dashboard '" + dashboardName + "'", e); //$NON-NLS-1$ //$NON-NLS-2$
				}
			}
		}

		return configs;
	}

	@Override
	public synchronized DashboardConfig getDashboardConfiguration(File file)
			throws IOException, AbstractVersionMismatchException {
		return getDashboardConfiguration(getDashboardName(file));
	}

	@Override
	public synchronized List<DashboardConfig> getAvailableDashboardConfigurations() {
		return getLicensedConfigurations();
	}

	/**
	 * Lists available dashboards including name, display name, group name, description, author, created date,
	 * modified date, modification user name, icon and session identification infos.
	 *
	 * @return list of dashboard infos
	 */
	@Override
	public synchronized List<DashboardPartInfo> getAvailableDashboardInfos() {
		List<DashboardPartInfo> infos = new ArrayList<DashboardPartInfo>();
		for (DashboardConfig cfg : getLicensedConfigurations()) {
			DashboardPartInfo info = new DashboardPartInfo();

			info.setName(cfg.getName());
			info.setDisplayName(cfg.getDisplayName());
			info.setGroupName(cfg.getGroupName());
			info.setDescription(cfg.getDescription());
			info.setAuthorName(cfg.getAuthorName());

			info.setCreatedDate(cfg.getCreatedDate());
			info.setModifiedDate(cfg.getModifiedDate());
			info.setModifiedByName(cfg.getModifiedByName());

			info.setDashboardIcon(cfg.getDashboardIcon());

			// Collect all SessionIdentificationInfos for this dashboard
			Set<SessionReference> sessionReferences = new HashSet<SessionReference>();
			SessionReference sessionReference = cfg.getSessionReference();
			if (sessionReference != null)
				sessionReferences.add(sessionReference);
			for (SessionReference r : cfg.getSessionReferences())
				sessionReferences.add(r);
			info.addAllSessionIdentificationInfos(toSessionIdentificationInfos(sessionReferences));

			infos.add(info);
		}
		return infos;
	}

	/*
	 * Converts session references into session identification infos, resolving
	 * the meta data of stored sessions.
	 */
	List<SessionIdentificationInfo> toSessionIdentificationInfos(Collection<SessionReference> references) {
		List<SessionIdentificationInfo> sessionIdentificationInfos = new ArrayList<SessionIdentificationInfo>(references.size());
		for (SessionReference reference : references) {
			String sessionId = reference.getAlias();
			SessionIdentificationInfo.SessionIdType sessionIdType;
			if (reference instanceof LiveSessionReference)
				sessionIdType = SessionIdentificationInfo.SessionIdType.live;
			else if (reference instanceof StoredSessionReference) {
				// The alias is read again after resolving, because resolving the meta data can
				// change it.
				BlockingSessionMetaDataReceiver.resolveMetaData((StoredSessionReference) reference);
				sessionId = reference.getAlias();

				// An alias still equal to "Unknown" after resolving means the meta data could not
				// be loaded, and the session is reported as offline.
				if (!"Unknown".equals(sessionId)) { //$NON-NLS-1$
					// If the meta data could be loaded the dashboard sessions might exist in the repository
					sessionIdType = SessionIdentificationInfo.SessionIdType.stored;
				}
				else {
					sessionIdType = SessionIdentificationInfo.SessionIdType.offline;
				}
			}
			else {
				sessionIdType = SessionIdentificationInfo.SessionIdType.unknown;
			}
			SessionIdentificationInfo sessionIdentificationInfo = new SessionIdentificationInfo(sessionId, reference.getUniqueSessionId(), sessionIdType);

			sessionIdentificationInfos.add(sessionIdentificationInfo);
		}
		return sessionIdentificationInfos;
	}

	@Override
	public int getDashboardConfigurationStorageState(String fullDashboardName,
			UUID revision) {
		try {
			DashboardConfig dashboardConfig = getDashboardConfiguration(fullDashboardName);
			// A dashboard that is not found, or any exception, gives 0. A stored revision that
			// differs from the given one gives 2.
			if (dashboardConfig == null)
				return 0;

			if (dashboardConfig.getRevision().equals(revision))
				return 0;
			else
				return 2;

		} catch (Exception e) {
			return 0;
		}
	}

	@Override
	public boolean exists(String fullDashboardName) {
		try {
			return getDashboardConfiguration(fullDashboardName) != null;
		} catch (IOException e) {
			logger.log(Level.WARNING, "Failed to check existance for dashboard: " + fullDashboardName, e); //$NON-NLS-1$
		} catch (AbstractVersionMismatchException e) {
			logger.log(Level.WARNING, "Failed to check existance for dashboard: " + fullDashboardName, e); //$NON-NLS-1$
		}
		return false;
	}

	@Override
	public boolean deleteDashboardFiles(List<File> files) {
		// A null or empty list counts as success. The result is false if any single file could not
		// be deleted, but the remaining files are still attempted.
		if (files == null || files.isEmpty()) {
			return true;
		}

		boolean successfull = true;
		for (final File file : files) {
			if (file != null) {
				/*
				 * Delete the file from the file system
				 */
				if (!deleteDashboardFiles(file)) {
					successfull = false;
					logger.log(Level.INFO, "Failed to delete dashboard configuration file '" //$NON-NLS-1$
									+ file.getName() + "'"); //$NON-NLS-1$
				} else {
					logger.log(Level.INFO, "Dashboard configuration file '" //$NON-NLS-1$
									+ file.getName() + "' successfully deleted"); //$NON-NLS-1$
				}
			}
		}
		return successfull;
	}

	/**
	 * <p>
	 * {@inheritDoc}
	 * In this implementation the dashboard with the specified name is deleted.
	 * </p>
	 */
	@Override
	public boolean deleteDashboardFilesByNames(List<String> names) {
		if (names == null || names.isEmpty()) {
			return true;
		}

		List<File> deleteFiles = new ArrayList<File>(names.size());

		for (String dName : names) {
			File dFile = getDefaultDashboardFile(dName);
			if (dFile != null) {
				deleteFiles.add(dFile);
			}
		}

		return deleteDashboardFiles(deleteFiles);
	}

	/*
	 * Internal methods
	 */

	/**
	 * Loads all dashboard configurations from the known dashboard storage
	 * directory and registers them with the cache.
	 *
	 * @param loadDashboardPartInfo passed on to
	 *            {@link #loadDashboardConfigurationFromFile(File, boolean)}
	 * @see #loadDashboardConfigurationFromFile(File, boolean)
	 */
	protected void loadDashboardConfigurations(boolean loadDashboardPartInfo) {
		/**
		 * Load dashboards from storage directory.
		 */
		Map<File, DashboardConfig> fileDashboards = loadDashboardConfigurationsFromDirectory(
			storageConfig.getDashboardsDirectory(), loadDashboardPartInfo);

		/**
		 * Clear cache.
		 */
		clearConfigurations();

		/**
		 * Load dashboards from bundle and register them with the actual dashboard
		 * configuration holder.
		 */
		if (storageConfig.getDashboardsBundle() != null) {
			List<DashboardConfig> configs = loadBundleConfigurations(storageConfig.getDashboardsBundle());
			for (final DashboardConfig config : configs) {
				registerDashboardConfiguration(config);
			}
		}

		/**
		 * Register disk dashboards afterwards, so they replace dashboards
		 * with the same name from the bundle.
		 */
		for (final Map.Entry<File, DashboardConfig> entry : fileDashboards.entrySet()) {
			registerDashboardConfiguration(entry.getValue());
		}
	}

	/**
	 * Loads all dashboard configurations as defined in the specified bundle.
	 * The bundle resources expected to be named like:
	 * <code>dashboardname.dashboard.xml</code> and a localization property file
	 * named like: <code>dashboardname.dashboard.xml.messages.properties</code>
	 * all lying in the path returned by {@link #getResourceDashboardsPath()}.
	 *
	 * @param bundleName
	 *            the name of the bundle to find the dashboard configuration in.
	 * @return list of loaded dashboard configurations
	 */
	private List<DashboardConfig> loadBundleConfigurations(String bundleName) {
		Bundle bundle = Platform.getBundle(bundleName);
		if (bundle == null) {
			/*
			 * If we cannot find the specified bundle, we won't be able to
			 * retrieve our configurations.
			 */
			logger.log(Level.SEVERE, "Bundle '" + bundleName + "' could not be loaded for retrieval of dashboard configurations"); //$NON-NLS-1$ //$NON-NLS-2$
			return Collections.emptyList();
		}

		/*
		 * Next, gather all ".dashboard.xml" files in the dashboards sub path.
		 */
		String resPath = getResourceDashboardsPath();
		@SuppressWarnings("unchecked")
		Enumeration<String> dshResources = bundle.getEntryPaths(resPath);
		if (dshResources == null) {
			logger.log(Level.SEVERE, "Unable to load Dashboard configurations from bundle '" + bundle + "'"); //$NON-NLS-1$ //$NON-NLS-2$
			return Collections.emptyList();
		}

		List<DashboardConfig> loadedConfigs = new ArrayList<DashboardConfig>();

		while (dshResources.hasMoreElements()) {
			final String path = dshResources.nextElement();
			if (path.endsWith(".dashboard.xml")) { //$NON-NLS-1$
				// This removes the resource path prefix and the ".dashboard.xml" extension. For
				// example, "dashboards/foo.dashboard.xml" with resPath "dashboards/" gives "foo".
				// This relies on getResourceDashboardsPath ending with "/" and on the entry paths
				// starting with it.
				String dshFile = path.substring(resPath.length(), path.length() - ".dashboard.xml".length()); //$NON-NLS-1$

				/*
				 * Only dashboards that also have a file in the dashboards
				 * directory are loaded from the bundle.
				 */
				if (getDefaultDashboardFile(dshFile).exists()) {
					try {
						DashboardConfig bundleConfig = loadDashboardConfigurationFromBundleResource(
								bundle, resPath, dshFile, Version.getCompany());
						loadedConfigs.add(bundleConfig);
					} catch (IOException e) {
						logger.log(Level.WARNING, "Exception loading dashboard " + dshFile + " from bundle " + bundleName, e); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					} catch (AbstractVersionMismatchException e) {
						logger.log(Level.WARNING, "Exception loading dashboard " + dshFile + " from bundle " + bundleName, e); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					}
				}
			}
		}

		return loadedConfigs;
	}

	@Override
	public DashboardConfig loadDashboardConfigurationFromBundle(String bundleName,
			String dashboardName, String loadDashboardAs) throws IOException, AbstractVersionMismatchException {

		Bundle bundle = Platform.getBundle(bundleName);
		if (bundle == null) {
			logger.log(Level.WARNING, "unable to load bundle " + bundleName); //$NON-NLS-1$
			return null;
		}

		String resPath = getResourceDashboardsPath();
		return loadDashboardConfigurationFromBundleResource(bundle, resPath,
				dashboardName, loadDashboardAs);
	}

	/**
	 * Internal method to load a dashboard configuration from a resource. This
	 * will load the dashboard file defined by the specified filename relative
	 * to the specified resource path of the specified bundle.
	 *
	 * @param bundle
	 *            the bundle containing dashboard configurations
	 * @param resourcePath
	 *            the path for resource names and the localization properties
	 *            file
	 * @param dshFile
	 *            the file of the dashboard configuration to load.
	 * @param fullDashboardName
	 *            passed on when creating the dashboard
	 * @return the created {@link DashboardConfig}
	 * @throws java.io.IOException
	 *             if the dashboard XML file does not describe a valid dashboard
	 *             configuration
	 * @throws com.dynatrace.diagnostics.util.modern.AbstractVersionMismatchException
	 *             if the XML file describes a dashboard configuration whose
	 *             version is newer than supported by this implementation.
	 */
	private DashboardConfig loadDashboardConfigurationFromBundleResource(
			Bundle bundle, String resourcePath, String dshFile,
			String fullDashboardName) throws IOException,
			AbstractVersionMismatchException {

		XMLMementoSerializer serializer = new XMLMementoSerializer();

		/* load dashboard from bundle */
		InputStream dshContentStream = null;
		try {
			URL dashboardBundleURL = bundle.getResource(resourcePath + dshFile
					+ ".dashboard.xml"); //$NON-NLS-1$
			if (dashboardBundleURL == null) {
				logger.log(Level.WARNING, "unable to find resource " + dshFile //$NON-NLS-1$
						+ ".dashboard.xml"); //$NON-NLS-1$
				return null;
			}

			dshContentStream = dashboardBundleURL.openStream();

			// Per the method contract, content with a dashboard version newer than the one given
			// here raises AbstractVersionMismatchException.
			MementoInterface mis[] = serializer.deserialize(dshContentStream,
					"dynatrace", new com.dynatrace.diagnostics.util.modern.Version(3, 0, 0, 1482)); //$NON-NLS-1$
			// Only the first memento is turned into a dashboard; the loop returns on its first
			// iteration. An empty array falls through to the trailing null.
			for (MementoInterface mi : mis) {

				DashboardConfig config = createDashboard(dshFile, mi, fullDashboardName, getDefaultSourceReference());

				/*
				 * Retrieve the locale from the localization resource if it exists
				 */
				final String[] nlSuffixes = DashboardConfigLocalization
						.getNlSuffixes(isCacheNlSuffixes());

				URL localesURL = null;
				for (String suffix : nlSuffixes) {
					// An empty suffix selects the unsuffixed default localization resource. Other
					// suffixes form names like "<name>.dashboard.xml.messages_de_AT.properties".
					// The first resource found wins.
					if (suffix.isEmpty()) {
						localesURL = bundle.getResource(resourcePath + dshFile + DASHBOARD_DEFAULT_LOCALIZATION_FILE_EXTENSION);
					} else {
						localesURL = bundle.getResource(resourcePath + dshFile + DASHBOARD_LOCALIZATION_FILE_EXTENSION_PREFIX
										+ suffix + DASHBOARD_LOCALIZATION_FILE_EXTENSION_POSTFIX);
					}
					if (localesURL != null) {
						break;
					}
				}

				if (localesURL != null) {
					BufferedReader reader = null;
					InputStream localesContentStream = null;
					try {
						localesContentStream = localesURL.openStream();
						// Bundle localization resources are read as ISO-8859-1, the encoding
						// Properties.load(InputStream) assumes.
						reader = new BufferedReader(new InputStreamReader(
								localesContentStream, "ISO-8859-1")); //$NON-NLS-1$ // NOSONAR
						DashboardConfigLocalization.applyLocalization(reader,
								config);
					} catch (Exception e) {
						/*
						 * Localization failed. we use the default locale.
						 */
						logger.log(Level.WARNING,
								"Unable to open stream for resource " //$NON-NLS-1$
										+ localesURL);
					} finally {
						if (reader != null) {
							reader.close();
						}
						if (localesContentStream != null) {
							localesContentStream.close();
						}
					}
				}
				return config;
			}
		} catch (JDOMException e) {
			// XML parse errors are rethrown as IOException so callers handle a single exception
			// type for unreadable dashboards.
			String errorMsg = "The file '" + dshFile + "' does not contain a valid dashboard configuration."; //$NON-NLS-1$ //$NON-NLS-2$
			logger.log(Level.INFO, errorMsg, e);
			throw new IOException(errorMsg, e);
		} finally {
			if (dshContentStream != null) {
				dshContentStream.close();
			}
		}
		return null;
	}

	@Override
	public DashboardConfig loadDashboardConfigurationFromFile(File file, boolean regenerateDashboardId) throws IOException, AbstractVersionMismatchException {
		// Empty files yield null and are silently left out of the cache by
		// loadDashboardConfigurationsFromDirectory.
		if (file.length() == 0) {
			// ignore empty files
			return null;
		}

		final String fullDashboardName = getDashboardName(file);

		XMLMementoSerializer serializer = new XMLMementoSerializer();

		try {
			MementoInterface mis[] = serializer.deserialize(file, "dynatrace", //$NON-NLS-1$
					new com.dynatrace.diagnostics.util.modern.Version(3, 0, 0, 1482));
			for (MementoInterface mi : mis) {

				DashboardConfig config = createDashboard(fullDashboardName, mi, null, getDefaultSourceReference());

				// derive the revision from the file timestamp to detect external changes
				config.changeRevisionByTimestamp(file.lastModified());
				config.setModifiedDate(new Date(file.lastModified()));

				// Generate new Id for every dashboard/dashlet
				config.regenerateId();

				/*
				 * Retrieve the locale from the localization file if it exists
				 */
				final String[] nlSuffixes = DashboardConfigLocalization
						.getNlSuffixes(isCacheNlSuffixes());

				File localesFile = null;
				for (String suffix : nlSuffixes) {
					File candidate;
					if (suffix.isEmpty()) {
						candidate = new File(file.getParentFile(), fullDashboardName
								+ DASHBOARD_DEFAULT_LOCALIZATION_FILE_EXTENSION);
					} else {
						candidate = new File(file.getParentFile(),
								fullDashboardName
										+ DASHBOARD_LOCALIZATION_FILE_EXTENSION_PREFIX
										+ suffix
										+ DASHBOARD_LOCALIZATION_FILE_EXTENSION_POSTFIX);
					}
					if (candidate.exists()) {
						localesFile = candidate;
						break;
					}
				}

				// Disk localization files are read with FileReader, which uses the platform
				// default charset. The bundle path above uses ISO-8859-1 instead.
				if (localesFile != null) {
					BufferedReader reader = null;
					try {
						reader = new BufferedReader(new FileReader(localesFile));
						DashboardConfigLocalization.applyLocalization(reader, config);
					} finally {
						if (reader != null) {
							reader.close();
						}
					}
				}

				// This runs after localization, so with regenerateDashboardId false a localized
				// NAME is discarded and the dashboard is shown under its file-derived name.
				if (!regenerateDashboardId) {
					// use dashboard name as display name
					config.setDisplayName(null);
				}
				return config;
			}
		} catch (Exception e) {
			// Every failure, including a version mismatch, reaches the caller as IOException
			// wrapping the cause.
			String errorMsg = "Failed to load Dashboard from file '" + file.getAbsolutePath() + "'"; //$NON-NLS-1$ //$NON-NLS-2$
			throw new IOException(errorMsg, e);
		}
		return null;
	}

	protected AbstractSourceReference getDefaultSourceReference() {
		return sourceReference;
	}

	/* Try to load all dashboards from disk at startup */
	private Map<File, DashboardConfig> loadDashboardConfigurationsFromDirectory(
			File folder, boolean loadDashboardPartInfo) {
		Map<File, DashboardConfig> fileConfigs = new LinkedHashMap<File, DashboardConfig>();

		/*
		 * Gather all files that have extension ".dashboard.xml" in the folder.
		 */
		File[] dashboardFiles = listDashboardFiles(folder);

		/*
		 * Next, load files from disk into cache. We keep track of all file
		 * configurations in this step.
		 */
		for (File file : dashboardFiles) {
			try {
				DashboardConfig config = loadDashboardConfigurationFromFile(file, loadDashboardPartInfo);
				if (config != null) {
					fileConfigs.put(file, config);
				}
			} catch (IOException e) {
				logger.log(Level.WARNING, "Failed to load dashboard from file '" //$NON-NLS-1$
						+ file + "'", e); //$NON-NLS-1$
			} catch (AbstractVersionMismatchException e) {
				logger.log(Level.WARNING, "Failed to load dashboard from file '" //$NON-NLS-1$
						+ file + "'", e); //$NON-NLS-1$
			}
		}

		return fileConfigs;
	}

	private File[] listDashboardFiles(File folder) {
		File dshFolder = folder;
		File[] files = dshFolder.listFiles(new FileFilter() {

			@Override
			public boolean accept(File pathname) {
				return pathname.isFile()
						&& pathname.getName().endsWith(
								".dashboard.xml"); //$NON-NLS-1$
			}
		});
		// listFiles returns null when the folder does not exist or is not a directory. In that
		// case an empty array is returned, so startup with a missing folder loads nothing instead
		// of failing.
		if (files == null) {
			files = new File[0];
		}
		return files;
	}

	@Override
	public synchronized DashboardConfig getDashboardConfiguration(String dshName)
			throws IOException, AbstractVersionMismatchException {
		DashboardConfigKey key = new DashboardConfigKey(dshName);

		/*
		 * First, check if we can find this config by name
		 */
		DashboardConfig config = configsByName.get(key);
		if (config == null) {
			/*
			 * Now, check if we can find this dashboard config by display name
			 */
			config = configsByDisplayName.get(key);
		}
		return config;
	}

	/**
	 * Registers the specified dashboard configuration with its
	 * {@link DashboardConfig#getName() name} and optional
	 * {@link DashboardConfig#getDisplayName() display name}.
	 */
	private synchronized void registerDashboardConfiguration(
			DashboardConfig config) {
		DashboardConfigKey key = new DashboardConfigKey(config.getName());
		// A dashboard already registered under the same name (case-insensitive) is replaced. Its
		// display-name entry is removed first, so a replacement that keeps the same display name
		// does not collide with its own predecessor below.
		DashboardConfig previous = configsByName.get(key);
		if (previous != null) {
			logger.log(
					Level.INFO,
					"Dashboard '" + previous.getName() + "' already exists, is replaced by dashboard '" //$NON-NLS-1$ //$NON-NLS-2$
							+ config.getName() + "'"); //$NON-NLS-1$

			if (previous.hasDisplayName()) {
				/*
				 * Unregister previous display name
				 */
				configsByDisplayName.remove(new DashboardConfigKey(previous.getDisplayName()));
			}
		}

		/*
		 * Register new configuration
		 */
		configsByName.put(key, config);

		if (config.hasDisplayName()) {
			DashboardConfigKey dnKey = new DashboardConfigKey(config.getDisplayName());
			DashboardConfig dnConfig = configsByDisplayName.get(dnKey);
			// On a display-name collision the dashboard registered earlier wins. The new config is
			// taken out of configsByName again, so it ends up in neither map. If it had just
			// replaced an entry of the same name, that earlier entry is gone as well.
			if (dnConfig != null) {
				/*
				 * We already have a dashboard with the same display name.
				 */
				logger.log(
								Level.WARNING,
								"Dashboards with same displayName (" + config.getDisplayName() + ") detected: \n\t" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
										+ dnConfig.getName() + "\n\t" + config.getName() //$NON-NLS-1$
										+ "\nKeeping " + dnConfig.getName() + " in cache."); //$NON-NLS-1$ //$NON-NLS-2$
				/*
				 * We will remove the dashboard configuration lastly imported
				 * if we already have a dashboard with the same display name.
				 */
				configsByName.remove(key);
			} else {
				configsByDisplayName.put(dnKey, config);
			}
		}
	}

	private synchronized void clearConfigurations() {
		configsByName.clear();
		configsByDisplayName.clear();
	}

	/**
	 * Deletes the specified dashboard file and its localization files.
	 *
	 * @param f
	 *            the dashboard file to delete.
	 * @return <code>true</code> if the file has been deleted, <code>false</code>
	 *         otherwise.
	 */
	protected synchronized boolean deleteDashboardFiles(File f) {
		// The cache entry and localization files are removed only after the XML file itself is
		// deleted. A failed delete leaves everything in place.
		boolean successfull = f.delete();

		if (successfull) {
			// remove the dashboard configurations from cache
			DashboardConfig removed = configsByName.remove(new DashboardConfigKey(getDashboardName(f)));
			if (removed != null && removed.hasDisplayName()) {
				configsByDisplayName.remove(new DashboardConfigKey(removed.getDisplayName()));
			}
			deleteDashboardLocalizationFiles(f);
		}

		return successfull;
	}

	/**
	 * Removes the dashboard localization files for the given <code>dashboard file</code>
	 * in the same directory which the given parameter <code>f</code>.
	 *
	 * @param f the dashboard file which localization files should be removed
	 */
	protected final void deleteDashboardLocalizationFiles(File f) {
		File directory = f.getParentFile();
		final String fileName = f.getName();
		if (directory != null) {
			File[] list = directory.listFiles(new FilenameFilter() {

				@Override
				public boolean accept(File dir, String name) {
					// The filter matches every localization variant of the file, since each starts
					// with the full file name "<name>.dashboard.xml" and ends in ".properties". An
					// example is "<name>.dashboard.xml.messages_de.properties".
					return name.startsWith(fileName) && name.endsWith(".properties"); //$NON-NLS-1$
				}
			});
			// listFiles can return null if the directory cannot be listed, which would fail this
			// loop with NullPointerException.
			for (File file : list) {
				file.delete();
			}
		}
	}

	/**
	 * Returns a view of the loaded DashboardConfigs
	 */
	private synchronized Collection<DashboardConfig> getLoadedConfigurations() {
		// This returns the live value view of the map, not a copy. getLicensedConfigurations
		// copies it into a new list.
		return this.configsByName.values();
	}

	/**
	 * Gets list of DashboardConfigs supported by the license.
	 */
	private List<DashboardConfig> getLicensedConfigurations() {
		Collection<DashboardConfig> allConfigs = getLoadedConfigurations();
		List<DashboardConfig> licensedConfigs = new ArrayList<DashboardConfig>(allConfigs.size());
		for (DashboardConfig config : allConfigs) {
			if (isSupportedByLicense(config)) {
				licensedConfigs.add(config);
			}
		}
		return licensedConfigs;
	}

	protected void handleDashboardLoadError(Exception exception) {
		if (exception instanceof IOException) {

		} else if (exception instanceof AbstractVersionMismatchException) {

		}
	}

	/**
	 * Helper class to implement case-insensitive, case-preserving ordered maps.
	 */
	private class DashboardConfigKey {

		/**
		 * The lower-case dashboard configuration key name.
		 */
		private final String normalizedName;

		private DashboardConfigKey(String name) {
			// Keys compare case-insensitively, so "Sales" and "sales" address the same map entry.
			// A null name throws NullPointerException here. Callers such as
			// getDashboardConfiguration and storeDashboardConfiguration therefore need a non-null
			// name.
			this.normalizedName = name.toLowerCase();
		}

		@Override
		public int hashCode() {
			return normalizedName.hashCode();
		}

		@Override
		public boolean equals(Object arg0) {
			DashboardConfigKey other = (DashboardConfigKey) arg0;
			return normalizedName.equals(other.normalizedName);
		}
	}

	/**
	 * Check if the dashboard is supported by current license.
	 *
	 * @param config dashboard config
	 * @return true if dashboard is supported by licence, otherwise false
	 */
	private boolean isSupportedByLicense(DashboardConfig config) {
		if (config == null) {
			return false;
		}

		String dashboardName = config.getName();

		if (dashboardName == null) {
			return false;
		}

		// A missing provider or license result does not hide dashboards; every dashboard with a
		// non-null name is then listed.
		if (licenseInfoProvider == null) {
			/* not available - allow anyways */
			return true;
		}
		LicenseInfo licenseInfo = licenseInfoProvider.getLicenseResult();
		if (licenseInfo == null) {
			/* not available - allow anyways */
			return true;
		}
		return licenseInfo.isDasbhoardSupported(dashboardName);
	}

	/**
	 * Retrieves the path used locate recourse files. May be redefined in
	 * subclasses.
	 *
	 * @returns a path that ends with "/"
	 */
	protected String getResourceDashboardsPath() {
		return "dashboards/"; //$NON-NLS-1$
	}

	/**
	 * Defines whether cache nlSuffixes to speed up retrieval of subsequent
	 * values. By default, caching of nlSuffixes is on. This may be redefined
	 * in subclasses to get a real-time locale.
	 */
	protected boolean isCacheNlSuffixes() {
		return true;
	}

	/**
	 * Helper class for dashboard localization.
	 */
	public static class DashboardConfigLocalization {

		/**
		 * The property key for dashboard name.
		 */
		public static final String KEY_DASHBOARD_NAME = "NAME";

		/**
		 * The property key for dashboard description.
		 */
		public static final String KEY_DASHBOARD_DESCRIPTION = "DESCRIPTION";

		/**
		 * The property key for dashlet name.
		 */
		public static final String KEY_DASHLET_NAME = "NAME";

		/**
		 * The property key for dashlet description.
		 */
		public static final String KEY_DASHLET_DESCRIPTION = "DESCRIPTION";

		private String name;

		private String description;

		private final Map<UUID, PortletLocalization> portletLocalizations = new HashMap<UUID, PortletLocalization>();

		/**
		 * @return the name
		 */
		public String getName() {
			// The getters map null to an empty string, so callers and setters on PortletConfig
			// never receive null from a localization.
			return name == null ? "" : name;
		}

		/**
		 * @param name
		 *            the name to set
		 */
		public void setName(String name) {
			this.name = name;
		}

		/**
		 * @return the description
		 */
		public String getDescription() {
			return description == null ? "" : description;
		}

		/**
		 * @param description
		 *            the description to set
		 */
		public void setDescription(String description) {
			this.description = description;
		}

		/**
		 * Returns the element ids of all localized portlets.
		 *
		 * @return the portletIds
		 */
		public Collection<UUID> getPortletIds() {
			return portletLocalizations.keySet();
		}

		/**
		 * Returns the tile of the specified portlet. Returns an empty string,
		 * if the portlet does not have any localization.
		 *
		 * @param id
		 *            the ID of the portlet
		 * @return name of the element or an empty string.
		 */
		public String getPortletName(UUID id) {
			PortletLocalization data = portletLocalizations.get(id);

			if (data != null) {
				return data.getName();
			}

			return "";
		}

		/**
		 * Sets the localized name for the specified portlet elementID. If no
		 * data for the portlet ID exists, it will be created.
		 *
		 * @param id
		 *            ID of the portlet
		 * @param name
		 *            localized name of the element
		 */
		public void setPortletName(UUID id, String name) {
			// Entries are created lazily, so a portlet id appears in getPortletIds as soon as any
			// of its name, description or strings is set.
			PortletLocalization data = portletLocalizations.get(id);
			if (data == null) {
				data = new PortletLocalization();
				portletLocalizations.put(id, data);
			}

			data.setName(name);
		}

		/**
		 * Returns the description string of the specified elementID. If no
		 * description is available, returns an empty string.
		 *
		 * @param id
		 *            the elementID of the portlet
		 * @return description of the element or an empty string.
		 */
		public String getPortletDescription(UUID id) {
			PortletLocalization data = portletLocalizations.get(id);

			if (data != null) {
				return data.getDescription();
			}

			return "";
		}

		/**
		 * Sets the localized description for the specified portlet element ID.
		 * If no data for the portlet ID exists, it will be created.
		 *
		 * @param id
		 *            ID of the portlet
		 * @param description
		 *            localized description of the element
		 */
		public void setPortletDescription(UUID id, String description) {
			PortletLocalization data = portletLocalizations.get(id);
			if (data == null) {
				data = new PortletLocalization();
				portletLocalizations.put(id, data);
			}

			data.setDescription(description);
		}

		/**
		 * Stores a localization string with the specified key for the specified
		 * portlet ElementID.
		 *
		 * @param elementID
		 *            the portlet ElementID
		 * @param key
		 *            the key value defined in the configuration XML
		 * @param value
		 *            the localized value for the specified key.
		 */
		public void putPortletLocalizedString(UUID elementID, String key,
				String value) {
			PortletLocalization data = portletLocalizations.get(elementID);

			if (data == null) {
				data = new PortletLocalization();
				portletLocalizations.put(elementID, data);
			}

			data.putLocalizedString(key, value);
		}

		/**
		 * @return the localizedStrings
		 */
		public Map<String, String> getPortletLocalizedStrings(UUID portletId) {
			PortletLocalization data = portletLocalizations.get(portletId);
			if (data != null) {
				return data.getLocalizedStrings();
			}

			// A portlet without localization gets an immutable empty map.
			return Collections.emptyMap();
		}

		/**
		 * Internal bean object to wrap the localization data for a different
		 * portlet id.
		 */
		private static class PortletLocalization {

			private String name;

			private String description;

			private final Map<String, String> localizedStrings = new HashMap<String, String>();

			/**
			 * @return the name
			 */
			public String getName() {
				return name == null ? "" : name;
			}

			/**
			 * @param name
			 *            the name to set
			 */
			public void setName(String name) {
				this.name = name;
			}

			/**
			 * @return the description
			 */
			public String getDescription() {
				return description == null ? "" : description;
			}

			/**
			 * @param description
			 *            the description to set
			 */
			public void setDescription(String description) {
				this.description = description;
			}

			/**
			 * @return the localizedStrings
			 */
			public Map<String, String> getLocalizedStrings() {
				return localizedStrings;
			}

			/**
			 * Stores a localization string with the specified key and value for
			 * the different dashlet ElementID.
			 *
			 * @param key
			 *            the key value defined in the configuration XML
			 * @param value
			 *            the localized value for the specified key.
			 */
			public void putLocalizedString(String key, String value) {
				localizedStrings.put(key, value);
			}
		}

		/**
		 * Localizable cache.
		 */
		private static String[] nlSuffixes;

		/**
		 * Returns the suffixes used to look up localization resources, built
		 * from the default locale from the most to the least specific one and
		 * ending with an empty suffix.
		 *
		 * @param cache
		 *            if <code>true</code> the cached value is used if present,
		 *            else the value is recalculated and stored for later use.
		 * @return An ordered list of suffixes to lookup localized resources.
		 */
		public static String[] getNlSuffixes(boolean cache) {
			// The result is kept in a static field that all manager instances share. Passing
			// cache=false recomputes it and also replaces the cached value for every later caller.
			if (nlSuffixes == null || !cache) {
				String nl = Locale.getDefault().toString();

				List<String> result = new ArrayList<String>(4);
				// This strips one "_" segment per pass, from most to least specific. For example,
				// default locale "de_AT" gives ["de_AT", "de", ""], and "en_US_POSIX" gives
				// ["en_US_POSIX", "en_US", "en", ""].
				while (true) {
					result.add(nl);
					int n = nl.lastIndexOf("_"); //$NON-NLS-1$
					if (n == -1) {
						break;
					} else {
						nl = nl.substring(0, n);
					}
				}
				// The trailing empty suffix makes callers fall back to the unsuffixed default
				// localization file.
				result.add(""); //$NON-NLS-1$

				nlSuffixes = result.toArray(new String[result.size()]);
			}
			return nlSuffixes;
		}

		/**
		 * Applies the localization read from the given reader to the dashboard
		 * and its portlets.
		 *
		 * @param localesReader
		 * @param dashboard
		 */
		private static void applyLocalization(BufferedReader localesReader,
				DashboardConfig dashboard) {
			// A null reader leaves the dashboard unchanged.
			if (localesReader == null) {
				return;
			}

			try {
				/*
				 * First, parse the localization properties and bundle the
				 * localization of each portlet appropriately
				 */
				DashboardConfigLocalization localization = new DashboardConfigLocalization();
				Properties localeProps = new Properties();

				loadLocalizationProperties(localesReader, localization,
						localeProps);

				/*
				 * Second, bundle localized portlet labels and descriptions to
				 * their respective portlet configs and hand over the localized
				 * strings accordingly.
				 */
				dashboard.setDisplayName(localization.getName());
				dashboard.setDescription(localization.getDescription());

				for (UUID portletId : localization.getPortletIds()) {
					PortletConfig portletConfig = dashboard
							.getPortletConfigById(portletId);
					// Localized entries whose portlet id is not part of this dashboard are
					// ignored.
					if (portletConfig != null) {
						portletConfig.setName(localization.getPortletName(portletId));
						portletConfig.setDescription(localization.getPortletDescription(portletId));
						portletConfig.localize(localization.getPortletLocalizedStrings(portletId));
					}
				}
			} catch (Exception e) {
				/*
				 * If localization failed, don't stop the whole thing.
				 */
				logger.log(Level.WARNING, "Localization of dashboard " + dashboard.getName() + " failed", e); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}

		private static void loadLocalizationProperties(
				BufferedReader localesReader, DashboardConfigLocalization localization, Properties localeProps)
				throws IOException {
			localeProps.load(localesReader);

			for (Map.Entry<?, ?> entry : localeProps.entrySet()) {
				final String key = (String)entry.getKey();
				final String value = (String)entry.getValue();
				// Empty keys or values are skipped, so a blank entry never overwrites the name or
				// description stored in the XML.
				if (key.isEmpty() || value.isEmpty()) {
					continue;
				}

				// The dashboard-level and dashlet-level keys are both "NAME" and "DESCRIPTION".
				// They are told apart only by the "<uuid>_" prefix that dashlet keys carry, so
				// these unprefixed checks must run before the split.
				if (KEY_DASHBOARD_NAME.equals(key)) {
					localization.setName(value);
				} else if (KEY_DASHBOARD_DESCRIPTION.equals(key)) {
					localization.setDescription(value);
				} else {
					// A limit of 2 splits only at the first underscore. "<uuid>_NAME" gives the id
					// and "NAME", and the rest of a key like "<uuid>_a_b" stays "a_b". UUID
					// strings contain hyphens, never underscores, so the id is always the first
					// part.
					String[] parts = key.split("_", 2); //$NON-NLS-1$
					if (parts.length != 2) {
						/*
						 * Skip this, we don't know how to handle this key.
						 */
						continue;
					}
					String elementIDStr = parts[0];
					if (elementIDStr.isEmpty()) {
						continue;
					}
					// A malformed id makes UUID.fromString throw IllegalArgumentException. The
					// exception reaches the catch in applyLocalization, so none of the file's
					// entries are applied to the dashboard, not even the ones already parsed.
					UUID elementID = UUID.fromString(elementIDStr);
					String specificKey = parts[1];
					if (specificKey.isEmpty()) {
						continue;
					}

					if (KEY_DASHLET_NAME.equals(specificKey)) {
						localization.setPortletName(elementID, value);
					} else if (KEY_DASHLET_DESCRIPTION.equals(specificKey)) {
						localization.setPortletDescription(elementID, value);
					} else {
						/*
						 * This is a portlet specific property entry. Just add
						 * it as is.
						 */
						localization.putPortletLocalizedString(elementID,
								specificKey, value);
					}
				}
			}
		}
	}
}
