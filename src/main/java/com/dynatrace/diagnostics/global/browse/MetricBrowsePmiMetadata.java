/*
 * PMI module entry for metric browsing: a path of module names, the counters in the module and a
 * description. Its name is the last path element, and a hash string built from the path is cached
 * on demand.
 */
package com.dynatrace.diagnostics.global.browse;

import com.dynatrace.diagnostics.util.serializer.ExcludeFromSerializer;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.util.ArrayList;
import java.util.List;

@SerializedBy("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
public class MetricBrowsePmiMetadata implements MetricBrowseMetadata {
	private List<MetricBrowsePmiCounter> counters = new ArrayList<MetricBrowsePmiCounter>();
	
	private List<String> modulePaths = new ArrayList<String>();
	
	private String description;
	
	/**
	 * Excluded from serialization, so it stays null until refreshHash runs on the receiving side.
	 */
	@ExcludeFromSerializer("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
	private String hash;

	/**
	 * Returns the live list; callers add counters to it directly, since there is no setter.
	 */
	public List<MetricBrowsePmiCounter> getCounters() {
		return counters;
	}
	
	/**
	 * Computed once: later calls keep the first value even if modulePaths changes afterwards. The
	 * elements are concatenated with no separator, so ["a","b"] gives "ab", and an empty or null
	 * path list throws IllegalStateException.
	 */
	public void refreshHash(){
		if(hash == null){
			if(modulePaths == null || modulePaths.size() == 0) throw new IllegalStateException();
			
			StringBuilder settingsHash = new StringBuilder();
			for (String p : modulePaths) {
				settingsHash.append(p);
			}
			
			hash = settingsHash.toString();
		}
	}

	public String getName() {		
		// For example, paths ["server","jvm"] give the name "jvm"; an empty list throws instead of
		// returning null.
		if(modulePaths.size() > 0){
			return modulePaths.get(modulePaths.size() - 1);
		}else{
			throw new IllegalStateException("modulepaths not correctly initialized");
		}
	}
	
	public List<String> getModulePaths(){
		return modulePaths;
	}

	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
}
