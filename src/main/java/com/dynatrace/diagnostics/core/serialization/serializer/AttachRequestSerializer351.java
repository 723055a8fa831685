/*
 * Writes an AttachRequest as its source, four strings and a retransform flag. The source and
 * strings go through the emitter, the flag straight to the stream, and deserialize reads them back
 * in the same order straight into the AttachRequest constructor.
 */
package com.dynatrace.diagnostics.core.serialization.serializer;

import com.dynatrace.diagnostics.core.plugins.attach.AttachRequest;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultSerializer;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;

/**
 * A request to load an agent into a virtual machine.
 */
public class AttachRequestSerializer351<EmitterType extends CommonEmitterInterface, ResolverType extends CommonResolverInterface>
		extends DefaultSerializer<AttachRequest, EmitterType, ResolverType> {

	public AttachRequestSerializer351(Version version) {
		super(version);
	}

	@Override
	public DefaultSerializer<AttachRequest, EmitterType, ResolverType> newInstance(Version version) {
		return new AttachRequestSerializer351<EmitterType, ResolverType>(version);
	}

	@Override
	public AttachRequest deserialize(DataInputInterface in, ResolverType resolver) throws IOException {
		// Arguments are evaluated left to right, so the reads run source, id, agent path, agent
		// name, collector and flag, exactly as serialize writes them; the constructor's parameter
		// order must keep matching that sequence.
		return new AttachRequest(resolver.resolveAttachSource(in), resolver.resolveString(in), resolver.resolveString(in), resolver.resolveString(in),
				resolver.resolveString(in), in.readBoolean());
	}

	@Override
	public void serialize(AttachRequest request, DataOutputInterface out, EmitterType emitter) throws IOException {
		emitter.emitAttachSource(out, request.getSource());
		emitter.emitString(out, request.getId());
		emitter.emitString(out, request.getAgentPath());
		emitter.emitString(out, request.getAgentName());
		emitter.emitString(out, request.getCollector());
		// Written last as a plain boolean, matching the readBoolean that forms the final
		// constructor argument.
		out.writeBoolean(request.isRetransformClasses());
	}
}
