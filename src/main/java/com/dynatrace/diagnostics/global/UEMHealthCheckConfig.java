/*
 * Holds the health-check settings for several applications, each stored under its own name. It
 * saves them as children of a "uemapplicationhealthcheckconfigs" memento node and rebuilds them
 * from that node. Callers can look up or change test URLs by application name, replace the whole
 * set, or take a copy of it. Cloning copies the map and clones each entry, so a clone and its
 * source never share entry objects.
 */
package com.dynatrace.diagnostics.global;

import com.dynatrace.diagnostics.sdk.memento.AbstractStatefulObject;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class UEMHealthCheckConfig extends AbstractStatefulObject
{
	/**
	 * Entries are keyed by the config's getName(), so two configs with the same name cannot both
	 * be kept: the later one replaces the earlier.
	 */
	private HashMap<String, UEMApplicationHealthCheckConfig> applicationConfigs = new HashMap<>();
	public static final String MEMENTO_TYPE_ID = "uemhealthcheckconfig";

	enum Status {
		PASSED,
		FAILED,
		NORUN
	}
	
	@Override
	public void saveState(MementoInterface mi, MementoCacheInterface mci)
	{
		// The child node name written here must match the one read back in restoreValidatedState,
		// or saved configs are not found on restore.
		MementoInterface mi1 = mi.createChild("uemapplicationhealthcheckconfigs");
		for(UEMApplicationHealthCheckConfig config: applicationConfigs.values())
		{
			mci.addMementoChild(mi1, config);
		}
	}
	
	@Override
	protected void restoreValidatedState(MementoInterface mi, StatefulObjectCacheInterface soci)
	{
		MementoInterface child = mi.getChild("uemapplicationhealthcheckconfigs");
		if(child == null)
		{
			return;
		}
		
		MementoInterface[] children = child.getChildren("uemapplicationhealthcheckconfig");
		// The map is cleared only after both memento levels are found, so a memento without them
		// leaves the current entries in place.
		if(children == null)
		{
			return;
		}
		
		applicationConfigs.clear();
		for(MementoInterface mi1: children)
		{
			addApplicationCheck(soci.restoreObjectState(mi1, new UEMApplicationHealthCheckConfig()));
		}
	}
	
	public void addApplicationCheck(UEMApplicationHealthCheckConfig config)
	{
		// HashMap accepts a null name as a key, so a config with no name is stored under null.
		applicationConfigs.put(config.getName(), config);
	}
	
	@Override
	public String getMementoTypeId()
	{
		return MEMENTO_TYPE_ID;
	}

	public String getTestUrl(String name)
	{
		// A null or unknown name returns null rather than throwing.
		if(name != null && applicationConfigs.containsKey(name))
		{
			return applicationConfigs.get(name).getTestUrl();
		}
		
		return null;
	}
	
	public UEMApplicationHealthCheckConfig getConfig(String name)
	{
		return applicationConfigs.get(name);
	}
	
	public void setTestUrl(String name, String testUrl)
	{
		if(name != null && testUrl != null)
		{
			UEMApplicationHealthCheckConfig config = applicationConfigs.get(name);
			// An unknown name creates a new entry with this URL; a known name only has its URL
			// changed in place.
			if(config == null)
			{
				UEMApplicationHealthCheckConfig config1 = new UEMApplicationHealthCheckConfig(name, testUrl);
				applicationConfigs.put(name, config1);
			}
			else
			{
				config.setTestUrl(testUrl);
			}
		}
	}
	
	@Override
	public UEMHealthCheckConfig clone()
	{
		UEMHealthCheckConfig config = (UEMHealthCheckConfig) super.clone();
		// The inherited clone copies fields shallowly, so the map is replaced first; otherwise the
		// clone and the original would add and remove entries in the same map.
		config.applicationConfigs = new HashMap<>();
		for(Map.Entry<String, UEMApplicationHealthCheckConfig> entry: applicationConfigs.entrySet())
		{
			config.applicationConfigs.put(entry.getKey(), entry.getValue().clone());
		}		
		return config;
	}

	public Collection<UEMApplicationHealthCheckConfig> getConfigs() {
		// The returned list is a new list, so adding to or removing from it leaves the map alone,
		// but its elements are the stored config objects.
		return new ArrayList<>(applicationConfigs.values());
	}

	public void setConfigs(Collection<UEMApplicationHealthCheckConfig> configs) 
	{
		applicationConfigs.clear();
		// If the collection has duplicate names, the last one wins; a null collection throws
		// NullPointerException after the map has already been cleared.
		for(UEMApplicationHealthCheckConfig config: configs)
		{
			applicationConfigs.put(config.getName(), config);
		}
	}
}
