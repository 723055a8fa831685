/*
 * A base serializer for schedule configs that handles the one field they all share, the try-run
 * flag, written as a single boolean. Subclasses build the concrete object and call the filling
 * deserialize and the serialize here first, then add their own fields after the flag.
 */
package com.dynatrace.diagnostics.core.serialization.serializer.pluginsheduleconfig;

import com.dynatrace.diagnostics.core.plugin.AbstractPluginScheduleConfig;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultSerializer;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;

public class AbstractPluginScheduleConfigSerializer30<PluginScheduleConfigType extends AbstractPluginScheduleConfig, EmitterType extends CommonEmitterInterface, ResolverType extends CommonResolverInterface> 
	extends DefaultSerializer<PluginScheduleConfigType, EmitterType, ResolverType> {
	public AbstractPluginScheduleConfigSerializer30(Version version) {
		super(version);
	}

	@Override
	public PluginScheduleConfigType deserialize(DataInputInterface input, ResolverType resolver) throws IOException {
		// No concrete object can be built at this level, so this creating overload always throws.
		// Subclasses override it to construct their own type and then call the filling overload.
		throw new UnsupportedOperationException("No new instance of AbstractPluginScheduleConfig can be created!");
	}

	@Override
	public void deserialize(PluginScheduleConfigType abstractPluginScheduleConfig, DataInputInterface input, ResolverType resolver) throws IOException {
		// Reads the flag that serialize writes; it is the first field of the stream for every
		// subclass that calls super first.
		abstractPluginScheduleConfig.setTryRun(input.readBoolean());
	}

	@Override
	public void serialize(PluginScheduleConfigType abstractPluginScheduleConfig, DataOutputInterface output, EmitterType emitter) throws IOException {
		output.writeBoolean(abstractPluginScheduleConfig.isTryRun());
	}

	/**
	 * Returns a serializer of the same generic type for another version. It can only fill existing
	 * objects, since its creating deserialize throws.
	 */
	@Override
	public DefaultSerializer<PluginScheduleConfigType, EmitterType, ResolverType> newInstance(Version version) {
		return new AbstractPluginScheduleConfigSerializer30<PluginScheduleConfigType, EmitterType, ResolverType>(version); 
	}
}
