/*
 * Task result holding a collection of Integer values. Cloning gives the copy its own ArrayList
 * with the same elements, so adding or removing values in one result does not change the other.
 * Integer objects are immutable, so the elements themselves need no copying.
 */
package com.dynatrace.diagnostics.scheduling.api;

import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.util.ArrayList;
import java.util.Collection;

@SerializedBy("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
public class IntegerCollectionTaskResult extends TaskResult {

	/**
	 * Null after the no-argument constructor, and clone leaves the copy null too.
	 */
	private Collection<Integer> values;
  
  public IntegerCollectionTaskResult(Collection<Integer> values) {
    this.values = values;
  }
  
  public IntegerCollectionTaskResult() {
		// serialization
  }
  
  // ------------------------------------ TaskResult overridden methods

  @Override
  public TaskResultType getTaskResultType() {
    return TaskResultType.IntegerCollectionResult;
  }

  public Collection<Integer> getValues() {
    return values;
  }
  
  @SuppressWarnings({})
  public void setValues(Collection<Integer> values) {
  	this.values = values;
  }

	/**
   * Returns a clone (a copy with its own collection) of this object.
   * 
   * @throws	CloneNotSupportedException
   * 				if cloning fails.
   */
	public IntegerCollectionTaskResult clone() throws CloneNotSupportedException {
		IntegerCollectionTaskResult newResult = (IntegerCollectionTaskResult) super.clone();
		
		if (this.values != null) {
			// Copies the elements into an ArrayList in the source's iteration order, whatever the
			// source collection type.
			newResult.values = new ArrayList<Integer>(this.values);
		}
		
		return newResult;
	}
  
}
