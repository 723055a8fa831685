/*
 * Declares read accessors for collector runtime figures: instrumentation time and transformation
 * count, loaded classes, class cache, send queue bytes, physical and virtual memory, CPU time,
 * heap, garbage collection, job scheduling and usable disk space, plus a timestamp.
 */
package com.dynatrace.diagnostics.global;

import com.dynatrace.diagnostics.core.datacenter.filestore.classcache.ClassCacheInfo;
import com.dynatrace.diagnostics.global.counter.StatCounterInterface;
import com.dynatrace.diagnostics.scheduling.api.JobCenterStatistics;
import com.dynatrace.diagnostics.util.modern.GCTimeAndActivationWrapper;

@SuppressWarnings("UnusedDeclaration")
public interface CollectorStatisticsInterface {

	public StatCounterInterface getInstrumentorTimeMillis();

	public int getTransformationCount();

	public int getLoadedClassesCount();

	public ClassCacheInfo getClassCacheInfo();

	/**
	 * Send queue usage is exposed as two separate byte counts, committed and used, rather than as
	 * a ratio.
	 */
	public long getSendQueueBytesCommitted();

	public long getSendQueueBytesUsed();

	public double getFreePhysicalMemory();

	public double getCommitedVirtualMemory();

	public double getCPUTime();

	public long getHeapMemoryUsed();

	public long getHeapMemoryCommited();

	/**
	 * Major and minor collections are reported separately, each as a wrapper pairing collection
	 * time with activations.
	 */
	public GCTimeAndActivationWrapper getMajorGCTimeAndActivations();

	public GCTimeAndActivationWrapper getMinorGCTimeAndActivations();

	public JobCenterStatistics getJobCenterStatistics();

	public long getTimestamp();

	public long getUsableDiskSpace();

}
