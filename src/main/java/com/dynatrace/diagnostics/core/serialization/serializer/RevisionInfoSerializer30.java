/*
 * Writes a RevisionInfo as its key string followed by its revision UUID, both through the emitter.
 * On reading, it gets them back through the resolver in the same order and passes them to the
 * RevisionInfo constructor.
 */
package com.dynatrace.diagnostics.core.serialization.serializer;

import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultSerializer;
import com.dynatrace.diagnostics.global.RevisionInfo;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;

public class RevisionInfoSerializer30<EmitterType extends CommonEmitterInterface, ResolverType extends CommonResolverInterface>
		extends DefaultSerializer<RevisionInfo, EmitterType, ResolverType> {

	public RevisionInfoSerializer30(Version couldBeVersion) {
		super(couldBeVersion);
	}

	@Override
	public RevisionInfo deserialize(final DataInputInterface input,
			final ResolverType context) throws IOException {
		// Java evaluates arguments left to right, so the string is resolved before the UUID, which
		// matches the write order below.
		return new RevisionInfo(context.resolveString(input), context.resolveUUID(input));
	}

	@Override
	public void serialize(final RevisionInfo object,
			final DataOutputInterface output, final EmitterType context)
			throws IOException {
		context.emitString(output, object.getKey());
		// The UUID must follow the key; swapping these two calls would break reading of stored
		// records.
		context.emitUUID(output, object.getRevision());
	}

	@Override
	public DefaultSerializer<RevisionInfo, EmitterType, ResolverType> newInstance(
			Version version) {
		return new RevisionInfoSerializer30<EmitterType, ResolverType>(version);
	}

}
