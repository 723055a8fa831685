package com.dynatrace.diagnostics.sdk.ui.components;

/** Adapter for {@link PropertySelectionListener} interface */
public class PropertySelectionAdapter<K, V> implements PropertySelectionListener<K, V> {

  /**
   * {@inheritDoc}
   * 
   * Default implementation - does nothing.
   */
  @Override
  public void widgetSelected(K selectedKey, V selectedValue) {
    // do nothing
  }
  
  /**
   * {@inheritDoc}
   * 
   * Default implementation calls {@link #widgetSelected(Object, Object)}
   */
  @Override
  public void widgetDefaultSelected(K selectedKey, V selectedValue) {
    // Double-click and Enter behave like a plain selection unless a subclass overrides this.
    widgetSelected(selectedKey, selectedValue);
  }

}
