package com.dynatrace.diagnostics.sdk.executors;

import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Knows the executor of each custom request type and command, and the plug-in (bundle) that a request or response
 * type comes from, whose serializers read and write it.
 */
public class RequestExecutorRegistry {

	/**
	 * Concurrent maps let executors be registered while requests are looked up. Null keys and null
	 * executors throw NullPointerException.
	 */
	private final Map<Class<?>, RequestExecutor<?, ?>> executorsByType = new ConcurrentHashMap<Class<?>, RequestExecutor<?, ?>>();
	private final Map<String, RequestExecutor<?, ?>> executorsByCommand = new ConcurrentHashMap<String, RequestExecutor<?, ?>>();

	/**
	 * @param requestType the request type
	 * @param executor its executor
	 */
	public void registerExecutor(Class<?> requestType, RequestExecutor<?, ?> executor) {
		// A second registration for the same type replaces the first.
		executorsByType.put(requestType, executor);
	}

	/**
	 * @param command the command name
	 * @param executor its executor
	 */
	public void registerExecutor(String command, RequestExecutor<?, ?> executor) {
		executorsByCommand.put(command, executor);
	}

	/**
	 * @return the executor of the request type or of its nearest registered superclass; <code>null</code> if none
	 */
	public RequestExecutor<?, ?> findExecutor(Class<?> requestType) {
		// Walks superclasses only, not interfaces. An exact registration wins over one for a
		// superclass. The loop ends after Object.
		for (Class<?> c = requestType; c != null; c = c.getSuperclass()) {
			RequestExecutor<?, ?> executor = executorsByType.get(c);
			if (executor != null) {
				return executor;
			}
		}
		return null;
	}

	/**
	 * @return the executor of the command; <code>null</code> if none
	 */
	public RequestExecutor<?, ?> findExecutor(String command) {
		// A null command throws NullPointerException rather than returning null.
		return executorsByCommand.get(command);
	}

	/**
	 * @return the symbolic name of the plug-in (bundle) that loaded the request or response type; <code>null</code>
	 *         if no bundle did
	 */
	public String getPluginName(Class<?> type) {
		// Null for classes that no bundle class loader loaded, e.g. JDK classes.
		Bundle bundle = FrameworkUtil.getBundle(type);
		return bundle == null ? null : bundle.getSymbolicName();
	}
}
