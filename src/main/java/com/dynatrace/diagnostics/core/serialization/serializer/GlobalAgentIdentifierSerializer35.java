/*
 * Writes a GlobalAgentIdentifier as its agent mapping identifier, process id, host and agent
 * instance regex pattern, and reads the same fields back in that order into a new instance. For
 * stream versions that pass the isVersionLessOrEqual check against 6.3.0 at Version.Level.minor,
 * an extra boolean sits between the process id and the host. Both directions test the same
 * condition, so they stay aligned.
 */
package com.dynatrace.diagnostics.core.serialization.serializer;

import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultSerializer;
import com.dynatrace.diagnostics.global.GlobalAgentIdentifier;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;

public class GlobalAgentIdentifierSerializer35<EmitterType extends CommonEmitterInterface, ResolverType extends CommonResolverInterface>
		extends DefaultSerializer<GlobalAgentIdentifier, EmitterType, ResolverType> {

	public GlobalAgentIdentifierSerializer35(Version currentVersion) {
		super(currentVersion);
	}

	/**
	 * Creates a serializer of the same kind bound to another stream version.
	 */
	@Override
	public GlobalAgentIdentifierSerializer35<EmitterType, ResolverType> newInstance(
			Version version) {
		return new GlobalAgentIdentifierSerializer35<EmitterType, ResolverType>(version);
	}

	@Override
	public GlobalAgentIdentifier deserialize(DataInputInterface in, ResolverType ri) throws IOException {
		GlobalAgentIdentifier agentIdentifier = new GlobalAgentIdentifier();
		// The mapping identifier is read through the resolver, which consumes its nested fields
		// before the process id that follows.
		agentIdentifier.setAgentMappingIdentifier(ri.resolveGlobalAgentMappingIdentifier(in));
		agentIdentifier.setProcessId(in.readInt());
		// The byte has to be consumed even though its value is unused, or the host and pattern
		// would be read from the wrong position.
		if (currentVersion.isVersionLessOrEqual(Version.version_6_3_0_release, Version.Level.minor)) {
			// obsolete flag, read and discarded
			in.readBoolean();
		}
		agentIdentifier.setHost(ri.resolveString(in));
		agentIdentifier.setAgentInstanceRegexPattern(ri.resolveString(in));
		return agentIdentifier;
	}

	@Override
	public void serialize(GlobalAgentIdentifier oTypeObject, DataOutputInterface out, EmitterType ei) throws IOException {
		ei.emitGlobalAgentMappingIdentifier(out, oTypeObject.getAgentMappingIdentifier());
		out.writeInt(oTypeObject.getProcessId());
		// Same condition as in deserialize, so readers of these versions find the byte they
		// expect.
		if (currentVersion.isVersionLessOrEqual(Version.version_6_3_0_release, Version.Level.minor)) {
			// obsolete flag, always written as false
			out.writeBoolean(false);
		}
		ei.emitString(out, oTypeObject.getHost());
		ei.emitString(out, oTypeObject.getAgentInstanceRegexPattern());
	}

}
