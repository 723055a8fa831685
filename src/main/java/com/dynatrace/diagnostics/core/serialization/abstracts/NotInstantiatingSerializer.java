/*
 * Base for serializers that only fill an existing output object: the context-taking deserialize
 * that would create a new object is final and always throws ResolutionException, so subclasses
 * cannot re-enable it.
 */
package com.dynatrace.diagnostics.core.serialization.abstracts;

import com.dynatrace.diagnostics.core.datacenter.serapi.ResolutionException;
import com.dynatrace.diagnostics.core.serialization.interfaces.EmitterInterface;
import com.dynatrace.diagnostics.core.serialization.interfaces.ResolverInterface;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;

public abstract class NotInstantiatingSerializer<Input, Output, EmitterType extends EmitterInterface, ResolverType extends ResolverInterface, WriteContext, ReadContext> extends AbstractSerializer<Input, Output, EmitterType, ResolverType, WriteContext, ReadContext> {

	protected NotInstantiatingSerializer(Version currentVersion) {
		super(currentVersion);
	}

	@Override
	public final Output deserialize(DataInputInterface dataInput, ResolverType resolver, ReadContext readContext)
			throws IOException {
		// Thrown for every input, before anything is read from dataInput.
		throw new ResolutionException("Deserializing to a new object not supported");
	}
}
