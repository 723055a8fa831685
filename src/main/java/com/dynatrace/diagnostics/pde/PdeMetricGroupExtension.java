/*
 * Contract for an editable metric group: id and name accessors plus a metric list that can be
 * read, added to and removed from.
 */
package com.dynatrace.diagnostics.pde;

import java.util.List;

public interface PdeMetricGroupExtension {

	void setId(String id);

	String getId();

	void setName(String name);

	String getName();

	List<? extends PdeMetric> getMetrics();

	void addMetric(PdeMetric metric);

	void removeMetric(PdeMetric metric);
	
}
