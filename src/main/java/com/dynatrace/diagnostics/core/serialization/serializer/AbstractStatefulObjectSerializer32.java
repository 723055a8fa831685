/*
 * Stores an AbstractStatefulObject through its memento. serialize writes whatever saveState
 * returns through the emitter. deserialize reads a memento and hands it to restoreState on an
 * object the caller already created, because this serializer does not instantiate. newInstance
 * gives a serializer of the same kind bound to another version.
 */
package com.dynatrace.diagnostics.core.serialization.serializer;

import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultNotInstantiatingSerializer;
import com.dynatrace.diagnostics.core.serialization.abstracts.MementoEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.MementoResolverInterface;
import com.dynatrace.diagnostics.core.serialization.interfaces.DynamicTypeSerializerInterface;
import com.dynatrace.diagnostics.sdk.memento.AbstractStatefulObject;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;

public class AbstractStatefulObjectSerializer32<EmitterType extends MementoEmitterInterface, ResolverType extends MementoResolverInterface> extends DefaultNotInstantiatingSerializer<AbstractStatefulObject, EmitterType, ResolverType> implements DynamicTypeSerializerInterface{

	public AbstractStatefulObjectSerializer32(Version version) {
		super(version);
	}

	@Override
	public AbstractStatefulObjectSerializer32<EmitterType, ResolverType> newInstance(Version version) {
		return new AbstractStatefulObjectSerializer32<EmitterType, ResolverType>(version);
	}

	@Override
	public void serialize(AbstractStatefulObject input, DataOutputInterface output, EmitterType emitInterface) throws IOException {
		emitInterface.emitMemento(output, input.saveState());
	}

	/**
	 * The target is changed in place; its state after the call is whatever restoreState builds
	 * from the resolved memento.
	 */
	@Override
	public void deserialize(AbstractStatefulObject inputOutput, DataInputInterface input, ResolverType resolveInterface) throws IOException {
		inputOutput.restoreState(resolveInterface.resolveMemento(input));
	}

}
