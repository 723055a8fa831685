/*
 * Encodes a plugin instance description as the instance enum's string, its match version and a
 * counted list of plugin bundles, and decodes the same layout into a new PluginInstanceDesc. A
 * null description is carried by the string alone: serialize writes a null string and stops, and
 * deserialize returns null as soon as that string resolves to null, reading nothing further.
 */
package com.dynatrace.diagnostics.core.serialization.serializer;

import com.dynatrace.diagnostics.core.plugins.infrastructure.PluginBundle;
import com.dynatrace.diagnostics.core.plugins.infrastructure.PluginInstanceDesc;
import com.dynatrace.diagnostics.core.serialization.NoContext;
import com.dynatrace.diagnostics.core.serialization.abstracts.AbstractSerializer;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultSerializer;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PluginInstanceDescSerializer35<EmitterType extends CommonEmitterInterface, ResolverType extends CommonResolverInterface> extends DefaultSerializer<PluginInstanceDesc, EmitterType, ResolverType> {

	public PluginInstanceDescSerializer35(Version loadVersion) {
		super(loadVersion);
	}

	@Override
	public AbstractSerializer<PluginInstanceDesc, PluginInstanceDesc, ? extends EmitterType, ? extends ResolverType, NoContext, NoContext> newInstance(Version loadVersion) {
		return new PluginInstanceDescSerializer35<EmitterType, ResolverType>(loadVersion);
	}

	@Override
	public PluginInstanceDesc deserialize(DataInputInterface input, ResolverType resolver) throws IOException {
		String instanceString = resolver.resolveString(input);
		if(instanceString==null) {
			return null;
		}
		// valueOf throws IllegalArgumentException if the string names no
		// PluginBundle.PluginInstance constant.
		PluginBundle.PluginInstance instance = PluginBundle.PluginInstance.valueOf(instanceString);
		Version matchVersion = resolver.resolveVersion(input);
		int length = input.readInt();
		// The bundle list is always created, so a count of 0 gives an empty list rather than null.
		List<PluginBundle> bundles = new ArrayList<PluginBundle>();
		for(int i = 0; i < length; i++) {
			bundles.add(resolver.resolvePluginBundle(input));
		}
		return new PluginInstanceDesc(instance, matchVersion, bundles);
	}

	@Override
	public void serialize(PluginInstanceDesc pid, DataOutputInterface output, EmitterType emitter) throws IOException {
		if(pid==null) {
			emitter.emitString(output, null);
			return;
		}
		// The non-null path must start with a non-null string so the reader can tell it apart from
		// the null marker.
		emitter.emitString(output, pid.getInstance().toString());
		emitter.emitVersion(output, pid.getVersion());
		List<PluginBundle> bundles = pid.getBundles();
		// A null bundle list is written as count 0 and therefore reads back as an empty list.
		if (bundles == null) {
			output.writeInt(0);
		} else {
			output.writeInt(bundles.size());
			for(PluginBundle pb : bundles) {
				emitter.emitPluginBundle(output, pb);
			}
		}
	}

}
