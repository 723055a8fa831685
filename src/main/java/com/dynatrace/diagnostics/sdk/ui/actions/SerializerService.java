/*
 * Serialization contract that pairs emitter and resolver types: serialize writes a collection
 * through an EmitterAccessor to a stream and reports success as a boolean, and deserialize reads a
 * collection back through a ResolverAccessor.
 */
package com.dynatrace.diagnostics.sdk.ui.actions;

import com.dynatrace.diagnostics.core.serialization.interfaces.EmitterInterface;
import com.dynatrace.diagnostics.core.serialization.interfaces.ResolverInterface;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Collection;

public interface SerializerService<EmitterType extends EmitterInterface, ResolverType extends ResolverInterface> {
	<T> boolean serialize(Collection<? extends T> data, EmitterAccessor<EmitterType, T> emitterAccessor, DataOutputStream dataOutputStream);

	<T> Collection<? extends T> deserialize(ResolverAccessor<ResolverType, T> resolverAccessor, DataInputStream dataInputStream);
}
