/*
 * Keeps an ordered list of job configuration property names to capture, optionally seeded with
 * four default names, and stores it as nested mementos. saveState writes one "jobconfproperty"
 * child with a "key" entry per name, all under one "jobconfproperties" child. restoreState
 * replaces the list only when that container child exists. clone gives the copy its own ArrayList,
 * so the two lists change independently.
 */
package com.dynatrace.diagnostics.ruleset;

import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@Deprecated
public class HadoopSensorProperty extends SensorProperty {

	private static final long serialVersionUID = 1L;

	private static final String jobConfPropertiesKey = "jobconfproperties";

	private static final String jobConfPropertyKey = "jobconfproperty";

	private static final String entryKey = "key";

	private List<String> jobConfProperties = new ArrayList<String>();

	/**
	 * The defaults are copied into this instance's own ArrayList. The fixed-size list from
	 * Arrays.asList is therefore never changed, and names can still be added or removed here.
	 */
	public HadoopSensorProperty(boolean addDefaultJobConfProperties) {
        if (addDefaultJobConfProperties) {
            jobConfProperties.addAll(DEFAULT_JOBCONF_PROPERTIES);
        }
	}
	
	/**
	 * Default list of jobconf properties to capture
	 */
	public static final List<String> DEFAULT_JOBCONF_PROPERTIES = Arrays.asList(
															"mapreduce.workflow.name",
															"pig.alias",
															"hive.query.string",
															"pig.script.id");
	
	/**
	 * This piece of code works like this:
	 * Lets consider following JobConf attributes:
	 * - user.name = test
	 * - pig.script.id = id
	 * - hive.mapred.supports.subdirectories = fooo
	 * - mapreduce.workflow.name = barr
	 * 
	 * If user now picked
	 * - user.name
	 * - mapreduce.workflow.name
	 * 
	 * then memento returned looks like this:
	 * - jobconfproperties
	 *   - jobconfproperty
	 *     - key = user.name
	 *   - jobconfproperty
	 *     - key = mapreduce.workflow.name
	 *
	 * @see com.dynatrace.diagnostics.ruleset.SensorProperty#saveState(com.dynatrace.diagnostics.sdk.memento.MementoInterface, com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface)
	 */
	@Override
	public void saveState(MementoInterface mi,
			MementoCacheInterface mcci) {
		// The container is created even for an empty list. An empty selection thus saves as an
		// empty container, and restoring it clears the defaults instead of keeping them.
		MementoInterface mementoForProperties = mi.createChild(jobConfPropertiesKey);
		for (String jobConfMapEntry : jobConfProperties) {
			MementoInterface mementoForJobConf = mementoForProperties.createChild(jobConfPropertyKey);
			mementoForJobConf.putString(entryKey, jobConfMapEntry);
		}
	}

	@Override
	public void restoreState(MementoInterface mi,
			StatefulObjectCacheInterface soci) throws IllegalArgumentException {
		
		MementoInterface mementoForProperties = mi.getChild(jobConfPropertiesKey);
		// Without the container the current list, for example the constructor defaults, is left as
		// it was.
		if (mementoForProperties != null) {
			// flush predefined properties
			jobConfProperties.clear();
			
			MementoInterface[] mementoArray = mementoForProperties.getChildren(jobConfPropertyKey);
			for (MementoInterface mementoForJobConf : mementoArray) {
				// Entries without a key read as null and are skipped, so the restored list never
				// holds null.
				String jobConfMapEntry = mementoForJobConf.getString(entryKey, null);
				if (jobConfMapEntry != null) {
					jobConfProperties.add(jobConfMapEntry);
				}
			}
		}
	}

	@Override
	public SensorPropertyType getType() {
		return SensorPropertyType.HadoopSensorProperty;
	}

	@Override
	public SensorAttributeIndex getAttributes() {
		SensorAttributeIndex attributes = new SensorAttributeIndex(this.getType());
		attributes.put(Messages.HadoopSensorProperty_CAPTURED_JOBCONF_PROPERTIES, getJobConfProperties());
		return attributes;
	}	

	/**
	 * Returns the live list: callers that add or remove names change this property directly.
	 */
	public List<String> getJobConfProperties() {
		return this.jobConfProperties;
	}
	
	@Override
	public Version availableSince() {
		return Version.version_5_6_0_release;
	}
	
	@Override
	public HadoopSensorProperty clone() {
		// Passing false avoids filling in defaults that the next line would immediately replace.
		HadoopSensorProperty clone = new HadoopSensorProperty(false); // no defaults, the list is replaced below

		clone.jobConfProperties = new ArrayList<String>(this.jobConfProperties);
		
		return clone;
	}
	
}
