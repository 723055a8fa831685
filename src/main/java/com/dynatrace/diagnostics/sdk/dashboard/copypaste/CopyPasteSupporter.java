package com.dynatrace.diagnostics.sdk.dashboard.copypaste;

import com.dynatrace.diagnostics.sdk.memento.StatefulObjectInterface;

/**
 * Supplies the persistable objects that a copy action should capture.
 */
public interface CopyPasteSupporter {
  /**
   * Returns a set of objects supporting {@link StatefulObjectInterface} that should be used for
   * copy. Note that only objects/elements that may be persisted should be returned and must be even
   * for composite elements.
   * 
   * @return Objects that should be used as source for copy
   */
  public Iterable<StatefulObjectInterface> getObjectsToCopy();
}
