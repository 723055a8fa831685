/*
 * Mutable set of scheduler and worker-thread counters held in public fields, with no
 * synchronization of its own. Sums and counts start at 0. The min and max fields, and
 * threadTimeUtilization, start at -1, a value that elapsed times and counts cannot take. reset
 * restores exactly these starting values, so one instance can be reused across reporting
 * intervals.
 */
package com.dynatrace.diagnostics.scheduling.api;

import com.dynatrace.diagnostics.util.serializer.SerializedBy;

@SerializedBy("com.dynatrace.diagnostics.collector.shared.CollectorServerSerializationFactory")
public final class JobCenterStatistics {
  public long schedulerThreadWaitedTime = 0;
  public long schedulerThreadBlockedTime = 0;
  public long schedulerThreadCpuTime = 0;
  
  public int nrOfCancelledJobs = 0;
  public int triggersToFire = 0;
  public int missedTriggers = 0;
  public int maxNrOfConcurrentActiveThreads = 0;
  public int maxThreadPoolSize = 0;
  
  /**
   * Dividing by nrOfWaitsForThread gives the average wait; for example, 300 over 3 waits is 100
   * per wait.
   */
  public long sumWaitForThreadTime = 0;
  public int nrOfWaitsForThread = 0;
  
  public int nrOfThreadExecutions = 0;
  public long sumThreadExecTime = 0;
  /**
   * Holds -1 until a first value is recorded. An update must treat -1 as empty: taking min(-1,
   * 120) would wrongly give -1 instead of 120.
   */
  public long minThreadExecTime = -1;
  public long maxThreadExecTime = -1;
  
  public long sumThreadCpuTime = 0;
  public long minThreadCpuTime = -1;
  public long maxThreadCpuTime = -1;
  
  public long sumBlockedCount = 0;
  public long minBlockedCount = -1;
  public long maxBlockedCount = -1;
  
  public long sumBlockedTime = 0;
  public long minBlockedTime = -1;
  public long maxBlockedTime = -1;

  public long sumWaitedCount = 0;
  public long minWaitedCount = -1;
  public long maxWaitedCount = -1;
  
  public long sumWaitedTime = 0;
  public long minWaitedTime = -1;
  public long maxWaitedTime = -1;
  
  /**
   * Holds -1, like the min and max fields, until a value is computed.
   */
  public double threadTimeUtilization = -1;
  
  /**
   * Must match the field initializers. A field that is added above but not reset here would keep
   * piling up across resets.
   */
  public void reset() {
    this.schedulerThreadWaitedTime = 0;
    this.schedulerThreadBlockedTime = 0;
    this.schedulerThreadCpuTime = 0;
    
    this.nrOfCancelledJobs = 0;
    this.triggersToFire = 0;
    this.missedTriggers = 0;
    this.maxNrOfConcurrentActiveThreads = 0;
    this.maxThreadPoolSize = 0;
    
    this.sumWaitForThreadTime = 0;
    this.nrOfWaitsForThread = 0;
    
    this.nrOfThreadExecutions = 0;
    this.sumThreadExecTime = 0;
    this.minThreadExecTime = -1;
    this.maxThreadExecTime = -1;
    
    this.sumThreadCpuTime = 0;
    this.minThreadCpuTime = -1;
    this.maxThreadCpuTime = -1;
    
    this.sumBlockedCount = 0;
    this.minBlockedCount = -1;
    this.maxBlockedCount = -1;
    
    this.sumBlockedTime = 0;
    this.minBlockedTime = -1;
    this.maxBlockedTime = -1;

    this.sumWaitedCount = 0;
    this.minWaitedCount = -1;
    this.maxWaitedCount = -1;
    
    this.sumWaitedTime = 0;
    this.minWaitedTime = -1;
    this.maxWaitedTime = -1;

    this.threadTimeUtilization = -1;
  }
}
