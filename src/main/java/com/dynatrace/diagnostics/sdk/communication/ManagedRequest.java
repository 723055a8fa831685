package com.dynatrace.diagnostics.sdk.communication;

import com.dynatrace.diagnostics.communication.tcp.connection.Connection;
import com.dynatrace.diagnostics.communication.tcp.core.DefaultRequest;
import com.dynatrace.diagnostics.core.serialization.CachedSerializersWrapper;
import com.dynatrace.diagnostics.core.serialization.interfaces.EmitterInterface;
import com.dynatrace.diagnostics.core.serialization.interfaces.ResolverInterface;
import com.dynatrace.diagnostics.global.ClientServerConstants;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;

import java.io.IOException;

public abstract class ManagedRequest<R, EmitterType extends EmitterInterface, ResolverType extends ResolverInterface>
    extends
    DefaultRequest<R> {

  /**
   * Writes the client request
   * 
   * @param output the output stream to write the client request (an object) to
   * @param emitter the emitter used for serialization
   * @throws IOException exception on write errors
   */
  protected abstract void writeRequest(DataOutputInterface output, EmitterType emitter) throws IOException;

  /**
   * Reads the response from the server (if available)
   * 
   * @return the response (can be null if not available)
   * @throws IOException
   */
  protected abstract R readResponse(DataInputInterface input, ResolverType resolver) throws IOException;

  /** the request code sent to the server */
  protected abstract int getRequestCode();

  /** a read request/response with a given request writer
   * @param writer the writer for a plugin command
   * @return the response object
   * @throws IOException IF there are any generic errors while writing or reading a client server call
   */
  public abstract R executeRequestResponse(RequestWriter writer) throws IOException;

  /** custom generic code to execute a request/response with a given connection
   * @param connection the connection to send this plugin command on
   * @return the response object
   * @throws IOException IF there are any generic errors while writing or reading a client server call
   */
  @SuppressWarnings("unchecked")
  public final R executeRequestResponse(Connection connection) throws IOException {
    CachedSerializersWrapper serializers = (CachedSerializersWrapper)connection.getAttributes().get(ClientServerConstants.ATTRIBUTE_CONNECTION_CACHED_SERIALIZERS);
    
    // do a defensive null check
    EmitterInterface emitter           = null;
    ResolverInterface resolver         = null;
    
    // With no cached serializers attribute, the writer gets null emitter and resolver, and
    // subclasses must handle that.
    if (serializers != null && serializers.cachedSerializers != null) {
      emitter           = serializers.cachedSerializers.getEmitter();
      resolver          = serializers.cachedSerializers.getResolver();
    }
    
    return executeRequestResponse(new RequestWriter(connection, emitter, resolver));
  }
}
