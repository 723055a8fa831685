/*
 * Holds the one setting of the rendering time sensor, whether a client window screenshot is taken.
 * The flag is shown through getAttributes, persisted under CAPTURE_WINDOW_KEY by saveState and
 * restoreState, and copied onto clones.
 */
package com.dynatrace.diagnostics.ruleset;

import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.util.modern.Version;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

/**
 * This sensor property is for rendering time analysis module (Only browser/client side).
 */
@SerializedBy("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
public class RenderingSensorProperty extends SensorProperty {

  private static final long serialVersionUID = 1L;

  private static final String CAPTURE_WINDOW_KEY = "isCaptureWindow";

  /**
   * Defaults to true, the same default restoreState uses when the memento lacks the key.
   */
  private boolean captureWindow = true;

  public RenderingSensorProperty() {
  }

  /**
   * @return true, if a screenshot should be take of client window.
   */
  public boolean isCaptureWindow() {
    return captureWindow;
  }

  /**
   * @param captureWindow
   *          , true, if a screenshot should be take of client window.
   */
  public void setCaptureWindow(boolean captureWindow) {
    this.captureWindow = captureWindow;
  }

  @Override
  public SensorPropertyType getType() {
    return SensorPropertyType.RenderingProperty;
  }

  @Override
  public SensorAttributeIndex getAttributes() {
    // The index is keyed by this property's type and holds a single entry, the screenshot flag
    // under its display message.
    SensorAttributeIndex index = new SensorAttributeIndex(getType());

    index.put(Messages.RenderingSensorProperty_CAPTURE_BROWSER_SCREENSHOT, isCaptureWindow());
    return index;
  }

  @Override
  public void restoreState(MementoInterface memento, StatefulObjectCacheInterface objectCache) throws IllegalArgumentException {
    // Only this flag is read from the memento; a memento without CAPTURE_WINDOW_KEY yields true.
    captureWindow = memento.getBoolean(CAPTURE_WINDOW_KEY, true);
  }

  @Override
  public void saveState(MementoInterface memento, MementoCacheInterface mementoCache) {
    memento.putBoolean(CAPTURE_WINDOW_KEY, captureWindow);
  }

  @Override
  public RenderingSensorProperty clone() {
    RenderingSensorProperty prop = (RenderingSensorProperty) super.clone();
    // Sets the flag on the copy from this object after super.clone(), so the clone carries the
    // same screenshot choice.
    prop.setCaptureWindow(this.isCaptureWindow());
    return prop;
  }
  
  @Override
  public Version availableSince() {
    return Version.version_4_1_0_release;
  }

}
