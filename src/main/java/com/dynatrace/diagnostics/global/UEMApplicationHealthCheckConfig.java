/*
 * Mutable health-check entry for one application, holding a name, a test URL, the time of its last
 * run, a status and an enabled flag. saveState writes these five values into a memento under the
 * PROPERTY_ keys. restoreValidatedState reads them back, falling back to the same defaults the
 * fields start with. The URL status and running flag live only in memory and are not part of the
 * memento. Instances sort by name, ignoring case.
 */
package com.dynatrace.diagnostics.global;

import com.dynatrace.diagnostics.global.UEMHealthCheckConfig.Status;
import com.dynatrace.diagnostics.sdk.memento.AbstractStatefulObject;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;

public class UEMApplicationHealthCheckConfig extends AbstractStatefulObject implements Comparable<UEMApplicationHealthCheckConfig> {

	public static final String MEMENTO_TYPE_ID = "uemapplicationhealthcheckconfig";
	public static final String PROPERTY_NAME = "name";
	public static final String PROPERTY_TESTURL = "testurl";
	public static final String PROPERTY_LASTRUN = "lastrun";
	public static final String PROPERTY_STATUS = "status";
	public static final String PROPERTY_ENABLED = "enabled";

	private String name = "";
	private String testUrl = "";
	private long lastRun = 0;
	private Status status = Status.NORUN;
	private boolean enabled = false;
	/**
	 * A null value marks the entry as valid; any other string makes isValid return false.
	 */
	private String urlStatus;
	/**
	 * Like urlStatus, this flag is left out of saveState and untouched by a restore, so a restored
	 * instance keeps whatever value it had.
	 */
	private boolean running = false;

	public UEMApplicationHealthCheckConfig() {}
	
	public UEMApplicationHealthCheckConfig(String name, String testUrl) {
		this.name = name;
		this.testUrl = testUrl;
	}

	public long getLastRun() {
		return lastRun;
	}

	public void setLastRun(long lastRun) {
		this.lastRun = lastRun;
	}

	public Status getStatus() {
		return status;
	}

	public void setStatus(Status status) {
		this.status = status;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTestUrl() {
		return testUrl;
	}

	public void setTestUrl(String testUrl) {
		this.testUrl = testUrl;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	
	public boolean isValid() {
		return urlStatus==null;
	}

	public void setURLStatus(String status) {
		urlStatus = status;
	}
	
	public String getURLStatus() {
		return urlStatus;
	}

	@Override
	public void saveState(MementoInterface mi, MementoCacheInterface mci) {
		mi.putString(PROPERTY_NAME, this.name);
		mi.putString(PROPERTY_TESTURL, this.testUrl);
		mi.putLong(PROPERTY_LASTRUN, this.lastRun);
		mi.putEnum(PROPERTY_STATUS, this.status);
		mi.putBoolean(PROPERTY_ENABLED, this.enabled);
	}

	@Override
	protected void restoreValidatedState(MementoInterface mi, StatefulObjectCacheInterface soci) {
		this.name = mi.getString(PROPERTY_NAME, "");
		this.testUrl = mi.getString(PROPERTY_TESTURL, "");
		this.lastRun = mi.getLong(PROPERTY_LASTRUN, 0L);
		// A memento without a status restores NORUN, the same value a new instance starts with.
		this.status = mi.getEnum(PROPERTY_STATUS, Status.NORUN);
		this.enabled = mi.getBoolean(PROPERTY_ENABLED, false);
	}

	@Override
	public String getMementoTypeId() {
		return UEMApplicationHealthCheckConfig.MEMENTO_TYPE_ID;
	}

	@Override
	public UEMApplicationHealthCheckConfig clone() {
		return (UEMApplicationHealthCheckConfig)super.clone();
	}

	@Override
	public int compareTo(UEMApplicationHealthCheckConfig o) {
		// Case is ignored, so "alpha" sorts before "Beta", whereas plain compareTo would put
		// "Beta" first.
		return name.compareToIgnoreCase(o.name);
	}

	public void setRunning(boolean running) {
		this.running = running;
		
	}

	public boolean isRunning() {
		return running;
	}
}
