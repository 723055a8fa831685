/*
 * Task result that wraps a single Integer value, which may be null.
 */
package com.dynatrace.diagnostics.scheduling.api;

import com.dynatrace.diagnostics.util.serializer.SerializedBy;

@SerializedBy("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
public class IntegerTaskResult extends TaskResult {

	private Integer value;
  
  /**
   * Accepts null. The int constructor and setValue box a primitive instead, so after either of
   * them the value is never null.
   */
  public IntegerTaskResult(Integer value) {
    this.value = value;
  }
  
  public IntegerTaskResult(int value) {
    this.value = value;
  }
  
  /**
   * Leaves value null until setValue is called.
   */
  public IntegerTaskResult() {
		// serialization
  }
  
  // ------------------------------------ TaskResult overridden methods

  @Override
  public TaskResultType getTaskResultType() {
    return TaskResultType.IntegerResult;
  }

  public Integer getValue() {
    return value;
  }
  
  @SuppressWarnings({})
  public void setValue(int value) {
  	this.value = value;
  }
  
}
