/*
 * Serializes task plugin schedule configs by reusing the common fields handled by
 * AbstractPluginScheduleConfigSerializer30 and appending one plugin instance config. Both
 * directions call the parent first, so the plugin config always follows the common fields in the
 * stream. newInstance supplies a fresh serializer of this type for a given version.
 */
package com.dynatrace.diagnostics.core.serialization.serializer.pluginsheduleconfig;

import com.dynatrace.diagnostics.core.plugin.TaskPluginScheduleConfig;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultSerializer;
import com.dynatrace.diagnostics.global.PluginInstanceConfig;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;

public class TaskPluginScheduleConfigSerializer30 <
			EMITTER extends CommonEmitterInterface,
			RESOLVER extends CommonResolverInterface
			>
		extends AbstractPluginScheduleConfigSerializer30<TaskPluginScheduleConfig, EMITTER, RESOLVER>{

	public TaskPluginScheduleConfigSerializer30(Version version) {
		super(version);
	}

	@Override
	public TaskPluginScheduleConfig deserialize(DataInputInterface dii, RESOLVER cri) throws IOException {
		TaskPluginScheduleConfig tpsc = new TaskPluginScheduleConfig();
		// Delegates to the overload so that creation and field reading share one path.
		deserialize(tpsc, dii, cri);
		return tpsc;
	}

	@Override
	public void deserialize(TaskPluginScheduleConfig obj, DataInputInterface dii, RESOLVER cri) throws IOException {
		super.deserialize(obj, dii, cri);
		// The cast throws ClassCastException if the resolved object is not a PluginInstanceConfig.
		obj.setPluginConfig((PluginInstanceConfig) cri.resolvePluginConfig(dii));
	}

	@Override
	public void serialize(TaskPluginScheduleConfig obj, DataOutputInterface doi, EMITTER cei) throws IOException {
		super.serialize(obj, doi, cei);
		// Written after the parent's fields so that deserialize finds it at the same position.
		cei.emitPluginConfig(doi, obj.getPluginConfig());
	}

	@Override
	public DefaultSerializer<TaskPluginScheduleConfig, EMITTER, RESOLVER> 
	newInstance(Version version) {
		return new TaskPluginScheduleConfigSerializer30<>(version);
	}
}
