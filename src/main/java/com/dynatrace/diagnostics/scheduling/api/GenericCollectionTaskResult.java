/*
 * Task result holding a collection of other task results of type T. Cloning gives a deep copy: the
 * copy gets a new ArrayList, and each element is cloned into it in turn.
 */
package com.dynatrace.diagnostics.scheduling.api;

import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.util.ArrayList;
import java.util.Collection;

@SerializedBy("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
public class GenericCollectionTaskResult<T extends TaskResult> extends TaskResult {

	/**
	 * Null after the no-argument constructor, and clone then leaves the copy null too.
	 */
	private Collection<T> values;
  
  public GenericCollectionTaskResult(Collection<T> values) {
    this.values = values;
  }
  
  public GenericCollectionTaskResult() {
		// serialization
  }
  
  // ------------------------------------ TaskResult overridden methods

  @Override
  public TaskResultType getTaskResultType() {
    return TaskResultType.GenericCollectionResult;
  }

  public Collection<T> getValues() {
    return values;
  }
  
  public void setValues(Collection<T> values) {
  	this.values = values;
  }

	/**
   * Returns a clone (a deep copy) of this object.
   * 
   * @throws	CloneNotSupportedException
   * 				if cloning fails.
   */
	@SuppressWarnings("unchecked")
	public GenericCollectionTaskResult<T> clone() throws CloneNotSupportedException {
		// super.clone gives a shallow copy that still shares this collection; the collection is
		// replaced below when it is non-null.
		GenericCollectionTaskResult<T> newResult = (GenericCollectionTaskResult<T>) super.clone();
		
		if (this.values != null) {
			// The copy is always an ArrayList, whatever the source collection type, sized to the
			// source and filled in the source's iteration order.
			newResult.values = new ArrayList<T>(this.values.size());
			for (T t : this.values)
				newResult.values.add((T) t.clone());
		}
		
		return newResult;
	}
  
}
