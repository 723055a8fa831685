/*
 * Exception carrying a BilingualMessage for a rejected fixpack installer, file or resource;
 * FixpackValidator throws it, attaching the underlying cause such as an IOException when there is
 * one.
 */
package com.dynatrace.diagnostics.core.fixpack;

import com.dynatrace.diagnostics.sdk.ui.utils.BilingualException;
import com.dynatrace.diagnostics.sdk.ui.utils.BilingualMessage;

public class FixpackInstallerContentValidatorException extends BilingualException {

	private static final long serialVersionUID = 1L;

	public FixpackInstallerContentValidatorException(BilingualMessage localizer, Throwable cause) {
		super(localizer, cause);
	}
	
	public FixpackInstallerContentValidatorException(BilingualMessage message) {
		super(message);
	}

}
