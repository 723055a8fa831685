/*
 * Mutable holder for one job's id and its map and reduce progress. Until their setters are called
 * the fields stay null and 0.0; no setter checks its value.
 */
package com.dynatrace.diagnostics.sdk.agent.shared;

public class HadoopJob {
	// job properties
	private String id;
	private float mapProgress;
	private float reduceProgress;
	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public float getMapProgress() {
		return mapProgress;
	}

	public void setMapProgress(float mapProgress) {
		this.mapProgress = mapProgress;
	}

	public float getReduceProgress() {
		return reduceProgress;
	}

	public void setReduceProgress(float reduceProgress) {
		this.reduceProgress = reduceProgress;
	}
}
