/*
 * Perfmon counter entry for metric browsing, holding a name, explain text, scale and parent link.
 * The class and its parent field are marked to be skipped by the common serialization factory.
 */
package com.dynatrace.diagnostics.global.browse;

import com.dynatrace.diagnostics.util.serializer.ExcludeFromSerializer;

@ExcludeFromSerializer("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
public class MetricBrowsePerfmonCounter implements MetricBrowseMetadata {

	/**
	 * The link back to the containing entry is excluded from serialization.
	 */
	@ExcludeFromSerializer("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
	private MetricBrowseMetadata parent;
	private String name;
	private String explainText;
	private long scale;
	
	public MetricBrowsePerfmonCounter(String name){
		this.name= name;
	}
	
	public MetricBrowseMetadata getParent() {
		return parent;
	}
	public void setParent(MetricBrowseMetadata parent) {
		this.parent = parent;
	}

	public void setExplainText(String explainText) {
		this.explainText = explainText;
	}
	
	public String getName() {
		return name;
	}
	public void setName(String name){
		this.name = name;
	}
	
	/**
	 * The description is the explain text, so setExplainText changes what getDescription returns.
	 */
	public String getDescription() {
		return getExplainText();
	}
	public String getExplainText() {
		return explainText;
	}
	public long getScale() {
		return scale;
	}
	public void setScale(long scale){
		this.scale = scale;
	}
}
