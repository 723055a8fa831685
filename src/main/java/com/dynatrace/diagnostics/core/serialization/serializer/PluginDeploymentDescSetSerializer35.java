/*
 * Writes a plugin deployment description set as an int count followed by each description through
 * the emitter, and reads it back by taking that count and resolving the same number of
 * descriptions through the resolver. Serialize and deserialize must agree on this count-then-items
 * layout, since nothing else marks where the set ends in the stream.
 */
package com.dynatrace.diagnostics.core.serialization.serializer;

import com.dynatrace.diagnostics.core.plugins.infrastructure.PluginDeploymentDesc;
import com.dynatrace.diagnostics.core.plugins.infrastructure.PluginDeploymentDescSet;
import com.dynatrace.diagnostics.core.serialization.NoContext;
import com.dynatrace.diagnostics.core.serialization.abstracts.AbstractSerializer;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultSerializer;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;
import java.util.List;

public class PluginDeploymentDescSetSerializer35<EmitterType extends CommonEmitterInterface, 
			ResolverType extends CommonResolverInterface> extends DefaultSerializer<PluginDeploymentDescSet, EmitterType, ResolverType> {
	public PluginDeploymentDescSetSerializer35(Version loadVersion) {
		super(loadVersion);
	}

	@Override
	public AbstractSerializer<PluginDeploymentDescSet, PluginDeploymentDescSet, ? extends EmitterType, ? extends ResolverType, NoContext, NoContext> newInstance(Version loadVersion) {
		// Builds a fresh serializer with the same emitter and resolver types for the given load
		// version.
		return new PluginDeploymentDescSetSerializer35<EmitterType, ResolverType>(loadVersion);
	}

	@Override
	public void serialize(PluginDeploymentDescSet pdds, DataOutputInterface output, EmitterType emitter) throws IOException {
		// A null set is written as count 0, so it reads back as an empty set rather than as null.
		if (pdds == null) {
			output.writeInt(0);
		} else {	
			List<PluginDeploymentDesc> list = pdds.getDeploymentDescs();
			output.writeInt(list.size());			
			for(PluginDeploymentDesc pdd : list) {
				emitter.emitPluginDeploymentDesc(output, pdd);
			}
		}
	}
	
	@Override
	public PluginDeploymentDescSet deserialize(DataInputInterface input, ResolverType resolver) throws IOException {
		
		// The set is always created, so a count of zero, or a negative count where the loop never
		// runs, yields an empty set.
		PluginDeploymentDescSet pdds = new PluginDeploymentDescSet();
		int length = input.readInt();

		for (int i = 0; i < length; i++) {
			pdds.addDeploymentDesc(resolver.resolvePluginDeploymentDesc(input));
		}
		
		return pdds;
	}
}
