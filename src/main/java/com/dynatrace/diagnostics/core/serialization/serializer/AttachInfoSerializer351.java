/*
 * Writes an AttachInfo as two strings and a property set through the emitter, and rebuilds it
 * through the resolver's matching calls in the same order. Nothing else is stored.
 */
package com.dynatrace.diagnostics.core.serialization.serializer;

import com.dynatrace.diagnostics.core.plugins.attach.AttachInfo;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultSerializer;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;

/**
 * A virtual machine that can be attached to: its name, id and system properties.
 */
public class AttachInfoSerializer351<EmitterType extends CommonEmitterInterface, ResolverType extends CommonResolverInterface>
		extends DefaultSerializer<AttachInfo, EmitterType, ResolverType> {

	public AttachInfoSerializer351(Version version) {
		super(version);
	}

	@Override
	public DefaultSerializer<AttachInfo, EmitterType, ResolverType> newInstance(Version version) {
		return new AttachInfoSerializer351<EmitterType, ResolverType>(version);
	}

	@Override
	public AttachInfo deserialize(DataInputInterface in, ResolverType resolver) throws IOException {
		// Java evaluates constructor arguments left to right, so the first resolved string becomes
		// the name and the second the id, matching the order serialize writes them; swapping the
		// arguments would swap the two values.
		return new AttachInfo(resolver.resolveString(in), resolver.resolveString(in), resolver.resolveProperties(in));
	}

	@Override
	public void serialize(AttachInfo info, DataOutputInterface out, EmitterType emitter) throws IOException {
		emitter.emitString(out, info.getName());
		emitter.emitString(out, info.getId());
		// No presence flag precedes the properties, so the reader expects a property set at this
		// point in every record.
		emitter.emitProperties(out, info.getSystemProperties());
	}
}
