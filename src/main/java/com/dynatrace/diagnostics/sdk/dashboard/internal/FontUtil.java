/*
 * Converts between FontStyle, SWT style bits, FontDescriptor and FontData, covering only normal,
 * bold, italic and bold-italic.
 */
package com.dynatrace.diagnostics.sdk.dashboard.internal;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.FontData;

public class FontUtil {
  public static FontStyle getFontStyle(int swtStyle){
    // Underline is not read from the bits, so only four FontStyle values can come back; BOLD |
    // ITALIC gives BOLD_ITALIC.
    boolean bold = (swtStyle & SWT.BOLD) == SWT.BOLD;
    boolean italic = (swtStyle & SWT.ITALIC) == SWT.ITALIC;
    
    if(bold && italic){
      return FontStyle.BOLD_ITALIC;
    }else if(italic){
      return FontStyle.ITALIC;
    }else if(bold){
      return FontStyle.BOLD;
    }
    
    return FontStyle.NORMAL;
  }
  
  public static int getSwtFontStyle(FontStyle fontStyle){
    int swtFontStyle = 0;
    
    switch (fontStyle) {
      case BOLD:
        swtFontStyle |= SWT.BOLD;
        break;
      case ITALIC:
        swtFontStyle |= SWT.ITALIC;
        break;
      case NORMAL:
        // SWT.NORMAL adds no bits, so NORMAL maps to 0.
        swtFontStyle |= SWT.NORMAL;
        break;
      case BOLD_ITALIC:
        swtFontStyle |= SWT.BOLD;
        swtFontStyle |= SWT.ITALIC;
        break;
      // Every underline style throws IllegalArgumentException, and getFontData passes it on.
      default:
        throw new IllegalArgumentException();
    }
    
    return swtFontStyle;
  }
  
  
  public static FontData getFontData(FontDescriptor descriptor){
    return new FontData(descriptor.getName(), descriptor.getHeight(), getSwtFontStyle(descriptor.getStyle()));
  }
  
  public static FontDescriptor getFontDescriptor(FontData fontData){
    return new FontDescriptor(fontData.getName(), fontData.getHeight(), getFontStyle(fontData.getStyle()));
  }
}
