/*
 * Reads and writes an action plugin schedule config. The inherited try-run flag comes first, then
 * the action plugin role key and config key strings, then a counted list of property instances
 * used for try runs. Each property instance passes through the emitter and resolver. The count
 * uses -1 for a null collection, so the reader restores null rather than an empty list.
 */
package com.dynatrace.diagnostics.core.serialization.serializer.pluginsheduleconfig;

import com.dynatrace.diagnostics.core.plugin.ActionPluginScheduleConfig;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultSerializer;
import com.dynatrace.diagnostics.global.PluginPropertyInstanceConfig;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

public class ActionPluginScheduleConfigSerializer30<EmitterType extends CommonEmitterInterface, ResolverType extends CommonResolverInterface> 
	extends AbstractPluginScheduleConfigSerializer30<ActionPluginScheduleConfig, EmitterType, ResolverType> {
	public ActionPluginScheduleConfigSerializer30(Version version) {
		super(version);
	}

	@Override
	public ActionPluginScheduleConfig deserialize(DataInputInterface input, ResolverType resolver) throws IOException {
		// Builds the concrete object and fills it through the overload below, which the base class
		// cannot do because its creating overload throws.
		ActionPluginScheduleConfig actionPluginScheduleConfig = new ActionPluginScheduleConfig();
		deserialize(actionPluginScheduleConfig, input, resolver);
		return actionPluginScheduleConfig;
	}

	@Override
	public void deserialize(ActionPluginScheduleConfig actionPluginScheduleConfig, DataInputInterface input, ResolverType resolver)
		throws IOException {
		// Base fields first, matching the super.serialize call at the start of serialize.
		super.deserialize(actionPluginScheduleConfig, input, resolver);
		actionPluginScheduleConfig.setActionPluginRoleKey(resolver.resolveString(input));
		actionPluginScheduleConfig.setActionPluginConfigKey(resolver.resolveString(input));
		// A count of -1 means the writer had null, so setTryRunPluginPropertyConfigs is not called
		// and the object keeps what the constructor gave it. A count of 0 sets an empty list.
		int propertyCount = input.readInt();
		if (propertyCount > -1) {
			Collection<PluginPropertyInstanceConfig> pluginPropertyInstanceConfigs = new ArrayList<PluginPropertyInstanceConfig>();
			for (int i = 0; i < propertyCount; ++i) {
				pluginPropertyInstanceConfigs.add(resolver.resolvePluginPropertyInstanceConfig(input));
			}
			actionPluginScheduleConfig.setTryRunPluginPropertyConfigs(pluginPropertyInstanceConfigs);
		}
	}

	@Override
	public void serialize(ActionPluginScheduleConfig actionPluginScheduleConfig, DataOutputInterface output, EmitterType emitter) throws IOException {
		// Writes the try-run flag before the action fields, in the order deserialize reads them.
		super.serialize(actionPluginScheduleConfig, output, emitter);
		emitter.emitString(output, actionPluginScheduleConfig.getActionPluginRoleKey());
		emitter.emitString(output, actionPluginScheduleConfig.getActionPluginConfigKey());
		Collection<PluginPropertyInstanceConfig> pluginPropertyInstanceConfigs = actionPluginScheduleConfig.getTryRunPluginPropertyConfigs();
		// Null becomes -1 so that it survives the round trip as distinct from an empty collection.
		if (pluginPropertyInstanceConfigs == null) {
			output.writeInt(-1);
		} else {
			output.writeInt(pluginPropertyInstanceConfigs.size());
			for (PluginPropertyInstanceConfig pluginPropertyInstanceConfig : pluginPropertyInstanceConfigs) {
				emitter.emitPluginPropertyInstanceConfig(output, pluginPropertyInstanceConfig);
			}
		}
	}

	@Override
	public DefaultSerializer<ActionPluginScheduleConfig, EmitterType, ResolverType> newInstance(Version version) {
		return new ActionPluginScheduleConfigSerializer30<EmitterType, ResolverType>(version);
	}
}
