/*
 * Declares an item that supplies an object to copy and accepts one back.
 */
package com.dynatrace.diagnostics.sdk.dashboard.copypaste;

public interface CopyableItemInterface {
  Object getObjectToCopy();

  void copy(Object copy);
}
