package com.dynatrace.diagnostics.sdk.dashboard.copypaste;

/**
 * Interface for all elements that should support paste.
 * 
 * 
 */
public interface PasteSupporter {
  /**
   * This method is called as a result of a paste event for the specific element.
   * 
   * @param copyData The object that should be pasted onto <strong>this</strong> element
   */
  public void paste(Object copyData);
}
