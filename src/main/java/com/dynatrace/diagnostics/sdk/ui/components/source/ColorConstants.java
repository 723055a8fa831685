package com.dynatrace.diagnostics.sdk.ui.components.source;

import org.eclipse.swt.graphics.RGB;

/**
 * Colours of the source code viewer.
 */
interface ColorConstants {

	/**
	 * Colour of code that is neither keyword, comment nor string.
	 */
	RGB CODE_DEFAULT = new RGB(0, 0, 0);

	RGB CODE_KEYWORD = new RGB(127, 0, 85);

	RGB COMMENT = new RGB(63, 127, 95);

	RGB STRING = new RGB(42, 0, 255);
}
