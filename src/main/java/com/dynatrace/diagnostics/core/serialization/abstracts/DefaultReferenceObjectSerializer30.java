/*
 * Serializes reference objects keyed by their integer runtime id, written and read as a single
 * int. Deserializing always creates a fresh instance through createNewReference and then fills it
 * with the in-place deserialize inherited from DefaultSerializer. Subclasses call
 * handleDataObjectApplyment to decide whether a decoded data object is committed at once or only
 * prepared, based on whether a reference manager is present and whether the runtime id is
 * non-zero.
 */
package com.dynatrace.diagnostics.core.serialization.abstracts;

import com.dynatrace.diagnostics.sdk.core.ReferenceManagerInterface;
import com.dynatrace.diagnostics.sdk.core.ReferenceObjectInterface;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;

/**
 * Default serializer for reference objects. The key of a reference object is
 * its runtime id.
 */
public abstract class DefaultReferenceObjectSerializer30<T extends ReferenceObjectInterface<?>, EmitterType extends CommonEmitterInterface, ResolverType extends CommonResolverInterface>
		extends DefaultSerializer<T, EmitterType, ResolverType> {

	protected DefaultReferenceObjectSerializer30(Version currentVersion) {
		super(currentVersion);
	}

	/**
	 * Creates new instance for the deserialization.
	 * 
	 * @return new reference object instance
	 */
	protected abstract T createNewReference();

	@Override
	public final T deserialize(DataInputInterface dataInput, ResolverType resolver) throws IOException {
		// The new object is filled in place by the next call, so createNewReference only needs to
		// return an empty instance.
		ReferenceObjectInterface<?> newReference = createNewReference();

		deserialize((T) newReference, dataInput, resolver);

		return (T) newReference;
	}

	@Override
	public final void serializeKey(T input, DataOutputInterface dataOutput, EmitterType emitter) throws IOException {
		// The key is written with writeInt, and deserializeKey reads it back with readInt, so the
		// two must stay paired.
		dataOutput.writeInt(input.getRuntimeId());
	}

	@Override
	public final Object deserializeKey(DataInputInterface dataInput, ResolverType resolver) throws IOException {
		// Returns the int autoboxed as an Integer key.
		return dataInput.readInt();
	}

	protected void handleDataObjectApplyment(T output, Object deserializedDataObject, ResolverType resolver) {
		// if we're not in transaction
		if ((getReferenceManager(resolver) == null) || (output.getRuntimeId() == 0)) {
			output.commitNewDataObjectUntyped(deserializedDataObject);
		} else { // in transaction
			output.prepareDataObjectUntyped(deserializedDataObject);
		}
	}

	/**
	 * 
	 * @return Current ReferenceManager
	 */
	protected ReferenceManagerInterface getReferenceManager(ResolverType resolver) {
		// implement if needed
		return null;
	}
}
