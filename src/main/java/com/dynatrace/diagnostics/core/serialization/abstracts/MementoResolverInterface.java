/*
 * Reader counterpart of MementoEmitterInterface: resolves strings, mementos and stateful objects,
 * either into a caller-supplied empty object, into one created by a factory, or as a list of them.
 */
package com.dynatrace.diagnostics.core.serialization.abstracts;

import com.dynatrace.diagnostics.core.serialization.interfaces.ExtendableResolverInterface;
import com.dynatrace.diagnostics.core.serialization.interfaces.ResolverInterface;
import com.dynatrace.diagnostics.core.serialization.interfaces.StringResolverInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectInterface;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;

import java.io.IOException;
import java.util.List;

public interface MementoResolverInterface extends ExtendableResolverInterface,
		ResolverInterface, StringResolverInterface {
	
	/**
	 * Redeclared from StringResolverInterface with the same signature.
	 */
	@Override
	String resolveString(DataInputInterface dataInput) throws IOException;
	
	<T extends StatefulObjectInterface> T resolveStatefulObject(
			DataInputInterface dataInput, T emptyObject) throws IOException;
	
	<T extends StatefulObjectInterface> T resolveStatefulObject(
			DataInputInterface dataInput,
			StatefulObjectFactory<T> statefulObjectFactory) throws IOException;
	
	<T extends StatefulObjectInterface> List<T> resolveStatefulObjects(
			DataInputInterface dataInput,
			StatefulObjectFactory<T> statefulObjectFactory) throws IOException;
	
	/**
	 * In MementoCachedSerializers, resolveStatefulObject reads a memento through this method and
	 * restores it into the target; a list is read as an int count, where a negative count yields
	 * null, followed by that many objects.
	 */
	MementoInterface resolveMemento(DataInputInterface dataInput)
			throws IOException;
	
}
