/*
 * Lets callers attach and later fetch a typed adapter on a request-response handler, keyed by the
 * adapter's class.
 */
package com.dynatrace.diagnostics.sdk.dashboard;

import com.dynatrace.diagnostics.util.interfaces.RequestResponseHandlerAdapter;

public interface RequestResponseHandlerInterface extends DashboardDataAccessInterface {

	<T extends RequestResponseHandlerAdapter> void setAdapter(Class<T> clazz, T portletAdapter);

	<T extends RequestResponseHandlerAdapter> T getAdapter(Class<T> clazz);

}
