/*
 * Turns plugin-related extensions reported by a discovery service into plugin configs, plugin
 * roles, migrators and metric group configs. It stores them in a PluginRepository and forwards
 * each change to registered listeners. An init method registers one inner listener per extension
 * point, and every discovery callback then runs handleExtensionAdded or handleExtensionRemoved.
 * Those methods switch on the extension point ID, parse the contributed JDOM config elements, and
 * update the repository and the matching listener list. The listener lists share one lock, and the
 * initializing flag travels with each added event so receivers can tell startup events from later
 * ones; listeners added late are replayed what the repository already holds.
 */
package com.dynatrace.diagnostics.sdk;

import com.dynatrace.diagnostics.discovery.BundleDesc;
import com.dynatrace.diagnostics.discovery.BundleInstallState;
import com.dynatrace.diagnostics.discovery.Discovery;
import com.dynatrace.diagnostics.discovery.ExtensionInfo;
import com.dynatrace.diagnostics.discovery.ExtensionListener;
import com.dynatrace.diagnostics.global.PluginPropertyTypeConfig;
import com.dynatrace.diagnostics.global.PluginRole;
import com.dynatrace.diagnostics.global.PluginTypeConfig;
import com.dynatrace.diagnostics.pde.PluginException;
import com.dynatrace.diagnostics.pdk.Action;
import com.dynatrace.diagnostics.pdk.ActionV2;
import com.dynatrace.diagnostics.pdk.Monitor;
import com.dynatrace.diagnostics.pdk.Task;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectBuilder;
import com.dynatrace.diagnostics.sdk.memento.XMLMementoSerializer;
import com.dynatrace.diagnostics.util.KeyValuePair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jdom2.Attribute;
import org.jdom2.Element;
import org.osgi.framework.Version;

public class PluginDispatcher {
	/**
	 * Level for the per-extension trace message in handleExtensionAdded; the listener callbacks
	 * log at FINE directly.
	 */
	private static final Level LOG_LEVEL = Level.FINE;
	
	/**
	 * Extension point IDs. Each one given to a PrivateExtensionListener is compared against these
	 * constants in handleExtensionAdded and handleExtensionRemoved to choose a branch.
	 */
	public static final String PLUGINCONFIG_EXT = "com.dynatrace.diagnostics.pdk.pluginconfig";
	public static final String MIGRATOR_EXT = "com.dynatrace.diagnostics.pdk.migrator";
	public static final String TASK_PLUGIN_EXT = "com.dynatrace.diagnostics.pdk.task";
	public static final String MONITOR_PLUGIN_EXT = "com.dynatrace.diagnostics.pdk.monitor";
	public static final String WEBSTART_PLUGIN_EXT = "com.dynatrace.diagnostics.pdk.webstart";
	public static final String LIBRARY_PLUGIN_EXT = "com.dynatrace.diagnostics.pdk.library";
	public static final String ACTION_PLUGIN_EXT = "com.dynatrace.diagnostics.pdk.action";	
	public static final String MONITOR_METRIC_GROUP_EXT = "com.dynatrace.diagnostics.pdk.monitormetricgroup";
	public static final String AGENT_METRIC_GROUP_EXT = "com.dynatrace.diagnostics.pdk.agentmetricgroup";
	
	/**
	 * Element and attribute names read from the config elements an extension contributes.
	 */
	private static final String INFORMATION_TAG = "information";
	private static final String DISPLAYNAME_TAG = "displayname"; //this is a tag for displayname in plugin extension schema
	private static final String DISPLAYNAME_ATTRIBUTE = "displayname";
	private static final String DESCRIPTION_TAG = "description";
	private static final String CATEGORY_TAG = "category";
	private static final String VALUE_ATTRIBUTE = "value";
	private static final String CONFIGURATION_TAG = "configuration";
	private static final String LICENSE_TAG = "license";
	private static final String SUPPORT_LEVEL_TAG = "supportlevel";
	private static final String EDITION_TAG = "edition";
	private static final String SHORT_VERSION_TAG = "shortversion";
	private static final String OPERATING_SYSTEM_TAG = "operatingsystem";
	private static final String WINDOW_SYSTEM_TAG = "windowsystem";
	private static final String ARCHITECTURE_TAG = "architecture";
	private static final String PLUGIN_TAG = "plugin";
	private static final String CLASS_ATTRIBUTE = "class";
	/**
	 * Read from migration elements and from plugin elements; for a plugin role it becomes the key
	 * of the returned pair, so it names the plugin config the role belongs to.
	 */
	private static final String CONFIG_ID_ATTRIBUTE = "configid";	
	private static final String METRIC_GROUP_TAG = "metricgroup";
	private static final String JMX_PMI_PERFMON_METRIC_GROUP_CONFIG_TAG = "jmxpmiperfmonmetricgroupconfig"; 
	private static final String MIGRATION_TAG = "migration";
	private static final String MIN_SOURCE_VERSION_ATTRIBUTE = "minSourceVersion";
	private static final String MAX_SOURCE_VERSION_ATTRIBUTE = "maxSourceVersion";
	private static final String CLASSNAME_ATTRIBUTE = "classname";
	private static final String REQUIRES_AGENT_ATTRIBUTE = "requiresAgent";
	private static final String REQUIRES_SYSTEM_PROFILE_ATTRIBUTE = "requiresSystemProfile";
	
	// obsolete plugin IDs that are ignored when found
    private static final Set<String> OBSOLETE_EXTENSION_IDS = new HashSet<String>(Arrays.<String>asList(
		"com.dynatrace.diagnostics.plugins.ReportingPlugin",
		"com.dynatrace.diagnostics.plugins.ReportingPlugin.monitor",
		"com.dynatrace.diagnostics.plugins.ReportingPlugin.monitor.metricgroup",
		"com.dynatrace.diagnostics.plugins.EmailNotification",
		"com.dynatrace.diagnostics.plugins.EmailNotificationAction"
    ));

    private final static Logger LOGGER = Logger.getLogger(PluginDispatcher.class.getName());
	
	/**
	 * Receives every parsed config, role and metric group; the migrator constructor also hands
	 * this same instance to the migrator.
	 */
	private final PluginRepository repository; 
	/**
	 * Guards the four listener lists. Every add and every dispatch loop in the handlers runs under
	 * it, but the replay in the add*Listener methods calls the new listener outside it.
	 */
	private final Object lock = new Object();
	private final List<PluginConfigListener> pluginConfigListeners;
	private final List<PluginRoleListener> pluginRoleListeners;
	private final List<MonitorMetricGroupListener> monitorMetricGroupListeners;
	private final List<AgentMetricGroupListener> agentMetricGroupListeners;
	
	/**
	 * Stays null with the no-argument constructor, while both migrator branches of the handlers
	 * call it directly; the MIGRATOR_EXT listener is registered only by initAllExtensionListeners.
	 */
	private PluginMigrator migrator;
	
	/**
	 * True until an init method has registered all of its extension listeners; every added event
	 * passes its current value to the repository and listeners.
	 */
	private boolean initializing = true;

	/**
	 * Starts with an empty repository, empty listener lists and no migrator.
	 */
	public PluginDispatcher() {
		repository = new PluginRepository();
		pluginConfigListeners = new ArrayList<PluginConfigListener>();
		pluginRoleListeners = new ArrayList<PluginRoleListener>();
		monitorMetricGroupListeners = new ArrayList<MonitorMetricGroupListener>();
		agentMetricGroupListeners = new ArrayList<AgentMetricGroupListener>();
	}

	/**
	 * Shares this dispatcher's repository with the migrator before any migrator extension can
	 * arrive.
	 */
	public PluginDispatcher(PluginMigrator migrator) {
		this();
		this.migrator = migrator;
		this.migrator.setPluginRepository(repository);
	}
	
	public PluginRepository getPluginRepository() {
		return repository;
	}

	/** Registers listeners for all plugin, migrator and metric group extension points. */
	public void initAllExtensionListeners(Discovery discovery) {
		discovery.addExtensionListener(new PrivateExtensionListener(PLUGINCONFIG_EXT));
		discovery.addExtensionListener(new PrivateExtensionListener(TASK_PLUGIN_EXT));
		discovery.addExtensionListener(new PrivateExtensionListener(MONITOR_PLUGIN_EXT));
		discovery.addExtensionListener(new PrivateExtensionListener(MIGRATOR_EXT));
		discovery.addExtensionListener(new PrivateExtensionListener(ACTION_PLUGIN_EXT));
		discovery.addExtensionListener(new PrivateExtensionListener(WEBSTART_PLUGIN_EXT));
		discovery.addExtensionListener(new PrivateExtensionListener(LIBRARY_PLUGIN_EXT));
		discovery.addExtensionListener(new PrivateExtensionListener(MONITOR_METRIC_GROUP_EXT));
		discovery.addExtensionListener(new PrivateExtensionListener(AGENT_METRIC_GROUP_EXT));
		
		// Cleared only after every extension listener is registered, so events delivered during
		// registration still carry true; listeners added earlier then get their finished signal.
		initializing = false;
		notifyInitializationFinished();
	}
	
	/** Registers listeners only for the plugin config, task and monitor extension points. */
	public void initCollectorRelevantExtensionListeners(Discovery discovery) {
		discovery.addExtensionListener(new PrivateExtensionListener(PLUGINCONFIG_EXT));
		discovery.addExtensionListener(new PrivateExtensionListener(TASK_PLUGIN_EXT));
		discovery.addExtensionListener(new PrivateExtensionListener(MONITOR_PLUGIN_EXT));
		
		// Same closing step as the full init; migrator, action, webstart, library and metric group
		// extensions are never seen here, so no migrator is required.
		initializing = false;
		notifyInitializationFinished();
	}	
	
	/**
	 * Runs once per init call and signals every listener list in turn under the lock; a listener
	 * added after this point is signalled by its add method instead.
	 */
	private void notifyInitializationFinished() {
		synchronized (lock) {
			for (PluginConfigListener listener : pluginConfigListeners) {
				listener.intializationPhaseFinished();
			}
			
			for (PluginRoleListener listener : pluginRoleListeners) {
				listener.intializationPhaseFinished();
			}
			
			for (MonitorMetricGroupListener listener : monitorMetricGroupListeners) {
				listener.intializationPhaseFinished();
			}

			for (AgentMetricGroupListener listener : agentMetricGroupListeners) {
				listener.intializationPhaseFinished();
			}
		}
	}
	
	/**
	 * The listener joins the list under the lock, then catches up outside it. If initialization is
	 * already over, it gets the finished signal first and then every stored config with
	 * initializing false; otherwise it gets the configs with true and the signal later.
	 */
	public void addPluginConfigListener(PluginConfigListener pluginConfigListener) {
		synchronized (lock) {
			pluginConfigListeners.add(pluginConfigListener);
		}
		
		if (!initializing)
			pluginConfigListener.intializationPhaseFinished();
		
		// Replays every config already in the repository so a late listener starts from the same
		// state as earlier ones.
		for (PluginTypeConfig config : repository.getPluginConfigs()) {
			pluginConfigListener.pluginConfigAdded(config, initializing);
		}
	}

	/**
	 * Same catch-up pattern as addPluginConfigListener, but for roles.
	 */
	public void addPluginRoleListener(PluginRoleListener pluginRoleListener) {
		synchronized (lock) {
			pluginRoleListeners.add(pluginRoleListener);
		}
		
		if (!initializing)
			pluginRoleListener.intializationPhaseFinished();

		// 7: action (1), monitor (2) and task (4) plugins
		for (Iterator<KeyValuePair<PluginTypeConfig, Element>> iter = repository.getPluginConfigsByType(7).iterator(); iter.hasNext();) {

			KeyValuePair<PluginTypeConfig, Element> configPair = iter.next();
			PluginTypeConfig config = configPair.getKey();

			// Each role of a matching config is reported under that config's key, just as live
			// events pass the configId key.
			for (PluginRole role : config.getPluginRoles()) {
				pluginRoleListener.pluginRoleAdded(config.getKey(), role, initializing);
			}
		}
	}

	public void addMonitorMetricGroupListener(MonitorMetricGroupListener monitorMetricGroupListener) {
		synchronized (lock) {
			monitorMetricGroupListeners.add(monitorMetricGroupListener);
		}
		
		if (!initializing)
			monitorMetricGroupListener.intializationPhaseFinished();
		
		// 32 is the role type createMetricGroupConfig gives to configs from a metricgroup element.
		for (KeyValuePair<PluginTypeConfig, Element> configPair : repository.getPluginConfigsByType(32)) {
			monitorMetricGroupListener.monitorMetricGroupAdded(configPair.getKey(), configPair.getValue(), initializing);
		}
	}

	public void addAgentMetricGroupListener(AgentMetricGroupListener agentMetricGroupListener) {
		synchronized (lock) {
			agentMetricGroupListeners.add(agentMetricGroupListener);
		}
		
		if (!initializing)
			agentMetricGroupListener.intializationPhaseFinished();
		
		// 64 is the role type createMetricGroupConfig gives to configs from a
		// jmxpmiperfmonmetricgroupconfig element.
		for (KeyValuePair<PluginTypeConfig, Element> configPair : repository.getPluginConfigsByType(64)) {
			agentMetricGroupListener.agentMetricGroupAdded(configPair.getKey(), configPair.getValue(), initializing);
		}
	}


	/**
	 * Parsing happens before any repository or listener call, so a PluginException from a create
	 * method leaves nothing stored; extensionAdded logs the exception.
	 */
	private void handleExtensionAdded(String extensionPointId, ExtensionInfo extensionInfo) throws PluginException {
		String extensionId = extensionInfo.getExtensionId();
		if (LOGGER.isLoggable(LOG_LEVEL)) LOGGER.log(LOG_LEVEL,"Received extension point type " + extensionPointId + " id: " + extensionId);
		
		// Checked before the extension point branch, so these IDs are dropped for every extension
		// point.
		if (OBSOLETE_EXTENSION_IDS.contains(extensionId)) {
			LOGGER.warning("Detected and ignored obsolete plugin extension: " + extensionId);
			return;
		}
		
		// The repository is updated before listeners are told, so a listener that queries the
		// repository during its callback already finds the new config.
		if (extensionPointId.equals(PLUGINCONFIG_EXT)) {
			PluginTypeConfig pluginConfig = createPluginConfig(extensionInfo);
			pluginConfig.setExtensionLoaded(true);
			repository.pluginConfigAdded(pluginConfig, initializing);
			synchronized (lock) {
				for (PluginConfigListener listener : pluginConfigListeners) {				
					listener.pluginConfigAdded(pluginConfig, initializing);
				}
			}
			
			if (!pluginConfig.isSupported())
				LOGGER.info("Installing unsupported plugin " + pluginConfig.getName() + " " + pluginConfig.getBundleVersion());
			
		} else if (extensionPointId.equals(MIGRATOR_EXT)) {
			// Only migration elements count. Each one needs source version bounds and a class
			// name, while the configid is optional.
			Element[] configs = extensionInfo.getConfigs();
			Set<MigratiorExtension> registeredMigrators = new HashSet<MigratiorExtension>();
			for (Element element : configs) {
				if (element.getName().equals(MIGRATION_TAG)) {
					// An OSGi Version.parseVersion call turns a missing attribute into the empty
					// version and throws IllegalArgumentException on a malformed string; that is
					// not a PluginException, so it leaves extensionAdded uncaught.
					Version min = Version.parseVersion(element.getAttributeValue(MIN_SOURCE_VERSION_ATTRIBUTE));
					Version max = Version.parseVersion(element.getAttributeValue(MAX_SOURCE_VERSION_ATTRIBUTE));
					String className = element.getAttributeValue(CLASSNAME_ATTRIBUTE);	
					String configId = element.getAttributeValue(CONFIG_ID_ATTRIBUTE);	
									
					// An incomplete entry is skipped with a warning, and the other entries of the
					// same extension are still registered.
					if (min == null || max == null || className == null) {
						LOGGER.warning("Could not load migrator " + extensionId + " because it is not fully configured.");						
					} else {
						registeredMigrators.add(new MigratiorExtension(extensionId, min, max, className, configId));
					}						
				}
			}
			
			// Registered by bundle name, even when the set is empty, because removal unregisters
			// by bundle name only.
			migrator.registerMigrators(extensionInfo.getBundleName(), registeredMigrators);
			
			synchronized (lock) {
				for (PluginConfigListener listener : pluginConfigListeners) {			
					listener.migratorAdded(registeredMigrators, initializing);
				}				
			}
		} else if (PluginType.isRoleExtensionPoint(extensionPointId) || extensionPointId.equals(LIBRARY_PLUGIN_EXT)) {
			// Webstart, library and role extensions all become a PluginRole; the pair key is the
			// configId that links the role to its plugin config.
			KeyValuePair<String,PluginRole> plugin = createPluginRole(extensionInfo, Version.parseVersion(extensionInfo.getContributorVersionString()));
			plugin.getValue().setExtensionLoaded(true);
			repository.pluginRoleAdded(plugin.getKey(), plugin.getValue(), initializing);
			synchronized (lock) {
				for (PluginRoleListener listener : pluginRoleListeners) {
					listener.pluginRoleAdded(plugin.getKey(), plugin.getValue(), initializing);
				}
			}
		} else if (extensionPointId.equals(MONITOR_METRIC_GROUP_EXT)) {
			KeyValuePair<PluginTypeConfig, Element> metricGroupConfigPair = createMetricGroupConfig(extensionInfo);
			if (metricGroupConfigPair == null)
				return;
			metricGroupConfigPair.getKey().setExtensionLoaded(true);
			repository.monitorMetricGroupAdded(metricGroupConfigPair.getKey(), metricGroupConfigPair.getValue(), initializing);
			// The test-prefix check runs after the repository add, so such metric groups are
			// stored but never reported to the live listeners.
			if (extensionInfo.getExtensionId().startsWith("com.dynatrace.test.")) {
				if (LOGGER.isLoggable(Level.INFO))
					LOGGER.info("Ignoring test metric group: " + extensionInfo.getExtensionId());
				return;
			}
			
			synchronized (lock) {
				for (MonitorMetricGroupListener listener : monitorMetricGroupListeners) {				
					listener.monitorMetricGroupAdded(metricGroupConfigPair.getKey(), metricGroupConfigPair.getValue(), initializing);
				}
			}
			
		} else if (extensionPointId.equals(AGENT_METRIC_GROUP_EXT)) {
			// Same flow as the monitor branch, without the test-ID filter.
			KeyValuePair<PluginTypeConfig, Element> metricGroupConfigPair = createMetricGroupConfig(extensionInfo);
			if (metricGroupConfigPair == null)
				return;
			metricGroupConfigPair.getKey().setExtensionLoaded(true);
			repository.agentMetricGroupAdded(metricGroupConfigPair.getKey(), metricGroupConfigPair.getValue(), initializing);
			
			synchronized (lock) {
				for (AgentMetricGroupListener listener : agentMetricGroupListeners) {				
					listener.agentMetricGroupAdded(metricGroupConfigPair.getKey(), metricGroupConfigPair.getValue(), initializing);
				}
			}
		} else {
			// Reached for an extension point that none of the branches above handles.
			if (LOGGER.isLoggable(Level.WARNING)) LOGGER.warning("Ignored: added unknown extension: " + extensionId);
		}
	}


	/**
	 * In every branch the listeners are told first and the repository entry is dropped afterwards.
	 * The installed flag is computed once, so listeners and repository get the same answer on
	 * whether the bundle is still installed.
	 */
	private void handleExtensionRemoved(String extensionPointId, ExtensionInfo extensionInfo) {
		if (extensionPointId.equals(PLUGINCONFIG_EXT)) {
			PluginTypeConfig pluginConfig = repository.getPluginConfig(extensionInfo.getExtensionId()); 
			if (pluginConfig == null) {
				if (LOGGER.isLoggable(Level.WARNING)) LOGGER.warning("Missing pluginconfig role in repository: " + extensionInfo.getExtensionId());
			} else {
				boolean installed = isBundleInstalled(pluginConfig.getSourceBundleName(), pluginConfig.getBundleVersion());
				synchronized (lock) {
					for (PluginConfigListener listener : pluginConfigListeners) {
						listener.pluginConfigRemoved(pluginConfig, installed);
					}
				}
				
				repository.pluginConfigRemoved(pluginConfig, installed);
			}
		} else if (extensionPointId.equals(MIGRATOR_EXT)) {
			// Migrators are dropped by bundle name, and no listener is told about the removal.
			migrator.unregisterMigrators(extensionInfo.getBundleName());
			
		} else if (PluginType.isRoleExtensionPoint(extensionPointId) || extensionPointId.equals(LIBRARY_PLUGIN_EXT)) {
			// Looked up by extension ID; a null result means the earlier add failed or never
			// happened, and it is only logged.
			KeyValuePair<String,PluginRole> plugin = repository.getPluginRole(extensionInfo.getExtensionId(), false); 
			if (plugin == null) {
				if (LOGGER.isLoggable(Level.WARNING)) LOGGER.warning("Missing role extension in repository: " + extensionInfo.getExtensionId());
			}  else {
				
				boolean installed = isBundleInstalled(plugin.getValue().getSourceBundleName(), plugin.getValue().getBundleVersion());
				synchronized (lock) {
					for (PluginRoleListener listener : pluginRoleListeners) {
						listener.pluginRoleRemoved(plugin.getKey(), plugin.getValue(), installed);					
					}
				}
					
				repository.pluginRoleRemoved(plugin.getKey(), plugin.getValue(), installed);
			}
		} else if (extensionPointId.equals(MONITOR_METRIC_GROUP_EXT)) {
			KeyValuePair<PluginTypeConfig, Element> monitorMetricGroup = repository.getMonitorMetricGroup(extensionInfo.getExtensionId()); 
			if (monitorMetricGroup == null) {
				if (LOGGER.isLoggable(Level.WARNING)) LOGGER.warning("Missing monitormetricgroup extension in repository: " + extensionInfo.getExtensionId());
			} else {
				
				boolean installed = isBundleInstalled(monitorMetricGroup.getKey().getSourceBundleName(), monitorMetricGroup.getKey().getBundleVersion());
				synchronized (lock) {
					for (MonitorMetricGroupListener listener : monitorMetricGroupListeners) {
						listener.monitorMetricGroupRemoved(monitorMetricGroup.getKey(), monitorMetricGroup.getValue(), installed);
					}
				}
				
				repository.monitorMetricGroupRemoved(monitorMetricGroup.getKey(), monitorMetricGroup.getValue(), installed);
			}
		} else if (extensionPointId.equals(AGENT_METRIC_GROUP_EXT)) {
			KeyValuePair<PluginTypeConfig, Element> agentMetricGroup = repository.getAgentMetricGroup(extensionInfo.getExtensionId()); 
			if (agentMetricGroup == null) {
				if (LOGGER.isLoggable(Level.WARNING)) LOGGER.warning("Missing agentmetricgroup extension in repository: " + extensionInfo.getExtensionId());
			} else {
				
				boolean installed = isBundleInstalled(agentMetricGroup.getKey().getSourceBundleName(), agentMetricGroup.getKey().getBundleVersion());
				synchronized (lock) {
					for (AgentMetricGroupListener listener : agentMetricGroupListeners) {
						listener.agentMetricGroupRemoved(agentMetricGroup.getKey(), agentMetricGroup.getValue(), installed);
					}
				}
				
				repository.agentMetricGroupRemoved(agentMetricGroup.getKey(), agentMetricGroup.getValue(), installed);
			}
		} else {
			if (LOGGER.isLoggable(Level.WARNING)) LOGGER.warning("Ignored: unknown extension removed: " + extensionInfo.getExtensionId());
		}
	}


	/**
	 * Asks the discovery singleton about one bundle under the plugins URL. The result is true only
	 * if some returned state matches the name and version exactly and reports installed; a null
	 * state array counts as not installed.
	 */
	private boolean isBundleInstalled(String sourceBundleName, Version version) {
    	BundleDesc bundle = new BundleDesc(BundleDesc.getPluginsURL(), sourceBundleName, version, 0L);
		BundleInstallState[] states = Discovery.instance().getSpecificBundleInstallStates(new BundleDesc[] {bundle} );
		
		if (states == null)
			return false;

		for (BundleInstallState bundleInstallState : states) {
			if (bundleInstallState.getName().equals(sourceBundleName) && bundleInstallState.getVersion().equals(version) && bundleInstallState.isInstalled()) {
				return true;
			}
		}
		
		return false;
	}

	/**
	 * Returns the first element whose name matches exactly, or null when none does; the order of
	 * the contributed elements decides ties.
	 */
	private static Element findElement(String elementName, Element[] elements)	{
		for (Element elem : elements) {
			if( elem.getName().equals(elementName) )
				return elem;
		}
		return null;
	}
	
	/**
	 * Overload for the children of an element, used to find displayname inside information.
	 */
	private static Element findElement(String elementName, Iterable<Element> elements)	{
		for (Element elem : elements) {
			if( elem.getName().equals(elementName) )
				return elem;
		}
		return null;
	}	
	
	/**
	 * Public and static, so it can be used without a dispatcher. With no information element the
	 * display name stays null and the other text fields stay empty. A child that is present but
	 * has no value attribute sets its field to null, because JDOM returns null for a missing
	 * attribute.
	 */
	public static PluginTypeConfig createPluginConfig(ExtensionInfo extensionInfo) throws PluginException {
		Element[] configElements = extensionInfo.getConfigs();
		if (configElements == null || configElements.length == 0) {
			throw new PluginException("no configuration elements declared by this extension");
		}
		
		String displayname = null;
		String description = "";            
		String category = "";           
		String license = "";            
		String supportLevel = "";           
		String edition = "";            
		String shortVersion = "";           
		String operatingSystem = "";
		String windowSystem = "";       		
		String architecture = "";   

		Element infoElement = findElement(INFORMATION_TAG, configElements);
		
		if (infoElement == null) {
			if (LOGGER.isLoggable(Level.WARNING)) LOGGER.info("Missing information tag for extensionId: " + extensionInfo.getExtensionId());
		} else {
			final Element displayElement = infoElement.getChild(DISPLAYNAME_TAG);
			if( displayElement != null )
				displayname = displayElement.getAttributeValue(VALUE_ATTRIBUTE);
			
			final Element descriptionElement = infoElement.getChild(DESCRIPTION_TAG);
			if( descriptionElement != null )
				description = descriptionElement.getAttributeValue(VALUE_ATTRIBUTE);
			
			final Element categoryElement = infoElement.getChild(CATEGORY_TAG);
			if( categoryElement != null )
				category = categoryElement.getAttributeValue(VALUE_ATTRIBUTE);

			// extended
			final Element licenseElement = infoElement.getChild(LICENSE_TAG);
			if( licenseElement != null )
				license =licenseElement.getAttributeValue(VALUE_ATTRIBUTE);

			final Element supportLevelElement = infoElement.getChild(SUPPORT_LEVEL_TAG);
			if( supportLevelElement != null )
				supportLevel =supportLevelElement.getAttributeValue(VALUE_ATTRIBUTE);                

			final Element editionElement = infoElement.getChild(EDITION_TAG);
			if( editionElement != null )
				edition =editionElement.getAttributeValue(VALUE_ATTRIBUTE);

			final Element shortVersionElement = infoElement.getChild(SHORT_VERSION_TAG);
			if( shortVersionElement != null )
				shortVersion =shortVersionElement.getAttributeValue(VALUE_ATTRIBUTE);                

			final Element operatingSystemElement = infoElement.getChild(OPERATING_SYSTEM_TAG);
			if( operatingSystemElement != null )
				operatingSystem =operatingSystemElement.getAttributeValue(VALUE_ATTRIBUTE);

			final Element windowSystemElement = infoElement.getChild(WINDOW_SYSTEM_TAG);
			if( windowSystemElement != null )
				windowSystem =windowSystemElement.getAttributeValue(VALUE_ATTRIBUTE);                

			final Element architectureElement = infoElement.getChild(ARCHITECTURE_TAG);
			if( architectureElement != null )
				architecture =architectureElement.getAttributeValue(VALUE_ATTRIBUTE);
		}		
			
		
		PluginTypeConfig pluginTypeConfig = new PluginTypeConfig();
		pluginTypeConfig.setKey(extensionInfo.getExtensionId());
		// Exactly these three keys start inactive and every other config starts active; for
		// example, a config keyed by the SNMP action plugin ID gets setActive(false).
		pluginTypeConfig.setActive(!(pluginTypeConfig.getKey().equals("com.dynatrace.diagnostics.plugins.EmailNotification")
						   || pluginTypeConfig.getKey().equals("com.dynatrace.diagnostics.samples.TivoliNotification")
						   || pluginTypeConfig.getKey().equals("com.dynatrace.diagnostics.plugins.snmp.SnmpActionPlugin")));
		pluginTypeConfig.setName(extensionInfo.getExtensionName());
		pluginTypeConfig.setDisplayname(displayname);
		pluginTypeConfig.setDescription(description);
		pluginTypeConfig.setCategory(category);
		pluginTypeConfig.setSourceBundleName(extensionInfo.getBundleName());
		pluginTypeConfig.setBundleVersion(Version.parseVersion(extensionInfo.getContributorVersionString()));
		pluginTypeConfig.setBundleVendor(extensionInfo.getVendor());
		pluginTypeConfig.setLicense(license);
		pluginTypeConfig.setSupportLevel(supportLevel);
		pluginTypeConfig.setEdition(edition);
		pluginTypeConfig.setShortVersion(shortVersion);
		pluginTypeConfig.setOperatingSystem(operatingSystem);
		pluginTypeConfig.setWindowSystem(windowSystem);
		pluginTypeConfig.setArchitecture(architecture);              
		
		// Properties go into the collection the config itself returns, so deserializing fills the
		// config in place.
		Collection<PluginPropertyTypeConfig> pluginProperties = pluginTypeConfig.getPluginPropertyConfigs();
		
		Element configurationElement = findElement(CONFIGURATION_TAG, configElements);

		// With no configuration element the config has no properties; any runtime failure while
		// parsing becomes a PluginException with the cause attached.
		try {
			deserializePluginProperties(configurationElement, pluginProperties);
			return pluginTypeConfig;			
		} catch (RuntimeException e) {
			throw new PluginException("parsing Plugin properties failed: " + e.getMessage(), e);
		}
	}

	/**
	 * Requires a plugin element and picks a role type bit from the extension point: action 1,
	 * monitor 2, task 4, webstart 8, library 16.
	 */
	private KeyValuePair<String, PluginRole> createPluginRole(ExtensionInfo extensionInfo, Version extensionVersion) throws PluginException {
		final String extensionPointId = extensionInfo.getExtensionPointId();
		Element[] configElements = extensionInfo.getConfigs();
		if (configElements == null || configElements.length == 0) {
			throw new PluginException("no configuration elements declared by this extension");
		}
		
		Element pluginElement = findElement(PLUGIN_TAG, configElements);
		if(pluginElement == null) {
			throw new PluginException("no plugin configuration element declared by this extension");
		}

		String classname = pluginElement.getAttributeValue(CLASS_ATTRIBUTE);
		String configId = pluginElement.getAttributeValue(CONFIG_ID_ATTRIBUTE);	
		
		PluginRole pluginRole = new PluginRole();
		
		// Only actions read the two requirement flags; Boolean.parseBoolean is true only for
		// "true" in any case, and an absent attribute leaves the role's default.
		if (extensionPointId.equals(ACTION_PLUGIN_EXT)) {
			pluginRole.setType(1);
			
			Attribute requiresAgent = pluginElement.getAttribute(REQUIRES_AGENT_ATTRIBUTE);
			if (requiresAgent != null) {
				pluginRole.setRequiresAgent(Boolean.parseBoolean(requiresAgent.getValue()));
			}
			
			Attribute requiresSystemProfile = pluginElement.getAttribute(REQUIRES_SYSTEM_PROFILE_ATTRIBUTE);
			if (requiresSystemProfile != null) {
				pluginRole.setRequiresProfile(Boolean.parseBoolean(requiresSystemProfile.getValue()));
			}
			
		} else if (extensionPointId.equals(MONITOR_PLUGIN_EXT)) {
			pluginRole.setType(2);
		} else if (extensionPointId.equals(TASK_PLUGIN_EXT)) {
			pluginRole.setType(4);
		} else if (extensionPointId.equals(LIBRARY_PLUGIN_EXT)) {
			pluginRole.setType(16);
		} else if (extensionPointId.equals(WEBSTART_PLUGIN_EXT)) {
			pluginRole.setType(8);
		} else {
			// Any other extension point ID fails here, before a class is loaded.
			throw new PluginException("unknown extension point id");
		}
		
		pluginRole.setBundleVersion(extensionVersion);
		// only action, monitor and task plugins carry a plugin class
		if ((pluginRole.getType() & 7) != 0) {
			// The class must implement the interface that matches its type and must have a public
			// no-argument constructor, or getConstructor throws NoSuchMethodException.
			// LinkageError, such as NoClassDefFoundError, is an Error rather than an Exception, so
			// it needs its own catch.
			try {
				Class<?> target = extensionInfo.loadClass(classname);
				if(!implementsPluginInterface(target, pluginRole.getType())) {
					throw new PluginException("class " + classname + " does not implement a Plugin interface");
				}
				target.getConstructor();  // verifies that the plug-in has a default constructor
			} catch( ClassNotFoundException e ) {
				throw new PluginException("could not load class " + classname + ": " + e.getMessage(), e);
			} catch (Exception e) {
				throw new PluginException("class " + classname + " does not have a default constructor: " + e.getMessage(), e);
			}	catch( LinkageError e ) {
				throw new PluginException("loading class " + classname + " caused error: " + e.getMessage(), e);				
			}
		}

		final String extensionId = extensionInfo.getExtensionId();
		pluginRole.setKey(extensionId);
		pluginRole.setName(extensionInfo.getExtensionName());

		// The display name comes only from the displayname child of information; if either is
		// missing, the role keeps no display name.
		final Element configElement = findElement(INFORMATION_TAG, configElements);
		if(configElement != null) {
			final Element infoElement = findElement(DISPLAYNAME_TAG, configElement.getChildren());
			if (infoElement != null) {
				pluginRole.setDisplayName(infoElement.getAttributeValue(VALUE_ATTRIBUTE));
			}
		}

		pluginRole.setSourceBundleName(extensionInfo.getBundleName());
		pluginRole.setClassname(classname);
		
		// The key is the raw configid attribute and is null if the plugin element lacks one.
		return new KeyValuePair<String, PluginRole>(configId, pluginRole);
	}
	
	/**
	 * Checks only the interfaces each class declares directly, then walks up the superclasses
	 * until Object. Example: for type 2, a class with no interfaces that extends a base
	 * implementing Monitor fails the first loop, recurses into the base and returns true there.
	 * Type 4 matches Task, type 1 matches Action or ActionV2, and type 2 matches Monitor.
	 */
	private boolean implementsPluginInterface(Class<?> clazz, int type)	{
		Class<?>[] ifaces = clazz.getInterfaces();
		for (Class<?> iface : ifaces) {
			if  (iface.equals(Task.class) && type == 4 ||
				 iface.equals(Action.class) && type == 1 ||
				 iface.equals(ActionV2.class) && type == 1 ||
				 iface.equals(Monitor.class) && type == 2)
				return true;
		}
		Class<?> superClazz = clazz.getSuperclass();
		if (!superClazz.equals(Object.class))
			return implementsPluginInterface(superClazz, type);
		return false;
	}

	/**
	 * Builds a config that holds one role of type 32 or 64, decided by the first element's tag. An
	 * unknown tag returns null, and the caller then returns without storing anything.
	 */
	private KeyValuePair<PluginTypeConfig, Element> createMetricGroupConfig(ExtensionInfo extensionInfo) throws PluginException {
		Element[] configElements = extensionInfo.getConfigs();
		if (configElements == null || configElements.length == 0) {
			throw new PluginException("no configuration elements declared by this extension");
		}

		// Only position 0 is read as the metric group element, so the contributed elements must
		// keep that order.
		Element metricGroupConfigElement = configElements[0];
		if (metricGroupConfigElement == null) {
			throw new PluginException("missing mandatory metric group configuration element");
		}

		final String tagName = metricGroupConfigElement.getName();
		if (!(tagName.equals(METRIC_GROUP_TAG) || tagName.equals(JMX_PMI_PERFMON_METRIC_GROUP_CONFIG_TAG) )) {
			if (LOGGER.isLoggable(Level.WARNING)) LOGGER.warning("Unknown tag: " + tagName + " for extensionId: " + extensionInfo.getExtensionId());
			return null;
		}
		
		PluginTypeConfig pluginConfig = new PluginTypeConfig();
		// Always active, unlike createPluginConfig, which switches off a few keys.
		pluginConfig.setActive(true);
		pluginConfig.setBundleVendor(extensionInfo.getVendor());
		pluginConfig.setKey(extensionInfo.getExtensionId());
		pluginConfig.setName(extensionInfo.getExtensionName());
		// The display name is an attribute of the metric group element itself, not a child of
		// information.
		pluginConfig.setDisplayname(metricGroupConfigElement.getAttributeValue(DISPLAYNAME_ATTRIBUTE));
		pluginConfig.setBundleVersion(Version.parseVersion(extensionInfo.getContributorVersionString()));
		pluginConfig.setSourceBundleName(extensionInfo.getBundleName());		
		
		PluginRole pluginRole = new PluginRole();
		pluginRole.setBundleVersion(Version.parseVersion(extensionInfo.getContributorVersionString()));
		pluginRole.setSourceBundleName(extensionInfo.getBundleName());
		pluginRole.setKey(extensionInfo.getExtensionId());
		pluginRole.setName(extensionInfo.getExtensionName());
		pluginRole.setExtensionLoaded(true);
		
		if (tagName.equals(METRIC_GROUP_TAG)) {
			pluginRole.setType(32);	
		}
		
		if (tagName.equals(JMX_PMI_PERFMON_METRIC_GROUP_CONFIG_TAG)){			
		    pluginRole.setType(64);
		}

		//add plugin role to plugin type config
		pluginConfig.addPluginRole(pluginRole);

		//information element is an optional element
		if(configElements.length > 1 && configElements[1] != null && configElements[1].getName().equals(INFORMATION_TAG)) {
			// Information is read only at position 1. Description is set only when its value
			// attribute exists, while license and support level are set even when the attribute is
			// missing, which gives null.
			Element infoElement = configElements[1];
			//read further metric group information
			if (infoElement != null) {
				Element descriptionElement = infoElement.getChild(DESCRIPTION_TAG);
				if (descriptionElement != null) {
					Attribute descriptionAttr = descriptionElement.getAttribute(VALUE_ATTRIBUTE);
					if (descriptionAttr != null) {
						pluginConfig.setDescription(descriptionAttr.getValue());
					}
				}
				
				Element licenseElement = infoElement.getChild(LICENSE_TAG);
				if (licenseElement != null) {
					pluginConfig.setLicense(licenseElement.getAttributeValue(VALUE_ATTRIBUTE));
				}
				
				Element supportLevelElement = infoElement.getChild(SUPPORT_LEVEL_TAG);
				if (supportLevelElement != null) {
					pluginConfig.setSupportLevel(supportLevelElement.getAttributeValue(VALUE_ATTRIBUTE));
				}
			}
		}

		// The raw metric group element travels with the config, so the repository and listeners
		// get the full definition.
		return new KeyValuePair<PluginTypeConfig, Element>(pluginConfig, metricGroupConfigElement);
	}

	/**
	 * Each child of the configuration element is deserialized into a memento typed "property" and
	 * restored into a new property config. Properties whose restored display order is -1 get the
	 * next number of a 0-based counter. Example: children A unset, B with 5, C unset give A 0, B
	 * 5, C 1.
	 */
	private static void deserializePluginProperties(Element configElement, Collection<PluginPropertyTypeConfig> pluginProperties) {
		if(configElement == null) {
			return;
		}

		Iterator<Element> it = configElement.getChildren().iterator();
		final XMLMementoSerializer serializer = new XMLMementoSerializer();
		
		int displayOrderNumber = -1;
		while(it.hasNext()) {
			final Element element = it.next();
			// Each child is deserialized against the current version constant, with the
			// configuration element as its context.
			final MementoInterface memento = serializer.deserializeSingleMemento(element, configElement, com.dynatrace.diagnostics.util.modern.Version.current);
			memento.setType("property");	

			PluginPropertyTypeConfig pluginPropertyTypeConfig = new PluginPropertyTypeConfig("", null);
			StatefulObjectBuilder.restoreState(memento, pluginPropertyTypeConfig);
			
			//use 0 based continuous numbering as default for display order number
			if (pluginPropertyTypeConfig.getDisplayOrderNumber() == -1) {
				displayOrderNumber++;
				pluginPropertyTypeConfig.setDisplayOrderNumber(displayOrderNumber);
			}
			
			pluginProperties.add(pluginPropertyTypeConfig);
		}
	}

	/**
	 * Binds one extension point ID to the dispatcher's add and remove handlers; one instance is
	 * created per registered extension point.
	 */
	private class PrivateExtensionListener implements ExtensionListener {
		private final String extensionPointId;

		public PrivateExtensionListener(String extensionPointId) {
			this.extensionPointId = extensionPointId;
		}

		@Override
		public void extensionAdded(ExtensionInfo info) {
			// A PluginException ends here as a warning, so nothing is stored for that extension
			// and the exception does not reach the discovery caller.
			try {
				handleExtensionAdded(extensionPointId, info);

				if (LOGGER.isLoggable(Level.FINE)) LOGGER.fine("Extension with id: " + info.getExtensionId() + " added, point: " + extensionPointId);
			} catch (PluginException e) {
				if (LOGGER.isLoggable(Level.WARNING)) LOGGER.warning("Failed to load extension with id: " + info.getExtensionId() + ". Exception: " + e);
			}
		}
		
		@Override
		public void extensionChanged(ExtensionInfo info) {
			// Changes are only logged and do not touch the repository or any listener.
			if (LOGGER.isLoggable(Level.FINE)) LOGGER.fine("Extension with id: " + info.getExtensionId() + " changed, point: " + extensionPointId);
		}
		
		@Override
		public void extensionRemoved(ExtensionInfo info) {
			// No try block is needed, because handleExtensionRemoved declares no checked
			// exception; missing repository entries are logged inside it.
			handleExtensionRemoved(extensionPointId, info);
			
			if (LOGGER.isLoggable(Level.FINE)) LOGGER.fine("Extension with id: " + info.getExtensionId() + " removed, point: " + extensionPointId);
		}
		
		@Override
		public String getExtensionPointId() {
			return extensionPointId;
		}
		
		@Override
		public void serviceShutdown() {
		
		}
	}
}
