package com.dynatrace.diagnostics.sdk.agent.shared;

import java.util.ArrayList;
import java.util.List;

/**
 * A data container for Hadoop related metrics. 
 *
 */
public class HadoopMetricEvent {
	
	/** The timestamp of the event when it was created */
	private long timestamp = -1;
	/**
	 * Raw lists: jobs holds HadoopJob and queues holds HadoopQueue.
	 */
	private final List jobs;
	private final List queues;
	/**
	 * -1 means no value reported yet; it is distinct from a real count of 0.
	 */
	private int numActiveTaskTrackers = -1;
	private int numBlacklistedTaskTrackers = -1;
	
	public HadoopMetricEvent() {
		super();
			jobs = new ArrayList();
			queues = new ArrayList();
	}
	
	/**
	 * Reset all values to initial state and return 
	 * this object for continued modification.
	 * 
	 * @return this event instance
	 */
	public HadoopMetricEvent reset() {
		// Lets one instance be reused; timestamp and counts go back to the "not set" value -1.
		timestamp = -1;
		jobs.clear();
		queues.clear();
		numActiveTaskTrackers = -1;
		numBlacklistedTaskTrackers = -1;
		
		return this;
	}
	
	
	/**
	 * add job data to current event
	 * if id is not set don't add to container
	 */
	public void addJob(String id, float mapProgress, float reduceProgress) {
		// Jobs without an id are silently dropped.
		if (null == id) return;
		HadoopJob job = new HadoopJob();
		job.setId(id);
		job.setMapProgress(mapProgress);
		job.setReduceProgress(reduceProgress);
		jobs.add(job);
	}
	
	/**
	 * @return The timestamp of the event when it was created
	 */
	public long getTimestamp() {
		return timestamp;
	}
	
	/**
	 * @param timestamp The timestamp to set.
	 */
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
	
	public List getJobs() {
		return jobs;
	}

	public void addNumActiveTaskTrackers(int numActiveTaskTrackers) {
		// Negative inputs are ignored. The first valid input replaces -1 with 0 before adding, so
		// adding 2 then 3 gives 5, not 4.
		if(numActiveTaskTrackers >= 0) {
			if(this.numActiveTaskTrackers == -1) {
				this.numActiveTaskTrackers = 0;
			}
			this.numActiveTaskTrackers += numActiveTaskTrackers;
		}
	}

	public int getNumActiveTaskTrackers() {
		return numActiveTaskTrackers;
	}
	
	public void addNumBlacklistedTaskTrackers(int numBlacklistedTaskTrackers) {
		if(numBlacklistedTaskTrackers >= 0) {
			if(this.numBlacklistedTaskTrackers == -1) {
				this.numBlacklistedTaskTrackers = 0;
			}
			this.numBlacklistedTaskTrackers += numBlacklistedTaskTrackers;
		}
	}

	public int getNumBlacklistedTaskTrackers() {
		return numBlacklistedTaskTrackers;
	}
	
	/**
	 * add queue data to current event
	 * if queue name is not set don't add to container
	 */
	public void addQueue(String queueName, 
			int appsSubmitted, 
			int appsRunning,
			int appsCompleted,
			int appsFailed,
			int appsKilled,
			int appsPending)
	{
		// Queues without a name are silently dropped, as in the object overload.
		if (null == queueName) return;
		HadoopQueue queue = new HadoopQueue();
		queue.setQueueName(queueName);
		queue.setAppsSubmitted(appsSubmitted);
		queue.setAppsRunning(appsRunning);
		queue.setAppsCompleted(appsCompleted);
		queue.setAppsFailed(appsFailed);
		queue.setAppsKilled(appsKilled);
		queue.setAppsPending(appsPending);
		queues.add(queue);
	}
	
	public void addQueue(HadoopQueue queue) {
		if ((queue != null) && (queue.getQueueName() != null)) {
			queues.add(queue);
		}
	}
	
	public List getQueues() {
		return queues;
	}	
}
