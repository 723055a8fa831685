/*
 * Base class for serializers that cannot fill an object that already exists. The in-place
 * deserialize variant always throws ResolutionException here, so a subclass that needs it must
 * override it.
 */
package com.dynatrace.diagnostics.core.serialization.abstracts;

import com.dynatrace.diagnostics.core.datacenter.serapi.ResolutionException;
import com.dynatrace.diagnostics.core.serialization.interfaces.EmitterInterface;
import com.dynatrace.diagnostics.core.serialization.interfaces.ResolverInterface;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;

public abstract class Serializer<
			Input,
			Output,
			EmitterType extends EmitterInterface,
			ResolverType extends ResolverInterface,
			WriteContext,
			ReadContext
	> extends AbstractSerializer<
								Input, Output,
								EmitterType, ResolverType,
								WriteContext, ReadContext
						> {
	protected Serializer(Version version) {
		super(version);
	}

	@Override
	public void deserialize(
			Output result,
			DataInputInterface dii,
			ResolverType cri,
			ReadContext readContext
		) throws IOException {
		// Any caller that passes an existing result object gets this exception unless a subclass
		// overrides the method.
		throw new ResolutionException("Deserializing to existing object not supported");
	}
}
