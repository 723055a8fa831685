package com.dynatrace.diagnostics.sdk.dashboard;

import com.dynatrace.diagnostics.util.interfaces.RequestResponseHandlerAdapter;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the request handlers of dashlet types: keeps the adapters set for the handler, one per adapter class.
 */
public abstract class AbstractRequestResponseHandler implements RequestResponseHandlerInterface {

	/**
	 * Keyed by the exact class given to setAdapter, so getAdapter finds an adapter only under that
	 * class, not a supertype.
	 */
	private final Map<Class<?>, RequestResponseHandlerAdapter> adapters = new HashMap<Class<?>, RequestResponseHandlerAdapter>();

	@Override
	public synchronized <T extends RequestResponseHandlerAdapter> void setAdapter(Class<T> clazz, T portletAdapter) {
		adapters.put(clazz, portletAdapter);
	}

	@Override
	public synchronized <T extends RequestResponseHandlerAdapter> T getAdapter(Class<T> clazz) {
		// Null when no adapter was set for this class.
		return clazz.cast(adapters.get(clazz));
	}
}
