/*
 * Task result that holds no data of its own, so the only thing it tells a caller is that its
 * result type is Custom.
 */
package com.dynatrace.diagnostics.scheduling.api;

import com.dynatrace.diagnostics.util.serializer.SerializedBy;

@SerializedBy("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
public class CustomTaskResult extends TaskResult {

  // ------------------------------------ TaskResult overridden methods

  @Override
  public TaskResultType getTaskResultType() {
    return TaskResultType.Custom;
  }
  
}
