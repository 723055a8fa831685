package com.dynatrace.diagnostics.global;

import com.dynatrace.diagnostics.global.counter.StatCounter;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

/**
 * State of an agent.
 */
@SerializedBy("com.dynatrace.diagnostics.collector.shared.protocol.server.CollectorEventChannelSerializationFactory")
public class AgentState {

	private boolean      startupCompleted;
	private long		 eventCount;
	private int          classLoadCount;
	private int          totalClassLoadCount;
	private StatCounter  instrumentorTimeMillis;
	private int			 instrumentationCacheHits   = 0;
	private int			 instrumentationCacheMisses = 0;
	/**
	 * This field is volatile so that a change made by one thread is seen by readers on other
	 * threads.
	 */
	private volatile boolean connected;
	private boolean      capture;
	
	private boolean      hotUpdateable;
	private boolean      hotUpdateCritical;  
	private boolean      captureCPUTimes;
	private double       syncThreshold;
	private String       licenseInformation;
	private boolean      licenseOk;
	private int 		 licenseFlags;
	

	public AgentState() {
	}

	/**
	 * @param startupCompleted the new value of startupCompleted
	 */
	public void setStartupCompleted(boolean startupCompleted) {
		this.startupCompleted = startupCompleted;
	}

	public boolean isStartupCompleted() {
		return startupCompleted;
	}

	/**
	 * @return the eventCount
	 */
	public long getEventCount() {
		return eventCount;
	}

	/**
	 * @param eventCount the new value of eventCount
	 */
	public void setEventCount(long eventCount) {
		this.eventCount = eventCount;
	}

	/**
	 * @return the classLoadCount
	 */
	public int getClassLoadCount() {
		return classLoadCount;
	}

	/**
	 * @param classLoadCount the new value of classLoadCount
	 */
	public void setClassLoadCount(int classLoadCount) {
		this.classLoadCount = classLoadCount;
	}

	/**
	 * @return the totalClassLoadCount
	 */
	public int getTotalClassLoadCount() {
		return totalClassLoadCount;
	}

	/**
	 * @param totalClassLoadCount the new value of totalClassLoadCount
	 */
	public void setTotalClassLoadCount(int totalClassLoadCount) {
		this.totalClassLoadCount = totalClassLoadCount;
	}

	/**
	 * @return the instrumentorTimeMillis
	 */
	public StatCounter getInstrumentorTimeMillis() {
		return instrumentorTimeMillis;
	}

	/**
	 * @param instrumentorTimeMillis the new value of instrumentorTimeMillis
	 */
	public void setInstrumentorTimeMillis(StatCounter instrumentorTimeMillis) {
		this.instrumentorTimeMillis = instrumentorTimeMillis;
	}

	/**
	 * @return the connected
	 */
	public boolean isConnected() {
		return connected;
	}

	/**
	 * @param connected the new value of connected
	 */
	public void setConnected(boolean connected) {
		this.connected = connected;
	}

	/**
	 * @return the capture
	 */
	public boolean isCapture() {
		return capture;
	}

	/**
	 * @param capture the new value of capture
	 */
	public void setCapture(boolean capture) {
		this.capture = capture;
	}

	/**
	 * @return the hot update capability
	 */
	public boolean isHotUpdateable() {
		return hotUpdateable;
	}

	/**
	 * @param hotUpdateable the new value of hotUpdateable
	 */
	public void setHotUpdateable(boolean hotUpdateable) {
		this.hotUpdateable = hotUpdateable;
	}

	/**
	 * @return the hotUpdateCritical
	 */
	public boolean isHotUpdateCritical() {
		return hotUpdateCritical;
	}

	/**
	 * @param hotUpdateCritical the hot update critical capability
	 */
	public void setHotUpdateCritical(boolean hotUpdateCritical) {
		this.hotUpdateCritical = hotUpdateCritical;
	}

	/**
	 * @return the captureCPUTimes
	 */
	public boolean isCaptureCPUTimes() {
		return captureCPUTimes;
	}

	/**
	 * @param captureCPUTimes the new value of captureCPUTimes
	 */
	public void setCaptureCPUTimes(boolean captureCPUTimes) {
		this.captureCPUTimes = captureCPUTimes;
	}

	/**
	 * @return the syncThreshold
	 */
	public double getSyncThreshold() {
		return syncThreshold;
	}

	/**
	 * @param syncThreshold the new value of syncThreshold
	 */
	public void setSyncThreshold(double syncThreshold) {
		this.syncThreshold = syncThreshold;
	}

	/**
	 * @return the licenseInformation
	 */
	public String getLicenseInformation() {
		return licenseInformation;
	}

	/**
	 * @param licenseInformation the new value of licenseInformation
	 */
	public void setLicenseInformation(String licenseInformation) {
		this.licenseInformation = licenseInformation;
	}

	/**
	 * @return the licenseOk
	 */
	public boolean isLicenseOk() {
		return licenseOk;
	}

	/**
	 * @param licenseOk the new value of licenseOk
	 */
	public void setLicenseOk(boolean licenseOk) {
		this.licenseOk = licenseOk;
	}

	/**
	 * @return the licenseFlags
	 */
	public int getLicenseFlags() {
		return licenseFlags;
	}

	/**
	 * @param licenseFlags the new value of licenseFlags
	 */
	public void setLicenseFlags(int licenseFlags) {
		this.licenseFlags = licenseFlags;
	}
	
	/**
	 * Hits and misses are set together so they stay a consistent pair.
	 */
	public void setInstrumentationCacheStats(int hits, int misses) {
		instrumentationCacheHits=hits;
		instrumentationCacheMisses=misses;
	}
	
	public int getInstrumentationCacheHits() {
		return instrumentationCacheHits;
	}
	
	public int getInstrumentationCacheMisses() {
		return instrumentationCacheMisses;
	}
}
