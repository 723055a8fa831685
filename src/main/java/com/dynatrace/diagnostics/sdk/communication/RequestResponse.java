package com.dynatrace.diagnostics.sdk.communication;

/**
 * Interface for a request with an optional acknowledge-response.
 */
public interface RequestResponse<ReqType, ResType> {
	/**
	 * 
	 * @param description Sets the request's description used for profiling and exception reporting.
	 */
	void setDescription(String description);
	
	/**
	 * 
	 * @return Returns the request's description used for profiling and exception reporting.
	 */
	String getDescription();
	/**
	 * Sets the exception handler
	 * 
	 * If an exception handler is registered, any communication exception that occurs while dealing with this request
	 * is forwarded to the exception handler. If no exception handle is set, the communication exception is thrown:
	 * <ul>
	 * <li> in synchronous mode, it is thrown when executing the request in a batch and when {@link #getResponse()} is called</li>
	 * <li> in asynchronous mode, it is thrown when {@link #getResponse()} is called</li>
	 * </ul>
	 */
	void setExceptionHandler(ExceptionHandlerInterface handler);
	
	/**
	 * 
	 * @return Returns the exception handler or <code>null</code>.
	 */
	ExceptionHandlerInterface getExceptionHandler();

	/**
	 * 
	 * @return Returns the request object.
	 */
	ReqType getRequest();
	
	/**
	 * In synchronous mode, if {@link #setExceptionHandler(ExceptionHandlerInterface)} has been called, if the request
	 * succeeded, it returns a valid response object. In case of an error, it returns {@link #getDefaultResponse()}.
	 * 
	 * <b>Always call {@link #isError()} first to check if an error occured and {@link #getErrorMessage()} to get the corresponding error message.</b> 
	 *  
	 * If {@link #setExceptionHandler(ExceptionHandlerInterface)} has not been called, it throws an exception if an error occurs. 
	 * 
	 * In asynchronous mode it throws an exception if an error occurs. 
	 * 
	 * @return Return the response object or the default response
	 */
	ResType getResponse();
	
	/**
	 * The value getResponse returns in synchronous mode when an error occurred and an exception
	 * handler is set.
	 */
	ResType getDefaultResponse();
	
	/**
	 * Returns <code>true</code>, if the request failed to execute, <code>false</code> otherwise.
	 */
	boolean isError();
	
	/**
	 * Returns <code>null</code> if a valid response is available, it returns an exception description otherwise.
	 */
	String getErrorMessage();
}
