/*
 * Holds one snapshot of Collector health metrics for transfer to the Server: instrumentation,
 * class cache, CPU, memory, garbage collection, send queue and job statistics. The snapshot is
 * filled either all at once from a CollectorStatisticsInterface plus a sample interval, or field
 * by field through setters after the no-arg constructor, which suits the serializer factory named
 * in the annotation. Values are plain copies exposed through getters. The only derived value is
 * the send queue saturation, computed on demand from the committed and used byte counts and
 * clamped to the range 0 to 1.
 */
package com.dynatrace.diagnostics.global;

import com.dynatrace.diagnostics.core.datacenter.filestore.classcache.ClassCacheInfo;
import com.dynatrace.diagnostics.global.counter.StatCounter;
import com.dynatrace.diagnostics.scheduling.api.JobCenterStatistics;
import com.dynatrace.diagnostics.util.modern.GCTimeAndActivationWrapper;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

/**
 * Bean for passing metric values from the Collector to
 * the Server.
 */
@SerializedBy("com.dynatrace.diagnostics.collector.shared.CollectorServerSerializationFactory")
public class CollectorHealthMetricsInfo {

	/**
	 * toString reads this counter's average without a null check, so it must be set before
	 * toString is called when the object comes from the no-arg constructor.
	 */
	private StatCounter instrumentorTime;

	private int transformationCount;
	private int loadedClassesCount;
	private int classCacheSize;
	private int classCacheAccesses;
	private int classCacheFileAddCount;
	private double cpuTime;
	private double freePhysicalMemory;
	private double commitedVirtualMemory;
	private long heapMemoryUsed;
	private long heapMemoryCommited;
	private long majorGCActivations;
	private long majorGCTime;
	private long minorGCActivations;
	private long minorGCTime;
	/**
	 * Keeps -1 only when neither the full constructor nor setTimestamp has run; unlike the other
	 * numeric fields, which default to 0.
	 */
	private long timestamp = -1;
	private long sendQueueUsed; 
	private long sendQueueCommitted;
	/**
	 * Also -1 until a constructor argument or setSampleInterval supplies a value, so -1 marks an
	 * interval that was never given.
	 */
	private long sampleInterval = -1;
	private JobCenterStatistics jobCenterStatistics;



	/**
	 * Reads each statistic once, so later changes in the statistics source do not reach this
	 * snapshot; the job center statistics are kept as the same object reference.
	 */
	public CollectorHealthMetricsInfo(CollectorStatisticsInterface statistics, long sampleInterval) {
		
		//instrumentation
		instrumentorTime = new StatCounter();
		// The freshly created counter receives the instrumentor time as its only sample.
		instrumentorTime.add(statistics.getInstrumentorTimeMillis());
		transformationCount = statistics.getTransformationCount();
		loadedClassesCount = statistics.getLoadedClassesCount();

		//classcache
		ClassCacheInfo currentClassCacheInfo = statistics.getClassCacheInfo();
		// When no class cache info is available, the three class cache fields keep their default
		// of 0.
		if (currentClassCacheInfo != null)	{
			classCacheSize = currentClassCacheInfo.getClassCacheSize();
			classCacheAccesses = currentClassCacheInfo.getClassCacheAccesses();
			classCacheFileAddCount = currentClassCacheInfo.getClassesAppendedToClassCache();
		}
		
		// CPU-	and	Memory information
		cpuTime	= statistics.getCPUTime();
		freePhysicalMemory = statistics.getFreePhysicalMemory();
		commitedVirtualMemory = statistics.getCommitedVirtualMemory();
		heapMemoryUsed = (statistics.getHeapMemoryUsed());
		heapMemoryCommited = (statistics.getHeapMemoryCommited());

		//GC
		GCTimeAndActivationWrapper majorGcInfo = statistics.getMajorGCTimeAndActivations();
		// The major and minor GC wrappers are read without null checks, so the statistics source
		// must return a wrapper for both.
		majorGCActivations = majorGcInfo.activations;
		majorGCTime = majorGcInfo.time;
		GCTimeAndActivationWrapper minorGcInfo = statistics.getMinorGCTimeAndActivations();
		minorGCActivations = minorGcInfo.activations;
		minorGCTime = minorGcInfo.time;

		// timestamp
		timestamp = statistics.getTimestamp();

		// send queue
		sendQueueUsed = statistics.getSendQueueBytesUsed();
		sendQueueCommitted = statistics.getSendQueueBytesCommitted();

		// The interval comes from the caller, not from the statistics source.
		this.sampleInterval = sampleInterval;
		
		this.jobCenterStatistics = statistics.getJobCenterStatistics();
		
	}

	/**
	 * Leaves every field at its default: numeric values 0, timestamp and sample interval -1, and
	 * references null until their setters run.
	 */
	public CollectorHealthMetricsInfo() {
		
	}

	public StatCounter getInstrumentorTimeMillis() {
		return instrumentorTime;
	}

	public void setInstrumentorTimeMillis(StatCounter instrumentorTimeMillis) {
		this.instrumentorTime = instrumentorTimeMillis;
	}

	public int getTransformationCount() {
		return transformationCount;
	}

	public void setTransformationCount(int transformationCount) {
		this.transformationCount = transformationCount;
	}

	public int getLoadedClassesCount() {
		return loadedClassesCount;
	}

	public void setLoadedClassesCount(int loadedClassesCount) {
		this.loadedClassesCount = loadedClassesCount;
	}

	public int getClassCacheSize() {
		return classCacheSize;
	}

	public void setClassCacheSize(int classCacheSize) {
		this.classCacheSize = classCacheSize;
	}

	public int getClassCacheAccesses() {
		return classCacheAccesses;
	}

	public void setClassCacheAccesses(int classCacheAccesses) {
		this.classCacheAccesses = classCacheAccesses;
	}

	public int getClassCacheFileAddCount() {
		return classCacheFileAddCount;
	}

	public void setClassCacheFileAddCount(int classCacheFileAddCount) {
		this.classCacheFileAddCount = classCacheFileAddCount;
	}

	public double getCpuTime() {
		return cpuTime;
	}

	public void setCpuTime(double cpuTime) {
		this.cpuTime = cpuTime;
	}

	public double getFreePhysicalMemory() {
		return freePhysicalMemory;
	}

	public void setFreePhysicalMemory(double freePhysicalMemory) {
		this.freePhysicalMemory = freePhysicalMemory;
	}

	public double getCommitedVirtualMemory() {
		return commitedVirtualMemory;
	}

	public void setCommitedVirtualMemory(double commitedVirtualMemory) {
		this.commitedVirtualMemory = commitedVirtualMemory;
	}

	public long getHeapMemoryUsed() {
		return heapMemoryUsed;
	}

	public void setHeapMemoryUsed(long heapMemoryUsed) {
		this.heapMemoryUsed = heapMemoryUsed;
	}

	public long getHeapMemoryCommited() {
		return heapMemoryCommited;
	}

	public void setHeapMemoryCommited(long heapMemoryCommited) {
		this.heapMemoryCommited = heapMemoryCommited;
	}

	public long getMajorGCActivations() {
		return majorGCActivations;
	}

	public void setMajorGCActivations(long majorGCActivations) {
		this.majorGCActivations = majorGCActivations;
	}

	public long getMajorGCTime() {
		return majorGCTime;
	}

	public void setMajorGCTime(long majorGCTime) {
		this.majorGCTime = majorGCTime;
	}

	public long getMinorGCActivations() {
		return minorGCActivations;
	}

	public void setMinorGCActivations(long minorGCActivations) {
		this.minorGCActivations = minorGCActivations;
	}

	public long getMinorGCTime() {
		return minorGCTime;
	}

	public void setMinorGCTime(long minorGCTime) {
		this.minorGCTime = minorGCTime;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public long getSendQueueUsed() {
		return sendQueueUsed;
	}

	public long getSendQueueCommitted() {
		return sendQueueCommitted;
	}

	public double getSendQueueSaturation() {
		// Passes the committed value first and the used value second, matching the static method's
		// parameter order.
		return getSendQueueSaturation(sendQueueCommitted, sendQueueUsed);
	}

	/**
	 * If committed is 0 or negative, the queue counts as full and the result is 1. Otherwise used
	 * divided by committed is clamped to the range 0 to 1. For example, committed 1000 with used
	 * 250 gives 0.25, used 1500 gives 1.5 clamped to 1, and a negative used value clamps to 0.
	 */
	public static double getSendQueueSaturation(long committed, long used) {
		double res = 1;
		if (committed > 0) {
			// The cast to double comes before the division, so the quotient keeps its fraction
			// instead of being truncated by long division.
			res = Math.max(0, Math.min(1, ((double) used) / committed));
		}
		return res;
	}

	@Override
	public String toString() {
		// Writes one line per value under a header, covering most fields. The minor GC values,
		// timestamp, sample interval and job center statistics are not included.
		StringBuilder builder = new StringBuilder();
		builder.append("CollectorHealthMetricsInfo:").append("\n");
		builder.append("  avg instrumentor time: ").append(instrumentorTime.getAvg()).append("\n");
		builder.append("  transformationCount: ").append(transformationCount).append("\n");
		builder.append("  loadedClassesCount: ").append(loadedClassesCount).append("\n");
		builder.append("  classCacheSize: ").append(classCacheSize).append("\n");
		builder.append("  classCacheAccesses: ").append(classCacheAccesses).append("\n");
		builder.append("  classCacheFileAddCount: ").append(classCacheFileAddCount).append("\n");
		builder.append("  cpuTime: ").append(cpuTime).append("\n");
		builder.append("  freePhysicalMemory: ").append(freePhysicalMemory).append("\n");
		builder.append("  commitedVirtualMemory: ").append(commitedVirtualMemory).append("\n");
		builder.append("  heapMemoryUsed: ").append(heapMemoryUsed).append("\n");
		builder.append("  heapMemoryCommited: ").append(heapMemoryCommited).append("\n");
		builder.append("  sendQueueUsed: ").append(sendQueueUsed).append("\n");
		builder.append("  sendQueueCommitted: ").append(sendQueueCommitted).append("\n");
		// Derived from the two queue fields at call time rather than stored, so it always matches
		// their current values.
		builder.append("  sendQueueSaturation: ").append(getSendQueueSaturation()).append("\n");
		builder.append("  majorGCActivations: ").append(majorGCActivations).append("\n");
		builder.append("  majorGCTime: ").append(majorGCTime).append("\n");
		
		return builder.toString();
	}

	public void setSendQueueUsed(long sendQueueUsed) {
		this.sendQueueUsed = sendQueueUsed;
	}

	public void setSendQueueCommitted(long sendQueueCommitted) {
		this.sendQueueCommitted = sendQueueCommitted;
	}

	/**
	 * Setting this overrides the -1 default and any interval given to the full constructor.
	 */
	public void setSampleInterval(long sampleInterval) {
		this.sampleInterval = sampleInterval;
	}

	public long getSampleInterval() {
		return sampleInterval;
	}

	/**
	 * Stores the reference as given, sharing it with the caller.
	 */
	public void setJobCenterStatistics(JobCenterStatistics jobCenterStatistics) {
		this.jobCenterStatistics = jobCenterStatistics;
	}

	public JobCenterStatistics getJobCenterStatistics() {
		return jobCenterStatistics;
	}
	
}
