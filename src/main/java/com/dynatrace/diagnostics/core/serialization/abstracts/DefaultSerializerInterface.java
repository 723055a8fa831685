/*
 * Declares context-free serialize and deserialize methods for a type written and read as the same
 * value, with NoContext fixed as both contexts of SerializerInterface.
 */
package com.dynatrace.diagnostics.core.serialization.abstracts;

import com.dynatrace.diagnostics.core.serialization.NoContext;
import com.dynatrace.diagnostics.core.serialization.interfaces.EmitterInterface;
import com.dynatrace.diagnostics.core.serialization.interfaces.ResolverInterface;
import com.dynatrace.diagnostics.core.serialization.interfaces.SerializerInterface;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;

import java.io.IOException;

public interface DefaultSerializerInterface<InputOutput, EmitterType extends EmitterInterface, ResolverType extends ResolverInterface>
		extends
		SerializerInterface<InputOutput, InputOutput, EmitterType, ResolverType, NoContext, NoContext> {
	
	public void serialize(InputOutput input,
			DataOutputInterface dataOutput, EmitterType emitter)
			throws IOException;
	
	/**
	 * Fills the given existing object from the input.
	 */
	public void deserialize(InputOutput output,
			DataInputInterface dataInput, ResolverType resolver)
			throws IOException;
	
	/**
	 * Reads and returns an object; implementations may create it or, as
	 * DefaultNotInstantiatingSerializer does, refuse with an exception.
	 */
	public InputOutput deserialize(DataInputInterface dataInput,
			ResolverType resolver) throws IOException;
	
}
