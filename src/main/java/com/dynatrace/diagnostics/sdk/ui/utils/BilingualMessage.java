/*
 * Holds a message template with its parameters and renders them in three ways. The localized form
 * merges the parameters first and then resolves the merged string. The English form converts only
 * the template before merging. The serialization form is the plain merge with no conversion.
 */
package com.dynatrace.diagnostics.sdk.ui.utils;

public class BilingualMessage {
	private final String messageTemplate;
	private final Object[] messageParams;

	public static BilingualMessage newBilingualMessage(String messageTemplate, Object ... messageParams) {
		return new BilingualMessage(messageTemplate, messageParams);
	}
	
	public BilingualMessage(String messageTemplate, Object ... messageParams) {
		this.messageTemplate = messageTemplate;
		this.messageParams = messageParams;
	}

	public final String getLocalizedMessage() {
		// Resolution runs after the merge, so parameter values are part of the string that
		// parseLocalizedServerString sees.
		return LocalizedServerStringsUtil.parseLocalizedServerString(
				TextUtils.merge(messageTemplate, messageParams));
	}

	public final String getEnglishMessage() {
		// englishify is applied to the template alone, so parameter values are inserted unchanged.
		return TextUtils.merge(LocalizedServerStringsUtil.englishify(messageTemplate),
				messageParams);
	}

	public final String getSerializationMessage() {
		return TextUtils.merge(messageTemplate, messageParams);
	}
	
	public Object[] getErrorMessageParams() {
		return messageParams;
	}
	
	public String getMessageTemplate() {
		return messageTemplate;
	}

}
