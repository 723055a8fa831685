/*
 * Base for serializers of objects that save and restore their state through mementos. serialize
 * writes a boolean presence flag and, when the object is present, the memento from
 * MementoBuilder.saveState through the emitter. deserialize reads the flag and, when it is set,
 * resolves a memento and hands it to restore. Subclasses either supply create, an empty object
 * that restore fills through StatefulObjectBuilder.restoreState, or override restore entirely.
 */
package com.dynatrace.diagnostics.core.serialization.serializer;

import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultSerializer;
import com.dynatrace.diagnostics.sdk.memento.MementoBuilder;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectBuilder;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectInterface;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;

/**
 * Writes an object as a null flag followed by the memento of its state.
 */
public abstract class StatefulObjectMementoSerializer<T extends StatefulObjectInterface, EmitterType extends CommonEmitterInterface, ResolverType extends CommonResolverInterface>
		extends DefaultSerializer<T, EmitterType, ResolverType> {

	protected StatefulObjectMementoSerializer(Version version) {
		super(version);
	}

	/**
	 * @return a new object to restore a memento into
	 */
	protected abstract T create();

	/**
	 * create is called once per decoded object and then receives the state. Overriding this method
	 * lets a subclass choose the class from the memento itself.
	 */
	protected T restore(MementoInterface memento) throws IOException {
		T object = create();
		StatefulObjectBuilder.restoreState(memento, object);
		return object;
	}

	@Override
	public void serialize(T object, DataOutputInterface out, EmitterType emitter) throws IOException {
		// A false flag alone encodes null, and the reader then returns null without touching the
		// resolver.
		out.writeBoolean(object != null);
		if (object != null) {
			emitter.emitMemento(out, MementoBuilder.saveState(object));
		}
	}

	@Override
	public T deserialize(DataInputInterface in, ResolverType resolver) throws IOException {
		return in.readBoolean() ? restore(resolver.resolveMemento(in)) : null;
	}
}
