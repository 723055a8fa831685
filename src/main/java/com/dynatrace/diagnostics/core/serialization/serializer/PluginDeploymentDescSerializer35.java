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
	public void serialize(PluginDeploymentDesc object, DataOutputInterface dos, EmitterType diffContext) throws IOException {
		// A null instance throws NullPointerException before any field is written.
		diffContext.emitString(dos, object.getInstance().toString());
		diffContext.emitString(dos, object.getName());
		
		// Available plugins are written before deployed plugins; deserialize reads the lists back
		// in this same order.
		emitPluginDescList(object.getAvailablePlugins(), dos, diffContext);
		emitPluginDescList(object.getDeployedPlugins(), dos, diffContext);
	}

	@Override
	public PluginDeploymentDesc deserialize(DataInputInterface dis, ResolverType diffContext) throws IOException {
		// The instance name read must match a PluginInstance constant, or valueOf throws before
		// the name is read.
		PluginBundle.PluginInstance instance = PluginBundle.PluginInstance.valueOf(diffContext.resolveString(dis));
		String name = diffContext.resolveString(dis);
		PluginDeploymentDesc result = new PluginDeploymentDesc(instance, name);
		
		result.setAvailablePlugins(resolvePluginDescList(dis, diffContext));
		result.setDeployedPlugins(resolvePluginDescList(dis, diffContext));
		
		return result;
	}
	
}
