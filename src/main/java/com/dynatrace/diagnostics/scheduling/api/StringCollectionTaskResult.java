/*
 * Carries a collection of strings as a task result, set through setValues and read through
 * getStrings. clone gives the copy its own list.
 */
package com.dynatrace.diagnostics.scheduling.api;

import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Task result holding a collection of strings.
 */
@SerializedBy("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
public class StringCollectionTaskResult extends TaskResult {

	private Collection<String> strings;

	public StringCollectionTaskResult() {
		// serialization
	}

	@Override
	public TaskResultType getTaskResultType() {
		return TaskResultType.StringCollectionResult;
	}

	public Collection<String> getStrings() {
		return strings;
	}

	public void setValues(Collection<String> strings) {
		this.strings = strings;
	}

	@Override
	public StringCollectionTaskResult clone() throws CloneNotSupportedException {
		StringCollectionTaskResult newResult = (StringCollectionTaskResult) super.clone();
		if (strings != null) {
			// Copying into a new ArrayList keeps edits to one result's strings from showing in the
			// other. A null collection stays null in the copy.
			newResult.strings = new ArrayList<String>(strings);
		}
		return newResult;
	}
}
