package com.dynatrace.diagnostics.sdk.uem;

import java.util.List;

/**
 * Object returned by a {@link ManualInjectionServiceInterface} containing the snippets to be injected, as well as 
 * other details about the generated JavaScript files.
 */
public interface ManualInjectionResultInterface {
	
	/**
	 * Status code -1 represents that an unspecified error occurred.
	 */
	public static final int STATUS_FAILURE = -1;
	
	/**
	 * Status code 0 represents that JS Files could be generated successfully.
	 */
	public static final int STATUS_OK = 0;
	
	/**
	 * Status code -2 represents that no collector is available.
	 */
	public static final int STATUS_FAILURE_NO_COLLECTOR = -2;
	
	/**
	 * Status code -3 represents that no system profile is available.
	 */
	public static final int STATUS_FAILURE_NO_SYSTEM_PROFILE = -3;
	
	/**
	 * Returns the bytes of the injectable JavaScript Bootstrapper
	 * 
	 * @return bytes containing the JavaScript Bootstrapper
	 */
	public byte[] getJavaScriptAgentBootstrapper();

	/**
	 * Returns the bytes of the injectable JavaScript Agent code
	 * 
	 * @return bytes containing the JavaScript Agent code
	 */
	public byte[] getJavaScriptAgent();
	
	/**
	 * Returns a list containing all modules that have been included into the JavaScript Agent
	 * 
	 * @return List of modules included in the JavaScript Agent
	 */
	public List<JsAgentModule> getModules();
	
	/**
	 * Returns the status code of this result. Possible status codes are the following values:
	 * 
	 * <ul>
	 * <li>{@link #STATUS_OK}</li>
	 * <li>{@link #STATUS_FAILURE}</li>
	 * <li>{@link #STATUS_FAILURE_NO_COLLECTOR}</li>
	 * <li>{@link #STATUS_FAILURE_NO_SYSTEM_PROFILE}</li>
	 * </ul>
	 * 
	 * @return integer status code
	 */
	public int getStatus();
}
