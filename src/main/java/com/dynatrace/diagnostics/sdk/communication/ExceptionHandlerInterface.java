package com.dynatrace.diagnostics.sdk.communication;

/**
 * This is a single callback for a Throwable.
 */
public interface ExceptionHandlerInterface {

  /**
   * Handles the given Throwable.
   * 
   * @param throwable
   */
  public void handleException(Throwable throwable);
}
