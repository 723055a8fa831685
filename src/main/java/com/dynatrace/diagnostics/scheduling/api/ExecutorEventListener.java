/*
 * Callback that takes an ExecutorEvent through its single handler method.
 */
package com.dynatrace.diagnostics.scheduling.api;

public interface ExecutorEventListener {

  public void handleEvent(ExecutorEvent event);
}
