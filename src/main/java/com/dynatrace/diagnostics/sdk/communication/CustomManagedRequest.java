/*
 * Turns ManagedRequest into a base for requests that handle their own wire traffic: the three
 * per-message hooks are final and always throw UnsupportedOperationException. A subclass must
 * therefore implement executeRequestResponse(RequestWriter), which ManagedRequest's
 * connection-based overload calls after taking the serializers from the connection's attributes.
 */
package com.dynatrace.diagnostics.sdk.communication;

import com.dynatrace.diagnostics.core.serialization.interfaces.EmitterInterface;
import com.dynatrace.diagnostics.core.serialization.interfaces.ResolverInterface;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;

import java.io.IOException;

public abstract class CustomManagedRequest<R, EmitterType extends EmitterInterface, ResolverType extends ResolverInterface> extends
    ManagedRequest<R, EmitterType, ResolverType> {

  /**
   * Because these hooks are final, no subclass can bring back the standard write, read or
   * request-code path, so any code that calls them fails at runtime.
   */
  @Override
  protected final void writeRequest(DataOutputInterface output, EmitterType stream) throws IOException {
    throw new UnsupportedOperationException("Not available for a custom client request");
  }

  @Override
  protected final R readResponse(DataInputInterface input, ResolverType stream) throws IOException {
    throw new UnsupportedOperationException("Not available for a custom client request");
  }

  @Override
  protected final int getRequestCode() {
    throw new UnsupportedOperationException("Not available for a custom client request");
  }
}
