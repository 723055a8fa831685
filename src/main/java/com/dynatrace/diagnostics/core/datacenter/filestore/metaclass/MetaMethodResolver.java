/*
 * Turns a MethodRef read from storage back into a MetaMethod. This is the reverse of
 * MetaMethodEmitter: it looks up the MetaClass through the primitive resolver using classRef, then
 * takes that class's method at methodIndex. resolve is synchronized on this object, close does
 * nothing, and isClosed always reports false.
 */
package com.dynatrace.diagnostics.core.datacenter.filestore.metaclass;

import com.dynatrace.diagnostics.core.datacenter.filestore.basic.PrimitiveResolverInterface;
import com.dynatrace.diagnostics.core.datacenter.serapi.ConstantResolverInterface;
import com.dynatrace.diagnostics.metadata.MetaClass;
import com.dynatrace.diagnostics.metadata.MetaMethod;

import java.io.IOException;

public class MetaMethodResolver implements ConstantResolverInterface<MetaMethod, MethodRef>
{
	private final PrimitiveResolverInterface resolver;

	public MetaMethodResolver(final PrimitiveResolverInterface bufferedResolver)
	{
		this.resolver = bufferedResolver;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.dynatrace.diagnostics.core.datacenter.serapi.ConstantResolverInterface#resolve(java.lang.Object)
	 */
	@Override
	public synchronized MetaMethod resolve(final MethodRef ref) throws IOException
	{
		// A null ref is a precondition failure; only a ref that reports isNull is turned into a
		// null result.
		assert ref != null;
		if (ref.isNull())
		{
			return null;
		}

		// The class must resolve to a non-null MetaClass; the assert only checks this when
		// assertions are enabled.
		final MetaClass metaclass = resolver.resolveClass(MetaClass.class, ref.classRef);
		assert metaclass != null;
		// methodIndex must be the same position that getMethodIndex gave when the ref was written.
		return metaclass.getMethod(ref.methodIndex);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.dynatrace.diagnostics.core.datacenter.serapi.ConstantResolverInterface#isClosed()
	 */
	@Override
	public boolean isClosed()
	{
		return false;
	}

	@Override
	public void close() throws IOException
	{
		// do nothing
	}
}
