package com.dynatrace.diagnostics.sdk.analytics;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * An analyzer, identified by its id, together with the name of the records it delivers (e.g.
 * "PurePaths"). There is one instance per id.
 */
public final class AnalyzerType implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * computeIfAbsent on a ConcurrentHashMap creates at most one instance per id, even under
	 * concurrent calls. A null id throws.
	 */
	private static final Map<String, AnalyzerType> typesById = new ConcurrentHashMap<String, AnalyzerType>();

	private final String analyzerId;
	private final String resultRecordsName;

	private AnalyzerType(String analyzerId, String resultRecordsName) {
		this.analyzerId = analyzerId;
		this.resultRecordsName = resultRecordsName;
	}

	/**
	 * @return the type of the id; the first call for an id fixes its records name.
	 */
	public static AnalyzerType fromAnalyzerID(final String analyzerId, final String resultRecordsName) {
		// A later call with a different records name gets the first instance, with its records
		// name unchanged.
		return typesById.computeIfAbsent(analyzerId, id -> new AnalyzerType(id, resultRecordsName));
	}

	public String getResultRecordsName() {
		return resultRecordsName;
	}

	@Override
	public String toString() {
		return analyzerId;
	}
}
