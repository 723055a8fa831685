/*
 * Holds the per-application user experience monitoring settings: visit timeout, measure keys for
 * visitor name, visit tags, conversion lookup and app version, action groups, sensor and
 * experience zone configs, top findings, JavaScript agent versions and the script injection
 * strategy. saveState writes them into a memento tree and restoreValidatedState reads them back,
 * skipping absent children and migrating older layouts such as name-flagged tags and a top-level
 * sotw category. Setters for the measure keys fire property change events through the inherited
 * editable-config support, while update and clone copy state between instances. The active agent
 * version and the injection strategy depend on each other, so restore sets the strategy last.
 */
package com.dynatrace.diagnostics.global;

import com.dynatrace.diagnostics.global.configuration.TimeUnit;
import com.dynatrace.diagnostics.global.configuration.TopFindingsConfig;
import com.dynatrace.diagnostics.global.configuration.UEMSensorConfig;
import com.dynatrace.diagnostics.global.configuration.VisitExperienceZoneConfig;
import com.dynatrace.diagnostics.sdk.dashboard.AbstractEditableConfig;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.sdk.sotw.ActionGroupConfig;
import com.dynatrace.diagnostics.sdk.sotw.ActionGroupsDefault;
import com.dynatrace.diagnostics.sdk.sotw.SotwCategoryConfig;
import com.dynatrace.diagnostics.sdk.uem.JavaScriptAgentHelper;
import com.dynatrace.diagnostics.util.modern.Version;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;
import java.util.logging.Logger;

@SerializedBy( {
		 "com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory",
		 "com.dynatrace.diagnostics.server.serialization.ClientServerSerializationFactory",
		 "com.dynatrace.diagnostics.core.serialization.MementoSerializationFactory"
 } )
public class ApplicationUEMConfiguration extends AbstractEditableConfig
{
	
	
	// Stored in the memento under the injection strategy key; setInjectionStrategy may turn a
	// LEGACY request into SYNC depending on the active agent version.
	public enum InjectionStrategy { LEGACY, SYNC, ASYNC }

	
	public static final String MEMENTO_TYPE_ID    = "uemappconfig";
	
	private static final String VISIT_TIMEOUT_KEY          = "visittimeout";
	private static final String VISIT_TIMEOUT_UNIT_KEY     = "visittimeoutunit";
	private static final String VISITOR_NAME_MEASURE_KEY     = "visitornamemeasure";
	private static final String VISIT_TAG_MEASURES_KEY       = "visittagmeasures";
	// Read only on restore, to migrate tag entries flagged as the visitor name; saveState never
	// writes it.
	@Deprecated
	private static final String IS_NAME_TAG_KEY              = "isnametag";
	private static final String CONVERSION_MEASURE_KEY       = "conversionmeasure";
	private static final String APP_VERSION_MEASURE_KEY      = "appversionmeasure";
	private static final String ACTION_GROUP_KEY             = "actiongroup";
	private static final String ACTIVE_JS_AGENT_VERSION_KEY  = "activejsagentversion";
	private static final String USE_LATEST_JS_AGENT_VERSION_KEY = "uselatestjsagentversion";
	private static final String AVAILABLE_JS_AGENT_VERSIONS_KEY = "availablejsagentversions";
	private static final String VERSION_KEY 				  = "version";
	private static final String JS_AGENT_VERSION_KEY	  = "jsagentversion";
	
	private final static String INJECTION_STRATEGY_KEY         = "injectionstrategy";
	
	private static final Logger LOGGER = Logger.getLogger(ActionGroupConfig.class
			.getName());

	// Evaluates to 30 * 60 * 1000 = 1,800,000; it is both the field default and the fallback when
	// a memento lacks the timeout key.
	public static final long DEFAULT_TIMEOUT = 30L * 60L * 1000L; // 30min
	public static final TimeUnit DEFAULT_TIMEOUT_UNIT = TimeUnit.MINUTES;
	
	private long visitTimeout = DEFAULT_TIMEOUT;
	private TimeUnit visitTimeoutUnit = DEFAULT_TIMEOUT_UNIT;
	private UEMSensorConfig sensorConfig = new UEMSensorConfig();

	private StaticMeasureKey       visitorNameMeasureKey  = null;
	// A hash set, so duplicates are decided by StaticMeasureKey equals and hashCode, and the order
	// in which tags are saved is not fixed.
	private Set<StaticMeasureKey>  visitTagMeasures       = new HashSet<StaticMeasureKey>();
	private StaticMeasureKey       appVersionMeasureKey   = null;
	
	// Ordered list; setConversionLookupMeasureKey treats index 0 as the single legacy key.
	private List<StaticMeasureKey> conversionLookupMeasureKeys = new ArrayList<StaticMeasureKey>();
	// Starts as a copy of the built-in default groups, so a freshly created config already has
	// them.
	private List<ActionGroupConfig>  actionGroups      = new ArrayList<ActionGroupConfig>(ActionGroupsDefault.getDefaultActionGroups());
 	  
	private VisitExperienceZoneConfig visitExperienceZoneConfig = new VisitExperienceZoneConfig();
	// getLatestAvailableVersion takes the last entry of this list as the latest version.
	private List<Version> availableJsVersions = new ArrayList<Version>();
	// Null until set or restored; getActiveJsAgentVersion fills it lazily from the available list.
	private Version activeJsAgentVersion = null;
	// While true, getActiveJsAgentVersion overwrites the active version with the latest available
	// one on every call.
	private boolean  useLatestVersion    = true;
	private TopFindingsConfig topFindingsConfig = new TopFindingsConfig();
	
	// contains information about javascript prepared loading strategy
	private InjectionStrategy injectionStrategy = InjectionStrategy.ASYNC;

	public InjectionStrategy getInjectionStrategy() {
		return injectionStrategy;
	}

	public void setInjectionStrategy(InjectionStrategy injectionStrategy) {
		// Without an active version any strategy is stored as given. With one, a LEGACY request
		// becomes SYNC when the helper reports that the version does not use the old key format;
		// every other request is stored unchanged. The field is read directly, not through
		// getActiveJsAgentVersion, so no lazy lookup happens here.
		if (activeJsAgentVersion == null)
			this.injectionStrategy = injectionStrategy;
		else if ((injectionStrategy == InjectionStrategy.LEGACY)
				&& (!JavaScriptAgentHelper
						.useOldKeyVersionFormat(activeJsAgentVersion))) {
			this.injectionStrategy = InjectionStrategy.SYNC;
		} else
			this.injectionStrategy = injectionStrategy;
	}
	
	/**
	 * Returns the objects memento type. Types must be unique in a declaring
	 * framework.
	 */
	@Override
	public String getMementoTypeId()
	{
		return MEMENTO_TYPE_ID;
	}

	@Override
	public void saveState(MementoInterface out, MementoCacheInterface cache)
	{
		out.putLong(VISIT_TIMEOUT_KEY, visitTimeout);
		out.putEnum(VISIT_TIMEOUT_UNIT_KEY, visitTimeoutUnit);
		
		out.putEnum(INJECTION_STRATEGY_KEY, injectionStrategy);
		
		// Optional measure children are written only when set or non-empty; restore skips children
		// that are absent.
		if (visitorNameMeasureKey != null)
		{
			out.createChild(VISITOR_NAME_MEASURE_KEY).addChild(visitorNameMeasureKey.saveState());
		}

		if (0 < visitTagMeasures.size())
		{
			MementoInterface memento = out.createChild(VISIT_TAG_MEASURES_KEY);
			
			for (StaticMeasureKey tagMeasureKey : visitTagMeasures)
			{
				memento.addChild(tagMeasureKey.saveState());		
			}
		}

		if (conversionLookupMeasureKeys.size() > 0)
		{
			MementoInterface createChild = out.createChild(CONVERSION_MEASURE_KEY);
			for(StaticMeasureKey conversionLookupMeasureKey : conversionLookupMeasureKeys)
			{
				createChild.addChild(conversionLookupMeasureKey.saveState());
			}
		}

		if (appVersionMeasureKey != null)
		{
			out.createChild(APP_VERSION_MEASURE_KEY).addChild(appVersionMeasureKey.saveState());
		}

		// The action group child is written even for an empty list, so restore takes the
		// stored-groups path rather than the sotw category migration.
		MementoInterface createChild = out.createChild(ACTION_GROUP_KEY);
		for(ActionGroupConfig agc : actionGroups)
		{
			createChild.addChild(agc.saveState());
		}	
		
		// The sensor, experience zone and top findings configs add their own children, which
		// restore looks up by the literal names uemsensorconfig, visitexperiencezoneconfig and
		// topfindingsconfig.
		out.addChild(sensorConfig.saveState());
		out.addChild(visitExperienceZoneConfig.saveState());
		
		if( availableJsVersions != null )
		{
			MementoInterface jsAgentMemento = out.createChild(AVAILABLE_JS_AGENT_VERSIONS_KEY);
			// getActiveJsAgentVersion may replace the field before it is written: with
			// useLatestVersion true and available versions [a, b], b is saved and also becomes the
			// active version.
			jsAgentMemento.putString( ACTIVE_JS_AGENT_VERSION_KEY,  this.getActiveJsAgentVersion().toString());
			jsAgentMemento.putString( USE_LATEST_JS_AGENT_VERSION_KEY,  String.valueOf(this.useLatestVersion));
			for( Version ver : availableJsVersions)
			{
				MementoInterface jsVersionMemento = jsAgentMemento.createChild(JS_AGENT_VERSION_KEY);
				jsVersionMemento.putString(VERSION_KEY, ver.toString());
			}
		}
		
		out.addChild(topFindingsConfig.saveState());
	}

	@Override
	protected void restoreValidatedState(
			MementoInterface in, StatefulObjectCacheInterface cache
		)
	{
		visitTimeout = in.getLong(VISIT_TIMEOUT_KEY, DEFAULT_TIMEOUT);
		visitTimeoutUnit = in.getEnum( VISIT_TIMEOUT_UNIT_KEY, DEFAULT_TIMEOUT_UNIT);
		
		// Visitor name and tags are reset before reading, so a memento without them leaves them
		// empty instead of keeping the values held before the restore.
		visitorNameMeasureKey = null;
		visitTagMeasures.clear();
		
		MementoInterface memento = in.getChild(VISITOR_NAME_MEASURE_KEY);
		if (null != memento)
		{
			memento = memento.getChild("staticmeasurekey");
			
			if (null != memento)
			{
				StaticMeasureKey mk = new StaticMeasureKey();
				mk.restoreState(memento);
			
				visitorNameMeasureKey = mk;
			}
		}
		
		memento = in.getChild(VISIT_TAG_MEASURES_KEY);
		
		if (null != memento)
		{
			for (MementoInterface tagMemento : memento.getChildren("staticmeasurekey"))
			{
				StaticMeasureKey tagMeasureKey = new StaticMeasureKey();
				tagMeasureKey.restoreState(tagMemento);
				
				// Older mementos kept the visitor name among the tags with the isnametag flag; the
				// first flagged tag becomes the visitor name unless one was already read from its
				// own child, and any later flagged tag stays an ordinary tag.
				if (   null == visitorNameMeasureKey
					&& tagMemento.getBoolean(IS_NAME_TAG_KEY, false))
				{
					visitorNameMeasureKey = tagMeasureKey;
				}
				else
				{
					visitTagMeasures.add(tagMeasureKey);
				}
			}
		}
		
		memento = in.getChild(CONVERSION_MEASURE_KEY);
		if (null != memento)
		{
			for (MementoInterface conversionMemento : memento.getChildren("staticmeasurekey"))
			{
				if (conversionMemento != null)
				{
					StaticMeasureKey conversionLookupMeasureKey = new StaticMeasureKey();
					conversionLookupMeasureKey.restoreState(conversionMemento);

					conversionLookupMeasureKeys.add(conversionLookupMeasureKey);
				}
			}
		}

		memento = in.getChild(APP_VERSION_MEASURE_KEY);
		if (null != memento)
		{
			memento = memento.getChild("staticmeasurekey");
		
			if (null != memento)
			{	
				appVersionMeasureKey = new StaticMeasureKey();				
				appVersionMeasureKey.restoreState(memento);
			}
		}
		
		/*
		 * Stored action groups replace the current ones; without them an older
		 * memento may still carry the sotw category whose apdex threshold is applied.
		 */
		
		memento = in.getChild(ACTION_GROUP_KEY);
		if (null != memento)
		{
			MementoInterface[] actionGroupMementos = memento.getChildren("actiongroupconfig");
			
			// Stored groups replace the current list; restoreDefaultActionGroups then compares the
			// defaults among them with the current built-in defaults.
			actionGroups = new ArrayList<ActionGroupConfig>();
			
			for (MementoInterface ag : actionGroupMementos)
			{
				ActionGroupConfig agc = new ActionGroupConfig();
				agc.restoreState(ag);
				
				actionGroups.add(agc);
			}
			restoreDefaultActionGroups();
		}
		else
		{
			MementoInterface mneSensorSotwConfig = in.getChild("sotwcategory");
			
			if (null != mneSensorSotwConfig)
			{
				// if not null we take the old sotw, which means we have a migration situation there.			
				SotwCategoryConfig sotwCategConf = new SotwCategoryConfig();
				sotwCategConf.restoreState(mneSensorSotwConfig);
				
				// The one threshold of the old category is copied onto every current group, e.g. a
				// stored threshold of 3000 sets all groups to 3000.
				int apdexThreshold = sotwCategConf.getApdexThreshold();
				
				for (ActionGroupConfig agc : actionGroups)
				{
					agc.setApdexThreshold(apdexThreshold);
				}
			}
		}
		
		memento = in.getChild("uemsensorconfig");
		
		if (null != memento)
		{
			sensorConfig.restoreState(memento);
		}	
		
		memento = in.getChild("visitexperiencezoneconfig");
		
		if (null != memento)
		{
			visitExperienceZoneConfig.restoreState(memento);
		}
		
		memento = in.getChild(AVAILABLE_JS_AGENT_VERSIONS_KEY);
		
		if (null != memento){
			// Missing entries fall back to Version.current and to useLatestVersion true; each
			// jsagentversion child is appended to the available list in stored order.
			activeJsAgentVersion = Version.parseVersion( memento.getString(ACTIVE_JS_AGENT_VERSION_KEY, Version.current.toString()));
			useLatestVersion     = Boolean.parseBoolean( memento.getString(USE_LATEST_JS_AGENT_VERSION_KEY, String.valueOf(true)));
			for(MementoInterface child : memento.getChildren(JS_AGENT_VERSION_KEY))
			{
				availableJsVersions.add(Version.parseVersion(child.getString(VERSION_KEY,Version.current.toString())));
			}
		}
		 
		memento = in.getChild("topfindingsconfig");
		if (null != memento)
		{
			topFindingsConfig.restoreState(memento);
		}	
		
		// Runs last so the active agent version is already restored when setInjectionStrategy
		// checks it. A memento without the key yields SYNC, not the field default ASYNC.
		InjectionStrategy defaultInjectionStrategy = InjectionStrategy.SYNC;
		setInjectionStrategy(in.getEnum(INJECTION_STRATEGY_KEY, defaultInjectionStrategy));
	}
	
	// appends the current default action groups if the loaded defaults differ from them
	private void restoreDefaultActionGroups()
	{
		List<ActionGroupConfig> actDefaultActionGroups = new ArrayList<ActionGroupConfig>
			(ActionGroupsDefault.getDefaultActionGroups());	
		
		List<ActionGroupConfig> loadedCustomActionGroups = new ArrayList<ActionGroupConfig>();
		List<ActionGroupConfig> loadedDefaultActionGroups = new ArrayList<ActionGroupConfig>(); 
		
		boolean isLoadedDefaultActionGroupsEqualToDefaultActionGroups = true;
		
		// Loaded groups are split by isDefault while keeping their relative order, since defaults
		// are compared with the built-ins by position.
		for (ActionGroupConfig agc : actionGroups)
		{
			if (agc.isDefault())
			{
				loadedDefaultActionGroups.add(agc);
			}
			else
			{
				loadedCustomActionGroups.add(agc);
			}
		}
		
		if (loadedDefaultActionGroups.size() != actDefaultActionGroups.size())
		{
			isLoadedDefaultActionGroupsEqualToDefaultActionGroups = false;
		}
		else
		{
			for (int i=0; i<loadedDefaultActionGroups.size(); i++)
			{
				ActionGroupConfig loadedDefaultAgc = loadedDefaultActionGroups.get(i);
				ActionGroupConfig actualDefaultAgc = actDefaultActionGroups.get(i);
				
				// Only type, name and description are compared; when all match, the loaded
				// defaults stay with their loaded thresholds and other settings.
				if (   !loadedDefaultAgc.getType().equals(actualDefaultAgc.getType())
					|| !loadedDefaultAgc.getName().equals(actualDefaultAgc.getName())
					|| !loadedDefaultAgc.getDescription().equals(actualDefaultAgc.getDescription()))
				{
					isLoadedDefaultActionGroupsEqualToDefaultActionGroups = false;
				}
			}
		}
		
		if (!isLoadedDefaultActionGroupsEqualToDefaultActionGroups)
		{
			// On any mismatch the loaded defaults are dropped: the result is the custom groups
			// followed by the current built-in defaults. Example: loaded [custom X, default A]
			// against built-ins [A, B] gives sizes 1 and 2, so the list becomes [X, A, B] with the
			// built-in A, and the loaded settings of A are lost.
			loadedCustomActionGroups.addAll(actDefaultActionGroups);
			LOGGER.info(Messages.ApplicationUEMConfiguration_DEFAULT_ACTION_GROUPS_INFO);
			
			actionGroups = loadedCustomActionGroups;
		}
		
		
	}
	
	/**
	 * @return the visitTimeout
	 */
	public long getVisitTimeout()
	{
		return visitTimeout;
	}

	/**
	 * @param visitTimeout
	 *                the visitTimeout to set
	 */
	public void setVisitTimeout(long visitTimeout)
	{
		// Zero and negative values are ignored and the previous timeout stays.
		if (0 < visitTimeout)
		{
			this.visitTimeout = visitTimeout;
		}
	}

	/**
	 * @return the visitTimeoutUnit
	 */
	public TimeUnit getVisitTimeoutUnit()
	{
		return visitTimeoutUnit;
	}

	/**
	 * @param visitTimeoutUnit
	 *                the visitTimeoutUnit to set
	 */
	public void setVisitTimeoutUnit(TimeUnit visitTimeoutUnit)
	{
		// Null is ignored and the previous unit stays.
		if (visitTimeoutUnit != null)
		{
			this.visitTimeoutUnit = visitTimeoutUnit;
		}
	}
	
	public int getDefaultPageActionApdexThreshold()
	{
		// Returns the threshold of the first default group of type PAGE_ACTIONS, or 1000 when no
		// such group exists.
		for (ActionGroupConfig agc : actionGroups)
		{
			if (   agc.isDefault()
				&& agc.getType() == ActionGroupConfig.Type.PAGE_ACTIONS)
			{
				return agc.getApdexThreshold();
			}
		}
		
		return 1000;
	}

	public void setActionGroups(List<ActionGroupConfig> actionGroups)
	{
		// Keeps the caller's list object itself, so later changes to that list show up in this
		// config.
		this.actionGroups = actionGroups;
	}

	public List<ActionGroupConfig> getActionGroups()
	{
		return actionGroups;
	}

	public void setDefaultActionGroupsWithApdexThresholdForTesting(int apdexTresholdToSet)
	{
		// Each built-in default is cloned before its threshold is set, leaving the objects
		// returned by ActionGroupsDefault unchanged.
		List<ActionGroupConfig> groupsToReturn = new ArrayList<ActionGroupConfig>(ActionGroupsDefault.getDefaultActionGroups().size());
		
		for (ActionGroupConfig agc : ActionGroupsDefault.getDefaultActionGroups())
		{
			ActionGroupConfig clonedAgc = agc.clone();
			clonedAgc.setApdexThreshold(apdexTresholdToSet);
			
			groupsToReturn.add(clonedAgc);
		}
		
		setActionGroups(groupsToReturn);
	}
	
	/**
	 * @return the appVersionLookupMeasureKey
	 */
	public StaticMeasureKey getAppVersionLookupMeasureKey()
	{
		return appVersionMeasureKey;
	}

	/**
	 * @param appVersionMeasureKey
	 *                the appVersionMeasureKey to set
	 */
	public void setAppVersionMeasureKey(StaticMeasureKey appVersionMeasureKey)
	{
		StaticMeasureKey oldAppVersionKey = this.appVersionMeasureKey;
		this.appVersionMeasureKey = appVersionMeasureKey;
		
		// Calls firePropertyChange without comparing old and new first, unlike
		// setVisitorNameMeasureKey.
		firePropertyChange(APP_VERSION_MEASURE_KEY, oldAppVersionKey, appVersionMeasureKey);
	}

	/**
	 * @return the visitorNameLookupMeasureKey
	 */
	public StaticMeasureKey getVisitorNameLookupMeasureKey()
	{
		return visitorNameMeasureKey;
	}

	/**
	 * @param visitorNameMeasureKey
	 *                the visitorNameMeasureKey to set
	 */
	public void setVisitorNameMeasureKey(StaticMeasureKey visitorNameMeasureKey)
	{
		StaticMeasureKey oldKey = this.visitorNameMeasureKey;

		// Both null means no change, so no event is fired.
		if (   visitorNameMeasureKey == null
			&& oldKey == null)
		{
			return;
		}

		// Updates and fires only when exactly one side is null or the keys differ by equals.
		if (   visitorNameMeasureKey == null
			|| oldKey == null
			|| !visitorNameMeasureKey.equals(oldKey))
		{
			this.visitorNameMeasureKey = visitorNameMeasureKey;
			firePropertyChange(VISITOR_NAME_MEASURE_KEY, oldKey, visitorNameMeasureKey);
		}
	}

	public void addVisitTagMeasureKey(StaticMeasureKey staticMeasureKey)
	{
		if (null == staticMeasureKey)
		{
			return;
		}
		
		// Adds and notifies only for a key not already in the set; null is ignored.
		if (!visitTagMeasures.contains(staticMeasureKey))
		{
			visitTagMeasures.add(staticMeasureKey);
			
			notifyVisitTagMeasureAdded(staticMeasureKey);
		}
	}
	
	public void removeVisitTagMeasureKey(StaticMeasureKey staticMeasureKey)
	{
		if (null == staticMeasureKey)
		{
			return;
		}
		
		// Notifies only if the key was actually present.
		if (visitTagMeasures.remove(staticMeasureKey))
		{
			notifyVisitTagMeasureRemoved(staticMeasureKey);	
		}
	}
	
	public Set<StaticMeasureKey> getVisitTagMeasures()
	{
		// Returns the live set; changes made through it fire no notifications.
		return visitTagMeasures;
	}
	
	protected void notifyVisitTagMeasureAdded(StaticMeasureKey addedMeasureKey)
	{
		// Additions, removals and replacements share one property name; listeners tell them apart
		// by which of old and new is null.
		firePropertyChange(VISIT_TAG_MEASURES_KEY, null, addedMeasureKey);
	}

	protected void notifyVisitTagMeasureRemoved(StaticMeasureKey removedMeasureKey)
	{
		firePropertyChange(VISIT_TAG_MEASURES_KEY, removedMeasureKey, null);
	}
	
	protected void notifyVisitTagMeasureReplaced(
			StaticMeasureKey oldKey, StaticMeasureKey newKey)
	{
		firePropertyChange(VISIT_TAG_MEASURES_KEY, oldKey, newKey);
	}	
	/**
	 * @return the conversionLookupMeasureKeys
	 */
	public List<StaticMeasureKey> getConversionLookupMeasureKeys()
	{
		return conversionLookupMeasureKeys;
	}

	public boolean addMeasureToConversionLookupMeasureKeys(StaticMeasureKey key)
	{
		// A key equal to one already listed is rejected with false; neither this method nor
		// clearConversionLookupMeasureKeys fires a property change.
		if(!conversionLookupMeasureKeys.contains(key))
		{
			conversionLookupMeasureKeys.add(key);
			return true;
		}
		return false;
	}

	public void clearConversionLookupMeasureKeys()
	{
		conversionLookupMeasureKeys.clear();
	}

	/**
	 * @param conversionLookupMeasureKey
	 *                the conversionLookupMeasureKey to set
	 */
	@Deprecated
	public void setConversionLookupMeasureKey(
			StaticMeasureKey conversionLookupMeasureKey)
	{
		StaticMeasureKey oldValue = null;
		
		// Replaces only index 0 and keeps the rest. Example: [A, B] with C gives [C, B] and fires
		// A to C; with null it gives [B] and fires A to null; on an empty list the old value is
		// null.
		if(conversionLookupMeasureKeys.size() > 0)
		{
			oldValue = conversionLookupMeasureKeys.get(0); //NOPMD
			conversionLookupMeasureKeys.remove(0);
		}
		if (null != conversionLookupMeasureKey)
		{
			conversionLookupMeasureKeys.add(0, conversionLookupMeasureKey);
		}
		
		firePropertyChange(CONVERSION_MEASURE_KEY, oldValue, conversionLookupMeasureKey);
	}


	/**
	 * @return the sensorConfig
	 */
	public UEMSensorConfig getSensorConfig()
	{
		return sensorConfig;
	}

	/**
	 * @param sensorConfig
	 *                the sensorConfig to set
	 */
	public void setSensorConfig(UEMSensorConfig sensorConfig)
	{
		this.sensorConfig = sensorConfig;
	}
	
	public VisitExperienceZoneConfig getVisitExperienceZoneConfig()
	{
		return visitExperienceZoneConfig;
	}


	public void setVisitExperienceZoneConfig(
			VisitExperienceZoneConfig visitExperienceZoneConfig) {
		// Null is rejected only when assertions are enabled.
		assert visitExperienceZoneConfig != null;
		this.visitExperienceZoneConfig = visitExperienceZoneConfig;
	}

	public void replaceKey(StaticMeasureKey oldKey,	StaticMeasureKey newKey)
	{
		if (null == oldKey)
		{
			return;
		}
		
		// Visitor name and app version go through their setters, so those replacements fire
		// events.
		if (   null != visitorNameMeasureKey
			&& visitorNameMeasureKey.equals(oldKey))
		{
			setVisitorNameMeasureKey(newKey);
		}
		
		// If newKey is already a tag, oldKey is just removed and a removed event fires; otherwise
		// oldKey is swapped for newKey and one replaced event fires. Nothing happens when oldKey
		// is not a tag.
		if (visitTagMeasures.contains(newKey))
		{
			if (visitTagMeasures.remove(oldKey))
			{
				notifyVisitTagMeasureRemoved(oldKey);
			}
		}
		else if (visitTagMeasures.remove(oldKey))
		{
			visitTagMeasures.add(newKey);
			notifyVisitTagMeasureReplaced(oldKey, newKey);
		}
		
		if (   null != appVersionMeasureKey
			&& appVersionMeasureKey.equals(oldKey))
		{
			setAppVersionMeasureKey(newKey);
		}
		
		// Every matching conversion key is replaced in place, keeping its position, and no event
		// is fired.
		ListIterator<StaticMeasureKey> iterator = conversionLookupMeasureKeys
				.listIterator();

		while (iterator.hasNext())
		{
			StaticMeasureKey key = iterator.next();

			if (key != null && key.equals(oldKey))
			{
				iterator.set(newKey);
			}
		}
	}

	public void update(ApplicationUEMConfiguration config)
	{
		// Measure keys, action groups, sensor and experience zone configs are cloned, while the
		// available Version objects go as they are into a new list and the active version is
		// rebuilt by parsing its string form.
		this.visitTimeout = config.visitTimeout;
		this.injectionStrategy = config.injectionStrategy;
		this.sensorConfig = config.sensorConfig.clone();
		this.visitorNameMeasureKey = config.visitorNameMeasureKey == null ? null
				: config.visitorNameMeasureKey.clone();
		this.visitTagMeasures = new HashSet<StaticMeasureKey>();
		for (StaticMeasureKey key : config.visitTagMeasures)
		{
			this.visitTagMeasures.add(key.clone());
		}
		this.conversionLookupMeasureKeys = new ArrayList<StaticMeasureKey>();
		for (StaticMeasureKey key : config.conversionLookupMeasureKeys)
		{
			this.conversionLookupMeasureKeys.add(key.clone());
		}
		this.appVersionMeasureKey = config.appVersionMeasureKey == null ? null
				: config.appVersionMeasureKey.clone();
		this.actionGroups = new ArrayList<ActionGroupConfig>();
		for (ActionGroupConfig agc : config.actionGroups)
		{
			this.actionGroups.add(agc.clone());
		}
		this.visitExperienceZoneConfig = config.visitExperienceZoneConfig.clone();
		
		// A null source version leaves this instance's active version unchanged.
		if( config.activeJsAgentVersion != null)
			this.activeJsAgentVersion = Version.parseVersion(config.activeJsAgentVersion.toString());
		
		if( config.availableJsVersions != null )
		{
			this.availableJsVersions = new ArrayList<Version>();
			for(Version ver : config.availableJsVersions)
			{
				this.availableJsVersions.add(ver);
			}
		}
		
		this.useLatestVersion = config.useLatestVersion;
	}

	/**
	 * @return new instance with default values, recommended usage when user wants to get default for 
	 * future restoring of specific configuration   
	 */
	public static ApplicationUEMConfiguration createDefault(){
		return new ApplicationUEMConfiguration();
	}
	
	@Override
	public ApplicationUEMConfiguration clone()
	{
		// A fresh default instance overwritten by update, so nested configs, keys and groups are
		// cloned.
		ApplicationUEMConfiguration newConfig= new ApplicationUEMConfiguration();
		newConfig.update(this);
		return newConfig;
	}

	public void setAvailableJsVersions(List<Version> availableJsVersions)
	{
		this.availableJsVersions = availableJsVersions;
	}

	public List<Version> getAvailableJsVersions()
	{
		return availableJsVersions;
	}

	public void setActiveJsAgentVersion(Version activeJsVersion)
	{
		this.activeJsAgentVersion = activeJsVersion;
		
		// Versions below version_6_5_0_release request LEGACY, and because the field is set first,
		// setInjectionStrategy judges the request against the new version, so LEGACY may still
		// become SYNC. Newer versions keep the current strategy. A null argument throws
		// NullPointerException at this call.
		if(activeJsVersion.isVersionLess(Version.version_6_5_0_release))
		{
			setInjectionStrategy(InjectionStrategy.LEGACY);
		}
	}

	public Version getActiveJsAgentVersion()
	{
		// Has side effects: the field is replaced by the latest available version when
		// useLatestVersion is set, when no version is set, or when the set version is missing from
		// a non-null available list; otherwise the stored version is returned.
		if( useLatestVersion )
		{
			activeJsAgentVersion = getLatestAvailableVersion();
		}
		else if (activeJsAgentVersion == null )
		{
				activeJsAgentVersion = getLatestAvailableVersion();
		}
		else if (   availableJsVersions != null
				 && !availableJsVersions.contains(activeJsAgentVersion) )
		{
			activeJsAgentVersion = getLatestAvailableVersion(); 
		}
		
		return activeJsAgentVersion;
	}
	
	public Version getLatestAvailableVersion()
	{
		Version result = null;
		
		// Takes the last list entry, or Version.current when the list is empty.
		if( availableJsVersions.size()>0 )
		{
			result = availableJsVersions.get(availableJsVersions.size()-1);
		}
		else
		{
			result = Version.current;
		}
		return result;
	}

	public boolean isUseLatestVersion()
	{
		return useLatestVersion;
	}

	public void setUseLatestVersion(boolean useLatestVersion)
	{
		this.useLatestVersion = useLatestVersion;
	}

	public TopFindingsConfig getTopFindingsConfig()
	{
		return topFindingsConfig;
	}

	public void setTopFindingsConfig(TopFindingsConfig topFindingsConfig)
	{
		this.topFindingsConfig = topFindingsConfig;
	}
}
