/*
 * Writes a GlobalAgentMappingIdentifier as an optional session reference followed by the agent
 * group and agent mapping reference key ids, and reads them back into a new instance in the same
 * order. The session reference may be null, so a presence boolean guards it. The two key id
 * strings go straight to the emitter and resolver. No field depends on the stream version, so the
 * layout is the same for any currentVersion.
 */
package com.dynatrace.diagnostics.core.serialization.serializer;

import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultSerializer;
import com.dynatrace.diagnostics.global.GlobalAgentMappingIdentifier;
import com.dynatrace.diagnostics.sdk.sessions.SessionReference;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;

public class GlobalAgentMappingIdentifierSerializer30<EmitterType extends CommonEmitterInterface, ResolverType extends CommonResolverInterface>
		extends DefaultSerializer<GlobalAgentMappingIdentifier, EmitterType, ResolverType> {

	public GlobalAgentMappingIdentifierSerializer30(Version currentVersion) {
		super(currentVersion);
	}

	/**
	 * When the flag is false the session reference is left unset on the new instance, which
	 * matches a null reference on the writing side.
	 */
	@Override
	public GlobalAgentMappingIdentifier deserialize(DataInputInterface in, CommonResolverInterface ri) throws IOException {
		GlobalAgentMappingIdentifier agentMappingIdentifier = new GlobalAgentMappingIdentifier();
		boolean sessionReferencePresent = in.readBoolean();
		if (sessionReferencePresent) {
			agentMappingIdentifier.setSessionReference(ri.resolveSessionReference(in));
		}
		agentMappingIdentifier.setAgentGroupReferenceKeyId(ri.resolveString(in));
		agentMappingIdentifier.setAgentMappingReferenceKeyId(ri.resolveString(in));
		return agentMappingIdentifier;
	}

	@Override
	public void serialize(GlobalAgentMappingIdentifier oTypeObject, DataOutputInterface out, CommonEmitterInterface ei) throws IOException {
		// A null reference is encoded by the false flag alone, with nothing else written for it. A
		// non-null one is written after a true flag.
		SessionReference sessionReference = oTypeObject.getSessionReference();
		if (sessionReference == null) {
			out.writeBoolean(false);
		} else {
			out.writeBoolean(true);
			ei.emitSessionReference(out, sessionReference);
		}
		// The key ids have no presence flag, so any null handling for them rests with emitString
		// and resolveString.
		ei.emitString(out, oTypeObject.getAgentGroupReferenceKeyId());
		ei.emitString(out, oTypeObject.getAgentMappingReferenceKeyId());
	}

	/**
	 * Creates a serializer of the same kind bound to another stream version.
	 */
	@Override
	public DefaultSerializer<GlobalAgentMappingIdentifier, EmitterType, ResolverType> newInstance(Version currentVersion) {
		return new GlobalAgentMappingIdentifierSerializer30<EmitterType, ResolverType>(currentVersion);
	}

}
