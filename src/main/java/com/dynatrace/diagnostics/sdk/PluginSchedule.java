/*
 * Schedules a plugin task whose parameter is a plugin schedule config, with the executor id
 * deciding which config subclass is rebuilt from a memento. The schedule type and required
 * extensions are read from the config's plugin config, so methods that dereference getParam need a
 * parameter set first.
 */
package com.dynatrace.diagnostics.sdk;

import com.dynatrace.diagnostics.core.plugin.AbstractPluginScheduleConfig;
import com.dynatrace.diagnostics.core.plugin.ActionPluginScheduleConfig;
import com.dynatrace.diagnostics.core.plugin.MonitorPluginScheduleConfig;
import com.dynatrace.diagnostics.core.plugin.TaskPluginScheduleConfig;
import com.dynatrace.diagnostics.scheduling.api.ScheduleReference;
import com.dynatrace.diagnostics.scheduling.api.TaskSchedule;
import com.dynatrace.diagnostics.scheduling.api.TaskScheduleInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.util.HashMap;
import java.util.Map;

/**
 * Schedule for a plugin, parameterized with the plugin's schedule config.
 * It has an executorId which decides the kind of config restored from a memento.
 * The {@link #getType() type} is derived from the role type of the plugin config.
 */
@SerializedBy(
{ "com.dynatrace.diagnostics.server.serialization.ClientServerSerializationFactory",
		"com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory" })
public class PluginSchedule extends TaskSchedule<AbstractPluginScheduleConfig, InternalStatus>
{

	public PluginSchedule()
	{
		super();
	}

	public PluginSchedule(String executorId)
	{
		super();
		setExecutorId(executorId);
	}

	public PluginSchedule(ScheduleReference schedReference, AbstractPluginScheduleConfig param, String executor)
	{
		super(schedReference);
		setParam(param);
		setExecutorId(executor);
	}	

	@Override
	public TaskScheduleInterface.ScheduleType getType()
	{
			// Only a role type equal to TASK gives plugintask; every other role type, including
			// combined flags, gives pluginmonitor.
			return (getParam().getPluginConfig().getRoleType() == PluginType.TASK) ? TaskScheduleInterface.ScheduleType.plugintask
					: TaskScheduleInterface.ScheduleType.pluginmonitor;
	}

	@Override
	public TaskSchedule<AbstractPluginScheduleConfig, InternalStatus> newInstance()
	{
		return null;
	}

	@Override
	public void restoreParameterState(MementoInterface memento, StatefulObjectCacheInterface cache)
	{
		AbstractPluginScheduleConfig p = null;
		// Executor ids other than the three known ones leave the parameter unchanged.
		if ("MonitorPluginExecutor".equals(getExecutorId()))
		{
			p = new MonitorPluginScheduleConfig();
		}
		else if ("TaskPluginExecutor".equals(getExecutorId()))
		{
			p = new TaskPluginScheduleConfig();
		}
		else if ("ActionPluginExecutor".equals(getExecutorId()))
		{
			p = new ActionPluginScheduleConfig();
		}

		if (p == null)
		{
			return;
		}

		// The child memento is found by the fresh config's memento type id, and the restored
		// object replaces the parameter only when that child exists.
		MementoInterface pm = memento.getChild(p.getMementoTypeId());
		if (pm != null)
		{
			setParam(cache.restoreObjectState(pm, p));
		}

	}

	@Override
	public void saveParameterState(MementoInterface memento, MementoCacheInterface cache)
	{
		// Without a parameter nothing is added to the memento.
		if (getParam() == null)
			return;
		cache.addMementoChild(memento, getParam());
	}

	@Override
	public String[] getRequiredExtensions()
	{
		AbstractPluginScheduleConfig config = getParam();
		if (config == null)
			return null;
		
		// Lists the plugin's key followed by its role key.
		return new String[] { config.getPluginConfig().getKey(), config.getPluginConfig().getRoleKey() };
	}

	@Override
	public PluginSchedule createInstanceForCopy()
	{
		return new PluginSchedule();
	}

	@Override
	public AbstractPluginScheduleConfig cloneParam()
	{
		return getParam().clone();
	}

	@Override
	public Map<String, String> getTaskDetailsMap()
	{
		// Entries from the parameter's task details are added last, so they replace same-named
		// keys from the base map.
		Map<String, String> map = super.getTaskDetailsMap();
		if (map == null)
		{
			map = new HashMap<String, String>();
		}

		Map<String, String> details = getParam().getTaskDetails();
		if (details != null)
		{
			map.putAll(details);
		}
		return map;
	}

}
