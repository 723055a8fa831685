/*
 * Callback that reads one value of type T back using a resolver and a data input, the read-side
 * counterpart of EmitterAccessor.
 */
package com.dynatrace.diagnostics.sdk.ui.actions;

import com.dynatrace.diagnostics.core.serialization.interfaces.ResolverInterface;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;

import java.io.IOException;

public interface ResolverAccessor<ResolverType extends ResolverInterface, T> {
	T resolve(ResolverType resolver, DataInputInterface dataInputInterface) throws IOException;
}
