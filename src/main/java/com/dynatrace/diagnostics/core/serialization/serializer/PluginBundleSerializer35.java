/*
 * Encodes a plugin bundle as plugin name, bundle name, version, a one-byte instance count with one
 * string per instance, a resolution state string, and a flag for whether a bundle description is
 * contained. Deserialization fills a new PluginBundle through its setters in that same order.
 * Instances and resolution state travel as their string forms and are turned back into values with
 * valueOf.
 */
package com.dynatrace.diagnostics.core.serialization.serializer;

import com.dynatrace.diagnostics.core.plugins.infrastructure.PluginBundle;
import com.dynatrace.diagnostics.core.plugins.infrastructure.PluginBundle.PluginInstance;
import com.dynatrace.diagnostics.core.plugins.infrastructure.PluginBundle.ResolutionState;
import com.dynatrace.diagnostics.core.serialization.NoContext;
import com.dynatrace.diagnostics.core.serialization.abstracts.AbstractSerializer;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultSerializer;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;

public class PluginBundleSerializer35<EmitterType extends CommonEmitterInterface, ResolverType extends CommonResolverInterface> extends DefaultSerializer<PluginBundle, EmitterType, ResolverType> {
	
	public PluginBundleSerializer35(Version currentVersion) {
		super(currentVersion);
	}

	@Override
	public AbstractSerializer<PluginBundle, PluginBundle, ? extends EmitterType, ? extends ResolverType, NoContext, NoContext> newInstance(Version currentVersion) {
		return new PluginBundleSerializer35<EmitterType, ResolverType>(currentVersion);
	}

	@Override
	public PluginBundle deserialize(DataInputInterface dis, ResolverType resolver) throws IOException {
		PluginBundle result = new PluginBundle();
		result.setPluginName(resolver.resolveString(dis));
		result.setBundleName(resolver.resolveString(dis));
		result.setVersion(resolver.resolveVersion(dis));
		// The count is a signed byte, so the format carries 0 to 127 instances.
		byte instanceCount = dis.readByte();
		PluginInstance[] instances = new PluginInstance[instanceCount];
		for (int i = 0; i < instanceCount; i++) {
			instances[i] = PluginInstance.valueOf(resolver.resolveString(dis));
		}
		result.setInstances(instances);
		String strResolutionState = resolver.resolveString(dis);
		// A null or empty state string falls back to undefined. A bundle written with no
		// resolution state sends null, reads back null here, and ends up as
		// ResolutionState.undefined.
		if (strResolutionState == null || strResolutionState.isEmpty()) {
			strResolutionState = ResolutionState.undefined.toString();
		}
		result.setResolutionState(ResolutionState.valueOf(strResolutionState));
		boolean containsBundleDescription = dis.readBoolean();
		result.setContainsBundleDescription(containsBundleDescription);
		return result;
	}

	@Override
	public void serialize(PluginBundle object, DataOutputInterface dos, EmitterType emitter) throws IOException {
		emitter.emitString(dos, object.getPluginName());
		emitter.emitString(dos, object.getBundleName());
		emitter.emitVersion(dos, object.getVersion());
		
		PluginInstance[] instances = object.getInstances();
		// Cast to byte to match the single readByte on the reading side.
		dos.writeByte((byte) instances.length);
		for (PluginInstance instance : instances) {
			emitter.emitString(dos, instance.toString());
		}
		
		ResolutionState resolutionState = object.getResolutionState();
		// A null state is emitted as a null string instead of calling toString on it, and the
		// reader maps it to undefined.
		if (resolutionState == null) {
			emitter.emitString(dos, null);
		} else {
			emitter.emitString(dos, resolutionState.toString());
		}
		// The flag comes last, after the state string, matching the final readBoolean.
		dos.writeBoolean(object.containsBundleDescription());
	}

}
