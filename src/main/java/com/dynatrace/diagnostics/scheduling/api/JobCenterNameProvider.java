package com.dynatrace.diagnostics.scheduling.api;

/**
 * A provider interface to get the JobCenter's name
 */
public interface JobCenterNameProvider {

  /**
   * The name of the JobCenter.
   */
  public String getJobCenterName();
}
