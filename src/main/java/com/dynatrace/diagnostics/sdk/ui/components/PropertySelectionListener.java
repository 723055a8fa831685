package com.dynatrace.diagnostics.sdk.ui.components;

/** Listener for property selection events */
public interface PropertySelectionListener<K, V> {

  /** Called after a selection is made. */
  void widgetSelected(K selectedKey, V selectedValue);
  
  /** Called when the default selection is made. */
  void widgetDefaultSelected(K selectedKey, V selectedValue);
  
}
