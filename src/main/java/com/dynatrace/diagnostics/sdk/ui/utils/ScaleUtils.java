/*
 * Multiplies a control's GridData size hints by SCALING_RATIO and marks the control with the
 * DTDPIScaleFlag data key. The static taggingEnabled flag gates every method, so when it is false
 * no control is scaled or marked. The varargs methods apply the single-control methods to each
 * element.
 */
package com.dynatrace.diagnostics.sdk.ui.utils;

import com.dynatrace.diagnostics.sdk.ui.components.ControlWrapperInterface;

import java.util.logging.Logger;

import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Control;

public class ScaleUtils {

	/**
	 * This is public mutable shared state, and the default 1.0 leaves sizes unchanged.
	 */
	public static float SCALING_RATIO = 1.0f;

	protected static final Logger logger = Logger.getLogger(ScaleUtils.class
			.getName());

	private static boolean taggingEnabled = true;

	public static void tagAndScale(Control control) {
		if (!taggingEnabled || control == null || control.isDisposed()) {
			return;
		}

		// The layout data must be GridData; null layout data throws at the first field read, and
		// any other type throws ClassCastException.
		GridData data = (GridData) control.getLayoutData();

		// Only positive hints are scaled, so SWT.DEFAULT (-1) and 0 keep their meaning. The
		// compound assignment truncates to int: 101 at ratio 1.5 becomes 151.
		if (data.widthHint > 0) {
			data.widthHint *= SCALING_RATIO;
		}

		if (data.heightHint > 0) {
			data.heightHint *= SCALING_RATIO;
		}
		if (data.minimumHeight > 0) {
			data.minimumHeight *= SCALING_RATIO;
		}
		if (data.minimumWidth > 0) {
			data.minimumWidth *= SCALING_RATIO;
		}

		// The flag is written after scaling but is not read before it, so a second call on the
		// same control scales its hints again.
		control.setData(MetaDataKeys.DTDPIScaleFlag.name(), true);
	}

	public static void tagControlAsScaled(Control control) {
		if (!taggingEnabled || control == null || control.isDisposed()) {
			return;
		}

		control.setData(MetaDataKeys.DTDPIScaleFlag.name(), true);
	}
	
	/**
	 * A wrapper gets no disposal check, only the null check.
	 */
	public static void tagControlAsScaled(ControlWrapperInterface<?, ?> control) {
		if (!taggingEnabled || control == null) {
			return;
		}

		control.setData(MetaDataKeys.DTDPIScaleFlag.name(), true);
	}

	public static void tagControlsAsScaled(Control... controls) {
		if (!taggingEnabled || controls == null || controls.length == 0) {
			return;
		}

		for (Control control : controls) {
			tagControlAsScaled(control);
		}
	}

	public static void tagAndScaleControls(Control... controls) {
		if (!taggingEnabled || controls == null || controls.length == 0) {
			return;
		}

		for (Control control : controls) {
			tagAndScale(control);
		}
	}

	/**
	 * @param taggingEnabled
	 *            the taggingEnabled to set
	 */
	public static void setTaggingEnabled(boolean taggingEnabled) {
		ScaleUtils.taggingEnabled = taggingEnabled;
	}

	/**
	 * @return the taggingEnabled
	 */
	public static boolean isTaggingEnabled() {
		return taggingEnabled;
	}

}
