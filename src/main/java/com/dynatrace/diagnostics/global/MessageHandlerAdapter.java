package com.dynatrace.diagnostics.global;

/**
 * Subclasses override only the message levels they care about; the rest are ignored.
 */
public abstract class MessageHandlerAdapter implements MessageHandlerInterface { 

	@Override
	public void handleInfoMessage(String messageKey) {
		// Intentionally left blank
	}

	@Override
	public void handleWarningMessage(String messageKey) {
		// Intentionally left blank
	}

	@Override
	public void handleErrorMessage(String messageKey) {
		// Intentionally left blank
	}

}
