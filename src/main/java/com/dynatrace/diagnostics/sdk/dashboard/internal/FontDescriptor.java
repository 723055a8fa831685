/*
 * Holds a font's name, height and FontStyle as a persistable stateful object, saved to and
 * restored from a memento under three keys. restoreValidatedState falls back to the current field
 * value for any key that is missing. equals compares the three fields when the inherited equality
 * check fails, and hashCode is built from the same three fields.
 */
package com.dynatrace.diagnostics.sdk.dashboard.internal;

import com.dynatrace.diagnostics.sdk.memento.AbstractStatefulObject;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;

public class FontDescriptor extends AbstractStatefulObject {
  private static final String PROPERTY_STYLE = "style";
  private static final String PROPERTY_HEIGHT = "height";
  private static final String PROPERTY_NAME = "name";
  
  public static final String MEMENTO_TYPE_ID = "font";
  
  private String name;
  private int height;
  private FontStyle style = FontStyle.NORMAL;
  
  public FontDescriptor(String name, int height, FontStyle style) {
    this.name = name;
    this.height = height;
    this.style = style;
  }
  
  public FontDescriptor() {
  }

  public FontStyle getStyle(){
    return style;
  }
  
  public void setFontStyle(FontStyle newStyle){
    style = newStyle;
  }
  
  /**
   * Always returns a new BOLD descriptor, so an italic or underlined source loses those
   * attributes.
   */
  public FontDescriptor getBoldFont(){
    return new FontDescriptor(name, height, FontStyle.BOLD);
  }
  
  public int getHeight(){
    return height;
  }
  
  public String getName(){
    return name;
  }

  @Override
  public String getMementoTypeId() {
    return MEMENTO_TYPE_ID;
  }

  @Override
  protected void restoreValidatedState(MementoInterface memento,
      StatefulObjectCacheInterface statefulObjectCache) {
    // The stored text must exactly match a FontStyle constant name, otherwise valueOf throws
    // IllegalArgumentException.
    style = FontStyle.valueOf(memento.getString(PROPERTY_STYLE, style.name()));
    height = memento.getInteger(PROPERTY_HEIGHT, this.height);
    name = memento.getString(PROPERTY_NAME, this.name);
  }

  @Override
  public void saveState(MementoInterface memento, MementoCacheInterface mementoCache) {
    memento.putString(PROPERTY_STYLE, style.name());
    memento.putInteger(PROPERTY_HEIGHT, height);
    memento.putString(PROPERTY_NAME, name);
  }
  
  @Override
  public boolean equals(Object obj) {
      boolean isEqual = super.equals(obj);
      if (!isEqual && obj instanceof FontDescriptor) {
        FontDescriptor fontDescr = (FontDescriptor)obj;
        isEqual = fontDescr.getHeight() == this.getHeight()
          && fontDescr.getName().equals(this.getName())
          && fontDescr.getStyle() == this.getStyle();
      }
      
      return isEqual;
  }
  
  @Override
  public int hashCode() {
    // Example: height 10 with NORMAL (ordinal 2) gives 31 * (31 * 10 + name.hashCode()) + 2.
    int hashCode = getHeight();
    hashCode = 31 * hashCode + getName().hashCode();
    hashCode = 31 * hashCode + getStyle().ordinal();
    return hashCode;
  }
}
