/*
 * Mutable holder for one queue's name and six application counts: submitted, running, completed,
 * failed, killed and pending.
 */
package com.dynatrace.diagnostics.sdk.agent.shared;

public class HadoopQueue {

	/**
	 * A fresh instance has a null name and all counts at 0; the setters store values as given
	 * without checking them, negatives included.
	 */
	public HadoopQueue() {}

	/**
	 * A holder whose name stays null is rejected when it is added to an event, so set the name
	 * before adding it.
	 */
	private String queueName;
	private int appsSubmitted;
	private int appsRunning;
	private int appsCompleted;
	private int appsFailed;
	private int appsKilled;
	private int appsPending;
	
	public void setQueueName(String queueName) {
		this.queueName = queueName;
	}
	public String getQueueName() {
		return queueName;
	}
	
	public void setAppsSubmitted(int appsSubmitted) {
		this.appsSubmitted = appsSubmitted;
	}
	public int getAppsSubmitted() {
		return appsSubmitted;
	}
	
	public void setAppsRunning(int appsRunning) {
		this.appsRunning = appsRunning;
	}
	public int getAppsRunning() {
		return appsRunning;
	}
	
	public void setAppsCompleted(int appsCompleted) {
		this.appsCompleted = appsCompleted;
	}
	public int getAppsCompleted() {
		return appsCompleted;
	}
	
	public void setAppsFailed(int appsFailed) {
		this.appsFailed = appsFailed;
	}
	public int getAppsFailed() {
		return appsFailed;
	}
	
	public void setAppsKilled(int appsKilled) {
		this.appsKilled = appsKilled;
	}
	public int getAppsKilled() {
		return appsKilled;
	}
	
	public void setAppsPending(int appsPending) {
		this.appsPending = appsPending;
	}
	public int getAppsPending() {
		return appsPending;
	}
}
