package com.dynatrace.diagnostics.global;

import com.dynatrace.diagnostics.global.configuration.pathcategorization.config.DefaultCategorizationConfig;
import com.dynatrace.diagnostics.sdk.dashboard.AbstractEditableConfig;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.util.serializer.ExcludeFromSerializer;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Holds the UEM settings of a profile. The application list always includes defaultApplication,
 * and the application fields are left out of client-server serialization.
 */
@SerializedBy({ "com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory", "com.dynatrace.diagnostics.core.serialization.MementoSerializationFactory" })
public class UEMConfig extends AbstractEditableConfig {
	
	/** mementoTypeId */
	public static final String MEMENTO_TYPE_ID = "uemconfiguration";
	
	public static final String PROPERTY_AUTODETECT_TYPE = "autodetecttype";
	public static final String PROPERTY_JAVASCRIPT_AGENT_NAME = "javascriptagentname";
	public static final String PROPERTY_MONITOR_REQUEST_NAME = "monitorrequestname";
	public static final String PROPERTY_CATEGORIZATION_ENABLED_NAME = "categorizationenabled";

	public static final String DEFAULT_JAVASCRIPT_AGENT_NAME = "dtagent";
	public static final String DEFAULT_MONITOR_REQUEST_NAME = "dynaTraceMonitor";
	
	@ExcludeFromSerializer(
			value = "com.dynatrace.diagnostics.server.serialization.ClientServerSerializationFactory"
	)
	private CopyOnWriteArrayList<Application> applications = new CopyOnWriteArrayList<Application>();
	/** default application, always contained in the applications list. **/
	@ExcludeFromSerializer(
			value = "com.dynatrace.diagnostics.server.serialization.ClientServerSerializationFactory"
	)
	private Application defaultApplication;
	@ExcludeFromSerializer(
			value = "com.dynatrace.diagnostics.server.serialization.ClientServerSerializationFactory"
	)
	private CopyOnWriteArraySet<Application> autodetectedApplications = new CopyOnWriteArraySet<Application>();

	@ExcludeFromSerializer(
			value = "com.dynatrace.diagnostics.server.serialization.ClientServerSerializationFactory"
	)
	private ApplicationUEMConfiguration defaultApplicationUEMConfig;
	private String javaScriptAgentName;
	private String monitorRequestName;
	private AutoDetectType autodetectType = AutoDetectType.autodetect_domain;
	
	private UEMHealthCheckConfig healthCheckConfig = new UEMHealthCheckConfig();
	private UEMDomainConfig domainConfig = new UEMDomainConfig();
	// The saved copy starts equal to the initial domain config and is only refreshed by
	// setUEMDomainConfig, saveUEMDomainConfig and by a restore.
	private UEMDomainConfig savedDomainConfig = (UEMDomainConfig) domainConfig.clone();
	
	private DefaultCategorizationConfig categorizationConfig;
	
	private boolean categorizationEnabled = true;
	
	public Collection<Application> getAutodetectedApplications() {
		return autodetectedApplications;
	}

	public void setAutodetectedApplications(Collection<Application> autodetectedApplications) {
		if (autodetectedApplications == null) {
			return;
		}
		// The argument is copied, so later changes to the caller's collection do not affect this
		// config; a null argument leaves the current set as it is.
		this.autodetectedApplications = new CopyOnWriteArraySet<>(autodetectedApplications);
	}

	public  UEMConfig() {
		categorizationConfig = new DefaultCategorizationConfig();
		javaScriptAgentName = DEFAULT_JAVASCRIPT_AGENT_NAME;
		monitorRequestName = DEFAULT_MONITOR_REQUEST_NAME;

		// The default application is created before setDefaultApplicationUEMConfig is called,
		// because that setter dereferences defaultApplication.
		defaultApplication = Application.createDefault();
		
		// set default categorization config
		defaultApplication.setDefaultCategorizationConfig(categorizationConfig);
		applications.add(defaultApplication);
		
		// create app config for the default app
		this.setDefaultApplicationUEMConfig(ApplicationUEMConfiguration.createDefault());
	}
	
	/** removes all application except the default application. **/
	void clearNonDefaultApplications() {
		// detect all applications which are NOT default application
		ArrayList<Application> apps = new ArrayList<Application>(applications.size() - 1);
		// Comparison is by identity, so only the very instance held in defaultApplication
		// survives; an equal copy would be removed.
		for (Application app : applications) {
			if (app == defaultApplication) { continue; }
			apps.add(app);
		}
		
		applications.removeAll(apps);
	}
	
	public Collection<Application> getApplications() {
		// Returns a snapshot; changes to the returned list do not reach the config.
		return new ArrayList<Application>(applications);
	}
	
	/**
	 * Creates a copied \<Collection\> which is sorted the following way: All {@link Application}'s with {@link Application.AutoDetectType} equal to none will be move to the
	 * front. The order of all other elements will not be change.
	 * @return
	 * 		Copy of the {@link Application.AutoDetectType} sorted applications.
	 */
	private Collection<Application> getSortedApplications() {
		ArrayList<Application> sortedFinalList = new ArrayList<Application>(applications);
		
		// Get all elements which are not none
		final ArrayList<Application> applicationsToMoveToTheEnd = new ArrayList<Application>();
		
		// This is a stable partition: applications whose type is none stay in front, and all
		// others are moved to the end in their original order.
		for (final Application app : sortedFinalList) {
			if (app.getAutodetectType() == Application.AutoDetectType.none) {
				continue;
			}
			
			applicationsToMoveToTheEnd.add(app);
		}
		
		if (!applicationsToMoveToTheEnd.isEmpty()) {
			// removeAll uses equals, so an application equal to a moved one is also taken out of
			// the front part.
			sortedFinalList.removeAll(applicationsToMoveToTheEnd);
			sortedFinalList.addAll(applicationsToMoveToTheEnd);
		}
		
		// return the sorted copied list
		return sortedFinalList;
	}
	
	/**
	 * Sorts the internal applications by the {@link Application.AutoDetectType}. That means all {@link Application}'s with the AutoDetectType equal to none will be move
	 * to the front. The order of all other elements will not be changed.
	 */
	public void sortApplicationsByType() {
		// setApplications keeps the default instance at its current position and then re-adds the
		// rest. The default does not move even when the sorted order would place it elsewhere.
		setApplications(getSortedApplications());
	}
	
	
	public void setApplications(Collection<Application> applications) {
		if (applications == null ) {
			return;
		}
		
		// Everything except the default is cleared first; entries passed in are then merged
		// through addApplication, which skips duplicates.
		clearNonDefaultApplications();
		for (Application app : applications) {
			addApplication(app);
		}
	}

	public Application addApplication(Application app) {
		if (app == null) {
			return app;
		}

		// Every added application shares this config's categorization config instance.
		app.setDefaultCategorizationConfig(this.categorizationConfig);
		if (app.isDefault()) {
			// A default application is never added as a second entry. Its state is copied into the
			// existing default instance so that references to it stay valid.
			defaultApplication.restoreState(app.saveState());
		}
		else {
			// The lookup uses equals, so an equal application already in the list is returned in
			// place of the argument.
			int appIndex = applications.indexOf(app);
			if (appIndex != -1) {
				// already contained -> return the existing application
				app = applications.get(appIndex);
			}
			else {
				applications.add(app);
			}
		}
		return app;
	}

	public void removeApplication(Application application) {
		// The default application can never be removed.
		if (application == null || application == defaultApplication) {
			return;
		}
		
		applications.remove(application);
	}

	/**
	 * Searches the application in the internal applications or autodetected applications.
	 * @param appName
	 * @return
	 * 		application or null
	 */
	public Application getApplication(String appName) {
		if (appName == null) {
			return null;
		}
		
		// Configured applications take priority over autodetected ones that have the same name.
		for (Application app : applications) {
			if (app.getName().equals(appName)) {
				return app;
			}
		}
		for (Application app : autodetectedApplications) {
			if (app.getName().equals(appName)) {
				return app;
			}
		}
		return null;
	}
	
	public Application getDefaultApplication() {
		return defaultApplication;
	}
	
	/**
	 * The default applicationUEM configuration is an application UEM configuration for all created applications.
	 * When a new application UEM configuration is created, it is created by cloning the {@link #defaultApplicationUEMConfig}. 
	 * @param defaultAppUEMConfig
	 * 		The new application UEM configuration template/prototype.
	 */
	public void setDefaultApplicationUEMConfig (ApplicationUEMConfiguration defaultAppUEMConfig) {
		defaultApplicationUEMConfig = defaultAppUEMConfig;
		// The template instance itself is also assigned to the default application; it is not
		// copied.
		defaultApplication.setAppUEMConfig(defaultAppUEMConfig);
	}
	public ApplicationUEMConfiguration getDefaultApplicationUEMConfig() {
		return defaultApplicationUEMConfig;
	}
	
	@Override
	public String getMementoTypeId() {
		return UEMConfig.MEMENTO_TYPE_ID;
	}

	private void restoreCategorizationConfig(MementoInterface memento) {
		// the categorization config child may be missing
		MementoInterface categorizationConfigMemento = memento.getChild(DefaultCategorizationConfig.MEMENTO_ID);
		// An older memento may lack this child; the current categorization config is then kept.
		if (categorizationConfigMemento != null) {
			categorizationConfig.restoreState(categorizationConfigMemento);
		}
	}

	private void saveCategorizationConfig(MementoInterface memento) {
		MementoInterface categorizationConfigMemento = memento.createChild(DefaultCategorizationConfig.MEMENTO_ID);
		categorizationConfig.saveState(categorizationConfigMemento, null);
	}

	@Override
	public void saveState(MementoInterface memento, MementoCacheInterface mementoCache) {
		// Saving must always write a default app config, because restore asserts one is present.
		if (this.getDefaultApplicationUEMConfig() == null) {
			this.setDefaultApplicationUEMConfig (ApplicationUEMConfiguration.createDefault());
		}
		mementoCache.addMementoChild(memento, this.getDefaultApplicationUEMConfig());
		
		// save default categorization config
		saveCategorizationConfig(memento);
		
		MementoInterface applicationsMemento = memento.createChild("applications");
		for (Application app : applications) {
			// The default application is left out of the list because its UEM config is saved
			// separately above.
			if (app.isDefault()) {
				continue;
			}

			mementoCache.addMementoChild(applicationsMemento, app);
		}
		memento.putBoolean(PROPERTY_CATEGORIZATION_ENABLED_NAME, categorizationEnabled);
		memento.putEnum(PROPERTY_AUTODETECT_TYPE, getAutodetect_type());
		memento.addChild(healthCheckConfig.saveState());
		memento.addChild(domainConfig.saveState());
		memento.putString(PROPERTY_JAVASCRIPT_AGENT_NAME, getJavaScriptAgentName());
		memento.putString(PROPERTY_MONITOR_REQUEST_NAME, getMonitorRequestName());
	}

	@Override
	protected void restoreValidatedState(MementoInterface memento, StatefulObjectCacheInterface objectCache) {
		MementoInterface defAppUEMConf = memento.getChild("uemappconfig");
		if (defAppUEMConf != null) {
			// The default app config is restored before the applications so that the default
			// application's settings are in place when they are added.
			this.setDefaultApplicationUEMConfig (objectCache.restoreObjectState(defAppUEMConf, new ApplicationUEMConfiguration()));
		}
		
		restoreCategorizationConfig(memento);
	
		// -> set children last to ensure default application / config is correctly set
		MementoInterface applicationsMemento = memento.getChild("applications");
		if (applicationsMemento != null) {
			MementoInterface[] appChildren = applicationsMemento.getChildren("application");
			
			if (appChildren != null) {
				// Non-default applications are cleared only when the memento has application
				// children. Otherwise the current list is kept.
				this.clearNonDefaultApplications();
				for (MementoInterface appChild : appChildren) {
					Application app = new Application();
					// The categorization config is attached before the state is restored, so that
					// restoring can use it.
					app.setDefaultCategorizationConfig(categorizationConfig);
					app = objectCache.restoreObjectState(appChild, app);
					// if app is default app -> only its UEM config is taken over
					if (app.isDefault()) {
						// if default app has UEM Config stored -> use it as default
						if (app.getAppUEMConfig() != null) {
							this.setDefaultApplicationUEMConfig(app.getAppUEMConfig());
						}
					}
					else {
						addApplication(app);
					}
				}
			}
		}
		categorizationEnabled = memento.getBoolean(PROPERTY_CATEGORIZATION_ENABLED_NAME, true);
		// A missing property restores as autodetect_none, unlike the field default
		// autodetect_domain.
		autodetectType = memento.getEnum(PROPERTY_AUTODETECT_TYPE, AutoDetectType.autodetect_none);
		MementoInterface uemHealthConfig = memento.getChild("uemhealthcheckconfig");
		if (uemHealthConfig != null) {
			this.healthCheckConfig.restoreState(uemHealthConfig);
		}
		MementoInterface uemDomainConfig = memento.getChild(UEMDomainConfig.MEMENTO_TYPE_ID);
		if (uemDomainConfig != null) {
			domainConfig.restoreState(uemDomainConfig);
			// After a restore, the current and saved domain configs hold the same content as
			// separate instances.
			savedDomainConfig.restoreState(uemDomainConfig);
		}
		
		// Set configurable Java Script agent name
		setJavaScriptAgentName(memento.getString(PROPERTY_JAVASCRIPT_AGENT_NAME, DEFAULT_JAVASCRIPT_AGENT_NAME));
		setMonitorRequestName(memento.getString(PROPERTY_MONITOR_REQUEST_NAME, DEFAULT_MONITOR_REQUEST_NAME));
		
		assert this.getDefaultApplicationUEMConfig() != null : "No Default ApplicationUEMConfiguration could be read";
	}
	
	@Override
	public UEMConfig clone() {
		// super.clone copies field references, so every mutable field is rebuilt below to keep the
		// clone independent.
		UEMConfig clone = (UEMConfig)super.clone();
		if (categorizationConfig != null) {
			clone.categorizationConfig = new DefaultCategorizationConfig(this.categorizationConfig);
		}
		else {
			clone.categorizationConfig = new DefaultCategorizationConfig();
		}

		clone.applications = new CopyOnWriteArrayList<Application>();
		clone.defaultApplication = this.defaultApplication.clone();
		
		if (autodetectedApplications!=null) {
			clone.autodetectedApplications = new CopyOnWriteArraySet<>();
			for (Application app :autodetectedApplications) {
				clone.autodetectedApplications.add(app.clone());
			}
		}
		
		// cloning default application UEM config
		clone.setDefaultApplicationUEMConfig(this.defaultApplicationUEMConfig.clone());
		
		// The cloned default is added first. When the source default is re-added, addApplication
		// copies its state into this instance and does not add a duplicate.
		clone.applications.add(clone.defaultApplication);
		for (Application app : this.applications) {
			clone.addApplication((app.clone()));
		}

		clone.healthCheckConfig = this.healthCheckConfig.clone();
		clone.domainConfig = (UEMDomainConfig) this.domainConfig.clone();
		clone.savedDomainConfig = (UEMDomainConfig) this.savedDomainConfig.clone();
		clone.javaScriptAgentName = this.javaScriptAgentName;
		clone.monitorRequestName = this.monitorRequestName;
		clone.categorizationEnabled = this.categorizationEnabled;
		
		return clone;
	}


	public void replaceMeasureKey(StaticMeasureKey oldKey, StaticMeasureKey newKey) {
		// Assumes a default app config is set; a null one would throw here.
		this.defaultApplicationUEMConfig.replaceKey(oldKey, newKey);

		// move existing measures to new key
		Collection<Application> appList = this.getApplications();
		for (Application app : appList) {
			if (app.getAppUEMConfig() != null) {
				app.getAppUEMConfig().replaceKey(oldKey, newKey);
			}
		}
	}
	
	public void setAutodetect_type(AutoDetectType autodetect_type) {
		this.autodetectType = autodetect_type;
	}
	
	public AutoDetectType getAutodetect_type() {
		return autodetectType;
	}

	public boolean isCategorizationEnabled() {
		return categorizationEnabled;
	}

	public void setCategorizationEnabled(boolean categorizationEnabled) {
		this.categorizationEnabled = categorizationEnabled;
	}

	public DefaultCategorizationConfig getDefaultCategorizationConfig() {
		return categorizationConfig;
	}

	/**
	 * Creates a new application UEM configuration for the given application by cloning the template
	 * set using {@link #setDefaultApplicationUEMConfig(ApplicationUEMConfiguration)}, assigns it to the application
	 * and adds the application to the internal list of applications if it is not yet contained.
	 * @param app a valid application that is part of the {@link UEMConfig}
	 * @return a new {@link ApplicationUEMConfiguration} object created from the template set in {@link #setDefaultApplicationUEMConfig(ApplicationUEMConfiguration)}
	 */
	public ApplicationUEMConfiguration createAppUEMConfig(Application app) {
		if (app == null) {
			throw new IllegalArgumentException("Parameter application must not be null.");
		}
		
		// The app must not have a UEM config yet and must be known either as configured or as
		// autodetected.
		assert app.getAppUEMConfig() == null && (applications.contains(app) || autodetectedApplications.contains(app)) : "Application not defined in System Profile";
		
		// Each application gets its own clone of the template, so edits do not spread to other
		// applications.
		ApplicationUEMConfiguration appUEMConfig = getDefaultApplicationUEMConfig().clone();
		
		// set newly created app UEM config to application 
		if (!applications.contains(app)) {
			// An autodetected application becomes a configured one once it gets its own UEM
			// config.
			applications.add(app);
		}
		app.setAppUEMConfig(appUEMConfig);
		
		return appUEMConfig;
	}
	
	/**
	 * Gets the test URL from the health check config
	 */
	public String getTestUrl(String defaultURL) {
		return healthCheckConfig.getTestUrl(defaultURL);
	}

	/**
	 * Sets the test URL for this application
	 * 
	 * @param url
	 */
	public void settTestUrl(String appName, String url) {
		healthCheckConfig.setTestUrl(appName, url);
	}

	/**
	 * Sets the health check config
	 * 
	 * @param healthCheckConfig
	 */
	public void setHealthCheckConfig(UEMHealthCheckConfig healthCheckConfig) {
		this.healthCheckConfig = healthCheckConfig;
	}

	/**
	 * Returns the health check config
	 * 
	 * @return the healthCheckConfig
	 */
	public UEMHealthCheckConfig getUEMHealthCheckConfig() {
		return healthCheckConfig;
	}
	
	/**
	 * Sets a new UEM Domain Configuration and keeps a copy of it as saved config.
	 * 
	 * @param domainConfig
	 */
	public void setUEMDomainConfig(UEMDomainConfig domainConfig) {
		this.domainConfig = domainConfig;
		// The saved copy is a clone, so later edits to domainConfig do not change it.
		savedDomainConfig = (UEMDomainConfig) domainConfig.clone();
	}
	
	/**
	 * Keeps a copy of the current domain config as saved config.
	 */
	public void saveUEMDomainConfig() {
		// The saved copy is a clone; the current config instance is left as it is.
		savedDomainConfig = (UEMDomainConfig) domainConfig.clone();
	}
	
	/**
	 * @return UEMDomainConfig object as set with {@link #setUEMDomainConfig(UEMDomainConfig)}
	 */
	public UEMDomainConfig getUEMDomainConfig() {
		return domainConfig;
	}
	
	/**
	 * Fetches JavaScript agent name
	 * @return name of the java script agent
	 */
	public String getJavaScriptAgentName() {
		return javaScriptAgentName;
	}

	/**
	 * Defines/sets JavaScript agent name
	 * @param javaScriptAgentName
	 */
	public void setJavaScriptAgentName(String javaScriptAgentName) {
		this.javaScriptAgentName = javaScriptAgentName;
	}
	
	/**
	 * Fetches JavaScript monitor request name
	 * @return name of the javascript monitor request
	 */
	public String getMonitorRequestName() {
		return monitorRequestName;
	}

	/**
	 * Defines/sets JavaScript monitor request name
	 * @param monitorRequestName
	 */
	public void setMonitorRequestName(String monitorRequestName) {
		this.monitorRequestName = monitorRequestName;
	}


	/**
	 * Auto detect type in the {@link UEMConfig}.
	 */
	public enum AutoDetectType {
		autodetect_none,
		autodetect_domain,
		autodetect_appId,
		autodetect_appIdAndDomain
	}
}
