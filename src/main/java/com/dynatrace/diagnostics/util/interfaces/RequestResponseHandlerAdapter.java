package com.dynatrace.diagnostics.util.interfaces;

/**
 * Marks a service that a request/response handler hands out by its type (see
 * <code>RequestResponseHandlerInterface.getAdapter(Class)</code>).
 */
public interface RequestResponseHandlerAdapter {
}
