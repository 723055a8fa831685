/*
 * Task schedule whose parameter is a memento, copied to and from a memento tree.
 * restoreParameterState picks the child memento that holds the parameter and stores a clone of it
 * as the parameter. saveParameterState adds a clone of the current parameter as a child. Cloning
 * on both paths means the schedule and the tree hold different memento objects.
 */
package com.dynatrace.diagnostics.scheduling.api;

import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

@SerializedBy({"com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory", "com.dynatrace.diagnostics.server.serialization.ClientServerSerializationFactory"})
public class GenericTaskSchedule<O extends TaskResult> extends TaskSchedule<MementoInterface, O> {
	
	/**
   * key to store 'param' in MementoInterface
   */
	private static final String PARAM_KEY = "param";

	@Override
	public ScheduleType getType() {
		return ScheduleType.generic;
	}

	@Override
	public void restoreParameterState(MementoInterface memento, StatefulObjectCacheInterface transactionRef){
		// Looks under "param" by default; the two checks below replace this for two executor ids
		// that use their own keys. getExecutorId must be non-null here, or these equals calls
		// throw NullPointerException.
		MementoInterface paramMem = memento.getChild(PARAM_KEY);
		
		// these executors store their parameters under their own keys
		if(getExecutorId().equals("SessionRecorderTask")) {
			paramMem = memento.getChild("recordsession");
		}
		
		if(getExecutorId().equals("SessionFileRotatorTask")) {
			paramMem = memento.getChild("filerotatingrecordsession");
		}

		// If no matching child exists, the current parameter is left unchanged.
		if(paramMem == null) return;
		
		setParam(paramMem.clone());
	}

	@Override
	public void saveParameterState(MementoInterface memento, MementoCacheInterface mementoCache) {
		MementoInterface param = getParam();
		// Nothing is written when no parameter is set.
		if(param != null) {
			memento.addChild(param.clone());
		}
	}

	// Both factory methods return a new, empty schedule of this same type.
	@Override
	public TaskSchedule<MementoInterface, O> newInstance() {
		return new GenericTaskSchedule<O>();
	}

	@Override
	public GenericTaskSchedule<O> createInstanceForCopy() {
		return new GenericTaskSchedule<O>();
	}

	/**
	 * clone the parameter
	 * @return cloned copy of the parameter 
	 */
	@Override
	public MementoInterface cloneParam() {
		// Needs a parameter to be set; with a null parameter this call throws
		// NullPointerException.
		return getParam().clone();
	}
}
