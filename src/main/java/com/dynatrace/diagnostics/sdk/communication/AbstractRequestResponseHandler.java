package com.dynatrace.diagnostics.sdk.communication;

import com.dynatrace.diagnostics.core.serialization.NoContext;
import com.dynatrace.diagnostics.core.serialization.abstracts.AbstractCachedSerializers;
import com.dynatrace.diagnostics.core.serialization.abstracts.AbstractSerializer;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonCachedSerializers;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.core.serialization.interfaces.EmitterInterface;
import com.dynatrace.diagnostics.core.serialization.interfaces.ResolverInterface;
import com.dynatrace.diagnostics.sdk.communication.CustomRequestProtocol.ResultCode;
import com.dynatrace.diagnostics.sdk.dashboard.communication.ProgressInfoInterface;
import com.dynatrace.diagnostics.sdk.executors.AbstractRequestExecutor;
import com.dynatrace.diagnostics.sdk.executors.RequestExecutor;
import com.dynatrace.diagnostics.sdk.executors.RequestExecutorRegistry;
import com.dynatrace.diagnostics.sdk.io.DataIOUtil;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;

import java.io.IOException;

/**
 * Basic implementation of a SessionRequestHandler
 */
public abstract class AbstractRequestResponseHandler<Context extends SessionRequestHandlerContext, EmitterIF extends CommonEmitterInterface, ResolverIF extends CommonResolverInterface> implements SessionRequestHandler<Object, Object, Context, EmitterIF, ResolverIF> {
	
  /** registry of executors - provides access to request and response type for a specific client request */
  protected RequestExecutorRegistry executorRegistry;
  /** a reusable protocol class for reading and writing a request.
   * <p>
   * Be aware, we do not use any thread local functionality in a reusable object. 
   * This means we have to make sure that any serializer returned by factory methods is only used by one thread at a time. 
   */
  protected CustomRequestProtocol<Object> protocol;
  
  /** used to store an error code which is written when no response is available */
  private ResultCode errorCode = ResultCode.success;
  /** an optional error message written together with the error code */
  private String errorMessage = null;
  
  /** initializes all field variables
   * @param name the name of this request handler
   * @param executorRegistry the registry of request executors to get the correct executor for a certain request object  */
  public AbstractRequestResponseHandler(String name, RequestExecutorRegistry executorRegistry) {
    // The protocol shares this registry, so plugin names resolved while reading a request header
    // match those used to find serializers here.
    this.executorRegistry = executorRegistry; 
    this.protocol = new CustomRequestProtocol<Object>(this.executorRegistry);
  }
  
  /** sets the error code for the result protocol */
  protected void setErrorCode(ResultCode errorCode){
    this.errorCode = errorCode;
  }
  
  /** returns the current error code
   * @return the result code */
  protected ResultCode getErrorCode(){
    return errorCode;
  }
  
  @Override
  public void responseWritten(Object response) {
  }

  @Override
  public boolean likesToHandle(DataInputInterface input, ResolverIF resolver) 
  {
    return true;
  }
  
  @Override
  public final void writeResponse(Object response, DataOutputInterface output, EmitterIF emitter, Context context) throws IOException {
    if (response != null){
      AbstractSerializer responseSerializer = findSerializer(emitter, response.getClass());
      if (responseSerializer == null) {
        protocol.writeResultCode(output, ResultCode.noSerializer);
        DataIOUtil.writeString(output, new UnknownSerializerException(response.getClass()).getMessage());
        return;
      }
      AbstractCachedSerializers serializers = getCachedSerializers(emitter);
      protocol.writeResultCode(output, ResultCode.success);
      responseSerializer.serialize(response, output, serializers.getEmitter(), AbstractSerializer.NO_CONTEXT);
    } else {
      // The error code and message are left here by readRequest or execute for this handler
      // instance. They are reset when the next request is read, so only the current request's
      // failure is reported.
      ResultCode resultCode = getErrorCode();
      
      // A null response must not go out under the success code, because readers would then try to
      // deserialize an object that is not there.
      if (resultCode == ResultCode.success) {
        resultCode = ResultCode.noResponseAvailable;
      }
      
      // For a missing plugin or serializer, readRequest has always set errorMessage from the
      // exception, so the message is written without a default.
      if (resultCode.cannotDeserialize()){
        protocol.writeResultCode(output, resultCode);
        assert errorMessage != null : "no error message provided";
        DataIOUtil.writeString(output, errorMessage); 
      } else {
        String message = "No response object available"; 
        if (errorMessage != null) {
          message = errorMessage;
        }
        protocol.writeResultCode(output, resultCode);
        DataIOUtil.writeString(output, message);
      }
    }
  }
  
  @Override
  /** same algorithm for reading request. */
  public Object readRequest(DataInputInterface input, ResolverIF resolver, ProgressInfoInterface progress, Context context) throws IOException {
	// Progress is started with a maximum of 100, matching the setProgress(100) that execute issues
	// on completion.
	Object request = null;
	errorCode = ResultCode.success;
	errorMessage = null;
	progress.startProgress(100);
	
	// read class name of request
	Class requestClass;
	try {
      requestClass = protocol.readRequestHeader(input, resolver);
    } catch (UnknownPluginException e) {
      // The code and message are recorded before rethrowing, so a following writeResponse(null)
      // can report why the request was not read.
      errorCode = ResultCode.noPluginInstalled;
      errorMessage = e.getMessage();
      throw e;
    }
  
    // find the correct serializer
    AbstractSerializer serializer = findSerializer(resolver, requestClass);
    if (serializer == null) {
      UnknownSerializerException e = new UnknownSerializerException(requestClass); 
      errorCode = ResultCode.noSerializer;
      errorMessage = e.getMessage();
      throw e;
    }
    
    // deserialize the request
    return serializer.deserialize(input, getCachedSerializers(resolver).getResolver(), AbstractSerializer.NO_CONTEXT);
  }

  @Override
  public synchronized Object execute(Object request, ProgressInfoInterface progress, Context context) {
    Object response = null;
    
    if (request == null){
      return null;
    }
    
    progress.setProgress(0);
    
    if (executorRegistry == null){
      setErrorCode(ResultCode.genericError);
    } else {
	    // find the correct executor for this request object
	    @SuppressWarnings("rawtypes")
	    RequestExecutor executor = findExecutor(request);
	
	    // may be null if no executor is registered for this request
	    if (executor != null) {
	      
	      // Only AbstractRequestExecutor subclasses can be initialized and run; any other executor
	      // type is reported as noExecutor.
	      if(AbstractRequestExecutor.class.isAssignableFrom(executor.getClass())) {
		      AbstractRequestExecutor<?, ?> abstractExecutor = (AbstractRequestExecutor<?, ?>)executor;
		
		      initializeExecutor(abstractExecutor);
		      // now call and fill the response object for the handler
		      response = abstractExecutor.internalExecute(request, progress);    
		      // A null result counts as noResponseAvailable only when progress shows neither an
		      // error nor a cancel, so those outcomes keep their own state.
		      if (response == null && ! progress.isErroneous() && ! progress.isCanceled()){
		        setErrorCode(ResultCode.noResponseAvailable);
		      }
	      } else {
	    	  setErrorCode(ResultCode.noExecutor);
	      }
	    } else {
	      setErrorCode(ResultCode.noExecutor);
	    }
    }
    
    // Completion is only signalled on a normal finish; erroneous or canceled progress is left as
    // the executor set it.
    if (!progress.isErroneous() && !progress.isCanceled()) {
      progress.setProgress(100);
      progress.done();
    }
    return response;
  }
  
  /** finds the responsible executor for a given request object
   * @param request the request object
   * @return the executor or null if none was found */
  protected RequestExecutor<?, ?> findExecutor(Object request) {
    return executorRegistry.findExecutor(request.getClass());
  }
  
  /**
   * This is called before every internalExecute, so subclasses can inject per-call state into the
   * executor.
   */
  protected abstract void initializeExecutor(AbstractRequestExecutor<?, ?> executor);
  
  /** finds the correct serializer for a given client request object 
   * @param resolver the serializers from a read operation
   * @param clazz the request class
   * @return the serializer or null if no correct serializer was found */
  private AbstractSerializer findSerializer(ResolverInterface resolver, Class<?> clazz) {
    // Null is returned rather than thrown. The caller in readRequest turns it into
    // UnknownSerializerException, while writeResponse answers with the noSerializer code.
    if (resolver == null || clazz == null){
      return null;
    }
    
    try {  
      // get the corresponding plugin emitter for the given request object
      String pluginName = executorRegistry.getPluginName(clazz);
      // finds the serializer for and from the given pluginEmitter
      return (AbstractSerializer)((AbstractCachedSerializers)(((CommonCachedSerializers<?, ?>)resolver).getPluginEmitter(pluginName))).getSerializer(clazz, clazz, NoContext.class, NoContext.class);
    } catch (IOException e) {
      return null;
    }
  }
  
  /** finds the correct serializer for a given client request object 
   * @param emitter the serializers from a write operation
   * @param clazz the request/response class
   * @return the serializer or null if no correct serializer was found */
  private AbstractSerializer findSerializer(EmitterInterface emitter, Class<?> clazz) {
    if (emitter == null || clazz == null){
      return null;
    }
    
    try {  
      // get the corresponding plugin emitter for the given request object
      String pluginName = executorRegistry.getPluginName(clazz);
      // finds the serializer for and from the given pluginEmitter
      return (AbstractSerializer)((AbstractCachedSerializers)(((CommonCachedSerializers<?, ?>)emitter).getPluginEmitter(pluginName))).getSerializer(clazz, clazz, NoContext.class, NoContext.class);
    } catch (IOException e) {
      return null;
    }
  }
  
  /** returns the cached serializers behind the given emitter.
   * @return the serializers for write operations
   */
  @SuppressWarnings("unchecked")
  private CommonCachedSerializers<EmitterIF, ResolverIF> getCachedSerializers(EmitterInterface emitter) {
    // This cast assumes every emitter passed in is a CommonCachedSerializers; any other
    // implementation fails with ClassCastException.
    return (CommonCachedSerializers<EmitterIF, ResolverIF>)emitter;
  }
  
  /** returns the cached serializers behind the given resolver.
   * @return the serializers for read operations
   */
  @SuppressWarnings("unchecked")
  private CommonCachedSerializers<EmitterIF, ResolverIF> getCachedSerializers(ResolverInterface resolver) {
    return (CommonCachedSerializers<EmitterIF, ResolverIF>)resolver;
  }
  
}
