/*
 * Reading counterpart of string emitting: resolveString reads strings that may have gone through
 * the cache, resolveStringDirect reads them without it.
 */
package com.dynatrace.diagnostics.core.serialization.interfaces;

import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;

import java.io.IOException;

public interface StringResolverInterface extends ResolverInterface {

	String resolveString(DataInputInterface dataInput) throws IOException;

	String resolveStringDirect(DataInputInterface dataInput) throws IOException;
}
