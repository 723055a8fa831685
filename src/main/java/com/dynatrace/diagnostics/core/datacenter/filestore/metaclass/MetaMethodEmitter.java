/*
 * Turns a MetaMethod into a MethodRef for writing. The ref pairs the class reference from
 * emitter.emitClass with the method's index inside its class. Each call fills and returns one
 * reused MethodRef, so a returned ref is only valid until the next emit, and concurrent callers
 * would share it. flush and close do nothing, and isClosed always reports false.
 */
package com.dynatrace.diagnostics.core.datacenter.filestore.metaclass;

import com.dynatrace.diagnostics.core.datacenter.filestore.basic.PrimitiveEmitterInterface;
import com.dynatrace.diagnostics.core.datacenter.serapi.ConstantEmitterInterface;
import com.dynatrace.diagnostics.metadata.MetaClass;
import com.dynatrace.diagnostics.metadata.MetaMethod;

import java.io.IOException;

public class MetaMethodEmitter implements ConstantEmitterInterface<MetaMethod, MethodRef>
{
	private final PrimitiveEmitterInterface emitter;
	/**
	 * This one instance is overwritten by every emit call; callers that keep a ref must copy its
	 * two fields first.
	 */
	private final MethodRef reusableRef = new MethodRef(0, 0);

	public MetaMethodEmitter(final PrimitiveEmitterInterface emitter)
	{
		this.emitter = emitter;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.dynatrace.diagnostics.core.datacenter.serapi.ConstantEmitterInterface#emit(java.lang.Object)
	 */
	@Override
	public MethodRef emit(final MetaMethod method) throws IOException
	{
		// A null method gives the shared MethodRef.NULL without touching the emitter.
		if (method == null)
		{
			return MethodRef.NULL;
		}
		final MetaClass metaclass = method.getMetaClass();
		// The class is written or looked up through the emitter first, and its reference is stored
		// with the method's position in that class.
		reusableRef.set(emitter.emitClass(metaclass), metaclass.getMethodIndex(method));
		return reusableRef;
	}

	@Override
	public void close() throws IOException
	{
		// do nothing
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.dynatrace.diagnostics.core.datacenter.serapi.ConstantEmitterInterface#flush()
	 */
	@Override
	public void flush() throws IOException
	{
		// do nothing
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.dynatrace.diagnostics.core.datacenter.serapi.ConstantEmitterInterface#isClosed()
	 */
	@Override
	public boolean isClosed()
	{
		// Always false, even after close.
		return false;
	}

}
