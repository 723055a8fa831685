/*
 * Accumulates read counters (bytes read, channel read time and file access count) in atomic
 * fields, so several threads can add to one instance. A static registry keeps one shared instance
 * per SessionReadingStatType, created when it is first requested. Callers either take a shared
 * instance through getStats or build private instances and fold them into another with add.
 */
package com.dynatrace.diagnostics.core.datacenter.filestore.basic;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class SessionReadingStats {

	public static enum SessionReadingStatType {
		NonAnalyzerRequests,
		SessionStorageUpdate,
		ResourceDump,
		ClassCache,
		SessionExport,
		ReAnalyze,
		Visits,
		Incidents,
	}

	/**
	 * Holds the lazily created shared instances; it is private and only touched inside getStats
	 * under a lock on the map itself, because HashMap is not synchronized.
	 */
	private static final Map<SessionReadingStatType, SessionReadingStats> statsByType = new HashMap<>();

	public static SessionReadingStats nonAnalyzerReadingsStats() {
		return getStats(SessionReadingStatType.NonAnalyzerRequests);
	}

	/**
	 * Returns the same instance on every call for a given type, creating and registering it on the
	 * first call, so all callers asking for one type add to the same counters.
	 */
	public static SessionReadingStats getStats(SessionReadingStatType reason) {
		synchronized (statsByType) {
			SessionReadingStats stats = statsByType.get(reason);
			if (stats == null) {
				stats = new SessionReadingStats();
				statsByType.put(reason, stats);
			}
			return stats;
		}
	}

	private final AtomicLong bytesRead = new AtomicLong(0);
	private final AtomicLong channelReadTime = new AtomicLong(0);
	private final AtomicInteger fileAccessCount = new AtomicInteger(0);

	public SessionReadingStats() {
	}

	public SessionReadingStats(final long bytesRead, final long channelReadTime) {
		this.bytesRead.addAndGet(bytesRead);
		this.channelReadTime.addAndGet(channelReadTime);
	}

	public void reset(){
		bytesRead.set(0);
		channelReadTime.set(0);
		fileAccessCount.set(0);
	}

	/**
	 * Each counter is added on its own, so a thread reading this object meanwhile can see the
	 * three totals at different points; the other object is only read.
	 */
	public void add(SessionReadingStats other){
		bytesRead.addAndGet(other.getBytesRead());
		channelReadTime.addAndGet(other.getChannelReadTime());
		fileAccessCount.addAndGet(other.fileAccessCount.get());
	}

	public void add(final long bytesRead, final long channelReadTime) {
		addBytesRead(bytesRead);
		addChannelReadTime(channelReadTime);
	}

	public void addBytesRead(final long value) {
		bytesRead.addAndGet(value);
	}

	public void addChannelReadTime(final long value) {
		channelReadTime.addAndGet(value);
	}

	public void addFileAccessCount(int value){
		fileAccessCount.addAndGet(value);
	}

	public int getFileAccessCount(){
		return fileAccessCount.get();
	}

	public void setBytesRead(final long value) {
		bytesRead.set(value);
	}

	public void setChannelReadTime(final int value) {
		channelReadTime.set(value);
	}

	public void setFileAccessCount(int value){
		fileAccessCount.set(value);
	}

	public long getBytesRead() {
		return bytesRead.get();
	}

	public long getChannelReadTime() {
		return channelReadTime.get();
	}

	@Override
	public String toString() {
		// The channel read time is labelled in milliseconds here, so values passed to the add and
		// set methods are read in that unit.
		return "bytesRead=" + bytesRead.get() + ", channelReadTime=" + channelReadTime.get() + "ms, fileAccessCount=" + fileAccessCount.get();
	}
}
