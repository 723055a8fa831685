/*
 * Encodes a plugin deployment description as the instance in its string form, the name, then the
 * list of available plugin descriptions and the list of deployed ones. Both lists go through
 * helpers inherited from PluginDescSerializerBase: emitPluginDescList on write and
 * resolvePluginDescList on read.
 */
package com.dynatrace.diagnostics.core.serialization.serializer;

import com.dynatrace.diagnostics.core.plugins.infrastructure.PluginBundle;
import com.dynatrace.diagnostics.core.plugins.infrastructure.PluginDeploymentDesc;
import com.dynatrace.diagnostics.core.serialization.NoContext;
import com.dynatrace.diagnostics.core.serialization.abstracts.AbstractSerializer;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;

public class PluginDeploymentDescSerializer35<EmitterType extends CommonEmitterInterface, ResolverType extends CommonResolverInterface> extends PluginDescSerializerBase<PluginDeploymentDesc, EmitterType, ResolverType> {
	
	public PluginDeploymentDescSerializer35(Version currentVersion) {
		super(currentVersion);
	}

	@Override
	public AbstractSerializer<PluginDeploymentDesc, PluginDeploymentDesc, ? extends EmitterType, ? extends ResolverType, NoContext, NoContext> newInstance(Version currentVersion) {
		return new PluginDeploymentDescSerializer35<EmitterType, ResolverType>(currentVersion);
	}

	@Override
	public void serialize(PluginDeploymentDesc object, DataOutputInterface dos, EmitterType emitter) throws IOException {
		// The instance is written with toString and read back with PluginInstance.valueOf, so the
		// round trip relies on those two agreeing.
		emitter.emitString(dos, object.getInstance().toString());
		emitter.emitString(dos, object.getName());
		
		// Available plugins must come before deployed ones on both sides. The two lists share one
		// encoding, so swapping the calls on one side alone would exchange the lists without any
		// error.
		emitPluginDescList(object.getAvailablePlugins(), dos, emitter);
		emitPluginDescList(object.getDeployedPlugins(), dos, emitter);
	}

	@Override
	public PluginDeploymentDesc deserialize(DataInputInterface dis, ResolverType resolver) throws IOException {
		PluginBundle.PluginInstance instance = PluginBundle.PluginInstance.valueOf(resolver.resolveString(dis));
		String name = resolver.resolveString(dis);
		// The constructor needs the instance and the name; the lists are set afterwards.
		PluginDeploymentDesc result = new PluginDeploymentDesc(instance, name);
		
		result.setAvailablePlugins(resolvePluginDescList(dis, resolver));
		result.setDeployedPlugins(resolvePluginDescList(dis, resolver));
		
		return result;
	}
	
}
