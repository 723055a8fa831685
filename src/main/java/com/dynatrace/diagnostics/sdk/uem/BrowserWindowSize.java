package com.dynatrace.diagnostics.sdk.uem;

import com.dynatrace.diagnostics.sdk.ui.utils.TextUtils;

/**
 * Enumeration containing common browser window sizes
 * 
 */
public enum BrowserWindowSize {
	/**
	 * Color Graphics Adapter
	 */
	CGA(320, 200),
	/**
	 * Quarter Video Graphics Array
	 */
	QVGA(320, 240),
	/**
	 * Video Graphics Array
	 */
	VGA(640, 480),
	/**
	 * National Television Standards Committee
	 */
	NTSC(720, 480),
	/**
	 * Phase Alternating Line/Separate Alternative Line
	 */
	PAL(768, 576),
	/**
	 * Super Video Graphics Array
	 */
	SVGA(800, 600),
	/**
	 * Wide Video Graphics Array
	 */
	WVGA(854, 480),
	/**
	 * Extended Graphics Array
	 */
	XGA(1024, 768),
	/**
	 * Interpolated height for standard 1024x768 screen
	 */
	_1152x768(1152, 768),
	/**
	 * High Definition Television (720p)
	 */
	HD720(1280, 720),
	/**
	 * Wide Widescreen Extended Graphics Array, WS-XGA
	 */
	_1280x854(1280, 854),
	/**
	 * Widescreen Extended Graphics Array minus 1/5, WXGA-200-80
	 */
	_1280x960(1280, 960),
	/**
	 * Super Extended Graphics Array
	 */
	SXGA(1280, 1024),
	/**
	 * Super Extended Graphics Array Plus
	 */
	SXGAPlus(1400, 1050),
	/**
	 * Wide Extended Graphics Array minus 1/5, WXGA-400
	 */
	_1440x960(1440, 960),
	/**
	 * Ultra Extended Graphics Array
	 */
	UXGA(1600, 1200),
	/**
	 * Wide Super Extended Graphics Array Plus
	 */
	WSXGAPlus(1680, 1050),
	/**
	 * High Definition Television (1080p)
	 */
	HD1080(1920, 1080),
	/**
	 * Wide Ultra Extended Graphics Array
	 */
	WUXGA(1920, 1200),
	/**
	 * Quad Extended Graphics Array
	 */
	QXGA(2048, 1536),
	/**
	 * Wide Quad Extended Graphics Array
	 */
	WQXGA(2560, 1600),
	/**
	 * Quad Super Extended Graphics Array
	 */
	QSXGA(2560, 2048),

	/* own extensions */
	_1366x768(1366, 768), 
	_1280x800(1280, 800), 
	_1440x900(1440, 900),
	_1600x900(1600, 900), 
	_480x320(480, 320), 
	_800x480(800, 480), 
	_960x640(960, 640), 
	_352x288(352, 288);

	private final int width;
	private final int height;

	private BrowserWindowSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
	
	public int getWidth() {
		return width;
	}
	
	public int getHeight() {
		return height;
	}

	/**
	 * Checks if this window size is smaller than another given window size. 
	 * Please note that a size is not {@code smaller} than an equal size!
	 * @param otherSize
	 *            The other size to compare with
	 * @return
	 *            <code>true</code> if neither width nor height of this size exceed the other size and the sizes are not equal; <code>false</code> in every other case
	 * @see #fits(BrowserWindowSize)
	 */
	public boolean isSmallerThan(BrowserWindowSize otherSize) {
		if (otherSize == null) {
			return false;
		}
		return isSmallerThan(otherSize.getWidth(), otherSize.getHeight());
	}

	/**
	 * Checks if this window size is smaller than a given window size. 
	 * Please note that a size is not {@code smaller} than an equal size!
	 * @param width
	 *            The width of the other window size
	 * @param height
	 *            The height of the other window size
	 * @return
	 *            <code>true</code> if neither width nor height of this size exceed the other size and the sizes are not equal; <code>false</code> in every other case
	 * @see #fits(BrowserWindowSize)
	 */
	public boolean isSmallerThan(int width, int height) {
		// Equal sizes return false, so a size is never smaller than itself.
		if (width == this.getWidth() && height == this.getHeight()) {
			return false;
		}
		// Both dimensions must be at most the other's, so some pairs are not comparable. HD720
		// (1280x720) and XGA (1024x768): neither is smaller than the other.
		return (this.getWidth() <= width) && (this.getHeight() <= height);
	}

	/**
	 * Checks if this window size is bigger than or equal to another given window size. 
	 * Please note that (1024, 768) is bigger as (800, 600), but (1024, 768) is not {@code smaller} than (1024, 768) !
	 * @param otherSize
	 *            The other size to compare with
	 * @return
	 *            <code>true</code> if this size is completely bigger than or equal to the other size; 
	 *            <code>false</code> in every other case!
	 * @see #isSmallerThan(BrowserWindowSize)
	 */
	public boolean fits(BrowserWindowSize otherSize) {
		if (otherSize == null) {
			return false;
		}
		return this.fits(otherSize.getWidth(), otherSize.getHeight());		
	}

	/**
	 * Checks if this window size is bigger than or equal to a given window size. 
	 * Please note that (1024, 768) is bigger as (800, 600), but (1024, 768) is not {@code smaller} than (1024, 768) !
	 * @param firstDimension
	 *            The width of the other window size to compare with
	 * @param secondDimension
	 *            The height of the other window size to compare with
	 * @return
	 *            <code>true</code> if this size is completely bigger than or equal to the other size; 
	 *            <code>false</code> in every other case!
	 * @see #isSmallerThan(BrowserWindowSize)
	 */
	public boolean fits(int firstDimension, int secondDimension) {
		// Equal dimensions count as fitting, so every constant fits its own size.
		return (firstDimension <= this.getWidth()) && (secondDimension <= this.getHeight());
	}

	@Override
	public String toString() {
		return this.toString(Messages.BrowserWindowSize_WINDOW_SIZE_DESCRIPTION);
	}

	public String toString(String format) {
		return TextUtils.merge(format, this.getWidth(), this.getHeight());
	}

	public static String createWindowSizeString(int width, int height) {
		return createWindowSizeString(width, height, Messages.BrowserWindowSize_WINDOW_SIZE_DESCRIPTION);
	}
	
	/**
	 * Picks, among the constants that cover width x height, one that no later covering constant is
	 * smaller than. Example: 1000x700 is covered by XGA, _1152x768, HD720 and larger sizes, and
	 * the result is XGA.
	 */
	public static String createWindowSizeString(int width, int height, String windowSizeStringFormat) {
		BrowserWindowSize foundWindowSize = null;
		// The loop follows declaration order, and incomparable candidates keep the earlier one, so
		// reordering the constants can change the chosen size.
		for (BrowserWindowSize curWindowSize : values()) {
			if (curWindowSize.fits(width, height)) {
				if (foundWindowSize == null) {
					foundWindowSize = curWindowSize;
				} else {
					// HD720 is not smaller than XGA because 720 < 768 but 1280 > 1024. The
					// earlier-found XGA stays.
					if (curWindowSize.isSmallerThan(foundWindowSize)) {
						foundWindowSize = curWindowSize;
					}
				}
			}
		}
		if (foundWindowSize != null) {
			return foundWindowSize.toString(windowSizeStringFormat);
		} else {
			// Reached when no constant covers the size, for example a width above 2560 or a height
			// above 2048. QSXGA is shown as the bound.
			return "> " + QSXGA.toString(windowSizeStringFormat); //$NON-NLS-1$
		}
	}
}
