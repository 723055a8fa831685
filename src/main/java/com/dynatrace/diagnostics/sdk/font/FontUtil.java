package com.dynatrace.diagnostics.sdk.font;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.FontData;

/**
 * Helper class for font styles.
 * 
 *
 */
public class FontUtil {

	/**
	 * Gets the FontStyle corresponding to a SWT type integer coded style. In fact the underlined information is lost.
	 * 
	 * 
	 * @param swtFontStyle The font style to derive the FontStyle from.
	 * @return The FontStyle assumed to correspond to the provided font style.
	 * @see SWT#BOLD
	 * @see SWT#ITALIC
	 */
	public static FontStyle getFontStyle(final int swtFontStyle) {
		// Underline and any other SWT bits are ignored, so those styles map to the nearest bold or
		// italic one.
		final boolean bold = (swtFontStyle & SWT.BOLD) == SWT.BOLD;
		final boolean italic = (swtFontStyle & SWT.ITALIC) == SWT.ITALIC;
		if (bold && italic) {
			return FontStyle.BOLD_ITALIC;
		} else if (italic) {
			return FontStyle.ITALIC;
		} else if (bold) {
			return FontStyle.BOLD;
		} else {
			return FontStyle.NORMAL;
		}
	}

	/**
	 * Converts a {@link FontStyle} into an SWT type integer coded FontStyle.
	 * 
	 * 
	 * @param fontStyle The font style to convert.
	 * @return The SWT FontStyle.
	 * @see SWT#BOLD
	 * @see SWT#ITALIC
	 */
	public static int getSwtFontStyle(final FontStyle fontStyle) {
		int result = 0;
		switch (fontStyle) {
			case NORMAL:
				result |= SWT.NORMAL;
				break;
			case ITALIC:
				result |= SWT.ITALIC;
				break;
			case BOLD:
				result |= SWT.BOLD;
				break;
			case BOLD_ITALIC:
				result |= SWT.BOLD | SWT.ITALIC;
				break;
			default:
				// Underline styles have no mapping here and end up in this branch.
				throw new IllegalArgumentException();
		}

		return result;
	}

	/**
	 * Converts a font descriptor into a SWT font data object
	 * 
	 * 
	 * @param fontDescr the font descriptor to be converted
	 * @return a SWT font data object equivalent to the given font descriptor.
	 * @see #getSwtFontStyle(FontStyle)
	 */
	public static FontData getFontData(final FontDescriptor fontDescr) {
		// This throws IllegalArgumentException for underline styles, and a null style throws
		// NullPointerException in the switch.
		return new FontData(fontDescr.getName(), fontDescr.getHeight(), FontUtil.getSwtFontStyle(fontDescr.getStyle()));
	}

	/**
	 * Converts a {@link FontData} into a font descriptor
	 * 
	 * 
	 * @param data The font data to be converted.
	 * @return A equivalent font descriptor to the given font data.
	 * @see #getFontStyle(int)
	 */
	public static FontDescriptor getFontDescriptor(final FontData data) {
		return new FontDescriptor(data.getName(), data.getHeight(), FontUtil.getFontStyle(data.getStyle()));
	}
}
