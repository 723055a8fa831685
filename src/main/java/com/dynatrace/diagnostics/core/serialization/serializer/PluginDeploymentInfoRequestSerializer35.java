/*
 * Encodes a plugin deployment info request as its match version, then its edition string, then one
 * boolean, and decodes the same three fields in that order into a new request.
 */
package com.dynatrace.diagnostics.core.serialization.serializer;

import com.dynatrace.diagnostics.core.plugins.infrastructure.PluginDeploymentInfoRequest;
import com.dynatrace.diagnostics.core.serialization.NoContext;
import com.dynatrace.diagnostics.core.serialization.abstracts.AbstractSerializer;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultSerializer;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;

public class PluginDeploymentInfoRequestSerializer35<EmitterType extends CommonEmitterInterface, ResolverType extends CommonResolverInterface> extends DefaultSerializer<PluginDeploymentInfoRequest, EmitterType, ResolverType> {
	public PluginDeploymentInfoRequestSerializer35(Version loadVersion) {
		super(loadVersion);
	}

	@Override
	public AbstractSerializer<PluginDeploymentInfoRequest, PluginDeploymentInfoRequest, ? extends EmitterType, ? extends ResolverType, NoContext, NoContext> newInstance(Version loadVersion) {
		return new PluginDeploymentInfoRequestSerializer35<EmitterType, ResolverType>(loadVersion);
	}

	@Override
	public PluginDeploymentInfoRequest deserialize(DataInputInterface dii, ResolverType resolver) throws IOException {
		
		// Reads must follow the write order exactly: version, then edition, then flag. Swapping
		// the first two would hand version bytes to the string resolver.
		Version matchVersion = resolver.resolveVersion(dii);
		String edition = resolver.resolveString(dii);
		// The flag still has to be consumed so that whatever follows this request in the stream
		// starts at the right position.
		dii.readBoolean(); // flag is read and ignored

		return new PluginDeploymentInfoRequest(matchVersion, edition);
	}

	@Override
	public void serialize(PluginDeploymentInfoRequest pdir, DataOutputInterface output, EmitterType emitter) throws IOException {
		
		emitter.emitVersion(output, pdir.getMatchVersion());
		emitter.emitString(output, pdir.getEdition());
		
		// Writing the flag keeps the layout at three fields, matching the single readBoolean call
		// in deserialize.
		output.writeBoolean(false); // flag is always written as false
	}
}
