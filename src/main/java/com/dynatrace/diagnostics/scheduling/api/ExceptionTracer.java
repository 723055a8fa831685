package com.dynatrace.diagnostics.scheduling.api;

import java.io.Serializable;

/**
 * interface used to trace additional information about exceptions thrown.
 */
public interface ExceptionTracer extends Serializable {
  /**
   * Records extra detail about a throwable raised during task execution.
   */
  public void trace(Throwable throwable);
  
  public void trace(String message);
}
