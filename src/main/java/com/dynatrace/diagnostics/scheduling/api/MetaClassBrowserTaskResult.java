/*
 * Carries a collection of class browser entries as a task result, tagged with its own result type
 * so consumers can tell it apart; clone produces a deep copy.
 */
package com.dynatrace.diagnostics.scheduling.api;

import com.dynatrace.diagnostics.metadata.MetaClassBrowserInfo;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.util.ArrayList;
import java.util.Collection;

@SerializedBy("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
public class MetaClassBrowserTaskResult extends TaskResult {

	private Collection<MetaClassBrowserInfo> metaBrowserInfos;
	
	public MetaClassBrowserTaskResult(Collection<MetaClassBrowserInfo> metaBrowserInfos) {
		this.metaBrowserInfos = metaBrowserInfos;
	}

	/**
	 * Leaves the collection null, so getBrowserInfos can return null until setValues runs.
	 */
	public MetaClassBrowserTaskResult() {
	}

	@Override
	public TaskResultType getTaskResultType() {
		return TaskResultType.MetaClassBrowserInfoCollectionResult;
	}
	
	public Collection<MetaClassBrowserInfo> getBrowserInfos() {
		return metaBrowserInfos;
	}

	public void setValues(ArrayList<MetaClassBrowserInfo> metaBrowserInfos) {
		this.metaBrowserInfos = metaBrowserInfos;
	}
	
	@Override
	public MetaClassBrowserTaskResult clone() throws CloneNotSupportedException {
		MetaClassBrowserTaskResult clone = (MetaClassBrowserTaskResult) super.clone();
		if(metaBrowserInfos != null) {
			// Copies element by element into a new ArrayList sized to the source, cloning each
			// entry so the copy shares no entries with the original; a null collection stays null.
			clone.metaBrowserInfos = new ArrayList<MetaClassBrowserInfo>(metaBrowserInfos.size());
			for (MetaClassBrowserInfo info : metaBrowserInfos) {
				clone.metaBrowserInfos.add(info.clone());
			}
		}
		return clone;
	}

}
