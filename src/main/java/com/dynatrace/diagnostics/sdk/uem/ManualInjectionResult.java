/*
 * Carries the outcome of a manual injection: a status code, the agent and bootstrapper bytes, and
 * a list of agent modules. The constructor stores all four as given, and the getters return those
 * same references without copying.
 */
package com.dynatrace.diagnostics.sdk.uem;

import java.util.List;

/**
 * Manual injection result. For a description of the result 
 * data semantic see {@link ManualInjectionResultInterface}.
 *  
 *
 */
public class ManualInjectionResult implements ManualInjectionResultInterface {
	private byte[] javaScriptAgent;
	private byte[] javaScriptAgentBootstrapper;
	private int status;
	private List<JsAgentModule> modules;
	
	public ManualInjectionResult(int status, byte[] javaScriptAgent,
			byte[] javaScriptAgentBootstrapper, List<JsAgentModule> modules) {
		this.status = status;
		this.javaScriptAgent = javaScriptAgent;
		this.javaScriptAgentBootstrapper = javaScriptAgentBootstrapper;
		this.modules = modules;
	}

	public byte[] getJavaScriptAgent() {
		return javaScriptAgent;
	}

	public byte[] getJavaScriptAgentBootstrapper() {
		return javaScriptAgentBootstrapper;
	}
	
	public int getStatus() {
		return status;
	}
	
	public List<JsAgentModule> getModules() {
		return modules;
	}

	@Override
	public String toString() {
		// Arrays and list may be null, and each null shows as "null" in place of its length or
		// size. Non-null arrays report their byte length.
		return String.format("[ManualInjectionResult] [ Status: %s, JS Agent Length: %s, Bootstrapper Length: %s, Num Modules: %s ]", 
				status,
				(javaScriptAgent != null) ? javaScriptAgent.length : "null",
				(javaScriptAgentBootstrapper != null) ? javaScriptAgentBootstrapper.length : "null",
				(modules != null) ? modules.size() : "null");		 //$NON-NLS-1$
	}
}
