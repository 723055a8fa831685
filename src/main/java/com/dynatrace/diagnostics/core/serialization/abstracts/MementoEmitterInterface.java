/*
 * Combines base, extendable and string emitting into one emitter contract that also writes
 * stateful objects, singly or as collections, and mementos to a data output.
 */
package com.dynatrace.diagnostics.core.serialization.abstracts;

import com.dynatrace.diagnostics.core.serialization.interfaces.EmitterInterface;
import com.dynatrace.diagnostics.core.serialization.interfaces.ExtendableEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.interfaces.StringEmitterInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;

import java.io.IOException;
import java.util.Collection;

public interface MementoEmitterInterface extends EmitterInterface,
		ExtendableEmitterInterface, StringEmitterInterface {
	
	<T extends StatefulObjectInterface> void emitStatefulObject(
			DataOutputInterface dataOutput, T statefulObject)
			throws IOException;
	
	<T extends StatefulObjectInterface> void emitStatefulObjects(
			DataOutputInterface dataOutput, Collection<T> statefulObjects)
			throws IOException;
	
	/**
	 * In MementoCachedSerializers, emitStatefulObject turns each object into a memento and writes
	 * it through this method, so its format must match what resolveMemento reads.
	 */
	void emitMemento(DataOutputInterface dataOutput,
			MementoInterface memento) throws IOException;
	
	/**
	 * Redeclared from StringEmitterInterface with the same signature.
	 */
	@Override
	void emitString(DataOutputInterface dataOutput, String object) throws IOException;
}
