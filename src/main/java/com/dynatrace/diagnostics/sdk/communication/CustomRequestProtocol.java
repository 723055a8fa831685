package com.dynatrace.diagnostics.sdk.communication;

import com.dynatrace.diagnostics.core.serialization.NoContext;
import com.dynatrace.diagnostics.core.serialization.abstracts.AbstractCachedSerializers;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonCachedSerializers;
import com.dynatrace.diagnostics.core.serialization.interfaces.ResolverInterface;
import com.dynatrace.diagnostics.sdk.executors.RequestExecutorRegistry;
import com.dynatrace.diagnostics.sdk.io.DataIOUtil;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;

import java.io.IOException;

import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;

/** This class provides methods for the custom request/response protocol used for communication plugin requests.
 * <p>
 * Be aware, we do not use any thread local functionality in a reusable object. 
 * This means we have to make sure that any serializer returned by factory methods is only used by one thread at a time. 
 */
public class CustomRequestProtocol<ReqType>
{
  /** the registry of request executors */
  private RequestExecutorRegistry executorRegistry;
  
  /** indicates the result of the request/response direct communication */
  public enum ResultCode {
    /**
     * Codes are written and read by their constant name, so renaming a constant breaks the wire
     * compatibility of writeResultCode and readResultCode.
     */
    success,
    noPluginInstalled,
    noSerializer,
    noExecutor,
    noResponseAvailable,
    communicationVersionMismatch,
    genericError;
    
    /** returns true if the request could not be deserialized because of a missing plugin or serializer */
    public boolean cannotDeserialize() {
      return this == noPluginInstalled || this == noSerializer;
    }
  }
  
  /** initializes the protocol with the registry of request executors
   * @param executorRegistry the executor registry */
  public CustomRequestProtocol(RequestExecutorRegistry executorRegistry) {
    this.executorRegistry = executorRegistry;
  }
  
  /** returns the request executor registry of this protocol  */
  public RequestExecutorRegistry getExecutorRegistry(){
    return executorRegistry;
  }
  
  /** writes the result code
   * @param output the output stream
   * @param code the result code
   * @throws IOException 
   */
  public void writeResultCode(DataOutputInterface output, ResultCode code) throws IOException {
    DataIOUtil.writeString(output, code.toString());
  }
  
  /** reads the result code
   * @param input the input stream
   * @return the result code
   * @throws IOException */
  public ResultCode readResultCode(DataInputInterface input) throws IOException {
    // An unknown name makes valueOf throw IllegalArgumentException.
    return ResultCode.valueOf(DataIOUtil.readString(input));
  }
  
  /** reads the request class from the given DataInputStream 
   * - this is only the very first (cheap) step to find an executor and read a response.
   * @param input the input stream
   * @param resolver the resolver, needed to find the plugin emitter for the request class
   * @return the request class
   * @throws UnknownPluginException if the class or its plugin cannot be loaded or has no serializer
   * @throws IOException on other read errors */
  public Class<?> readRequestHeader(DataInputInterface input, ResolverInterface resolver) throws IOException {
    Class<?> clazz;
    Object object = null;
    
    // get the class qualified name as string
    String classQualifiedName = DataIOUtil.readString(input);
    // This flag selects loading through the named plugin bundle (true) or through Class.forName
    // (false). The plugin name is only present on the stream when the flag is true.
    boolean executable = input.readBoolean();
        
    // try to load class
    try {
      if (executable) {
        String pluginName = DataIOUtil.readString(input);
        Bundle bundle = Platform.getBundle(pluginName);
        // Only ACTIVE or RESOLVED bundles can load request classes; anything else is reported as a
        // missing plugin.
        if (bundle == null || bundle.getState() != Bundle.ACTIVE && bundle.getState() != Bundle.RESOLVED) {
          throw new UnknownPluginException(classQualifiedName);
        } else {
          clazz = bundle.loadClass(classQualifiedName);
          // test, if a plugin emitter and serializer can be created for the class
          try {
            ((AbstractCachedSerializers)(getCachedSerializers(resolver).getPluginEmitter(executorRegistry.getPluginName(clazz)))).getSerializer(clazz, clazz, NoContext.class, NoContext.class);
          } catch(Exception e){
            throw new UnknownPluginException(classQualifiedName);
          }
        }
      } else {
        clazz = Class.forName(classQualifiedName);
      }
    } catch (ClassNotFoundException e) {
      throw new UnknownPluginException(classQualifiedName);
    }
    
    return clazz;
  }


  /**
   * The resolver parameter is not used; this reads a single string only.
   */
  public String readCommandHeader(DataInputInterface input, ResolverInterface resolver) throws IOException {
    return DataIOUtil.readString(input);
  }
  
  /** returns the cached serializers behind the given resolver.
   * @return the serializers for read operations
   */
  @SuppressWarnings("unchecked")
  private CommonCachedSerializers<?, ?> getCachedSerializers(ResolverInterface resolver) {
    return (CommonCachedSerializers<?, ?>)resolver;
  }
}
