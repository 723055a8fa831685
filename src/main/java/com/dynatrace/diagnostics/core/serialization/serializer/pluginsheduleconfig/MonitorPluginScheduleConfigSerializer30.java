/*
 * Reads and writes a monitor plugin schedule config: the inherited try-run flag, then the plugin
 * configuration, then the try-run measures as a short count followed by each measure. The plugin
 * configuration and the measures pass through the emitter and resolver. The measure list has no
 * null marker, so it is always written with its size and always read back as a list.
 */
package com.dynatrace.diagnostics.core.serialization.serializer.pluginsheduleconfig;

import com.dynatrace.diagnostics.core.plugin.MonitorPluginScheduleConfig;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultSerializer;
import com.dynatrace.diagnostics.global.PluginInstanceConfig;
import com.dynatrace.diagnostics.sdk.MonitorMeasure30Impl;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;
import java.util.ArrayList;

public class MonitorPluginScheduleConfigSerializer30<EmitterType extends CommonEmitterInterface, ResolverType extends CommonResolverInterface> 
	extends AbstractPluginScheduleConfigSerializer30<MonitorPluginScheduleConfig, EmitterType, ResolverType>  {

	public MonitorPluginScheduleConfigSerializer30(Version version) {
		super(version);
	}

	@Override
	public MonitorPluginScheduleConfig deserialize(DataInputInterface input, ResolverType resolver) throws IOException {
		MonitorPluginScheduleConfig monitorPluginScheduleConfig = new MonitorPluginScheduleConfig();
		deserialize(monitorPluginScheduleConfig, input, resolver);
		return monitorPluginScheduleConfig;
	}

	@Override
	public void deserialize(MonitorPluginScheduleConfig monitorPluginScheduleConfig, DataInputInterface input, ResolverType resolver)
		throws IOException {
		super.deserialize(monitorPluginScheduleConfig, input, resolver);

		// The resolver returns a general plugin config, which is cast to PluginInstanceConfig, so
		// the stream must hold an instance config at this point.
		monitorPluginScheduleConfig.setPluginConfig((PluginInstanceConfig)resolver.resolvePluginConfig(input));
		// The count is a short, matching the writeShort in serialize; a count of 0 gives an empty
		// list.
		short size = input.readShort();
		ArrayList<MonitorMeasure30Impl> monitorMeasureSet = new ArrayList<MonitorMeasure30Impl>(size);
		for (int i = 0; i < size; ++i) {
			monitorMeasureSet.add(resolver.resolveMonitorMeasure30Impl(input));
		}
		monitorPluginScheduleConfig.setTryRunMeasuresSerializer(monitorMeasureSet);
	}

	@Override
	public void serialize(MonitorPluginScheduleConfig monitorPluginScheduleConfig, DataOutputInterface output, EmitterType emitter) throws IOException {
		super.serialize(monitorPluginScheduleConfig, output, emitter);

		emitter.emitPluginConfig(output, monitorPluginScheduleConfig.getPluginConfig());
		// getTryRunMeasures must return a non-null list, since its size is taken without a check.
		// The size is cast to short to match the readShort in deserialize.
		output.writeShort((short) monitorPluginScheduleConfig.getTryRunMeasures().size());
		for (MonitorMeasure30Impl monitorMeasure30Impl : monitorPluginScheduleConfig.getTryRunMeasures()) {
			emitter.emitMonitorMeasure30Impl(output, monitorMeasure30Impl);
		}
	}

	/**
	 * Returns a serializer of this kind for another version; the layout written here does not
	 * depend on the version.
	 */
	@Override
	public DefaultSerializer<MonitorPluginScheduleConfig, EmitterType, ResolverType> newInstance(Version version) {
		return new MonitorPluginScheduleConfigSerializer30<EmitterType, ResolverType>(version);
	}
}
