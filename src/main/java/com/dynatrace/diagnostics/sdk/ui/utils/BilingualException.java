package com.dynatrace.diagnostics.sdk.ui.utils;

/**
 * Diese Klasse speichert eine Fehlernachricht immer in Englischer Sprache ab. 
 * Die Fehlernachricht kann dann in günstigen Situationen auch in der Muttersprache zurückgegeben werden. 
 *
 */
public abstract class BilingualException extends Exception {
   
	private static final long serialVersionUID = 1L;
	/**
	 * The message keeps its template and parameters, so it can be produced in English or in the
	 * local language whenever needed.
	 */
	private final BilingualMessage errorMessage;
	
   /**
    * Generiere neue Ausnahme mit Fehlernachricht errorMessage
    * @param errorMessage Fehlernachricht mit Vorlage und Parametern
    * @param cause vorherige Ausnahme
    */
	public BilingualException(BilingualMessage errorMessage, Throwable cause) {		
		super(cause);
		this.errorMessage = errorMessage;
	}

	/**
	 * Generiere neue Ausnahme mit Fehlernachricht errorMessage
	 * @param errorMessage Fehlernachricht mit Vorlage und Parametern
	 */
	public BilingualException(BilingualMessage errorMessage) {
		this.errorMessage = errorMessage;
	}
	
	/**
	* Lokalisierte Beschreibung der Ausnahme.
	*/
	@Override
	public final String getLocalizedMessage() {
		// Final so that every subclass gives the localized text from the stored message.
		return errorMessage.getLocalizedMessage();
	}

	/**
	* Beschreibung der Ausnahme in Englischer Sprache.
	*/
	@Override
	public final String getMessage() {
		// Final so that getMessage, and with it logs and stack traces, always gives the English
		// text.
		return errorMessage.getEnglishMessage();
	}
	
	/**
	* Generiert einen String für das Speichern von Exceptions. 
	*/
	public final String getSerializationMessage() {
		return errorMessage.getSerializationMessage();
	}
	
	public BilingualMessage getErrorMessage() {
		return errorMessage;
	}
}
