/*
 * Writes and reads a CustomExternalCallConfig as two strings, the group name and then the instance
 * name, through the emitter and resolver. It extends DefaultSerializer rather than
 * DefaultLogicalOffsetSerializer and has no version checks, so the layout is the same for every
 * Version. newInstance only creates a serializer bound to the given version.
 */
package com.dynatrace.diagnostics.core.serialization.serializer;

import com.dynatrace.diagnostics.core.serialization.NoContext;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultSerializer;
import com.dynatrace.diagnostics.core.serialization.abstracts.Serializer;
import com.dynatrace.diagnostics.global.customexternalcalls.CustomExternalCallConfig;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;

public class CustomExternalCallConfigSerializer62<EmitterType extends CommonEmitterInterface, ResolverType extends CommonResolverInterface>
	extends DefaultSerializer<CustomExternalCallConfig, EmitterType, ResolverType>
{

	public CustomExternalCallConfigSerializer62(Version version) {
		super(version);
	}

	@Override
	public CustomExternalCallConfig deserialize(DataInputInterface dii, ResolverType cri) throws IOException {
		CustomExternalCallConfig ret = new CustomExternalCallConfig();
		// The group name must be read before the instance name, matching the write order in
		// serialize.
		ret.setGroupName(cri.resolveString(dii));
		ret.setInstanceName(cri.resolveString(dii));
		return ret;
	}

	@Override
	public void serialize(CustomExternalCallConfig customExternalCallConfig, DataOutputInterface doi, EmitterType cei) throws IOException {
		cei.emitString(doi, customExternalCallConfig.getGroupName());
		cei.emitString(doi, customExternalCallConfig.getInstanceName());
	}

	@Override
	public Serializer<CustomExternalCallConfig, CustomExternalCallConfig, EmitterType, ResolverType, NoContext, NoContext> newInstance(Version version) {
		return new CustomExternalCallConfigSerializer62<EmitterType, ResolverType>(version);
	}
}
