/*
 * Reads and writes a single plugin property instance as three strings in a fixed order: key, type
 * id and value. deserialize must read them in the same order that serialize writes them.
 */
package com.dynatrace.diagnostics.core.serialization.serializer.pluginpropertyconfig;

import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultSerializer;
import com.dynatrace.diagnostics.global.PluginPropertyInstanceConfig;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;

public class PluginPropertyInstanceConfigSerializer30<EmitterType extends CommonEmitterInterface, ResolverType extends CommonResolverInterface> 
	extends DefaultSerializer<PluginPropertyInstanceConfig, EmitterType, ResolverType> {
	public PluginPropertyInstanceConfigSerializer30(Version currentVersion) {
		super(currentVersion);
	}

	@Override
	public PluginPropertyInstanceConfig deserialize(DataInputInterface input, ResolverType resolver) throws IOException {
		PluginPropertyInstanceConfig pluginPropertyInstanceConfig = new PluginPropertyInstanceConfig("");

		// The dirty flag of a freshly constructed object is saved here and restored after the
		// setters. Reading from the stream therefore leaves the flag as construction set it,
		// whatever the setters do to it.
		boolean dirty = pluginPropertyInstanceConfig.isDirty();

		pluginPropertyInstanceConfig.setKey(resolver.resolveString(input));
		pluginPropertyInstanceConfig.setTypeId(resolver.resolveString(input));
		pluginPropertyInstanceConfig.setValue(resolver.resolveString(input));

		pluginPropertyInstanceConfig.setDirty(dirty);

		return pluginPropertyInstanceConfig;
	}

	@Override
	public void serialize(PluginPropertyInstanceConfig pluginPropertyInstanceConfig, DataOutputInterface output,
		EmitterType emitter) throws IOException {
		// Same order as the reads in deserialize: key, type id, value.
		emitter.emitString(output, pluginPropertyInstanceConfig.getKey());
		emitter.emitString(output, pluginPropertyInstanceConfig.getTypeId());
		emitter.emitString(output, pluginPropertyInstanceConfig.getValue());
	}

	/**
	 * Returns a new serializer of this kind for the given version; this class reads and writes the
	 * same three fields whatever the version.
	 */
	@Override
	public DefaultSerializer<PluginPropertyInstanceConfig, EmitterType, ResolverType> newInstance(Version currentVersion) {
		return new PluginPropertyInstanceConfigSerializer30<EmitterType, ResolverType>(currentVersion);
	}
}
